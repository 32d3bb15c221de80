/*
 * Wraps a ButtonView whose look comes from an integer style, whose size and enabled state come
 * from a ButtonModel, and whose width and horizontal gravity come from the DynamicWidthComponent
 * setters. Style, width and anchor are kept in fields, so they can be set before the view exists.
 * applyLayoutParams does nothing until there is a root view, and onRenderLayout applies all of
 * these values again once one exists.
 */
package com.syrino.android.views.component.generic;

import android.view.View;
import android.view.ViewGroup;

import butterknife.BindColor;

import com.syrino.android.R;
import com.syrino.android.extensions.ViewKt;
import com.syrino.android.models.component.generic.ButtonModel;
import com.syrino.android.models.constants.ButtonStyle;
import com.syrino.android.models.constants.HorizontalAlignmentStyle;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.views.component.BaseComponent;
import com.syrino.android.views.component.DynamicWidthComponent;
import com.syrino.android.views.ui.ButtonView;
import com.syrino.android.views.utils.ViewHelper;

public class ButtonComponent extends BaseComponent<ButtonComponent, ButtonModel> implements
  DynamicWidthComponent<ButtonComponent>
{
  ButtonView buttonView;

  @BindColor(R.color.grey_4)  int mDisabledButtonColor;
  @BindColor(R.color.white)   int mWhiteColor;

  /**
   * Full width unless a width setter changes it; a fixed width is a raw pixel count.
   */
  private int width = ViewGroup.LayoutParams.MATCH_PARENT;
  private int horizontalAnchor = 0;
  private int mStyle = 11025;

  private ButtonModel model;

  public ButtonComponent(ButtonModel model)
  {
    super(model);

    this.model = model;
  }

  /**
   * Builds a model that holds only the title, then applies the style through setStyle, which also
   * asks for a re-render.
   */
  public static ButtonComponent create(String text, int style)
  {
    return new ButtonComponent(new ButtonModel()
      .setTitle(text))
        .setStyle(style);
  }

  public static ButtonComponent create(int stringRes, int style)
  {
    return ButtonComponent.create(StringUtil.getStringTemplate(stringRes), style);
  }

  public ButtonComponent setStyle(int style)
  {
    this.mStyle = style;

    renderLayout();

    return this;
  }

  @Override
  public ButtonComponent setAsFullWidth()
  {
    width = ViewGroup.LayoutParams.MATCH_PARENT;
    applyLayoutParams();

    return this;
  }

  @Override
  public ButtonComponent setAsWrapContent()
  {
    width = ViewGroup.LayoutParams.WRAP_CONTENT;
    applyLayoutParams();

    return this;
  }

  @Override
  public ButtonComponent setAsFixedWidth(int pixelWidth)
  {
    width = pixelWidth;
    applyLayoutParams();

    return this;
  }

  @Override
  public ButtonComponent setHorizontalAnchor(int horizontalAnchor)
  {
    this.horizontalAnchor = horizontalAnchor;
    applyLayoutParams();

    return this;
  }

  @Override
  protected void onInitializeLayout(View layout)
  {
    // The inflated root is the button itself, so it is kept for the render and populate steps.
    buttonView = (ButtonView) layout;
    buttonView.setEnabled(model.isEnabled());
  }

  @Override
  protected void onRenderLayout()
  {
    // The same style and custom colour drive the button's look, the spinner colour and the bottom
    // margin, so the three stay consistent.
    int textColor = ButtonStyle.Companion.getTextColor(mStyle, getCustomColor());
    Integer bottomMargin = ButtonStyle.Companion.getBottomMargin(mStyle);

    buttonView.setButtonFromStyle(mStyle, getCustomColor());
    buttonView.setSize(model.getSize());
    buttonView.setEnabled(getModel().isEnabled());

    updateSpinnerColor(textColor);

    // Only the bottom margin is passed; the other sides are given as null.
    ViewHelper.alterMargins(buttonView, null, null, null, bottomMargin);

    // Runs last, so a width or anchor set before the root view existed is applied now.
    applyLayoutParams();
  }

  @Override
  protected void onPopulateView()
  {
    buttonView.setText(model.getTitle());
  }

  @Override
  protected void onShowSpinner(Boolean show)
  {
    super.onShowSpinner(show);

    buttonView.showSpinner(show);
  }

  @Override
  protected void onEnableChanged(Boolean enabled)
  {
    super.onEnableChanged(enabled);

    // buttonView is assigned only in onInitializeLayout, so re-rendering without a root view would
    // dereference null.
    if(hasRootView()) onRenderLayout();
  }

  @Override
  protected int getLayoutResource()
  {
    return R.layout.component_button;
  }

  // Spinner color mode 0 for white text, 1 otherwise
  private void updateSpinnerColor(int textColor)
  {
    if(textColor == ViewHelper.getColor(R.color.white))
    {
      buttonView.setSpinnerColor(0);
    }
    else
    {
      buttonView.setSpinnerColor(1);
    }
  }

  private void applyLayoutParams()
  {
    if(hasRootView())
    {
      ViewKt.updateDimensions(getRootView(), null, Integer.valueOf(width));
      ViewKt.setLayoutParamsGravity(getRootView(), HorizontalAlignmentStyle.Companion.mapStyleToGravity(horizontalAnchor));
    }
  }

}
