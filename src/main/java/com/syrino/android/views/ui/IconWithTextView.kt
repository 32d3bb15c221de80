/*
 * Lays out an icon, a loading spinner that can take the icon's place, and a text label in one
 * centred LinearLayout, with the label above, right of, below or left of the icon. The
 * textPosition setter moves the label by removing it and re-adding it at the front or end while
 * switching orientation. updateMargins then puts the gap on the label's side that faces the icon.
 * Every call that changes the icon, the text, the gap or the position runs updateMargins again, so
 * the gap exists only while the icon view holds a drawable.
 */
package com.syrino.android.views.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.Layout
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.IntDef
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import com.syrino.android.R
import com.syrino.android.extensions.ColorPainter
import com.syrino.android.extensions.INVALID_COLOR
import com.syrino.android.extensions.enableAutosizing
import com.syrino.android.extensions.gone
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.getDrawable
import com.syrino.android.extensions.getString
import com.syrino.android.extensions.isAutosizeEnabled
import com.syrino.android.extensions.load
import com.syrino.android.extensions.setAllMargins
import com.syrino.android.extensions.setMargins
import com.syrino.android.extensions.visible
import com.syrino.android.models.utils.StringUtil
import com.syrino.android.presenters.utils.OsUtil
import com.syrino.android.views.utils.ViewHelper

class IconWithTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Source-only IntDef, so lint flags callers of textPosition that pass anything other than
     * these four values; at runtime any other int is handled like LEFT.
     */
    @Retention(AnnotationRetention.SOURCE)
    @IntDef(TextPosition.TOP, TextPosition.RIGHT, TextPosition.BOTTOM, TextPosition.LEFT)
    annotation class TextPosition {
        companion object {
            const val TOP = 0
            const val RIGHT = 1
            const val BOTTOM = 2
            const val LEFT = 3
        }
    }

    companion object {
        private val defaultTextIconMargin = getDp(R.dimen.pixel_7dp)
    }

    /**
     * All three children are built with this view's own attrs and defStyleAttr, so each receives
     * the same XML attributes.
     */
    private val iconView = IconView(context, attrs, defStyleAttr)
    private val spinnerView = SpinnerView(context, attrs, defStyleAttr)
    private val textView = CustomTextView(context, attrs, defStyleAttr)
    private var text: String = ""
    private var textStyle = R.style.TextStyle4_Grey5_Regular_Center
    private var overrideTextColor: Int = INVALID_COLOR
    private var textIconMargin = defaultTextIconMargin

    @TextPosition
    var textPosition: Int = TextPosition.RIGHT
        set(value) {
            // The field is set before updateMargins runs so that the margin goes on the new side;
            // removeView does nothing if the label is not currently a child.
            field = value
            removeView(textView)

            updateMargins()

            // The children are icon, spinner and label in that order. Inserting at 0 puts the
            // label first, giving TOP when vertical and LEFT when horizontal; appending puts it
            // last for RIGHT and BOTTOM.
            when (value) {
                TextPosition.TOP -> {
                    orientation = VERTICAL
                    addView(textView, 0)
                }
                TextPosition.RIGHT -> {
                    orientation = HORIZONTAL
                    addView(textView)
                }
                TextPosition.BOTTOM -> {
                    orientation = VERTICAL
                    addView(textView)
                }
                else -> {
                    orientation = HORIZONTAL
                    addView(textView, 0)
                }
            }
        }

    init {
        gravity = Gravity.CENTER
        iconView.visible(false)
        textView.ellipsize = TextUtils.TruncateAt.END
        textView.setTextAppearance(R.style.TextStyle4_Grey5_Regular_Center)
        textView.setPadding(0, 0, 0, 0)
        iconView.setPadding(0, 0, 0, 0)
        spinnerView.setPadding(0, 0, 0, 0)
        spinnerView.gone()

        addView(iconView)
        addView(spinnerView)
        addView(textView)

        // Attributes are read only when the view is inflated from XML. When it is built in code,
        // textPosition keeps RIGHT without running its setter, which matches the label already
        // being added last in a LinearLayout, which is horizontal by default.
        attrs?.let {
            val censoredAttributes = context.obtainStyledAttributes(it, R.styleable.IconWithTextView)
            censoredAttributes.getDrawable(R.styleable.IconWithTextView_icon)?.let { icon ->
                setIcon(icon)
            }
            setColor(ViewHelper.getColor(R.color.white))
            // Falls back to 16 when the attribute is absent; setIconSize gives the same size to
            // both the icon and the spinner.
            setIconSize(censoredAttributes.getInt(R.styleable.IconWithTextView_iconSize, 16))
            setText(censoredAttributes.getString(R.styleable.IconWithTextView_iconText) ?: "")
            textPosition = censoredAttributes.getInt(R.styleable.IconWithTextView_textPosition, TextPosition.RIGHT)
            censoredAttributes.recycle()
        }

        // On each text change, the text view's current autosize state is passed back into
        // enableAutosizing so that it is applied again to the new text.
        textView.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                textView.enableAutosizing(textView.isAutosizeEnabled())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    private fun setSpinnerColor(@ColorInt color: Int) {
        spinnerView.setColor(color)
    }

    fun setIcon(@DrawableRes iconRes: Int) {
        setIcon(getDrawable(iconRes))
    }

    fun setIcon(icon: Drawable) {
        iconView.visible()
        iconView.setImageDrawable(icon)
        updateMargins()
    }

    fun setIcon(url: String) {
        iconView.visible()
        iconView.load(url)
        updateMargins()
    }

    fun clearIcon() {
        iconView.setImageDrawable(null)
        iconView.visible(false)
        updateMargins()
    }

    fun setIconSize(iconSize: Int) {
        iconView.iconSize = iconSize
        spinnerView.size = iconSize
    }

    fun setCount(count: Int) {
        // Zero and negative counts become an empty string, which setText then hides; for example,
        // setCount(0) or setCount(-3) leaves no visible label.
        val minifiedCount = if (count <= 0) "" else StringUtil.minifyNumber(count)

        setText(minifiedCount)
    }

    fun setText(text: String) {
        this.text = text
        textView.text = text
        // Hidden for empty or whitespace-only text; for example, "  " is stored and returned by
        // getText but is not shown.
        textView.visible(text.isNotBlank())
        updateMargins()
    }

    fun setText(@StringRes stringResId: Int) {
        setText(getString(stringResId))
    }

    fun getText(): String = text

    fun setTextMaxLines(maxLines: Int) {
        textView.maxLines = maxLines
    }

    fun setBreakStrategyBalanced() {
        // breakStrategy exists from API 23 (Marshmallow), so on older versions this call leaves
        // the text view unchanged.
        if (OsUtil.isMarshmallowOrAbove()) {
            textView.breakStrategy = Layout.BREAK_STRATEGY_BALANCED
        }
    }

    fun enableAutosizing(enable: Boolean = true) {
        textView.enableAutosizing(enable)
    }

    /**
     * The spinner and icon are toggled as a pair so that the spinner occupies the icon's slot
     * while loading; hideSpinner makes the icon view visible in every case.
     */
    fun showSpinner() {
        iconView.gone()
        spinnerView.visible()
    }

    fun hideSpinner() {
        iconView.visible()
        spinnerView.gone()
    }

    fun setColor(@ColorInt value: Int) {
        setOverrideTextColor(value)
        setIconColor(value)
    }

    fun setIconColor(@ColorInt iconColor: Int) {
        ColorPainter.paintColor(iconView, iconColor)
    }

    fun setOverrideTextColor(@ColorInt textColor: Int) {
        overrideTextColor = textColor
        textView.setTextColor(textColor)
    }

    fun setTextStyle(@StyleRes attr: Int) {
        textStyle = attr
        textView.setTextAppearance(attr)
    }

    fun resetTextStyle() {
        textView.setTextAppearance(R.style.TextStyle4_Grey5_Regular_Center)
        overrideTextColor = INVALID_COLOR
    }

    fun clearIconColor() {
        iconView.clearColorFilter()
    }

    fun setTextIconMargin(margin: Int) {
        textIconMargin = margin
        updateMargins()
    }

    private fun updateMargins() {
        // All margins are zeroed first so that a gap left by an earlier position or icon does not
        // remain.
        textView.setAllMargins(0)

        // With no drawable, the label keeps zero margins; for example, after clearIcon the text
        // sits flush.
        if (iconView.drawable == null) return

        // The gap goes on the label's side that faces the icon; for example, RIGHT gives the label
        // a left margin of textIconMargin.
        when (textPosition) {
            TextPosition.TOP -> {
                textView.setMargins(bottom = textIconMargin)
            }
            TextPosition.RIGHT -> {
                textView.setMargins(left = textIconMargin)
            }
            TextPosition.BOTTOM -> {
                textView.setMargins(top = textIconMargin)
            }
            else -> {
                textView.setMargins(right = textIconMargin)
            }
        }
    }
}
