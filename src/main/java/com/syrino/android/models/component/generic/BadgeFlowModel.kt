/*
 * Keeps an ordered list of badge models for a flow layout, with chainable add and clear plus a
 * factory that fills it in one call.
 */
package com.syrino.android.models.component.generic

import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.models.view.BadgeModel

class BadgeFlowModel : BaseComponentModel<BadgeFlowModel>()
{
    /**
     * val fixes the list instance while its contents can still change.
     */
    val badges: MutableList<BadgeModel> = mutableListOf()

    fun hasBadges(): Boolean
    {
        return this.badges.isNotEmpty()
    }

    fun addBadge(vararg models: BadgeModel): BadgeFlowModel
    {
        // Appends in argument order. Calling with no arguments leaves the list as it was.
        this.badges.addAll(models)
        return this
    }

    fun clearBadges(): BadgeFlowModel
    {
        this.badges.clear()
        return this
    }

    companion object
    {
        // JvmStatic lets Java callers write BadgeFlowModel.create(...) without going through
        // Companion.
        @JvmStatic
        fun create(vararg badges: BadgeModel): BadgeFlowModel
        {
            val badgeFlowModel = BadgeFlowModel()
            badgeFlowModel.addBadge(*badges)
            return badgeFlowModel
        }
    }
}
