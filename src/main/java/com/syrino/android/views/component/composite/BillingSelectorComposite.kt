/*
 * Builds a collapsible billing step where the user keeps a saved address or enters a new one, and
 * enables a next button once the choice is usable. Layout setup wires two checkboxes into a group
 * whose toggle shows or hides the address form. Rendering applies contrast-based colours and picks
 * the saved address by default, and population fills the form and listens for completion. The
 * group's selection, the form's address and the model's saved address together decide the current
 * address and whether the button is enabled.
 */
package com.syrino.android.views.component.composite

import android.view.View
import com.syrino.android.R
import com.syrino.android.extensions.getString
import com.syrino.android.models.component.composite.BillingAddressModel
import com.syrino.android.models.component.composite.BillingSelectorModel
import com.syrino.android.models.component.generic.ButtonModel
import com.syrino.android.models.component.generic.CheckBoxModel
import com.syrino.android.models.component.generic.CheckboxGroup
import com.syrino.android.models.data.BillingAddress
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.views.component.generic.ButtonComponent
import com.syrino.android.views.component.generic.CheckBoxComponent
import com.syrino.android.views.component.generic.CollapsibleContainerComponent
import com.syrino.android.views.component.generic.ContainerComponent

class BillingSelectorComposite(model: BillingSelectorModel)
    : CollapsibleContainerComponent<BillingSelectorComposite, BillingSelectorModel>(model)
{

    private val existingAddressContainer = ContainerComponent.create()

    private val addressForm = BillingAddressComposite(BillingAddressModel()).withTopMarginRes(R.dimen.pixel_16dp)

    private val existingAddressCheck = CheckBoxComponent(CheckBoxModel())
        .setStyle(1)
        .setColorStyle(getCheckBoxColorStyle())
        .withTopMarginRes(R.dimen.pixel_16dp)

    private val changeAddressCheck = CheckBoxComponent(CheckBoxModel().setText(R.string.change_address))
        .setStyle(1)
        .setColorStyle(getCheckBoxColorStyle())

    /**
     * List order matters: the group's "first" is the saved-address check, which is what
     * isFirstSelected tests throughout.
     */
    private val addressChoiceGroup = CheckboxGroup(listOf(existingAddressCheck, changeAddressCheck))

    private val nextButton = ButtonComponent.create(R.string.next, 100).apply {
        withTopMarginRes(R.dimen.pixel_8dp)

        this.model.apply {
            // The button starts disabled and is only enabled through canProceed, from the group
            // toggle or form completion.
            markDisabled()
            setOnClickHandler(NextButtonClickHandler(model))
        }
    }

    val currentlySelectedAddress: BillingAddress
        get() = if (savedAddressSelected()) model.savedAddress else model.newAddress


    override fun onInitializeLayout(view: View) {
        super.onInitializeLayout(view)

        model.headerText = getString(R.string.billing_address)

        addressChoiceGroup.setToggleHandler { toggledGroup ->
            addressForm.model.toggleGone(addressChoiceGroup.isFirstSelected)
            nextButton.model.markEnabled(canProceed())
        }

        existingAddressContainer
            .addChild(existingAddressCheck)
            .addChild(changeAddressCheck)

        addChild(existingAddressContainer)
        addChild(addressForm)
        addChild(nextButton)

        // With no saved address only the form is usable, so the whole choice row is hidden.
        if (!model.hasSavedAddress()) {
            existingAddressContainer.model.gone()
        }
    }

    override fun onRenderLayout() {
        super.onRenderLayout()

        addressForm.model.setStyle(model.contrastStyle)

        existingAddressCheck
            .setColorStyle(getCheckBoxColorStyle())
            .setTextColorStyle(getCheckBoxTextColorStyle())

        changeAddressCheck
            .setColorStyle(getCheckBoxColorStyle())
            .setTextColorStyle(getCheckBoxTextColorStyle())

        if (model.hasSavedAddress()) {
            existingAddressContainer.model.show()
            // savedAddressSelected is also true before any checkbox is picked, so a first render
            // with a saved address ticks the saved-address check by default.
            if (savedAddressSelected()) {
                addressChoiceGroup.toggleFirst()
            }
        }
        else {
            existingAddressContainer.model.toggleGone(true)
            addressForm.model.show()
        }
    }

    override fun onPopulateView() {
        super.onPopulateView()

        if (model.hasSavedAddress()) {
            existingAddressCheck.model.setText(model.savedAddress.toDisplayString())
        }

        addressForm.model.apply {
            // Runs on each form change, and markDirty makes the button re-render with its new
            // enabled state.
            setFormCompletionListener { formModel, isValid ->
                nextButton.model.markEnabled(canProceed()).markDirty()
            }
            setBillingAddress(this@BillingSelectorComposite.model.newAddress)
            setCountriesList(this@BillingSelectorComposite.model.countriesList)
        }

    }

    private fun canProceed(): Boolean {
        // Example: change_address ticked and a partly filled form gives false; once the form
        // address isFull it gives true.
        return addressChoiceGroup.isFirstSelected || addressForm.model.billingAddress.isFull()
    }

    fun savedAddressSelected(): Boolean {
        // Example: a saved address and no checkbox picked gives true, while ticking change_address
        // gives false.
        return model.hasSavedAddress() && (addressChoiceGroup.isFirstSelected || !addressChoiceGroup.hasSelection())
    }

    fun performValidation(): Boolean {
        return addressForm.performValidation()
    }

    fun setAddressFormReadOnly(readOnly: Boolean): BillingSelectorComposite {
        addressForm.setReadOnlyMode(readOnly)
        return this
    }

    fun getFirstErrorScrollTarget(): View? {
        // Null when the form reports no error target.
        return addressForm.firstErrorScrollTarget?.rootView
    }

    private fun getCheckBoxColorStyle(): Int {
        // Read on every render, so checkbox colours follow the model's current contrastStyle
        // rather than its value at construction.
        return when (model.contrastStyle) {
            0 -> 1
            else -> 0
        }
    }

    private fun getCheckBoxTextColorStyle(): Int {
        return when (model.contrastStyle) {
            0 -> 4
            else -> 0
        }
    }

    /**
     * Holds only the selector model, so the click reaches it as signalNextButtonClick and the
     * button model passed in is ignored.
     */
    private class NextButtonClickHandler(private val model: BillingSelectorModel) : MNConsumer<ButtonModel> {
        override fun acceptThrows(nextButtonModel: ButtonModel) {
            model.signalNextButtonClick()
        }
    }

}
