package com.syrino.android.contexts.services

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/*==================================================================================================
  -----------------------------------------------------------------------------------------------
  $Class           AppUpdateListener
  ------------------------------------------------------------------------------------------------
  This broadcast receiver listens for app updates and then updates the FCM installation,
   ignoring the outcome.
  ==================================================================================================*/
class AppUpdateListener : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
      // The intent's contents are never read. Success and errors are both dropped, so a failed
      // update is not retried or logged here.
      RegistrationIntentService.updateFCMInstallation(EmptyAction, ErrorIgnoringConsumer)
    }
}
