package com.syrino.android.views.widgets;

import android.view.LayoutInflater;
import android.view.View;

/**
 * A header row that a feed list shows above its cards: the list inflates it once and populates
 * it each time the row is bound.
 */
public interface RecyclerViewHeader
{
    View inflate(LayoutInflater inflater);

    void populate(View view);
}
