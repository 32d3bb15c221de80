package com.syrino.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.google.firebase.messaging.RemoteMessage;
import com.syrino.android.R;
import com.syrino.android.TestKit;
import com.syrino.android.contexts.services.MNFCMListenerService;
import com.syrino.android.contexts.services.RegistrationIntentService;
import com.syrino.android.models.data.User;
import com.syrino.android.presenters.link.DeepLinkManager;
import com.syrino.android.views.fragments.MessageFragment;
import com.syrino.android.views.fragments.content.PostDetailFragment;
import com.syrino.android.views.fragments.profile.UserFragment;
import com.syrino.android.views.navigation.FragmentNavigator;


import java.lang.reflect.Field;
import java.util.List;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * One test per people job (profile, chat, notifications, deep links), each from the real start
 * against the stub server, signed in the way the app signs in.
 */
@RunWith(RobolectricTestRunner.class)
public class PeopleJobsTest
{
    @Rule public final TestKit kit = new TestKit();

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void ownProfileOpensFromTheProfileTabAndItsEditedBioIsSaved() throws Exception
    {
        kit.startSignedIn(TestKit.ADA);
        FragmentNavigator.getMainFragment().switchToProfileTab();
        TestKit.settle();
        TestKit.click("Ada Lovelace");
        TestKit.settle();
        assertTrue(TestKit.text(), TestKit.text().contains("Hosts the workshop evenings"));

        TestKit.click(context.getString(R.string.edit_profile));
        TestKit.settle();
        TestKit.find(EditText.class, "Hosts the workshop evenings").setText("Runs the Tuesday workshop");
        TestKit.click(context.getString(R.string.save));
        TestKit.settle();

        assertEquals("Runs the Tuesday workshop", kit.server().getStore().memberData(101).get("short_bio").getAsString());
        assertEquals("Runs the Tuesday workshop", User.current().getMiniBio());
    }

    @Test
    public void aMessageSentToASeedMemberIsHeldByTheServerAndShown() throws Exception
    {
        kit.startSignedIn(TestKit.ADA);
        FragmentNavigator.getMainFragment().switchToChatTab();
        TestKit.settle();
        TestKit.click("Ben Carver");
        TestKit.settle();
        assertTrue(TestKit.text(), FragmentNavigator.getCurrentFragment() instanceof MessageFragment);
        assertTrue(TestKit.text(), TestKit.text().contains("Yes, bringing the drawer."));

        View screen = FragmentNavigator.getCurrentFragment().getView();
        ((EditText) screen.findViewById(R.id.message_edittext)).setText("Bring clamps too");
        TestKit.settle();
        // ButterKnife drops a click until its re-enable post has run on the main looper; Robolectric
        // may not run that post, so it is run here as on a device.
        Field debounce = DebouncingOnClickListener.class.getDeclaredField("enabled");
        debounce.setAccessible(true);
        debounce.setBoolean(null, true);
        screen.findViewById(R.id.post_button).performClick();
        TestKit.settleUntil(() -> kit.server().getStore().messageTexts(1, 101, 102).contains("Bring clamps too"), 20000);
        TestKit.settle();
        assertTrue(TestKit.text(), TestKit.text().contains("Bring clamps too"));
        assertTrue(kit.server().getStore().messageTexts(1, 101, 102).contains("Bring clamps too"));
    }

    @Test
    public void theNotificationListShowsTheSeedNotificationAndAPushBecomesANotification() throws Exception
    {
        kit.startSignedIn(TestKit.BEN);
        FragmentNavigator.getMainFragment().switchToNotificationTab();
        TestKit.settle();
        assertTrue(TestKit.text(), TestKit.text().contains("Ada Lovelace replied to your comment"));

        MNFCMListenerService service = Robolectric.setupService(MNFCMListenerService.class);
        service.onMessageReceived(new RemoteMessage.Builder("app@push").addData("text", "Cleo Solder followed you")
                                                                      .addData("link", "syrino://members/103").build());
        List<Notification> shown = shadowOf((android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertTrue(shown.stream().anyMatch(n -> "Cleo Solder followed you".equals(String.valueOf(shadowOf(n).getContentText()))));

        boolean[] sent = new boolean[1];
        RegistrationIntentService.updateFCMInstallation("device-token-7", () -> sent[0] = true, error -> { });
        TestKit.settleUntil(() -> sent[0], 20000);
        assertTrue(kit.server().getStore().installations.containsValue("device-token-7"));
    }

    @Test
    public void aLinkOpenedWhileSignedOutOpensItsMemberAfterSignInAndAWebLinkOpensItsPost() throws Exception
    {
        kit.start(new Intent(Intent.ACTION_VIEW, Uri.parse("syrino://members/102")));
        kit.signIn(TestKit.ADA, TestKit.password(TestKit.ADA));
        assertTrue(TestKit.text(), FragmentNavigator.getCurrentFragment() instanceof UserFragment);
        assertTrue(TestKit.text(), TestKit.text().contains("Ben Carver"));

        DeepLinkManager.handleLink("https://127.0.0.1/link/networks/1/posts/1002");
        TestKit.settle();
        assertTrue(TestKit.text(), FragmentNavigator.getCurrentFragment() instanceof PostDetailFragment);
        assertTrue(TestKit.text(), TestKit.text().contains("My first dovetail"));
    }
}
