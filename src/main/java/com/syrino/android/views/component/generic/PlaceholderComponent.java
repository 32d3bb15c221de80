/*
 * Shows an empty or spinner-filled placeholder whose bottom margin, height and spinner visibility
 * depend on an integer style. The static factories and setStyle store a style and call
 * renderLayout at once. setCustomHeight selects the custom style and stores a height.
 * onRenderLayout reads mStyle, plus customHeight for the custom style, to size the root view and
 * to show or remove the spinner. No model data is displayed, so the initialize and populate hooks
 * are empty.
 */
package com.syrino.android.views.component.generic;

import android.view.View;

import butterknife.BindView;

import com.facebook.R;
import com.syrino.android.extensions.ViewKt;
import com.syrino.android.models.component.BaseComponentModel;
import com.syrino.android.views.component.BaseComponent;
import com.syrino.android.views.ui.SpinnerView;
import com.syrino.android.views.utils.ViewHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PlaceholderComponent extends BaseComponent<PlaceholderComponent, BaseComponentModel> {

  @BindView(R.id.progress_bar)
  SpinnerView mSpinner;

  /**
   * Starts at BLANK, so a component that is never given a style renders with a zero bottom margin
   * and no spinner.
   */
  private int mStyle = Style.BLANK;
  private int customHeight;

  @Retention(RetentionPolicy.SOURCE)
  public @interface Style {
    int BLANK = 0;
    int BLANK_TALL = 1;
    int SPINNER_WHITE = 2;
    int SPINNER_WHITE_TALL = 3;
    int SPINNER_GREY_1 = 4;
    int SPINNER_GREY_1_TALL = 5;
    int SPINNER_GREY_1_250DP = 6;
    int SPINNER_GREY_CUSTOM = 7;
  }

  public PlaceholderComponent() {
    super(new BaseComponentModel<>());
  }

  public static PlaceholderComponent whiteSpinnerPlaceholder() {
    return new PlaceholderComponent().setStyle(Style.SPINNER_WHITE);
  }

  public static PlaceholderComponent whiteSpinnerTallPlaceholder() {
    return new PlaceholderComponent().setStyle(Style.SPINNER_WHITE_TALL);
  }

  public static PlaceholderComponent darkSpinnerPlaceholder() {
    return new PlaceholderComponent().setStyle(Style.SPINNER_GREY_1);
  }

  public static PlaceholderComponent darkSpinnerTallPlaceholder() {
    return new PlaceholderComponent().setStyle(Style.SPINNER_GREY_1_TALL);
  }

  public static PlaceholderComponent darkSpinner250DpPlaceholder() {
    return new PlaceholderComponent().setStyle(Style.SPINNER_GREY_1_250DP);
  }

  /**
   * The style is stored before renderLayout runs so that the re-render reads the new value.
   * Returning this lets the call be chained straight after the constructor, as the factories do.
   */
  public PlaceholderComponent setStyle(@Style int style) {
    mStyle = style;
    this.renderLayout();

    return this;
  }

  /**
   * Replaces any earlier style with SPINNER_GREY_CUSTOM. A later setStyle call switches away from
   * it, and onRenderLayout then ignores customHeight even though the field keeps its value.
   */
  public PlaceholderComponent setCustomHeight(int height) {
    mStyle = Style.SPINNER_GREY_CUSTOM;
    this.customHeight = height;
    this.renderLayout();
    return this;
  }

  @Override
  protected int getLayoutResource() {
    return com.syrino.android.R.layout.component_placeholder;
  }

  @Override
  protected void onInitializeLayout(View rootView) { }

  @Override
  protected void onPopulateView() { }

  @Override
  protected void onRenderLayout() {
    switch (mStyle) {
      // The tall cases have no break. They set the large bottom margin and then fall through to
      // the matching short case, which shows the spinner and sets its color.
      case Style.SPINNER_WHITE_TALL:
        ViewHelper.alterMargins(getRootView(), null, null, null, ViewHelper.getDimen(com.syrino.android.R.dimen.pixel_900dp));
      case Style.SPINNER_WHITE:
        ViewHelper.showViews(mSpinner);
        mSpinner.setColor(0);
        break;

      case Style.SPINNER_GREY_1_TALL:
        ViewHelper.alterMargins(getRootView(), null, null, null, ViewHelper.getDimen(com.syrino.android.R.dimen.pixel_900dp));
      case Style.SPINNER_GREY_1:
        ViewHelper.showViews(mSpinner);
        mSpinner.setColor(1);
        break;

      case Style.SPINNER_GREY_1_250DP:
        ViewHelper.alterMargins(getRootView(), null, null, null, ViewHelper.getDimen(com.syrino.android.R.dimen.pixel_250dp));
        ViewHelper.showViews(mSpinner);
        mSpinner.setColor(1);
        break;

      case Style.SPINNER_GREY_CUSTOM:
        // Style.BLANK is 0, so the bottom margin is reset to 0 before the custom height is applied
        // to the root view's layout params.
        ViewHelper.alterMargins(getRootView(), null, null, null, Style.BLANK);
        ViewKt.setLayoutParamsHeight(getRootView(), customHeight);
        ViewHelper.showViews(mSpinner);
        mSpinner.setColor(1);
        break;

      case Style.BLANK_TALL:
        ViewHelper.alterMargins(getRootView(), null, null, null, ViewHelper.getDimen(com.syrino.android.R.dimen.pixel_900dp));
        ViewHelper.removeViews(mSpinner);
        break;

      case Style.BLANK:
        ViewHelper.alterMargins(getRootView(), null, null, null, Style.BLANK);
        ViewHelper.removeViews(mSpinner);
        break;

      // A style value outside the listed constants leaves the margins and the spinner as they
      // were.
      default:
        break;
    }
  }
}
