/*
 * Declares the app's REST calls as Retrofit methods. Retrofit builds each request from the
 * annotations: it fills {name} path segments from @Path arguments, appends @Query arguments to the
 * URL, and serializes @Body objects through its converter. Each method returns an RxJava
 * Observable, so the request is sent only when that Observable is subscribed, and the parsed reply
 * arrives as its item. Argument order differs between methods (the Authorization header comes
 * first in some and last in others), so each call must follow its own signature. Several methods
 * share one URL and differ only in their query keys or body, such as the four feed calls and the
 * two space-settings calls.
 */
package com.syrino.android.presenters.network;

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

import io.reactivex.Observable;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit HTTP actions against the main API server (Config.getServerUrl()). Every call carries its
 * Authorization header, the app or user bearer token that NetworkPresenter picks; resources that
 * belong to a network sit under v1/networks/{networkId}. A multipart call keeps "multipart" in its
 * URL, so CustomInterceptor leaves its Content-Type alone.
 */
public interface CommandService
{
    // region App Configuration
    @POST("v1/app_tokens")
    Observable<AppTokenData> createApplicationToken(
            @Header("Authorization") String auth,
            @Body UserInfoBody body);

    /**
     * No path or query values vary, so every call requests the same URL and only the Authorization
     * header changes.
     */
    @GET("v1/configuration")
    Observable<AppConfigData> getConfiguration(
            @Header("Authorization") String auth);

    @PUT("v1/installation")
    Observable<Object> updateInstallation(
            @Header("Authorization") String auth,
            @Body Map<String, Object> body);
    // endregion

    // region Onboarding
    @FormUrlEncoded
    @POST("v1/password_strength")
    Observable<PasswordStrengthData> ratePassword(
            @Header("Authorization") String auth,
            @Query("email") String membershipId,
            @Field("password") String password);

    /**
     * Sends no body of its own: the address goes in the query string and the network id fills the
     * path, so networkId 7 gives v1/networks/7/invites.
     */
    @POST("v1/networks/{networkId}/invites")
    Observable<InviteData> getInviteToken(
            @Header("Authorization") String auth,
            @Path("networkId") long networkId,
            @Query("email") String membershipId);

    /**
     * Here the network id comes before the Authorization header in the Java signature, unlike the
     * calls above, so callers must pass the arguments in this order.
     */
    @POST("v1/networks/{networkId}/members")
    Observable<UserData> createNewUser(
            @Path("networkId") long networkId,
            @Header("Authorization") String auth,
            @Body UserBody body);

    /**
     * Takes no page or size arguments, so the request is only the network path and the header, and
     * the questions come back in one ListData.
     */
    @GET("v1/networks/{networkId}/access_questions")
    Observable<ListData<QuestionData>> getRequestAccessQuestions(
            @Path("networkId") long networkId,
            @Header("Authorization") String auth);

    /**
     * Takes the same UserBody type and argument order as createNewUser but posts to
     * access_requests, and the reply is parsed only as a plain Object.
     */
    @POST("v1/networks/{networkId}/access_requests")
    Observable<Object> sendRequestAccess(
            @Path("networkId") long networkId,
            @Header("Authorization") String auth,
            @Body UserBody body);

    /**
     * Sits outside any network path and takes no network id, so it can be called before a network
     * is chosen; only the header is sent.
     */
    @GET("v1/onboarding")
    Observable<OnboardingData> getOnboarding(
            @Header("Authorization") String auth);

    /**
     * Uses the fixed me segment in place of a member id, so which member comes back depends only
     * on auth and networkId.
     */
    @GET("v1/networks/{networkId}/me")
    Observable<UserData> getUser(
            @Path("networkId") long networkId,
            @Header("Authorization") String auth);

    /**
     * Signs out: the user token in auth stops working.
     */
    @DELETE("v1/networks/{networkId}/sessions")
    Observable<Object> userAccessToken(
            @Path("networkId") long networkId,
            @Header("Authorization") String auth);

    /**
     * Signs in with the credentials in the body and returns a user token for the network.
     */
    @POST("v1/networks/{networkId}/sessions")
    Observable<UserTokenData> userAccessToken(
            @Path("networkId") long networkId,
            @Header("Authorization") String auth,
            @Body UserAccessTokenBody body);

    /**
     * Takes the same UserAccessTokenBody as the sign-in call above but posts it to magic_links,
     * and parses the reply only as a plain Object.
     */
    @POST("v1/networks/{networkId}/magic_links")
    Observable<Object> sendMagicLinkEmail(
            @Path("networkId") long networkId,
            @Header("Authorization") String auth,
            @Body UserAccessTokenBody body);

    /**
     * The body is typed Object, so any value the converter can serialize is accepted; Retrofit
     * still rejects a null body before anything is sent.
     */
    @POST("v1/networks/{networkId}/me/sso_sync")
    Observable<UserData> syncSSOUser(
            @Path("networkId") long networkId,
            @Header("Authorization") String auth,
            @Body Object body);

    /**
     * The map's keys become the body fields, so the caller chooses which fields go into the PUT;
     * the reply is parsed as UserData.
     */
    @PUT("v1/networks/{networkId}/me")
    Observable<UserData> saveUser(
            @Path("networkId") long networkId,
            @Header("Authorization") String auth,
            @Body Map<String, Object> body);

    /**
     * Joins (or rejoins) the space whose id is sent as "id" in the body.
     */
    @POST("v1/networks/{networkId}/memberships")
    Observable<UserData> joinSpace(
            @Path("networkId") long networkId,
            @Header("Authorization") String auth,
            @Body Map<String, Object> body);

    /**
     * page and per_page are primitive ints and are always sent, while a null query is left out
     * because Retrofit skips null query values; page 1, size 20 and a null query give
     * locations?page=1&per_page=20.
     */
    @GET("v1/networks/{networkId}/locations")
    Observable<ListData<LocationData>> getLocationSuggestions(
            @Path("networkId") long networkId,
            @Header("Authorization") String auth,
            @Query("page") int page,
            @Query("per_page") int pageSize,
            @Query("query") String query);

    /**
     * Pages with primitive ints that are always in the URL, so page 2 and size 25 give
     * space_settings?page=2&per_page=25.
     */
    @GET("v1/networks/{networkId}/me/space_settings")
    Observable<ListData<NotificationSettingsData>> getSpacesNotificationSettings(
            @Path("networkId") long networkId,
            @Header("Authorization") String auth,
            @Query("page") int page,
            @Query("per_page") int pageSize);

    /**
     * Same path as getCommunities but a POST: it creates a network from a UserBody and answers
     * with CommunityCreationData, taking no network id.
     */
    @POST("v1/networks")
    Observable<CommunityCreationData> createNetwork(
            @Header("Authorization") String auth,
            @Body UserBody body);

    /**
     * The id is a primitive long, so it is always put into the path; an id of 0 would still be
     * sent, as v1/networks/0.
     */
    @GET("v1/networks/{networkId}")
    Observable<CommunityData> getNetworkDetail(
            @Path("networkId") long networkId,
            @Header("Authorization") String auth);

    /**
     * Takes no network id, so it can run before any network exists; the reply is parsed as
     * NameSuggestionData.
     */
    @GET("v1/network_names")
    Observable<NameSuggestionData> generateNetworkName(
            @Header("Authorization") String auth);

    /**
     * A top-level POST whose map body is serialized as it is given; the reply is parsed only as a
     * plain Object.
     */
    @POST("v1/network_list_emails")
    Observable<Object> requestNetworkListEmail(
            @Header("Authorization") String auth,
            @Body Map<String, Object> body);

    /**
     * A top-level GET with no argument besides the header, so every call requests the same URL.
     */
    @GET("v1/network_gallery")
    Observable<CommunityGalleryData> getCommunityGallery(
            @Header("Authorization") String auth);

    /**
     * Same URL as createNetwork but a GET; a null search is left out of the query string, while
     * page and per_page always appear.
     */
    @GET("v1/networks")
    Observable<ListData<CommunityData>> getCommunities(
            @Header("Authorization") String auth,
            @Query("search") String search,
            @Query("page") int page,
            @Query("per_page") int pageSize);
    // endregion

    // region Notifications
    @GET("v1/networks/{networkId}/notifications")
    Observable<ListData<NotificationData>> getNotifications(
            @Path("networkId") long networkId,
            @Header("Authorization") String auth,
            @Query("page") String page,
            @Query("per_page") String pageSize);

    @POST("v1/networks/{networkId}/notifications/read")
    Observable<Object> markAllNotificationAsRead(
            @Path("networkId") long networkId,
            @Header("Authorization") String auth,
            @Body Object body);

    /**
     * The two path ids fill the URL in order: networkId 7 and notificationId 42 give
     * v1/networks/7/notifications/42/read.
     */
    @POST("v1/networks/{networkId}/notifications/{notificationId}/read")
    Observable<Object> readNotification(
            @Path("networkId") long networkId,
            @Path("notificationId") long notificationId,
            @Header("Authorization") String auth,
            @Body Object body);

    /**
     * Takes no page or size arguments, so every call for a given post requests the same URL.
     */
    @GET("v1/networks/{networkId}/posts/{postId}/notified_members")
    Observable<ListData<MemberData>> getNotificationMembers(
            @Path("networkId") long networkId,
            @Path("postId") long postId,
            @Header("Authorization") String auth);
    // endregion

    // region Feed
    @GET("v1/networks/{networkId}/spaces/{spaceId}/feed")
    Observable<ListData<FeedData>> getFeedByMaxPos(
            @Path("networkId") long networkId,
            @Path("spaceId") long spaceId,
            @Header("Authorization") String auth,
            @Query("limit") String limit,
            @Query("after_position") String afterPosition,
            @Query("filter[]") String[] filter,
            @Query("sort") String sort);

    /**
     * Same URL as getFeedByMaxPos, but it pages by page number instead of after_position. The page
     * values are Strings, so a null one is left out entirely, and each filter element repeats the
     * key: {a, b} gives filter[]=a&filter[]=b.
     */
    @GET("v1/networks/{networkId}/spaces/{spaceId}/feed")
    Observable<ListData<FeedData>> getFeedByPage(
            @Path("networkId") long networkId,
            @Path("spaceId") long spaceId,
            @Header("Authorization") String auth,
            @Query("page") String page,
            @Query("per_page") String pageSize,
            @Query("filter[]") String[] filter,
            @Query("sort") String sort);

    /**
     * Like getFeedByMaxPos plus topic_ids[]: a long array sends one topic_ids[] pair per element,
     * and a null array sends none.
     */
    @GET("v1/networks/{networkId}/spaces/{spaceId}/feed")
    Observable<ListData<FeedData>> getSpaceFeedByMaxPos(
            @Path("networkId") long networkId,
            @Path("spaceId") long spaceId,
            @Header("Authorization") String auth,
            @Query("limit") String limit,
            @Query("after_position") String afterPosition,
            @Query("topic_ids[]") long[] topicIds,
            @Query("filter[]") String[] filter,
            @Query("sort") String sort);

    /**
     * Page-number counterpart of getSpaceFeedByMaxPos; the four feed methods share one URL and
     * differ only in which query keys they send.
     */
    @GET("v1/networks/{networkId}/spaces/{spaceId}/feed")
    Observable<ListData<FeedData>> getSpaceFeedByPage(
            @Path("networkId") long networkId,
            @Path("spaceId") long spaceId,
            @Header("Authorization") String auth,
            @Query("page") String page,
            @Query("per_page") String pageSize,
            @Query("topic_ids[]") long[] topicIds,
            @Query("filter[]") String[] filter,
            @Query("sort") String sort);

    /**
     * The member feed pages by limit and after_position only, with no filter or sort keys; both
     * values are Strings and drop out of the URL when null.
     */
    @GET("v1/networks/{networkId}/members/{memberId}/feed")
    Observable<ListData<FeedData>> getMemberFeed(
            @Path("networkId") long networkId,
            @Path("memberId") long memberId,
            @Header("Authorization") String auth,
            @Query("limit") String limit,
            @Query("after_position") String afterPosition);

    /**
     * Here the search string comes before the header in the signature; when it is null it is left
     * out, and the pinned items are parsed as SearchResultData.
     */
    @GET("v1/networks/{networkId}/spaces/{spaceId}/pinned")
    Observable<ListData<SearchResultData>> getPinnedItems(
            @Path("networkId") long networkId,
            @Path("spaceId") long spaceId,
            @Query("search") String search,
            @Header("Authorization") String auth,
            @Query("page") int page,
            @Query("per_page") int pageSize);

    /**
     * Paged with primitive ints that are always sent, so page 3 and size 10 give
     * saved_posts?page=3&per_page=10.
     */
    @GET("v1/networks/{networkId}/me/saved_posts")
    Observable<ListData<PostData>> getSavedPosts(
            @Path("networkId") long networkId,
            @Header("Authorization") String auth,
            @Query("page") int page,
            @Query("per_page") int pageSize);

    /**
     * Saves the post described by a SavedPostBody; the reply is SavedPostsData, the same type that
     * removeSavedPost returns.
     */
    @POST("v1/networks/{networkId}/me/saved_posts")
    Observable<SavedPostsData> addSavedPost(
            @Path("networkId") long networkId,
            @Header("Authorization") String auth,
            @Body SavedPostBody body);

    @DELETE("v1/networks/{networkId}/me/saved_posts/{postId}")
    Observable<SavedPostsData> removeSavedPost(
            @Path("networkId") long networkId,
            @Path("postId") long postId,
            @Header("Authorization") String auth);

    /**
     * promptId is a String path value, so Retrofit URL-encodes it before putting it into the path;
     * a null value makes Retrofit throw instead of building the URL.
     */
    @GET("v1/networks/{networkId}/spaces/{spaceId}/prompts/{promptId}")
    Observable<ListData<PromptData>> refreshPromptSet(
            @Path("networkId") long networkId,
            @Path("spaceId") long spaceId,
            @Path("promptId") String promptId,
            @Header("Authorization") String auth);

    /**
     * permanent is a primitive boolean and is always sent, as permanent=true or permanent=false.
     */
    @DELETE("v1/networks/{networkId}/prompts/{promptId}")
    Observable<Object> dismissPrompt(
            @Path("networkId") long networkId,
            @Path("promptId") String promptId,
            @Query("permanent") boolean isPermanent,
            @Header("Authorization") String auth);
    // endregion

    // region Posts
    @POST("v1/networks/{networkId}/posts")
    Observable<PostData> post(
            @Path("networkId") long networkId,
            @Header("Authorization") String auth,
            @Body Map<String, Object> body);

    /**
     * Same map-body shape as post, but a PUT on the post's own path, so it needs the id of a post
     * that already exists.
     */
    @PUT("v1/networks/{networkId}/posts/{postId}")
    Observable<PostData> updatePost(
            @Path("networkId") long networkId,
            @Path("postId") long postId,
            @Header("Authorization") String auth,
            @Body Map<String, Object> body);

    /**
     * Both ids are primitive longs and always fill the path: networkId 7 and postId 12 give
     * v1/networks/7/posts/12.
     */
    @GET("v1/networks/{networkId}/posts/{postId}")
    Observable<PostData> getPost(
            @Path("networkId") long networkId,
            @Path("postId") long postId,
            @Header("Authorization") String auth);

    /**
     * No body, and the reply is parsed only as a plain Object; a caller learns only whether the
     * Observable succeeds or reports an error.
     */
    @DELETE("v1/networks/{networkId}/posts/{postId}")
    Observable<Object> deletePost(
            @Path("networkId") long networkId,
            @Path("postId") long postId,
            @Header("Authorization") String auth);

    /**
     * Keyed by one post id; the reply is a MorePostsData object, not a ListData page.
     */
    @GET("v1/networks/{networkId}/posts/{postId}/more")
    Observable<MorePostsData> getMorePosts(
            @Path("networkId") long networkId,
            @Path("postId") long postId,
            @Header("Authorization") String auth);

    /**
     * The body is typed Object, and Retrofit requires a non-null value for it.
     */
    @POST("v1/networks/{networkId}/posts/{postId}/cheers")
    Observable<CheerData> cheerPost(
            @Path("networkId") long networkId,
            @Path("postId") long postId,
            @Header("Authorization") String auth,
            @Body Object body);

    /**
     * Undoes cheerPost on the same path, as a DELETE without a body.
     */
    @DELETE("v1/networks/{networkId}/posts/{postId}/cheers")
    Observable<Object> unCheerPost(
            @Path("networkId") long networkId,
            @Path("postId") long postId,
            @Header("Authorization") String auth);

    /**
     * Sends a BlacklistTypeBody with the POST; unBlacklistPost works on the same path without one.
     */
    @POST("v1/networks/{networkId}/posts/{postId}/blacklist")
    Observable<Object> blacklistPost(
            @Path("networkId") long networkId,
            @Path("postId") long postId,
            @Header("Authorization") String auth,
            @Body BlacklistTypeBody body);

    @DELETE("v1/networks/{networkId}/posts/{postId}/blacklist")
    Observable<Object> unBlacklistPost(
            @Path("networkId") long networkId,
            @Path("postId") long postId,
            @Header("Authorization") String auth);

    // Callers pass the id of the space the content is posted in (PostFragment, PostDetail).
    @POST("v1/networks/{networkId}/spaces/{spaceId}/mention_validations")
    Observable<ListData<MemberData>> validateMemberIdsForMention(
            @Path("networkId") long networkId,
            @Path("spaceId") long spaceId,
            @Header("Authorization") String auth,
            @Body Map<String, Object> body);

    /**
     * pollId fills the path next to the network id, the map body holds whatever fields the caller
     * adds, and the reply is parsed as AnswerData.
     */
    @POST("v1/networks/{networkId}/polls/{pollId}/answers")
    Observable<AnswerData> answerPoll(
            @Path("networkId") long networkId,
            @Path("pollId") long pollId,
            @Header("Authorization") String auth,
            @Body Map<String, Object> body);

    /**
     * A top-level call with no network id; its map values are typed Serializable, which is
     * narrower than the Object values of the other map bodies.
     */
    @POST("v1/embedded_links")
    Observable<EmbeddedLinkData> resolveEmbeddedLink(
            @Header("Authorization") String auth,
            @Body Map<String, Serializable> body);

    /**
     * Same URL as uploadAssetMultipart, but this one sends an AssetUploadBody as the whole body
     * rather than a multipart file part.
     */
    @POST("v1/assets")
    Observable<AssetData> uploadAsset(
            @Header("Authorization") String auth,
            @Body AssetUploadBody body);

    /**
     * Both booleans are primitives and always appear, so the multipart key puts that word into
     * every such URL, as in assets?for_bot_message=false&mime_type=…&multipart=true; a null
     * mimeType is dropped.
     */
    @Multipart
    @POST("v1/assets")
    Observable<AssetData> uploadAssetMultipart(
            @Header("Authorization") String auth,
            @Part MultipartBody.Part file,
            @Query("for_bot_message") boolean forBotMessage,
            @Query("mime_type") String mimeType,
            @Query("multipart") boolean multipart);
    // endregion

    // region Comments
    @GET("v1/networks/{networkId}/posts/{postId}/comments")
    Observable<ListData<CommentData>> getComments(
            @Path("networkId") long networkId,
            @Path("postId") long postId,
            @Header("Authorization") String auth,
            @Query("before_id") Long beforeId,
            @Query("after_id") Long afterId,
            @Query("parent_id") Long parentId,
            @Query("per_page") int pageSize);

    /**
     * Three path ids locate one comment: network 7, post 12 and comment 30 give
     * v1/networks/7/posts/12/comments/30.
     */
    @GET("v1/networks/{networkId}/posts/{postId}/comments/{commentId}")
    Observable<CommentData> getSingleComment(
            @Path("networkId") long networkId,
            @Path("postId") long postId,
            @Path("commentId") long commentId,
            @Header("Authorization") String auth);

    /**
     * All four ids are boxed Longs, so any null one is left out of the query, while per_page is an
     * int and always sent; parent_id comes first here, unlike in getComments.
     */
    @GET("v1/networks/{networkId}/posts/{postId}/replies")
    Observable<ListData<CommentData>> getChildrenComments(
            @Path("networkId") long networkId,
            @Path("postId") long postId,
            @Header("Authorization") String auth,
            @Query("parent_id") Long parentId,
            @Query("before_id") Long beforeId,
            @Query("after_id") Long afterId,
            @Query("descendant_id") Long descendantId,
            @Query("per_page") int pageSize);

    /**
     * Reads cheers from the same path that cheerPost and unCheerPost write, paged by page and
     * per_page.
     */
    @GET("v1/networks/{networkId}/posts/{postId}/cheers")
    Observable<ListData<CheerData>> getCheers(
            @Path("networkId") long networkId,
            @Path("postId") long postId,
            @Header("Authorization") String auth,
            @Query("page") int page,
            @Query("per_page") int pageSize);

    /**
     * Comment-level counterpart of cheerPost: it takes one more path id and has the same non-null
     * Object body rule.
     */
    @POST("v1/networks/{networkId}/posts/{postId}/comments/{commentId}/cheers")
    Observable<CheerData> cheerComment(
            @Path("networkId") long networkId,
            @Path("postId") long postId,
            @Path("commentId") long commentId,
            @Header("Authorization") String auth,
            @Body Object body);

    /**
     * Removes the cheer from the comment's path with a DELETE that has no body.
     */
    @DELETE("v1/networks/{networkId}/posts/{postId}/comments/{commentId}/cheers")
    Observable<Object> unCheerComment(
            @Path("networkId") long networkId,
            @Path("postId") long postId,
            @Path("commentId") long commentId,
            @Header("Authorization") String auth);

    /**
     * Posts a top-level comment on a post; replies go through postChildComment, which adds the
     * parent's id to the path.
     */
    @POST("v1/networks/{networkId}/posts/{postId}/comments")
    Observable<CommentData> postComment(
            @Path("networkId") long networkId,
            @Path("postId") long postId,
            @Header("Authorization") String auth,
            @Body CommentBody body);

    /**
     * The parent comment's id is a path segment, not a body field: parentId 30 on post 12 posts to
     * …/posts/12/comments/30/replies.
     */
    @POST("v1/networks/{networkId}/posts/{postId}/comments/{parentId}/replies")
    Observable<CommentData> postChildComment(
            @Path("networkId") long networkId,
            @Path("postId") long postId,
            @Path("parentId") long parentId,
            @Header("Authorization") String auth,
            @Body CommentBody body);

    /**
     * Create and edit use the same CommentBody type, but this PUT's reply is parsed only as a
     * plain Object, not as the edited CommentData.
     */
    @PUT("v1/networks/{networkId}/posts/{postId}/comments/{commentId}")
    Observable<Object> updateComment(
            @Path("networkId") long networkId,
            @Path("postId") long postId,
            @Path("commentId") long commentId,
            @Header("Authorization") String auth,
            @Body CommentBody body);

    /**
     * A DELETE with no body, on the same path that updateComment and getSingleComment use.
     */
    @DELETE("v1/networks/{networkId}/posts/{postId}/comments/{commentId}")
    Observable<Object> deleteComment(
            @Path("networkId") long networkId,
            @Path("postId") long postId,
            @Path("commentId") long commentId,
            @Header("Authorization") String auth);
    // endregion

    // region Finance
    @GET("v1/billing_countries")
    Observable<ListData<BillingCountryData>> getBillingCountries(
            @Header("Authorization") String auth);

    /**
     * Here the body comes before the header in the signature, and the network id is the only path
     * value; the reply is TaxData, as from getTaxInfo.
     */
    @POST("v1/networks/{networkId}/tax_validations")
    Observable<TaxData> validateTaxInfo(
            @Path("networkId") long networkId,
            @Body TaxBody body,
            @Header("Authorization") String auth);

    /**
     * The taxes on a plan of a bundle for the billing address (zip, country) and tax id in body.
     */
    @POST("v1/networks/{networkId}/bundles/{bundleId}/plans/{planId}/tax")
    Observable<TaxData> getTaxInfo(
            @Path("networkId") long networkId,
            @Path("bundleId") long bundleId,
            @Path("planId") long planId,
            @Body TaxBody body,
            @Header("Authorization") String auth);

    /**
     * The card data travel as query values, not in a body: token and postal_code are Strings, and
     * each is dropped from the URL when null.
     */
    @POST("v1/networks/{networkId}/me/cards")
    Observable<CardUpdateData> createPaymentCard(
            @Path("networkId") long networkId,
            @Query("token") String token,
            @Query("postal_code") String postalCode,
            @Header("Authorization") String auth);

    /**
     * The payment method id is a String path segment and is URL-encoded; the intent id and status
     * are query values that are left out when null.
     */
    @POST("v1/networks/{networkId}/me/cards/{paymentMethodId}/confirm")
    Observable<CardUpdateData> confirmPaymentCard(
            @Path("networkId") long networkId,
            @Path("paymentMethodId") String paymentMethodId,
            @Query("payment_intent_id") String paymentIntentId,
            @Query("status") String status,
            @Header("Authorization") String auth);

    /**
     * The same id may be sent twice, once as paymentMethodPath in the path and once as the
     * payment_method_id query value; each argument goes only where its annotation places it.
     */
    @DELETE("v1/networks/{networkId}/me/cards/{paymentMethodId}")
    Observable<Object> deletePaymentCard(
            @Path("networkId") long networkId,
            @Path("paymentMethodId") String paymentMethodPath,
            @Query("payment_method_id") String paymentMethodId,
            @Header("Authorization") String auth);

    /**
     * Uses the me path, so which customer is read depends on auth, not on an id argument.
     */
    @GET("v1/networks/{networkId}/me/customer")
    Observable<CustomerData> getCustomerData(
            @Path("networkId") long networkId,
            @Header("Authorization") String auth);

    /**
     * Same path as getCustomerData but a PUT; the body comes before the header in the signature.
     */
    @PUT("v1/networks/{networkId}/me/customer")
    Observable<CustomerData> updateCustomerData(
            @Path("networkId") long networkId,
            @Body CustomerBodyData body,
            @Header("Authorization") String auth);

    /**
     * Of the two buyBundle overloads, this one takes a placement id; Java tells them apart by
     * their number of arguments, six here and seven in the other.
     */
    @POST("v1/networks/{networkId}/bundles/{bundleId}/purchases")
    Observable<PaymentResponseData> buyBundle(
            @Path("networkId") long networkId,
            @Path("bundleId") long bundleId,
            @Query("plan_id") long planId,
            @Query("placement_id") String placementId,
            @Query("create_referral_token_for_product_id") String referralProductId,
            @Header("Authorization") String auth);

    /**
     * The seven-argument overload sends payment_method_id and payment_intent_id in place of
     * placement_id to the same purchases URL; any null String is left out of the query.
     */
    @POST("v1/networks/{networkId}/bundles/{bundleId}/purchases")
    Observable<PaymentResponseData> buyBundle(
            @Path("networkId") long networkId,
            @Path("bundleId") long bundleId,
            @Query("plan_id") long planId,
            @Query("payment_method_id") String paymentMethodId,
            @Query("payment_intent_id") String paymentIntentId,
            @Query("create_referral_token_for_product_id") String referralProductId,
            @Header("Authorization") String auth);

    /**
     * plan_id is a primitive long and is always sent, while the five String values drop out when
     * null, so a confirm with only an intent id sends plan_id and payment_intent_id.
     */
    @POST("v1/networks/{networkId}/bundles/{bundleId}/purchases/confirm")
    Observable<Object> confirmBuyBundle(
            @Path("networkId") long networkId,
            @Path("bundleId") long bundleId,
            @Query("plan_id") long planId,
            @Query("payment_method_id") String paymentMethodId,
            @Query("payment_intent_id") String paymentIntentId,
            @Query("status") String status,
            @Query("token") String bundleToken,
            @Header("Authorization") String auth);

    /**
     * Changes the plan by a query value, not a body: network 7, bundle 9 and plan 3 give
     * v1/networks/7/me/bundles/9?plan_id=3.
     */
    @PUT("v1/networks/{networkId}/me/bundles/{bundleId}")
    Observable<Object> changeBundlePlan(
            @Path("networkId") long networkId,
            @Path("bundleId") long bundleId,
            @Query("plan_id") long planId,
            @Header("Authorization") String auth);

    /**
     * Same me/bundles path as changeBundlePlan, as a DELETE with no plan id.
     */
    @DELETE("v1/networks/{networkId}/me/bundles/{bundleId}")
    Observable<Object> cancelBundle(
            @Path("networkId") long networkId,
            @Path("bundleId") long bundleId,
            @Header("Authorization") String auth);

    /**
     * Each of the four arrays repeats its key once per element, as in space_ids[]=4&space_ids[]=5;
     * a null array or a null sort adds nothing to the URL.
     */
    @GET("v1/networks/{networkId}/bundles")
    Observable<ListData<BundleThinData>> getBundles(
            @Path("networkId") long networkId,
            @Header("Authorization") String auth,
            @Query("space_ids[]") long[] spaceIds,
            @Query("excluded_bundle_ids[]") long[] excludedBundleIds,
            @Query("space_types[]") String[] spaceTypes,
            @Query("sort") String sort,
            @Query("bundle_types[]") String[] bundleTypes);

    /**
     * The bundle token is an optional query value; with a null token, network 7 and bundle 9 give
     * just v1/networks/7/bundles/9.
     */
    @GET("v1/networks/{networkId}/bundles/{bundleId}")
    Observable<BundleData> getBundle(
            @Path("networkId") long networkId,
            @Path("bundleId") long bundleId,
            @Query("token") String bundleToken,
            @Header("Authorization") String auth);

    /**
     * Products of one bundle, paged with ints that always appear in the URL.
     */
    @GET("v1/networks/{networkId}/bundles/{bundleId}/products")
    Observable<ListData<SearchResultData>> getBundleProducts(
            @Path("networkId") long networkId,
            @Path("bundleId") long bundleId,
            @Header("Authorization") String auth,
            @Query("page") int page,
            @Query("per_page") int pageSize);

    /**
     * The filter array adds one filter[] pair per element ahead of page and per_page; a null array
     * sends no filter.
     */
    @GET("v1/networks/{networkId}/bundles/{bundleId}/members")
    Observable<ListData<MemberData>> getBundleMembers(
            @Path("networkId") long networkId,
            @Path("bundleId") long bundleId,
            @Header("Authorization") String auth,
            @Query("filter[]") String[] filter,
            @Query("page") int page,
            @Query("per_page") int pageSize);

    /**
     * Reads, through the me path, the purchase of the bundle tied to auth, unlike getBundle, which
     * reads the bundle itself.
     */
    @GET("v1/networks/{networkId}/me/bundles/{bundleId}")
    Observable<PurchasedBundleData> getPurchasedBundle(
            @Path("networkId") long networkId,
            @Path("bundleId") long bundleId,
            @Header("Authorization") String auth);

    /**
     * Only the network id and the header vary; the summary is a single object, not a ListData.
     */
    @GET("v1/networks/{networkId}/me/payments_summary")
    Observable<PaymentsSummaryData> getPaymentsSummary(
            @Path("networkId") long networkId,
            @Header("Authorization") String auth);

    /**
     * Sends no page arguments, so each call requests the same URL for a network.
     */
    @GET("v1/networks/{networkId}/me/upcoming_charges")
    Observable<ListData<SubscriptionData>> getUpcomingCharges(
            @Path("networkId") long networkId,
            @Header("Authorization") String auth);

    /**
     * getSubscriptions, getPurchases and getFree share the PurchasedBundleTinyData item type but
     * read three different me paths.
     */
    @GET("v1/networks/{networkId}/me/subscriptions")
    Observable<ListData<PurchasedBundleTinyData>> getSubscriptions(
            @Path("networkId") long networkId,
            @Header("Authorization") String auth);

    /**
     * Takes no paging arguments; its path differs from the subscriptions path only in its last
     * segment.
     */
    @GET("v1/networks/{networkId}/me/purchases")
    Observable<ListData<PurchasedBundleTinyData>> getPurchases(
            @Path("networkId") long networkId,
            @Header("Authorization") String auth);

    /**
     * Same shape as getPurchases, reading the free_bundles path.
     */
    @GET("v1/networks/{networkId}/me/free_bundles")
    Observable<ListData<PurchasedBundleTinyData>> getFree(
            @Path("networkId") long networkId,
            @Header("Authorization") String auth);
    // endregion

    // region Spaces
    @GET("v1/networks/{networkId}/spaces/{spaceId}")
    Observable<SearchResultData> getSpace(
            @Path("networkId") long networkId,
            @Path("spaceId") long spaceId,
            @Header("Authorization") String auth,
            @Query("post_type") String postType,
            @Query("expand") String expand);

    /**
     * updateSpace and markEventsSeen both PUT to this settings path; this one takes any Object
     * body, with the header before it.
     */
    @PUT("v1/networks/{networkId}/spaces/{spaceId}/settings")
    Observable<Object> updateSpace(
            @Path("networkId") long networkId,
            @Path("spaceId") long spaceId,
            @Header("Authorization") String auth,
            @Body Object body);

    /**
     * Same URL as updateSpace, but with a Map<String, Boolean> body and the header last, so only
     * true/false values can be sent.
     */
    @PUT("v1/networks/{networkId}/spaces/{spaceId}/settings")
    Observable<Object> markEventsSeen(
            @Path("networkId") long networkId,
            @Path("spaceId") long spaceId,
            @Body Map<String, Boolean> body,
            @Header("Authorization") String auth);

    /**
     * A null postType is dropped from the URL; otherwise it is added as ?post_type= followed by
     * the value.
     */
    @GET("v1/networks/{networkId}/circles/{spaceId}")
    Observable<CircleData> getCircle(
            @Path("networkId") long networkId,
            @Path("spaceId") long spaceId,
            @Header("Authorization") String auth,
            @Query("post_type") String postType);

    /**
     * Course counterpart of getCircle, with the same post_type rule on the courses path; the reply
     * is parsed as CourseData.
     */
    @GET("v1/networks/{networkId}/courses/{spaceId}")
    Observable<CourseData> getCourse(
            @Path("networkId") long networkId,
            @Path("spaceId") long spaceId,
            @Header("Authorization") String auth,
            @Query("post_type") String postType);

    /**
     * The body is a map of Long values, narrower than the Object map of joinSpace; the reply is
     * parsed as UserData.
     */
    @POST("v1/networks/{networkId}/me/circles")
    Observable<UserData> joinCircle(
            @Path("networkId") long networkId,
            @Header("Authorization") String auth,
            @Body Map<String, Long> body);

    /**
     * Same shape as joinCircle, posting to me/courses.
     */
    @POST("v1/networks/{networkId}/me/courses")
    Observable<UserData> joinCourse(
            @Path("networkId") long networkId,
            @Header("Authorization") String auth,
            @Body Map<String, Long> body);

    /**
     * Leaves by a DELETE with the space id in the path and no body.
     */
    @DELETE("v1/networks/{networkId}/me/circles/{spaceId}")
    Observable<Object> leaveCircle(
            @Path("networkId") long networkId,
            @Path("spaceId") long spaceId,
            @Header("Authorization") String auth);

    /**
     * Course counterpart of leaveCircle.
     */
    @DELETE("v1/networks/{networkId}/me/courses/{spaceId}")
    Observable<Object> leaveCourse(
            @Path("networkId") long networkId,
            @Path("spaceId") long spaceId,
            @Header("Authorization") String auth);

    /**
     * Lists the circles tied to auth, paged with ints that are always sent; the items come back as
     * SearchResultData.
     */
    @GET("v1/networks/{networkId}/me/circles")
    Observable<ListData<SearchResultData>> getCurrentUserCircles(
            @Path("networkId") long networkId,
            @Header("Authorization") String auth,
            @Query("page") int page,
            @Query("per_page") int pageSize);

    /**
     * Course counterpart of getCurrentUserCircles, with the same paging.
     */
    @GET("v1/networks/{networkId}/me/courses")
    Observable<ListData<SearchResultData>> getCurrentUserCourses(
            @Path("networkId") long networkId,
            @Header("Authorization") String auth,
            @Query("page") int page,
            @Query("per_page") int pageSize);

    /**
     * Retrofit needs a non-null value for the Object body; the reply is parsed as
     * SpaceRequestData.
     */
    @POST("v1/networks/{networkId}/spaces/{spaceId}/invite_requests")
    Observable<SpaceRequestData> requestInviteForSpace(
            @Path("networkId") long networkId,
            @Path("spaceId") long spaceId,
            @Header("Authorization") String auth,
            @Body Object body);

    /**
     * Returns one referral link per call; only the two path ids vary.
     */
    @GET("v1/networks/{networkId}/spaces/{spaceId}/referral_link")
    Observable<ReferralLinkData> getReferralLink(
            @Path("networkId") long networkId,
            @Path("spaceId") long spaceId,
            @Header("Authorization") String auth);

    /**
     * Topics of a space, paged by int page and per_page.
     */
    @GET("v1/networks/{networkId}/spaces/{spaceId}/topics")
    Observable<ListData<TopicData>> getTopics(
            @Path("networkId") long networkId,
            @Path("spaceId") long spaceId,
            @Header("Authorization") String auth,
            @Query("page") int page,
            @Query("per_page") int pageSize);

    /**
     * Both arrays repeat their keys once per element and a null title is skipped, so topicIds {3}
     * with null types and title, page 1 and size 20 give ?topic_ids[]=3&page=1&per_page=20.
     */
    @GET("v1/networks/{networkId}/spaces/{spaceId}/tags")
    Observable<ListData<TagData>> getTags(
            @Path("networkId") long networkId,
            @Path("spaceId") long spaceId,
            @Header("Authorization") String auth,
            @Query("topic_ids[]") long[] topicIds,
            @Query("types[]") String[] types,
            @Query("title") String title,
            @Query("page") int page,
            @Query("per_page") int pageSize);

    /**
     * getSpaceArticles, getSpaceQuestions and getSpaceSimplePosts differ only in their last path
     * segment, and all three return pages of PostData.
     */
    @GET("v1/networks/{networkId}/spaces/{spaceId}/articles")
    Observable<ListData<PostData>> getSpaceArticles(
            @Path("networkId") long networkId,
            @Path("spaceId") long spaceId,
            @Header("Authorization") String auth,
            @Query("page") int page,
            @Query("per_page") int pageSize);

    /**
     * The questions path of that group of three.
     */
    @GET("v1/networks/{networkId}/spaces/{spaceId}/questions")
    Observable<ListData<PostData>> getSpaceQuestions(
            @Path("networkId") long networkId,
            @Path("spaceId") long spaceId,
            @Header("Authorization") String auth,
            @Query("page") int page,
            @Query("per_page") int pageSize);

    /**
     * The posts path of that group of three; its items are PostData, not SearchResultData as in
     * search.
     */
    @GET("v1/networks/{networkId}/spaces/{spaceId}/posts")
    Observable<ListData<PostData>> getSpaceSimplePosts(
            @Path("networkId") long networkId,
            @Path("spaceId") long spaceId,
            @Header("Authorization") String auth,
            @Query("page") int page,
            @Query("per_page") int pageSize);

    /**
     * query and topic_ids[] are both optional: a null query and a null array leave only page and
     * per_page in the URL.
     */
    @GET("v1/networks/{networkId}/spaces/{spaceId}/search")
    Observable<ListData<SearchResultData>> search(
            @Path("networkId") long networkId,
            @Path("spaceId") long spaceId,
            @Header("Authorization") String auth,
            @Query("page") int page,
            @Query("per_page") int pageSize,
            @Query("query") String query,
            @Query("topic_ids[]") long[] topicIds);

    /**
     * max_pos is a primitive int, so it is always sent, even as max_pos=0.
     */
    @GET("v1/networks/{networkId}/spaces/{spaceId}/discovery")
    Observable<ListData<DiscoveryGroupData>> fetchDiscoveryContents(
            @Path("networkId") long networkId,
            @Path("spaceId") long spaceId,
            @Header("Authorization") String auth,
            @Query("max_pos") int maxPos);

    /**
     * The eight circle and course list calls below share one shape: the network path, the header,
     * and page and per_page, which are always sent.
     */
    @GET("v1/networks/{networkId}/circles/nearby")
    Observable<ListData<SearchResultData>> getNearbyCircles(
            @Path("networkId") long networkId,
            @Header("Authorization") String auth,
            @Query("page") int page,
            @Query("per_page") int pageSize);

    /**
     * Newest circles, paged like getNearbyCircles.
     */
    @GET("v1/networks/{networkId}/circles/newest")
    Observable<ListData<SearchResultData>> getNewestCircles(
            @Path("networkId") long networkId,
            @Header("Authorization") String auth,
            @Query("page") int page,
            @Query("per_page") int pageSize);

    /**
     * The bare circles path, with no ranking segment.
     */
    @GET("v1/networks/{networkId}/circles")
    Observable<ListData<SearchResultData>> getAllCircles(
            @Path("networkId") long networkId,
            @Header("Authorization") String auth,
            @Query("page") int page,
            @Query("per_page") int pageSize);

    /**
     * Top circles, with the same paging.
     */
    @GET("v1/networks/{networkId}/circles/top")
    Observable<ListData<SearchResultData>> getTopCircles(
            @Path("networkId") long networkId,
            @Header("Authorization") String auth,
            @Query("page") int page,
            @Query("per_page") int pageSize);

    /**
     * Course counterpart of getNearbyCircles.
     */
    @GET("v1/networks/{networkId}/courses/nearby")
    Observable<ListData<SearchResultData>> getNearbyCourses(
            @Path("networkId") long networkId,
            @Header("Authorization") String auth,
            @Query("page") int page,
            @Query("per_page") int pageSize);

    /**
     * Course counterpart of getNewestCircles.
     */
    @GET("v1/networks/{networkId}/courses/newest")
    Observable<ListData<SearchResultData>> getNewestCourses(
            @Path("networkId") long networkId,
            @Header("Authorization") String auth,
            @Query("page") int page,
            @Query("per_page") int pageSize);

    /**
     * The bare courses path, as getAllCircles is for circles.
     */
    @GET("v1/networks/{networkId}/courses")
    Observable<ListData<SearchResultData>> getAllCourses(
            @Path("networkId") long networkId,
            @Header("Authorization") String auth,
            @Query("page") int page,
            @Query("per_page") int pageSize);

    /**
     * Course counterpart of getTopCircles.
     */
    @GET("v1/networks/{networkId}/courses/top")
    Observable<ListData<SearchResultData>> getTopCourses(
            @Path("networkId") long networkId,
            @Header("Authorization") String auth,
            @Query("page") int page,
            @Query("per_page") int pageSize);
    // endregion

    // region Courses
    @GET("v1/networks/{networkId}/courses/{courseId}/contents")
    Observable<ListData<CourseContentTinyData>> getCourseContent(
            @Path("networkId") long networkId,
            @Path("courseId") long courseId,
            @Header("Authorization") String auth);

    /**
     * Reads the progress for a course; updatePostProgress returns the same CourseProgressData
     * type.
     */
    @GET("v1/networks/{networkId}/courses/{courseId}/progress")
    Observable<CourseProgressData> getCourseProgressMap(
            @Path("networkId") long networkId,
            @Path("courseId") long courseId,
            @Header("Authorization") String auth);

    /**
     * A POST with no body: the progress key is sent as the key query value and is left out when
     * null.
     */
    @POST("v1/networks/{networkId}/posts/{postId}/progress")
    Observable<CourseProgressData> updatePostProgress(
            @Path("networkId") long networkId,
            @Path("postId") long postId,
            @Header("Authorization") String auth,
            @Query("key") String progressKey);

    /**
     * Instructors of a course, keyed by courseId under the courses path.
     */
    @GET("v1/networks/{networkId}/courses/{courseId}/instructors")
    Observable<ListData<MemberData>> getCourseInstructors(
            @Path("networkId") long networkId,
            @Path("courseId") long courseId,
            @Header("Authorization") String auth,
            @Query("page") int page,
            @Query("per_page") int pageSize);

    /**
     * The same kind of instructor list, keyed by spaceId under the spaces path.
     */
    @GET("v1/networks/{networkId}/spaces/{spaceId}/instructors")
    Observable<ListData<MemberData>> getInstructors(
            @Path("networkId") long networkId,
            @Path("spaceId") long spaceId,
            @Header("Authorization") String auth,
            @Query("page") int page,
            @Query("per_page") int pageSize);

    /**
     * Its path has no networks segment and starts at v1/spaces, so space 4 and course 9 give
     * v1/spaces/4/courses/9/notify_all_count.
     */
    @GET("v1/spaces/{spaceId}/courses/{courseId}/notify_all_count")
    Observable<NotifyAllData> getNotifyAllCount(
            @Path("spaceId") long spaceId,
            @Path("courseId") long courseId,
            @Header("Authorization") String auth);
    // endregion

    // region Events
    @GET("v1/networks/{networkId}/events/{eventId}/export")
    Observable<EventExportData> getEventExportData(
            @Path("networkId") long networkId,
            @Path("eventId") long eventId,
            @Header("Authorization") String auth);

    /**
     * The dates of events in spaceId that memberId said yes to, after the instance index given.
     */
    @GET("v1/networks/{networkId}/spaces/{spaceId}/members/{memberId}/event_instances")
    Observable<ListData<EventInstanceData>> getMemberEventInstances(
            @Path("networkId") long networkId,
            @Path("spaceId") long spaceId,
            @Path("memberId") long memberId,
            @Header("Authorization") String auth,
            @Query("after") String afterIndex,
            @Query("per_page") int pageSize);

    /**
     * Upcoming or past event dates of a space; after and before are instance indexes to page from.
     */
    @GET("v1/networks/{networkId}/spaces/{spaceId}/event_instances")
    Observable<ListData<EventInstanceData>> getSpaceEventInstances(
            @Path("networkId") long networkId,
            @Path("spaceId") long spaceId,
            @Query("filter") String eventFilter,
            @Header("Authorization") String auth,
            @Query("after") String afterIndex,
            @Query("before") String beforeIndex,
            @Query("per_page") int pageSize,
            @Query("top") Boolean top);

    /**
     * Returns a bare List rather than a ListData, so no paging wrapper comes back; instance_index
     * is an optional String that is dropped when null.
     */
    @GET("v1/networks/{networkId}/events/{eventId}/rsvps")
    Observable<List<MemberData>> getEventMembersByRSVP(
            @Path("networkId") long networkId,
            @Path("eventId") long eventId,
            @Query("status") String rsvpType,
            @Query("page") int page,
            @Query("per_page") int pageSize,
            @Query("instance_index") String instanceIndex,
            @Header("Authorization") String auth);

    /**
     * The RSVP goes in the map body, and the reply is parsed only as a plain Object.
     */
    @POST("v1/networks/{networkId}/events/{eventId}/rsvps")
    Observable<Object> replyRsvp(
            @Path("networkId") long networkId,
            @Path("eventId") long eventId,
            @Header("Authorization") String auth,
            @Body Map<String, Object> body);

    /**
     * EventMessageBody comes before the header in the signature, as in deleteEvent and
     * deleteEventInstance.
     */
    @POST("v1/networks/{networkId}/events/{eventId}/messages")
    Observable<Object> messageAllEvent(
            @Path("networkId") long networkId,
            @Path("eventId") long eventId,
            @Body EventMessageBody body,
            @Header("Authorization") String auth);

    @HTTP(method = "DELETE", path = "v1/networks/{networkId}/events/{eventId}/instances/{instanceIndex}", hasBody = true)
    Observable<Object> deleteEventInstance(
            @Path("networkId") long networkId,
            @Path("eventId") long eventId,
            @Path("instanceIndex") String instanceIndex,
            @Body EventMessageBody body,
            @Header("Authorization") String auth);

    @HTTP(method = "DELETE", path = "v1/networks/{networkId}/events/{eventId}", hasBody = true)
    Observable<Object> deleteEvent(
            @Path("networkId") long networkId,
            @Path("eventId") long eventId,
            @Body EventMessageBody body,
            @Header("Authorization") String auth);

    /**
     * Reads one occurrence by its String instance index and returns it as full EventData rather
     * than EventInstanceData.
     */
    @GET("v1/networks/{networkId}/events/{eventId}/instances/{instanceIndex}")
    Observable<EventData> getEventInstance(
            @Path("networkId") long networkId,
            @Path("eventId") long eventId,
            @Path("instanceIndex") String instanceIndex,
            @Header("Authorization") String auth);

    /**
     * Steps one occurrence back from instanceIndex; getNextEventInstance steps forward with the
     * same arguments.
     */
    @GET("v1/networks/{networkId}/events/{eventId}/instances/{instanceIndex}/previous")
    Observable<EventInstanceData> getPreviousEventInstance(
            @Path("networkId") long networkId,
            @Path("eventId") long eventId,
            @Path("instanceIndex") String instanceIndex,
            @Header("Authorization") String auth);

    /**
     * Forward counterpart of getPreviousEventInstance.
     */
    @GET("v1/networks/{networkId}/events/{eventId}/instances/{instanceIndex}/next")
    Observable<EventInstanceData> getNextEventInstance(
            @Path("networkId") long networkId,
            @Path("eventId") long eventId,
            @Path("instanceIndex") String instanceIndex,
            @Header("Authorization") String auth);

    /**
     * Returns one pass per event; only the two path ids vary.
     */
    @GET("v1/networks/{networkId}/events/{eventId}/pass")
    Observable<EventPassData> getEventPassData(
            @Path("networkId") long networkId,
            @Path("eventId") long eventId,
            @Header("Authorization") String auth);

    /**
     * The announcement is keyed by an event id in the path and parsed as AnnouncementData.
     */
    @GET("v1/networks/{networkId}/events/{eventId}/announcement")
    Observable<AnnouncementData> getAnnouncement(
            @Path("networkId") long networkId,
            @Path("eventId") long eventId,
            @Header("Authorization") String auth);
    // endregion

    // region Videos
    @GET("v1/networks/{networkId}/videos/{videoId}")
    Observable<RestrictedAccessVideoData> getVideo(
            @Path("networkId") long networkId,
            @Path("videoId") long videoId,
            @Header("Authorization") String auth);

    /**
     * Reads a list of progress entries for the video; recordVideoProgress writes to the same path.
     */
    @GET("v1/networks/{networkId}/videos/{videoId}/progress")
    Observable<ListData<VideoProgressData>> getVideoProgresses(
            @Path("networkId") long networkId,
            @Path("videoId") long videoId,
            @Header("Authorization") String auth);

    /**
     * POSTs a VideoProgressBody to the same progress path and parses the reply as one
     * VideoProgressData.
     */
    @POST("v1/networks/{networkId}/videos/{videoId}/progress")
    Observable<VideoProgressData> recordVideoProgress(
            @Path("networkId") long networkId,
            @Path("videoId") long videoId,
            @Header("Authorization") String auth,
            @Body VideoProgressBody body);
    // endregion

    // region Members
    @GET("v1/networks/{networkId}/members/featured")
    Observable<ListData<MemberData>> getFeaturedMembers(
            @Path("networkId") long networkId,
            @Header("Authorization") String auth);

    /**
     * Fetches one member by id; both path ids are primitives and are always present.
     */
    @GET("v1/networks/{networkId}/members/{memberId}")
    Observable<MemberData> getMember(
            @Path("networkId") long networkId,
            @Path("memberId") long memberId,
            @Header("Authorization") String auth);

    /**
     * Links of a member, as EmbeddedLinkData items, with no paging arguments.
     */
    @GET("v1/networks/{networkId}/members/{memberId}/links")
    Observable<ListData<EmbeddedLinkData>> getMemberPersonalLinks(
            @Path("networkId") long networkId,
            @Path("memberId") long memberId,
            @Header("Authorization") String auth);

    /**
     * getMemberTopics, getMemberCircles and getMemberCourses page the same way, with int page and
     * per_page that are always sent.
     */
    @GET("v1/networks/{networkId}/members/{memberId}/topics")
    Observable<ListData<TopicData>> getMemberTopics(
            @Path("networkId") long networkId,
            @Path("memberId") long memberId,
            @Header("Authorization") String auth,
            @Query("page") int page,
            @Query("per_page") int pageSize);

    /**
     * The items here are CircleData, not SearchResultData as in getCurrentUserCircles.
     */
    @GET("v1/networks/{networkId}/members/{memberId}/circles")
    Observable<ListData<CircleData>> getMemberCircles(
            @Path("networkId") long networkId,
            @Path("memberId") long memberId,
            @Header("Authorization") String auth,
            @Query("page") int page,
            @Query("per_page") int pageSize);

    /**
     * The items are CourseData, the type getCourse returns, rather than the SearchResultData of
     * the search lists.
     */
    @GET("v1/networks/{networkId}/members/{memberId}/courses")
    Observable<ListData<CourseData>> getMemberCourses(
            @Path("networkId") long networkId,
            @Path("memberId") long memberId,
            @Header("Authorization") String auth,
            @Query("page") int page,
            @Query("per_page") int pageSize);

    /**
     * The members that memberId follows.
     */
    @GET("v1/networks/{networkId}/members/{memberId}/following")
    Observable<ListData<MemberData>> getFollowedMembers(
            @Path("networkId") long networkId,
            @Path("memberId") long followerId,
            @Header("Authorization") String auth,
            @Query("page") int page,
            @Query("per_page") int pageSize);

    /**
     * The members who follow memberId.
     */
    @GET("v1/networks/{networkId}/members/{memberId}/followers")
    Observable<ListData<MemberData>> getFollowingMembers(
            @Path("networkId") long networkId,
            @Path("memberId") long followeeId,
            @Header("Authorization") String auth,
            @Query("page") int page,
            @Query("per_page") int pageSize);

    /**
     * Members matching a mention query; a null query is dropped, leaving only page and per_page.
     */
    @GET("v1/networks/{networkId}/members/mentions")
    Observable<ListData<SearchResultData>> getMembersForMention(
            @Path("networkId") long networkId,
            @Header("Authorization") String auth,
            @Query("page") int page,
            @Query("per_page") int pageSize,
            @Query("query") String query);

    /**
     * Here nearby members are keyed by a topic in the path, while getSpaceMembersNearYou takes a
     * space in the path and an optional topic.
     */
    @GET("v1/networks/{networkId}/topics/{topicId}/members/nearby")
    Observable<ListData<MemberData>> getNearbyMembers(
            @Path("networkId") long networkId,
            @Path("topicId") long topicId,
            @Header("Authorization") String auth,
            @Query("page") int page,
            @Query("per_page") int pageSize);

    /**
     * Referrals of the member tied to auth, read through the me path and paged by ints.
     */
    @GET("v1/networks/{networkId}/me/referrals")
    Observable<ListData<MemberData>> getReferredMembers(
            @Path("networkId") long networkId,
            @Header("Authorization") String auth,
            @Query("page") int page,
            @Query("per_page") int pageSize);

    /**
     * topic_id and user_id are boxed Longs and each is dropped when null, so with both null only
     * page and per_page remain.
     */
    @GET("v1/networks/{networkId}/spaces/{spaceId}/members/nearby")
    Observable<ListData<MemberData>> getSpaceMembersNearYou(
            @Path("networkId") long networkId,
            @Path("spaceId") long spaceId,
            @Header("Authorization") String auth,
            @Query("page") int page,
            @Query("per_page") int pageSize,
            @Query("topic_id") Long topicId,
            @Query("user_id") Long userId);

    /**
     * topic_id is optional and filter[] repeats once per element: topicId 5 and filter {x} add
     * &topic_id=5&filter[]=x.
     */
    @GET("v1/networks/{networkId}/spaces/{spaceId}/members")
    Observable<ListData<MemberData>> getSpaceAllMembers(
            @Path("networkId") long networkId,
            @Path("spaceId") long spaceId,
            @Header("Authorization") String auth,
            @Query("page") int page,
            @Query("per_page") int pageSize,
            @Query("topic_id") Long topicId,
            @Query("filter[]") String[] filter);

    /**
     * Top members of a space, with the same optional topic_id as getSpaceNewMembers.
     */
    @GET("v1/networks/{networkId}/spaces/{spaceId}/members/top")
    Observable<ListData<MemberData>> getSpaceTopMembers(
            @Path("networkId") long networkId,
            @Path("spaceId") long spaceId,
            @Header("Authorization") String auth,
            @Query("page") int page,
            @Query("per_page") int pageSize,
            @Query("topic_id") Long topicId);

    /**
     * New members of a space; a null topicId leaves topic_id out.
     */
    @GET("v1/networks/{networkId}/spaces/{spaceId}/members/new")
    Observable<ListData<MemberData>> getSpaceNewMembers(
            @Path("networkId") long networkId,
            @Path("spaceId") long spaceId,
            @Header("Authorization") String auth,
            @Query("page") int page,
            @Query("per_page") int pageSize,
            @Query("topic_id") Long topicId);

    /**
     * The by-profession listing takes no topic, only the paging ints.
     */
    @GET("v1/networks/{networkId}/spaces/{spaceId}/members/by_profession")
    Observable<ListData<MemberData>> getSpaceMembersByProfession(
            @Path("networkId") long networkId,
            @Path("spaceId") long spaceId,
            @Header("Authorization") String auth,
            @Query("page") int page,
            @Query("per_page") int pageSize);

    /**
     * No paging at all, only an optional topic_id, so the members come back as one ListData per
     * call.
     */
    @GET("v1/networks/{networkId}/spaces/{spaceId}/members/present")
    Observable<ListData<MemberData>> getSpacePresenceMembers(
            @Path("networkId") long networkId,
            @Path("spaceId") long spaceId,
            @Header("Authorization") String auth,
            @Query("topic_id") Long topicId);

    /**
     * Follows using a MemberBody; unFollowUser undoes it with the member id in the path instead.
     */
    @POST("v1/networks/{networkId}/me/following")
    Observable<Object> followUser(
            @Path("networkId") long networkId,
            @Header("Authorization") String auth,
            @Body MemberBody body);

    /**
     * A DELETE with no body; the followed member's id is in the path under me/following.
     */
    @DELETE("v1/networks/{networkId}/me/following/{memberId}")
    Observable<Object> unFollowUser(
            @Path("networkId") long networkId,
            @Path("memberId") long memberId,
            @Header("Authorization") String auth);

    /**
     * A POST with no body at all, unlike blacklistPost, which sends a BlacklistTypeBody.
     */
    @POST("v1/networks/{networkId}/members/{memberId}/blacklist")
    Observable<Object> blacklistMember(
            @Path("networkId") long networkId,
            @Path("memberId") long memberId,
            @Header("Authorization") String auth);

    /**
     * A DELETE with no body, on the same path as blacklistMember.
     */
    @DELETE("v1/networks/{networkId}/members/{memberId}/blacklist")
    Observable<Object> unBlacklistMember(
            @Path("networkId") long networkId,
            @Path("memberId") long memberId,
            @Header("Authorization") String auth);

    /**
     * A DELETE on the me path: which member is affected depends on auth, not on an id argument.
     */
    @DELETE("v1/networks/{networkId}/me")
    Observable<Object> deleteCurrentUser(
            @Path("networkId") long networkId,
            @Header("Authorization") String auth);

    /**
     * A POST with no body; the token comes back as a MobileAccessToken, not wrapped in a ListData.
     */
    @POST("v1/networks/{networkId}/me/mobile_access_tokens")
    Observable<MobileAccessToken> getMobileUserAccessToken(
            @Path("networkId") long networkId,
            @Header("Authorization") String auth);
    // endregion

    // region Topics and Segments
    @GET("v1/networks/{networkId}/topics/{topicId}")
    Observable<TopicData> getTopic(
            @Path("networkId") long networkId,
            @Path("topicId") long topicId,
            @Header("Authorization") String auth);

    /**
     * Topics tied to auth, paged by ints that are always sent.
     */
    @GET("v1/networks/{networkId}/me/topics")
    Observable<ListData<TopicData>> getCurrentUserTopics(
            @Path("networkId") long networkId,
            @Header("Authorization") String auth,
            @Query("page") int page,
            @Query("per_page") int pageSize);

    /**
     * Follows using a FollowTopicsBody and answers with a ListData of TopicData, unlike
     * unFollowTopic, which handles a single topic.
     */
    @POST("v1/networks/{networkId}/me/topics")
    Observable<ListData<TopicData>> followTopics(
            @Path("networkId") long networkId,
            @Header("Authorization") String auth,
            @Body FollowTopicsBody body);

    /**
     * Unfollows one topic at a time, by its path id, with a DELETE that has no body.
     */
    @DELETE("v1/networks/{networkId}/me/topics/{topicId}")
    Observable<Object> unFollowTopic(
            @Path("networkId") long networkId,
            @Path("topicId") long topicId,
            @Header("Authorization") String auth);

    /**
     * A POST with no body, like blacklistMember.
     */
    @POST("v1/networks/{networkId}/topics/{topicId}/blacklist")
    Observable<Object> blacklistTopic(
            @Path("networkId") long networkId,
            @Path("topicId") long topicId,
            @Header("Authorization") String auth);

    /**
     * A DELETE with no body, on the same path as blacklistTopic.
     */
    @DELETE("v1/networks/{networkId}/topics/{topicId}/blacklist")
    Observable<Object> unBlacklistTopic(
            @Path("networkId") long networkId,
            @Path("topicId") long topicId,
            @Header("Authorization") String auth);

    /**
     * Segments can be searched with an optional query, which is dropped when null, and are paged
     * by ints.
     */
    @GET("v1/networks/{networkId}/segments")
    Observable<ListData<SegmentData>> getSegments(
            @Path("networkId") long networkId,
            @Header("Authorization") String auth,
            @Query("page") int page,
            @Query("per_page") int pageSize,
            @Query("query") String query);

    /**
     * Fetches one segment by id, as SegmentData.
     */
    @GET("v1/networks/{networkId}/segments/{segmentId}")
    Observable<SegmentData> getSegment(
            @Path("networkId") long networkId,
            @Path("segmentId") long segmentId,
            @Header("Authorization") String auth);
    // endregion

    // region Chat
    @GET("v1/networks/{networkId}/conversations")
    Observable<ListData<ConversationData>> getConversations(
            @Path("networkId") long networkId,
            @Header("Authorization") String auth);

    /**
     * The newest messages exchanged with memberId, newest first; sinceId keeps only later ones.
     */
    @GET("v1/networks/{networkId}/members/{memberId}/messages")
    Observable<ListData<MessageData>> getMemberMessages(
            @Path("networkId") long networkId,
            @Path("memberId") long memberId,
            @Header("Authorization") String auth,
            @Query("since_id") Long sinceId,
            @Query("per_page") int pageSize);

    /**
     * Marks read every message received from memberId.
     */
    @POST("v1/networks/{networkId}/members/{memberId}/messages/read")
    Observable<Object> markMessagesRead(
            @Path("networkId") long networkId,
            @Path("memberId") long memberId,
            @Header("Authorization") String auth,
            @Body Object body);

    /**
     * Sends a message to memberId, opening the conversation with that member when there is none.
     */
    @POST("v1/networks/{networkId}/members/{memberId}/messages")
    Observable<MessageData> sendMessage(
            @Path("networkId") long networkId,
            @Path("memberId") long memberId,
            @Header("Authorization") String auth,
            @Body Map<String, Object> body);

    /**
     * Here multipart is a fixed path segment, so it is in the URL whatever the arguments are; the
     * image is sent as a single MultipartBody.Part.
     */
    @Multipart
    @POST("v1/networks/{networkId}/members/{memberId}/messages/multipart")
    Observable<MessageData> sendMessageMultipart(
            @Path("networkId") long networkId,
            @Path("memberId") long memberId,
            @Header("Authorization") String auth,
            @Part MultipartBody.Part image);

    /**
     * Archiving is a DELETE on the conversation path, keyed by the conversation id rather than by
     * the member id that the message calls use.
     */
    @DELETE("v1/networks/{networkId}/conversations/{conversationId}")
    Observable<Object> archiveConversation(
            @Path("networkId") long networkId,
            @Path("conversationId") long conversationId,
            @Header("Authorization") String auth);
    // endregion

    // region Logs and Links
    @POST("v1/event_logs")
    Observable<Object> sendEventLog(
            @Header("Authorization") String auth,
            @Body EventLogBody body);

    /**
     * A top-level POST of a ServerLogBody with no network id, like sendEventLog.
     */
    @POST("v1/server_logs")
    Observable<Object> sendServerLog(
            @Header("Authorization") String auth,
            @Body ServerLogBody body);

    /**
     * The uri goes out as a query value, so Retrofit escapes it for the query string; a null uri
     * is left out of the URL.
     */
    @GET("v1/deep_links")
    Observable<LinkData> getDeepLink(
            @Header("Authorization") String auth,
            @Query("uri") String uri);
    // endregion
}
