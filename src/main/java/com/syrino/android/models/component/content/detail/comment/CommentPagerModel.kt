/*
 * Stores the count, depth, style and direction values that a comment pager component reads,
 * exposing each through a getter and a chained setter that returns the same instance.
 */
package com.syrino.android.models.component.content.detail.comment

import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.models.utils.StringUtil

class CommentPagerModel : BaseComponentModel<CommentPagerModel>()
{
    private var count: Int = 0
    private var depth: Int = 0
    private var style: Int = 0
    /**
     * Starts at 1 while the other three fields start at 0, so a pager that is never configured
     * reports direction 1.
     */
    private var direction: Int = 1

    fun getStyle(): Int
    {
        return style
    }

    fun getDepth(): Int
    {
        return depth
    }

    fun getDirection(): Int
    {
        return direction
    }

    fun getCount(): Int
    {
        return count
    }

    /**
     * Derived on each call from the current count through StringUtil.minifyNumber, so it follows
     * later setCount calls.
     */
    fun getFriendlyCount(): String
    {
        return StringUtil.minifyNumber(count)
    }

    fun setStyle(value: Int): CommentPagerModel
    {
        this.style = value
        return this
    }

    fun setDepth(value: Int): CommentPagerModel
    {
        this.depth = value
        return this
    }

    fun setDirection(value: Int): CommentPagerModel
    {
        this.direction = value
        return this
    }

    fun setCount(value: Int): CommentPagerModel
    {
        this.count = value
        return this
    }
}
