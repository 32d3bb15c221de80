/*
 * Builds the card form from seven child components, with CreditCardModel as the single holder of
 * the entered values. onRenderLayout gives each field its input type, mask, keyboard action and
 * change handler through configureEditField. Each text change writes into the model, then
 * updateFormCompletion compares the model's mandatory-field check with the last signalled state
 * kept in formCompleted. onPopulateView copies the model back into the fields, while
 * performValidation and firstErrorScrollTarget mark errors and find the first one to scroll to.
 */
package com.syrino.android.views.component.composite

import android.text.InputType
import android.view.inputmethod.EditorInfo
import com.syrino.android.R
import com.syrino.android.extensions.getString
import com.syrino.android.extensions.setAll
import com.syrino.android.models.component.composite.CreditCardModel
import com.syrino.android.models.component.generic.DropdownModel
import com.syrino.android.models.component.generic.EditModel
import com.syrino.android.models.data.User
import com.syrino.android.models.json.data.finance.BillingCountryData
import com.syrino.android.presenters.callbacks.MNBiConsumer
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.callbacks.MNTriResponder
import com.syrino.android.presenters.utils.AppUtil
import com.syrino.android.utils.PaymentUtils
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.component.BaseCompositeComponent
import com.syrino.android.views.component.generic.DropdownComponent
import com.syrino.android.views.component.generic.EditComponent

/**
 * Credit card form: the name on the card, its number, expiry ("MM/YY") and CVC, and when tax
 * information is collected the zip code, country and tax id of the billing address. Each change
 * is written straight into CreditCardModel, which also receives the completion and submit
 * signals. Editing a saved card changes only its expiry, so the name, number and CVC are hidden.
 */
class CreditCardComposite(
    model: CreditCardModel
) : BaseCompositeComponent<CreditCardComposite, CreditCardModel>(model)
{
// region Class: Private Members
    private var formCompleted = false
    /**
     * The children get fresh empty models; the values they show are copied from cardModel in
     * onPopulateView.
     */
    private val nameInput = EditComponent(EditModel())
    private val numberInput = EditComponent(EditModel())
    private val expirationInput = EditComponent(EditModel())
    private val cvcInput = EditComponent(EditModel())
    private val zipInput = EditComponent(EditModel())
    private val countryDropdown = DropdownComponent(DropdownModel<BillingCountryData>())
    private val taxIdInput = EditComponent(EditModel())

    private val cardModel get() = model
// endregion

// region Class: Lifecycle
    override fun onSetupComponents()
    {
        // Added in the same top-to-bottom order that firstErrorScrollTarget scans.
        addComponent(nameInput)
        addComponent(numberInput)
        addComponent(expirationInput)
        addComponent(cvcInput)
        addComponent(zipInput)
        addComponent(countryDropdown)
        addComponent(taxIdInput)
    }

    override fun onRenderLayout()
    {
        // The second argument is the field focused by the keyboard's Next key, which forms the
        // chain name, number, expiry, CVC, zip, country, tax id; the lambda stores the text in the
        // model.
        nameInput.configureEditField(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS, numberInput) {
            cardModel.name = it
        }
        nameInput.model.setTitleText(R.string.cc_name)

        numberInput.configureEditField(InputType.TYPE_CLASS_NUMBER, expirationInput) {
            // The mask inserts spaces, which are stripped so the model holds digits only: "1234
            // 5678 9012 3456" is stored as "1234567890123456".
            cardModel.number = it.replace(" ", "")
        }
        numberInput.model.apply {
            setTitleText(R.string.cc_number)
            inputMask = "[0000] [0000] [0000] [0000]"
        }

        // Next field after the expiry: a new card goes to the CVC. An edited card skips the hidden
        // CVC and goes to the zip when tax fields show; otherwise it gets null, which makes the
        // expiry the last field, with a Done key that submits.
        val expirationNext = if (!cardModel.forCardEdit) cvcInput else if (cardModel.collectTaxInformation) zipInput else null
        expirationInput.configureEditField(InputType.TYPE_CLASS_NUMBER, expirationNext) {
            cardModel.expiration = it
        }
        expirationInput.model.apply {
            setTitleText(R.string.cc_expiration_short)
            setHintText(R.string.cc_expiration_short)
            inputMask = "[00]{/}[00]"
        }

        // Without tax fields the CVC is the last field, so it gets Done instead of Next.
        val cvcNext = if (cardModel.collectTaxInformation) zipInput else null
        cvcInput.configureEditField(InputType.TYPE_CLASS_NUMBER, cvcNext) {
            cardModel.cvc = it
        }
        cvcInput.model.apply {
            setTitleText(R.string.cc_cvc)
            setHintText(R.string.cc_cvc_hint)
            inputMask = "[0009]"
        }

        // Next from the zip moves focus to the country dropdown.
        zipInput.configureEditField(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS, countryDropdown) {
            cardModel.billingAddress.zipCode = it
        }
        zipInput.model.apply {
            setTitleText(R.string.address_zip)
            setHintText(R.string.address_zip_hint)
        }

        countryDropdown.model.apply {
            headerText = R.string.address_country.getString()
            hintText = R.string.address_country_hint.getString()
            style = cardModel.style
            // The country choices are replaced by the model's list on each render.
            entries.setAll(cardModel.countriesList)
            // A country pick does not pass through a text change, so completion is checked here too.
            setOnSelectedItemListener { selectedCountry ->
                cardModel.billingAddress.country = selectedCountry
                // A pick removes any error that performValidation left on the dropdown.
                countryDropdown.model.clearErrorText().markDirty()
                updateFormCompletion()
            }
        }
        // The dropdown shows each BillingCountryData by its countryName.
        countryDropdown.setCustomDataRenderer { data -> data.countryName }

        // The tax id has no next field, so its keyboard action is Done, which submits.
        taxIdInput.configureEditField(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS, null) {
            cardModel.billingAddress.taxId = it
        }
        taxIdInput.model.setTitleText(R.string.cc_tax_id)

        // A saved card keeps its name, number and CVC; only its expiry can change.
        val newCard = !cardModel.forCardEdit
        nameInput.model.toggleGone(!newCard)
        numberInput.model.toggleGone(!newCard)
        cvcInput.model.toggleGone(!newCard)

        // Zip, country and tax id show only when the model collects tax information.
        val taxFields = cardModel.collectTaxInformation
        zipInput.model.toggleGone(!taxFields)
        countryDropdown.model.toggleGone(!taxFields)
        taxIdInput.model.toggleGone(!taxFields)
    }

    override fun onPopulateView()
    {
        // The country is matched by countryCode, not by object, so the billing address need not
        // hold an entry taken from countriesList itself.
        nameInput.model.inputText = cardModel.name
        numberInput.model.inputText = cardModel.number
        expirationInput.model.inputText = cardModel.expiration
        cvcInput.model.inputText = cardModel.cvc
        zipInput.model.inputText = cardModel.billingAddress.zipCode
        taxIdInput.model.inputText = cardModel.billingAddress.taxId
        countryDropdown.model.setSelectedItemConditional {
            it.countryCode == cardModel.billingAddress.country.countryCode
        }
    }
// endregion

// region Class: Public Methods
    /**
     * A new card starts with the member's own name on it.
     */
    fun prefillUsersName(): CreditCardComposite
    {
        // Runs only for a new card whose name is still blank and only when User has a current
        // user; a null fullName leaves the name empty.
        if (!cardModel.forCardEdit && cardModel.name.isBlank() && User.hasCurrent())
        {
            cardModel.name = User.current().fullName ?: ""
            nameInput.model.inputText = cardModel.name
            nameInput.model.markDirty()
        }
        return this
    }

    fun setReadOnlyMode(isReadOnly: Boolean): CreditCardComposite
    {
        // The dropdown is not an EditComponent, so it is enabled or disabled on its own below.
        for (input in listOf(nameInput, numberInput, expirationInput, cvcInput, zipInput, taxIdInput))
        {
            input.model.markEnabled(!isReadOnly).markDirty()
        }
        countryDropdown.model.markEnabled(!isReadOnly).markDirty()
        return this
    }

    /**
     * Marks each field that is missing or invalid with its error, and returns whether none is.
     */
    fun performValidation(): Boolean
    {
        val fields = listOf(nameInput, numberInput, expirationInput, cvcInput, zipInput, taxIdInput)
        // All errors are cleared first, so a field fixed since the last run loses its message;
        // hidden fields are cleared too.
        fields.forEach { it.model.clearErrorText().markDirty() }
        countryDropdown.model.clearErrorText().markDirty()

        var valid = true
        // Local helper that records the failure and shows the field's message.
        fun fail(input: EditComponent, error: Int)
        {
            valid = false
            input.model.setErrorText(error).markDirty()
        }

        // Name, number and CVC are checked only for a new card, because an edit hides them; the
        // expiry is checked in both cases.
        if (!cardModel.forCardEdit)
        {
            if (cardModel.name.isBlank()) fail(nameInput, R.string.error_card_name_blank)
            if (!PaymentUtils.isValidCardNumber(cardModel.number)) fail(numberInput, R.string.error_card_number_invalid)
            if (!PaymentUtils.isValidCvc(cardModel.cvc)) fail(cvcInput, R.string.error_card_cvc_invalid)
        }

        if (!PaymentUtils.isValidExpirationDate(cardModel.expiration)) fail(expirationInput, R.string.error_card_expiration_invalid)

        // The tax id is not checked here; toggleTaxIdError shows the server's result instead.
        if (cardModel.collectTaxInformation)
        {
            if (cardModel.billingAddress.zipCode.isBlank()) fail(zipInput, R.string.error_address_zip_blank)
            // The dropdown can't go through fail, which takes an EditComponent, so the same two
            // steps are done inline.
            if (cardModel.billingAddress.country.countryCode.isBlank())
            {
                valid = false
                countryDropdown.model.apply { errorText = R.string.error_address_country_blank.getString() }.markDirty()
            }
        }

        return valid
    }

    /**
     * The tax id is checked by the server when the tax is worked out; this shows its verdict.
     */
    fun toggleTaxIdError(toggle: Boolean)
    {
        if (toggle) taxIdInput.model.setErrorText(R.string.error_tax_id_invalid)
        else taxIdInput.model.clearErrorText()
        taxIdInput.model.markDirty()
    }

    /**
     * The first field with an error, top to bottom, or null when none has one.
     */
    val firstErrorScrollTarget: BaseComponent<*, *>?
        get() = when
        {
            // The first branch whose field has a message wins, so a name error is returned ahead
            // of a number error.
            nameInput.model.errorText.isNotBlank() -> nameInput
            numberInput.model.errorText.isNotBlank() -> numberInput
            expirationInput.model.errorText.isNotBlank() -> expirationInput
            cvcInput.model.errorText.isNotBlank() -> cvcInput
            zipInput.model.errorText.isNotBlank() -> zipInput
            countryDropdown.model.hasErrorText() -> countryDropdown
            taxIdInput.model.errorText.isNotBlank() -> taxIdInput
            else -> null
        }
// endregion

// region Class: Private Methods
    private fun EditComponent.configureEditField(
        type: Int,
        nextField: BaseComponent<*, *>?,
        textConsumer: MNConsumer<String>
    ) {
        // Runs as an extension on each field, so autoTrim, inputStyle and the handlers below
        // belong to that field, while cardModel is the composite's.
        autoTrim = true
        inputStyle = type
        style = if (cardModel.style == 1) 2 else 21
        // A field with a next field shows Next; the last one shows Done.
        imeOptions = if (nextField == null) EditorInfo.IME_ACTION_DONE else EditorInfo.IME_ACTION_NEXT

        // Next moves focus, and does nothing when there is no next field. Done hides the keyboard
        // and asks the model to submit. Both return true to consume the action; any other action
        // returns false.
        editorActionHandler = MNTriResponder { _, actionId, _ ->
            when (actionId)
            {
                EditorInfo.IME_ACTION_NEXT ->
                {
                    nextField?.requestFocus()
                    true
                }
                EditorInfo.IME_ACTION_DONE ->
                {
                    AppUtil.hideKeyboard()
                    cardModel.signalFormSubmit()
                    true
                }
                else -> false
            }
        }

        // An error goes once the field holds something again.
        textChangeHandler = MNBiConsumer { _, text ->
            if (text.isNotBlank() && model.errorText.isNotBlank())
            {
                // Blank text keeps the error, so emptying a field does not hide why it failed.
                model.errorText = ""
                model.markDirty()
            }
            // The model is updated before the completion check, so areAllMandatoryFieldsCompleted
            // sees the new text.
            textConsumer.accept(text)
            updateFormCompletion()
        }
    }

    /**
     * Signals only when the form's completion flips.
     */
    private fun updateFormCompletion()
    {
        // formCompleted starts false. The first change that completes the form signals true once,
        // further typing signals nothing, and a deletion that makes the form incomplete again
        // signals false.
        val isFormCompleted = cardModel.areAllMandatoryFieldsCompleted()
        if (isFormCompleted != formCompleted)
        {
            formCompleted = isFormCompleted
            cardModel.signalFormCompleted(formCompleted)
        }
    }
// endregion

    companion object
}
