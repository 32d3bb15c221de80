/*
 * Shows one image in a grey rounded box sized from its parent's width, and shows the play icon
 * only when the model is a video. The layout hook paints the background once. The render hook
 * posts a sizing pass that runs after the parent has a width. The populate hook loads the image
 * URL and sets the icon's visibility.
 */
package com.syrino.android.views.component.generic

import android.view.View
import android.widget.FrameLayout
import com.syrino.android.R
import com.syrino.android.extensions.ColorPainter
import com.syrino.android.extensions.getTotalHorizontalPadding
import com.syrino.android.extensions.totalHorizontalMargins
import com.syrino.android.extensions.visible
import com.syrino.android.models.component.generic.ImageBoxModel
import com.syrino.android.models.constants.AspectRatio
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.ui.AsyncRoundedImageView
import com.syrino.android.views.ui.IconView
import com.syrino.android.views.utils.ViewHelper
import kotlin.math.roundToInt

class ImageBoxComponent(model: ImageBoxModel) :
    BaseComponent<ImageBoxComponent, ImageBoxModel>(model) {
    override fun getLayoutResource() = R.layout.component_image_box

    override fun onInitializeLayout(view: View) {
        view.background = ViewHelper.getDrawable(R.drawable.rounded_rectangle_4dp_fill)
        ColorPainter.paint(view.background, R.color.grey_7)
    }

    override fun onRenderLayout() {
        // Size the image box to the available width once the layout has been measured
        rootView.post {
            // Falls back to the root view itself when it has no parent or the parent is not a
            // View, so the width then comes from the root's own width.
            val parent = rootView.parent as? View ?: rootView
            val windowWidth = parent.width
            // Width left for the box, e.g. a 1080 px parent with 32 px of margins and 48 px of
            // padding gives 1000 px.
            val layoutWidth = windowWidth - rootView.totalHorizontalMargins() - rootView.getTotalHorizontalPadding()
            // The height is the width divided by the ratio AspectRatio returns for 2, rounded to
            // the nearest whole pixel.
            val layoutHeight = (layoutWidth / AspectRatio.getRatio(2)).roundToInt()

            val heroContainer = rootView.findViewById<FrameLayout>(R.id.image_box)

            // Assigning layoutParams, rather than only editing them, makes the view request a new
            // layout at the new size.
            heroContainer.layoutParams = rootView.findViewById<FrameLayout>(R.id.image_box).layoutParams.apply {
                width = layoutWidth
                height = layoutHeight
            }
        }
    }

    override fun onPopulateView() {
        // Without an image, the view keeps whatever it already shows and only the play icon is
        // updated.
        if (model.hasImage()) {
            rootView.findViewById<AsyncRoundedImageView>(R.id.image)
                .load(model.imageUrl)
        }
        val playIcon = rootView.findViewById<IconView>(R.id.play_icon)
        playIcon.visible(model.isVideo)
    }
}
