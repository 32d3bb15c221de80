package com.syrino.android.models.data.ui.detail

/**
 * The row of the detail screen that shows the post itself, always the first.
 */
class ContentItem : BaseDetailItem
{
    override fun toString() = "ContentItem"
}
