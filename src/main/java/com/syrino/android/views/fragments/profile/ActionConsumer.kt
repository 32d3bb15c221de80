/*
 * Adapts an action into a consumer that ignores whatever value it receives and runs the action.
 */
package com.syrino.android.views.fragments.profile

import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNConsumer

private class ActionConsumer<T>(private val action: MNAction) : MNConsumer<Any>
{
    override fun acceptThrows(obj: Any)
    {
        action.run()
    }
}
