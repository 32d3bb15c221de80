/*
 * Holds one feed query for a space: a set of filter entries keyed by id, plus an optional sort
 * entry that is checked against a default sort id fixed at construction. Callers add or remove
 * filters and set the sort, then call getFilterQueryValue and getSortQueryValue to build a
 * request; each returns null when it has nothing to send. synchronize reconciles the options with
 * a SpaceInfo: it drops filters the space no longer offers and falls back to the space's default
 * sort when the current sort isn't offered.
 */
package com.syrino.android.models.data.query;

import com.syrino.android.models.data.SpaceInfo;
import com.syrino.android.models.json.data.FeedQueryEntry;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.apache.commons.lang3.StringUtils;

public class FeedQueryOptions implements Serializable
{
    /**
     * Keyed by entry id, so adding a second entry with the same id replaces the first.
     */
    private HashMap<String, FeedQueryEntry> mFilterSet = new HashMap<>();
    private final String mDefaultSortId;
    private FeedQueryEntry mSort = null;

    public FeedQueryOptions(String defaultSortId)
    {
        mDefaultSortId = defaultSortId;
    }

    /**
     * The new instance gets the same default sort id. Each filter and the sort are replaced by the
     * result of their own copy(), and each filter copy is re-keyed by the copy's id.
     */
    public FeedQueryOptions copy()
    {
        FeedQueryOptions copy = new FeedQueryOptions(mDefaultSortId);

        for (FeedQueryEntry entry : mFilterSet.values()) {
            FeedQueryEntry filterCopy = entry.copy();
            copy.mFilterSet.put(filterCopy.id, filterCopy);
        }

        if (mSort != null) {
            copy.mSort = mSort.copy();
        }

        return copy;
    }

    /**
     * This overload takes FeedQueryOptions rather than Object, so HashMap and other collections
     * still use Object.equals. Filters are compared by id only, and sorts by id only.
     */
    public boolean equals(FeedQueryOptions other)
    {
        if (other == null) return false;
        if (mFilterSet.size() != other.mFilterSet.size()) return false;
        for (FeedQueryEntry entry : mFilterSet.values()) {
            if (!other.hasFilter(entry.id)) return false;
        }
        // Neither side has a sort, so they are equal. If exactly one side has a sort, the next
        // line returns false.
        if (!hasSort() && !other.hasSort()) return true;
        return hasSort() && other.hasSort() &&
            StringUtils.equals(getSort().id, other.getSort().id);
    }

    public boolean isDefault()
    {
        return mFilterSet.isEmpty() && isDefaultSort();
    }

    /**
     * Example: two filters with a non-default sort gives 2 + 1 = 3. With a null sort or the
     * default sort it gives 2.
     */
    public int getFilterAndSortCount()
    {
        return getFilterCount() + (isDefaultSort() ? 0 : 1);
    }

    public void synchronize(SpaceInfo spaceInfo)
    {
        HashSet<String> availableFilters = new HashSet<>();
        for (FeedQueryEntry entry : spaceInfo.getFeedFilters()) {
            availableFilters.add(entry.id);
        }
        // Removing through the iterator lets the loop edit the map's key set without a
        // ConcurrentModificationException.
        Iterator<String> filters = mFilterSet.keySet().iterator();
        while (filters.hasNext()) {
            if (!availableFilters.contains(filters.next())) filters.remove();
        }

        // When no sort is set, foundSort stays false and the space's default sort entry is
        // applied. A matching sort id is kept as it is.
        boolean foundSort = false;
        if (hasSort()) {
            for (FeedQueryEntry sort : spaceInfo.getFeedSorts()) {
                if (!isSort(sort.id)) continue;
                foundSort = true;
                break;
            }
        }
        if (!foundSort) {
            setSort(spaceInfo.getDefaultFeedSortEntry());
        }
    }

    public boolean hasFilters()
    {
        return getFilterCount() > 0;
    }

    public int getFilterCount()
    {
        return mFilterSet.size();
    }

    public void clearFilters()
    {
        mFilterSet.clear();
    }

    public boolean hasFilter(String id)
    {
        return mFilterSet.containsKey(id);
    }

    public void addFilter(FeedQueryEntry entry)
    {
        mFilterSet.put(entry.id, entry);
    }

    public void removeFilter(String id)
    {
        mFilterSet.remove(id);
    }

    /**
     * Returns null rather than an empty array when there are no filters. Ids come out in HashMap
     * iteration order, not insertion order.
     */
    public String[] getFilterQueryValue()
    {
        if (!hasFilters()) return null;
        String[] filters = new String[mFilterSet.keySet().size()];
        mFilterSet.keySet().toArray(filters);
        return filters;
    }

    public boolean hasSort()
    {
        return mSort != null;
    }

    public boolean isDefaultSort()
    {
        // A missing sort counts as the default.
        return mSort == null || StringUtils.equals(mSort.id, mDefaultSortId);
    }

    public boolean isSort(String sortId)
    {
        // Exact, case-sensitive id match. Returns false when no sort is set.
        return hasSort() && mSort.id.equals(sortId);
    }

    public void setSort(FeedQueryEntry sort)
    {
        mSort = sort;
    }

    public FeedQueryEntry getSort()
    {
        return mSort;
    }

    public String getSortQueryValue()
    {
        if (!hasSort()) return null;
        return mSort.id;
    }
}
