/*
 * Shows one image in a touch-zoomable view inside a translucent full-screen dialog. Callers build
 * it with createUsingUrl, which stores the URL under "image_url". onCreateView reads that argument
 * back, strips its queries and asks ImgUtil for a maximum-size path with clip fitting. That one
 * path feeds both the image view and the options dialog opened by the more button. If the path is
 * empty, the dialog logs an error and dismisses itself.
 */
package com.syrino.android.views.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.syrino.android.R
import com.syrino.android.extensions.gone
import com.syrino.android.extensions.load
import com.syrino.android.models.constants.ImageFitType
import com.syrino.android.models.utils.ImgUtil
import com.syrino.android.models.utils.UrlUtil
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.views.ui.SpinnerView
import com.syrino.android.views.utils.DialogHelper
import com.ortiz.touchview.TouchImageView
import timber.log.Timber

/**
 * This is a DialogFragment to show a larger view of an image
 */
class ViewImageDialog : MBDialog() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle only takes effect before the dialog is created, so it has to run here in
        // onCreate rather than in onCreateView.
        setStyle(STYLE_NORMAL, R.style.TranslucentDialog_Image)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.view_image_dialog, container, false)

        val imageUrl = UrlUtil.stripAllQueries(getArgumentSafe("image_url", "") as String)
        // Both the displayed image and the options dialog use this derived path, never the URL as
        // passed in.
        val imageUrlOriginal = ImgUtil.generateImagePath(imageUrl, ImgUtil.IMAGE_SIZE_MAX, ImgUtil.IMAGE_SIZE_MAX, ImageFitType.FIT_CLIP)
        view.findViewById<ImageView>(R.id.back_button).setOnClickListener {
            Timber.d("Dismiss Clicked")
            dismiss()
        }

        view.findViewById<ImageView>(R.id.more_button).setOnClickListener {
            Timber.d("More Options Clicked")
            DialogHelper.showImageOptionsDialog(imageUrlOriginal)
        }

        // show the image
        if (imageUrlOriginal.isNotEmpty()) {
            // The spinner is hidden inside the callback handed to load, not right after this call.
            view.findViewById<TouchImageView>(R.id.full_image_view).load(
                imageUrlOriginal,
                R.color.transparent,
                MNAction {
                    view.findViewById<SpinnerView>(R.id.spinner).gone()
                }
            )
        } else {
            Timber.e("View Image Dialog opened without a valid image URL!")
            // The inflated view is still returned below even after dismissing.
            dismiss()
        }

        return view
    }

    companion object {

        /**
         * A new fragment has no arguments yet, so a fresh Bundle is made; the key must match the
         * one onCreateView reads.
         */
        @JvmStatic
        fun createUsingUrl(url: String): ViewImageDialog {
            val dialog = ViewImageDialog()
            val args = dialog.arguments ?: Bundle()
            args.putSerializable("image_url", url)
            dialog.arguments = args
            return dialog
        }
    }
}
