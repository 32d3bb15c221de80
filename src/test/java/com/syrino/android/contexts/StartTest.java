package com.syrino.android.contexts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.syrino.android.R;
import com.syrino.android.TestKit;
import com.syrino.android.models.utils.SharedPrefUtil;
import com.syrino.android.presenters.App;
import com.syrino.android.presenters.AppConfig;
import com.syrino.android.presenters.AppSession;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
    @Rule
    public final TestKit kit = new TestKit();

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void startFetchesTokenAndConfigurationThenShowsTheSignedOutLanding() throws Exception
    {
        kit.start();

        assertTrue(AppConfig.hasAppToken());
        assertTrue(AppConfig.isValid());
        assertEquals(11, AppSession.getCurrentState());
        assertEquals(100, App.getCurrentState());

        String text = TestKit.text();
        assertTrue(text, text.contains(context.getString(R.string.session_expire_title)));
        assertTrue(text, text.contains(context.getString(R.string.session_expire_description)));
    }

    @Test
    public void startWithoutServerShowsTheConnectionError() throws Exception
    {
        kit.stopServer();

        kit.start();

        assertTrue(App.isFailedState());
        String text = TestKit.text();
        assertTrue(text, text.contains(context.getString(R.string.error_connection)));
        assertTrue(text, text.contains(context.getString(R.string.try_again)));
    }

    @Test
    public void startDuringMaintenanceShowsTheServersMessage() throws Exception
    {
        kit.server().setMaintenanceMessage("Back at five");
        // Saved by an earlier start, before the maintenance began
        SharedPrefUtil.putString("pref_maintenance_url", kit.server().baseUrl() + "v1/maintenance_message");

        kit.start();

        assertTrue(App.isFailedState());
        assertTrue(TestKit.text(), TestKit.text().contains("Back at five"));
    }
}
