package com.syrino.android.providers

import com.syrino.android.models.component.headers.TitleModel
import com.syrino.android.presenters.callbacks.MNBiConsumer
import java.io.Serializable

/**
 * The base content provider context. Provides insight into the world in which
 * the provider lives.
 */
interface ContentProviderContext<T>
{
    /**
     * Registers a handler for a callback from a fragment destination.
     * @param requestId The request ID to handle.
     * @param callback The callback that handles the result of the request.
     */
    fun registerFragmentResultHandler(requestId: String, callback: MNBiConsumer<String, Serializable>)

    /**
     * @return The title model associated with the containing UI element.
     */
    fun getContainerTitleModel() : TitleModel

    /**
     * Gets called when these models are updated.
     */
    fun notifyDataSetChanged()

    /**
     * Notifies the provider context that a single change needs to be updated.
     * @param item The specific model object that should be refreshed in the UI.
     */
    fun notifyItemChanged(item: T)

    /**
     * @return The current height of the content container.
     */
    fun getContentContainerHeight() : Int
}
