package com.syrino.android;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.syrino.android.contexts.MainActivity;
import com.syrino.android.models.data.UserCredentials;
import com.syrino.android.models.global.CoachmarksModel;
import com.syrino.android.models.utils.SharedPrefUtil;
import com.syrino.android.presenters.App;
import com.syrino.android.presenters.AppSession;
import com.syrino.android.presenters.location.LocationTracker;
import com.syrino.android.views.dialogs.component.FullScreenContainerDialog;
import com.syrino.android.views.fragments.MBFragment;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.syrino.host.Providers;
import com.syrino.host.Screen;
import com.syrino.stub.StubServer;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Shared helper of the job tests: a rule that runs the stub server
 * for the test, starts MainActivity, signs a seed member in through the app's own session code and
 * ends the app after the test, so that the app's static state does not pass on to the next test.
 *
 *     {@literal @}Rule public final TestKit kit = new TestKit();
 */
public class TestKit extends ExternalResource
{
    public static final String ADA = "ada@example.com";
    public static final String BEN = "ben@example.com";
    public static final String CLEO = "cleo@example.com";

    private final boolean serverOn;
    private StubServer server;
    private ActivityController<MainActivity> controller;

    /** With the stub server running through each test. */
    public TestKit()
    {
        this(true);
    }

    public TestKit(boolean serverOn)
    {
        this.serverOn = serverOn;
    }

    @Override
    protected void before() throws Throwable
    {
        // The app's preferences object outlives the test's Application (SharedPrefUtil keeps it),
        // and so do the models read from it: start as a fresh install.
        for (String key : SharedPrefUtil.getAllKeys()) SharedPrefUtil.removeValue(key);
        LocationTracker.enableLocation(false);
        Field coachmarks = CoachmarksModel.class.getDeclaredField("instance");
        coachmarks.setAccessible(true);
        coachmarks.set(null, null);
        // FileProvider keeps each authority's paths, which hold the data folder of the test that first
        // asked; Robolectric gives each test a new one.
        Field fileProviderPaths = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        fileProviderPaths.setAccessible(true);
        ((java.util.Map<?, ?>) fileProviderPaths.get(null)).clear();

        if (serverOn)
        {
            server = new StubServer().start(StubServer.DEFAULT_PORT);
        }
    }

    @Override
    protected void after()
    {
        try
        {
            end();
        }
        finally
        {
            if (server != null) server.stop();
        }
    }

    public StubServer server()
    {
        return server;
    }

    /** Stops the stub server now, e.g. to see how the app meets a lost connection. */
    public void stopServer()
    {
        server.stop();
        server = null;
    }

    /** Starts the stub server again after stopServer, e.g. to see the app recover. */
    public void startServer() throws java.io.IOException
    {
        server = new StubServer().start(StubServer.DEFAULT_PORT);
    }

    public MainActivity activity()
    {
        return controller.get();
    }

    /** Starts MainActivity and lets the start run until the screen settles. */
    public MainActivity start() throws InterruptedException
    {
        return start(new Intent(Intent.ACTION_MAIN));
    }

    /** Starts MainActivity with the given intent (e.g. a deep link) and lets the start run. */
    public MainActivity start(Intent intent) throws InterruptedException
    {
        Providers.create();
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        Screen.settle(30000);
        return controller.get();
    }

    /**
     * Starts the app and signs in a seed member (password from stubs/server/seed.json) with the
     * session calls that onboarding's sign-in makes, then shows the app core as onboarding's end does.
     */
    public MainActivity startSignedIn(String email) throws InterruptedException
    {
        start();
        signIn(email, password(email));
        return controller.get();
    }

    public void signIn(String email, String password) throws InterruptedException
    {
        signIn(1, email, password);
    }

    /** Signs a member of the network in, as {@link #signIn(String, String)} does for network 1. */
    public void signIn(long networkId, String email, String password) throws InterruptedException
    {
        // Onboarding sets the network to sign in to when it is picked; set it here.
        boolean[] picked = new boolean[1];
        AppSession.setIntermediateNetwork(controller.get(), networkId, result -> picked[0] = result.isSuccess());
        settleUntil(() -> picked[0], 20000);

        UserCredentials credentials = new UserCredentials();
        credentials.setEmail(email);
        credentials.setPassword(password, password);

        boolean[] done = new boolean[2];
        AppSession.intermediateSignIn(controller.get(), credentials, result ->
        {
            done[0] = true;
            done[1] = result.isSuccess();
            if (result.isSuccess()) App.launchAppCore(false);
        });
        settleUntil(() -> done[0], 20000);
        assertTrue("sign-in of " + email + " failed", done[1] && AppSession.isLoggedIn());
        Screen.settle(20000);
    }

    /** Shows the fragment through FragmentNavigator, as the app's screens do, and settles. */
    public void open(MBFragment fragment) throws InterruptedException
    {
        FragmentNavigator.showFragment(fragment);
        Screen.settle(20000);
    }

    public static void settle() throws InterruptedException
    {
        Screen.settle(20000);
    }

    public static String text()
    {
        return Screen.text();
    }

    /** Clicks the shown view with this text (the view itself or its nearest clickable parent). */
    public static void click(String text)
    {
        View view = find(TextView.class, text);
        assertTrue("no \"" + text + "\" on screen:\n" + Screen.text(), view != null);
        while (!view.isClickable() && view.getParent() instanceof View)
        {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Types into the topmost shown text field. */
    public static void type(String text)
    {
        EditText field = find(EditText.class, null);
        assertTrue("no text field on screen:\n" + Screen.text(), field != null);
        field.setText(text);
    }

    /** The topmost shown view of this type (with this text, when not null). */
    public static <T extends View> T find(Class<T> type, String text)
    {
        List<View> windows = Screen.windows();
        for (int i = windows.size() - 1; i >= 0; i--)
        {
            T found = find(windows.get(i), type, text);
            if (found != null) return found;
        }
        return null;
    }

    private static <T extends View> T find(View view, Class<T> type, String text)
    {
        if (!view.isShown()) return null;
        if (type.isInstance(view)
            && (text == null || text.equalsIgnoreCase(String.valueOf(((TextView) view).getText()).trim())))
        {
            return type.cast(view);
        }
        if (view instanceof ViewGroup)
        {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--)
            {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A POST to network 1 of the stub API, as another phone sends it; asserts it went through (2xx) and answers the body. */
    public static String apiPost(String auth, String path, String json) throws Exception
    {
        java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:8787/v1/networks/1/" + path).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Authorization", auth);
        http.setRequestProperty("Content-Type", "application/json");
        http.getOutputStream().write(json.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        assertTrue("status " + http.getResponseCode(), http.getResponseCode() < 300);
        try (java.io.InputStream in = http.getInputStream())
        {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** Signs the member in on the stub API, as on their own phone; answers their Authorization value. */
    public static String signInOnServer(String email) throws Exception
    {
        String session = apiPost(com.syrino.android.presenters.utils.AuthUtil.getAppAuth(), "sessions",
                                 "{\"email\":\"" + email + "\",\"password\":\"" + password(email) + "\"}");
        return "Bearer " + com.google.gson.JsonParser.parseString(session).getAsJsonObject().get("token").getAsString();
    }

    public static String password(String email)
    {
        switch (email)
        {
            case ADA: return "maker-pass-1";
            case BEN: return "maker-pass-2";
            case CLEO: return "maker-pass-3";
            default: throw new IllegalArgumentException("not a seed member: " + email);
        }
    }

    /** Runs the main looper until the condition holds, or fails after the timeout. */
    public static void settleUntil(java.util.function.BooleanSupplier condition, long timeoutMillis)
            throws InterruptedException
    {
        long deadline = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean())
        {
            assertTrue("timed out:\n" + Screen.text(), System.currentTimeMillis() < deadline);
            org.robolectric.shadows.ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /**
     * Ends the app: the session is ended on this device (the app's own local sign-out, which also
     * resets the feeds, notifications and app model), then the activity is destroyed, which drops
     * the popup and MainFragment that the navigator holds.
     */
    private void end()
    {
        if (controller == null) return;
        MainActivity activity = controller.get();
        AppSession.terminateSession(activity, false, result -> { });
        AppSession.clearIntermediateNetwork();
        controller.pause().stop().destroy();
        FullScreenContainerDialog.markForDismiss();
        FragmentNavigator.unregisterMainFragment();
        controller = null;
    }
}
