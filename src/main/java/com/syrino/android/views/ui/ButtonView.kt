/*
 * Builds a button from a ConstraintLayout that holds a text view, an icon and a spinner, painted
 * by one GradientDrawable background. The fill, stroke and corner values are kept in fields as
 * well as on the drawable, so `updateEnabledColors` can reapply them, or their disabled variants,
 * whenever the enabled state changes. `setButtonModel` and `setButtonFromStyle` configure the
 * whole button through the individual setters, and their call order decides which value wins. The
 * size code feeds `onMeasure` and the icon and spinner sizes. `onSizeChanged` rebuilds the outline
 * from the current radius.
 */
package com.syrino.android.views.ui

import android.content.Context
import android.graphics.Outline
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.syrino.android.R
import com.syrino.android.extensions.ColorPainter
import com.syrino.android.extensions.centerInParent
import com.syrino.android.extensions.getColor
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.getDrawable
import com.syrino.android.extensions.gone
import com.syrino.android.extensions.hidden
import com.syrino.android.extensions.toDisabledColor
import com.syrino.android.extensions.visible
import com.syrino.android.models.constants.ButtonStyle
import com.syrino.android.models.data.Community
import com.syrino.android.models.utils.MNColor
import com.syrino.android.models.view.ButtonViewModel
import com.syrino.android.views.utils.ViewHelper

class ButtonView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val textView = CustomTextView(context)
    private val iconView = IconView(context)
    private val spinnerView = SpinnerView(context)

    /**
     * 0 means small height, 1 means large height, and any other value lets the height follow the
     * parent's measure spec.
     */
    private var buttonSize = 2

    private val backgroundDrawable = GradientDrawable()

    /**
     * These are the last values passed through the setters, kept so the enabled and disabled
     * colours can be rebuilt from them.
     */
    private var textColor: Int = 0
    private var textAllCaps: Boolean = false

    private var bgColor: Int = 0
    private var radius: Int = 0
    private var topLeftRadius: Int = 0
    private var topRightRadius: Int = 0
    private var bottomLeftRadius: Int = 0
    private var bottomRightRadius: Int = 0

    private var strokeWidth: Int = 0
    private var strokeColor: Int = 0

    private var iconAlignment = 0

    init {
        // The ids must be assigned before the ConstraintSet below, because constraints refer to
        // children by id.
        textView.id = R.id.button_view_text
        iconView.id = R.id.button_view_icon
        spinnerView.id = R.id.button_view_spinner

        addView(textView)
        addView(spinnerView)
        addView(iconView)

        background = backgroundDrawable

        val set = ConstraintSet()
        // The icon gets no constraints here; `setIcon` positions it.
        set.centerInParent(R.id.button_view_text)
        set.centerInParent(R.id.button_view_spinner)
        set.applyTo(this)

        spinnerView.gone()
        // The default model is applied first, and then the fill is forced to transparent, whatever
        // the model set.
        setButtonModel(ButtonViewModel.asFill("", 1, Community.current().primaryColor))
        setBackgroundColor(MNColor.transparent)

        if (attrs != null) {
            // Index 0 is the first attribute declared in the ButtonView styleable; missing or
            // blank text keeps the default.
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ButtonView, defStyleAttr, 0)

            // Text
            typedArray.getString(0)
                    ?.takeIf { it.isNotBlank() }
                    ?.let { text: String ->
                        this.setText(text)
                    }

            // The typed array must be recycled once it has been read.
            typedArray.recycle()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val customHeight = getCustomHeight()
        // For example, with buttonSize 0 the height is exactly 36dp whatever the parent asks for;
        // with size 2 the parent's spec passes through unchanged.
        super.onMeasure(widthMeasureSpec,
                if (customHeight == ViewGroup.LayoutParams.WRAP_CONTENT) heightMeasureSpec
                else MeasureSpec.makeMeasureSpec(customHeight, MeasureSpec.EXACTLY))
    }

    override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
        super.onSizeChanged(width, height, oldWidth, oldHeight)

        // The provider captures the width and height when it is created, so a new one is built on
        // every size change.
        outlineProvider = CornerOutlineProvider(width, height)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)

        updateEnabledColors()
    }

    private fun ensureBackground() {
        // This restores the shared drawable if the background was cleared, so later changes to
        // `backgroundDrawable` are visible again.
        if(background == null) {
            background = backgroundDrawable
        }
    }

    private fun updateEnabledColors() {
        ensureBackground()
        // When disabled, each stored colour goes through `toDisabledColor`; the stored values
        // themselves are never changed, so enabling the button again restores them.
        if(isEnabled) {
            textView.setTextColor(textColor)
            backgroundDrawable.setColor(bgColor)
            backgroundDrawable.setStroke(strokeWidth, strokeColor)
        } else {
            textView.setTextColor(textColor.toDisabledColor())
            backgroundDrawable.setColor(bgColor.toDisabledColor())
            backgroundDrawable.setStroke(strokeWidth, strokeColor.toDisabledColor())
        }
    }

    /**
     * This does not call super, so the shared GradientDrawable keeps its stroke and corners; the
     * colour is also recorded for enable toggling.
     */
    override fun setBackgroundColor(color: Int) {
        ensureBackground()
        backgroundDrawable.setColor(color)
        bgColor = color
    }

    fun setSize(size: Int) {
        this.buttonSize = size
        // Both branches set the icon from `getIconSize`, which already depends on `buttonSize`;
        // only the spinner size differs between them.
        when(size) {
            0 -> {
                spinnerView.setSize(16)
                iconView.iconSize = getIconSize()
            }
            else -> {
                spinnerView.setSize(24)
                iconView.iconSize = getIconSize()
            }
        }

        // The height itself is only read later, in `onMeasure`.
        invalidate()
    }

    private fun getCustomHeight() = when (buttonSize) {
        0 -> getDp(SMALL_HEIGHT)
        1 -> getDp(LARGE_HEIGHT)
        else -> ViewGroup.LayoutParams.WRAP_CONTENT
    }

    private fun getIconSize() = when (buttonSize) {
        0 -> 16
        else -> 24
    }

    fun setText(text: String) {
        textView.visible()
        // Alignment 1 places the icon in the center in place of the text
        if(iconAlignment == 1)
            iconView.gone()
        // Casing is applied when the text is set, so changing `setTextAllCaps` afterwards does not
        // re-case text that is already showing.
        textView.text = if (textAllCaps) text.toUpperCase() else text
        // This clears any arrow added by `setTextWithRightArrow`.
        textView.setCompoundDrawables(null, null, null, null)
    }

    fun setTextAllCaps(allCaps: Boolean) {
        textAllCaps = allCaps
    }

    @JvmOverloads
    fun setTextAppearance(textAppearance: Int, colorOverride: Int? = null) {
        textView.setTextAppearance(textAppearance)
        // The override is applied after the appearance, so its colour wins.
        colorOverride?.let { this.setTextColor(it) }
        // Reading the colour back records the override if one was given, and otherwise the
        // appearance's colour.
        textColor = textView.textColors.defaultColor
    }

    fun setTextColor(textOverrideColor: Int) {
        textView.setTextColor(textOverrideColor)
        textColor = textOverrideColor
    }

    fun setStroke(width: Int, color: Int) {
        ensureBackground()
        backgroundDrawable.setStroke(width, color)
        strokeWidth = width
        strokeColor = color
    }

    fun removeStroke() {
        ensureBackground()
        // `strokeColor` is left as it was, but a width of 0 means no stroke is drawn when the
        // colours are reapplied.
        backgroundDrawable.setStroke(0, getColor(R.color.transparent))
        strokeWidth = 0
    }

    fun showSpinner(show:Boolean = true) {
        // Only the text is hidden; the icon keeps its own visibility.
        textView.hidden(show)
        spinnerView.visible(show)
    }

    fun isSpinnerShowing(): Boolean {
        return spinnerView.visibility == View.VISIBLE
    }

    fun setSpinnerColor(spinnerColor:Int) {
        spinnerView.setColor(spinnerColor)
    }

    fun setIcon(iconRes: Int, iconColor: Int, alignment: Int) {

        iconView.setImageResource(iconRes)
        iconView.visible()
        setIconColor(iconColor)

        // The alignment is recorded so that `setText` can hide a centred icon later.
        iconAlignment = alignment
        val set = ConstraintSet()
        // The icon's earlier constraints are removed before new ones are added, so alignments do
        // not pile up.
        set.clear(R.id.button_view_icon)
        set.centerVertically(R.id.button_view_icon, ConstraintSet.PARENT_ID)
        val side = getDp(R.dimen.pixel_15dp)
        // Alignment 1 centres the icon and hides the text; every other value pins the icon 15dp
        // from the right edge.
        when (alignment) {
            0 -> set.connect(R.id.button_view_icon, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, side)
            1 -> {
                textView.gone()
                set.centerInParent(R.id.button_view_icon)
            }
            else -> set.connect(R.id.button_view_icon, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, side)
        }
        set.applyTo(this)
    }

    fun setIconColor(iconColor: Int) {
        ColorPainter.paintColor(iconView, iconColor)
    }

    fun setCornerRadius(radius: Int) {
        ensureBackground()
        // Only this overload updates `radius`, which the outline reads; the per-corner overload
        // changes only the drawable.
        this.radius = radius
        backgroundDrawable.cornerRadius = radius.toFloat()
    }

    fun setCornerRadius(topLeftRadius: Int, topRightRadius: Int, bottomRightRadius: Int, bottomLeftRadius: Int) {
        ensureBackground()
        this.topLeftRadius = topLeftRadius
        this.topRightRadius = topRightRadius
        this.bottomRightRadius = bottomRightRadius
        this.bottomLeftRadius = bottomLeftRadius

        // GradientDrawable takes an x/y pair for each corner, in the order top-left, top-right,
        // bottom-right, bottom-left.
        backgroundDrawable.cornerRadii = floatArrayOf(
                topLeftRadius.toFloat(), topLeftRadius.toFloat(),
                topRightRadius.toFloat(), topRightRadius.toFloat(),
                bottomRightRadius.toFloat(), bottomRightRadius.toFloat(),
                bottomLeftRadius.toFloat(), bottomLeftRadius.toFloat())
    }

    fun setButtonModel(model: ButtonViewModel) {
        // The text is set before the icon, so a centred icon from this model is not hidden by
        // `setText`.
        setText(model.getText())
        setSize(model.getButtonSize())
        setCornerRadius(model.getBorderRadius())

        if (model.hasOverrideTextColor()) {
            setTextAppearance(model.getTextAppearance(), model.getOverrideTextColor())
        } else {
            setTextAppearance(model.getTextAppearance())
        }

        // Without a model colour, the previous fill stays in place.
        if (model.hasBgColor()) setBackgroundColor(model.getBgColor()!!)

        if (model.hasStroke()) {
            setStroke(model.getStrokeWidth(), model.getStrokeColor()!!)
        } else removeStroke()

        // Without a model icon, any icon set earlier stays as it is.
        if (model.hasIcon()) {
            setIcon(
                    model.getIconRes()!!,
                    model.getIconColor()!!,
                    model.getIconAlignment()
            )
        }
    }

    @JvmOverloads
    fun setButtonFromStyle(style: Int, overrideColor: Int = MNColor.placeholder) {
        setBackgroundColor(ButtonStyle.getBgColor(style, overrideColor))

        // A transparent stroke colour from the style means no stroke; any other colour gets a 1dp
        // stroke.
        ButtonStyle.getStrokeColor(style, overrideColor)
                .let { strokeColor ->
                    if (strokeColor != MNColor.transparent) {
                        setDefaultStroke(strokeColor)
                    } else {
                        removeStroke()
                    }
                }

        setTextAppearance(ButtonStyle.getTextAppearance(style))
        setTextColor(ButtonStyle.getTextColor(style, overrideColor))
        // This affects only later `setText` calls, not the current text.
        setTextAllCaps(ButtonStyle.isTextAllCaps(style))
    }

    fun setTextWithRightArrow(text: String) {
        this.setText(text)

        // `mutate` keeps the tint from reaching other users of the same drawable resource.
        val colorArrowDrawable = getDrawable(R.drawable.arrow_tip_forward_16).mutate()
        ColorPainter.paintColor(colorArrowDrawable, textColor)

        val dim = ViewHelper.getDimenFromIconSize(getIconSize())
        // `setCompoundDrawables` draws using the drawable's own bounds, so they must be set first;
        // the arrow keeps the text colour recorded at this moment.
        colorArrowDrawable.bounds = Rect(0, 0, dim, dim)

        textView.setCompoundDrawables(null, null, colorArrowDrawable, null)
    }

    fun setDefaultStroke(color: Int) = setStroke(getDp(R.dimen.pixel_1dp), color)

    fun setCheckmarkCenter() {
        // The text is cleared first, because `setText` would hide an icon that is already centred.
        this.setText("")
        this.setIcon(R.drawable.check_breakout_circle_24, this.textColor, 1)
    }

    companion object {
        @JvmField val SMALL_HEIGHT = R.dimen.pixel_36dp
        @JvmField val LARGE_HEIGHT = R.dimen.pixel_54dp

        /**
         * The outline starts this many pixels below the view's top edge.
         */
        const val OUTLINE_TOP_RECT = 10
    }

    private inner class CornerOutlineProvider(
            private var width: Int,
            private var height: Int
    ) : ViewOutlineProvider() {

        /**
         * `radius` is read each time the outline is built. For example, a 200x54 view with radius
         * 8 gets the round rect (0, 10, 200, 54) with radius 8, while radius 0 gives a plain
         * rectangle.
         */
        override fun getOutline(view: View, outline: Outline) {
            if(radius == 0) {
                outline.setRect(0, OUTLINE_TOP_RECT, width, height)
            } else {
                outline.setRoundRect(0, OUTLINE_TOP_RECT, width, height, radius.toFloat())
            }
        }
    }
}
