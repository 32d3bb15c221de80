/*
 * Renders a post card for an article, in a compact feed form or a detail form, and in detail mode
 * runs a course-lesson flow. onSetupComponents creates the child components once, with the
 * detail-only ones created only when isDetailMode is set. onPopulateView then clears the container
 * and adds them back in display order. For course members it marks the lesson "viewed", fetches
 * the next post and rebuilds the courses container. A failure at any of these network steps stores
 * a retry in pendingErrorClickListener and shows a reload card, while a successful progress call
 * clears it.
 */
package com.syrino.android.views.component.composite.feed

import android.view.ViewGroup
import com.syrino.android.R
import com.syrino.android.contexts.MBApplication
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.getString
import com.syrino.android.extensions.layoutInflater
import com.syrino.android.models.component.content.detail.ActionCardModel
import com.syrino.android.models.component.content.detail.MemberAttributionCardModel
import com.syrino.android.models.component.content.detail.PostNavigationCardModel
import com.syrino.android.models.component.content.feed.ArticleCompositeModel
import com.syrino.android.models.component.generic.HtmlModel
import com.syrino.android.models.component.generic.TextModel
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.data.Tag
import com.syrino.android.models.data.User
import com.syrino.android.models.data.VideoSource
import com.syrino.android.models.data.VideoStatus
import com.syrino.android.models.json.data.MorePostsData
import com.syrino.android.models.json.data.PostData
import com.syrino.android.models.json.data.webui.JSVideoSourceData
import com.syrino.android.models.utils.StringUtil
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.utils.CourseHelper
import com.syrino.android.presenters.utils.SubscriptionHandler
import com.syrino.android.presenters.video.VideoManager
import com.syrino.android.views.component.content.detail.ActionCardComponent
import com.syrino.android.views.component.content.detail.MemberAttributionCardComponent
import com.syrino.android.views.component.content.detail.PostNavigationCardComponent
import com.syrino.android.views.component.generic.ContainerComponent
import com.syrino.android.views.component.generic.DividerComponent
import com.syrino.android.views.component.generic.HtmlComponent
import com.syrino.android.views.component.generic.PlaceholderComponent
import com.syrino.android.views.component.generic.TextComponent
import com.syrino.android.views.dialogs.LoadingDialog
import com.syrino.android.views.fragments.MBFragment
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.utils.DialogUtil
import timber.log.Timber

class ArticleComposite(model: ArticleCompositeModel) : PostCardComposite<ArticleComposite, ArticleCompositeModel>(model)
{
    /**
     * Holds the action text and attribution title. In feed mode with an image it also carries the
     * background image and a minimum height.
     */
    private lateinit var storyAndAttributionContainer: ContainerComponent
    private lateinit var topBodySpacer: DividerComponent
    private lateinit var titleTextComponent: TextComponent
    private lateinit var bodyTextComponent: TextComponent

    // Full View items
    private lateinit var webViewComponent: HtmlComponent
    /**
     * Like webViewComponent above, these fields are set only in detail mode by onSetupComponents,
     * so reading them in feed mode throws. bottomBodySpacer is the exception and is created in
     * both modes.
     */
    private lateinit var coursesContainer: ContainerComponent
    private lateinit var coursesLoadingPlaceholder: PlaceholderComponent
    /**
     * Reused as the reload card by showRetryAction. markLessonProgress checks whether this card is
     * in coursesContainer to choose between a busy card and a loading spinner.
     */
    private lateinit var lessonActionCard: ActionCardComponent
    private lateinit var nextLessonNavigation: PostNavigationCardComponent
    private lateinit var bottomMemberAttribution: MemberAttributionCardComponent
    private lateinit var bottomBodySpacer: DividerComponent

    /**
     * Read from model.cardModel on every access, not cached.
     */
    private val courseId get() = model.cardModel.courseId

    /**
     * Non-null means the last network step failed, and it holds the call that retries that step.
     * populateCourseCards shows the reload card while it is set. A successful markLessonProgress
     * resets it to null.
     */
    private var pendingErrorClickListener: MNAction? = null
    /**
     * Set only after a successful "completed" call on a lesson whose criteria include "visited".
     * It makes isCourseLessonCompleted true even while CourseHelper.isCompleted still returns
     * false.
     */
    private var hasSentVisitedCompletionToServer = false
    /**
     * Stays an empty PostData until loadMorePosts succeeds. isEmpty() then selects the locked
     * navigation card and, for completed lessons, disables the action card.
     */
    private var nextPostData: PostData = PostData()


    /**
     * Always false for posts that are not course lessons, whatever the other two checks say.
     */
    private val isCourseLessonCompleted get() = feedCard.isCourseLesson() &&
            (CourseHelper.isCompleted(courseId, feedCard.postId) || hasSentVisitedCompletionToServer)

    /**
     * Resolved on every access, so each network call or delay uses whichever fragment is current
     * when it starts.
     */
    private val currentFragment: MBFragment get() = FragmentNavigator.getCurrentFragment()

    //region Setup
    override fun onPopulateView()
    {
        // Populate can run many times on the same instances, so every child is removed here and
        // added back below in order.
        containerComponent.clearChildren()
        setHeight(model.cardModel.cardHeight)
        setMinimumHeight(model.cardModel.cardMinimumHeight)
        // Taps on the card background go to onCardClicked, as do taps on the title and the body.
        containerComponent.setStyle(10).model
            .setOnClickHandler { onCardClicked() }
        containerComponent.model.setWhiteColor()
        containerComponent.renderAndPopulate()


        // The same container instance is reused, so the image and minimum height must be cleared
        // when they don't apply (detail mode or no image).
        if (feedCard.isImageAvailable() && !isDetailMode)
        {
            storyAndAttributionContainer
                .setStyle(10).model
                .setMinimumHeight(getDp(R.dimen.article_bg_image_height))
                .setBackgroundImageUrl(feedCard.articleImageUrl)
        }
        else
        {
            storyAndAttributionContainer.model
                .clearMinimumHeight()
                .clearBackgroundImageUrl()
        }

        // Both children go inside the story container before it is appended to the card.
        addActionText(storyAndAttributionContainer)
        addAttributionTitle(storyAndAttributionContainer)
        containerComponent.addChild(storyAndAttributionContainer)

        addTags()

        containerComponent.addChild(topBodySpacer)

        titleTextComponent
            .withTopMarginRes(R.dimen.pixel_16dp)
            .withDefaultHorizontalMargins()
            .setStyle(11).model
            .setOnClickHandler { onCardClicked() }
            .setTextAsHtml(feedCard.postTitle)
            .apply {
                // Detail mode shows the whole title, while the feed truncates it to 2 lines.
                if (isDetailMode) {
                    clearMaxLines()
                } else {
                    setMaxLines(2)
                }
            }
            .setHtmlLinkClickEnabled(feedCard.isContentClickEnabled)

        containerComponent.addChild(titleTextComponent)

        // Detail order: web view, then the courses container (members) or location/date text, then
        // member attribution and the cheer bar.
        if (isDetailMode) {
            createArticleWebView()

            // Chain: "viewed" progress, then the next post, then the course cards. The container
            // is added now, so it shows the loading placeholder from markLessonProgress until the
            // chain finishes or a reload card replaces it.
            if (isUserCourseMember) {
                markLessonProgress(false) {
                    loadMorePosts {
                        populateCourseCards()
                    }
                }

                containerComponent.addChild(coursesContainer)
            } else {
                addLocationAndDateText()
            }

            // Lessons credit attributedUser, and other posts credit the post's creator.
            val attributedUser = if (feedCard.isCourseLesson)
                feedCard.feedData.post.attributedUser
            else
                feedCard.feedData.post.creator

            bottomMemberAttribution
                .model
                .setOnClickHandler(MemberProfileClickHandler(attributedUser))
                .updateFromMember(attributedUser)

            if (feedCard.isCourseLesson)
            {
                // For lessons the space colour falls back to Tag.create() when owningSpaceTag is
                // null, and the segment shows the singular instructor silo name.
                bottomMemberAttribution
                    .withTopMarginRes(R.dimen.pixel_40dp)
                    .setSpaceColor(feedCard.owningSpaceTag ?: Tag.create())
                    .model
                    .setSegment(CourseHelper.getInstructorSiloName(feedCard.courseId, StringUtil.SiloPart.SINGULAR))
            }

            containerComponent.addChild(bottomMemberAttribution)

            addCheerBar()
        } else {
            // The body is skipped when blank and is otherwise capped at 3 lines.
            if (feedCard.postText.isNotBlank()) {
                bodyTextComponent
                    .withDefaultHorizontalMargins()
                    .setStyle(111).model
                    .setOnClickHandler { onCardClicked() }
                    .setMaxLines(3)
                    .setTextAsHtml(feedCard.postText)
                    .setHtmlLinkClickEnabled(feedCard.isContentClickEnabled)

                containerComponent.addChild(bodyTextComponent)
            }

            addLocationAndDateText()

            // Separates the text above from the action bar.
            containerComponent.addChild(bottomBodySpacer)

            addActionBar()
        }
    }

    override fun onRenderLayout()
    {
    }

    override fun onSetupComponents()
    {
        super.onSetupComponents()
        val inflater = rootView.layoutInflater

        createAndAddContainer()

        // Created once here and then reused by every onPopulateView, which only re-adds it.
        storyAndAttributionContainer = ContainerComponent.create().apply {
            createView(inflater)
        }

        createActionText()

        createAttributionTitle()

        topBodySpacer = DividerComponent.spaceDividerFullWeight().apply {
            createView(inflater)
        }

        titleTextComponent = TextComponent(TextModel()).also {
            it.createView(inflater)
        }

        bodyTextComponent = TextComponent(TextModel()).apply {
            createView(inflater)
            withTopMarginRes(R.dimen.pixel_16dp)
        }

        // These components exist only in detail mode, so any code that uses them must sit behind
        // isDetailMode.
        if (isDetailMode) {
            webViewComponent = HtmlComponent(HtmlModel()).apply {
                createView(inflater)
                withTopMarginRes(R.dimen.pixel_16dp)
            }


            coursesContainer = ContainerComponent.createBox().apply {
                createView(inflater)
                withTopMarginRes(R.dimen.pixel_40dp)
                withTopPaddingRes(R.dimen.pixel_40dp)
                withBottomPaddingRes(R.dimen.pixel_40dp)
                withLeftPaddingRes(R.dimen.pixel_16dp)
                withRightPaddingRes(R.dimen.pixel_16dp)
                model.setLightColor(false)
            }

            coursesLoadingPlaceholder = PlaceholderComponent.darkSpinnerPlaceholder().apply {
                createView(inflater)
            }

            lessonActionCard = ActionCardComponent(ActionCardModel()).apply {
                createView(inflater)
            }

            nextLessonNavigation = PostNavigationCardComponent(PostNavigationCardModel()).apply {
                // Inflated with coursesContainer's root as parent, so coursesContainer must be
                // created before this.
                createView(inflater, coursesContainer.rootView as ViewGroup)
            }

            bottomMemberAttribution = MemberAttributionCardComponent(MemberAttributionCardModel())

            createCheerBar()
        }

        bottomBodySpacer = DividerComponent.spaceDividerFullWeight().apply {
            createView(inflater)
        }

        createLocationAndDateText()
        createTags()
        createActionBar()
    }

    /**
     * Loads the full article HTML with JavaScript on, using feedCard.link as base URL and UTF-8
     * text/html. Link taps go to UrlClickHandler, and video links open through VideoManager.
     */
    private fun createArticleWebView()
    {
        webViewComponent.withDefaultHorizontalMargins()
            .setCustomUrlRequestHandler(UrlClickHandler)
            .setOpenVideoHandler { videoLinkData: JSVideoSourceData ->
                Timber.d("Video Link Clicked: %s", videoLinkData)

                // Lessons that require a video use the course's space info, and every other case
                // uses the current network's.
                val spaceInfo = if (feedCard.isCourseLesson && feedCard.hasCompletionCriteria("video"))
                {
                    val courseState = CourseHelper.getState(feedCard.spaceId)
                    courseState.spaceInfo
                }
                else
                {
                    SpaceInfo.createFromCurrentNetwork()
                }

                val source = VideoSource.createFromCard(spaceInfo, model.cardModel, videoLinkData)
                // Only a complete status acts. If the lesson already counts as completed, the
                // cards are just rebuilt. If not, no progress call is sent here: a retry that
                // marks the lesson completed and rebuilds the cards is stored, and the reload card
                // is shown so a tap runs it.
                VideoManager.launchForResult(MBApplication.getMainActivity() as SubscriptionHandler, source) { status: VideoStatus->
                    if (status.isComplete)
                    {
                        if (isCourseLessonCompleted)
                        {
                            populateCourseCards()
                        }
                        else
                        {
                            pendingErrorClickListener = MNAction{
                                markLessonProgress(true) {
                                    populateCourseCards()
                                }
                            }
                            showRetryAction()
                        }

                    }
                }
            }
            .model
            .setJSEnabled(true)
            .setBaseUrl(feedCard.link)
            .setHtml(feedCard.articleFullText)
            .setMimeTextHtml()
            .setTextEncodingUtf8()
            .setScrollType(0)
        containerComponent.addChild(webViewComponent)
    }
    //endregion

    //region Courses
    private val isUserCourseMember: Boolean get() = feedCard.isCourseLesson && User.current().isMemberOf(courseId, 2)

    /**
     * Marks lessonActionCard dirty and then requests the posts around this postId. On success it
     * stores the next post, which may be empty, and runs onLoaded. On failure it queues itself
     * again with the same onLoaded and shows the reload card.
     */
    private fun loadMorePosts(onLoaded: MNAction)
    {
        lessonActionCard.model.markDirty()

        NetworkPresenter.getMorePosts(currentFragment, model.cardModel.card.postId, MNConsumer<MorePostsData> {
            nextPostData = it.next
            onLoaded.run()
        }, MNConsumer<CommandError> {
            pendingErrorClickListener = MNAction {
                loadMorePosts(onLoaded)
            }
            showRetryAction()
        })
    }

    /**
     * Rebuilds coursesContainer from scratch. For example, a non-host on an unfinished "button"
     * lesson gets an action card with a button, then a 40dp divider, the navigation card and a
     * 20dp divider. A host gets the card with the host subtitle and no click handler, then a 10dp
     * divider and the navigation card.
     */
    private fun populateCourseCards()
    {
        coursesContainer.clearChildren()

        val courseState = CourseHelper.getState(courseId)
        val host = courseState.spaceInfo.isHost
        // The card shows for hosts, or when any of "visited", "button" or "video" is a completion
        // criterion.
        val shouldShowCard = host || feedCard.hasAnyCompletionCriteria("visited", "button", "video")
        // Despite its name, this flag does not hide the navigation card, which is always added
        // below. It only chooses the spacing and the card's divider.
        val shouldShowNavigation = !host && !isCourseLessonCompleted && "button" == feedCard.getCompletionCriteria()

        // Uses less top padding when an action card sits at the top.
        coursesContainer.withTopPaddingRes(if (shouldShowCard) R.dimen.pixel_10dp else R.dimen.pixel_40dp)


        if (shouldShowCard) {
            // Hosts and completed lessons get no click handler (see the check below).
            val buttonShouldBeDisabled = (host || isCourseLessonCompleted)
            val actionCardModel = ActionCardModel()
                .setTitleText(CourseHelper.getActionCardTitle(courseId, feedCard, nextPostData))
                .setHasDivider(shouldShowNavigation)
                .markIdle()

            val actionCardComponent = ActionCardComponent(actionCardModel).setStyle(1)
                .setSpaceColor(CourseHelper.getState(courseId).spaceInfo)

            if (host)
            {
                actionCardModel.setSubTitleText(StringUtil.getString(R.string.host_completion_subtitle))
            }
            else if (buttonShouldBeDisabled)
            {
                // A completed lesson with no next post is disabled, in addition to getting the
                // completed-state text.
                if (nextPostData.isEmpty()) {
                    actionCardModel.markDisabled()
                }

                actionCardModel.setStateLessonCompleted(courseId, feedCard, nextPostData)
            }
            else
            {
                // showRetryAction empties the container and adds the reload card. The rest of this
                // method still runs and appends after it.
                if (pendingErrorClickListener != null) {
                    showRetryAction()
                } else {
                    val criteria = feedCard.getCompletionCriteria()
                    // With no criteria, the card gets the course's button text.
                    if (criteria == null) {
                        actionCardModel.setButtonText(CourseHelper.getActionCardButtonText(courseId, feedCard.getPost().postData))
                    } else {
                        when (criteria) {
                            "visited" -> {
                                // "visited" counts reaching the page as completion, so the lesson
                                // is marked completed at once. On success the flag makes
                                // isCourseLessonCompleted true, so the nested populateCourseCards
                                // call takes the completed branch and does not loop.
                                markLessonProgress(true) {
                                    LoadingDialog.close()
                                    populateCourseCards()
                                }
                            }
                            "video" -> {
                                // Video lessons get a stopwatch and no button, and completion
                                // arrives through the video result callback.
                                actionCardModel.setPictureResId(R.drawable.stopwatch_24)
                                actionCardModel.removeButton()
                                actionCardComponent.setPictureStyle(1)
                            }
                            "button" -> {
                                actionCardModel.setButtonText(CourseHelper.getActionCardButtonText(courseId, feedCard.getPost().postData))
                            }
                            else -> {
                                actionCardModel.setButtonText(CourseHelper.getActionCardButtonText(courseId, feedCard.getPost().postData))
                            }
                        }
                    }
                }
            }

            if (!buttonShouldBeDisabled) {
                // A tap marks the lesson completed, switches to a disabled check image, waits 1000
                // ms, then reloads the next post and rebuilds the cards.
                actionCardComponent.model.setOnClickHandler {
                    markLessonProgress(true) {
                        actionCardModel.markIdle()
                            .setButtonImage(R.drawable.check_breakout_circle_24)
                            .markDisabled()
                            .markDirty()

                        currentFragment.runWithDelay({
                            loadMorePosts {
                                populateCourseCards()
                            }
                        }, 1000L)
                    }
                }
            }

            // A card with neither a title nor a subtitle is left out.
            if (actionCardModel.titleText.isNotBlank() || actionCardModel.subTitleText.isNotBlank())
            {
                coursesContainer.addChild(actionCardComponent)
            }
        } else {
            // With no card shown, any open loading dialog is closed here.
            LoadingDialog.close()
        }

        if (shouldShowNavigation) {
            coursesContainer.addChild(DividerComponent.spaceDivider40dp())
        } else {
            coursesContainer.addChild(DividerComponent.spaceDivider10dp())
        }

        populateNextLessonNavigation()


        if (shouldShowNavigation) {
            coursesContainer.addChild(DividerComponent.spaceDivider20dp())
        }

        // Flags the rebuilt container as changed after all children are added.
        coursesContainer.model.markDirty()
    }

    /**
     * With no next post, shows a locked card with the course completion message. Otherwise it
     * shows the next title and unlock date, locked or normal style, and a tap handler. That
     * handler marks the card busy during navigation, returns it to idle 200 ms after success, and
     * on failure logs the error, shows it and returns the card to idle at once.
     */
    private fun populateNextLessonNavigation()
    {
        if (nextPostData.isEmpty())
        {
            nextLessonNavigation
                .setStyle(PostNavigationCardComponent.Style.LOCKED).model
                .setMessage(CourseHelper.getNavigationCardCompletionMessage(courseId, feedCard.postData))

            coursesContainer.addChild(nextLessonNavigation)
        }
        else
        {
            nextLessonNavigation.model
                .setPostTitle(nextPostData.title)
                .setTimeUnlockedAsSubtitle(CourseHelper.getPostUnlockDate(courseId, nextPostData.id))

            if (CourseHelper.isLocked(courseId, nextPostData.id)) {
                nextLessonNavigation.setStyle(PostNavigationCardComponent.Style.LOCKED)
            } else {
                nextLessonNavigation.setStyle(0)
            }
            nextLessonNavigation.model
                .setOnClickHandler { nextLessonNavigation.model.markBusy()
                    CourseHelper.handleCourseworkNavigation(courseId, nextPostData.id, nextPostData.promptType, MNAction {
                        currentFragment.runWithDelay({
                            nextLessonNavigation.model.markIdle()
                        }, 200)
                    }, MNConsumer<CommandError> { commandError ->
                        Timber.e("Failed to navigate to Coursework: %s", commandError.message)
                        DialogUtil.showError(commandError)
                        nextLessonNavigation.model.markIdle()
                    })
                }

            coursesContainer.addChild(nextLessonNavigation)
        }
    }

    /**
     * Does nothing unless a retry is pending. Otherwise it replaces the container's contents with
     * lessonActionCard as a reload card, and ActionCardBusyHandler marks it busy and runs the
     * stored retry on tap.
     */
    private fun showRetryAction() {
        pendingErrorClickListener?.let {
            coursesContainer.clearChildren()
            lessonActionCard.model.apply {
                setOnClickHandler(ActionCardBusyHandler(this, it))
                setTitleText(getString(R.string.something_went_wrong_reload))
                setSubTitleText(getString(R.string.reload))
                setHasDivider(false)
                markIdle()
                markDirty()
            }

            coursesContainer.addChild(lessonActionCard)
        }
    }

    /**
     * Before the container has a view the placeholder uses a fixed style. Afterwards the
     * placeholder takes the container's current height.
     */
    private fun showCoursesLoading() {
        if (coursesContainer.rootView == null) {
            coursesLoadingPlaceholder.setStyle(4)
        } else {
            coursesLoadingPlaceholder.setCustomHeight(coursesContainer.rootView.height)
        }

        coursesContainer.clearChildren()
        coursesContainer.addChild(coursesLoadingPlaceholder)
    }

    /**
     * Shows progress on the reload card if it is present and otherwise shows the loading
     * placeholder. It then sends "completed" or "viewed". On failure it queues a retry with the
     * same arguments.
     */
    private fun markLessonProgress(onlyCompleted: Boolean, onDone: MNAction) {
        if (coursesContainer.hasChild(lessonActionCard)) {
            lessonActionCard.model.markBusy()
        } else {
            showCoursesLoading()
        }

        val action = if (onlyCompleted) "completed" else "viewed"

        CourseHelper.markProgress(currentFragment, courseId, feedCard.postId, action, MNAction {
            // Only a "completed" call on a "visited" lesson sets the local completion flag.
            if (feedCard.hasCompletionCriteria("visited") && onlyCompleted) {
                hasSentVisitedCompletionToServer = true
            }

            // Cleared before onDone so that a populateCourseCards run inside onDone shows the real
            // card rather than the reload card.
            pendingErrorClickListener = null
            onDone.run()
        }, MNConsumer<CommandError> {
            pendingErrorClickListener = MNAction {
                markLessonProgress(onlyCompleted, onDone)
            }
            showRetryAction()
        })
    }
    //endregion
}
