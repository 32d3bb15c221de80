/*
 * Builds a post card from a feed card's image, text, attachment or embedded link, with a different
 * layout in detail mode than in feed mode. onSetupComponents creates the child components once,
 * and onPopulateView clears the container and adds back only the children the current card needs,
 * in display order. Whether the image fills the card background or shows as a cropped block below
 * the title is chosen by the two private checks. The small listener classes capture card data at
 * populate time and act on it when clicked.
 */
package com.syrino.android.views.component.composite.feed

import android.view.ViewGroup
import com.syrino.android.R
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.layoutInflater
import com.syrino.android.models.component.content.feed.EmbeddedMediaModel
import com.syrino.android.models.component.content.feed.QuickPostCompositeModel
import com.syrino.android.models.component.generic.ContainerModel
import com.syrino.android.models.component.generic.TextModel
import com.syrino.android.models.data.FeedCard
import com.syrino.android.models.json.data.AssetData
import com.syrino.android.models.json.data.EmbeddedLinkData
import com.syrino.android.models.utils.UrlUtil
import com.syrino.android.presenters.AssetHandler
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.views.component.content.feed.EmbeddedMediaComponent
import com.syrino.android.views.component.generic.ContainerComponent
import com.syrino.android.views.component.generic.DividerComponent
import com.syrino.android.views.component.generic.TextComponent
import com.syrino.android.views.dialogs.ViewImageDialog

class QuickPostComposite(model: QuickPostCompositeModel) :
    PostCardComposite<QuickPostComposite, QuickPostCompositeModel>(model) {

    private lateinit var croppedImageContainer: ContainerComponent
    private lateinit var embeddedMediaComponent: EmbeddedMediaComponent
    /**
     * Both spacers are created only when not in detail mode, so being lateinit, they must never be
     * read in detail mode.
     */
    private lateinit var topBodySpacer: DividerComponent
    private lateinit var bodyTextComponent: TextComponent
    private lateinit var bottomBodySpacer: DividerComponent

    /**
     * The components created directly here are not attached yet; onPopulateView decides whether
     * and where each one is added.
     */
    override fun onSetupComponents() {
        super.onSetupComponents()

        val inflater = rootView.layoutInflater

        createAndAddContainer()

        createActionText()

        createAttributionTitle()

        // Show top spacer only in feed mode
        if (!isDetailMode) {
            topBodySpacer = DividerComponent.spaceDividerFullWeight()
            topBodySpacer.createView(inflater)
        }

        croppedImageContainer = ContainerComponent(ContainerModel())
        croppedImageContainer.createView(inflater)

        bodyTextComponent = TextComponent(TextModel())
        bodyTextComponent.createView(inflater)

        embeddedMediaComponent = EmbeddedMediaComponent(EmbeddedMediaModel())
        // Unlike the other children, this view is inflated against the container's ViewGroup.
        embeddedMediaComponent.createView(inflater, containerComponent.container as ViewGroup)

        // Show active cheer bar only in detail mode
        if (isDetailMode) {
            createCheerBar()
        } else {
            bottomBodySpacer = DividerComponent.spaceDividerFullWeight()
            bottomBodySpacer.createView(inflater)

            createActionBar()
        }

        createLocationAndDateText()

        createTags()
    }

    override fun onPopulateView() {
        // Clearing first lets populate run again for a new card without children from the last run
        // remaining; every child below is added back in order.
        containerComponent.clearChildren()

        val card = model.cardModel.card
        setHeight(model.cardModel.cardHeight)
        setMinimumHeight(model.cardModel.cardMinimumHeight)

        // Reset first so the title-bar padding set for a full image in detail mode does not stay
        // for a card without one.
        containerComponent.withTopPadding(0)
        // An available image with no crop fills the background here; with a crop it goes to the
        // cropped branch below; with no image the background is cleared.
        if (shouldShowFullImage(card)) {
            if (isDetailMode) {
                containerComponent.withTopPadding(getDp(R.dimen.title_bar_height))
                model.cardModel.context.setDetailBackgroundImage(card.imageUrl)
            } else {
                containerComponent
                    .model
                    .setBackgroundImageUrl(card.imageUrl)
                containerComponent.setOnClickListener(ImageClickListener(card))
            }
        } else {
            containerComponent
                .model
                .clearBackgroundImageUrl()
            // Removes any earlier ImageClickListener so a card without a full image does not open
            // one.
            containerComponent.setOnClickListener(null)
        }

        containerComponent.setStyle(10)

        // The same dark-background check also picks the body text style further down.
        if (card.hasDarkBackground()) {
            containerComponent.model.setTransparentColor()
        } else {
            containerComponent.model.setWhiteColor()
        }
        containerComponent.renderAndPopulate()

        addActionText()

        addAttributionTitle()

        // The cropped image takes the place of the top spacer, using the card's own fixed height.
        if (shouldShowCroppedImage(card)) {
            croppedImageContainer
                .setStyle(10)
                .withTopMarginRes(R.dimen.pixel_8dp)
                .withDefaultHorizontalMargins()
            croppedImageContainer
                .model
                .setBackgroundImageUrl(card.croppedImageUrl)
                .setFixedHeight(card.croppedImageHeight)

            containerComponent.addChild(croppedImageContainer)
        } else {
            if (!isDetailMode) {
                containerComponent.addChild(topBodySpacer)
            }
        }

        // Text that is empty or only whitespace skips the body text entirely.
        if (!card.postText.isBlank()) {
            bodyTextComponent
                .model
                .apply {
                    setTextAsHtml(card.postText)
                    setHtmlLinkClickEnabled(card.isContentClickEnabled())
                    // Feed mode cuts the text to 3 lines; detail mode shows all of it.
                    if (isDetailMode) clearMaxLines() else setMaxLines(3)
                }

            bodyTextComponent
                .withTopMarginRes(R.dimen.pixel_16dp)
                .withDefaultHorizontalMargins()
                .setOnClickListener {
                    onCardClicked()
                }

            if (card.hasDarkBackground()) {
                bodyTextComponent.setStyle(110)
            } else {
                bodyTextComponent.setStyle(111)
            }

            containerComponent.addChild(bodyTextComponent)
        }

        addLocationAndDateText()

        // An attachment wins over an embedded link, so at most one is shown; with neither, the
        // media component is not added.
        if (card.hasFileAttachment()) {
            val asset = card.firstFileAttachment
            embeddedMediaComponent
                .model
                .populateFromAsset(asset, false)
                .show()
                .markDirty()

            embeddedMediaComponent
                .withTopMarginRes(R.dimen.pixel_8dp)
                .withDefaultHorizontalMargins()
                .setOnClickListener(AttachmentClickListener(asset))

            containerComponent.addChild(embeddedMediaComponent)
        } else if (card.hasEmbeddedLink()) {
            val embeddedLink = card.embeddedLink
            embeddedMediaComponent
                .model
                .populateFromEmbeddedLink(embeddedLink)
                .show()
                .markDirty()

            embeddedMediaComponent
                .withTopMarginRes(R.dimen.pixel_8dp)
                .withDefaultHorizontalMargins()
                .setOnClickListener(EmbeddedLinkClickListener(embeddedLink))

            containerComponent.addChild(embeddedMediaComponent)
        }

        addTags()

        if (isDetailMode) {
            addCheerBar()
        } else {
            // With an image the spacer gets weight 0, otherwise 1, so only an imageless card lets
            // it take a share of spare height.
            bottomBodySpacer
                .model
                .setWeight(if (card.isImageAvailable) 0f else 1f)

            containerComponent.addChild(bottomBodySpacer)

            addActionBar()
        }
    }

    /**
     * Nothing is needed here, since all children are placed in onPopulateView.
     */
    override fun onRenderLayout() {}

    /**
     * Both checks need an available image and differ only on hasCroppedImage, so at most one is
     * true, and with no image both are false.
     */
    private fun shouldShowFullImage(card: FeedCard): Boolean {
        return card.isImageAvailable && !card.hasCroppedImage()
    }

    private fun shouldShowCroppedImage(card: FeedCard): Boolean {
        return card.isImageAvailable && card.hasCroppedImage()
    }

    /**
     * Opens the card's large scaled image URL, not the background URL, and ignores the clicked
     * component.
     */
    private class ImageClickListener(
        private val card: FeedCard
    ) : MNConsumer<ContainerComponent> {
        override fun acceptThrows(component: ContainerComponent) {
            ViewImageDialog.createUsingUrl(card.largeScaledImageUrl)
        }
    }

    /**
     * Downloads the asset captured when the card was populated.
     */
    private class AttachmentClickListener(
        private val asset: AssetData
    ) : MNConsumer<EmbeddedMediaComponent> {
        override fun acceptThrows(component: EmbeddedMediaComponent) {
            AssetHandler.downloadFileInBackground(asset)
        }
    }

    /**
     * Hands the link's URL to UrlUtil when the media component is clicked.
     */
    private class EmbeddedLinkClickListener(
        private val embeddedLink: EmbeddedLinkData
    ) : MNConsumer<EmbeddedMediaComponent> {
        override fun acceptThrows(component: EmbeddedMediaComponent) {
            UrlUtil.handleUrl(embeddedLink.url)
        }
    }
}
