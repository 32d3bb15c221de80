/*
 * Pages shown in the drawer pager each judge, through isContextValid, whether they fit a fragment
 * model. Each holds the DrawerHost it was attached to, which stays null until attachDrawerHost is
 * called.
 */
package com.syrino.android.views.fragments.drawer.pages;

import com.syrino.android.models.FragmentModel;
import com.syrino.android.views.fragments.component.FullComponentFragment;
import com.syrino.android.views.fragments.drawer.DrawerHost;

/**
 * Defines behavioral contract of Fragments loaded by the DrawerHostAdapter
 */
public abstract class BasePageFragment extends FullComponentFragment
{
    private DrawerHost drawerHost;

    /**
     * Returning false makes refreshDrawer switch to page enumeration 1 for a network screen.
     */
    public abstract boolean isContextValid(FragmentModel fragmentModel);

    /**************************************************
     * Setters/Getters
     **************************************************/

    public final void attachDrawerHost(DrawerHost drawerHost)
    {
        this.drawerHost = drawerHost;
    }

    public final DrawerHost getDrawerHost()
    {
        return drawerHost;
    }
}
