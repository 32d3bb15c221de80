/*
 * Keeps the drawer's pager on the page that fits the current screen's fragment model. Every page
 * change, from a swipe or from switchToPage, runs onPageSelected, which slides the main container
 * and refreshes the new page. A drawer listener is added in onActivityCreated and removed in
 * onDestroy. On open it repaints the current page's status bar and updates coachmarks; on close it
 * reruns refreshDrawer, which also runs on each fragment view update. onCreateView must set up the
 * pager and adapter first, since the other methods read them.
 */
package com.syrino.android.views.fragments.drawer;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syrino.android.contexts.MBApplication;
import com.syrino.android.contexts.MainActivity;
import com.syrino.android.models.FragmentModel;
import com.syrino.android.models.data.SpaceInfo;
import com.syrino.android.models.global.CoachmarksModel;
import com.syrino.android.presenters.utils.AppUtil;
import com.syrino.android.views.adapters.DrawerHostAdapter;
import com.syrino.android.views.fragments.MBFragment;
import com.syrino.android.views.fragments.drawer.pages.BasePageFragment;
import com.syrino.android.views.fragments.drawer.pages.MenuPageFragment;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.syrino.android.views.ui.CustomViewPager;
import com.syrino.android.views.utils.ViewHelper;

import timber.log.Timber;

import us.zoom.androidlib.R;

/**
 * Hosts the drawer's menu pages in a view pager.
 */
public class DrawerHostFragment extends MBFragment implements DrawerHost
{
    private View                mView;

    @BindView(R.id.container)
    CustomViewPager             mContainer;

    private DrawerHostAdapter   pageAdapter;

    private MainActivity.DrawerEventListener drawerListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mView = inflater.inflate(com.syrino.android.R.layout.drawer_fragment, container, false);
        mUnbinder = ButterKnife.bind(this, mView);
        pageAdapter = new DrawerHostAdapter(getChildFragmentManager(), this);

        mView.setOnClickListener(DrawerHostFragment::onDrawerClicked);

        mContainer.setAdapter(pageAdapter);
        mContainer.setSwipeableDirection(1);
        // Only the page-selected callback is set. Swipe restrictions come from
        // setSwipeableDirection above.
        ViewHelper.setViewPagerChangeListener(mContainer, null, this::onPageSelected, null);

        // On a fresh pager the current item may already match, so switchToPage refreshes the page
        // itself instead of relying on the listener.
        switchToPage(1);

        return mView;
    }

    private static void onDrawerClicked(View v)
    {
        // Intentionally empty; the listener only consumes clicks.
    }

    private void onPageSelected(Integer position)
    {
        // Page enumeration 0 slides the main container out, and any other page slides it back in.
        if (DrawerHostAdapter.getPageEnumeration(position) == 0)
        {
            MBApplication.getMainActivity().slideOutContainer();
        }
        else
        {
            MBApplication.getMainActivity().slideInContainer();
        }
        refreshCurrentPage();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // The instance is kept in a field so that onDestroy can remove this same object.
        drawerListener = new MainActivity.DrawerEventListener()
        {
            @Override
            public void onDrawerOpened()
            {
                AppUtil.hideKeyboard();

                // Both guards skip the work when the view was never created or has been unbound,
                // for example when the drawer opens before onCreateView.
                if (pageAdapter != null && mContainer != null)
                {
                    pageAdapter.getItem(mContainer.getCurrentItem()).paintStatusBarIfNeeded();
                    updateCoachmarks();
                }

                Timber.d("Drawer Opened");
            }

            @Override
            public void onDrawerClosed()
            {
                Timber.d("Drawer Closed");
                if (pageAdapter != null && mContainer != null)
                {
                    // The drawer is re-evaluated for the screen now in front before that screen
                    // repaints its status bar.
                    refreshDrawer();
                    FragmentNavigator.getCurrentFragment().paintStatusBarIfNeeded();
                }
            }
        };
        MBApplication.getMainActivity().addDrawerEventListener(drawerListener);
    }

    @Override
    public void onDestroy()
    {
        MBApplication.getMainActivity().removeDrawerEventListener(drawerListener);
        super.onDestroy();
    }

    @Override
    protected void onUpdateFragmentView(Intent intent)
    {
        super.onUpdateFragmentView(intent);

        refreshDrawer();
    }

    @Override
    public void closeDrawer()
    {
        Timber.d("Close Drawer Requested");
        MBApplication.getMainActivity().closeDrawer(true);
        MBApplication.getMainActivity().slideInContainer();
    }

    @Override
    public int getDrawerWidth()
    {
        // Reads the pager's laid-out width, which is 0 until Android has measured and laid it out.
        return mContainer.getWidth();
    }

    @Override
    public void switchToPage(int pageEnumeration)
    {
        Timber.d("Switch To Page: %s", DrawerHostAdapter.getPageDebugName(pageEnumeration));
        if ( pageAdapter != null && mContainer != null)
        {
            // This must be read before setCurrentItem, because afterwards the current item always
            // equals the target.
            boolean isSamePage = (DrawerHostAdapter.getPageIndex(pageEnumeration) == mContainer.getCurrentItem());
            // When the index changes, the pager fires onPageSelected, which refreshes the new
            // page.
            mContainer.setCurrentItem(DrawerHostAdapter.getPageIndex(pageEnumeration) );

            // Coachmarks are only updated while the drawer is visible.
            if( MBApplication.getMainActivity().isDrawerOpen())
            {
                updateCoachmarks();
            }

            if (isSamePage)
            {
                // A new page is refreshed by the page change listener; staying on the same page needs an explicit refresh
                refreshCurrentPage();
            }
        }
    }

    /**************************************************
     * Private
     **************************************************/

    private void refreshDrawer()
    {
        Timber.d("Refreshing Drawer");
        // The model is refreshed before it is read, so the flag and space checks below see current
        // values.
        FragmentModel fragmentModel = getCurrentFragmentModel();

        if (fragmentModel != null && !fragmentModel.getFlag("flag:disable_drawer", false))
        {
            MBApplication.getMainActivity().enableDrawer();

            // Example: a screen whose space is not a network goes to page enumeration 2. A network
            // screen keeps its page unless that page rejects the model, and then falls back to
            // enumeration 1.
            if (!fragmentModel.getSpaceInfo().isNetwork())
            {
                Timber.d("Space Context Available. Switching to Space Context Menu");
                switchToPage(2);
            }
            else if (!pageAdapter.getItem(mContainer.getCurrentItem()).isContextValid(getCurrentFragmentModel()))
            {
                Timber.d("Context Invalid. Switching to Network Menu");
                switchToPage(1);
            }
            else
            {
                refreshCurrentPage();
            }
        }
        else {
            //If there is no fragment model or it disables the drawer, disable the drawer and skip the drawer refresh.
            Timber.d("Disabling Drawer, Skipping Drawer Refresh.");
            MBApplication.getMainActivity().disableDrawer();
        }
    }

    private void refreshCurrentPage()
    {
        BasePageFragment drawerPage = pageAdapter.getItem(mContainer.getCurrentItem());
        Timber.d("Refreshing Page: %s", drawerPage);
        drawerPage.updateViewWhenReady();

        // The drawer is unlocked after each page refresh, whichever path led here.
        MBApplication.getMainActivity().unlockDrawer();
    }

    private void updateCoachmarks()
    {
        // Only MenuPageFragment pages carry a space, so other pages leave coachmarks untouched.
        BasePageFragment fragment = pageAdapter.getItem(mContainer.getCurrentItem());
        if (fragment instanceof MenuPageFragment)
        {
            SpaceInfo spaceInfo = ((MenuPageFragment) fragment).getSpaceInfo();

            // A null space counts as network, and the network check runs first, so at most one
            // coachmark is marked per call.
            if ((spaceInfo == null || spaceInfo.isNetwork()) && CoachmarksModel.getInstance().shouldShowCoachmark("pref_network_drawer_icon_pulse"))
            {
                CoachmarksModel.getInstance().markCoachmarkShown("pref_network_drawer_icon_pulse");
            }
            else if (spaceInfo != null && spaceInfo.isAnyOfTypes(1, 2) && CoachmarksModel.getInstance().shouldShowCoachmark("pref_space_drawer_icon_pulse"))
            {
                CoachmarksModel.getInstance().markCoachmarkShown("pref_space_drawer_icon_pulse");
            }
        }
    }

    private FragmentModel getCurrentFragmentModel()
    {
        // The current fragment is fetched twice, so both calls must return the same fragment for
        // the model to match the one refreshed.
        FragmentNavigator.getCurrentFragment().refreshFragmentModel();
        return FragmentNavigator.getCurrentFragment().getFragmentModel();
    }
}
