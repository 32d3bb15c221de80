/*
 * A navigation drawer page that shows either the root menu for the current network or a space menu
 * for the space attached to the current fragment's model. onSetupComponents builds a fixed
 * component tree once and keeps references to its parts. Each onUpdateFragmentView then reloads
 * spaceInfo, fills the header models, rebuilds the menu item list, renders, and scrolls. Local
 * broadcast receivers are registered in onResume and removed in onStop; they trigger the same
 * refresh when a broadcast's space id matches this menu. Header taps go to launchInfo, link items
 * to handleLink, and settings items to settings screens.
 */
package com.syrino.android.views.fragments.drawer.pages;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import com.syrino.android.R;
import com.syrino.android.contexts.MBApplication;
import com.syrino.android.extensions.StringKt;
import com.syrino.android.models.FragmentModel;
import com.syrino.android.models.component.generic.MenuItemModel;
import com.syrino.android.models.component.generic.TextModel;
import com.syrino.android.models.component.headers.ImageTitleModel;
import com.syrino.android.models.configs.Config;
import com.syrino.android.models.constants.AspectRatio;
import com.syrino.android.models.data.Community;
import com.syrino.android.models.data.SpaceInfo;
import com.syrino.android.models.data.User;
import com.syrino.android.models.data.VideoSource;
import com.syrino.android.models.global.CoachmarksModel;
import com.syrino.android.models.json.data.HeaderVideoData;
import com.syrino.android.models.json.data.NavigationMenuItemData;
import com.syrino.android.models.utils.ImgUtil;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.models.utils.UrlUtil;
import com.syrino.android.models.view.BadgeModel;
import com.syrino.android.presenters.ContentController;
import com.syrino.android.presenters.FeedManager;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.presenters.utils.BroadcastUtil;
import com.syrino.android.presenters.utils.CourseHelper;
import com.syrino.android.presenters.utils.MathUtil;
import com.syrino.android.presenters.video.VideoManager;
import com.syrino.android.views.component.BaseComponent;
import com.syrino.android.views.component.generic.ContainerComponent;
import com.syrino.android.views.component.generic.DividerComponent;
import com.syrino.android.views.component.generic.MenuItemComponent;
import com.syrino.android.views.component.generic.TextComponent;
import com.syrino.android.views.component.headers.ImageTitleComponent;
import com.syrino.android.views.fragments.WebUiNavigator;
import com.syrino.android.views.fragments.settings.SettingsRootFragment;
import com.syrino.android.views.fragments.settings.SpaceManagementFragment;
import com.syrino.android.views.navigation.FragmentNavigator;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

public class MenuPageFragment extends BasePageFragment
{
    /**
     * Defaults to false for the root menu. It is set only by parseArguments from the
     * "space_context" argument. It decides where loadSpaceInfo gets its space, whether
     * isContextValid filters, and whether the header bar is shown.
     */
    private boolean               spaceContext;
    /**
     * Replaced on every refresh by loadSpaceInfo. It is null when a space menu's current fragment
     * model has no space info. The populate methods read it without checks, so
     * onUpdateFragmentView returns before them in that case.
     */
    private SpaceInfo             spaceInfo;
    /**
     * Set by createLinkItem when an item matches the current screen's navigation id. It is read
     * and then cleared by scrollToSelectedItem after the delayed scroll.
     */
    private BaseComponent         selectedComponent;
    private MenuItemComponent     headerComponent;
    private ImageTitleComponent   imageTitleComponent;
    private TextComponent         subtitleComponent;
    private TextComponent         seeMoreComponent;
    private ContainerComponent    menuItemsContainer;
    /**
     * True from the moment handleLink passes a URL to UrlUtil until onLinkHandled runs. While it
     * is set, further link taps are ignored.
     */
    private boolean               linkInProgress;
    /**
     * A non-empty list means the receivers are currently registered. onResume checks this so it
     * does not register twice, and onStop unregisters them and empties the list so the next
     * onResume registers again.
     */
    private List<BroadcastReceiver> broadcastReceivers = new ArrayList<>();

    /**
     * Passes no arguments, so spaceContext keeps its false default and the menu always shows the
     * current network.
     */
    public static MenuPageFragment createRootMenu()
    {
        return new MenuPageFragment();
    }

    /**
     * Reuses the root factory and only adds the "space_context" flag. A new fragment normally has
     * no arguments bundle, which is why a fresh Bundle is the fallback.
     */
    public static MenuPageFragment createSpaceMenu()
    {
        MenuPageFragment fragment = MenuPageFragment.createRootMenu();

        Bundle args = fragment.getArguments() == null ? new Bundle() : fragment.getArguments();
        args.putSerializable("space_context", true);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public boolean isContextValid(FragmentModel fragmentModel)
    {
        // A root menu accepts any fragment model. A space menu accepts only a model carrying space
        // info of type 1 or 2 that the user is a member of. If this menu has not loaded a space
        // yet, any such space passes; otherwise the ids must match. For example, a menu showing
        // space 7 accepts a model for space 7 and rejects one for space 8.
        if (!spaceContext) return true;
        if (fragmentModel == null) return false;

        SpaceInfo spaceInfo = (SpaceInfo) fragmentModel.getField("field:space_info");

        if (spaceInfo != null && spaceInfo.isMember() && spaceInfo.isAnyOfTypes(1, 2))
        {
            if (this.spaceInfo == null) return true;
            return spaceInfo.getSpaceId() == this.spaceInfo.getSpaceId();
        }

        return false;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // onResume runs again after every onStop, which clears the list, so this guard only blocks
        // registering twice within one resumed period.
        if (!broadcastReceivers.isEmpty()) return;

        // One handler serves all three events; handleBroadcast decides from the bundle whether a
        // refresh is needed.
        MNConsumer<Bundle> broadcastHandler = bundle -> handleBroadcast(bundle);

        broadcastReceivers.add(BroadcastUtil.registerLocalReceiver(this, "event:data:feed_update", broadcastHandler));
        broadcastReceivers.add(BroadcastUtil.registerLocalReceiver(this, "event:data:drawer_needs_refresh", broadcastHandler));
        broadcastReceivers.add(BroadcastUtil.registerLocalReceiver(this, "event:data:coursework_activity", broadcastHandler));
    }

    private void handleBroadcast(final Bundle data)
    {
        // A missing space id reads as -1, and the check below then ignores the broadcast.
        final long   spaceIdFromBroadcast = data.getLong("Key::space_id", -1);
        final String broadcastName        = data.getString("Key::broadcast_name");
        final boolean belongsToThisMenu = spaceInfo != null && spaceInfo.getSpaceId() == spaceIdFromBroadcast;

        boolean belongsToThisNetwork = spaceIdFromBroadcast == Community.current().getId();

        // Refreshes when the id matches either this menu's space or the current community. For
        // example, a space menu for space 12 refreshes on a broadcast for 12 or for the network
        // id, and ignores one for 13. The refresh reuses onUpdateFragmentView with an empty
        // Intent.
        if (spaceIdFromBroadcast != -1 && (belongsToThisMenu || belongsToThisNetwork))
        {
            Timber.d("Repopulating Space Drawer for ID %s because of '%s' broadcast", spaceIdFromBroadcast, broadcastName);
            onUpdateFragmentView(new Intent());
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();

        // Mirrors the registration in onResume. Clearing the list afterwards lets the next
        // onResume register fresh receivers.
        for (BroadcastReceiver receiver: broadcastReceivers)
        {
            BroadcastUtil.unregisterLocalReceiver(this, receiver);
        }
        broadcastReceivers.clear();
    }

    @Override
    public void onSetupComponents()
    {
        Timber.v("Setting Up Menu Page...");

        // Must run first, because spaceContext decides below whether the header bar is added.
        parseArguments();

        // Created even when it is not added to the page, so populateHeader can always update its
        // model without a null check.
        headerComponent = new MenuItemComponent(new MenuItemModel())
                .setOnClickListener(view -> onBackClicked(view));

        // The header bar appears only in a space menu, or in the root menu when multiple
        // communities are supported.
        if (spaceContext || Config.supportMultipleCommunities())
        {
            Timber.v("Adding Header Bar");
            addHeaderComponent(headerComponent);
        }

        // The image, title and avatar all lead to launchInfo, but only the image passes true,
        // which lets a header video play.
        addBodyComponent(imageTitleComponent = new ImageTitleComponent(new ImageTitleModel())
                .setImageClickListener(view -> onImageClicked(view))
                .setTitleClickListener(view -> onTitleClicked(view))
                .setAvatarClickListener(view -> onAvatarClicked(view)));

        // Holds the subtitle, the "see more" link and a 40dp spacer under the image header.
        ContainerComponent superheaderContainer = ContainerComponent.create()
                .withTopMarginRes(R.dimen.pixel_5dp)
                .withDefaultHorizontalMargins();

        addBodyComponent(superheaderContainer);

        superheaderContainer.addChild(subtitleComponent = new TextComponent(new TextModel())
                .setOnClickListener(view -> onSubtitleClicked(view))
                .setStyle(23));

        superheaderContainer.addChild(seeMoreComponent = TextComponent
                .create(R.string.see_more_arrow, 40)
                .setOnClickListener(view -> onSeeMoreClicked(view)));

        superheaderContainer.addChild(DividerComponent.spaceDivider40dp());

        // Stays empty here; populateMenuItems clears and refills it on every refresh.
        addBodyComponent(menuItemsContainer = ContainerComponent.create());
    }

    private void onBackClicked(MenuItemComponent component)
    {
        navigateBack();
    }

    private void onImageClicked(ImageTitleComponent component)
    {
        // This is the only caller that passes true to launchInfo.
        launchInfo(true);
    }

    private void onTitleClicked(ImageTitleComponent component)
    {
        launchInfo(false);
    }

    private void onAvatarClicked(ImageTitleComponent component)
    {
        launchInfo(false);
    }

    private void onSubtitleClicked(TextComponent component)
    {
        launchInfo(false);
    }

    private void onSeeMoreClicked(TextComponent component)
    {
        launchInfo(false);
    }

    @Override
    protected boolean onScrollTouch(MotionEvent event)
    {
        // Locks the drawer while a finger is down on the scroll area and unlocks it on release or
        // cancel. The method returns false for every action.
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                MBApplication.getMainActivity().lockDrawer();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                MBApplication.getMainActivity().unlockDrawer();
                break;
        }
        return false;
    }

    @Override
    protected void onUpdateFragmentView(Intent intent)
    {
        super.onUpdateFragmentView(intent);
        // Both loadSpaceInfo and isItemSelected read the current fragment's model, so the refresh
        // stops when there is no current fragment.
        if (FragmentNavigator.getCurrentFragment() == null)
        {
            Timber.v("Current Fragment was null. Aborting Refresh.");
            return;
        }

        loadSpaceInfo();

        if (spaceInfo == null)
        {
            Timber.v("Contextual Menu does not have a valid Space object. Aborting Refresh.");
            return;
        }

        // Order matters here. The header and item models are filled first, then everything is
        // rendered. Rendering also creates the selected item's view, which the delayed scroll
        // needs.
        populateHeader();
        populateMenuItems();
        renderAndPopulate();
        scrollToTop();

        // selectedComponent was set during populateMenuItems. The 200 ms delay lets the scroll to
        // the top settle before jumping to the selected item.
        if (selectedComponent != null && selectedComponent.getRootView() != null)
        {
            runWithDelay(() -> scrollToSelectedItem(), 200);
        }
    }

    private void scrollToSelectedItem()
    {
        // Scrolls only when the item is outside the visible area. The field is then cleared so a
        // later refresh without a selection does not scroll to an old component.
        if (!isWithinScrollBounds(selectedComponent))
        {
            scrollToComponent(selectedComponent, true);
        }

        selectedComponent = null;
    }

    @Override
    public String toString()
    {
        if (!spaceContext)
            return super.toString() + " - Root Menu";

        return super.toString() + " - Space Menu" + ((spaceInfo != null) ? " " + spaceInfo.getSpaceTitle() : "");
    }

    public SpaceInfo getSpaceInfo()
    {
        return this.spaceInfo;
    }

    private void navigateBack()
    {
        // From the network menu, back opens the switcher page 0. From a space it returns to the
        // network's last context and marks the "back to network" coachmark shown, so
        // populateHeader stops showing it.
        if (spaceInfo.isNetwork())
        {
            Timber.v("Switching to Switcher Menu");
            getDrawerHost().switchToPage(0);
        }
        else
        {
            Timber.v("Popping to Main Feed");
            CoachmarksModel.getInstance().markCoachmarkShown("pref_space_drawer_back_to_network_pulse");
            FragmentNavigator.popToLastNetworkContext();
            getDrawerHost().closeDrawer();
        }
    }

    private void launchInfo(boolean fromVideo)
    {
        // A header video plays only for an image tap on a space that has one. Otherwise, spaces of
        // type 1 or 2 open their about popup and everything else opens network info. The drawer is
        // closed on every path; the video path also closes it inside launchHeaderVideo.
        if (spaceInfo.hasHeaderVideo() && fromVideo)
        {
            launchHeaderVideo(spaceInfo.getHeaderVideo());
        }
        else if (spaceInfo.isAnyOfTypes(1, 2))
        {
            Timber.v("Launching Space Info for: %s", spaceInfo.getSpaceTitle());

            ContentController.selectSpaceInfoForAboutPopup(spaceInfo).go();
        }
        else
        {
            Timber.v("Launching Network Info");
            ContentController.selectNetworkInfo().go();
        }
        getDrawerHost().closeDrawer();
    }

    private void launchHeaderVideo(HeaderVideoData videoData)
    {
        Timber.v("Launching Video: %s", videoData.url);
        VideoManager.launch(this, VideoSource.createFromHeader(videoData));
        getDrawerHost().closeDrawer();
    }

    private void handleLink(String url)
    {
        // Blocks repeated taps while UrlUtil still has the previous URL. The flag is reset only
        // when onLinkHandled runs.
        if (linkInProgress)
        {
            Timber.v("Menu Link Double Invocation Detected");
            return;
        }

        linkInProgress = true;
        Timber.v("Handling Link: %s", url);
        UrlUtil.handleUrl(url, true, true, handled -> onLinkHandled(handled));
    }

    private void onLinkHandled(Boolean handled)
    {
        // The drawer closes only when the URL was handled; the flag is reset either way.
        if (handled)
            getDrawerHost().closeDrawer();

        linkInProgress = false;
    }

    /**********************************************************************************************
     * Population
     * ********************************************************************************************/

    private void populateHeader()
    {
        // The drawer width is used as the image width, and the height is derived from it with the
        // ratio for aspect type 2. This gives the image request and the header height the same
        // proportions.
        final int screenWidth = getDrawerHost().getDrawerWidth();
        final float aspectRatioValue = AspectRatio.Companion.getRatio(2);

        // Style 80 with a switch icon marks the network header. Style 90 with the community avatar
        // marks a space header whose back action returns to the network.
        headerComponent.setStyle(spaceInfo.isNetwork() ? 80 : 90)
                       .setSpaceColor(spaceInfo)
                       .getModel()
                       .setTitle(getBackTitle());

        if (spaceInfo.isNetwork())
            headerComponent.getModel().setLeftIcon(R.drawable.switch_24);
        else
            headerComponent.getModel().setLeftAvatar(Community.current().getAvatarUrl());

        if (spaceInfo.isAnyOfTypes(1, 2))
        {
            // The coachmark shows only for members and only until navigateBack marks the
            // preference shown.
            boolean showCoachMark = spaceInfo.isMember() && CoachmarksModel.getInstance().shouldShowCoachmark("pref_space_drawer_back_to_network_pulse");
            headerComponent.getModel().setHasCoachMark(showCoachMark).markDirty();

            imageTitleComponent.getModel()
                .setContext(spaceInfo.getSiloName())
                .setTitle(spaceInfo.getSpaceTitle())
                .setAvatarUrl(spaceInfo.getAvatarUrl())
                .setImageUrl(ImgUtil.generateImagePath(spaceInfo.getHeaderImageUrl(), screenWidth, MathUtil.getHeightFromAspectRatio(screenWidth, aspectRatioValue)))
                .setImageHeightWithRatio(2, screenWidth)
                .showPlayIcon(spaceInfo.hasHeaderVideo())
                .setBadge(BadgeModel.createPrivacyBadge(spaceInfo, true))
                .markDirty();
            subtitleComponent.getModel().setText(spaceInfo.getSpaceSubTitle()).markDirty();
            imageTitleComponent.setStyle(3);

        }
        else
        {
            // For the network view every value comes from Community.current(), and the coachmark
            // is never shown.
            headerComponent.getModel().setHasCoachMark(false).markDirty();

            imageTitleComponent.getModel()
                .setTitle(Community.current().getName())
                .setAvatarUrl(Community.current().getAvatarUrl())
                .setImageUrl(ImgUtil.generateImagePath(Community.current().getHeaderImageUrl(), screenWidth, MathUtil.getHeightFromAspectRatio(screenWidth, aspectRatioValue)))
                .setImageHeightWithRatio(2, screenWidth)
                .showPlayIcon(Community.current().hasHeaderVideo())
                .setBadge(BadgeModel.createPrivacyBadge(true))
                .markDirty();
                subtitleComponent.getModel().setText(Community.current().getSubtitle()).markDirty();
                imageTitleComponent.setStyle(2);
        }
    }

    private void populateMenuItems()
    {
        // Cleared first so a refresh does not add the items a second time.
        menuItemsContainer.clearChildren();

        List<NavigationMenuItemData> menuItems = spaceInfo.getNavigationMenuItems();
        // The settings entries are appended after the entries from getNavigationMenuItems, so they
        // always render last.
        addSettingsItems(menuItems);

        for (NavigationMenuItemData data : menuItems)
        {
            // The component is built before the host and member filters. Types that
            // createMenuComponent does not recognise come back as null and are skipped.
            BaseComponent componentToAdd = createMenuComponent(data);

            if (componentToAdd == null)
            {
                continue;
            }
            // hostOnly items need isHost() and memberOnly items need spaceInfo.isMember(); an item
            // with both flags must pass both checks.
            if (data.hostOnly && !isHost())
            {
                continue;
            }
            if (data.memberOnly && !isMember())
            {
                continue;
            }

            menuItemsContainer.addChild(componentToAdd);
        }
        menuItemsContainer.addChild(DividerComponent.spaceDivider40dp());
    }

    private BaseComponent createMenuComponent(NavigationMenuItemData data)
    {
        // Maps each item type string to a component. The three "hack:" types are only created by
        // addSettingsItems, and any other type returns null.
        switch (data.type)
        {
            case "link":
                Timber.v("Menu Item: Link: %s", data.name);
                return createLinkItem(data);
            case "navigation_title":
                Timber.v("Menu Item: Navigation Title: %s", data.name);
                return TextComponent.create(data.name, 53);
            case "divider":
                Timber.v("Menu Item: Divider");
                return DividerComponent.lineDividerDarkBg();
            case "hack:personal_settings":
            case "hack:group_settings":
            case "hack:network_settings":
                return createSettingsItem(data);
            default:
                Timber.v("Unrecognized Menu Item Type: %s", data.type);
                return null;
        }
    }

    private MenuItemComponent createSettingsItem(NavigationMenuItemData data)
    {
        MenuItemModel itemModel = new MenuItemModel()
                .setTitle(data.name);

        // The same data is captured in the click listener, and onSettingsItemClicked then routes
        // the click by its type.
        return new MenuItemComponent(itemModel)
            .setStyle(41)
            .setSpaceColor(spaceInfo)
            .setOnClickListener(view -> onSettingsItemClicked(data, view));
    }

    private void onSettingsItemClicked(NavigationMenuItemData data, MenuItemComponent component)
    {
        switch (data.type)
        {
            // Personal settings open the general settings from the network menu and space
            // management from a space menu. The drawer closes after a 1000 ms delay.
            case "hack:personal_settings":
                if (spaceInfo.isNetwork())
                {
                    Timber.v("Launching General Settings");
                    FragmentNavigator.showFragment(new SettingsRootFragment());
                }
                else
                {
                    Timber.v("Launching Space Settings for: %s", spaceInfo.getSpaceTitle());
                    FragmentNavigator.showFragment(SpaceManagementFragment.newInstance(spaceInfo));
                }
                runWithDelay(() -> dismissDrawer(), 1000);
                break;
            // The group and network settings entries open web settings screens and do not close
            // the drawer here.
            case "hack:group_settings":
                WebUiNavigator.inSpace(spaceInfo).settings().show();
                break;
            case "hack:network_settings":
                 WebUiNavigator.inNetwork().settings().show();
                break;
        }
    }

    private void dismissDrawer()
    {
        getDrawerHost().closeDrawer();
    }

    private MenuItemComponent createLinkItem(NavigationMenuItemData data)
    {
        // shouldShowIndicator decides the new-activity dot, which is drawn in the space's
        // background colour. A live event shows a live badge instead, so shouldShowIndicator
        // returns false for it.
        MenuItemModel itemModel = new MenuItemModel()
                .setTitle(data.name)
                .setLeftAvatar(data.avatarUrl)
                .setRightIndicator(shouldShowIndicator(data), spaceInfo.getBgColor())
                .setRightBadge(isLiveEvent(data) ? BadgeModel.createLiveBadge(0) : null).markDirty()
                .setOnClickHandler(model -> onLinkItemClicked(data, model));

        MenuItemComponent itemComponent = new MenuItemComponent(itemModel).setStyle(40);
        itemComponent.setSpaceColor(spaceInfo);

        // At most the last matching item stays in selectedComponent; every other item is
        // explicitly marked unselected.
        if (isItemSelected(data))
        {
            selectedComponent = itemComponent;
            itemModel.toggleSelected(true);
        }
        else
        {
            itemModel.toggleSelected(false);
        }

        return itemComponent;
    }

    private void onLinkItemClicked(NavigationMenuItemData data, MenuItemModel model)
    {
        // Tapping the item for the screen already shown only closes the drawer and does not open
        // its URL again.
        if (model.isSelected())
        {
            getDrawerHost().closeDrawer();
        }
        else
        {
            handleLink(data.url);
        }
    }

    private void parseArguments()
    {
        Timber.v("Parsing Arguments...");

        // Without the key, spaceContext keeps its current value, which is false for a root menu.
        if (getArguments() != null && getArguments().containsKey("space_context"))
        {
            Timber.v("Menu Space Context-Aware");
            spaceContext = getArguments().getBoolean("space_context");
        }
    }

    private void loadSpaceInfo()
    {
        // The root menu builds a new network SpaceInfo on every refresh. A space menu reads
        // "field:space_info" from the current fragment model and gets null if the field is absent.
        if (!spaceContext)
        {
            this.spaceInfo = SpaceInfo.createFromCurrentNetwork();
        }
        else
        {
            SpaceInfo spaceCopy = (SpaceInfo) currentFragmentModel()
                                                             .getField("field:space_info", null);
            this.spaceInfo = spaceCopy;
        }
    }

    /**********************************************************************************************
     * Utilities
     * ********************************************************************************************/

    private FragmentModel currentFragmentModel()
    {
        // Returns null when no fragment is current; callers that go through it must allow for
        // that.
        return FragmentNavigator.getCurrentFragment() != null ? FragmentNavigator.getCurrentFragment().getFragmentModel() : null;
    }

    private SpaceInfo getCurrentSpaceInfo()
    {
        // Falls back to the current network when the model has no space field. On a network screen
        // this compares the network's id with the menu's space id.
        return (SpaceInfo) currentFragmentModel()
                                          .getField("field:space_info", SpaceInfo.createFromCurrentNetwork());
    }

    private String getBackTitle()
    {
        if (spaceInfo.isNetwork())
        {
            // A network menu with a single community gets an empty title. In that case the root
            // menu's header bar is not added anyway.
            return Config.supportMultipleCommunities() ? StringUtil.getString(R.string.switch_networks) : "";
        }
        else
        {
            return StringUtil.getString(R.string.back_to_network);
        }
    }

    /**********************************************************************************************
     * Permission
     * ********************************************************************************************/

    private boolean isHost()
    {
        // For spaces of type 1 or 2, the user must be a host and the space must have a non-blank
        // settings link. Otherwise the current user must be a host and the community must have a
        // settings link for type 0.
        if (spaceInfo.isAnyOfTypes(1, 2))
        {
            return spaceInfo.isHost() && StringUtils.isNotBlank(spaceInfo.getSettingsLink());
        }
        else
        {
            return User.current().isHost() && Community.current().hasSettingsLinkForType(0);
        }
    }

    private boolean isMember()
    {
        return spaceInfo.isMember();
    }

    private boolean isItemSelected(NavigationMenuItemData data)
    {
        FragmentModel currentFragmentModel = currentFragmentModel();
        if (currentFragmentModel == null)
            return false;

        // An item is selected only when the current screen belongs to the same space as this menu.
        // For example, a menu for space 5 with a current screen in space 5 whose navigation id is
        // "feed" selects the item with id "feed". A blank id is never selected.
        if (spaceInfo.getSpaceId() != getCurrentSpaceInfo().getSpaceId())
        {
            return false;
        }

        return StringUtils.isNotBlank(data.id) && StringUtils.equals(data.id, currentFragmentModel().getNavigationId());
    }

    private boolean shouldShowIndicator(NavigationMenuItemData data)
    {
        // Falls back to the current network when no space is loaded yet.
        SpaceInfo spaceInfo = this.spaceInfo != null ? this.spaceInfo : SpaceInfo.createFromCurrentNetwork();

        // Live Events have a more prominent indicator.
        if (isLiveEvent(data))
        {
            return false;
        }

        // Only the "content", "feed" and "events" items of spaces of type 0, 1 or 2 can show the
        // dot. It appears only when the item is not the current screen and there is new activity
        // for that space.
        if (spaceInfo.isAnyOfTypes(0, 1, 2) && StringKt.isEqualAny(data.id, "content", "feed", "events"))
        {
            boolean isWorkshop = "content".equals(data.id);
            boolean isEvent    = "events".equals(data.id);
            boolean isSelected = isItemSelected(data);

            // For example, the "content" item shows the dot when CourseHelper reports new
            // coursework for the space and the user is not already on that item's screen.
            if (isWorkshop)
            {
                boolean hasNewCoursework = CourseHelper.hasNewCoursework(spaceInfo.getSpaceId());
                Timber.d("Has new Coursework for '%s' Table of Contents: %s", spaceInfo.getSpaceTitle(), hasNewCoursework);
                return !isSelected && hasNewCoursework;
            }
            else if (isEvent)
            {
                boolean hasNew = FeedManager.hasNewEvent(spaceInfo.getSpaceId());
                Timber.d("Has new Event for '%s': %s", spaceInfo.getSpaceTitle(), hasNew);
                return !isSelected && hasNew;
            }
            else
            {
                boolean isGloballyDirty = FeedManager.hasGlobalNewActivity(spaceInfo.getSpaceId());
                Timber.d("Should show new activity for '%s' feed: %s", spaceInfo.getSpaceTitle(), isGloballyDirty);

                if (!isSelected && isGloballyDirty)
                {
                    return true;
                }
            }
        }

        return false;
    }

    private boolean isLiveEvent(NavigationMenuItemData data)
    {
        // Only the "events" item can be live; this also decides the live badge in createLinkItem.
        return "events".equals(data.id) && FeedManager.hasLiveEvent(spaceInfo.getSpaceId());
    }

    private void addSettingsItems(List<NavigationMenuItemData> menuItems)
    {
        // Every menu gets a divider and a personal settings entry. Hosts also get network
        // settings, and in a space menu they get group or course settings before it. For example,
        // a non-host sees only the divider and personal settings, while a host in a course space
        // sees four entries.
        NavigationMenuItemData divider = new NavigationMenuItemData();
        divider.type = "divider";
        menuItems.add(divider);

        NavigationMenuItemData userSettings = new NavigationMenuItemData();
        userSettings.type = "hack:personal_settings";
        userSettings.name = StringUtil.getString(R.string.personal_settings);
        menuItems.add(userSettings);

        if (!isHost())
        {
            return;
        }

        if (spaceContext)
        {
            NavigationMenuItemData spaceSettings = new NavigationMenuItemData();
            spaceSettings.type = "hack:group_settings";
            // Course spaces use the course settings template, and all other spaces use the group
            // settings template.
            spaceSettings.name = spaceInfo.isCourse() ? StringUtil.getStringTemplate(R.string.course_settings_template) : StringUtil.getStringTemplate(R.string.group_settings_template);
            menuItems.add(spaceSettings);
        }

        NavigationMenuItemData networkSettings = new NavigationMenuItemData();
        networkSettings.type = "hack:network_settings";
        networkSettings.name = StringUtil.getStringTemplate(R.string.network_settings);
        menuItems.add(networkSettings);
    }

    /**********************************************************************************************
     * Status Bar
     * ********************************************************************************************/

    @Override
    public Integer getStatusBarColor()
    {
        return null;
    }
}
