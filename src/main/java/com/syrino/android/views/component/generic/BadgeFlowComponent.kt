/*
 * Renders a BadgeFlowModel's badges as BadgeView children of a FlowLayout. Each badge gets a
 * BadgeClickListener that forwards the tapped badge to an optional consumer. The consumer and the
 * model's enabled flag are both read at click time, so changing either after population takes
 * effect without rebuilding the views.
 */
package com.syrino.android.views.component.generic

import android.view.View
import com.syrino.android.R
import com.syrino.android.extensions.getDimen
import com.syrino.android.extensions.setMargins
import com.syrino.android.models.component.generic.BadgeFlowModel
import com.syrino.android.models.view.BadgeModel
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.ui.BadgeView
import org.apmem.tools.layouts.FlowLayout

class BadgeFlowComponent(model: BadgeFlowModel) : BaseComponent<BadgeFlowComponent, BadgeFlowModel>(model) {

    /**
     * Null until setOnBadgeClickListener is called; taps are ignored while it is null.
     */
    private var onBadgeClickListener: MNConsumer<BadgeModel>? = null

    companion object {
        fun create(vararg badges: BadgeModel) : BadgeFlowComponent {
            return BadgeFlowComponent(BadgeFlowModel.create(*badges))
        }
    }

    /** Badge click listener attachers */

    fun setOnBadgeClickListener(listener: MNConsumer<BadgeModel>): BadgeFlowComponent {
        onBadgeClickListener = listener
        return this
    }

    /** UI handlers **/

    override fun getLayoutResource(): Int {
        return R.layout.component_badge_flow
    }

    override fun onInitializeLayout(view: View) {

    }

    override fun onRenderLayout() {

    }

    override fun onPopulateView() {
        // Clearing first keeps repeated population from stacking duplicate badges.
        rootView.findViewById<FlowLayout>(R.id.badge_container).removeAllViews()

        // The lambda parameter shadows the component's model, so inside the loop model is the
        // single badge.
        model.badges.forEach { model ->
            val view = BadgeView(rootView.context)
            view.setBadgeModel(model)
            view.setOnClickListener(BadgeClickListener(model, this))

            rootView.findViewById<FlowLayout>(R.id.badge_container).addView(view)
            // Margins are set after addView, once the badge carries layout params from the
            // container. The 8dp right and bottom gaps space badges along a row and between
            // wrapped lines.
            view.setMargins(right = getDimen(R.dimen.pixel_8dp),
                            bottom = getDimen(R.dimen.pixel_8dp))
        }
    }

    //region Click Listeners

    internal class BadgeClickListener(val badge: BadgeModel, val component: BadgeFlowComponent) : View.OnClickListener {
        override fun onClick(view: View) {
            if (!component.model.isEnabled) return

            if (component.onBadgeClickListener != null) {
                component.onBadgeClickListener!!.accept(badge)
            }
        }
    }
    //endregion
}
