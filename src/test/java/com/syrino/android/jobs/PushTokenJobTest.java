package com.syrino.android.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.syrino.android.TestKit;
import com.syrino.android.contexts.services.MNFCMListenerService;
import com.syrino.android.contexts.services.RegistrationIntentService;
import com.syrino.android.presenters.AppConfig;

import java.lang.reflect.Method;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A token that the push service hands in reaches the server. On its own class (a fresh JVM),
 * since the push library keeps the first app's context in static fields.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTokenJobTest
{
    @Rule
    public final TestKit kit = new TestKit();

    @Test
    public void aTokenHandedInByThePushServiceIsStoredOnTheServer() throws Exception
    {
        kit.start();
        String token = "push-token-2";

        // The push library's own step when the push service answers its token request: it keeps the
        // token for the sender id and scope "*" (the instance id argument is only echoed back).
        Method keep = FirebaseInstanceId.class.getDeclaredMethod("zza", String.class, String.class, String.class,
                String.class);
        keep.setAccessible(true);
        keep.invoke(FirebaseInstanceId.getInstance(), FirebaseApp.getInstance().getOptions().getGcmSenderId(), "*",
                null, token);

        // Then it hands the new token to the messaging service, which starts the registration service.
        Robolectric.setupService(MNFCMListenerService.class).onNewToken(token);
        Intent registration = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildIntentService(RegistrationIntentService.class, registration).create().handleIntent();
        TestKit.settleUntil(() -> token.equals(kit.server().getStore().installations.get(AppConfig.getAppToken())),
                30000);
    }
}
