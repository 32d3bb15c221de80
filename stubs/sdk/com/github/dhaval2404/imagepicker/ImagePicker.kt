/*
 * Stand-in for the ImagePicker library (com.github.dhaval2404, not served by Maven Central): asks
 * the system's camera or document picker for one image, for the given mime types, and hands the
 * result to the fragment under REQUEST_CODE. It has no crop screen, so a crop ratio asked for is
 * not applied and the image comes back whole.
 */
package com.github.dhaval2404.imagepicker

import android.content.Intent
import android.provider.MediaStore
import androidx.fragment.app.Fragment

class ImagePicker
{
    companion object
    {
        const val REQUEST_CODE = 2404

        fun with(fragment: Fragment) = Builder(fragment)
    }

    class Builder(private val fragment: Fragment)
    {
        private var camera = false
        private var mimeTypes = arrayOf("image/*")

        fun cameraOnly(): Builder
        {
            camera = true
            return this
        }

        fun galleryOnly(): Builder
        {
            camera = false
            return this
        }

        fun galleryMimeTypes(mimeTypes: Array<String>): Builder
        {
            this.mimeTypes = mimeTypes
            return this
        }

        fun crop(x: Float, y: Float): Builder = this

        fun start()
        {
            val intent = if (camera)
            {
                Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            }
            else
            {
                Intent(Intent.ACTION_GET_CONTENT)
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .setType("image/*")
                    .putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
            }
            fragment.startActivityForResult(intent, REQUEST_CODE)
        }
    }
}
