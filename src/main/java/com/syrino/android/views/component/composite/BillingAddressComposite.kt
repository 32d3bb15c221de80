/*
 * Builds a billing address form out of five text fields and a country dropdown and keeps them in
 * step with a BillingAddressModel. onSetupComponents registers the children, and onRenderLayout
 * sets each field's keyboard behaviour and labels. It also wires the callbacks that write typed
 * text or the chosen country back into the model. onPopulateView copies the model's stored address
 * into the fields. performValidation marks blank required fields with error text,
 * firstErrorScrollTarget picks the first field showing an error, and updateFormCompletion tells
 * the model whenever the address switches between full and not full.
 */
package com.syrino.android.views.component.composite

import android.text.InputType
import android.view.inputmethod.EditorInfo
import com.syrino.android.R
import com.syrino.android.extensions.getString
import com.syrino.android.extensions.setAll
import com.syrino.android.models.component.composite.BillingAddressModel
import com.syrino.android.models.component.generic.DropdownModel
import com.syrino.android.models.component.generic.EditModel
import com.syrino.android.models.json.data.finance.BillingCountryData
import com.syrino.android.presenters.callbacks.MNBiConsumer
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.callbacks.MNTriResponder
import com.syrino.android.presenters.utils.AppUtil
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.component.BaseCompositeComponent
import com.syrino.android.views.component.generic.DropdownComponent
import com.syrino.android.views.component.generic.EditComponent

class BillingAddressComposite(
    model: BillingAddressModel
) : BaseCompositeComponent<BillingAddressComposite, BillingAddressModel>(model)
{
// region Class: Private Members
    private var formCompleted = false
    /**
     * Each child keeps its own model, and the composite reads and writes those child models
     * directly to set text, errors and enabled state.
     */
    private val addressLine1Input = EditComponent(EditModel())
    private val addressLine2Input = EditComponent(EditModel())
    private val cityInput = EditComponent(EditModel())
    private val stateInput = EditComponent(EditModel())
    private val zipInput = EditComponent(EditModel())
    private val countryDropdown = DropdownComponent(DropdownModel<BillingCountryData>())

    /**
     * Alias for the composite's model, needed inside the EditComponent extension below, where a
     * bare model means the field's own model.
     */
    private val billingAddressModel get() = model

    // endregion

// region Class: Lifecycle
    override fun onSetupComponents()
    {
        // Registration follows the same sequence as the field chain set up in onRenderLayout.
        addComponent(addressLine1Input)
        addComponent(addressLine2Input)
        addComponent(cityInput)
        addComponent(stateInput)
        addComponent(zipInput)
        addComponent(countryDropdown)
    }

    override fun onRenderLayout()
    {
        addressLine1Input.configureEditField(
            type = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS,
            nextField = addressLine2Input,
            textConsumer = { billingAddressModel.setAddressLine1(it) })
        with(addressLine1Input.model)
        {
            setTitleText(R.string.address_line_1)
            setHintText(R.string.address_line_1_hint)
        }

        addressLine2Input.configureEditField(
            type = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS,
            nextField = cityInput,
            textConsumer = { billingAddressModel.setAddressLine2(it) })
        with(addressLine2Input.model)
        {
            setTitleText(R.string.address_line_2)
            setHintText(R.string.address_line_2_hint)
        }

        cityInput.configureEditField(
            type = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS,
            nextField = stateInput,
            textConsumer = { billingAddressModel.setCity(it) })
        with(cityInput.model)
        {
            setTitleText(R.string.address_city)
            setHintText(R.string.address_city_hint)
        }

        stateInput.configureEditField(
            type = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS,
            nextField = zipInput,
            textConsumer = { billingAddressModel.setState(it) })
        with(stateInput.model)
        {
            setTitleText(R.string.address_state)
            setHintText(R.string.address_state_hint)
        }

        zipInput.configureEditField(
            type = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS,
            nextField = countryDropdown,
            textConsumer = { billingAddressModel.setZipCode(it) })
        with(zipInput.model)
        {
            setTitleText(R.string.address_zip)
            setHintText(R.string.address_zip_hint)
        }

        countryDropdown.model.apply {
            headerText = getString(R.string.address_country)
            hintText = getString(R.string.address_country_hint)
            // The dropdown takes the composite's style value unchanged, whereas the edit fields
            // map it in configureEditField.
            style = this@BillingAddressComposite.model.style
            entries.setAll(billingAddressModel.countriesList)
            // A selection writes the country into the model and rechecks completion, the same way
            // text edits do.
            setOnSelectedItemListener { selectedCountry ->
                billingAddressModel.setCountry(selectedCountry)
                updateFormCompletion()
            }
        }

        // Shows each BillingCountryData by its countryName, while onPopulateView matches entries
        // by countryCode.
        countryDropdown.setCustomDataRenderer { data -> data.countryName }
    }

    override fun onPopulateView()
    {
        // Copies the stored address into the fields; the dropdown selects the entry whose
        // countryCode equals the stored one.
        addressLine1Input.model.inputText = model.billingAddress.addressLinePrimary
        addressLine2Input.model.inputText = model.billingAddress.addressLineSecondary
        cityInput.model.inputText = model.billingAddress.city
        stateInput.model.inputText = model.billingAddress.state
        zipInput.model.inputText = model.billingAddress.zipCode
        countryDropdown.model.setSelectedItemConditional {
            it.countryCode == model.billingAddress.countryCode
        }
    }
// endregion

// region Class: Public Methods
    fun setFocus(): BillingAddressComposite
    {
        addressLine1Input.requestFocus()
        return this
    }

    fun setReadOnlyMode(isReadOnly: Boolean): BillingAddressComposite
    {
        addressLine1Input.model.markEnabled(!isReadOnly).markDirty()
        addressLine2Input.model.markEnabled(!isReadOnly).markDirty()
        cityInput.model.markEnabled(!isReadOnly).markDirty()
        stateInput.model.markEnabled(!isReadOnly).markDirty()
        zipInput.model.markEnabled(!isReadOnly).markDirty()
        countryDropdown.model.markEnabled(!isReadOnly).markDirty()
        return this
    }

    /**
     * Resets the model first, then empties every field's text or selection and its error, so the
     * view matches the cleared model.
     */
    fun clearFields(): BillingAddressComposite
    {
        model.clearAll()

        addressLine1Input.model.clearInputText().clearErrorText().markDirty()
        addressLine2Input.model.clearInputText().clearErrorText().markDirty()
        cityInput.model.clearInputText().clearErrorText().markDirty()
        stateInput.model.clearInputText().clearErrorText().markDirty()
        zipInput.model.clearInputText().clearErrorText().markDirty()
        countryDropdown.model.clearSelectedItem().clearErrorText().markDirty()

        return this
    }

    fun performValidation(): Boolean
    {
        addressLine1Input.model.clearErrorText().markDirty()
        addressLine2Input.model.clearErrorText().markDirty()
        cityInput.model.clearErrorText().markDirty()
        stateInput.model.clearErrorText().markDirty()
        zipInput.model.clearErrorText().markDirty()
        countryDropdown.model.clearErrorText().markDirty()

        var hasError = false

        val address = model.billingAddress

        if(address.addressLinePrimary.isBlank())
        {
            hasError = true
            with(addressLine1Input.model)
            {
                errorText = getString(R.string.error_address_line1_blank)
                markDirty()
            }
        }

        if(address.city.isBlank())
        {
            hasError = true
            with(cityInput.model)
            {
                errorText = getString(R.string.error_address_city_blank)
                markDirty()
            }
        }

        if(address.zipCode.isBlank())
        {
            hasError = true
            with(zipInput.model)
            {
                errorText = getString(R.string.error_address_zip_blank)
                markDirty()
            }
        }

        if(address.countryCode.isBlank())
        {
            hasError = true
            with(countryDropdown.model)
            {
                errorText = getString(R.string.error_address_country_blank)
                markDirty()
            }
        }

        return !hasError
    }

    val firstErrorScrollTarget: BaseComponent<*, *>?
        get() = when
        {
            addressLine1Input.model.getHasErrorText() -> addressLine1Input
            cityInput.model.getHasErrorText() -> cityInput
            stateInput.model.getHasErrorText() -> stateInput
            zipInput.model.getHasErrorText() -> zipInput
            countryDropdown.model.hasErrorText() -> countryDropdown
            else -> null
        }
// endregion

// region Class: Private Methods
    private fun EditComponent.configureEditField(
        type: Int,
        nextField: BaseComponent<*, *>?,
        textConsumer: MNConsumer<String>
    ) {
        // Inside this extension, model and style refer to the EditComponent's own members, which
        // is why the composite's model is reached through billingAddressModel.
        autoTrim = true
        inputStyle = type
        // A composite style of 1 maps to 2, and any other value maps to 21.
        style = if (billingAddressModel.style == 1) 2 else 21

        // A null nextField marks a last field, which shows Done instead of Next on the keyboard.
        imeOptions = when (nextField)
        {
            null -> EditorInfo.IME_ACTION_DONE
            else -> EditorInfo.IME_ACTION_NEXT
        }

        // Returning true consumes the action: Next moves focus to nextField if there is one, and
        // Done hides the keyboard and asks the model to submit the form.
        editorActionHandler = MNTriResponder { _, actionId, _ ->
            when(actionId)
            {
                EditorInfo.IME_ACTION_NEXT ->
                {
                    nextField?.requestFocus()
                    true
                }
                EditorInfo.IME_ACTION_DONE ->
                {
                    AppUtil.hideKeyboard()
                    billingAddressModel.signalFormSubmit()
                    true
                }
                else -> false
            }
        }

        // Typing non-blank text drops an error left by performValidation, so the message
        // disappears as soon as the user fills the field; blank text keeps the error. The text is
        // written to the model before completion is rechecked, because updateFormCompletion reads
        // the model.
        textChangeHandler = MNBiConsumer { _, text ->
            if(!text.isBlank())
            {
                with(model)
                {
                    if (getHasErrorText())
                    {
                        errorText = ""
                        markDirty()
                    }
                }
            }

            textConsumer.accept(text)
            updateFormCompletion()
        }

        model.inputLimit = 100
    }

    /**
     * Signals only on a change of state. formCompleted starts false, so the first signal is true
     * when isFull first holds, and false comes only after it later stops holding. Edits that keep
     * the same state send nothing.
     */
    private fun updateFormCompletion()
    {
        val isFormCompleted = billingAddressModel.billingAddress.isFull

        if (!isFormCompleted && formCompleted)
        {
            formCompleted = false
            billingAddressModel.signalFormCompleted(formCompleted)
        }
        else if (isFormCompleted && !formCompleted)
        {
            formCompleted = true
            billingAddressModel.signalFormCompleted(formCompleted)
        }
    }
// endregion

    companion object
}
