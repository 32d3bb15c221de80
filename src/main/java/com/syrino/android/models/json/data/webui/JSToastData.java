package com.syrino.android.models.json.data.webui;

import com.google.gson.annotations.SerializedName;
import com.syrino.android.models.json.data.JsonData;

/**
 * A toast a web page asks the app to show, with its ToastStyle.
 */
public class JSToastData extends JsonData
{
    @SerializedName("message")
    public String message = "";

    @SerializedName("type")
    public String type = "default";
    @Override
    public boolean isEmpty()
    {
        return message == null || message.isEmpty();
    }
}
