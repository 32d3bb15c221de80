/*
 * Drives sign-up, network creation and paid onboarding end to end under Robolectric against the
 * kit's local server, then checks the screen text, the session, the current user and community,
 * and the server's store. fill gathers the shown EditTexts of the topmost window in depth-first
 * order and sets them to the given values by position. It then presses that window's Next, so with
 * no values it only steps past screens such as the location prompt. enter instead targets one
 * field by the title shown beside it, which the payment form needs because it has no Next.
 */
package com.syrino.android.jobs;

import static com.syrino.android.TestKit.ADA;
import static com.syrino.android.TestKit.click;
import static com.syrino.android.TestKit.settle;
import static com.syrino.android.TestKit.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.internal.FacebookInitProvider;
import com.syrino.android.R;
import com.syrino.android.TestKit;
import com.syrino.android.models.data.Community;
import com.syrino.android.models.data.User;
import com.syrino.android.presenters.AppSession;
import com.syrino.android.views.fragments.onboarding.Onboarding;
import com.syrino.android.views.fragments.onboarding.common.PaymentFragment;
import com.syrino.android.views.fragments.onboarding.common.PaymentSuccessFragment;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.syrino.host.Screen;

import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowLog;

/**
 * Sign up and onboarding, through the screens from the network chooser.
 */
@RunWith(RobolectricTestRunner.class)
public class SignUpJobsTest
{
    /**
     * Each test gets its own kit and server store, which networkData and setBillingPaid reach
     * through kit.server().
     */
    @Rule public final TestKit kit = new TestKit();
    /**
     * Resolves resource strings, including the formatted ones that take arguments.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aNetworkFoundBySearchIsJoinedWithNameEmailAndPasswordAndEndsOnItsFeed() throws Exception
    {
        // Whitespace-only input is refused on the screen with the blank-search error, and the
        // search field stays available for the next fill.
        openSearch();
        fill("  ");
        assertTrue(text(), text().contains(context.getString(R.string.error_network_search_blank)));
        // Searching potters lists only the matching network, so the other network's name must be
        // absent.
        fill("potters");
        assertTrue(text(), text().contains("Hillside Potters"));
        assertFalse(text(), text().contains("Riverside Makers"));
        fill("river");
        click("Riverside Makers");
        settle();
        // The name screen takes first and last name; the next screen takes email, password and
        // confirmation, in that field order.
        fill("Dora", "Maker");
        fill("dora@example.com", "Dovetail-42", "Dovetail-42");
        // Sign-up completes asynchronously, so the test waits up to 30 seconds for a session
        // before the location prompt can show.
        TestKit.settleUntil(AppSession::isLoggedIn, 30000);
        settle();
        assertTrue(text(), text().contains(context.getString(R.string.location_permission)));
        // An empty fill just presses Next past the permission prompt, ending onboarding.
        fill();

        assertEquals("dora@example.com", User.current().getEmail());
        assertEquals("Dora", User.current().getFirstName());
        assertFalse(Onboarding.isActive());
        assertTrue(text(), text().contains("Riverside Makers"));
    }

    @Test
    public void credentialsAreCheckedOnTheScreenAndAnExistingEmailOffersSignIn() throws Exception
    {
        openSearch();
        fill("river");
        click("Riverside Makers");
        settle();
        fill("Dora", "Maker");
        fill("dora@example", "Dovetail-42", "Dovetail-42");
        // A malformed email is caught on the screen before any password rating, and the same three
        // fields are reused for each next attempt.
        assertTrue(text(), text().contains(context.getString(R.string.error_email_invalid)));

        fill("dora@example.com", "abc", "abc");
        // The short-password error is formatted with a minimum of 6, so the expected text must use
        // the same argument.
        assertTrue(text(), text().contains(context.getString(R.string.error_password_short_template, 6)));

        fill("dora@example.com", "dora-1234", "dora-1234");
        // A long enough password can still be rated weak by the server.
        assertTrue(text(), text().contains(context.getString(R.string.error_password_weak)));
        // The password goes to the server's rating in the request's body, out of the request line that logs keep.
        assertTrue(ShadowLog.getLogsForTag("Retrofit").stream().noneMatch(log -> log.msg.contains("dora-1234")));

        // An email that already has an account leads to the existing-account prompt, and no
        // session is made.
        fill(ADA, "Dovetail-42", "Dovetail-42");
        assertTrue(text(), text().contains(context.getString(R.string.existing_account_title)));
        assertFalse(AppSession.isLoggedIn());
    }

    @Test
    public void aRatingThatArrivesAfterThePasswordChangedDoesNotRejectTheNewPassword() throws Exception
    {
        openSearch();
        fill("river");
        click("Riverside Makers");
        settle();
        fill("Dora", "Maker");
        // Fields are taken once from the topmost window: index 0 is the email, 1 the password and
        // 2 the confirmation, following collect's walk order.
        List<EditText> fields = new ArrayList<>();
        List<View> windows = Screen.windows();
        collect(windows.get(windows.size() - 1), fields);
        fields.get(0).setText("dora@example.com");
        fields.get(1).setText("dora-1234");
        // The pause after typing asks for a rating, and the password changes while it is on its way.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // The password and its confirmation change while the first rating request is still
        // pending.
        fields.get(1).setText("Dovetail-42");
        fields.get(2).setText("Dovetail-42");
        // Its answer comes back before the new password's own pause is over.
        for (int i = 0; i < 50; i++)
        {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // Next is pressed directly rather than through fill, which would set the text again and
        // settle first.
        windows.get(windows.size() - 1).findViewById(R.id.next_button).performClick();
        TestKit.settleUntil(AppSession::isLoggedIn, 30000);
    }

    @Test
    public void aNetworkCreatedThroughTheScreensExistsOnTheServerAndItsCreatorIsOnItsFeed() throws Exception
    {
        // A device creates the app's providers as it starts (the Facebook SDK's, for the creation's event).
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.syrino.android.FacebookInitProvider");
        // Creating a network starts from the chooser's Create Network; after the credentials, the
        // category card is chosen, an empty fill steps on, and the network's name is entered last.
        kit.start();
        click(context.getString(R.string.create_network));
        settle();
        fill("Gale", "Blower");
        fill("gale@example.com", "Glassworks-7", "Glassworks-7");
        click("Crafts");
        settle();
        fill();
        fill("Glass Blowers");
        TestKit.settleUntil(AppSession::isLoggedIn, 30000);
        settle();
        // Its creator hosts it.
        assertTrue(text(), text().contains(context.getString(R.string.location_permission_host)));
        // The creator's permission prompt uses the host variant of the text; an empty fill passes
        // it.
        fill();

        assertEquals("Glass Blowers", Community.current().getName());
        assertEquals("gale@example.com", User.current().getEmail());
        // The name must also reach the server's store under the id that the app now holds as
        // current.
        assertEquals("Glass Blowers", kit.server().getStore().networkData(Community.current().getId()).get("name").getAsString());
        assertFalse(Onboarding.isActive());
    }

    @Test
    public void aPaidNetworksNewMemberChoosesAPlanSignsUpAndPaysDeclinedUnpaidThenOncePaid() throws Exception
    {
        openSearch();
        fill("lake");
        click("Lakeside Weavers");
        settle();
        // A paid network opens on its plan choice rather than on a sign-up form.
        assertTrue(text(), text().contains(context.getString(R.string.create_account_by_choosing_plan)));
        // The plan's card opens its about page, whose Subscribe chooses it.
        click(context.getString(R.string.subscribe));
        settle();
        click(context.getString(R.string.subscribe));
        settle();
        fill("Hana", "Weft");
        fill("hana@example.com", "Shuttle-42", "Shuttle-42");
        // The payment screen shows only after sign-up completes, so the test waits for it by
        // fragment type.
        TestKit.settleUntil(() -> FragmentNavigator.getCurrentFragment() instanceof PaymentFragment, 30000);
        settle();
        // Each value goes to the field found by its title's resource text.
        enter(R.string.cc_name, "H. Weft");
        enter(R.string.cc_number, "5555 5555 5555 4444");
        enter(R.string.cc_expiration_short, "04/39");
        enter(R.string.cc_cvc, "321");
        enter(R.string.address_zip, "RV1 2AB");
        click(context.getString(R.string.address_country_hint));
        settle();
        click("United Kingdom");
        settle();
        // The breakdown's header opens it, then its button confirms.
        click(context.getString(R.string.confirm_subscription));
        settle();
        // The first press expands the breakdown and the second confirms it. Billing is unpaid at
        // this point, so the charge is declined and the payment screen stays.
        click(context.getString(R.string.confirm_subscription));
        settle();
        assertTrue(text(), text().contains("The card was declined"));
        assertTrue(text(), FragmentNavigator.getCurrentFragment() instanceof PaymentFragment);

        click(context.getString(R.string.okay));
        settle();
        // After the error is dismissed, the server is switched to paid, so the same confirmation
        // now succeeds and reaches the success screen.
        kit.server().setBillingPaid(true);
        click(context.getString(R.string.confirm_subscription));
        TestKit.settleUntil(() -> FragmentNavigator.getCurrentFragment() instanceof PaymentSuccessFragment, 20000);
        // Success must also grant the user access to the current network.
        assertTrue(User.current().hasAccessToSpace(Community.current().getId()));

        // The card given with the payment is kept as the new member's card, with its own name and ZIP.
        long networkId = Community.current().getId();
        // The customer record is read straight from the test server with the user's token for this
        // network; its answer must carry the card's last four digits, the card name and the ZIP.
        URLConnection customer = new URL("http://127.0.0.1:8787/v1/networks/" + networkId + "/me/customer").openConnection();
        customer.setRequestProperty("Authorization", "Bearer " + AppSession.getUserToken(networkId));
        String answer = new String(customer.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(answer, answer.contains("\"last4\":\"4444\"") && answer.contains("\"name\":\"H. Weft\"") && answer.contains("RV1 2AB"));
    }

    /** From the chooser: Find a Network, then the gallery's own Find a Network, the search. */
    private void openSearch() throws Exception
    {
        // The first Find a Network opens the gallery, and the same label inside it opens the
        // search.
        kit.start();
        click(context.getString(R.string.find_network));
        settle();
        click(context.getString(R.string.find_network));
        settle();
    }

    /** Types the values into the screen's text fields, in order, and presses Next. */
    private static void fill(String... values) throws Exception
    {
        List<EditText> fields = new ArrayList<>();
        List<View> windows = Screen.windows();
        View window = windows.get(windows.size() - 1);
        collect(window, fields);
        // Fewer values than fields is allowed; the extra fields keep their text.
        assertTrue(text(), fields.size() >= values.length);
        for (int i = 0; i < values.length; i++)
        {
            fields.get(i).setText(values[i]);
        }
        // Settling lets work queued by the text changes run before Next is pressed.
        settle();
        // Next is looked up in the same topmost window that supplied the fields.
        window.findViewById(R.id.next_button).performClick();
        settle();
    }

    /** Types into the shown form field with this title. */
    private void enter(int title, String value)
    {
        List<EditText> fields = new ArrayList<>();
        // The title's grandparent is taken as the field's container, and the value goes into the
        // first shown EditText under it. Next is not pressed.
        collect((View) TestKit.find(TextView.class, context.getString(title)).getParent().getParent(), fields);
        fields.get(0).setText(value);
    }

    private static void collect(View view, List<EditText> fields)
    {
        // A hidden view is skipped along with all its children, so fields on hidden pages are
        // never counted. The walk is depth-first in child order, which fixes the field indexes
        // used by fill.
        if (!view.isShown()) return;
        if (view instanceof EditText) fields.add((EditText) view);
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                collect(((ViewGroup) view).getChildAt(i), fields);
            }
        }
    }
}
