/*
 * Gson model of a community (network) space. On top of the ownable-space fields it adds branding,
 * public links, channel names, sign-on settings, per-kind silo settings, management links and
 * policy text. When Gson builds it through its no-argument constructor, keys missing from the JSON
 * keep the initial values, so strings read as empty and nested objects are non-null.
 */
package com.syrino.android.models.json.data.space;

import com.google.gson.annotations.SerializedName;
import com.syrino.android.models.json.data.AmbassadorProgramData;
import com.syrino.android.models.json.data.SSOData;
import com.syrino.android.models.json.data.SiloData;
import com.syrino.android.models.json.data.webui.InAppDomainData;

import java.util.ArrayList;
import java.util.List;

public class CommunityData extends OwnableSpaceData
{
    @SerializedName("community_link")
    public String communityLink = "";

    @SerializedName("slug")
    public String slug = "";

    @SerializedName("stripe_api_key")
    public String stripePublishableKey = "";

    @SerializedName("has_bundles")
    public boolean hasBundles = false;

    /**
     * ssoEnabled has no initializer, so it reads false when the key is absent; ssoProvider below
     * starts as an empty SSOData.
     */
    @SerializedName("sso_enabled")
    public boolean ssoEnabled;

    @SerializedName("purpose")
    public String purpose = "";

    @SerializedName("primary_color")
    public String primaryColor = "";

    /**
     * secondaryColor becomes the color of the tag that TagData builds from this community.
     */
    @SerializedName("secondary_color")
    public String secondaryColor = "";

    @SerializedName("hero_image_url")
    public String heroImageUrl = "";

    /**
     * Circles, segments and courses each get their own SiloData, and all three start as empty
     * objects.
     */
    @SerializedName("circle_silo")
    public SiloData circleSilo = new SiloData();

    @SerializedName("segment_silo")
    public SiloData segmentSilo = new SiloData();

    @SerializedName("course_silo")
    public SiloData courseSilo = new SiloData();

    /**
     * Channel names as sent by the server for the community and its presence.
     */
    @SerializedName("channel_name")
    public String channelName = "";

    @SerializedName("presence_channel_name")
    public String presenceChannelName = "";

    @SerializedName("customer_analytics_key")
    public String customerAnalyticsKey = "";

    @SerializedName("adwords_register_conversion_id")
    public String adwordsConversionId = "";

    @SerializedName("adwords_register_conversion_label")
    public String adwordsConversionLabel = "";

    @SerializedName("sso_provider")
    public SSOData ssoProvider = new SSOData();

    @SerializedName("password_strength_hint")
    public String passwordStrengthHint = "";

    /**
     * Starts as an empty list, so it can be iterated without a null check when the key is absent.
     */
    @SerializedName("in_app_browser_domains")
    public List<InAppDomainData> inAppDomains = new ArrayList<>();

    @SerializedName("ambassador_program")
    public AmbassadorProgramData ambassadorProgram = new AmbassadorProgramData();

    /**
     * The creation and edit links that follow are plain strings taken as sent; an empty string
     * means the server gave none.
     */
    @SerializedName("circle_creation_link")
    public String circleCreationLink = "";

    @SerializedName("circle_edit_link")
    public String circleEditLink = "";

    @SerializedName("course_creation_link")
    public String courseCreationLink = "";

    @SerializedName("course_edit_link")
    public String courseEditLink = "";

    @SerializedName("article_creation_link")
    public String articleCreationLink = "";

    @SerializedName("article_edit_link")
    public String articleEditLink = "";

    @SerializedName("event_creation_link")
    public String eventCreationLink = "";

    @SerializedName("event_edit_link")
    public String eventEditLink = "";

    @SerializedName("event_instance_edit_link")
    public String eventInstanceEditLink = "";

    @SerializedName("coursework_edit_link")
    public String courseWorkEditLink = "";

    @SerializedName("settings_groups_link")
    public String settingsGroupsLink = "";

    @SerializedName("settings_courses_link")
    public String settingsCoursesLink = "";

    @SerializedName("top_members_enabled")
    public boolean topMembersEnabled;

    /**
     * Three banner image URLs; the fixed-ratio banner is a separate key from the plain background
     * banner.
     */
    @SerializedName("brand_banner_on_color_url")
    public String brandBannerOnColorUrl = "";

    @SerializedName("background_image_banner_url")
    public String backgroundImageBannerUrl = "";

    @SerializedName("background_image_banner_fixed_ratio_url")
    public String backgroundImageBannerFixedRatioUrl = "";

    @SerializedName("external_policy_name")
    public String externalPolicyName = "";

    @SerializedName("external_policy_url")
    public String externalPolicyUrl = "";

    @SerializedName("manage_zoom_link")
    public String manageZoomLink = "";
}
