package com.syrino.android.models.navigation;

import com.syrino.android.models.configs.TabConfig;
import com.syrino.android.views.navigation.NavigationType;

import java.util.ArrayList;
import java.util.List;

/**
 * The bottom bar's tabs, in order. Each tab's container fragment carries a NavigationType
 * annotation naming the navigation it hosts (FeedNavigation, ChatNavigation…); a fragment whose
 * class carries that navigation annotation is shown in that tab.
 */
public class NavigationTabModel
{
    private final List<TabConfig> tabConfigs = new ArrayList<>();

    public void clear()
    {
        tabConfigs.clear();
    }

    public void addTabConfig(TabConfig config)
    {
        tabConfigs.add(config);
    }

    public List<TabConfig> getTabConfigList()
    {
        return tabConfigs;
    }

    /**
     * The tag of the tab at the index, by which its container fragment is found; null outside the
     * tabs.
     */
    public String getTagForTabIndex(int index)
    {
        return index >= 0 && index < tabConfigs.size() ? tabConfigs.get(index).getTag() : null;
    }

    /**
     * The navigation annotations the tabs host, in tab order.
     */
    public List<Class> getSupportedNavigation()
    {
        List<Class> navigations = new ArrayList<>();
        for (TabConfig config : tabConfigs)
        {
            Class navigation = getNavigation(config);
            if (navigation != null) navigations.add(navigation);
        }
        return navigations;
    }

    public boolean isNavigationSupported(Class navigation)
    {
        return getTabIndexForNavigation(navigation) >= 0;
    }

    /**
     * The index of the tab hosting the navigation, or -1.
     */
    public int getTabIndexForNavigation(Class navigation)
    {
        for (int i = 0; i < tabConfigs.size(); i++)
        {
            if (navigation != null && navigation.equals(getNavigation(tabConfigs.get(i)))) return i;
        }
        return -1;
    }

    @SuppressWarnings("unchecked")
    private static Class getNavigation(TabConfig config)
    {
        NavigationType type = (NavigationType) config.getFragmentClass().getAnnotation(NavigationType.class);
        return type == null ? null : type.value();
    }
}
