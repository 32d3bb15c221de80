/*
 * Lists the model's badges in a title gutter and reports clicks on them back to the model. Each
 * populate rebuilds the row from scratch, and each badge view carries its model in its tag so its
 * click listener can report which badge was pressed.
 */
package com.syrino.android.views.component.subcomponent.title

import android.view.View
import android.widget.LinearLayout
import com.syrino.android.R
import com.syrino.android.extensions.getDp
import com.syrino.android.models.component.subcomponent.title.BadgeGutterModel
import com.syrino.android.models.view.BadgeModel
import com.syrino.android.views.component.subcomponent.BaseSubComponent
import com.syrino.android.views.ui.BadgeView
import com.syrino.android.views.utils.ViewHelper

class BadgeGutterItem(
    model : BadgeGutterModel
) : BaseSubComponent<BadgeGutterItem, BadgeGutterModel>(model)
{
    override fun getLayoutResource() = R.layout.title_gutter_badge

    override fun onInitializeLayout(view : View) {}

    override fun onRenderLayout() {}

    override fun onPopulateView() {
        // Clearing first means repeated populates replace the badges instead of stacking
        // duplicates; with no badges the row is left empty.
        rootView.findViewById<LinearLayout>(R.id.badge_container).removeAllViews()
        if (!model.hasBadges()) {
            return
        }
        for (badge in model.badges) {
            val badgeView =
                BadgeView(rootView.findViewById<LinearLayout>(R.id.badge_container).context).apply {
                    setBadgeModel(badge)
                    // The tag must be set before setBadgeClickListener, which reads it back to
                    // find the badge model.
                    tag = badge
                    setBadgeClickListener(this)
                }
            rootView.findViewById<LinearLayout>(R.id.badge_container).addView(badgeView)
            // Runs after addView, so the badge already holds the layout params the container gave
            // it when the margin is changed.
            ViewHelper.alterMargins(badgeView, null, getDp(R.dimen.pixel_5dp), null, null)
        }
    }

    private fun setBadgeClickListener(badgeView : BadgeView) {
        val badgeModel = badgeView.tag as BadgeModel
        val clickListener = View.OnClickListener {
            // Enablement is checked at click time, so toggling isEnabled takes effect without
            // rebuilding the badges.
            if (model.isEnabled) {
                model.signalBadgeClick(badgeModel)
            }
        }

        // The same listener serves both the right icon and the whole badge, so either one reports
        // the same badge.
        badgeView.setRightIconClickListener(clickListener)
        badgeView.setOnClickListener(clickListener)
    }
}
