/*
 * Shows one image whose height comes from the model, from either a URL or a drawable resource,
 * with an optional placeholder set first and an optional overlay icon. When a URL load completes,
 * the callback hands this component to the registered listener. The listener is read inside the
 * callback, not when the load starts, so it counts as long as it is set before the load finishes.
 * A separate method can switch the image between top-anchored width scaling and centred fitting.
 */
package com.syrino.android.views.component.generic

import android.view.View
import android.widget.ImageView
import com.syrino.android.R
import com.syrino.android.extensions.gone
import com.syrino.android.extensions.setLayoutParamsHeight
import com.syrino.android.extensions.visible
import com.syrino.android.models.component.generic.ImageModel
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.ui.AsyncImageView
import com.syrino.android.views.ui.IconView

class ImageComponent(model: ImageModel) : BaseComponent<ImageComponent, ImageModel>(model) {
    /**
     * Stays null until the setter is called; URL loads then finish without notifying anyone.
     */
    private var onImageLoadedListener: MNConsumer<ImageComponent>? = null

    override fun getLayoutResource() = R.layout.component_image

    override fun onInitializeLayout(view: View) {
    }

    override fun onRenderLayout() {
        val heroImageView = rootView.findViewById<AsyncImageView>(R.id.image)
        heroImageView.setLayoutParamsHeight(model.imageHeight)
    }

    override fun onPopulateView() {
        if (model.hasPlaceholderImage()) {
            // The placeholder goes in first, so any image set below replaces it.
            rootView.findViewById<AsyncImageView>(R.id.image).setImageResource(model.placeholderImageResId!!)
        }
        if (model.hasImage()) {
            if (model.hasImageUrl()) {
                // Only URL loads report completion; a resource image never triggers the listener.
                rootView.findViewById<AsyncImageView>(R.id.image).load(model.imageUrl, MNAction {
                    onImageLoadedListener?.accept(this@ImageComponent)
                })
            } else {
                rootView.findViewById<AsyncImageView>(R.id.image).setImageResource(model.imageResId!!)
            }

            // The icon is updated only when the model has an image; otherwise it keeps its earlier
            // visibility and drawable.
            val iconView = rootView.findViewById<IconView>(R.id.icon)
            if (model.hasIcon()) {
                iconView.visible()
                iconView.setImageResource(model.iconResId!!)
            } else {
                iconView.gone()
            }
        }
    }

    fun setOnImageLoadedListener(onImageLoadedListener: MNConsumer<ImageComponent>): ImageComponent {
        this.onImageLoadedListener = onImageLoadedListener
        return this
    }

    /**
     * Does nothing while the root view does not exist yet.
     */
    fun setScaleTypeCropTop(enabled: Boolean) {
        if (!hasRootView()) return
        val imageView = rootView.findViewById<AsyncImageView>(R.id.image)
        if (enabled) {
            // Scale to the view's width, anchored at the top-left corner
            val matrix = imageView.matrix
            // This factor makes the drawable's intrinsic width fill the view, e.g. a 1080 px view
            // and a 540 px drawable give 2.0. The same factor is used vertically, so proportions
            // are kept and anything past the view's bottom is cut off.
            val scale = imageView.width.toFloat() / imageView.drawable.intrinsicWidth.toFloat()
            matrix.postScale(scale, scale, 0f, 0f)
            imageView.scaleType = ImageView.ScaleType.MATRIX
            imageView.imageMatrix = matrix
        } else {
            // Turning it off goes back to fitting the whole image centred in the view.
            imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        }
    }
}
