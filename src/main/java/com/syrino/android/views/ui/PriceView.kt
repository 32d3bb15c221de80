/*
 * A compound price display that inflates a layout with three text views: a "starting at" line, the
 * amount, and a bottom label. Initial values are read from XML attributes, and callers can restyle
 * the view afterwards. populateFromModel pushes a PriceTileModel through the public setters.
 * setCurrencyAndInterval and setAmountFree store the currency and interval, then rebuild the
 * bottom label through updateBottomLabel. The size property caps the amount view's bounds, and
 * color recolors all three text views.
 */
package com.syrino.android.views.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.annotation.IntDef
import com.syrino.android.R
import com.syrino.android.databinding.PriceViewLayoutBinding
import com.syrino.android.extensions.enableAutosizing
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.getString
import com.syrino.android.extensions.gone
import com.syrino.android.extensions.isEqualAny
import com.syrino.android.extensions.setLayoutParamsGravity
import com.syrino.android.extensions.visible
import com.syrino.android.models.constants.HorizontalAlignmentStyle
import com.syrino.android.models.constants.PlanInterval
import com.syrino.android.models.data.finance.PriceTileModel
import com.syrino.android.models.utils.MNColor

class PriceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
): LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    @IntDef(Size.SMALL, Size.LARGE, Size.BUNDLE_CUSTOM)
    @Retention(AnnotationRetention.SOURCE)
    annotation class Size {
        companion object {
            const val SMALL = 0
            const val LARGE = 1
            const val BUNDLE_CUSTOM = 2

            /**
             * BUNDLE_CUSTOM returns Integer.MAX_VALUE, so its width is effectively uncapped; any
             * unrecognised value falls back to the small dimension.
             */
            fun getMaxWidth(@Size size: Int) : Int {
                return when(size) {
                    LARGE -> getDp(R.dimen.price_view_large_max_width)
                    BUNDLE_CUSTOM -> Integer.MAX_VALUE
                    else -> getDp(R.dimen.price_view_small_max_width)
                }
            }

            /**
             * Unlike width, height is capped for every size, and BUNDLE_CUSTOM has its own
             * dimension.
             */
            fun getMaxHeight(@Size size: Int) : Int {
                return when(size) {
                    LARGE -> getDp(R.dimen.price_view_large_max_height)
                    BUNDLE_CUSTOM -> getDp(R.dimen.price_view_bundle_custom_max_height)
                    else -> getDp(R.dimen.price_view_small_max_height)
                }
            }

        }
    }

    /**
     * The setter changes only the amount view's limits, then requests layout and invalidates so
     * the new bounds are measured and drawn at once.
     */
    @Size
    var size = Size.SMALL
        set(@Size value) {
            field = value
            binding.priceAmount.apply {
                maxWidth = Size.getMaxWidth(value)
                maxHeight = Size.getMaxHeight(value)
                requestLayout()
                invalidate()
            }
        }

    /**
     * The initializer assigns the backing field without running this setter, so the text views are
     * only recolored once color is assigned, as init does.
     */
    var color: Int = MNColor.black
        set(value) {
            binding.apply {
                startingAtText.setTextColor(value)
                priceAmount.setTextColor(value)
                bottomLabel.setTextColor(value)
            }

            field = value
        }

    private lateinit var binding: PriceViewLayoutBinding
    private var startingAtLabel = ""
    private var amount = ""
    private var currencyCode = ""
    private var interval = ""

    init {
        // Binding must be assigned before size and color are set below, because both setters
        // dereference it and would throw on an uninitialized lateinit.
        binding = PriceViewLayoutBinding.bind(
            inflate(context, R.layout.price_view_layout, this)
        )
        val a = context.obtainStyledAttributes(attrs, R.styleable.PriceView, defStyleAttr, defStyleRes)
        // Indices of the attributes within R.styleable.PriceView
        size = a.getInt(3, Size.LARGE)
        color = a.getColor(5, MNColor.black)
        startingAtLabel = a.getString(4) ?: ""
        amount = a.getString(0) ?: ""
        currencyCode = a.getString(1) ?: ""
        interval = a.getString(2) ?: ""

        // The typed array is recycled as soon as all values are read; it must not be used after
        // this.
        a.recycle()

        binding.startingAtText.enableAutosizing()
        binding.priceAmount.enableAutosizing()
        binding.bottomLabel.enableAutosizing()
    }

    /**
     * Size is applied last, after the amount text and labels are set. Both the starting-at text
     * and the amount take their alignment from startingAtTextHorizontalAlignment.
     */
    fun populateFromModel(model: PriceTileModel) {
        color = model.textColor
        showStartingAtText(model.showStartingAtText)
        setStartingAtTextAlignment(model.startingAtTextHorizontalAlignment)
        setPriceAmountAlignment(model.startingAtTextHorizontalAlignment)
        setCurrencyAndInterval(model.currencyCode, model.planInterval)
        setBottomLabelAlignment(model.bottomLabelHorizontalAlignment)
        setAmount(model.amount)
        size = model.textSize
    }

    fun showStartingAtText(show: Boolean) {
        binding.startingAtText.visible(show)
    }

    fun setStartingAtTextAlignment(@HorizontalAlignmentStyle alignmentStyle: Int) {
        val gravity = HorizontalAlignmentStyle.mapStyleToGravity(alignmentStyle)
        binding.startingAtText.apply {
            this.gravity = gravity
            setLayoutParamsGravity(gravity)
        }
    }

    fun setPriceAmountAlignment(@HorizontalAlignmentStyle alignmentStyle: Int) {
        val gravity = HorizontalAlignmentStyle.mapStyleToGravity(alignmentStyle)
        binding.priceAmount.apply {
            this.gravity = gravity
            setLayoutParamsGravity(gravity)
        }
    }

    fun setAmount(amount: String) {
        this.amount = amount
        binding.priceAmount.apply {
            text = amount
        }
    }

    /**
     * Clearing both currency and interval makes updateBottomLabel hide the bottom label before the
     * localized free text replaces the amount.
     */
    fun setAmountFree() {
        setCurrencyAndInterval("", "")
        setAmount(getString(R.string.free))
    }

    fun setAmountFontWeight(weight: String) {
        binding.priceAmount.setFont(weight)
    }

    fun setCurrencyAndInterval(currency: String, interval: String) {
        // The currency is uppercased before storing, so "usd" is shown as "USD".
        currencyCode = currency.toUpperCase()
        this.interval = interval
        updateBottomLabel()
    }

    fun setBottomLabelAlignment(@HorizontalAlignmentStyle alignmentStyle: Int) {
        val gravity = HorizontalAlignmentStyle.mapStyleToGravity(alignmentStyle)
        binding.bottomLabel.apply {
            setGravity(gravity)
            setLayoutParamsGravity(gravity)
        }
    }

    /**
     * Shows the currency and/or billing interval below the amount, hiding the label when neither applies.
     */
    @Suppress("DEPRECATION")
    private fun updateBottomLabel() {
        // A label shows only for a non-blank currency or an interval matching "month" or "year".
        // For example, "USD" with "month" shows USD/ plus the month text, while "" with "week"
        // hides the label.
        val hasCurrency = currencyCode.isNotBlank()
        val hasInterval = interval.isEqualAny("month", "year")
        if (!hasCurrency && !hasInterval) {
            binding.bottomLabel.gone()
            return
        }

        binding.bottomLabel.visible()
        // The slash is appended only when both parts exist, so a lone currency or a lone interval
        // never gets a stray separator.
        binding.bottomLabel.text = StringBuilder().apply {
            if (hasCurrency) {
                append(currencyCode)
            }

            if (hasCurrency && hasInterval) {
                append("/")
            }

            if (hasInterval) {
                append(PlanInterval.getIntervalTextForPriceTile(interval))
            }
        }.toString()
    }
}
