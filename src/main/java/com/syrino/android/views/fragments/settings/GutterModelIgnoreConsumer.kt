package com.syrino.android.views.fragments.settings

import com.syrino.android.models.component.subcomponent.title.ButtonGutterModel
import com.syrino.android.presenters.callbacks.MNConsumer

/**
 * Dummy consumer for [ButtonGutterModel], which does nothing.
 */
internal object GutterModelIgnoreConsumer : MNConsumer<ButtonGutterModel>
{
    /**
     * The gutter model passed in is left unchanged and nothing runs.
     */
    override fun acceptThrows(gutter: ButtonGutterModel)
    {
        // do nothing
    }
}
