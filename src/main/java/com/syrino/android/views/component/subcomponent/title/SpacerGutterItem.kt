/*
 * Sizes a fixed-height, model-width gap in the title-bar gutter; it has no content to populate.
 */
package com.syrino.android.views.component.subcomponent.title

import android.view.View
import android.widget.LinearLayout

import com.syrino.android.R
import com.syrino.android.extensions.getDp
import com.syrino.android.models.component.subcomponent.title.SpacerGutterModel
import com.syrino.android.views.component.subcomponent.BaseSubComponent

class SpacerGutterItem(model: SpacerGutterModel) : BaseSubComponent<SpacerGutterItem, SpacerGutterModel>(model)
{
    override fun getLayoutResource(): Int = R.layout.title_gutter_spacer

    override fun onInitializeLayout(view: View)
    {
    }

    @Override
    override fun onRenderLayout()
    {
        // The width comes straight from model.width, while the height is always the title bar
        // height in dp. These layout params assume a LinearLayout parent.
        rootView.layoutParams = LinearLayout.LayoutParams(model.width, getDp(R.dimen.title_bar_height))
    }

    @Override
    override fun onPopulateView()
    {
        // no populate for this
    }
}
