/*
 * Fills the card that offers to create a network: it shows the layout, sets the "create network"
 * text, and starts the create-network onboarding on tap.
 */
package com.syrino.android.views.populators.discovery;

import android.view.View;

import com.syrino.android.R;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.views.adapters.DiscoveryCardAdapter;
import com.syrino.android.views.fragments.MBFragment;
import com.syrino.android.views.fragments.onboarding.Onboarding;
import com.syrino.android.views.utils.ViewHelper;

public class DiscoveryCardNetworkCreatePopulator extends DiscoveryCardBasePopulator<DiscoveryCardAdapter.NetworkCreateViewHolder>
{
    public DiscoveryCardNetworkCreatePopulator(DiscoveryCardAdapter adapter, MBFragment fragment, DiscoveryCardAdapter.NetworkCreateViewHolder holder)
    {
        super(adapter, fragment, holder);
    }

    public void populate()
    {
        ViewHelper.showViews(mHolder.discoveryMoreLayout);
        mHolder.discoveryMoreTextView.setText(StringUtil.getString(R.string.create_network));
        // The lambda passes the view on, but openCreateNetwork ignores it, so the tap's source has
        // no effect.
        mHolder.discoveryMoreLayout.setOnClickListener(view -> openCreateNetwork(view));
    }

    /**
     * Static: it needs no holder or adapter state and only calls Onboarding.beginCreateNetwork.
     */
    private static void openCreateNetwork(View view)
    {
        Onboarding.beginCreateNetwork();
    }
}
