/*
 * Shows a title above a subtitle from a StackedTitleModel, each line present only when the model
 * has its text. Everything happens in onPopulateView.
 */
package com.syrino.android.views.component.generic;

import android.view.View;

import butterknife.BindView;

import com.syrino.android.R;
import com.syrino.android.models.component.generic.StackedTitleModel;
import com.syrino.android.views.component.BaseComponent;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.utils.ViewHelper;

public class StackedTitleComponent extends BaseComponent<StackedTitleComponent, StackedTitleModel> {

  @BindView(butterknife.R.id.title)
  CustomTextView mTitleView;

  @BindView(R.id.subtitle)
  CustomTextView mSubTitleView;

  private StackedTitleModel model;

  public StackedTitleComponent(StackedTitleModel model) {
    super(model);
    this.model = model;
  }

  @Override
  protected int getLayoutResource() {
    return R.layout.component_stacked_title;
  }

  @Override
  protected void onInitializeLayout(View rootView) { }

  @Override
  protected void onRenderLayout() { }

  @Override
  protected void onPopulateView() {
    // Each branch sets visibility explicitly both ways, so repopulating with a model that has lost
    // its title removes the view instead of leaving the previous text visible.
    if (model.hasTitle()) {
      ViewHelper.showViews(mTitleView);
      mTitleView.setText(model.getTitle());
    } else {
      ViewHelper.removeViews(mTitleView);
    }

    if (model.hasSubTitle()) {
      ViewHelper.showViews(mSubTitleView);
      mSubTitleView.setText(model.getSubTitle());
    } else {
      ViewHelper.removeViews(mSubTitleView);
    }

  }

}
