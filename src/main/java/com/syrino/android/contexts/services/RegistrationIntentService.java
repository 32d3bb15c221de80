/*
 * Gets the current Firebase instance-ID token and sends it to the server through
 * AppConfig.updateDeviceToken. When the service runs, onHandleIntent fetches the token, sends it
 * and subscribes to each topic in TOPICS. The static updateFCMInstallation overloads let other
 * code fetch and send without starting the service. A static tokenUpdateInProgress flag drops any
 * send requested while another is pending; the success or failure callback clears it. A failed
 * fetch resets the stored sent-token preference to false.
 */
package com.syrino.android.contexts.services;

import android.app.IntentService;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.syrino.android.models.configs.SharedPrefsConfig;
import com.syrino.android.models.utils.SharedPrefUtil;
import com.syrino.android.presenters.AppConfig;
import com.syrino.android.presenters.callbacks.MNAction;
import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.presenters.network.CommandError;

import java.util.concurrent.atomic.AtomicBoolean;

import timber.log.Timber;

/**
 * Fetches the FCM token, sends it to the server and subscribes to topics.
 */
public class RegistrationIntentService extends IntentService {
    private static final String[] TOPICS = {"global"};

    /**
     * Set just before AppConfig.updateDeviceToken and cleared only in finishUpdate or failUpdate,
     * so every later send depends on one of those callbacks running.
     */
    private static AtomicBoolean tokenUpdateInProgress = new AtomicBoolean(false);

    public RegistrationIntentService() {
        // IntentService uses this name for its worker thread.
        super(RegistrationIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        fetchInstanceId(this::handleToken, RegistrationIntentService::onTokenRefreshFailed);
    }

    private void handleToken(InstanceIdResult instanceIdResult) {
        final String token = instanceIdResult.getToken();
        Timber.d("FCM Registration Token: %s", token);
        // Topic subscription starts right after the send is requested, without waiting for its
        // result and even when the send was dropped because another was pending.
        updateFCMInstallation(token, RegistrationIntentService::onRegistrationComplete, RegistrationIntentService::handleUpdateError);

        // Subscribe to topic channels
        subscribeToTopics();
    }

    private static void onRegistrationComplete() {
        //do nothing
    }

    private static void onTokenRefreshFailed(Exception e) {
        Timber.d("Failed to complete token refresh: %s", e.getMessage());
        SharedPrefUtil.putBoolean(SharedPrefsConfig.getSentFCMTokenKey(), false);
    }

    private static void handleUpdateError(CommandError error) {
        //do nothing
    }

    /**
     * Fetch-then-send entry point for callers outside the service; unlike onHandleIntent it does
     * not subscribe to topics.
     */
    public static void updateFCMInstallation(MNAction onSuccess, MNConsumer<CommandError> onFailure) {
        fetchInstanceId(instanceIdResult -> sendTokenToServer(onSuccess, onFailure, instanceIdResult),
                exception -> onTokenFetchFailed(onFailure, exception));
    }

    private static void sendTokenToServer(MNAction onSuccess, MNConsumer onFailure, InstanceIdResult instanceIdResult) {
        updateFCMInstallation(instanceIdResult.getToken(), onSuccess, onFailure);
    }

    private static void onTokenFetchFailed(MNConsumer<CommandError> onFailure, Exception exception) {
        Timber.e(exception);
        SharedPrefUtil.putBoolean(SharedPrefsConfig.getSentFCMTokenKey(), false);
        // Callers receive CommandError.genericError(2) rather than the exception, which is only
        // logged.
        onFailure.accept(CommandError.genericError(2));
    }

    /**
     * Sends the FCM token to the server, unless an update is already in progress.
     *
     * @param token       - The token that is assigned to the installation by FCM
     */
    public static void updateFCMInstallation(String token, MNAction onSuccess, MNConsumer<CommandError> onFailure) {
        // A call made while a send is pending returns here without invoking either callback, so
        // that caller's onSuccess and onFailure never run.
        if (tokenUpdateInProgress.get()) {
            return;
        }
        tokenUpdateInProgress.set(true);
        AppConfig.updateDeviceToken(
                token,
                () -> finishUpdate(onSuccess),
                error -> failUpdate(onFailure, error)
        );
    }

    private static void finishUpdate(MNAction onSuccess) {
        // The flag is cleared before the callback runs, so a callback that starts another send is
        // not dropped as a duplicate.
        tokenUpdateInProgress.set(false);
        MNCallback.safeInvoke(onSuccess);
    }

    private static void failUpdate(MNConsumer<CommandError> onFailure, CommandError error) {
        tokenUpdateInProgress.set(false);
        MNCallback.safeInvoke(onFailure, error);
    }

    /**
     * Both outcomes arrive later through the listeners on the Task from getInstanceId; a
     * NullPointerException thrown while getting that Task goes to onFailure at once, on the
     * calling thread.
     */
    private static void fetchInstanceId(MNConsumer<InstanceIdResult> onSuccess, MNConsumer<Exception> onFailure) {
        try {
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnSuccessListener(instanceIdResult -> dispatchResult(onSuccess, instanceIdResult))
                    .addOnFailureListener(exception -> dispatchException(onFailure, exception));
        } catch (NullPointerException exception) {
            onFailure.accept(exception);
        }
    }

    private static void dispatchResult(MNConsumer<InstanceIdResult> onSuccess, InstanceIdResult instanceIdResult) {
        MNCallback.safeInvoke(onSuccess, instanceIdResult);
    }

    private static void dispatchException(MNConsumer<Exception> onFailure, Exception exception) {
        MNCallback.safeInvoke(onFailure, exception);
    }

    /**
     * Subscribe to any desired topics.
     */
    private void subscribeToTopics() {
        // TOPICS has one entry, so only "global" is subscribed; the Task returned for each
        // subscription is not observed.
        for (String topic : TOPICS) {
            FirebaseMessaging.getInstance().subscribeToTopic(topic);
        }
    }

}
