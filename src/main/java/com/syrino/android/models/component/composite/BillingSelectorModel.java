/*
 * Holds both choices for a payment's billing address, a saved address and a new one, each starting
 * empty. It also holds the country list, whether a full address is required, and a listener for
 * the next button. hasSavedAddress is true only when the saved address is not empty, and
 * signalNextButtonClick passes this model to the listener if one is set.
 */
package com.syrino.android.models.component.composite;

import com.syrino.android.models.component.generic.CollapsibleContainerModel;
import com.syrino.android.models.data.BillingAddress;
import com.syrino.android.models.json.data.finance.BillingCountryData;
import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.presenters.callbacks.MNConsumer;

import java.util.ArrayList;
import java.util.List;

/**
 * The billing address step of a payment: the member picks the address the server holds for them
 * (the saved address) or types a new one.
 */
public class BillingSelectorModel extends CollapsibleContainerModel<BillingSelectorModel>
{
    /**
     * The empty default makes hasSavedAddress false until a saved address is set.
     */
    private BillingAddress savedAddress = BillingAddress.Companion.empty();
    private BillingAddress newAddress = BillingAddress.Companion.empty();
    private List<BillingCountryData> countriesList = new ArrayList<>();
    private boolean requiresFullAddress = false;
    private MNConsumer<BillingSelectorModel> nextButtonClickListener;

    public boolean hasSavedAddress()
    {
        // Relies on the address's own emptiness check, so a saved address replaced by an empty one
        // reads as none.
        return savedAddress.isNotEmpty();
    }

    public BillingAddress getSavedAddress()
    {
        return savedAddress;
    }

    public void setSavedAddress(BillingAddress savedAddress)
    {
        this.savedAddress = savedAddress;
    }

    public BillingAddress getNewAddress()
    {
        return newAddress;
    }

    public void setNewAddress(BillingAddress newAddress)
    {
        this.newAddress = newAddress;
    }

    public List<BillingCountryData> getCountriesList()
    {
        return countriesList;
    }

    public void setCountriesList(List<BillingCountryData> countriesList)
    {
        this.countriesList = countriesList;
    }

    public boolean getRequiresFullAddress()
    {
        return requiresFullAddress;
    }

    public void setRequiresFullAddress(boolean requiresFullAddress)
    {
        this.requiresFullAddress = requiresFullAddress;
    }

    public MNConsumer<BillingSelectorModel> getNextButtonClickListener()
    {
        return nextButtonClickListener;
    }

    public void setNextButtonClickListener(MNConsumer<BillingSelectorModel> listener)
    {
        this.nextButtonClickListener = listener;
    }

    public void signalNextButtonClick()
    {
        // The listener receives this model, so it can read the saved and new addresses from it;
        // with no listener set the click is ignored.
        if (nextButtonClickListener != null) MNCallback.safeInvoke(nextButtonClickListener, this);
    }
}
