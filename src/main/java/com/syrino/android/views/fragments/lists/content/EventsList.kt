/*
 * Shows one paged tab of event instances for a space. The type argument picks the request. "yours"
 * asks for the current user's member instances, and any other type is passed to the space request
 * as a filter. Each page asks for 10 items after the index of the last loaded item. hasMore goes
 * false once a page comes back empty, and resetPagination sets it true again. Rows are
 * EventListCardComponents that populateListItem refills with a fresh EventCard. A tap opens the
 * card. Some more-menu actions reload the list or drop the row, and a dialog-dismiss broadcast
 * reloads it too.
 */
package com.syrino.android.views.fragments.lists.content

import android.os.Bundle
import com.syrino.android.extensions.isEqualAny
import com.syrino.android.models.component.specialized.EventListCardModel
import com.syrino.android.models.constants.EventListType
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.data.User
import com.syrino.android.models.data.cards.EventCard
import com.syrino.android.models.json.data.EventInstanceData
import com.syrino.android.models.json.data.ListData
import com.syrino.android.presenters.ContentController
import com.syrino.android.presenters.FeedManager
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.Analytics
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.utils.BroadcastUtil
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.component.specialized.EventListCardComponent
import com.syrino.android.views.fragments.lists.BaseListChildFragment
import com.syrino.android.views.utils.DialogUtil

class EventsList : BaseListChildFragment<EventInstanceData>() {
    /**
     * Lazy, so the arguments are read on first use, after create has attached them, and not at
     * construction.
     */
    private val space by lazy { getArgumentSafe("space", SpaceInfo.createFromCurrentNetwork()) }
    private val type by lazy { getArgumentSafe("type", "yours") }
    override val emptyText: String get() = EventListType.getEmptyResultDisplayString(type)

    private var refreshPending: Boolean = false
    private var hasMore: Boolean = true

    override fun onSetupComponents() {
        super.onSetupComponents()
        // Each "event:ui:full_dialog_dismiss" broadcast reloads the list from the start.
        BroadcastUtil.registerLocalReceiver(this, "event:ui:full_dialog_dismiss") {
            refreshList(true)
        }
    }

    override fun needsRefresh(): Boolean = refreshPending
    override fun canFetchMore(): Boolean = hasMore

    override fun fetch(onSuccess: MNConsumer<List<EventInstanceData>>, onError: MNConsumer<CommandError>) {
        when(type) {
            "yours" -> {
                NetworkPresenter.getMemberEventInstances(
                        this,
                        space.spaceId,
                        User.current().id,
                        lastItem?.index,
                        10,
                        MNConsumer<ListData<EventInstanceData>> {
                            // Paging continues until a page reports empty. For example, pages of
                            // 10 then 3 still keep hasMore true, so a third request is needed
                            // before fetching stops.
                            hasMore = it.isNotEmpty()
                            MNCallback.safeInvoke(onSuccess, it.items)
                        },
                        onError
                )
            }
            else -> {
                NetworkPresenter.getSpaceEventInstances(
                        this,
                        space.spaceId,
                        type,
                        lastItem?.index,
                        10,
                        MNConsumer<ListData<EventInstanceData>> {
                            // Runs only for the first page of the upcoming tab, when no body items
                            // are loaded yet. This clears the space's new-events flag and checks
                            // for live events once, not on every page.
                            if (type == "upcoming" && bodyItemsCount == 0) {
                                FeedManager.setHasNewEvents(space.spaceId, false)
                                FeedManager.checkForLiveEvents(space.spaceId)
                            }

                            hasMore = it.isNotEmpty()
                            MNCallback.safeInvoke(onSuccess, it.items)
                        },
                        onError
                )
            }
        }
    }

    override fun resetPagination() { hasMore = true }

    /**
     * Builds an empty card as a placeholder; populateListItem supplies the real event for each
     * row.
     */
    override fun createListItem(): BaseComponent<*, *> = EventListCardComponent(
            EventListCardModel(EventCard.create())
    )

    override fun populateListItem(component: BaseComponent<*, *>, data: EventInstanceData) {
        val event = EventCard.create(data)
        // The cast relies on every row component coming from createListItem.
        with((component as EventListCardComponent).model) {
            spaceContext = space
            setOnClickHandler(MNConsumer<EventListCardModel> {
                Analytics.sendGAEvent(
                        "user_gesture_interaction",
                        "button_pressed",
                        "post_detail"
                )
                ContentController.selectCard(event.card).go()
            })

            onMoreMenuClickListener = MNConsumer<EventListCardModel> {
                DialogUtil.showRootMoreMenu(event) {
                    // For the listed menu actions, a recurring event reloads the whole list, while
                    // a single event removes only this row's data.
                    if (it?.menuAction.isEqualAny(8, 7, 9)) {
                        if (event.isRecurring) {
                            refreshList(true)
                        } else {
                            removeItem(data)
                        }
                    }
                }
            }

            eventModel = event
            // Called after spaceContext, the handlers and eventModel are all set.
            markDirty()
        }
    }

    companion object {

        @JvmStatic
        @JvmOverloads
        fun create(type: String, space: SpaceInfo = SpaceInfo.createFromCurrentNetwork()): EventsList {
            val f = EventsList()
            // Reuses an existing bundle if present, as in EventsFragment.create.
            f.arguments = f.arguments ?: Bundle()
            listOf(
                "type" to type,
                "space" to space
            ).forEach { (key, arg) ->
                f.requireArguments().putSerializable(key, arg)
            }
            return f
        }
    }
}
