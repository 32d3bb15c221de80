package com.syrino.android.presenters.utils

import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import com.syrino.android.contexts.MBApplication
import timber.log.Timber

/**
 * Questions about the device: its Android version, installed apps and shared folders.
 */
object OsUtil {

    @JvmStatic
    val isOreoOrAbove: Boolean
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

    @JvmStatic
    fun isMarshmallowOrAbove(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M

    @JvmStatic
    fun isAppInstalled(packageName: String): Boolean {
        return try {
            MBApplication.getContext().packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * True when the public Downloads folder exists, creating it if it is missing.
     */
    @JvmStatic
    fun checkDownloadsDirectory(): Boolean {
        val downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        if (downloads.isDirectory) return true

        Timber.d("Creating Downloads Directory: %s", downloads.absolutePath)
        return downloads.mkdirs() || downloads.isDirectory
    }
}
