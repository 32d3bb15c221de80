/*
 * Shared base for title gutters, holding coachmark visibility and left and right margins. T is the
 * concrete subclass, and each setter returns this cast to T so chained calls keep the subclass
 * type.
 */
package com.syrino.android.models.component.subcomponent.title

import com.syrino.android.R
import com.syrino.android.extensions.getDp
import com.syrino.android.models.component.subcomponent.BaseSubComponentModel

/**
 * Model used to determine how a gutter can be shown or be [enabled]
 */
abstract class BaseGutterModel<T> : BaseSubComponentModel<T>() {
    var showCoachmark: Boolean = false
        private set
    var leftMargin: Int = 0
        private set
    var rightMargin: Int = 0
        private set

    fun setLeftMargin(dimen: Int): T {
        this.leftMargin = dimen

        // The cast is unchecked, so a subclass declared with a T other than itself fails with
        // ClassCastException where the result is used.
        @Suppress("UNCHECKED_CAST")
        return this as T
    }

    /**
     * Converts a dimension resource through getDp before storing it; setLeftMargin stores its
     * argument as given.
     */
    fun setLeftMarginRes(dimenRes: Int): T {
        return setLeftMargin(getDp(dimenRes))
    }

    fun setDefaultLeftMargin(): T {
        return setLeftMarginRes(R.dimen.pixel_8dp)
    }

    fun setRightMargin(dimen: Int): T {
        this.rightMargin = dimen

        @Suppress("UNCHECKED_CAST")
        return this as T
    }

    fun setRightMarginRes(dimenRes: Int): T {
        return setRightMargin(getDp(dimenRes))
    }

    fun setDefaultRightMargin(): T {
        return setRightMarginRes(R.dimen.pixel_8dp)
    }

    /**
     * Only returns this; the subclasses here that override it call it first and then set their own
     * colors.
     */
    open fun alignColors(colorStyle: Int, customColor: Int): T {
        @Suppress("UNCHECKED_CAST")
        return this as T
    }

    fun setCoachmarkShown(show: Boolean): T {
        this.showCoachmark = show

        @Suppress("UNCHECKED_CAST")
        return this as T
    }
}
