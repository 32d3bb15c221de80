/*
 * Hosts one horizontal LinearLayout filled from a ListAdapter by populate, which reruns whenever
 * the adapter reports a change. Positioning goes through centerOn, which scrolls a child's
 * midpoint to the view's midpoint and records it as current, notifying only on a real change.
 * Indexes pass through clampIndex first, which bounds them by the child count and by the adapter
 * positions of the start and end items. After each lifted or cancelled touch, a posted
 * balanceAllChild snaps to the child nearest the centre.
 */
package com.syrino.android.views.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import androidx.annotation.Nullable;

import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.presenters.callbacks.MNConsumer;

/**
 * A horizontal row of an adapter's views that settles with one of them centred: the current
 * view. Only the items from the start item to the end item can become current; the listener
 * hears each change of current view.
 */
public class SpaceHorizontalListView extends HorizontalScrollView
{
    private final LinearLayout container;
    /**
     * Kept in a field so setAdapter can unregister this same instance from the old adapter.
     */
    private final DataSetObserver dataSetObserver = new DataSetObserver()
    {
        @Override
        public void onChanged()
        {
            populate();
        }

        @Override
        public void onInvalidated()
        {
            populate();
        }
    };

    @Nullable private ListAdapter adapter;
    @Nullable private Object startItem;
    @Nullable private Object endItem;
    private int startIndex = 0;
    /**
     * -1 means nothing is centred yet; because centerOn only passes indexes of 0 or more, the next
     * centring after a reset always notifies the listener.
     */
    private int currentIndex = -1;

    @Nullable private OnTouchListener externalTouchListener;
    @Nullable private GestureDetector externalGestureDetector;
    @Nullable private MNConsumer<View> currentViewChangeListener;

    public SpaceHorizontalListView(Context context)
    {
        this(context, null);
    }

    public SpaceHorizontalListView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public SpaceHorizontalListView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    ////////////////////////////////////////////////////////////
    // Setup
    ////////////////////////////////////////////////////////////

    public void setAdapter(@Nullable ListAdapter adapter)
    {
        if (this.adapter != null) this.adapter.unregisterDataSetObserver(dataSetObserver);
        this.adapter = adapter;
        if (adapter != null) adapter.registerDataSetObserver(dataSetObserver);
        // Cleared so that the first centring on the new data reports its view even when the index
        // matches the old one.
        currentIndex = -1;
        populate();
    }

    public void setStartIndex(int startIndex)
    {
        this.startIndex = startIndex;
    }

    /**
     * Bounds the items that can become current to those from start to end, found among the
     * adapter's items by equality.
     */
    public void setStartAndEnd(@Nullable Object startItem, @Nullable Object endItem)
    {
        this.startItem = startItem;
        this.endItem = endItem;
    }

    public void setOvershootEnabled(boolean enabled)
    {
        setOverScrollMode(enabled ? OVER_SCROLL_ALWAYS : OVER_SCROLL_NEVER);
    }

    public void setExternalTouchListener(@Nullable OnTouchListener listener)
    {
        externalTouchListener = listener;
    }

    public void setExternalGestureListener(@Nullable GestureDetector detector)
    {
        externalGestureDetector = detector;
    }

    public void setCurrentViewChangeListener(@Nullable MNConsumer<View> listener)
    {
        currentViewChangeListener = listener;
    }

    ////////////////////////////////////////////////////////////
    // Position
    ////////////////////////////////////////////////////////////

    /**
     * Centres the start index again once laid out.
     */
    public void reset()
    {
        currentIndex = -1;
        // Until layout runs, child lefts and widths are zero, so computing the target right away
        // could centre on the wrong spot.
        post(() -> centerOn(clampIndex(startIndex), false));
    }

    /**
     * Settles the row with the view nearest the centre (within the bounds) centred.
     */
    public void balanceAllChild()
    {
        centerOn(clampIndex(findCenterIndex()), true);
    }

    public int getCurrentIndex()
    {
        return currentIndex;
    }

    private void centerOn(int index, boolean smooth)
    {
        // Guards against the -1 that clampIndex or findCenterIndex returns when the row is empty.
        if (index < 0 || index >= container.getChildCount()) return;

        View child = container.getChildAt(index);
        // Example: a child at left 400 with width 200 in a 600-wide view gives 400 + 100 - 300 =
        // 200, which puts the child's midpoint at the view's midpoint.
        int target = child.getLeft() + child.getWidth() / 2 - getWidth() / 2;
        if (smooth) smoothScrollTo(target, 0);
        else scrollTo(target, 0);
        setCurrentIndex(index);
    }

    private int findCenterIndex()
    {
        // Midpoint of the visible window in content coordinates, matching the child lefts, which
        // are measured inside the container.
        int center = getScrollX() + getWidth() / 2;
        int nearest = -1;
        int nearestDistance = Integer.MAX_VALUE;
        for (int index = 0; index < container.getChildCount(); index++)
        {
            View child = container.getChildAt(index);
            int distance = Math.abs(child.getLeft() + child.getWidth() / 2 - center);
            if (distance < nearestDistance)
            {
                nearestDistance = distance;
                nearest = index;
            }
        }
        return nearest;
    }

    int clampIndex(int index)
    {
        int count = container.getChildCount();
        if (count == 0) return -1;

        int low = positionOf(startItem, 0);
        int high = positionOf(endItem, count - 1);
        // Clamps first to 0..count-1, then into low..high. Example: with count 10, the start item
        // at 2 and the end item at 7, index 9 gives 7 and index -3 gives 2. If low exceeds high,
        // low wins.
        return Math.max(low, Math.min(high, Math.max(0, Math.min(count - 1, index))));
    }

    private int positionOf(@Nullable Object item, int fallback)
    {
        // A null item or a missing adapter means no bound, so the caller's fallback end is used;
        // an item that is not found falls back the same way.
        if (item == null || adapter == null) return fallback;

        for (int position = 0; position < adapter.getCount(); position++)
        {
            // When the adapter holds duplicates, the first equal position wins.
            if (item.equals(adapter.getItem(position))) return position;
        }
        return fallback;
    }

    private void setCurrentIndex(int index)
    {
        if (index == currentIndex) return;

        currentIndex = index;
        MNCallback.safeInvoke(currentViewChangeListener, container.getChildAt(index));
    }

    ////////////////////////////////////////////////////////////
    // Content and touch
    ////////////////////////////////////////////////////////////

    /**
     * Rebuilds the row from the adapter, handing each old view back for reuse.
     */
    private void populate()
    {
        int count = adapter == null ? 0 : adapter.getCount();
        for (int position = 0; position < count; position++)
        {
            // Offers the child at the same position as the view to reuse, as ListView does.
            View old = position < container.getChildCount() ? container.getChildAt(position) : null;
            View view = adapter.getView(position, old, container);
            if (view != old)
            {
                // Replaces the child in place, so the children after it keep their positions.
                if (old != null) container.removeViewAt(position);
                container.addView(view, position);
            }
        }
        // Drops the children beyond the new count, from the end, when the data has shrunk.
        while (container.getChildCount() > count)
        {
            container.removeViewAt(container.getChildCount() - 1);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // The external listeners see every event first, but their return values are ignored, so
        // they cannot consume it.
        if (externalTouchListener != null) externalTouchListener.onTouch(this, event);
        if (externalGestureDetector != null) externalGestureDetector.onTouchEvent(event);

        boolean handled = super.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
        {
            // Posted to run after this event finishes, snapping to whichever child is nearest the
            // centre at that moment.
            post(this::balanceAllChild);
        }
        return handled;
    }
}
