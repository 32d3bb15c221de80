/*
 * Shows a detail row with an optional title, a content line, an optional coloured info badge,
 * optional left and right icons, and a progress bar. onPopulateView first shows or hides each
 * optional view from the model's has* flags, then fills only the visible ones. onRenderLayout sets
 * the spinner colour and picks the content colour from the style. While the spinner is shown, it
 * takes the right icon's place.
 */
package com.syrino.android.views.component.generic;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.syrino.android.R;
import com.syrino.android.extensions.ColorPainter;
import com.syrino.android.models.component.generic.DetailButtonModel;
import com.syrino.android.models.data.Community;
import com.syrino.android.views.component.BaseComponent;
import com.syrino.android.views.populators.GeneralViewPopulator;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.utils.ViewHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DetailButtonComponent extends BaseComponent<DetailButtonComponent, DetailButtonModel>
{
  @BindView(com.syrino.workitdaily.R.id.title_textview)    protected CustomTextView mTitleTextView;
  @BindView(R.id.left_icon_imageview)      protected ImageView mLeftIconImageView;
  @BindView(R.id.content_textview)  protected CustomTextView mContentTextView;
  @BindView(R.id.info_layout)       protected FrameLayout mInfoLayout;
  @BindView(R.id.info_textview)     protected CustomTextView mInfoTextView;
  @BindView(com.syrino.workitdaily.R.id.right_icon_imageview)     protected ImageView mRightIconImageView;
  @BindView(com.facebook.R.id.progress_bar)      ProgressBar mProgress;

  private DetailButtonModel model;

  /**
   * Defaults to the fixed color_25 content colour; COLOR_COMMUNITY uses the current community's
   * secondary colour instead.
   */
  private @Style int mStyle = Style.COLOR_C25;

  public DetailButtonComponent(DetailButtonModel model)
  {
    super(model);

    this.model = model;
  }

  /**
   * Stores only; the colour changes on the next onRenderLayout.
   */
  public DetailButtonComponent setStyle(@Style int style)
  {
    this.mStyle = style;

    return this;
  }

  @Override
  protected int getLayoutResource()
  {
    return R.layout.component_detail_button;
  }

  @Override
  protected void onInitializeLayout(View layout)
  {

  }

  @Override
  protected void onRenderLayout()
  {
    GeneralViewPopulator.populateSpinner(mProgress, R.color.grey_1);

    switch(mStyle)
    {
      case Style.COLOR_COMMUNITY:
        mContentTextView.setTextColor(Community.current().getSecondaryColor());
        break;
      case Style.COLOR_C25:
        mContentTextView.setTextColor(ViewHelper.getColor(R.color.color_25));
    }
  }

  @Override
  protected void onPopulateView()
  {
    // Visibility is set before the content, and a view hidden for a missing field keeps whatever
    // it showed before.
    ViewHelper.toggleViews(model.hasTitleText(), mTitleTextView);
    ViewHelper.toggleViews(model.hasInfoText(), mInfoLayout);
    ViewHelper.toggleViews(model.hasLeftIcon(), mLeftIconImageView);
    ViewHelper.toggleViews(model.hasRightIcon(), mRightIconImageView);

    if(model.hasTitleText()) mTitleTextView.setText(model.getTitleText());
    mContentTextView.setText(model.getContentText());
    if(model.hasInfoText())
    {

      mInfoTextView.setText(model.getInfoText());
      // Example: a transparent info colour leaves the badge background clear with grey_5 text; any
      // other colour fills the background and turns the text white.
      if(model.getInfoTextBackgroundColor() == ViewHelper.getColor(R.color.transparent))
      {
        ColorPainter.paintColor(mInfoLayout.getBackground(), ViewHelper.getColor(R.color.transparent));
        mInfoTextView.setTextColor(ViewHelper.getColor(R.color.grey_5));
      }
      else
      {
        ColorPainter.paintColor(mInfoLayout.getBackground(), model.getInfoTextBackgroundColor());
        mInfoTextView.setTextColor(ViewHelper.getColor(R.color.white));
      }
    }

    if(model.hasLeftIcon()) mLeftIconImageView.setImageResource(model.getLeftIconResId());
    if(model.hasRightIcon()) mRightIconImageView.setImageResource(model.getRightIconResId());
  }

  @Override
  protected void onShowSpinner(Boolean show)
  {
    super.onShowSpinner(show);

    ViewHelper.toggleViews(show, mProgress);
    ViewHelper.toggleViews(!show, mRightIconImageView);

    // Showing the progress bar hid the right icon, and hiding it makes the icon visible again;
    // repopulating hides the icon again when the model has none.
    if(!show) onPopulateView();
  }

  @Retention(RetentionPolicy.SOURCE)
  public @interface Style
  {
    int COLOR_C25 = 0;
    int COLOR_COMMUNITY = 1;
  }
}
