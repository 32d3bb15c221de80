/*
 * Shows a camera preview picture in a component built from the component_camera_preview layout. In
 * the avatar style the render step sizes the root view to a centered 250dp square and shows a grey
 * oval mask over it. The populate step puts the model's bitmap into the picture view when the
 * model has one.
 */
package com.syrino.android.views.component.specialized

import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.syrino.android.R
import com.syrino.android.extensions.getColor
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.visible
import com.syrino.android.models.component.specialized.CameraPreviewModel
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.ui.AsyncImageView
import com.syrino.android.views.ui.OvalMaskView
import kotlin.annotation.AnnotationRetention

class CameraPreviewComponent(model: CameraPreviewModel)
    : BaseComponent<CameraPreviewComponent, CameraPreviewModel>(model)
{
    /**
     * Source-retained marker for the style constants, whose companion defines the single value
     * AVATAR.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class Style
    {
        companion object
        {
            const val AVATAR = 0
        }
    }

    private var style = Style.AVATAR

    override fun getLayoutResource(): Int = R.layout.component_camera_preview

    override fun onInitializeLayout(view: View)
    {
    }

    override fun onRenderLayout()
    {
        // A style other than avatar hides the oval cutout and leaves the root view's layout params
        // untouched.
        if (style != Style.AVATAR)
        {
            rootView.findViewById<OvalMaskView>(R.id.avatar_cutout).visible(false)
            return
        }

        // Both sides use the same dimension, so the preview is a square, centered horizontally by
        // a LinearLayout parent.
        val layoutParams = LinearLayout.LayoutParams(
            getDp(R.dimen.pixel_250dp),
            getDp(R.dimen.pixel_250dp))
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL
        rootView.layoutParams = layoutParams
        val maskView = rootView.findViewById<OvalMaskView>(R.id.avatar_cutout)
        maskView.maskColor = getColor(R.color.grey_1)
        maskView.visible()
    }

    override fun onPopulateView()
    {
        // The picture view is filled only from the model's bitmap.
        if(model.hasBitmap())
        {
            rootView.findViewById<AsyncImageView>(R.id.picture)
                .setImageBitmap(model.bitmap)
        }
        else
        {
            model.hasFilePath()
        }
    }
}
