/*
 * Shared base for feed card composites: it builds the common parts of a card and, in detail mode,
 * sets up the title held by the hosting context. Each part follows two steps. A create method
 * makes the component, inflates its view and stores it in the components map under a fixed key.
 * The matching add method later reads it back, fills it from model.cardModel and appends it to a
 * container. Subclasses must call the create method before its add method, and both need rootView,
 * because the inflater is taken from it on first use.
 */
package com.syrino.android.views.component.composite.feed

import android.view.LayoutInflater
import com.syrino.android.R
import com.syrino.android.extensions.iff
import com.syrino.android.extensions.layoutInflater
import com.syrino.android.models.component.content.feed.ActionBarModel
import com.syrino.android.models.component.content.feed.PostCardCompositeModel
import com.syrino.android.models.component.content.feed.TagModel
import com.syrino.android.models.component.content.shared.AttributionModel
import com.syrino.android.models.component.generic.ContainerModel
import com.syrino.android.models.component.generic.TextModel
import com.syrino.android.models.component.headers.TitleModel
import com.syrino.android.models.component.specialized.LegacyCheerBarModel
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.FeedCard
import com.syrino.android.models.data.Tag
import com.syrino.android.models.utils.MNColor
import com.syrino.android.presenters.ContentController
import com.syrino.android.presenters.callbacks.MNBiConsumer
import com.syrino.android.presenters.builders.TagNavigationBuilder
import com.syrino.android.presenters.utils.CourseHelper
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.component.BaseCompositeComponent
import com.syrino.android.views.component.content.feed.ActionBarComponent
import com.syrino.android.views.component.content.feed.TagComponent
import com.syrino.android.views.component.content.shared.AttributionComponent
import com.syrino.android.views.component.generic.ContainerComponent
import com.syrino.android.views.component.generic.TextComponent
import com.syrino.android.views.component.specialized.LegacyCheerBarComponent

abstract class PostCardComposite<C : BaseCompositeComponent<*, *>, M : PostCardCompositeModel<*>>(model: M) : BaseCompositeComponent<C, M>(model)
{
    /**
     * Keyed by strings such as "tags"; if an add method runs before its create method, the key is
     * missing and its cast fails.
     */
    private val components: HashMap<String, BaseComponent<*, *>> = HashMap()
    /**
     * Resolved from rootView on the first create call and reused by every later call.
     */
    private val inflaterLazy = lazy { rootView.layoutInflater }

    /**
     * Default target of the add methods; createAndAddContainer inflates it and attaches it to this
     * composite.
     */
    protected var containerComponent: ContainerComponent = ContainerComponent(ContainerModel())

    /**
     * Read through the model on each access, so it follows a card swapped in by attachCardModel.
     */
    val feedCard: FeedCard get() = model.cardModel.card

    protected val isDetailMode get() = model.cardModel.isDetailMode

    protected open fun onSetupTitle(titleModel: TitleModel)
    {
        val cardModel = model.cardModel

        // Only course lessons get title text; every other card sets the title to an empty string.
        titleModel.setTitle(when
        {
            cardModel.isCourseLesson -> CourseHelper.getHeaderTitle(cardModel.card)
            else -> ""
        })

        // A rich background selects color style 2 and skips the custom color. Otherwise the color
        // is chosen in order: the course color for lessons, then by post type, with ordinary posts
        // using the owning space tag's color, or the current community's secondary color when that
        // tag has none.
        if (cardModel.hasRichBackground())
        {
            titleModel.setColorStyle(2)
        }
        else
        {
            val bgColor = when
            {
                cardModel.isCourseLesson -> CourseHelper.getBgColor(cardModel.courseId)
                else -> when (cardModel.postType)
                {
                    "tip" -> iff(cardModel.hasRichBackground(), MNColor.grey_1_alpha50, MNColor.white)
                    "poll" -> cardModel.pollColor
                    else -> if (cardModel.owningSpaceTag.hasColor())
                    {
                        cardModel.owningSpaceTag.color
                    }
                    else
                    {
                        Community.current().secondaryColor
                    }
                }
            }

            titleModel.setCustomStyle(bgColor)
        }

        titleModel.markDirty()
    }

    override fun onSetupComponents()
    {
        // The title belongs to the hosting context's container, not to this card, so it is only
        // set in detail mode; refreshTitle repeats the same step for later updates.
        if (isDetailMode) onSetupTitle(model.cardModel.context.getContainerTitleModel())
    }

    protected fun refreshTitle()
    {
        if (isDetailMode) onSetupTitle(model.cardModel.context.getContainerTitleModel())
    }

    /**
     * Needs rootView for the inflater; the container is set to match its parent's height before it
     * is added to this composite.
     */
    protected fun createAndAddContainer()
    {
        containerComponent.createView(layoutInflater)
        containerComponent.model.setMatchParentHeight(true)
        addComponent(containerComponent)
    }

    protected fun createActionText()
    {
        if (!isDetailMode)
        {
            putTextComponent(components, "action_text")
        }
    }

    /**
     * Must follow createActionText while in the same mode, and nothing is added when the card has
     * no story text. Style 100 is used when the contrast style is 1, and 101 for any other value.
     */
    protected fun addActionText(container: ContainerComponent = containerComponent)
    {
        if (!isDetailMode)
        {
            val actionTextComponent = getTextComponent(components, "action_text")
            val card = model.cardModel.card

            if (model.cardModel.hasStoryText())
            {
                val actionTextStyle = if (model.cardModel.actionTextAndAttributionContrastStyle == 1)
                {
                    100
                }
                else
                {
                    101
                }

                actionTextComponent.setStyle(actionTextStyle)
                        .withDefaultHorizontalMargins()
                        .withTopMarginRes(R.dimen.pixel_16dp)
                val actionTextComponentModel = actionTextComponent.model
                actionTextComponentModel.setText(card.actionText)
                container.addChild(actionTextComponent)
            }
        }
    }

    protected fun createAttributionTitle()
    {
        val component = AttributionComponent(AttributionModel())
        putComponent(components, "attribution_title", component)
    }

    /**
     * Refreshes the stored attribution from the current card on each call, then uses style 11 for
     * contrast style 1 and 10 otherwise, the same split addActionText makes.
     */
    protected fun addAttributionTitle(container: ContainerComponent = containerComponent)
    {
        val component = components["attribution_title"] as AttributionComponent
        component.model.updateFromCard(model.cardModel.card).markDirty()

        if (model.cardModel.actionTextAndAttributionContrastStyle == 1)
        {
            component.model.style = 11
        }
        else
        {
            component.model.style = 10
        }

        container.addChild(component)
    }

    protected fun createLocationAndDateText()
    {
        val component = TextComponent(TextModel())
        putComponent(components, "location_and_date", component)
    }

    protected fun addLocationAndDateText()
    {
        val locationAndDate = components["location_and_date"] as TextComponent
        // The card model writes the location and date into the component itself; unlike the action
        // text and attribution, this part always goes to containerComponent.
        model.cardModel.setupLocationAndDate(locationAndDate)

        containerComponent.addChild(locationAndDate)
    }

    protected fun createTags()
    {
        val component = TagComponent(TagModel())
        putComponent(components, "tags", component)
    }

    protected fun addTags()
    {
        // This local model shadows the composite's model and holds the card model; inside apply,
        // card, contrastStyle and this refer to the TagModel being set up.
        val model = this.model.cardModel
        val tagComponent = components["tags"] as TagComponent
        tagComponent.withDefaultHorizontalMargins()
                .withTopMarginRes(R.dimen.pixel_8dp)

        tagComponent.model.apply()
        {
            card = model
            contrastStyle = model.contrastStyle
            // The listener keeps this TagModel, so a tap reads the owning space of whichever card
            // is bound at that moment.
            onTagClickListener = TagClickListener(this)
        }

        containerComponent.addChild(tagComponent)
    }

    protected fun createActionBar()
    {
        putComponent(components, "action_bar", ActionBarComponent(ActionBarModel()))
    }

    protected fun addActionBar()
    {
        val component = components["action_bar"] as ActionBarComponent
        component.withTopMarginRes(R.dimen.pixel_16dp).model.setFeedCardModel(model.cardModel)

        if (model.cardModel.card.hasDarkBackground())
        {
            component.setStyle(0)
        }
        else
        {
            component.setStyle(1)
        }
        containerComponent.addChild(component)
    }

    protected fun createCheerBar()
    {
        val model = LegacyCheerBarModel()
        // The card model is set here and again in addCheerBar, so a card bound later reaches the
        // cheer bar when it is added again.
        model.apply { cardModel = this@PostCardComposite.model.cardModel }
        putComponent(components, "cheer_bar", LegacyCheerBarComponent(model))
    }

    protected fun addCheerBar()
    {
        val component = components["cheer_bar"] as LegacyCheerBarComponent
        component.withTopMarginRes(R.dimen.pixel_40dp).model.cardModel = model.cardModel
        containerComponent.addChild(component)
    }

    protected fun onCardClicked()
    {
        // In detail mode a click does nothing; otherwise ContentController selects the card and
        // go() starts navigation.
        if (!isDetailMode)
        {
            ContentController.selectCard(feedCard)
                             .go()
        }
    }

    /**
     * The view is created before the component is stored, so every stored component is ready to
     * add; calling a create method twice replaces the earlier component under the same key.
     */
    private fun putComponent(map: HashMap<String, BaseComponent<*, *>>,
                             key: String,
                             component: BaseComponent<*, *>)
    {
        component.createView(layoutInflater)
        map[key] = component
    }

    private fun putTextComponent(map: HashMap<String, BaseComponent<*, *>>,
                                 key: String)
    {
        val textComponent = TextComponent(TextModel())
        textComponent.createView(layoutInflater)
        map[key] = textComponent
    }

    private fun getTextComponent(map: HashMap<String, BaseComponent<*, *>>,
                                 key: String): TextComponent
    {
        return map[key] as TextComponent
    }

    private val layoutInflater: LayoutInflater get() = inflaterLazy.value

    protected fun setHeight(height: Int)
    {
        // Writes straight into the root view's current layout params, which must already be set.
        rootView.layoutParams.height = height
    }

    protected fun setMinimumHeight(minimumHeight: Int)
    {
        rootView.minimumHeight = minimumHeight
    }

    /**
     * Sends a tapped tag to TagNavigationBuilder together with the owning space id of the card in
     * the captured tagModel; the TagModel passed to accept is not read.
     */
    private class TagClickListener internal constructor(val tagModel: TagModel) : MNBiConsumer<TagModel, Tag>
    {
        override fun accept(tStart: TagModel?,
                            tEnd: Tag)
        {
            navigateToTag(tStart, tEnd)
        }

        fun navigateToTag(model: TagModel?,
                          tag: Tag)
        {
            TagNavigationBuilder()
                    .withTag(tag)
                    .withOwningSpaceId(tagModel.card.owningSpaceTag
                                               .id)
                    .go()
        }
    }

    /**
     * Constants for subclasses: line limits named for simple mode, and a full divider height of
     * 1f.
     */
    companion object
    {
        const val SIMPLE_MODE_TEXT_MAX_LINES = 3
        const val SIMPLE_MODE_TITLE_MAX_LINES = 2
        const val DIVIDER_FULL_HEIGHT = 1f
    }
}
