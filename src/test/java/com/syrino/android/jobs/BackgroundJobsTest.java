/*
 * Checks work that runs beside the screens: an analytics hit logged for the feed, and the drawer
 * coachmark cleared and remembered once the drawer opens. It also checks a review prompt that the
 * server asks for and that is not asked again after a cancel. Last, it checks the push-token
 * request that both a package-replaced broadcast and a new token start. Only a failed token
 * request can be seen here, so the test sets the sent flag to true and waits for that failure to
 * turn it false.
 */
package com.syrino.android.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.syrino.android.R;
import com.syrino.android.TestKit;
import com.syrino.android.contexts.MBApplication;
import com.syrino.android.contexts.services.MNFCMListenerService;
import com.syrino.android.contexts.services.RegistrationIntentService;
import com.syrino.android.models.configs.SharedPrefsConfig;
import com.syrino.android.models.configs.Coachmarks;
import com.syrino.android.models.global.CoachmarksModel;
import com.syrino.android.models.utils.SharedPrefUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The background parts that run beside the screens: analytics, coachmarks, the review prompt
 * and the push token that an app update or the push service asks for.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest
{
    @Rule
    public final TestKit kit = new TestKit();

    @Test
    public void feedScreenIsTrackedUnderTheConfiguredAnalyticsKey() throws Exception
    {
        kit.startSignedIn(TestKit.ADA);

        // One hit logged under the Analytics tag must begin with the configured key and also name
        // the Feed screen.
        assertTrue(ShadowLog.getLogsForTag("Analytics").stream()
                            .anyMatch(log -> log.msg.startsWith("UA-000000-1 hit:") && log.msg.contains("Feed")));
    }

    @Test
    public void drawerCoachmarkPulsesUntilTheDrawerIsOpened() throws Exception
    {
        kit.startSignedIn(TestKit.BEN);
        assertTrue(CoachmarksModel.getInstance().shouldShowCoachmark(Coachmarks.NETWORK_DRAWER_ICON));

        kit.activity().openDrawer(false);
        TestKit.settle();

        assertTrue(kit.activity().isDrawerOpen());
        assertFalse(CoachmarksModel.getInstance().shouldShowCoachmark(Coachmarks.NETWORK_DRAWER_ICON));
        // The stored flag, read with a default of true, is now false, so the coachmark stays
        // dismissed.
        assertFalse(SharedPrefUtil.getBoolean(Coachmarks.NETWORK_DRAWER_ICON, true));
    }

    @Test
    public void reviewPromptAsksOnceTheServerWantsItAndNotAgainAfterADismissal() throws Exception
    {
        // Member 103's server record asks for the prompt before sign-in, so the app sees the
        // request when it starts.
        kit.server().getStore().memberData(103).addProperty("prompt_for_review", true);
        kit.startSignedIn(TestKit.CLEO);

        assertTrue(TestKit.text(), TestKit.text().contains(MBApplication.getContext().getString(R.string.enjoying_app)));
        // Picks the first shown AlertDialog that Robolectric recorded; if there is none, the test
        // fails.
        Dialog prompt = ShadowDialog.getShownDialogs().stream()
                                    .filter(dialog -> dialog instanceof AlertDialog && dialog.isShowing())
                                    .findFirst().orElseThrow(AssertionError::new);

        prompt.cancel();
        TestKit.settle();

        // After the cancel, the rule engine no longer calls for a prompt.
        assertFalse(kit.activity().getReviewRuleEngine().evaluate());
    }

    @Test
    public void anAppUpdateAndANewPushTokenAskForTheTokenAndItsFailedRequestMarksItUnsent() throws Exception
    {
        kit.start();
        Context context = RuntimeEnvironment.getApplication();
        String sent = SharedPrefsConfig.getSentFCMTokenKey();

        // No Google service answers the push library's token request here.
        SharedPrefUtil.putBoolean(sent, true);
        // The broadcast is limited to this app's package, as the system sends it after an update.
        context.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(context.getPackageName()));
        // Waits up to 30000 ms for the failed request to mark the token as unsent.
        TestKit.settleUntil(() -> !SharedPrefUtil.getBoolean(sent, true), 30000);

        // A new token in the foreground starts the registration service, which the device runs.
        SharedPrefUtil.putBoolean(sent, true);
        Robolectric.setupService(MNFCMListenerService.class).onNewToken("push-token-1");
        // Robolectric records the service start instead of running it, so the recorded intent is
        // handed to the registration service by hand.
        Intent registration = shadowOf((android.app.Application) context).getNextStartedService();
        Robolectric.buildIntentService(RegistrationIntentService.class, registration).create().handleIntent();
        TestKit.settleUntil(() -> !SharedPrefUtil.getBoolean(sent, true), 30000);
    }
}
