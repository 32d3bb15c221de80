package com.syrino.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.syrino.android.contexts.MBApplication;
import com.syrino.android.contexts.MainActivity;
import com.syrino.android.models.data.UserCredentials;
import com.syrino.android.presenters.AppSession;
import com.syrino.android.presenters.AppSessionResult;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.views.fragments.lists.content.EventsFragment;
import com.syrino.host.Screen;
import com.syrino.stub.StubServer;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SpaceJobsTest
{
    private StubServer server;

    @Before
    public void startSignedIn() throws Exception
    {
        ShadowLog.stream = System.out;
        server = new StubServer().start(StubServer.DEFAULT_PORT);
        Robolectric.buildActivity(MainActivity.class).setup();
        Screen.settle(30000);
        signIn("ben@example.com", "maker-pass-2");
    }

    @After
    public void stopServer()
    {
        server.stop();
    }

    private static void signIn(String email, String password) throws Exception
    {
        MainActivity activity = MBApplication.getMainActivity();
        AtomicReference<AppSessionResult> result = new AtomicReference<>();
        AppSession.setIntermediateNetwork(activity, 1, (MNConsumer<AppSessionResult>) r -> {
            UserCredentials credentials = new UserCredentials();
            credentials.setEmail(email);
            credentials.setPassword(password, password);
            AppSession.intermediateSignIn(activity, credentials, (MNConsumer<AppSessionResult>) result::set);
        });
        long deadline = System.currentTimeMillis() + 20000;
        while (result.get() == null && System.currentTimeMillis() < deadline)
        {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(String.valueOf(result.get()), result.get() != null && result.get().isSuccess());
    }

    @Test
    public void events() throws Exception
    {
        EventsFragment.create().show();
        Screen.settle(20000);
        System.out.println("SCREEN>>>\n" + Screen.text());
    }
}
