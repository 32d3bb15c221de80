package com.syrino.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syrino.android.R;
import com.syrino.android.TestKit;
import com.syrino.android.presenters.ContentController;
import com.syrino.android.presenters.link.DeepLinkManager;
import com.syrino.android.views.fragments.about.plans.FullTableOfContentsPopup;
import com.syrino.android.views.fragments.about.plans.InternalPlanAboutFragment;
import com.syrino.android.views.fragments.about.plans.ProductListPopup;
import com.syrino.android.views.fragments.content.PostDetailFragment;
import com.syrino.android.views.fragments.WebUiFragment;
import com.syrino.android.views.fragments.web.WebFragment;
import com.syrino.android.views.fragments.web.WebPayload;
import com.syrino.android.views.fragments.component.content.HtmlBreakoutFragment;
import com.syrino.android.views.fragments.content.LockedContentFragment;
import com.syrino.android.views.fragments.content.TableOfContentsFragment;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.syrino.android.views.fragments.lists.content.EventsFragment;
import com.syrino.android.views.fragments.lists.members.RsvpMembersList;
import com.syrino.host.Screen;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Pinned items, events, courses, members and groups, discovery, about pages,
 * web pages, deep links: each opened the way the app opens it, against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class SpaceJobsTest
{
    private static final long BEN_ID = 102;
    private static final long CLEO_ID = 103;

    @Rule
    public final TestKit kit = new TestKit();

    /** Clicks the topmost shown view with this id (buttons that show no text of their own). */
    private static void clickId(int id)
    {
        for (int i = Screen.windows().size() - 1; i >= 0; i--)
        {
            View found = Screen.windows().get(i).findViewById(id);
            if (found != null && found.isShown())
            {
                found.performClick();
                return;
            }
        }
        throw new AssertionError("no view " + id + " on screen:\n" + Screen.text());
    }

    private static void assertShown(String text)
    {
        assertTrue("\"" + text + "\" not on screen:\n" + Screen.text(), Screen.text().contains(text));
    }

    /** The text of the current screen alone, without the screens and drawer beneath it. */
    private static String currentText()
    {
        StringBuilder text = new StringBuilder();
        collectText(FragmentNavigator.getCurrentFragment().getView(), text);
        return text.toString();
    }

    private static void collectText(View view, StringBuilder text)
    {
        if (view instanceof TextView) text.append(((TextView) view).getText()).append('\n');
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
        {
            collectText(((ViewGroup) view).getChildAt(i), text);
        }
    }

    @Test
    public void rsvpYesIsHeldByTheServerAndListedAmongTheRsvps() throws Exception
    {
        kit.startSignedIn(TestKit.BEN);
        kit.open(EventsFragment.create());
        assertShown("Open workshop night");

        TestKit.click("Open workshop night");
        TestKit.settle();
        clickId(R.id.rsvp_yes_button);
        TestKit.settle();
        // A recurring event asks whether the answer is for this date or the whole series.
        TestKit.click("Only this event");
        TestKit.settle();

        assertEquals("yes", kit.server().getStore().rsvp(1004, "1004-0", BEN_ID));
        assertEquals(null, kit.server().getStore().rsvp(1004, "1004-1", BEN_ID));
        assertShown("You're going!");

        TestKit.click("SEE ALL RSVPS →");
        TestKit.settle();
        assertShown("Going");
        assertShown("Ben Carver");
    }

    @Test
    public void joiningAZoomEventWithTheStandInSdkSaysZoomIsNotReady() throws Exception
    {
        kit.startSignedIn(TestKit.BEN);
        ContentController.selectPostId(1007).go();
        TestKit.settle();
        // A one-off event takes the answer at once; the pass that the Zoom link needs follows it.
        clickId(R.id.rsvp_yes_button);
        TestKit.settle();
        assertEquals("yes", kit.server().getStore().rsvp(1007, "1007-0", BEN_ID));

        TestKit.click(RuntimeEnvironment.getApplication().getString(R.string.zoom_link));
        TestKit.settle();
        assertShown(RuntimeEnvironment.getApplication().getString(R.string.error_zoom_not_initialized));
    }

    @Test
    public void openingACourseSectionMarksItsProgressOnTheServer() throws Exception
    {
        kit.startSignedIn(TestKit.CLEO);
        // The course's first menu item is its content, so the course lands on its table of contents.
        ContentController.selectSpaceId(301).go();
        TestKit.settle();
        assertShown("Getting started");
        assertTrue(kit.server().getStore().completedPosts(301, CLEO_ID).isEmpty());

        TestKit.click("Getting started");
        TestKit.settle();

        // The section page lists its lessons under the course's own names; visiting it completes it.
        assertShown("Lessons in this Section");
        assertShown("Choosing an iron");
        assertShown("Your first joint");
        assertFalse(Screen.text().contains("available yet"));
        assertTrue(kit.server().getStore().completedPosts(301, CLEO_ID).contains(1100L));

        // A lesson is completed from its page.
        TestKit.click("Choosing an iron");
        TestKit.settle();
        TestKit.click("Complete Lesson");
        TestKit.settle();
        assertTrue(kit.server().getStore().completedPosts(301, CLEO_ID).contains(1101L));

        // Back on the course, its card's bar shows one of its two lessons done.
        ContentController.selectSpaceId(301).go();
        TestKit.settle();
        View card = (View) FragmentNavigator.getCurrentFragment().getView().findViewById(R.id.progress_button_image).getParent();
        ProgressBar bar = card.findViewById(R.id.progress_bar);
        assertFalse(bar.isIndeterminate());
        assertEquals(50, bar.getProgress());
    }

    @Test
    public void joiningAGroupFromItsAboutPageMakesTheMemberOneOfIt() throws Exception
    {
        kit.startSignedIn(TestKit.CLEO);
        ContentController.selectSpaceIdForAboutPopup(201).go();
        TestKit.settle();
        assertShown("Joinery, turning and finishing.");
        assertShown("2 members");

        TestKit.click("Join");
        TestKit.settle();

        assertTrue(kit.server().getStore().isSpaceMember(201, CLEO_ID));
        // Once joined, the group's own feed opens.
        assertShown("Open workshop night");
    }

    @Test
    public void theGroupsListShowsWhenEachGroupWasLastActive() throws Exception
    {
        kit.startSignedIn(TestKit.BEN);
        // Cleo, on her own phone, comments on a post in Woodworking.
        TestKit.apiPost(TestKit.signInOnServer(TestKit.CLEO), "posts/1002/comments", "{\"text\":\"Neat tails\"}");
        kit.activity().openDrawer(false);
        TestKit.settle();
        TestKit.click("Groups");
        TestKit.settle();
        assertShown("Woodworking");
        assertShown("Last active just now");
    }

    @Test
    public void theNetworkAboutPageShowsTheSeedNetworksDescription() throws Exception
    {
        kit.startSignedIn(TestKit.BEN);
        ContentController.selectNetworkInfo().go();
        TestKit.settle();

        assertShown("A network for people who build things by the river.");
        assertShown("4 members");
    }

    @Test
    public void aHostDeletesARepeatingEventForTheWholeSeriesFromItsMenu() throws Exception
    {
        kit.startSignedIn(TestKit.ADA);
        kit.open(EventsFragment.create());
        clickId(R.id.more_menu_icon);
        TestKit.settle();
        TestKit.click("More ▾");
        TestKit.settle();
        TestKit.click("Delete Event ▾");
        TestKit.settle();
        TestKit.click("All events in the series ▾");
        TestKit.settle();
        TestKit.click("Continue");
        TestKit.settle();
        // Deleting a series offers to message its members first; without a message it goes at once.
        assertTrue(!kit.server().getStore().isDeleted(1004));
        TestKit.click("Delete Without Message");
        TestKit.settle();

        assertTrue(kit.server().getStore().isDeleted(1004));
        assertShown("Event deleted");
    }


    @Test
    public void aSectionThatOpensLaterIsShownLockedWhenFoundBySearch() throws Exception
    {
        kit.startSignedIn(TestKit.CLEO);
        ContentController.selectSpaceId(301).go();
        TestKit.settle();
        clickId(R.id.right_button);
        TestKit.settle();
        TestKit.type("circuit");
        TestKit.settle();
        TestKit.click("Your first circuit");
        TestKit.settle();

        assertTrue(FragmentNavigator.getCurrentFragment() instanceof LockedContentFragment);
        assertShown("This Lesson of Intro to Soldering is locked");
        TestKit.click("Go to Course Content");
        TestKit.settle();
        assertTrue(FragmentNavigator.getCurrentFragment() instanceof TableOfContentsFragment);
    }

    @Test
    public void aSectionThatOpensLaterTellsHowLongUntilItUnlocks() throws Exception
    {
        kit.startSignedIn(TestKit.CLEO);
        ContentController.selectSpaceId(301).go();
        TestKit.settle();
        scrollListsToEnd(FragmentNavigator.getCurrentFragment().getView());
        TestKit.click("Your first circuit");
        TestKit.settle();

        // The seed opens it in 2030, years away: the wait is counted in months, not capped at a day.
        assertShown("This Section will unlock in ");
        assertTrue(Screen.text(), Screen.text().matches("(?s).*will unlock in \\d+ months, on .*"));
    }

    @Test
    public void aPinnedItemsLinkListsTheSpacesPinnedPostsOfThatType() throws Exception
    {
        kit.startSignedIn(TestKit.BEN);
        DeepLinkManager.handleLink("syrino://spaces/201/pinned/articles");
        TestKit.settle();
        assertTrue(currentText(), currentText().contains("Articles in Woodworking\n"));
        assertTrue(currentText(), currentText().contains("My first dovetail\n"));

        DeepLinkManager.handleLink("syrino://spaces/201/pinned/polls");
        TestKit.settle();
        assertTrue(currentText(), currentText().contains("No pinned polls yet"));
        assertFalse(currentText().contains("My first dovetail"));
    }

    @Test
    public void theDiscoveryLinkShowsTheNetworksGroupsAndNewMembers() throws Exception
    {
        kit.startSignedIn(TestKit.BEN);
        DeepLinkManager.handleLink("syrino://spaces/1/discovery");
        TestKit.settle();
        assertTrue(currentText(), currentText().contains("Woodworking\n"));
        assertTrue(currentText(), currentText().contains("New Members"));
    }

    @Test
    public void aCoursesAboutPageOpensItsLongDescriptionInABreakout() throws Exception
    {
        kit.startSignedIn(TestKit.BEN);
        ContentController.selectSpaceIdForAboutPopup(301).go();
        TestKit.settle();
        assertShown("Intro to Soldering is a private Course. Request access to join.");

        TestKit.click("See More →");
        TestKit.settle();
        assertTrue(FragmentNavigator.getCurrentFragment() instanceof HtmlBreakoutFragment);
        assertTrue(currentText(), currentText().contains("Bring safety glasses"));
    }

    @Test
    public void followingATopicFromItsAboutPageIsHeldByTheServer() throws Exception
    {
        kit.startSignedIn(TestKit.BEN);
        ContentController.selectSpaceIdForAboutPopup(501).go();
        TestKit.settle();
        assertShown("Tools");

        TestKit.click("Follow");
        TestKit.settle();
        assertTrue(kit.server().getStore().followsTopic(BEN_ID, 501));
    }

    @Test
    public void aHostsNetworkSettingsPageOpensFromTheDrawerAndLinksBackIntoTheApp() throws Exception
    {
        kit.startSignedIn(TestKit.ADA);
        kit.activity().openDrawer(false);
        TestKit.settle();
        TestKit.click("Network Settings");
        TestKit.settle();

        assertTrue(FragmentNavigator.getCurrentFragment() instanceof WebUiFragment);
        // The network's settings page, as the server names it
        WebView web = TestKit.find(WebView.class, null);
        assertEquals("https://riverside-makers.example/settings", shadowOf(web).getLastLoadedUrl());

        // The page hands the member back to the app through its bridge, with a link to follow.
        ((WebUiFragment.JavaScriptEndpoint) shadowOf(web).getJavascriptInterface("MBAndroid"))
            .returnToApp("{\"link\": \"syrino://spaces/201/pinned/articles\"}");
        TestKit.settle();
        assertTrue(currentText(), currentText().contains("Articles in Woodworking\n"));
    }

    /** A link from the network's settings page to another site leaves the app's bridge behind. */
    @Test
    public void aSettingsPageLinkToAnotherSiteLoadsWithoutTheBridge() throws Exception
    {
        kit.startSignedIn(TestKit.ADA);
        kit.activity().openDrawer(false);
        TestKit.settle();
        TestKit.click("Network Settings");
        TestKit.settle();

        WebView web = TestKit.find(WebView.class, null);
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://elsewhere.example/", null);
        assertNull(shadowOf(web).getJavascriptInterface("MBAndroid"));
    }

    /** The web screen keeps its bridge off another site that an internal page leads to. */
    @Test
    public void aWebScreenLoadsAnotherSiteWithoutTheBridge() throws Exception
    {
        kit.startSignedIn(TestKit.ADA);
        kit.open(WebFragment.create(WebPayload.create("https://riverside-makers.example/settings", false)));

        WebView web = TestKit.find(WebView.class, null);
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://elsewhere.example/", null);
        assertNull(shadowOf(web).getJavascriptInterface("MBAndroid"));
    }

    /** Scrolls each list of the current screen to its end, so that its last rows are laid out. */
    private static void scrollListsToEnd(View view) throws InterruptedException
    {
        if (view instanceof RecyclerView)
        {
            ((RecyclerView) view).scrollToPosition(((RecyclerView) view).getAdapter().getItemCount() - 1);
            TestKit.settle();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
        {
            scrollListsToEnd(((ViewGroup) view).getChildAt(i));
        }
    }

    @Test
    public void aLongCoursesAboutPageListsAllItsDrillsInAPopupThatOpensThem() throws Exception
    {
        // The course's host: no seed member holds the course (sold in a plan) without its purchase.
        kit.startSignedIn(TestKit.ADA);
        ContentController.selectSpaceIdForAboutPopup(302).go();
        TestKit.settle();
        // The about page's table of contents stops at 20 of the course's 21 drills.
        assertTrue(currentText(), currentText().contains("Drill 1\n"));
        assertFalse(currentText(), currentText().contains("Drill 21"));

        TestKit.click(RuntimeEnvironment.getApplication().getString(R.string.see_more_arrow));
        TestKit.settle();
        assertTrue(FragmentNavigator.getCurrentFragment() instanceof FullTableOfContentsPopup);
        scrollListsToEnd(FragmentNavigator.getCurrentFragment().getView());
        TestKit.click("Drill 21");
        TestKit.settle();

        // A drill (not the course's overview) opens as a post of the course.
        assertTrue(FragmentNavigator.getCurrentFragment() instanceof PostDetailFragment);
        assertTrue(currentText(), currentText().contains("Bench Drills\nDrill 21\n"));
    }

    @Test
    public void aPlanWithMoreThanSixProductsListsThemAllInAPopupThatLeadsToItsPurchase() throws Exception
    {
        kit.startSignedIn(TestKit.BEN);
        DeepLinkManager.handleLink("syrino://bundles/702");
        TestKit.settle();
        assertTrue(FragmentNavigator.getCurrentFragment() instanceof InternalPlanAboutFragment);
        // Six of the plan's seven courses and groups are listed on its page.
        assertTrue(currentText(), currentText().contains("Knife Making\n"));
        assertFalse(currentText(), currentText().contains("Glass Cutting"));

        TestKit.click(RuntimeEnvironment.getApplication().getString(R.string.see_more));
        TestKit.settle();
        assertTrue(FragmentNavigator.getCurrentFragment() instanceof ProductListPopup);
        scrollListsToEnd(FragmentNavigator.getCurrentFragment().getView());
        assertTrue(currentText(), currentText().contains("Glass Cutting\n"));

        // The popup's buy button starts the purchase of the plan.
        TestKit.click(RuntimeEnvironment.getApplication().getString(R.string.subscribe));
        TestKit.settle();
        assertShown(RuntimeEnvironment.getApplication().getString(R.string.confirm_subscription));
    }

    /** An instance picked for the RSVP lists, as the filtered calendar picks one, moves their header to it too. */
    @Test
    public void theRsvpListsHeaderFollowsAnInstancePickedForTheLists() throws Exception
    {
        kit.startSignedIn(TestKit.BEN);
        kit.open(EventsFragment.create());
        TestKit.click("Open workshop night");
        TestKit.settle();
        clickId(R.id.rsvp_yes_button);
        TestKit.settle();
        TestKit.click("Only this event");
        TestKit.settle();
        TestKit.click("SEE ALL RSVPS →");
        TestKit.settle();
        assertTrue(currentText(), currentText().contains("March 5, 2030"));

        // As the screen does with the calendar's pick: every list moves to the instance, and the
        // shown one reloads.
        for (androidx.fragment.app.Fragment list : FragmentNavigator.getCurrentFragment().getChildFragmentManager().getFragments())
        {
            if (list instanceof RsvpMembersList) ((RsvpMembersList) list).updateInstance("1004-1");
        }
        for (androidx.fragment.app.Fragment list : FragmentNavigator.getCurrentFragment().getChildFragmentManager().getFragments())
        {
            if (list instanceof RsvpMembersList && list.isResumed()) ((RsvpMembersList) list).refreshList();
        }
        TestKit.settle();
        assertTrue(currentText(), currentText().contains("March 12, 2030"));
        assertFalse(currentText(), currentText().contains("March 5, 2030"));
    }
}
