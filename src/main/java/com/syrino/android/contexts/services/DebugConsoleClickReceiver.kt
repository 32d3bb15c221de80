/*
 * Opens the debug console whenever this receiver gets a broadcast, whatever the intent carries.
 */
package com.syrino.android.contexts.services

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.syrino.android.managers.console.DebugConsole

/*==================================================================================================
  -----------------------------------------------------------------------------------------------
  $Class           DebugConsoleClickReceiver
  ------------------------------------------------------------------------------------------------
  This broadcast receiver shows the debug console when it receives a broadcast.
  ==================================================================================================*/
class DebugConsoleClickReceiver : BroadcastReceiver() {
  override fun onReceive(context: Context, intent: Intent) {
    // Context and intent are unused, so every intent delivered here, whatever its action or
    // extras, shows the console.
    DebugConsole.show()
  }
}
