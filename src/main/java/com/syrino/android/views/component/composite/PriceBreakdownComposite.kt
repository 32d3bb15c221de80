/*
 * Builds a collapsible price summary: a header switch with an optional monthly/annual toggle and
 * savings tooltip, a body of price entries, a tax row and due-today/due-later totals, and a footer
 * with a confirm button, a footnote and, on the confirmation page, policy links.
 * onInitializeLayout attaches the breakdown and footer containers once, and each onPopulateView
 * clears and refills both from the model through rebuildHeader and rebuildFooter. The chained
 * setters only store state such as tax-in-progress, button style and enabled flag, and the next
 * rebuild reads it, so they should be called before populating. User actions reach the registered
 * listeners through MNCallback.safeInvoke with this composite as the first argument.
 */
package com.syrino.android.views.component.composite

import android.view.View
import com.syrino.android.R
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.getString
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.extensions.iff
import com.syrino.android.extensions.measureTextForStyle
import com.syrino.android.models.component.composite.PriceBreakdownModel
import com.syrino.android.models.component.generic.BulletTextModel
import com.syrino.android.models.component.generic.ButtonModel
import com.syrino.android.models.component.generic.ContainerModel
import com.syrino.android.models.component.generic.SplitContainerModel
import com.syrino.android.models.component.generic.SwitchModel
import com.syrino.android.models.component.generic.TextModel
import com.syrino.android.models.component.generic.TooltipModel
import com.syrino.android.models.configs.Config
import com.syrino.android.models.constants.HorizontalAlignmentStyle
import com.syrino.android.models.utils.LocaleUtil
import com.syrino.android.presenters.AppConfig
import com.syrino.android.presenters.callbacks.MNBiConsumer
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.utils.AppUtil
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.component.generic.BulletTextComponent
import com.syrino.android.views.component.generic.ButtonComponent
import com.syrino.android.views.component.generic.CollapsibleContainerComponent
import com.syrino.android.views.component.generic.ContainerComponent
import com.syrino.android.views.component.generic.DividerComponent
import com.syrino.android.views.component.generic.SplitContainerComponent
import com.syrino.android.views.component.generic.SwitchComponent
import com.syrino.android.views.component.generic.TextComponent
import com.syrino.android.views.component.generic.TooltipComponent
import com.syrino.android.views.component.generic.ViewComponent
import com.syrino.android.views.fragments.component.DynamicComponentFragment
import com.syrino.android.views.ui.BadgeView

class PriceBreakdownComposite(model: PriceBreakdownModel) : CollapsibleContainerComponent<PriceBreakdownComposite, PriceBreakdownModel>(model)
{
    /**
     * Fires from the header toggle, with the new toggled state, but only while the model reports
     * multiple intervals.
     */
    private var onSwitchToggleListener: MNBiConsumer<PriceBreakdownComposite, Boolean>? = null
    /**
     * Fires from the "show more" text under a price entry's feature list.
     */
    private var onSeeMoreClickListener: MNConsumer<PriceBreakdownComposite>? = null
    private var onButtonClickListener: MNConsumer<PriceBreakdownComposite>? = null

    /**
     * Both containers are created once and added in onInitializeLayout; the rebuild methods clear
     * their children rather than replacing them.
     */
    private var breakdownContainer = ContainerComponent.create()
    private var footerContainer = ContainerComponent.create()
    /**
     * rebuildFooter replaces this with a new instance, so onShowSpinner, setButtonEnabled and
     * isConfirmButtonWithinScrollBounds act on whichever button was built last.
     */
    private var confirmButton = ButtonComponent(ButtonModel())
    /**
     * Style code handed to setStyle in rebuildFooter, so a change shows only after the next
     * populate.
     */
    private var buttonStyle = 103
    /**
     * Kept so each rebuilt button starts with the last enabled state set through setButtonEnabled.
     */
    private var buttonEnabled = true

    /**
     * Read during rebuildHeader to disable the header switch and mark the tax row busy.
     */
    private var isTaxBeingCalculated = false

    override fun onShowSpinner(busy: Boolean)
    {
        confirmButton.model.markBusy(busy)
    }

    /**
     * Any nonzero contrastStyle counts as dark; the non-null assertion throws if no model is set.
     */
    private val isDarkMode
        get() = this@PriceBreakdownComposite.model!!.contrastStyle != 0

    private val breakdownModel get() = this@PriceBreakdownComposite.model!!

    /**
     * All setters return this composite so calls can be chained.
     */
    fun setOnSwitchToggleListener(handler: MNBiConsumer<PriceBreakdownComposite, Boolean>?) = this.also {
        this@PriceBreakdownComposite.onSwitchToggleListener = handler
    }

    fun setOnSeeMoreClickListener(handler: MNConsumer<PriceBreakdownComposite>?) = this.also {
        this@PriceBreakdownComposite.onSeeMoreClickListener = handler
    }

    fun setOnButtonClickListener(handler: MNConsumer<PriceBreakdownComposite>?) = this.also {
        this@PriceBreakdownComposite.onButtonClickListener = handler
    }

    fun setButtonStyle(style: Int) = this.also {
        this@PriceBreakdownComposite.buttonStyle = style
    }

    /**
     * Applies to the current button at once and stores the flag so a later rebuildFooter keeps it.
     */
    fun setButtonEnabled(enabled: Boolean) = this.also {
        this@PriceBreakdownComposite.buttonEnabled = enabled
        this@PriceBreakdownComposite.confirmButton.model.markEnabled(enabled)
    }

    /**
     * Only stores the flag; the busy tax row and disabled switch appear on the next populate.
     */
    fun setIsTaxBeingCalculated(flag: Boolean) = this.also {
        this@PriceBreakdownComposite.isTaxBeingCalculated = flag
    }

    fun isConfirmButtonWithinScrollBounds(fragment: DynamicComponentFragment) : Boolean
    {
        return fragment.isWithinScrollBounds(confirmButton)
    }

    /** Initialization ****************************************************************************/
    override fun onInitializeLayout(view: View)
    {
        // The base layout must be set up before children are added; the add order puts the
        // breakdown above the footer.
        super.onInitializeLayout(view)

        addChild(breakdownContainer)

        footerContainer.withTopPaddingRes(R.dimen.pixel_40dp)
        footerContainer.withBottomPaddingRes(R.dimen.pixel_45dp)

        addChild(footerContainer)
    }

    override fun onPopulateView()
    {
        // Each populate rebuilds header, body and footer from scratch, so they always reflect the
        // current model and setter state.
        super.onPopulateView()

        rebuildHeader()
        rebuildFooter()
    }

    /** Style getters *****************************************************************************/
    private val titleStyle get() = if (isDarkMode) 3 else 2
    /**
     * Like titleStyle, each of these getters returns its first style code when isDarkMode and its
     * second otherwise, and is read only while building, so a contrast change needs a rebuild.
     */
    private val subtitleStyle get() = if (isDarkMode) 4214784 else 4260864
    private val taxLabelStyle get() = if (isDarkMode) 3145728 else 3211520
    private val taxAmountStyle get() = if (isDarkMode) 3145760 else 3211552
    private val bulletStyle get() = if (isDarkMode) 0 else 1
    private val showMoreStyle get() = if (isDarkMode) 4214784 else 4260864
    private val totalStyle get() = if (isDarkMode) 3145760 else 3211552
    private val dueLaterStyle get() = if (isDarkMode) 4214784 else 4260864
    private val footnoteStyle get() = if (isDarkMode) 31 else 30
    private val privacyLinkStyle get() = if (isDarkMode) 33 else 32
    private val termsLinkStyle get() = if (isDarkMode) 35 else 34


    /**
     * Fills breakdownContainer in order: header handed to the base class, price entries and tax
     * row, a full-width divider, then the due rows.
     */
    private fun rebuildHeader()
    {
        // Cleared first so repeated populates do not stack duplicate rows.
        breakdownContainer.clearChildren()

        if(isDarkMode)
        {
            breakdownContainer.model.setDarkColor()
        }
        else
        {
            breakdownContainer.model.setWhiteColor(true)
        }

        val headerContainer = ContainerComponent(ContainerModel())

        // The tooltip exists only when there are several intervals and the panel is expanded; it
        // joins the header only when there is an annual discount, and starts invisible because its
        // position depends on the rendered switch.
        val intervalTooltip: TooltipComponent? = if (breakdownModel.hasMultipleIntervals() && model!!.isExpanded)
        {
            TooltipComponent(TooltipModel.createPriceSaveToggle(isDarkMode, breakdownModel.getIntervalToggle()!!, breakdownModel.getAnnualDiscount())).apply {
                if (breakdownModel.hasAnnualDiscount())
                {
                    headerContainer.addChild(this)
                }
                model.invisible()
            }
        }
        else
        {
            null
        }

        // Repositions the savings tooltip over the toggle once the switch has been rendered
        fun updateTooltip(switch: SwitchComponent)
        {
            // The tooltip model is rebuilt from the current toggle and discount before showing, so
            // it reflects state at render time rather than at creation.
            if (breakdownModel.hasMultipleIntervals())
            {
                intervalTooltip?.run {

                    (model as TooltipModel).apply {
                        copyModel(TooltipModel.createPriceSaveToggle(this@PriceBreakdownComposite.isDarkMode, breakdownModel.getIntervalToggle()!!, breakdownModel.getAnnualDiscount()))
                        adjustTooltipToXPosition(switch.toggleXCenterOnScreen)
                        show().markDirty()
                    }
                }
            }
        }

        // The switch acts as the header title; tapping the title toggles expansion, and
        // updateTooltip runs once the switch has rendered.
        val headerSwitchComponent = SwitchComponent(SwitchModel()).apply switch@ {
            this@switch.setOnRenderComplete(MNConsumer(::updateTooltip))
            this@switch.model.apply {
                titleStyle = this@PriceBreakdownComposite.titleStyle
                onTitleClickListener = MNConsumer { this@PriceBreakdownComposite.toggleExpansion() }
                onToggleHandler = MNBiConsumer { _, toggled ->
                    if (breakdownModel.hasMultipleIntervals())
                    {
                        MNCallback.safeInvoke(onSwitchToggleListener, this@PriceBreakdownComposite, toggled)
                    }
                }
                setTitle(breakdownModel.headerTitle)
                setToggleText(R.string.monthly, R.string.annual)
                // Same condition that creates the tooltip, so the toggle and tooltip appear
                // together; a collapsed panel hides the toggle.
                if (breakdownModel.hasMultipleIntervals() && breakdownModel.isExpanded)
                {
                    hideToggle = false
                    setToggled(breakdownModel.getIntervalToggle()!!)
                }
                else
                {
                    hideToggle = true
                }
                // Toggling is blocked while tax is being calculated, since a toggle would ask for
                // a new price mid-calculation.
                markEnabled(!this@PriceBreakdownComposite.isTaxBeingCalculated)
            }
        }

        headerContainer.addChild(headerSwitchComponent)

        // Handed to the collapsible base as its header; reRenderHeader is needed to show the new
        // header in place of the previous one.
        model!!.customHeaderComponent = headerContainer
        reRenderHeader()

        val breakdownInformationContainer = ContainerComponent(ContainerModel()).apply {
            addPriceEntries(this)
        }

        breakdownContainer.addChild(breakdownInformationContainer)
        breakdownContainer.addChild(
            if (isDarkMode) {
                DividerComponent.lineDividerDarkBgFull()
            } else {
                DividerComponent.lineDividerLightBgFull()
            })

        val dueRowsContainer = ContainerComponent(ContainerModel()).apply {
            addDueRows(this)
        }

        breakdownContainer.addChild(dueRowsContainer)
    }

    /**
     * Adds one block per price entry, then a tax row when the model requires tax calculation.
     */
    private fun addPriceEntries(parent: ContainerComponent)
    {
        parent.clearChildren()

        if (breakdownModel.hasPriceEntries())
        {
            breakdownModel.priceEntries.forEach {
                addPriceEntry(it, parent)
            }
        }

        if (breakdownModel.isTaxCalculationRequired())
        {
            // The model's own label is used only once tax is calculated and the label has text;
            // otherwise the generic taxes string.
            val taxLabelText = if (model!!.isTaxCalculated() && model!!.getTaxLabel().isNotBlank()) model!!.getTaxLabel() else getString(R.string.taxes)
            // Three cases: calculated tax shows the formatted amount, the confirmation page
            // without tax shows a formatted zero, and anything else shows the
            // calculated-at-checkout message.
            val taxText = if (model!!.isTaxCalculated()) formatPrice(model!!.getTax(), false) else
                if (model!!.isConfirmationPage()) formatPrice(0, false) else
                    getString(R.string.taxes_calculated_at_checkout)

            val taxLabelComponent = TextComponent.create(taxLabelText, taxLabelStyle)
            val taxComponent = TextComponent.create(taxText, taxAmountStyle)
                .setHorizontalAlignment(HorizontalAlignmentStyle.RIGHT)
                .withLeftMarginRes(R.dimen.pixel_16dp)

            SplitContainerComponent(SplitContainerModel().setColumnWidth(2)).apply {
                setLeftComponent(taxLabelComponent)
                setRightComponent(taxComponent)
                withTopMarginRes(R.dimen.pixel_15dp)

                // Both halves show as busy while the tax request is running, instead of a stale
                // amount.
                if (this@PriceBreakdownComposite.isTaxBeingCalculated)
                {
                    taxLabelComponent.model.markBusy()
                    taxComponent.model.markBusy()
                }

                parent.addChild(this)
            }
        }
    }

    /**
     * Adds the title and price, then an optional badge, subtitle and feature list for one entry.
     */
    private fun addPriceEntry(priceEntry: PriceBreakdownModel.PriceEntry, parent: ContainerComponent)
    {
        fun onTitleClicked(clickedModel: TextModel)
        {
            priceEntry.titleClickListener?.run()
        }

        val formattedPrice = formatPrice(priceEntry.getPrice(), false)

        val titleComponent = TextComponent.create(priceEntry.getTitle(), taxLabelStyle, clickHandler = MNConsumer(::onTitleClicked))

        // Move the price below the title when it would take more than half the usable width
        val priceWidth = measureTextForStyle(formattedPrice, R.style.TextStyle3)
        // Usable width is the screen width less a 16dp margin on each side; for example, on a 1080
        // px screen where getDp gives 48, maxWidth is 984, so any price wider than 492 moves below
        // the title.
        val maxWidth = Config.screenWidth - 2 * getDp(R.dimen.pixel_16dp)
        val priceOnNewLine = priceWidth > (maxWidth / 2f)

        val priceComponent = TextComponent
            .create(formattedPrice, taxAmountStyle)
            .setHorizontalAlignment(HorizontalAlignmentStyle.RIGHT)
            .withLeftMarginRes(R.dimen.pixel_16dp)

        // Defaults to the title alone; only a price that fits is paired with it in a two-column
        // split.
        var combinedComponent: BaseComponent<*, *> = titleComponent

        if (!priceOnNewLine)
        {
            val splitContainerModel = SplitContainerModel().setColumnWidth(2)
            combinedComponent = SplitContainerComponent(splitContainerModel)
                .setLeftComponent(titleComponent)
                .setRightComponent(priceComponent)
        }

        parent.addChild(combinedComponent.withTopMarginRes(R.dimen.pixel_15dp))

        if (priceEntry.hasBadge())
        {
            // The badge is a plain Android view and takes its context from the root view.
            val rootView = getRootView()

            val badgeView = BadgeView(rootView.context).apply {
                setBadgeModel(priceEntry.getBadge())
            }

            parent.addChild(ViewComponent(badgeView))
        }

        if (priceEntry.hasSubTitle())
        {
            val subtitleComponent = TextComponent.create(priceEntry.getSubTitle(), subtitleStyle)

            parent.addChild(subtitleComponent)
        }

        if (priceEntry.hasFeaturesList())
        {
            val bulletedFeatureContainerModel = ContainerModel()
            val featureListContainer = ContainerComponent(bulletedFeatureContainerModel).withLeftPaddingRes(R.dimen.pixel_20dp)
            parent.addChild(featureListContainer)

            // Each feature becomes a dot bullet in the indented list.
            priceEntry.getFeatureList().forEach { feature ->
                val bulletModel = BulletTextModel().setBulletAsDot().setText(feature)
                featureListContainer.addChild(BulletTextComponent(bulletModel).setStyle(bulletStyle))
            }

            if (priceEntry.hasMoreFeatures())
            {
                // Asserted non-null because hasMoreFeatures returned true.
                val numberOfMoreFeatures = priceEntry.getMoreFeatureCount()!!

                fun onShowMoreClicked(model: TextModel) : Unit = MNCallback.safeInvoke(onSeeMoreClickListener, this@PriceBreakdownComposite)

                // The template is filled with the count, so a count of 3 shows the show-more text
                // with 3 in it.
                val showMoreText = getStringTemplate(R.string.show_more_template, numberOfMoreFeatures)
                val showMoreComponent = TextComponent
                    .create(showMoreText, showMoreStyle)
                    .withTopMarginRes(R.dimen.pixel_15dp)
                    .withLeftPaddingRes(R.dimen.pixel_20dp)
                showMoreComponent.model.setOnClickHandler(MNConsumer(::onShowMoreClicked))

                featureListContainer.addChild(showMoreComponent)
            }
        }

        // A price moved to its own line is added last, below the badge, subtitle and features of
        // its entry.
        if (priceOnNewLine)
        {
            parent.addChild(priceComponent.withTopMarginRes(R.dimen.pixel_10dp))
        }
    }

    private fun addDueRows(parent: ContainerComponent)
    {
        parent.clearChildren()

        // With nothing due today, for example a zero amount, the row reads as the total due; any
        // other amount reads as due today.
        fun getDueTodayTitle() = if (model!!.getPriceDueToday() == 0) R.string.total_due else R.string.due_today

        val priceRow = SplitContainerComponent(SplitContainerModel().setColumnWidth(2)).apply {
            val dueToday = TextComponent.create(getDueTodayTitle(), totalStyle)
            setLeftComponent(dueToday)
            // Due amounts include the currency, while entry and tax prices omit it.
            val amountDueToday = TextComponent.create(formatPrice(breakdownModel.getPriceDueToday(), true), totalStyle)
                .setHorizontalAlignment(HorizontalAlignmentStyle.RIGHT)
                .withLeftMarginRes(R.dimen.pixel_16dp)
            setRightComponent(amountDueToday)
            parent.addChild(this)
        }

        // The due-later row appears only when the model has a later amount; resubscriptions label
        // it with the next billing date.
        if (breakdownModel.hasPriceDueLater())
        {
            val dueLaterRow = SplitContainerComponent(SplitContainerModel().setColumnWidth(2)).apply {
                val dueLaterText = getString(
                    iff(breakdownModel.isResubscription(), R.string.due_on_next_billing_date, R.string.due_later))

                val dueLaterLabel = TextComponent.create(dueLaterText, dueLaterStyle)
                setLeftComponent(dueLaterLabel)

                // Asserted non-null because hasPriceDueLater returned true.
                val dueLaterAmount = TextComponent.create(formatPrice(breakdownModel.getPriceDueLater()!!, true), dueLaterStyle)
                    .setHorizontalAlignment(HorizontalAlignmentStyle.RIGHT)
                    .withLeftMarginRes(R.dimen.pixel_16dp)
                setRightComponent(dueLaterAmount)

                withTopMarginRes(R.dimen.pixel_10dp)

                parent.addChild(this)
            }
        }
    }

    private fun rebuildFooter()
    {
        footerContainer.clearChildren()

        // A fresh button each rebuild, so the stored style, enabled flag and click handler are
        // applied anew.
        confirmButton = ButtonComponent(ButtonModel()).apply {
            setStyle(buttonStyle)
            withBottomMarginRes(R.dimen.pixel_25dp)
            model.apply {
                // Gone rather than invisible when the model has no button text, so it takes no
                // space.
                toggleGone(!breakdownModel.hasButtonText())
                markEnabled(buttonEnabled)
                setTitle(breakdownModel.getButtonText())
                setOnClickHandler { MNCallback.safeInvoke(onButtonClickListener, this@PriceBreakdownComposite) }
            }
            footerContainer.addChild(this)
        }

        // Hidden the same way when the model has no footnote.
        val footnoteComponent = TextComponent(TextModel()).apply footnote@ {
            this@footnote.setStyle(footnoteStyle)
                .setHorizontalAlignment(HorizontalAlignmentStyle.CENTER)
                .model.toggleGone(!breakdownModel.hasFootnote())
                .setText(breakdownModel.getFootnote())
            footerContainer.addChild(this@footnote)
        }

        // Privacy and terms links appear only on the confirmation page, side by side in a split
        // row.
        if (model!!.isConfirmationPage())
        {
            val linkComponent = SplitContainerComponent(SplitContainerModel()).apply split@ {
                val privacyPolicyComponent = TextComponent.create(R.string.privacy_policy, privacyLinkStyle,
                    clickHandler = MNConsumer(::launchPrivacyPolicy))
                this@split.setLeftComponent(privacyPolicyComponent)

                val termsComponent = TextComponent.create(R.string.terms, termsLinkStyle,
                    clickHandler = MNConsumer(::launchTermsOfUse))
                this@split.setRightComponent(termsComponent)
            }.withTopMarginRes(R.dimen.pixel_16dp)

            footerContainer.addChild(linkComponent)
        }
    }

    /** Utility ***********************************************************************************/
    private fun formatPrice(price: Int, showCurrency: Boolean) : String
    {
        // Formats in the model's currency; showCurrency decides whether the currency symbol is
        // included.
        return LocaleUtil.formatCurrency(model!!.getPriceCurrency(), price, true, showCurrency)
    }

    companion object
    {
        // Exposed as a plain static field for Java callers; it holds the dimension resource id,
        // not a pixel size.
        @JvmField
        val SPLIT_PRICE_MARGIN = R.dimen.pixel_16dp

        // Kept in the companion so the click handlers need no composite instance; the clicked
        // model is ignored.
        private fun launchPrivacyPolicy(clickedModel: TextModel)
        {
            AppUtil.launchBrowser(AppConfig.privacyPolicyLink)
        }

        private fun launchTermsOfUse(clickedModel: TextModel)
        {
            AppUtil.launchBrowser(AppConfig.termsOfUseLink)
        }
    }
}
