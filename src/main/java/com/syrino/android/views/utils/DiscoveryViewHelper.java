package com.syrino.android.views.utils;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.syrino.android.models.data.BaseDiscovery;
import com.syrino.android.presenters.link.DeepLinkManager;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Binds the "see more" header of a discovery row: a tap opens the row's more-link, and scrolling
 * the row's list to its end draws the eye to the "see more" text.
 */
public final class DiscoveryViewHelper
{
    private static final Map<RecyclerView, RecyclerView.OnScrollListener> END_LISTENERS = new WeakHashMap<>();

    private DiscoveryViewHelper() {}

    public static void addSeeMoreOnClickListener(View textLayout, BaseDiscovery discovery)
    {
        if (textLayout == null) return;

        textLayout.setOnClickListener(view -> DeepLinkManager.handleLink(discovery.getMoreLink()));
    }

    /**
     * Each time the list is scrolled to its end, the "see more" text wobbles once. Binding the
     * same list again replaces the earlier listener.
     */
    public static void addOnScrollListener(View textLayout, RecyclerView recyclerView, View seeMoreView)
    {
        if (recyclerView == null) return;

        RecyclerView.OnScrollListener previous = END_LISTENERS.remove(recyclerView);
        if (previous != null)
        {
            recyclerView.removeOnScrollListener(previous);
        }

        WeakReference<View> seeMoreRef = new WeakReference<>(seeMoreView);
        RecyclerView.OnScrollListener listener = new RecyclerView.OnScrollListener()
        {
            private boolean atEnd = false;

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy)
            {
                boolean reachedEnd = !view.canScrollHorizontally(1);
                View seeMore = seeMoreRef.get();
                if (reachedEnd && !atEnd && seeMore != null && ViewHelper.isViewVisible(seeMore))
                {
                    AnimationHelper.zoomWobbleView(seeMore);
                }
                atEnd = reachedEnd;
            }
        };

        END_LISTENERS.put(recyclerView, listener);
        recyclerView.addOnScrollListener(listener);
    }
}
