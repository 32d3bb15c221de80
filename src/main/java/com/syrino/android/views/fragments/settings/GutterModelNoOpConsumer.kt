package com.syrino.android.views.fragments.settings

import com.syrino.android.models.component.subcomponent.title.ButtonGutterModel
import com.syrino.android.presenters.callbacks.MNConsumer

/**
 * Dummy consumer for [ButtonGutterModel], which does nothing.
 */
internal object GutterModelNoOpConsumer : MNConsumer<ButtonGutterModel>
{
    /**
     * Accepting a gutter model has no effect on it or anything else.
     */
    override fun acceptThrows(gutter: ButtonGutterModel)
    {
        // do nothing
    }
}
