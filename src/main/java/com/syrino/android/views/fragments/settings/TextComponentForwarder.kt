/*
 * Wraps a consumer of a text component and a string, passing both arguments through unchanged,
 * including nulls.
 */
package com.syrino.android.views.fragments.settings

import com.syrino.android.presenters.callbacks.MNBiConsumer
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.views.component.generic.TextComponent

internal class TextComponentForwarder(
    private val consumer: MNBiConsumer<TextComponent, String>
) : MNBiConsumer<TextComponent, String>
{
    override fun accept(input: TextComponent?, action: String?)
    {
        this.forward(input, action)
    }

    fun forward(input:TextComponent?, action: String?)
    {
        // The call goes through MNCallback.safeInvoke rather than the consumer's accept method.
        MNCallback.safeInvoke(consumer, input, action)
    }
}
