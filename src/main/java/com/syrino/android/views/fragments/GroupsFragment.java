/*
 * Shows one kind of group, circles or courses, as a paged set of list tabs under a top bar.
 * onCreateView fills three structures in step through addTab: fragments, tabTitles and
 * tabPositions. It then hands the first two to a pager adapter and links the tab strip to that
 * pager. The top bar title scrolls the current list to the top, and its right icon opens settings
 * or creation. refreshUser runs at most one refresh of the current user at a time and queues later
 * callers until it ends. mGroupType and mTarget must be set before onCreateView, since the tab set
 * and first selection read them.
 */
package com.syrino.android.views.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.syrino.android.models.FragmentModel;
import com.syrino.android.models.component.headers.TitleModel;
import com.syrino.android.models.component.subcomponent.title.IconGutterModel;
import com.syrino.android.models.component.subcomponent.title.TextGutterModel;
import com.syrino.android.models.data.Community;
import com.syrino.android.models.data.SpaceInfo;
import com.syrino.android.models.data.User;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.callbacks.MNAction;
import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.views.component.headers.TitleComponent;
import com.syrino.android.views.navigation.FeedNavigation;
import com.syrino.android.views.navigation.ShowDrawerButton;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.utils.ViewHelper;
import com.syrino.workitdaily.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import timber.log.Timber;

/**
 * Displays a tabbed view of groups.
 */
@FeedNavigation
@ShowDrawerButton
public class GroupsFragment extends MBFragment
{
    //region Properties
    // Views
    @BindView(R.id.top_bar_layout)
    ConstraintLayout mTopBarLayout;

    @BindView(R.id.tab_layout)
    TabLayout mTabs;

    @BindView(com.syrino.android.R.id.viewpager)
    ViewPager mViewPager;

    // Private
    private final TitleModel titleModel = TitleModel.createFor(this);
    /**
     * Renders titleModel into the top bar layout once attached in refreshTopBar.
     */
    private TitleComponent titleComponent = new TitleComponent(this.titleModel);
    /**
     * True while a user refresh started by refreshUser is running; later callers are queued
     * instead of starting another.
     */
    private boolean refreshing;
    /**
     * Parallel to tabTitles: index i of both lists is the page and tab at position i.
     */
    private List<GroupsListFragment> fragments = new ArrayList<>();
    private List<String> tabTitles = new ArrayList<>();
    /**
     * A new listener object is made per queued call, so two calls with the same callbacks are both
     * kept.
     */
    private HashSet<UserRefreshListener> refreshListeners = new HashSet<>();
    /**
     * Maps a Target value to its page index, for example YOURS to 1 with the tab order built in
     * onCreateView.
     */
    private SparseIntArray tabPositions = new SparseIntArray(); // Type -> Index

    // Mutable state
    int mGroupType = GroupType.CIRCLE;
    /**
     * Picks the first selected tab. A target with no tab maps to index 0, so NEWEST on a circle
     * screen selects the All tab.
     */
    @Target
    int mTarget = Target.ALL;
    //endregion Properties

    //region Class
    public static class UserRefreshListener
    {
        public final MNAction onSuccess;
        public final MNConsumer<CommandError> onFailure;

        UserRefreshListener(MNAction onSuccess, MNConsumer<CommandError> onFailure)
        {
            this.onSuccess = onSuccess;
            this.onFailure = onFailure;
        }
    }

    //region Lifecycle
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(com.syrino.android.R.layout.groups_fragment, container, false);
        this.mUnbinder = ButterKnife.bind(this, view);

        this.refreshTopBar();
        ViewHelper.setTopBarDefaultElevation(this.mTopBarLayout);

        // The call order fixes tab order: All 0, Yours 1, Top 2, then Near you or Newest at 3.
        this.addTab(Target.ALL);
        this.addTab(Target.YOURS);
        this.addTab(Target.TOP);
        if (this.mGroupType == GroupType.CIRCLE) {
            this.addTab(Target.NEAR_YOU);
        } else {
            this.addTab(Target.NEWEST);
        }

        TabsAdapter adapter = new TabsAdapter(this.getChildFragmentManager());
        this.mViewPager.setAdapter(adapter);
        // A limit of one less than the page count keeps every page alive, for example 3 for four
        // tabs, so no list is rebuilt when swiping.
        this.mViewPager.setOffscreenPageLimit(this.fragments.size() - 1);

        this.mTabs.setSelectedTabIndicatorColor(ViewHelper.getColor(com.syrino.android.R.color.grey_7));
        for (String tabTitle : this.tabTitles) {
            this.mTabs.addTab(this.mTabs.newTab().setText(tabTitle));
        }
        // Links tab taps and page swipes. The tabs are populated from the adapter's page titles,
        // which come from tabTitles.
        this.mTabs.setupWithViewPager(this.mViewPager);
        // get returns 0 for a target without a tab, so the first tab is the fallback.
        TabLayout.Tab tab = this.mTabs.getTabAt(this.tabPositions.get(this.mTarget));
        if (tab != null) {
            tab.select();
        }

        this.updateRightIcon();
        // Must run after setupWithViewPager, because it puts custom views on the tabs at the
        // indices that linking created.
        this.setupTabViews(this.getActivity(), this.mViewPager, this.mTabs);

        return view;
    }

    @Override
    protected FragmentModel onCreateFragmentModel()
    {
        // Course screens use "courses"; every other type uses "circles".
        String segue = (this.mGroupType == GroupType.COURSE) ? "courses" : "circles";
        return new FragmentModel(this, segue);
    }

    @Override
    protected void onUpdateFragmentView(Intent data)
    {
        super.onUpdateFragmentView(data);
        // Re-applies the title and right icon whenever the fragment view is updated.
        this.refreshTopBar();
    }
    //endregion Lifecycle

    //region Public Methods
    synchronized boolean isRefreshing()
    {
        return this.refreshing;
    }

    /**
     * The first caller starts the refresh, and its callbacks are passed straight to the result
     * handlers. Callers arriving while it runs are added to refreshListeners and get the same
     * result.
     */
    synchronized void refreshUser(@Nullable MNAction onSuccess,
                                  @Nullable MNConsumer<CommandError> onFailure)
    {
        if (!this.refreshing) {
            this.refreshing = true;
            User.current().refresh(
                    () -> {
                        this.onRefreshSuccess(onSuccess);
                    },
                    error -> {
                        this.onRefreshFailure(onFailure, error);
                    }
            );
        } else {
            this.refreshListeners.add(new UserRefreshListener(onSuccess, onFailure));
        }
    }
    //endregion Public Methods

    //region Private Methods
    private void onRefreshSuccess(@Nullable MNAction onSuccess)
    {
        // Cleared before any callback runs, so a callback may start a fresh refresh.
        this.refreshing = false;

        // The caller that started the refresh is notified first; queued listeners follow in
        // HashSet order.
        // The queued listeners are taken out before any callback runs, so requests queued by a
        // callback wait for the next refresh's result.
        List<UserRefreshListener> listeners = new ArrayList<>(this.refreshListeners);
        this.refreshListeners.clear();

        MNCallback.safeInvoke(onSuccess);
        for (UserRefreshListener listener : listeners) {
            MNCallback.safeInvoke(listener.onSuccess);
        }
    }

    private void onRefreshFailure(@Nullable MNConsumer<CommandError> onFailure,
                                  CommandError error)
    {
        // Same order as the success path: the starting caller first, then the queued listeners,
        // each given the same error.
        this.refreshing = false;

        List<UserRefreshListener> listeners = new ArrayList<>(this.refreshListeners);
        this.refreshListeners.clear();

        MNCallback.safeInvoke(onFailure, error);
        for (UserRefreshListener listener : listeners) {
            MNCallback.safeInvoke(listener.onFailure, error);
        }
    }

    private void addTab(@Target int type)
    {
        // -1 is used as the missing marker because 0 is a valid index.
        if (this.tabPositions.get(type, -1) != -1) {
            Timber.e("Attempting to register tab [%s] again!", type);
            return;
        }

        // The current size is the index the new fragment will take, so the mapping matches the
        // list position.
        this.tabPositions.put(type, this.fragments.size());
        switch (type) {
            case Target.ALL:
                this.tabTitles.add(StringUtil.getString(com.syrino.android.R.string.tab_all));
                this.fragments.add(GroupsListFragmentBuilder.newGroupsListFragment(this.mGroupType, Target.ALL));
                break;
            case Target.TOP:
                this.tabTitles.add(StringUtil.getString(com.syrino.android.R.string.tab_top));
                this.fragments.add(GroupsListFragmentBuilder.newGroupsListFragment(this.mGroupType, Target.TOP));
                break;
            case Target.NEAR_YOU:
                this.tabTitles.add(StringUtil.getString(com.syrino.android.R.string.tab_near_you));
                this.fragments.add(GroupsListFragmentBuilder.newGroupsListFragment(this.mGroupType, Target.NEAR_YOU));
                break;
            case Target.YOURS:
                this.tabTitles.add(StringUtil.getString(com.syrino.android.R.string.tab_yours));
                this.fragments.add(GroupsListFragmentBuilder.newGroupsListFragment(this.mGroupType, Target.YOURS));
                break;
            case Target.NEWEST:
                this.tabTitles.add(StringUtil.getString(com.syrino.android.R.string.tab_newest));
                this.fragments.add(GroupsListFragmentBuilder.newGroupsListFragment(this.mGroupType, Target.NEWEST));
                break;
            default:
                // Nothing was added for an unknown type, so its mapping is dropped to keep the
                // three structures aligned.
                this.tabPositions.delete(type);
                Timber.e("Attempted to add an unknown tab type: %s", type);
                break;
        }
    }

    private void refreshTopBar()
    {
        // The title is the group kind's plural name with its first letter capitalised. Tapping it
        // scrolls the visible list.
        this.titleModel.configureFor(this)
                       .setColorStyle(1)
                       .setTitle(StringUtil.capFirstLetter(this.getSiloPluralName()),
                                 this::scrollCurrentListToTop)
                       .markDirty();

        this.updateRightIcon();
        // Attaches the component to the top bar layout after the model has been updated.
        this.titleComponent.attachToFragment(this, this.mTopBarLayout);
    }

    private void scrollCurrentListToTop(TextGutterModel model)
    {
        // The tab position can index fragments because tabs mirror the list order.
        GroupsListFragment fragment = this.fragments.get(this.mTabs.getSelectedTabPosition());
        if (fragment != null) {
            fragment.scrollToTop();
        }
    }

    private void updateRightIcon()
    {
        // Priority order: a settings icon for hosts when the community has a settings link for
        // this type, then a create icon if this space type can be created, otherwise no right
        // icon.
        if (Community.current().hasSettingsLinkForType(this.mGroupType)
                && User.current().isHost()) {

            this.titleModel.setPrimaryRightIcon(com.syrino.android.R.drawable.settings_24,
                                                this::openSettings);

        } else if (SpaceInfo.createFromCurrentNetwork().canCreateSpace(this.getSpaceType())) {

            this.titleModel.setPrimaryRightIcon(com.syrino.android.R.drawable.add_boxed_24,
                                                this::openCreate);
        } else {
            this.titleModel.clearRight();
        }
    }

    private void openSettings(IconGutterModel model)
    {
        // Circle screens open circle settings; course screens open course settings.
        if (this.mGroupType == GroupType.CIRCLE) {
            WebUiNavigator.inNetwork()
                          .circleSettings()
                          .show();
        } else {
            WebUiNavigator.inNetwork()
                          .courseSettings()
                          .show();
        }
    }
    private void openCreate(IconGutterModel model)
    {
        // Creation likewise follows the group type: circle or course.
        if (this.mGroupType == GroupType.CIRCLE) {
            WebUiNavigator.inNetwork()
                          .createCircle()
                          .show();
        } else {
            WebUiNavigator.inNetwork()
                          .createCourse()
                          .show();
        }
    }

    private void setupTabViews(Activity activity, ViewPager viewPager, TabLayout tabs)
    {
        // Walks the adapter's pages; each page i has a tab at index i after setupWithViewPager.
        for (int i = 0; i < viewPager.getAdapter()
                                     .getCount(); i++) {

            // The cast requires the root of item_tab to be a CustomTextView.
            CustomTextView tabView = (CustomTextView) activity.getLayoutInflater()
                                                              .inflate(com.syrino.android.R.layout.item_tab, null);

            // Only the page showing when this runs starts out marked selected.
            if (i == viewPager.getCurrentItem()) {
                tabView.setSelected(true);
            }

            tabView.setText(viewPager.getAdapter()
                                     .getPageTitle(i));

            tabs.getTabAt(i)
                .setCustomView(tabView);
        }
    }

    private String getSiloPluralName()
    {
        return this.mGroupType == GroupType.CIRCLE ? Community.current()
                                                              .getCircleSiloPluralName()
                                                   : Community.current()
                                                              .getCourseSiloPluralName();
    }

    private int getSpaceType()
    {
        // Course maps to space type 2; any other group type maps to 1.
        return this.mGroupType == GroupType.COURSE ? 2
                                                   : 1;
    }
    //endregion Private Methods

    //region Private Classes
    public class TabsAdapter extends FragmentStatePagerAdapter
    {
        /**
         * Serves pages from the fragment's prebuilt lists, so getItem returns existing instances
         * rather than creating new ones.
         */
        public TabsAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int position)
        {
            return GroupsFragment.this.fragments.get(position);
        }

        @Override
        public int getCount()
        {
            return GroupsFragment.this.fragments.size();
        }

        @Override
        public String getPageTitle(int position)
        {
            return GroupsFragment.this.tabTitles.get(position);
        }
    }
    //endregion Private Classes

    //region Constants
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({GroupType.CIRCLE, GroupType.COURSE})
    public @interface GroupType
    {
        int CIRCLE = 0;
        int COURSE = 1;
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({Target.ALL, Target.TOP, Target.NEAR_YOU, Target.YOURS, Target.NEWEST, Target.INVALID})
    public @interface Target
    {
        // Values are tab identifiers used as keys in tabPositions, not page indices.
        int ALL      = 0;
        int TOP      = 1;
        int NEAR_YOU = 2;
        int YOURS    = 3;
        int NEWEST   = 4;
        // addTab has no case for INVALID, so it is logged and skipped.
        int INVALID  = -1;
    }
    //endregion Constants
}
