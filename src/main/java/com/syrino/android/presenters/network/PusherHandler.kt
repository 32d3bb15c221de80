/*
 * Keeps live Pusher socket connections for the app and turns their channel events into model
 * updates, local broadcasts and observer notifications. Two clients are held: one authorized with
 * app credentials for the installation channel, and one authorized as the current user that
 * carries the space, presence and user channels. Each public subscribe method builds a listener
 * and passes it to subscribeChannel, which creates or rebuilds the client it needs, subscribes the
 * channel and binds each event name through bindChannel. resume reconnects and starts a periodic
 * reconnect check, pause disconnects both clients and stops the check, and destroy unsubscribes
 * every channel type. Chat messages reach observers through the java.util.Observable base.
 */
package com.syrino.android.presenters.network

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.SparseArray
import com.syrino.android.R
import com.syrino.android.contexts.MBApplication
import com.syrino.android.extensions.isEqualAny
import com.syrino.android.extensions.withPostId
import com.syrino.android.extensions.withSpaceId
import com.syrino.android.models.configs.Config
import com.syrino.android.models.constants.PusherChannel
import com.syrino.android.models.constants.SpaceTypeString
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.User
import com.syrino.android.models.global.AppModel
import com.syrino.android.presenters.AppConfig
import com.syrino.android.presenters.AppSession
import com.syrino.android.presenters.FeedManager
import com.syrino.android.presenters.NotificationManager
import com.syrino.android.presenters.utils.AuthUtil
import com.syrino.android.presenters.utils.BroadcastUtil
import com.syrino.android.presenters.utils.CourseHelper
import com.syrino.android.presenters.utils.JsonConverter
import com.syrino.android.presenters.utils.NetworkUtil
import com.syrino.android.views.fragments.content.PostDetailFragment
import com.syrino.android.views.navigation.FragmentNavigator
import com.pusher.client.Pusher
import com.pusher.client.PusherOptions
import com.pusher.client.channel.Channel
import com.pusher.client.channel.PresenceChannelEventListener
import com.pusher.client.channel.PrivateChannel
import com.pusher.client.channel.PrivateChannelEventListener
import com.pusher.client.channel.PusherEvent
import com.pusher.client.channel.SubscriptionEventListener
import com.pusher.client.connection.ConnectionEventListener
import com.pusher.client.connection.ConnectionState
import com.pusher.client.connection.ConnectionStateChange
import com.pusher.client.util.HttpAuthorizer
import timber.log.Timber
import java.util.HashMap
import java.util.Observable
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit
import com.pusher.client.channel.User as PusherUser

// TODO: Pull out associations logic
// Channel types: 0 = space, 1 = installation, 2 = presence, 3 = user
object PusherHandler : Observable()
{
    /**
     * Wraps reconnect so the scheduled executor can run it; each run connects only the clients
     * whose state is DISCONNECTED.
     */
    private class ReconnectRunnable: Runnable {
        override fun run() {
            reconnect()
        }
    }

    /**
     * Client for channel type 1, built with app auth; null until the first installation subscribe,
     * and null again after unSubscribe(1).
     */
    private var installationPusher: Pusher? = null
    /**
     * Client shared by channel types 0, 2 and 3, built with user auth and replaced in
     * subscribeChannel when the user token changes.
     */
    private var userPusher: Pusher? = null
    /**
     * Token that userPusher was built with; subscribeChannel compares it with the current
     * community's token to decide whether to rebuild the client.
     */
    private var userPusherToken = ""
    /**
     * Last channel bound for each channel type, keyed by type; a later bind for the same type
     * replaces the entry.
     */
    private val channels: SparseArray<Channel> = SparseArray()
    /**
     * Written by the listener that both clients share, so it holds the state of whichever client
     * changed last.
     */
    private var connectionState: ConnectionState = ConnectionState.DISCONNECTED
    /**
     * Holds the periodic reconnect task; startConnectionCheck replaces it and stopConnectionCheck
     * shuts it down.
     */
    private var connectionCheckExecutor: ScheduledThreadPoolExecutor? = null

    /**
     * One listener serves both clients, in createPusher and in reconnectIfDisconnected, and it is
     * registered for ConnectionState.ALL, so every state transition is reported.
     */
    private val connectionListener = object : ConnectionEventListener {
        override fun onConnectionStateChange(change: ConnectionStateChange) {
            Timber.d("State changed to ${change.currentState} from ${change.previousState}")
            connectionState = change.currentState
        }

        // Errors are only logged; reconnecting is left to the periodic check.
        override fun onError(message: String, code: String?, e: Exception?) {
            Timber.e(e, "There was a problem connecting! Message: '$message', ErrorCode: '$code'")
        }
    }

    //region Lifecycle
    @JvmStatic
    fun resume() {
        // Reconnects straight away; startConnectionCheck then runs reconnect again with zero
        // initial delay and repeats it every 30 seconds.
        reconnect()
        startConnectionCheck()
    }

    @JvmStatic
    fun pause() {
        // The clients and their subscriptions are kept, so resume can reconnect the same objects;
        // the check is stopped so it does not reconnect them while paused.
        installationPusher?.disconnect()
        userPusher?.disconnect()
        stopConnectionCheck()
    }

    @JvmStatic
    fun destroy() {
        Timber.d("Destroying PusherHandler")
        // Unsubscribing type 1 also clears installationPusher, so the next installation subscribe
        // builds a new one with app auth; userPusher is kept until the user token changes.
        unsubscribeAll()
        stopConnectionCheck()
    }
    //endregion

    //region Subscribes and unsubscribes
    @JvmStatic
    fun subscribeInstallation(listener: PrivateChannelEventListener) {
        // Only the confirmed event is bound, and the listener must be a
        // PrivateChannelEventListener because subscribeChannel casts it for type 1.
        subscribeChannel(1, listener, "confirmed")
    }

    @JvmStatic
    fun subscribePresence() {
        // The presence membership callbacks are ignored, and events that reach onEvent are only
        // logged.
        subscribeChannel(2, object : PresenceChannelEventListener {
            override fun onAuthenticationFailure(message: String, e: java.lang.Exception) {}
            override fun onUsersInformationReceived(channelName: String, users: MutableSet<PusherUser>) {}
            override fun userSubscribed(channelName: String, user: PusherUser) {}
            override fun userUnsubscribed(channelName: String, user: PusherUser) {}
            override fun onSubscriptionSucceeded(channelName: String) {}

            @SuppressLint("CheckResult")
            override fun onEvent(event: PusherEvent) {
                Timber.d("PRESENCE { channelName=${event.channelName}, eventName=${event.eventName}, data=${event.data} }")
            }
        }, "")
    }

    @JvmStatic
    fun subscribeUserForFeed() {
        // User Feed Channel
        subscribeChannel(3, object : PrivateChannelEventListener {
            override fun onAuthenticationFailure(message: String, e: java.lang.Exception) {}
            override fun onSubscriptionSucceeded(channelName: String) {}
            override fun onEvent(event: PusherEvent) {
                val channelName = event.channelName
                val eventName = event.eventName
                val data = event.data
                Timber.d("USER Feed { channelName='$channelName', eventName='$eventName', data='$data' }")
                // Events that arrive while the app is not resumed are logged but otherwise
                // dropped.
                if (!MBApplication.isResumed()) return
                when (eventName) {
                    "update_persistent_notification", "new_persistent_notification" -> {
                        // Both event names take the same path: the notification is stored through
                        // addOrUpdateNotification, then a notification update is broadcast.
                        val notification = JsonConverter.deserializeNotificationDataMap(data)
                        NotificationManager.addOrUpdateNotification(notification)
                        NotificationManager.broadcastNotificationUpdate()
                    }
                    "update_conversation_unread_count" -> {
                        val notificationUnreadCountMap = JsonConverter.deserializeNotificationUnreadCountMap(data)
                        // Only the total unread message count from the payload is kept.
                        AppModel.getInstance().setUnreadChatCount(notificationUnreadCountMap.unreadTotalMessageCount)
                        NotificationManager.broadcastNotificationUpdate()
                    }
                    "past_due_subscriptions_updated" -> {
                        // The success and failure callbacks do nothing, so the effect shows only
                        // through the refreshed current user data.
                        User.current().refresh({ }, { _ -> })
                    }
                    "feed_seen" -> {
                        JsonConverter.deserializeFeedUpdateData(data).apply {
                            val type = SpaceTypeString.toSpaceType(spaceType)
                            // Seen ids are applied only to spaces the user can still reach, as
                            // judged by canAccessSpace.
                            if (canAccessSpace(spaceId, type)){
                                FeedManager.updateGlobalLastSeenFeedIds(spaceId, lastSeenFeedIds)
                                FeedManager.checkFeedHasNewActivity(spaceId)
                            }
                        }
                    }
                    "events_seen" -> {
                        JsonConverter.deserializeFeedUpdateData(data).apply {
                            val type = SpaceTypeString.toSpaceType(spaceType)
                            if (canAccessSpace(spaceId, type)){
                                // Events seen in another session clear the new-events flag for
                                // that space.
                                FeedManager.setHasNewEvents(spaceId, false)
                            }
                        }
                    }
                    "toggle_coursework_available" -> {
                        JsonConverter.deserializeFeedUpdateData(data).apply{
                            // Uses the narrower isCurrentSpace test rather than canAccessSpace, so
                            // only the current community or the space of the shown fragment is
                            // refreshed.
                            if (isCurrentSpace(spaceId)) {
                                CourseHelper.setHasNewCoursework(spaceId, true)
                                // The fetch callbacks are no-ops; screens learn of the change
                                // through the two broadcasts that follow.
                                CourseHelper.fetchAllCourseData(null, spaceId, { _, _, _ -> }, {_ -> })
                                BroadcastUtil.sendLocalBroadcast("event:data:coursework_activity", Bundle().withSpaceId(spaceId))
                                BroadcastUtil.sendLocalBroadcast("event:data:header_activity", Bundle().withSpaceId(spaceId))
                            }
                        }
                    }
                }
            }
        }, "update_conversation_unread_count", "new_persistent_notification",
                "update_persistent_notification", "past_due_subscriptions_updated",
                "feed_seen", "events_seen", "toggle_coursework_available")

        // Space Feed Channel
        subscribeChannel(0, object : PrivateChannelEventListener {
            override fun onAuthenticationFailure(s: String, e: Exception) {}
            override fun onSubscriptionSucceeded(s: String) {}
            override fun onEvent(event: PusherEvent) {
                val channelName = event.channelName
                val eventName = event.eventName
                val data = event.data
                Timber.d("SPACE Feed { '$channelName', eventName='$eventName', data='$data' }")
                // The payload is parsed for every event name before the resume check, including
                // events that are then dropped.
                val feedUpdate = JsonConverter.deserializeFeedUpdateData(data)
                val type = SpaceTypeString.toSpaceType(feedUpdate.spaceType)
                if (!MBApplication.isResumed()) return

                when (eventName) {
                    "feed_update" -> {
                        if (canAccessSpace(feedUpdate.spaceId, type)) {
                            // otherwise the user lost access to the space in the meantime so no need to bother with activity
                            var checkSpaceId = -1L
                            if (isCurrentSpace(feedUpdate.spaceId)) {
                                checkSpaceId = feedUpdate.spaceId
                            } else {
                                checkSpaceId = Community.current().id
                            }
                            FeedManager.checkFeedHasNewActivity(checkSpaceId)
                        }
                    }
                    "new_post" -> {
                        // A new-events flag needs all of these: the post is posted, its type is
                        // event, it was created by someone other than the current user, and its
                        // space is still reachable.
                        if (feedUpdate.status == "posted") {
                            if (feedUpdate.postType == "event" && feedUpdate.creatorId != User.current().id && canAccessSpace(feedUpdate.spaceId, SpaceTypeString.toSpaceType(feedUpdate.spaceType))) {
                                // otherwise the user lost access to the space in the meantime so no need to bother with activity
                                FeedManager.setHasNewEvents(feedUpdate.spaceId, true)
                                FeedManager.checkForLiveEvents(feedUpdate.spaceId)
                            }
                        }
                    }
                    "remove_post" -> {
                        // Removal is applied to the models whatever the space or access; live
                        // events are checked again only when the removed post was an event.
                        AppModel.getInstance().removePostInModels(feedUpdate.postId)
                        if(feedUpdate.postType == "event"){
                            FeedManager.checkForLiveEvents(feedUpdate.spaceId)
                        }
                    }

                    "update_post" -> {
                        val fragment = FragmentNavigator.getCurrentFragment()
                        // The post update broadcast is sent only while a PostDetailFragment is
                        // current; on any other screen update_post is ignored.
                        if (fragment != null && fragment is PostDetailFragment){
                            BroadcastUtil.sendLocalBroadcast("event:data:post_update", Bundle().withPostId(feedUpdate.postId))
                        }
                    }

                    "new_coursework" -> {
                        // Same handling as toggle_coursework_available on the user channel.
                        if (isCurrentSpace(feedUpdate.spaceId)) {
                            CourseHelper.setHasNewCoursework(feedUpdate.spaceId, true)
                            CourseHelper.fetchAllCourseData(null, feedUpdate.spaceId, { _, _, _ -> }, {_ -> })
                            BroadcastUtil.sendLocalBroadcast("event:data:coursework_activity", Bundle().withSpaceId(feedUpdate.spaceId))
                            BroadcastUtil.sendLocalBroadcast("event:data:header_activity", Bundle().withSpaceId(feedUpdate.spaceId))
                        }
                    }
                }
            }
        }, "feed_update", "new_post", "update_post", "remove_post", "new_coursework")
    }

    @JvmStatic
    fun subscribeUserForChat() {
        // Uses channel type 3 like subscribeUserForFeed; if the user channel is already
        // subscribed, subscribeChannel reuses it, and new_message is bound beside the feed events
        // on the same channel.
        subscribeChannel(3, object : PrivateChannelEventListener {
            override fun onAuthenticationFailure(message: String, e: java.lang.Exception) {}
            override fun onSubscriptionSucceeded(channelName: String) {}
            override fun onEvent(event: PusherEvent) {
                val channelName = event.channelName
                val eventName = event.eventName
                val data = event.data
                Timber.d("USER Chat: channelName='$channelName', eventName='$eventName', data='$data'")
                val message = JsonConverter.deserializeMessageData(data)
                AppModel.getInstance().chat.addMessage(message)
                // notifyObservers does nothing unless the changed flag is set first; observers get
                // no argument and must read the chat model themselves.
                setChanged()
                notifyObservers()
            }
        }, "new_message")
    }

    @JvmStatic
    fun unSubscribe(@PusherChannel pusherChannel: Int) {
        // Type 1 has a client of its own, which is disconnected and dropped; the other types share
        // userPusher, which stays connected after an unsubscribe.
        if (pusherChannel == 1) {
            if (installationPusher != null) {
                Timber.d("Unsubscribing installation '${AppConfig.installationChannelName}'")
                installationPusher!!.unsubscribe(AppConfig.installationChannelName)
                installationPusher!!.disconnect()
            } else {
                Timber.d("Installation is null, no unsubscribe")
            }
            // Cleared in both branches, so the next installation subscribe builds a fresh client.
            installationPusher = null
        } else {
            if (userPusher != null) {
                when (pusherChannel) {
                    0 -> {
                        // Channel names are read from the current community or user at unsubscribe
                        // time, so they must still match the names used when subscribing.
                        Timber.d("Unsubscribing Space Channel '${Community.current().channelName}'")
                        userPusher!!.unsubscribe(Community.current().channelName)
                    }

                    2 -> {
                        Timber.d("Unsubscribing Presence Channel '${Community.current().presenceChannelName}'")
                        userPusher!!.unsubscribe(Community.current().presenceChannelName)
                    }

                    3 -> {
                        // Without a valid current user there is no channel name to use, so nothing
                        // is unsubscribed.
                        if (User.current().isValid) {
                            Timber.d("Unsubscribing User Channel '${User.current().channelName}'")
                            userPusher!!.unsubscribe(User.current().channelName)
                        } else {
                            Timber.e("User unsubscribe failed. User data was empty!")
                        }
                    }
                }
            } else {
                Timber.d("Pusher is null, can't unsubscribe '${PusherChannel.toDebugString(pusherChannel)}'")
            }
        }
    }
    //endregion

    //region Subscription helpers
    private fun createPusher(authorization: String): Pusher {
        // Private and presence subscriptions are authorized by a request to the server's
        // /pusher/auth path, which carries the given Authorization header.
        val authorizer = HttpAuthorizer(Config.serverUrl + "/pusher/auth")

        val args = HashMap<String, String>()
        args["Authorization"] = authorization
        args["Accept"] = "application/json"
        args["User-Agent"] = NetworkUtil.USER_AGENT_REST
        authorizer.setHeaders(args)

        val options = PusherOptions()
        options.setAuthorizer(authorizer)
        // The socket host, port and TLS use are settings, which point at this machine.
        options.setHost(MBApplication.getResource().getString(R.string.pusher_host))
        val port = MBApplication.getResource().getInteger(R.integer.pusher_port)
        options.setWsPort(port).setWssPort(port).setUseTLS(MBApplication.getResource().getBoolean(R.bool.pusher_use_tls))

        // The client starts connecting before it is returned, reporting to the shared
        // connectionListener.
        val pusher = Pusher(Config.pusherAppKey, options)
        pusher.connect(connectionListener, ConnectionState.ALL)
        return pusher
    }

    /**
     * Null clients are skipped, so this may run before any subscribe.
     */
    fun reconnect() {
        reconnectIfDisconnected(installationPusher)
        reconnectIfDisconnected(userPusher)
    }

    private fun reconnectIfDisconnected(pusher: Pusher?) {
        if (pusher == null) return
        val connection = pusher.connection
        // Only DISCONNECTED triggers a connect; clients that are connecting, connected or
        // disconnecting are left alone.
        if (connection.state === ConnectionState.DISCONNECTED) {
            Timber.d("Reconnecting Pusher because it was disconnected")
            pusher.connect(connectionListener, ConnectionState.ALL)
        }
    }

    private fun startConnectionCheck() {
        Timber.d("Start scheduling check connection")
        // Any earlier executor is stopped first, so repeated resume calls never leave two checkers
        // running.
        connectionCheckExecutor?.shutdownNow()
        connectionCheckExecutor = ScheduledThreadPoolExecutor(1).apply {
            // A single thread runs the task; the first run is immediate, and each later run starts
            // 30 seconds after the previous one ends.
            scheduleWithFixedDelay(ReconnectRunnable(), 0, 30, TimeUnit.SECONDS)
        }
    }

    private fun stopConnectionCheck() {
        Timber.d("Stop scheduling check connection")
        // The stopped executor stays in the field until startConnectionCheck replaces it.
        connectionCheckExecutor?.shutdownNow()
    }

    private fun unsubscribeAll() {
        // Type 1 also disconnects and drops installationPusher, while types 0, 2 and 3 only
        // unsubscribe on userPusher.
        unSubscribe(0)
        unSubscribe(1)
        unSubscribe(2)
        unSubscribe(3)
    }

    private fun subscribeChannel(channel: Int,
                                 listener: SubscriptionEventListener,
                                 vararg eventNames: String)
    {
        try
        {
            // For type 1 the listener is cast to PrivateChannelEventListener; only
            // IllegalArgumentException is caught below, so a failed cast is not caught here.
            if(channel == 1)
            {
                // The installation client is created once and reused until unSubscribe(1) clears
                // it.
                if (installationPusher == null) installationPusher = createPusher(AuthUtil.getAppAuth())
                bindChannel(installationPusher!!.subscribePrivate(AppConfig.installationChannelName, listener as PrivateChannelEventListener, *eventNames),
                            1,
                            listener,
                            *eventNames)
            }
            else
            {
                // Space, presence and user channels share one pusher authorized as the current
                // user. Its authorizer keeps the token it was built with, so it is built again when
                // the token has changed (a sign-in after a signed-out start, or another member).
                val userToken = AppSession.getUserToken(Community.current().id)
                // Example: the stored token is A and the community now returns B, so the old
                // client is disconnected and a new one is built; the new client holds no
                // subscriptions, so channel types 0, 2 and 3 must be subscribed again on it.
                if (userPusher == null || userToken != userPusherToken)
                {
                    userPusher?.disconnect()
                    userPusherToken = userToken
                    userPusher = createPusher(AuthUtil.getUserAuth())
                }

                when(channel)
                {
                    0 ->
                    {
                        var spaceChannel: PrivateChannel
                        // When subscribePrivate throws, the channel is unsubscribed and subscribed
                        // once more; if that second attempt throws an IllegalArgumentException,
                        // the outer catch only logs it.
                        try{
                            spaceChannel = userPusher!!.subscribePrivate(Community.current().channelName)
                        }catch (e:Exception){
                            Timber.w(e)
                            userPusher!!.unsubscribe(Community.current().channelName)
                            spaceChannel = userPusher!!.subscribePrivate(Community.current().channelName)
                        }
                        bindChannel(spaceChannel,
                                0,
                                listener,
                                *eventNames)
                    }
                    2 ->
                    {
                        // There is no retry here; an IllegalArgumentException from this subscribe
                        // is only logged by the outer catch.
                        bindChannel(userPusher!!.subscribePresence(Community.current().presenceChannelName),
                                2,
                                listener,
                                *eventNames)
                    }
                    3 ->
                    {
                        var pricateChannel: PrivateChannel
                        try {
                            // An existing user channel is reused, so a second caller binds its
                            // events onto it instead of subscribing again.
                            pricateChannel = userPusher!!.getPrivateChannel(User.current().channelName)
                                    ?: userPusher!!.subscribePrivate(User.current().channelName)
                        } catch (e: Exception) {
                            Timber.w(e)
                            userPusher!!.unsubscribe(User.current().channelName)
                            pricateChannel = userPusher!!.subscribePrivate(User.current().channelName)
                        }

                        bindChannel(pricateChannel,
                                3,
                                listener,
                                *eventNames)
                    }
                }
            }
        }
        catch (e:IllegalArgumentException)
        {
            Timber.e("Failed subscribing to channel ${PusherChannel.toDebugString(channel)}, for events: ${eventNames.joinToString(", ")}:\n${e.message}")
        }
    }

    private fun bindChannel(channel: Channel, channelType: Int, listener: SubscriptionEventListener, vararg eventNames: String)
    {
        // The stored channel for a type is replaced on every bind, even when the same channel is
        // bound again.
        channels.put(channelType, channel)
        // Every listed name is bound to one listener, so that listener receives all of the events
        // and must switch on the event name.
        eventNames.forEach { if(it != null) channel.bind(it, listener) }
    }

    // Space types 1 and 2 are the ones where membership grants access
    private fun canAccessSpace(spaceId: Long, type: Int): Boolean
    {
        // && binds tighter than ||. Example: a type 1 space 9 the user belongs to, not current,
        // gives true; any other type gives true only when the space is current.
        val isAccessibleType = type.isEqualAny(1, 2)
        val isMember = User.current().isMemberOf(spaceId, type)
        return isCurrentSpace(spaceId) || isAccessibleType && isMember
    }

    /**
     * A space counts as current if it is the community's own id or the space of the fragment now
     * shown; with no fragment or no space info the second test is false.
     */
    private fun isCurrentSpace(spaceId: Long) = spaceId == Community.current().id || FragmentNavigator.getCurrentFragment()?.spaceInfoFromModel?.spaceId == spaceId
    //endregion
}
