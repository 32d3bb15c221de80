/*
 * Singleton MNBiConsumer whose accept receives an EditComponent and a message String and does
 * nothing with either.
 */
package com.syrino.android.views.fragments.profile

import com.syrino.android.presenters.callbacks.MNBiConsumer
import com.syrino.android.views.component.generic.EditComponent

private object NoOpEditConsumerAh : MNBiConsumer<EditComponent, String> {
    override fun accept(component: EditComponent, message: String) {
        // Do nothing.
    }
}
