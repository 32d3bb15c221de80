/*
 * Fills a group card from circle data. The bottom bar shows active time. Taps on the layout, title
 * and subtitle open the circle's space. A privacy badge appears only when one can be built. The
 * logo, silo name, title and subtitle are set, and the background is painted from the circle's
 * color.
 */
package com.syrino.android.views.populators.discovery;

import com.syrino.android.R;
import com.syrino.android.extensions.ColorPainter;
import com.syrino.android.models.data.SpaceInfo;
import com.syrino.android.models.json.data.space.CircleData;
import com.syrino.android.models.utils.SiloUtil;
import com.syrino.android.models.view.BadgeModel;
import com.syrino.android.views.adapters.DiscoveryCardAdapter;
import com.syrino.android.views.fragments.MBFragment;
import com.syrino.android.views.utils.ViewHelper;

public class DiscoveryCardGroupPopulator extends DiscoveryCardBasePopulator<DiscoveryCardAdapter.GroupViewHolder>
{
    public DiscoveryCardGroupPopulator(DiscoveryCardAdapter adapter, MBFragment fragment, DiscoveryCardAdapter.GroupViewHolder holder)
    {
        super(adapter, fragment, holder);
    }

    public void populate(CircleData circle)
    {
        populateBottom(circle);
        // The handler opens the circle by id with a spinner, so all three views lead to the same
        // space.
        setClickHandler(circle, mHolder.circleLayout, mHolder.groupTitleTextView, mHolder.groupSubtitleTextView);

        BadgeModel model = BadgeModel.createPrivacyBadge(new SpaceInfo(circle), true);

        // A null badge model removes the badge view; both branches set visibility because holders
        // are reused.
        if (model != null)
        {
            mHolder.groupPrivacyBadge.setBadgeModel(model);
            ViewHelper.showViews(mHolder.groupPrivacyBadge);
        }
        else
        {
            ViewHelper.removeViews(mHolder.groupPrivacyBadge);
        }

        mHolder.groupLogo.load(circle.avatarImageUrl);
        // The line above the title is the silo name that SiloUtil derives from the circle data.
        mHolder.groupSuperTitleTextView.setText(SiloUtil.getSiloNameFromData(circle));
        mHolder.groupTitleTextView.setText(circle.name);
        mHolder.groupSubtitleTextView.setText(circle.subtitle);

        // circle.color is parsed with grey_2 passed as the fallback color for parseColor. Title
        // and subtitle are white, the subtitle at 80% alpha, whatever color results.
        ColorPainter.paintColor(mHolder.circleLayout.getBackground(),
                                ViewHelper.parseColor(circle.color, ViewHelper.getColor(R.color.grey_2)));
    
        mHolder.groupTitleTextView.setTextColor(ViewHelper.getColor(R.color.white));
        mHolder.groupSubtitleTextView.setTextColor(ViewHelper.getColor(R.color.white_alpha80));
    }
}
