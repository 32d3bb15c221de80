/*
 * Holds the look of one button as private fields that can be set only from within the class, where
 * each companion factory creates a blank instance, fills it inside apply and returns it. The
 * getters and has* checks then expose those values to whatever draws the button. Any field a
 * factory does not set keeps the default declared at the end of the class. A null color, a zero
 * stroke width or a null icon therefore means "not set", and the has* methods report which values
 * are present.
 */
package com.syrino.android.models.view

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.IntDef
import androidx.annotation.StyleRes
import com.syrino.android.R
import com.syrino.android.extensions.getColor
import com.syrino.android.extensions.isNotNull
import com.syrino.android.views.utils.ViewHelper
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention
import kotlin.jvm.JvmStatic

class ButtonViewModel
{
  // Source-retained IntDef, so lint checks that Ints marked @ButtonSize are SMALL, LARGE or WRAP;
  // at runtime they are plain Ints with no range check.
  @IntDef(ButtonSize.SMALL, ButtonSize.LARGE, ButtonSize.WRAP)
  @Retention(AnnotationRetention.SOURCE)
  annotation class ButtonSize
  {
    companion object
    {
      const val SMALL = 0
      const val LARGE = 1
      const val WRAP = 2
    }
  }

  companion object
  {
    // Solid button: white text over the given background with the stroke width forced to 0.
    @JvmStatic
    fun asFill(
      text: String, @ButtonSize size: Int,
      @ColorInt backgroundColor: Int): ButtonViewModel
    {
      return ButtonViewModel().apply {
        this.text = text
        this.buttonSize = size
        // The when sets borderRadius as a side effect while yielding the text style; SMALL gets
        // 3dp and the smaller style, and LARGE and WRAP both fall to else and get 4dp and the
        // larger style.
        this.textAppearance = when (this.buttonSize)
        {
          ButtonSize.SMALL ->
          {
            this.borderRadius = ViewHelper.getDimen(R.dimen.pixel_3dp)
            R.style.TextStyle4_White_Medium
          }
          else ->
          {
            this.borderRadius = ViewHelper.getDimen(R.dimen.pixel_4dp)
            R.style.TextStyle3_White_Medium
          }
        }
        // Set explicitly so hasOverrideTextColor() reports true instead of relying on the style's
        // own color.
        this.overrideTextColor = ViewHelper.getColor(R.color.white)
        this.bgColor = backgroundColor
        this.strokeWidth = 0
      }
    }

    // Outlined button: one color drives both the text and a 1dp stroke over a white background,
    // with the same size-to-radius mapping as asFill.
    @JvmStatic
    fun asOutline(
      text: String, @ButtonSize size: Int,
      @ColorInt strokeAndTextColor: Int): ButtonViewModel
    {
      return ButtonViewModel().apply {
        this.text = text
        this.buttonSize = size
        this.textAppearance = when (this.buttonSize)
        {
          ButtonSize.SMALL ->
          {
            this.borderRadius = ViewHelper.getDimen(R.dimen.pixel_3dp)
            R.style.TextStyle4_White_Medium
          }
          else ->
          {
            this.borderRadius = ViewHelper.getDimen(R.dimen.pixel_4dp)
            R.style.TextStyle3_White_Medium
          }
        }
        this.overrideTextColor = strokeAndTextColor
        this.bgColor = ViewHelper.getColor(R.color.white)
        this.strokeColor = strokeAndTextColor
        this.strokeWidth = ViewHelper.getDimen(R.dimen.pixel_1dp)
      }
    }

    // Text-only button: strokeWidth and borderRadius keep their 0 defaults, so hasStroke() is
    // false and corners stay square.
    @JvmStatic
    fun asLink(text: String, @ColorInt textColor: Int): ButtonViewModel
    {
      return ButtonViewModel().apply {
        this.text = text
        this.buttonSize = ButtonSize.LARGE
        this.textAppearance = R.style.TextStyle3_White_Medium
        this.overrideTextColor = textColor
        this.bgColor = ViewHelper.getColor(R.color.white)
      }
    }

    // With showCheckmark true (the default) it sets both an icon and its tint, making hasIcon()
    // true; with false both stay null.
    @JvmStatic
    fun asNavItem(text: String, showCheckmark: Boolean = true): ButtonViewModel
    {
      return ButtonViewModel().apply {
        this.text = text
        this.buttonSize = ButtonSize.LARGE
        this.textAppearance = R.style.TextStyle2_Black_Bold
        this.bgColor = ViewHelper.getColor(R.color.white)
        if (showCheckmark)
        {
          this.iconRes = R.drawable.check_breakout_circle_24
          this.iconColor = ViewHelper.getColor(R.color.color_5)
        }
      }
    }

    // The text is upper-cased once here using the default locale, so getText() returns the
    // converted string, e.g. "Settings" becomes "SETTINGS".
    @JvmStatic
    fun asNavItemSecondary(text: String): ButtonViewModel
    {
      return ButtonViewModel().apply {
        this.text = text.toUpperCase()
        this.buttonSize = ButtonSize.LARGE
        this.textAppearance = R.style.TextStyle4_Grey4_Bold
        this.bgColor = ViewHelper.getColor(R.color.white)
      }
    }

    // Same as asDismissAction except for the override text color, which is grey_5 here and grey_1
    // there.
    @JvmStatic
    fun asAction(text: String): ButtonViewModel
    {
      return ButtonViewModel().apply {
        this.text = text
        this.buttonSize = ButtonSize.LARGE
        this.textAppearance = R.style.TextStyle3_White_Medium
        this.overrideTextColor = ViewHelper.getColor(R.color.grey_5)
        this.bgColor = ViewHelper.getColor(R.color.white)
      }
    }

    @JvmStatic
    fun asDismissAction(text: String): ButtonViewModel
    {
      return ButtonViewModel().apply {
        this.text = text
        this.buttonSize = ButtonSize.LARGE
        this.textAppearance = R.style.TextStyle3_White_Medium
        this.overrideTextColor = ViewHelper.getColor(R.color.grey_1)
        this.bgColor = ViewHelper.getColor(R.color.white)
      }
    }

    // Small button whose radius is set directly rather than through a size switch; no override
    // text color is set, so hasOverrideTextColor() is false and only the style supplies the color.
    @JvmStatic
    fun asTipButton(text: String): ButtonViewModel
    {
      return ButtonViewModel().apply {
        this.text = text
        this.buttonSize = ButtonSize.SMALL
        this.textAppearance = R.style.TextStyle4_Grey2_Regular
        this.borderRadius = ViewHelper.getDimen(R.dimen.pixel_3dp)
        this.bgColor = getColor(R.color.white)
      }
    }

  }
  
  // Explicit getters over the private vars; the nullable ones return null when the factory never
  // assigned the value.
  fun getText(): String
  {
    return text
  }

  fun getButtonSize(): Int
  {
    return buttonSize
  }

  fun getBorderRadius(): Int
  {
    return borderRadius
  }

  fun getTextAppearance(): Int
  {
    return textAppearance
  }

  fun getOverrideTextColor(): Int?
  {
    return overrideTextColor
  }

  fun getBgColor(): Int?
  {
    return bgColor
  }

  fun getStrokeWidth(): Int
  {
    return strokeWidth
  }

  fun getStrokeColor(): Int?
  {
    return strokeColor
  }

  fun getIconRes(): Int?
  {
    return iconRes
  }

  fun getIconColor(): Int?
  {
    return iconColor
  }

  fun getIconAlignment(): Int
  {
    return iconAlignment
  }

  // Colors and the icon count as present when non-null, but a stroke counts only when its width is
  // positive, so a stroke color with width 0 still gives hasStroke() false.
  fun hasOverrideTextColor(): Boolean = overrideTextColor.isNotNull()

  fun hasBgColor(): Boolean = bgColor.isNotNull()

  fun hasStroke(): Boolean = strokeWidth > 0

  fun hasIcon(): Boolean = iconRes.isNotNull()

  // Defaults used by any factory that skips a field: empty text, LARGE size, 0 radius and stroke,
  // and null colors and icon.
  private var text: String = ""
  @ButtonSize private var buttonSize: Int = ButtonSize.LARGE
  private var borderRadius: Int = 0
  @StyleRes private var textAppearance: Int = R.style.TextStyle3_White_Medium
  @ColorInt private var overrideTextColor: Int? = null
  @ColorInt private var bgColor: Int? = null
  private var strokeWidth: Int = 0
  @ColorInt private var strokeColor: Int? = null
  @DrawableRes private var iconRes: Int? = null
  @ColorInt private var iconColor: Int? = null
  private var iconAlignment: Int = 2
}
