/*
 * Shows a styled button in a title gutter, with an optional pulsing coachmark ring around it.
 * onRenderLayout applies size and style, onPopulateView sets the text and ring, and onShowSpinner
 * hands busy state to the button's own spinner.
 */
package com.syrino.android.views.component.subcomponent.title

import android.view.View
import com.syrino.android.R
import com.syrino.android.databinding.TitleGutterButtonBinding
import com.syrino.android.extensions.visible
import com.syrino.android.models.component.subcomponent.title.ButtonGutterModel
import com.syrino.android.views.component.subcomponent.BaseSubComponent
import com.syrino.android.views.ui.ButtonView
import pl.bclogic.pulsator4droid.library.PulsatorLayout

class ButtonGutterItem(
    model : ButtonGutterModel
) : BaseSubComponent<ButtonGutterItem, ButtonGutterModel>(model)
{
    override fun getLayoutResource() = R.layout.title_gutter_button
    /**
     * The binding is created on first use from rootView, so it must not be touched before the root
     * view exists.
     */
    private val bindingLazy = lazy { TitleGutterButtonBinding.bind(rootView) }
    private val binding : TitleGutterButtonBinding by bindingLazy

    override fun onInitializeLayout(view : View) {}

    override fun onShowSpinner(busy : Boolean) {
        binding.button.showSpinner(busy)
    }

    override fun onRenderLayout() {
        binding.button.setSize(0)
        binding.button.setButtonFromStyle(model.style, model.styleColor)
    }

    override fun onPopulateView() {
        rootView.findViewById<ButtonView>(R.id.button).setText(model.text)
        rootView.findViewById<PulsatorLayout>(R.id.button_pulse).visible(model.showCoachmark);
        // The pulse animation runs only while the coachmark is visible and is stopped whenever it
        // is hidden.
        if(model.showCoachmark) {
            rootView.findViewById<PulsatorLayout>(R.id.button_pulse).start();
        }
        else {
            rootView.findViewById<PulsatorLayout>(R.id.button_pulse).stop();
        }
    }

}
