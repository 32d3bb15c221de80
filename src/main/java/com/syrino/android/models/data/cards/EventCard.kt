/*
 * Wraps a feed card whose post holds an event, adding badge rules, edit permissions and flows for
 * deleting, RSVPing and choosing a recurring instance. Factories attach a PostProviderContext that
 * the flows later use to notify the list and register fragment results. Deletes route success
 * through FeedDirtyRefreshConsumer, so the feed is marked dirty before the caller's callback. The
 * RSVP flow chains the RSVP request, a card refresh and a feed store update, and both error paths
 * close the loading dialog before onComplete runs.
 */
package com.syrino.android.models.data.cards

import com.syrino.android.extensions.iff
import com.syrino.android.models.data.Event
import com.syrino.android.models.data.FeedCard
import com.syrino.android.models.data.FeedContext
import com.syrino.android.models.data.Post
import com.syrino.android.models.data.User
import com.syrino.android.models.global.AppModel
import com.syrino.android.models.json.data.EventData
import com.syrino.android.models.json.data.EventInstanceData
import com.syrino.android.models.view.BadgeModel
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.utils.JsonConverter
import com.syrino.android.presenters.utils.SubscriptionHandler
import com.syrino.android.providers.PostProviderContext
import com.syrino.android.views.dialogs.LoadingDialog
import com.syrino.android.views.fragments.MBFragment
import com.syrino.android.views.fragments.WebUiNavigator
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.utils.DialogUtil
import timber.log.Timber

class EventCard private constructor(card: FeedCard) : PostCard(card) {
    companion object {
        @JvmStatic
        @JvmOverloads
        fun create(
            card: FeedCard = FeedCard(),
            provider: PostProviderContext = PostProviderContext.EMPTY
        ) = EventCard(card).apply { this.context = provider }

        /**
         * Wraps the event instance data in a new Post and FeedCard before building the card.
         */
        @JvmStatic
        @JvmOverloads
        fun create(
            eventInstanceData: EventInstanceData,
            provider: PostProviderContext = PostProviderContext.EMPTY
        ) : EventCard {
            val post = Post(EventData.createFromInstance(eventInstanceData))
            val feedCard = FeedCard(post)

            return EventCard(feedCard).apply { this.context = provider }
        }

        /**
         * Falls back to the empty context when the fragment does not implement
         * PostProviderContext.
         */
        @JvmStatic
        @Deprecated("Legacy Use Only")
        fun createLegacy(
            card: FeedCard,
            provider: MBFragment
        ) = EventCard(card).apply { this.context = (provider as? PostProviderContext) ?: PostProviderContext.EMPTY }
    }

    val title: String
        get() = card.postTitle

    val event: Event
        get() = card.post.event

    val isRecurring: Boolean
        get() = event.isRecurring

    /**
     * Non-recurring events yield an empty string instead of reading the current instance.
     */
    val instanceIndex: String
        get() = if (isRecurring) event.currentInstance.index else ""

    val eventBadgeType: Int
        get() = event.getEventBadgeType()

    val eventBadge: BadgeModel?
        get() = event.getEventBadge()

    /**
     * Hidden when the badge type is 0 or 30, or when the card is shown in the detail feed context.
     */
    val shouldShowBadge: Boolean
        get() = eventBadgeType != 0
                && context.getFeedContext() != FeedContext.DETAIL
                && eventBadgeType != 30

    override fun hasVisibleFeedTags() = shouldShowBadge || super.hasVisibleFeedTags()

    override val cheeringEnabled = false
    override val locationEnabled = false

    /**
     * Space hosts may edit only events whose isZoomType is false; the post's own author may edit
     * any event.
     */
    override val canCurrentUserEdit: Boolean
        get() = (User.current().isHostOf(owningSpaceTag) && !event.isZoomType)
                || isCurrentUserPost

    val canCurrentUserMessage: Boolean
        get() = User.current().isHostOf(owningSpaceTag)
                || isCurrentUserPost

    val canCurrentUserEditSettings: Boolean
        get() = (User.current().isHostOf(owningSpaceTag) && !event.isZoomType)
                || isCurrentUserPost

    /*************************
     * Event Action Flows
     *************************/

    fun delete(
        handler: SubscriptionHandler,
        instanceOnly: Boolean,
        onSuccess: MNAction,
        onError: MNConsumer<CommandError>
    ) {
        // Delegates with no RSVP responses and an empty message.
        deleteWithMessage(handler, instanceOnly, emptyList<String>(), "", onSuccess, onError)
    }

    fun deleteWithMessage(
        handler: SubscriptionHandler,
        instanceOnly: Boolean,
        rsvpResponses: List<String>,
        message: String,
        onSuccess: MNAction,
        onError: MNConsumer<CommandError>
    ) {
        // The instance index is sent only when deleting a single instance of a recurring event;
        // otherwise an empty string is sent.
        val instance = iff(instanceOnly && isRecurring, instanceIndex, "")
        NetworkPresenter.deleteEvent(
            handler,
            event.id,
            instance,
            rsvpResponses,
            message,
            FeedDirtyRefreshConsumer(onSuccess),
            onError
        )
    }

    fun handleRsvpClick(handler: SubscriptionHandler, response: String, onComplete: MNAction,) {
        event.handleRsvpClick(
            handler,
            response,
            {
                // The card is refreshed only after the RSVP request succeeds; RSVP failures go to
                // ErrorDismissConsumer instead.
                refresh(
                    handler, {
                        // Read before the feed update so the selected instance can be put back
                        // afterwards.
                        val instance = event.currentInstance

                        val feedData = card.feedData
                        // Pushes this card's refreshed feed data into the app-wide feed store.
                        AppModel.getInstance().feeds.updateFeed(feedData)

                        // Return to the selected instance
                        event.setCurrentInstance(instance)
                        context.notifyItemChanged(this@EventCard)
                        LoadingDialog.close()
                        onComplete.run()
                    },
                    { refreshError: CommandError ->
                        LoadingDialog.close()
                        // Refresh failures still close the dialog and run onComplete, so the
                        // caller hears back on both paths.
                        DialogUtil.showError(refreshError)
                        onComplete.run()
                    }
                );
            },
            ErrorDismissConsumer(onComplete)
        );
    }

    fun handleSeeAllClick() {
        if (!event.isRecurring) return

        // Opens a web calendar filtered to this event and registers a handler for the result it
        // returns.
        context.registerFragmentResultHandler(
            WebUiNavigator
                .inNetwork()
                .filteredCalendar(event)
                .show()) { _, result ->
                    val data = JsonConverter.deserializeRtaCalendarData(result as String)
                    // An empty selection leaves the current instance unchanged.
                    if (data.isNotEmpty()) {
                        Timber.d("Switching to Instance ${data.instanceIndex}")
                        LoadingDialog.showDark()
                        // Assumes the current fragment implements SubscriptionHandler; the cast
                        // throws otherwise.
                        val handler = FragmentNavigator.getCurrentFragment() as SubscriptionHandler
                        event.fetchInstance(
                            handler,
                            data.instanceIndex,
                            {
                                context.notifyDataSetChanged()
                                LoadingDialog.close()
                            },
                            ErrorToastConsumer)
                    }
        }
    }
}
