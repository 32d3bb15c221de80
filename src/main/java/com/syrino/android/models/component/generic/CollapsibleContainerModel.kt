/*
 * Tracks whether a container is expanded, what its header says and who to tell when it expands. A
 * change to isExpanded raises pendingExpandCollapseAnimation. signalExpansionEvent then clears
 * that flag and passes the current state to expansionListener. M is the type given to the listener
 * and returned by clearContentSummary, so a subclass should pass itself as M.
 */
package com.syrino.android.models.component.generic

import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNBiConsumer
import com.syrino.android.views.component.BaseComponent

open class CollapsibleContainerModel<M> : BaseComponentModel<CollapsibleContainerModel<M>>()
{
    var isExpanded: Boolean = false
        set(value)
        {
            // Setting the same value again raises no flag, so there is nothing to animate.
            if(value != field)
            {
                this.pendingExpandCollapseAnimation = true
                field = value
            }
        }

    var headerText: String = ""
    var contentSummary: String = ""

    var contrastStyle: Int = 1

    var expansionListener: MNBiConsumer<M, Boolean>? = null
        set(expansionListener)
        {
            field = expansionListener
        }

    var preExpansionListener: MNAction? = null
        set(value: MNAction?)
        {
            field = value
        }

    var customHeaderComponent: BaseComponent<*, *>? = null
    var hasHeaderError = false
    /**
     * Evaluated after isExpanded is set to false, so it starts false. Only the isExpanded setter
     * raises it.
     */
    var pendingExpandCollapseAnimation = this.isExpanded
        private set

    fun hasCustomHeaderComponent() = this.customHeaderComponent != null
    /**
     * isBlank treats a summary of spaces as having no summary.
     */
    fun hasContentSummary(): Boolean = !this.contentSummary.isBlank()
    fun hasPreExpansionListener(): Boolean = this.preExpansionListener != null
    @Suppress("UNCHECKED_CAST")
    fun clearContentSummary(): M
    {
        this.contentSummary = ""
        return this as M
    }

    fun collapseAndSetContentSummary(summaryText: String)
    {
        // Goes through the setter, so the animation flag is raised only if the container was
        // expanded.
        this.isExpanded = false
        this.contentSummary = summaryText
        markDirty()
    }

    @Suppress("UNCHECKED_CAST")
    fun signalExpansionEvent()
    {
        // Cleared before the listener runs, so a listener that changes isExpanded raises a new
        // flag that stays set.
        this.pendingExpandCollapseAnimation = false
        val listener = this.expansionListener
        if(listener != null)
        {
            // Reports the state after the change. Nothing is called when no listener is set.
            listener.accept(this as M, this.isExpanded)
        }
    }
}
