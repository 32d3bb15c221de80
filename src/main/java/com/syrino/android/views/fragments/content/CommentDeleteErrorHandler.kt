/*
 * Logs a failed comment deletion and shows the error in a dialog; acceptThrows lets this singleton
 * be passed anywhere an MNConsumer of CommandError is expected.
 */
package com.syrino.android.views.fragments.content

import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.views.utils.DialogUtil
import timber.log.Timber

object CommentDeleteErrorHandler : MNConsumer<CommandError>
{
  override fun acceptThrows(error: CommandError)
  {
    handleError(error)
  }

  fun handleError(error: CommandError)
  {
    Timber.e("Failed to delete comment: ${error.message}")
    DialogUtil.showError(error)
  }
}
