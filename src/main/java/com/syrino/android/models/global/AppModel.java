/*
 * Process-wide singleton that holds session state: the main feed container, the chat entity, badge
 * and indicator flags, per-community settings read from SharedPreferences, per-network course
 * states, and the in-memory draft post. Screens register their own feed containers, search result
 * lists and one feed card, so that updatePostInModels and removePostInModels can push a post edit
 * or deletion into every registered copy. initialize must run before shouldShowPulse or
 * disablePulse, because only initialize fills the pulse map. reset and cleanUpWhenSignOut return
 * most of this state to its starting values.
 */
package com.syrino.android.models.global;

import android.graphics.Bitmap;

import androidx.collection.LongSparseArray;

import com.syrino.android.contexts.MBApplication;
import com.syrino.android.models.data.ChatEntity;
import com.syrino.android.models.data.Community;
import com.syrino.android.models.data.CourseState;
import com.syrino.android.models.data.FeedCard;
import com.syrino.android.models.data.FeedsContainer;
import com.syrino.android.models.data.LegacyDraftPost;
import com.syrino.android.models.data.Post;
import com.syrino.android.models.data.SearchResult;
import com.syrino.android.models.data.SpaceInfo;
import com.syrino.android.models.data.User;
import com.syrino.android.models.json.data.CourseContentTinyData;
import com.syrino.android.models.json.data.CourseProgressData;
import com.syrino.android.models.json.data.FeedData;
import com.syrino.android.models.json.data.ListData;
import com.syrino.android.models.json.data.MemberData;
import com.syrino.android.models.json.data.PostData;
import com.syrino.android.models.json.data.SearchResultData;
import com.syrino.android.models.json.data.space.SegmentData;
import com.syrino.android.models.utils.SharedPrefUtil;
import com.syrino.android.presenters.AppConfig;
import com.syrino.android.presenters.asset.AssetWriter;
import com.syrino.android.presenters.callbacks.MNAction;
import com.syrino.android.presenters.threads.AsyncExecutor;
import com.syrino.android.presenters.time.TimeKeeper;
import com.syrino.android.presenters.utils.AssetUtil;
import com.syrino.android.presenters.utils.JsonConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

public class AppModel
{
	private static AppModel instance;

	public boolean needSendConversion = false;
	private boolean newActivityBadgeShown;
	private boolean feedTabIndicatorShown;
	private boolean chatBadgeShown;
	private boolean autoPlayFaceExplorer;
	private int unreadChatCount;
	// If -1, then no badge dismiss has occurred since app has reloaded
	private long newActivityBadgeDismissTime;

	private int feedContext;
	private ChatEntity chat;
	private FeedsContainer mFeeds; // only track one not a stack
	/**
	 * Per-community pulse flags keyed by community id, read from a JSON preference. A community
	 * with no entry counts as enabled.
	 */
	private Map<Long, Boolean> pulseEnabledByCommunity;
	/**
	 * Course state per network id, created or updated by the updateCourseProgress overloads.
	 */
	private LongSparseArray<CourseState> courseStates;

	// If there is an update for the model, then do it
	private FeedCard mCard;
	/**
	 * Feed containers registered by screens. Each stays in the list until it is removed with
	 * removeFromUpdateModelsList(FeedsContainer).
	 */
	private List<FeedsContainer> updateContainers;
	/**
	 * Registered search result lists that updatePostInModels patches and removePostInModels prunes
	 * in place.
	 */
	private List<List<SearchResult>> searchResultLists;
	private List<List<SearchResultData>> discoveryResultLists;

	public Bitmap screenShot;

	private LegacyDraftPost draftPost;

    //region Construction / Initialization
//============================================================================================

	public static AppModel getInstance()
	{
		if (instance == null)
		{
			instance = new AppModel();
		}
		return instance;
	}

	/**
	 * The chat badge starts shown and the dismiss time starts at -1. The pulse map and the
	 * autoplay flag stay unset until initialize reads them from preferences.
	 */
	private AppModel()
	{
		chat                  = new ChatEntity();
		chatBadgeShown        = true;
		unreadChatCount       = 0;
		newActivityBadgeDismissTime = -1;
		mFeeds                 = new FeedsContainer();
		updateContainers      = new ArrayList<>();
		searchResultLists     = new ArrayList<>();
		discoveryResultLists  = new ArrayList<>();

		draftPost = new LegacyDraftPost();
		courseStates = new LongSparseArray<>();
	}

	/**
	 * Reads both settings from SharedPreferences. Autoplay defaults to true when no value is
	 * stored. reset calls this too, so it reloads the settings.
	 */
	public void initialize()
	{
		pulseEnabledByCommunity = JsonConverter.deserializeBooleanMap(SharedPrefUtil.getString("pref_enable_pulse_animation"));
		autoPlayFaceExplorer = SharedPrefUtil.getBoolean("pref_autoplay_faceexplorer", true);
	}
//============================================================================================

//endregion

    //region Status
//============================================================================================

	public void reset()
	{
		mFeeds = new FeedsContainer();
		chat = new ChatEntity();
		unreadChatCount = 0;
		initialize();
		courseStates.clear();
		newActivityBadgeShown = false;
		feedTabIndicatorShown = false;
		newActivityBadgeDismissTime = -1;
	}

	public void cleanUpWhenSignOut()
	{
		// Clears the existing container in place instead of replacing it, so code holding the
		// mFeeds reference sees the same, now emptied, object.
		mFeeds.clearFeeds();
		chat = new ChatEntity();
		draftPost = new LegacyDraftPost();
		// Stored drafts are removed on a background task, after the in-memory draft has already
		// been replaced.
		deleteAllSavedDraftPost();
		courseStates.clear();
		newActivityBadgeShown = false;
		feedTabIndicatorShown = false;
		newActivityBadgeDismissTime = -1;
	}


//============================================================================================
    //endregion

	//region User Methods
	//============================================================================================

	public MemberData getUserInMemberData()
	{
		MemberData md = new MemberData();
		User user = User.current();
		md.firstName = user.getFirstName();
		md.lastName = user.getLastName();
		md.location = user.getLocation();
		md.avatarUrl = user.getAvatarUrl();
		md.segment = SegmentData.create(user.getSegmentTitle());
		return md;
	}
	//============================================================================================
	//endregion

	//region Feed Methods
	//============================================================================================

	public void addFeeds(List<FeedData> feeds)
	{
		// A null list is ignored. If the container is missing, a new one is created before the
		// feeds are appended.
		if (feeds != null)
		{
			if (mFeeds == null)
			{
				mFeeds = new FeedsContainer();
			}
			mFeeds.addFeeds(feeds);
		}
	}

	public void reloadFeeds(List<FeedData> feeds) { reloadFeeds(feeds, false); }

	public void reloadFeeds(List<FeedData> feeds, boolean needSelf)
	{
		mFeeds.reloadFeeds(feeds, needSelf);
	}

	public FeedsContainer getFeeds()
	{
		return mFeeds;
	}

	public boolean shouldShowNewActivityBadge()
	{
		return newActivityBadgeShown;
	}

	/**
	 * Showing the badge also raises the feed tab indicator. Hiding it leaves the indicator as it
	 * is.
	 */
	public void setShouldShowNewActivityBadge(boolean showBadge)
	{
		newActivityBadgeShown = showBadge;

		if (showBadge)
		{
			setShouldShowFeedTabIndicator(true); // Always show badge on feed tab when needed
		}
	}

	public void trackNewActivityBadgeDismissed() {
		// Uses the server-adjusted time from TimeKeeper, which shouldNewActivityBadgeBeThrottled
		// also uses, so both values share one clock.
		newActivityBadgeDismissTime = TimeKeeper.getInstance().getServerTimeMillis();
	}

	/**
	 * Throttles only after a dismiss recorded since load, when fewer seconds than the configured
	 * limit have passed. Example: dismissed at T with a limit of 300 s; checked at T+120 s gives
	 * 120 < 300, so throttled; at T+400 s, not throttled.
	 */
	public boolean shouldNewActivityBadgeBeThrottled() {
		long secondsSinceLastDismiss = TimeKeeper.getDateDiff(newActivityBadgeDismissTime,
			TimeKeeper.getInstance().getServerTimeMillis(), TimeUnit.SECONDS);

		// While the dismiss time is still -1, the computed difference is ignored, because the > 0
		// test fails first.
		boolean shouldBeThrottled = (newActivityBadgeDismissTime > 0 &&
			secondsSinceLastDismiss < AppConfig.getNewActivityThrottleSeconds());

		Timber.d("Last badge dismiss timestamp (0 if none): %s, " +
				"time since last dismiss: %s seconds, " +
				"throttle server value: %s seconds, " +
				"should throttle? %s",
			newActivityBadgeDismissTime,
			secondsSinceLastDismiss,
			AppConfig.getNewActivityThrottleSeconds(),
			shouldBeThrottled);

		return shouldBeThrottled;
	}

	public boolean shouldShowFeedTabIndicator()
	{
		return feedTabIndicatorShown;
	}

	public void setShouldShowFeedTabIndicator(boolean showIndicator)
	{
		feedTabIndicatorShown = showIndicator;
	}

	public int getUnreadChatCount()
	{
		return unreadChatCount;
	}

	/**
	 * Any new count, including zero, shows the chat badge again.
	 */
	public void setUnreadChatCount(int unreadChatCount)
	{
		this.unreadChatCount = unreadChatCount;
		setShouldShowChatBadge(true);
	}

	public boolean shouldShowChatBadge()
	{
		return chatBadgeShown;
	}

	public void setShouldShowChatBadge(boolean showBadge)
	{
		chatBadgeShown = showBadge;
	}

	public int getFeedContext()
	{
		return feedContext;
	}

	public void setFeedContext(int feedContext)
	{
		this.feedContext = feedContext;
	}

	/**
	 * Keyed by the current community's id. Throws if initialize has not yet filled the map.
	 */
	public boolean shouldShowPulse()
	{
		if (!pulseEnabledByCommunity.containsKey(Community.current()
		                                                  .getId())) {
			return true;
		}

		return pulseEnabledByCommunity.get(Community.current()
		                                            .getId());
	}

	public void disablePulse()
	{
		// Writes only when pulse is still on, so repeated calls don't rewrite the preference. The
		// whole map is saved as JSON under the key initialize reads.
		if (shouldShowPulse()) {
			pulseEnabledByCommunity.put(Community.current()
			                                     .getId(), false);
			SharedPrefUtil.putString("pref_enable_pulse_animation",
			                         JsonConverter.serializeBooleanMap(pulseEnabledByCommunity));
		}
	}

	public boolean shouldAutoPlayFaceExplorer()
	{
		return autoPlayFaceExplorer;
	}

	public void disableAutoPlayFaceExplorer()
	{
		this.autoPlayFaceExplorer = false;
		// Persisted, so initialize reads false again after a restart or reset.
		SharedPrefUtil.putBoolean("pref_autoplay_faceexplorer", autoPlayFaceExplorer);
	}
	//============================================================================================
	//endregion

	//region Asset Methods
	//============================================================================================

	public void addToUpdateModelsList(FeedsContainer listFeed)
	{
		// The list may hold the same container twice. Removing it drops only the first occurrence.
		updateContainers.add(listFeed);
	}

	public void removeFromUpdateModelsList(FeedsContainer listFeed)
	{
		updateContainers.remove(listFeed);
	}

	public void addToUpdateModelsList(FeedCard feedCard)
	{
		// Only one card is tracked: a new call replaces the previous card, and
		// removeFromUpdateModelsList() clears it.
		mCard = feedCard;
	}

	public void removeFromUpdateModelsList()
	{
		mCard = null;
	}

	public void addDiscoveryResultsToUpdateModelsList(List<SearchResultData> items)
	{
		discoveryResultLists.add(items);
	}

	public void removeDiscoveryResultsFromUpdateModelsList(List<SearchResultData> items)
	{
		discoveryResultLists.remove(items);
	}

	public void addSearchResultsToUpdateModelsList(List<SearchResult> items)
	{
		searchResultLists.add(items);
	}

	public void removeSearchResultsFromUpdateModelsList(List<SearchResult> items)
	{
		searchResultLists.remove(items);
	}

	/**
	 * Pushes an edited post into every registered model. shouldAddIfNeeded inserts the post at the
	 * front of a feed where the update returned false, but never for course items. Search results
	 * and the tracked card are only patched, never added to.
	 */
	public void updatePostInModels(FeedCard feedCard, boolean shouldAddIfNeeded)
	{
		PostData post = feedCard.getPostData();
		boolean shouldAdd = (shouldAddIfNeeded && feedCard.isNotCourseItem());

		if (!mFeeds.updateFeed(feedCard.feedData) && shouldAdd)
		{
			// A new Post and FeedCard are built around the same PostData to produce feedData for
			// insertion.
			Post update = new Post(post);
			FeedCard updateFeedCard = new FeedCard(update);
			mFeeds.addFeedAtBeginning(updateFeedCard.feedData);
		}
		for (FeedsContainer feedsContainer : updateContainers)
		{
			if (!feedsContainer.updatePost(post) && shouldAdd)
			{
				Post update = new Post(post);
				FeedCard updateFeedCard = new FeedCard(update);
				feedsContainer.addFeedAtBeginning(updateFeedCard.feedData);
			}
		}
		// Matches by post id and swaps in the new PostData reference. The other fields of each
		// result are left as they are.
		if (discoveryResultLists != null && !discoveryResultLists.isEmpty())
		{
			for (List<SearchResultData> itemResult : discoveryResultLists)
			{
				for (SearchResultData item : itemResult)
				{
					if (item.post.id == post.id)
					{
						item.post = post;
					}
				}
			}
		}
		if (searchResultLists != null && !searchResultLists.isEmpty())
		{
			for (List<SearchResult> items : searchResultLists)
			{
				for (SearchResult item : items)
				{
					if (item.getPost().postData.id == post.id)
					{
						item.getPost().postData = post;
					}
				}
			}
		}

		if (mCard != null)
		{
			// The tracked card is patched, then rebuilt from its feedData so that its derived
			// state follows the new post.
			if (mCard.feedData.post.id == post.id)
			{
				mCard.feedData.post = post;
				mCard.updateWithFeed(mCard.feedData);
			}
		}
	}

	/**
	 * Removes the post from the main feed, from every registered container, and from each
	 * registered search list.
	 */
	public void removePostInModels(long postId)
	{
		mFeeds.removePostWithId(postId);
		for (FeedsContainer feedsContainer : updateContainers)
		{
			feedsContainer.removePostWithId(postId);
		}
		if (discoveryResultLists != null && !discoveryResultLists.isEmpty())
		{
			for (List<SearchResultData> itemResult : discoveryResultLists)
			{
				for (SearchResultData item : itemResult)
				{
					if (item.post.id == postId)
					{
						itemResult.remove(item);
						// Breaking right after the removal keeps the for-each iterator from
						// throwing ConcurrentModificationException. As a result, at most one match
						// is removed from each list.
						break;
					}
				}
			}
		}
		if (searchResultLists != null && !searchResultLists.isEmpty())
		{
			for (List<SearchResult> itemResult : searchResultLists)
			{
				for (SearchResult item : itemResult)
				{
					if (item.getPost().postData.id == postId)
					{
						itemResult.remove(item);
						break;
					}
				}
			}
		}
	}

	//============================================================================================
	//endregion

	//region DraftPost
    //============================================================================================

    //Methods of saving draft post
	private String draftPreferenceKey()
	{
		// The key depends on the kind of the current in-memory draft and on the current community.
		// Example: a non-question draft in community 42 gives "pref_draft_post42".
		String id = draftPost.isQuestion() ? "pref_draft_question" : "pref_draft_post";
		return id + Community.current().getId();
	}

	public void recoverDraftPost()
	{
		// A missing or blank stored value leaves the in-memory draft untouched.
		String postContent = SharedPrefUtil.getString(draftPreferenceKey(), "");
		if (StringUtils.isBlank(postContent)) return;

		LegacyDraftPost oldPost = JsonConverter.deserializeDraftPost(postContent);
		// A stored draft with no content is deleted from preferences instead of being loaded.
		if (oldPost.hasContent())
		{
			draftPost = oldPost;
		}
		else
		{
			// getInstance() is this same singleton, so this deletes the key for the current draft
			// kind.
			getInstance().deleteSavedDraftPost();
		}
	}

	public void saveDraftPost()
	{
		String serializedDraftPost = JsonConverter.serializeDraftPost(draftPost);
		// Overwrites any earlier draft saved under the same community and draft kind.
		SharedPrefUtil.putString(draftPreferenceKey(), serializedDraftPost);
	}

	public void deleteSavedDraftPost()
	{
		SharedPrefUtil.removeValue(draftPreferenceKey());
	}

	public void deleteAllSavedDraftPost()
	{
		// Runs on AsyncExecutor with the main activity. The community id is read when the task
		// runs, not when this method is called.
		MNAction action = AppModel::clearDraftPreferences;
		AsyncExecutor.execute(MBApplication.getMainActivity(), action);
	}

	private static void clearDraftPreferences()
	{
		// Removes both draft kinds for the current community, then deletes the draft image storage
		// path.
		SharedPrefUtil.removeValue("pref_draft_question" + Community.current().getId());
		SharedPrefUtil.removeValue("pref_draft_post" + Community.current().getId());
		AssetWriter.deleteFile(AssetUtil.getDraftPostImageStoragePath());
	}
    //============================================================================================
    //endregion

	//region CourseStates
    //============================================================================================

	public boolean isCourseInfoMissing(long networkId)
	{
		// True when there is no state for the network, or when its state has no SpaceInfo yet.
		return getCurrentCourseState(networkId) == null || getCurrentCourseState(networkId).getSpaceInfo() == null;
	}

	public CourseState getCurrentCourseState(long networkId)
	{
		return courseStates.get(networkId);
	}

	public void updateCourseProgress(long networkId, CourseProgressData progressData)
	{
		// indexOfKey returns a negative value for an absent key. In that case a new state is
		// created; otherwise the existing state is updated.
		if (courseStates.indexOfKey(networkId) < 0)
		{
			courseStates.put(networkId, new CourseState(progressData));
		}
		else
		{
			courseStates.get(networkId).updateCourseProgress(progressData);
		}
	}

	public void updateCourseProgress(SpaceInfo spaceInfo, CourseProgressData progressData)
	{
		// The network id comes from spaceInfo.getSpaceId(), so spaceInfo must not be null.
		long networkId = spaceInfo.getSpaceId();
		if (courseStates.indexOfKey(networkId) < 0)
		{
			courseStates.put(networkId, new CourseState(progressData, spaceInfo));
		}
		else
		{
			courseStates.get(networkId).updateCourseProgress(progressData, spaceInfo);
		}
	}

	public void updateCourseProgress(SpaceInfo spaceInfo, CourseProgressData progressData, ListData<CourseContentTinyData> layouts)
	{
		// Same create-or-update step as the overloads above; this one also hands over the course
		// layouts.
		long networkId = spaceInfo.getSpaceId();
		if (courseStates.indexOfKey(networkId) < 0)
		{
			courseStates.put(networkId, new CourseState(progressData, spaceInfo, layouts));
		}
		else
		{
			courseStates.get(networkId).updateCourseProgress(progressData, spaceInfo, layouts);
		}
	}

	public void removeCourseState(long networkId)
	{
		courseStates.remove(networkId);
	}
	//============================================================================================
	//endregion

	//region Chat Methods
	//============================================================================================
	public ChatEntity getChat()
	{
		return chat;
	}
	//============================================================================================
	//endregion

    public LegacyDraftPost getDraftPost()
    {
        return draftPost;
    }
}
