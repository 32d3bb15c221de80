/*
 * Per-network cache of feed query options, held in a static LongSparseArray keyed by space id for
 * the life of the process. Only spaces whose isNetwork() is true are cached; any other space gets
 * freshly built default options on each call. A null SpaceInfo means the current network, built
 * with SpaceInfo.createFromCurrentNetwork or, when removing, identified by
 * Community.current().getId().
 */
package com.syrino.android.models.global;

import android.util.LongSparseArray;

import com.syrino.android.models.data.Community;
import com.syrino.android.models.data.SpaceInfo;
import com.syrino.android.models.data.query.FeedQueryOptions;
import com.syrino.android.models.json.data.FeedQueryEntry;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class FeedQueryCache
{
    private static final LongSparseArray<FeedQueryOptions> optionsCache = new LongSparseArray<>();

    /**
     * Starts with the space's default sort id and sort entry and no filters.
     */
    public static FeedQueryOptions getDefaultOptions(SpaceInfo spaceInfo) {
        FeedQueryOptions newOptions = new FeedQueryOptions(spaceInfo.getDefaultFeedSortId());
        newOptions.setSort(spaceInfo.getDefaultFeedSortEntry());
        return newOptions;
    }

    /**
     * With a non-blank post type, adds the single filter whose id matches that type's filter id.
     * For a network space it also replaces any cached options, so it resets that network's cache.
     * A blank post type returns defaults without touching the cache.
     */
    public static FeedQueryOptions getDefaultOptions(SpaceInfo spaceInfo, String postType)
    {
        if (spaceInfo == null) spaceInfo = SpaceInfo.createFromCurrentNetwork();

        if (spaceInfo == null || StringUtils.isBlank(postType)) {
            return getDefaultOptions(spaceInfo);
        }

        FeedQueryOptions newOptions = getDefaultOptions(spaceInfo);

        List<FeedQueryEntry> filters = spaceInfo.getFeedFilters();
        String postTypeFilterId = FeedQueryEntry.getFilterIdFromContentType(postType);
        for (FeedQueryEntry entry : filters) {
            // Stops at the first entry with a matching id. If no entry matches, the options keep
            // only the default sort.
            if (!entry.id.equals(postTypeFilterId)) continue;
            newOptions.addFilter(entry);
            break;
        }

        if (spaceInfo.isNetwork()) {
            optionsCache.put(spaceInfo.getSpaceId(), newOptions);
        }

        return newOptions;
    }

    /**
     * Creates and caches defaults the first time a network is seen. Later calls return the same
     * stored instance, so a caller that changes it changes the cache; use FeedQueryOptions.copy()
     * for independent edits.
     */
    public static FeedQueryOptions getCachedOptions(SpaceInfo spaceInfo)
    {
        if (spaceInfo != null && !spaceInfo.isNetwork()) {
            return getDefaultOptions(spaceInfo);
        }

        if (spaceInfo == null) spaceInfo = SpaceInfo.createFromCurrentNetwork();

        if (optionsCache.indexOfKey(spaceInfo.getSpaceId()) < 0) {
            optionsCache.put(spaceInfo.getSpaceId(), getDefaultOptions(spaceInfo));
        }
        return optionsCache.get(spaceInfo.getSpaceId());
    }

    public static void updateCachedOptions(SpaceInfo spaceInfo, FeedQueryOptions newOptions)
    {
        if (spaceInfo != null && !spaceInfo.isNetwork()) {
            return;
        }

        if (spaceInfo == null) {
            spaceInfo = SpaceInfo.createFromCurrentNetwork();
        }

        // Only replaces an existing entry. If the network has no cached options yet, newOptions is
        // dropped.
        if (optionsCache.indexOfKey(spaceInfo.getSpaceId()) < 0) {
            return;
        }

        optionsCache.put(spaceInfo.getSpaceId(), newOptions);
    }

    public static void removeQueryCache(SpaceInfo spaceInfo)
    {
        // Non-network spaces are never cached, so there is nothing to remove for them.
        if (spaceInfo != null && spaceInfo.isNetwork() == false) {
            return;
        }

        long id = (spaceInfo == null) ? Community.current()
                                                 .getId() : spaceInfo.getSpaceId();
        optionsCache.remove(id);
    }
}
