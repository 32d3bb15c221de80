/*
 * Draws a checkbox or radio row: an icon, a main text that may be HTML with links, an optional
 * description, and a spinner that takes the icon's place while shown. The setters pick a style, a
 * colour style and a text colour style. onRenderLayout turns these into two drawables and two
 * colours, and onPopulateView picks entry 0 when unchecked and entry 1 when checked. A click flips
 * the model's checked flag and repopulates, so onRenderLayout must run before any population or
 * click.
 */
package com.syrino.android.views.component.generic;

import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.syrino.android.R;
import com.syrino.android.extensions.ColorPainter;
import com.syrino.android.models.component.generic.CheckBoxModel;
import com.syrino.android.models.data.Community;
import com.syrino.android.views.component.BaseComponent;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.utils.ViewHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CheckBoxComponent extends BaseComponent<CheckBoxComponent, CheckBoxModel>
{
  public final static int DISABLED_TEXT_COLOR     = ViewHelper.getColor(R.color.grey_5);

  /**
   * Rows follow Style (CHECK, then RADIO); columns are unselected then selected, matching the
   * checked index used in onPopulateView.
   */
  private final static int[][] styleDrawables = new int[][]{{R.drawable.checkbox_unselected_24, R.drawable.checkbox_selected_24},
                                                            {R.drawable.radio_unselected_24, R.drawable.radio_selected_24}};

  @BindView(R.id.checkbox_icon)            ImageView mCheckBoxIcon;
  @BindView(R.id.checkbox_text)            CustomTextView mCheckBoxText;
  @BindView(R.id.description_text)          CustomTextView mDescriptionText;
  @BindView(com.syrino.workitdaily.R.id.spinner)                  ProgressBar mSpinner;

  private CheckBoxModel model;

  private int[] textColors;
  private int[] iconDrawables;
  private int mStyle = Style.CHECK;
  private @ColorStyle int colorStyle = ColorStyle.NETWORK;
  private @TextColorStyle int textColorStyle = TextColorStyle.MATCH_CHECKBOX;
  private boolean textDisabled;

  public CheckBoxComponent(CheckBoxModel model)
  {
    super(model);

    this.model = model;
  }

  /**
   * Only stores the value; onRenderLayout reads it on its next run.
   */
  public CheckBoxComponent setStyle(@Style int style)
  {
    this.mStyle = style;

    return this;
  }

  public CheckBoxComponent setColorStyle(@ColorStyle int colorStyle)
  {
    this.colorStyle = colorStyle;

    return this;
  }

  public CheckBoxComponent setTextColorStyle(@TextColorStyle int textColorStyle)
  {
    this.textColorStyle = textColorStyle;

    return this;
  }

  public CheckBoxComponent setTextStyleDisabled(boolean textDisabled)
  {
    this.textDisabled = textDisabled;

    return this;
  }

  @Override
  protected void onInitializeLayout(View layout)
  {
    // Root-view clicks are detached and click handling goes to the icon and description;
    // onRenderLayout decides about the main text.
    detachRootViewClickListener();
    attachViewClickListener(mCheckBoxIcon, mDescriptionText);
  }

  @Override
  protected void onRenderLayout()
  {
    this.iconDrawables = new int[]{styleDrawables[mStyle][0], styleDrawables[mStyle][1]};

    // Example: ONBOARDING gives white_alpha50 when unchecked and white when checked. A value
    // outside these five cases leaves textColors as it was.
    switch(colorStyle)
    {
      case ColorStyle.GREY_5:
        textColors = new int[]{ViewHelper.getColor(R.color.grey_6), ViewHelper.getColor(R.color.grey_5)};
        break;
      case ColorStyle.INTERMEDIATE:
        textColors = new int[]{DISABLED_TEXT_COLOR, Community.intermediate().getSecondaryColor()};
        break;
      case ColorStyle.NETWORK:
        textColors = new int[]{DISABLED_TEXT_COLOR, Community.current().getSecondaryColor()};
        break;
      case ColorStyle.ONBOARDING:
        textColors = new int[]{ViewHelper.getColor(R.color.white_alpha50), ViewHelper.getColor(R.color.white)};
        break;
      case ColorStyle.SPACE:
        textColors = new int[]{DISABLED_TEXT_COLOR, getCustomColor()};
        break;
    }

    if(model.supportsHyperlinks())
    {
      // With links, the text loses its click listener and LinkMovementMethod lets taps reach the
      // link spans instead of toggling the box.
      mCheckBoxText.setOnClickListener(null);
      mCheckBoxText.setMovementMethod(LinkMovementMethod.getInstance());
    }
    else attachViewClickListener(mCheckBoxText);
  }

  @Override
  protected void onPopulateView()
  {
    if(model.isHtmlText())
    {
      // Links take the checked colour whatever the current state.
      mCheckBoxText.setLinkColorOverride(textColors[1]);
      mCheckBoxText.setTextAsHtml(model.getText().toString(), model.hasDarkBackground());
    }
    else
    {
      mCheckBoxText.setText(model.getText());
    }

    ViewHelper.toggleViews(model.hasDescription(), mDescriptionText);
    if(model.hasDescription()) mDescriptionText.setText(model.getDescription());

    // Example: a checked model gives index 1, which selects the selected drawable and
    // textColors[1].
    int checked = model.isChecked() ? 1 : 0;
    switch(textColorStyle)
    {
      case TextColorStyle.GREY_1:
        // textDisabled overrides either text colour style; a value outside these two cases leaves
        // the text colour unchanged.
        mCheckBoxText.setTextColor(textDisabled ? DISABLED_TEXT_COLOR
                                                : ViewHelper.getColor(R.color.grey_1));
        break;
      case TextColorStyle.MATCH_CHECKBOX:
        mCheckBoxText.setTextColor(textDisabled ? DISABLED_TEXT_COLOR
                                                : textColors[checked]);
        break;
    }

    mCheckBoxIcon.setImageResource(iconDrawables[checked]);
    // The icon is tinted with the same checked-dependent colour, so under MATCH_CHECKBOX the icon
    // and the text agree.
    ColorPainter.paintColor(mCheckBoxIcon, textColors[checked]);
  }

  @Override
  protected void onShowSpinner(Boolean show)
  {
    super.onShowSpinner(show);

    ViewHelper.toggleViews(show, mSpinner);
    ViewHelper.toggleViews(!show, mCheckBoxIcon);
  }

  @Override
  protected void onClick()
  {
    // The new value is written to the model before repopulating, so the text colour, icon and tint
    // all follow the new state.
    model.toggleChecked(!model.isChecked());

    onPopulateView();
  }

  @Override
  protected int getLayoutResource()
  {
    return R.layout.component_checkbox;
  }

  @Retention(RetentionPolicy.SOURCE)
  public @interface Style
  {
    int CHECK = 0;
    int RADIO = 1;
  }

  @Retention(RetentionPolicy.SOURCE)
  public @interface ColorStyle
  {
    int ONBOARDING = 0;
    int NETWORK = 1;
    int INTERMEDIATE = 2;
    int SPACE = 3;
    int GREY_5 = 4;
  }

  @Retention(RetentionPolicy.SOURCE)
  public @interface TextColorStyle
  {
    int MATCH_CHECKBOX = 0;
    /**
     * GREY_1 is 4, not 2; these values are compared only in onPopulateView's switch.
     */
    int GREY_1 = 4;
  }
}
