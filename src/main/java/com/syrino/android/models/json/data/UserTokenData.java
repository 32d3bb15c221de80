/*
 * Wraps one network's user token from JSON; a missing or blank token string makes it empty.
 */
package com.syrino.android.models.json.data;

import com.google.gson.annotations.SerializedName;

/**
 * A user token for one network.
 */
public class UserTokenData extends JsonData
{
    @SerializedName("token")
    public String tokenString = "";

    @Override
    public boolean isEmpty()
    {
        return tokenString == null || tokenString.isEmpty();
    }
}
