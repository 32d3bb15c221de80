/*
 * Shows a gutter text label with an optional pulsing coachmark around it. Colours and content are
 * both applied in onPopulateView, because onRenderLayout does nothing.
 */
package com.syrino.android.views.component.subcomponent.title

import android.view.View

import com.syrino.android.R
import com.syrino.android.extensions.visible
import com.syrino.android.models.component.subcomponent.title.TextGutterModel
import com.syrino.android.views.component.subcomponent.BaseSubComponent
import com.syrino.android.views.ui.CustomTextView

import pl.bclogic.pulsator4droid.library.PulsatorLayout

class TextGutterItem(model: TextGutterModel) : BaseSubComponent<TextGutterItem, TextGutterModel>(model)
{
    override fun getLayoutResource(): Int = R.layout.title_gutter_text

    override fun onInitializeLayout(view: View)
    {
    }

    @Override
    override fun onRenderLayout()
    {
        // no renders for this
    }

    @Override
    override fun onPopulateView()
    {
        // Without text, the text view is left untouched, so it keeps whatever text and colour it
        // already had.
        if (model.hasText()) {
            rootView.findViewById<CustomTextView>(R.id.title_text).apply {
                text = model.text
                setTextColor(model.textColor)
            }
        }

        rootView.findViewById<PulsatorLayout>(R.id.text_pulse).apply {
            visible(model.showCoachmark)

            // The pulse animation is started only when visible and stopped otherwise, matching the
            // visibility set above.
            if (model.showCoachmark) {
                start()
            } else {
                stop()
            }
        }
    }
}
