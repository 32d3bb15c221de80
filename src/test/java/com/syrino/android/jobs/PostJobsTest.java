package com.syrino.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syrino.android.R;
import com.syrino.android.TestKit;
import com.syrino.android.presenters.ContentController;
import com.syrino.android.presenters.utils.AuthUtil;
import com.syrino.android.views.fragments.PostFragment;
import com.syrino.android.views.fragments.lists.content.EventsFragment;
import com.syrino.host.Screen;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

// A tall screen, so a post and its first comments show at once.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class PostJobsTest
{
    @Rule public final TestKit kit = new TestKit();

    /** A seed post's detail, opened as the app opens posts; a comment and a cheer reach the server, and the cheer is taken back. */
    @Test
    public void commentAndCheerOnAPostReachTheServer() throws Exception
    {
        kit.startSignedIn(TestKit.ADA);
        openPost(1001);
        assertTrue(TestKit.text(), TestKit.text().contains("A sharp chisel is a safe chisel."));

        ((EditText) findId(R.id.input_edit)).setText("Mine is a diamond plate.");
        TestKit.settle();
        findId(R.id.post_button).performClick();
        TestKit.settle();

        assertTrue(TestKit.text(), TestKit.text().contains("Mine is a diamond plate."));
        assertTrue(api("GET", "posts/1001/comments", null).contains("Mine is a diamond plate."));

        findId(R.id.cheer_button).performClick();
        TestKit.settle();
        assertEquals(1, post(1001).get("cheer_count").getAsInt());
        assertTrue(TestKit.text(), TestKit.text().contains("Ada"));

        findId(R.id.cheer_button).performClick();
        TestKit.settle();
        assertEquals(0, post(1001).get("cheer_count").getAsInt());
        assertTrue(TestKit.text(), TestKit.text().contains(string(R.string.first_to_cheer)));
        assertFalse(TestKit.text(), ("\n" + TestKit.text() + "\n").contains("\nAda\n"));
    }

    /** A comment's cheer that the server refuses is taken back: the comment shows no cheer. */
    @Test
    public void aCommentsCheerThatFailsIsTakenBack() throws Exception
    {
        kit.startSignedIn(TestKit.ADA);
        openPost(1001);
        // Ben, on his own phone, deletes his comment, so the cheer that Ada then gives it fails.
        api(TestKit.signInOnServer(TestKit.BEN), "DELETE", "posts/1001/comments/2001", null);
        tapOnComment("Which stone do you use?", R.id.cheer_icon);
        View comment = TestKit.find(TextView.class, "Which stone do you use?");
        while (comment.getId() != R.id.comment_content) comment = (View) comment.getParent();
        assertEquals(null, search(comment.findViewById(R.id.cheer_icon), v -> v instanceof TextView && ((TextView) v).length() > 0));
    }

    /** Comment pages: a dozen comments and replies page back and forth in order; links to a root comment and to a reply open on them;
     *  the root comment's reply icon collapses its thread and opens it again, after a reply is deleted and once the thread is whole. */
    @Test
    @Config(qualifiers = "w360dp-h5000dp")
    public void commentsAndRepliesPageInOrderAndCommentLinksOpenOnThem() throws Exception
    {
        // Ada hosts the network, so she may delete Cleo's replies.
        kit.startSignedIn(TestKit.ADA);
        // Cleo, on her own phone, adds eleven comments to the post and seven replies to its first comment.
        String cleo = TestKit.signInOnServer(TestKit.CLEO);
        long[] notes = new long[12];
        long[] replies = new long[8];
        for (int i = 1; i <= 11; i++) notes[i] = id(TestKit.apiPost(cleo, "posts/1001/comments", "{\"text\":\"Note " + i + "\"}"));
        for (int i = 1; i <= 7; i++) replies[i] = id(TestKit.apiPost(cleo, "posts/1001/comments/2001/replies", "{\"text\":\"Reply " + i + "\"}"));
        openPost(1001);
        assertInOrder("Note 7", "Note 8", "Note 9", "Note 10", "Note 11");
        assertFalse(currentText(), currentText().contains("Note 6"));
        tap(string(R.string.previous_comments));
        assertInOrder("Note 2", "Note 3", "Note 4", "Note 5", "Note 6", "Note 7", "Note 11");
        tap(string(R.string.previous_comments));
        assertInOrder("Which stone do you use?", "Reply 6", "Reply 7", "Note 1", "Note 2");
        tap(string(R.string.previous_replies));
        assertInOrder("Which stone do you use?", "Reply 1", "Reply 2", "Reply 3", "Reply 4", "Reply 5", "Reply 6", "Reply 7", "Note 1");
        tap(string(R.string.previous_replies));
        assertInOrder("Which stone do you use?", "A 1000/6000 water stone.", "Reply 1", "Reply 7", "Note 1");

        // A link to a root comment opens the post on a page around it; one to a reply, on its thread around it.
        com.syrino.android.presenters.link.DeepLinkManager.handleLink("syrino://posts/1001/comments/" + notes[8]);
        TestKit.settle();
        assertInOrder(string(R.string.previous_comments), "Note 6", "Note 7", "Note 8", "Note 9", "Note 10", string(R.string.more_comments));
        com.syrino.android.presenters.link.DeepLinkManager.handleLink("syrino://posts/1001/comments/" + replies[4]);
        TestKit.settle();
        assertInOrder("Which stone do you use?", string(R.string.previous_replies), "Reply 2", "Reply 3", "Reply 4", "Reply 5", "Reply 6",
                      string(R.string.more_replies), "Note 1");
        assertFalse(currentText(), currentText().contains("Reply 1\n"));

        // With a reply deleted, and once Previous Replies has loaded the thread whole, the root's reply icon collapses it and opens it again.
        commentOptions("Reply 4");
        tap(string(R.string.delete));
        tapOnComment("Which stone do you use?", R.id.reply_icon);
        assertInOrder("Which stone do you use?", "Note 1");
        assertFalse(currentText(), currentText().contains("Reply 6\n"));
        tapOnComment("Which stone do you use?", R.id.reply_icon);
        assertInOrder("Which stone do you use?", "Reply 2", "Reply 3", "Reply 5", "Reply 6", "Reply 7", "Note 1");
        tap(string(R.string.previous_replies));
        tapOnComment("Which stone do you use?", R.id.reply_icon);
        assertInOrder("Which stone do you use?", "Note 1");
        assertFalse(currentText(), currentText().contains("Reply 7\n"));
        tapOnComment("Which stone do you use?", R.id.reply_icon);
        assertInOrder("Which stone do you use?", "Reply 3", "Reply 7", "Note 1");
    }

    /** A text post written in PostFragment is in the next feed. */
    @Test
    public void aComposedTextPostIsInTheNextFeed() throws Exception
    {
        kit.startSignedIn(TestKit.BEN);
        kit.open(PostFragment.create());
        ((EditText) findId(R.id.content_edit_text)).setText("Oil the plane after each use.");
        TestKit.settle();
        TestKit.click(string(R.string.post));
        TestKit.settle();
        // The network has topics, so the composer asks for one first.
        TestKit.click(string(R.string.just_post));
        TestKit.settle();

        assertTrue(api("GET", "spaces/1/feed", null).contains("Oil the plane after each use."));
        // The feed under the composer shows it at the top, under its author.
        assertTrue(TestKit.text(), TestKit.text().contains("Ben Carver\nOil the plane after each use."));
    }

    /** A host's new post first asks whether to notify the members, and the answer posts it. */
    @Test
    public void aHostsPostAsksWhetherToNotifyAndIsPosted() throws Exception
    {
        kit.startSignedIn(TestKit.ADA);
        compose("Shop closes early on Friday.");
        TestKit.click(string(R.string.post));
        TestKit.settle();
        TestKit.click(string(R.string.just_post));
        TestKit.settle();
        TestKit.click(string(R.string.dont_notify));
        TestKit.settle();

        assertTrue(api("GET", "spaces/1/feed", null).contains("Shop closes early on Friday."));
    }

    /** The notify question stays open through a rotation. */
    @Test
    public void theNotifyQuestionOutlivesARotation() throws Exception
    {
        kit.startSignedIn(TestKit.ADA);
        compose("Glue sets overnight.");
        TestKit.click(string(R.string.post));
        TestKit.settle();
        TestKit.click(string(R.string.just_post));
        TestKit.settle();
        kit.activity().recreate();
        TestKit.settle();
        assertTrue(TestKit.text(), TestKit.text().contains(string(R.string.notify_members_title)));
    }

    /** Drafts: leaving the composer with text offers to save it, and the next composer has it back. */
    @Test
    public void aSavedDraftComesBackInTheNextComposer() throws Exception
    {
        kit.startSignedIn(TestKit.BEN);
        kit.open(PostFragment.create());
        ((EditText) findId(R.id.content_edit_text)).setText("Half a thought about glue.");
        TestKit.settle();
        com.syrino.android.views.navigation.FragmentNavigator.handleBackPressed();
        TestKit.settle();
        TestKit.click(string(R.string.save_post_for_later));
        TestKit.settle();
        assertFalse(TestKit.text(), TestKit.text().contains("Half a thought about glue."));

        kit.open(PostFragment.create());
        assertEquals("Half a thought about glue.", ((EditText) findId(R.id.content_edit_text)).getText().toString());
    }

    /** A vote in a seed poll changes its count on the server and on screen. */
    @Test
    public void aVoteInASeedPollIsCounted() throws Exception
    {
        kit.startSignedIn(TestKit.BEN);
        openPost(1003);
        TestKit.click("Thursday");
        TestKit.settle();

        assertEquals(1, choiceTally(post(1003), "thu"));
        assertTrue(TestKit.text(), TestKit.text().contains("1 vote"));

        // A member votes once: a second tap changes nothing.
        TestKit.click("Tuesday");
        TestKit.settle();
        assertEquals(1, choiceTally(post(1003), "thu"));
        assertEquals(0, choiceTally(post(1003), "tue"));
    }

    /** Hot/cold and percentage polls vote the value the member drags to; the percentage poll then shows the result. */
    @Test
    public void hotColdAndPercentagePollsVoteTheDraggedValue() throws Exception
    {
        kit.startSignedIn(TestKit.CLEO);
        openPost(1005);
        View scale = findId(R.id.no_vote_view);
        // Half way along the ten-point scale is 5 (4.5 rounded).
        drag(scale, scale.getWidth() / 2f);
        assertEquals(1, choiceTally(post(1005), "5"));

        openPost(1006);
        View bar = findId(R.id.percentage_bar);
        drag(bar, bar.getWidth() * 0.7f);
        JsonObject percentage = post(1006);
        assertEquals(1, percentage.getAsJsonArray("choices").size());
        int value = percentage.getAsJsonArray("choices").get(0).getAsJsonObject().get("value").getAsInt();
        assertTrue("voted " + value, value > 50 && value < 90);
        assertTrue(TestKit.text(), TestKit.text().contains(string(R.string.your_vote).toUpperCase() + "\n" + value));
    }

    /** A new comment goes below the last comment's replies, not between that comment and them or above it. */
    @Test
    public void aNewCommentGoesBelowTheLastCommentsReplies() throws Exception
    {
        kit.startSignedIn(TestKit.ADA);
        openPost(1001);
        ((EditText) findId(R.id.input_edit)).setText("Mine is a diamond plate.");
        TestKit.settle();
        findId(R.id.post_button).performClick();
        TestKit.settle();
        assertInOrder("Which stone do you use?", "A 1000/6000 water stone.", "Mine is a diamond plate.");
    }

    /** Members edit and delete their own comments, and the server holds the change. */
    @Test
    public void aMemberEditsAndDeletesTheirOwnComment() throws Exception
    {
        kit.startSignedIn(TestKit.BEN);
        openPost(1001);
        commentOptions("Which stone do you use?");
        TestKit.click(string(R.string.edit));
        TestKit.settle();
        ((EditText) findId(R.id.input_edit)).setText("Which stone do you use first?");
        TestKit.settle();
        findId(R.id.post_button).performClick();
        TestKit.settle();
        assertTrue(api("GET", "posts/1001/comments", null).contains("Which stone do you use first?"));

        commentOptions("Which stone do you use first?");
        TestKit.click(string(R.string.delete));
        TestKit.settle();
        assertFalse(api("GET", "posts/1001/comments", null).contains("Which stone"));
        assertFalse(TestKit.text(), TestKit.text().contains("Which stone"));
    }

    /** Post actions: muting a post from its menu reaches the server; the menu then offers unmute. */
    @Test
    public void mutingAPostFromItsMenuReachesTheServer() throws Exception
    {
        kit.startSignedIn(TestKit.BEN);
        openPost(1001);
        postMenu();
        clickStartingWith(string(R.string.mute) + " ");
        TestKit.click(string(R.string.mute));
        TestKit.settle();
        assertTrue(api("GET", "me", null).contains("\"1001\":\"unfollow\""));

        postMenu();
        clickStartingWith(string(R.string.unmute_post_template).split(" ")[0] + " ");
        TestKit.settle();
        assertFalse(api("GET", "me", null).contains("\"1001\""));
    }

    /** Mentions: mentioning someone outside the group asks first, and Post Anyway posts. */
    @Test
    public void mentioningANonMemberAsksBeforePosting() throws Exception
    {
        kit.startSignedIn(TestKit.BEN);
        openPost(1002);
        EditText input = (EditText) findId(R.id.input_edit);
        input.setText("Ask ");
        input.setSelection(4);
        input.getText().insert(4, "@Cle");
        TestKit.settle();
        TestKit.click("Cleo Solder");
        TestKit.settle();
        findId(R.id.post_button).performClick();
        TestKit.settle();
        assertTrue(TestKit.text(), TestKit.text().contains("Cleo Solder won't be notified."));
        TestKit.click(string(R.string.post_anyway));
        TestKit.settle();
        // The mention goes out as an anchor to the member
        assertTrue(api("GET", "posts/1002/comments", null).contains("syrino://networks/1/members/103"));
    }

    /** Another member's comment offers a reply but neither edit nor delete. */
    @Test
    public void othersCommentsCannotBeEditedOrDeleted() throws Exception
    {
        kit.startSignedIn(TestKit.CLEO);
        openPost(1001);
        commentOptions("Which stone do you use?");
        String menu = TestKit.text();
        assertTrue(menu, menu.contains(string(R.string.reply)));
        assertFalse(menu, menu.contains(string(R.string.edit)));
        assertFalse(menu, menu.contains(string(R.string.delete)));
    }


    /** Photo: in a group's composer, a photo picked from the library is uploaded as an image, and the group's post carries it; one taken with Take Photo is uploaded too. */
    @Test
    public void aPickedPhotoIsUploadedAndCarriedByThePost() throws Exception
    {
        kit.startSignedIn(TestKit.BEN);
        ContentController.selectSpaceId(201).go();
        TestKit.settle();
        findId(R.id.add_post_button).performClick();
        TestKit.settle();
        ((EditText) findId(R.id.content_edit_text)).setText("My new bench.");
        TestKit.settle();
        findId(R.id.photo_button_layout).performClick();
        TestKit.settle();
        tap(string(R.string.photo_library));
        // The system's picker hands back a photo file.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "bench.png");
        Files.write(photo.toPath(), PNG);
        ShadowActivity activity = shadowOf(kit.activity());
        Intent picker = activity.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        activity.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        TestKit.settle();

        // A group's post takes no topic, so it goes at once.
        tap(string(R.string.post));
        JsonObject post = feedPost("My new bench.");
        assertEquals("Woodworking", post.get("context_title").getAsString());
        HttpURLConnection image = (HttpURLConnection) new URL(post.get("main_image_url").getAsString()).openConnection();
        assertEquals("image/png", image.getContentType());
        try (InputStream in = image.getInputStream())
        {
            assertTrue(java.util.Arrays.equals(PNG, in.readAllBytes()));
        }

        // A camera that answers by Android's contract writes the photo to EXTRA_OUTPUT and sends no data back.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        compose("My new vise.");
        findId(R.id.photo_button_layout).performClick();
        TestKit.settle();
        tap(string(R.string.take_photo));
        Intent camera = activity.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver()
                                                  .openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)))
        {
            out.write(PNG);
        }
        activity.receiveResult(camera, Activity.RESULT_OK, null);
        TestKit.settle();
        tap(string(R.string.post), string(R.string.just_post));
        try (InputStream in = new URL(feedPost("My new vise.").get("main_image_url").getAsString()).openStream())
        {
            assertTrue(java.util.Arrays.equals(PNG, in.readAllBytes()));
        }
    }

    /** Question: Ask a Question in the composer's menu posts the member's question as one, and the feed shows it. */
    @Test
    public void anAskedQuestionIsPostedAsAQuestion() throws Exception
    {
        kit.startSignedIn(TestKit.BEN);
        kit.open(PostFragment.create());
        tap(string(R.string.quick_post_down_arrow), string(R.string.ask_question));
        ((EditText) findId(R.id.content_edit_text)).setText("Which glue holds oak best?");
        TestKit.settle();
        tap(string(R.string.post), string(R.string.just_post));
        assertTrue(api("GET", "spaces/1/questions", null).contains("Which glue holds oak best?"));
        assertTrue(TestKit.text(), TestKit.text().contains("Which glue holds oak best?"));
    }

    /** Share: Share on a post and on a comment offers its web address, which opens it in the app. */
    @Test
    public void shareOffersThePostsAndTheCommentsWebAddress() throws Exception
    {
        kit.startSignedIn(TestKit.CLEO);
        openPost(1001);
        postMenu();
        tap(string(R.string.share));
        assertEquals("https://riverside-makers.example/link/posts/1001", sharedText());
        commentOptions("Which stone do you use?");
        tap(string(R.string.share));
        String address = sharedText();
        assertEquals("https://riverside-makers.example/link/posts/1001/comments/2001", address);

        com.syrino.android.presenters.link.DeepLinkManager.handleLink(address);
        TestKit.settle();
        assertInOrder("A sharp chisel is a safe chisel.", "Which stone do you use?");
    }

    /** Link: a link in the text is looked up by the server, shown, and carried by the post. */
    @Test
    public void aLinkInThePostIsResolvedAndCarried() throws Exception
    {
        kit.startSignedIn(TestKit.BEN);
        compose("Read this https://tools.example/honing-guide first");
        assertTrue(TestKit.text(), TestKit.text().contains("honing guide"));
        tap(string(R.string.post), string(R.string.just_post));
        JsonObject link = feedPost("Read this https://tools.example/honing-guide first").getAsJsonObject("embedded_link");
        assertEquals("https://tools.example/honing-guide", link.get("url").getAsString());
    }

    /** Event and article: the composer's menu opens the server's editor page, signed in; the page's answer opens the new post;
     *  in a group, Back from it comes back to the composer, then to the group. */
    @Test
    public void theComposerCreatesEventsAndArticlesInTheWebEditor() throws Exception
    {
        kit.startSignedIn(TestKit.BEN);
        ContentController.selectSpaceId(201).go();
        TestKit.settle();
        findId(R.id.add_post_button).performClick();
        TestKit.settle();
        tap(string(R.string.quick_post_down_arrow), string(R.string.create_event));
        publishOnWebPage("title=Bench+clinic&text=Bring+a+wobbly+stool.&starts_at=2030-06-01T18:00&location=The+Old+Mill");
        assertTrue(TestKit.text(), TestKit.text().contains("Bench clinic"));
        assertTrue(api("GET", "spaces/1/feed", null).contains("Bench clinic"));
        kit.activity().onBackPressed();
        TestKit.settle();
        assertTrue(currentText(), currentText().contains("Posting to Woodworking\n"));
        kit.activity().onBackPressed();
        TestKit.settle();
        assertTrue(currentText(), currentText().contains("My first dovetail\n"));

        kit.open(PostFragment.create());
        tap(string(R.string.quick_post_down_arrow), string(R.string.create_article));
        publishOnWebPage("title=Gluing+end+grain&text=Size+it+first.");
        assertTrue(TestKit.text(), TestKit.text().contains("Gluing end grain"));
    }

    /** Hiding another member's post from its feed card's menu drops it from the feed, here and on the server. */
    @Test
    public void hidingAPostFromItsFeedCardDropsItFromTheFeed() throws Exception
    {
        kit.startSignedIn(TestKit.BEN);
        String title = "Which evening suits the next workshop?";
        menuOf(title, R.id.more_button);
        tap(string(R.string.more_down_arrow));
        clickStartingWith("Hide ");
        tap(string(R.string.hide));
        assertFalse(TestKit.text(), TestKit.text().contains(title));
        assertFalse(api("GET", "spaces/1/feed", null).contains(title));
    }

    /** Reporting a post and blocking its author from the post's menu; the server's feed drops them. */
    @Test
    public void reportingAPostAndBlockingItsAuthorReachTheServer() throws Exception
    {
        kit.startSignedIn(TestKit.BEN);
        openPost(1001);
        postMenu();
        tap(string(R.string.more_down_arrow));
        clickStartingWith("Report ");
        tap(string(R.string.its_spam));
        assertTrue(TestKit.text(), TestKit.text().contains(string(R.string.report_sent)));
        assertTrue(api("GET", "me", null).contains("\"1001\":\"spam\""));
        assertFalse(api("GET", "spaces/1/feed", null).contains("Sharpen before you start"));

        openPost(1003);
        postMenu();
        tap(string(R.string.more_down_arrow), string(R.string.block_member_title_template).replace("%1$s", "Ada"), string(R.string.block));
        assertFalse(api("GET", "spaces/1/feed", null).contains("Which evening suits the next workshop?"));
    }

    /** The events list shows the seed events; from an event's menu the host messages its attendees and exports it. */
    @Test
    public void theEventsListShowsSeedEventsAndTheHostMessagesAttendees() throws Exception
    {
        kit.startSignedIn(TestKit.ADA);
        // Ben says he is going.
        String ben = "Bearer " + JsonParser.parseString(api("POST", "sessions",
                "{\"email\":\"ben@example.com\",\"password\":\"" + TestKit.password(TestKit.BEN) + "\"}")).getAsJsonObject().get("token").getAsString();
        api(ben, "POST", "events/1007/rsvps", "{\"status\":\"yes\"}");

        kit.open(EventsFragment.create());
        assertTrue(TestKit.text(), TestKit.text().contains("Open workshop night"));
        menuOf("Soldering questions on Zoom", R.id.more_menu_icon);
        tap(string(R.string.send_message));
        TestKit.type("The link opens ten minutes early.");
        TestKit.settle();
        tap(string(R.string.send_message));
        assertTrue(api(ben, "GET", "members/101/messages", null).contains("The link opens ten minutes early."));

        menuOf("Soldering questions on Zoom", R.id.more_menu_icon);
        tap(string(R.string.add_to_calendar));
        Intent calendar = shadowOf(kit.activity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, calendar.getAction());
        assertEquals("Soldering questions on Zoom", calendar.getStringExtra(android.provider.CalendarContract.Events.TITLE));
    }

    // region helpers
    /** A 1x1 PNG image. */
    private static final byte[] PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    /** Clicks each of these texts in turn, letting the screen settle after each. */
    private static void tap(String... texts) throws InterruptedException
    {
        for (String text : texts)
        {
            TestKit.click(text);
            TestKit.settle();
        }
    }

    /** The text that the last share sheet offered. */
    private String sharedText()
    {
        Intent chooser = shadowOf(kit.activity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    /** The id in a created item's JSON. */
    private static long id(String json)
    {
        return JsonParser.parseString(json).getAsJsonObject().get("id").getAsLong();
    }

    /** Asserts that these texts are all on the current screen, in this order. */
    private static void assertInOrder(String... texts)
    {
        String screen = currentText();
        int at = -1;
        for (String text : texts)
        {
            int next = screen.indexOf(text + "\n", at + 1);
            assertTrue("\"" + text + "\" not after the text before it:\n" + screen, next > at);
            at = next;
        }
    }

    /** The text of the current screen alone, without the screens beneath it. */
    private static String currentText()
    {
        StringBuilder text = new StringBuilder();
        collectText(com.syrino.android.views.navigation.FragmentNavigator.getCurrentFragment().getView(), text);
        return text.toString();
    }

    private static void collectText(View view, StringBuilder text)
    {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0)
        {
            text.append(((TextView) view).getText().toString().trim()).append('\n');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
        {
            collectText(((ViewGroup) view).getChildAt(i), text);
        }
    }

    /** Opens the composer and writes this text. */
    private void compose(String text) throws InterruptedException
    {
        kit.open(PostFragment.create());
        ((EditText) findId(R.id.content_edit_text)).setText(text);
        TestKit.settle();
    }

    /** Does what the web editor's page does: sends its form with these fields, then hands the answer's link to the app's bridge. */
    private static void publishOnWebPage(String fields) throws Exception
    {
        WebView web = TestKit.find(WebView.class, null);
        String page = read(shadowOf(web).getLastLoadedUrl(), null);
        Matcher form = Pattern.compile("action=\"([^\"]+)\".*name=\"token\" value=\"([^\"]+)\".*name=\"tag_ids\" value=\"([^\"]*)\"").matcher(page);
        assertTrue(page, form.find());
        String answer = read("http://127.0.0.1:8787" + form.group(1), "token=" + form.group(2) + "&tag_ids=" + form.group(3) + "&" + fields);
        Matcher call = Pattern.compile("returnToApp\\('([^']*)'\\)").matcher(answer);
        assertTrue(answer, call.find());
        Object bridge = shadowOf(web).getJavascriptInterface("MBAndroid");
        bridge.getClass().getMethod("returnToApp", String.class).invoke(bridge, call.group(1));
        TestKit.settle();
    }

    /** The answer to a GET, or to a form sent by POST when the form is not null. */
    private static String read(String url, String form) throws Exception
    {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (form != null)
        {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream())
        {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Opens the menu of the card or row that shows this text, through the menu button with this id. */
    private static void menuOf(String text, int menuId) throws InterruptedException
    {
        View view = TestKit.find(TextView.class, text);
        assertTrue("no \"" + text + "\":\n" + TestKit.text(), view != null);
        while (view.findViewById(menuId) == null)
        {
            view = (View) view.getParent();
        }
        view.findViewById(menuId).performClick();
        TestKit.settle();
    }

    /** The post with this text in the network's feed on the server. */
    private static JsonObject feedPost(String text) throws Exception
    {
        for (com.google.gson.JsonElement item : JsonParser.parseString(api("GET", "spaces/1/feed", null)).getAsJsonObject().getAsJsonArray("items"))
        {
            JsonObject post = item.getAsJsonObject().getAsJsonObject("post");
            if (post.has("text") && text.equals(post.get("text").getAsString())) return post;
        }
        throw new AssertionError("not in the feed: " + text);
    }

    /** Opens the post's menu from the detail's title bar. */
    private static void postMenu() throws InterruptedException
    {
        search(findId(R.id.right_gutter), View::hasOnClickListeners).performClick();
        TestKit.settle();
    }

    /** Clicks the topmost shown text that starts with the prefix. */
    private static void clickStartingWith(String prefix) throws InterruptedException
    {
        List<View> windows = Screen.windows();
        View found = null;
        for (int i = windows.size() - 1; i >= 0 && found == null; i--)
        {
            found = search(windows.get(i), v -> v instanceof TextView && ((TextView) v).getText().toString().startsWith(prefix));
        }
        assertTrue("no \"" + prefix + "...\":\n" + TestKit.text(), found != null);
        TestKit.click(((TextView) found).getText().toString());
        TestKit.settle();
    }

    /** Opens the options menu of the comment that shows this text. */
    private static void commentOptions(String text) throws InterruptedException
    {
        tapOnComment(text, R.id.options_icon);
    }

    /** Taps the view with this id on the comment that shows this text. */
    private static void tapOnComment(String text, int viewId) throws InterruptedException
    {
        View view = TestKit.find(TextView.class, text);
        assertTrue("no comment \"" + text + "\":\n" + TestKit.text(), view != null);
        while (view.getId() != R.id.comment_content)
        {
            view = (View) view.getParent();
        }
        view.findViewById(viewId).performClick();
        TestKit.settle();
    }

    /** Drags a finger from the middle of the start to x, past the 300 ms that counts as a tap. */
    private static void drag(View view, float x) throws InterruptedException
    {
        long down = android.os.SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x / 2, y, 0));
        org.robolectric.shadows.ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(down, now, android.view.MotionEvent.ACTION_MOVE, x, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(down, now, android.view.MotionEvent.ACTION_UP, x, y, 0));
        TestKit.settle();
    }

    private static void openPost(long postId) throws InterruptedException
    {
        ContentController.selectPostId(postId).go();
        TestKit.settle();
    }

    private static String string(int id)
    {
        return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
    }

    private static JsonObject post(long postId) throws Exception
    {
        return JsonParser.parseString(api("GET", "posts/" + postId, null)).getAsJsonObject();
    }

    private static int choiceTally(JsonObject poll, String choiceId)
    {
        for (com.google.gson.JsonElement choice : poll.getAsJsonArray("choices"))
        {
            if (choice.getAsJsonObject().get("id").getAsString().equals(choiceId))
            {
                return choice.getAsJsonObject().get("tally").getAsInt();
            }
        }
        throw new AssertionError("no choice " + choiceId);
    }

    /** Asks the stub server's API, as the signed-in member, what it now holds. */
    private static String api(String method, String path, String body) throws Exception
    {
        return api(AuthUtil.getUserAuth(), method, path, body);
    }

    private static String api(String auth, String method, String path, String body) throws Exception
    {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:8787/v1/networks/1/" + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("Authorization", auth);
        if (body != null)
        {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream())
        {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The topmost shown view with this id. */
    private static View findId(int id)
    {
        List<View> windows = Screen.windows();
        for (int i = windows.size() - 1; i >= 0; i--)
        {
            View found = search(windows.get(i), v -> v.getId() == id);
            if (found != null) return found;
        }
        throw new AssertionError("Not on screen: " + id + "\n" + Screen.text());
    }

    private static View search(View view, java.util.function.Predicate<View> match)
    {
        if (!view.isShown()) return null;
        if (match.test(view)) return view;
        if (view instanceof ViewGroup)
        {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--)
            {
                View found = search(group.getChildAt(i), match);
                if (found != null) return found;
            }
        }
        return null;
    }
    // endregion
}
