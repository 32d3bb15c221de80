package com.syrino.android.contexts

import android.app.Activity
import android.content.Intent
import com.syrino.android.views.callbacks.OnDialogDismissListener
import com.syrino.android.views.dialogs.VideoDialog
import com.syrino.android.views.fragments.MBFragment

/*==================================================================================================
  -----------------------------------------------------------------------------------------------
  :: VideoDismissListener
  ------------------------------------------------------------------------------------------------
  An OnDialogDismissListener that stores the playhead and reports the video status for the
  MediaActivity when its VideoDialog is dismissed.
  ==================================================================================================*/
class VideoDismissListener(private val dialog: VideoDialog,
                           private val activity: MediaActivity) : OnDialogDismissListener {

  override fun onDismiss(intent: Intent?) {
    if (dialog.hasVideoStatus()) {
      // Runs only when the dialog has a status, and does nothing if the activity has no
      // videoSource.
      activity.videoSource?.cueTo = dialog.videoStatus.playhead
    }

    // Status is null when the dialog has none, so a null extra or null result may be delivered.
    val status = if (dialog.hasVideoStatus()) dialog.videoStatus else null
    val requestId = activity.resultRequestId

    // A request id such as "  " counts as blank, so the status goes back through setResult.
    if (requestId.isNullOrBlank()) {
      activity.setResult(Activity.RESULT_OK, Intent().putExtra("result_status", status))
    } else {
      MBFragment.postOrUpdateResult(requestId, status)
    }

    // Back press is triggered only while the app is in the foreground; otherwise the activity is
    // left open.
    if (MBApplication.sIsForeground) activity.onBackPressed()
  }
}
