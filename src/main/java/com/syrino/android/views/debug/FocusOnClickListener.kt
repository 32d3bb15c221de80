package com.syrino.android.views.debug

import android.view.View

/**
 * A stateless singleton that makes any clicked view request focus.
 */
object FocusOnClickListener : View.OnClickListener
{
	override fun onClick(view: View)
	{
		view.requestFocus()
	}
}
