/*
 * Shows a course's table of contents as a vertical list in a RecyclerView, optionally wrapped in
 * swipe-to-refresh, with a "see more" button below it. The adapter lays out the rows as an
 * optional custom header, then an optional progress card, then one menu item per model item.
 * Adapter positions are therefore offset from data positions by the number of those extra rows.
 * Callers configure the composite through chained setters. The stored listeners are read only when
 * a refresh, scroll or bind happens. notifyChanges keeps the model's item count and the adapter in
 * step when the content grows or shrinks.
 */
package com.syrino.android.views.component.composite

import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syrino.android.R
import com.syrino.android.extensions.getColor
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.inflater
import com.syrino.android.models.component.composite.TableOfContentsModel
import com.syrino.android.models.component.generic.MenuItemModel
import com.syrino.android.models.component.generic.ProgressButtonModel
import com.syrino.android.models.component.generic.RecyclerModel
import com.syrino.android.models.data.CourseContent
import com.syrino.android.presenters.callbacks.MNBiConsumer
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.component.BaseCompositeComponent
import com.syrino.android.views.component.generic.ButtonComponent
import com.syrino.android.views.component.generic.MenuItemComponent
import com.syrino.android.views.component.generic.ProgressButtonComponent
import com.syrino.android.views.component.generic.RecyclerComponent
import com.syrino.android.views.component.generic.RecyclerWithSwipeRefreshComponent
import com.syrino.android.views.holders.ComponentViewHolder

/**
 * useSwipeRefreshLayout picks the recycler variant once, at construction; only the swipe variant
 * reacts to refresh listeners and setIsRefreshing.
 */
class TableOfContentsComposite(
    model: TableOfContentsModel,
    useSwipeRefreshLayout: Boolean = true
): BaseCompositeComponent<TableOfContentsComposite, TableOfContentsModel>(model) {

    companion object {
        /**
         * Left and right margin given to each menu item row while the progress card is shown, and
         * 0 otherwise.
         */
        val MENU_ITEMS_OPTIONAL_SIDE_MARGIN = getDp(R.dimen.component_progress_button_margin)

        /**
         * Source-only marker listing the values setBackgroundStyle accepts; any value other than
         * NONE or LIGHT leaves the root background untouched in onRenderLayout.
         */
        @Retention(AnnotationRetention.SOURCE)
        annotation class BackgroundStyle {
            companion object {
                const val NONE = 0
                const val LIGHT = 1
            }
        }
    }

    private var refreshListener: MNConsumer<TableOfContentsComposite>? = null
    private var itemPreRenderListener: MNBiConsumer<MenuItemComponent, Int>? = null
    private var headerVisibilityListener: MNConsumer<Boolean>? = null
    private var backgroundStyle: Int = BackgroundStyle.NONE
    private var recyclerHeader: BaseComponent<*, *>? = null
    /**
     * Never added as a child component; it appears only as a recycler row, handed out by the
     * adapter for PROGRESS_CARD_HEADER.
     */
    private var currentProgressComponent = ProgressButtonComponent(ProgressButtonModel())
        .withBottomMarginRes(R.dimen.pixel_20dp)
    private var recyclerComponent = if (useSwipeRefreshLayout) {
        RecyclerWithSwipeRefreshComponent(RecyclerModel())
    } else {
        RecyclerComponent(RecyclerModel())
    }
    private var seeMoreButton = ButtonComponent.create(
        R.string.see_more_arrow,
        820
    )
    /**
     * Null when the plain recycler was chosen, so refresh calls made through it do nothing.
     */
    private val swipeRefreshComponent: RecyclerWithSwipeRefreshComponent?
        get() = recyclerComponent as? RecyclerWithSwipeRefreshComponent

    override fun onSetupComponents() {
        clearAllComponents()
        addComponent(recyclerComponent)
        addComponent(seeMoreButton)

        val context = rootView.context
        val layoutManager = LinearLayoutManager(context)

        // The lambda reads refreshListener only when a refresh fires, so setOnRefreshListener
        // works whether it is called before or after setup.
        swipeRefreshComponent?.setOnRefreshListener {
            refreshListener?.accept(this)
        }
        recyclerComponent.setAdapter(MenuItemAdapter(this))
            .setLayoutManager(layoutManager)
            .setScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // With a header set, position 0 is that header, so the listener learns whether
                    // the header row is still the first visible row; once it scrolls off,
                    // findFirstVisibleItemPosition returns 1 or more and false is sent.
                    if (!hasRecyclerHeader() || headerVisibilityListener == null) return

                    headerVisibilityListener?.accept(layoutManager.findFirstVisibleItemPosition() == 0)
                }
            })
    }

    override fun onRenderLayout() {
        when (backgroundStyle) {
            BackgroundStyle.NONE -> rootView.background = null
            BackgroundStyle.LIGHT -> rootView.setBackgroundColor(getColor(R.color.grey_8))
        }

        // The card is rendered only while shown; when it is hidden, the adapter also drops its row
        // (see getItemCount).
        currentProgressComponent.model.toggleGone(!model.showCurrentProgress)
        if (model.showCurrentProgress) {
            currentProgressComponent.renderAndPopulate()
        }
        recyclerComponent.renderAndPopulate()
        seeMoreButton.model.toggleGone(!model.showSeeMore)
    }

    override fun onPopulateView() {
        //no-op
    }

    /**
     * Applied on the next onRenderLayout, not immediately.
     */
    fun setBackgroundStyle(backgroundStyle: Int): TableOfContentsComposite = also {
        this.backgroundStyle = backgroundStyle
    }

    fun hasRecyclerHeader(): Boolean = recyclerHeader != null

    fun setRecyclerHeader(component: BaseComponent<*, *>): TableOfContentsComposite = also {
        recyclerHeader = component
    }

    fun setHeaderVisibilityListener(listener: MNConsumer<Boolean>): TableOfContentsComposite = also {
        headerVisibilityListener = listener
    }

    fun setProgressButtonStyle(style: Int): TableOfContentsComposite = also {
        currentProgressComponent.setStyle(style)
    }

    fun setProgressButtonClickListener(
        handler: MNConsumer<ProgressButtonComponent>
    ): TableOfContentsComposite = also {
        currentProgressComponent.setOnClickListener { handler.accept(it) }
    }

    fun getProgressButtonModel(): ProgressButtonModel = currentProgressComponent.model

    fun setOnItemPreRenderListener(
        preRenderListener: MNBiConsumer<MenuItemComponent, Int>
    ): TableOfContentsComposite = also {
        this.itemPreRenderListener = preRenderListener
    }

    fun setSeeMoreClickListener(
        handler: MNConsumer<ButtonComponent>
    ): TableOfContentsComposite = also {
        seeMoreButton.setOnClickListener { handler.accept(it) }
    }

    fun canScroll(direction: Int): Boolean = recyclerComponent.getRecycler().canScrollVertically(direction)

    fun setOnRefreshListener(listener: MNConsumer<TableOfContentsComposite>): TableOfContentsComposite = also {
        this.refreshListener = listener
    }

    fun setIsRefreshing(isRefreshing: Boolean) = also {
        swipeRefreshComponent?.setIsRefreshing(isRefreshing)
    }

    /**
     * Changes the model's item count by the size of the range, then, if the view exists, reports
     * the rows to the adapter shifted past the header and progress rows. It also marks the row
     * just before the range as changed. Example: with a header and a progress card, adding range
     * 3..5 inserts 3 rows at adapter position 5 and refreshes position 4.
     */
    fun notifyChanges(result: CourseContent.AnimationResult) {
        val numItemsAffected = result.positionRange.count()

        if (result.isAddition) {
            model.setItemCount(model.itemCount + numItemsAffected)
            if (isLayoutInitialized) {
                var insertionPosition = result.positionRange.first
                // Each extra row above the menu items pushes every data position down by one.
                if (hasRecyclerHeader()) insertionPosition++
                if (model.showCurrentProgress) insertionPosition++
                recyclerComponent.adapter?.notifyItemRangeInserted(insertionPosition, numItemsAffected)
                // Prefix decrement, so this refreshes the row just before the inserted range, not
                // the first inserted row.
                recyclerComponent.adapter?.notifyItemChanged(--insertionPosition)
            }
        } else {
            // Example: with only the progress card shown, removing range 0..1 removes 2 rows
            // starting at adapter position 1, then refreshes position 0, which is the progress
            // card.
            model.setItemCount(model.itemCount - result.positionRange.count())
            if (isLayoutInitialized) {
                var removalPosition = result.positionRange.first
                if (hasRecyclerHeader()) removalPosition++
                if (model.showCurrentProgress) removalPosition++
                recyclerComponent.adapter?.notifyItemRangeRemoved(removalPosition, numItemsAffected)
                recyclerComponent.adapter?.notifyItemChanged(--removalPosition)
            }
        }
    }

    /**
     * Maps adapter positions to three row types and reuses the composite's own header and progress
     * components as the views for those rows.
     */
    private class MenuItemAdapter(
        private val composite: TableOfContentsComposite
    ): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        companion object {
            const val CUSTOM_HEADER = 0
            const val PROGRESS_CARD_HEADER = 1
            const val MENU_ITEM = 2
        }

        /**
         * Trace: with a header and progress, row 0 is CUSTOM_HEADER, row 1 is PROGRESS_CARD_HEADER
         * and later rows are MENU_ITEM. With only progress, row 0 is the card. With neither, every
         * row is a menu item.
         */
        override fun getItemViewType(position: Int): Int {
            return when {
                position == 0 && composite.hasRecyclerHeader() -> CUSTOM_HEADER
                position == 0 && composite.model.showCurrentProgress -> PROGRESS_CARD_HEADER
                position == 0 -> MENU_ITEM
                position == 1 && composite.hasRecyclerHeader() && composite.model.showCurrentProgress -> PROGRESS_CARD_HEADER
                else -> MENU_ITEM
            }
        }

        /**
         * model.itemCount counts only menu items, so one row is added for the header and one for
         * the progress card; for example, 10 items with both shown gives 12 rows.
         */
        override fun getItemCount(): Int {
            var newCount = 0
            newCount += composite.model.itemCount
            if (composite.hasRecyclerHeader()) newCount++
            if (composite.model.showCurrentProgress) newCount++
            return newCount
        }

        override fun onCreateViewHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return createComponentViewHolder(group, viewType)
        }

        /**
         * Components are rendered here, on attach, rather than in onBindViewHolder.
         */
        override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
            attachComponent(holder as ComponentViewHolder<BaseComponent<*, *>>)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            bindComponentView(holder as ComponentViewHolder<BaseComponent<*, *>>, position)
        }

        private fun createComponentViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): ComponentViewHolder<BaseComponent<*, *>> {
            return when(viewType) {
                CUSTOM_HEADER -> {
                    // Non-null here because getItemViewType returns CUSTOM_HEADER only while a
                    // header is set.
                    val customHeader = composite.recyclerHeader!!
                    customHeader.createView(parent.inflater, parent)
                    ComponentViewHolder(customHeader)
                }
                PROGRESS_CARD_HEADER -> {
                    // The one progress component instance becomes this holder's view; no new
                    // component is created per row.
                    val progressCard = composite.currentProgressComponent
                    progressCard.createView(parent.inflater, parent)
                    ComponentViewHolder(progressCard)
                }
                MENU_ITEM -> {
                    val menuItemComponent = MenuItemComponent(MenuItemModel())
                    menuItemComponent.createView(parent.inflater, parent)
                    menuItemComponent.setTitleMaxLines(3)
                    ComponentViewHolder(menuItemComponent)
                }
                else -> {
                    val menuItemComponent = MenuItemComponent(MenuItemModel())
                    menuItemComponent.createView(parent.inflater, parent)
                    menuItemComponent.setTitleMaxLines(3)
                    ComponentViewHolder(menuItemComponent)
                }
            }
        }

        private fun bindComponentView(
            holder: ComponentViewHolder<BaseComponent<*, *>>,
            position: Int
        ) {
            // Only menu item rows get per-position work; the header and the progress card are set
            // up through the composite's setters.
            when (getItemViewType(position)) {
                MENU_ITEM -> {
                    val menuItemComponent = holder.component as MenuItemComponent
                    val margin = if (composite.model.showCurrentProgress) MENU_ITEMS_OPTIONAL_SIDE_MARGIN else 0
                    menuItemComponent
                        .withLeftMargin(margin)
                        .withRightMargin(margin)
                    // The listener gets the index among menu items, not the adapter position, so
                    // it can match the item in the content directly.
                    val dataPosition = position.toDataPosition()
                    composite.itemPreRenderListener?.accept(menuItemComponent, dataPosition)
                }
            }
        }

        /**
         * Renders the holder's component, so any changes the pre-render listener made while
         * binding take effect, then calls the base adapter hook.
         */
        private fun attachComponent(holder: ComponentViewHolder<BaseComponent<*, *>>) {
            holder.component.renderAndPopulate()
            super.onViewAttachedToWindow(holder)
        }

        // Converts an adapter position to a position among the menu items only
        private fun Int.toDataPosition(): Int {
            // Example: adapter position 2, with both a header and a progress card shown, becomes
            // data position 0.
            var newPosition: Int = this
            if (composite.hasRecyclerHeader()) newPosition--
            if (composite.model.showCurrentProgress) newPosition--
            return newPosition
        }
    }
}
