package com.syrino.android.views.holders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

/**
 * View holder whose ButterKnife fields (@BindView in subclasses) are bound from the item view.
 */
public class MNViewHolder extends RecyclerView.ViewHolder
{
    public MNViewHolder(View itemView)
    {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
