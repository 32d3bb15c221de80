/*
 * Holds a list of feed items together with the ids of the user and space it was built for, read
 * back through plain getters.
 */
package com.syrino.android.models.data;

import com.syrino.android.models.json.data.FeedData;

import java.io.Serializable;
import java.util.List;

public class FeedCache implements Serializable {
    /**
     * Taken from the current user at construction, in both constructors.
     */
    private long mUserId = User.current().getId();
    private long mSpaceId;
    private List<FeedData> mFeedData;

    public FeedCache(List<FeedData> feedData) {
        mSpaceId = Community.current().getId();
        mFeedData = feedData;
    }

    public FeedCache(long spaceId, List<FeedData> feedData) {
        mSpaceId = spaceId;
        mFeedData = feedData;
    }

    public long getUserId() {
        return mUserId;
    }

    public long getSpaceId() {
        return mSpaceId;
    }

    public List<FeedData> getFeedData() {
        return mFeedData;
    }
}
