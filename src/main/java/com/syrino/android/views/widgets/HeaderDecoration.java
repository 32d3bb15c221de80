/*
 * Reserves room above adapter position 0 of a list and draws one separate header view into that
 * room. getItemOffsets and onDraw both call measure first, so the header's size is known before
 * either the offset or the drawing uses it. Measuring is redone only when the list's width changes
 * or the view asks for a new layout. onDraw places the view by translating the canvas, not by
 * moving the view. Builder gathers the view and settings, and build refuses to run without a view.
 */
package com.syrino.android.views.widgets;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a header view above the first item of a vertical list. The first item is pushed down by
 * the header's height and margins, and the header scrolls with it, slowed by the parallax factor
 * (1 follows the list, 0.5 moves at half its speed).
 */
public class HeaderDecoration extends RecyclerView.ItemDecoration
{
    private final View view;
    private final int topMargin;
    private final int bottomMargin;
    private final float parallax;

    private HeaderDecoration(View view, int topMargin, int bottomMargin, float parallax)
    {
        this.view = view;
        this.topMargin = topMargin;
        this.bottomMargin = bottomMargin;
        this.parallax = parallax;
    }

    public static Builder with(RecyclerView recyclerView)
    {
        return new Builder(recyclerView);
    }

    public View getView()
    {
        return view;
    }

    private int getHeaderHeight()
    {
        // Full space taken above the first item. For example, top margin 8, measured height 40 and
        // bottom margin 8 give an offset of 56 pixels.
        return topMargin + view.getMeasuredHeight() + bottomMargin;
    }

    private void measure(RecyclerView parent)
    {
        // Skipping here keeps each draw pass from measuring again when nothing has changed.
        if (view.getMeasuredWidth() == parent.getWidth() && !view.isLayoutRequested()) return;

        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        // Width is forced to the list's width, and an unspecified height lets the view take its
        // natural height.
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
        // Laying out at the origin only gives the view its size; its on-screen position comes from
        // the canvas translation in onDraw.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View child, @NonNull RecyclerView parent, @NonNull RecyclerView.State state)
    {
        // Only position 0 is pushed down; every other child keeps a zero offset.
        if (parent.getChildAdapterPosition(child) == 0)
        {
            measure(parent);
            outRect.set(0, getHeaderHeight(), 0, 0);
        }
        else
        {
            outRect.setEmpty();
        }
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state)
    {
        for (int index = 0; index < parent.getChildCount(); index++)
        {
            View child = parent.getChildAt(index);
            if (parent.getChildAdapterPosition(child) != 0) continue;

            measure(parent);
            // The header's resting top, and how far the list has scrolled it up.
            int restingTop = child.getTop() - getHeaderHeight() + topMargin;
            // Before any scroll the resting top equals padding plus top margin, so the offset is
            // 0. Example: padding 0, margin 8, resting top -92 means the list scrolled 100;
            // parallax 0.5 gives an offset of 50, so the view is drawn at -42.
            float offset = (parent.getPaddingTop() + topMargin - restingTop) * (1f - parallax);

            canvas.save();
            // Clamping at 0 stops the header from ever being drawn below its resting place.
            canvas.translate(0, restingTop + Math.max(0f, offset));
            view.draw(canvas);
            // Restoring undoes the translation so that later drawing on this canvas is not
            // shifted.
            canvas.restore();
            // Position 0 is at most one child, so the search stops at the first match.
            break;
        }
    }

    public static final class Builder
    {
        private final RecyclerView recyclerView;
        private View view;
        private int topMargin = 0;
        private int bottomMargin = 0;
        /**
         * 1 makes the offset in onDraw always 0, so the header moves exactly with the list.
         */
        private float parallax = 1f;

        private Builder(RecyclerView recyclerView)
        {
            this.recyclerView = recyclerView;
        }

        public Builder inflate(@LayoutRes int layoutRes)
        {
            // Inflating against the list gives the view layout params from its parent without
            // attaching it.
            view = LayoutInflater.from(recyclerView.getContext()).inflate(layoutRes, recyclerView, false);
            return this;
        }

        public Builder setView(View view)
        {
            this.view = view;
            return this;
        }

        public Builder setTopMargin(int topMargin)
        {
            this.topMargin = topMargin;
            return this;
        }

        public Builder setBottomMargin(int bottomMargin)
        {
            this.bottomMargin = bottomMargin;
            return this;
        }

        public Builder parallax(float parallax)
        {
            this.parallax = parallax;
            return this;
        }

        public HeaderDecoration build()
        {
            if (view == null) throw new IllegalStateException("HeaderDecoration needs a view: call inflate first");
            if (view.getLayoutParams() == null)
            {
                // A view given through setView may have no params; this fills in full width and
                // wrap-content height.
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return new HeaderDecoration(view, topMargin, bottomMargin, parallax);
        }
    }
}
