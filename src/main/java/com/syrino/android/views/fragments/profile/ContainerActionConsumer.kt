/*
 * Adapts an action into a consumer of ContainerModel values; the received container is ignored and
 * only the action runs.
 */
package com.syrino.android.views.fragments.profile

import com.syrino.android.models.component.generic.ContainerModel
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNConsumer

private class ContainerActionConsumer<T>(private val action: MNAction) : MNConsumer<ContainerModel>
{
    override fun acceptThrows(it: ContainerModel)
    {
        action.run()
    }
}
