/*
 * Keeps an ordered list of badges for one gutter and relays clicks on them to the single listener
 * set through setOnBadgeClickListener.
 */
package com.syrino.android.models.component.subcomponent.title

import com.syrino.android.models.view.BadgeModel
import com.syrino.android.presenters.callbacks.MNBiConsumer
import com.syrino.android.presenters.callbacks.MNCallback

/**
 * Model used to control setup and display of a single badge gutter
 */
class BadgeGutterModel : BaseGutterModel<BadgeGutterModel>() {
    private var onBadgeClickListener: MNBiConsumer<BadgeGutterModel, BadgeModel>? = null
    val badges: MutableList<BadgeModel> = mutableListOf()

    fun setOnBadgeClickListener(handler: MNBiConsumer<BadgeGutterModel, BadgeModel>): BadgeGutterModel {
        this.onBadgeClickListener = handler
        return this
    }

    /**
     * Clicks are forwarded only for badges currently in the list, compared with equals, so a badge
     * dropped by setBadge or setBadges no longer reaches the listener.
     */
    fun signalBadgeClick(badge: BadgeModel) {
        if (badges.contains(badge)) {
            MNCallback.safeInvoke(onBadgeClickListener, this, badge)
        }
    }

    fun hasBadges(): Boolean {
        return badges.isNotEmpty()
    }

    fun addBadge(badge: BadgeModel): BadgeGutterModel {
        badges.add(badge)
        return this
    }

    fun setBadge(badge: BadgeModel): BadgeGutterModel {
        badges.clear()
        return addBadge(badge)
    }

    /**
     * Copies the elements into the gutter's own list, so later changes to the passed list are not
     * seen here; an empty list leaves the gutter with no badges.
     */
    fun setBadges(badges: List<BadgeModel>): BadgeGutterModel {
        this.badges.clear()
        this.badges.addAll(badges)
        return this
    }
}
