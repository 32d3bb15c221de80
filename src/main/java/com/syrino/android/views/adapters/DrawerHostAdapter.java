/*
 * Feeds the drawer pager a fixed set of page fragments built once in the constructor: a root menu
 * and a space menu, with a community switcher page placed first when multiple communities are
 * supported. Each page is attached to the drawer host at construction. The static helpers convert
 * between a pager index and a page enumeration in which 0 is the switcher, 1 the root menu and 2
 * the space menu, so the numbering stays the same whether or not the switcher page exists.
 */
package com.syrino.android.views.adapters;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.syrino.android.models.configs.Config;
import com.syrino.android.views.fragments.drawer.DrawerHost;
import com.syrino.android.views.fragments.drawer.pages.BasePageFragment;
import com.syrino.android.views.fragments.drawer.pages.MenuPageFragment;
import com.syrino.android.views.fragments.drawer.pages.SwitcherPageFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DrawerHostAdapter extends FragmentPagerAdapter
{
    private final List<BasePageFragment> pages = new ArrayList<>();

    public DrawerHostAdapter(FragmentManager fm, DrawerHost host)
    {
        super(fm);

        pages.addAll(Arrays.asList(MenuPageFragment.createRootMenu(),
                                   MenuPageFragment.createSpaceMenu()));

        if (Config.supportMultipleCommunities())
        {
            // Inserting at 0 shifts the two menus to indices 1 and 2, so with the switcher present
            // each index equals its enumeration.
            pages.add(0, new SwitcherPageFragment());
        }

        for (BasePageFragment page : pages)
        {
            page.attachDrawerHost(host);
        }
    }

    public static int getPageIndex(int pageEnumeration)
    {
        // Without a switcher the pages shift down by one. For example, enumeration 1 (root menu)
        // maps to index 0 and enumeration 2 to index 1.
        return !Config.supportMultipleCommunities() ? pageEnumeration - 1 : pageEnumeration;
    }

    public static int getPageEnumeration(int pageIndex)
    {
        return !Config.supportMultipleCommunities() ? pageIndex + 1 : pageIndex;
    }

    @Override
    public BasePageFragment getItem(int position)
    {
        return pages.get(position);
    }

    @Override
    public int getCount()
    {
        return pages.size();
    }

    /**
     * The names follow the enumeration numbering. With no switcher page, pager index 0 holds the
     * root menu, yet it gets the switcher name here unless it is converted with getPageEnumeration
     * first.
     */
    public static String getPageDebugName(int position)
    {
        switch (position)
        {
            case 0:
                return "Network Switcher";
            case 1:
                return "Root Menu";
            case 2:
                return "Space Menu";
            default:
                return "Unknown Menu";
        }
    }
}
