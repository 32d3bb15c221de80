/*
 * Turns the recycler component into one whose layout root is a SwipeRefreshLayout holding the
 * recycler, and passes pull-to-refresh gestures on to a consumer set by the caller. The listener
 * is kept in a field, so it can be set before or after the layout exists. onInitializeLayout wires
 * up the stored listener, and setOnRefreshListener wires it again when the layout is already
 * initialized. The refreshing setter does nothing before initialization, and the getter reports
 * false until then.
 */
package com.syrino.android.views.component.generic

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.syrino.android.R
import com.syrino.android.models.component.generic.RecyclerModel
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.views.ui.MBRecyclerView

/**
 * A RecyclerComponent where the RecyclerView is contained within a SwipeRefreshLayout
 */
class RecyclerWithSwipeRefreshComponent(model: RecyclerModel) : RecyclerComponent(model)
{
    private var onRefreshListener: MNConsumer<RecyclerWithSwipeRefreshComponent>? = null

    override fun getLayoutResource(): Int
    {
        return R.layout.component_recycler_with_swiperefresh
    }

    override fun onInitializeLayout(view: View)
    {
        super.onInitializeLayout(view)
        swipeLayout.setOnRefreshListener {
            onRefreshListener?.accept(this) }
    }

    fun setOnRefreshListener(listener: MNConsumer<RecyclerWithSwipeRefreshComponent>): RecyclerWithSwipeRefreshComponent
    {
        onRefreshListener = listener

        if (isLayoutInitialized)
        {
            // Without this step, a listener set after initialization would not take effect, since
            // onInitializeLayout has already run.
            swipeLayout.setOnRefreshListener { onRefreshListener?.accept(this) }
        }

        return this
    }

    fun setIsRefreshing(isRefreshing: Boolean): RecyclerWithSwipeRefreshComponent
    {
        if (isLayoutInitialized)
        {
            swipeLayout.isRefreshing = isRefreshing
        }

        return this
    }

    fun isRefreshing(): Boolean
    {
        // Short-circuits so that rootView is not read before the layout exists.
        return isLayoutInitialized && swipeLayout.isRefreshing
    }

    /**
     * The recycler is looked up inside the swipe layout by id rather than being the root view.
     */
    override fun getRecycler(): MBRecyclerView = swipeLayout.findViewById(R.id.recyclerView)

    override fun setMinimumHeight(minimumHeight: Int): RecyclerWithSwipeRefreshComponent
    {
        swipeLayout.minimumHeight = minimumHeight
        return this
    }

    /**
     * The cast throws ClassCastException if the inflated layout's root is not a
     * SwipeRefreshLayout.
     */
    private val swipeLayout get() = rootView as SwipeRefreshLayout
}
