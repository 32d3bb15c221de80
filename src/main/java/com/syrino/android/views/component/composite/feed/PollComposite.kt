/*
 * Builds a feed card for a poll post: an HTML title, a vote info line and a poll widget, framed by
 * action text, attribution, tags and either a cheer bar or an action bar. onSetupComponents
 * creates each child view once. onPopulateView empties the shared container and adds the children
 * back in display order for the current card, so it can run again on the same views. Subclasses
 * supply the poll widget through createPollComponent and renderPollComponent. They call
 * onVoteSubmitted when a choice is picked, which sends the answer and re-renders the card on
 * success.
 */
package com.syrino.android.views.component.composite.feed

import android.view.Gravity
import com.syrino.android.R
import com.syrino.android.extensions.dp
import com.syrino.android.extensions.layoutInflater
import com.syrino.android.models.component.content.feed.PollCompositeModel
import com.syrino.android.models.component.generic.TextModel
import com.syrino.android.models.data.User
import com.syrino.android.models.data.cards.PollCard
import com.syrino.android.models.json.data.ChoiceData
import com.syrino.android.models.json.data.UserPollData
import com.syrino.android.presenters.ContentController
import com.syrino.android.presenters.ContentProcessor
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.component.generic.ContainerComponent
import com.syrino.android.views.component.generic.DividerComponent
import com.syrino.android.views.component.generic.TextComponent
import com.syrino.android.views.dialogs.LoadingDialog
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.utils.DialogHelper

/**
 * Abstract base for the poll cards; each subclass picks one concrete poll widget type.
 */
abstract class PollComposite(model: PollCompositeModel<out PollCard>) :
    PostCardComposite<PollComposite, PollCompositeModel<out PollCard>>(model) {

    // Components
    private lateinit var pollComponent: BaseComponent<*, *>
    private lateinit var topBodySpacer: DividerComponent
    private lateinit var bodyTextComponent: TextComponent
    private lateinit var bottomBodySpacer: DividerComponent
    private lateinit var pollVoteInfoComponent: TextComponent

    override fun onSetupComponents() {
        super.onSetupComponents()
        val inflater = rootView.layoutInflater

        // The container must exist before createPollComponent runs below, because that call
        // receives containerComponent.
        createAndAddContainer()
        createActionText()
        createAttributionTitle()

        // These views are only inflated here, not attached; onPopulateView adds them to the
        // container each time it runs.
        topBodySpacer = DividerComponent.spaceDividerFullWeight()
        topBodySpacer.createView(inflater)

        bodyTextComponent = TextComponent(TextModel())
        bodyTextComponent.createView(inflater)

        pollVoteInfoComponent = TextComponent(TextModel())
        pollVoteInfoComponent.createView(inflater)

        pollComponent = createPollComponent(containerComponent)
        pollComponent.createView(inflater)

        bottomBodySpacer = DividerComponent.spaceDividerFullWeight()
        bottomBodySpacer.createView(inflater)

        createTags()

        // The same isDetailMode check decides what is added in onPopulateView, so the bar created
        // here is the one that gets added.
        if (isDetailMode) createCheerBar() else createActionBar()
    }

    override fun onRenderLayout() {}

    override fun onPopulateView() {
        // Starts from an empty container so that repeated population does not stack duplicate
        // children.
        containerComponent.clearChildren()
        val card = model.cardModel.card

        // Set size specifications
        setHeight(model.cardModel.cardHeight)
        setMinimumHeight(model.cardModel.cardMinimumHeight)

        // Set style config on shared container
        val styledContainer = containerComponent.setStyle(10)
            .withTopPadding(if (isDetailMode && model.cardModel.hasRichBackground()) R.dimen.title_bar_height.dp else 0)
        (styledContainer as ContainerComponent).model.markDirty()
        // Under that same condition the colour goes to the detail background through the context;
        // otherwise the container takes its colour from the poll card.
        if (isDetailMode && model.cardModel.hasRichBackground()) {
            model.cardModel.context.setDetailBackgroundColor(model.cardModel.backgroundColor)
        } else {
            containerComponent.model.setColorFromPoll(model.cardModel)
        }

        // Add all of our children components
        addActionText()
        addAttributionTitle()
        // Swipe polls get no top spacer, and no bottom spacer further down.
        if (!card.isAnyPollType("swipe")) containerComponent.addChild(
            topBodySpacer
        )
        // Links inside the HTML title are clickable only when the card enables content clicks,
        // while tapping the text itself opens the card.
        bodyTextComponent.model.setTextAsHtml(card.postTitle)
            .setHtmlLinkClickEnabled(card.isContentClickEnabled)
        bodyTextComponent.withDefaultHorizontalMargins()
            .withTopMarginRes(R.dimen.pixel_10dp)
            .setOnClickListener(MNConsumer<TextComponent> { ContentController.selectCard(card).go() })
            .setHorizontalAlignment(Gravity.CENTER_HORIZONTAL)
        // Set style
        if (card.hasDarkBackground()) {
            // Dark-background cards use style 110 and all others use style 111.
            bodyTextComponent.setStyle(110)
        } else {
            bodyTextComponent.setStyle(111)
        }
        // Add to the container
        containerComponent.addChild(bodyTextComponent)
        model.cardModel.setupPollInfoText(pollVoteInfoComponent)
        containerComponent.addChild(pollVoteInfoComponent)
        // The subclass configures the widget before it is attached.
        renderPollComponent(pollComponent)
        containerComponent.addChild(pollComponent)
        if (!card.isAnyPollType("swipe")) {
            // A weight of 1 lets the bottom spacer take up the leftover card height.
            bottomBodySpacer.model.setWeight(1f)
            containerComponent.addChild(bottomBodySpacer)
        }
        addTags()
        if (isDetailMode) addCheerBar() else addActionBar()
    }

    abstract fun createPollComponent(container: ContainerComponent): BaseComponent<*, *>
    abstract fun renderPollComponent(component: BaseComponent<*, *>)

    /**
     * Called by subclasses from their vote listeners; it ignores the vote if this user already
     * answered the post or a request is already in flight.
     */
    protected fun onVoteSubmitted(choice: ChoiceData) {
        if (User.current().hasAnsweredPoll(model.cardModel.card.postId)) return
        if (pollComponent.model.isBusy) return
        // The busy mark blocks repeat taps until one of the callbacks below clears it; both
        // callbacks also close the loading dialog.
        pollComponent.model.markBusy()
        LoadingDialog.showDark()
        ContentProcessor.answerPoll(FragmentNavigator.getCurrentFragment(),
            model.cardModel.card,
            choice,
            { it: UserPollData ->
                LoadingDialog.close()
                pollComponent.model.markIdle()
                // On success the whole card is rendered and populated again so it reflects the
                // answer.
                renderAndPopulate()
            },
            { error: CommandError ->
                LoadingDialog.close()
                pollComponent.model.markIdle()
                // On failure the busy flag is cleared and an error dialog is shown, with no
                // re-render, so the user can vote again.
                DialogHelper.showErrorDialog(error)
            })
    }
}
