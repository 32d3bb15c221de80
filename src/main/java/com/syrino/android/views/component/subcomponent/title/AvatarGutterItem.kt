/*
 * Shows an avatar in a title gutter with an optional image, a text label and a pulsing coachmark
 * ring. onPopulateView fills these from the model, and onShowSpinner swaps the image and ring for
 * a spinner while busy.
 */
package com.syrino.android.views.component.subcomponent.title

import android.view.View
import com.syrino.android.R
import com.syrino.android.extensions.visible
import com.syrino.android.models.component.subcomponent.title.AvatarGutterModel
import com.syrino.android.views.component.subcomponent.BaseSubComponent
import com.syrino.android.views.ui.AsyncCircularImageView
import com.syrino.android.views.ui.CustomTextView
import com.syrino.android.views.ui.SpinnerView
import pl.bclogic.pulsator4droid.library.PulsatorLayout

class AvatarGutterItem(
    model : AvatarGutterModel
) : BaseSubComponent<AvatarGutterItem, AvatarGutterModel>(model)
{
    override fun getLayoutResource() = R.layout.title_gutter_avatar

    override fun onInitializeLayout(view : View) {}

    override fun onRenderLayout() {}

    override fun onPopulateView() {
        // The image is loaded only when the model has a URL; otherwise the view keeps whatever it
        // was already showing.
        if(model.hasImageUrl()) {
            rootView.findViewById<AsyncCircularImageView>(R.id.avatar_image).load(model.imageUrl);
        }
        rootView.findViewById<PulsatorLayout>(R.id.avatar_pulse).visible(model.showCoachmark);
        // Starts the pulse animation only while the coachmark is shown and stops it otherwise, so
        // a hidden ring does not keep animating.
        if(model.showCoachmark) {
            rootView.findViewById<PulsatorLayout>(R.id.avatar_pulse).start();
        }
        else {
            rootView.findViewById<PulsatorLayout>(R.id.avatar_pulse).stop();
        }
        rootView.findViewById<CustomTextView>(R.id.avatar_text).visible(model.hasText());
        if(model.hasText()) {
            rootView.findViewById<CustomTextView>(R.id.avatar_text).text = model.text
        }
    }

    override fun onShowSpinner(busy : Boolean) {
        rootView.findViewById<SpinnerView>(R.id.avatar_spinner).visible(busy)
        // While busy the image and ring are hidden even when the model would show them; once busy
        // ends they reappear by the same rules onPopulateView uses.
        rootView.findViewById<AsyncCircularImageView>(R.id.avatar_image).visible(!busy && model.hasImageUrl())
        rootView.findViewById<PulsatorLayout>(R.id.avatar_pulse).visible(!busy && model.showCoachmark)
    }

}
