/*
 * Turns each app request into a CommandService call and runs it through Command, so callers only
 * supply a SubscriptionHandler plus success and error callbacks. A typical public method first
 * runs ensureCurrentNetwork and, where needed, ensureUserSession. These report a CommandError and
 * return true when the call must stop. The method then picks an Authorization value from AuthUtil,
 * builds the Observable and passes it to sendCommand. Several success paths are wrapped so that
 * User.current(), AppModel or FeedManager change before the caller's callback runs. Startup
 * configuration goes through createAppToken, which stores a new app token and then fetches the
 * configuration.
 */
package com.syrino.android.presenters.network;

import android.graphics.Bitmap;

import com.syrino.android.R;
import com.syrino.android.models.data.Community;
import com.syrino.android.models.data.CourseProgressAndContent;
import com.syrino.android.models.data.LegacyDraftPost;
import com.syrino.android.models.data.MemberMention;
import com.syrino.android.models.data.SpaceInfo;
import com.syrino.android.models.data.Tag;
import com.syrino.android.models.data.User;
import com.syrino.android.models.data.UserCredentials;
import com.syrino.android.models.data.query.BundleQueryOptions;
import com.syrino.android.models.data.query.FeedQueryOptions;
import com.syrino.android.models.data.query.MemberQueryOptions;
import com.syrino.android.models.global.AppModel;
import com.syrino.android.models.json.CardUpdateData;
import com.syrino.android.models.json.body.AssetUploadBody;
import com.syrino.android.models.json.body.BlacklistTypeBody;
import com.syrino.android.models.json.body.CommentBody;
import com.syrino.android.models.json.body.CustomerBodyData;
import com.syrino.android.models.json.body.EventLogBody;
import com.syrino.android.models.json.body.EventMessageBody;
import com.syrino.android.models.json.body.FollowTopicsBody;
import com.syrino.android.models.json.body.MemberBody;
import com.syrino.android.models.json.body.SavedPostBody;
import com.syrino.android.models.json.body.ServerLogBody;
import com.syrino.android.models.json.body.TaxBody;
import com.syrino.android.models.json.body.UserAccessTokenBody;
import com.syrino.android.models.json.body.UserBody;
import com.syrino.android.models.json.body.UserInfoBody;
import com.syrino.android.models.json.body.VideoProgressBody;
import com.syrino.android.models.json.data.AnnouncementData;
import com.syrino.android.models.json.data.AnswerData;
import com.syrino.android.models.json.data.AppConfigData;
import com.syrino.android.models.json.data.AppTokenData;
import com.syrino.android.models.json.data.AssetData;
import com.syrino.android.models.json.data.CheerData;
import com.syrino.android.models.json.data.ChoiceData;
import com.syrino.android.models.json.data.CommentData;
import com.syrino.android.models.json.data.CommunityCreationData;
import com.syrino.android.models.json.data.CommunityGalleryData;
import com.syrino.android.models.json.data.ConversationData;
import com.syrino.android.models.json.data.CourseContentTinyData;
import com.syrino.android.models.json.data.CourseProgressData;
import com.syrino.android.models.json.data.DiscoveryGroupData;
import com.syrino.android.models.json.data.EmbeddedLinkData;
import com.syrino.android.models.json.data.EventData;
import com.syrino.android.models.json.data.EventExportData;
import com.syrino.android.models.json.data.EventInstanceData;
import com.syrino.android.models.json.data.EventPassData;
import com.syrino.android.models.json.data.FeedData;
import com.syrino.android.models.json.data.InviteData;
import com.syrino.android.models.json.data.LinkData;
import com.syrino.android.models.json.data.ListData;
import com.syrino.android.models.json.data.LocationData;
import com.syrino.android.models.json.data.MaintenanceMessageData;
import com.syrino.android.models.json.data.MemberData;
import com.syrino.android.models.json.data.MessageData;
import com.syrino.android.models.json.data.MobileAccessToken;
import com.syrino.android.models.json.data.MorePostsData;
import com.syrino.android.models.json.data.NameSuggestionData;
import com.syrino.android.models.json.data.NotificationData;
import com.syrino.android.models.json.data.NotificationSettingsData;
import com.syrino.android.models.json.data.NotifyAllData;
import com.syrino.android.models.json.data.OnboardingData;
import com.syrino.android.models.json.data.PasswordStrengthData;
import com.syrino.android.models.json.data.PaymentResponseData;
import com.syrino.android.models.json.data.PostData;
import com.syrino.android.models.json.data.PromptData;
import com.syrino.android.models.json.data.QuestionData;
import com.syrino.android.models.json.data.ReferralLinkData;
import com.syrino.android.models.json.data.RestrictedAccessVideoData;
import com.syrino.android.models.json.data.SavedPostsData;
import com.syrino.android.models.json.data.SearchResultData;
import com.syrino.android.models.json.data.SpaceRequestData;
import com.syrino.android.models.json.data.TagData;
import com.syrino.android.models.json.data.UserData;
import com.syrino.android.models.json.data.UserTokenData;
import com.syrino.android.models.json.data.VideoProgressData;
import com.syrino.android.models.json.data.finance.BillingCountryData;
import com.syrino.android.models.json.data.finance.BundleData;
import com.syrino.android.models.json.data.finance.BundleThinData;
import com.syrino.android.models.json.data.finance.CustomerData;
import com.syrino.android.models.json.data.finance.PaymentsSummaryData;
import com.syrino.android.models.json.data.finance.PurchasedBundleData;
import com.syrino.android.models.json.data.finance.PurchasedBundleTinyData;
import com.syrino.android.models.json.data.finance.SubscriptionData;
import com.syrino.android.models.json.data.finance.TaxData;
import com.syrino.android.models.json.data.space.CircleData;
import com.syrino.android.models.json.data.space.CommunityData;
import com.syrino.android.models.json.data.space.CourseData;
import com.syrino.android.models.json.data.space.SegmentData;
import com.syrino.android.models.json.data.space.TopicData;
import com.syrino.android.models.utils.DebugHelper;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.AppConfig;
import com.syrino.android.presenters.AppSession;
import com.syrino.android.presenters.FeedManager;
import com.syrino.android.presenters.callbacks.MNAction;
import com.syrino.android.presenters.callbacks.MNBiConsumer;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.presenters.link.DeepLinkContext;
import com.syrino.android.presenters.utils.AuthUtil;
import com.syrino.android.presenters.utils.CourseHelper;
import com.syrino.android.presenters.utils.HackUtil;
import com.syrino.android.presenters.utils.SubscriptionHandler;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import timber.log.Timber;

import static com.syrino.android.models.data.Community.current;
import static com.syrino.android.presenters.callbacks.MNCallback.safeInvoke;
import static com.syrino.android.presenters.link.DeepLinkContext.getBundleTokenOrNull;
import static com.syrino.android.presenters.utils.AuthUtil.formatBearer;
import static com.syrino.android.presenters.utils.AuthUtil.getActiveAuthWithFallback;
import static com.syrino.android.presenters.utils.AuthUtil.getAppAuth;
import static com.syrino.android.presenters.utils.AuthUtil.getUserAuth;
import static com.syrino.android.presenters.utils.AuthUtil.getUserAuthWithFallback;
import static org.apache.commons.lang3.StringUtils.isNotBlank;

/**
 * Every member is static and the class declares no fields. All state it reads or changes lives in
 * Community, User, AppModel, AppConfig, AppSession and DeepLinkContext, so a request depends on
 * what those hold at the moment the method is called. It does not depend on anything kept here
 * between calls.
 */
public class NetworkPresenter
{
    // region App Configuration
    public static void createTokenAndGetConfiguration(SubscriptionHandler handler, MNConsumer<AppConfigData> onSuccess,
                                                      MNConsumer<CommandError> onError)
    {
        // createAppToken is called twice, which gives two separate chains: one to send first and
        // one handed to Command.sendWithRetry together with the retry code 401. The token-storing
        // step sits inside flatMap, so it runs only when a chain is subscribed, not when it is
        // built here. Both chains end in getConfiguration, which is why the callback type is
        // AppConfigData rather than the token.
        sendWithRetry(handler, createAppToken(), onSuccess, onError, createAppToken(), 401);
    }

    public static void getConfiguration(SubscriptionHandler handler, MNConsumer<AppConfigData> onSuccess,
                                        MNConsumer<CommandError> onError, String extendedDeviceId)
    {
        // The first attempt sends only the extended device id to getConfiguration, with no auth
        // argument. The createAppToken chain is given as the retry Observable with retry code 401,
        // so a new app token is only created on the retry path. The value 999 reaches the Command
        // constructor through sendConfigWithRetry, unlike createTokenAndGetConfiguration, which
        // uses the default Command.
        sendConfigWithRetry(handler, commandService().getConfiguration(extendedDeviceId), onSuccess, onError, createAppToken(), 401, 999);
    }

    public static void updateDeviceToken(SubscriptionHandler handler, String deviceToken, MNConsumer<Object> onSuccess,
                                         MNConsumer<CommandError> onError)
    {
        // The installation record is updated under the app auth rather than a user auth, so no
        // community or user guard is run. The body is a one-entry map whose key is device_token
        // and whose value is the deviceToken argument exactly as given.
        sendCommand(handler, commandService().updateInstallation(AuthUtil.getAppAuth(), HackUtil.createMap("device_token", deviceToken)), onSuccess, onError);
    }
    // endregion

    // region Maintenance Mode
    public static void getMaintenanceMessage(SubscriptionHandler handler, String url, MNConsumer<String> onSuccess)
    {
        // Splits the URL just after its last slash. For "a/b/msg", lastIndexOf gives 3, so index
        // is 4: the base becomes "a/b/" and the endpoint "msg". With no slash, lastIndexOf gives
        // -1, so index is 0, the base is empty and the whole string becomes the endpoint.
        int index = url.lastIndexOf("/") + 1;
        final String baseUrl = url.substring(0, index);
        final String endPoint = url.substring(index);

        // A separate service is built for the split base, so the message can come from a host
        // other than the main command service; the false flag is passed through unchanged. Neither
        // outcome calls an error callback. Success forwards the message field, and any failure is
        // turned into an empty string, so onSuccess is the only callback this method takes.
        new Command<MaintenanceMessageData>()
                .send(handler, CommandExecutor.getDynamicCommandService(baseUrl, false)
                                              .getMaintenanceMessage(endPoint),
                        data -> deliverMaintenanceMessage(onSuccess, data),
                        error -> returnEmptyMaintenanceMessage(onSuccess, error));
    }

    /**
     * Forwards only the message field of the response. The raw MNConsumer type lets the String
     * pass without a cast.
     */
    private static void deliverMaintenanceMessage(MNConsumer onSuccess, MaintenanceMessageData data)
    {
        safeInvoke(onSuccess, data.message);
    }

    /**
     * The CommandError is discarded and an empty string is delivered in its place. A failed fetch
     * therefore reaches the caller in the same form as a server that returned an empty message.
     */
    private static void returnEmptyMaintenanceMessage(MNConsumer onSuccess, CommandError error)
    {
        safeInvoke(onSuccess, "");
    }
    // endregion

    // region Onboard Global
    public static void ratePassword(SubscriptionHandler handler, String membershipId, String password,
                                    MNConsumer<PasswordStrengthData> onSuccess, MNConsumer<CommandError> onError)
    {
        // Rates a candidate password for the given membership id under the app auth, so no user
        // token is needed. The strength verdict comes back as PasswordStrengthData, and the
        // password is passed to the service exactly as typed.
        sendCommand(handler, commandService().ratePassword(AuthUtil.getAppAuth(), membershipId, password), onSuccess, onError);
    }

    public static void getInviteToken(SubscriptionHandler handler, long networkId, String membershipId,
                                      MNConsumer<InviteData> onSuccess, MNConsumer<CommandError> onError)
    {
        // The network id is an argument rather than being read from Community.current(). For that
        // reason no current-community guard runs, and the invite token can be requested for any
        // network the caller names.
        sendCommand(handler, commandService().getInviteToken(AuthUtil.getAppAuth(), networkId, membershipId), onSuccess, onError);
    }

    public static void registerNewUser(SubscriptionHandler handler, long networkId, UserBody userBody,
                                       MNConsumer<UserData> onSuccess, MNConsumer<CommandError> onError)
    {
        // Creates the account under the app auth. Unlike the plain sendCommand calls, it goes
        // through sendCommandWithTimeout with the value 999, so only the Command constructor
        // argument differs from the other registration-time requests.
        sendCommandWithTimeout(handler, commandService().createNewUser(networkId, AuthUtil.getAppAuth(), userBody), onSuccess, onError, 999);
    }

    public static void getRequestAccessQuestions(SubscriptionHandler handler, long networkId,
                                                 MNConsumer<ListData<QuestionData>> onSuccess, MNConsumer<CommandError> onError)
    {
        // Loads the questions a visitor answers when asking for access. networkId comes from the
        // caller and the app auth is used, so this can run with no current community and no user
        // token.
        sendCommand(handler, commandService().getRequestAccessQuestions(networkId, AuthUtil.getAppAuth()), onSuccess, onError);
    }

    public static void sendRequestAccess(SubscriptionHandler handler, long networkId, UserCredentials emailAndAnswers,
                                         MNConsumer<Object> onSuccess,
                                         MNConsumer<CommandError> onError)
    {
        // The email and answers are packed by UserBody.create with null as its second argument.
        // The response body is not inspected, hence the untyped MNConsumer<Object>: the caller
        // only learns that the request succeeded.
        sendCommand(handler, commandService().sendRequestAccess(networkId, AuthUtil.getAppAuth(),
                UserBody.create(emailAndAnswers, null)), onSuccess, onError);
    }
    // endregion

    // region Intermediate Network
    public static void getOnboarding(SubscriptionHandler handler, MNConsumer<OnboardingData> onSuccess, MNConsumer<CommandError> onError)
    {
        // Onboarding data is requested with the app auth alone; neither a network id nor a user
        // token is sent.
        sendCommand(handler, commandService().getOnboarding(AuthUtil.getAppAuth()), onSuccess, onError);
    }

    public static void getUser(SubscriptionHandler handler, long networkId, String accessToken, MNConsumer<UserData> onSuccess, MNConsumer<CommandError> onError)
    {
        // Sends the caller's raw access token formatted by formatBearer instead of AuthUtil's
        // stored user auth. Any token the caller holds can therefore be checked against the given
        // network, independent of the token kept in the session.
        sendCommand(handler, commandService().getUser(networkId, formatBearer(accessToken)), onSuccess, onError);
    }

    public static void getUserBubbleErrors(SubscriptionHandler handler, long networkId, String accessToken, MNConsumer<UserData> onSuccess, MNConsumer<CommandError> onError)
    {
        // Same endpoint and arguments as getUser. The only difference is sendCommandWithTimeout
        // with the value 11, which changes the Command constructor argument and nothing else.
        sendCommandWithTimeout(handler, commandService().getUser(networkId, formatBearer(accessToken)), onSuccess, onError, 11);
    }

    public static void signOut(SubscriptionHandler handler, long networkId, String accessToken, MNConsumer<Object> onSuccess, MNConsumer<CommandError> onError)
    {
        // Signing out reuses the userAccessToken service method in its two-argument form: only the
        // network id and the bearer token, with no body. The three-argument form with a body is
        // used by resolveMuat and userAccessToken to obtain tokens.
        sendCommand(handler, commandService().userAccessToken(networkId, formatBearer(accessToken)), onSuccess, onError);
    }

    public static void resolveMuat(SubscriptionHandler handler, long networkId, String muat, MNConsumer<UserTokenData> onSuccess, MNConsumer<CommandError> onError)
    {
        // Wraps the muat string with UserAccessTokenBody.createFromMobileUserAccessToken and sends
        // it to the token endpoint under the app auth, not a user token. The UserTokenData
        // response is handed to the caller unchanged.
        sendCommand(handler, commandService().userAccessToken(networkId, getAppAuth(), UserAccessTokenBody.createFromMobileUserAccessToken(muat)), onSuccess, onError);
    }

    public static void userAccessToken(SubscriptionHandler handler, long networkId, UserAccessTokenBody bodyData,
                                       MNConsumer<UserTokenData> onSuccess, MNConsumer<CommandError> onError)
    {
        // Same endpoint as resolveMuat, but the caller builds the body and the timeout value 11 is
        // passed to Command through sendCommandWithTimeout.
        sendCommandWithTimeout(handler, commandService().userAccessToken(networkId, AuthUtil.getAppAuth(), bodyData), onSuccess, onError, 11);
    }

    public static void sendMagicLinkEmail(SubscriptionHandler handler, long networkId, UserCredentials userCredentials,
                                          MNConsumer<Object> onSend, MNConsumer<CommandError> onError)
    {
        // The credentials are converted by UserAccessTokenBody.createFromCredentials and sent
        // under the app auth. The success callback is typed Object, so only the fact that the
        // request succeeded reaches onSend.
        sendCommand(handler, commandService().sendMagicLinkEmail(networkId, getAppAuth(), UserAccessTokenBody.createFromCredentials(userCredentials)), onSend, onError);
    }

    public static void synchronizeSSOUser(SubscriptionHandler handler, MNConsumer<UserData> onSuccess, MNConsumer<CommandError> onError)
    {
        // Both guards run before anything is sent. Without a current community, or without a user
        // token for it, onError receives a CommandError and the method returns. An empty Object is
        // used as the request body.
        if (ensureCurrentNetwork(onError)) { return; }
        if (ensureUserSession(onError)) { return; }
        sendCommand(handler, commandService().syncSSOUser(current().getId(), getUserAuth(), new Object()), onSuccess, onError);
    }

    public static void saveUser(SubscriptionHandler handler, Map<String, Object> bodyData,
                                MNConsumer<UserData> onSuccess, MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        // Only the community guard runs here, not ensureUserSession, so the request goes out with
        // whatever getUserAuth() returns. bodyData is sent as given, so callers choose which
        // fields the map carries.
        sendCommand(handler, commandService().saveUser(current().getId(), getUserAuth(), bodyData), onSuccess, onError);
    }

    public static void restoreNetworkMembership(SubscriptionHandler handler, MNConsumer<UserData> onSuccess, MNConsumer<CommandError> onError)
    {
        if(ensureCurrentNetwork(onError)) {return;}
        // The network id is read once and used twice: in the joinSpace path and as the id entry of
        // the body. For community 42, the request goes to network 42 with a body holding id 42.
        long networkId = current().getId();
        Map<String,Object> body = HackUtil.createMap("id", networkId);

        sendCommand(handler, commandService().joinSpace(networkId, getUserAuth(), body), onSuccess, onError);
    }

    public static void getLocationSuggestions(SubscriptionHandler handler, long networkId, int page, int pageSize, String query,
                                              MNConsumer<ListData<LocationData>> onSuccess, MNConsumer<CommandError> onError)
    {
        // getUserAuth(networkId) is read for the network passed in, not for the current one, so
        // suggestions can load for a network other than Community.current(). page, pageSize and
        // query pass through unchanged.
        sendCommand(handler, commandService().getLocationSuggestions(networkId, getUserAuth(networkId), page, pageSize, query), onSuccess, onError);
    }

    public static void getSpacesNotificationSettings(SubscriptionHandler handler, int page, int pageSize,
                                                     MNConsumer<ListData<NotificationSettingsData>> onSuccess, MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        // page and pageSize are forwarded as ints with no defaulting, so a 0 reaches the service
        // as 0. This differs from the feed calls, which replace a 0 page size.
        sendCommand(handler, commandService().getSpacesNotificationSettings(current().getId(), getUserAuth(), page, pageSize), onSuccess, onError);
    }

    public static void createNetwork(SubscriptionHandler handler, UserBody userBody,
                                     MNConsumer<CommunityCreationData> onSuccess, MNConsumer<CommandError> onError)
    {
        // Creating a community needs no current community and uses the app auth. The
        // CommunityCreationData response is passed to the caller untouched.
        sendCommand(handler, commandService().createNetwork(AuthUtil.getAppAuth(), userBody), onSuccess, onError);
    }

    public static void getNetwork(SubscriptionHandler handler, long intermediateNetworkId, boolean withFallback,
                                  MNConsumer<CommunityData> onSuccess, MNConsumer<CommandError> onError)
    {
        // withFallback chooses the auth once, while the Observable is built. True sends
        // getUserAuthWithFallback for that network id; false sends the plain app auth.
        sendCommand(handler, commandService().getNetworkDetail(intermediateNetworkId,
                                                               withFallback ?
                                                               getUserAuthWithFallback(intermediateNetworkId) :
                                                               getAppAuth()),
                    onSuccess, onError);
    }

    public static void getNetwork(SubscriptionHandler handler, long networkId, String token,
                                  MNConsumer<CommunityData> onSuccess, MNConsumer<CommandError> onError)
    {
        // Overload for a token the caller holds. The token is formatted by formatBearer, and the
        // value 11 goes to the Command constructor, like the other token-based calls such as
        // getUserBubbleErrors.
        sendCommandWithTimeout(handler, commandService().getNetworkDetail(networkId, formatBearer(token)),
                               onSuccess, onError, 11);
    }

    public static void generateNetworkName(SubscriptionHandler handler, MNConsumer<NameSuggestionData> onSuccess,
                                           MNConsumer<CommandError> onError)
    {
        // No network is involved in suggesting a name, so only the app auth is sent. The
        // suggestion arrives as NameSuggestionData.
        sendCommand(handler, commandService().generateNetworkName(AuthUtil.getAppAuth()), onSuccess, onError);
    }

    public static void requestNetworkListEmail(SubscriptionHandler handler, String membershipId,
                                               MNConsumer<Object> onSuccess, MNConsumer<CommandError> onError)
    {
        // The membershipId argument is sent under the email key of the body. Whatever string the
        // caller passes as membershipId is therefore treated as the email by this request.
        sendCommand(handler, commandService().requestNetworkListEmail(AuthUtil.getAppAuth(), HackUtil.createMap("email", membershipId)),
                    onSuccess, onError);
    }

    public static void getCommunityGallery(SubscriptionHandler handler, MNConsumer<CommunityGalleryData> onSuccess,
                                           MNConsumer<CommandError> onError)
    {
        // Gallery data is public to the app: it is requested under the app auth with no guard and
        // no ids.
        sendCommand(handler, commandService().getCommunityGallery(AuthUtil.getAppAuth()), onSuccess, onError);
    }
    // endregion

    // region Fallback Network
    public static void getNotifications(SubscriptionHandler handler,
                                        MNConsumer<ListData<NotificationData>> onSuccess,
                                        MNConsumer<CommandError> onError, String page, String pageSizeType)
    {
        // page and pageSizeType are strings passed straight into the request, so their format is
        // the caller's responsibility. The current-community guard is the only check; no
        // user-token guard runs.
        if (ensureCurrentNetwork(onError)) { return; }
        sendCommand(handler, commandService().getNotifications(current().getId(), getUserAuth(), page, pageSizeType),
                    onSuccess, onError);
    }

    public static void markAllNotificationsAsRead(SubscriptionHandler handler, MNConsumer<Object> onSuccess,
                                                  MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        // An empty Object is the request body. Only the community guard runs before every
        // notification of the current community is marked as read.
        sendCommand(handler, commandService().markAllNotificationAsRead(current().getId(), getUserAuth(), new Object()), onSuccess, onError);
    }

    public static void readNotification(SubscriptionHandler handler, long notificationId, MNConsumer<Object> onSuccess, MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        // The notification id goes in the path together with the current community id, and an
        // empty Object is the body.
        sendCommand(handler, commandService().readNotification(current().getId(), notificationId, getUserAuth(), new Object()), onSuccess, onError);
    }

    public static void getFeed(SubscriptionHandler handler, MNConsumer<ListData<FeedData>> onSuccess, MNConsumer<CommandError> onError,
                               int maxPos, String feedTypes, FeedQueryOptions queryOptions)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        // The community id is read once and passed in both of the first two argument slots of
        // getFeedByMaxPos.
        long communityId = current().getId();
        // The caller's callback is wrapped so onFeedLoaded can update AppModel's feed state before
        // the caller receives the page.
        MNConsumer<ListData<FeedData>> onFeedSuccess = data -> onFeedLoaded(onSuccess, data);

        // A null queryOptions leaves both filter and sort null. Otherwise each value comes from
        // its own getter on the options object.
        String[] filter = queryOptions != null ? queryOptions.getFilterQueryValue() : null;
        String sort = queryOptions != null ? queryOptions.getSortQueryValue() : null;
        // A maxPos of 0 is replaced by "20", so the first load still sends a value. For example,
        // maxPos 0 gives "20" and maxPos 57 gives "57". The space and member feed methods map 0 to
        // null instead.
        String maxPosString = maxPos == 0 ? "20" : Integer.toString(maxPos);
        sendCommand(handler, commandService().getFeedByMaxPos(communityId, communityId, getUserAuth(), maxPosString, feedTypes, filter, sort), onFeedSuccess, onError);
    }

    private static void onFeedLoaded(MNConsumer<ListData<FeedData>> onSuccess, ListData<FeedData> data)
    {
        // Only an empty page changes AppModel's moreFeeds, and only to false. A non-empty page
        // leaves the flag as it was, so nothing here sets it back to true. data.items must be
        // non-null, or isEmpty throws before the caller is reached.
        if (data.items.isEmpty()) { AppModel.getInstance().getFeeds().moreFeeds = false; }
        onSuccess.accept(data);
    }

    /**
     * Page-based overload of the home feed. It shares the guard, the query-option handling and the
     * moreFeeds rule with the maxPos overload.
     */
    public static void getFeed(SubscriptionHandler handler, MNConsumer<ListData<FeedData>> onSuccess, MNConsumer<CommandError> onError,
                               int page, int pageSize, FeedQueryOptions queryOptions)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        long communityId = current().getId();
        MNConsumer<ListData<FeedData>> onFeedSuccess = data -> onPagedFeedLoaded(onSuccess, data);

        String[] filter = queryOptions != null ? queryOptions.getFilterQueryValue() : null;
        String sort = queryOptions != null ? queryOptions.getSortQueryValue() : null;
        // page is sent as is, while a pageSize of 0 becomes "20". For example, page 3 with
        // pageSize 0 sends "3" and "20", and page 3 with pageSize 50 sends "3" and "50".
        String pageString = Integer.toString(page);
        String pageSizeString = pageSize == 0 ? "20" : Integer.toString(pageSize);
        sendCommand(handler, commandService().getFeedByPage(communityId, communityId, getUserAuth(), pageString, pageSizeString, filter, sort), onFeedSuccess, onError);
    }

    private static void onPagedFeedLoaded(MNConsumer<ListData<FeedData>> onSuccess, ListData<FeedData> data)
    {
        // Same rule as onFeedLoaded for page-based loads: an empty page sets moreFeeds to false
        // and a non-empty one leaves it alone.
        if (data.items.isEmpty()) { AppModel.getInstance().getFeeds().moreFeeds = false; }
        onSuccess.accept(data);
    }

    public static void getSpaceFeed(SubscriptionHandler handler, long spaceId, MNConsumer<ListData<FeedData>> onSuccess, MNConsumer<CommandError> onError,
                                    int maxPos, String feedTypes, Long topicId, FeedQueryOptions queryOptions)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        long communityId = current().getId();

        // One optional topic becomes a one-element array, so topicId 7 gives {7}. A null topicId
        // leaves the array null, so no topic ids are sent.
        long[] topicIds = topicId == null ? null : new long[]{topicId};
        String[] filter = queryOptions != null ? queryOptions.getFilterQueryValue() : null;
        String sort = queryOptions != null ? queryOptions.getSortQueryValue() : null;
        // Unlike the home feed, a maxPos of 0 becomes null here, so the first space request
        // carries no max position at all.
        String maxPosString = maxPos == 0 ? null : Integer.toString(maxPos);
        // The space feed callback is not wrapped, so space loads never touch AppModel's moreFeeds
        // flag; only the home feed methods do.
        sendCommand(handler, commandService().getSpaceFeedByMaxPos(communityId, spaceId, getUserAuth(), maxPosString, feedTypes, topicIds, filter, sort), onSuccess, onError);
    }

    public static void getSpaceFeed(SubscriptionHandler handler, long spaceId,
                                    MNConsumer<ListData<FeedData>> onSuccess, MNConsumer<CommandError> onError,
                                    int page, int pageSize, Long topicId, FeedQueryOptions queryOptions)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        long communityId = current().getId();

        long[] topicIds = topicId == null ? null : new long[]{topicId};
        String[] filter = queryOptions != null ? queryOptions.getFilterQueryValue() : null;
        String sort = queryOptions != null ? queryOptions.getSortQueryValue() : null;
        String pageString = Integer.toString(page);
        // A pageSize of 0 becomes null here instead of "20", so no page size is sent. page is
        // always sent; page 0 gives "0".
        String pageSizeString = pageSize == 0 ? null : Integer.toString(pageSize);
        sendCommand(handler, commandService().getSpaceFeedByPage(communityId, spaceId, getUserAuth(), pageString, pageSizeString, topicIds, filter, sort), onSuccess, onError);
    }

    public static void getMemberFeed(SubscriptionHandler handler, long subjectMemberId, MNConsumer<ListData<FeedData>> onSuccess, MNConsumer<CommandError> onError,
                                     int maxPos, String feedTypes)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        long communityId = current().getId();

        // A maxPos of 0 becomes null, as in the space feed. feedTypes is passed untouched, and the
        // subject member id goes in the path.
        String maxPosString = maxPos == 0 ? null : Integer.toString(maxPos);
        sendCommand(handler, commandService().getMemberFeed(communityId, subjectMemberId, getUserAuth(), maxPosString, feedTypes), onSuccess, onError);
    }

    public static void getPinnedItems(SubscriptionHandler handler, long spaceId, int page, int pageSize, String search,
                                      MNConsumer<ListData<SearchResultData>> onSuccess,
                                      MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        long communityId = current().getId();
        // search is passed to the service before the auth argument. page and pageSize are ints
        // here, not the strings used by the feed methods.
        sendCommand(handler, commandService().getPinnedItems(communityId, spaceId, search, getUserAuth(), page, pageSize), onSuccess, onError);
    }

    public static void getSavedPosts(SubscriptionHandler handler, int page, int pageSize,
                                     MNConsumer<ListData<PostData>> onSuccess,
                                     MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        // Returns saved posts as PostData. The User's saved-post ids are not refreshed by this
        // read; only savePost and removeSavedPost update them.
        sendCommand(handler, commandService().getSavedPosts(current().getId(), getUserAuth(), page, pageSize), onSuccess, onError);

    }

    public static void savePost(SubscriptionHandler handler, long postId,
                                MNAction onSuccess,
                                MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        // The caller gets an MNAction with no data. The response is used first to refresh the
        // saved-post ids held by User.current().
        MNConsumer<SavedPostsData> onSavePostSuccess = data -> onSavedPostAdded(onSuccess, data);
        sendCommand(handler, commandService().addSavedPost(current().getId(), getUserAuth(), new SavedPostBody(postId)), onSavePostSuccess, onError);
    }

    private static void onSavedPostAdded(MNAction onSuccess, SavedPostsData data)
    {
        // Stores the full list of saved-post ids returned by the server instead of adding postId
        // locally. After the action runs, the local list matches the server's response.
        User.current().setSavedPosts(data.getSavedPostIds());
        onSuccess.run();
    }

    public static void removeSavedPost(SubscriptionHandler handler, long postId,
                                       MNAction onSuccess, MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        MNConsumer<SavedPostsData> onSaveRemovePostSuccess = data -> onSavedPostRemoved(onSuccess, data);
        // The post id goes in the path and no body is sent. Like savePost, the response carries
        // the updated saved-post ids.
        sendCommand(handler, commandService().removeSavedPost(current().getId(), postId, getUserAuth()), onSaveRemovePostSuccess, onError);

    }

    private static void onSavedPostRemoved(MNAction onSuccess, SavedPostsData data)
    {
        // Same update as onSavedPostAdded. onSuccess.run() is called directly, so a null action
        // throws NullPointerException after the ids are stored.
        User.current().setSavedPosts(data.getSavedPostIds());
        onSuccess.run();
    }

    // endregion

    // region Finance

    public static void getBillingCountries(SubscriptionHandler handler,
                                           MNConsumer<ListData<BillingCountryData>> onSuccess,
                                           MNConsumer<CommandError> onError)
    {
        // Billing countries need no community and no user, so the app auth is sent and no guard
        // runs.
        sendCommand(handler, commandService().getBillingCountries(AuthUtil.getAppAuth()),
                    onSuccess, onError);
    }

    public static void validateTaxInfo(SubscriptionHandler handler, String taxId, String countryId, MNConsumer<Boolean> onSuccess)
    {
        // Validation runs against Community.intermediate(true), not the current community, and
        // uses the app auth. No guard runs before the intermediate id is read.
        long intermediateNetworkId = Community.intermediate(true).getId();
        TaxBody taxBody = TaxBody.createForValidation(taxId, countryId);
        // Both outcomes go to one Boolean callback: the server's isTaxIdValid flag on success and
        // false on any failure. A failed request therefore reaches the caller as an invalid tax
        // id.
        MNConsumer<TaxData> onTaxSuccess = data -> deliverTaxValidity(onSuccess, data);
        MNConsumer<CommandError> onTaxFailure = error -> failTaxValidation(onSuccess, error);

        // The tax body comes from TaxBody.createForValidation with the tax id and the country id,
        // in that order.
        sendCommand(handler, commandService().validateTaxInfo(intermediateNetworkId, taxBody, AuthUtil.getAppAuth()), onTaxSuccess, onTaxFailure);
    }

    private static void deliverTaxValidity(MNConsumer<Boolean> onSuccess, TaxData data)
    {
        // Forwards only the validity flag of the response, not the rest of the TaxData.
        safeInvoke(onSuccess, data.isTaxIdValid);
    }

    private static void failTaxValidation(MNConsumer<Boolean> onSuccess, CommandError error)
    {
        // The error is not passed on; false is delivered in its place, so the caller never sees
        // the CommandError.
        safeInvoke(onSuccess, false);
    }

    public static void getTaxInfo(SubscriptionHandler handler, long spaceId, long productId, String spacePlanId, String name, String countryId,
                                  MNConsumer<TaxData> onSuccess, MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        if (ensureUserSession(onError)) { return; }
        // Tax is worked out for one space, product and plan. The body built by createForFetch
        // carries plan id, name and country, while the space and product ids go in the path.
        long communityId = current().getId();
        TaxBody taxBody = TaxBody.createForFetch(spacePlanId, name, countryId);
        sendCommand(handler, commandService().getTaxInfo(communityId, spaceId, productId, taxBody, AuthUtil.getUserAuth()),
                    onSuccess, onError);
    }

    // region Customers and Cards
    public static void createPaymentCard(SubscriptionHandler handler, String token, String postalCode,
                                         MNConsumer<CardUpdateData> onSuccess, MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }

        long communityId = current().getId();
        // A blank postal code is sent as null rather than as text: "" and "   " both become null,
        // while "10115" is kept.
        String resolvedPostalCode = isNotBlank(postalCode) ? postalCode : null;
        sendCommand(handler, commandService().createPaymentCard(communityId, token, resolvedPostalCode, getUserAuth()), onSuccess, onError);
    }

    public static void confirmPaymentCard(SubscriptionHandler handler, String paymentMethodId, String paymentIntentId, String status,
                                          MNConsumer<CardUpdateData> onSuccess, MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }

        long communityId = current().getId();
        // The payment method id, payment intent id and status are passed through as given to
        // confirm the card for the current community.
        sendCommand(handler, commandService().confirmPaymentCard(communityId, paymentMethodId, paymentIntentId, status, getUserAuth()), onSuccess, onError);
    }

    public static void deletePaymentCard(SubscriptionHandler handler, String paymentMethodId,
                                         MNConsumer<Object> onSuccess, MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }

        long communityId = current().getId();
        // Removes a card from the current community's customer record; the response is untyped, so
        // the caller only learns that the call succeeded.
        sendCommand(handler, commandService().deletePaymentCard(communityId, paymentMethodId, paymentMethodId, getUserAuth()), onSuccess, onError);
    }

    public static void getCustomerData(SubscriptionHandler handler,
                                       MNConsumer<CustomerData> onSuccess, MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        // Customer data belongs to the signed-in user, so both guards run. Either failure ends the
        // call through onError without a request.
        if (ensureUserSession(onError)) { return; }

        long communityId = current().getId();
        sendCommand(handler, commandService().getCustomerData(communityId, getUserAuth()), onSuccess, onError);
    }

    public static void updateCustomerData(SubscriptionHandler handler, CustomerBodyData bodyData,
                                          MNConsumer<CustomerData> onSuccess, MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        if (ensureUserSession(onError)) { return; }

        long communityId = current().getId();
        // Same guards as getCustomerData; bodyData is sent as given, and the refreshed
        // CustomerData comes back.
        sendCommand(handler, commandService().updateCustomerData(communityId, bodyData, getUserAuth()), onSuccess, onError);
    }
    // endregion

    // region Bundles
    public static void buyBundle(SubscriptionHandler handler, long bundleId, long planId, String placementId, final String createReferralTokenForProductId,
                                 MNConsumer<PaymentResponseData> onSuccess, MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }

        long communityId = current().getId();
        // A blank referral product id becomes null: " " turns into null while "12" is kept. Only
        // non-blank ids are sent to the service.
        String filteredProductId = isNotBlank(createReferralTokenForProductId) ? createReferralTokenForProductId : null;
        sendCommand(handler, commandService().buyBundle(communityId,
                        bundleId, planId, placementId, filteredProductId, getUserAuth()), onSuccess, onError);
    }

    public static void buyBundle(SubscriptionHandler handler, long bundleId, long planId, String paymentMethodId, String paymentIntentId, final String createReferralTokenForProductId,
                                 MNConsumer<PaymentResponseData> onSuccess, MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }

        long communityId = current().getId();
        String filteredProductId = isNotBlank(createReferralTokenForProductId) ? createReferralTokenForProductId : null;
        // Overload that also carries paymentMethodId and paymentIntentId, with the same
        // blank-to-null rule for the referral product id.
        sendCommand(handler, commandService().buyBundle(communityId,
                        bundleId, planId, paymentMethodId, paymentIntentId, filteredProductId, getUserAuth()), onSuccess, onError);
    }

    public static void confirmBundle(SubscriptionHandler handler, long bundleId, long planId, String paymentMethodId, String paymentIntentId, String status,
                                     MNConsumer<Object> onSuccess, MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }

        long communityId = current().getId();
        // The deep-link bundle token from getBundleTokenOrNull is added, or null when there is
        // none, so the confirmation carries it along with the payment ids and status.
        sendCommand(handler, commandService().confirmBuyBundle(communityId, bundleId, planId,
                        paymentMethodId, paymentIntentId, status, getBundleTokenOrNull(), getUserAuth()), onSuccess, onError);
    }

    public static void changeBundlePlan(SubscriptionHandler handler, long bundleId, long planId,
                                        MNConsumer<Object> onSuccess, MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }

        long communityId = current().getId();
        // Switches the bundle to planId under the current community with the user auth; the
        // response is untyped.
        sendCommand(handler, commandService().changeBundlePlan(communityId, bundleId,
                        planId, getUserAuth()), onSuccess, onError);
    }

    public static void cancelBundle(SubscriptionHandler handler, long bundleId,
                                    MNConsumer<Object> onSuccess, MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }

        long communityId = current().getId();
        // Cancels the bundle for the current user in the current community; no user-token guard
        // runs first.
        sendCommand(handler, commandService().cancelBundle(communityId, bundleId, getUserAuth()), onSuccess, onError);
    }

    public static void getBundles(SubscriptionHandler handler, BundleQueryOptions queryOptions,
                                  MNConsumer<ListData<BundleThinData>> onSuccess,
                                  MNConsumer<CommandError> onError)
    {
        // queryOptions must be non-null, because its network id is read before anything else.
        long networkId = queryOptions.getNetworkId();
        // isExternalOnly picks the app auth. Otherwise getUserAuthWithFallback is used for the
        // same network id that goes in the path.
        String auth = queryOptions.isExternalOnly() ? AuthUtil.getAppAuth() : getUserAuthWithFallback(networkId);
        sendCommand(handler, commandService().getBundles(networkId, auth,
                        queryOptions.getSpaceIdsValue(), queryOptions.getExcludedBundleIdsValue(), queryOptions.getSpaceTypesValue(),
                        queryOptions.getSortValue(), queryOptions.getBundleTypeValue()),
                    onSuccess, onError);
    }

    public static void getBundle(SubscriptionHandler handler, long bundleId,
                                 MNConsumer<BundleData> onSuccess,
                                 MNConsumer<CommandError> onError)
    {
        // Convenience overload that targets Community.intermediate(true), read at call time, with
        // no guard in front of it.
        long intermediateNetworkId = Community.intermediate(true).getId();
        getBundle(handler, intermediateNetworkId, bundleId, onSuccess, onError);
    }

    public static void getBundle(SubscriptionHandler handler, long networkId, long bundleId,
                                 MNConsumer<BundleData> onSuccess, MNConsumer<CommandError> onError)
    {
        // This path always sends the app auth, plus the deep-link bundle token or null.
        sendCommand(handler, commandService().getBundle(networkId, bundleId, DeepLinkContext.getBundleTokenOrNull(), getAppAuth()),
                    onSuccess, onError);
    }

    public static void getBundleProducts(SubscriptionHandler handler, long bundleId, int page, int pageSize,
                                         MNConsumer<ListData<SearchResultData>> onSuccess, MNConsumer<CommandError> onError)
    {
        // ensureIntermediateNetwork passes when either a current or an intermediate community
        // exists. The request then uses the intermediate id with the app auth and the given
        // paging.
        if(ensureIntermediateNetwork(onError)){ return; }
        long intermediateNetworkId = Community.intermediate(true).getId();
        sendCommand(handler, commandService().getBundleProducts(intermediateNetworkId, bundleId, getAppAuth(), page, pageSize), onSuccess, onError);
    }

    public static void getBundlesMembers(SubscriptionHandler handler, long bundleId, int page, int pageSize, MemberQueryOptions queryOptions,
                                         MNConsumer<ListData<MemberData>> onSuccess, MNConsumer<CommandError> onError)
    {
        // No null check is made on queryOptions, so callers must supply one. getSpaceAllMembers,
        // by contrast, accepts null. Auth comes from getActiveAuthWithFallback.
        long intermediateNetworkId = Community.intermediate(true).getId();
        sendCommand(handler, commandService().getBundleMembers(intermediateNetworkId, bundleId,
                getActiveAuthWithFallback(), queryOptions.getFilterQueryValue(), page, pageSize), onSuccess, onError);
    }

    public static void getPurchasedBundle(SubscriptionHandler handler, long bundleId,
                                          MNConsumer<PurchasedBundleData> onSuccess,
                                          MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        long communityId = current().getId();
        // The purchased bundle is read with the user auth of the current community. Only the
        // community guard runs.
        sendCommand(handler, commandService().getPurchasedBundle(communityId, bundleId, getUserAuth()), onSuccess, onError);
    }
    // endregion

    // region Payment summary

    public static void getPaymentsSummary(SubscriptionHandler handler,
                                          MNConsumer<PaymentsSummaryData> onSuccess, MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }

        long networkId = current().getId();
        // The payment-summary calls here and below share one shape: community guard, current
        // community id, user auth, and no user-token guard.
        sendCommand(handler, commandService().getPaymentsSummary(networkId, getUserAuth()), onSuccess, onError);
    }

    public static void getUpcomingCharges(SubscriptionHandler handler,
                                          MNConsumer<ListData<SubscriptionData>> onSuccess, MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }

        long networkId = current().getId();
        // Upcoming charges come back as SubscriptionData items.
        sendCommand(handler, commandService().getUpcomingCharges(networkId, getUserAuth()), onSuccess, onError);
    }

    public static void getSubscriptions(SubscriptionHandler handler,
                                        MNConsumer<ListData<PurchasedBundleTinyData>> onSuccess, MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }

        long networkId = current().getId();
        // Subscriptions, purchases and free items all arrive as PurchasedBundleTinyData and differ
        // only in the service method called.
        sendCommand(handler, commandService().getSubscriptions(networkId, getUserAuth()), onSuccess, onError);
    }

    public static void getPurchases(SubscriptionHandler handler,
                                    MNConsumer<ListData<PurchasedBundleTinyData>> onSuccess, MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }

        long networkId = current().getId();
        // Same shape as getSubscriptions, using the purchases endpoint.
        sendCommand(handler, commandService().getPurchases(networkId, getUserAuth()), onSuccess, onError);
    }

    public static void getFree(SubscriptionHandler handler,
                               MNConsumer<ListData<PurchasedBundleTinyData>> onSuccess, MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }

        long networkId = current().getId();
        // Same shape as getSubscriptions, using the free-items endpoint.
        sendCommand(handler, commandService().getFree(networkId, getUserAuth()), onSuccess, onError);
    }
    // endregion

    // endregion

    // region Spaces
    public static void getCourseInstructors(SubscriptionHandler handler, long courseId, int page, int pageSize,
                                            MNConsumer<ListData<MemberData>> onSuccess, MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        long communityId = current().getId();
        // Instructors are paged by page and pageSize, and the current community id is sent with
        // the course id.
        sendCommand(handler, commandService().getCourseInstructors(communityId, courseId, getUserAuth(), page, pageSize), onSuccess, onError);
    }
    // endregion

    // region Sidebar
    // region Member Profile
    public static void getMemberPersonalLinks(SubscriptionHandler handler, long userId,
                                              MNConsumer<ListData<EmbeddedLinkData>> onSuccess,
                                              MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        // Personal links load only when a user token exists for the current community. Otherwise
        // onError gets code 13 from ensureUserToken and nothing is sent.
        if (ensureUserSession(onError)) { return; }
        long communityId = current().getId();
        sendCommand(handler, commandService().getMemberPersonalLinks(communityId, userId, getUserAuth()), onSuccess, onError);
    }
    // endregion

    // region Course Content
    public static void getCourseContent(SubscriptionHandler handler, long spaceId, long courseId,
                                        MNConsumer<ListData<CourseContentTinyData>> onSuccess,
                                        MNConsumer<CommandError> onError)
    {
        // spaceId fills the slot where other calls send the community id, and the app auth is
        // used, so no guard runs before the request.
        sendCommand(handler, commandService().getCourseContent(spaceId, courseId, AuthUtil.getAppAuth()), onSuccess, onError);
    }
    // endregion

    // region Notify All
    public static void getNotifyAllCount(SubscriptionHandler handler, long spaceId, long courseId,
                                         MNConsumer<NotifyAllData> onSuccess,
                                         MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        if (ensureUserSession(onError)) { return; }
        // Both guards run, yet the current community id is not sent. Only spaceId and courseId
        // reach the service.
        sendCommand(handler, commandService().getNotifyAllCount(spaceId, courseId, getUserAuth()), onSuccess, onError);
    }
    // endregion

    // region Space Settings
    public static void updateSpaceNotificationSetting(SubscriptionHandler handler, long spaceId, boolean enabled,
                                                      MNAction onSuccess, MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        if (ensureUserSession(onError)) { return; }

        long communityId = current().getId();
        // The raw result is dropped; the caller only learns that the update succeeded.
        MNConsumer onUpdateSuccess = result -> runSpaceNotificationCallback(onSuccess, result);
        // The body holds a single entry, receive_notifications, set to the enabled argument.
        Map<String, Boolean> bodyData = HackUtil.createMap("receive_notifications", enabled);
        sendCommand(handler, commandService().updateSpace(communityId, spaceId, getUserAuth(), bodyData), onUpdateSuccess, onError);
    }

    private static void runSpaceNotificationCallback(MNAction onSuccess, Object result)
    {
        // The result is unused. safeInvoke is used here, while runLastSeenCallback calls run()
        // directly.
        safeInvoke(onSuccess);
    }
    // endregion

    // region Last Seen
    public static void updateSpaceLastSeen(SubscriptionHandler handler, long spaceId, List<String> lastSeenIds,
                                           MNAction onSuccess, MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        if (ensureUserSession(onError)) { return; }

        long communityId = current().getId();
        // The ids go under last_seen_feed_ids. updateSpace is the same endpoint used for the
        // notification and coursework flags, each with its own one-key body.
        MNConsumer onUpdateSuccess = result -> runLastSeenCallback(onSuccess, result);
        Map<String, List<String>> bodyData = HackUtil.createMap("last_seen_feed_ids", lastSeenIds);
        sendCommand(handler, commandService().updateSpace(communityId, spaceId, getUserAuth(), bodyData), onUpdateSuccess, onError);
    }

    private static void runLastSeenCallback(MNAction onSuccess, Object result)
    {
        // run() is called without a null check, so onSuccess must not be null.
        onSuccess.run();
    }

    public static void updateSpaceTableOfContentsSeen(SubscriptionHandler handler, long spaceId,
                                                      MNConsumer<Object> onSuccess, MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        if (ensureUserSession(onError)) { return; }

        long communityId = current().getId();
        // Sends has_new_coursework as false, and the response is forwarded to onSuccess untouched.
        Map<String, Boolean> bodyData = HackUtil.createMap("has_new_coursework", false);
        sendCommand(handler, commandService().updateSpace(communityId, spaceId, getUserAuth(), bodyData), onSuccess, onError);
    }
    // endregion

    // region Blacklist Posts
    public static void blacklistPost(SubscriptionHandler handler, long postId, String blacklistType,
                                     MNConsumer<Object> onSuccess, MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        if (ensureUserSession(onError)) { return; }
        long communityId = current().getId();
        // The blacklist type string is wrapped in BlacklistTypeBody. Both guards must pass before
        // the post is blacklisted.
        sendCommand(handler, commandService().blacklistPost(communityId, postId, getUserAuth(), new BlacklistTypeBody(blacklistType)), onSuccess, onError);
    }

    public static void unBlacklistPost(SubscriptionHandler handler, long postId, MNConsumer<Object> onSuccess, MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        if (ensureUserSession(onError)) { return; }
        long communityId = current().getId();
        // Removing the blacklist needs only the ids in the path; no body is sent.
        sendCommand(handler, commandService().unBlacklistPost(communityId, postId, getUserAuth()), onSuccess, onError);
    }
    // endregion
    // endregion

    // region Events

    public static void getEventExportData(SubscriptionHandler handler, long eventId,
                                          MNConsumer<EventExportData> onSuccess,
                                          MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        if (ensureUserSession(onError)) { return; }
        long communityId = current().getId();
        // Export data for one event is fetched for the current community once both guards pass.
        sendCommand(handler, commandService().getEventExportData(communityId, eventId, getUserAuth()), onSuccess, onError);
    }

    public static void getMemberEventInstances(SubscriptionHandler handler, long memberId, long spaceId, String order,
                                               int page, MNConsumer<ListData<EventInstanceData>> onSuccess,
                                               MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        if (ensureUserSession(onError)) { return; }
        long communityId = current().getId();
        // order and page go straight through. Unlike getSpaceEventInstances, order is not split
        // into after and before bounds.
        sendCommand(handler, commandService().getMemberEventInstances(communityId, memberId,
                                                                      spaceId,
                                                                      getUserAuth(), order, page),
                    onSuccess, onError);
    }

    public static void getSpaceEventInstances(SubscriptionHandler handler, long spaceId, String eventFilter,
                                               String order, int page,
                                               MNConsumer<ListData<EventInstanceData>> onSuccess,
                                               MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        if (ensureUserSession(onError)) { return; }
        long communityId = current().getId();

        // Only the exact string "past" counts as past; null or any other filter takes the other
        // branch.
        boolean pastFilter = "past".equals(eventFilter);

        // For past events, order is sent as the before bound; for any other filter it is sent as
        // after. Filter "past" with order T sends after null and before T, and filter "upcoming"
        // with T sends after T and before null.
        String after = pastFilter ?
                       null :
                       order;

        String before = pastFilter ?
                        order :
                        null;

        // The final argument is null here, while getSpaceTopUpcomingEvent passes true in the same
        // slot.
        sendCommand(handler, commandService().getSpaceEventInstances(communityId,
                                                                     spaceId,
                                                                     eventFilter,
                                                                     getUserAuth(),
                                                                     after, before,
                                                                     page,
                                                                     null),
                    onSuccess, onError);
    }

    public static void getEventMembersByRSVP(SubscriptionHandler handler, long eventId, String rsvpType, int page, int pageSize, String search,
                                             MNConsumer<List<MemberData>> onSuccess,
                                             MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        if (ensureUserSession(onError)) { return; }
        long communityId = current().getId();
        // The callback is typed as a plain List rather than ListData, so no paging wrapper reaches
        // the caller.
        sendCommand(handler, commandService().getEventMembersByRSVP(communityId, eventId,
                                                                    rsvpType, page, pageSize, search, getUserAuth()), onSuccess, onError);
    }

    public static void messageAllEvent(SubscriptionHandler handler,
                                       long eventId, String instanceIndex, List<String> messageTypes, String message,
                                       MNConsumer<Object> onSuccess,
                                       MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        if (ensureUserSession(onError)) { return; }
        // A blank instanceIndex becomes null in EventMessageBody, so no instance index is sent
        // with the message.
        String filteredInstanceIndex = isNotBlank(instanceIndex) ? instanceIndex : null;
        long communityId = current().getId();
        sendCommand(handler, commandService().messageAllEvent(communityId, eventId, new EventMessageBody(messageTypes, message, filteredInstanceIndex),
                                                              getUserAuth()),
                onSuccess, onError);
    }

    public static void deleteEvent(SubscriptionHandler handler,
                                   long eventId, String instanceIndex, List<String> messageTypes, String message,
                                   MNConsumer<Object> onSuccess,
                                   MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        if (ensureUserSession(onError)) { return; }
        long communityId = current().getId();

        // A non-blank instanceIndex deletes just that instance and carries the index both in the
        // path and in the body. A blank or null index deletes the whole event with a body that has
        // no index.
        if (isNotBlank(instanceIndex))
        {
            sendCommand(handler, commandService().deleteEventInstance(communityId, eventId, instanceIndex,
                                                                      new EventMessageBody(messageTypes, message, instanceIndex),
                                                                      getUserAuth()),
                    onSuccess, onError);
        }
        else
        {
            sendCommand(handler, commandService().deleteEvent(communityId, eventId, new EventMessageBody(messageTypes, message), getUserAuth()),
                    onSuccess, onError);
        }
    }

    public static void getSpaceTopUpcomingEvent(SubscriptionHandler handler, long spaceId,
                                                MNConsumer<ListData<EventInstanceData>> onSuccess, MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        if (ensureUserSession(onError)) { return; }

        long communityId = current().getId();
        // Requests page 1 of "upcoming" instances with no after or before bound and true in the
        // final slot.
        sendCommand(handler, commandService().getSpaceEventInstances(communityId,
                                                                     spaceId,
                                                                     "upcoming",
                                                                     getUserAuth(),
                                                                     null, null,
                                                                     1,
                                                                     true),
                    onSuccess, onError);
    }

    public static void getEventInstance(SubscriptionHandler handler, long eventId, String instanceIndex,
                                        MNConsumer<EventData> onSuccess, MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        if (ensureUserSession(onError)) { return; }
        long communityId = current().getId();
        // instanceIndex is passed as given. Null and blank are not checked here, unlike in
        // deleteEvent and messageAllEvent.
        sendCommand(handler, commandService().getEventInstance(communityId, eventId, instanceIndex, getUserAuth()), onSuccess, onError);
    }

    public static void getPreviousEventInstance(SubscriptionHandler handler, long eventId, String instanceIndex,
                                                MNConsumer<EventInstanceData> onSuccess, MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        if (ensureUserSession(onError)) { return; }
        long communityId = current().getId();
        // Same guards and arguments as getEventInstance, but the result is a single
        // EventInstanceData.
        sendCommand(handler, commandService().getPreviousEventInstance(communityId, eventId, instanceIndex, getUserAuth()), onSuccess, onError);
    }

    public static void getNextEventInstance(SubscriptionHandler handler, long eventId, String instanceIndex,
                                            MNConsumer<EventInstanceData> onSuccess, MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        if (ensureUserSession(onError)) { return; }
        long communityId = current().getId();
        // Mirror of getPreviousEventInstance using the next-instance endpoint.
        sendCommand(handler, commandService().getNextEventInstance(communityId, eventId, instanceIndex, getUserAuth()), onSuccess, onError);
    }

    public static void getEventPassData(SubscriptionHandler handler, long eventId, MNConsumer<EventPassData> onSuccess,
                                        MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        if (ensureUserSession(onError)) { return; }
        long communityId = current().getId();
        // Pass data for one event is fetched once both guards pass.
        sendCommand(handler, commandService().getEventPassData(communityId, eventId, getUserAuth()), onSuccess, onError);
    }

    public static void markEventsSeen(SubscriptionHandler handler, long spaceId, MNAction onSuccess,
                                      MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        if (ensureUserSession(onError)) { return; }
        long communityId = current().getId();
        // The result is dropped and only the action runs.
        MNConsumer onSeenSuccess = result -> runEventsSeenCallback(onSuccess, result);
        // The has_new_events flag is cleared by sending false. FeedManager.setHasNewEvents is not
        // called here; onSpaceFetched is where FeedManager's event flag is set.
        Map<String, Boolean> bodyData = HackUtil.createMap("has_new_events", false);
        sendCommand(handler, commandService().markEventsSeen(communityId, spaceId, bodyData, getUserAuth()), onSeenSuccess, onError);
    }

    private static void runEventsSeenCallback(MNAction onSuccess, Object result)
    {
        // run() is called without a null check, so onSuccess must be non-null.
        onSuccess.run();
    }
    // endregion

    // region Videos
    public static void getVideo(SubscriptionHandler handler, long videoId,
                                MNConsumer<RestrictedAccessVideoData> onSuccess, MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        if (ensureUserSession(onError)) { return; }
        long communityId = current().getId();
        // Restricted video data is loaded only after both guards pass.
        sendCommand(handler, commandService().getVideo(communityId, videoId, getUserAuth()), onSuccess, onError);
    }

    public static void getVideoProgresses(SubscriptionHandler handler, long videoId,
                                          MNConsumer<ListData<VideoProgressData>> onSuccess, MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        long communityId = current().getId();
        // Progress loads use the timeout value 999, while recordVideoProgress below uses the
        // default Command.
        sendCommandWithTimeout(handler, commandService().getVideoProgresses(communityId, videoId, getUserAuth()), onSuccess, onError, 999);
    }

    public static void recordVideoProgress(SubscriptionHandler handler, long videoId, int latestPosition, int longestWatched,
                                           int duration, MNConsumer<VideoProgressData> onSuccess, MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        long communityId = current().getId();
        // The constructor takes latestPosition, duration, longestWatched, which is not the
        // method's parameter order. A call with position 12, longest 30 and duration 120 builds
        // the body (12, 120, 30).
        VideoProgressBody bodyData = new VideoProgressBody(latestPosition, duration, longestWatched);
        sendCommand(handler, commandService().recordVideoProgress(communityId, videoId, getUserAuth(), bodyData), onSuccess, onError);
    }
    // endregion

    // region Members
    public static void getFeaturedMembers(SubscriptionHandler handler,
                                          MNConsumer<ListData<MemberData>> onSuccess,
                                          MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        long communityId = current().getId();
        // Featured members use the app auth, even though a current community is required for the
        // id.
        sendCommand(handler, commandService().getFeaturedMembers(communityId, AuthUtil.getAppAuth()), onSuccess, onError);
    }

    public static void getTopics(SubscriptionHandler handler, long spaceId, int page, int pageSize,
                                 MNConsumer<ListData<TopicData>> onSuccess,
                                 MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        long communityId = current().getId();
        // Topics of a space are paged with the user auth of the current community.
        sendCommand(handler, commandService().getTopics(communityId, spaceId, getUserAuth(), page, pageSize), onSuccess, onError);
    }

    public static void getTopic(SubscriptionHandler handler, long topicId,
                                MNConsumer<TopicData> onSuccess, MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        long communityId = current().getId();
        // A single topic is read by id within the current community.
        sendCommand(handler, commandService().getTopic(communityId, topicId, getUserAuth()), onSuccess, onError);
    }

    public static void getSegment(SubscriptionHandler handler, long segmentId,
                                  MNConsumer<SegmentData> onSuccess, MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        long communityId = current().getId();
        // A single segment is read by id within the current community.
        sendCommand(handler, commandService().getSegment(communityId, segmentId, getUserAuth()), onSuccess, onError);
    }

    public static void getMobileUserAccessToken(SubscriptionHandler handler, MNConsumer<MobileAccessToken> onSuccess,
                                                MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        long communityId = current().getId();
        // Asks the current community for a MobileAccessToken under the user auth; only the
        // community guard runs.
        sendCommand(handler, commandService().getMobileUserAccessToken(communityId, getUserAuth()), onSuccess, onError);
    }

    public static void getMember(SubscriptionHandler handler, long memberId,
                                 MNConsumer<MemberData> onSuccess, MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        long communityId = current().getId();
        // One member's data is read by id with the user auth.
        sendCommand(handler, commandService().getMember(communityId, memberId, getUserAuth()), onSuccess, onError);
    }

    public static void followTopics(SubscriptionHandler handler, List<Long> topicIds,
                                    MNConsumer<ListData<TopicData>> onSuccess, MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        long communityId = current().getId();
        // The topic id list is wrapped in FollowTopicsBody and sent in one request.
        FollowTopicsBody bodyData = new FollowTopicsBody(topicIds);
        // The wrapper updates the local follow state from the topics the server returns before the
        // caller sees them.
        MNConsumer<ListData<TopicData>> onFollowTopicSuccess = data -> onTopicsFollowed(onSuccess, data);
        sendCommand(handler, commandService().followTopics(communityId, getUserAuth(), bodyData), onFollowTopicSuccess, onError);
    }

    private static void onTopicsFollowed(MNConsumer<ListData<TopicData>> onSuccess, ListData<TopicData> data)
    {
        // For each topic returned, the blacklist mark is cleared first and then the follow mark is
        // set, so this call never leaves a returned topic both followed and blacklisted.
        for (TopicData topicData : data.items)
        {
            User.current().toggleTopicBlacklist(topicData.id, false);
            User.current().toggleTopicFollow(topicData.id, true);
        }
        safeInvoke(onSuccess, data);
    }

    public static void unfollowTopic(SubscriptionHandler handler, long topicId,
                                     MNAction onSuccess, MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        long communityId = current().getId();
        // topicId is captured by the lambda because the response body is not used to find the
        // topic.
        MNConsumer onUnFollowTopicSuccess = result -> onTopicUnfollowed(topicId, onSuccess, result);
        sendCommand(handler, commandService().unFollowTopic(communityId, topicId, getUserAuth()), onUnFollowTopicSuccess, onError);
    }

    private static void onTopicUnfollowed(long topicId, MNAction onSuccess, Object result)
    {
        // Only the follow mark is cleared; the blacklist mark stays as it was.
        User.current().toggleTopicFollow(topicId, false);
        onSuccess.run();
    }

    public static void blacklistTopic(SubscriptionHandler handler, Long topicId,
                                      MNAction onSuccess, MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        long communityId = current().getId();

        // The topic id is captured for the local update, since the response is not read.
        MNConsumer onUnBlacklistTopicSuccess = result -> onTopicBlacklisted(topicId, onSuccess, result);
        sendCommand(handler, commandService().blacklistTopic(communityId, topicId, getUserAuth()), onUnBlacklistTopicSuccess, onError);
    }

    private static void onTopicBlacklisted(Long topicId, MNAction onSuccess, Object result)
    {
        // Blacklisting first drops the follow mark and then sets the blacklist mark, the reverse
        // of onTopicsFollowed.
        User.current().toggleTopicFollow(topicId, false);
        User.current().toggleTopicBlacklist(topicId, true);
        safeInvoke(onSuccess);
    }

    public static void unBlacklistTopic(SubscriptionHandler handler, long topicId,
                                        MNAction onSuccess, MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        long communityId = current().getId();

        // On success only the blacklist mark is cleared; the topic is not followed again.
        sendCommand(handler, commandService().unBlacklistTopic(communityId, topicId, getUserAuth()),
                result -> onTopicUnblacklisted(topicId, onSuccess, result),
                onError);
    }

    private static void onTopicUnblacklisted(long topicId, MNAction onSuccess, Object result)
    {
        User.current().toggleTopicBlacklist(topicId, false);
        // run() is called directly, so onSuccess must be non-null.
        onSuccess.run();
    }

    public static void deleteCurrentUser(SubscriptionHandler handler, MNConsumer<Object> onSuccess,
                                         MNConsumer<CommandError> onError)
    {
        // current() is read with no guard, so a current community must already exist when this is
        // called.
        long communityId = current().getId();
        sendCommand(handler, commandService().deleteCurrentUser(communityId, getUserAuth()), onSuccess, onError);
    }

    public static void deletePost(SubscriptionHandler handler, long postId, MNConsumer<Object> onSuccess,
                                  MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        if (ensureUserSession(onError)) { return; }
        long communityId = current().getId();
        // Both guards run before the post is deleted. Local user state is not changed here.
        sendCommand(handler, commandService().deletePost(communityId, postId, getUserAuth()), onSuccess, onError);
    }
    // endregion

    // region Feed
    // region Posts
    public static void cheerPost(SubscriptionHandler handler, long postId, MNConsumer<CheerData> onSuccess,
                                 MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        long communityId = current().getId();
        // Cheering sends an empty Object body and returns CheerData. Local User state is not
        // touched.
        sendCommand(handler, commandService().cheerPost(communityId, postId, getUserAuth(), new Object()), onSuccess, onError);
    }

    public static void unCheerPost(SubscriptionHandler handler, long postId, MNConsumer<Object> onSuccess,
                                   MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        long communityId = current().getId();
        // Removing a cheer sends no body and the result is untyped.
        sendCommand(handler, commandService().unCheerPost(communityId, postId, getUserAuth()), onSuccess, onError);

    }
    // endregion

    // region Comments
    public static void getComments(SubscriptionHandler handler, long postId, Long parentId, Long beforeId, Long afterId,
                                   MNConsumer<ListData<CommentData>> onSuccess, MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        if (ensureUserSession(onError)) { return; }
        long communityId = current().getId();
        // The page size is read from AppConfig on every call rather than being fixed in this
        // method.
        int pageSize = AppConfig.getCommentPageSize();
        // parentId names the root comment that the page is centered on, if any.
        sendCommand(handler, commandService().getComments(communityId, postId, getUserAuth(), beforeId, afterId, parentId, pageSize), onSuccess, onError);
    }

    public static void getSingleComment(SubscriptionHandler handler, long postId, long commentId,
                                        MNConsumer<CommentData> onSuccess, MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        if (ensureUserSession(onError)) { return; }
        long communityId = current().getId();
        sendCommand(handler, commandService().getSingleComment(communityId, postId, commentId, getUserAuth()), onSuccess, onError);
    }

    public static void getChildrenComments(SubscriptionHandler handler, long postId, Long descendantId,
                                           Long parentId, Long beforeId, Long afterId,
                                           MNConsumer<ListData<CommentData>> onSuccess, MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        if (ensureUserSession(onError)) { return; }
        long communityId = current().getId();
        // Replies use AppConfig's reply page size. descendantId is passed after parentId, beforeId
        // and afterId and just before the page size.
        int pageSize = AppConfig.getReplyPageSize();
        sendCommand(handler, commandService().getChildrenComments(communityId, postId, getUserAuth(), parentId, beforeId, afterId, descendantId, pageSize), onSuccess, onError);
    }

    public static void getCheers(SubscriptionHandler handler, long commentId, int page,
                                 MNConsumer<ListData<CheerData>> onSuccess,
                                 MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        long communityId = current().getId();
        // The page size of cheers is fixed at 10, regardless of configuration.
        int pageSize = 10;
        sendCommand(handler, commandService().getCheers(communityId, commentId, getUserAuth(), page, pageSize), onSuccess, onError);
    }

    public static void cheerComment(SubscriptionHandler handler, long postId, long commentId,
                                    MNConsumer<CheerData> onSuccess, MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        long communityId = current().getId();
        // Cheering a comment sends an empty Object body and returns CheerData.
        sendCommand(handler, commandService().cheerComment(communityId, postId, commentId, getUserAuth(), new Object()), onSuccess, onError);
    }

    public static void unCheerComment(SubscriptionHandler handler, long postId, long commentId,
                                      MNConsumer<Object> onSuccess, MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        long communityId = current().getId();
        // Removing a comment cheer sends no body.
        sendCommand(handler, commandService().unCheerComment(communityId, postId, commentId, getUserAuth()), onSuccess, onError);
    }

    public static void postComment(SubscriptionHandler handler, long postId, CommentBody bodyData,
                                   MNConsumer<CommentData> onSuccess, MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        long communityId = current().getId();
        // The success path first records that the user commented on postId, then hands the new
        // comment to the caller.
        sendCommand(handler, commandService().postComment(communityId, postId,
                                                          getUserAuth(), bodyData),
                result -> onCommentPosted(postId, onSuccess, result), onError);
    }

    private static void onCommentPosted(long postId, MNConsumer<CommentData> onSuccess, Object result)
    {
        User.current().toggleCommentedOnPost(postId, true);
        // The raw consumer delivers Object, so this cast needs the service to return CommentData;
        // any other type throws ClassCastException after the commented mark is already set.
        CommentData postedComment = (CommentData) result;
        onSuccess.accept(postedComment);
    }

    public static void postChildComment(SubscriptionHandler handler, long postId, long parentId, CommentBody bodyData,
                                        MNConsumer<CommentData> onSuccess, MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        long communityId = current().getId();
        // parentId goes both into the path and into the success wrapper, which marks that comment
        // as replied to.
        sendCommand(handler, commandService().postChildComment(communityId, postId, parentId, getUserAuth(), bodyData),
                result -> onReplyPosted(parentId, onSuccess, result), onError);
    }

    private static void onReplyPosted(long parentId, MNConsumer<CommentData> onSuccess, Object result)
    {
        // Marks the parent comment, not the post, as replied to before casting and delivering the
        // new reply.
        User.current().toggleRepliedToComment(parentId, true);
        CommentData postedComment = (CommentData) result;
        onSuccess.accept(postedComment);
    }

    public static void updateComment(SubscriptionHandler handler, long postId, long commentId, CommentBody bodyData,
                                     MNConsumer<Object> onSuccess, MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        long communityId = current().getId();
        // Edits a comment with a caller-built CommentBody; the response is untyped.
        sendCommand(handler, commandService().updateComment(communityId, postId, commentId, getUserAuth(), bodyData), onSuccess, onError);
    }

    public static void deleteComment(SubscriptionHandler handler, long postId, long commentId,
                                     MNConsumer<Object> onSuccess, MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        long communityId = current().getId();
        // Deletes a comment; local commented or replied marks are not cleared here.
        sendCommand(handler, commandService().deleteComment(communityId, postId, commentId, getUserAuth()), onSuccess, onError);
    }
    // endregion

    // region Poll
    public static void answerPoll(SubscriptionHandler handler, long pollId, ChoiceData choice,
                                  MNConsumer<AnswerData> onSuccess,
                                  MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        long communityId = current().getId();

        // Keys and values are paired by position: choice id 5 with value "Yes" gives choice_id 5,
        // saw_poll_results true and value "Yes". saw_poll_results is always true.
        Map<String, Object> answer = HackUtil.createMap(new String[]{"choice_id", "saw_poll_results", "value"},
                new Object[]{choice.id, true, choice.value});

        sendCommand(handler, commandService().answerPoll(communityId, pollId, getUserAuth(), answer), onSuccess, onError);
    }
    // endregion
    // endregion

    // region Log
    public static void sendEventLog(SubscriptionHandler handler, EventLogBody bodyData,
                                    MNConsumer<Object> onSuccess, MNConsumer<CommandError> onError)
    {
        // Builds a Command with the value 999 directly instead of through sendCommandWithTimeout.
        // It uses the app auth and runs no guard, so event logs can be sent without a current
        // community.
        new Command<>(999)
                .send(handler, commandService().sendEventLog(AuthUtil.getAppAuth(), bodyData), onSuccess, onError);
    }

    public static void sendServerLog(SubscriptionHandler handler, ServerLogBody bodyData,
                                     MNConsumer<Object> onSuccess, MNConsumer<CommandError> onError)
    {
        // Same pattern as sendEventLog, with the same timeout value, for server logs.
        new Command<>(999)
                .send(handler, commandService().sendServerLog(AuthUtil.getAppAuth(), bodyData), onSuccess, onError);
    }
    // endregion

    // region Member
    public static void followUser(SubscriptionHandler handler, long memberId,
                                  MNAction onSuccess, MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        // Two layers of callback: the result lambda drops the response and runs
        // followUserCallback, which updates the follow mark and then the caller's action.
        MNAction followUserCallback = () -> onMemberFollowed(memberId, onSuccess);
        // The member id is sent as a decimal string inside MemberBody, e.g. 77 becomes "77".
        sendCommand(handler, commandService().followUser(current().getId(), getUserAuth(), new MemberBody(Long.toString(memberId))),
                    result -> runFollowCallback(followUserCallback, result), onError);
    }

    private static void onMemberFollowed(long memberId, MNAction onSuccess)
    {
        // The local follow mark is set only after the server confirms.
        User.current().toggleMemberFollow(memberId, true);
        safeInvoke(onSuccess);
    }

    private static void runFollowCallback(MNAction onSuccess, Object result)
    {
        // run() is not null-checked, but this is only called from followUser with the lambda built
        // there.
        onSuccess.run();
    }

    public static void unFollowUser(SubscriptionHandler handler, long memberId,
                                    MNAction onSuccess, MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        // Unfollowing sends the member id in the path and no body.
        MNAction unfollowUserCallback = () -> onMemberUnfollowed(memberId, onSuccess);
        sendCommand(handler, commandService().unFollowUser(current().getId(), memberId, getUserAuth()),
                    result -> runUnfollowCallback(unfollowUserCallback, result),
                    onError);
    }

    private static void onMemberUnfollowed(long memberId, MNAction onSuccess)
    {
        // The local follow mark is cleared only after the server confirms.
        User.current().toggleMemberFollow(memberId, false);
        safeInvoke(onSuccess);
    }

    private static void runUnfollowCallback(MNAction onSuccess, Object result)
    {
        // Only called from unFollowUser with its own non-null lambda.
        onSuccess.run();
    }

    public static void blacklistMember(SubscriptionHandler handler, long memberId,
                                       MNAction onSuccess, MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        // The lambda captures memberId so the local chat and blacklist state can be updated once
        // the server confirms.
        MNAction blackListCallback = () -> onMemberBlacklisted(memberId, onSuccess);
        sendCommand(handler, commandService().blacklistMember(current().getId(), memberId, getUserAuth()),
                result -> runBlacklistCallback(blackListCallback, result), onError);
    }

    private static void onMemberBlacklisted(long memberId, MNAction onSuccess)
    {
        // Any chat conversation with this member is removed from AppModel before the member is
        // marked blacklisted and the caller's action runs.
        AppModel.getInstance().getChat().removeConversationWithMember(memberId);
        User.current().toggleMemberBlacklist(memberId, true);
        safeInvoke(onSuccess);
    }


    private static void runBlacklistCallback(MNAction onSuccess, Object result)
    {
        // Only called from blacklistMember with its own non-null lambda.
        onSuccess.run();
    }

    public static void unBlacklistMember(SubscriptionHandler handler, long memberId,
                                         MNAction onSuccess, MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        // Unblacklisting follows the same two-layer callback shape as blacklistMember.
        MNAction unBlacklistCallback = () -> onMemberUnblacklisted(memberId, onSuccess);
        sendCommand(handler, commandService().unBlacklistMember(current().getId(), memberId, getUserAuth()),
                result -> runUnblacklistCallback(unBlacklistCallback, result),
                onError);
    }

    private static void onMemberUnblacklisted(long memberId, MNAction onSuccess)
    {
        // Only the blacklist mark is cleared; conversations removed by blacklistMember are not
        // restored here.
        User.current().toggleMemberBlacklist(memberId, false);
        safeInvoke(onSuccess);
    }


    private static void runUnblacklistCallback(MNAction onSuccess, Object result)
    {
        // Only called from unBlacklistMember with its own non-null lambda.
        onSuccess.run();
    }
    // endregion

    // region Segments
    public static void getSegments(SubscriptionHandler handler, int page, int pageSize, String query,
                                   MNConsumer<ListData<SegmentData>> onSuccess,
                                   MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }

        long communityId = current().getId();
        // query is passed as given, including null, together with page and pageSize.
        sendCommand(handler, commandService().getSegments(communityId, getUserAuth(), page, pageSize, query), onSuccess, onError);
    }
    // endregion

    // region Assets
    public static void uploadAsset(SubscriptionHandler handler, String mimeType, Bitmap bitmap, boolean forBotMessage,
                                   MNConsumer<AssetData> onSuccess, MNConsumer<CommandError> onError)
    {
        // The bitmap and mime type go into AssetUploadBody. No guard runs, and getUserAuth() is
        // called without a network id.
        AssetUploadBody bodyData = new AssetUploadBody(mimeType, bitmap, forBotMessage);
        sendCommand(handler, commandService().uploadAsset(AuthUtil.getUserAuth(), bodyData), onSuccess, onError);
    }

    public static void uploadAssetMultipart(SubscriptionHandler handler, String mimeType, MultipartBody.Part bitmap, boolean forBotMessage,
                                            MNConsumer<AssetData> onSuccess, MNConsumer<CommandError> onError)
    {
        // The parameter named bitmap is already a multipart part. It goes to the service with
        // forBotMessage, the mime type and true, in that order.
        sendCommand(handler, commandService().uploadAssetMultipart(AuthUtil.getUserAuth(), bitmap, forBotMessage, mimeType, true), onSuccess, onError);
    }
    // endregion

    // region Posts
    public static void post(SubscriptionHandler handler, LegacyDraftPost postDraft,
                            MNConsumer<PostData> onSuccess, MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        long communityId = current().getId();
        // The draft is turned into a map by buildPostBody, so all rules about text, link, image,
        // file, tags and the notify flag live there.
        sendCommand(handler, commandService().post(communityId, getUserAuth(), buildPostBody(postDraft)), onSuccess, onError);
    }

    public static void updatePost(SubscriptionHandler handler, LegacyDraftPost postDraft,
                                  MNConsumer<PostData> onSuccess, MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        long communityId = current().getId();
        // The post id is taken from the draft. The same buildPostBody mapping is used, so removed
        // assets are sent as empty strings.
        long postId = postDraft.getPostId();
        sendCommand(handler, commandService().updatePost(communityId, postId, getUserAuth(), buildPostBody(postDraft)),
                    onSuccess, onError);
    }

    public static void updatePost(SubscriptionHandler handler, long postId, String body, boolean notifyAll, String postType,
                                  MNConsumer<Object> onSuccess, MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        long communityId = current().getId();
        // Lighter update that sends only text, type, id and notify_all_members, paired by
        // position. No assets or tags are included.
        Map<String, Object> bodyData = HackUtil.createMap(new String[]{"text", "type", "id", "notify_all_members"},
                new Object[]{body, postType, postId, notifyAll});
        sendCommand(handler, commandService().updatePost(communityId, postId, getUserAuth(), bodyData), onSuccess, onError);
    }

    public static void getPost(SubscriptionHandler handler, long postId,
                               MNConsumer<PostData> onSuccess, MNConsumer<CommandError> onError)
    {
        // Posts are loaded through the intermediate community with getActiveAuthWithFallback, so
        // no current-community guard runs.
        long intermediateNetworkId = Community.intermediate(true).getId();
        sendCommand(handler, commandService().getPost(intermediateNetworkId, postId, getActiveAuthWithFallback()), onSuccess, onError);
    }
    // endregion

    // region Relationships
    public static void getMemberTopics(SubscriptionHandler handler, long memberId, int page, int pageSize,
                                       MNConsumer<ListData<TopicData>> onSuccess, MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        long communityId = current().getId();
        // Topics of a given member, paged, under the current community.
        sendCommand(handler, commandService().getMemberTopics(communityId, memberId, getUserAuth(), page, pageSize), onSuccess, onError);
    }

    public static void getNearbyMember(SubscriptionHandler handler, long topicId, int page, int pageSize,
                                       MNConsumer<ListData<MemberData>> onSuccess, MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        long communityId = current().getId();
        // Members near a topic, paged, under the current community.
        sendCommand(handler, commandService().getNearbyMembers(communityId, topicId, getUserAuth(), page, pageSize), onSuccess, onError);
    }

    public static void getReferredMembers(SubscriptionHandler handler, int page, int pageSize,
                                          MNConsumer<ListData<MemberData>> onSuccess,
                                          MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        long communityId = current().getId();
        // Members referred by the current user, paged.
        sendCommand(handler, commandService().getReferredMembers(communityId, getUserAuth(), page, pageSize), onSuccess, onError);
    }

    public static void getFollowedMembers(SubscriptionHandler handler, long followerId, int page, int pageSize,
                                          MNConsumer<ListData<MemberData>> onSuccess,
                                          MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        long communityId = current().getId();
        // followerId goes in the path; the list comes back as MemberData.
        sendCommand(handler, commandService().getFollowedMembers(communityId, followerId, getUserAuth(), page, pageSize), onSuccess, onError);
    }

    public static void getFollowingMembers(SubscriptionHandler handler, long followeeId, int page, int pageSize,
                                           MNConsumer<ListData<MemberData>> onSuccess,
                                           MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        long communityId = current().getId();
        // followeeId goes in the path; otherwise the shape matches getFollowedMembers.
        sendCommand(handler, commandService().getFollowingMembers(communityId, followeeId, getUserAuth(), page, pageSize), onSuccess, onError);
    }

    // endregion

    // region Messages
    public static void getMemberMessages(SubscriptionHandler handler, long memberId, long maxMessageId, int page,
                                         MNConsumer<ListData<MessageData>> onSuccess,
                                         MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        long communityId = current().getId();
        // A maxMessageId of 0 is sent as null, while any other value is boxed and sent: 0 gives
        // null and 880 gives 880.
        Long postFilteredId = maxMessageId == 0 ? null : maxMessageId;
        sendCommand(handler, commandService().getMemberMessages(communityId, memberId, getUserAuth(), postFilteredId, page), onSuccess, onError);
    }

    public static void getConversations(SubscriptionHandler handler,
                                        MNConsumer<ListData<ConversationData>> onSuccess,
                                        MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        long communityId = current().getId();
        // Conversations of the current user in the current community, with no paging arguments.
        sendCommand(handler, commandService().getConversations(communityId, getUserAuth()), onSuccess, onError);
    }

    public static void markMessagesRead(SubscriptionHandler handler, long lastSeenMessageId,
                                        MNConsumer<Object> onSuccess, MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        long communityId = current().getId();
        // An empty Object is the body. The last seen message id goes in the path.
        sendCommand(handler, commandService().markMessagesRead(communityId, lastSeenMessageId,
                getUserAuth(), new Object()), onSuccess, onError);
    }

    public static void sendMessage(SubscriptionHandler handler, long conversationId, Map<String, Object> messageBody,
                                   MNConsumer<MessageData> onSuccess, MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        long communityId = current().getId();
        // messageBody is sent as given, and the created MessageData comes back.
        sendCommand(handler, commandService().sendMessage(communityId, conversationId, getUserAuth(), messageBody), onSuccess, onError);
    }

    public static void sendMessageMultipart(SubscriptionHandler handler, long conversationId, MultipartBody.Part messageBody,
                                            MNConsumer<MessageData> onSuccess, MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) {return; }
        long communityId = current().getId();
        // Multipart variant of sendMessage, with the same guard and auth.
        sendCommand(handler, commandService().sendMessageMultipart(communityId, conversationId, getUserAuth(), messageBody),
                    onSuccess, onError);
    }

    public static void archiveConversation(SubscriptionHandler handler, long conversationId,
                                           MNAction onSuccess, MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        long communityId = current().getId();
        // The conversation id is captured so it can be dropped from the local chat once the server
        // confirms.
        MNAction archiveConversationCallback = () -> onConversationArchived(conversationId, onSuccess);
        sendCommand(handler, commandService().archiveConversation(communityId, conversationId, getUserAuth()),
                result -> runArchiveCallback(archiveConversationCallback, result), onError);
    }

    private static void onConversationArchived(long conversationId, MNAction onSuccess)
    {
        // The conversation is removed from AppModel's chat before the caller's action runs.
        AppModel.getInstance().getChat().removeConversation(conversationId);
        safeInvoke(onSuccess);
    }

    private static void runArchiveCallback(MNAction onSuccess, Object result)
    {
        // Only called from archiveConversation with its own non-null lambda.
        onSuccess.run();
    }


    // endregion

    // region Search/Discovery
    public static void search(SubscriptionHandler handler, long spaceId, int page, int pageSize, String query, long[] topicIds,
                              MNConsumer<ListData<SearchResultData>> onSuccess,
                              MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        long communityId = current().getId();
        // topicIds may be null or any length and is passed as given.
        sendCommand(handler, commandService().search(communityId, spaceId, getUserAuth(), page, pageSize, query, topicIds), onSuccess, onError);
    }

    public static void fetchDiscoveryContents(SubscriptionHandler handler, long spaceId, int maxPos,
                                              MNConsumer<ListData<DiscoveryGroupData>> onSuccess,
                                              MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        long communityId = current().getId();
        // maxPos is sent as an int, without the 0 mapping used by the feed methods.
        sendCommand(handler, commandService().fetchDiscoveryContents(communityId, spaceId, getUserAuth(), maxPos), onSuccess, onError);
    }
    // endregion

    // region Notifications
    public static void getNotificationMembers(SubscriptionHandler handler, String postId,
                                              MNConsumer<ListData<MemberData>> onSuccess, MNConsumer<CommandError> onError)
    {
        // The string id is parsed first, so a non-numeric value throws NumberFormatException
        // before any guard or request runs.
        getNotificationMembers(handler, Long.parseLong(postId), onSuccess, onError);
    }

    public static void getNotificationMembers(SubscriptionHandler handler, long postId,
                                              MNConsumer<ListData<MemberData>> onSuccess,
                                              MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        long communityId = current().getId();
        // Members notified about the post are read under the current community.
        sendCommand(handler, commandService().getNotificationMembers(communityId, postId, getUserAuth()), onSuccess, onError);
    }
    // endregion

    // region External

    // region Others Networks List
    public static void getCommunities(SubscriptionHandler handler, String search, int page, int pageSize,
                                      MNConsumer<ListData<CommunityData>> onSuccess,
                                      MNConsumer<CommandError> onError)
    {
        // Lists communities under the app auth with a search string, so no current community is
        // needed.
        sendCommand(handler, commandService().getCommunities(AuthUtil.getAppAuth(), search, page, pageSize), onSuccess, onError);
    }
    // endregion

    // region Embedded Link
    public static void resolveEmbeddedLink(SubscriptionHandler handler, String link, String linkName,
                                           MNBiConsumer<String, EmbeddedLinkData> onSuccess,
                                           MNBiConsumer<String, CommandError> onError)
    {
        // The body pairs url with the link and type with linkName, by position.
        Map<String, Serializable> bodyData = HackUtil.createMap(new String[]{"url", "type"},
                new Serializable[]{link, linkName});

        // Both callbacks also receive the original link, so a caller resolving several links can
        // match each response or error to its link. getUserAuth() is used without a guard.
        sendCommand(handler, commandService().resolveEmbeddedLink(AuthUtil.getUserAuth(), bodyData),
                result -> deliverEmbeddedLink(onSuccess, link, result),
                error -> failEmbeddedLink(onError, link, error));
    }

    private static void deliverEmbeddedLink(MNBiConsumer<String, EmbeddedLinkData> onSuccess, String linkUrl, Object result)
    {
        // The raw Object result is cast through HackUtil.magicCast before the link and data are
        // delivered together.
        EmbeddedLinkData dataItem = HackUtil.magicCast(result);
        safeInvoke(onSuccess, linkUrl, dataItem);
    }

    private static void failEmbeddedLink(MNBiConsumer<String, CommandError> onError, String linkUrl, CommandError error)
    {
        // Passes the error on together with the link it belongs to.
        safeInvoke(onError, linkUrl, error);
    }

    // endregion

    // endregion

    // region New Implementation
    public static void getSpaceMembersNearYou(SubscriptionHandler handler, long spaceId, int page, int pageSize, Long topicId,
                                              MNConsumer<ListData<MemberData>> onSuccess,
                                              MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        long communityId = current().getId();
        // userId is left null, while getMembersNearMember passes a member's id in the same slot of
        // the same service method.
        Long userId = null;
        sendCommand(handler, commandService().getSpaceMembersNearYou(communityId,
                                                                     spaceId,
                                                                     getUserAuth(),
                                                                     page,
                                                                     pageSize,
                                                                     topicId,
                                                                     userId),
                    onSuccess, onError);
    }

    public static void getMembersNearMember(SubscriptionHandler handler, long userId, int page, int pageSize, Long topicId,
                                            MNConsumer<ListData<MemberData>> onSuccess,
                                            MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        long communityId = current().getId();
        // The community id also fills the space id slot, so the request is made for the community
        // itself rather than for one of its spaces.
        long spaceId = communityId;
        sendCommand(handler, commandService().getSpaceMembersNearYou(communityId,
                                                                     spaceId,
                                                                     getUserAuth(),
                                                                     page,
                                                                     pageSize,
                                                                     topicId,
                                                                     userId),
                    onSuccess, onError);

    }

    public static void getSpaceAllMembers(SubscriptionHandler handler, long spaceId, int page, int pageSize, Long topicId,
                                          MemberQueryOptions queryOptions,
                                          MNConsumer<ListData<MemberData>> onSuccess,
                                          MNConsumer<CommandError> onError)
    {
        // Uses the intermediate community with getActiveAuthWithFallback. A null queryOptions
        // sends a null filter.
        long intermediateNetworkId = Community.intermediate(true).getId();
        sendCommand(handler, commandService().getSpaceAllMembers(intermediateNetworkId,
                                                                 spaceId,
                                                                 getActiveAuthWithFallback(),
                                                                 page,
                                                                 pageSize,
                                                                 topicId,
                                                                 queryOptions != null ? queryOptions.getFilterQueryValue() : null),
                    onSuccess, onError);
    }

    public static void getSpaceTopMembers(SubscriptionHandler handler, long spaceId, int page, int pageSize, Long topicId,
                                          MNConsumer<ListData<MemberData>> onSuccess,
                                          MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        long communityId = current().getId();
        // Top members of a space, paged, with an optional topic filter.
        sendCommand(handler, commandService().getSpaceTopMembers(communityId, spaceId, getUserAuth(), page, pageSize, topicId),
                    onSuccess, onError);
    }

    public static void getSpaceNewMembers(SubscriptionHandler handler, long spaceId, int page, int pageSize, Long topicId,
                                          MNConsumer<ListData<MemberData>> onSuccess,
                                          MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        long communityId = current().getId();
        // Newest members of a space, with the same arguments as getSpaceTopMembers.
        sendCommand(handler, commandService().getSpaceNewMembers(communityId, spaceId, getUserAuth(), page, pageSize, topicId),
                    onSuccess, onError);
    }

    public static void getSpaceMembersByProfession(SubscriptionHandler handler, long spaceId, int page, int pageSize,
                                                   MNConsumer<ListData<MemberData>> onSuccess,
                                                   MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        long communityId = current().getId();
        // Members grouped by profession, paged, with no topic filter.
        sendCommand(handler, commandService().getSpaceMembersByProfession(communityId, spaceId, getUserAuth(), page, pageSize),
                    onSuccess, onError);
    }

    public static void requestInviteForSpace(SubscriptionHandler handler, long spaceId,
                                             MNConsumer<SpaceRequestData> onSuccess,
                                             MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        long communityId = current().getId();
        // An empty Object is the request body for the invite request.
        sendCommand(handler, commandService().requestInviteForSpace(communityId, spaceId, getUserAuth(), new Object()),
                onSuccess, onError);
    }

    public static void getCurrentUserCircles(SubscriptionHandler handler, int page, int pageSize,
                                             MNConsumer<ListData<SearchResultData>> onSuccess,
                                             MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        long communityId = current().getId();
        // The wrapper marks joined circles on the current user before the caller sees the page.
        MNConsumer<ListData<SearchResultData>> onHostedCoursesSuccess = data -> onCurrentCirclesLoaded(onSuccess, data);

        sendCommand(handler, commandService().getCurrentUserCircles(communityId,
                        getUserAuth(), page, pageSize),
                onHostedCoursesSuccess, onError);
    }

    private static void onCurrentCirclesLoaded(MNConsumer<ListData<SearchResultData>> onSuccess, ListData<SearchResultData> data)
    {
        // Only results whose isCircle() is true mark a circle as joined. Other result types pass
        // through untouched, and every result still reaches the caller.
        for (SearchResultData circleData : data.items)
        {
            if (circleData.isCircle())
            {
                User.current().toggleCircleJoin(circleData.circle.id, true);
            }
        }
        safeInvoke(onSuccess, data);
    }

    public static void getCurrentUserCourses(SubscriptionHandler handler, int page, int pageSize,
                                             MNConsumer<ListData<SearchResultData>> onSuccess,
                                             MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        long communityId = current().getId();
        // Same shape as getCurrentUserCircles, but for courses.
        MNConsumer<ListData<SearchResultData>> onHostedCoursesSuccess = data -> onCurrentCoursesLoaded(onSuccess, data);

        sendCommand(handler, commandService().getCurrentUserCourses(communityId,
                        getUserAuth(), page, pageSize),
                onHostedCoursesSuccess, onError);
    }

    private static void onCurrentCoursesLoaded(MNConsumer<ListData<SearchResultData>> onSuccess, ListData<SearchResultData> data)
    {
        // Only results whose isCourse() is true mark a course as joined. The whole page is
        // delivered either way.
        for (SearchResultData courseData : data.items)
        {
            if (courseData.isCourse())
            {
                User.current().toggleCourseJoin(courseData.course.id, true);
            }
        }
        safeInvoke(onSuccess, data);
    }

    public static void getMemberCircles(SubscriptionHandler handler, long subjectMemberId, int page, int pageSize,
                                        MNConsumer<ListData<CircleData>> onSuccess,
                                        MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        long communityId = current().getId();
        // The wrapper records joins for the circles in the response before delivering it.
        MNConsumer<ListData<CircleData>> onMemberCirclesSuccess = data -> onMemberCirclesLoaded(onSuccess, data);

        sendCommand(handler, commandService().getMemberCircles(communityId, subjectMemberId,
                        getUserAuth(), page, pageSize),
                onMemberCirclesSuccess, onError);
    }

    private static void onMemberCirclesLoaded(MNConsumer<ListData<CircleData>> onSuccess, ListData<CircleData> data)
    {
        // Each returned circle id is marked joined on User.current(); subjectMemberId plays no
        // part in this step.
        for (CircleData circleData : data.items)
        {
            User.current().toggleCircleJoin(circleData.id, true);
        }
        safeInvoke(onSuccess, data);
    }

    public static void getMemberCourses(SubscriptionHandler handler, long subjectMemberId, int page, int pageSize,
                                        MNConsumer<ListData<CourseData>> onSuccess,
                                        MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        long communityId = current().getId();
        // Same shape as getMemberCircles, for courses.
        MNConsumer<ListData<CourseData>> onMemberCoursesSuccess = data -> onMemberCoursesLoaded(onSuccess, data);

        sendCommand(handler, commandService().getMemberCourses(communityId, subjectMemberId,
                        getUserAuth(), page, pageSize),
                onMemberCoursesSuccess, onError);
    }

    private static void onMemberCoursesLoaded(MNConsumer<ListData<CourseData>> onSuccess, ListData<CourseData> data)
    {
        // Each returned course id is marked joined on User.current(), whichever member was asked
        // about.
        for (CourseData courseData : data.items)
        {
            User.current().toggleCourseJoin(courseData.id, true);
        }
        safeInvoke(onSuccess, data);
    }

    public static void getCurrentUserTopics(SubscriptionHandler handler, int page, int pageSize,
                                            MNConsumer<ListData<TopicData>> onSuccess,
                                            MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        long communityId = current().getId();
        // The wrapper records follows for the loaded topics before delivering them.
        MNConsumer<ListData<TopicData>> onHostedTopicsSuccess = data -> onTopicsLoaded(onSuccess, data);

        sendCommand(handler, commandService().getCurrentUserTopics(communityId, getUserAuth(), page, pageSize),
                onHostedTopicsSuccess, onError);
    }

    private static void onTopicsLoaded(MNConsumer<ListData<TopicData>> onSuccess, ListData<TopicData> data)
    {
        // Each loaded topic is marked followed. No topic is unmarked, so topics missing from this
        // page keep their earlier state.
        for (TopicData topicData : data.items)
        {
            User.current().toggleTopicFollow(topicData.id, true);
        }
        safeInvoke(onSuccess, data);
    }

    public static void joinCircle(SubscriptionHandler handler, long spaceId,
                                  MNConsumer<UserData> onSuccess,
                                  MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        long communityId = current().getId();
        // The circle id is sent as space_id in the body.
        Map<String, Long> bodyData = HackUtil.createMap("space_id", spaceId);

        // The wrapper updates join and host marks from the response before the caller is told.
        MNConsumer<UserData> onJoinSpaceSuccess = data -> onCircleJoined(spaceId, onSuccess, data);

        sendCommand(handler, commandService().joinCircle(communityId, getUserAuth(), bodyData), onJoinSpaceSuccess, onError);
    }

    private static void onCircleJoined(long spaceId, MNConsumer<UserData> onSuccess, UserData data)
    {
        // Joining always sets the join mark. The host mark is set only when the returned role
        // equals "host" exactly; a null role compares as false.
        User.current().toggleCircleJoin(spaceId, true);
        if ("host".equals(data.role))
        {
            User.current().toggleCircleHost(spaceId, true);
        }

        safeInvoke(onSuccess, data);
    }

    public static void joinCourse(SubscriptionHandler handler, long spaceId,
                                  MNConsumer<UserData> onSuccess,
                                  MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        long communityId = current().getId();
        // The course id is sent under course_id in the body.
        Map<String, Long> bodyData = HackUtil.createMap("course_id", spaceId);

        // handler and onError are captured so the follow-up course fetch can use the same
        // subscription handling and error path.
        MNConsumer<UserData> onJoinSpaceSuccess = data -> onCourseJoined(spaceId, handler, onSuccess, onError, data);

        sendCommand(handler, commandService().joinCourse(communityId, getUserAuth(), bodyData), onJoinSpaceSuccess, onError);
    }

    private static void onCourseJoined(long spaceId, SubscriptionHandler handler, MNConsumer<UserData> onSuccess, MNConsumer<CommandError> onError, UserData data)
    {
        User.current().toggleCourseJoin(spaceId, true);
        if ("host".equals(data.role))
        {
            User.current().toggleCourseHost(spaceId, true);
        }

        // After the join marks are set, all course data is fetched through CourseHelper before the
        // caller hears of success. If that fetch fails, onError runs even though the join itself
        // succeeded.
        CourseHelper.fetchAllCourseData(handler, spaceId, (courseProgress, course, content) -> onCourseJoinDetails(onSuccess, data, courseProgress, course, content), onError);
    }

    private static void onCourseJoinDetails(MNConsumer<UserData> onSuccess, UserData data, CourseProgressData courseProgress,
                                            CourseData course, ListData<CourseContentTinyData> content)
    {
        // Only the join's UserData is forwarded; the progress, course and content arguments are
        // not passed on.
        safeInvoke(onSuccess, data);
    }

    public static void getSpacePresenceMembers(SubscriptionHandler handler, long spaceId, Long topicId,
                                               MNConsumer<ListData<MemberData>> onSuccess,
                                               MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        long communityId = current().getId();
        sendCommand(handler, commandService().getSpacePresenceMembers(communityId, spaceId, getUserAuth(), topicId),
                    onSuccess, onError);
    }

    public static void getCircle(SubscriptionHandler handler, long spaceId,
                                 MNConsumer<CircleData> onSuccess, MNConsumer<CommandError> onError)
    {
        // Delegates with a null postType.
        getCircle(handler, spaceId, null, onSuccess, onError);
    }

    public static void getCircle(SubscriptionHandler handler, long spaceId, String postType,
                                 MNConsumer<CircleData> onSuccess, MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        long communityId = current().getId();
        // The wrapper syncs host, join and last-seen state from the response before delivering it.
        MNConsumer<CircleData> onGetCircleSuccess = data -> onCircleFetched(onSuccess, data);

        sendCommand(handler, commandService().getCircle(communityId, spaceId, getUserAuth(), postType), onGetCircleSuccess, onError);
    }

    private static void onCircleFetched(MNConsumer<CircleData> onSuccess, CircleData data)
    {
        // Host and join marks are copied from the response flags, so this can also clear them. The
        // space's last-seen feed ids are then passed to FeedManager.
        User.current().toggleCircleHost(data.id, data.isHost);
        User.current().toggleCircleJoin(data.id, data.isMember);
        FeedManager.updateGlobalLastSeenFeedIds(data);

        safeInvoke(onSuccess, data);
    }

    public static void getCourse(SubscriptionHandler handler, long spaceId, String postType,
                                 MNConsumer<CourseData> onSuccess, MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        long communityId = current().getId();
        // Same shape as getCircle, for a course.
        MNConsumer<CourseData> onGetCourseSuccess = data -> onCourseFetched(onSuccess, data);

        sendCommand(handler, commandService().getCourse(communityId, spaceId, getUserAuth(), postType), onGetCourseSuccess, onError);
    }

    private static void onCourseFetched(MNConsumer<CourseData> onSuccess, CourseData data)
    {
        // Host and join marks follow the response flags, and FeedManager receives the course for
        // its last-seen ids.
        User.current().toggleCourseHost(data.id, data.isHost);
        User.current().toggleCourseJoin(data.id, data.isMember);
        FeedManager.updateGlobalLastSeenFeedIds(data);

        safeInvoke(onSuccess, data);
    }

    public static void getSpace(SubscriptionHandler handler, long spaceId, String postType, String expand,
                                MNConsumer<SearchResultData> onSuccess, MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        long communityId = current().getId();

        // The wrapper classifies the space and syncs local state before delivering the raw
        // SearchResultData.
        MNConsumer<SearchResultData> onGetSpaceSuccess = data -> onSpaceFetched(onSuccess, data);

        sendCommand(handler, commandService().getSpace(communityId, spaceId, getUserAuth(), postType, expand), onGetSpaceSuccess, onError);
    }

    private static void onSpaceFetched(MNConsumer<SearchResultData> onSuccess, SearchResultData data)
    {
        SpaceInfo spaceInfo = new SpaceInfo(data);
        // SpaceInfo classifies the result; type 1 is handled as a circle and type 2 as a course.
        // Any other type skips every local update but still reaches the caller.
        switch (spaceInfo.getType())
        {
            case 1: // circle
                User.current().toggleCircleHost(spaceInfo.getSpaceId(), spaceInfo.getCircle().isHost);
                User.current().toggleCircleJoin(spaceInfo.getSpaceId(), spaceInfo.getCircle().isMember);
                FeedManager.updateGlobalLastSeenFeedIds(spaceInfo);
                // Besides host, join and last-seen ids, the circle's unseen-events flag is copied
                // into FeedManager.
                FeedManager.setHasNewEvents(spaceInfo.getSpaceId(), spaceInfo.getCircle().hasUnseenEvents);
                break;

            case 2: // course
                User.current().toggleCourseHost(spaceInfo.getSpaceId(), spaceInfo.getCourse().isHost);
                User.current().toggleCourseJoin(spaceInfo.getSpaceId(), spaceInfo.getCourse().isMember);
                FeedManager.updateGlobalLastSeenFeedIds(spaceInfo);
                // The course branch copies the same four pieces of state from the course part of
                // the result.
                FeedManager.setHasNewEvents(spaceInfo.getSpaceId(), spaceInfo.getCourse().hasUnseenEvents);
                break;
        }

        safeInvoke(onSuccess, data);
    }

    public static void leaveCircle(SubscriptionHandler handler, long spaceId,
                                   MNConsumer<Object> onSuccess,
                                   MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        long communityId = current().getId();

        // The space id is captured because the response is not used to find the circle.
        MNConsumer onLeaveCircleSuccess = result -> onCircleLeft(spaceId, onSuccess, result);

        sendCommand(handler, commandService().leaveCircle(communityId, spaceId, getUserAuth()), onLeaveCircleSuccess, onError);
    }

    private static void onCircleLeft(long spaceId, MNConsumer onSuccess, Object result)
    {
        // Leaving clears the host mark and then the join mark, and the raw response is passed on
        // to the caller.
        User.current().toggleCircleHost(spaceId, false);
        User.current().toggleCircleJoin(spaceId, false);

        safeInvoke(onSuccess, result);
    }

    public static void leaveCourse(SubscriptionHandler handler, long spaceId,
                                   MNConsumer<Object> onSuccess,
                                   MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        long communityId = current().getId();

        // Same shape as leaveCircle, for a course.
        MNConsumer onLeaveCourseSuccess = result -> onCourseLeft(spaceId, onSuccess, result);

        sendCommand(handler, commandService().leaveCourse(communityId, spaceId, getUserAuth()), onLeaveCourseSuccess, onError);
    }

    private static void onCourseLeft(long spaceId, MNConsumer onSuccess, Object result)
    {
        // Course host and join marks are cleared before the raw response goes to the caller.
        User.current().toggleCourseHost(spaceId, false);
        User.current().toggleCourseJoin(spaceId, false);

        safeInvoke(onSuccess, result);
    }



    // region @ Mention
    public static void getMembersForMention(SubscriptionHandler handler, int page, int pageSize, String query,
                                            MNConsumer<List<MemberMention>> onSuccess,
                                            MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        long communityId = current().getId();
        // The search results are converted into MemberMention items before the caller receives
        // them.
        MNConsumer<ListData<SearchResultData>> onFetchMentionSuccess = data -> convertMentionMembers(onSuccess, data);

        sendCommand(handler, commandService().getMembersForMention(communityId, getUserAuth(), page, pageSize, query), onFetchMentionSuccess, onError);
    }

    private static void convertMentionMembers(MNConsumer<List<MemberMention>> onSuccess, ListData<SearchResultData> data)
    {
        // Each result's user becomes one MemberMention, so the list keeps the server's order. An
        // empty result gives an empty list, not null.
        List<MemberMention> mentionList = new ArrayList<>();
        for (SearchResultData searchData : data.items)
        {
            mentionList.add(new MemberMention(searchData.user));
        }
        safeInvoke(onSuccess, mentionList);
    }

    public static void validateMemberIdsForMention(SubscriptionHandler handler, long postId, List<Long> ids,
                                                   MNConsumer<ListData<MemberData>> onSuccess,
                                                   MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        long communityId = current().getId();
        // The ids go under a user_ids body entry, with the post id in the path.
        sendCommand(handler, commandService().validateMemberIdsForMention(communityId, postId,
                        getUserAuth(), HackUtil.createMap("user_ids", ids)),
                onSuccess, onError);
    }
    // endregion

    // region Event
    public static void replyRsvp(SubscriptionHandler handler, long eventId, String instanceIndex, String status,
                                 MNConsumer<Object> onSuccess,
                                 MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        long communityId = current().getId();
        // status and instance_index form the body, paired by position. A null instanceIndex is put
        // in the map as given.
        sendCommand(handler, commandService().replyRsvp(communityId,
                        eventId, getUserAuth(),
                        HackUtil.createMap(new String[]{"status", "instance_index"}, new String[]{status, instanceIndex})),
                onSuccess, onError);
    }

    public static void getAnnouncement(SubscriptionHandler handler, long eventId,
                                       MNConsumer<AnnouncementData> onSuccess,
                                       MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        long communityId = current().getId();
        // The announcement for one event is read under the current community.
        sendCommand(handler, commandService().getAnnouncement(communityId, eventId, getUserAuth()), onSuccess, onError);
    }
    // endregion

    // region Discover
    public static void getNearbyCircles(SubscriptionHandler handler, int page, int pageSize,
                                        MNConsumer<ListData<SearchResultData>> onSuccess,
                                        MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        long communityId = current().getId();
        // The discovery listings here and below share one shape: community guard, current
        // community id, user auth, and page and pageSize passed through.
        sendCommand(handler, commandService().getNearbyCircles(communityId, getUserAuth(), page, pageSize), onSuccess, onError);
    }

    public static void getNewestCircles(SubscriptionHandler handler, int page, int pageSize,
                                        MNConsumer<ListData<SearchResultData>> onSuccess,
                                        MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        long communityId = current().getId();
        // Newest circles, with the same shape as getNearbyCircles.
        sendCommand(handler, commandService().getNewestCircles(communityId, getUserAuth(), page, pageSize), onSuccess, onError);
    }

    public static void getAllCircles(SubscriptionHandler handler, int page, int pageSize,
                                     MNConsumer<ListData<SearchResultData>> onSuccess,
                                     MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        long communityId = current().getId();
        // All circles, with the same shape as getNearbyCircles.
        sendCommand(handler, commandService().getAllCircles(communityId, getUserAuth(), page, pageSize), onSuccess, onError);
    }

    public static void getTopCircles(SubscriptionHandler handler, int page, int pageSize,
                                     MNConsumer<ListData<SearchResultData>> onSuccess,
                                     MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        long communityId = current().getId();
        // Top circles, with the same shape as getNearbyCircles.
        sendCommand(handler, commandService().getTopCircles(communityId, getUserAuth(), page, pageSize), onSuccess, onError);
    }

    public static void getNearbyCourses(SubscriptionHandler handler, int page, int pageSize,
                                        MNConsumer<ListData<SearchResultData>> onSuccess,
                                        MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        long communityId = current().getId();
        // Nearby courses, with the course counterpart of the circle listings.
        sendCommand(handler, commandService().getNearbyCourses(communityId, getUserAuth(), page, pageSize), onSuccess, onError);
    }

    public static void getNewestCourses(SubscriptionHandler handler, int page, int pageSize,
                                        MNConsumer<ListData<SearchResultData>> onSuccess,
                                        MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        long communityId = current().getId();
        // Newest courses, with the same shape as getNearbyCourses.
        sendCommand(handler, commandService().getNewestCourses(communityId, getUserAuth(), page, pageSize), onSuccess, onError);
    }

    public static void getAllCourses(SubscriptionHandler handler, int page, int pageSize,
                                     MNConsumer<ListData<SearchResultData>> onSuccess,
                                     MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        long communityId = current().getId();
        // All courses, with the same shape as getNearbyCourses.
        sendCommand(handler, commandService().getAllCourses(communityId, getUserAuth(), page, pageSize), onSuccess, onError);
    }

    public static void getTopCourses(SubscriptionHandler handler, int page, int pageSize,
                                     MNConsumer<ListData<SearchResultData>> onSuccess,
                                     MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        long communityId = current().getId();
        // Top courses, with the same shape as getNearbyCourses.
        sendCommand(handler, commandService().getTopCourses(communityId, getUserAuth(), page, pageSize), onSuccess, onError);
    }
    // endregion

    // region Create
    public static void getSpaceArticles(SubscriptionHandler handler, long spaceId, int page, int pageSize,
                                        MNConsumer<ListData<PostData>> onSuccess,
                                        MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        long communityId = current().getId();
        // Articles of a space, paged, as PostData.
        sendCommand(handler, commandService().getSpaceArticles(communityId, spaceId, getUserAuth(), page, pageSize), onSuccess, onError);
    }

    public static void getSpaceQuestions(SubscriptionHandler handler, long spaceId, int page, int pageSize,
                                        MNConsumer<ListData<PostData>> onSuccess,
                                        MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        long communityId = current().getId();
        // Questions of a space, paged, as PostData.
        sendCommand(handler, commandService().getSpaceQuestions(communityId, spaceId, getUserAuth(), page, pageSize), onSuccess, onError);
    }

    public static void getSpaceSimplePosts(SubscriptionHandler handler, long spaceId, int page, int pageSize,
                                     MNConsumer<ListData<PostData>> onSuccess,
                                     MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        long communityId = current().getId();
        // Simple posts of a space, paged, as PostData.
        sendCommand(handler, commandService().getSpaceSimplePosts(communityId, spaceId, getUserAuth(), page, pageSize), onSuccess, onError);
    }

    public static void getTags(SubscriptionHandler handler, long spaceId, long[] topics, String[] types, String title, int page, int pageSize,
                               MNConsumer<ListData<TagData>> onSuccess,
                               MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        long communityId = current().getId();
        // topics, types and title are filters passed straight through, nulls included.
        sendCommand(handler, commandService().getTags(communityId, spaceId, getUserAuth(), topics, types, title, page, pageSize), onSuccess, onError);
    }
    // endregion

    // region Space
    public static void getReferralLink(SubscriptionHandler handler, long spaceId,
                                       MNConsumer<ReferralLinkData> onSuccess,
                                       MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        long communityId = current().getId();
        // The referral link is tied to the given space of the current community.
        sendCommand(handler, commandService().getReferralLink(communityId, spaceId, getUserAuth()), onSuccess, onError);
    }
    // endregion

    // region Deep Link
    public static void getDeepLink(SubscriptionHandler handler, String uri,
                                   MNConsumer<LinkData> onSuccess,
                                   MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        // A current community is required even though the request uses the app auth and sends only
        // the uri.
        sendCommand(handler, commandService().getDeepLink(AuthUtil.getAppAuth(), uri), onSuccess, onError);
    }
    // endregion

    // region Prompt
    public static void refreshPromptSet(SubscriptionHandler handler, String promptId,
                                        MNConsumer<ListData<PromptData>> onSuccess,
                                        MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        long communityId = current().getId();
        // The community id is sent in both of the first two slots, as in the home feed.
        sendCommand(handler, commandService().refreshPromptSet(communityId, communityId, promptId, getUserAuth()), onSuccess, onError);
    }

    public static void dismissPrompt(SubscriptionHandler handler, String promptId, boolean isPermanent,
                                     MNConsumer<Object> onSuccess,
                                     MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        long communityId = current().getId();
        // isPermanent is passed as given together with the prompt id.
        sendCommand(handler, commandService().dismissPrompt(communityId, promptId, isPermanent, getUserAuth()), onSuccess, onError);
    }

    public static void getCourseProgressAndContent(SubscriptionHandler handler, long courseId,
                                                   MNBiConsumer<CourseProgressData, ListData<CourseContentTinyData>> onSuccess,
                                                   MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        final long communityId = current().getId();
        // Both requests are built before either runs. Only the zip below subscribes to them.
        Observable<CourseProgressData> progressObservable = commandService().getCourseProgressMap(communityId, courseId, getUserAuth());
        Observable<ListData<CourseContentTinyData>> contentObservable = commandService().getCourseContent(communityId, courseId, getUserAuth());

        // Observable.zip waits until both requests produce a value and pairs them into one
        // CourseProgressAndContent. If either fails, the error goes to onError and nothing reaches
        // onSuccess.
        sendCommand(handler, Observable.zip(progressObservable, contentObservable, (courseProgressData, courseContentData) -> combineCourseProgressAndContent(courseProgressData, courseContentData)),
                data -> deliverCourseProgressAndContent(onSuccess, data), onError);
    }

    private static CourseProgressAndContent combineCourseProgressAndContent(CourseProgressData courseProgressData, ListData<CourseContentTinyData> courseContentData)
    {
        // Bundles the two zipped values so they travel through the single-value success path.
        return new CourseProgressAndContent(courseProgressData, courseContentData);
    }

    private static void deliverCourseProgressAndContent(MNBiConsumer<CourseProgressData, ListData<CourseContentTinyData>> onSuccess, Object data)
    {
        // The raw success consumer delivers Object, so the zipped value is cast back and split
        // into the two arguments the caller expects. onSuccess is called directly and must not be
        // null.
        CourseProgressAndContent progressAndContent = (CourseProgressAndContent) data;
        onSuccess.accept(progressAndContent.courseProgressData, progressAndContent.courseContent);
    }

    public static void getCourseProgress(SubscriptionHandler handler, long courseId, MNConsumer<CourseProgressData> onSuccess, MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        long communityId = current().getId();

        // Same progress request as in getCourseProgressAndContent, without the content.
        sendCommand(handler, commandService().getCourseProgressMap(communityId, courseId, getUserAuth()), onSuccess, onError);
    }

    public static void getMorePosts(SubscriptionHandler handler, long postId, MNConsumer<MorePostsData> onSuccess,
                                    MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }
        long communityId = current().getId();
        // More posts related to the given post are read under the current community.
        sendCommand(handler, commandService().getMorePosts(communityId, postId, getUserAuth()), onSuccess, onError);
    }

    public static void updatePostProgress(SubscriptionHandler handler, long spaceId, String progressKey,
                                          MNConsumer<CourseProgressData> onSuccess, MNConsumer<CommandError> onError)
    {
        if (ensureCurrentNetwork(onError)) { return; }

        long communityId = current().getId();
        // progressKey is sent as given, and the response is typed as CourseProgressData.
        sendCommand(handler, commandService().updatePostProgress(communityId, spaceId, getUserAuth(), progressKey), onSuccess, onError);
    }
    // endregion

    // region Me
    public static void getInstructors(SubscriptionHandler handler, long spaceId, int page, int pageSize,
                                      MNConsumer<ListData<MemberData>> onSuccess, MNConsumer<CommandError> onError)
    {
        if(ensureCurrentNetwork(onError)) { return; }

        long communityId = current().getId();
        // Instructors of a space, paged, with the user auth.
        sendCommand(handler, commandService().getInstructors(communityId, spaceId, getUserAuth(), page, pageSize ), onSuccess, onError);
    }
    // endregion

    // region Private Methods
    private static CommandService commandService()
    {
        // The service is fetched from CommandExecutor on every call rather than being kept here,
        // so each request uses whatever CommandExecutor returns at that moment.
        return CommandExecutor.getCommandService();
    }

    private static void sendCommand(SubscriptionHandler handler, Observable observable, MNConsumer onSuccess, MNConsumer<CommandError> onError)
    {
        // A new Command is created for every request with its default constructor. The raw
        // Observable and MNConsumer let any response type reach the callback without compile-time
        // type checks.
        new Command<>().send(handler, observable, onSuccess, onError);
    }

    private static void sendCommandWithTimeout(SubscriptionHandler handler, Observable observable, MNConsumer onSuccess, MNConsumer<CommandError> onError, int customTimeoutValue)
    {
        // Same as sendCommand, except that the given value goes to the Command constructor.
        new Command<>(customTimeoutValue).send(handler, observable, onSuccess, onError);
    }

    private static void sendWithRetry(final SubscriptionHandler handler, final Observable<AppConfigData> observable,
                                      final MNConsumer<AppConfigData> onSuccess, final MNConsumer<CommandError> onError,
                                      final Observable<AppConfigData> retryObservable, final int retryCode)
    {
        // Uses the default Command and hands both chains and the retry code to
        // Command.sendWithRetry.
        new Command<AppConfigData>()
                .sendWithRetry(handler, observable, onSuccess, onError, retryObservable, retryCode);
    }

    private static void sendConfigWithRetry(final SubscriptionHandler handler, final Observable<AppConfigData> observable,
                                            final MNConsumer<AppConfigData> onSuccess, final MNConsumer<CommandError> onError,
                                            final Observable<AppConfigData> retryObservable, final int retryCode, int customTimeoutValue)
    {
        // Like sendWithRetry, but the Command is built with the custom timeout value.
        new Command<AppConfigData>(customTimeoutValue)
                .sendWithRetry(handler, observable, onSuccess, onError, retryObservable, retryCode);
    }

    private static boolean ensureUserToken(long networkId, MNConsumer<CommandError> onError)
    {
        // Returns true when the call must stop. With no user token for networkId it logs a short
        // stack trace, reports CommandError code 13 with the restart-app text, and returns true;
        // otherwise it returns false and reports nothing.
        if (!AppSession.hasUserToken(networkId))
        {
            Timber.d("App is missing user, it is required! Restarting app!\n%s",
                    DebugHelper.getShortStackTrace());
            CommandError userErrorException = new CommandError(13, StringUtil.getString(R.string.error_restart_app));
            safeInvoke(onError, userErrorException);
            return true;
        }
        return false;
    }

    private static boolean ensureUserSession(MNConsumer<CommandError> onError)
    {
        // Reads the current community, so ensureCurrentNetwork must run first, and every call site
        // in this class runs it first.
        return ensureUserToken(current().getId(), onError);
    }

    private static boolean ensureIntermediateNetwork(MNConsumer<CommandError> onError)
    {
        // Fails only when neither a current nor an intermediate community exists; either one is
        // enough. It reports code 12, the same code as ensureCurrentNetwork.
        if (!Community.hasCurrent() && !Community.hasIntermediate())
        {
            Timber.d("App is missing Intermediate With Fallback Network, it is required! Restarting app!\n%s",
                    DebugHelper.getShortStackTrace());
            CommandError userErrorException = new CommandError(12, StringUtil.getString(R.string.error_restart_app));
            // A null onError is skipped, and the method still returns true, so the caller stops
            // anyway.
            if (onError != null) { onError.accept(userErrorException); }
            return true;
        }
        return false;
    }

    private static boolean ensureCurrentNetwork(MNConsumer<CommandError> onError)
    {
        // Returns true, after logging and reporting code 12, when there is no current community.
        // Callers return at once on true.
        if (!Community.hasCurrent())
        {
            Timber.d("App is missing Network, Network is required! Restarting app!\n%s",
                    DebugHelper.getShortStackTrace());
            CommandError userErrorException = new CommandError(12, StringUtil.getString(R.string.error_restart_app));
            // As in ensureIntermediateNetwork, a null onError is skipped and the method still
            // returns true.
            if (onError != null) { onError.accept(userErrorException); }
            return true;
        }
        return false;
    }

    private static Map<String, Object> buildPostBody(LegacyDraftPost postDraft)
    {
        // Keys that are left out are simply absent from the map. Some keys are instead set to an
        // empty string, so that an empty value is sent explicitly.
        Map<String, Object> postData = new HashMap<>();
        String body = postDraft.getFinalText();
        // Text is sent only when not blank: "hi" is sent, while "  " leaves the text key out.
        if (isNotBlank(body))
        {
            postData.put("text", body);
        }
        // embedded_link_id is always present: the link asset id when valid, otherwise an empty
        // string.
        if (postDraft.hasValidLinkAsset())
        {
            postData.put("embedded_link_id", postDraft.getLinkAssetId());
        }
        else
        {
            postData.put("embedded_link_id", "");
        }
        // The post type is always sent, and it also decides below whether assets, tags and the
        // notify flag are added.
        postData.put("type", postDraft.getPostType());

        // Introductions skip every step below, so they send no image, file, tags or
        // notify_all_members.
        if (!"introduction".equals(postDraft.getPostType()))
        {
            // An image takes priority: a file asset is only looked at when there is no image
            // asset.
            if (postDraft.hasImageAsset())
            {
                // A removed image is sent as an empty main_image_id with no aspect ratio key.
                if (postDraft.hasRemovedImageAsset())
                {
                    postData.put("main_image_id", "");
                }
                else
                {
                    postData.put("main_image_id", postDraft.getImageAssetId());
                    // The aspect ratio is sent only for cropped images; otherwise it is sent as an
                    // empty string.
                    if (postDraft.hasCroppedImage())
                    {
                        postData.put("main_image_aspect_ratio", postDraft.getImageAspectRatio());
                    }
                    else
                    {
                        postData.put("main_image_aspect_ratio", "");
                    }
                }
            }
            else if (postDraft.hasFileAsset())
            {
                // A removed file sends an empty file_id; a kept file sends its asset id.
                if (postDraft.hasRemovedFileAsset())
                {
                    postData.put("file_id", "");
                }
                else
                {
                    postData.put("file_id", postDraft.getFileAssetId());
                }
            }

            // The tags key is added only when the draft has tags. Client-side-only tags are
            // dropped, so a draft whose tags are all client-side still sends the key, holding an
            // empty list.
            if (!postDraft.getTagsList().isEmpty())
            {
                List<Object> tagsData = new ArrayList<>();
                for (Tag tag : postDraft.getTagsList())
                {
                    if (!tag.isClientSideOnly())
                    {
                        tagsData.add(tag.getTagData());
                    }
                }
                postData.put("tags", tagsData);
            }

            // Every post that is not an introduction sends notify_all_members, true or false.
            postData.put("notify_all_members", postDraft.isNotifyAllMembersEnabled());
        }

        return postData;
    }

    private static Observable<AppConfigData> createAppToken()
    {
        // Creates an app token with the initial auth and an empty UserInfoBody, then continues
        // into applyAppToken. Because of flatMap, the chain as a whole emits the configuration
        // rather than the token.
        return commandService()
                .createApplicationToken(AuthUtil.getInitialAuth(), new UserInfoBody())
                .flatMap(data -> applyAppToken(data));
    }

    private static ObservableSource applyAppToken(AppTokenData data)
    {
        // Runs only after the token response arrives. setupToken stores the new token string
        // before getAppAuth() is read for the configuration request.
        AppConfig.setupToken(data.tokenString);
        return commandService().getConfiguration(AuthUtil.getAppAuth());
    }
    // endregion
}
