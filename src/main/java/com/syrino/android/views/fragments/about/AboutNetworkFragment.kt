/*
 * Builds the about screen for a network space by stacking cards through the helpers inherited from
 * BaseAboutFragment. The header with the space's status badge is always set up. Secret spaces stop
 * there for anyone who is not a member. Otherwise members get a hosts and moderators card, and
 * everyone gets description, about, manage and welcome post cards plus a bottom spacer. The hosts
 * card's contents come from loadHostsAndModerators, which queries NetworkPresenter with the same
 * "hosts_moderators" filter used by its full-list screen.
 */
package com.syrino.android.views.fragments.about

import com.syrino.android.R
import com.syrino.android.extensions.getString
import com.syrino.android.models.data.query.MemberQueryOptions
import com.syrino.android.models.json.data.ListData
import com.syrino.android.models.json.data.MemberData
import com.syrino.android.models.view.BadgeModel
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.utils.HackUtil
import com.syrino.android.views.component.specialized.AmbassadorCardComponent
import com.syrino.android.views.fragments.GeneralMembersListFragment
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.navigation.PopupNavigation

import timber.log.Timber

@PopupNavigation
class AboutNetworkFragment : BaseAboutFragment<AboutNetworkFragment>()
{
    override fun onSetupComponents()
    {
        super.onSetupComponents()

        this.setupHeader(BadgeModel.createStatusBadge(this.space, false))
        // When the space is secret and the viewer is not a member, only the header is shown.
        if (this.space.isSecret && !this.space.isMember()) return

        if (this.isMember())
        {
            val hostsTitle = R.string.hosts_and_moderators.getString()
            val hostsQuery = MemberQueryOptions
                .create("hosts_moderators")

            // The card takes the space's hostCount, a loader for its preview members, and a tap
            // action that opens the full list filtered by the same query.
            this.addPresenceMembersCard(
                hostsTitle,
                this.space.hostCount,
                false,
                MNConsumer { this.loadHostsAndModerators(it) },
                MNAction {
                    FragmentNavigator.showFragment(
                        GeneralMembersListFragment.forSpaceMembersFiltered(hostsTitle, this.space.spaceId, hostsQuery)
                    )
                }
            )
        }

        val title = this.space.spaceTitle
        this.addDescriptionCard(title, this.space)

        // The first flag is true only when the space content is visible and the lite version is
        // off.
        this.addAboutCard((this.canSeeSpaceContent() && !this.isLiteVersion()), 1, 2, 3)
        this.addManageCard()

        // The ambassador card appears only for members whose space allows inviting.
        if (this.isMember() && this.space.canInvite()) this.addBodyComponent(AmbassadorCardComponent())
        this.addWelcomePostsCard()

        this.addBottomSpacer()
    }

    // Falls back to an empty list when the hosts and moderators cannot be loaded
    private fun loadHostsAndModerators(callback: MNConsumer<List<MemberData>>) = NetworkPresenter.getSpaceAllMembers(
        this,
        this.space.spaceId,
        1,
        10,
        null,
        MemberQueryOptions.create("hosts_moderators"),
        MNConsumer { callback.accept((it as ListData<MemberData>).items) },
        MNConsumer {
            // The callback still receives an empty list, so the card always gets an answer even
            // when the request fails.
            Timber.w("Could not obtain host and moderator list: %s", (it as CommandError).message)
            callback.accept(ArrayList())
        })

    companion object
    {
        // The arguments are stored under "lite" and "scrolled_to_bottom", and @JvmStatic lets Java
        // callers use create directly.
        @JvmStatic
        fun create(showLiteVersion: Boolean, scrolledToBottom: Boolean) =
            AboutNetworkFragment()
                .apply { HackUtil.attachFragmentArgs(this, mapOf("lite" to showLiteVersion, "scrolled_to_bottom" to scrolledToBottom)) }
    }
}
