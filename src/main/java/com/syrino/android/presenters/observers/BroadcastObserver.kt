/*
 * Ties a local broadcast receiver to a fragment's lifecycle: resuming registers a receiver for one
 * broadcast name through BroadcastUtil, and pausing unregisters it. Each received bundle is logged
 * with the fragment tag and then passed to the consumer given at construction, so subclasses only
 * supply that consumer.
 */
package com.syrino.android.presenters.observers

import android.content.BroadcastReceiver
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.syrino.android.extensions.toDebugString
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.utils.BroadcastUtil
import com.syrino.android.views.fragments.MBFragment
import timber.log.Timber

open class BroadcastObserver(
  private val handler: MBFragment,
  private val broadcastName: String,
  private val onBroadcastReceived: MNConsumer<Bundle>
  ) : LifecycleObserver {

  /**
   * Set on each resume and read on the next pause; a later resume replaces it with a fresh
   * receiver.
   */
  private var broadcastReceiver: BroadcastReceiver? = null

  @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
  fun startObserving() {
      broadcastReceiver = BroadcastUtil.registerLocalReceiver(handler, broadcastName, object : MNConsumer<Bundle>{
        override fun acceptThrows(bundle: Bundle) {
          Timber.d(
            """
                Received event for broadcast '$broadcastName' in ${handler.fragmentTag}: ${bundle.toDebugString()}
                """.trimIndent())
          onBroadcastReceived.accept(bundle)
        }
      })
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
  fun stopObserving() {
    BroadcastUtil.unregisterLocalReceiver(handler, broadcastReceiver)
  }

  fun getDebugString(): String {
    return "{${toString()}: '${handler.getFragmentTag()}', '$broadcastName'}"
  }
}
