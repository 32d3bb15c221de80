/*
 * Gson fills the invitation's fields from the server; a null or empty token makes it count as
 * empty, whatever email and the payment flag hold.
 */
package com.syrino.android.models.json.data;

import com.google.gson.annotations.SerializedName;

/**
 * An invitation resolved from an invite link.
 */
public class InviteData extends JsonData
{
    @SerializedName("token")
    public String token = "";

    @SerializedName("email")
    public String email = "";

    @SerializedName("skip_network_payment")
    public boolean skipNetworkPayment = false;

    @Override
    public boolean isEmpty()
    {
        return token == null || token.isEmpty();
    }
}
