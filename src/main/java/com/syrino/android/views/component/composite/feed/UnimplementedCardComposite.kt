/*
 * Stands in for a card model with no dedicated composite. Setup creates the container and one
 * UnimplementedComponent showing the model's text form, and each populate clears the container and
 * adds that component back.
 */
package com.syrino.android.views.component.composite.feed

import com.syrino.android.extensions.layoutInflater
import com.syrino.android.models.component.content.feed.UnimplementedCardModel
import com.syrino.android.views.component.generic.UnimplementedComponent

class UnimplementedCardComposite(
    model: UnimplementedCardModel
) : PostCardComposite<UnimplementedCardComposite, UnimplementedCardModel>(model) {

    private lateinit var unimplementedComponent: UnimplementedComponent

    override fun onSetupComponents() {
        super.onSetupComponents()

        val inflater = rootView.layoutInflater

        createAndAddContainer()

        unimplementedComponent = UnimplementedComponent.create(buildUnknownCardText())
        unimplementedComponent.createView(inflater)
    }

    override fun onPopulateView() {
        containerComponent.clearChildren()

        containerComponent.addChild(unimplementedComponent)
    }

    override fun onRenderLayout() {}

    /**
     * Built once during setup, so the text shows the card model as it was then.
     */
    private fun buildUnknownCardText() : String = "Unknown Card Model: ${model.cardModel}"
}
