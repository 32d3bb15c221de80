/*
 * Wraps a FeedCard so that feed views read post facts through one object. Most properties are
 * recomputed on each access from the card, its post tags or User.current(), while cheerCount and
 * commentCount are copied once. The companion factories pick a subclass by cardType, seed those
 * counts and attach the PostProviderContext that isDetailMode and isInPrivateSpace read, so cards
 * should come from create or createLegacy. Cheer, bookmark and delete commands call
 * NetworkPresenter and route results through the small success and failure callback classes,
 * updating local models only on success. The legacy setup methods write story text, location and
 * date text, and sizes into views.
 */
package com.syrino.android.models.data.cards

import android.view.ViewGroup
import android.widget.LinearLayout

import com.syrino.android.R
import com.syrino.android.extensions.ColorPainter
import com.syrino.android.extensions.getColor
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.extensions.isEqualAny
import com.syrino.android.extensions.setMargins
import com.syrino.android.extensions.visible
import com.syrino.android.models.constants.CardType
import com.syrino.android.models.constants.NetworkFeature
import com.syrino.android.models.constants.SpacePrivacy
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.FeedCard
import com.syrino.android.models.data.FeedContext
import com.syrino.android.models.data.Post
import com.syrino.android.models.data.Tag
import com.syrino.android.models.data.User
import com.syrino.android.models.global.AppModel
import com.syrino.android.models.json.data.CheerData
import com.syrino.android.models.json.data.MemberData
import com.syrino.android.models.utils.MNColor
import com.syrino.android.models.utils.SharedPrefUtil
import com.syrino.android.models.utils.StringUtil
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.Analytics
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.time.TimeKeeper
import com.syrino.android.presenters.time.TimeWizard
import com.syrino.android.presenters.utils.SubscriptionHandler
import com.syrino.android.providers.PostProviderContext
import com.syrino.android.views.component.generic.TextComponent
import com.syrino.android.views.fragments.MBFragment
import com.syrino.android.views.ui.CustomTextView
import com.syrino.android.views.ui.IconView

import java.util.concurrent.TimeUnit

import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic
import kotlin.jvm.Transient

import org.apache.commons.lang3.ObjectUtils
import org.apache.commons.lang3.time.DateUtils

import pl.bclogic.pulsator4droid.library.PulsatorLayout

import timber.log.Timber

/**
 * Base wrapper for [Post] that contains getters for important/required variables/methods,
 * but defers to the post for most of the dynamic properties. Extending cards that ACTUALLY
 * have custom behavior or properties will need to override getters/methods as needed.
 *
 * This also contains the Post Populator, aka the
 * base, generic processing/display logic for posts that are
 * common to all posts
 */
open class PostCard protected constructor(val card: FeedCard) : BaseCard() {

    /**
     * Excluded from Java serialization. It starts as EMPTY and is replaced only by the factories,
     * so a card from clone keeps EMPTY.
     */
    @Transient
    var context: PostProviderContext = PostProviderContext.EMPTY

    val postId: Long get() = card.postId
    val postType: String get() = card.post.type
    val pollType: String get() = card.post.pollType
    /**
     * Continuous polls are always white; otherwise the first Topic tag's color is used, falling
     * back to the community's secondary color when there is no topic.
     */
    val pollColor: Int
        get() = if (pollType == "continuous") {
            MNColor.white
        } else if (hasTopic) {
            topicTag.color
        } else {
            Community.current().secondaryColor
        }
    val creator: MemberData get() = card.postCreator
    open val tags: List<Tag> get() = card.post.tags
    /**
     * Returns the first tag that can own a post, or a new Tag.create() when none does, so callers
     * never receive null.
     */
    val owningSpaceTag: Tag get() = card.post.tags.firstOrNull { it.isOwnableSpaceType } ?: Tag.create()
    val hasTopic: Boolean get() = card.post.tags.any { it.type == "Topic" }
    /**
     * Returns Tag.empty() when no Topic tag exists, so check hasTopic before relying on its
     * fields.
     */
    val topicTag: Tag get() = card.post.tags.firstOrNull { it.type == "Topic" } ?: Tag.empty()
    /**
     * Both ids come from getIdFromTagType and are -1 when the post has no tag of that type.
     */
    val circleId get() = getIdFromTagType("Circle")
    val courseId get() = getIdFromTagType("Course")
    val isCourseContent get() = card.isCourseItem()
    val isCourseLesson get() = card.isCourseLesson()
    fun hasRichBackground(): Boolean = card.hasComplexBackground()
    /**
     * 1 selects the contrast style for rich backgrounds, and for articles with an image outside
     * detail mode; every other case gets 0.
     */
    val actionTextAndAttributionContrastStyle: Int get() = if (hasRichBackground() || (card.isAnyPostType("article") && card.isImageAvailable() && !isDetailMode)) {
        1
    } else { 0 }
    val contrastStyle: Int get() = if (card.hasComplexBackground()) {
            1
        } else 0

    val shareLink: String get() = card.link
    val isCurrentUserPost: Boolean get() = card.isCurrentUserPost()
    open val canCurrentUserEdit: Boolean get() = card.canCurrentUserEdit()
    val canCurrentUserDelete: Boolean get() = card.canCurrentUserDelete()
    val canCurrentUserShare: Boolean get() = card.canCurrentUserShare()
    /**
     * These read User.current() on every access, so they reflect cheer, save and mute changes as
     * soon as the command callbacks below update the user model.
     */
    val hasCurrentUserCheered: Boolean get() = User.current().hasCheeredPost(postId)
    val hasCurrentUserCommented: Boolean get() = User.current().hasCommentedOnPost(postId)
    val hasCurrentUserBookmarked: Boolean get() = User.current().hasSavedPost(postId)
    val hasCurrentUserMuted: Boolean get() = User.current().hasMutedPost(postId)
    val hasCurrentUserMutedBefore: Boolean get() = User.current().hasMutedBefore()
    val commentsEnabled get() = card.areCommentsEnabled()
    open val cheeringEnabled: Boolean
        get() = true
    open val locationEnabled: Boolean get() = card.hasLocation() && Community.current().isFeatureEnabled(NetworkFeature.LOCATION)
    val postTypeFriendly: String get() = card.userFacingPostType
    /**
     * True only when the post was edited less than five minutes (300000 ms) after creation. For
     * example, created at 10:00:00 and edited at 10:03:00 gives 180000 ms, so the post still shows
     * its creation time.
     */
    val wasEditedShortlyAfterCreation get() = card.feedData.post.lastEditedAt.isNotBlank() && TimeKeeper.getDateDiff(card.feedData.post.createdAt, card.feedData.post.lastEditedAt, TimeUnit.MILLISECONDS) < DateUtils.MILLIS_PER_MINUTE * 5
    /**
     * Holds the creation time when showsCreationTime is true, otherwise the last edit time;
     * buildLocationAndDateText formats this value.
     */
    val createdOrEditedAt get() = if (showsCreationTime) card.feedData.post.createdAt else card.feedData.post.lastEditedAt
    /**
     * Also true for posts that were never edited, so only an edit five or more minutes after
     * creation switches the display to the edit time.
     */
    private val showsCreationTime get() = wasEditedShortlyAfterCreation || card.feedData.post.lastEditedAt.isBlank()
    /**
     * Mutable copies seeded by initializeDynamicProperties when a factory builds the card; later
     * changes to the post data are not reflected here.
     */
    var cheerCount: Int = 0
    var commentCount: Int = 0

    override fun toString(): String =
        "Post ID: $postId; Server Type: ${card.post.type}; Parsed Type: ${CardType.getLogString(card.cardType)}"

    /**
     * Rebuilds the card from a cloned post payload through the same type dispatch, so the copy
     * gets the right subclass and freshly seeded counts, but its context is not copied.
     */
    fun clone(): PostCard = createForCardType(FeedCard(Post(ObjectUtils.clone(card.postData))))

    /**
     * Depends on context, so this is only meaningful after a factory has set it.
     */
    val isDetailMode get() = context.getFeedContext() == FeedContext.DETAIL

    fun getIdFromTagType(tagType: String) : Long {
        // Only the first tag of the given type is used; -1 is returned when there is none.
        return card.post.tags.firstOrNull { it.type == tagType }?.id ?: -1L
    }
    // UI Cards

    fun hasStoryText(): Boolean {
        // A private space always gets a story row, for its privacy label, even when the action
        // text is blank.
        val isPrivateSpace = isInPrivateSpace()

        return if (isPrivateSpace) {
            true
        } else if (card.actionText.isNotBlank()) {
            true
        } else false
    }

    fun setupLocationAndDate(textComponent: TextComponent) {
        // Detail mode passes 1 so the date uses smart formatting; feed mode passes 0 for relative
        // time.
        setupLegacyLocationAndDate(textComponent, if (isDetailMode) 1 else 0)
        textComponent
            .withTopMarginRes(R.dimen.pixel_10dp)
            .withDefaultHorizontalMargins()
    }

    /**
     * Uses the legacy height rules with the same detail-mode switch as setupLocationAndDate.
     */
    val cardHeight get() = getLegacyCardHeight(if (isDetailMode) 1 else 0)
    val cardMinimumHeight get() = getDp(SIMPLE_MODE_MIN_HEIGHT)
    fun triggersVideoCompletion(videoTrackingId: Int): Boolean = card.postData.triggerCompleteVideoId == videoTrackingId

    // Commands

    fun refresh(handler: SubscriptionHandler, onSuccess: MNAction, onError: MNConsumer<CommandError>) {
        // A card with no post data has nothing to refetch, so success is reported at once without
        // a network call.
        if (card.postData.isNotEmpty()) {
            card.refetchData(handler, onSuccess, onError)
        } else {
            MNCallback.safeInvoke(onSuccess)
        }
    }

    fun toggleCheer(handler: SubscriptionHandler, onComplete: MNAction) {
        // The branch follows the user model, not card.hasCheered. Each success handler updates the
        // user, the card flag and the cheer list together, while failures leave local state
        // unchanged.
        if (hasCurrentUserCheered) {
            Timber.d("Clearing Post Cheer [$postId]...")
            NetworkPresenter.unCheerPost(
                handler,
                postId,
                {
                    Timber.d("Un-Cheer Success")
                    User.current().togglePostCheer(postId, false)
                    card.hasCheered = false
                    card.removeMyCheer()
                    MNCallback.safeInvoke(onComplete)
                },
                UnCheerFailureConsumer(onComplete)
            )
        } else {
            Timber.d("Adding Post Cheer [$postId]...")
            NetworkPresenter.cheerPost(
                handler,
                postId,
                { cheerData: CheerData ->
                    Timber.d("Cheer Success")
                    User.current().togglePostCheer(postId, true)
                    card.hasCheered = true
                    card.addMyCheer(cheerData)
                    MNCallback.safeInvoke(onComplete)
                },
                CheerFailureConsumer(onComplete)
            )
        }
    }

    fun toggleBookmark(handler: SubscriptionHandler, onSuccess: MNAction, onError: MNConsumer<CommandError>) {
        // The branch follows the user model's saved state. No local state is changed on either
        // branch; the callback classes only log and forward to onSuccess or onError.
        if (hasCurrentUserBookmarked) {
            Timber.d("Removing Saved Post [$postId]...")
            NetworkPresenter.removeSavedPost(
                handler,
                postId,
                RemoveBookmarkSuccessAction(onSuccess),
                RemoveBookmarkFailureConsumer(onError)
            )
        } else {
            Timber.d("Saving Post [$postId]...")
            NetworkPresenter.savePost(
                handler,
                postId,
                SaveSuccessAction(onSuccess),
                SaveFailureConsumer(onError)
            )
        }
    }

    fun delete(handler: SubscriptionHandler, onSuccess: MNAction, onError: MNConsumer<CommandError>) {
        Timber.d("Deleting Post [$postId]...")
        // On success, an analytics event is sent and the post is removed from the app models
        // before onSuccess runs, so the caller's handler already sees the post gone.
        NetworkPresenter.deletePost(
            handler,
            postId,
            {
                Timber.d("Post Deleted")
                Analytics.sendGAEvent(
                    "user_gesture_interaction",
                    "button_pressed",
                    "post_delete"
                )
                AppModel.getInstance().removePostInModels(postId)
                MNCallback.safeInvoke(onSuccess)
            },
            DeleteFailureConsumer(onError)
        )
    }

    /**
     * postDate 0 adds a relative date, 1 a smart-formatted date, and 2 no date; any other value
     * appends nothing after the location. For example, with location "Paris" and postDate 2,
     * "Paris • " is trimmed by three characters to "Paris". With location disabled the text is
     * empty, and the guard skips trimming.
     */
    protected fun buildLocationAndDateText(postDate: Int): String {
        val text = StringBuilder()

        if (locationEnabled) {
            // The location is cut to LOCATION_LENGTH_LIMIT characters before the separator is
            // added.
            text.append(StringUtil.truncateTextWithEllipsis(card.location, LOCATION_LENGTH_LIMIT))
            text.append(" \u2022 ")
        }

        // Both date cases choose "posted" or "updated" wording from showsCreationTime, keeping the
        // label in step with createdOrEditedAt.
        when (postDate) {
            0 ->
                text.append(getStringTemplate(
                    if (showsCreationTime) {
                        R.string.posted_template
                    } else {
                        R.string.updated_template
                    },
                    TimeWizard.formatRelative(createdOrEditedAt)
                ))
            1 ->
                text.append(getStringTemplate(
                    if (showsCreationTime) {
                        R.string.posted_template
                    } else {
                        R.string.updated_template
                    },
                    TimeWizard.formatSmart(createdOrEditedAt, 2)
                ))
            // Location only: drop the trailing separator
            2 ->
                if (text.isNotEmpty()) text.setLength(text.length - " \u2022 ".length)
        }

        return text.toString()
    }

    open fun hasVisibleFeedTags(): Boolean {
        // Placeholder space and topic tags never count, even when they are marked visible.
        if (card.post.tags.any { it.isVisible && !it.isSpacePlaceholder && !it.isTopicPlaceholder }) return true
        return false
    }

    fun initializeDynamicProperties() {
        // createForCardType calls this on every new card; calling it again overwrites any local
        // count changes with the post data.
        cheerCount = card.post.postData.cheerCount
        commentCount = card.post.postData.commentCount
    }

    private fun isInPrivateSpace(): Boolean {
        // Reads the card's own owningSpaceTag, using a new Tag when it is null.
        val tag = card.owningSpaceTag ?: Tag.create()

        // Only the main feed context can flag a post; every other feed context returns false
        // whatever the tag.
        if (context.getFeedContext() == FeedContext.MAIN
            && tag.isAnyType("Circle", "Course")
            && tag.isAnyPrivacy("paid", "private", "secret")) {
            return true
        }

        return false
    }

    @Deprecated("This is populating the story for legacy populators, this needs to be done in a better way in the new feed refactor")
    fun setupStory(
        legacyVersion: Int,
        coachmark: PulsatorLayout,
        layout: LinearLayout,
        icon: IconView,
        text: CustomTextView
    ) {
        val tag = card.owningSpaceTag ?: Tag.create()
        val isPrivateSpace = isInPrivateSpace()
        // These resets run first so that every path leaves the coachmark hidden and the row with a
        // no-op listener unless the private-space branch changes them.
        coachmark.visible(false)
        layout.setOnClickListener(NO_OP_CLICK_LISTENER)

        // Only legacy version 0 shows the story row; any other version hides it.
        if (legacyVersion == 0 && hasStoryText()) {
            layout.visible()
            val stringToShow = StringBuilder()
            val textColor = R.color.grey_5

            if (isPrivateSpace) {
                // Set by CoachmarkClickListener after the first tap; until then the coachmark
                // pulses on every private-space story row.
                val showedTooltip = SharedPrefUtil.getBoolean("pref_showed_visibility_context_tooltip", false)

                if (showedTooltip) {
                    coachmark.visible(false)
                } else {
                    // Uses a white-tinted pulse on dark backgrounds and a black-tinted one
                    // otherwise.
                    coachmark.setColor(if (card.hasDarkBackground()) MNColor.white_alpha60 else MNColor.black_alpha30)
                    coachmark.visible()
                    coachmark.start()
                }

                //set the click listener
                layout.setOnClickListener(CoachmarkClickListener(tag, layout, showedTooltip, coachmark))

                icon.visible()
                ColorPainter.paint(
                    icon.background,
                    if (card.hasDarkBackground()) R.color.white_alpha20 else R.color.grey_5
                )
                ColorPainter.paint(icon, R.color.white)

                // Private and secret spaces get the lock icon; any other privacy that reaches here
                // (only paid, given isInPrivateSpace) gets the premium icon.
                if (tag.privacy.isEqualAny("private", "secret")) {
                    icon.setImageResource(R.drawable.lock_fill_10)
                } else {
                    icon.setImageResource(R.drawable.premium_fill_10)
                }

                stringToShow.append(SpacePrivacy.toUserFacingString(tag.privacy))
            } else {
                icon.visible(false)
            }

            // The separator is added only when both a privacy label and action text are shown,
            // giving "<privacy label> • <action text>".
            if (isPrivateSpace && card.actionText.isNotBlank()) {
                stringToShow.append(" ")
                stringToShow.append("\u2022")
                stringToShow.append(" ")
            }

            text.text = stringToShow.append(card.actionText).toString()
            // Event posts reserve a 90dp right margin instead of 15dp.
            layout.setMargins(getDp(R.dimen.pixel_20dp), getDp(R.dimen.pixel_15dp), if (card.post.isType("event")) getDp(R.dimen.pixel_90dp) else getDp(R.dimen.pixel_15dp), 0)
            text.setTextColor(getColor(if (card.hasDarkBackground()) R.color.white_alpha80 else textColor))
        } else {
            layout.visible(false)
        }
    }

    @Deprecated("This is only to be used by legacy populators")
    fun setupLegacyLocationAndDate(textComponent: TextComponent, postDate: Int) {
        // Style 120 is used on dark backgrounds except for articles; every other case gets 121.
        textComponent
            .setStyle(
                if (card.hasDarkBackground() && !card.post.isType("article")) 120
                else 121
            )
            .model.setText(buildLocationAndDateText(postDate))
            .markDirty()
    }

    /**
     * WRAP_CONTENT is returned for tips without an image or with a cropped one, for detail mode
     * (postDate 1), and for articles and events; every other card gets the fixed 562dp height.
     */
    @Deprecated("This is only to be used by legacy populators")
    fun getLegacyCardHeight(postDate: Int) =
        if ((card.post.isType("tip") && (!card.isImageAvailable() || card.hasCroppedImage()))
            || postDate == 1
            || card.post.isAnyOfTypes("article", "event"))
        {
            ViewGroup.LayoutParams.WRAP_CONTENT
        } else {
            getDp(FIXED_CARD_HEIGHT)
        }

    /**
     * Non-zero only in detail mode for tips, events and articles with an uncropped image, which
     * get at least 400dp; 0 means no minimum.
     */
    @Deprecated("This is only to be used by legacy populators")
    fun getLegacyCardMinimumHeight(postDate: Int): Int =
        if (card.post.isAnyOfTypes("tip", "event", "article")
            && card.isImageAvailable()
            && !card.hasCroppedImage()
            && postDate == 1)
        {
            getDp(DETAIL_IMAGE_CARD_MIN_HEIGHT)
        } else 0


    companion object {
        /**
         * Maximum location length kept by buildLocationAndDateText before truncation.
         */
        const val LOCATION_LENGTH_LIMIT = 25

        /**
         * These hold dimension resource ids, converted to pixels with getDp where they are used.
         */
        const val SIMPLE_MODE_MIN_HEIGHT = R.dimen.pixel_205dp
        const val DETAIL_IMAGE_CARD_MIN_HEIGHT = R.dimen.pixel_400dp
        const val FIXED_CARD_HEIGHT = R.dimen.pixel_562dp

        /**
         * A fragment that is not a PostProviderContext gets EMPTY instead of failing the cast.
         */
        @Deprecated("Legacy Use Only")
        @JvmStatic
        fun createLegacy(card: FeedCard, provider: MBFragment): PostCard {
            return createForCardType(card).also {
                it.context = provider as? PostProviderContext ?: PostProviderContext.EMPTY
            }
        }

        /**
         * With no arguments, this wraps a new FeedCard() with an EMPTY context.
         */
        @JvmStatic
        @JvmOverloads
        fun create(
            card: FeedCard = FeedCard(),
            provider: PostProviderContext = PostProviderContext.EMPTY
        ): PostCard {
            return createForCardType(card).also {
                it.context = provider
            }
        }

        /**
         * Card types 1, 2 and 3, and 6 to 9 map to their subclasses, and every other type falls
         * back to plain PostCard. Each result then has its counts seeded.
         */
        private fun createForCardType(card: FeedCard): PostCard =
            when (card.cardType) {
                1 -> QuickPostCard.create(card)
                2, 3 -> ArticleCard.create(card)
                6 -> PollMultipleChoiceCard.create(card)
                7 -> PollHotColdCard.create(card)
                8 -> PollPercentageCard.create(card)
                9 -> EventCard.create(card)
                else -> PostCard(card)
            }.apply { initializeDynamicProperties() }

    }
}
