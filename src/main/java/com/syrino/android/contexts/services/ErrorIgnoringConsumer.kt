/*
 * Shared stateless MNConsumer that accepts a CommandError and discards it, passed by
 * AppUpdateListener so a failed installation update has no effect.
 */
package com.syrino.android.contexts.services

import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError

/*==================================================================================================
  -----------------------------------------------------------------------------------------------
  :: ErrorIgnoringConsumer
  ------------------------------------------------------------------------------------------------
  An MNConsumer that ignores CommandErrors.
  ==================================================================================================*/
internal object ErrorIgnoringConsumer: MNConsumer<CommandError> {
  /**
   * The error is neither logged nor rethrown, so failures passed here leave no trace.
   */
  override fun acceptThrows(input: CommandError) { }
}
