/*
 * Lays out a two-item RecyclerView and asks SpaceDecoration for each child's offsets. It checks
 * that a spacing of 7 goes below both items and above only the first.
 */
package com.syrino.android.views.widgets;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SpaceDecorationTest
{
    @Test
    public void spacesBelowEveryItemAndAboveOnlyTheFirst()
    {
        Context context = RuntimeEnvironment.getApplication();
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        // Two blank items give the decoration one first position and one later position.
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>()
        {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
            {
                // Each holder wraps an empty FrameLayout, since only the offsets are read and
                // nothing is bound.
                return new RecyclerView.ViewHolder(new FrameLayout(parent.getContext())) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }

            @Override
            public int getItemCount()
            {
                return 2;
            }
        });
        // Measuring and laying out at 100 by 100 makes the layout manager create both children, so
        // getChildAt(0) and getChildAt(1) exist.
        list.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 100, 100);

        // Spacing 7 with the flag set to true; the assertions show the first item gets 7 above as
        // well as below.
        SpaceDecoration decoration = new SpaceDecoration(7, true);
        Rect first = new Rect();
        Rect second = new Rect();
        // Each call fills its own Rect, starting at all zeros, so left and right stay 0.
        decoration.getItemOffsets(first, list.getChildAt(0), list, new RecyclerView.State());
        decoration.getItemOffsets(second, list.getChildAt(1), list, new RecyclerView.State());

        assertEquals(new Rect(0, 7, 0, 7), first);
        assertEquals(new Rect(0, 0, 0, 7), second);
    }
}
