/*
 * Builds a collapsible payment step where the user either keeps a saved card or enters a new one
 * in a card form, then proceeds with a next button. The two check boxes sit in a saved-card
 * container and form one group whose toggle shows or hides the form and sets the button state.
 * onInitializeLayout assembles the children, onRenderLayout restyles them and syncs visibility
 * with the model, and onPopulateView fills labels and ties the form's completion to the button.
 * Clicking next only signals the model, so callers check validity through isSelectedCardValid or
 * performValidation.
 */
package com.syrino.android.views.component.composite

import android.view.View
import com.syrino.android.R
import com.syrino.android.extensions.getString
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.models.component.composite.PaymentSelectorModel
import com.syrino.android.models.component.generic.ButtonModel
import com.syrino.android.models.component.generic.CheckBoxModel
import com.syrino.android.models.component.generic.CheckboxGroup
import com.syrino.android.models.data.validate
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.views.component.generic.ButtonComponent
import com.syrino.android.views.component.generic.CheckBoxComponent
import com.syrino.android.views.component.generic.CollapsibleContainerComponent
import com.syrino.android.views.component.generic.ContainerComponent

class PaymentSelectorComposite(model: PaymentSelectorModel)
    : CollapsibleContainerComponent<PaymentSelectorComposite, PaymentSelectorModel>(model)
{
    private val savedCardContainer: ContainerComponent = ContainerComponent.create()
    private val creditCardForm: CreditCardComposite = CreditCardComposite(model.newCardModel).withTopMarginRes(R.dimen.pixel_16dp)
    private val existingCardCheckBox: CheckBoxComponent = CheckBoxComponent(CheckBoxModel())
        .setStyle(1)
        .setColorStyle(getCheckBoxStyle())
        .withTopMarginRes(R.dimen.pixel_16dp)
    private val newCardCheckBox: CheckBoxComponent = CheckBoxComponent(CheckBoxModel()
        .setText(R.string.new_card))
        .setStyle(1)
        .setColorStyle(getCheckBoxStyle())
    /**
     * Order matters: the first entry is the saved-card box, so isFirstSelected means the saved
     * card is chosen everywhere below.
     */
    private val paymentOptionGroup: CheckboxGroup = CheckboxGroup(listOf(existingCardCheckBox, newCardCheckBox))
    private val nextButton: ButtonComponent = ButtonComponent.create(R.string.next, 100)
        .apply { withTopMarginRes(R.dimen.pixel_8dp) }

    /**
     * Reads getModel() on every access instead of keeping a copy of the constructor argument.
     */
    private val paymentModel: PaymentSelectorModel get() = getModel()
    /**
     * With the saved card chosen this is the saved last four digits; otherwise it builds the new
     * card from the model and falls back to an empty string when buildNewCard returns null.
     */
    val selectedCardLast4Digits: String
        get()
        {
            return when
            {
                savedCardSelected() -> paymentModel.savedCardLast4
                else -> paymentModel.buildNewCard()?.last4 ?: ""
            }
        }

    init
    {
        // The button starts disabled, and only a toggle, a render or a form completion event
        // enables it.
        nextButton.model.markDisabled()
        nextButton.model.setOnClickHandler(NextButtonClickHandler(model))
    }

    fun isSelectedCardValid() : Boolean
    {
        // Short-circuits, so when the saved card is chosen the new card is never built or
        // validated.
        return savedCardSelected() || paymentModel.buildNewCard().validate()
    }

    fun savedCardSelected(): Boolean
    {
        // With no box checked yet this still counts as the saved card, so a user with a saved card
        // defaults to it; without a saved card this is always false.
        return paymentModel.hasSavedCard() && (paymentOptionGroup.isFirstSelected() || !paymentOptionGroup.hasSelection())
    }

    override fun onInitializeLayout(view: View)
    {
        super.onInitializeLayout(view)

        model.headerText = getString(R.string.credit_card)

        // Choosing the saved card hides the form and enables next outright; choosing a new card
        // shows the form and enables next only once its mandatory fields are filled.
        paymentOptionGroup.setToggleHandler {
            if (paymentOptionGroup.isFirstSelected())
            {
                creditCardForm.model.gone()
                nextButton.model.markEnabled()
            } else
            {
                creditCardForm.model.show()
                nextButton.model.markEnabled(creditCardForm.model.areAllMandatoryFieldsCompleted())
            }
        }

        savedCardContainer
            .addChild(existingCardCheckBox)
            .addChild(newCardCheckBox)

        addChild(savedCardContainer)
        addChild(creditCardForm)
        addChild(nextButton)

        // Without a saved card there is nothing to choose, so only the form and the button stay
        // visible.
        if (!model.hasSavedCard())
        {
            savedCardContainer.model.gone()
        }
    }

    fun performValidation() = creditCardForm.performValidation()

    fun setCardFormReadOnly(isReadOnly: Boolean): PaymentSelectorComposite
    {
        creditCardForm.setReadOnlyMode(isReadOnly)
        return this
    }

    /**
     * The form's submit event is forwarded to the listener with this composite as the argument,
     * through MNCallback.safeInvoke.
     */
    fun setOnFormSubmitListener(listener : MNConsumer<PaymentSelectorComposite>)
        = apply { creditCardForm.model.setOnFormSubmitListener { MNCallback.safeInvoke(listener, this) } }

    override fun onRenderLayout()
    {
        super.onRenderLayout()

        creditCardForm.model.setStyle(model.contrastStyle)
        existingCardCheckBox
            .setColorStyle(getCheckBoxStyle())
            .setTextColorStyle(getCheckBoxTextColorStyle())
        newCardCheckBox
            .setColorStyle(getCheckBoxStyle())
            .setTextColorStyle(getCheckBoxTextColorStyle())

        if (model.hasSavedCard())
        {
            savedCardContainer.model.show()
            // Checks the saved-card box when it is the default, so the group matches what
            // savedCardSelected reports.
            if (savedCardSelected()) {
                paymentOptionGroup.toggleFirst()
                nextButton.model.markEnabled()
            }
        } else
        {
            // With no saved card the form is the only path, so next follows the form's completion
            // state.
            savedCardContainer.model.toggleGone(true)
            creditCardForm.model.show()
            nextButton.model.markEnabled(creditCardForm.model.areAllMandatoryFieldsCompleted())
        }
    }

    override fun onPopulateView()
    {
        super.onPopulateView()

        if (model.hasSavedCard())
        {
            existingCardCheckBox.model.text = getStringTemplate(R.string.existing_card_template, model.savedCardLast4)
        }

        creditCardForm.prefillUsersName()
        creditCardForm.model.apply {
            // Each completion change updates the button and marks it dirty so it redraws.
            setFormCompletionListener { _, isComplete -> nextButton.model.markEnabled(isComplete).markDirty() }
            setCountriesList(paymentModel.countriesList)
            billingAddress = paymentModel.billingAddress
            collectTaxInformation = paymentModel.collectTaxInformation
        }
    }

    /**
     * Null when the form reports no error target; otherwise the root view of that target.
     */
    val firstErrorScrollTarget: View? get() = creditCardForm.firstErrorScrollTarget?.rootView

    fun toggleTaxIdError(toggle: Boolean)
    {
        creditCardForm.toggleTaxIdError(toggle)

        // Compared against the requested toggle before the flag is recomputed, so markDirty sees
        // whether the request differs from the old flag.
        val wasToggled = model.hasHeaderError != toggle
        // Clearing the tax id error keeps the header error of a card that is still invalid.
        model.hasHeaderError = toggle || (model.hasHeaderError && !isSelectedCardValid())
        model.markDirty(wasToggled)
    }

    // Check box color and text styles depend on the model's contrast style
    private fun getCheckBoxStyle(): Int = if (model.contrastStyle == 0) 1 else 0
    private fun getCheckBoxTextColorStyle(): Int = if (model.contrastStyle == 0) 4 else 0

    /**
     * Holds only the model, so a click does no validation of its own.
     */
    private class NextButtonClickHandler constructor(private val paymentModel: PaymentSelectorModel)
        : MNConsumer<ButtonModel>
    {
        override fun acceptThrows(button: ButtonModel)
        {
            paymentModel.signalNextButtonClick()
        }
    }
}
