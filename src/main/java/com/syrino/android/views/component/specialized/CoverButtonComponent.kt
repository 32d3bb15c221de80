/*
 * Cover button component with no data of its own: it passes a Unit-typed base model, uses the
 * component_cover_button layout and leaves every lifecycle hook empty.
 */
package com.syrino.android.views.component.specialized

import android.view.View
import com.syrino.android.R
import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.views.component.BaseComponent

class CoverButtonComponent : BaseComponent<CoverButtonComponent, BaseComponentModel<*>>(BaseComponentModel<Unit>())
{
    override fun getLayoutResource() = R.layout.component_cover_button

    override fun onInitializeLayout(view: View) { }

    override fun onRenderLayout() { }

    override fun onPopulateView() { }
}
