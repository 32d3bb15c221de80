/*
 * Supplies a RecyclerView row with a centred spinner, size 48 by default. The setters return the
 * holder, so colour and size can be chained.
 */
package com.syrino.android.views.adapters

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

import com.syrino.android.views.ui.SpinnerView

class LoadingViewHolder(context: Context) : RecyclerView.ViewHolder(FrameLayout(context)) {

    val spinner: SpinnerView = SpinnerView(context).apply {
        size = 48
    }

    init {
        with(itemView as FrameLayout) {
            layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
            addView(spinner)
        }

        // The cast relies on addView having given the spinner FrameLayout's default layout params,
        // so these lines must stay after addView. Assigning the params back applies the new
        // gravity.
        val spinnerLayout = spinner.layoutParams as FrameLayout.LayoutParams
        spinnerLayout.gravity = Gravity.CENTER
        spinner.layoutParams = spinnerLayout
    }

    fun setSpinnerColor(color: Int) : LoadingViewHolder {
        spinner.color = color
        return this
    }

    fun setSpinnerSize(size: Int) : LoadingViewHolder {
        spinner.size = size
        return this
    }
}
