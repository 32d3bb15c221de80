package com.syrino.android.models.json.data.webui;

import com.google.gson.annotations.SerializedName;
import com.syrino.android.models.json.data.JsonData;

/**
 * A domain whose links open inside the app rather than in the browser.
 */
public class InAppDomainData extends JsonData
{
    @SerializedName("domain")
    public String domain = "";
    @Override
    public boolean isEmpty()
    {
        return domain == null || domain.isEmpty();
    }
}
