/*
 * Shows a model's badges as a row of BadgeViews inside a horizontally scrolling container and
 * passes badge taps to an optional listener. onPopulateView rebuilds the row from
 * model.getBadges() on each run. Each tap checks the model's enabled state at the moment of the
 * tap.
 */
package com.syrino.android.views.component.generic;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Space;

import butterknife.BindView;

import com.syrino.android.R;
import com.syrino.android.models.component.generic.BadgeListModel;
import com.syrino.android.models.view.BadgeModel;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.views.component.BaseComponent;
import com.syrino.android.views.ui.BadgeView;
import com.syrino.android.views.ui.CustomHorizontalScrollView;
import com.syrino.android.views.utils.ViewHelper;

public class BadgeListComponent extends BaseComponent<BadgeListComponent, BadgeListModel>
{
  /**
   * Gap in pixels placed after each badge, read once when the class loads.
   */
  public final static int BADGE_RIGHT_SPACE_WIDTH = ViewHelper.getDimen(R.dimen.pixel_7dp);

  @BindView(R.id.badge_scroll_view)           CustomHorizontalScrollView mScrollView;
  @BindView(com.syrino.workitdaily.R.id.badge_container)             LinearLayout mBadgeContainer;

  private BadgeListModel model;

  private MNConsumer<BadgeModel> badgeClickListener;

  public BadgeListComponent(BadgeListModel model)
  {
    super(model);

    this.model = model;
  }

  /**
   * The listener field is read at click time, so it can be set before or after the row is
   * populated.
   */
  public BadgeListComponent setOnBadgeClickListener(MNConsumer<BadgeModel> listener)
  {
    badgeClickListener = listener;

    return this;
  }

  @Override
  protected void onInitializeLayout(View layout){}

  @Override
  protected void onRenderLayout(){}

  @Override
  protected void onPopulateView()
  {
    // Clearing first keeps a repeated population from stacking a second copy of the row.
    mBadgeContainer.removeAllViews();

    for(BadgeModel badge : model.getBadges())
    {
      BadgeView badgeView = new BadgeView(mBadgeContainer.getContext());

      badgeView.setBadgeModel(badge);
      badgeView.setOnClickListener(view -> onBadgeClicked(badge, view));

      mBadgeContainer.addView(badgeView);

      // A Space follows every badge, the last one included, so three badges give six children:
      // badge, gap, badge, gap, badge, gap.
      Space space = new Space(mBadgeContainer.getContext());
      space.setMinimumWidth(BADGE_RIGHT_SPACE_WIDTH);

      mBadgeContainer.addView(space);
    }
  }

  private void onBadgeClicked(BadgeModel badgeModel, View View)
  {
    // A disabled model drops the tap, and so does a missing listener.
    if(!model.isEnabled()) return;

    if(badgeClickListener != null) badgeClickListener.accept(badgeModel);
  }

  @Override
  protected int getLayoutResource()
  {
    return R.layout.component_badge_list;
  }
}
