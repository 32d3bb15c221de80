/*
 * Keeps one process-wide in-memory copy of the notifications, their unread count and a badge flag,
 * exposed through @JvmStatic members so Java code can call them directly. fetch replaces the list
 * from the network and broadcasts a local update. markAllAsRead, addOrUpdateNotification and
 * forceSetUnreadNotificationsCount adjust the cached state in place, and clear resets it. The
 * unread count is stored rather than derived from the list, so each mutator updates it by hand.
 */
package com.syrino.android.presenters

import android.os.Bundle
import com.syrino.android.models.json.data.ListData
import com.syrino.android.models.json.data.NotificationData
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.utils.BroadcastUtil
import com.syrino.android.presenters.utils.SubscriptionHandler
import kotlin.jvm.JvmName
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic
import timber.log.Timber

object NotificationManager
{
  @JvmStatic
  val notifications: List<NotificationData> get() = _notifications
  // JvmName makes Java see hasNotifications() instead of getHasNotifications().
  @JvmStatic
  @get:JvmName("hasNotifications")
  val hasNotifications: Boolean get() = notifications.isNotEmpty()

  @JvmStatic
  val unreadNotificationsCount: Int get() = _unreadNotificationsCount
  // Needs both a non-empty list and a positive count, so a count forced above 0 while the list is
  // empty still reports false.
  @JvmStatic
  @get:JvmName("hasUnreadNotifications")
  val hasUnreadNotifications: Boolean get() = hasNotifications && unreadNotificationsCount > 0

  @JvmStatic
  @get:JvmName("notificationsCount")
  val notificationsCount: Int get() = notifications.size
  @JvmStatic
  @get:JvmName("shouldShowNotificationsBadge")
  val shouldShowNotificationsBadge: Boolean get() = _showNotificationsBadge

  // Mutable backing state read by the public getters; only this object's methods write it.
  private var _unreadNotificationsCount: Int = 0
  private var _notifications: List<NotificationData> = emptyList()

  private var _showNotificationsBadge = false

  @JvmStatic
  fun fetch(handler: SubscriptionHandler, onSuccess: MNAction, onError: MNConsumer<CommandError>)
  {
    NetworkPresenter.getNotifications(handler, object : MNConsumer<ListData<NotificationData>>
    {
      override fun acceptThrows(o: ListData<NotificationData>)
      {
        applyFetchedNotifications(o)
      }

      fun applyFetchedNotifications(result: ListData<NotificationData>)
      {
        // A null items leaves the old list, count and badge unchanged and sends no broadcast, but
        // onSuccess still runs.
        result.items?.let {
          _notifications = it
          // Recounted from the fetched list, e.g. 5 items of which 2 are unread sets the count to
          // 2.
          _unreadNotificationsCount = _notifications.filter { !it.isRead }.count()
          _showNotificationsBadge = true
          broadcastNotificationUpdate()
        }
        MNCallback.safeInvoke(onSuccess)
      }
    }, onError, "1", "100")
  }

  @JvmStatic
  fun markAllAsRead(handler: SubscriptionHandler, onSuccess: MNAction, onError: MNConsumer<CommandError>)
  {
    NetworkPresenter.markAllNotificationsAsRead(handler,
        object : MNConsumer<Any>
        {
          // Zeroes the count and flips isRead on each cached item in place; the badge flag and any
          // broadcast are left as they were.
          override fun acceptThrows(it: Any)
          {
            Timber.d("Successfully Marked All Notifications as Read")
            _unreadNotificationsCount = 0
            notifications.forEach { it.isRead = true }
            MNCallback.safeInvoke(onSuccess)
          }
        },
        object : MNConsumer<CommandError>
        {
          override fun acceptThrows(o: CommandError)
          {
            onMarkAllReadFailed(o)
          }

          fun onMarkAllReadFailed(error: CommandError)
          {
            Timber.w("Could not mark notifications as read: " + error.message)
            MNCallback.safeInvoke(onError, error)
          }
        }
    )
  }

  // Resets list, count and badge together without broadcasting.
  @JvmStatic
  fun clear()
  {
    _notifications = emptyList()
    _unreadNotificationsCount = 0
    _showNotificationsBadge = false
  }

  @JvmStatic
  fun addOrUpdateNotification(notification: NotificationData)
  {
    // Matched by id; an existing item is updated in place through copyFrom, and the count rises
    // only when a read item turns unread.
    val existingNotification = _notifications.find { it.id == notification.id }
    existingNotification?.let {
      if ((it.isRead) && !notification.isRead)
      {
        _unreadNotificationsCount++
      }
      it.copyFrom(notification)
    } ?: run {
      // New notifications go to the front of the list
      _notifications = listOf(notification) + _notifications
      _unreadNotificationsCount++
      _showNotificationsBadge = true
    }
  }

  @JvmStatic
  fun markNotificationBadgeShown()
  {
    Timber.d("Marking Notification Badge as Shown")
    _showNotificationsBadge = false
  }

  // Overwrites the count without touching the list and turns the badge on.
  @JvmStatic
  fun forceSetUnreadNotificationsCount(count: Int)
  {
    _unreadNotificationsCount = count
    _showNotificationsBadge = true
  }

  // @JvmOverloads adds a no-argument Java overload that passes false; fetch also calls it with the
  // default.
  @JvmStatic
  @JvmOverloads
  fun broadcastNotificationUpdate(updateView: Boolean = false)
  {
    val bundle = Bundle().apply {
      putBoolean("Key::update_view", updateView)
    }
    BroadcastUtil.sendLocalBroadcast("event:data:notification", bundle)
  }
}
