/*
 * Holds two display flags and an item count for a table of contents component. Defaults show
 * progress, hide see more and set a count of zero, and each setter returns the model for chaining.
 */
package com.syrino.android.models.component.composite

import com.syrino.android.models.component.BaseComponentModel

class TableOfContentsModel : BaseComponentModel<TableOfContentsModel>() {

    var showCurrentProgress = true
        private set

    var showSeeMore = false
        private set

    var itemCount = 0
        private set

    fun setShowCurrentProgress(show: Boolean): TableOfContentsModel {
        showCurrentProgress = show
        return this
    }

    fun setShowSeeMore(show: Boolean): TableOfContentsModel {
        showSeeMore = show
        return this
    }

    fun setItemCount(count: Int): TableOfContentsModel {
        this.itemCount = count
        return this
    }
}
