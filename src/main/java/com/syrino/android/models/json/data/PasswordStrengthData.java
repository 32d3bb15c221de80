/*
 * Carries the server's rating of a password: a strength label, the background and text colours to
 * show it in, and whether the password is refused.
 */
package com.syrino.android.models.json.data;

import com.google.gson.annotations.SerializedName;

/**
 * The server's verdict on a password.
 */
public class PasswordStrengthData extends JsonData
{
    @SerializedName("strength")
    public String strength = "";

    @SerializedName("background_color")
    public String backgroundColor = "";

    @SerializedName("text_color")
    public String textColor = "";

    @SerializedName("reject")
    public boolean reject = false;

    @Override
    public boolean isEmpty()
    {
        // A missing or blank label means there is no verdict, whatever reject says.
        return strength == null || strength.isEmpty();
    }
}
