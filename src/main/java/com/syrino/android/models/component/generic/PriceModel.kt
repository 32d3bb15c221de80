/*
 * Wraps a PriceTileModel that carries the actual price data. The factories create a fresh model
 * and fill its tile in one of three ways: as free, from a bundle together with a plan, or from a
 * plan alone. setFontWeight passes the weight through to the tile's amount.
 */
package com.syrino.android.models.component.generic

import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.models.data.finance.PriceTileModel
import com.syrino.android.models.json.data.finance.BundleThinData
import com.syrino.android.models.json.data.finance.PlanData

class PriceModel : BaseComponentModel<PriceModel>()
{
    companion object
    {
        fun createFree(): PriceModel
        {
            // apply runs on the new instance, so the tile is marked free before the model is
            // returned.
            return PriceModel().apply {
                priceTileModel.setAmountFree()
            }
        }

        // Both arguments go to the tile, which fills its price from the bundle and the plan
        // together.
        fun createFromBundle(bundle : BundleThinData, plan : PlanData) : PriceModel
        {
            return PriceModel()
                .apply {
                    priceTileModel
                        .populateFromBundle(bundle, plan)
                }
        }

        fun createFromPlan(plan: PlanData): PriceModel
        {
            return PriceModel()
                .apply {
                    priceTileModel.populateFromPlan(plan)
                }
        }
    }

    //region Price Model
    var priceTileModel = PriceTileModel()

    fun setFontWeight(fontWeight: String): PriceModel
    {
        // Writes straight to the wrapped tile, so it affects whichever tile instance is current.
        priceTileModel.amountFontWeight = fontWeight
        return this
    }
    //endregion
}
