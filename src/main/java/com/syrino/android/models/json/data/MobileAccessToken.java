package com.syrino.android.models.json.data;

import com.google.gson.annotations.SerializedName;

/**
 * A short-lived mobile user access token that web pages accept in place of the user token.
 */
public class MobileAccessToken extends JsonData
{
    @SerializedName("token")
    public String tokenString = "";

    @Override
    public boolean isEmpty()
    {
        return tokenString == null || tokenString.isEmpty();
    }
}
