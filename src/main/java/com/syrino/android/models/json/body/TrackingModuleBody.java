package com.syrino.android.models.json.body;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The UTM parameters of the link that brought the member in, and when they arrived.
 */
public class TrackingModuleBody implements Serializable
{
    @SerializedName("utm_source")
    public String utmSource;

    @SerializedName("utm_medium")
    public String utmMedium;

    @SerializedName("utm_term")
    public String utmTerm;

    @SerializedName("utm_content")
    public String utmContent;

    @SerializedName("utm_campaign")
    public String utmCampaign;

    @SerializedName("utm_from")
    public String utmFrom;

    @SerializedName("utm_lp")
    public String utmLp;

    @SerializedName("utm_time")
    public String utmTime;
}
