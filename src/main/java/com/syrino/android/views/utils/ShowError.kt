package com.syrino.android.views.utils

import com.syrino.android.presenters.network.CommandError

/**
 * Shows the error's message in the app's error dialog (DialogUtil.showError).
 */
fun showError(error: CommandError) = DialogUtil.showError(error)
