/*
 * Forwards taps on a view to the logs adapter, so its text shrinks by one pixel.
 */
package com.syrino.android.views.dialogs.bugreporter

import android.view.View

internal class LowerTextSizeListener(private val adapter: LogsFragment.LogsAdapter) : View.OnClickListener
{
    override fun onClick(view: View?)
    {
        adapter.lowerTextSize()
    }
}
