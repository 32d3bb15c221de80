/*
 * Lets the user add or edit a billing address. The two factories put a payment method id, an
 * optional address and a country list into the fragment's arguments, and lazy properties read them
 * back. Whether an address was supplied decides edit or add mode. onSetupComponents builds the
 * title, the save button and the address form. save validates the form, sends the customer data,
 * and on success returns the result and navigates back.
 */
package com.syrino.android.views.fragments.settings.billing

import android.os.Bundle
import com.syrino.android.R
import com.syrino.android.extensions.dp
import com.syrino.android.models.component.composite.BillingAddressModel
import com.syrino.android.models.component.subcomponent.title.ButtonGutterModel
import com.syrino.android.models.data.BillingAddress
import com.syrino.android.models.json.body.CustomerBodyData
import com.syrino.android.models.json.data.finance.BillingCountryData
import com.syrino.android.models.json.data.finance.CustomerData
import com.syrino.android.models.utils.ToastUtil
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.views.component.composite.BillingAddressComposite
import com.syrino.android.views.fragments.MBFragment
import com.syrino.android.views.fragments.settings.BaseSettingsFragment
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.navigation.PopupNavigation
import java.util.ArrayList

@PopupNavigation
class UpdateAddressFragment : BaseSettingsFragment<UpdateAddressFragment>()
{
    companion object
    {
        const val ARGUMENT_CARD = "payment_method_id"
        const val ARGUMENT_ADDRESS = "address"
        const val ARGUMENT_COUNTRIES = "countries"

        fun createForUpdate(
            paymentMethodId: String,
            address: BillingAddress,
            countriesList: ArrayList<BillingCountryData>
        ): UpdateAddressFragment
        {
            val fragment = UpdateAddressFragment()
            // A newly constructed fragment normally has no arguments, so a new Bundle is created;
            // any existing one is reused rather than replaced.
            val arguments = fragment.arguments ?: Bundle()
            arguments.putSerializable(ARGUMENT_CARD, paymentMethodId)
            arguments.putSerializable(ARGUMENT_ADDRESS, address)
            arguments.putSerializable(ARGUMENT_COUNTRIES, countriesList)
            fragment.arguments = arguments
            return fragment
        }

        // No address is stored, so the address property falls back to BillingAddress.empty() and
        // isEditing becomes false.
        fun createNew(paymentMethodId: String, countriesList: ArrayList<BillingCountryData>): UpdateAddressFragment
        {
            val fragment = UpdateAddressFragment()
            val arguments = fragment.arguments ?: Bundle()
            arguments.putSerializable(ARGUMENT_CARD, paymentMethodId)
            arguments.putSerializable(ARGUMENT_COUNTRIES, countriesList)
            fragment.arguments = arguments
            return fragment
        }
    }

    private val paymentMethodId: String by lazy { getArgumentSafe(ARGUMENT_CARD, "") }
    private val address: BillingAddress by lazy { getArgumentSafe(ARGUMENT_ADDRESS, BillingAddress.empty()) }
    /**
     * Mode depends on the address content, not on the factory used: createForUpdate with an empty
     * address still shows the add title.
     */
    private val isEditing: Boolean by lazy { address.isNotEmpty() }
    /**
     * A missing argument gives an empty country list rather than failing.
     */
    private val countries: List<BillingCountryData> by lazy { getArgumentSafe(ARGUMENT_COUNTRIES, ArrayList<BillingCountryData>()) }

    private val billingAddressComposite: BillingAddressComposite = BillingAddressComposite(BillingAddressModel())

    override fun onSetupComponents()
    {
        super.onSetupComponents()
        withBodyMargins(null, null, R.dimen.pixel_40dp.dp, R.dimen.pixel_40dp.dp)
        setTitle(if (isEditing) R.string.edit_address else R.string.add_address)
        // The callback receives the button's gutter model so save can toggle its busy state.
        setTitleRightButton(R.string.save, MNConsumer<ButtonGutterModel> { save(it) })

        billingAddressComposite.model.apply {
            style = 0
            this.countriesList = countries
            // Only edit mode pre-fills the form; in add mode the model keeps its default address.
            if (isEditing)
            {
                billingAddress = address
            }
        }
        billingAddressComposite.withDefaultHorizontalMargins()
        addBodyComponent(billingAddressComposite)
    }

    private fun save(buttonGutter: ButtonGutterModel)
    {
        // A failed validation returns before markBusy, so the button stays usable.
        if (!billingAddressComposite.performValidation()) return

        // Both the success consumer and CommandErrorConsumer call markIdle, so the busy state ends
        // whichever way the request completes.
        buttonGutter.markBusy()
        val billingAddress = billingAddressComposite.model.billingAddress
        NetworkPresenter.updateCustomerData(this, CustomerBodyData.create(
            billingAddress
        ),
            MNConsumer<CustomerData> {
                buttonGutter.markIdle()
                ToastUtil.showDefault(R.string.billing_address_updated_successfully)
                // The returned CustomerData is posted under this fragment's requestID before the
                // popup is closed.
                MBFragment.postResult(requestID, it)
                FragmentNavigator.handleBackPressed()
            },
            CommandErrorConsumer(buttonGutter)
        )
    }
}
