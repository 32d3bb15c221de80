/*
 * Holds the sizing rule and the empty-state text for a list view. Height works in three exclusive
 * modes: fixed, minimum or match-parent. Each setter clears the other two modes. The clear methods
 * reset only their own mode, so clearing one never enables another.
 */
package com.syrino.android.models.component.generic

import androidx.annotation.StringRes
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.extensions.isNotNull
import com.syrino.android.models.component.BaseComponentModel

class RecyclerModel : BaseComponentModel<RecyclerModel>()
{

    private var fixedHeight: Int? = null

    private var minimumHeight: Int? = null

    private var matchParentHeight: Boolean = false

    var emptyStateText: String = ""

    // region Getters
    fun getFixedHeight(): Int? = fixedHeight

    fun getMinimumHeight(): Int? = minimumHeight

    fun getMatchParentHeight(): Boolean = matchParentHeight
    // endregion

    fun hasFixedHeight(): Boolean = fixedHeight.isNotNull()

    /**
     * Clears the other two modes; for example, calling setMinimumHeight(100) after
     * setFixedHeight(200) leaves fixedHeight null.
     */
    fun setFixedHeight(fixedHeight: Int): RecyclerModel
    {
        this.fixedHeight = fixedHeight
        this.clearMinimumHeight()
        this.matchParentHeight = false

        return this
    }

    fun clearFixedHeight(): RecyclerModel
    {
        this.fixedHeight = null

        return this
    }

    fun hasMinimumHeight(): Boolean = minimumHeight.isNotNull()

    fun setMinimumHeight(minimumHeight: Int): RecyclerModel
    {
        this.minimumHeight = minimumHeight
        this.matchParentHeight = false
        this.clearFixedHeight()

        return this
    }

    fun clearMinimumHeight(): RecyclerModel
    {
        this.minimumHeight = null

        return this
    }

    /**
     * Passing false only turns match-parent off; the other modes are already cleared and stay
     * cleared.
     */
    fun setMatchParentHeight(match: Boolean): RecyclerModel
    {
        this.matchParentHeight = match

        if (match)
        {
            this.clearFixedHeight()
            this.clearMinimumHeight()
        }
        return this
    }

    fun setEmptyStateText(@StringRes stringResId: Int): RecyclerModel
    {
        // Stores the resolved text, not the resource id.
        this.emptyStateText = getStringTemplate(stringResId)

        return this
    }
}
