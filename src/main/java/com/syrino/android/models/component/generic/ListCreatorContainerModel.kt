/*
 * Holds a new-item callback and an optional item limit, with the message to show when the limit is
 * reached.
 */
package com.syrino.android.models.component.generic

import com.syrino.android.R
import com.syrino.android.extensions.getString
import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.presenters.callbacks.MNAction

class ListCreatorContainerModel : BaseComponentModel<ListCreatorContainerModel>()
{
    var onNewButtonClicked : MNAction? = null

    /**
     * The default Int.MIN_VALUE, or any value of 0 or less, means no limit.
     */
    var maxSize : Int = Int.MIN_VALUE

    var maxItemReachedText: String = getString( R.string.error_max_item_count )

    fun hasMaxSize() : Boolean
    {
        return maxSize > 0
    }

    fun signalNewButtonClicked()
    {
        // Does nothing when no callback is set.
        onNewButtonClicked?.run()
    }
}
