package com.syrino.android.models.component.specialized

import com.syrino.android.models.component.BaseComponentModel

/**
 * A badge that shows a count beside a title, such as how many messages were sent today. A count
 * that could not be had is shown as invalid.
 */
class BadgeWithCountModel : BaseComponentModel<BadgeWithCountModel>()
{
    var title: String = ""
        private set

    var count: Int = INVALID_COUNT
        private set

    fun setTitle(title: String) = also { this.title = title }

    fun setCount(count: Int) = also { this.count = count }

    fun setInvalidCount() = also { this.count = INVALID_COUNT }

    companion object
    {
        const val INVALID_COUNT = -1
    }
}
