/*
 * Draws a square calendar tile with a short month name above the day of month, colored by one of
 * three styles. Setting style rebuilds the background drawable and text colors. Setting size swaps
 * text appearances and margins, reapplies the background so the style's colors survive, and
 * requests a layout that onMeasure turns into a fixed square. The accent color starts as the
 * community's secondary color and can be replaced by a space color or a model's custom color.
 */
package com.syrino.android.views.ui

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import com.syrino.android.R
import com.syrino.android.extensions.ColorPainter
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.getDrawable
import com.syrino.android.extensions.isEqualAny
import com.syrino.android.extensions.setMargins
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.utils.MNColor
import com.syrino.android.presenters.time.DateTimeFormat
import org.threeten.bp.ZonedDateTime

class DateTileView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Dimension values are read once, when the companion object is initialized.
         */
        private val borderWidth = getDp(R.dimen.pixel_1dp)
        private val whiteColor = MNColor.white
        private val overlayColor = MNColor.white_alpha20

        private val bigSize = getDp(R.dimen.pixel_50dp)
        private val regularSize = getDp(R.dimen.pixel_44dp)
        private val smallSize = getDp(R.dimen.pixel_32dp)
    }

    /**
     * A model built without customColor reads it from the current network at construction.
     */
    data class DateTileModel(
        @Style val style: Int,
        val date: ZonedDateTime,
        @ColorInt val customColor: Int = SpaceInfo.createFromCurrentNetwork().bgColor
    )

    /**
     * Source-only marker on plain Ints; nothing checks it at runtime, and onMeasure treats any
     * value other than SMALL or BIG as REGULAR.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class Size {
        companion object {
            const val REGULAR = 0
            const val SMALL = 1
            const val BIG = 2
        }
    }

    /**
     * Values outside 0 to 2 get the border drawable and no color change in updateBackground.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class Style {
        companion object {
            const val FILLED = 0
            const val BORDER = 1
            const val DARK = 2
        }
    }

    private val monthText: CustomTextView
    private val dayText: CustomTextView

    /**
     * Declared above init, so it is already set when init reaches updateBackground through the
     * style setter.
     */
    @ColorInt private var accentColor = Community.current().secondaryColor

    /**
     * The property initializer assigns the field without running this setter, so a tile built
     * without attrs has no background until style is set.
     */
    @Style
    var style = 0
        set(value) {
            field = value
            updateBackground()
        }

    @Size
    var size = 0
        set(value) {
            field = value
            updateTextAppearance()
        }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        setPadding(0, 0, 0, 0)

        monthText = CustomTextView(context)
        dayText = CustomTextView(context)

        addView(monthText)
        addView(dayText)

        monthText.apply {
            isAllCaps = true
            setPadding(0, 0, 0, 0)
        }

        dayText.apply {
            isAllCaps = true
            setPadding(0, 0, 0, 0)
        }

        // style is applied before size, and the size setter redraws the background, so both
        // attribute values end up reflected.
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(
                attrs,
                R.styleable.DateTileView
            )

            style = typedArray.getInt(R.styleable.DateTileView_tile_style, 0)
            size = typedArray.getInt(R.styleable.DateTileView_tile_size, 0)

            typedArray.recycle()
        }
    }

    /**
     * Both dimensions are forced to one exact size whatever the parent asks: SMALL gives 32dp by
     * 32dp, BIG 50dp by 50dp, anything else 44dp by 44dp.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val sizeSpec = when (size) {
            Size.SMALL -> smallSize
            Size.BIG -> bigSize
            else -> regularSize
        }

        super.onMeasure(
            MeasureSpec.makeMeasureSpec(sizeSpec, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(sizeSpec, MeasureSpec.EXACTLY)
        )

        setMeasuredDimension(measuredWidth, measuredHeight)
    }

    /**
     * style is set before the color, so the background is built twice; only the second pass
     * carries the model's color.
     */
    fun populateFromModel(model: DateTileModel) {
        style = model.style
        setCustomColor(model.customColor)
        setDate(model.date)
    }

    /**
     * Only the text changes; colors and background stay as they are.
     */
    fun setDate(date: ZonedDateTime) {
        monthText.text = date.format(DateTimeFormat.MONTH_SHORT.newFormat)
        dayText.text = date.format(DateTimeFormat.DAY_OF_MONTH.newFormat)
    }

    fun setSpaceColor(space: SpaceInfo) {
        setCustomColor(space.bgColor)
    }

    /**
     * Sets the [DateTileView] card custom color
     */
    private fun setCustomColor(@ColorInt color: Int) {
        accentColor = color
        updateBackground()
    }

    private fun updateBackground() {
        // mutate gives this view its own drawable state, so tinting it does not change other views
        // that use the same resource.
        background =
            getDrawable(
                if (isFilledStyle()) R.drawable.rounded_rectangle_2dp_fill
                else R.drawable.rounded_rectangle_2dp_border
            ).mutate()
        when (style) {
            Style.FILLED -> {
                ColorPainter.paintColor(background, accentColor)
                monthText.setTextColor(whiteColor)
                dayText.setTextColor(whiteColor)
            }
            Style.BORDER -> {
                (background as GradientDrawable).setStroke(borderWidth, accentColor)
                monthText.setTextColor(accentColor)
                dayText.setTextColor(accentColor)
            }
            Style.DARK -> {
                // DARK ignores accentColor and uses a fixed translucent white fill.
                ColorPainter.paintColor(background, overlayColor)
                monthText.setTextColor(whiteColor)
                dayText.setTextColor(whiteColor)
            }
        }
    }

    private fun isFilledStyle() = style.isEqualAny(Style.FILLED, Style.DARK)

    private fun updateTextAppearance() {
        // Small tiles use the white text appearance and a -6dp top margin, while other sizes use the
        // grey one and -8dp. The style's text color is then applied again. The negative margin pulls
        // the day up toward the month.
        if (isSmall()) {
            monthText.setTextAppearance(R.style.TextStyle6_White_Regular_Center)
            dayText.setTextAppearance(R.style.TextStyle3_White_Regular_Center)
            dayText.setMargins(top = getDp(R.dimen.pixel_neg_6dp))
        } else {
            monthText.setTextAppearance(R.style.TextStyle5_Grey1_Heavy_Center)
            dayText.setTextAppearance(R.style.TextStyle2_Grey1_Medium_Center)
            dayText.setMargins(top = getDp(R.dimen.pixel_neg_8dp))
        }
        updateBackground()

        // Text size and margins change the content, so a new layout pass is needed; onMeasure
        // still keeps the outer square.
        requestLayout()
    }

    private fun isSmall() = size == Size.SMALL
}
