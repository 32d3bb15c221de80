package com.syrino.android.jobs;

import static com.syrino.android.TestKit.ADA;
import static com.syrino.android.TestKit.click;
import static com.syrino.android.TestKit.password;
import static com.syrino.android.TestKit.settle;
import static com.syrino.android.TestKit.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.syrino.android.R;
import com.syrino.android.TestKit;
import com.syrino.android.models.data.User;
import com.syrino.android.presenters.AppSession;
import com.syrino.android.views.fragments.onboarding.Onboarding;
import com.syrino.host.Screen;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J2 Sign in, through the screens from the signed-out landing.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest
{
    @Rule public final TestKit kit = new TestKit();
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void signInWithEmailAndPasswordEndsOnTheMainScreen() throws Exception
    {
        openSignIn();
        enter(ADA);
        enter(password(ADA));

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
        enter("not-her-password");
        assertTrue(text(), text().contains(string(R.string.error_password_wrong)));
        assertTrue(text(), text().contains(string(R.string.forgot_password)));
        assertFalse(AppSession.isLoggedIn());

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
        enter("ada@example");
        assertTrue(text(), text().contains(string(R.string.error_email_invalid)));

        enter("nobody@example.com");
        assertTrue(text(), text().contains(string(R.string.no_account_title)));
        assertTrue(text(), text().contains(string(R.string.create_account_prompt)));
    }

    private void openSignIn() throws Exception
    {
        kit.start();
        click(string(R.string.sign_in));
        settle();
    }

    /** Types into the screen's text field and presses Next. */
    private static void enter(String value) throws Exception
    {
        EditText field = TestKit.find(EditText.class, null);
        assertTrue(text(), field != null);
        field.setText(value);
        next();
    }

    private static void next() throws Exception
    {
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
        return context.getString(id);
    }
}
