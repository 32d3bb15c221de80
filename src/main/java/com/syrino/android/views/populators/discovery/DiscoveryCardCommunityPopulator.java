/*
 * Fills a community card. The bottom bar shows the member count and a join prompt. Taps on the
 * layout, title and subtitle go to the community click listener. A privacy badge appears only when
 * one can be built. The logo, name and subtitle are loaded, and the background is painted from
 * secondaryColor with a grey fallback.
 */
package com.syrino.android.views.populators.discovery;

import com.syrino.android.R;
import com.syrino.android.extensions.ColorPainter;
import com.syrino.android.models.data.SpaceInfo;
import com.syrino.android.models.json.data.space.CommunityData;
import com.syrino.android.models.view.BadgeModel;
import com.syrino.android.views.adapters.DiscoveryCardAdapter;
import com.syrino.android.views.fragments.MBFragment;
import com.syrino.android.views.utils.ViewHelper;

import org.apache.commons.lang3.StringUtils;

public class DiscoveryCardCommunityPopulator extends DiscoveryCardBasePopulator<DiscoveryCardAdapter.NetworkViewHolder>
{
    public DiscoveryCardCommunityPopulator(DiscoveryCardAdapter adapter, MBFragment fragment, DiscoveryCardAdapter.NetworkViewHolder holder)
    {
        super(adapter, fragment, holder);
    }

    public void populate(CommunityData community)
    {
        populateBottom(community);
        // The listener only acts during onboarding flow 300, so on other screens these taps do
        // nothing.
        setClickHandler(community, mHolder.communityLayout, mHolder.communityTitleTextView, mHolder.communitySubtitleTextView);

        BadgeModel model = BadgeModel.createPrivacyBadge(new SpaceInfo(community), true);

        // createPrivacyBadge may return null, which means no badge. Both branches set visibility
        // so a recycled holder drops any previous badge.
        if (model != null)
        {
            mHolder.communityPrivacyBadge.setBadgeModel(model);
            ViewHelper.showViews(mHolder.communityPrivacyBadge);
        }
        else
        {
            ViewHelper.removeViews(mHolder.communityPrivacyBadge);
        }

        mHolder.communityLogo.load(community.avatarImageUrl);
        mHolder.communityTitleTextView.setText(community.name);
        mHolder.communitySubtitleTextView.setText(community.subtitle);
        // StringUtils.isBlank treats null, empty and whitespace-only as blank; such a community
        // gets grey_2 with an 80% white subtitle. Otherwise the background is painted from
        // secondaryColor and the subtitle is dimmer, at 44% white. The title is white in both
        // cases.
        if (StringUtils.isBlank(community.secondaryColor))
        {
            ColorPainter.paint(mHolder.communityLayout.getBackground(), R.color.grey_2);
            mHolder.communityTitleTextView.setTextColor(ViewHelper.getColor(R.color.white));
            mHolder.communitySubtitleTextView.setTextColor(ViewHelper.getColor(R.color.white_alpha80));
        }
        else
        {
            ColorPainter.paint(mHolder.communityLayout.getBackground(), community.secondaryColor);
            mHolder.communityTitleTextView.setTextColor(ViewHelper.getColor(R.color.white));
            mHolder.communitySubtitleTextView.setTextColor(ViewHelper.getColor(R.color.white_alpha44));
        }
    }
}
