/*
 * Shows a "see more" label whose text color and 1dp outline both take the space's background
 * color. Nothing is populated, because the label's content comes from the layout.
 */
package com.syrino.android.views.component.content

import android.view.View
import android.widget.TextView
import com.syrino.android.R
import com.syrino.android.extensions.ColorPainter
import com.syrino.android.models.component.content.ProductListItemSeeMoreModel
import com.syrino.android.views.component.BaseComponent

class ProductListItemSeeMoreComponent(model: ProductListItemSeeMoreModel) :
        BaseComponent<ProductListItemSeeMoreComponent, ProductListItemSeeMoreModel>(model) {

    override fun getLayoutResource(): Int = R.layout.component_product_list_item_see_more

    override fun onInitializeLayout(view: View) = Unit

    override fun onRenderLayout() {
        // The cast needs the layout's root to be a TextView, or it throws ClassCastException.
        val seeMoreView = rootView as TextView
        seeMoreView.apply {
            val color = model.getSpaceInfo().bgColor
            setTextColor(color)
            ColorPainter.paintStrokeColorDp(background, R.dimen.pixel_1dp, color)
        }
    }

    override fun onPopulateView() = Unit
}
