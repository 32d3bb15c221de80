/*
 * Hosts the app's bottom tab bar: a FragmentTabHost whose tabs are feed, chat, compose,
 * notification and profile, each backed by a container fragment. onCreateView first fills
 * NavigationTabModel with tab configs and adds one tab view per config. It then resolves each
 * container's tab index from its NavigationType annotation, wraps each tab view in a
 * TabViewHolder, and selects the start tab from the "target" argument. Tab changes, broadcasts and
 * onResume re-derive tints, avatars, coachmark pulses and badges from AppModel,
 * NotificationManager and CoachmarksModel. The fragment registers with FragmentNavigator on resume
 * and unregisters on pause. Other screens route fragments into tabs through
 * handleShowChildFragment and the go-to methods.
 */
package com.syrino.android.views.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabWidget;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTabHost;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syrino.android.R;
import com.syrino.android.contexts.MBApplication;
import com.syrino.android.extensions.ColorPainter;
import com.syrino.android.models.configs.TabConfig;
import com.syrino.android.models.data.Community;
import com.syrino.android.models.data.DraftContext;
import com.syrino.android.models.data.SpaceInfo;
import com.syrino.android.models.data.Tag;
import com.syrino.android.models.data.User;
import com.syrino.android.models.global.AppModel;
import com.syrino.android.models.global.CoachmarksModel;
import com.syrino.android.models.navigation.NavigationTabModel;
import com.syrino.android.presenters.NotificationManager;
import com.syrino.android.presenters.asset.RemoteAsset;
import com.syrino.android.presenters.callbacks.MNAction;
import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.presenters.link.DeepLinkManager;
import com.syrino.android.presenters.link.DeepLinkResult;
import com.syrino.android.presenters.network.Analytics;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.presenters.utils.AppUtil;
import com.syrino.android.presenters.utils.HackUtil;
import com.syrino.android.views.fragments.navigation.ChatContainerFragment;
import com.syrino.android.views.fragments.navigation.ComposeContainerFragment;
import com.syrino.android.views.fragments.navigation.ContainerFragment;
import com.syrino.android.views.fragments.navigation.FeedContainerFragment;
import com.syrino.android.views.fragments.navigation.NotificationContainerFragment;
import com.syrino.android.views.fragments.navigation.ProfileContainerFragment;
import com.syrino.android.views.fragments.settings.StrictPrivacyPopup;
import com.syrino.android.views.navigation.ChatNavigation;
import com.syrino.android.views.navigation.ComposeNavigation;
import com.syrino.android.views.navigation.FeedNavigation;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.syrino.android.views.navigation.NavigationType;
import com.syrino.android.views.navigation.NotificationNavigation;
import com.syrino.android.views.navigation.ProfileNavigation;
import com.syrino.android.views.overlays.tips.TipTarget;
import com.syrino.android.views.overlays.tips.TipWithButton;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.IndicatorView;
import com.syrino.android.views.utils.AnimationHelper;
import com.syrino.android.views.utils.DialogHelper;
import com.syrino.android.views.utils.DialogUtil;
import com.syrino.android.views.utils.KeyboardHandler;
import com.syrino.android.views.utils.ViewHelper;

import java.lang.annotation.Annotation;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashSet;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

import timber.log.Timber;

/**
 * The five tab index fields are set once in onCreateView. Most methods work out which tab is
 * showing by comparing them with mTabHost.getCurrentTab().
 */
public class MainFragment extends MBFragment
{
    //region Constants
    @Retention(RetentionPolicy.SOURCE)
    public @interface Target
    {
        /**
         * Values passed to create() and read back in onCreateView. NONE, MAIN_FEED and any value
         * not listed here all open the feed tab.
         */
        int NONE = 0;
        int MAIN_FEED = 1;
        int CHAT = 2;
        int NOTIFICATION = 3;
        int PROFILE = 4;
    }
    //endregion

    //region Static Properties
    public static final HashSet<Class> SUPPORTED_NAVIGATION = new HashSet<>();
    /**
     * Pending-navigation flags, each consumed by onResume, which clears it and navigates. They are
     * checked in the order feed, notifications, profile, and only the first one set is acted on
     * during a given resume.
     */
    public static boolean sNeedLoadMainFeed = false;
    public static boolean sNeedLoadNotifications = false;
    public static boolean sNeedLoadProfile = false;
    //endregion

    //region Private Properties
    @BindView(android.R.id.tabhost) FragmentTabHost mTabHost;
    /**
     * The tab strip. It is removed while the soft keyboard is visible and shown again when the
     * keyboard hides or onUpdateFragmentView runs.
     */
    @BindView(android.R.id.tabs) TabWidget mTabs;

    /**
     * Holds the tab configs. addTabsToHost adds tabs to the host in this model's list order, and
     * lookups here map navigation classes and tab indices to tab tags.
     */
    private NavigationTabModel navigationTabModel = new NavigationTabModel();
    /**
     * Created in onCreateView. A holder for a tab whose index resolved to -1 wraps no view, and
     * all its methods then do nothing.
     */
    private TabViewHolder feedTabHolder;
    private TabViewHolder chatTabHolder;
    private TabViewHolder composeTabHolder;
    private TabViewHolder notificationTabHolder;
    private TabViewHolder profileTabHolder;
    private View mView;
    /**
     * Stays false until the first onResume that gets past the current-community check. It decides
     * whether the greeting popup is tried directly or only after a user refresh.
     */
    private boolean hasResumed;
    /**
     * Each index is -1 when getTabIndexForFragment finds no supported NavigationType annotation on
     * that container class.
     */
    private int feedTabIndex;
    private int chatTabIndex;
    private int composeTabIndex;
    private int notificationTabIndex;
    private int profileTabIndex;
    //endregion


    //region Static
    static
    {
        // Fills SUPPORTED_NAVIGATION with the five navigation annotation types, one per tab.
        SUPPORTED_NAVIGATION.add(FeedNavigation.class);
        SUPPORTED_NAVIGATION.add(ChatNavigation.class);
        SUPPORTED_NAVIGATION.add(ComposeNavigation.class);
        SUPPORTED_NAVIGATION.add(NotificationNavigation.class);
        SUPPORTED_NAVIGATION.add(ProfileNavigation.class);
    }
    //endregion

    //region Lifecycle
    public static MainFragment create(@Target int target)
    {
        MainFragment instance = new MainFragment();
        // The target is stored as the "target" fragment argument so that onCreateView can read it
        // back with getArgumentSafe.
        HackUtil.attachFragmentArg(instance, "target", target);
        return instance;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        // mView is kept as well as returned, because getView is overridden to return it.
        mUnbinder = ButterKnife.bind(this, mView = inflater.inflate(R.layout.main_fragment, container, false));

        // setup must run before addTabsToHost adds tabs. Tab content goes into
        // android.R.id.tabcontent and is managed by this fragment's child fragment manager.
        mTabHost.setup(getActivity(), getChildFragmentManager(), android.R.id.tabcontent);
        ViewHelper.setTopBarDefaultElevation(mTabHost.getTabWidget());

        setupTabConfigs();
        addTabsToHost();

        // Indices are resolved only after setupTabConfigs has filled the model that
        // getTabIndexForFragment queries.
        feedTabIndex = getTabIndexForFragment(FeedContainerFragment.class);
        chatTabIndex = getTabIndexForFragment(ChatContainerFragment.class);
        composeTabIndex = getTabIndexForFragment(ComposeContainerFragment.class);
        notificationTabIndex = getTabIndexForFragment(NotificationContainerFragment.class);
        profileTabIndex = getTabIndexForFragment(ProfileContainerFragment.class);

        // Both the full and the grey version of each avatar are preloaded, since onTabChanged
        // swaps between them whenever the selection moves on or off the feed and profile tabs.
        RemoteAsset.preloadImage(Community.current().getAvatarUrl());
        RemoteAsset.preloadImage(Community.current().getGreyAvatarUrl());
        RemoteAsset.preloadImage(User.current().getAvatarUrl());
        RemoteAsset.preloadImage(User.current().getGreyscaleAvatarUrl());
        // Paints tints and coachmarks against the tab that is current right after the tabs were
        // added. It builds its own temporary holders, so it does not depend on the holder fields
        // assigned below.
        updateTabViews();

        feedTabHolder = getTabViewHolder(feedTabIndex);
        chatTabHolder = getTabViewHolder(chatTabIndex);
        composeTabHolder = getTabViewHolder(composeTabIndex);
        notificationTabHolder = getTabViewHolder(notificationTabIndex);
        profileTabHolder = getTabViewHolder(profileTabIndex);

        mTabHost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
        // TabHost notifies only when the index really changes. Registering before the switch below
        // means the start switch reaches onTabChanged only when it moves away from the current
        // tab.
        mTabHost.setOnTabChangedListener(tabId -> onTabChanged(tabId));

        // A missing argument falls back to Target.NONE, which takes the default branch and opens
        // the feed tab.
        switch (getArgumentSafe("target", Target.NONE))
        {
            case Target.MAIN_FEED:
                switchToFeedTab();
                break;

            case Target.CHAT:
                switchToChatTab();
                break;

            case Target.NOTIFICATION:
                switchToNotificationTab();
                break;

            case Target.PROFILE:
                switchToProfileTab();
                break;

            default:
                switchToFeedTab();
                break;
        }

        // The root view must be focusable and focused for its key listener to receive the back
        // key.
        mView.setFocusableInTouchMode(true);
        mView.requestFocus();
        mView.setOnKeyListener((view, keyCode, event) -> handleKeyEvent(view, keyCode, event));

        // A custom click listener replaces the one TabWidget puts on its tab views, so this tab no
        // longer switches by itself. That is why onFeedTabClicked calls switchToFeedTab when
        // another tab is current.
        feedTabHolder.tabLayout.setOnClickListener(view -> onFeedTabClicked(view));
        // Clicking the compose tab only starts the compose flow and never selects that tab. Its
        // visibility is re-evaluated on every network refresh broadcast.
        composeTabHolder.setTabVisible(Community.current().allowCompose());
        composeTabHolder.setOnTabClickAction(() -> onComposeTabClicked());

        feedTabHolder.setBadgeStyle(0);
        chatTabHolder.setBadgeStyle(1);
        notificationTabHolder.setBadgeStyle(1);

        AppUtil.hideKeyboard();

        // The registration conversion events are sent only once: the flag is cleared right after
        // the conversion is sent.
        if (AppModel.getInstance().needSendConversion)
        {
            Analytics.sendAdWordsRegistrationConversion();
            AppModel.getInstance().needSendConversion = false;
            Analytics.sendFbEvent("fb_mobile_complete_registration");
        }

        // Checking isShowingFragment first keeps a second privacy popup from being stacked over
        // one already shown.
        if (!User.current().hasAcceptedPrivacyPolicy() && !FragmentNavigator.isShowingFragment(StrictPrivacyPopup.class))
        {
            FragmentNavigator.showFragment(StrictPrivacyPopup.create(2));
        }

        // Keyboard visibility hides and shows the tab strip. The two broadcasts refresh the
        // compose tab's visibility and the badges.
        KeyboardHandler.bindKeyboardListener(mView, this, visible -> onKeyboardVisibilityChanged(visible));
        addBroadcastObserver("event:data:network_refresh", args -> onNetworkRefresh(args));
        addBroadcastObserver("event:data:notification", args -> onNotificationBroadcast(args));
        return mView;
    }

    /**
     * Runs on every tab change. It repaints all tabs, clears the "unseen" state belonging to the
     * newly selected tab, and swaps the feed and profile avatars between their full and grey
     * versions. Each has...Changed flag simply means "that tab is now current".
     */
    private void onTabChanged(final String tagId)
    {
        updateTabViews();

        boolean hasFeedTabChanged = mTabHost.getCurrentTab() == feedTabIndex;
        boolean hasChatTabChanged = mTabHost.getCurrentTab() == chatTabIndex;
        boolean hasNotificationTabChanged = mTabHost.getCurrentTab() == notificationTabIndex;
        boolean hasProfileTabChanged = mTabHost.getCurrentTab() == profileTabIndex;

        // At most one branch runs. Selecting the compose or profile tab clears no badge state
        // here.
        if (hasFeedTabChanged)
        {
            AppModel.getInstance().setShouldShowFeedTabIndicator(false);
        }
        else if (hasChatTabChanged)
        {
            AppModel.getInstance().setShouldShowChatBadge(false);
        }
        else if (hasNotificationTabChanged)
        {
            NotificationManager.markNotificationBadgeShown();
        }

        // setAvatarDimmed(true) sets alpha 1 and false sets 0.6. So the selected feed tab shows
        // the colour avatar fully opaque, and otherwise shows the grey avatar at 0.6.
        if (hasFeedTabChanged)
        {
            feedTabHolder.setAvatar(Community.current().getAvatarUrl());
            feedTabHolder.setAvatarDimmed(true);
        }
        else
        {
            feedTabHolder.setAvatar(Community.current().getGreyAvatarUrl());
            feedTabHolder.setAvatarDimmed(false);
        }

        // Opening the profile tab also counts as seeing its coachmark. The pulse is marked shown
        // in CoachmarksModel, so updateTabViews stops showing it, and it is hidden at once.
        if (hasProfileTabChanged)
        {
            profileTabHolder.setAvatar(User.current().getAvatarUrl());
            profileTabHolder.setAvatarDimmed(true);

            CoachmarksModel.getInstance().markCoachmarkShown("pref_bottom_bar_profile_tab_pulse");
            profileTabHolder.setCoachmarkVisible(false);
        }
        else
        {
            profileTabHolder.setAvatar(User.current().getGreyscaleAvatarUrl());
            profileTabHolder.setAvatarDimmed(false);
        }
    }

    /**
     * Returning true consumes the event. The event's action is not checked, so both key down and
     * key up pass through here. Any key other than back, and back on tab 0, is left to the default
     * handling.
     */
    private boolean handleKeyEvent(View v, int keyCode, KeyEvent event)
    {
        // region Back key down from any other tab should go back to main feed tab
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (mTabHost.getCurrentTab() != 0)
            {
                mTabHost.setCurrentTab(feedTabIndex);
                return true;
            }
        }
        // endregion
        return false;
    }

    /**
     * When the feed tab is already current, a click does one of three things. If the feed is
     * showing, it scrolls to the top, or, when already at the top and not refreshing, clears
     * filters and reloads. If a deeper screen is showing, it pops back to the feed. Otherwise the
     * click just switches to the feed tab.
     */
    private void onFeedTabClicked(View view)
    {
        // The feed container is looked up by its simple class name as the fragment tag.
        FeedContainerFragment feedContainerFragment = (FeedContainerFragment) HackUtil.magicCast(getChildFragmentManager().findFragmentByTag(FeedContainerFragment.class.getSimpleName()));

        if (mTabHost.getCurrentTab() == feedTabIndex)
        {
            Fragment childFragment = feedContainerFragment.getCurrentChildFragment();
            if (childFragment instanceof MainFeedFragment)
            {
                MainFeedFragment currentMainFeedFragment = (MainFeedFragment) HackUtil.magicCast(feedContainerFragment.getCurrentChildFragment());
                // When the feed is at the top but still refreshing, the click does nothing, so a
                // running refresh is not restarted.
                if (currentMainFeedFragment.isScrolledToTop())
                {
                    if (!currentMainFeedFragment.isRefreshing())
                    {
                        currentMainFeedFragment.clearQueryFilters();
                        currentMainFeedFragment.refreshFeed();
                    }
                }
                else
                {
                    currentMainFeedFragment.smoothScrollToTop();
                }
            }
            else
            {
                SpaceInfo spaceInfo = FragmentNavigator.getCurrentSpaceInfo();
                // With no space info, or a space whose id equals the current community id, the
                // main feed in this container is the target. Any other space returns to the last
                // network context instead.
                if(spaceInfo == null || spaceInfo.getSpaceId() == Community.current().getId())
                {
                    feedContainerFragment.popToFragment(MainFeedFragment.class);
                }
                else
                {
                    FragmentNavigator.popToLastNetworkContext();
                }
            }
        }
        else
        {
            switchToFeedTab();
        }
    }

    private void onComposeTabClicked()
    {
        launchComposeFlow();
    }

    /**
     * Removing the tab strip while the keyboard is up stops it from sitting above the keyboard. It
     * is restored when the keyboard hides.
     */
    private void onKeyboardVisibilityChanged(Boolean visible)
    {
        if(visible)
        {
            ViewHelper.removeViews(mTabs);
        }
        else
        {
            ViewHelper.showViews(mTabs);
        }
    }

    private void onNetworkRefresh(Bundle args)
    {
        Timber.d("Got Network Refresh Broadcast!");
        // The holder is only assigned during onCreateView, so a broadcast handled before that is
        // ignored.
        if(composeTabHolder != null)
        {
            composeTabHolder.setTabVisible(Community.current().allowCompose());
        }
    }

    private void onNotificationBroadcast(Bundle args)
    {
        // A null bundle or a missing key means the badges are updated without refreshing the
        // current child view.
        boolean updateView = (args != null) ? args.getBoolean("Key::update_view", false) : false;
        updateBadges(updateView);
    }

    /**
     * Runs the resume work in order: register with FragmentNavigator, update badges and enable the
     * drawer, handle deferred deep links, then navigate. Pending navigation comes from the static
     * flags first, then from cached navigator UI actions, and only otherwise may the greeting
     * popup be shown. Finally the current fragment is told that this fragment resumed.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        FragmentNavigator.registerMainFragment(this);

        // Undoes onPause, which disables the tab widget.
        mTabHost.getTabWidget().setEnabled(true);

        // Without a current community, everything below is skipped, including setting hasResumed.
        if(!Community.hasCurrent())
        {
            return;
        }

        updateBadges(false);
        MBApplication.getMainActivity().enableDrawer();

        DeepLinkManager.handleDeferredLink((DeepLinkResult result) ->
        {
            onDeepLinkResult(result);
        }, true, true);

        if(sNeedLoadMainFeed)
        {
            sNeedLoadMainFeed = false;
            goToMainFeed();
        }
        else if(sNeedLoadNotifications)
        {
            sNeedLoadNotifications = false;
            goToNotifications();
        }
        else if(sNeedLoadProfile)
        {
            sNeedLoadProfile = false;
            goToProfile();
        }
        else if (FragmentNavigator.hasMainFragmentUIActions())
        {
            FragmentNavigator.resumeCachedMainFragmentUIActions();
        }
        else
        {
            // The first resume tries the greeting popup straight away. Later resumes refresh the
            // user first and try it only on success; if the refresh fails, the greeting is marked
            // as opened instead.
            if (!hasResumed)
            {
                WebUiNavigator.tryShowGreetingPopup();
            }
            else
            {
                User.current().refresh(
                        this,
                        () -> showGreetingPopup(),
                        (CommandError error) ->
                        {
                            onGreetingRefreshFailed(error);
                        });
            }
        }

        // The navigator's current fragment may be null, and is then not notified.
        MBFragment currentFragment = FragmentNavigator.getCurrentFragment();
        if(currentFragment != null)
        {
            currentFragment.onMainFragmentResume();
        }

        // Set last, so the greeting check above sees false only on the first completed resume.
        hasResumed = true;
    }

    private static void showGreetingPopup()
    {
        WebUiNavigator.tryShowGreetingPopup();
    }

    private static void onGreetingRefreshFailed(CommandError error)
    {
        User.current().markGreetingOpened();
    }

    @Override
    public void onPause()
    {
        // The registration is removed and the tab widget disabled before super.onPause. This way
        // no navigation is routed here and no tab taps are handled while paused.
        FragmentNavigator.unregisterMainFragment();
        mTabHost.getTabWidget().setEnabled(false);
        super.onPause();
    }

    @Override
    protected void onUpdateFragmentView(final Intent data)
    {
        super.onUpdateFragmentView(data);

        // Skipped when the view is unavailable, because mTabs belongs to that view.
        if (!isViewAvailable())
        {
            return;
        }

        ViewHelper.showViews(mTabs);
    }

    @Override
    public View getView()
    {
        // Returns the view kept from onCreateView instead of the base implementation's result.
        return mView;
    }

    public void switchToFeedTab()
    {
        // TabHost ignores a negative index, so if this tab's index is -1 the call leaves the
        // current tab unchanged. The same holds for the other switch methods.
        mTabHost.setCurrentTab(feedTabIndex);
    }

    public void switchToChatTab()
    {
        mTabHost.setCurrentTab(chatTabIndex);
    }

    public void switchToNotificationTab()
    {
        mTabHost.setCurrentTab(notificationTabIndex);
    }

    public void switchToProfileTab()
    {
        mTabHost.setCurrentTab(profileTabIndex);
    }

    /**
     * On the feed tab, a new MainFeedFragment is pushed straight into the container found under
     * the current tab's tag. From another tab, the push is queued with showFragmentWhenReady,
     * because the tab switch attaches the container fragment through a fragment transaction.
     */
    public void goToMainFeed()
    {
        if (mTabHost.getCurrentTab() == feedTabIndex)
        {
            String currentTag = navigationTabModel.getTagForTabIndex(mTabHost.getCurrentTab());
            ContainerFragment feedContainer = (ContainerFragment) getChildFragmentManager().findFragmentByTag(currentTag);
            feedContainer.showFragment(new MainFeedFragment());
        }
        else
        {
            switchToFeedTab();
            ContainerFragment.showFragmentWhenReady(FeedNavigation.class, new MainFeedFragment());
        }
    }

    public void goToNotifications()
    {
        // Switching only when needed avoids re-selecting a tab that is already current.
        if (mTabHost.getCurrentTab() != notificationTabIndex)
        {
            switchToNotificationTab();
        }
    }

    public void goToProfile()
    {
        if (mTabHost.getCurrentTab() != profileTabIndex)
        {
            switchToProfileTab();
        }
    }

    /**
     * Walks the current container's back stack from newest to oldest and stops at the first
     * MBFragment whose model has no space info or has network space info. For example, with a
     * stack of A (network), B (space) and C (space), i=2 and i=1 fail and i=0 matches A, so B and
     * C are popped. If no match is found, or the tab fragment is not a ContainerFragment, it falls
     * back to popping to the main feed.
     */
    public void popToLastNetworkContext()
    {
        String currentTag = navigationTabModel.getTagForTabIndex(mTabHost.getCurrentTab());
        Fragment containerFragment = getChildFragmentManager().findFragmentByTag(currentTag);
        if (containerFragment instanceof ContainerFragment)
        {
            FragmentManager fragmentManager = ((ContainerFragment) containerFragment).getChildFragmentManager();
            for (int i = fragmentManager.getBackStackEntryCount() - 1; i >= 0; i--)
            {
                // Back stack entry names are used as fragment tags for the lookup, so entries
                // whose name matches no fragment are skipped.
                Fragment fragment = fragmentManager.findFragmentByTag(fragmentManager.getBackStackEntryAt(i).getName());

                if (fragment instanceof MBFragment)
                {
                    MBFragment child = (MBFragment) fragment;
                    SpaceInfo spaceInfo = (SpaceInfo) child.getFragmentModel().getField("field:space_info");
                    if (spaceInfo == null || spaceInfo.isNetwork())
                    {
                        Timber.d("Popping to last network context: %s", child);
                        // Flag 0, rather than POP_BACK_STACK_INCLUSIVE, pops only the entries
                        // above the matched one and keeps the match on screen.
                        fragmentManager.popBackStack(child.getFragmentTag(), 0);
                        return;
                    }
                }
            }
        }
        Timber.d("Couldn't find last network context, popping to main feed");
        FragmentNavigator.printFragmentStack();
        FragmentNavigator.popToMainFeedFragment();
    }

    /**
     * Goes through the supported navigation annotations and shows the given
     * Fragment within every tab whose navigation annotation its class carries.
     *
     * @param instance - Instance of the Fragment to be shown.
     * @return Boolean for whether a matching tab was found.
     */
    public boolean handleShowChildFragment(MBFragment instance)
    {
        Class fragmentClass = instance.getClass();
        boolean canShowFragment = false;
        // The loop does not stop at the first match. A class carrying several supported
        // annotations is shown in each matching tab, and the last non-current tab switched to
        // stays selected.
        for (Class navigation : navigationTabModel.getSupportedNavigation())
        {
            if (fragmentClass.getAnnotation(navigation) != null)
            {
                canShowFragment = true;
                int tabIndex = navigationTabModel.getTabIndexForNavigation(navigation);

                // If the tab is already current, its container exists and gets the fragment at
                // once. Otherwise the tab is switched and the fragment is queued until that
                // container is ready.
                if (mTabHost.getCurrentTab() == tabIndex)
                {
                    String currentTag = navigationTabModel.getTagForTabIndex(tabIndex);
                    ContainerFragment containerFragment = (ContainerFragment) getChildFragmentManager().findFragmentByTag(currentTag);
                    containerFragment.showFragment(instance);
                }
                else
                {
                    mTabHost.setCurrentTab(tabIndex);
                    // Only routing into the feed tab plays the beat animation on the feed tab's
                    // image.
                    if(tabIndex == feedTabIndex)
                    {
                        feedTabHolder.playBeatAnimation();
                    }
                    ContainerFragment.showFragmentWhenReady(navigation, instance);
                }
            }
        }
        return canShowFragment;
    }

    public boolean handleBackPressed()
    {
        String currentTag = navigationTabModel.getTagForTabIndex(mTabHost.getCurrentTab());
        Fragment currentTagFragment = getChildFragmentManager().findFragmentByTag(currentTag);

        if (currentTagFragment instanceof ContainerFragment)
        {
            ContainerFragment containerFragment = (ContainerFragment) currentTagFragment;
            // A pop happens only with more than one entry, so a container's root screen is never
            // popped here. false tells the caller to handle back itself.
            if (containerFragment.getChildFragmentManager().getBackStackEntryCount() > 1)
            {
                // The immediate variant finishes the pop before returning true, so callers see the
                // new top fragment.
                containerFragment.getChildFragmentManager().popBackStackImmediate();
                return true;
            }
        }

        return false;
    }

    public Class<?> getPreviousFragmentClass()
    {
        // A container tab answers from its own stack. For any other tab fragment,
        // FragmentNavigator works it out from that fragment's child manager.
        String currentTag = navigationTabModel.getTagForTabIndex(mTabHost.getCurrentTab());
        Fragment currentTagFragment = getChildFragmentManager().findFragmentByTag(currentTag);
        if (currentTagFragment instanceof ContainerFragment)
        {
            return ((ContainerFragment) currentTagFragment).getPreviousFragmentClass();
        }

        return FragmentNavigator.getPreviousFragmentClass(currentTagFragment.getChildFragmentManager());
    }

    public MBFragment getCurrentChildFragment()
    {
        String currentTag = navigationTabModel.getTagForTabIndex(mTabHost.getCurrentTab());
        Fragment container = getChildFragmentManager().findFragmentByTag(currentTag);
        // For a non-container tab fragment, the tab fragment itself is returned as the current
        // child.
        if (container instanceof ContainerFragment)
        {
            return ((ContainerFragment) container).getCurrentChildFragment();
        }

        return (MBFragment) container;
    }

    public void showProfileTabTip(String message)
    {
        if(profileTabHolder.tabLayout != null)
        {
            if (!TipWithButton.isShowing())
            {
                // The tab view may not have been laid out yet. Posting delays anchoring the tip
                // until the view's queue runs. No tip is created while another TipWithButton is
                // showing.
                profileTabHolder.tabLayout.post(() -> showProfileTabTipNow(message));
            }
        }
    }

    public void feedReachedTop()
    {
    }

    public void feedScrolledAway()
    {
    }

    /**
     * Shows the tip anchored to the profile tab. Called from
     * {@link #showProfileTabTip} once the tab view has been laid out.
     */
    private void showProfileTabTipNow(String message)
    {
        TipWithButton.create(message, TipTarget.fromView(profileTabHolder.tabLayout)).show();
    }
    //endregion

    //region Private Methods
    /**
     * Adds the {@link TabConfig}s of the bottom tabs to the {@link NavigationTabModel}.
     */
    private void setupTabConfigs()
    {
        // Clearing first keeps repeated onCreateView calls from appending a second set of tabs.
        // Feed and profile use avatar URLs, so addTabsToHost builds avatar tabs for them. The feed
        // starts with the colour community avatar and the profile with the grey user avatar, which
        // matches the feed tab being selected.
        navigationTabModel.clear();
        navigationTabModel.addTabConfig( new TabConfig(
                FeedContainerFragment.class,
                Community.current().getAvatarUrl(),
                R.dimen.pixel_32dp,
                R.id.bottom_tab_feed));
        navigationTabModel.addTabConfig( new TabConfig(
                ChatContainerFragment.class,
                R.drawable.chat_fill_24,
                R.dimen.pixel_24dp,
                R.id.bottom_tab_chat));
        navigationTabModel.addTabConfig( new TabConfig(
                ComposeContainerFragment.class,
                R.drawable.add_boxed_fill_24,
                R.dimen.pixel_24dp,
                R.id.bottom_tab_post));
        navigationTabModel.addTabConfig( new TabConfig(
                NotificationContainerFragment.class,
                R.drawable.bell_turned_fill_24,
                R.dimen.pixel_24dp,
                R.id.bottom_tab_notifications));
        navigationTabModel.addTabConfig( new TabConfig(
                ProfileContainerFragment.class,
                User.current().getGreyscaleAvatarUrl(),
                R.dimen.pixel_24dp,
                R.id.bottom_tab_profile));
    }

    /**
     * Each config with an icon URL becomes an avatar tab and any other becomes a drawable icon
     * tab. Each tab view gets the config's tab id, and the config's fragment class is added
     * without arguments.
     */
    private void addTabsToHost()
    {
        View tabView;
        for (TabConfig config : navigationTabModel.getTabConfigList())
        {
            if (config.isIconUrlAvailable())
            {
                tabView = createAvatarTab(mTabHost.getContext(), config.getIconUrl(), config.getIconSizeDimenResId());
            }
            else
            {
                tabView = createIconTab(mTabHost.getContext(), config.getIconDrawableResId(), config.getIconSizeDimenResId());
            }
            tabView.setId(config.getTabId());
            mTabHost.addTab(mTabHost.newTabSpec(config.getTag()).setIndicator(tabView), config.getFragmentClass(), null);
        }
    }

    /**
     * Example: a container class annotated with NavigationType(X), where X is supported by the
     * model, gets the model's tab index for X. A class without the annotation, or with an
     * unsupported X, gets -1.
     */
    private int getTabIndexForFragment(Class fragmentClass)
    {
        Annotation annotation = fragmentClass.getAnnotation(NavigationType.class);
        if (annotation != null)
        {
            Class navigationClass = ((NavigationType) annotation).value();
            if (navigationTabModel.isNavigationSupported(navigationClass))
            {
                return navigationTabModel.getTabIndexForNavigation(navigationClass);
            }
        }

        return -1;
    }

    private void updateTabViews()
    {
        // A fresh holder is bound to each tab view on every pass, instead of reusing the holder
        // fields. This covers every child of the tab widget, including a tab whose index field is
        // -1.
        for (int index = 0; index < mTabHost.getTabWidget().getChildCount(); index++)
        {
            TabViewHolder tabViewHolder = new TabViewHolder(mTabHost.getTabWidget().getChildAt(index));

            int primaryColorTint;
            // The current tab is tinted white and has its indicator badge removed. All other tabs
            // are tinted grey_4.
            if (index == mTabHost.getCurrentTab())
            {
                ViewHelper.removeViews(tabViewHolder.indicatorBadge);
                primaryColorTint = R.color.white;
            }
            else
            {
                primaryColorTint = R.color.grey_4;
            }

            // && binds tighter than ||. So a pulse shows on the compose tab while its post-tab
            // coachmark is unshown, or on the profile tab while its profile-tab coachmark is
            // unshown, and is removed from every other tab.
            if(CoachmarksModel.getInstance().shouldShowCoachmark("pref_bottom_bar_post_tab_pulse")
                    && index == composeTabIndex
                || CoachmarksModel.getInstance().shouldShowCoachmark("pref_bottom_bar_profile_tab_pulse")
                    && index == profileTabIndex)
            {
                ViewHelper.showViews(tabViewHolder.coachmark);
                tabViewHolder.coachmark.start();
            }
            else
            {
                ViewHelper.removeViews(tabViewHolder.coachmark);
            }

            // The tint is applied to the icon view even on avatar tabs, where that view has been
            // removed.
            ColorPainter.paint(tabViewHolder.iconImageView, primaryColorTint);
        }
    }

    private View createAvatarTab(Context context, String avatarUrl, int iconSizeDimenResId)
    {
        // Inflated without a parent; the avatar view's own layout params still come from its
        // FrameLayout parent in the tab layout, which the cast below relies on.
        View view = LayoutInflater.from(context).inflate(R.layout.main_fragment_tab_layout, null);
        AsyncCircularImageView avatarView = (AsyncCircularImageView) view.findViewById(R.id.logo_image_view);
        ImageView iconView = (ImageView) view.findViewById(R.id.icon_image_view);
        avatarView.load(avatarUrl);

        // Both tab kinds share one layout holding an avatar view and an icon view. Only the avatar
        // view is kept visible here.
        ViewHelper.removeViews(iconView);
        ViewHelper.showViews(avatarView);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) avatarView.getLayoutParams();
        // Width and height both use the config's dimension, for example R.dimen.pixel_32dp for the
        // feed tab, giving a square avatar.
        params.width = ViewHelper.getDimen(iconSizeDimenResId);
        params.height = ViewHelper.getDimen(iconSizeDimenResId);

        avatarView.setLayoutParams(params);
        return view;
    }

    private View createIconTab(Context context, int iconResId, int iconSizeDimenResId)
    {
        // The tag passed is null, so no view tag is set on icon tabs.
        return createIconTabView(context, iconResId, iconSizeDimenResId, null);
    }

    private View createIconTabView(Context context, int iconResId, int iconSizeDimenResId, String tag)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.main_fragment_tab_layout, null);
        AsyncCircularImageView avatarView = (AsyncCircularImageView) view.findViewById(R.id.logo_image_view);
        ImageView iconView = (ImageView) view.findViewById(R.id.icon_image_view);
        iconView.setImageResource(iconResId);

        ViewHelper.removeViews(avatarView);
        ViewHelper.showViews(iconView);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) iconView.getLayoutParams();
        params.width = ViewHelper.getDimen(iconSizeDimenResId);
        params.height = ViewHelper.getDimen(iconSizeDimenResId);

        iconView.setLayoutParams(params);
        if (tag != null)
        {
            view.setTag(tag);
        }
        return view;
    }

    private TabViewHolder getTabViewHolder(int index)
    {
        TabViewHolder tabViewHolder;
        if (index >= 0)
        {
            // A non-negative index binds the holder to that tab view. An index of -1 gives an
            // empty holder, so later calls on it do nothing.
            tabViewHolder = new TabViewHolder(mTabHost.getTabWidget().getChildAt(index));
        }
        else
        {
            tabViewHolder = new TabViewHolder(null);
        }

        return tabViewHolder;
    }

    private void updateBadges(boolean updateView)
    {
        // mTabHost is null when no view is bound, for example when a broadcast arrives before
        // onCreateView or after unbinding. The holders would then be unusable as well.
        if (mTabHost == null)
        {
            return;
        }

        boolean hasNewActivityBadge;

        // A badge never shows on the tab that is currently selected. For example, with 3 unread
        // chats while the chat tab is open, the chat badge stays hidden; the next update after
        // leaving the tab shows 3, if shouldShowChatBadge allows it.
        if(mTabHost.getCurrentTab() != feedTabIndex
                && AppModel.getInstance().shouldShowNewActivityBadge()
                && AppModel.getInstance().shouldShowFeedTabIndicator())
        {
            hasNewActivityBadge = true;
        }
        else
        {
            hasNewActivityBadge = false;
        }
        feedTabHolder.toggleIndicator(hasNewActivityBadge);

        boolean hasUnreadChatsBadge;
        if(mTabHost.getCurrentTab() != chatTabIndex
                    && AppModel.getInstance().getUnreadChatCount() > 0
                    && AppModel.getInstance().shouldShowChatBadge())
        {
            hasUnreadChatsBadge = true;
            // The count is updated only when the badge will be visible, so a hidden badge keeps
            // its last count.
            chatTabHolder.setBadgeCount(AppModel.getInstance().getUnreadChatCount());
        }
        else
        {
            hasUnreadChatsBadge = false;
        }
        chatTabHolder.toggleIndicator(hasUnreadChatsBadge);

        boolean hasUnmarkedNotificationBadge;
        if(mTabHost.getCurrentTab() != notificationTabIndex
                && NotificationManager.getUnreadNotificationsCount() > 0
                && NotificationManager.shouldShowNotificationsBadge())
        {
            hasUnmarkedNotificationBadge = true;
            notificationTabHolder.setBadgeCount(NotificationManager.getUnreadNotificationsCount());
        }
        else
        {
            hasUnmarkedNotificationBadge = false;
        }
        notificationTabHolder.toggleIndicator(hasUnmarkedNotificationBadge);

        // Only the feed, chat and notification tabs have their current child refreshed here, and
        // only when the broadcast asked for it.
        if(updateView && (mTabHost.getCurrentTab() == feedTabIndex
                || mTabHost.getCurrentTab() == chatTabIndex
                || mTabHost.getCurrentTab() == notificationTabIndex))
        {
            getCurrentChildFragment().updateViewIfReady();
        }
    }

    private void launchComposeFlow()
    {
        // Starting a compose counts as seeing the compose tab's coachmark, so its pulse is hidden
        // for good.
        CoachmarksModel.getInstance().markCoachmarkShown("pref_bottom_bar_post_tab_pulse");
        composeTabHolder.setCoachmarkVisible(false);

        // The draft context comes from the navigator's current fragment model. A new default
        // DraftContext is used when the model has no such field.
        DraftContext draftContext = (DraftContext) FragmentNavigator.getCurrentFragment().getFragmentModel().getField("field:draft_context", new DraftContext());
        SpaceInfo owningSpace = draftContext.getOwningSpace();
        Tag destinationTopic = draftContext.hasTopicTag() ?
                Tag.from(draftContext.getTaggedTopic()) :
                null;

        // Order of checks: first joining the owning space, whose dialog reruns this whole flow;
        // then topic-host-only denial; then composing in the space. If the space disallows compose
        // but the community allows it, a fallback dialog offers posting to the network instead. If
        // neither allows it, nothing happens.
        if (draftContext.needsToJoinSpace())
        {
            DialogUtil.showJoinOwningSpaceDialog(owningSpace, () -> retryComposeFlow());
        }
        else if (draftContext.needsToBeTopicHost())
        {
            DialogHelper.showHostOnlyTopicNewPostDeniedDialog(draftContext.getTaggedTopic());
        }
        else
        {
            if (owningSpace.allowCompose())
            {
                if (owningSpace.allowNativeCompose())
                {
                    Timber.d("Space allows content that the native compose can handle. Launching...SpaceId: %s, TopicID: %s", owningSpace.getSpaceId(), destinationTopic != null ? destinationTopic.getId() : "none");
                    // A space that cannot create "tip" content starts the shared draft post as a
                    // question.
                    if (!owningSpace.canCreate("tip"))
                    {
                        AppModel.getInstance().getDraftPost().setupQuestion();
                    }
                    Tag spaceTag = Tag.from(owningSpace);

                    // The space is tagged as a read-only placeholder when it is not the current
                    // network.
                    if (!owningSpace.isCurrentNetwork())
                    {
                        spaceTag.markAsSpacePlaceholder();
                        spaceTag.markAsReadOnly();
                    }

                    // Both tags go onto the app-wide draft post before PostFragment opens, so
                    // PostFragment can read the destination from the draft.
                    AppModel.getInstance().getDraftPost().addTag(spaceTag);
                    AppModel.getInstance().getDraftPost().addTag(destinationTopic);
                    FragmentNavigator.showFragment(new PostFragment());
                }
                else
                {
                    Timber.d("Space only allows content that can be created through the Web UI. Launching...SpaceId: %s, TopicID: %s", owningSpace.getSpaceId(), destinationTopic != null ? destinationTopic.getId() : "none");
                    DialogHelper.showNonNativeCreateMenuDialog(owningSpace, destinationTopic);
                }
            }
            else if (Community.current().allowCompose())
            {
                DialogHelper.showPostToNetworkFallbackDialog(owningSpace, () -> composeInNetwork(destinationTopic, owningSpace));
            }
        }
    }

    private void retryComposeFlow()
    {
        launchComposeFlow();
    }

    private static void composeInNetwork(Tag destinationTopic, SpaceInfo originalSpace)
    {
        // Builds the network destination from the current network. The space the user started from
        // is only used for the log line.
        SpaceInfo network = SpaceInfo.createFromCurrentNetwork();
        if (Community.current().allowNativeCompose())
        {
            if (!network.canCreate("tip"))
            {
                AppModel.getInstance().getDraftPost().setupQuestion();
            }
            AppModel.getInstance().getDraftPost().addTag(Tag.from(network));
            AppModel.getInstance().getDraftPost().addTag(destinationTopic);
            FragmentNavigator.showFragment(new PostFragment());
        }
        else
        {
            Timber.d("Network only allows content that can be created through the Web UI. Launching...SpaceId: %s, TopicID: %s", originalSpace.getSpaceId(), destinationTopic == null ? "none" : destinationTopic.getId());
            DialogHelper.showNonNativeCreateMenuDialog(network, destinationTopic);
        }
    }

    private static void onDeepLinkResult(DeepLinkResult result)
    {
    }
    //endregion

    //region Private Classes
    /**
     * Wraps the View references of a single custom TabWidget tab. The bound
     * fields stay null when no tab view is passed in.
     */
    protected class TabViewHolder
    {
        @BindView(com.syrino.workitdaily.R.id.image_layout) public FrameLayout imageLayout;
        @BindView(R.id.logo_image_view) public AsyncCircularImageView logoImageView;
        @BindView(R.id.icon_image_view) public ImageView iconImageView;
        @BindView(R.id.indicator_badge) public IndicatorView indicatorBadge;
        @BindView(R.id.pulsator_layout) public PulsatorLayout coachmark;

        RelativeLayout tabLayout;

        TabViewHolder(View tabLayout)
        {
            if (tabLayout != null)
            {
                this.tabLayout = (RelativeLayout) tabLayout;
                ButterKnife.bind(this, tabLayout);
            }
        }

        void setAvatar(String avatarUrl)
        {
            if (logoImageView != null)
            {
                logoImageView.load(avatarUrl, true);
            }
        }

        void setBadgeStyle(int size)
        {
            if (indicatorBadge != null)
            {
                indicatorBadge.setStyle(size);
            }
        }

        void setBadgeCount(int count)
        {
            if (indicatorBadge != null)
            {
                indicatorBadge.setCount(count);
            }
        }

        void playBeatAnimation()
        {
            if (imageLayout != null)
            {
                AnimationHelper.playBeatAnimation(imageLayout);
            }
        }

        void setTabVisible(boolean visible)
        {
            if(tabLayout != null)
            {
                ViewHelper.toggleViews(visible, tabLayout);
            }
        }

        void setAvatarDimmed(boolean active)
        {
            if(logoImageView != null)
            {
                logoImageView.setAlpha(active ? 1F : 0.6F);
            }
        }

        void toggleIndicator(boolean visible)
        {
            if(indicatorBadge != null)
            {
                ViewHelper.toggleViews(visible, indicatorBadge);
            }
        }

        void setCoachmarkVisible(boolean visible)
        {
            if(coachmark != null)
            {
                ViewHelper.toggleViews(visible, coachmark);
            }
        }

        void setOnTabClickAction(MNAction action)
        {
            if(tabLayout != null)
            {
                tabLayout.setOnClickListener(view -> onTabClicked(action, view));
            }
        }

        private void onTabClicked(MNAction runnable, View view)
        {
            Timber.d("Tab Clicked");
            MNCallback.safeInvoke(runnable);
        }
    }
    //endregion
}
