/*
 * Shows a price tile through a PriceView and positions it horizontally. onRenderLayout places the
 * tile inside its RelativeLayout parent according to the alignment field. onPopulateView writes
 * the same alignment into the tile model, fills the view from it, and applies a size and color
 * based on the style. Both fields should be set before rendering and populating, because neither
 * setter refreshes the view.
 */
package com.syrino.android.views.component.generic

import android.view.View
import android.widget.RelativeLayout
import com.syrino.android.R
import com.syrino.android.databinding.ComponentPriceBinding
import com.syrino.android.models.component.generic.PriceModel
import com.syrino.android.models.constants.HorizontalAlignmentStyle
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.component.HorizontalAlignableComponent
import com.syrino.android.views.ui.PriceView

/**
 * A plan's price as a price tile: its amount, with the currency and interval below and
 * "starting at" above when the model asks for it. Style 0 is small and black, style 1 large in
 * the space's color.
 */
class PriceComponent(model: PriceModel) : BaseComponent<PriceComponent, PriceModel>(model),
    HorizontalAlignableComponent<PriceComponent>
{
    private lateinit var binding: ComponentPriceBinding
    /**
     * 1 selects the large style; any other value gives the small one.
     */
    private var style = 0
    @HorizontalAlignmentStyle
    private var alignment = HorizontalAlignmentStyle.LEFT

    fun setStyle(style: Int): PriceComponent
    {
        this.style = style
        return this
    }

    /**
     * Takes effect on the next render.
     */
    override fun setHorizontalAlignment(alignment: Int): PriceComponent
    {
        this.alignment = alignment
        return this
    }

    override fun getLayoutResource(): Int = R.layout.component_price

    override fun onInitializeLayout(view: View)
    {
        binding = ComponentPriceBinding.bind(view)
    }

    override fun onRenderLayout()
    {
        val params = binding.price.layoutParams as RelativeLayout.LayoutParams
        // All three rules are cleared first, so a previous alignment cannot combine with the new
        // one.
        params.removeRule(RelativeLayout.ALIGN_PARENT_START)
        params.removeRule(RelativeLayout.CENTER_HORIZONTAL)
        params.removeRule(RelativeLayout.ALIGN_PARENT_END)
        // Any unknown alignment falls back to the start edge. Start and end follow the layout
        // direction, so they swap in right-to-left layouts.
        params.addRule(when (alignment)
        {
            HorizontalAlignmentStyle.CENTER -> RelativeLayout.CENTER_HORIZONTAL
            HorizontalAlignmentStyle.RIGHT -> RelativeLayout.ALIGN_PARENT_END
            else -> RelativeLayout.ALIGN_PARENT_START
        })
        // Reassigning the params makes the view pick up the changed rules.
        binding.price.layoutParams = params
    }

    override fun onPopulateView()
    {
        val tile = model.priceTileModel
        // This writes into the model's own tile object, so its three alignments always match this
        // component's alignment.
        tile.startingAtTextHorizontalAlignment = alignment
        tile.priceAmountHorizontalAlignment = alignment
        tile.bottomLabelHorizontalAlignment = alignment

        with(binding.price) {
            populateFromModel(tile)
            setAmountFontWeight(tile.amountFontWeight)
            // Only the large style sets a color, the component's custom color; the small branch
            // changes just the size.
            if (style == 1)
            {
                size = PriceView.Size.LARGE
                color = customColor
            }
            else
            {
                size = PriceView.Size.SMALL
            }
        }
    }
}
