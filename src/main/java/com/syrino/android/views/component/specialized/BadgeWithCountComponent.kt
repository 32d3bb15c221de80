/*
 * Shows a count badge by copying the model's count and title onto a BadgeWithCountView found by id
 * in the inflated layout, and forwards spinner requests to that same view. The layout init and
 * render hooks do nothing.
 */
package com.syrino.android.views.component.specialized

import android.view.View

import com.syrino.android.R
import com.syrino.android.models.component.specialized.BadgeWithCountModel
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.ui.BadgeWithCountView

class BadgeWithCountComponent(
    model: BadgeWithCountModel
) : BaseComponent<BadgeWithCountComponent, BadgeWithCountModel>(model) {
    override fun getLayoutResource(): Int = R.layout.component_badge_with_count

    override fun onPopulateView() = with(rootView.findViewById<BadgeWithCountView>(R.id.badge_with_count)) {
        count = model.count
        setTitle(model.title)
    }

    /**
     * The view is looked up by id again on each call rather than cached, so it must exist in the
     * layout whenever this runs.
     */
    override fun onShowSpinner(show: Boolean) {
        rootView.findViewById<BadgeWithCountView>(R.id.badge_with_count).showSpinner(show)
    }

    override fun onInitializeLayout(view: View) = Unit

    override fun onRenderLayout() = Unit
}
