/*
 * Gson maps LinkedIn's access_token and expires_in into this record; a null or empty token marks
 * it empty, whatever expiresIn holds.
 */
package com.syrino.android.models.json.data;

import com.google.gson.annotations.SerializedName;

/**
 * The token LinkedIn returns for an authorisation code.
 */
public class LinkedInTokenData extends JsonData
{
    @SerializedName("access_token")
    public String token = "";

    @SerializedName("expires_in")
    public long expiresIn = -1;

    @Override
    public boolean isEmpty()
    {
        return token == null || token.isEmpty();
    }
}
