/*
 * Feeds NotificationData items to NotificationManager's static list. It checks the order, the
 * unread count and the badge after two adds and an update by id.
 */
package com.syrino.android.presenters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syrino.android.models.json.data.NotificationData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * How a notification pushed while the app runs joins the list: a new one goes first and is
 * counted, one already held is updated in place and not counted twice.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationManagerTest
{
    /**
     * Only the id, read flag and text are set on the notification.
     */
    private static NotificationData notification(long id, boolean read, String text)
    {
        NotificationData data = new NotificationData();
        data.id = id;
        data.isRead = read;
        data.text = text;
        return data;
    }

    @Test
    public void aPushedNotificationIsAddedFirstOrUpdatesTheOneWithItsId()
    {
        // The manager's list is static, so it is emptied first to keep earlier tests from leaking
        // in.
        NotificationManager.clear();
        NotificationManager.addOrUpdateNotification(notification(1, false, "Ben followed you"));
        NotificationManager.addOrUpdateNotification(notification(2, false, "Cleo replied"));
        // The later push, id 2, sits at index 0.
        assertEquals("Cleo replied", NotificationManager.getNotifications().get(0).text);
        assertEquals(2, NotificationManager.getUnreadNotificationsCount());
        assertTrue(NotificationManager.shouldShowNotificationsBadge());

        // This has the same id 1 as the first push. Its entry is replaced in place at index 1, the
        // count stays 2, and the unread count stays 2 instead of rising to 3.
        NotificationManager.addOrUpdateNotification(notification(1, false, "Ben and Cleo followed you"));

        assertEquals(2, NotificationManager.notificationsCount());
        assertEquals("Ben and Cleo followed you", NotificationManager.getNotifications().get(1).text);
        assertEquals(2, NotificationManager.getUnreadNotificationsCount());
    }
}
