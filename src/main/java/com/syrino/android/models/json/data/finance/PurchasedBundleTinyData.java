/*
 * Holds one purchased bundle read by Gson under its serialized names; a field whose key is missing
 * from the JSON keeps its default.
 */
package com.syrino.android.models.json.data.finance;

import com.google.gson.annotations.SerializedName;
import com.syrino.android.models.json.data.JsonData;

import java.util.ArrayList;
import java.util.List;

/**
 * A purchased bundle as the purchases list shows it.
 */
public class PurchasedBundleTinyData extends JsonData
{
    @SerializedName("id")
    public long id = -1;

    @SerializedName("bundle_id")
    public long bundleId = -1;

    @SerializedName("name")
    public String name = "";

    @SerializedName("avatar_urls")
    public List<String> avatarUrls = new ArrayList<>();

    @SerializedName("is_external")
    public boolean external = false;

    @SerializedName("is_past_due")
    public boolean isPastDue = false;
    @Override
    public boolean isEmpty()
    {
        // Any negative id counts as empty, including the -1 default that stays when the JSON has
        // no id.
        return id < 0;
    }
}
