/*
 * Shows up to two prices, left and right, with an "or" label between them and an optional divider
 * line above them. onInitializeLayout binds the view once and gives both price backgrounds a 2dp
 * grey outline. onPopulateView reads the model on each call to decide which parts are visible and
 * what each price says.
 */
package com.syrino.android.views.component.content

import android.view.View
import com.syrino.android.R
import com.syrino.android.databinding.ComponentProductListItemPriceBinding
import com.syrino.android.extensions.ColorPainter
import com.syrino.android.extensions.toggleVisibilityWithAction
import com.syrino.android.extensions.visible
import com.syrino.android.models.component.content.ProductListItemPriceModel
import com.syrino.android.views.component.BaseComponent

class ProductListItemPriceComponent(model: ProductListItemPriceModel) :
        BaseComponent<ProductListItemPriceComponent, ProductListItemPriceModel>(model) {

    override fun getLayoutResource(): Int = R.layout.component_product_list_item_price
    private lateinit var priceBinding: ComponentProductListItemPriceBinding

    override fun onInitializeLayout(view: View) {
        priceBinding = ComponentProductListItemPriceBinding.bind(view)
        priceBinding.leftPrice.apply {
            // The outline is painted once here instead of on every populate, since it does not
            // depend on the model.
            ColorPainter.paintStroke(background, R.dimen.pixel_2dp, R.color.grey_5)
        }
        priceBinding.rightPrice.apply {
            ColorPainter.paintStroke(background, R.dimen.pixel_2dp, R.color.grey_5)
        }
    }

    override fun onRenderLayout() = Unit

    override fun onPopulateView() {
        priceBinding.line.apply {
            visible(model.showLineDivider)
        }

        priceBinding.leftPrice.apply {
            toggleVisibilityWithAction(model.hasLeftPrice(), {
                setTextAsHtml(model.getLeftPrice())
            })
        }

        priceBinding.orTextview.apply {
            // The "or" label depends only on the right price, so it also shows when the left price
            // is missing.
            visible(model.hasRightPrice())
        }

        priceBinding.rightPrice.apply {
            toggleVisibilityWithAction(model.hasRightPrice(), {
                setTextAsHtml(model.getRightPrice())
            })
        }
    }
}
