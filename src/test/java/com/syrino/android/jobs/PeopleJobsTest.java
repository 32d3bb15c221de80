/*
 * Drives the app's people features end to end under Robolectric against the stub server. Each test
 * starts the app through the TestKit rule, mostly already signed in as a seed member. It then
 * taps, types and calls settle so queued UI and network work has run before it reads the screen or
 * the server's store. Other members act through TestKit.apiPost with tokens from signInOnServer,
 * and settleUntil waits, up to 20000 ms, for their change to reach the app over its live channels.
 * Two recursive helpers at the end walk the view tree: one finds the cover-photo button, the other
 * gathers the text of every text view.
 */
package com.syrino.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonParser;
import com.syrino.android.R;
import com.syrino.android.TestKit;
import com.syrino.android.contexts.services.MNFCMListenerService;
import com.syrino.android.contexts.services.RegistrationIntentService;
import com.syrino.android.models.data.Community;
import com.syrino.android.models.data.User;
import com.syrino.android.models.data.query.MemberQueryOptions;
import com.syrino.android.presenters.ContentController;
import com.syrino.android.presenters.link.DeepLinkManager;
import com.syrino.android.presenters.utils.AuthUtil;
import com.syrino.android.views.fragments.AddIntroFragment;
import com.syrino.android.views.fragments.AmbassadorFragment;
import com.syrino.android.views.fragments.CameraFragment;
import com.syrino.android.views.fragments.GeneralMembersListFragment;
import com.syrino.android.views.fragments.GroupsFragment;
import com.syrino.android.views.fragments.MainFragment;
import com.syrino.android.views.fragments.MemberEventsListFragment;
import com.syrino.android.views.fragments.MessageFragment;
import com.syrino.android.views.fragments.SearchLocationFragment;
import com.syrino.android.views.fragments.SpaceMembersFragment;
import com.syrino.android.views.fragments.content.PostDetailFragment;
import com.syrino.android.views.fragments.profile.PersonalLinksEditFragment;
import com.syrino.android.views.fragments.profile.ProfileFragment;
import com.syrino.android.views.fragments.profile.UserFragment;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.syrino.android.views.ui.IndicatorView;
import com.syrino.android.views.ui.StackedAvatarView;


import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * One test per people job (profile, chat, notifications, deep links), each from the real start
 * against the stub server, signed in the way the app signs in.
 */
@RunWith(RobolectricTestRunner.class)
public class PeopleJobsTest
{
    /**
     * Per-test rule: every test starts the app through it and reads back the stub server's store
     * with kit.server().getStore() and the running activity with kit.activity().
     */
    @Rule public final TestKit kit = new TestKit();

    /**
     * Robolectric's application exists before any activity starts, so it can serve string
     * resources, the cache directory and the notification manager in every test, including the one
     * that starts signed out.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void ownProfileOpensFromTheProfileTabAndItsEditedBioIsSaved() throws Exception
    {
        // Sign-in happens inside each test rather than in a shared setup method, because one test
        // must start signed out from a link and others need a different seed member.
        kit.startSignedIn(TestKit.ADA);
        FragmentNavigator.getMainFragment().switchToProfileTab();
        TestKit.settle();
        // The profile tab lists the signed-in member by name; tapping that row opens her own
        // profile, whose seed bio is checked next.
        TestKit.click("Ada Lovelace");
        TestKit.settle();
        assertTrue(TestKit.text(), TestKit.text().contains("Hosts the workshop evenings"));

        TestKit.click(context.getString(R.string.edit_profile));
        TestKit.settle();
        // A blank first name is refused, as at sign-up.
        EditText firstName = TestKit.find(EditText.class, "Ada");
        firstName.setText("");
        TestKit.click(context.getString(R.string.save));
        TestKit.settle();
        assertTrue(TestKit.text(), TestKit.text().contains("Enter your name"));
        // Member 101 on the server still has the old first name, so the refused save left the
        // server's record unchanged.
        assertEquals("Ada", kit.server().getStore().memberData(101).get("first_name").getAsString());
        // Dismisses the error dialog; until it is closed the following taps would not reach the
        // editor.
        TestKit.click(context.getString(R.string.okay));
        TestKit.settle();
        // The name is restored so the second save passes the check and only the bio differs from
        // the seed data.
        firstName.setText("Ada");
        TestKit.find(EditText.class, "Hosts the workshop evenings").setText("Runs the Tuesday workshop");
        TestKit.click(context.getString(R.string.save));
        TestKit.settle();

        // The server's record and the app's cached current member are checked separately: one
        // shows what reached the server, the other what the app kept.
        assertEquals("Runs the Tuesday workshop", kit.server().getStore().memberData(101).get("short_bio").getAsString());
        assertEquals("Runs the Tuesday workshop", User.current().getMiniBio());
        // The profile beneath the editor shows what was saved.
        String profile = textOf(FragmentNavigator.getCurrentFragment().getView());
        assertTrue(profile, profile.contains("Runs the Tuesday workshop") && !profile.contains("Hosts the workshop evenings"));

        // The avatar opens the camera screen once the camera is allowed.
        shadowOf(kit.activity().getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        TestKit.click(context.getString(R.string.edit_profile));
        TestKit.settle();
        View avatar = TestKit.find(StackedAvatarView.class, null);
        while (!avatar.hasOnClickListeners()) avatar = (View) avatar.getParent();
        avatar.performClick();
        TestKit.settle();
        assertTrue(TestKit.text(), FragmentNavigator.getCurrentFragment() instanceof CameraFragment);
    }

    @Test
    public void seeMoreOnAMembersProfileListsTheirEvents() throws Exception
    {
        kit.startSignedIn(TestKit.ADA);
        // Cleo, on her own phone, says yes to four dates: one more than a profile shows.
        String cleo = TestKit.signInOnServer(TestKit.CLEO);
        // The token from signInOnServer makes these RSVPs as member CLEO rather than as the app's
        // signed-in member; 1004 and 1007 are seed event ids.
        TestKit.apiPost(cleo, "events/1004/rsvps", "{\"status\":\"yes\"}");
        TestKit.apiPost(cleo, "events/1007/rsvps", "{\"status\":\"yes\"}");

        // Member 103 is the member whose token made the RSVPs above, so her profile now has more
        // dates than it shows.
        kit.open(ProfileFragment.createForUser(103));
        TestKit.click(context.getString(R.string.see_more_arrow));
        TestKit.settle();
        assertTrue(TestKit.text(), FragmentNavigator.getCurrentFragment() instanceof MemberEventsListFragment);
        // The full list's text must hold its title and both event names; one missing name fails
        // the combined check.
        String events = textOf(FragmentNavigator.getCurrentFragment().getView());
        assertTrue(events, events.contains("Cleo Solder's Events") && events.contains("Open workshop night")
                           && events.contains("Soldering questions on Zoom"));
    }

    @Test
    public void aMessageSentToASeedMemberIsHeldAndShownAndAPushedOneIsShown() throws Exception
    {
        kit.startSignedIn(TestKit.ADA);
        // The chat tab lists the signed-in member's conversations, including the seed one with
        // member 102.
        FragmentNavigator.getMainFragment().switchToChatTab();
        TestKit.settle();
        TestKit.click("Ben Carver");
        TestKit.settle();
        assertTrue(TestKit.text(), FragmentNavigator.getCurrentFragment() instanceof MessageFragment);
        assertTrue(TestKit.text(), TestKit.text().contains("Yes, bringing the drawer."));

        // The message fragment's root is kept so the compose field and the send button are found
        // within this screen only.
        View screen = FragmentNavigator.getCurrentFragment().getView();
        ((EditText) screen.findViewById(R.id.message_edittext)).setText("Bring clamps too");
        TestKit.settle();
        // ButterKnife drops a click until its re-enable post has run on the main looper; Robolectric
        // may not run that post, so it is run here as on a device.
        Field debounce = DebouncingOnClickListener.class.getDeclaredField("enabled");
        debounce.setAccessible(true);
        debounce.setBoolean(null, true);
        screen.findViewById(R.id.post_button).performClick();
        // Polls until the server holds the text in network 1's conversation between members 101
        // and 102; the settle after it lets the sent message be drawn before the screen is read.
        TestKit.settleUntil(() -> kit.server().getStore().messageTexts(1, 101, 102).contains("Bring clamps too"), 20000);
        TestKit.settle();
        assertTrue(TestKit.text(), TestKit.text().contains("Bring clamps too"));
        assertTrue(kit.server().getStore().messageTexts(1, 101, 102).contains("Bring clamps too"));

        // Ben, signed in on his own phone, replies through the API; Ada's open chat gets it through
        // the socket service.
        TestKit.apiPost(TestKit.signInOnServer(TestKit.BEN), "members/101/messages", "{\"text\":\"Clamps packed\"}");
        TestKit.settleUntil(() -> TestKit.text().contains("Clamps packed"), 20000);
    }

    @Test
    public void theNotificationListShowsTheSeedNotificationAndAPushBecomesANotification() throws Exception
    {
        // Signed in as BEN, because the seed notification checked next is addressed to him.
        kit.startSignedIn(TestKit.BEN);
        FragmentNavigator.getMainFragment().switchToNotificationTab();
        TestKit.settle();
        assertTrue(TestKit.text(), TestKit.text().contains("Ada Lovelace replied to your comment"));

        // setupService builds the service through its lifecycle, and the message is passed
        // straight to onMessageReceived as a data message with text and link keys, as a push would
        // arrive.
        MNFCMListenerService service = Robolectric.setupService(MNFCMListenerService.class);
        service.onMessageReceived(new RemoteMessage.Builder("app@push").addData("text", "Cleo Solder followed you")
                                                                      .addData("link", "syrino://members/103").build());
        // The shadow notification manager keeps every notification posted, so the push's result
        // can be read back without a status bar.
        List<Notification> shown = shadowOf((android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        // String.valueOf turns a missing content text into "null", which never equals the expected
        // text, so such a notification is skipped rather than causing a crash.
        assertTrue(shown.stream().anyMatch(n -> "Cleo Solder followed you".equals(String.valueOf(shadowOf(n).getContentText()))));

        // A one-element array lets the lambda set a flag from the success callback; the error
        // callback does nothing, so a failed update shows up as the settleUntil timing out.
        boolean[] sent = new boolean[1];
        RegistrationIntentService.updateFCMInstallation("device-token-7", () -> sent[0] = true, error -> { });
        TestKit.settleUntil(() -> sent[0], 20000);
        // The store maps installations to device tokens, so the token is looked up among the
        // values.
        assertTrue(kit.server().getStore().installations.containsValue("device-token-7"));

        // Opening the notification opens its post, and the server holds it as read.
        FragmentNavigator.getMainFragment().switchToNotificationTab();
        TestKit.settle();
        TestKit.click("Ada Lovelace replied to your comment");
        TestKit.settle();
        assertTrue(TestKit.text(), FragmentNavigator.getCurrentFragment() instanceof PostDetailFragment);
        // Reads the list straight from the stub server with the app's own auth header, so the read
        // state checked is the server's, not the app's cached copy.
        java.net.HttpURLConnection list = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:8787/v1/networks/1/notifications").openConnection();
        list.setRequestProperty("Authorization", com.syrino.android.presenters.utils.AuthUtil.getUserAuth());
        try (java.io.InputStream in = list.getInputStream())
        {
            String notifications = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            // Both substrings must appear somewhere in the response; the check does not tie the
            // read flag to notification 4001 itself.
            assertTrue(notifications, notifications.contains("\"id\":4001") && notifications.contains("\"is_read\":true"));
        }
    }

    @Test
    public void theUnreadNotificationsBadgeTheNotificationTabFromSignInAndANewOneRaisesItLive() throws Exception
    {
        kit.startSignedIn(TestKit.BEN);
        // The badge is looked up inside the notifications tab, so another indicator elsewhere on
        // screen cannot match.
        IndicatorView badge = kit.activity().findViewById(R.id.bottom_tab_notifications).findViewById(R.id.indicator_badge);
        // A count of 1 comes from the single seed notification that is unread at sign-in.
        assertTrue(badge.isShown() && badge.getCount() == 1);

        // Cleo, on her own phone, follows Ben; the server's notification comes on Ben's user channel.
        TestKit.apiPost(TestKit.signInOnServer(TestKit.CLEO), "me/following", "{\"member_id\":102}");
        // Two is the seed unread notification plus the new follow; the badge must rise without
        // reopening the tab.
        TestKit.settleUntil(() -> badge.isShown() && badge.getCount() == 2, 20000);

        FragmentNavigator.getMainFragment().switchToNotificationTab();
        TestKit.settle();
        assertTrue(TestKit.text(), TestKit.text().contains("Cleo Solder followed you"));
    }

    @Test
    public void aLinkOpenedWhileSignedOutOpensItsMemberAfterSignInAndAWebLinkOpensItsPost() throws Exception
    {
        // Starts from a view intent for member 102 while signed out; the app holds the link and
        // opens that member once signIn completes, so the check follows signIn directly.
        kit.start(new Intent(Intent.ACTION_VIEW, Uri.parse("syrino://members/102")));
        kit.signIn(TestKit.ADA, TestKit.password(TestKit.ADA));
        assertTrue(TestKit.text(), FragmentNavigator.getCurrentFragment() instanceof UserFragment);
        assertTrue(TestKit.text(), TestKit.text().contains("Ben Carver"));

        // The web form of a post link is resolved by the same manager as app links, here to post
        // 1002.
        DeepLinkManager.handleLink("https://127.0.0.1/link/networks/1/posts/1002");
        TestKit.settle();
        assertTrue(TestKit.text(), FragmentNavigator.getCurrentFragment() instanceof PostDetailFragment);
        assertTrue(TestKit.text(), TestKit.text().contains("My first dovetail"));
    }

    @Test
    public void theMainScreenCreatedForTheProfileTabOpensOnIt() throws Exception
    {
        kit.startSignedIn(TestKit.ADA);
        // The main fragment hosts the tabs, so the check reads its current child fragment rather
        // than the navigator's current fragment.
        kit.open(MainFragment.create(MainFragment.Target.PROFILE));
        assertTrue(TestKit.text(), FragmentNavigator.getMainFragment().getCurrentChildFragment() instanceof UserFragment);
    }

    @Test
    public void profileLinksBadgesAndCoverPhotoAreSavedAndTheAmbassadorScreenShowsTheReferralLink() throws Exception
    {
        kit.startSignedIn(TestKit.ADA);
        FragmentNavigator.getMainFragment().switchToProfileTab();
        TestKit.settle();
        TestKit.click("Ada Lovelace");
        TestKit.settle();
        // A personal link's badge opens its page in the browser.
        TestKit.click("Notes");
        TestKit.settle();
        assertEquals("https://notes.example/ada", shadowOf(kit.activity()).getNextStartedActivity().getDataString());
        TestKit.click(context.getString(R.string.edit_profile));
        TestKit.settle();
        // Inside the editor the same badge label opens the links editor instead of the browser.
        TestKit.click("Notes");
        TestKit.settle();
        assertTrue(TestKit.text(), FragmentNavigator.getCurrentFragment() instanceof PersonalLinksEditFragment);
        TestKit.click(context.getString(R.string.add_new_link));
        TestKit.settle();
        // The new link's field is the EditText whose text is still empty.
        TestKit.find(EditText.class, "").setText("https://tools.example/clamp-rack");
        // Done right after typing: the screen waits for the link's lookup, then closes without a crash.
        TestKit.click(context.getString(R.string.done));
        TestKit.settle();
        assertFalse(TestKit.text(), TestKit.text().contains("Uncaught exception"));
        TestKit.click(context.getString(R.string.save));
        TestKit.settle();
        // List equality checks order too: the seed link stays first and the new one follows it.
        assertEquals(Arrays.asList("https://notes.example/ada", "https://tools.example/clamp-rack"),
                     kit.server().getStore().personalLinkUrls(101));

        // A cover photo picked from the library is uploaded, and saved with the profile.
        TestKit.click(context.getString(R.string.edit_profile));
        TestKit.settle();
        // The cover photo button carries no label to tap by text, so the helper locates it by its
        // shape in the view tree.
        emptyClickableFrame(FragmentNavigator.getCurrentFragment().getView()).performClick();
        TestKit.settle();
        TestKit.click(context.getString(R.string.photo_library));
        // A real 40 by 20 PNG is written to the cache directory so the app has a readable image
        // file to upload.
        File photo = new File(context.getCacheDir(), "cover.png");
        try (FileOutputStream out = new FileOutputStream(photo))
        {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowActivity activity = shadowOf(kit.activity());
        // Delivers a RESULT_OK answer to the exact intent the app started for a result, carrying
        // the file's Uri as a picker would.
        activity.receiveResult(activity.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                               new Intent().setData(Uri.fromFile(photo)));
        TestKit.settle();
        TestKit.click(context.getString(R.string.save));
        TestKit.settle();
        // Only the key's presence is checked; the stored URL's value is not compared.
        assertTrue(kit.server().getStore().memberData(101).toString(),
                   kit.server().getStore().memberData(101).has("background_image_url"));

        // The network info screen holds the invite entry; the referral link checked below carries
        // space id 1 and referrer id 101, the signed-in member.
        ContentController.selectNetworkInfo().go();
        TestKit.settle();
        TestKit.click(context.getString(R.string.start_inviting));
        TestKit.settle();
        assertTrue(TestKit.text(), FragmentNavigator.getCurrentFragment() instanceof AmbassadorFragment);
        assertTrue(TestKit.text(), TestKit.text().contains("https://riverside-makers.example/join?space_id=1&referrer_id=101"));
    }

    /** A member whose cover photo can't be loaded still gets their profile shown. */
    @Test
    public void aProfileWhoseCoverPhotoFailsToLoadStillShows() throws Exception
    {
        // The data is changed before sign-in so the app loads the altered record; the URL is built
        // from the app's server_url resource, and the test checks only that the name still shows.
        kit.server().getStore().memberData(103).addProperty("background_image_url", context.getString(R.string.server_url) + "/media/missing.png");
        kit.startSignedIn(TestKit.ADA);
        kit.open(ProfileFragment.createForUser(103));
        assertTrue(TestKit.text(), TestKit.text().contains("Cleo Solder"));
    }

    /** With the near-you tab off, a member list asked to open on its New tab opens there. */
    @Test
    public void aMemberListOpensOnItsNewTabWhenTheNearYouTabIsOff() throws Exception
    {
        // The location feature is turned off in network 1's data before sign-in, so the app reads
        // the flag at start.
        kit.server().getStore().networkData(1).getAsJsonObject("enabled_features").addProperty("location", false);
        kit.startSignedIn(TestKit.BEN);
        kit.open(SpaceMembersFragment.newInstance(Community.current().getId(), context.getString(R.string.find_a_member),
                                                  SpaceMembersFragment.MemberListType.NEWEST));
        assertTrue(TestKit.text(), FragmentNavigator.getCurrentFragment() instanceof SpaceMembersFragment);
        TabLayout tabs = TestKit.find(TabLayout.class, null);
        // The New tab is expected last, so with two tabs the selected position must be 1.
        assertEquals(tabs.getTabCount() - 1, tabs.getSelectedTabPosition());
    }

    @Test
    public void theMemberListsTheHostsFilterAndTheDrawersGroupsListShowTheSeedData() throws Exception
    {
        kit.startSignedIn(TestKit.BEN);
        FragmentNavigator.getMainFragment().switchToChatTab();
        TestKit.settle();
        // This chat-tab action opens the network's member list, checked next to be the members
        // fragment.
        TestKit.click(context.getString(R.string.find_members_to_chat_with));
        TestKit.settle();
        assertTrue(TestKit.text(), FragmentNavigator.getCurrentFragment() instanceof SpaceMembersFragment);
        assertTrue(TestKit.text(), TestKit.text().contains("Ada Lovelace") && TestKit.text().contains("Cleo Solder"));
        // A row opened by a tap follows and greets its own member.
        TestKit.click("Ada Lovelace");
        TestKit.settle();
        TestKit.click(context.getString(R.string.follow));
        TestKit.settle();
        // Reads member 102's following list from the server with the app's auth header;
        // contains("Ada") matches any text holding that name.
        java.net.HttpURLConnection following = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:8787/v1/networks/1/members/102/following").openConnection();
        following.setRequestProperty("Authorization", com.syrino.android.presenters.utils.AuthUtil.getUserAuth());
        try (java.io.InputStream in = following.getInputStream())
        {
            String followed = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            assertTrue(followed, followed.contains("Ada"));
        }
        // The greeting action opens a chat with the followed member, so the seed conversation text
        // appears.
        TestKit.click(context.getString(R.string.say_hello));
        TestKit.settle();
        assertTrue(TestKit.text(), FragmentNavigator.getCurrentFragment() instanceof MessageFragment);
        // Ada's conversation with Ben.
        String chat = textOf(FragmentNavigator.getCurrentFragment().getView());
        assertTrue(chat, chat.contains("See you Tuesday?"));

        // The list that the network's hosts card opens.
        kit.open(GeneralMembersListFragment.forSpaceMembersFiltered(context.getString(R.string.hosts_and_moderators),
                                                                    Community.current().getId(),
                                                                    MemberQueryOptions.create("hosts_moderators")));
        String hosts = textOf(FragmentNavigator.getCurrentFragment().getView());
        assertTrue(hosts, hosts.contains("Ada Lovelace"));
        assertFalse(hosts, hosts.contains("Cleo Solder"));

        // The drawer's groups item: the network's groups, with their tabs.
        kit.activity().openDrawer(false);
        TestKit.settle();
        TestKit.click("Groups");
        TestKit.settle();
        assertTrue(TestKit.text(), FragmentNavigator.getCurrentFragment() instanceof GroupsFragment);
        assertTrue(TestKit.text(), TestKit.text().contains("Woodworking"));
    }

    @Test
    public void anIntroductionSavedOnAScreenThatDoesNotSaveToTheServerIsKeptOnTheMember() throws Exception
    {
        kit.startSignedIn(TestKit.BEN);
        // Opened as the profile editor opens its pickers, which leave saving to the editor.
        AddIntroFragment intro = new AddIntroFragment();
        // With server saving off, the screen leaves the text on the current member for its caller
        // to save, which the final assertion reads.
        intro.setSaveOnServer(false);
        kit.open(intro);
        TestKit.type("Builds chairs from offcuts");
        TestKit.settle();
        TestKit.click(context.getString(R.string.save));
        TestKit.settle();

        assertEquals("Builds chairs from offcuts", User.current().getIntroductionText());
    }

    @Test
    public void theLocationPickerPagesThroughTheNetworksLocationsWithoutRepeatingThem() throws Exception
    {
        kit.startSignedIn(TestKit.BEN);
        // A hundred members join from their own phones, each from a town of their own.
        for (int i = 1; i <= 100; i++)
        {
            // Each member joins with the app's auth, not a member's, and the response's user_token
            // then authorises that member's own location update.
            String joined = TestKit.apiPost(AuthUtil.getAppAuth(), "members",
                "{\"email\":\"town" + i + "@example.com\",\"password\":\"town-pass\",\"first_name\":\"Tess\"}");
            HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:8787/v1/networks/1/me").openConnection();
            http.setRequestMethod("PUT");
            http.setDoOutput(true);
            http.setRequestProperty("Authorization", "Bearer " + JsonParser.parseString(joined).getAsJsonObject().get("user_token").getAsString());
            http.setRequestProperty("Content-Type", "application/json");
            // The body is written before getResponseCode, which sends the PUT and waits for its
            // status; each update must return 200.
            http.getOutputStream().write(("{\"location\":\"Town " + i + "\"}").getBytes(StandardCharsets.UTF_8));
            assertEquals(200, http.getResponseCode());
        }
        // Opened as the profile editor opens it.
        SearchLocationFragment picker = new SearchLocationFragment();
        picker.setSaveOnServer(false);
        kit.open(picker);
        ListView list = picker.getView().findViewById(R.id.location_list);
        // A full first page of 100, then the loading row, whose showing fetches the next page.
        assertEquals(101, list.getAdapter().getCount());
        // Selecting position 100 brings the loading row into view, which requests the next page.
        list.setSelection(100);
        TestKit.settle();

        // Riverside, Hillside and the hundred towns, each once.
        assertEquals(102, list.getAdapter().getCount());
    }

    /** An API call as the app makes it; answers the response's body. */
    /** The first clickable, empty frame under the view: the edit screen's cover photo button. */
    private static View emptyClickableFrame(View view)
    {
        // The exact class test skips FrameLayout subclasses; the walk is depth first, and the
        // first clickable frame without children is returned, or null when none exists.
        if (view.getClass() == FrameLayout.class && view.isClickable() && ((FrameLayout) view).getChildCount() == 0) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
        {
            View found = emptyClickableFrame(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private static String textOf(View view)
    {
        // Every TextView adds its text and a newline whether shown or not, EditTexts included, so
        // field contents also count; the order is depth first.
        StringBuilder text = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "\n" : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
        {
            text.append(textOf(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }
}
