package com.syrino.android.models.json.data.webui;

import com.google.gson.annotations.SerializedName;
import com.syrino.android.models.json.data.JsonData;

import java.util.ArrayList;
import java.util.List;

/**
 * A menu a web page asks the app to show: a title, a description, the items, and whether it can be
 * cancelled.
 */
public class JSMultiItemMenuData extends JsonData
{
    @SerializedName("title")
    public String title = "";

    @SerializedName("description")
    public String description = "";

    @SerializedName("allow_cancel")
    public boolean allowCancel = true;

    @SerializedName("items")
    public List<JSMenuItemData> items = new ArrayList<>();
    @Override
    public boolean isEmpty()
    {
        return items == null || items.isEmpty();
    }
}
