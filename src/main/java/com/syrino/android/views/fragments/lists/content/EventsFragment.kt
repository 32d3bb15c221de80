/*
 * Shows the events screen for one space as a parent fragment with four tabs: "upcoming", "nearby",
 * "past" and "yours". Each tab is an EventsList built for the same space. create stores the space
 * and the starting tab as serializable arguments. onSetupParent reads the space back into the
 * space field and registers the tabs. onPopulateParent then sets the title and icons and opens the
 * requested tab. The space field starts as the current network and only takes the argument's value
 * in onSetupParent, so the tab lists, title and fragment model see the right space only after
 * setup has run.
 */
package com.syrino.android.views.fragments.lists.content

import android.os.Bundle
import com.syrino.android.R
import com.syrino.android.extensions.getString
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.models.FragmentModel
import com.syrino.android.models.constants.EventListType
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.data.User
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.views.fragments.WebUiNavigator
import com.syrino.android.views.fragments.lists.BaseListParentFragment
import com.syrino.android.views.navigation.FeedNavigation
import com.syrino.android.views.navigation.ShowDrawerButton

@FeedNavigation
@ShowDrawerButton
class EventsFragment : BaseListParentFragment() {
    private var space: SpaceInfo = SpaceInfo.createFromCurrentNetwork()

    override fun onSetupParent(onComplete: MNAction) = with(onComplete) {
        // The "event_card" key holds the SpaceInfo written by create, not a card; without it the
        // current network is used.
        space = getArgumentSafe("event_card", SpaceInfo.createFromCurrentNetwork())
        registerTabList("upcoming")
        registerTabList("nearby")
        registerTabList("past")
        registerTabList("yours")

        MNCallback.safeInvoke(onComplete)
    }

    override fun onPopulateParent() = with(space) {
        // For the current network the title is the plain events string; for any other space it is
        // filled from a template with spaceTitle.
        val title: String =
            if (isCurrentNetwork) {
                getString(R.string.events)
            } else {
                getStringTemplate(R.string.events_in_template, spaceTitle)
            }

        setTitle(title)

        val user = User.current()
        // Inside with(space), this is the space, so the add icon appears only if the user may
        // create "Content:Events" there.
        if (user.canCreate(this, "Content:Events")) {
            setTitleRightIcon(R.drawable.add_boxed_24) {
                WebUiNavigator.inSpace(space).createEvent().show()
            }
        }

        setTitleSecondaryRightIcon(R.drawable.calendar_16) {
            WebUiNavigator.inSpace(space).filteredCalendar().show()
        }

        registerTitleFeedActivityListeners(spaceId)

        // Falls back to "upcoming", which matches one of the names registered in onSetupParent.
        switchToChild(getArgumentSafe("tab", "upcoming"))
    }

    override fun onCreateFragmentModel() = FragmentModel(
        this,
        "events"
    ).apply {
        attachField("field:space_info", space)
    }

    private fun registerTabList(tab: String) {
        registerList(
            tab,
            EventListType.getDisplayString(tab),
            EventsList.create(
                tab,
                space
            )
        )
    }

    companion object {
        @JvmStatic
        @JvmOverloads
        fun create(
            space: SpaceInfo = SpaceInfo.createFromCurrentNetwork(),
            tab: String = "upcoming"
        ): EventsFragment {
            val f = EventsFragment()
            // Keeps any existing bundle and creates one only when arguments are null, so the puts
            // below always have a target.
            f.arguments = f.arguments ?: Bundle()
            listOf(
                "event_card" to space,
                "tab" to tab,
            ).forEach { (key, arg) ->
                f.requireArguments().putSerializable(key, arg)
            }
            return f
        }
    }
}
