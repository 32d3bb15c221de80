/*
 * Runs an ActionWithTitle's action for any text model passed in, ignoring the model.
 */
package com.syrino.android.views.fragments.settings

import com.syrino.android.models.component.generic.TextModel
import com.syrino.android.models.data.ActionWithTitle
import com.syrino.android.presenters.callbacks.MNConsumer

internal class TitleActionConsumer(private val title: ActionWithTitle) : MNConsumer<TextModel>
{
    override fun acceptThrows(title: TextModel)
    {
        this.runAction(title)
    }

    fun runAction(title: TextModel)
    {
        // this.title is needed because the parameter named title shadows the field.
        this.title.action.run()
    }
}
