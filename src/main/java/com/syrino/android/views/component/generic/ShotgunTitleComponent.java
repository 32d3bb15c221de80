/*
 * Shows an optional title and an optional circular avatar from a ShotgunTitleModel. All the work
 * happens in onPopulateView; the layout setup and render hooks are empty.
 */
package com.syrino.android.views.component.generic;

import android.view.View;

import butterknife.BindView;

import com.facebook.R;
import com.syrino.android.models.component.generic.ShotgunTitleModel;
import com.syrino.android.models.utils.ImgUtil;
import com.syrino.android.views.component.BaseComponent;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.utils.ViewHelper;

public class ShotgunTitleComponent extends BaseComponent<ShotgunTitleComponent, ShotgunTitleModel> {

  @BindView(com.syrino.workitdaily.R.id.title_textview)
  CustomTextView mTitleTextView;

  @BindView(R.id.image)
  AsyncCircularImageView mImageView;

  private ShotgunTitleModel model;

  public ShotgunTitleComponent(ShotgunTitleModel model) {
    super(model);
    this.model = model;
  }

  @Override
  protected int getLayoutResource() {
    return com.syrino.android.R.layout.component_shotgun_title;
  }

  @Override
  protected void onInitializeLayout(View rootView) { }

  @Override
  protected void onRenderLayout() { }

  @Override
  protected void onPopulateView() {
    // Each view's visibility follows the model's has-check before any content is set, so missing
    // data hides the view rather than leaving earlier content on screen.
    ViewHelper.toggleViews(model.hasTitleText(), mTitleTextView);
    if (model.hasTitleText()) {
      mTitleTextView.setText(model.getTitleText());
    }

    ViewHelper.toggleViews(model.hasAvatar(), mImageView);
    if (model.hasAvatar()) {
      // The image path is built from the avatar URL, with the requested width and height both set
      // to the pixel size of the 45dp dimension. The last argument is passed through to ImgUtil
      // unchanged.
      mImageView.load(ImgUtil.generateImagePath(
          model.getAvatarUrl(),
          ViewHelper.getDimen(com.syrino.android.R.dimen.pixel_45dp),
          ViewHelper.getDimen(com.syrino.android.R.dimen.pixel_45dp),
          3)
      );

      ViewHelper.setElevation(mImageView, ViewHelper.LOW_ELEVATION);
    }
  }

}
