/*
 * Singleton MNAction whose run step has an empty body and so does nothing.
 */
package com.syrino.android.views.fragments.onboarding

import com.syrino.android.presenters.callbacks.MNAction

internal object NoOpAction : MNAction {
    override fun runThrows() {}
}
