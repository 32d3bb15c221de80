/*
 * Shows a course space's table of contents as a component screen: a fixed title header, an
 * optional space header with a join button, and a scrolling composite filled by a
 * TableOfContentsDriver from the cached CourseHelper state for the space. Setup draws whatever
 * state is already cached, shows a spinner and fetches all course data; a successful fetch
 * repopulates and, for members, marks the contents as seen and sends a local broadcast. Every
 * refresh goes through populateData, which updates the header, then the driver and its collapse
 * state, then renders. The space is read from the fragment arguments in onCreate, and every lazy
 * member reads it, so none may be touched earlier. A successful join returns the button to idle,
 * refreshes the drawer and repopulates.
 */
package com.syrino.android.views.fragments.content

import android.content.Intent
import android.os.Bundle
import com.syrino.android.R
import com.syrino.android.contexts.MBApplication
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.extensions.withSpaceId
import com.syrino.android.models.FragmentModel
import com.syrino.android.models.component.composite.TableOfContentsModel
import com.syrino.android.models.component.headers.FixedTitleHeaderModel
import com.syrino.android.models.constants.TableOfContentsViewingMode
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.json.data.CourseContentTinyData
import com.syrino.android.models.json.data.CourseProgressData
import com.syrino.android.models.json.data.ListData
import com.syrino.android.models.json.data.space.CourseData
import com.syrino.android.models.utils.StringUtil
import com.syrino.android.models.utils.ToastUtil
import com.syrino.android.presenters.ContentController
import com.syrino.android.presenters.FeedManager
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.callbacks.MNTriConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.utils.BroadcastUtil
import com.syrino.android.presenters.utils.CourseHelper
import com.syrino.android.presenters.utils.HackUtil
import com.syrino.android.views.component.composite.TableOfContentsComposite
import com.syrino.android.views.component.composite.TableOfContentsDriver
import com.syrino.android.views.component.generic.ButtonComponent
import com.syrino.android.views.component.generic.ContainerComponent
import com.syrino.android.views.component.generic.PlaceholderComponent
import com.syrino.android.views.component.headers.FixedTitleHeaderComponent
import com.syrino.android.views.component.headers.SpaceHeaderComponent
import com.syrino.android.views.fragments.SearchAllFragment
import com.syrino.android.views.fragments.component.FullComponentFragment
import com.syrino.android.views.navigation.FeedNavigation
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.navigation.ShowDrawerButton
import com.syrino.android.views.utils.DialogHelper

/**
 * Shows the table of contents of a course space. Lets non-members join the space, too.
 */
@FeedNavigation
@ShowDrawerButton
class TableOfContentsFragment : FullComponentFragment()
{
    /**
     * Assigned in onCreate and replaced after a successful course join; reading it before onCreate
     * throws UninitializedPropertyAccessException, and so does first touching any lazy member
     * below.
     */
    private lateinit var space: SpaceInfo

    /**
     * Built with the fragment. Each setup adds this same instance as the header and passes it to
     * FeedManager's feed activity listeners.
     */
    private var titleHeader = FixedTitleHeaderComponent(FixedTitleHeaderModel.newInstance(this))
    /**
     * Becomes the composite's recycler header and, on default landing, holds the space header and
     * join button. Its 30dp bottom padding is replaced in updateHeader with 20dp or 35dp.
     */
    private val headerContainer by lazy {
        ContainerComponent.create()
                          .setStyle(1)
                          .withLeftPaddingRes(R.dimen.pixel_16dp)
                          .withRightPaddingRes(R.dimen.pixel_16dp)
                          .withBottomPaddingRes(R.dimen.pixel_30dp)
                          .withBottomMarginRes(R.dimen.pixel_10dp)
    }
    /**
     * Built from the space held at first access, so it needs onCreate to have run.
     */
    private val spaceHeader by lazy { SpaceHeaderComponent.forSpace(this.space) }
    /**
     * Built by createJoinButton on first access, which happens only when a non-member lands here
     * by default.
     */
    private val joinButton by lazy { createJoinButton() }

    private val composite by lazy {
        TableOfContentsComposite(TableOfContentsModel())
    }
    /**
     * Takes the course state for the space id on first access, which happens in updateDriver, and
     * renders into the composite.
     */
    private val driver by lazy {
        TableOfContentsDriver(CourseHelper.getState(this.space.spaceId),
                              this.composite)
    }

    /***********************************************************************************
     * Constructor/Lifecycle
     ***********************************************************************************/

    companion object
    {
        // Returns null for spaces that are not courses; otherwise stores the space under the
        // "space" key that onCreate reads back.
        @JvmStatic
        fun createForSpace(space: SpaceInfo): TableOfContentsFragment? = if (!space.isCourse) null else TableOfContentsFragment()
                .apply { HackUtil.attachFragmentArg(this, "space", space) }
    }

    public override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        // SpaceInfo.createFromCurrentNetwork() is passed as the fallback value for the "space"
        // argument.
        this.space = getArgumentSafe("space", SpaceInfo.createFromCurrentNetwork()) as SpaceInfo
    }

    override fun onMainFragmentResume()
    {
        // Refreshing the course on resume is left to CourseHelper, which gets both this fragment
        // and the space.
        CourseHelper.refreshCourseAfterAppResume(this, this.space)
    }

    override fun onCreateFragmentModel(): FragmentModel
    {
        // Members get a model tagged "content" with the space attached as "field:space_info";
        // non-members get a plain model.
        return if (this.space.isMember) {
            FragmentModel(this,
                          "content").attachField("field:space_info",
                                                 this.space)
        }
        else {
            FragmentModel(this)
        }
    }

    override fun onUpdateFragmentView(intent: Intent?)
    {
        super.onUpdateFragmentView(intent)

        // Repopulates only after the composite has a root view. It passes false so that an update
        // keeps the user's expanded and collapsed items.
        if (this.composite.hasRootView()) {
            populateData(false)
        }
    }

    override fun getStatusBarColor(): Int? = this.space.bgColor

    override fun canScrollDown(): Boolean
    {
        // A direction of 1 asks the composite about scrolling down. The base fragment is asked
        // only when the composite cannot scroll.
        return this.composite.canScroll(1) || super.canScrollDown()
    }

    override fun canScrollUp(): Boolean
    {
        // -1 checks scrolling up, with the same fallback to the base fragment.
        return this.composite.canScroll(-1) || super.canScrollUp()
    }

    /***********************************************************************************
     * Setup/Events
     ***********************************************************************************/

    override fun onSetupComponents()
    {
        // Both areas are cleared first, so running setup again does not stack duplicate
        // components.
        clearHeaderComponent()
        clearBodyComponents()

        addHeaderComponent(this.titleHeader)
        FeedManager.setupFeedActivityListeners(this.space.spaceId,
                                               this,
                                               this.titleHeader)
        // Children are cleared before adding them again, because the lazy container outlives each
        // setup.
        this.headerContainer.clearChildren()

        // The space header appears only on default landing. The join button is added only for
        // non-members.
        if (isDefaultLanding) {
            this.headerContainer.addChild(this.spaceHeader)

            if (!this.space.isMember) {
                this.headerContainer.addChild(this.joinButton)
            }
        }

        // The title bar and header get their content before the body is built.
        updateHeader()

        addBodyComponent(this.composite)
        // A pull to refresh fetches the data again and fully repopulates, which resets the
        // collapse state. The refresh indicator is stopped on success and on error alike.
        this.composite.setOnRefreshListener {
            fetchCourseData({ populateData()
                                              this.composite.setIsRefreshing(false)
                            },
                            { error ->
                                DialogHelper.showErrorDialog(error)
                                this.composite.setIsRefreshing(false)
                            })
        }
                      .setRecyclerHeader(this.headerContainer)
                      .setHeaderVisibilityListener { visible ->
                          if (isDefaultLanding) {
                              // The title bar shows the title only while the recycler header is
                              // scrolled out of view. This applies only on default landing, where
                              // that header exists.
                              this.titleHeader.toggleTitle(!visible)
                          }
                      }

        // Renders whatever course state is already cached right away. The spinner then stays until
        // the fetch ends; a success triggers a second populate.
        populateData()

        // The spinner sits below the composite that was populated from the cache just before it.
        val spinner = PlaceholderComponent.whiteSpinnerTallPlaceholder()
        addBodyComponent(spinner)

        // On success the spinner is removed and the data repopulated, through removePlaceholder.
        // On error the spinner is only removed and the error shown.
        fetchCourseData({ removePlaceholder(spinner) },
                        { error ->
                            removeBodyComponent(spinner)
                            DialogHelper.showErrorDialog(error)
                        })
    }

    private fun fetchCourseData(onSuccess: MNAction,
                                onError: MNConsumer<CommandError>)
    {
        // The three fetched results are ignored. populateData reads the course data from
        // CourseHelper.getState instead.
        CourseHelper.fetchAllCourseData(this,
                                        this.space.spaceId,
                                        MNTriConsumer<CourseProgressData, CourseData, ListData<CourseContentTinyData>> { _, _, _ ->
                                            onSuccess.run()

                                            // Runs only for members, after onSuccess. It reports
                                            // the table of contents as seen; if that succeeds, the
                                            // new-coursework flag is cleared and the coursework
                                            // activity event is broadcast with the space id.
                                            // Failures of this call are ignored.
                                            if (this.space.isMember) {
                                                NetworkPresenter.updateSpaceTableOfContentsSeen(this,
                                                                                                this.space.spaceId,
                                                                                                {
                                                                                                    CourseHelper.clearHasNewCourseworkFlag(this.space)

                                                                                                    BroadcastUtil.sendLocalBroadcast("event:data:coursework_activity",
                                                                                                                                     Bundle().withSpaceId(this.space.spaceId))
                                                                                                },
                                                                                                { })
                                            }
                                        },
                                        onError)
    }

    /**
     * Used as the fetch success callback, so removing the spinner and repopulating happen in one
     * step.
     */
    private fun removePlaceholder(component: PlaceholderComponent)
    {
        removeBodyComponent(component)
        populateData()
    }

    /**
     * Defaults to resetting the collapse state, as setup and pull to refresh do;
     * onUpdateFragmentView passes false.
     */
    private fun populateData(resetCollapsedState: Boolean = true)
    {
        updateHeader()

        updateDriver(resetCollapsedState)

        renderAndPopulate()
    }

    private fun updateHeader()
    {
        // Update the title bar.
        val title = if (this.isDefaultLanding) this.space.spaceTitle
                    else CourseHelper.getCourseContentSiloName(this.space.spaceId, StringUtil.SiloPart.SINGULAR)

        this.titleHeader.model.apply {
            setTitle(title)
            // Icons and click listeners are set again on every update, so they follow the current
            // membership. Members get menu and search; non-members get back and info.
            setLeftButtonIcon(if (this@TableOfContentsFragment.space.isMember) R.drawable.menu_show_24 else R.drawable.arrow_back_24)
            setRightButtonIcon(if (this@TableOfContentsFragment.space.isMember) R.drawable.search_24 else R.drawable.info_circle_24)
        }
        this.titleHeader.setSpaceColor(this.space)
                        .setStyle(202)
                        .setLeftButtonOnClickListener {
                            if (this.space.isMember) {
                                // Members open the drawer; everyone else goes back through
                                // FragmentNavigator.
                                MBApplication.getMainActivity().openDrawer(true)
                            }
                            else {
                                FragmentNavigator.handleBackPressed()
                            }
                        }
                        .setTitleOnClickListener { ContentController.selectSpaceInfoForAboutPopup(this.space).go() }
                        .setRightButtonOnClickListener {
                            if (this.space.isMember) {
                                // Members open search for this space; non-members get the about
                                // popup, which the title also opens.
                                SearchAllFragment.newInstance(this.space).show()
                            }
                            else {
                                ContentController.selectSpaceInfoForAboutPopup(this.space).go()
                            }
                        }

        // Update the header.
        if (this.isDefaultLanding) {
            // Shown and coloured only on default landing; otherwise hidden.
            this.headerContainer.model
                                .show()
                                .setColorFromSpace(this.space)

            this.spaceHeader.setOnClickListener { ContentController.selectSpaceInfoForAboutPopup(this.space).go() }

            // With the join button visible the bottom padding is 20dp; without it the padding is
            // 35dp.
            if (!this.space.isMember) {
                this.joinButton.model.show()
                this.headerContainer.withBottomPaddingRes(R.dimen.pixel_20dp)
            }
            else {
                this.joinButton.model.gone()
                this.headerContainer.withBottomPaddingRes(R.dimen.pixel_35dp)
            }
        }
        else {
            this.headerContainer.model.gone()
        }
    }

    private fun updateDriver(resetCollapsedState: Boolean)
    {
        // Members use viewing mode 0 and everyone else uses 20. Those values feed both the driver
        // and the isFull check below.
        val mode = if (this.space.isMember) 0
                   else 20

        // Progress is shown only to members who are not hosts.
        this.driver.setShowCurrentProgress(this.space.isMember && !this.space.isHost)
                   .setViewingMode(mode)

        // Items collapse only when a reset is asked for and TableOfContentsViewingMode.isFull
        // accepts the mode. For example, an update passes false and skips this step, while setup
        // passes true.
        if (resetCollapsedState && TableOfContentsViewingMode.isFull(mode)) {
            val state = CourseHelper.getState(this.space.spaceId)

            // Collapse the completed top level items.
            state.courseContent.topLevelItems.forEach {
                // Only items that are both completed and expanded are toggled, because toggling an
                // item that is already collapsed would expand it.
                if (state.isCompleted(it.id) && it.isExpanded) {
                    state.courseContent.toggleExpansion(it)
                }
            }
        }

        // Runs after the collapse changes, so the render shows them.
        this.driver.populateData()
    }

    /**
     * The label fills the start_group_template string with the space's silo name.
     */
    private fun createJoinButton() = ButtonComponent.create(R.string.start_group_template.getStringTemplate(this.space.siloName),
                                                            122)
                                                    .setSpaceColor(this.space)
                                                    .withDefaultHorizontalMargins()
                                                    .withTopMarginRes(R.dimen.pixel_35dp)
                                                    .setOnClickListener { button ->
                                                        button.model.markBusy()

                                                        // The SpaceInfo argument is ignored: the consumer
                                                        // repopulates from the fragment's own space field,
                                                        // and it refreshes the drawer and shows a toast.
                                                        val updateSpaceInfo = MNConsumer<SpaceInfo> {
                                                            button.model.markIdle()
                                                            ToastUtil.showDefault(R.string.joined)
                                                            MBApplication.getMainActivity().refreshDrawer()
                                                            populateData()
                                                        }

                                                        val onError = MNConsumer<CommandError> { error ->
                                                            button.model.markIdle()
                                                            DialogHelper.showErrorDialog(error)
                                                        }

                                                        // For circles, a successful join refetches the space
                                                        // info before running updateSpaceInfo.
                                                        if (this.space.isCircle) {
                                                            NetworkPresenter.joinCircle(this,
                                                                                        this.space.spaceId,
                                                                                        {
                                                                                            this.space.refetch(updateSpaceInfo,
                                                                                                               onError)
                                                                                        },
                                                                                        onError)
                                                        }
                                                        else {
                                                            NetworkPresenter.joinCourse(this,
                                                                                        this.space.spaceId,
                                                                                        {
                                                                                            // For courses, the space is swapped for the one in
                                                                                            // the course state, so that populateData and
                                                                                            // isDefaultLanding read the updated membership.
                                                                                            CourseHelper.getState(this.space.spaceId).getSpaceInfo().also { this.space = it }

                                                                                            updateSpaceInfo.accept(this.space)
                                                                                        },
                                                                                        onError)
                                                        }
                                                    }

    /**
     * Read fresh on every access, so it follows any replaced space.
     */
    private val isDefaultLanding: Boolean get() = this.space.isTableOfContentsDefaultLanding

    override fun canBodyScroll(): Boolean = false


    override fun onDestroyView()
    {
        super.onDestroyView()
    }
}
