/*
 * Wraps the member's referral link from JSON; a missing or blank link makes it empty.
 */
package com.syrino.android.models.json.data;

import com.google.gson.annotations.SerializedName;

/**
 * The member's referral link.
 */
public class ReferralLinkData extends JsonData
{
    @SerializedName("referral_link")
    public String referralLink = "";

    @Override
    public boolean isEmpty()
    {
        return referralLink == null || referralLink.isEmpty();
    }
}
