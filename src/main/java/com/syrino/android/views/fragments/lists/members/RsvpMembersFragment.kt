/*
 * Shows who answered an event's RSVP as four tabs (yes, maybe, no, none), each backed by its own
 * members list. Setup reads the event card from the arguments, fetches the owning space's info
 * behind a loading dialog, registers the tabs and only then reports completion. Populate sets the
 * title bar and opens the starting tab. All tabs are kept on the same event instance: when one
 * list changes instance, or a calendar result comes back for the request id saved from the more
 * menu, the index is pushed to the other lists.
 */
package com.syrino.android.views.fragments.lists.members

import android.os.Bundle
import com.syrino.android.R
import com.syrino.android.models.constants.RsvpResponse
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.data.cards.EventCard
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.utils.JsonConverter
import com.syrino.android.views.dialogs.LoadingDialog
import com.syrino.android.views.fragments.lists.BaseListParentFragment
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.utils.DialogUtil
import java.io.Serializable
import timber.log.Timber

class RsvpMembersFragment : BaseListParentFragment() {
    private var card: EventCard = EventCard.create()
    private var spaceId = Community.current().id
    private var webUiResultId: String? = ""

    override fun onSetupParent(onComplete: MNAction) {
        // Falls back to a fresh card if the argument is absent. The space id then follows the
        // card's owning space, replacing the current-community default set on the field.
        card = getArgumentSafe(EVENT_CARD, EventCard.create()).clone() as EventCard
        spaceId = card.owningSpaceTag.id

        LoadingDialog.showDark()
        // Tabs are registered before onComplete fires, so the children already exist when
        // onPopulateParent switches to the starting tab.
        SpaceInfo.fetchFromSpaceId(this, spaceId, MNConsumer<SpaceInfo> { spaceInfo ->
            LoadingDialog.close()

            addRsvpListTab(spaceInfo, RsvpResponse.YES)
            addRsvpListTab(spaceInfo, "maybe")
            addRsvpListTab(spaceInfo, "no")
            addRsvpListTab(spaceInfo, "none")

            MNCallback.safeInvoke(onComplete)
        }, MNConsumer<CommandError> { error ->
            LoadingDialog.close()
            // On a failed fetch, dismissing the error dialog leaves this screen instead of showing
            // an empty parent.
            DialogUtil.showError(error, MNAction { FragmentNavigator.handleBackPressed() })
        })
    }

    override fun onPopulateParent() {
        setTitle(card.title)
        setTitleLeftBackOrDismiss()
        setTitleRightIcon(R.drawable.more_24, MNAction {
            val currentChild = getCurrentChildFragment() as? RsvpMembersList
            // Falls back to the yes tab when there is no current child or it is not an
            // RsvpMembersList.
            val rsvpType = currentChild?.rsvpType ?: RsvpResponse.YES

            // Keeps the menu's request id so onFragmentResult can match the returned result to
            // this request.
            DialogUtil.showRsvpMembersListMoreMenu(card, rsvpType, MNConsumer<String?> { requestId ->
                webUiResultId = requestId
            })
        })
        // The value must be one of the keys passed to registerList, since switchToChild looks tabs
        // up by that string.
        val startingTab: String = getArgumentSafe(ARGUMENT_TAB, RsvpResponse.YES)
        switchToChild(startingTab)
    }

    override fun onFragmentResult(requestId: String, result: Serializable?) {
        super.onFragmentResult(requestId, result)

        // Handles only results carrying the id saved from the more menu. The result is cast to
        // String before being parsed.
        if (webUiResultId == requestId) {
            Timber.d("Got a result back from the Web UI Filtered Calendar...")
            val returnPayload = JsonConverter.deserializeRtaCalendarData(result as String)
            if (!returnPayload.isEmpty()) {
                // Every tab, including the visible one, moves to the returned instance index.
                updateListInstance(returnPayload.instanceIndex, RsvpResponse.YES)
                updateListInstance(returnPayload.instanceIndex, "maybe")
                updateListInstance(returnPayload.instanceIndex, "no")
                updateListInstance(returnPayload.instanceIndex, "none")
            } else {
                Timber.w("Calendar Payload could not be parsed or was empty")
            }
        }
    }

    private fun addRsvpListTab(spaceInfo: SpaceInfo, tab: String) {
        val tabName = RsvpResponse.getShortDisplayString(tab)
        val list = RsvpMembersList.create(spaceInfo, card, tab).apply {
            // Keep the other tabs on the same event instance as this one
            setOnInstanceIndexChangedListener(MNConsumer<String> { instanceIndex ->
                val allResponseTypes = arrayOf(
                    RsvpResponse.YES,
                    "maybe",
                    "no",
                    "none"
                )

                for (responseType in allResponseTypes) {
                    // The tab that raised the change already shows this instance, so it is
                    // skipped.
                    if (responseType == tab) continue
                    updateListInstance(instanceIndex, responseType)
                }
            })
        }

        // The response string doubles as the child key that getChildFragment and switchToChild
        // use.
        registerList(tab, tabName, list)
    }

    /**
     * Does nothing when no RsvpMembersList is registered under that key.
     */
    private fun updateListInstance(instanceIndex: String, rsvpType: String) {
        (getChildFragment(rsvpType) as? RsvpMembersList)?.updateInstance(instanceIndex)
    }

    companion object {
        private const val EVENT_CARD = "event_card"
        private const val ARGUMENT_TAB = "tab"

        @JvmOverloads
        @JvmStatic
        fun create(
            card: EventCard,
            tab: String = RsvpResponse.YES
        ): RsvpMembersFragment {
            return RsvpMembersFragment().apply {
                // A new fragment has no arguments yet, so a fresh Bundle is used; the linked map
                // keeps the insertion order of the keys.
                val bundle = arguments ?: Bundle()
                val argumentMap = linkedMapOf<String, Serializable>(EVENT_CARD to card, ARGUMENT_TAB to tab)
                for ((key, value) in argumentMap) {
                    bundle.putSerializable(key, value)
                }
                arguments = bundle
            }
        }
    }
}
