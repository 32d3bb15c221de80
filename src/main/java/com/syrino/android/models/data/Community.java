/*
 * Wraps a CommunityData record and adds values derived from it: parsed colors, a grey-scale logo
 * URL, a map from integer feature keys to flags, and a past-due reminder timestamp kept in shared
 * preferences. cache() computes those values when an instance is built with data, and again after
 * refresh() swaps in data fetched through NetworkPresenter. Static helpers reach the current and
 * intermediate instances held by AppSession. Most other getters read mData directly. Blank silo,
 * SSO and policy names fall back to resource strings or the community name, and link getters fill
 * ids into URL templates.
 */
package com.syrino.android.models.data;

import android.util.SparseBooleanArray;

import com.syrino.android.R;
import com.syrino.android.models.configs.SharedPrefsConfig;
import com.syrino.android.models.json.data.HeaderVideoData;
import com.syrino.android.models.json.data.NavigationMenuItemData;
import com.syrino.android.models.json.data.space.CommunityData;
import com.syrino.android.models.json.data.webui.InAppDomainData;
import com.syrino.android.models.utils.ImgUtil;
import com.syrino.android.models.utils.SharedPrefUtil;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.models.utils.UrlUtil;
import com.syrino.android.presenters.AppConfig;
import com.syrino.android.presenters.AppSession;
import com.syrino.android.presenters.callbacks.MNAction;
import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.presenters.network.NetworkPresenter;
import com.syrino.android.presenters.time.TimeKeeper;
import com.syrino.android.presenters.utils.AppUtil;
import com.syrino.android.presenters.utils.BroadcastUtil;
import com.syrino.android.presenters.utils.SubscriptionHandler;
import com.syrino.android.views.utils.ViewHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

public class Community implements Serializable {
    /**
     * Default labels are resolved from string resources once, when the class is loaded, and are
     * used whenever the matching field in the data is blank.
     */
    private static final String DEFAULT_SSO_PROVIDER_SILO_NAME = StringUtil.getString(R.string.silo_default_sso_provider);
    private static final String DEFAULT_SEGMENT_SILO_NAME = StringUtil.getString(R.string.silo_default_segment);
    private static final String DEFAULT_CIRCLE_SILO_NAME = StringUtil.getString(R.string.silo_default_circle);
    private static final String DEFAULT_CIRCLE_SILO_PLURAL_NAME = StringUtil.getString(R.string.silo_default_circle_plural);
    private static final String DEFAULT_CIRCLE_SILO_INDEFINITE_NAME = StringUtil.getString(R.string.silo_default_circle_indefinite);
    private static final String DEFAULT_CIRCLE_SILO_POSSESSIVE_NAME = StringUtil.getString(R.string.silo_default_circle_possessive);
    private static final String DEFAULT_COURSE_SILO_NAME = StringUtil.getString(R.string.silo_default_course);
    private static final String DEFAULT_COURSE_SILO_PLURAL_NAME = StringUtil.getString(R.string.silo_default_course_plural);
    private static final String DEFAULT_COURSE_SILO_INDEFINITE_NAME = StringUtil.getString(R.string.silo_default_course_indefinite);
    private static final String DEFAULT_COURSE_SILO_POSSESSIVE_NAME = StringUtil.getString(R.string.silo_default_course_possessive);

    // View cache
    private int mPrimaryColor;
    /**
     * Keeps this resource color when the instance is built without data, because cache() then
     * never runs; mPrimaryColor stays 0 in that case.
     */
    private int mSecondaryColor = ViewHelper.getColor(R.color.color_14);
    /**
     * Null when the ambassador program has no color, which makes getAmbassadorColor return the
     * caller's default.
     */
    private Integer mAmbassadorColor;
    private String mGreyScaleLogoUrl;

    /**
     * Loaded from shared preferences in cache() and written back by
     * trackPastDueReminderPopupDismissed, under a key built from the community id.
     */
    private long mLastPastDueReminderTimestamp;

    private CommunityData mData;
    /**
     * Filled only by cache(). Keys with no entry read as false, so an instance built without data
     * reports every feature as disabled.
     */
    private final SparseBooleanArray mFeatureMap = new SparseBooleanArray();

    /**
     * Private, so instances come from from() or empty(). Null data yields an empty CommunityData,
     * which makes isValid() false, and cache() is skipped.
     */
    private Community(CommunityData data) {
        if (data == null) {
            mData = new CommunityData();
        } else {
            mData = data;
            cache();
        }
    }

    //
    // Empty
    //
    public static Community empty() {
        return new Community(null);
    }

    //
    // Current
    //
    public static boolean hasCurrent() {
        return AppSession.hasCurrentNetwork();
    }

    public static boolean isCurrent(long id) {
        // The && stops before current() is read when AppSession holds no current network.
        return hasCurrent() && current().getId() == id;
    }

    public static boolean isCurrent(Community network) {
        return isCurrent(network.getId());
    }

    public static Community current() {
        return AppSession.getCurrentNetwork();
    }

    //
    // Intermediate
    //
    public static boolean hasIntermediate() {
        return AppSession.hasIntermediateNetwork();
    }

    public static Community intermediate() {
        return AppSession.getIntermediateNetwork();
    }

    public static Community intermediate(boolean fallbackToCurrent) {
        // Prefers the intermediate network. It falls back to the current one only when
        // fallbackToCurrent is set, and otherwise returns a new empty instance.
        return hasIntermediate() ? Community.intermediate() : fallbackToCurrent ? Community.current() : Community.empty();
    }

    //
    // Others
    //
    public static Community from(CommunityData data) {
        return new Community(data);
    }

    public boolean isValid() {
        return !mData.isEmpty();
    }

    //
    // Data Binding
    //
    public void cache() {
        // Empty data leaves every previously cached value as it was.
        if (mData.isEmpty()) return;

        mGreyScaleLogoUrl = ImgUtil.generateGreyScaleImagePath(mData.avatarImageUrl);
        mPrimaryColor = ViewHelper.parseColor(getPrimaryColorString());
        mSecondaryColor = ViewHelper.parseColor(getSecondaryColorString());
        // A blank ambassador color is stored as null rather than parsed.
        mAmbassadorColor = StringUtils.isNotBlank(mData.ambassadorProgram.color) ? Integer.valueOf(ViewHelper.parseColor(mData.ambassadorProgram.color)) : null;

        //Feature list
        mFeatureMap.clear();
        // The map is cleared just above so flags from earlier data do not linger. Each key written
        // here is what isFeatureEnabled looks up; for example, key 23 carries
        // readOnlyDigitalPlans, and canPurchaseDigitalPlans negates it.
        mFeatureMap.put(10, mData.enabledFeatures.location);
        mFeatureMap.put(23, mData.enabledFeatures.readOnlyDigitalPlans);
        mFeatureMap.put(100, mData.enabledFeatures.posts);
        mFeatureMap.put(101, mData.enabledFeatures.articles);
        mFeatureMap.put(102, mData.enabledFeatures.polls);
        mFeatureMap.put(103, mData.enabledFeatures.events);
        mFeatureMap.put(110, mData.enabledFeatures.topics);
        mFeatureMap.put(111, mData.enabledFeatures.segments);
        mFeatureMap.put(120, mData.enabledFeatures.circles);
        mFeatureMap.put(121, mData.enabledFeatures.courses);
        mFeatureMap.put(50, mData.enabledFeatures.memberInvites);
        mFeatureMap.put(12, mData.topMembersEnabled);
        // Key 11 is true only when the ambassador flag is on and the ambassador program data is
        // non-empty; either one alone gives false.
        mFeatureMap.put(11, mData.enabledFeatures.ambassador && !mData.ambassadorProgram.isEmpty());
        mFeatureMap.put(200, mData.enabledFeatures.postsMemberCreation);
        mFeatureMap.put(201, mData.enabledFeatures.articlesMemberCreation);
        mFeatureMap.put(202, mData.enabledFeatures.pollsMemberCreation);
        mFeatureMap.put(203, mData.enabledFeatures.eventsMemberCreation);
        mFeatureMap.put(220, mData.enabledFeatures.circlesMemberCreation);
        mFeatureMap.put(221, mData.enabledFeatures.coursesMemberCreation);
        mFeatureMap.put(250, mData.enabledFeatures.taxEnabled);
        mFeatureMap.put(251, mData.enabledFeatures.taxInclusive);
        mFeatureMap.put(252, mData.enabledFeatures.requireMemberBillingAddress);

        // Re-read on every cache(), so the stored timestamp follows the id of the current data.
        mLastPastDueReminderTimestamp = SharedPrefUtil.getLong(SharedPrefsConfig.getLastPastDueReminderTimestampKey(getId()));
    }

    /**
     * Fetches this community by id, passing whether it is the current one. On success the new data
     * replaces mData and is re-cached before onSuccess runs and the refresh broadcast goes out, so
     * both see the new values. On failure mData and the cached values stay unchanged, and only
     * onFailure is called.
     */
    public void refresh(SubscriptionHandler subscriptionHandler, MNAction onSuccess, MNConsumer<CommandError> onFailure) {
        Timber.d("Refreshing Network %s (%s)...", getName(), getId());

        NetworkPresenter.getNetwork(
            subscriptionHandler,
            getId(),
            isCurrent(),
            data -> {
                Timber.d("Successfully refreshed the network data");

                mData = data;
                cache();

                // Notify the caller and any listeners
                MNCallback.safeInvoke(onSuccess);
                BroadcastUtil.sendLocalBroadcast("event:data:network_refresh");
            },
            error -> {
                Timber.w("Failed to refresh the network data: %s", error.getMessage());
                MNCallback.safeInvoke(onFailure, error);
            }
        );
    }

    public CommunityData getData() {
        return mData;
    }

    public boolean isCurrent() {
        return isCurrent(this);
    }

    public long getId() {
        return mData.id;
    }

    public String getName() {
        return mData.name;
    }

    public String getSubtitle() {
        return mData.subtitle;
    }

    public String getDescription() {
        return mData.description;
    }

    public boolean hasPurpose() {
        return StringUtils.isNotEmpty(mData.purpose);
    }

    public String getPurpose() {
        return mData.purpose;
    }

    public int getMemberCount() {
        return mData.memberCount;
    }

    public int getHostCount() {
        return mData.hostCount;
    }

    public long getLastPastDueReminderTimestamp() {
        return mLastPastDueReminderTimestamp;
    }

    public void trackPastDueReminderPopupDismissed() {
        // Uses server time from TimeKeeper. The field is set before the write, so the getter below
        // supplies the new value to the shared preferences key.
        mLastPastDueReminderTimestamp = TimeKeeper.getInstance().getServerTimeMillis();

        SharedPrefUtil.putLong(
            SharedPrefsConfig.getLastPastDueReminderTimestampKey(getId()),
            getLastPastDueReminderTimestamp()
        );
    }

    //
    // Payments
    //
    public boolean canPurchaseDigitalPlans() {return !isFeatureEnabled(23);}

    //
    // Membership Privacy
    //
    public boolean allowPublicSignUp() {
        // Open sign-up needs a privacy value that is neither "private" nor "secret" and needs SSO
        // to be off. The match ignores case, so "Private" also blocks it, while "paid" or a null
        // privacy still allows it.
        return !isPrivate() && !isSecret() && !isSSO();
    }

    public boolean allowTokenSignUp() {
        // Token sign-up depends only on SSO, so private and secret communities still allow it.
        return !isSSO();
    }

    public boolean isPublic() {
        return mData.isPublic;
    }

    public boolean isPrivate() {
        return StringUtils.equalsIgnoreCase(mData.privacy, "private");
    }

    public boolean isSecret() {
        return StringUtils.equalsIgnoreCase(mData.privacy, "secret");
    }

    public boolean isPaid() {
        return StringUtils.equalsIgnoreCase(mData.privacy, "paid");
    }

    //
    // External Policies
    //
    public boolean hasExternalTerms() {
        return StringUtils.isNotBlank(mData.externalPolicyUrl);
    }

    public String getExternalTermsUrl() {
        return mData.externalPolicyUrl;
    }

    public String getExternalTermsName() {
        // Falls back to the community name when no external policy name is set.
        return StringUtils.isNotBlank(mData.externalPolicyName) ? mData.externalPolicyName : getName();
    }

    //
    // Zoom
    //
    public String getManageZoomUrl() {
        return mData.manageZoomLink;
    }

    //
    // SSO
    //
    public boolean isSSO() {
        return mData.ssoEnabled;
    }

    public String getSSOName() {
        // A blank provider name (null, empty or whitespace) gives the default SSO label.
        return StringUtils.isBlank(mData.ssoProvider.name) ? DEFAULT_SSO_PROVIDER_SILO_NAME : mData.ssoProvider.name;
    }

    public boolean hasSSORegistrationUrl() {
        // Requires SSO to be enabled, so a registration URL in the data of a non-SSO community is
        // ignored.
        return isSSO() && StringUtils.isNotBlank(getSSORegistrationUrl());
    }

    public String getSSORegistrationUrl() {
        return mData.ssoProvider.registerLink;
    }

    public String getSSOAuthenticationUrl() {
        return mData.ssoProvider.authLink;
    }

    //
    // Password
    //
    public String getPasswordStrengthHint() {
        return mData.passwordStrengthHint;
    }

    //
    // SSO Auth
    //
    public boolean isSSOAvatarLocked() {
        return mData.ssoProvider.lockAvatar;
    }

    public boolean isSSOMiniBioLocked() {
        return mData.ssoProvider.lockShortBio;
    }

    //
    // Customer Analytics
    //
    public boolean hasCustomerAnalyticsKey() {
        return StringUtils.isNotBlank(mData.customerAnalyticsKey);
    }

    public String getCustomerAnalyticsKey() {
        return mData.customerAnalyticsKey;
    }

    //
    // Channels
    //
    public String getChannelName() {
        return mData.channelName;
    }

    public String getPresenceChannelName() {
        return mData.presenceChannelName;
    }

    //
    // Color
    //
    public String getPrimaryColorString() {
        return mData.primaryColor;
    }

    public int getPrimaryColor() {
        // Set in cache() from the primary color string; it is 0 until cache() has run on non-empty
        // data.
        return mPrimaryColor;
    }

    public String getSecondaryColorString() {
        return mData.secondaryColor;
    }

    public int getSecondaryColor() {
        return mSecondaryColor;
    }

    public int getAmbassadorColor(int defaultAmbassadorColor) {
        // Unboxes the cached color, or returns the argument when the program has no color.
        return mAmbassadorColor != null ? mAmbassadorColor : defaultAmbassadorColor;
    }

    //
    // Images
    //
    public String getAvatarUrl() {
        return mData.avatarImageUrl;
    }

    public String getGreyAvatarUrl() {
        // Derived in cache() from the avatar URL; it is null until then.
        return mGreyScaleLogoUrl;
    }

    public String getHeaderImageUrl() {
        return mData.headerImageUrl;
    }

    public String getAmbassadorImageUrl() {
        return mData.ambassadorProgram.imageUrl;
    }

    //
    // Header Video
    //
    public boolean hasHeaderVideo() {
        return !mData.headerVideo.isEmpty();
    }

    public HeaderVideoData getHeaderVideo() {
        return mData.headerVideo;
    }

    //
    // Feature Flags
    //
    public boolean isAnyFeatureEnabled(int... features) {
        // Returns at the first enabled key. With no arguments the loop never runs and the result
        // is false.
        for (int feature : features) {
            if (isFeatureEnabled(feature)) return true;
        }

        return false;
    }

    /**
     * Returns false at the first disabled key; for example, (100, 200) gives false when key 200,
     * postsMemberCreation, is off. With no arguments the result is true.
     */
    public boolean isAllFeatureEnabled(int... features) {
        for (int feature : features) {
            if (!isFeatureEnabled(feature)) return false;
        }

        return true;
    }

    public boolean isFeatureEnabled(int type) {
        // Unknown keys default to false rather than throwing.
        return mFeatureMap.get(type, false);
    }

    //
    // Bundles
    //
    public boolean hasBundles() {
        return mData.hasBundles;
    }

    public boolean hasMultipleBundles() {
        // A count of 1 gives false even when hasBundles is true.
        return mData.bundleCount > 1;
    }

    //
    // Compose
    //
    public boolean allowCompose() {
        // Decided from the network that SpaceInfo builds from the current session, not from this
        // instance's mData.
        return SpaceInfo.createFromCurrentNetwork().allowCompose();
    }

    public boolean allowNativeCompose() {
        return SpaceInfo.createFromCurrentNetwork().allowNativeCompose();
    }

    public List<NavigationMenuItemData> getNavigationMenuItems() {
        // Returns a new list on each call, so callers can add or remove entries without changing
        // mData; the items themselves are shared.
        return new ArrayList<>(mData.navigationMenuItems);
    }

    public List<InAppDomainData> getInAppDomains() {
        return new ArrayList<>(mData.inAppDomains);
    }

    //
    // Links
    //
    public String getCommunityLink() {
        return mData.communityLink;
    }

    public boolean hasSettingsLinkForType(int type) {
        return StringUtils.isNotBlank(getSettingsLinkForType(type));
    }

    public String getSettingsLinkForType(int type) {
        // Types 0 to 3 pick the general, groups, courses and topics settings links. Any other type
        // gives an empty string, which hasSettingsLinkForType reports as absent.
        switch (type) {
            case 0: return mData.settingsLink;
            case 1: return mData.settingsGroupsLink;
            case 2: return mData.settingsCoursesLink;
            case 3: return mData.settingsTopicsLink;
            default: return "";
        }
    }

    public String getSettingsMembersLink() {
        return mData.settingsMembersLink;
    }

    public String getChatLink() {
        return mData.chatLink;
    }

    // Circles
    public boolean hasCircleCreationLink() {
        return StringUtils.isNotBlank(mData.circleCreationLink);
    }

    public String getCircleCreationLink() {
        return mData.circleCreationLink;
    }

    public String getCircleEditLink(long circleId) {
        // UrlUtil fills circleId into the edit-link template; the other edit and settings link
        // getters below follow the same pattern.
        return UrlUtil.fillPlaceholderId(mData.circleEditLink, circleId);
    }

    // Courses
    public boolean hasCourseCreationLink() {
        return StringUtils.isNotBlank(mData.courseCreationLink);
    }

    public String getCourseCreationLink() {
        return mData.courseCreationLink;
    }

    public String getCourseEditLink(long courseId) {
        return UrlUtil.fillPlaceholderId(mData.courseEditLink, courseId);
    }

    public String getTopicCreationLink() {
        return mData.topicCreationLink;
    }

    public String getArticleCreationLink() {
        return mData.articleCreationLink;
    }

    public String getArticleEditLink(long articleId) {
        return UrlUtil.fillPlaceholderId(mData.articleEditLink, articleId);
    }

    public String getEventCreationLink() {
        return mData.eventCreationLink;
    }

    public String getEventEditLink(long eventId) {
        return UrlUtil.fillPlaceholderId(mData.eventEditLink, eventId);
    }

    public String getEventEditLink(long eventId, String instanceId) {
        // Overload for a single event instance: it uses the instance template and fills in both
        // the event id and instanceId.
        return UrlUtil.fillPlaceholderIdAndInstanceIndex(mData.eventInstanceEditLink, eventId, instanceId);
    }

    public String getEventSettingsLink(long eventId) {
        return UrlUtil.fillPlaceholderId(mData.eventSettingsLink, eventId);
    }

    public String getEventInstanceSettingsLink(long eventId, String instanceId) {
        return UrlUtil.fillPlaceholderIdAndInstanceIndex(mData.eventInstanceSettingsLink, eventId, instanceId);
    }

    // Coursework
    public String getCourseWorkEditLink(long courseworkId) {
        return UrlUtil.fillPlaceholderId(mData.courseWorkEditLink, courseworkId);
    }

    //
    // Silos
    //
    public String getSiloName(int type) {
        // Types 0 and 3 map to fixed resource strings, and 1, 2 and 4 map to the community's
        // circle, course and segment names with defaults. Any other type gives an empty string.
        switch (type) {
            case 0:
                return StringUtil.getString(R.string.network);

            case 1:
                return getCircleSiloName();

            case 2:
                return getCourseSiloName();

            case 3:
                return StringUtil.getString(R.string.topic);

            case 4:
                return getSegmentSiloName();

            default:
                return "";
        }
    }

    public String getSegmentSiloName() {
        // This and each silo getter below return the community's label unless it is blank, and
        // otherwise the matching default loaded at class load.
        return StringUtils.isBlank(mData.segmentSilo.name) ? DEFAULT_SEGMENT_SILO_NAME : mData.segmentSilo.name;
    }

    public String getCircleSiloName() {
        return StringUtils.isBlank(mData.circleSilo.name) ? DEFAULT_CIRCLE_SILO_NAME : mData.circleSilo.name;
    }

    public String getCircleSiloPluralName() {
        return StringUtils.isBlank(mData.circleSilo.pluralName) ? DEFAULT_CIRCLE_SILO_PLURAL_NAME : mData.circleSilo.pluralName;
    }

    public String getCircleSiloIndefiniteArticleName() {
        return StringUtils.isBlank(mData.circleSilo.indefiniteArticleName) ? DEFAULT_CIRCLE_SILO_INDEFINITE_NAME : mData.circleSilo.indefiniteArticleName;
    }

    public String getCirclePossessivePluralName() {
        return StringUtils.isBlank(mData.circleSilo.possessivePluralName) ? DEFAULT_CIRCLE_SILO_POSSESSIVE_NAME : mData.circleSilo.possessivePluralName;
    }

    public String getCourseSiloName() {
        return StringUtils.isBlank(mData.courseSilo.name) ? DEFAULT_COURSE_SILO_NAME : mData.courseSilo.name;
    }

    public String getCourseSiloPluralName() {
        return StringUtils.isBlank(mData.courseSilo.pluralName) ? DEFAULT_COURSE_SILO_PLURAL_NAME : mData.courseSilo.pluralName;
    }

    public String getCourseSiloIndefiniteArticleName() {
        return StringUtils.isBlank(mData.courseSilo.indefiniteArticleName) ? DEFAULT_COURSE_SILO_INDEFINITE_NAME : mData.courseSilo.indefiniteArticleName;
    }

    public String getCoursePossessivePluralName() {
        return StringUtils.isBlank(mData.courseSilo.possessivePluralName) ? DEFAULT_COURSE_SILO_POSSESSIVE_NAME : mData.courseSilo.possessivePluralName;
    }

    //
    // Policies
    //
    public String buildShortTermsText(boolean includeCopyright) {
        String baseStr = StringUtil.getStringTemplate(R.string.terms_description_short_template, buildTermsLinks());

        if (includeCopyright) {
            return StringUtil.getStringTemplate(
                R.string.br_conjunction_template,
                baseStr,
                AppUtil.buildCopyright());
        } else {
            return baseStr;
        }
    }

    public String buildLongTermsText(boolean plural) {
        // plural selects the host wording and false selects the member wording; both embed the
        // same links from buildTermsLinks.
        if (plural) {
            return StringUtil.getStringTemplate(R.string.terms_description_host_template, buildTermsLinks());
        } else {
            return StringUtil.getStringTemplate(R.string.terms_description_member_template, buildTermsLinks());
        }
    }

    private String buildTermsLinks() {
        // With an external policy URL, the extended template adds that policy's name and URL after
        // the app's terms-of-use and privacy links; otherwise only the two app links are used.
        if (hasExternalTerms()) {
            return StringUtil.getStringTemplate(
                R.string.term_links_extended_template,
                AppConfig.getTermsOfUseLink(),
                AppConfig.getPrivacyPolicyLink(),
                getExternalTermsName(),
                getExternalTermsUrl());
        } else {
            return StringUtil.getStringTemplate(
                R.string.term_links_template,
                AppConfig.getTermsOfUseLink(),
                AppConfig.getPrivacyPolicyLink());
        }
    }
}
