package com.syrino.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syrino.android.R;
import com.syrino.android.TestKit;
import com.syrino.android.models.data.User;
import com.syrino.android.models.json.data.finance.BundleData;
import com.syrino.android.presenters.AppSession;
import com.syrino.android.presenters.ContentController;
import com.syrino.android.presenters.PaymentController;
import com.syrino.android.presenters.link.DeepLinkManager;
import com.syrino.android.utils.PaymentUtils;
import com.syrino.android.views.fragments.FilteredFeedFragment;
import com.syrino.android.views.fragments.about.AboutCourseFragment;
import com.syrino.android.views.fragments.settings.SettingsRootFragment;
import com.syrino.android.views.fragments.settings.billing.SettingsBillingFragment;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.syrino.host.Screen;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Settings, plans and billing, web UI: each through the app as it joins them. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest
{
    /**
     * JUnit creates a new test instance for each method, so each test gets a fresh kit.
     */
    @Rule public final TestKit kit = new TestKit();

    /**
     * Used only to resolve string resources, so the assertions follow the app's own wording.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void notificationSwitchIsSavedOnTheServer() throws Exception
    {
        kit.startSignedIn(TestKit.BEN);
        kit.open(new SettingsRootFragment());
        TestKit.click(context.getString(R.string.notifications));
        TestKit.settle();

        TextView title = TestKit.find(TextView.class, context.getString(R.string.mobile_push));
        // The switch sits in the same row as its title, two parents up; find returns the first
        // shown CompoundButton in that row.
        CompoundButton toggle = find((View) title.getParent().getParent(), CompoundButton.class);
        boolean wasOn = toggle.isChecked();
        toggle.performClick();
        TestKit.settle();

        boolean pushOn = false;
        for (JsonElement setting : me().getAsJsonArray("notification_delivery"))
        {
            // Push counts as on if any delivery entry that mentions "push" has enabled true; |=
            // keeps a true once it has been found.
            pushOn |= setting.toString().contains("\"push\"") && setting.getAsJsonObject().get("enabled").getAsBoolean();
        }
        assertEquals(!wasOn, pushOn);
    }

    @Test
    public void agreeingToTheTermsIsSavedAndUncoversTheFeed() throws Exception
    {
        // A member who hasn't agreed to the network's terms yet: they cover the main screen.
        kit.server().getStore().memberData(102).remove("privacy_for_members_accepted_at");
        kit.startSignedIn(TestKit.BEN);
        // The terms can sit in any window, so each window Screen.windows lists is searched for a
        // shown checkbox to tick.
        for (View window : Screen.windows())
        {
            View box = window.findViewById(R.id.checkbox_icon);
            if (box != null && box.isShown()) box.performClick();
        }
        TestKit.click(context.getString(R.string.agree_and_continue));
        TestKit.settle();

        assertTrue(me().has("privacy_for_members_accepted_at"));
        // The agree button's text is gone from the screen, so the terms no longer cover it.
        assertFalse(TestKit.text(), TestKit.text().contains(context.getString(R.string.agree_and_continue)));
    }

    @Test
    public void aNewEmailIsCheckedThenSavedOnTheServer() throws Exception
    {
        kit.startSignedIn(TestKit.BEN);
        kit.open(new SettingsRootFragment());
        TestKit.click(context.getString(R.string.settings_account));
        TestKit.settle();
        TestKit.click(context.getString(R.string.change_email));
        TestKit.settle();
        // An address that isn't one is refused before anything is sent.
        TestKit.type("ben.carver-example.com");
        // Sends the keyboard's done action to the field that TestKit.find returns, which submits
        // the address.
        TestKit.find(EditText.class, null).onEditorAction(EditorInfo.IME_ACTION_DONE);
        TestKit.settle();
        assertTrue(TestKit.text(), TestKit.text().contains(context.getString(R.string.error_email_invalid)));
        // The server still holds the old address, because the invalid one was never sent.
        assertEquals(TestKit.BEN, me().get("email").getAsString());

        TestKit.type("ben.carver@example.com");
        TestKit.find(EditText.class, null).onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The toast shows for a few seconds only: wait for it rather than for a still screen.
        TestKit.settleUntil(() -> TestKit.text().contains(context.getString(R.string.email_updated_successfully)), 20000);

        assertEquals("ben.carver@example.com", me().get("email").getAsString());
    }

    @Test
    public void reportAnIssueOpensTheServersReportPageWhoseFormFilesTheReport() throws Exception
    {
        kit.startSignedIn(TestKit.BEN);
        kit.open(new SettingsRootFragment());
        TestKit.click(context.getString(R.string.settings_feedback_and_info));
        TestKit.settle();
        TestKit.click(context.getString(R.string.report_an_issue));
        TestKit.settle();
        // Robolectric records the activity that the app started for the page instead of opening
        // it, so its data is read from that record.
        String page = shadowOf(kit.activity()).getNextStartedActivity().getDataString();
        assertEquals("http://127.0.0.1:8787/pages/report", page);

        // Ben sends the page's form from the browser.
        HttpURLConnection form = (HttpURLConnection) new URL(page).openConnection();
        // Turning output on makes this request a POST, whose form-encoded body is written next.
        form.setDoOutput(true);
        form.getOutputStream().write("email=ben%40example.com&description=The+feed+stops+at+ten+posts".getBytes(StandardCharsets.UTF_8));
        try (InputStream in = form.getInputStream())
        {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("MN-1"));
        }
        assertTrue(kit.server().getStore().issues.values().toString().contains("The feed stops at ten posts"));
    }

    @Test
    public void deactivatingTheAccountEndsItOnTheServer() throws Exception
    {
        kit.startSignedIn(TestKit.BEN);
        // Taken before deactivating, so the old token can be tried afterwards.
        String token = AppSession.getUserToken(1);
        kit.open(new SettingsRootFragment());
        TestKit.click(context.getString(R.string.settings_account));
        TestKit.settle();
        TestKit.click(context.getString(R.string.deactivate_my_account));
        TestKit.settle();
        // The same label is clicked a second time, after settling, to go on with the step that the
        // first click opened.
        TestKit.click(context.getString(R.string.deactivate_my_account));
        TestKit.settle();

        // The old token now gets 401, so the account has ended on the server and not only in the
        // app.
        assertEquals(401, status(token));
        assertFalse(AppSession.isLoggedIn());
        // The app starts again with no network of its own: the network chooser.
        assertTrue(TestKit.text(), TestKit.text().contains(context.getString(R.string.find_network)));
    }

    @Test
    public void buyingAPlanWithoutPaymentShowsTheFailure() throws Exception
    {
        kit.startSignedIn(TestKit.BEN);
        // Billing is left unpaid, so the charge is declined and the app stays on its payment
        // review.
        confirmPurchase(701L);

        String text = TestKit.text();
        assertTrue(text, text.contains("The payment was declined"));
        assertTrue(text, text.contains(context.getString(R.string.payment_and_review)));
        assertFalse(me().get("purchased_bundle_ids").toString().contains("701"));
    }

    @Test
    public void buyingAPlanWithPaymentGoesThrough() throws Exception
    {
        kit.server().setBillingPaid(true);
        kit.startSignedIn(TestKit.BEN);
        confirmPurchase(701L);

        String text = TestKit.text();
        assertFalse(text, text.contains(context.getString(R.string.payment_and_review)));
        assertTrue(text, text.contains(context.getString(R.string.just_purchased_template, "Makers Plus")));
        // The list holds exactly this bundle.
        assertEquals("[701]", me().get("purchased_bundle_ids").toString());
    }

    @Test
    public void aSubscriptionIsCanceledFromItsPlanSettings() throws Exception
    {
        kit.server().setBillingPaid(true);
        kit.startSignedIn(TestKit.BEN);
        confirmPurchase(702L);
        // The plan's page marks the groups and courses that it gave as purchased.
        DeepLinkManager.handleLink("syrino://bundles/702");
        TestKit.settle();
        assertTrue(TestKit.text(), TestKit.text().contains(context.getString(R.string.space_purchased_template, "Course")));
        assertTrue(TestKit.text(), TestKit.text().contains(context.getString(R.string.space_purchased_template, "Group")));
        kit.open(new SettingsRootFragment());
        // Clicks each label in turn and settles after each; the cancel label appears twice because
        // the second click goes on with the step that the first one opened.
        for (String step : new String[]{context.getString(R.string.settings_purchases), "Workshop Pass",
                                        context.getString(R.string.cancel_subscription), context.getString(R.string.cancel_subscription)})
        {
            TestKit.click(step);
            TestKit.settle();
        }

        String text = TestKit.text();
        assertTrue(text, text.contains(context.getString(R.string.subscription_status_canceled)));
        assertTrue(text, text.contains(context.getString(R.string.resubscribe)));
        // Until the period's end the plan still opens its course's content.
        ContentController.selectSpaceId(302).go();
        TestKit.settle();
        assertTrue(TestKit.text(), FragmentNavigator.getCurrentFragment() instanceof FilteredFeedFragment);

        // Once it has ended, the course opens its about page; the group that Ben was in before stays his.
        kit.server().getStore().endPaidPeriods();
        ContentController.selectSpaceId(302).go();
        TestKit.settle();
        assertTrue(TestKit.text(), FragmentNavigator.getCurrentFragment() instanceof AboutCourseFragment);
        // Group 201 still opens its feed and shows its post after the paid period has ended.
        ContentController.selectSpaceId(201).go();
        TestKit.settle();
        assertTrue(TestKit.text(), FragmentNavigator.getCurrentFragment() instanceof FilteredFeedFragment);
        assertTrue(TestKit.text(), TestKit.text().contains("Open workshop night"));
    }

    @Test
    public void aReplacementCardMustBeCompleteBeforeItIsSent() throws Exception
    {
        kit.startSignedIn(TestKit.BEN);
        openBilling();
        TestKit.click(context.getString(R.string.replace_card));
        TestKit.settle();
        // Saving the empty form must show the number, expiry, ZIP and country errors but no
        // blank-name error, and the form must stay open.
        TestKit.click(context.getString(R.string.save));
        TestKit.settle();

        String text = TestKit.text();
        for (int error : new int[]{R.string.error_card_number_invalid, R.string.error_card_expiration_invalid,
                                   R.string.error_address_zip_blank, R.string.error_address_country_blank})
        {
            assertTrue(text, text.contains(context.getString(error)));
        }
        assertFalse(text, text.contains(context.getString(R.string.error_card_name_blank)));
        assertTrue(text, text.contains(context.getString(R.string.replace_card)));
    }

    @Test
    public void aPastDueMemberIsRemindedAtStartAndReachesBillingFromIt() throws Exception
    {
        // Emil's last renewal failed (seed): the app's own check shows the reminder at start.
        kit.start();
        kit.signIn("emil@example.com", "maker-pass-4");
        // The reminder shows right after sign-in, before any screen has been opened.
        assertTrue(TestKit.text(), TestKit.text().contains(context.getString(R.string.past_due_subscription)));

        TestKit.click(context.getString(R.string.update_billing_info));
        TestKit.settle();
        assertTrue(TestKit.text(), FragmentNavigator.getCurrentFragment() instanceof SettingsBillingFragment);
        assertTrue(TestKit.text(), TestKit.text().contains(context.getString(R.string.no_card_on_file)));

        // A new card pays the failed renewal: the member is no longer past due.
        kit.server().setBillingPaid(true);
        TestKit.click(context.getString(R.string.add_credit_card));
        TestKit.settle();
        fillCard("Emil Ohm", "4000 0566 5566 5556", "09/38");
        TestKit.click(context.getString(R.string.save));
        TestKit.settle();
        // The app's own member object no longer reports a past due subscription.
        assertFalse(User.current().hasPastDueSubscription());
    }

    @Test
    public void aNewCardIsDeclinedUnpaidAndSavedWithItsOwnDetailsOncePaid() throws Exception
    {
        kit.startSignedIn(TestKit.BEN);
        openBilling();
        TestKit.click(context.getString(R.string.replace_card));
        TestKit.settle();
        fillCard("B. J. Carver", "5555 5555 5555 4444", "04/39");

        // Billing is still unpaid, so the save is declined and the server keeps the earlier card
        // ending in 4242.
        TestKit.click(context.getString(R.string.save));
        TestKit.settle();
        assertTrue(TestKit.text(), TestKit.text().contains("The card was declined"));
        assertEquals("4242", get("me/customer").getAsJsonObject("card").get("last4").getAsString());

        kit.server().setBillingPaid(true);
        // The same filled form is saved again, now with billing paid.
        TestKit.click(context.getString(R.string.save));
        TestKit.settle();
        // The billing screen shows the saved card; the app shows no brand, so the server's card tells it.
        assertTrue(TestKit.text(), FragmentNavigator.getCurrentFragment() instanceof SettingsBillingFragment);
        // The expiry 04/39 is shown as 4/2039, with no leading zero on the month and a four-digit
        // year.
        assertTrue(TestKit.text(), TestKit.text().contains("4444") && TestKit.text().contains("4/2039"));
        JsonObject card = get("me/customer").getAsJsonObject("card");
        assertEquals("mastercard 4444 4/2039", card.get("brand").getAsString() + " " + card.get("last4").getAsString() + " "
                                               + card.get("exp_month").getAsInt() + "/" + card.get("exp_year").getAsInt());

        // Opened again, the billing screen reads the name, ZIP and country given with the card back from the server.
        FragmentNavigator.handleBackPressed();
        TestKit.settle();
        openBilling();
        String text = TestKit.text();
        assertTrue(text, text.contains("B. J. Carver") && text.contains("RV1 2AB") && text.contains("United Kingdom"));
    }

    @Test
    public void aCompleteBillingAddressIsSavedAndShownAgainAndABlankOneIsRefused() throws Exception
    {
        // Network 1 is changed in the store before the app starts, so that the billing screen
        // offers a required address form.
        JsonObject features = kit.server().getStore().networkData(1).getAsJsonObject("enabled_features");
        features.addProperty("tax_enabled", true);
        features.addProperty("require_member_billing_address", true);
        kit.startSignedIn(TestKit.BEN);
        openBilling();
        TestKit.click(context.getString(R.string.add_address));
        TestKit.settle();

        TestKit.click(context.getString(R.string.save));
        TestKit.settle();
        assertTrue(TestKit.text(), TestKit.text().contains(context.getString(R.string.error_address_line1_blank)));
        // Nothing reaches the server while the form is refused.
        assertFalse(get("me/customer").has("billing_address"));

        fill(R.string.address_line_1, "12 Mill Lane");
        fill(R.string.address_city, "Riverside");
        fill(R.string.address_zip, "RV1 2AB");
        chooseCountry("United Kingdom");
        TestKit.click(context.getString(R.string.save));
        TestKit.settle();
        String address = "12 Mill Lane, Riverside, RV1 2AB, United Kingdom";
        assertTrue(TestKit.text(), TestKit.text().contains(address));

        // Opened again, the billing screen reads the address back from the server.
        FragmentNavigator.handleBackPressed();
        TestKit.settle();
        openBilling();
        assertTrue(TestKit.text(), TestKit.text().contains(address));
    }

    @Test
    public void webUiLoadsItsPageAndAnswersTheBridge() throws Exception
    {
        kit.startSignedIn(TestKit.ADA);
        kit.open(new SettingsRootFragment());
        TestKit.click(context.getString(R.string.invite));
        TestKit.settle();

        WebView webView = TestKit.find(WebView.class, null);
        assertNotNull(TestKit.text(), webView);
        // The loaded URL is read from Robolectric's record of the WebView; the page's script is
        // stood in for by calling the bridge directly.
        assertEquals("https://riverside-makers.example/invite", shadowOf(webView).getLastLoadedUrl());

        // The page's script calls the bridge: the app shows the alert and tells the page when it closes.
        Object bridge = shadowOf(webView).getJavascriptInterface("MBAndroid");
        // The bridge is an app object, so its method is reached by name through reflection.
        bridge.getClass().getMethod("handleAlert", String.class).invoke(bridge, "Invites sent");
        TestKit.settle();
        assertTrue(TestKit.text(), TestKit.text().contains("Invites sent"));
        TestKit.click(context.getString(R.string.okay));
        TestKit.settle();
        // Closing the alert evaluates alertComplete on the page.
        assertEquals("M.MobileApps.alertComplete()", shadowOf(webView).getLastEvaluatedJavascript());
    }

    /**
     * Opens the purchase of the bundle's first plan as the plan pages do, opens its price
     * breakdown and confirms with the card the member saved before.
     */
    private void confirmPurchase(long bundleId) throws Exception
    {
        // The one-slot array lets the callback pass the bundle out, since a lambda can't assign a
        // local variable.
        BundleData[] bundle = new BundleData[1];
        // A failed fetch throws AssertionError from its callback, which fails the test.
        PaymentUtils.fetchFullBundle(bundleId, fetched -> bundle[0] = fetched, error -> { throw new AssertionError(error.getMessage()); });
        // Waits up to 10000 ms for the fetch to arrive.
        TestKit.settleUntil(() -> bundle[0] != null, 10000);
        PaymentController.beginPaymentFlow(bundle[0], bundle[0].getFirstPlan(), () -> { });
        TestKit.settle();
        // The section header first (it opens the breakdown), then the button under it.
        TestKit.click(context.getString(R.string.confirm_subscription));
        TestKit.settle();
        TestKit.click(context.getString(R.string.confirm_subscription));
        TestKit.settle();
    }

    /** Settings, Account, Billing Information, as the drawer's settings lead there. */
    private void openBilling() throws Exception
    {
        kit.open(new SettingsRootFragment());
        TestKit.click(context.getString(R.string.settings_account));
        TestKit.settle();
        TestKit.click(context.getString(R.string.billing_information));
        TestKit.settle();
    }

    /** Types into the shown form field with this title. */
    private void fill(int title, String text)
    {
        TextView label = TestKit.find(TextView.class, context.getString(title));
        assertNotNull(TestKit.text(), label);
        find((View) label.getParent().getParent(), EditText.class).setText(text);
    }

    /** Fills the card form with this card, a CVC and a UK postcode. */
    private void fillCard(String name, String number, String expiry) throws Exception
    {
        fill(R.string.cc_name, name);
        fill(R.string.cc_number, number);
        fill(R.string.cc_expiration_short, expiry);
        fill(R.string.cc_cvc, "321");
        fill(R.string.address_zip, "RV1 2AB");
        chooseCountry("United Kingdom");
    }

    /** Opens the form's country list and picks the country. */
    private void chooseCountry(String country) throws Exception
    {
        TestKit.click(context.getString(R.string.address_country_hint));
        TestKit.settle();
        TestKit.click(country);
        TestKit.settle();
    }

    /**
     * Depth-first search: the view itself if it is a shown instance of type, otherwise the first
     * match among its children in order, otherwise null. For a view that is not a group, the
     * instanceof check ends the loop at once.
     */
    private static <T extends View> T find(View view, Class<T> type)
    {
        if (type.isInstance(view) && view.isShown())
        {
            return type.cast(view);
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++)
        {
            T found = find(((android.view.ViewGroup) view).getChildAt(i), type);
            if (found != null)
            {
                return found;
            }
        }
        return null;
    }

    /** The stub server's answer to the member's own profile with this token. */
    private static int status(String token) throws Exception
    {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:8787/v1/networks/1/me").openConnection();
        connection.setRequestProperty("Authorization", "Bearer " + token);
        // Only the status code is read, so an error such as 401 is returned instead of thrown.
        return connection.getResponseCode();
    }

    /** What the stub server holds for the signed-in member. */
    private static JsonObject me() throws Exception
    {
        return get("me");
    }

    /** The stub server's answer to the signed-in member's GET of this path of network 1. */
    private static JsonObject get(String path) throws Exception
    {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:8787/v1/networks/1/" + path).openConnection();
        // Uses network 1's current token from AppSession, so the answer is what the signed-in
        // member sees.
        connection.setRequestProperty("Authorization", "Bearer " + AppSession.getUserToken(1));
        // An error status makes getInputStream throw, which fails the calling test.
        try (InputStream in = connection.getInputStream())
        {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
