package com.syrino.android.views.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;

import com.syrino.android.R;
import com.syrino.android.contexts.MBApplication;
import com.syrino.android.contexts.MainActivity;
import com.syrino.android.presenters.callbacks.MNAction;
import com.syrino.android.views.callbacks.OnFragmentBackListener;
import com.syrino.android.views.dialogs.component.FullScreenContainerDialog;
import com.syrino.android.views.fragments.MBFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The navigation rules as the screens use them: pushes and pops on the activity's back stack,
 * single instances, back handlers, skipped screens, and popups with their results.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentNavigatorTest
{
    public static class Screen extends MBFragment
    {
        final List<Intent> updates = new ArrayList<>();
        final Map<String, Serializable> results = new HashMap<>();

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            return new FrameLayout(inflater.getContext());
        }

        @Override
        protected void onUpdateFragmentView(Intent data)
        {
            updates.add(data);
        }

        @Override
        protected void onFragmentResult(String requestId, Serializable result)
        {
            results.put(requestId, result);
        }
    }

    @SingleInstanceNavigation
    public static class Home extends Screen { }

    @PopupNavigation
    public static class Popup extends Screen { }

    public static class Guarded extends Screen implements OnFragmentBackListener
    {
        MNAction pendingBack;

        @Override
        public void onBack(MNAction callback)
        {
            pendingBack = callback;
        }
    }

    private FragmentManager fragmentManager;

    @Before
    public void setUp()
    {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        if (activity.findViewById(R.id.activity_fragment_container) == null)
        {
            activity.setContentView(R.layout.activity_main);
        }
        MBApplication.setMainActivity(activity);
        fragmentManager = activity.getSupportFragmentManager();
        fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        idle();
    }

    private static void idle()
    {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static <T extends MBFragment> T show(T fragment)
    {
        FragmentNavigator.showFragment(fragment);
        idle();
        return fragment;
    }

    private static void back()
    {
        FragmentNavigator.handleBackPressed();
        idle();
    }

    @Test
    public void pushesAndPopsWalkTheBackStackAndHandTheReturnIntentBack()
    {
        Screen first = show(new Screen());
        Screen second = show(new Screen());
        assertSame(second, FragmentNavigator.getCurrentFragment());

        Screen third = show(new Screen());
        Intent returned = new Intent().putExtra("Key::update_view", false);
        FragmentNavigator.setReturnIntent(returned);
        back();
        assertSame(second, FragmentNavigator.getCurrentFragment());
        assertSame(returned, second.updates.get(second.updates.size() - 1));
        assertTrue(third.isRemoving() || !third.isAdded());

        // A screen left without a return intent hands back none.
        back();
        assertSame(first, FragmentNavigator.getCurrentFragment());
        assertNull(first.updates.get(first.updates.size() - 1));

        // The first screen has nothing under it, so the activity may close.
        assertFalse(FragmentNavigator.handleBackPressed());
        assertSame(first, FragmentNavigator.getCurrentFragment());
    }

    @Test
    public void singleInstanceScreenIsPoppedBackToInsteadOfPushedAgain()
    {
        Home home = show(new Home());
        show(new Screen());
        show(new Screen());

        show(new Home());

        assertSame(home, FragmentNavigator.getCurrentFragment());
        assertEquals(1, fragmentManager.getBackStackEntryCount());
        assertSame(home, FragmentNavigator.findFragmentInBackstack(Home.class));
    }

    @Test
    public void backHandlersAndLockedScreensHoldTheBackPress()
    {
        Screen first = show(new Screen());
        Guarded guarded = show(new Guarded());

        assertTrue(FragmentNavigator.handleBackPressed());
        idle();
        assertSame(guarded, FragmentNavigator.getCurrentFragment());
        assertNotNull(guarded.pendingBack);

        guarded.pendingBack.run();
        idle();
        assertSame(first, FragmentNavigator.getCurrentFragment());

        Screen locked = show(new Screen());
        locked.setCanNavigate(false);
        assertTrue(FragmentNavigator.handleBackPressed());
        idle();
        assertSame(locked, FragmentNavigator.getCurrentFragment());
    }

    @Test
    public void screensPushedToBeSkippedAreSkippedOnTheWayBack()
    {
        Screen first = show(new Screen());
        Screen skipped = new Screen();
        skipped.setSkipOnBack(true);
        show(skipped);
        Screen last = show(new Screen());

        assertEquals(first.getFragmentTag(), skipped.getParentTag());
        assertEquals(first.getFragmentTag(), last.getParentTag());

        back();
        assertSame(first, FragmentNavigator.getCurrentFragment());
    }

    @Test
    public void popupsStackInOneDialogAndDeliverTheirResultWhenDismissed()
    {
        Screen below = show(new Screen());

        Popup popup = new Popup();
        List<Intent> dismissed = new ArrayList<>();
        popup.addOnDismissListener(dismissed::add);
        String requestId = FragmentNavigator.showFragmentForResult(popup);
        idle();

        assertTrue(FullScreenContainerDialog.isShowing());
        assertTrue(FragmentNavigator.isPopupNavigation(popup));
        assertSame(popup, FragmentNavigator.getCurrentFragment());
        assertSame(below, FragmentNavigator.getCurrentFragmentNonDialog());
        assertEquals(requestId, popup.getRequestID());

        // A second popup goes into the dialog showing, and back returns to the first.
        Popup inner = show(new Popup());
        assertSame(inner, FragmentNavigator.getCurrentFragment());
        back();
        assertSame(popup, FragmentNavigator.getCurrentFragment());

        MBFragment.postResult(popup.getRequestID(), "picked");
        // Only the first result of a request counts.
        MBFragment.postResult(popup.getRequestID(), "ignored");
        Intent returned = new Intent().putExtra("Key::accepted_tos", true);
        FragmentNavigator.setReturnIntent(returned);
        back();

        assertFalse(FullScreenContainerDialog.isShowing());
        assertSame(below, FragmentNavigator.getCurrentFragment());
        assertEquals("picked", below.results.get(requestId));
        assertFalse(MBFragment.hasPendingRequest(requestId));
        assertTrue(below.updates.get(below.updates.size() - 1).getBooleanExtra("Key::accepted_tos", false));
        assertEquals(1, dismissed.size());
        assertSame(returned, dismissed.get(0));
    }
}
