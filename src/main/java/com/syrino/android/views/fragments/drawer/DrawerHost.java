package com.syrino.android.views.fragments.drawer;

/**
 * What the drawer pages ask of the fragment that hosts them.
 */
public interface DrawerHost
{
    void closeDrawer();

    int getDrawerWidth();

    /**
     * @param pageEnumeration 0 the network switcher, 1 the root menu, 2 the space menu.
     */
    void switchToPage(int pageEnumeration);
}
