/*
 * Adapts an action into a consumer of TextModel values, running the action and ignoring the text
 * model it receives.
 */
package com.syrino.android.views.fragments.profile

import com.syrino.android.models.component.generic.TextModel
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNConsumer

private class TextModelActionConsumer<T>(private val action: MNAction) : MNConsumer<TextModel>
{
    override fun acceptThrows(it: TextModel)
    {
        action.run()
    }
}
