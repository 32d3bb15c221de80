/*
 * Keeps feed cards in display order in a list, plus a map keyed by feed id; the two must be
 * changed together so lookups and ordering agree. Adding feeds skips ids already present and moves
 * the paging cursor mMaxPosition to the last card's position, and reloading clears both
 * collections first. Cards can be updated, removed, or saved to shared preferences as serialized
 * JSON with a server timestamp.
 */
package com.syrino.android.models.data;

import com.syrino.android.models.configs.SharedPrefsConfig;
import com.syrino.android.models.json.data.FeedData;
import com.syrino.android.models.json.data.PostData;
import com.syrino.android.models.utils.SharedPrefUtil;
import com.syrino.android.presenters.time.TimeKeeper;
import com.syrino.android.presenters.utils.JsonConverter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Nullable;

import org.apache.commons.lang3.ObjectUtils;

public class FeedsContainer implements Serializable {
    private static final String POST_PREFIX = "post_";

    /**
     * Public flag for whether more pages may be fetched; nothing in this class changes it.
     */
    public boolean moreFeeds = true;
    private List<FeedCard> mFeedsList = new ArrayList<>();
    private HashMap<String, FeedCard> mFeedsMap = new HashMap<>();
    private String mMaxPosition;

    public void addFeeds(List<FeedData> feeds) {
        // Ids already held, including repeats within this batch, are skipped, so the first card
        // for an id keeps its place.
        for (FeedData data : feeds) {
            //No Duplicates
            if (mFeedsMap.containsKey(data.id)) continue;

            FeedCard card = new FeedCard(data);
            mFeedsList.add(card);
            mFeedsMap.put(data.id, card);
        }

        // Runs even when nothing was added, so the cursor matches the current last card, or is
        // null for an empty list.
        updateMaxPosition();
    }

    public void addFeedAtBeginning(FeedData data) {
        FeedCard existing = mFeedsMap.get(data.id);
        // Any card with the same id is removed first, so the item moves to the top instead of
        // appearing twice; mMaxPosition is not recalculated here.
        if (existing != null) removeCard(existing);
        FeedCard card = new FeedCard(data);
        mFeedsList.add(0, card);
        mFeedsMap.put(data.id, card);
    }

    public void reloadFeeds(List<FeedData> feeds) {
        reloadFeeds(feeds, false);
    }

    public void reloadFeeds(List<FeedData> feeds, boolean cache) {
        mFeedsList.clear();
        mFeedsMap.clear();
        addFeeds(feeds);

        if (cache) {
           cacheFeeds(feeds);
        }
    }

    public boolean updateFeed(FeedData newData) {
        FeedCard card = mFeedsMap.get(newData.id);
        if (card != null) {
            card.updateWithFeed(newData);
            return true;
        }
        return false;
    }

    public boolean updatePost(PostData newData) {
        // Post cards are keyed "post_" plus the post id, so post 42 is looked up as "post_42". A
        // clone of newData is stored rather than newData itself.
        String key = POST_PREFIX + newData.id;
        FeedCard card = mFeedsMap.get(key);
        if (card != null) {
            card.feedData.post = ObjectUtils.clone(newData);
            return true;
        }
        return false;
    }

    public void removeCardWithId(String id) {
        for (FeedCard card : mFeedsList) {
            if (card.getFeedId().equals(id)) {
                removeCard(card);
                break;
            }
        }
    }

    public void removePostWithId(long id) {
        int len = mFeedsList.size();
        for (int i = 0; i < len; i++) {
            if (mFeedsList.get(i).getPostId() == id) {
                FeedCard card = mFeedsList.remove(i);
                mFeedsMap.remove(card.feedData.id);
                // Breaking right after the removal matters, because the list has shrunk and len no
                // longer matches its size.
                break;
            }
        }
    }

    public void removeCard(FeedCard card) {
        mFeedsList.remove(card);
        mFeedsMap.remove(card.feedData.id);
    }

    public void clearFeeds() {
        mFeedsList.clear();
        mFeedsMap.clear();
        mMaxPosition = null;
    }

    public void cacheTopFeeds() {
        // Caches at most the first 10 cards: 25 cards cache 10, and 4 cards cache 4.
        int numFeeds = Math.min(mFeedsList.size(), 10);
        List<FeedData> feeds = new ArrayList<>(numFeeds);
        for (int i = 0; i < numFeeds; i++) {
            feeds.add(mFeedsList.get(i).feedData);
        }
        cacheFeeds(feeds);
    }

    public void cacheFeeds(List<FeedData> feeds) {
        String serializedData = JsonConverter.serializeFeedData(feeds);
        // Both values go under fixed keys, so each call overwrites the previous cache and its
        // timestamp.
        SharedPrefUtil.putLong(SharedPrefsConfig.getCachedFeedKeyTimestamp(), TimeKeeper.getInstance().getServerTimeMillis());
        SharedPrefUtil.putString(SharedPrefsConfig.getCachedFeedKey(), serializedData);
    }

    public void clearMaxPosition() {
        mMaxPosition = null;
    }

    @Nullable
    public String getMaxPosition() {
        return mMaxPosition;
    }

    public int size() {
        return mFeedsList.size();
    }

    public FeedCard getFeed(int index) {
        if (index > -1 && index < mFeedsList.size()) {
            return mFeedsList.get(index);
        } else {
            // An index outside the list returns a throwaway card built from an empty post instead
            // of throwing.
            return new FeedCard(new Post(new PostData()));
        }
    }


    private void updateMaxPosition() {
        if (!mFeedsList.isEmpty()) {
            mMaxPosition = mFeedsList.get(mFeedsList.size() - 1).feedData.position;
        } else {
            clearMaxPosition();
        }
    }
}
