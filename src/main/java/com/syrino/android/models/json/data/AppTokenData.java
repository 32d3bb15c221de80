package com.syrino.android.models.json.data;

import com.google.gson.annotations.SerializedName;

/**
 * The application token the server hands out before any user signs in.
 */
public class AppTokenData extends JsonData
{
    @SerializedName("token")
    public String tokenString = "";

    @Override
    public boolean isEmpty()
    {
        return tokenString == null || tokenString.isEmpty();
    }
}
