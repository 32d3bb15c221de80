/*
 * Robolectric tests of how the app starts against the stub server run by TestKit: a fresh install,
 * a stored session that the server refuses, a banned member, a sign-in link, a missing server, an
 * outdated build, a failing callback and maintenance. Each test starts MainActivity through the
 * kit, which runs the looper until the screen settles. Each then checks the app and session states
 * and the on-screen text, matched against the app's string resources. The rule wipes preferences
 * before each test and ends the session and activity after it.
 */
package com.syrino.android.contexts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.syrino.android.R;
import com.syrino.android.TestKit;
import com.syrino.android.models.data.User;
import com.syrino.android.models.utils.SharedPrefUtil;
import com.syrino.android.presenters.App;
import com.syrino.android.presenters.AppConfig;
import com.syrino.android.presenters.AppSession;
import com.syrino.android.views.navigation.FragmentNavigator;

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

    /**
     * Used only to look up the same string resources that the app shows.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void startFetchesTokenAndConfigurationThenShowsTheNetworkChooser() throws Exception
    {
        kit.start();

        assertTrue(AppConfig.hasAppToken());
        assertTrue(AppConfig.isValid());
        // A fresh install has no network of its own yet.
        assertEquals(10, AppSession.getCurrentState());
        assertEquals(100, App.getCurrentState());

        String text = TestKit.text();
        assertTrue(text, text.contains(context.getString(R.string.create_network)));
        assertTrue(text, text.contains(context.getString(R.string.find_network)));
        // The session-expired landing must not appear when no session was ever stored.
        assertTrue(text, !text.contains(context.getString(R.string.session_expire_title)));
    }

    @Test
    public void aStoredSessionThatTheServerRefusesShowsTheSignedOutLanding() throws Exception
    {
        // Signing in first leaves a stored session for the reboot to reuse.
        kit.startSignedIn(TestKit.ADA);
        // The stored token is one the server no longer holds (the session ended elsewhere).
        SharedPrefUtil.putString("pref_user_token_v2", "{\"1\":\"user-ended-elsewhere\"}");

        // Reboot runs the start again with the stored token; the callback is ignored.
        App.reboot(kit.activity(), started -> { });
        TestKit.settle();

        assertTrue(TestKit.text(), !AppSession.isLoggedIn());
        assertTrue(TestKit.text(), TestKit.text().contains(context.getString(R.string.session_expire_title)));
    }

    @Test
    public void aStoredSessionOfABannedMemberShowsTheBannedAccountScreen() throws Exception
    {
        kit.start();
        // This member belongs to network 2 and is not in TestKit's password table, so the network
        // and password are given directly.
        kit.signIn(2, "eve@example.com", "potter-pass-5");

        App.reboot(kit.activity(), started -> { });
        TestKit.settle();

        assertTrue(TestKit.text(), TestKit.text().contains(context.getString(R.string.account_action_banned_template)));
    }

    @Test
    public void startFromAMemberAccessLinkWhileSignedOutSignsTheMemberIn() throws Exception
    {
        // The token that the network's sign-on issues for Ada, in a link to her network
        String muat = kit.server().getStore().mobileAccessToken(1, TestKit.ADA);

        kit.start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://127.0.0.1/link/networks/1?muat=" + muat)));

        assertTrue(TestKit.text(), AppSession.isLoggedIn());
        assertEquals(TestKit.ADA, User.current().getEmail());
        // Her network's feed in the app core, not the signed-out landing
        String text = TestKit.text();
        // The main fragment exists only once the app core is shown.
        assertTrue(text, FragmentNavigator.getMainFragment() != null && text.contains("Riverside Makers"));
        assertTrue(text, !text.contains(context.getString(R.string.session_expire_title)));
    }

    @Test
    public void startWithoutServerShowsTheConnectionErrorAndTryAgainStartsOnceItIsBack() throws Exception
    {
        // The server is stopped before the start, so the start's first requests cannot connect.
        kit.stopServer();

        kit.start();

        assertTrue(App.isFailedState());
        String text = TestKit.text();
        assertTrue(text, text.contains(context.getString(R.string.error_connection)));

        // The server comes back before the tap, so the retry can succeed.
        kit.startServer();
        TestKit.click(context.getString(R.string.try_again));
        TestKit.settle();

        // The same state as a fresh start that succeeds.
        assertEquals(100, App.getCurrentState());
        String chooser = TestKit.text();
        assertTrue(chooser, chooser.contains(context.getString(R.string.find_network)));
        // This is the text of the crash screen that the callback test looks for, so the retry must
        // not crash.
        assertTrue(chooser, !chooser.contains("Uncaught exception on thread"));
    }

    @Test
    public void startOfAnOutdatedBuildAsksForTheUpdateInTheStore() throws Exception
    {
        // Any build number is below this minimum, so the start always counts as outdated.
        kit.server().setMinimumBuild(Integer.MAX_VALUE);

        kit.start();

        assertTrue(App.isFailedState());
        assertTrue(TestKit.text(), TestKit.text().contains(context.getString(R.string.tap_to_update)));

        TestKit.click(context.getString(R.string.play_store));

        // Robolectric records the intent that the tap started instead of opening the store, so its
        // data can be checked.
        Intent store = shadowOf(kit.activity()).getNextStartedActivity();
        assertTrue(String.valueOf(store), store != null && store.getDataString().startsWith("market://details?id="));
    }

    @Test
    public void anExceptionInACallbackShowsTheCrashScreen() throws Exception
    {
        kit.start();

        // The exception is thrown inside the reboot's callback, not by the test itself.
        App.reboot(kit.activity(), started -> { throw new IllegalStateException("callback broke"); });
        TestKit.settle();

        String text = TestKit.text();
        assertTrue(text, text.contains("Uncaught exception on thread"));
        assertTrue(text, text.contains("callback broke"));
    }

    @Test
    public void startDuringMaintenanceShowsTheServersMessage() throws Exception
    {
        kit.server().setMaintenanceMessage("Back at five");
        // Saved by an earlier start, before the maintenance began
        SharedPrefUtil.putString("pref_maintenance_url", kit.server().baseUrl() + "v1/maintenance_message");

        kit.start();

        // Maintenance counts as a failed start, and the screen shows the server's message instead
        // of a stock string.
        assertTrue(App.isFailedState());
        assertTrue(TestKit.text(), TestKit.text().contains("Back at five"));
    }
}
