package com.syrino.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syrino.android.R;
import com.syrino.android.TestKit;
import com.syrino.android.contexts.MainActivity;
import com.syrino.android.models.utils.MNColor;
import com.syrino.android.models.view.BadgeModel;
import com.syrino.android.presenters.App;
import com.syrino.android.presenters.AppSession;
import com.syrino.android.presenters.ContentController;
import com.syrino.android.presenters.FeedManager;
import com.syrino.android.presenters.link.DeepLinkManager;
import com.syrino.android.presenters.utils.AuthUtil;
import com.syrino.android.views.fragments.DiscoveryFragment;
import com.syrino.android.views.fragments.PostFragment;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.syrino.android.views.ui.BadgeView;
import com.syrino.android.views.overlays.tips.TipTarget;
import com.syrino.android.views.overlays.tips.TipWithButton;
import com.syrino.android.views.populators.FeedCardPopulator;
import com.syrino.android.views.ui.CutoutLayout;
import com.syrino.host.Screen;

import java.lang.reflect.Field;

import butterknife.internal.DebouncingOnClickListener;


import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Main screen and drawer, feed, filtered feeds, search: signed in as a seed member
 * after the real start, against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class FeedJobsTest
{
    @Rule public final TestKit kit = new TestKit();
    private MainActivity activity;

    @Before
    public void signInAsAda() throws Exception
    {
        activity = kit.startSignedIn(TestKit.ADA);
    }

    private static String click(View view) throws Exception
    {
        view.performClick();
        Screen.settle(30000);
        return Screen.text();
    }

    /** The clickable view that holds the shown icon drawn from this drawable resource. */
    private static View icon(View view, int drawable)
    {
        if (view instanceof ImageView && view.isShown() && ((ImageView) view).getDrawable() != null
            && shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId() == drawable)
        {
            while (!view.hasOnClickListeners()) view = (View) view.getParent();
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
        {
            View found = icon(((ViewGroup) view).getChildAt(i), drawable);
            if (found != null) return found;
        }
        return null;
    }

    /** Posts as the signed-in member straight to the server, as from another device. */
    private void postOnServer(String text) throws Exception
    {
        TestKit.apiPost(AuthUtil.getUserAuth(), "posts", "{\"text\": \"" + text + "\"}");
    }

    /** Whether a header icon of the screen shows its new-activity dot. */
    private static boolean indicatorShown(View view)
    {
        if (view.getId() == R.id.icon_indicator_container && view.isShown()) return true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
        {
            if (indicatorShown(((ViewGroup) view).getChildAt(i))) return true;
        }
        return false;
    }

    /** A feed card's badge shown again with the live badge, as a reused card's is, takes its white text. */
    @Test
    public void aReusedBadgeTakesTheLiveBadgesWhiteText()
    {
        BadgeView badge = new BadgeView(activity);
        badge.setBadgeModel(BadgeModel.createSimpleBadge("Joined", MNColor.transparent, MNColor.grey_5));
        badge.setBadgeModel(BadgeModel.createLiveBadge());
        assertEquals(MNColor.white, ((TextView) badge.findViewById(R.id.titleTextView)).getCurrentTextColor());
    }

    @Test
    public void mainScreenShowsTheSeedNetworksFeed()
    {
        String text = Screen.text();
        assertTrue(AppSession.isLoggedIn());
        assertTrue(text, text.contains("A sharp chisel is a safe chisel."));
        assertTrue(text, text.contains("Which evening suits the next workshop?"));
        assertTrue(text, text.contains("The Old Mill"));
    }

    @Test
    public void aMemberAddsHerSecondNetworkInTheDrawerSwitchesBetweenThemAndEachFeedHoldsOnlyItsOwnPosts() throws Exception
    {
        // The drawer's switcher adds a network: Ada finds her second one and signs in to it.
        openSwitcher();
        click(icon(activity.getWindow().getDecorView(), R.drawable.add_boxed_24));
        TestKit.click(activity.getString(R.string.find_network));
        TestKit.settle();
        TestKit.click("Hillside Potters");
        TestKit.settle();
        TestKit.click(activity.getString(R.string.sign_in));
        TestKit.settle();
        TestKit.type(TestKit.ADA);
        click(activity.findViewById(R.id.next_button));
        TestKit.type(TestKit.password(TestKit.ADA));
        String potters = click(activity.findViewById(R.id.next_button));
        assertTrue(potters, potters.contains("Air bubbles crack in the kiln."));
        // None of the first network's posts, its public group's neither.
        assertFalse(potters, potters.contains("A sharp chisel is a safe chisel."));
        assertFalse(potters, potters.contains("The Old Mill"));

        String makers = switchTo("Riverside Makers");
        assertTrue(makers, makers.contains("A sharp chisel is a safe chisel."));
        assertFalse(makers, makers.contains("Air bubbles crack in the kiln."));

        assertTrue(Screen.text(), switchTo("Hillside Potters").contains("Air bubbles crack in the kiln."));
    }

    /** The drawer's Switch Networks: the list of the device's networks. */
    private void openSwitcher() throws Exception
    {
        activity.openDrawer(false);
        TestKit.settle();
        TestKit.click(activity.getString(R.string.switch_networks));
        TestKit.settle();
    }

    /** The network in the drawer's switcher; answers the screen's text. */
    private String switchTo(String network) throws Exception
    {
        openSwitcher();
        TestKit.click(network);
        TestKit.settle();
        return Screen.text();
    }

    @Test
    public void aPostMadeElsewhereShowsNewActivityUntilTheFeedIsReloaded() throws Exception
    {
        postOnServer("Fresh shavings everywhere");

        // What the app runs when the feed channel signals activity
        FeedManager.checkFeedHasNewActivity(1);
        TestKit.settle();
        String newActivity = activity.getString(R.string.new_activity);
        assertTrue(Screen.text(), Screen.text().contains(newActivity));
        assertFalse(Screen.text(), Screen.text().contains("Fresh shavings everywhere"));

        TestKit.click(newActivity);
        TestKit.settle();
        assertTrue(Screen.text(), Screen.text().contains("Fresh shavings everywhere"));
        assertFalse(Screen.text(), Screen.text().contains(newActivity));
    }

    @Test
    public void anEventPostedByAnotherMemberMarksTheFeedsDrawerButtonLive() throws Exception
    {
        View screen = activity.getWindow().getDecorView();
        assertFalse(indicatorShown(screen));

        // Ben, signed in on his own phone, posts an event; the network's channel tells Ada's app.
        TestKit.apiPost(TestKit.signInOnServer(TestKit.BEN), "posts", "{\"type\": \"event\", \"text\": \"Lathe night\"}");
        TestKit.settleUntil(() -> indicatorShown(screen), 20000);
        assertTrue(FeedManager.hasNewEvent(1));
    }

    @Test
    public void scrollingToTheEndOfTheFeedLoadsTheNextPage() throws Exception
    {
        for (int i = 1; i <= 10; i++) postOnServer("Bench note " + i);
        // The feed tab, tapped at the top of the feed, reloads it: ten items a page.
        String text = click(activity.findViewById(R.id.bottom_tab_feed));
        assertTrue(text, text.contains("Bench note 10"));
        assertFalse(text, text.contains("A sharp chisel is a safe chisel."));

        // Reaching the last card loads the older posts.
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        TestKit.settle();
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        TestKit.settle();
        assertTrue(Screen.text(), Screen.text().contains("A sharp chisel is a safe chisel."));
    }

    @Test
    public void cardsSeenWhileScrollingTheFeedReachTheServerAsImpressions() throws Exception
    {
        for (int i = 1; i <= 10; i++) postOnServer("Bench note " + i);
        click(activity.findViewById(R.id.bottom_tab_feed));

        // Cards that stay in view past the configuration's transition time count as seen, and
        // the app sends them on its schedule.
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        list.scrollBy(0, 20);
        TestKit.settle();
        list.scrollBy(0, 20);
        TestKit.settleUntil(() -> !kit.server().getStore().impressions().isEmpty(), 20000);
    }

    @Test
    public void tabsAndDrawerSwitchWhatTheMainScreenShows() throws Exception
    {
        String profile = click(activity.findViewById(R.id.bottom_tab_profile));
        assertTrue(profile, profile.contains(activity.getString(R.string.your_profile)));
        String chat = click(activity.findViewById(R.id.bottom_tab_chat));
        assertTrue(chat, chat.contains("Yes, bringing the drawer."));
        String feed = click(activity.findViewById(R.id.bottom_tab_feed));
        assertTrue(feed, feed.contains("A sharp chisel is a safe chisel."));

        activity.openDrawer(false);
        Screen.settle(30000);
        String drawer = Screen.text();
        assertTrue(drawer, drawer.contains("Build, share, repair"));
        assertTrue(drawer, drawer.contains(activity.getString(R.string.personal_settings)));

        // A group in the drawer's menu switches the feed to that space.
        TestKit.click("Woodworking");
        TestKit.settle();
        String group = Screen.text();
        assertTrue(group, group.contains("My first dovetail"));
        assertFalse(group, group.contains("A sharp chisel is a safe chisel."));
    }

    @Test
    public void theNetworksPromptsShowInTheFeedAfterItsPosts() throws Exception
    {
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        TestKit.settle();
        String text = Screen.text();
        assertTrue(text, text.contains("Say hello"));
        assertTrue(text, text.contains("Makers in the network"));

        // A prompt's link opens the composer in the mode that it names.
        DeepLinkManager.handleLink("syrino://compose/question");
        TestKit.settle();
        assertTrue(Screen.text(), FragmentNavigator.getCurrentFragment() instanceof PostFragment);
        assertTrue(Screen.text(), Screen.text().contains(activity.getString(R.string.question_down_arrow)));
    }

    @Test
    public void topicFeedShowsOnlyItsTopicsPosts() throws Exception
    {
        ContentController.selectTopicId(501).go();
        Screen.settle(30000);
        String text = Screen.text();
        assertTrue(text, text.contains("A sharp chisel is a safe chisel."));
        assertFalse(text, text.contains("My first dovetail"));
        assertFalse(text, text.contains(activity.getString(R.string.new_activity)));

        // Back pops the topic feed off the feed tab.
        activity.onBackPressed();
        TestKit.settle();
        assertTrue(Screen.text(), Screen.text().contains("My first dovetail"));
    }

    @Test
    public void feedFilterShowsOnlyTheChosenKind() throws Exception
    {
        click(icon(activity.getWindow().getDecorView(), R.drawable.filter_24));
        TestKit.click("Polls");
        TestKit.click(activity.getString(R.string.done));
        TestKit.settle();
        String text = Screen.text();
        assertTrue(text, text.contains("Which evening suits the next workshop?"));
        assertFalse(text, text.contains("My first dovetail"));
    }

    @Test
    public void discoveryShowsTheNetworksGroupsAndTopics() throws Exception
    {
        kit.open(new DiscoveryFragment());
        String text = Screen.text();
        assertTrue(text, text.contains("Woodworking"));
        assertTrue(text, text.contains("Projects"));
    }

    @Test
    public void searchFindsASeedMemberAndPost() throws Exception
    {
        click(icon(activity.getWindow().getDecorView(), R.drawable.search_24));
        TestKit.type("dove");
        Screen.settle(30000);
        String text = Screen.text();
        assertTrue(text, text.contains("My first dovetail"));
        TestKit.type("cleo");
        Screen.settle(30000);
        text = Screen.text();
        assertTrue(text, text.contains("Cleo Solder"));

        // A topic's row shows the topic alone, not what its row showed before.
        TestKit.type("tools");
        Screen.settle(30000);
        text = shownText(activity.findViewById(R.id.search_recyclerview));
        assertEquals("Tools\n", text);
        assertFalse(Screen.text(), Screen.text().contains(activity.getString(R.string.no_search_results)));

        TestKit.type("zebrawood");
        Screen.settle(30000);
        assertTrue(Screen.text(), Screen.text().contains(activity.getString(R.string.no_search_results)));
    }

    /** A term typed again after the search was cleared finds its results again. */
    @Test
    public void aSearchClearedAndTypedAgainFindsItsResultsAgain() throws Exception
    {
        click(icon(activity.getWindow().getDecorView(), R.drawable.search_24));
        TestKit.type("cleo");
        Screen.settle(30000);
        assertTrue(Screen.text(), Screen.text().contains("Cleo Solder"));
        // ButterKnife drops a click until its re-enable post has run; Robolectric may not run it.
        Field debounce = DebouncingOnClickListener.class.getDeclaredField("enabled");
        debounce.setAccessible(true);
        debounce.setBoolean(null, true);
        click(activity.findViewById(R.id.clear_search_button));
        assertFalse(Screen.text(), Screen.text().contains("Cleo Solder"));
        TestKit.type("cleo");
        Screen.settle(30000);
        assertTrue(Screen.text(), Screen.text().contains("Cleo Solder"));
    }

    /** A feed card's event populator sets the card's layout params, as its tag and profile populators set theirs. */
    @Test
    public void aFeedCardsEventPopulatorSetsTheCardsLayoutParams() throws Exception
    {
        View card = activity.getLayoutInflater().inflate(R.layout.feed_card, null);
        FeedCardPopulator populator = new FeedCardPopulator(card, FragmentNavigator.getCurrentFragment());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        populator.getEventViewPopulator().setLayoutParams(params);
        assertSame(params, card.getLayoutParams());
    }

    /** The app core shown anew, as a sign-in or a network switch shows it, leaves no earlier drawer listening. */
    @Test
    public void theAppCoreShownAnewLeavesNoEarlierDrawerListening() throws Exception
    {
        Field listeners = MainActivity.class.getDeclaredField("mDrawerEventListeners");
        listeners.setAccessible(true);
        int before = ((java.util.List<?>) listeners.get(activity)).size();
        App.launchAppCore(false);
        TestKit.settle();
        assertEquals(String.valueOf(listeners.get(activity)), before, ((java.util.List<?>) listeners.get(activity)).size());
    }

    /** A tip dims the screen around the view it points at. */
    @Test
    public void aTipDimsTheScreenAroundItsTarget() throws Exception
    {
        View target = icon(activity.getWindow().getDecorView(), R.drawable.search_24);
        TipWithButton.create("Search the network here", TipTarget.fromView(target)).show();
        TestKit.settle();
        CutoutLayout overlay = TestKit.find(CutoutLayout.class, null);
        boolean[] dimmed = {false};
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, overlay.getRootView().getWidth()),
                                                       Math.max(1, overlay.getRootView().getHeight()), Bitmap.Config.ARGB_8888))
        {
            @Override
            public void drawPaint(Paint paint)
            {
                dimmed[0] = true;
            }
        };
        overlay.getRootView().draw(canvas);
        assertTrue(dimmed[0]);
    }

    /** The text that the view shows, one line per shown text view. */
    private static String shownText(View view)
    {
        StringBuilder text = new StringBuilder();
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0)
        {
            text.append(((TextView) view).getText()).append('\n');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
        {
            text.append(shownText(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }
}
