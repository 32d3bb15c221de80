package com.syrino.android.views.fragments.onboarding.common

import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.views.component.generic.ButtonComponent

/**
 * Same as MarkButtonIdleAction; used for the public REMOVED rejoin path.
 */
internal class MarkButtonIdleAction2(private val button: ButtonComponent): MNAction
{
    @Throws(Exception::class)
    override fun runThrows() { button.model.markIdle() }
}
