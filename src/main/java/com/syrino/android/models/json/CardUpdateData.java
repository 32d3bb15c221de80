package com.syrino.android.models.json;

import com.google.gson.annotations.SerializedName;
import com.syrino.android.models.json.data.JsonData;
import com.syrino.android.models.json.data.finance.CardData;

/**
 * The answer to saving a card: the card, and the secret of the setup intent that authenticates it
 * when the bank asks.
 */
public class CardUpdateData extends JsonData
{
    @SerializedName("card")
    public CardData card = new CardData();

    @SerializedName("client_secret")
    public String clientSecret = "";

    @SerializedName("requires_action")
    public boolean requiresAction = false;

    @SerializedName("payment_method_id")
    public String paymentMethodId = "";

    @Override
    public boolean isEmpty()
    {
        return card.isEmpty() && (clientSecret == null || clientSecret.isEmpty());
    }
}
