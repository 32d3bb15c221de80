package com.syrino.android.models.component.composite;

import com.syrino.android.models.component.BaseComponentModel;
import com.syrino.android.models.data.BillingAddress;
import com.syrino.android.models.data.Card;
import com.syrino.android.models.json.data.finance.BillingCountryData;
import com.syrino.android.models.json.data.finance.CustomerData;
import com.syrino.android.presenters.callbacks.MNAction;
import com.syrino.android.presenters.callbacks.MNBiConsumer;
import com.syrino.android.presenters.callbacks.MNCallback;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The card form's data: the name on the card, its number, CVC and expiry ("MM/YY"), and the
 * billing address that goes with it. With collectTaxInformation the form also asks for the zip
 * code, country and tax id. When an existing card is edited only the expiry and the address
 * change, so name, number and CVC may stay blank.
 */
public class CreditCardModel extends BaseComponentModel<CreditCardModel>
{
    /** 1 for the dark palette, 0 for the light one. */
    private int style = 1;
    private String name = "";
    private String number = "";
    private String cvc = "";
    private String expiration = "";
    private BillingAddress billingAddress = BillingAddress.Companion.empty();
    private List<BillingCountryData> countriesList = new ArrayList<>();
    private boolean forCardEdit = false;
    private boolean collectTaxInformation = false;
    private MNBiConsumer<CreditCardModel, Boolean> formCompletionListener;
    private MNAction formSubmitListener;

    //region Fields
    public int getStyle()
    {
        return style;
    }

    public void setStyle(int style)
    {
        this.style = style;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getNumber()
    {
        return number;
    }

    public void setNumber(String number)
    {
        this.number = number;
    }

    public String getCvc()
    {
        return cvc;
    }

    public void setCvc(String cvc)
    {
        this.cvc = cvc;
    }

    public String getExpiration()
    {
        return expiration;
    }

    public void setExpiration(String expiration)
    {
        this.expiration = expiration;
    }

    public BillingAddress getBillingAddress()
    {
        return billingAddress;
    }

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

    public boolean getForCardEdit()
    {
        return forCardEdit;
    }

    public void setForCardEdit(boolean forCardEdit)
    {
        this.forCardEdit = forCardEdit;
    }

    public boolean getCollectTaxInformation()
    {
        return collectTaxInformation;
    }

    public void setCollectTaxInformation(boolean collectTaxInformation)
    {
        this.collectTaxInformation = collectTaxInformation;
    }
    //endregion

    /**
     * Fills the form to edit the customer's saved card: its expiry and their billing address.
     */
    public CreditCardModel fromCustomerData(CustomerData customerData)
    {
        forCardEdit = true;
        billingAddress = BillingAddress.Companion.createFromCustomer(customerData);
        if (customerData.getHasCard())
        {
            expiration = String.format(Locale.US, "%02d/%02d", customerData.card.expMonth, customerData.card.expYear % 100);
        }
        return this;
    }

    /**
     * Whether every field the form asks for holds something: the expiry always, name, number and
     * CVC for a new card, and the zip code and country when tax information is collected.
     */
    public boolean areAllMandatoryFieldsCompleted()
    {
        boolean cardComplete = StringUtils.isNotBlank(expiration)
            && (forCardEdit || StringUtils.isNoneBlank(name, number, cvc));
        boolean taxComplete = !collectTaxInformation || billingAddress.isPartial();
        return cardComplete && taxComplete;
    }

    /**
     * Whether anything has been typed into the form.
     */
    public boolean hasAnyInput()
    {
        return StringUtils.isNotBlank(name) || StringUtils.isNotBlank(number)
            || StringUtils.isNotBlank(cvc) || StringUtils.isNotBlank(expiration);
    }

    /**
     * The card the form describes, or null when it is incomplete or its billing address is below
     * the level required (see BillingInfoLevel).
     */
    public Card buildNewCard(int requiredBillingLevel)
    {
        return Card.Companion.create(name, number, cvc, expiration, billingAddress, forCardEdit, requiredBillingLevel);
    }

    //region Listeners
    public void setFormCompletionListener(MNBiConsumer<CreditCardModel, Boolean> listener)
    {
        this.formCompletionListener = listener;
    }

    public void signalFormCompleted(boolean completed)
    {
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
    //endregion
}
