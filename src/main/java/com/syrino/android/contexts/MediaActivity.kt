/*
 * Hosts a VideoDialog over a black placeholder fragment. On create it reads the video source,
 * observers and optional result request id from the intent extras. Each resume opens a new dialog
 * with them and attaches a VideoDismissListener, and each pause dismisses that dialog. The
 * listener writes the playhead back into videoSource and sends the status either as this
 * activity's result or under resultRequestId, so a later resume passes the updated source.
 */
package com.syrino.android.contexts

import android.os.Bundle
import com.syrino.android.R
import com.syrino.android.models.data.VideoSource
import com.syrino.android.presenters.video.VideoObserver
import com.syrino.android.views.dialogs.VideoDialog
import com.syrino.android.views.fragments.BlankFragment
import com.syrino.android.views.utils.ViewHelper

/*==================================================================================================
   -----------------------------------------------------------------------------------------------
   $Class           MediaActivity
   $Description     A media context that plays a video in a VideoDialog
  ================================================================================================*/
class MediaActivity : MainActivity() {

  // region Properties
  private var videoDialog: VideoDialog? = null

  /**
   * Mutated by VideoDismissListener, which sets cueTo from the dialog's playhead.
   */
  var videoSource: VideoSource? = null
  /**
   * A null or blank value makes the listener use setResult; any other value routes the status
   * through MBFragment.postOrUpdateResult.
   */
  var resultRequestId: String? = null

  /**
   * Replaced only by readIntentExtras, which falls back to an empty list when the extra is absent.
   */
  var observers = ArrayList<VideoObserver>()
    private set
  // endregion

  // region Lifecycle
  override fun onCreateImplementation(savedInstanceState: Bundle?) {
    setContentView(R.layout.activity_media)
    // Registration is repeated in onResumeImplementation, so this activity is set again each time
    // it returns.
    MBApplication.setMainActivity(this)
    initializeGoogleApiClient()
    readIntentExtras()

    val fragment = BlankFragment.createBlack()
    supportFragmentManager.beginTransaction().add(R.id.activity_fragment_container, fragment).commit()
  }

  override fun onResumeImplementation() {
    MBApplication.setMainActivity(this)
    // openVideo may return null, in which case no listener is attached and videoDialog becomes
    // null.
    val dialog = VideoDialog.openVideo(videoSource, observers)
    dialog?.addOnDismissListener(VideoDismissListener(dialog, this@MediaActivity))
    videoDialog=dialog
  }

  override fun onStartImplementation() = Unit

  override fun onPauseImplementation() {
    // Closes the dialog opened on resume, so each resume starts with a fresh one.
    videoDialog?.dismiss()
  }

  override fun onStopImplementation() = Unit

  override fun onEnterAnimationComplete() {
    super.onEnterAnimationComplete()
    ViewHelper.enterLandscapeMode()
  }
  // endregion

  // region Intent Extras/ Arguments
  private fun readIntentExtras() {
    val extras = intent.extras
    // An absent extra yields null, but a value of another type would throw ClassCastException from
    // the cast.
    videoSource = extras?.getSerializable("argument_source") as VideoSource?
    observers = extras?.getSerializable("argument_observers") as ArrayList<VideoObserver>? ?: ArrayList()

    resultRequestId = extras?.getString("result_request_id")
  }
  // endregion

  // region Overrides
  override fun isOverriddenBackPress() = false

  override fun isViewAvailable() = true
  // endregion
}
