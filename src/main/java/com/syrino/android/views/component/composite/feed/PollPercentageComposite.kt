/*
 * Poll card whose widget is a PollPercentageComponent, given weight so it fills the card's
 * leftover height. A vote it reports goes through the shared onVoteSubmitted flow.
 */
package com.syrino.android.views.component.composite.feed

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.LinearLayout.LayoutParams
import com.syrino.android.models.component.content.feed.PollPercentageCompositeModel
import com.syrino.android.models.component.content.feed.PollPercentageModel
import com.syrino.android.models.json.data.ChoiceData
import com.syrino.android.presenters.callbacks.MNBiConsumer
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.component.content.feed.PollPercentageComponent
import com.syrino.android.views.component.generic.ContainerComponent

class PollPercentageComposite(model: PollPercentageCompositeModel) : PollComposite(model) {

    override fun createPollComponent(container: ContainerComponent): BaseComponent<*, *> {
        val comp = PollPercentageComponent(PollPercentageModel())
        // The widget is inflated against the container's view group; onPopulateView attaches it
        // later.
        comp.createView(container.inflater, container.container as ViewGroup)
        return comp
    }

    override fun renderPollComponent(component: BaseComponent<*, *>) {
        // A component of any other type is hidden and left unconfigured.
        if (component !is PollPercentageComponent) {
            component.model.gone()
            return
        }

        // Let the poll fill the remaining space of the card
        val rooty = component.rootView
        // With no layout params yet, full-size LinearLayout params with weight 1 are set.
        // Otherwise the existing params are cast to LinearLayout params and their weight becomes
        // 1.
        if (rooty.getLayoutParams() == null) {
            component.rootView.layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT,
                1f
            )
        } else {
            (component.rootView.layoutParams as LayoutParams).weight = 1f
        }

        // Only the chosen option is forwarded to onVoteSubmitted. The model is refreshed from the
        // card model, shown and marked dirty.
        component.setOnVoteListener(MNBiConsumer<PollPercentageComponent, ChoiceData> { _, choice ->
            onVoteSubmitted(choice)
        })
            .model
            .populateFromCardModel(model.cardModel)
            .show()
            .markDirty()
    }
}
