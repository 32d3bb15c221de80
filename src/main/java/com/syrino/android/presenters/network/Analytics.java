/*
 * Sends analytics to several destinations: event and server logs built as EventLogBody or
 * ServerLogBody and posted through NetworkPresenter, Google Analytics events and screen views,
 * AdWords conversion reports and Facebook app events. Nested classes hold the string constants for
 * event names, categories, actions, screens, object types, object ids and labels. Most server-log
 * senders pair the request with callbacks that only write to Timber. The impression and ad-click
 * senders take the success consumer from the caller. Each event body carries a visitor id from
 * getVisitorId, built from the device uuid and, when a community exists, the community id.
 */
package com.syrino.android.presenters.network;

import com.facebook.appevents.AppEventsLogger;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.syrino.android.contexts.MBApplication;
import com.syrino.android.models.configs.Config;
import com.syrino.android.models.data.Community;
import com.syrino.android.models.data.FeedCard;
import com.syrino.android.models.json.body.EventLogBody;
import com.syrino.android.models.json.body.ServerLogBody;
import com.syrino.android.presenters.AppConfig;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.views.fragments.MBFragment;

import java.util.ArrayList;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

public class Analytics
{
    /**
     * Created on the first sendFbEvent call and kept for later calls.
     */
    private static AppEventsLogger facebookLogger;

    /**
     * Event names used as the first field of EventLogBody in the server event senders.
     */
    public class EventName
    {
        public static final String VIEWED_POST                  = "viewed post";
        public static final String CREATED_NETWORK_CREATE_FUNNEL= "created network_create_funnel";
        public static final String VISITED_NETWORK_CREATE_FUNNEL= "visited network_create_funnel";
        public static final String VIEWED_MEMBER_FUNNEL         = "viewed member_funnel";
        public static final String CLICKED_MEMBER_FUNNEL        = "clicked member_funnel";
        public static final String SUBMITTED_MEMBER_FUNNEL      = "submitted member_funnel";
        public static final String IMPRESSION                   = "impression";
        public static final String CLICKED_FEED_AD              = "clicked feed advertisement";
    }

    /**
     * Category strings meant for the category argument of sendGAEvent.
     */
    public class Category
    {
        public static final String USER_CONTENT_INTERACTION     = "user_content_interaction";
        public static final String USER_GESTURE_INTERACTION    = "user_gesture_interaction";
        public static final String APPLICATION                  = "application";
    }

    /**
     * Action strings shared by the server event log bodies and Google Analytics events.
     */
    public class Action
    {
        public static final String CREATE               = "create";
        public static final String VIEW                 = "view";
        public static final String VISIT                = "visit";
        public static final String SUBMIT               = "submit";
        public static final String CLICK                = "click";
        public static final String READ                 = "read";
        public static final String SWIPE                = "swipe";
        public static final String SCROLL               = "scroll";
        public static final String SHOWED_CLOWN_CARD    = "showed_clown_card";
        public static final String BUTTON_PRESSED       = "button_pressed";
        public static final String USER_FOLLOW          = "user_follow";
        public static final String CREATE_COMMENT       = "create_comment";
        public static final String CREATE_ANSWER        = "create_answer";
        public static final String CREATE_MESSAGE       = "create_message";
        public static final String CREATE_TIP           = "create_tip";
        public static final String CREATE_INTRODUCTION  = "create_introduction";
    }

    /**
     * Screen names meant for sendGAScreen.
     */
    public class Screen
    {
        public static final String WELCOME                  = "Welcome";
        public static final String LOGIN                    = "Login";
        public static final String EMAIL_LOGIN              = "Email Login";
        public static final String EMAIL_SIGN_UP            = "Email Sign Up";
        public static final String EMAIL_VERIFICATION       = "Email Verification";

        public static final String FEED                     = "Feed";
        public static final String TIP_DETAIL               = "Tip Detail";
        public static final String POLL_DETAIL              = "Poll Detail";
        public static final String INTRODUCTION_DETAIL      = "Introduction Detail";
        public static final String ARTICLE_DETAIL           = "Article Detail";
        public static final String SEARCH                   = "Search";
        public static final String COMPOSE                  = "Compose";
        public static final String TAG_PICKER               = "Tag Picker";
        public static final String SEGMENT_PICKER           = "Segment Picker";
        public static final String FILTERED_FEED            = "Filtered Feed";
        public static final String CHAT                     = "Chat";
        public static final String LOCATION_PICKER          = "Location Picker";
        public static final String USER_INFO                = "User Info";
        public static final String USER_PASSWORD            = "User Password";

        public static final String PROFILE                  = "Profile";
        public static final String PROFILE_ACTIVITY         = "Profile Activity";
        public static final String PROFILE_MEMBERS          = "Profile Members";
        public static final String PROFILE_INTRODUCTION     = "Profile Introduction";
        public static final String PROFILE_NOTIFICATION     = "Profile Notifications";
        public static final String PROFILE_TOPICS           = "Profile Topics";
        public static final String PROFILE_EDITOR           = "Profile Editor";
        public static final String NOTIFICATION             = "Notification";

        public static final String FACE_DISCOVERY           = "Face Discovery";
        public static final String WEB_UI                   = "Web UI";

        public static final String SETTINGS                 = "Settings";
        public static final String SETTINGS_ACCOUNT         = "Settings Account";
        public static final String SETTINGS_NOTIFICATIONS   = "Settings Notifications";
        public static final String SETTINGS_FEEDBACK_AND_INFO  = "Settings Feedback and Info";
    }

    /**
     * Object types for EventLogBody; sendViewPostEvent chooses between POST and PROMPT, and
     * impressions use IMPRESSION.
     */
    public class ObjectType
    {
        public static final String POST                 = "post";
        public static final String PROMPT               = "prompt";
        public static final String FEED_AD              = "feed_advertisement";
        public static final String NETWORK_CREATE_FUNNEL= "network_create_funnel";
        public static final String MEMBER_FUNNEL        = "member_funnel";
        public static final String IMPRESSION           = "impression";
    }

    /**
     * Object ids for the network-create and sign-up funnel events; logNetworkCreation sends
     * NETWORK_CREATE_CREATED.
     */
    public class ObjectId
    {
        public static final String NETWORK_CREATE_NAME          = "network_create_name";
        public static final String NETWORK_CREATE_CATEGORIES    = "network_create_categories";
        public static final String NETWORK_CREATE_CREATED       = "network_create_created";

        public static final String SIGN_UP_EMAIL                = "sign_up_email";
        public static final String SIGN_UP_NAMES                = "sign_up_names";
        public static final String SIGN_UP_PLAN_PAY             = "sign_up_choose-plan-pay-button";
        public static final String SIGN_UP_CARD_FORM            = "sign_up_card_form";
        public static final String SIGN_UP_CHOOSE_PLAN          = "sign_up_choose_plan";
    }

    /**
     * Label strings for the label argument of Google Analytics events.
     */
    public class Label
    {
        public static final String POST_DETAIL              = "post_detail";
        public static final String POST_CREATOR_PROFILE     = "post_creator_profile";
        public static final String POST_FACE_PILE           = "post_face_pile";
        public static final String POST_CHEER               = "post_cheer";
        public static final String POST_UNCHEER             = "post_uncheer";
        public static final String POST_SHARE               = "post_share";
        public static final String POST_EDIT                = "post_edit";
        public static final String POST_DISMISS             = "post_dismiss";
        public static final String POST_DELETE              = "post_delete";
        public static final String COMMENT_DELETE           = "comment_delete";
        public static final String COMMENT_CREATOR_PROFILE  = "comment_creator_profile";
        public static final String COMMENT_CHEER            = "comment_cheer";
        public static final String COMMENT_SHARE            = "comment_share";
        public static final String CHEER_CREATOR_PROFILE    = "cheer_creator_profile";
        public static final String FEED_REFRESH             = "feed_refresh";
        public static final String FEED_SCROLL              = "feed_scroll";
        public static final String POST_MORE                = "post_more";
        public static final String POST_DARKEN              = "post_darken";

        public static final String PROFILE_AVATAR           = "profile_avatar";
        public static final String PROFILE_MEMBERS          = "profile_members";
        public static final String PROFILE_ACTIVITY         = "profile_activity";
        public static final String PROFILE_NOTIFICATION     = "profile_notification";

        public static final String USER_TOKEN               = "user_token";
        public static final String APP_TOKEN                = "app_token";
    }

    /**
     * Label strings naming error and restore conditions; none is referenced inside this class.
     */
    public class LogLabel
    {
        public static final String CAMERA_ERROR                 = "camera_runtime_exception";

        public static final String EMPTY_APP_CONFIG             = "empty_app_config";
        public static final String EMPTY_USER_DATA              = "empty_user_data";
        public static final String EMPTY_CACHED_USER_DATA       = "empty_cached_user_data";
        public static final String EMPTY_COMMUNITY_ERROR        = "empty_current_community_error";
        public static final String EMPTY_SPACE_LIST             = "empty_space_list";
        public static final String EMPTY_IMAGE_URL              = "empty_image_url";

        public static final String RESTORE_USER_DATA            = "restore_user_data";
        public static final String MAIN_FRAGMENT_RELOAD         = "main_fragment_reload_error";

        public static final String DEEP_LINK_ERROR              = "deep_link_error";
        public static final String DEEP_LINK_NO_MATCH           = "deep_link_no_match";
    }

    /**
     * Reports a created network in three steps: a Facebook event, an AdWords conversion (skipped
     * when AppConfig lacks the id or label) and a server event log.
     */
    public static void logNetworkCreation()
    {
        Analytics.sendFbEvent("fb_mobile_add_to_wishlist");
        Analytics.sendAdWordsCreateNetworkConversion();
        Analytics.sendEvent(Analytics.EventName.CREATED_NETWORK_CREATE_FUNNEL,
                Analytics.Action.CREATE,
                Analytics.ObjectType.NETWORK_CREATE_FUNNEL,
                Analytics.ObjectId.NETWORK_CREATE_CREATED);
    }

    /**
     * Passes no subscription handler, and both outcomes are only logged, so callers get no result
     * back.
     */
    public static void sendEvent(String eventsName, String action, String objectType, String objectId)
    {
        String visitorId = getVisitorId();
        EventLogBody body = new EventLogBody(eventsName, action, objectType, objectId, visitorId);
        NetworkPresenter.sendEventLog(null, body, Analytics::onEventLogSent, Analytics::onEventLogFailed);
    }

    private static void onEventLogSent(Object response)
    {
        Timber.d("Send Event Log Success");
    }

    private static void onEventLogFailed(CommandError error)
    {
        Timber.e("Send Event Log Failed: %s", error.getMessage());
    }

    public static void sendViewPostEvent(MBFragment meFragment, FeedCard feedCard)
    {
        String visitorId = getVisitorId();
        // Uses the constructor without an object id; the object type is PROMPT when the card's
        // feed data has no post, otherwise POST.
        EventLogBody body = new EventLogBody(Analytics.EventName.VIEWED_POST, Analytics.Action.READ, (feedCard.feedData.post == null) ? Analytics.ObjectType.PROMPT : Analytics.ObjectType.POST, visitorId);

        // Unlike the other senders, the caller's fragment is passed as the subscription handler.
        NetworkPresenter.sendEventLog(meFragment, body, Analytics::onViewPostLogSent, Analytics::onViewPostLogFailed);
    }

    private static void onViewPostLogSent(Object response)
    {
        Timber.d("Send View Post Log Success");
    }

    private static void onViewPostLogFailed(CommandError error)
    {
        Timber.d("Send View Post Log Failed: %s", error.getMessage());
    }

    /**
     * The caller's consumer runs on success; ImpressionsTracker uses it to drop the sent ids,
     * while a failure is only logged and leaves them pending.
     */
    public static void sendCardImpressionsEvent(ArrayList<Long> cardIds, MNConsumer<Object> successAction)
    {
        // Impression type 0 marks card impressions
        EventLogBody body = new EventLogBody(Analytics.EventName.IMPRESSION, Analytics.Action.CREATE, Analytics.ObjectType.IMPRESSION, 0, cardIds, getVisitorId());

        NetworkPresenter.sendEventLog(null, body, successAction, Analytics::onCardImpressionsFailed);
    }

    private static void onCardImpressionsFailed(CommandError error)
    {
        Timber.e("Send Card Impressions Failed: %s", error.getMessage());
    }

    /**
     * Advertisement ids are sent in the same impression event shape as cards, with the caller's
     * consumer run on success.
     */
    public static void sendAdImpressionsEvent(ArrayList<String> advertisementIds, MNConsumer<Object> successAction)
    {
        // Impression type 1 marks advertisement impressions
        EventLogBody body = new EventLogBody(Analytics.EventName.IMPRESSION, Analytics.Action.CREATE, Analytics.ObjectType.IMPRESSION, 1, advertisementIds, getVisitorId());

        NetworkPresenter.sendEventLog(null, body, successAction, Analytics::onAdImpressionsFailed);
    }

    private static void onAdImpressionsFailed(CommandError error)
    {
        Timber.e("Send Card Impressions Failed: %s", error.getMessage());
    }

    /**
     * Logs a click on a feed advertisement with the advertisement id as object id; success is
     * handled by the caller's consumer.
     */
    public static void sendAdClickEvent(String advertisementId, MNConsumer<Object> successAction)
    {
        String visitorId = getVisitorId();
        EventLogBody body = new EventLogBody(Analytics.EventName.CLICKED_FEED_AD, Analytics.Action.CLICK, Analytics.ObjectType.FEED_AD, advertisementId, visitorId);

        NetworkPresenter.sendEventLog(null, body, successAction, Analytics::onAdClickFailed);
    }

    private static void onAdClickFailed(CommandError error)
    {
        Timber.e("Send Advertisement Click Failed: %s", error.getMessage());
    }

    /**
     * Sends a typed message to the server log endpoint rather than the event log, and carries no
     * visitor id.
     */
    public static void sendServerLog(String type, String message)
    {
        ServerLogBody body = new ServerLogBody(type, message);

        NetworkPresenter.sendServerLog(null, body, Analytics::onServerLogSent, Analytics::onServerLogFailed);
    }

    private static void onServerLogSent(Object response)
    {
        Timber.d("Send Server Log Success");
    }

    private static void onServerLogFailed(CommandError error)
    {
        Timber.d("Send Server Log Failed: %s", error.getMessage());
    }

    /**
     * Builds one Google Analytics event with value fixed at 1 and sends the same map to the main
     * and the custom tracker. Either tracker is skipped when it is null.
     */
    public static void sendGAEvent(String category, String action, String label)
    {
        Map<String, String> eventLog = new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .setValue(1)
                .build();

        Tracker tracker = MBApplication.getTracker();

        if (tracker != null)
        {
            tracker.send(eventLog);
        }

        Tracker customTracker = MBApplication.getCustomTracker();

        if (customTracker != null)
        {
            customTracker.send(eventLog);
        }
    }

    public static void sendGAScreen(String screenName)
    {
        // The "&cd" key is the Google Analytics measurement parameter for the screen name.
        Map<String, String> eventLog = new HitBuilders.ScreenViewBuilder()
                .set("&cd", screenName)
                .build();

        Tracker tracker = MBApplication.getTracker();

        if (tracker != null)
        {
            tracker.send(eventLog);
        }

        Tracker customTracker = MBApplication.getCustomTracker();

        if (customTracker != null)
        {
            customTracker.send(eventLog);
        }
    }

    /**
     * Reports a registration conversion using the current community's AdWords id and label. It
     * returns early while an intermediate community exists, when the community is not valid, or
     * when either value is blank.
     */
    public static void sendAdWordsRegistrationConversion()
    {
        if (Community.hasIntermediate())
        {
            Timber.w("Send Ad Words Registration Conversion invoked with an intermediate network still present.");
            return;
        }

        Timber.d("Sending AdWords Registration Conversion...");

        Community community = Community.current();

        if (!community.isValid() ||
                StringUtils.isBlank(community.getData().adwordsConversionId) ||
                StringUtils.isBlank(community.getData().adwordsConversionLabel))
        {
            return;
        }

        Timber.d("Send AdWords Registration Conversion ID: " + community.getData().adwordsConversionId + ", Label: " + community.getData().adwordsConversionLabel);

        // The value "0" and false are passed as the conversion value and the non-repeatable flag.
        AdWordsConversionReporter.reportWithConversionId(MBApplication.getContext(),
                community.getData().adwordsConversionId,
                community.getData().adwordsConversionLabel,
                "0", false);
    }

    /**
     * Same reporting as registration, but the id and label come from AppConfig, and the call
     * returns silently when either is missing.
     */
    public static void sendAdWordsCreateNetworkConversion()
    {
        if (!AppConfig.hasAdWordsCreateNetworkConversionId() || !AppConfig.hasAdWordsCreateNetworkConversionLabel()) return;

        String conversionId = AppConfig.getAdWordsCreateNetworkConversionId();
        String conversionLabel = AppConfig.getAdWordsCreateNetworkConversionLabel();

        Timber.d("Send AdWords Create Network Conversion. ID: %s, Label: %s", conversionId, conversionLabel);

        AdWordsConversionReporter.reportWithConversionId(MBApplication.getContext(), conversionId, conversionLabel,"0", false);
    }

    /**
     * Logs a named Facebook app event, creating the logger from the application context on first
     * use.
     */
    public static void sendFbEvent(String fbEvent)
    {
        if (facebookLogger == null)
        {
            facebookLogger = AppEventsLogger.newLogger(MBApplication.getContext());
        }

        facebookLogger.logEvent(fbEvent);
    }

    /**
     * Builds "uuid-communityId" when an intermediate or current community exists, taking the id
     * from Community.intermediate(true) in both cases. Example: uuid "abc" and community id 42
     * give "abc-42". Without a community, only the uuid is returned.
     */
    private static String getVisitorId()
    {
        try
        {
            if (Community.hasIntermediate() || Community.hasCurrent())
            {
                return  String.format("%s-%s", Config.getUuid(), String.valueOf(Community.intermediate(true).getId()));
            }

            return Config.getUuid();
        }
        catch (NullPointerException e)
        {
            Timber.d("NULL Field Encountered when making Visitor ID: %s", e.getMessage());
        }

        // Reached only after a NullPointerException, so event bodies can carry a null visitor id.
        return null;
    }
}
