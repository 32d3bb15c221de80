/*
 * Stand-in for the ImagePicker library (com.github.dhaval2404, not served by Maven Central): asks
 * the system's camera or document picker for one image, for the given mime types, and hands the
 * result to the fragment under REQUEST_CODE. It has no crop screen, so a crop ratio asked for is
 * not applied and the image comes back whole. The camera writes its photo to a file in the app's
 * cache (through the app's FileProvider) and that file's Uri comes back as the result's data.
 */
package com.github.dhaval2404.imagepicker

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import java.io.File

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
            if (camera)
            {
                val capture = CameraCapture()
                fragment.childFragmentManager.beginTransaction().add(capture, null).commitNow()
                capture.startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, capture.output), REQUEST_CODE)
                return
            }
            val intent = Intent(Intent.ACTION_GET_CONTENT)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .setType("image/*")
                .putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
            fragment.startActivityForResult(intent, REQUEST_CODE)
        }
    }

    /**
     * A camera that writes to EXTRA_OUTPUT may answer with no data, so this headless child takes
     * the answer and hands the output Uri on to its parent fragment.
     */
    class CameraCapture : Fragment()
    {
        val output: Uri by lazy {
            FileProvider.getUriForFile(requireContext(), "com.syrino.workitdaily.provider",
                File.createTempFile("photo", ".jpg", requireContext().cacheDir))
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
        {
            val photo = if (resultCode == Activity.RESULT_OK) Intent().setData(output) else data
            parentFragmentManager.beginTransaction().remove(this).commit()
            requireParentFragment().onActivityResult(requestCode, resultCode, photo)
        }
    }
}
