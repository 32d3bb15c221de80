/*
 * Shows a course's full table of contents as a popup: a title header styled with the course's
 * colour, then a white card with a content heading and the table itself. The course state comes
 * lazily from the fragment arguments. If it is missing, a fresh state is built from the
 * intermediate network's space info. A TableOfContentsDriver fills the table once it is in the
 * body. Scroll queries ask the table first, and the body itself never scrolls.
 */
package com.syrino.android.views.fragments.about.plans

import com.syrino.android.R
import com.syrino.android.extensions.getColor
import com.syrino.android.models.component.composite.TableOfContentsModel
import com.syrino.android.models.component.headers.TitleModel
import com.syrino.android.models.data.CourseState
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.utils.StringUtil
import com.syrino.android.presenters.utils.CourseHelper
import com.syrino.android.presenters.utils.HackUtil
import com.syrino.android.views.component.composite.TableOfContentsComposite
import com.syrino.android.views.component.composite.TableOfContentsDriver
import com.syrino.android.views.component.generic.ContainerComponent
import com.syrino.android.views.component.generic.TextComponent
import com.syrino.android.views.component.headers.TitleComponent
import com.syrino.android.views.fragments.component.FullComponentFragment
import com.syrino.android.views.navigation.PopupNavigation

@PopupNavigation
class FullTableOfContentsPopup : FullComponentFragment()
{
    private val titleComponent = TitleComponent(TitleModel())
    private val tableOfContents = TableOfContentsComposite(TableOfContentsModel(), false)
    /**
     * Lazy, so the argument is first read in onSetupComponents; the fallback is used only when no
     * course_state argument was attached.
     */
    private val courseState by lazy { getArgumentSafe("course_state", CourseState(SpaceInfo.createFromIntermediateNetwork(true))) as CourseState }
    /**
     * Down is reported as scrollable if the table can scroll forward (1) or the base fragment can;
     * canScrollUp mirrors this with -1.
     */
    override fun canScrollDown(): Boolean { return tableOfContents.canScroll(1) || super.canScrollDown() }
    override fun canScrollUp(): Boolean { return tableOfContents.canScroll(-1) || super.canScrollUp() }
    override fun canBodyScroll(): Boolean
    {
        return false
    }

    override fun onSetupComponents()
    {
        val bgColor = getColor(R.color.grey_8)
        setBackgroundColor(bgColor)

        titleComponent.model
            .configureFor(this)
            .setCustomStyle(courseState.spaceInfo.bgColor)
            .setTitle(courseState.spaceInfo.spaceTitle)
        titleComponent.attachToFragment(this)

        // Members get mode 0 and everyone else gets 20; the driver receives this below.
        var viewingMode = if (courseState.spaceInfo.isMember) 0
        else 20

        val contentContainer = ContainerComponent.createCard()
            .withMarginsRes(R.dimen.pixel_8dp)
            .withLeftPaddingRes(R.dimen.pixel_1dp)
            .withTopPaddingRes(R.dimen.pixel_16dp)
            .withRightPaddingRes(R.dimen.pixel_1dp)
            .withBottomPaddingRes(R.dimen.pixel_3dp)

        contentContainer.model.setWhiteColor(true)

        // The heading is the course's singular content name, looked up by space id.
        val titleText = CourseHelper.getCourseContentSiloName(courseState.spaceInfo.spaceId, StringUtil.SiloPart.SINGULAR)
        contentContainer.addChild(TextComponent.create(titleText, 2162976)
            .withBottomMarginRes(R.dimen.pixel_16dp)
            .withDefaultHorizontalMargins())
        tableOfContents.withTopPadding(TableOfContentsDriver.SECTION_SPACING)

        // Progress display, background style and viewing mode are all set before populateData
        // runs.
        val tocDriver = TableOfContentsDriver(courseState, tableOfContents)
            .setShowCurrentProgress(false)
            .setBackgroundStyle(1)
            .setViewingMode(viewingMode)

        // The container joins the body and the table joins the container before populateData, so
        // the driver fills a table that is already attached.
        addBodyComponent(contentContainer)
        contentContainer.addChild(tableOfContents)

        tocDriver.populateData()
    }

    companion object
    {
        // Attaches the given course state under course_state, the key the lazy courseState reads.
        fun createForCourse (courseState: CourseState): FullTableOfContentsPopup
        {
            val fragment = FullTableOfContentsPopup()
            HackUtil.attachFragmentArg(fragment, "course_state", courseState)
            return fragment
        }
    }
}
