/*
 * Builds the members screen for a space: a title bar above a TabLayout and a ViewPager whose pages
 * are SpaceMembersListFragment instances, one per member list type. The newInstance factories only
 * fill an argument Bundle, and onCreateView reads it back into mSpaceId, mTitle, mType and the
 * owning and secondary spaces. It then builds the tab list from community features 12 and 10 and
 * selects the tab that matches mType. The title bar's text, badges, left button and right icon
 * depend on the owning space and on the user's invite access.
 */
package com.syrino.android.views.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import com.syrino.android.models.data.Community;
import com.syrino.android.models.data.SpaceInfo;
import com.syrino.android.models.data.User;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.models.view.BadgeModel;
import com.syrino.android.presenters.FeedManager;
import com.syrino.android.presenters.utils.ExternalServiceHelper;
import com.syrino.android.presenters.utils.HackUtil;
import com.syrino.android.views.component.headers.TitleComponent;
import com.syrino.android.views.navigation.FeedNavigation;
import com.syrino.android.views.navigation.ShowDrawerButton;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.utils.DialogHelper;
import com.syrino.android.views.utils.ViewHelper;
import com.syrino.workitdaily.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

@FeedNavigation
@ShowDrawerButton
public class SpaceMembersFragment extends MBFragment
{
    /**
     * Created at construction so titleComponent can wrap the same model; setupTitleBar and
     * updateRightIcon then change the model and call markDirty.
     */
    private final TitleModel     titleModel     = TitleModel.createFor(this);
    private final TitleComponent titleComponent = new TitleComponent(titleModel);

    private long mSpaceId;
    private String mTitle;
    private int mType;
    /**
     * Set only from the "owning_space" argument, and stays null for network spaces built through
     * the id-only factories. Once set, its id replaces mSpaceId.
     */
    private SpaceInfo mOwningSpace;
    /**
     * Non-null only through the two-space factory. It switches the title to badges and is passed
     * to every list tab.
     */
    private SpaceInfo mSecondarySpace;
    /**
     * True only when the boolean factory passed true. The title then shows mTitle unchanged.
     */
    private boolean overrideTitle = false;

    @BindView(R.id.top_bar_layout) ConstraintLayout mTopBarLayout;

    @BindView(R.id.tab_layout) TabLayout mTabs;
    @BindView(com.syrino.android.R.id.viewpager)  ViewPager mViewPager;

    /**
     * Kept index-aligned with tabTitles by addTab, and read by TabsAdapter and the focus-tab
     * switch.
     */
    private List<MBFragment> tabFragments;
    private List<String> tabTitles;

    @Override protected FragmentModel onCreateFragmentModel()
    {
        FragmentModel fragmentModel = new FragmentModel(this, "members");
        // The space info is attached only for a member of a space of type 1 or 2. Otherwise the
        // model carries just the "members" name.
        if (mOwningSpace != null && mOwningSpace.isAnyOfTypes(1, 2)
            && mOwningSpace.isMember())
        {
            fragmentModel.attachField("field:space_info", mOwningSpace);
        }
        return fragmentModel;
    }

    public static SpaceMembersFragment newInstance(long spaceId)
    {
        // Uses the localized "all members" string as the title.
        return newInstance(spaceId, StringUtil.getString(com.syrino.android.R.string.all_members));
    }

    public static SpaceMembersFragment newInstance(long spaceId, String title)
    {
        Bundle args = new Bundle();
        args.putSerializable("space_id", spaceId);
        args.putSerializable("title", title);
        SpaceMembersFragment fragment = new SpaceMembersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static SpaceMembersFragment newInstance(long spaceId, String title, boolean isCustomTitle)
    {
        Bundle args = new Bundle();
        args.putSerializable("space_id", spaceId);
        args.putSerializable("title", title);
        args.putSerializable("override_title", isCustomTitle);
        SpaceMembersFragment fragment = new SpaceMembersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static SpaceMembersFragment newInstance(long spaceId, String title, int type)
    {
        Bundle args = new Bundle();
        args.putSerializable("space_id", spaceId);
        args.putSerializable("title", title);
        args.putSerializable("type", type);
        SpaceMembersFragment fragment = new SpaceMembersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Whichever of the two spaces is ownable becomes the owning space and the other the secondary
     * one, so the argument order doesn't matter. For example, newInstance(group, network) with
     * only the group ownable yields the same arguments as newInstance(network, group).
     */
    public static SpaceMembersFragment newInstance(SpaceInfo space, SpaceInfo secondarySpace)
    {
        Bundle args = new Bundle();
        if (space.isOwnableSpace())
        {
            args.putSerializable("owning_space", space);
            args.putSerializable("secondary_space", secondarySpace);
        }
        else
        {
            args.putSerializable("owning_space", secondarySpace);
            args.putSerializable("secondary_space", space);
        }

        SpaceMembersFragment fragment = new SpaceMembersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static SpaceMembersFragment newInstance(SpaceInfo spaceInfo)
    {
        return newInstance(spaceInfo, spaceInfo.getSpaceTitle());
    }

    public static SpaceMembersFragment newInstance(SpaceInfo space, String title)
    {
        // A network space goes through the id-based factory, so mOwningSpace stays null.
        // hasInviteAccess then falls back to the host check.
        if (space.isNetwork())
        {
            return newInstance(space.getSpaceId(), title);
        }

        Bundle args = new Bundle();
        args.putSerializable("owning_space", space);
        args.putSerializable("title", title);
        SpaceMembersFragment fragment = new SpaceMembersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static SpaceMembersFragment newInstance(SpaceInfo space, String title, int type)
    {
        Bundle args = new Bundle();
        args.putSerializable("owning_space", space);
        args.putSerializable("title", title);
        args.putSerializable("type", type);

        SpaceMembersFragment fragment = new SpaceMembersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Without arguments every field keeps its default: mSpaceId 0, mType 0 and no spaces. The
        // focus switch then picks tab 0.
        if (getArguments() != null)
        {
            // Checked first because getLong would quietly return 0 for a missing key, and
            // factories built around a SpaceInfo never put "space_id".
            if (getArguments().getSerializable("space_id") != null) mSpaceId = getArguments().getLong("space_id");
            mTitle = getArguments().getString("title");
            mOwningSpace = (SpaceInfo) getArguments().getSerializable("owning_space");
            mSecondarySpace = (SpaceInfo) getArguments().getSerializable("secondary_space");

            // Feature 12 enables the top members tab, feature 10 the near-you tab
            if (getArguments().containsKey("type"))
                mType = getArguments().getInt("type");
            else
                mType = Community.current().isFeatureEnabled(12) ?
                        MemberListType.TOP :
                        MemberListType.ALL;

            // A requested NEAR_YOU list is downgraded to ALL, with an error dialog, when feature
            // 10 is off, because no near-you tab is built in that case.
            if (!Community.current().isFeatureEnabled(10) && mType == MemberListType.NEAR_YOU)
            {
                DialogHelper.showErrorDialog(com.syrino.android.R.string.error_location_feature_disabled_template);
                mType = MemberListType.ALL;
            }

            if (getArguments().containsKey("override_title"))
            {
                overrideTitle = getArguments().getBoolean("override_title");
            }
        }

        // The owning space's id wins over any "space_id" argument, so the list tabs and feed
        // listeners use the same space as the title bar.
        if (mOwningSpace != null)
        {
            mSpaceId = mOwningSpace.getSpaceId();
        }

        View rootView = inflater.inflate(com.syrino.android.R.layout.space_members_fragment, container, false);
        // Binds the fields below, and mTopBarLayout must be bound before the title bar setup uses
        // it.
        mUnbinder = ButterKnife.bind(this, rootView);

        ViewHelper.setTopBarDefaultElevation(mTopBarLayout);

        setupTitleBar();
        FeedManager.setupFeedActivityListeners(mSpaceId, this, titleComponent);

        tabTitles = new ArrayList<>();
        tabFragments = new ArrayList<>();
        // Resulting tab orders: with 12 and 10 on, Top, Near you, New; with 12 on and 10 off, All,
        // Top, New; with 12 off and 10 on, All, Near you, New; with both off, All, New.
        if (Community.current().isFeatureEnabled(12))
        {
            if (!Community.current().isFeatureEnabled(10))
            {
                addTab(com.syrino.android.R.string.tab_all, SpaceMembersListFragment.newInstance(MemberListType.ALL, mSpaceId, mSecondarySpace));
            }

            addTab(com.syrino.android.R.string.tab_top, SpaceMembersListFragment.newInstance(MemberListType.TOP, mSpaceId, mSecondarySpace));
        }
        else
        {
            addTab(com.syrino.android.R.string.tab_all, SpaceMembersListFragment.newInstance(MemberListType.ALL, mSpaceId, mSecondarySpace));
        }

        if (Community.current().isFeatureEnabled(10))
        {
            addTab(com.syrino.android.R.string.tab_near_you, SpaceMembersListFragment.newInstance(MemberListType.NEAR_YOU, mSpaceId, mSecondarySpace));
        }

        addTab(com.syrino.android.R.string.tab_new, SpaceMembersListFragment.newInstance(MemberListType.NEWEST, mSpaceId, mSecondarySpace));
        TabsAdapter adapter = new TabsAdapter(getChildFragmentManager());
        mViewPager.setAdapter(adapter);
        // One less than the tab count keeps every page alive beside the current one. With three
        // tabs the limit is 2.
        mViewPager.setOffscreenPageLimit(tabFragments.size() - 1);

        mTabs.setSelectedTabIndicatorColor(ViewHelper.getColor(com.syrino.android.R.color.grey_7));

        for (String title : tabTitles)
        {
            mTabs.addTab(mTabs.newTab().setText(title));
        }
        mTabs.setupWithViewPager(mViewPager);
        mTabs.setTabsFromPagerAdapter(adapter);

        int focusTabIndex;
        // The indexes follow the tab order built above. With features 12 and 10 both on (Top, Near
        // you, New), TOP maps to 0, NEAR_YOU to 1 and NEWEST to the last tab. Any other type selects
        // the first tab.
        switch (mType)
        {
            case MemberListType.TOP:
                // With 12 on and 10 off, All sits before Top, so Top is index 1. In every other
                // layout index 0 is either Top or the All tab that stands in for it.
                focusTabIndex = Community.current().isFeatureEnabled(12) && !Community.current().isFeatureEnabled(10) ? 1 : 0;
                break;
            case MemberListType.NEAR_YOU:
                focusTabIndex = 1;
                break;
            case MemberListType.NEWEST:
                focusTabIndex = tabFragments.size() - 1;
                break;
            default:
                focusTabIndex = 0;
                break;
        }

        // Selecting the tab after setupWithViewPager also moves the pager to that page, so
        // setupTabViews sees it as the current item.
        mTabs.getTabAt(focusTabIndex).select();

        updateRightIcon();

        // Runs after the adapter, the tabs and the selection are in place, because it walks the
        // adapter's pages and reads the pager's current item.
        setupTabViews(getActivity(), mViewPager, mTabs);

        return rootView;
    }

    private void setupTitleBar()
    {
        titleModel.configureFor(this)
                  .setColorStyle(1)
                  .markDirty();

        if (mSecondarySpace != null)
        {
            List<BadgeModel> badges = HackUtil.createList(BadgeModel.createFromSpace(mOwningSpace, 2, false, true),
                                                          BadgeModel.createFromSpace(mSecondarySpace, 2, false, true));

            titleModel.setBadgeTitle(badges);
        }
        else
        {
            // Order of choice: an overridden title is shown as given; otherwise a course shows
            // plain "members"; otherwise mTitle goes into the "members in" template.
            String title = overrideTitle
                    ? mTitle
                    : mOwningSpace != null && mOwningSpace.isCourse() ?
                    StringUtil.getString(com.syrino.android.R.string.members) :
                    StringUtil.getStringTemplate(com.syrino.android.R.string.members_in_template, mTitle);

            titleModel.setTitle(title);
        }

        // A non-member of a type 1 or 2 space gets a back or dismiss button instead of the drawer.
        if (mOwningSpace != null && mOwningSpace.isAnyOfTypes(1, 2)
            && !mOwningSpace.isMember())
        {
            titleModel.setPrimaryLeftAsBackOrDismiss(this);
        }
        else
        {
            titleModel.setPrimaryLeftAsDrawer();
        }

        updateRightIcon();

        // Runs last, after the model has its final title and buttons.
        titleComponent.attachToFragment(this, mTopBarLayout);
    }

    private void updateRightIcon()
    {
        // Users with invite access get a settings icon that opens the space's member settings.
        // Everyone else gets the add icon, which starts the external invite flow.
        if (hasInviteAccess())
        {
            titleModel.setPrimaryRightIcon(com.syrino.android.R.drawable.settings_24, this::openMemberSettings);
        }
        else
        {
            titleModel.setPrimaryRightIcon(com.syrino.android.R.drawable.add_boxed_24, SpaceMembersFragment::invite);
        }

        titleModel.markDirty();
    }

    private void openMemberSettings(IconGutterModel iconGutterModel)
    {
        WebUiNavigator.inSpace(mOwningSpace).memberSettings().show();
    }

    private static void invite(IconGutterModel iconGutterModel)
    {
        ExternalServiceHelper.invite();
    }

    private boolean hasInviteAccess()
    {
        // No owning space means the network-wide list, where only a host counts as having access.
        // Topics never grant it, and other spaces defer to canInvite.
        if(mOwningSpace == null || mOwningSpace.isNetwork())
        {
            return User.current().isHost();
        }
        if(mOwningSpace.isTopic())
        {
            return false;
        }

        return mOwningSpace.canInvite();
    }

    private void setupTabViews(Activity activity, ViewPager viewPager, TabLayout tabs)
    {
        for (int i = 0; i < viewPager.getAdapter()
                                     .getCount(); i++)
        {
            // Each tab gets an inflated CustomTextView with the adapter's page title, and only the
            // current page's view starts selected.
            CustomTextView v = (CustomTextView) activity.getLayoutInflater()
                                           .inflate(com.syrino.android.R.layout.item_tab, null);
            if (i == viewPager.getCurrentItem())
            {
                v.setSelected(true);
            }
            v.setText(viewPager.getAdapter().getPageTitle(i));
            tabs.getTabAt(i).setCustomView(v);
        }
    }

    /**
     * Adds a title and a fragment together so both lists keep the same index for each tab.
     */
    private void addTab(int titleResourceId, MBFragment fragment)
    {
        tabTitles.add(StringUtil.getString(titleResourceId));
        tabFragments.add(fragment);
    }

    /**
     * An inner class, so it reads the fragment's current tab lists. getItem hands back the
     * prebuilt fragment rather than creating one.
     */
    public class TabsAdapter extends FragmentStatePagerAdapter
    {
        public TabsAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override public Fragment getItem(int position)
        {
            return tabFragments.get(position);
        }

        @Override public int getCount()
        {
            return tabFragments.size();
        }

        @Override public String getPageTitle(int position) {
            return tabTitles.get(position);
        }
    }

    /**
     * Source-retained, so it serves only as a holder for the int constants. Both fragments use
     * them as tab and list types, and SpaceMembersListFragment falls back to 0, which matches none
     * of them.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MemberListType {
        int TOP = 1;
        int NEAR_YOU = 2;
        int NEWEST = 3;
        int ALL = 4;
    }
}
