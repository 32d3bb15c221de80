/*
 * Drives the app's sign-in screens end to end under Robolectric, against the local server that the
 * TestKit rule provides, and checks the rendered text, the session and the server's store. Most
 * tests begin with openSignIn, which calls pickNetwork (start the app, Find a Network, tap a
 * network's card) and then presses Sign In. From there, enter and next fill the shown text field
 * and press the topmost visible Next button, settling after each click. Social and single sign-on
 * paths are driven by feeding results to the shadowed activity, or by handing a callback link to
 * the WebView client's shouldOverrideUrlLoading. Every assertion passes text(), the whole screen's
 * text, as its failure message.
 */
package com.syrino.android.jobs;

import static com.syrino.android.TestKit.ADA;
import static com.syrino.android.TestKit.click;
import static com.syrino.android.TestKit.password;
import static com.syrino.android.TestKit.settle;
import static com.syrino.android.TestKit.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.facebook.FacebookActivity;
import com.google.gson.JsonObject;
import com.syrino.android.R;
import com.syrino.android.TestKit;
import com.syrino.android.models.data.User;
import com.syrino.android.presenters.AppSession;
import com.syrino.android.views.fragments.onboarding.Onboarding;
import com.syrino.android.views.fragments.settings.SettingsAccountFragment;
import com.syrino.host.Screen;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Sign in, through the screens from the network chooser: a network found, then its Sign In.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest
{
    /**
     * Each test gets its own kit, whose server() store the tests both seed beforehand and inspect
     * afterwards.
     */
    @Rule public final TestKit kit = new TestKit();
    /**
     * Used only by string(), so expected texts come from the app's string resources rather than
     * from copied literals.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void signInWithEmailAndPasswordEndsOnTheMainScreen() throws Exception
    {
        openSignIn();
        enter(ADA);
        enter(password(ADA));

        // After the password step, the test checks the session, the current user's email, that
        // onboarding has ended, and the network's name on the feed.
        assertTrue(AppSession.isLoggedIn());
        assertEquals(ADA, User.current().getEmail());
        assertFalse(Onboarding.isActive());
        assertTrue(text(), text().contains("Riverside Makers"));
    }

    @Test
    public void wrongPasswordIsRefusedAndTheThirdRefusalOffersAnEmailLink() throws Exception
    {
        openSignIn();
        enter(ADA);
        // A wrong password keeps the flow on the password screen, so the same field is reused; the
        // first refusal shows the error together with the Forgot password link.
        enter("not-her-password");
        assertTrue(text(), text().contains(string(R.string.error_password_wrong)));
        assertTrue(text(), text().contains(string(R.string.forgot_password)));
        assertFalse(AppSession.isLoggedIn());

        // Two more wrong entries make three refusals in all. The screen then swaps Forgot password
        // for the hint and the email-link action, and the last assertion checks that swap by
        // absence.
        enter("still-wrong");
        enter("wrong-again");
        assertTrue(text(), text().contains(string(R.string.forgot_password_hint)));
        assertTrue(text(), text().contains(string(R.string.email_me_a_link)));
        assertFalse(text(), text().contains(string(R.string.forgot_password)));
    }

    @Test
    public void malformedEmailStaysOnTheScreenAndUnknownEmailOffersSignUp() throws Exception
    {
        openSignIn();
        // An address without a dotted domain is refused with the invalid-email error and the
        // screen stays, so the next enter types into the same field.
        enter("ada@example");
        assertTrue(text(), text().contains(string(R.string.error_email_invalid)));

        // A well-formed address that has no member in the store leads to the no-account prompt,
        // which offers sign-up instead.
        enter("nobody@example.com");
        assertTrue(text(), text().contains(string(R.string.no_account_title)));
        assertTrue(text(), text().contains(string(R.string.create_account_prompt)));
    }

    @Test
    public void forgotPasswordMailsALinkAndVerifyingAfterOpeningItSignsIn() throws Exception
    {
        openSignIn();
        enter(ADA);
        // Forgot password acts on the email already entered. Its Next then mails a link, and the
        // test waits up to 20 seconds for the Verify screen.
        click(string(R.string.forgot_password));
        settle();
        next();
        TestKit.settleUntil(() -> text().contains(string(R.string.verify)), 20000);
        assertTrue(text(), text().contains(string(R.string.sent)));

        // Index 0 relies on this being the only mail sent so far in the test; the mail's text
        // field holds the link itself.
        JsonObject mail = kit.server().getStore().outbox.get(0);
        assertEquals(ADA, mail.get("to").getAsString());
        // Verify before the link is opened: not confirmed yet, and the popup comes back.
        click(string(R.string.verify));
        settle();
        assertTrue(text(), text().contains(string(R.string.error_email_unconfirmed)));
        // Dismissing the popup must bring Verify back, and the session must still be empty.
        click(string(R.string.okay));
        TestKit.settleUntil(() -> text().contains(string(R.string.verify)), 20000);
        assertFalse(AppSession.isLoggedIn());

        // Ada opens the mailed link in her browser, then comes back and taps Verify.
        new URL(mail.get("text").getAsString()).openStream().close();
        // This time the server sees the link as opened, so Verify ends in a session.
        click(string(R.string.verify));
        TestKit.settleUntil(AppSession::isLoggedIn, 20000);
        assertEquals(ADA, User.current().getEmail());
        // The socket's word of the opened link checks it too: the feed shows, and no refusal.
        settle();
        // The extra settle above lets the later socket notice arrive, and it must not bring back
        // the unconfirmed error.
        assertTrue(text(), text().contains("Riverside Makers"));
        assertFalse(text(), text().contains(string(R.string.error_email_unconfirmed)));
    }

    @Test
    public void aMemberRemovedFromTheNetworkIsToldSoAfterSignInAndRejoinsIt() throws Exception
    {
        // This network's seeded member signs in, but a removal notice shows instead of the
        // network's feed post.
        openSignIn("Hillside Potters");
        enter("dan@example.com");
        enter("potter-pass-4");
        assertTrue(text(), text().contains(string(R.string.account_action_removed_from_public_template)));
        assertFalse(text(), text().contains("Centering on the wheel"));

        // Rejoin must restore the feed post and clear the notice.
        click(string(R.string.rejoin));
        settle();
        assertTrue(text(), text().contains("Centering on the wheel"));
        assertFalse(text(), text().contains(string(R.string.account_action_removed_from_public_template)));
    }

    @Test
    public void ssoSignInTakesTheProvidersTokenAndOpensItsProfilePage() throws Exception
    {
        // The store's records for network 1 and member 101 are changed in place before the app
        // starts, so the app reads single sign-on as enabled with this provider. The profile URL
        // keeps its $muat$ placeholder, which the final assertion expects to be filled with a
        // token starting muat-.
        JsonObject network = kit.server().getStore().networkData(1);
        JsonObject provider = new JsonObject();
        provider.addProperty("name", "Makers ID");
        provider.addProperty("auth_link", "https://id.makers.example/sign_in");
        network.addProperty("sso_enabled", true);
        network.add("sso_provider", provider);
        kit.server().getStore().memberData(101).addProperty("sso_profile_url", "https://id.makers.example/profile?muat=$muat$");
        // A network with single sign-on offers no sign-up: picking it opens its sign-in.
        pickNetwork("Riverside Makers");
        // The button label joins a fixed prefix to the provider name set above.
        assertTrue(text(), text().contains("Sign In with Makers ID"));

        click(string(R.string.sign_in));
        settle();
        // find with null text returns a WebView on screen; the page it last loaded must be the
        // provider's auth_link.
        WebView web = TestKit.find(WebView.class, null);
        assertEquals("https://id.makers.example/sign_in", shadowOf(web).getLastLoadedUrl());
        // The provider signs Ada in and sends the page on to a link with her access token.
        String muat = kit.server().getStore().mobileAccessToken(1, ADA);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "syrino://sso?muat=" + muat);
        TestKit.settleUntil(AppSession::isLoggedIn, 20000);
        settle();
        assertEquals(ADA, User.current().getEmail());
        assertTrue(text(), text().contains("Riverside Makers"));

        // Her email is changed on the provider's profile page, opened with a new access token.
        kit.open(new SettingsAccountFragment());
        // Update email opens another WebView, and its URL must carry a freshly issued token in
        // place of the placeholder.
        click(string(R.string.update_email));
        settle();
        String profile = shadowOf(TestKit.find(WebView.class, null)).getLastLoadedUrl();
        assertTrue(profile, profile.startsWith("https://id.makers.example/profile?muat=muat-"));
    }

    @Test
    public void canceledLinkedInOrGoogleSignInShowsTheAppsError() throws Exception
    {
        openSignIn();
        click(string(R.string.sign_in_with_linkedin));
        settle();
        // Cancel on the dialog that the first social button opens counts as an auth failure. Okay
        // must clear the error, so the Google attempt starts from a clean screen.
        click(string(R.string.cancel));
        settle();
        assertTrue(text(), text().contains(string(R.string.error_linkedin_auth_failure)));
        click(string(R.string.okay));
        settle();
        assertFalse(text(), text().contains(string(R.string.error_linkedin_auth_failure)));

        // Google's sign-in screen comes back canceled.
        click(string(R.string.sign_in_with_google));
        settle();
        // The Google button starts an activity for result; returning RESULT_CANCELED with no data
        // makes the app show its generic error and leaves no session.
        ShadowActivity activity = shadowOf(kit.activity());
        activity.receiveResult(activity.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        settle();
        assertTrue(text(), text().contains(string(R.string.something_went_wrong)));
        assertFalse(AppSession.isLoggedIn());
    }

    @Test
    public void linkedInSignInOfASeedMemberEndsOnTheFeed() throws Exception
    {
        openSignIn();
        click(string(R.string.sign_in_with_linkedin));
        settle();
        // Ada signs in on the LinkedIn page that the dialog shows; the page sends her on to the app's callback link.
        WebView web = TestKit.find(WebView.class, null);
        // The sign-in page that the WebView loaded is fetched directly from the test server, so
        // its hidden form fields can be read.
        String page;
        try (java.io.InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream())
        {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The body carries the credentials, appended unencoded, plus every hidden name/value pair
        // on the page, with only those values URL-encoded. The regex matches attributes only in
        // name-then-value order.
        StringBuilder form = new StringBuilder("email=" + ADA + "&password=" + password(ADA));
        Matcher hidden = Pattern.compile("name=\"(\\w+)\" value=\"([^\"]*)\"").matcher(page);
        while (hidden.find()) form.append('&').append(hidden.group(1)).append('=').append(URLEncoder.encode(hidden.group(2), StandardCharsets.UTF_8));
        // Redirects are not followed, so the Location header, the callback link that carries the
        // result, can be read and passed to the WebView client.
        HttpURLConnection signIn = (HttpURLConnection) new URL("http://127.0.0.1:8787/oauth/v2/authorization").openConnection();
        signIn.setInstanceFollowRedirects(false);
        signIn.setDoOutput(true);
        signIn.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
        // Reading the header sends the POST and waits for the response.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, signIn.getHeaderField("Location"));
        TestKit.settleUntil(AppSession::isLoggedIn, 20000);
        settle();
        assertEquals(ADA, User.current().getEmail());
        assertTrue(text(), text().contains("Riverside Makers"));
    }

    @Test
    public void canceledFacebookSignInShowsTheAppsError() throws Exception
    {
        openSignIn();
        click(string(R.string.sign_in_with_facebook));
        settle();
        // The SDK's login screen is started, and comes back canceled.
        ShadowActivity activity = shadowOf(kit.activity());
        // The started intent must target the SDK's FacebookActivity; returning it canceled yields
        // the canceled-operation error and no session.
        Intent login = activity.getNextStartedActivityForResult().intent;
        assertEquals(FacebookActivity.class.getName(), login.getComponent().getClassName());
        activity.receiveResult(login, Activity.RESULT_CANCELED, null);
        settle();
        assertTrue(text(), text().contains(string(R.string.error_operation_canceled)));
        assertFalse(AppSession.isLoggedIn());
    }

    private void openSignIn() throws Exception
    {
        // Defaults to the first seeded network.
        openSignIn("Riverside Makers");
    }

    /** The network's sign-up, which a picked public network opens, then its Sign In. */
    private void openSignIn(String network) throws Exception
    {
        pickNetwork(network);
        click(string(R.string.sign_in));
        settle();
    }

    /** From the chooser: Find a Network, then the network's card. */
    private void pickNetwork(String network) throws Exception
    {
        // The app is started here, so tests that begin with pickNetwork or openSignIn do not call
        // kit.start themselves.
        kit.start();
        click(string(R.string.find_network));
        settle();
        click(network);
        settle();
    }

    /** Types into the screen's text field and presses Next. */
    private static void enter(String value) throws Exception
    {
        // With null text, find returns an EditText on screen. The assertion's message is the
        // screen text, which shows where the flow stopped when no field exists.
        EditText field = TestKit.find(EditText.class, null);
        assertTrue(text(), field != null);
        field.setText(value);
        next();
    }

    private static void next() throws Exception
    {
        // Windows are searched from last to first, so a dialog above the activity takes
        // precedence. Only a shown next_button counts, and the click is settled before returning;
        // if none is found, the error carries the whole screen text.
        List<View> windows = Screen.windows();
        for (int i = windows.size() - 1; i >= 0; i--)
        {
            View next = windows.get(i).findViewById(R.id.next_button);
            if (next != null && next.isShown())
            {
                next.performClick();
                settle();
                return;
            }
        }
        throw new AssertionError("no Next on screen:\n" + text());
    }

    private String string(int id)
    {
        // Resolved against the application context, so it matches what the app itself renders.
        return context.getString(id);
    }
}
