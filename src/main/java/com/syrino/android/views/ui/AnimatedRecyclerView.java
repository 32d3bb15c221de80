/*
 * A recycler view whose scrollTo(x, y) does nothing; every other behaviour comes from
 * MBRecyclerView.
 */
package com.syrino.android.views.ui;

import android.content.Context;
import android.util.AttributeSet;

public class AnimatedRecyclerView extends MBRecyclerView
{
  public AnimatedRecyclerView(Context context)
  {
    super(context);
  }

  public AnimatedRecyclerView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public AnimatedRecyclerView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }

  /**
   * The empty body discards any scrollTo request, whatever the coordinates.
   */
  @Override
  public void scrollTo(int x, int y)
  {
    // Override scroll behavior for this recyclerview
  }
}
