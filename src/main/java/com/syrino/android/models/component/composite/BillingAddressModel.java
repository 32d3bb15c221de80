/*
 * Keeps the billing address form's state: one BillingAddress, the country list offered, a style
 * flag and two optional listeners. The field setters edit the held address in place.
 * signalFormCompleted reports completion to its listener along with this model, and
 * signalFormSubmit calls the submit listener. Each signal does nothing when no listener is set.
 */
package com.syrino.android.models.component.composite;

import com.syrino.android.models.component.BaseComponentModel;
import com.syrino.android.models.data.BillingAddress;
import com.syrino.android.models.json.data.finance.BillingCountryData;
import com.syrino.android.presenters.callbacks.MNAction;
import com.syrino.android.presenters.callbacks.MNBiConsumer;
import com.syrino.android.presenters.callbacks.MNCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The billing address form's data: the address typed in, the countries to choose from, and the
 * listeners told when the form becomes complete or incomplete and when it is submitted.
 */
public class BillingAddressModel extends BaseComponentModel<BillingAddressModel>
{
    /** 1 for the dark palette, 0 for the light one. */
    private int style = 1;
    /**
     * Starts as an empty address so the field setters can write into it before any address is set.
     */
    private BillingAddress billingAddress = BillingAddress.Companion.empty();
    private List<BillingCountryData> countriesList = new ArrayList<>();
    private MNBiConsumer<BillingAddressModel, Boolean> formCompletionListener;
    private MNAction formSubmitListener;

    public int getStyle()
    {
        return style;
    }

    public void setStyle(int style)
    {
        this.style = style;
    }

    public BillingAddress getBillingAddress()
    {
        return billingAddress;
    }

    /**
     * Replaces the held object; later field setters and clearAll act on the new one, not on the
     * address held before.
     */
    public void setBillingAddress(BillingAddress billingAddress)
    {
        this.billingAddress = billingAddress;
    }

    public List<BillingCountryData> getCountriesList()
    {
        return countriesList;
    }

    public void setCountriesList(List<BillingCountryData> countriesList)
    {
        this.countriesList = countriesList;
    }

    public void setAddressLine1(String text)
    {
        billingAddress.setAddressLinePrimary(text);
    }

    public void setAddressLine2(String text)
    {
        billingAddress.setAddressLineSecondary(text);
    }

    public void setCity(String text)
    {
        billingAddress.setCity(text);
    }

    public void setState(String text)
    {
        billingAddress.setState(text);
    }

    public void setZipCode(String text)
    {
        billingAddress.setZipCode(text);
    }

    public void setCountry(BillingCountryData country)
    {
        billingAddress.setCountry(country);
    }

    /**
     * Calls clear on the current address rather than replacing it, so the same object stays held;
     * returns this so calls can be chained.
     */
    public BillingAddressModel clearAll()
    {
        billingAddress.clear();
        return this;
    }

    public void setFormCompletionListener(MNBiConsumer<BillingAddressModel, Boolean> listener)
    {
        this.formCompletionListener = listener;
    }

    public void signalFormCompleted(boolean completed)
    {
        // The listener receives this model and the flag; a null listener makes the signal a no-op.
        if (formCompletionListener != null) MNCallback.safeInvoke(formCompletionListener, this, completed);
    }

    public void setOnFormSubmitListener(MNAction listener)
    {
        this.formSubmitListener = listener;
    }

    public void signalFormSubmit()
    {
        if (formSubmitListener != null) MNCallback.safeInvoke(formSubmitListener);
    }
}
