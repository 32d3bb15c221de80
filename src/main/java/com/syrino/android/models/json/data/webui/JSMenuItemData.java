package com.syrino.android.models.json.data.webui;

import com.google.gson.annotations.SerializedName;
import com.syrino.android.models.json.data.JsonData;

/**
 * One item of a menu a web page asks the app to show; its id goes back to the page.
 */
public class JSMenuItemData extends JsonData
{
    @SerializedName("id")
    public String id = "";

    @SerializedName("text")
    public String text = "";
    @Override
    public boolean isEmpty()
    {
        return id == null || id.isEmpty();
    }
}
