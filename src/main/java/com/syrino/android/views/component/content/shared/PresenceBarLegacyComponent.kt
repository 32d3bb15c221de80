/*
 * Shows a horizontal strip of item avatars under an optional title and more button, all driven by
 * a PresenceBarModel. onInitializeLayout wires the binding, the more button and a horizontal
 * RecyclerView. onPopulateView sets the title row and then rebinds every item. The adapter keeps
 * no list of its own and reads the model on each bind, so changes to the model show up only after
 * the next populate. The style field and the three listeners are read when an item is bound or
 * clicked, so they are meant to be set before rendering.
 */
package com.syrino.android.views.component.content.shared

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syrino.android.R
import com.syrino.android.databinding.ComponentPresenceBarBinding
import com.syrino.android.databinding.ComponentPresenceBarItemBinding
import com.syrino.android.extensions.ColorPainter
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.gone
import com.syrino.android.extensions.visible
import com.syrino.android.models.component.content.shared.PresenceBarModel
import com.syrino.android.models.data.Community
import com.syrino.android.presenters.callbacks.MNBiConsumer
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.utils.ViewHelper

/**
 * The horizontal bar of avatars with an optional title and "more" button, as the about screens
 * show their members: every item shows its name under its avatar, and a tap on it goes straight
 * to the item listener. When the model asks for it, a trailing icon leads to the more listener,
 * like the header's more button.
 */
class PresenceBarLegacyComponent(model: PresenceBarModel) :
    BaseComponent<PresenceBarLegacyComponent, PresenceBarModel>(model)
{
    /**
     * Assigned in onInitializeLayout; touching it earlier throws, as with any unset lateinit
     * property.
     */
    private lateinit var binding: ComponentPresenceBarBinding
    /**
     * Holds no data of its own; its count and rows come from the model each time it binds.
     */
    private val adapter = ItemAdapter()
    /**
     * Shared by the header's more button and the trailing more slot in the list.
     */
    private var moreClickListener: MNConsumer<PresenceBarLegacyComponent>? = null
    private var itemClickListener: MNBiConsumer<PresenceBarLegacyComponent, PresenceBarModel.Item>? = null
    /**
     * Called only from an item's button, which shows only when that item's data has a button.
     */
    private var itemButtonClickListener: MNBiConsumer<PresenceBarLegacyComponent, PresenceBarModel.Item>? = null

    /**
     * 0 is small (40dp avatars), 1 large (64dp).
     */
    private var style = PresenceBarComponent.Style.SMALL

    /**
     * Read again each time an item is bound, so a change reaches rows only when they are rebound.
     * Any value other than LARGE gets the small sizes.
     */
    fun setStyle(style: Int): PresenceBarLegacyComponent
    {
        this.style = style
        return this
    }

    fun setMoreClickListener(listener: MNConsumer<PresenceBarLegacyComponent>?): PresenceBarLegacyComponent
    {
        moreClickListener = listener
        return this
    }

    fun setItemClickListener(listener: MNBiConsumer<PresenceBarLegacyComponent, PresenceBarModel.Item>?): PresenceBarLegacyComponent
    {
        itemClickListener = listener
        return this
    }

    fun setItemButtonClickListener(listener: MNBiConsumer<PresenceBarLegacyComponent, PresenceBarModel.Item>?): PresenceBarLegacyComponent
    {
        itemButtonClickListener = listener
        return this
    }

    override fun getLayoutResource(): Int = R.layout.component_presence_bar

    override fun onInitializeLayout(view: View)
    {
        binding = ComponentPresenceBarBinding.bind(view)
        detachRootViewClickListener()

        binding.presenceMoreButton.setOnClickListener { onMoreClick() }
        // Horizontal and not reversed, so the first model item sits at the start edge.
        binding.presenceRecycler.layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
        binding.presenceRecycler.adapter = adapter
    }

    override fun onRenderLayout() = Unit

    override fun onPopulateView()
    {
        // The row holding the title and the more button is hidden only when the model has neither.
        binding.titleMoreButtonLayout.visible(model.hasTitle() || model.hasMoreButtonText())
        binding.presenceTitle.visible(model.hasTitle())
        // Cleared when absent so that a repopulate never leaves the previous title showing.
        binding.presenceTitle.text = if (model.hasTitle()) model.title else ""
        binding.presenceMoreButton.visible(model.hasMoreButtonText())
        binding.presenceMoreButton.text = if (model.hasMoreButtonText()) model.moreButtonText else ""

        // Every row is rebound, because the adapter has no way to tell which model items changed.
        adapter.notifyDataSetChanged()
    }

    private fun onMoreClick()
    {
        MNCallback.safeInvoke(moreClickListener, this)
    }

    private inner class ItemAdapter : RecyclerView.Adapter<ItemViewHolder>()
    {
        /**
         * One slot more than the items when the model shows the more icon.
         */
        override fun getItemCount(): Int = model.itemCount + if (model.shouldShowMoreIcon()) 1 else 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder =
            ItemViewHolder(ComponentPresenceBarItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: ItemViewHolder, position: Int)
        {
            val item = holder.item
            // Rows are reused, so each branch below sets the visibility of every view it relies
            // on.
            holder.applyStyle(position)
            item.spinner.gone()
            // Names always show, so the detail row is never collapsed as in the expanding bar.
            item.detailLayout.visible()

            // Positions from 0 to itemCount - 1 are model items; the single extra position is the
            // more slot.
            if (position < model.itemCount)
            {
                val data = model.getItem(position)
                item.avatar.visible()
                item.icon.gone()
                item.avatar.load(data.avatarUrl)
                item.indicator.visible(data.showIndicator())
                item.title.visible()
                item.title.text = data.title

                item.buttonLayout.visible(data.hasButton())
                if (data.hasButton())
                {
                    // The button takes the current community's secondary color for both its 1dp
                    // outline and its text.
                    val linkColor = Community.current().secondaryColor
                    ColorPainter.paintStrokeColorDp(item.buttonLayout.background, R.dimen.pixel_1dp, linkColor)
                    item.buttonText.setTextColor(linkColor)
                    // The label comes from the model for the item's button state, so the same
                    // state shows the same text across items.
                    item.buttonText.text = model.getButtonText(data.buttonState)
                    item.buttonLayout.setOnClickListener {
                        MNCallback.safeInvoke(itemButtonClickListener, this@PresenceBarLegacyComponent, data)
                    }
                }

                // Replaced on every bind, so a reused row never keeps the more slot's handler.
                item.root.setOnClickListener {
                    MNCallback.safeInvoke(itemClickListener, this@PresenceBarLegacyComponent, data)
                }
            }
            else
            {
                item.avatar.gone()
                item.indicator.gone()
                item.buttonLayout.gone()
                item.title.gone()
                item.icon.visible()
                item.icon.setImageResource(model.moreIconResId)
                // Goes through the same path as the header's more button.
                item.root.setOnClickListener { onMoreClick() }
            }
        }
    }

    private inner class ItemViewHolder(val item: ComponentPresenceBarItemBinding) : RecyclerView.ViewHolder(item.root)
    {
        /**
         * The first item starts after the model's leading margin; each item is spaced from the
         * next by 5dp (small) or 8dp (large).
         */
        fun applyStyle(position: Int)
        {
            val imageSize = getDp(if (style == PresenceBarComponent.Style.LARGE) R.dimen.pixel_64dp else R.dimen.pixel_40dp)
            // Large rows use a 64dp avatar, a 24dp icon and 8dp spacing; any other style uses
            // 40dp, 16dp and 5dp.
            val iconSize = getDp(if (style == PresenceBarComponent.Style.LARGE) R.dimen.pixel_24dp else R.dimen.pixel_16dp)
            val margin = getDp(if (style == PresenceBarComponent.Style.LARGE) R.dimen.pixel_8dp else R.dimen.pixel_5dp)

            ViewHelper.alterMargins(item.root, if (position == 0) model.firstItemMargin else 0, margin, null, null)
            ViewHelper.alterViewDimensions(imageSize, imageSize, item.imageLayout, item.avatar)
            ViewHelper.alterViewDimensions(item.icon, iconSize, iconSize)
            // Set on every bind, whichever branch follows.
            item.indicator.setCustomColor(ViewHelper.getColor(R.color.color_7))
        }
    }
}
