package com.syrino.android.models.component.composite;

import com.syrino.android.models.component.generic.CollapsibleContainerModel;
import com.syrino.android.models.constants.BillingInfoLevel;
import com.syrino.android.models.data.BillingAddress;
import com.syrino.android.models.data.Card;
import com.syrino.android.models.json.data.finance.BillingCountryData;
import com.syrino.android.models.json.data.finance.CardData;
import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.presenters.callbacks.MNConsumer;

import java.util.List;

/**
 * The card step of a payment: the member pays with the card the server holds for them (the saved
 * card) or enters a new one in the card form, whose data this model holds.
 */
public class PaymentSelectorModel extends CollapsibleContainerModel<PaymentSelectorModel>
{
    private CardData savedCard = new CardData();
    private final CreditCardModel newCardModel = new CreditCardModel();
    private MNConsumer<PaymentSelectorModel> nextButtonClickListener;

    public boolean hasSavedCard()
    {
        return savedCard != null && !savedCard.isEmpty();
    }

    public CardData getSavedCard()
    {
        return savedCard;
    }

    public void setSavedCard(CardData savedCard)
    {
        this.savedCard = savedCard;
    }

    public String getSavedCardLast4()
    {
        return hasSavedCard() ? savedCard.last4 : "";
    }

    public CreditCardModel getNewCardModel()
    {
        return newCardModel;
    }

    public BillingAddress getBillingAddress()
    {
        return newCardModel.getBillingAddress();
    }

    public void setBillingAddress(BillingAddress billingAddress)
    {
        newCardModel.setBillingAddress(billingAddress);
    }

    public List<BillingCountryData> getCountriesList()
    {
        return newCardModel.getCountriesList();
    }

    public void setCountriesList(List<BillingCountryData> countriesList)
    {
        newCardModel.setCountriesList(countriesList);
    }

    public boolean getCollectTaxInformation()
    {
        return newCardModel.getCollectTaxInformation();
    }

    public void setCollectTaxInformation(boolean collectTaxInformation)
    {
        newCardModel.setCollectTaxInformation(collectTaxInformation);
    }

    /**
     * True once something has been typed into the new card form.
     */
    public boolean isSufficientlyDirty()
    {
        return newCardModel.hasAnyInput();
    }

    /**
     * The new card; its address must hold the zip code and country when the form collects them.
     */
    public Card buildNewCard()
    {
        return newCardModel.buildNewCard(getCollectTaxInformation() ? BillingInfoLevel.PARTIAL : BillingInfoLevel.NONE);
    }

    public MNConsumer<PaymentSelectorModel> getNextButtonClickListener()
    {
        return nextButtonClickListener;
    }

    public void setNextButtonClickListener(MNConsumer<PaymentSelectorModel> listener)
    {
        this.nextButtonClickListener = listener;
    }

    public void signalNextButtonClick()
    {
        if (nextButtonClickListener != null) MNCallback.safeInvoke(nextButtonClickListener, this);
    }
}
