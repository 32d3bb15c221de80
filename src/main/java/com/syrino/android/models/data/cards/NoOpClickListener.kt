package com.syrino.android.models.data.cards

import android.view.View

/**
 * Click listener that does nothing; it only consumes clicks on the view it is set on.
 */
val NO_OP_CLICK_LISTENER = View.OnClickListener { _ -> }
