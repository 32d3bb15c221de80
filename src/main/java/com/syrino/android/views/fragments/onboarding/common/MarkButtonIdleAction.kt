package com.syrino.android.views.fragments.onboarding.common

import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.views.component.generic.ButtonComponent

/**
 * Returns the button to idle once a busy onboarding step ends; also used for the public REMOVED
 * rejoin path.
 */
internal class MarkButtonIdleAction(private val button: ButtonComponent): MNAction
{
    @Throws(Exception::class)
    override fun runThrows() { button.model.markIdle() }
}
