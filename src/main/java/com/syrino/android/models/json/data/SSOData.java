/*
 * Describes the network's single sign-on provider: its name, sign-in and register links, and
 * whether avatar and short bio are locked.
 */
package com.syrino.android.models.json.data;

import com.google.gson.annotations.SerializedName;

/**
 * The network's single sign-on provider.
 */
public class SSOData extends JsonData
{
    @SerializedName("name")
    public String name = "";

    @SerializedName("auth_link")
    public String authLink = "";

    @SerializedName("register_link")
    public String registerLink = "";

    @SerializedName("lock_avatar")
    public boolean lockAvatar = false;

    @SerializedName("lock_short_bio")
    public boolean lockShortBio = false;

    @Override
    public boolean isEmpty()
    {
        // The provider name alone decides emptiness; the links may be blank.
        return name == null || name.isEmpty();
    }
}
