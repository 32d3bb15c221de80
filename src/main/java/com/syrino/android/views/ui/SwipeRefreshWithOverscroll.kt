/*
 * Extends SwipeRefreshLayout so a nested scroll start is accepted only when the scrolling child
 * can still scroll downward and the base class also accepts it.
 */
package com.syrino.android.views.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class SwipeRefreshWithOverscroll : SwipeRefreshLayout {
	constructor(context: Context) : super(context)
	constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

	override fun onStartNestedScroll(child: View, target: View, nestedScrollAxes: Int): Boolean {
		return child.canScrollVertically(1) && super.onStartNestedScroll(child, target, nestedScrollAxes)
	}
}
