package com.syrino.android.models.json.data.webui;

import com.google.gson.annotations.SerializedName;
import com.syrino.android.models.json.data.JsonData;

/**
 * A confirmation a web page asks the app to show: a title, a message and the two buttons' titles.
 */
public class JSConfirmDialogData extends JsonData
{
    @SerializedName("title")
    public String title = "";

    @SerializedName("message")
    public String message = "";

    @SerializedName("confirm_title")
    public String confirmTitle = "";

    @SerializedName("reject_title")
    public String rejectTitle = "";
    @Override
    public boolean isEmpty()
    {
        return (title == null || title.isEmpty()) && (message == null || message.isEmpty());
    }
}
