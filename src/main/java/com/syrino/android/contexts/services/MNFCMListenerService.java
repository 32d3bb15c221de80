/*
 * Turns incoming push messages into system notifications and passes token refreshes on to
 * RegistrationIntentService. onMessageReceived reads the text, link and unread count from the
 * message's data map. It asks NotificationManager to fetch when a main activity is registered,
 * then posts a notification that opens MainActivity with the link as an extra. onNewToken either
 * starts the registration service when the app is in the foreground, or calls its static
 * fetch-and-send directly with callbacks that ignore the result.
 */
package com.syrino.android.contexts.services;

import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.syrino.android.R;
import com.syrino.android.contexts.MBApplication;
import com.syrino.android.contexts.MainActivity;
import com.syrino.android.models.configs.Config;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.NotificationManager;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.presenters.utils.AppUtil;
import com.syrino.android.presenters.utils.RxUtil;

import java.util.Map;
import java.util.Random;

import timber.log.Timber;

public class MNFCMListenerService extends FirebaseMessagingService {
    /**
     * Keys into the message's data map; NOTIFICATION_LINK is also the extra name under which the
     * link reaches MainActivity.
     */
    public static final String NOTIFICATION_LINK = "link";
    public static final String NOTIFICATION_TEXT = "text";
    public static final String NOTIFICATION_UNREAD_COUNT = "unread_count";

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Map<String, String> data = message.getData();
        final String text = data.get(NOTIFICATION_TEXT);
        final String link = data.get(NOTIFICATION_LINK);
        // A missing key leaves the count at 0, while a String value is parsed with
        // Integer.parseInt, which throws NumberFormatException for text such as "abc"; the count
        // is only logged below.
        Object unreadCountObj = data.get(NOTIFICATION_UNREAD_COUNT);
        int unreadCount = 0;
        if (unreadCountObj instanceof Integer) {
            unreadCount = (int) unreadCountObj;
        } else if (unreadCountObj instanceof String) {
            unreadCount = Integer.parseInt((String) unreadCountObj);
        }
        final String from = message.getFrom();

        Timber.d("From: %s", from);
        Timber.d("text: %s, link: %s, unreadCount: %d", text, link, unreadCount);

        // The fetch runs only when MBApplication holds a main activity, and the empty action and
        // consumer discard its outcome; the notification below is posted in either case.
        if (MBApplication.getMainActivity() != null) {
            NotificationManager.fetch(MBApplication.getMainActivity(), RxUtil.getEmptyAction(), RxUtil.getEmptyConsumer());
        }
        showNotification(text, link);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // In the foreground the service fetches the token, sends it and subscribes to topics;
        // otherwise only the fetch and send run, with no-op callbacks and no topic subscription.
        if (MBApplication.sIsForeground) {
            startService(new Intent(this, RegistrationIntentService.class));
        } else {
            RegistrationIntentService.updateFCMInstallation(MNFCMListenerService::onTokenUpdated, MNFCMListenerService::handleTokenError);
        }
    }

    private void showNotification(String text, String link) {
        // One random value serves as both the notification id and the PendingIntent request code,
        // so separate notifications get distinct PendingIntents, each carrying its own link extra.
        final int notificationId = generateNotificationId();
        Intent intent = new Intent(this, MainActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.putExtra(NOTIFICATION_LINK, link);
        // CLEAR_TOP with SINGLE_TOP delivers the intent to an existing MainActivity at the top of
        // the task instead of creating a new instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // FLAG_ONE_SHOT lets this PendingIntent be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // The channel id must match the one created below, or the notification is not shown on
        // Oreo and later.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, "mighty_channel")
                        .setSmallIcon(R.drawable.system_notif)
                        .setColor(Config.getMainColor())
                        .setContentTitle(StringUtil.getString(R.string.app_name))
                        .setContentText(text)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(text));

        android.app.NotificationManager notificationManager = AppUtil.getNotificationService(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Since android Oreo notification channel is needed.
            NotificationChannel channel = new NotificationChannel("mighty_channel",
                    StringUtil.getString(com.syrino.android.R.string.all_notifications),
                    android.app.NotificationManager.IMPORTANCE_HIGH);
            // Creating a channel that already exists does not reset it; only its name and
            // description can change this way, so this can run for every notification.
            notificationManager.createNotificationChannel(channel);
        }

        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    /**
     * A new Random for each call; any int, negative values included, is accepted as a notification
     * id.
     */
    private int generateNotificationId() {
        return new Random().nextInt();
    }

    /**
     * Used with handleTokenError as the callbacks for the background token send in onNewToken, so
     * both outcomes are ignored.
     */
    private static void onTokenUpdated() {
        //do nothing
    }

    private static void handleTokenError(CommandError error) {
        //do nothing
    }
}
