/*
 * Adapts a component for RecyclerView by giving its root view to the ViewHolder.
 */
package com.syrino.android.views.holders

import androidx.recyclerview.widget.RecyclerView
import com.syrino.android.views.component.BaseComponent

/**
 * The root view is read once, when the holder is built.
 */
open class ComponentViewHolder<C : BaseComponent<*, *>>(val component: C)
    : RecyclerView.ViewHolder(component.getRootView())
