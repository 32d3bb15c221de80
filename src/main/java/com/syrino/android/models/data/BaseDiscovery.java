package com.syrino.android.models.data;

/**
 * A row of discovery results with a label and, when there is more to show, a link that opens the
 * rest: a DiscoveryGroup, or a discovery Prompt of the feed.
 */
public interface BaseDiscovery
{
    boolean hasMore();

    String getMoreLink();

    String getLabel();
}
