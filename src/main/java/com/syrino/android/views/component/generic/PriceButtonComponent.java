/*
 * Renders a button that shows a title, an optional subtitle, a currency sign and a price from a
 * PriceButtonModel, tinted with the current community's secondary color. onRenderLayout paints the
 * root background and its 1dp stroke and sets a 10dp bottom margin. onPopulateView copies the
 * model's texts into the bound views. onShowSpinner swaps those texts for the spinner and back.
 */
package com.syrino.android.views.component.generic;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

import butterknife.BindView;

import com.syrino.android.R;
import com.syrino.android.extensions.ColorPainter;
import com.syrino.android.models.component.generic.PriceButtonModel;
import com.syrino.android.models.data.Community;
import com.syrino.android.views.component.BaseComponent;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.SpinnerView;
import com.syrino.android.views.utils.ViewHelper;

public class PriceButtonComponent extends BaseComponent<PriceButtonComponent, PriceButtonModel> {

  @BindView(com.syrino.workitdaily.R.id.title_textview)
  CustomTextView mTitleTextView;

  @BindView(com.syrino.workitdaily.R.id.subtitle_textview)
  CustomTextView mSubTitleTextView;

  @BindView(R.id.currency_sign_textview)
  CustomTextView mCurrencySignTextView;

  @BindView(R.id.price_textview)
  CustomTextView mPriceTextView;

  @BindView(com.syrino.workitdaily.R.id.spinner)
  SpinnerView mProgress;

  private final PriceButtonModel model;

  public PriceButtonComponent(PriceButtonModel componentModel) {
    super(componentModel);
    model = componentModel;
  }

  @Override
  protected int getLayoutResource() {
    return R.layout.component_price_button;
  }

  @Override
  protected void onInitializeLayout(View rootView) { }

  @Override
  protected void onRenderLayout() {
    ColorPainter.paintColor(getRootView().getBackground(), Community.current().getSecondaryColor());
    // The cast requires the root layout's background to be a GradientDrawable; any other drawable
    // type throws ClassCastException here.
    ColorPainter.paintStrokeColorDp(
        (GradientDrawable) getRootView().getBackground(),
        R.dimen.pixel_1dp,
        Community.current().getSecondaryColor());

    ViewHelper.alterMargins(getRootView(), null, null, null, ViewHelper.getDimen(R.dimen.pixel_10dp));
  }

  @Override
  protected void onPopulateView() {
    mTitleTextView.setText(model.getTitleText());
    // Visibility follows the model's flag, so a model without a subtitle hides the view, and its
    // text is set only when there is one.
    ViewHelper.toggleViews(model.hasSubTitleText(), mSubTitleTextView);
    if (model.hasSubTitleText()) {
      mSubTitleTextView.setText(model.getSubTitleText());
    }
    mPriceTextView.setText(model.getPriceText());
    mCurrencySignTextView.setText(model.getCurrencySymbol());
  }

  @Override
  protected void onShowSpinner(Boolean show) {
    super.onShowSpinner(show);
    ViewHelper.toggleViews(show, mProgress);
    ViewHelper.toggleViews(!show, mTitleTextView, mCurrencySignTextView, mPriceTextView);
    // The subtitle is toggled only when the model has one, so ending the spinner does not reveal a
    // subtitle view that onPopulateView hid. For example, show=false with no subtitle brings back
    // the title, sign and price but keeps the subtitle hidden.
    if (model.hasSubTitleText()) {
      ViewHelper.toggleViews(!show, mSubTitleTextView);
    }
  }
}
