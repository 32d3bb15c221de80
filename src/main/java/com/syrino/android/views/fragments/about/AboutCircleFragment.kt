/*
 * Builds the about popup for a circle space by adding cards onto the base about layout in a fixed
 * order. The two factories store the space and, optionally, the lite and scrolled-to-bottom flags
 * as fragment arguments. Cards that need server data get a loader instead of a list. A loader is
 * called with a consumer and starts a network request, and either its success or its error
 * callback hands a list to that consumer. On error that list is empty, so the card still gets a
 * value.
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
import com.syrino.android.presenters.utils.HackUtil
import com.syrino.android.views.fragments.GeneralMembersListFragment
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.navigation.PopupNavigation
import timber.log.Timber

@PopupNavigation
class AboutCircleFragment : BaseAboutFragment<AboutCircleFragment>()
{
    companion object
    {
        // Stores only the "space" argument, so neither the "lite" nor the "scrolled_to_bottom" key
        // is set.
        @JvmStatic
        fun create(spaceInfo : SpaceInfo) : AboutCircleFragment
        {
            return AboutCircleFragment().also {
                HackUtil.attachFragmentArgs(it, mapOf(
                        "space" to spaceInfo))
            }
        }

        // Stores the space together with both display flags under the keys "lite" and
        // "scrolled_to_bottom".
        @JvmStatic
        fun create(spaceInfo : SpaceInfo, showLiteVersion : Boolean, scrolledToBottom : Boolean) : AboutCircleFragment
        {
            return AboutCircleFragment().also {
                HackUtil.attachFragmentArgs(it, mapOf(
                        "space" to spaceInfo,
                        "lite" to showLiteVersion,
                        "scrolled_to_bottom" to scrolledToBottom))
            }
        }
    }

    /**
     * Calls the base setup first and then the header, so the header is added even when the early
     * return below skips every other card.
     */
    override fun onSetupComponents()
    {
        super.onSetupComponents()

        setupHeader(BadgeModel.createStatusBadge(this.space, false))

        // For a secret circle the viewer has not joined, the popup shows only the header: no
        // hosts, description, about or bundle cards.
        if (this.space.isSecret && !this.space.isMember) return

        // The same filter object is shared by the card's loader and by the full list opened on
        // tap, so both show the same member subset.
        val hostFilter = MemberQueryOptions.create("hosts_moderators")
        val hostsTitle = getResourceString(R.string.hosts)

        // The card's count comes from the space's hostCount, while its members come from the
        // loader. The two numbers can therefore differ.
        addPresenceMembersCard(
                hostsTitle,
                this.space.hostCount,
                false,
                MembersLoader(this, hostFilter),
                MNAction { FragmentNavigator.showFragment(GeneralMembersListFragment.forSpaceMembersFiltered(hostsTitle, this.space.spaceId, hostFilter)) })

        addDescriptionCard(this.space.spaceTitle, this.space)
        // The flag is true only when the viewer can see the space content and the popup is not in
        // lite mode. For example, a visible space opened with lite=true passes false.
        addAboutCard(this.canSeeSpaceContent() && !isLiteVersion(), 0, 1, 2, 3)
        addManageCard()
        addWelcomePostsCard()

        // The plans carousel needs all four conditions: a paid space, a non-member viewer, a
        // suggested plan bundle type of multiple, and no lite mode. If any one fails, the else
        // branch runs.
        if (this.space.isPaid && !this.space.isMember && this.space.isSuggestedPlanBundleTypeMultiple && !isLiteVersion())
        {
            addBottomBundleCarouselCard(getResourceString(R.string.get_access_with_plans),
                    MNConsumer<MNConsumer<List<BundleThinData>>> {
                        // Limits bundles to this one space id, allows both circle and course space
                        // types, and includes internal bundles.
                        val bundleFilter = BundleQueryOptions()
                                .withSpaceIds(longArrayOf(space.spaceId))
                                .withSpaceTypes(arrayOf("Circle", "Course"))
                                .withInternalBundles()
                        // Both callbacks wrap the same consumer given by the carousel, so it
                        // receives either the fetched items or an empty list.
                        NetworkPresenter.getBundles(this, bundleFilter, BundlesSuccessCallback(it), BundlesErrorCallback(it))
                    },
                    MNAction { addBottomSpacer() })
        }
        else
        {
            // Without the carousel the spacer is added here. With the carousel it is handed over
            // as the action above.
            addBottomSpacer()
        }
    }

    private class MembersLoader(private val fragment : AboutCircleFragment, private val options : MemberQueryOptions) : MNConsumer<MNConsumer<List<MemberData>>>
    {
        override fun acceptThrows(callback : MNConsumer<List<MemberData>>)
        {
            // Asks for this space's members with the loader's filter, passing 1, 10 and null as
            // they stand. Each callback gets this loader and the caller's consumer.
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
     * Hands the consumer only the items of the returned page.
     */
    private class MembersSuccessCallback(private val fragment : AboutCircleFragment, private val loader : MembersLoader, private val callback : MNConsumer<List<MemberData>>) : MNConsumer<ListData<MemberData>>
    {
        override fun acceptThrows(memberList : ListData<MemberData>)
        {
            this.callback.accept(memberList.items)
        }
    }

    private class MembersErrorCallback(private val fragment : AboutCircleFragment, private val loader : MembersLoader, private val callback : MNConsumer<List<MemberData>>) : MNConsumer<CommandError>
    {
        override fun acceptThrows(error : CommandError)
        {
            Timber.w("Could not obtain hosts list: %s", error.message)
            // An empty list lets the card go on with no members instead of never receiving a
            // result.
            callback.accept(ArrayList())
        }
    }

    /**
     * Unwraps the page of bundles into the plain list that the carousel consumer expects.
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
            // On failure the carousel receives an empty list, after the failure has been logged as
            // a warning.
            callback.accept(ArrayList())
        }
    }
}
