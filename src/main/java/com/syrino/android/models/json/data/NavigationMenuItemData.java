/*
 * One entry of a space's menu as parsed from JSON; its type string tells a link from a title or
 * divider, and two flags mark entries meant only for hosts or only for members.
 */
package com.syrino.android.models.json.data;

import com.google.gson.annotations.SerializedName;

/**
 * One item of a space's menu: a link, a title or a divider.
 */
public class NavigationMenuItemData extends JsonData
{
    @SerializedName("id")
    public String id = "";

    @SerializedName("type")
    public String type = "";

    @SerializedName("name")
    public String name = "";

    @SerializedName("url")
    public String url = "";

    @SerializedName("avatar_url")
    public String avatarUrl = "";

    @SerializedName("host_only")
    public boolean hostOnly = false;

    @SerializedName("member_only")
    public boolean memberOnly = false;
    @Override
    public boolean isEmpty()
    {
        // Only a missing or blank type makes the item empty; a blank name or url does not.
        return type == null || type.isEmpty();
    }
}
