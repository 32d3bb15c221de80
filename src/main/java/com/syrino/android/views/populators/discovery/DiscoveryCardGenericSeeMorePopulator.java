/*
 * Shows the "see more" layout and makes a tap hand the given link to DeepLinkManager, which
 * decides where it leads.
 */
package com.syrino.android.views.populators.discovery;

import android.view.View;

import com.syrino.android.presenters.link.DeepLinkManager;
import com.syrino.android.views.adapters.DiscoveryCardAdapter;
import com.syrino.android.views.fragments.MBFragment;
import com.syrino.android.views.utils.ViewHelper;

import timber.log.Timber;

public class DiscoveryCardGenericSeeMorePopulator extends DiscoveryCardBasePopulator<DiscoveryCardAdapter.GenericSeeMoreViewHolder>
{
    public DiscoveryCardGenericSeeMorePopulator(DiscoveryCardAdapter adapter, MBFragment fragment, DiscoveryCardAdapter.GenericSeeMoreViewHolder holder)
    {
        super(adapter, fragment, holder);
    }

    public void populate(String link)
    {
        ViewHelper.showViews(mHolder.moreLayout);
        // The lambda captures the link passed in, so a rebound holder gets a new listener with the
        // new link.
        mHolder.moreLayout.setOnClickListener(view -> openMoreLink(link, view));
    }

    /**
     * The view argument is unused; the method only logs at debug level and then passes the link
     * on.
     */
    private static void openMoreLink(String link, View view)
    {
        Timber.d("More Clicked");
        DeepLinkManager.handleLink(link);
    }
}
