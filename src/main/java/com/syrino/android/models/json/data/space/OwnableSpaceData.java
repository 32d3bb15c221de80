/*
 * Holds the fields that circles and courses inherit, read by Gson under their serialized names:
 * images and counts, privacy, enabled features, the navigation menu, links into pages and
 * settings, and a suggested plan with its bundle pitch. Each field starts at a non-null default
 * (an empty string, zero, false, an empty list or a new object), so a key the JSON leaves out
 * still gives a value callers can read.
 */
package com.syrino.android.models.json.data.space;

import com.google.gson.annotations.SerializedName;
import com.syrino.android.models.json.data.EnabledFeaturesData;
import com.syrino.android.models.json.data.HeaderVideoData;
import com.syrino.android.models.json.data.NavigationMenuItemData;
import com.syrino.android.models.json.data.finance.PlanData;

import java.util.ArrayList;
import java.util.List;

/**
 * What networks, groups (circles) and courses share: a space with members and hosts, its own pages
 * and links, and the plan suggested for buying into it.
 */
public class OwnableSpaceData extends SpaceData
{
    @SerializedName("subtitle")
    public String subtitle = "";

    @SerializedName("avatar_image_url")
    public String avatarImageUrl = "";

    @SerializedName("header_image_url")
    public String headerImageUrl = "";

    /**
     * A new HeaderVideoData stays here when the JSON has no header video, so its fields can be
     * read without a null check.
     */
    @SerializedName("header_video")
    public HeaderVideoData headerVideo = new HeaderVideoData();

    @SerializedName("company_url")
    public String companyUrl = "";

    /**
     * Stays 0 when the JSON has no count, which reads the same as a real count of zero.
     */
    @SerializedName("member_count")
    public int memberCount = 0;

    /** Set while the space has events the member has not seen. */
    @SerializedName("has_unseen_events")
    public boolean hasUnseenEvents = false;

    @SerializedName("host_count")
    public int hostCount = 0;

    @SerializedName("is_public")
    public boolean isPublic = false;

    @SerializedName("privacy")
    public String privacy = "";

    /**
     * A default EnabledFeaturesData stays when the key is missing, so feature checks read its
     * defaults rather than hitting null.
     */
    @SerializedName("enabled_features")
    public EnabledFeaturesData enabledFeatures = new EnabledFeaturesData();

    /**
     * Menu items keep the JSON's order; without the key the list is empty, not null.
     */
    @SerializedName("navigation_menu_items")
    public List<NavigationMenuItemData> navigationMenuItems = new ArrayList<>();

    @SerializedName("bundle_count")
    public int bundleCount = 0;

    /**
     * Each link below is an empty string when the JSON omits it, so emptiness, not null, is what
     * marks a missing link.
     */
    @SerializedName("chat_link")
    public String chatLink = "";

    @SerializedName("calendar_link")
    public String calendarLink = "";

    @SerializedName("invite_link")
    public String inviteLink = "";

    @SerializedName("settings_link")
    public String settingsLink = "";

    @SerializedName("settings_members_link")
    public String settingsMembersLink = "";

    @SerializedName("settings_topics_link")
    public String settingsTopicsLink = "";

    @SerializedName("topic_creation_link")
    public String topicCreationLink = "";

    @SerializedName("topic_edit_link")
    public String topicEditLink = "";

    @SerializedName("event_settings_link")
    public String eventSettingsLink = "";

    @SerializedName("event_instance_settings_link")
    public String eventInstanceSettingsLink = "";

    /**
     * A default PlanData stays here when no plan is sent; the three suggested_plan_bundle strings
     * that follow are parsed separately and default to empty strings on their own.
     */
    @SerializedName("suggested_plan")
    public PlanData suggestedPlan = new PlanData();

    @SerializedName("suggested_plan_bundle_pitch")
    public String suggestedPlanBundlePitch = "";

    @SerializedName("suggested_plan_bundle_type")
    public String suggestedPlanBundleType = "";

    @SerializedName("suggested_plan_bundle_plan_type")
    public String suggestedPlanBundlePlanType = "";
}
