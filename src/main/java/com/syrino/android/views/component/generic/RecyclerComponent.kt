/*
 * Wraps an MBRecyclerView that is either the root view or sits inside a SwipeRefreshLayout root.
 * Each setter stores its value and pushes it to the recycler at once if the layout already exists.
 * Otherwise onInitializeLayout applies the stored adapter, layout manager, scroll listener and
 * decoration. onRenderLayout sizes the root from the model and refreshes the adapter, and
 * onPopulateView passes on the empty-state text.
 */
package com.syrino.android.views.component.generic

import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.syrino.android.R
import com.syrino.android.extensions.isNull
import com.syrino.android.models.component.generic.RecyclerModel
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.ui.MBRecyclerView
import com.syrino.android.views.utils.AnimationHelper
import com.syrino.android.views.utils.ViewHelper

open class RecyclerComponent(model: RecyclerModel) : BaseComponent<RecyclerComponent, RecyclerModel>(model) {
    /**
     * Readable by anyone but set only through setAdapter, which also hands it to the recycler.
     */
    var adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>? = null
        private set

    private var layoutManager: RecyclerView.LayoutManager? = null
    private var itemDecoration: RecyclerView.ItemDecoration? = null
    private var scrollListener: RecyclerView.OnScrollListener? = null

    override fun getLayoutResource() = R.layout.component_recycler

    override fun onInitializeLayout(view: View) {
        getRecycler().apply {
            adapter = this@RecyclerComponent.adapter
            layoutManager = this@RecyclerComponent.layoutManager
            // Clearing first keeps repeated initializations from stacking proxies. The proxy reads
            // scrollListener on every scroll, so a listener set before initialization still works,
            // though only onScrolled is forwarded.
            clearOnScrollListeners()
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    scrollListener?.onScrolled(recyclerView, dx, dy)
                }
            })
            // Only the last decoration given before initialization is added, because the field
            // holds a single value.
            itemDecoration?.let { addItemDecoration(it) }
        }
    }

    override fun onRenderLayout() {
        when {
            // Falls back to 0 so a minimum height from an earlier render does not persist.
            model.hasMinimumHeight() -> rootView.minimumHeight = model.getMinimumHeight()!!
            else -> rootView.minimumHeight = 0
        }

        // Match parent wins over a fixed height, which wins over wrap content; for example, match
        // parent true with a fixed height of 200 still gives MATCH_PARENT.
        val height = when {
            model.getMatchParentHeight() -> MATCH_PARENT
            model.hasFixedHeight() -> model.getFixedHeight()!!
            else -> WRAP_CONTENT
        }
        ViewHelper.alterViewDimensions(rootView, MATCH_PARENT, height)

        adapter?.notifyDataSetChanged()
    }

    override fun onPopulateView() {
        getRecycler().emptyStateText = model.emptyStateText
    }

    fun setAdapter(adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>) = apply {
        this.adapter = adapter
        if (isLayoutInitialized) {
            getRecycler().adapter = adapter
        }
    }

    fun setLayoutManager(layoutManager: RecyclerView.LayoutManager) = apply {
        this.layoutManager = layoutManager
        if (isLayoutInitialized) {
            getRecycler().layoutManager = layoutManager
        }
    }

    fun setScrollListener(listener: RecyclerView.OnScrollListener) = apply {
        this.scrollListener = listener
        if (isLayoutInitialized) {
            getRecycler().clearOnScrollListeners()
            // Replaces every listener, including the proxy from onInitializeLayout, with the given
            // one.
            getRecycler().addOnScrollListener(listener)
        }
    }

    fun addItemDecoration(itemDecoration: RecyclerView.ItemDecoration) = apply {
        this.itemDecoration = itemDecoration
        if (isLayoutInitialized) {
            getRecycler().addItemDecoration(itemDecoration)
        }
    }

    fun applySunkEdges(sinkTop: Boolean = false, sinkBottom: Boolean = false) {
        // Does nothing until an adapter is set and the layout exists.
        if (adapter.isNull() || !isLayoutInitialized) return

        getRecycler().apply {
            // Initially set the edges
            AnimationHelper.sinkingEdges(this, sinkTop, sinkBottom)

            // Apply the edges again once the pending layout has run
            post { AnimationHelper.applySunkEdges(getRecycler(), sinkTop, sinkBottom) }
        }
    }

    /**
     * The cast throws ClassCastException if the root is neither a SwipeRefreshLayout nor an
     * MBRecyclerView.
     */
    open fun getRecycler(): MBRecyclerView {
        if (hasSwipeLayout()) {
            return getSwipeLayout().findViewById(R.id.recyclerView)
        }
        return rootView as MBRecyclerView
    }

    /**
     * When the recycler itself is the root, the next onRenderLayout overwrites this value with the
     * model's minimum height or 0.
     */
    open fun setMinimumHeight(minHeight: Int) = apply {
        getRecycler().minimumHeight = minHeight
    }

    fun enableInterceptTouchEvent(enable: Boolean) = apply {
        // The flag is inverted, so passing true lets parent views intercept touches again.
        getRecycler().requestDisallowInterceptTouchEvent(!enable)
    }

    private fun hasSwipeLayout() = hasRootView() && rootView is SwipeRefreshLayout
    private fun getSwipeLayout() = rootView as SwipeRefreshLayout
}
