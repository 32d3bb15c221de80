package com.syrino.android.models.json.data.jira;

import com.google.gson.annotations.SerializedName;

/**
 * A user of the issue tracker, such as the reporter of a bug.
 */
public class JiraUserData
{
    @SerializedName("accountId")
    public String accountId;

    @SerializedName("displayName")
    public String displayName;

    @SerializedName("emailAddress")
    public String emailAddress;

    public static JiraUserData asAccountId(String accountId)
    {
        JiraUserData data = new JiraUserData();
        data.accountId = accountId;
        return data;
    }
}
