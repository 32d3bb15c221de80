package com.syrino.android.views.widgets;

import android.graphics.Canvas;
import android.util.LongSparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderAdapter;

/**
 * Draws horizontal sticky headers for {@link RecyclerView}s based on a provided {@link StickyHeaderAdapter}.
 */
public class HorizontalStickyHeaderDecoration extends RecyclerView.ItemDecoration {
    private StickyHeaderAdapter headerAdapter;
    /**
     * One holder per header id, created, bound and measured only on first use. Call
     * clearHeaderCache when header content changes so holders are rebound.
     */
    private LongSparseArray<RecyclerView.ViewHolder> headerCache;

    private boolean headerAtStart;

    /**
     * Space in pixels kept between a pinned header and the next group's first item; static, so
     * shared by all instances.
     */
    private static int headerGap = 10;

    public HorizontalStickyHeaderDecoration(StickyHeaderAdapter adapter) {
        this(adapter, false);
    }

    public HorizontalStickyHeaderDecoration(StickyHeaderAdapter headerAdapter, boolean headerAtStart) {
        this.headerAdapter = headerAdapter;
        headerCache = new LongSparseArray<>();
        this.headerAtStart = headerAtStart;
    }

    public void clearHeaderCache() {
        headerCache.clear();
    }

    /**
     * Hit-tests cached headers using the translation stored at their last draw, since headers are
     * laid out at (0, 0) and placed only by translation. Returns the first match in cache order,
     * or null.
     */
    public View findHeaderViewUnder(float x, float y) {
        for (int i = 0; i < headerCache.size(); i++) {
            final RecyclerView.ViewHolder holder = headerCache.valueAt(i);
            final View child = holder.itemView;

            float childX = child.getTranslationX();
            float childY = child.getTranslationY();

            if (x >= childX + child.getLeft()
                    && x <= childX + child.getRight()
                    && y >= childY + child.getTop()
                    && y <= childY + child.getBottom()) {
                return child;
            }
        }
        return null;
    }

    /**
     * Position 0 always starts a group; other items start one when their header id differs from
     * the item before.
     */
    private boolean startsNewHeader(int itemPosition) {
        if (itemPosition == 0) {
            return true;
        }

        long headerId = headerAdapter.getHeaderId(itemPosition);
        long nextHeaderId = headerAdapter.getHeaderId(itemPosition - 1);

        return headerId != nextHeaderId;
    }

    private RecyclerView.ViewHolder getHeaderViewHolder(RecyclerView parent, int childAdapterPosition) {
        final long headerId = headerAdapter.getHeaderId(childAdapterPosition);

        // check for cached header view first
        // so we don't construct a new view holder from the adapter

        if (headerCache.indexOfKey(headerId) >= 0) {
            return headerCache.get(headerId);
        }

        // otherwise construct a new view holder and return it
        RecyclerView.ViewHolder holder = headerAdapter.onCreateHeaderViewHolder(parent);
        View header = holder.itemView;

        headerAdapter.onBindHeaderViewHolder(holder, childAdapterPosition);

        // Width is fixed to the parent and height is left free; getChildMeasureSpec then removes
        // padding and applies the header's layout params.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);

        int childWidth = ViewGroup.getChildMeasureSpec(widthSpec,
                parent.getPaddingLeft() + parent.getPaddingRight(), header.getLayoutParams().width);
        int childHeight = ViewGroup.getChildMeasureSpec(heightSpec,
                parent.getPaddingTop() + parent.getPaddingBottom(), header.getLayoutParams().height);

        header.measure(childWidth, childHeight);

        // Laid out at the origin; its on-screen place comes only from the canvas translation in
        // onDrawOver.
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());

        headerCache.put(headerId, holder);

        return holder;
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        final int childCount = parent.getChildCount();

        for (int layoutPos = 0; layoutPos < childCount; layoutPos++) {
            final View child = parent.getChildAt(layoutPos);
            final int adapterPos = parent.getChildAdapterPosition(child);

            // Children with no adapter position, such as ones being removed, get no header.
            if (adapterPos == RecyclerView.NO_POSITION) {
                continue;
            }

            // we know we want to retain this view if it is first in the layout
            // or if it starts a new section
            if (layoutPos == 0 || startsNewHeader(adapterPos)) {
                final View header = getHeaderViewHolder(parent, adapterPos).itemView;

                canvas.save();

                final int top = child.getTop();
                float offsetX = getHeaderOffsetX(parent, child, header, adapterPos, layoutPos);
                float offsetY = top;

                canvas.translate(offsetX, offsetY);
                // Translations are stored on the header so findHeaderViewUnder can hit-test where
                // it was drawn.
                header.setTranslationX(offsetX);
                header.setTranslationY(offsetY);
                header.draw(canvas);
                canvas.restore();
            }
        }
    }

    /**
     * Pins the first item's header at x = 0 and pushes it left as the next group arrives; other
     * headers follow their item's x.
     */
    private int getHeaderOffsetX(RecyclerView parent, View child, View headerView, int adapterPos, int layoutPos) {
        int offsetX = getStickyInsetWidth(headerView);
        final int left = (int) child.getX();

        // only offset the first item in the layout
        if (layoutPos != 0) {
            return left;
        } else {
          /*
           * Iterate down the list to find a corresponding item with another header or
           * the end of the list.  When that next header is determined, calculate how much
           * space should be present to keep it static, but only if it is in the user's view.
           */
            final int childCount = parent.getChildCount();
            final long headerId = headerAdapter.getHeaderId(adapterPos);

            for (int i = 1; i < childCount; i++) {
                final View nextChild = parent.getChildAt(i);
                final int nextPosition = parent.getChildAdapterPosition(nextChild);

                if (nextPosition == RecyclerView.NO_POSITION) {
                    continue;
                }

                final long nextHeaderId = headerAdapter.getHeaderId(nextPosition);

                // found the next item with a separate header
                if (nextHeaderId != headerId) {
                    // With header width 200 and the gap of 10, a next-group item at x = 150 gives
                    // -60, so the header slides 60 px off the left. At x = 400 it gives 190 and
                    // the header stays pinned.
                    final int nextOffset = (int) parent.getChildAt(i).getX() - (offsetX + headerGap);
                    if (nextOffset < 0) {
                        return nextOffset;
                    } else {
                        // Only the first item with a different header is checked.
                        break;
                    }
                }
            }

            // Keeps the header at the left edge while its first item scrolls off; an item at x =
            // -300 draws the header at 0.
            return Math.max(0, left);
        }
    }

    private int getStickyInsetWidth(View headerView) {
        // With the header at the start no width is reserved, so pushing begins only once the next
        // group is within the gap of the left edge.
        return (headerAtStart) ? 0 : headerView.getWidth();
    }
}
