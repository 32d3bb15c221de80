/*
 * Shows a paged list of SpaceInfo entries as settings buttons, each with the space's avatar and
 * title. The adapter hands its infinite loading provider to MNAdapter and registers one delegate
 * on bodyManager, and that delegate claims every item, so all body rows share one view type. Each
 * view holder builds one SettingsButtonComponent and attaches it to the inflated button layout
 * once. Each bind rewrites that component's model and renders it again.
 */
package com.syrino.android.views.adapters

import android.view.View
import android.view.ViewGroup

import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import com.syrino.android.R
import com.syrino.android.extensions.inflate
import com.syrino.android.models.component.settings.SettingsButtonModel
import com.syrino.android.models.data.AvatarItem
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.json.data.ListData
import com.syrino.android.models.json.data.SearchResultData
import com.syrino.android.providers.InfiniteLoadingProvider
import com.syrino.android.views.component.settings.SettingsButtonComponent
import com.syrino.android.views.holders.MNViewHolder

class SettingsProductListItemAdapter
    (infiniteLoadingProvider : InfiniteLoadingProvider<ListData<SearchResultData>>)
    : MNAdapter<SpaceInfo, ListData<SearchResultData>>(infiniteLoadingProvider){

    init {
        bodyManager.addDelegate(ProductItemDelegate())
    }

    private class ProductItemDelegate
        : AbsListItemAdapterDelegate<SpaceInfo, SpaceInfo, ProductItemDelegate.ProductItemViewHolder>()
    {
        class ProductItemViewHolder
            (itemView : View)
            : MNViewHolder(itemView)
        {
            // The component and its model are created once per holder and reused for every item
            // the holder is recycled to show.
            val component = SettingsButtonComponent(SettingsButtonModel())

            init
            {
                component.attachRootView(itemView)
            }
        }

        // Returns true whatever the item or position, so this delegate binds every row in the body
        // list.
        override fun isForViewType(item : SpaceInfo, items : MutableList<SpaceInfo>, position : Int)
            : Boolean = true

        override fun onCreateViewHolder(parent : ViewGroup)
            : ProductItemViewHolder
            = ProductItemViewHolder(parent.inflate(R.layout.component_settings_button))

        override fun onBindViewHolder(
            item : SpaceInfo,
            holder : ProductItemViewHolder,
            payloads : MutableList<Any>)
        {
            // Avatar and label are set on every bind because holders are recycled, so values left
            // from an earlier item would otherwise remain. The avatar list always holds exactly
            // one AvatarItem built from the space's avatarUrl.
            holder.component.model.run {
                setAvatars(arrayListOf(AvatarItem(item.avatarUrl)))
                setLabel(item.spaceTitle)
                markDirty()
            }

            // Rendering comes after markDirty, so it runs on the model that already holds this
            // item's values.
            holder.component.renderAndPopulate()
        }
    }
}
