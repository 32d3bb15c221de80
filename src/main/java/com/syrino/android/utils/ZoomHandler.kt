/*
 * Initializes the Zoom SDK and joins meetings through it. The object passes itself as the SDK's
 * initialize listener and implements the meeting service and authentication listener interfaces,
 * but every callback body is empty, so those events change nothing. initialize must run before
 * startCall; if the SDK is not initialized, startCall shows an error toast and returns instead of
 * joining. A join uses the current user's full name as the display name and runs on the main
 * activity.
 */
package com.syrino.android.utils

import com.syrino.android.R
import com.syrino.android.contexts.MBApplication
import com.syrino.android.contexts.MainActivity
import com.syrino.android.models.configs.Config
import com.syrino.android.models.data.User
import com.syrino.android.models.utils.ToastUtil
import com.syrino.android.presenters.AppConfig
import timber.log.Timber
import us.zoom.sdk.JoinMeetingOptions
import us.zoom.sdk.JoinMeetingParams
import us.zoom.sdk.MeetingServiceListener
import us.zoom.sdk.MeetingStatus
import us.zoom.sdk.ZoomSDK
import us.zoom.sdk.ZoomSDKAuthenticationListener
import us.zoom.sdk.ZoomSDKInitParams
import us.zoom.sdk.ZoomSDKInitializeListener

object ZoomHandler : MeetingServiceListener, ZoomSDKAuthenticationListener, ZoomSDKInitializeListener {

    override fun onZoomAuthIdentityExpired() {
    }

    override fun onZoomSDKInitializeResult(errorCode: Int, internalErrorCode: Int) {
    }

    override fun onZoomSDKLogoutResult(result: Long) {
    }

    override fun onMeetingStatusChanged(meetingStatus: MeetingStatus?, errorCode: Int, internalErrorCode: Int) {
    }

    override fun onZoomSDKLoginResult(result: Long) {
    }

    override fun onZoomIdentityExpired() {
    }

    @JvmStatic
    fun initialize(context: MainActivity) {
        val zoomSdk = ZoomSDK.getInstance()
        val initParams = ZoomSDKInitParams()
        initParams.appKey = AppConfig.zoomSdkKey
        initParams.appSecret = AppConfig.zoomSdkSecret
        initParams.domain = "zoom.us"
        // SDK logging follows the app's debug config flag.
        initParams.enableLog = Config.isDebug
        // Initialization is asynchronous and reports to this object's empty
        // onZoomSDKInitializeResult, so the only visible sign of success is isInitialized
        // returning true later.
        zoomSdk.initialize(context, this, initParams)
    }

    @JvmStatic
    fun startCall(meetingId: String, password: String = "") {
        val sdk = ZoomSDK.getInstance()
        if (!sdk.isInitialized()) {
            ToastUtil.showError(R.string.error_zoom_not_initialized)
            return
        }

        Timber.d("About to join Zoom Meeting ID $meetingId")

        val meetingService = ZoomSDK.getInstance().meetingService
        val options = JoinMeetingOptions()
        val params = JoinMeetingParams().apply {
            // Requires a current user, because User.current() provides the display name shown in
            // the meeting.
            displayName = User.current().fullName
            this.meetingNo = meetingId
            this.password = password
        }

        // The join runs on the main activity returned by getActivity, with default
        // JoinMeetingOptions.
        meetingService.joinMeetingWithParams(getActivity(), params, options)
    }

    private fun getActivity() = MBApplication.getMainActivity()
}
