/*
 * Builds an about screen for a purchasable bundle: a hero section with header, stacked avatars,
 * title, pitch and pricing controls, plus helpers that subclasses call to add body cards. onCreate
 * picks the bundle's default plan and, when the community allows digital purchases, installs a
 * scroll listener that shows the header's buy button only once the in-page buy controls have
 * scrolled out of view. onSetupComponents then picks one of four pricing layouts: purchase
 * instructions, a disabled notice, a single price with a button, or split left and right prices
 * with an optional discount tooltip. selectedPlan is shared state: the price breakdown toggle
 * writes it and the header buy button reads it when clicked. Every buy click marks its model busy
 * and starts the payment flow, which marks it idle again through a callback.
 */
package com.syrino.android.views.fragments.about.plans

import android.os.Bundle
import androidx.core.widget.NestedScrollView
import com.syrino.android.R
import com.syrino.android.extensions.getString
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.extensions.iff
import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.models.component.composite.PriceBreakdownModel
import com.syrino.android.models.component.content.shared.StackedAvatarModel
import com.syrino.android.models.component.generic.BulletTextModel
import com.syrino.android.models.component.generic.ButtonModel
import com.syrino.android.models.component.generic.ImageBoxModel
import com.syrino.android.models.component.generic.LinkModel
import com.syrino.android.models.component.generic.PriceModel
import com.syrino.android.models.component.generic.SplitContainerModel
import com.syrino.android.models.component.generic.TextModel
import com.syrino.android.models.component.generic.TooltipModel
import com.syrino.android.models.component.headers.FixedTitleHeaderModel
import com.syrino.android.models.configs.Config
import com.syrino.android.models.data.AvatarItem
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.PriceBreakdownPayload
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.data.User
import com.syrino.android.models.data.VideoSource
import com.syrino.android.models.json.data.HeaderVideoData
import com.syrino.android.models.json.data.finance.BundleData
import com.syrino.android.models.json.data.finance.PlanData
import com.syrino.android.models.utils.StringUtil
import com.syrino.android.presenters.ContentController
import com.syrino.android.presenters.PaymentController
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.utils.AppUtil
import com.syrino.android.presenters.video.VideoManager
import com.syrino.android.utils.PaymentUtils
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.component.composite.PriceBreakdownComposite
import com.syrino.android.views.component.composite.PriceBreakdownDriver
import com.syrino.android.views.component.content.shared.StackedAvatarComponent
import com.syrino.android.views.component.generic.BulletTextComponent
import com.syrino.android.views.component.generic.ButtonComponent
import com.syrino.android.views.component.generic.ContainerComponent
import com.syrino.android.views.component.generic.ImageBoxComponent
import com.syrino.android.views.component.generic.LinkComponent
import com.syrino.android.views.component.generic.PlaceholderComponent
import com.syrino.android.views.component.generic.PriceComponent
import com.syrino.android.views.component.generic.SplitContainerComponent
import com.syrino.android.views.component.generic.TextComponent
import com.syrino.android.views.component.generic.TooltipComponent
import com.syrino.android.views.component.headers.FixedTitleHeaderComponent
import com.syrino.android.views.dialogs.ViewImageDialog
import com.syrino.android.views.fragments.component.content.BaseInfoFragment
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.populators.TopBarPopulator
import timber.log.Timber

/**
 * Abstract base screen using a self-referencing type parameter so BaseInfoFragment can be typed to
 * the concrete subclass; subclasses add body content through the protected helpers below.
 */
abstract class BaseAboutPlanFragment<T : BaseAboutPlanFragment<T>> : BaseInfoFragment<T>()
{
    // Corner style 1, community header style
    private val aboutHeader = FixedTitleHeaderComponent(FixedTitleHeaderModel.newInstance(this))
        .setCornerStyle(1)
        .setStyle(201)

    /**
     * Row of 64dp avatars built from the bundle's avatar URLs during onSetupComponents, with 20dp
     * of space above and below.
     */
    private val stackedAvatar = StackedAvatarComponent(StackedAvatarModel()
        .setLayout(0)
        .setSize(R.dimen.pixel_64dp)
        .setSpacing(1))
        .withTopMarginRes(R.dimen.pixel_20dp)
        .withBottomMarginRes(R.dimen.pixel_20dp)

    private val titleText = TextComponent(TextModel())
        .setStyle(2162976)
        .withBottomMarginRes(R.dimen.pixel_8dp)

    private val pitchText = TextComponent(TextModel())
        .setStyle(4128768)
        .withBottomMarginRes(CARD_BOTTOM_MARGIN)

    /**
     * Stays null until addPriceBreakdown runs; the scroll listener treats null as "confirm button
     * not visible", so screens without a breakdown depend only on the price buttons.
     */
    private var priceBreakdownDriver: PriceBreakdownDriver? = null
    /**
     * Starts as a placeholder and is replaced only in the single-plan and split-plan branches when
     * not in lite mode, so togglePriceButtons and the scroll listener act on the placeholder in
     * every other layout.
     */
    private var aboutPriceButtonsContainer: BaseComponent<*, *> = PlaceholderComponent()

    /**
     * Shared secondary action button; its text, style and visibility are set later by
     * onSetupComponents and setSecondaryButton.
     */
    private val aboutSecondaryActionButton = ButtonComponent(ButtonModel())
        .also {
           it.setStyle(201)
            it.model.setOnClickHandler { onSecondaryActionClicked() }
        }

    /**
     * Lazy, so the bundle is read from the arguments on first use and the plan is cached after
     * that.
     */
    protected val leftPlan: PlanData by lazy { bundle.firstPlan }
    protected val rightPlan: PlanData by lazy { bundle.secondPlan }
    /**
     * Holds an empty PlanData until onCreate replaces it with the bundle's default plan; stays
     * empty for bundles without plans.
     */
    protected var selectedPlan: PlanData = PlanData()

    /**
     * Re-reads the fragment arguments on each access and falls back to a new empty BundleData when
     * the argument is missing.
     */
    protected val bundle: BundleData
        get() = getArgumentSafe(ARGUMENT_BUNDLE, BundleData())

    protected val space: SpaceInfo
        get() = bundle.associatedSpace

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        // Bundles without plans keep the empty selectedPlan and get no scroll listener.
        if (bundle.hasPlans())
        {
            selectedPlan = bundle.defaultPlan

            // When the community cannot sell digital plans there are no in-page buy controls to
            // track, so no scroll listener is installed.
            if (!Community.intermediate(true).canPurchaseDigitalPlans()) return

            // The header's right button appears only when both the price buttons container and the
            // breakdown confirm button are out of view; if either is visible it hides, so only one
            // buy control shows at a time.
            setScrollListener(NestedScrollView.OnScrollChangeListener { _, _, _, _, _ ->
                if (!isWithinScrollBounds(aboutPriceButtonsContainer) && priceBreakdownDriver?.isConfirmButtonWithinScrollBounds(this) != true)
                {
                    aboutHeader.toggleRightButton(true)
                }
                else
                {
                    aboutHeader.toggleRightButton(false)
                }
            })
        }
    }

    override fun onSetupComponents()
    {
        super.onSetupComponents()
        aboutHeader.model.run {
            // The header buy action is configured only for bundles that have plans, are not yet
            // acquired by the current user and are not shown in lite mode; the click reads
            // selectedPlan at click time, but the label is set once here.
            if (bundle.hasPlans() && !User.current().hasAcquiredBundle(bundle.id) && !isLiteVersion())
            {
                setRightButtonText(PaymentUtils.getBuyButtonShort(bundle, selectedPlan))
                aboutHeader.setRightButtonOnClickListener { onBuyButtonClicked(aboutHeader.model, selectedPlan) }
            }
            TopBarPopulator.populate(aboutHeader, this@BaseAboutPlanFragment)
        }
        // Starts with the right button hidden; only the scroll listener from onCreate turns it
        // back on.
        aboutHeader
            .toggleRightButton(false)
            .setSpaceColor(space)
            .setStyle(202)

        stackedAvatar.model.run {
            // Each avatar URL becomes an AvatarItem with the fixed value 1; an empty URL list
            // gives an empty avatar row.
            val avatars = bundle.avatarUrls.map {
                AvatarItem(it, 1)
            }
            setAvatars(ArrayList(avatars))
            // External bundles also show the space's own avatar in the leading position.
            if (bundle.isExternalBundle)
            {
                setLeadingAvatar(space.avatarUrl)
            }
        }
        addHeroComponent(stackedAvatar)

        titleText.model.setText(bundle.name)
        addHeroComponent(titleText)

        pitchText.model.setTextAsHtml(bundle.pitch)
        addHeroComponent(pitchText)

        // Branch order matters: the purchase-capability check comes first, so a community that
        // cannot buy shows instructions even for bundles without plans.
        if (!Community.intermediate(true).canPurchaseDigitalPlans())
        {
            // Verb chosen from the selected plan, for example a free plan picks R.string.access
            // and a one-time plan picks R.string.buy; subscriptions are the fallback.
            val howToDesc = getString(
                when
                {
                    selectedPlan.isFree -> R.string.access
                    selectedPlan.isOneTimePurchase -> R.string.buy
                    else -> R.string.subscribe
                }
            )

            TextComponent.create(getStringTemplate(R.string.how_to_purchase_template, howToDesc), 2293792)
                .setCustomColor(bundle.getAssociatedColor())
                .also { addHeroComponent(it) }

            // Same plan checks as above, but a free plan maps to R.string.get_access, and the
            // result is lowercased to fit inside the template sentence.
            val purchaseInstruction = getString(
                when
                {
                    selectedPlan.isFree -> R.string.get_access
                    selectedPlan.isOneTimePurchase -> R.string.buy
                    else -> R.string.subscribe
                }
            ).toLowerCase()

            TextComponent.create(getStringTemplate(R.string.cant_make_purchases_android_template, purchaseInstruction),
                3342336)
                .setCustomColor(bundle.getAssociatedColor())
                .also { addHeroComponent(it) }
        }
        else if (!bundle.hasPlans())
        {
            // Bundles without plans get a disabled button carrying the not-available message in
            // place of pricing.
            ButtonComponent(ButtonModel())
                .also {
                    it.setStyle(134)
                    it.withBottomMarginRes(R.dimen.pixel_8dp)
                    it.model.apply {
                        title = getString(R.string.not_available_purchase_device)
                        markDisabled()  // Adds logic to make button un-clickable
                    }
                }.also { addHeroComponent(it) }
        }
        else if (bundle.isSinglePlan)
        {  // Free or single plan
            // A single-plan bundle uses leftPlan, which comes from the bundle's firstPlan.
            val plan = leftPlan
            // Price components here get an empty click handler, so tapping a price does nothing.
            val price = createPriceComponent(
                PriceModel.createFromPlan(plan).setFontWeight("heavy"),
                {})
            addHeroComponent(price)
            
            if (!isLiteVersion())
            {
                // Storing the button in aboutPriceButtonsContainer lets the scroll listener and
                // togglePriceButtons act on it.
                aboutPriceButtonsContainer = createPriceButton(
                    PaymentUtils.getBuyButtonText(bundle, plan)
                ) { onBuyButtonClicked(it, plan) }
                addHeroComponent(aboutPriceButtonsContainer)
            }
        }
        else
        {  // Left & right pricing sets
            // Optional discount tooltip for annual plan
            var discountTooltip: TooltipComponent? = null
            // The tooltip is added first but left invisible; it can only be positioned once the
            // split container has rendered and its on-screen coordinates are known.
            if (bundle.hasAnnualDiscount())
            {
                discountTooltip = TooltipComponent(TooltipModel.createPriceSave(bundle.annualDiscountPercent))
                    .also {
                        it.model.invisible()
                        addHeroComponent(it)
                    }
            }

            // Create original split pricing set
            SplitContainerComponent(SplitContainerModel())
                .setLeftComponent(createPriceComponent(
                        PriceModel.createFromPlan(leftPlan).setFontWeight("heavy"),
                        {})
                    .withRightMarginRes(R.dimen.pixel_8dp))
                .setRightComponent(createPriceComponent(
                        PriceModel.createFromPlan(rightPlan).setFontWeight("heavy"),
                        {}
                    )
                    .withLeftMarginRes(R.dimen.pixel_8dp))
                .setOnRenderComplete { split ->  // Position our discount tooltip over annual pricing option
                    discountTooltip?.let {
                        // Centers the tooltip over the right price, which the comment above calls
                        // the annual option, relative to the split container; for example a
                        // right-price center at 300px and a container at x=20 give a tooltip x of
                        // 280. If there is no right component, the screen's horizontal middle is
                        // used.
                        val centerOfAnnual = split.rightComponent?.xCenterOnScreen ?: Config.screenWidthMiddle
                        it.model.setXPosition(centerOfAnnual - split.xOnScreen)
                            .show()
                            .markDirty()
                        // After the position changes and the tooltip is shown and marked dirty, it
                        // is re-rendered right away, since the hero pass has already passed over
                        // it.
                        it.renderAndPopulate()
                    }
                }
                .also { addHeroComponent(it) }

            // Lite mode shows prices with no buy buttons.
            if (!isLiteVersion())
            {
                // Create buy options
                aboutPriceButtonsContainer = SplitContainerComponent(SplitContainerModel())
                    .setLeftComponent(createPriceButton(
                            PaymentUtils.getBuyButtonText(bundle, leftPlan)
                        ) { onBuyButtonClicked(it, leftPlan) }
                        .withRightMarginRes(R.dimen.pixel_8dp))
                    .setRightComponent(createPriceButton(
                            PaymentUtils.getBuyButtonText(bundle, rightPlan)
                        ) { onBuyButtonClicked(it, rightPlan) }
                        .withLeftMarginRes(R.dimen.pixel_8dp))
                    .also { addHeroComponent(it) }
            }
        }

        // Outside lite mode the secondary button is always added; it shows "already purchased"
        // with style 600 and hides the price buttons when buying is disabled, and is gone
        // otherwise.
        if (!isLiteVersion())
        {
            addHeroComponent(aboutSecondaryActionButton)
            if (shouldDisableBuy())
            {
                togglePriceButtons(false)
                setSecondaryButton(getString(R.string.already_purchased), 600)
            }
            else
            {
                aboutSecondaryActionButton.model.gone()
            }
        }
    }

    /**
     * Hides or shows whatever container currently holds the price buttons, including the
     * placeholder when no buttons were built.
     */
    fun togglePriceButtons(show: Boolean)
    {
        aboutPriceButtonsContainer.model.toggleGone(!show)
    }

    /**
     * Sets the title, space color and style, makes the button visible and marks it dirty so the
     * new text and style render; the style defaults to 201, the same as at construction.
     */
    fun setSecondaryButton(text: String, style: Int = 201)
    {
        aboutSecondaryActionButton.model.title = text
        aboutSecondaryActionButton.setSpaceColor(space)
            .setStyle(style)
        toggleSecondaryButton(true)
        aboutSecondaryActionButton.model.markDirty()
    }

    fun toggleSecondaryButton(show: Boolean)
    {
        aboutSecondaryActionButton.model.toggleGone(!show)
    }

    /**
     * Marks the clicked component busy until PaymentController calls the action back, which marks
     * it idle again; subclasses may override this to change the purchase behavior.
     */
    protected open fun onBuyButtonClicked(model: BaseComponentModel<*>, plan: PlanData)
    {
        model.markBusy()
        PaymentController.beginPaymentFlow(bundle, plan, MNAction { model.markIdle() })
    }

    /**
     * Does nothing for an already purchased bundle; otherwise opens the about popup for the
     * bundle's space.
     */
    protected open fun onSecondaryActionClicked()
    {
        if (isAlreadyPurchased()) return
        ContentController.selectSpaceInfoForAboutPopup(space).go()
    }

    /**
     * Adds a clickable image card to the body; a blank URL adds nothing. A non-empty
     * HeaderVideoData makes the card launch the video, while an empty one opens the image in a
     * dialog.
     */
    protected fun addImageBox(imageUrl: String, headerVideoData: HeaderVideoData = HeaderVideoData())
    {
        if(imageUrl.isBlank()) return

        val isVideo = !headerVideoData.isEmpty()
        ImageBoxComponent(ImageBoxModel())
            .also {
                with(it.model) {
                    setIsVideo(isVideo)
                    setImageUrl(imageUrl)
                    setOnClickHandler {
                        if(isVideo)
                        {
                            VideoManager.launch(this@BaseAboutPlanFragment, VideoSource.createFromHeader(headerVideoData))
                        }
                        else
                        {
                            FragmentNavigator.showDialog(ViewImageDialog.createUsingUrl(imageUrl))
                        }
                    }
                }

                it.withTopMarginRes(R.dimen.pixel_10dp)
                it.withLeftMarginRes(R.dimen.pixel_8dp)
                it.withRightMarginRes(R.dimen.pixel_8dp)
            }
            .also { addBodyComponent(it) }
    }

    /**
     * Filter key picked by space type: courses get "instructors", every other space gets
     * "hosts_moderators".
     */
    protected val presenceFilterID: String
        get() = iff(space.isCourse(), "instructors", "hosts_moderators")

    /**
     * Adds an about card titled with the space's silo name and fills it with link rows in the
     * order the codes are given: 0 space info, 1 member count, 2 website, 3 location. Other codes
     * are ignored and repeated codes add repeated rows.
     */
    protected fun addAboutCard(enableLinks: Boolean, vararg links: Int): ContainerComponent {
        val component = addCardedComponent(
            StringUtil.getStringTemplate(R.string.about_this_space_template, space.siloName))
        links.forEach { linkEnum ->
                when (linkEnum) {
                    0 -> {  // Space info header
                        LinkModel()
                            .setTitle(SpaceInfo.buildInfoText(space))
                            .setLeftAvatarUrl(space.avatarUrl)
                            .let {
                                LinkComponent(it)
                                    .setSpaceColor(space)
                                    .withDefaultHorizontalMargins()
                                    .also(component::addChild)
                            }
                    }
                    1 -> {  // Member count
                        LinkModel()
                            .setLeftIconPerson()
                            .setTitle(SpaceInfo.buildMemberCountText(space.memberCount))
                            .setRightIconChevronForward()
                            .let {
                                LinkComponent(it)
                                    .setSpaceColor(space)
                                    .withDefaultHorizontalMargins()
                                    .also(component::addChild)
                            }
                    }
                    2 -> {  // Company website
                        // The website row is added only when links are enabled and the space has a
                        // non-blank company URL; the click opens that URL in the browser.
                        if (space.companyUrl.isNotBlank() && enableLinks) {
                            LinkModel()
                                .setLeftIconLink()
                                .setRightIconChevronForward()
                                .markEnabled(enableLinks)
                                .setOnClickHandler {
                                    if (enableLinks) {
                                        Timber.d("Opening Link: %s", space.companyUrl)
                                        AppUtil.launchBrowser(space.companyUrl)
                                    }
                                }
                                .setTitle(R.string.visit_our_website)
                                .let {
                                    LinkComponent(it)
                                        .setSpaceColor(space)
                                        .withDefaultHorizontalMargins()
                                        .also(component::addChild)
                                }
                        }
                    }
                    3 -> {  // Location
                        // The location row depends on a community feature check and a non-blank
                        // location, and has no click handler or space color.
                        if (Community.intermediate(true).isFeatureEnabled(
                                10
                            ) && space.location.isNotBlank()
                        ) {
                            LinkModel()
                                .setLeftIconLocation()
                                .setTitle(space.location)
                                .let {
                                    LinkComponent(it)
                                        .withDefaultHorizontalMargins()
                                        .also(component::addChild)
                                }
                        }
                    }
                    else -> {}
                }
            }
        return component
    }

    /**
     * An empty list adds no benefits card at all.
     */
    protected fun addBenefits(benefits: List<String>)
    {
        if (benefits.isEmpty()) return

        // Converts each benefit string into a checkmark bullet and spreads them as the card's
        // children.
        addCardedComponent(R.string.benefits, *Array(benefits.size) { index -> createBenefitItem(benefits[index]) })
    }

    /**
     * Adds an expanded price breakdown for the given bundle and plan and keeps its driver so the
     * scroll listener can check the confirm button; bundles without plans get nothing.
     */
    protected fun addPriceBreakdown(bundle: BundleData, plan: PlanData)
    {
        if (!bundle.hasPlans()) return

        val component = PriceBreakdownComposite(PriceBreakdownModel())
            .also {
                it.withTopMarginRes(R.dimen.pixel_8dp)
                it.model.isExpanded = true
            }
        priceBreakdownDriver = PriceBreakdownDriver(component,
            PriceBreakdownPayload.create(bundle, plan), false, 0)
            .setOnConfirmClickListener {
                // A confirm click buys the plan the driver reports unless buying is disabled; a
                // toggle only updates selectedPlan, which the header buy button reads later.
                plan ->
                if (!shouldDisableBuy())
                {
                    onBuyButtonClicked(component.model, plan)
                }
            }.setOnToggleListener { plan ->
                selectedPlan = plan
            }
        addBodyComponent(component)
    }

    /**
     * Buying is disabled only for an in-network viewer who already owns the bundle, for example a
     * signed-in user on the space's own community who has acquired it.
     */
    protected fun shouldDisableBuy(): Boolean
    {
        return !isOutsideOfNetwork() && isAlreadyPurchased()
    }

    /**
     * With no signed-in user the viewer counts as outside; otherwise only a network space whose id
     * differs from the current community id counts as outside.
     */
    protected fun isOutsideOfNetwork(): Boolean
    {
        if (!User.hasCurrent()) return true

        return space.isNetwork && space.spaceId != Community.current().id
    }

    /**
     * False when no user is signed in, so guests are never treated as owners.
     */
    protected fun isAlreadyPurchased(): Boolean
    {
        return User.hasCurrent() && User.current().hasAcquiredBundle(bundle.id)
    }

    /**
     * Builds a price component styled with the space color and an 8dp bottom margin, forwarding
     * its model to the given click handler.
     */
    private fun createPriceComponent(priceModel: PriceModel, onClickHandler: MNConsumer<PriceModel>): PriceComponent
    {
        return PriceComponent(priceModel)
            .also {
                it.model.setOnClickHandler { onClickHandler.accept(it) }
                it.withBottomMarginRes(R.dimen.pixel_8dp)
                it.setSpaceColor(space)
                it.setStyle(1)
            }
    }

    /**
     * Builds a style-105 button in the space color whose clicks pass the button's model to the
     * handler, so onBuyButtonClicked can mark that exact button busy.
     */
    private fun createPriceButton(text: String, onClickHandler: MNConsumer<ButtonModel>): ButtonComponent
    {
        return ButtonComponent(ButtonModel())
            .also {
                with(it.model) {
                    title = text
                    setOnClickHandler { onClickHandler.accept(it) }
                }
                it.setStyle(105)
                it.setSpaceColor(space)
            }
    }

    /**
     * Builds a 16dp checkmark bullet row in the space color with 20dp right padding.
     */
    private fun createBenefitItem(text: String): BulletTextComponent
    {
        return BulletTextComponent(BulletTextModel()
            .setBulletAsCheckmark16()
            .setText(text))
            .setStyle(2)
            .setSpaceColor(space)
            .withRightPaddingRes(R.dimen.pixel_20dp)
    }

    /**
     * ARGUMENT_BUNDLE is the argument key that the bundle getter reads; CARD_BOTTOM_MARGIN is a
     * dimension resource id, not a pixel value.
     */
    companion object
    {
        const val MAX_PRODUCTS_COUNT = 6
        const val ARGUMENT_BUNDLE = "bundle"
        const val CARD_BOTTOM_MARGIN = R.dimen.pixel_12dp
    }
}
