package com.syrino.android.presenters.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syrino.android.TestKit;
import com.syrino.android.views.fragments.content.PostDetailFragment;
import com.syrino.android.views.navigation.FragmentNavigator;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * DeepLinkManager's parsing of each link kind against DeepLinkRouter's routes, and the wait of a
 * link that needs a signed-in member.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkManagerTest
{
    @Rule public final TestKit kit = new TestKit();

    private static int handle(String link)
    {
        AtomicReference<DeepLinkResult> result = new AtomicReference<>();
        DeepLinkManager.handleLink(link, true, result::set);
        return result.get().getErrorCode();
    }

    @Test
    public void eachLinkKindResolvesToARouteAndWaitsWhileSignedOut() throws Exception
    {
        kit.start();

        // A field that takes a number gets none, and a path beyond the routes
        assertEquals(DeepLinkResult.UNRESOLVED, handle("syrino://posts/abc"));
        assertEquals(DeepLinkResult.UNRESOLVED, handle("syrino://posts/1001/likes"));

        // App links (host first), web links (new and old prefix) and an optional field resolve, and
        // wait for a member to sign in.
        assertEquals(DeepLinkResult.DEFERRED, handle("syrino://posts/1001"));
        assertEquals(DeepLinkResult.DEFERRED, handle("https://127.0.0.1/link/networks/1/posts/1001/comments/2001"));
        assertEquals(DeepLinkResult.DEFERRED, handle("https://127.0.0.1/app/link/members/102"));
        assertEquals(DeepLinkResult.DEFERRED, handle("syrino://compose"));
        assertTrue(DeepLinkManager.getHasDeferredLink());

        DeepLinkManager.clearDeferredLink();
        AtomicReference<DeepLinkResult> result = new AtomicReference<>();
        DeepLinkManager.handleDeferredLink(result::set, false, false);
        assertEquals(DeepLinkResult.NOTHING_DEFERRED, result.get().getErrorCode());
    }

    @Test
    public void anyOtherWebLinkIsAskedOfTheServerAndOpensTheAppLinkItStandsFor() throws Exception
    {
        kit.startSignedIn(TestKit.CLEO);

        DeepLinkManager.handleLink("https://127.0.0.1/link/c/riverside-makers/posts/1001");
        TestKit.settle();

        assertTrue(TestKit.text(), FragmentNavigator.getCurrentFragment() instanceof PostDetailFragment);
        assertTrue(TestKit.text(), TestKit.text().contains("A sharp chisel is a safe chisel."));
    }
}
