/*
 * Builds the about popup for a course space with the same card order as the circle variant, plus a
 * table-of-contents card after the about card. The member card lists instructors: its title is the
 * course's instructor plural name and its count comes from the course helper. Card data flows
 * through loader objects, and each loader's network callbacks feed the consumer it was called
 * with. The error callbacks pass an empty list, so a failed request still answers the card. The
 * bottom spacer is either added directly or handed to the bundle carousel as its action.
 */
package com.syrino.android.views.fragments.about

import com.syrino.android.R
import com.syrino.android.extensions.getString as getResourceString
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.data.query.BundleQueryOptions
import com.syrino.android.models.data.query.MemberQueryOptions
import com.syrino.android.models.json.data.ListData
import com.syrino.android.models.json.data.MemberData
import com.syrino.android.models.json.data.finance.BundleThinData
import com.syrino.android.models.view.BadgeModel
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.utils.CourseHelper
import com.syrino.android.presenters.utils.HackUtil
import com.syrino.android.views.fragments.GeneralMembersListFragment
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.navigation.PopupNavigation
import timber.log.Timber

@PopupNavigation
class AboutCourseFragment : BaseAboutFragment<AboutCourseFragment>()
{
    companion object
    {
        // Sets only the "space" argument and leaves both display flags unset.
        @JvmStatic
        fun create(spaceInfo : SpaceInfo) : AboutCourseFragment
        {
            return AboutCourseFragment().also {
                HackUtil.attachFragmentArgs(it, mapOf(
                        "space" to spaceInfo))
            }
        }

        // Also stores whether to show the lite version and whether the popup starts scrolled to
        // the bottom.
        @JvmStatic
        fun create(spaceInfo : SpaceInfo, showLiteVersion : Boolean, scrolledToBottom : Boolean) : AboutCourseFragment
        {
            return AboutCourseFragment().also {
                HackUtil.attachFragmentArgs(it, mapOf(
                        "space" to spaceInfo,
                        "lite" to showLiteVersion,
                        "scrolled_to_bottom" to scrolledToBottom))
            }
        }
    }

    /**
     * Base setup runs first and the header follows, so the header is added even when the
     * secret-space check returns early.
     */
    override fun onSetupComponents()
    {
        super.onSetupComponents()

        setupHeader(BadgeModel.createStatusBadge(this.space, false))

        // A secret course whose viewer is not a member shows nothing past the header.
        if (this.space.isSecret && !this.space.isMember)
        {
            return
        }

        // The "instructors" filter is reused by the card's loader and by the full member list
        // opened on tap.
        val filter = MemberQueryOptions.create("instructors")
        // The title comes from the course's instructor silo, so it is the course's own plural
        // wording rather than a fixed string resource.
        val pluralName = this.space.course.instructorSilo.pluralName

        // The count shown comes from the course helper, separately from the members the loader
        // fetches.
        addPresenceMembersCard(pluralName, CourseHelper.getInstructorCount(this.space.course), false,
                MembersLoader(this, filter),
                MNAction { FragmentNavigator.showFragment(GeneralMembersListFragment.forSpaceMembersFiltered(pluralName, this.space.spaceId, filter))},
                )

        addDescriptionCard(this.space.spaceTitle, this.space)
        // Passes true only when the content is visible and lite mode is off; the four integers are
        // passed as they stand.
        addAboutCard(this.canSeeSpaceContent() && !isLiteVersion(), 0, 1, 2, 3)
        // This table-of-contents card for the space is the one card missing from the circle
        // variant.
        addTableOfContentsCard(this.space)
        addManageCard()
        addWelcomePostsCard()

        // The carousel appears only for a paid course that the viewer has not joined, whose
        // suggested plan bundle type is multiple, and only outside lite mode.
        if (this.space.isPaid && !this.space.isMember && this.space.isSuggestedPlanBundleTypeMultiple && !isLiteVersion())
        {
            addBottomBundleCarouselCard(getResourceString(R.string.get_access_with_plans),
                    MNConsumer<MNConsumer<List<BundleThinData>>> { callback ->
                        val bundleFilter = BundleQueryOptions()
                                .withSpaceIds(longArrayOf(space.spaceId))
                                .withSpaceTypes(arrayOf("Circle", "Course"))
                                .withInternalBundles()
                        // The carousel's consumer is passed to both callbacks, so it gets the
                        // bundle items on success and an empty list on error.
                        NetworkPresenter.getBundles(this, bundleFilter, BundlesSuccessCallback(callback), BundlesErrorCallback(callback))
                    },
                    MNAction { addBottomSpacer() })
        }
        else
        {
            // In every other case the spacer is added at once, after the welcome posts card.
            addBottomSpacer()
        }
    }

    private class MembersLoader(private val fragment : AboutCourseFragment, private val options : MemberQueryOptions) : MNConsumer<MNConsumer<List<MemberData>>>
    {
        override fun acceptThrows(callback : MNConsumer<List<MemberData>>)
        {
            // Fetches this course's members with the instructors filter, passing 1, 10 and null
            // unchanged. Both callbacks share the consumer the card supplied.
            NetworkPresenter.getSpaceAllMembers(
                    fragment,
                    fragment.space.spaceId,
                    1,
                    10,
                    null,
                    options,
                    MembersSuccessCallback(fragment, this, callback),
                    MembersErrorCallback(fragment, this, callback))
        }
    }

    /**
     * Gives the consumer just the item list from the returned page.
     */
    private class MembersSuccessCallback(private val fragment : AboutCourseFragment, private val loader : MembersLoader, private val callback : MNConsumer<List<MemberData>>) : MNConsumer<ListData<MemberData>>
    {
        override fun acceptThrows(memberList : ListData<MemberData>)
        {
            this.callback.accept(memberList.items)
        }
    }

    private class MembersErrorCallback(private val fragment : AboutCourseFragment, private val loader : MembersLoader, private val callback : MNConsumer<List<MemberData>>) : MNConsumer<CommandError>
    {
        override fun acceptThrows(error : CommandError)
        {
            Timber.w("Could not obtain hosts list: %s", error.message)
            // Falls back to an empty list so the card still gets an answer after a failed request.
            callback.accept(ArrayList())
        }
    }

    /**
     * Turns the returned page into the bare bundle list used by the carousel.
     */
    private class BundlesSuccessCallback(private val callback : MNConsumer<List<BundleThinData>>) : MNConsumer<ListData<BundleThinData>>
    {
        override fun acceptThrows(bundleList : ListData<BundleThinData>)
        {
            this.callback.accept(bundleList.items)
        }
    }

    private class BundlesErrorCallback(private val callback : MNConsumer<List<BundleThinData>>) : MNConsumer<CommandError>
    {
        override fun acceptThrows(error : CommandError)
        {
            Timber.w("Could not obtain bundle list: %s", error.message)
            // After logging the failure, the carousel consumer receives an empty list.
            callback.accept(ArrayList())
        }
    }
}
