/*
 * Fills a TableOfContentsComposite from a CourseState: the progress button, how many rows to show,
 * the "see more" affordance, and how each row looks and acts. Callers configure the driver through
 * its chainable setters and then call populateData. Rows are not built up front; the composite
 * calls back through the pre-render listener for each position, and renderItemAt maps that
 * position to a course content item. The isNavigating flag is shared by the row click handlers and
 * the expand/collapse handler, and only the expand/collapse handler checks it.
 */
package com.syrino.android.views.component.composite

import com.syrino.android.R
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.getString
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.models.constants.TableOfContentsViewingMode
import com.syrino.android.models.data.CourseContent
import com.syrino.android.models.data.CourseState
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.json.data.CourseContentTinyData
import com.syrino.android.models.utils.MNColor
import com.syrino.android.models.utils.StringUtil
import com.syrino.android.models.utils.UrlUtil
import com.syrino.android.models.view.BadgeModel
import com.syrino.android.presenters.ContentController
import com.syrino.android.presenters.link.DeepLinkManager
import com.syrino.android.presenters.link.DeepLinkResult
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.utils.CourseHelper
import com.syrino.android.views.component.generic.MenuItemComponent
import com.syrino.android.views.dialogs.LoadingDialog
import com.syrino.android.views.fragments.WebUiNavigator
import com.syrino.android.views.fragments.about.plans.FullTableOfContentsPopup
import com.syrino.android.views.utils.DialogHelper
import timber.log.Timber

/**
 * Holds no item data of its own; every value is read through courseState when a row or the button
 * is rendered.
 */
class TableOfContentsDriver(
        private val courseState: CourseState,
        private val tableOfContentsComposite: TableOfContentsComposite
)
{
    companion object
    {
        // Resolved from the dimension resource on first access and then reused by every instance
        // as the default gap below a row.
        @JvmStatic
        val SECTION_SPACING: Int by lazy { getDp(R.dimen.pixel_2dp) }
    }

    /**
     * These are getters, not stored values, so each access re-reads courseState and picks up a
     * replaced spaceInfo or courseContent.
     */
    private val spaceInfo: SpaceInfo get() = this.courseState.spaceInfo
    private val courseId: Long get() = this.spaceInfo.spaceId
    private val courseContent: CourseContent get() = this.courseState.courseContent
    private var removeLastItemBottomMargin = false
    /**
     * An integer mode that is only interpreted through the TableOfContentsViewingMode helpers at
     * the bottom of the class.
     */
    private var viewingMode = 0
    /**
     * Set while a navigation or an expansion toggle is running; the expand/collapse listener
     * ignores taps while it is true.
     */
    private var isNavigating = false
    private var backgroundStyle = 0
    /**
     * Also feeds the item count, the last-item check and the empty-state test, not just the
     * progress button.
     */
    private var showCurrentProgress = true

    /**
     * Call the setters first, because the item count and the see-more state are computed here from
     * the mode and the progress flag. When rerender is false, only the model is configured and
     * nothing is drawn.
     */
    fun populateData(rerender: Boolean = false)
    {
        this.tableOfContentsComposite
            .setBackgroundStyle(this.backgroundStyle)
            .setOnItemPreRenderListener { component, position -> renderItemAt(component as MenuItemComponent, position as Int) }
        // The row count depends on both the viewing mode and whether the progress section is
        // shown.
        this.tableOfContentsComposite.getModel()
            .setItemCount(this.courseContent.totalNumberOfItemsToDisplay(this.viewingMode, this.showCurrentProgress))

        setupProgressButton()

        // The see-more popup exists only in partial modes; in every other mode it is switched off
        // explicitly so a value from an earlier call is cleared.
        if (isAnyPartial())
        {
            this.tableOfContentsComposite.setSeeMoreClickListener { FullTableOfContentsPopup.createForCourse(this.courseState).show() }
            this.tableOfContentsComposite.getModel().setShowSeeMore(this.courseContent.shouldDisplaySeeMoreInPartialView())
        }
        else
        {
            this.tableOfContentsComposite.getModel().setShowSeeMore(false)
        }

        if (rerender)
        {
            this.tableOfContentsComposite.renderAndPopulate()
        }
    }

    /**
     * Called by the composite for each row position that is about to be drawn.
     */
    private fun renderItemAt(component: MenuItemComponent, position: Int)
    {
        // With no posts and the progress section hidden, the placeholder row is drawn instead of
        // real items.
        if (this.courseState.getCourseContentPosts().isEmpty() && !this.showCurrentProgress)
        {
            renderEmpty(component)
            if (this.removeLastItemBottomMargin)
            {
                component.withBottomMargin(0)
            }
        }
        else
        {
            val data: CourseContentTinyData
            // Full mode indexes into the visible items only, so collapsed children are skipped: if
            // the second flat item is hidden, position 1 maps to the third item. Other modes index
            // the whole flat list.
            if (isFullMode())
            {
                val list = this.courseContent.flatItemsList.filter { it.isVisible }
                data = list[position]
            }
            else
            {
                val list = this.courseContent.flatItemsList
                data = list[position]
            }

            renderItem(data, component)
        }
    }

    /**
     * Like the other setters, stores the value and returns the driver so calls can be chained
     * before populateData.
     */
    fun setShowCurrentProgress(showCurrentProgress: Boolean): TableOfContentsDriver
    {
        this.showCurrentProgress = showCurrentProgress

        return this
    }

    fun setViewingMode(mode: Int): TableOfContentsDriver
    {
        this.viewingMode = mode

        return this
    }

    fun setLastItemRemoveBottomMargin(removeMargin: Boolean): TableOfContentsDriver
    {
        this.removeLastItemBottomMargin = removeMargin

        return this
    }

    fun setBackgroundStyle(style: Int): TableOfContentsDriver
    {
        this.backgroundStyle = style

        return this
    }

    /**
     * Starts from the current post's titles, image, video flag and the overall progress, then
     * overrides the style and texts for two special states.
     */
    private fun setupProgressButton()
    {
        var progressButtonStyle = 0
        var contextTitle = this.courseState.getCurrentPostContextTitle()
        var subtitleCandidate = this.courseState.getCurrentPostTitle()
        val imageUrl = this.courseState.getCurrentPostImageUrl()
        val progress = this.spaceInfo.getOverallCourseProgress()
        val hasVideo = this.courseState.getCurrentPostVideoFlag()
        var isActionable = true

        // Checked before completion, so a course with no overview id or an empty current post
        // shows "coming soon" (style 2) even if it is marked completed.
        if (!this.spaceInfo.hasOverviewId() || this.courseState.isCurrentPostEmpty())
        {
            progressButtonStyle = 2
            contextTitle = getString(R.string.coming_soon)
            subtitleCandidate = getStringTemplate(R.string.notify_as_soon_material_available_template)
            isActionable = false
        }
        else if (this.courseState.isCourseCompleted())
        {
            // Style 1 for a finished course; the title names the lesson silo in its singular form,
            // and the button leads nowhere.
            progressButtonStyle = 1
            contextTitle = getStringTemplate(R.string.you_completed_every_lesson_template, CourseHelper.getLessonSiloName(this.courseId, StringUtil.SiloPart.SINGULAR))
            subtitleCandidate = getStringTemplate(R.string.notify_you_when_more_material_available_template)
            isActionable = false
        }

        val subtitle = subtitleCandidate

        this.tableOfContentsComposite.getModel()
            .setShowCurrentProgress(this.showCurrentProgress)

        this.tableOfContentsComposite
            .setProgressButtonStyle(progressButtonStyle)
        // The listener captures isActionable, so taps on a "coming soon" or completed button do
        // nothing.
        this.tableOfContentsComposite
            .setProgressButtonClickListener { button ->

                if (!isActionable)
                {
                    return@setProgressButtonClickListener
                }

                // The button stays busy until navigation reports back; each branch below returns
                // it to idle on both success and failure.
                button.getModel().markBusy()
                val link = this.courseState.getCurrentPostLink()

                // HTTP links open in the in-app web UI, titled with the space's group management
                // title.
                if (UrlUtil.isHttpLink(link))
                {
                    WebUiNavigator.inSpace(this.spaceInfo)
                        .custom(this.spaceInfo.getGroupManagementTitle(), link)
                        .show(
                            { button.getModel().markIdle() },
                            { button.getModel().markIdle() }
                        )
                }
                else
                {
                    // Any other link goes through deep-link handling; a failure is logged and
                    // shown in an error dialog.
                    DeepLinkManager.handleLink(link, true) { result: DeepLinkResult ->
                        button.getModel().markIdle()
                        if (!result.isSuccess)
                        {
                            Timber.d("Navigation Failure: %s", result.originalError.message)
                            DialogHelper.showErrorDialog(result.originalError)
                        }
                    }
                }
            }

        val progressButtonModel = this.tableOfContentsComposite.getProgressButtonModel()
        progressButtonModel.setImageUrl(imageUrl)
        progressButtonModel.setTitle(contextTitle)
        progressButtonModel.setSubTitle(subtitle)
        progressButtonModel.setProgress(progress)
        progressButtonModel.setHasVideoIcon(hasVideo)

        // The right arrow appears only when a tap would navigate.
        if (isActionable)
        {
            progressButtonModel.setRightIconArrow()
        }
        else
        {
            progressButtonModel.clearRightIcon()
        }

    }

    /**
     * Picks the style code from the item level and completion: overview and section rows use 101
     * or 111, child rows 10 or 11. The completed variants apply only in full mode, so a completed
     * section gets 111 in full mode and 101 otherwise.
     */
    private fun renderItem(item: CourseContentTinyData, component: MenuItemComponent)
    {
        val style = when
        {
            item.isOverview || item.isSection ->
            {
                // Top-level items
                when
                {
                    this.courseState.isCompleted(item.id) && isFullMode() -> 111
                    else -> 101
                }
            }
            else ->
            {
                // Children items
                when
                {
                    this.courseState.isCompleted(item.id) && isFullMode() -> 11
                    else -> 10
                }
            }
        }

        component.setStyle(style, false)
        // Default icon style; full mode changes it to 1 for completed items and to 2 for locked
        // sections.
        component.setLeftIconStyle(3)

        val model = component.getModel()
        when
        {
            isFullMode() ->
            {
                // The side indicator marks the current post only while that post is not completed.
                model.setLeftIndicatorVisible(this.courseState.getCurrentPostId() == item.id && !this.courseState.isCompleted(item.id))
                // The order of checks matters: completion is tested before lock, so a completed,
                // locked item shows the completion icon. An overview never gets a completion icon
                // and falls through to the lock or clear branch.
                when
                {
                    this.courseState.isCompleted(item.id) && !item.isOverview ->
                    {
                        component.setLeftIconStyle(1)
                        when
                        {
                            item.isSection -> model.setLeftIconCompleteNonFilled()
                            else -> model.setLeftIconCompleteFilled()
                        }
                    }
                    this.courseState.isLocked(item.id) ->
                    {
                        if (item.isSection)
                        {
                            component.setLeftIconStyle(2)
                        }
                        model.setLeftIconLock()
                    }
                    item.isOverview -> model.clearLeftIcon()
                    item.isSection -> model.clearLeftIcon()
                    item.isVideo -> model.setLeftIconVideo()
                    item.isLesson -> model.setLeftIconLesson()
                }
            }
            // Outside full mode, only lessons get a left icon; sections and the overview are
            // cleared.
            item.isLesson && item.isVideo -> model.setLeftIconVideo()
            item.isLesson -> model.setLeftIconLesson()
            else -> model.clearLeftIcon()
        }

        model.setTitle(item.title)

        when
        {
            // Expandable only in full mode and only with children; an expanded row shows a faded
            // up arrow, a collapsed one a normal down arrow.
            hasExpandableChildren(item) ->
            {
                when
                {
                    item.isExpanded ->
                    {
                        model.setRightIcon(R.drawable.arrow_tip_up_16)
                        model.setRightIconFaded(true)
                    }
                    else ->
                    {
                        model.setRightIcon(R.drawable.arrow_tip_down_16)
                        model.setRightIconFaded(false)
                    }
                }
            }
            else -> model.clearRightIcon()
        }

        when
        {
            // The listener is set or cleared on every render, so a reused component never keeps a
            // toggle from an earlier item. The result of toggleExpansion is passed to
            // notifyChanges so the composite can update the affected rows.
            hasExpandableChildren(item) ->
            {
                component.getModel().setRightItemClickListener {
                    if (!this.isNavigating)
                    {
                        this.isNavigating = true
                        val result = this.courseContent.toggleExpansion(item)
                        this.tableOfContentsComposite.notifyChanges(result)
                        this.isNavigating = false
                    }
                }
            }
            else -> component.getModel().setRightItemClickListener(null)
        }

        when
        {
            // The preview badge uses the space's background colour with white text and appears
            // only in preview modes for preview-enabled items.
            isAnyPreview() && this.courseState.isPreviewEnabled(item.id) ->
            {
                component.getModel().setRightBadge(BadgeModel.createSimpleBadge(getString(R.string.preview), this.spaceInfo.bgColor, MNColor.white))
            }
            else -> component.getModel().clearRightBadge()
        }

        // In partial mode, any row opens the space with the table of contents override. In preview
        // modes, a preview-enabled post opens directly; otherwise the popup or the join prompt is
        // shown. In all other modes, coursework navigation runs behind a dark loading dialog. Each
        // async path clears isNavigating in both its success and its error callback.
        component.getModel().setOnClickHandler {
            when
            {
                isPartial() ->
                {
                    this.isNavigating = true
                    ContentController.selectSpaceInfo(this.spaceInfo)
                        .withTableOfContentsOverride(true)
                        .withSuccessHandler { this.isNavigating = false }
                        .withErrorHandler { t ->
                            this.isNavigating = false
                            DialogHelper.showErrorDialog(t)
                        }
                        .go()
                }
                isAnyPreview() -> when
                {
                    this.courseState.isPreviewEnabled(item.id) ->
                    {
                        this.isNavigating = true
                        ContentController.selectPostId(item.id)
                            .withSpinner(true)
                            .withSuccessHandler { this.isNavigating = false }
                            .withErrorHandler { t ->
                                this.isNavigating = false
                                DialogHelper.showErrorDialog(t)
                            }
                            .go()
                    }
                    // In partial preview, rows that cannot be previewed open the full table of
                    // contents when see-more applies; otherwise the user is asked to join.
                    isPartialPreview() && this.courseContent.shouldDisplaySeeMoreInPartialView() ->
                    {
                        FullTableOfContentsPopup.createForCourse(this.courseState).show()
                    }
                    else -> DialogHelper.showCourseJoinPopup(this.spaceInfo)
                }
                else ->
                {
                    this.isNavigating = true
                    LoadingDialog.showDark()
                    CourseHelper.handleCourseworkNavigation(this.courseId, item.id, item.promptType, {
                        this.isNavigating = false
                        LoadingDialog.close()
                    }, { t: CommandError ->
                        this.isNavigating = false
                        LoadingDialog.close()
                        DialogHelper.showErrorDialog(t)
                    })
                }
            }
        }

        // The fade hints that more content follows and is used only in partial modes for the item
        // the course content marks.
        component.showBottomFadeOut(isAnyPartial() && this.courseContent.shouldDisplaySeeMoreForItem(item.id))

        // Example: the last displayed item with the removal flag set gets 0. An item that the
        // content says needs no margin also gets 0. Every other row gets SECTION_SPACING.
        component.withBottomMargin(
            when
            {
                this.courseContent.isLastDisplayedItem(this.viewingMode, item.id, this.showCurrentProgress) && this.removeLastItemBottomMargin -> 0
                !this.courseContent.shouldHaveBottomMargin(item.id) -> 0
                else -> SECTION_SPACING
            })
    }

    /**
     * Forces the item count to 1 so the "coming soon" placeholder is the only row.
     */
    private fun renderEmpty(component: MenuItemComponent)
    {
        this.tableOfContentsComposite
            .getModel()
            .setItemCount(1)

        component.setStyle(10)
        component.withBottomMargin(getDp(R.dimen.pixel_10dp))
        component.showBottomFadeOut(false)
        component.getModel().setTitle(R.string.coming_soon)
    }

    /**
     * Each mode check delegates to TableOfContentsViewingMode with the stored integer mode.
     */
    private fun isFullMode(): Boolean = TableOfContentsViewingMode.isFull(this.viewingMode)
    private fun isAnyPreview(): Boolean = TableOfContentsViewingMode.isAnyPreview(this.viewingMode)
    private fun isPartialPreview(): Boolean = TableOfContentsViewingMode.isPartialPreview(this.viewingMode)
    private fun isPartial(): Boolean = TableOfContentsViewingMode.isPartial(this.viewingMode)
    private fun isAnyPartial(): Boolean = TableOfContentsViewingMode.isAnyPartial(this.viewingMode)

    /**
     * Children count as expandable only in full mode, so other modes show no arrow and no toggle.
     */
    private fun hasExpandableChildren(data: CourseContentTinyData): Boolean = data.hasChildren() && isFullMode()

}
