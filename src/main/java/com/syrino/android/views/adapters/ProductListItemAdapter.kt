/*
 * Shows a paged list of SpaceInfo search results, each drawn as a product list item, followed by
 * one price footer built from the BundleThinData passed in. A single delegate accepts every item,
 * so all body rows share one layout. The footer is a plain one-row adapter that MNAdapter calls
 * directly. While the provider has more pages or a load is running, MNAdapter shows the loading
 * row in place of the footer, so the price appears only once the list is fully loaded.
 */
package com.syrino.android.views.adapters

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import com.syrino.android.R
import com.syrino.android.extensions.inflate
import com.syrino.android.models.component.content.ProductListItemModel
import com.syrino.android.models.component.content.ProductListItemPriceModel
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.json.data.ListData
import com.syrino.android.models.json.data.SearchResultData
import com.syrino.android.models.json.data.finance.BundleThinData
import com.syrino.android.providers.InfiniteLoadingProvider
import com.syrino.android.views.component.content.ProductListItemComponent
import com.syrino.android.views.component.content.ProductListItemPriceComponent
import com.syrino.android.views.holders.MNViewHolder

class ProductListItemAdapter(
        bundleData: BundleThinData,
        infiniteLoadingProvider: InfiniteLoadingProvider<ListData<SearchResultData>>
) : MNAdapter<SpaceInfo, ListData<SearchResultData>>(infiniteLoadingProvider) {

    init {
        bodyManager.addDelegate(ProductListItemDelegate())
        footer = FooterAdapter(bundleData)
    }

    private class ProductListItemDelegate : AbsListItemAdapterDelegate<SpaceInfo, SpaceInfo, ProductListItemDelegate.ProductListItemHolder>() {

        override fun isForViewType(item: SpaceInfo, items: MutableList<SpaceInfo>, position: Int): Boolean =
                matchesItem(item, items, position)

        override fun onBindViewHolder(item: SpaceInfo, holder: ProductListItemHolder, payloads: MutableList<Any>) =
                bindItem(item, holder, payloads)

        override fun onCreateViewHolder(parent: ViewGroup): ProductListItemHolder =
                inflateHolder(parent)

        private fun inflateHolder(parent: ViewGroup) : ProductListItemHolder =
                parent.inflate(R.layout.component_product_list_item).run {
                    ProductListItemHolder(this)
                }

        /**
         * Payloads are ignored, and each bind refreshes the model fully from the item.
         */
        private fun bindItem(item: SpaceInfo, holder: ProductListItemHolder, payloads: MutableList<Any>) {
            holder.component.model.updateFromSpace(item).markDirty()
        }

        /**
         * Accepts every item, so the manager never meets an unmatched item and no fallback is
         * needed.
         */
        private fun matchesItem(item: SpaceInfo, items: MutableList<SpaceInfo>, position: Int) : Boolean =
                true

        /**
         * One component is made per holder and attached to the inflated row. It is then reused
         * each time the holder is rebound to another item.
         */
        class ProductListItemHolder : MNViewHolder {

            val component : ProductListItemComponent = ProductListItemComponent(ProductListItemModel())

            constructor(itemView: View) : super(itemView) {
                component.attachRootView(itemView)
            }
        }
    }

    /**
     * MNAdapter calls this with the footer view type and the outer adapter position, not with
     * positions of its own. Both values are ignored, so the single row binds the same bundle
     * wherever it lands.
     */
    private class FooterAdapter(private val bundle: BundleThinData) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return inflateFooter(parent, viewType)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            bindFooter(holder as FooterViewHolder, position)
        }

        override fun getItemCount(): Int = 1

        private fun inflateFooter(parent: ViewGroup, position: Int) : FooterViewHolder =
                parent.inflate(R.layout.component_product_list_item_price).run {
                    FooterViewHolder(this)
                }

        private fun bindFooter(holder: FooterViewHolder, position: Int) {
            holder.component.model.updateFromBundle(bundle).markDirty()
        }

        class FooterViewHolder : MNViewHolder {

            val component : ProductListItemPriceComponent = ProductListItemPriceComponent(ProductListItemPriceModel())

            constructor(itemView: View) : super(itemView) {
                component.attachRootView(itemView)
            }
        }
    }
}
