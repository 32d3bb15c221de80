/*
 * Poll card whose widget is a PollHotColdComponent; a vote it reports is sent through the shared
 * onVoteSubmitted flow.
 */
package com.syrino.android.views.component.composite.feed

import android.view.ViewGroup
import com.syrino.android.models.component.content.feed.PollHotColdCompositeModel
import com.syrino.android.models.component.content.feed.PollHotColdModel
import com.syrino.android.models.json.data.ChoiceData
import com.syrino.android.presenters.callbacks.MNBiConsumer
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.component.content.feed.PollHotColdComponent
import com.syrino.android.views.component.generic.ContainerComponent

class PollHotColdComposite(model: PollHotColdCompositeModel) : PollComposite(model) {

    override fun createPollComponent(container: ContainerComponent): BaseComponent<*, *> {
        val comp = PollHotColdComponent(PollHotColdModel())
        // The widget is inflated against the container's view group; it is attached later by
        // onPopulateView.
        comp.createView(container.inflater, container.container as ViewGroup)
        return comp
    }

    override fun renderPollComponent(component: BaseComponent<*, *>) {
        // Any other component type is hidden rather than cast. Otherwise the vote listener is
        // wired and the model is filled from the card model, then shown and marked dirty.
        if (component !is PollHotColdComponent) {
            component.model.gone()
            return
        }
        component.setOnVoteListener(MNBiConsumer<PollHotColdComponent, ChoiceData> { _, choice -> onVoteSubmitted(choice) })
            .model
            .populateFromCardModel(model.cardModel)
            .show()
            .markDirty()
    }
}
