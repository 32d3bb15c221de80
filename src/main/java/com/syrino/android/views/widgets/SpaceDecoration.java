/*
 * Adds a fixed gap below every item and, when spaceFirstItem is true, the same gap above the item
 * at adapter position 0.
 */
package com.syrino.android.views.widgets;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpaceDecoration extends RecyclerView.ItemDecoration
{
    protected int space;
    private boolean spaceFirstItem = false;

    public SpaceDecoration(int space)
    {
        this.space = space;
    }

    public SpaceDecoration(int space, boolean spaceFirstItem)
    {
        this.space = space;
        this.spaceFirstItem = spaceFirstItem;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state)
    {
        outRect.bottom = space;

        // Views whose adapter position is unknown report NO_POSITION, so they never get the top
        // gap.
        if (parent.getChildAdapterPosition(view) == 0 && spaceFirstItem)
        {
            outRect.top = space;
        }
    }
}
