package com.syrino.android.models.json.data.jira;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The fields of a bug filed in the issue tracker: what it is, where it belongs, who reports it,
 * and the app and device it was seen on.
 */
public class JiraBugData
{
    @SerializedName("summary")
    public String summary;

    @SerializedName("description")
    public String description;

    @SerializedName("project")
    public JiraObjectData project;

    @SerializedName("issuetype")
    public JiraObjectData issueType;

    @SerializedName("reporter")
    public JiraUserData reporter;

    @SerializedName("components")
    public List<JiraObjectData> components = new ArrayList<>();

    @SerializedName("app_name")
    public String appName;

    @SerializedName("app_identifier")
    public String appIdentifier;

    @SerializedName("app_version")
    public String appVersion;

    @SerializedName("app_build")
    public String appBuild;

    @SerializedName("app_locale")
    public String appLocale;

    @SerializedName("app_screen")
    public String appScreen;

    @SerializedName("app_network")
    public String appNetwork;

    @SerializedName("app_user")
    public String appUser;

    @SerializedName("device_os")
    public String deviceOs;

    @SerializedName("device_name")
    public String deviceName;

    @SerializedName("device_locale")
    public String deviceLocale;
}
