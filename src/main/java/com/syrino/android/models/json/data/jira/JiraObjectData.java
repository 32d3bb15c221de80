package com.syrino.android.models.json.data.jira;

import com.google.gson.annotations.SerializedName;

/**
 * An object of the issue tracker named by key (a project, an issue) or by name (an issue type, a
 * component). Only what is set is sent, as Gson leaves out null fields.
 */
public class JiraObjectData
{
    @SerializedName("id")
    public String id;

    @SerializedName("key")
    public String key;

    @SerializedName("name")
    public String name;

    public static JiraObjectData asKey(String key)
    {
        JiraObjectData data = new JiraObjectData();
        data.key = key;
        return data;
    }

    public static JiraObjectData asName(String name)
    {
        JiraObjectData data = new JiraObjectData();
        data.name = name;
        return data;
    }
}
