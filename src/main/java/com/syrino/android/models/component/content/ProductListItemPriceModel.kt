/*
 * Holds up to two formatted plan prices for a product row, taken from a bundle's plans, plus a
 * divider flag. fromBundle builds a new model and fills it through updateFromBundle.
 */
package com.syrino.android.models.component.content

import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.models.json.data.finance.BundleThinData

class ProductListItemPriceModel : BaseComponentModel<ProductListItemPriceModel>() {

    companion object {
        fun fromBundle(bundle: BundleThinData) = ProductListItemPriceModel()
            .updateFromBundle(bundle)
    }

    var showLineDivider = false
        private set

    private var leftPrice: String = ""

    private var rightPrice: String = ""

    fun getLeftPrice(): String {
        return leftPrice
    }

    fun getRightPrice(): String {
        return rightPrice
    }

    /**
     * Plans map by position: plans[0] fills the left price, plans[1] fills the right price, and
     * any further plans are ignored. An empty plan list blanks both sides. With exactly one plan,
     * the right price is not touched.
     */
    fun updateFromBundle(bundle: BundleThinData): ProductListItemPriceModel {
        val priceModel = bundle.plans
        when {
            (priceModel.size == 0) -> {
                setLeftPrice("")
                setRightPrice("")
            }
            (priceModel.size > 0) -> {
                setLeftPrice(priceModel[0].buildPriceAmountWithIntervalText())
                if (priceModel.size > 1) {
                    setRightPrice(priceModel[1].buildPriceAmountWithIntervalText())
                }
            }
        }
        return this
    }

    fun setShowLineDivider(showLineDivider: Boolean): ProductListItemPriceModel {
        this.showLineDivider = showLineDivider
        return this
    }

    fun hasLeftPrice() = leftPrice.isNotBlank()

    fun setLeftPrice(leftPrice: String): ProductListItemPriceModel {
        this.leftPrice = leftPrice
        return this
    }

    fun hasRightPrice() = rightPrice.isNotBlank()

    fun setRightPrice(rightPrice: String): ProductListItemPriceModel {
        this.rightPrice = rightPrice
        return this
    }
}
