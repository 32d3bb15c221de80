/*
 * Renders two side-by-side action buttons with texts from a SplitButtonModel and passes their
 * clicks to optional listeners. Callers chain setStyle, setColorStyle and the two listener
 * setters. These setters only store values, which take effect the next time onRenderLayout runs or
 * a click arrives. onInitializeLayout wires each button to a handler that checks its listener and
 * the model's enabled flag. onRenderLayout chooses between outlined buttons in a computed color
 * and plain text buttons with a divider.
 */
package com.syrino.android.views.component.generic;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

import butterknife.BindView;

import com.syrino.android.R;
import com.syrino.android.extensions.ColorPainter;
import com.syrino.android.models.component.generic.SplitButtonModel;
import com.syrino.android.models.data.Community;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.views.component.BaseComponent;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.utils.ViewHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SplitButtonComponent extends BaseComponent<SplitButtonComponent, SplitButtonModel> {

  @BindView(R.id.left_action_button)
  CustomTextView mLeftActionButton;

  @BindView(R.id.divider)
  View mDivider;

  @BindView(R.id.right_action_button)
  CustomTextView mRightActionButton;

  @Retention(RetentionPolicy.SOURCE)
  public @interface Style {
    int TEXT = 0;
    int STANDARD = 1;
  }

  @Retention(RetentionPolicy.SOURCE)
  public @interface ColorStyle {
    int COMMUNITY = 0;
    int SPACE = 1;
  }

  private final SplitButtonModel model;
  /**
   * Both style fields start at 0, which is TEXT for mStyle and COMMUNITY for colorStyle.
   */
  private int mStyle;
  private int colorStyle;
  private MNConsumer<SplitButtonComponent> leftClickListener;
  private MNConsumer<SplitButtonComponent> rightClickListener;

  public SplitButtonComponent(SplitButtonModel componentModel) {
    super(componentModel);
    model = componentModel;
  }

  @Override
  protected int getLayoutResource() {
    return R.layout.component_split_button;
  }

  public SplitButtonComponent setStyle(@Style int style) {
    mStyle = style;

    return this;
  }

  public SplitButtonComponent setColorStyle(@ColorStyle int colorStyle) {
    this.colorStyle = colorStyle;

    return this;
  }

  public SplitButtonComponent setLeftButtonClickListener(MNConsumer<SplitButtonComponent> consumer) {
    leftClickListener = consumer;

    return this;
  }

  public SplitButtonComponent setRightButtonClickListener(MNConsumer<SplitButtonComponent> consumer) {
    rightClickListener = consumer;

    return this;
  }

  @Override
  protected void onInitializeLayout(View rootView) {
    detachRootViewClickListener();
    ViewHelper.setOnClickToViews(this::handleLeftClick, mLeftActionButton);
    ViewHelper.setOnClickToViews(this::handleRightClick, mRightActionButton);
  }

  private void handleLeftClick(View view) {
    // A click is dropped when no listener was set or the model reports itself disabled. The
    // listener receives this component, not the clicked view.
    if (this.leftClickListener != null && model.isEnabled()) {
      leftClickListener.accept(this);
    }
  }

  private void handleRightClick(View view) {
    if (this.rightClickListener != null && model.isEnabled()) {
      rightClickListener.accept(this);
    }
  }

  @Override
  protected void onRenderLayout() {
    switch (mStyle) {
      // The left button gets a transparent fill with a 1dp stroke, the right button a solid fill
      // with the same stroke, and both texts take the color from getColor. The casts require both
      // button backgrounds to be GradientDrawables.
      case Style.STANDARD:
        ViewHelper.removeViews(mDivider);
        ColorPainter.paint(mLeftActionButton.getBackground(),
            R.color.transparent);
        ColorPainter.paintStrokeColorDp(
            (GradientDrawable) mLeftActionButton.getBackground(),
            R.dimen.pixel_1dp,
            getColor());
        mLeftActionButton.setTextColor(getColor());

        ColorPainter.paintColor(mRightActionButton.getBackground(),
            getColor());
        ColorPainter.paintStrokeColorDp(
            (GradientDrawable) mRightActionButton.getBackground(),
            R.dimen.pixel_1dp,
            getColor());
        mRightActionButton.setTextColor(getColor());
        break;
      case Style.TEXT:
        ViewHelper.showViews(mDivider);
        // Both backgrounds are removed, and the two buttons get different text appearances, with
        // the divider shown between them.
        mLeftActionButton.setBackground(null);
        mLeftActionButton.setTextAppearance(R.style.TextStyle4_Grey5_Bold_Center);
        mRightActionButton.setBackground(null);
        mRightActionButton.setTextAppearance(R.style.TextStyle4_Grey1_Bold_Center);
        break;
      default:
        break;
    }
  }

  @Override
  protected void onPopulateView() {
    mLeftActionButton.setText(model.getLeftActionText());
    mRightActionButton.setText(model.getRightActionText());
  }

  private int getColor() {
    // SPACE uses the base class's custom color. COMMUNITY and any unlisted value fall back to the
    // current community's secondary color; for example, colorStyle=5 paints with the community
    // color.
    switch (colorStyle) {
      case ColorStyle.SPACE:
        return getCustomColor();
      case ColorStyle.COMMUNITY:
      default:
        return Community.current().getSecondaryColor();
    }
  }
}
