/*
 * Shared stateless MNAction whose run does nothing, passed by AppUpdateListener where an action is
 * required but no follow-up is wanted.
 */
package com.syrino.android.contexts.services

import com.syrino.android.presenters.callbacks.MNAction

/*==================================================================================================
  -----------------------------------------------------------------------------------------------
  :: EmptyAction
  ------------------------------------------------------------------------------------------------
  MNAction implementation that does nothing.
  ==================================================================================================*/
internal object EmptyAction: MNAction {
  override fun runThrows() = Unit
}
