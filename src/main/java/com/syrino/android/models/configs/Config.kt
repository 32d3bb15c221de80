/*
 * Gathers the app's fixed settings in one place: build flags, values from string resources, screen
 * size, an identifier and a main colour. Each is a lazy property backed by a private reader, so it
 * is computed on first access and then cached for the life of the process. Later changes to
 * resources or to the display are not picked up. @JvmStatic lets Java call these as static
 * members. The screen values all come from displayMetrics, which reads from whatever
 * MBApplication.getMainActivity() returns when one of them is first touched.
 */
package com.syrino.android.models.configs

import android.util.DisplayMetrics
import com.syrino.android.BuildConfig
import com.syrino.android.R
import com.syrino.android.extensions.getString
import com.syrino.android.models.utils.MNColor
import com.syrino.android.presenters.utils.MathUtil
import com.syrino.android.presenters.utils.UuidGenerator
import kotlin.jvm.JvmStatic
import org.apache.commons.lang3.BooleanUtils
import com.syrino.android.contexts.MBApplication

object Config
{
    //region Properties
    @JvmStatic
    val isDebug: Boolean by lazy(::readDebug)
    @JvmStatic
    val basicAuth: String by lazy(::readBasicAuth)
    @JvmStatic
    val pusherAppKey: String by lazy(::readPusherAppKey)
    @JvmStatic
    val serverUrl: String by lazy(::readServerUrl)
    @JvmStatic
    val linkSchemeProtocol: String by lazy(::readLinkSchemeProtocol)
    @JvmStatic
    val linkedInId: String by lazy(::readLinkedInId)
    @JvmStatic
    val linkedInSecret: String by lazy(::readLinkedInSecret)

    // Read once from the display and then cached. screenWidth, screenWidthMiddle and screenHeight
    // all come from this one instance, so they agree with each other but do not follow rotation or
    // window resizes.
    @JvmStatic
    val displayMetrics: DisplayMetrics by lazy(::readDisplayMetrics)
    @JvmStatic
    val screenWidth: Int by lazy(::readScreenWidth)
    @JvmStatic
    val screenWidthMiddle: Int by lazy(::readScreenWidthMiddle)
    @JvmStatic
    val screenHeight: Int by lazy(::readScreenHeight)

    @JvmStatic
    fun getHeightFromRatio(width: Int, aspectRatio: Float): Int
    {
        return MathUtil.getHeightFromAspectRatio(width, aspectRatio)
    }

    @JvmStatic
    val uuid: String by lazy(::readUuid)

    @JvmStatic
    val mainColor: Int by lazy(::readMainColor)

    @JvmStatic
    @get:JvmName("supportBrandedSplashScreen")
    val supportBrandedSplashScreen: Boolean by lazy(::readBrandedSplashScreen)

    @JvmStatic
    @get:JvmName("supportMultipleCommunities")
    val supportMultipleCommunities: Boolean by lazy(::readMultipleCommunities)
    //endregion

    //region Reader
    private fun readDebug(): Boolean
    {
        return BuildConfig.DEBUG
    }

    private fun readBasicAuth(): String
    {
        return getString(R.string.basic_auth)
    }

    private fun readPusherAppKey(): String
    {
        return getString(R.string.pusher_app_key)
    }

    private fun readServerUrl(): String
    {
        return getString(R.string.server_url)
    }

    private fun readLinkSchemeProtocol(): String
    {
        return getString(R.string.link_scheme_protocol)
    }

    private fun readLinkedInId(): String
    {
        return getString(R.string.linkedin_id)
    }

    private fun readLinkedInSecret(): String
    {
        return getString(R.string.linkedin_secret)
    }

    private fun readDisplayMetrics(): DisplayMetrics
    {
        // getMetrics fills this object in place. The window manager comes from the main activity,
        // so the values describe that activity's display at the moment of first access.
        val displayMetrics = DisplayMetrics()
        val windowManager = MBApplication.getMainActivity().windowManager
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        return displayMetrics
    }

    private fun readUuid(): String
    {
        return UuidGenerator.uuid
    }

    private fun readMainColor(): Int
    {
        return MNColor.app_main_color
    }

    private fun readScreenWidth(): Int
    {
        return Config.displayMetrics.widthPixels
    }

    private fun readScreenWidthMiddle(): Int
    {
        // Integer division truncates, so a width of 1080 gives 540 and a width of 1081 also gives
        // 540.
        return Config.screenWidth / 2
    }

    private fun readScreenHeight(): Int
    {
        return Config.displayMetrics.heightPixels
    }

    private fun readBrandedSplashScreen(): Boolean
    {
        // Commons Lang parses the resource text leniently and ignores case, so values such as
        // "true", "yes" or "on" turn the feature on.
        return BooleanUtils.toBooleanObject(getString(R.string.branded_splash_screen))
    }

    private fun readMultipleCommunities(): Boolean
    {
        return BooleanUtils.toBooleanObject(getString(R.string.multiple_communities))
    }
    //endregion

    const val CHEER_COUNT_PER_FETCH  = 10
    const val FEED_ITEMS_PER_PAGE    = 10
    const val FEED_BG_IMAGE_ALPHA    = 0.60f
}
