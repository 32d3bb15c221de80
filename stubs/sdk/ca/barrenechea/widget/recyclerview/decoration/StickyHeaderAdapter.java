/*
 * Stand-in for the adapter interface of the header-decor library (sticky RecyclerView headers, not
 * served by Maven Central): what a list tells its header decoration. Items with the same header id
 * share one header.
 */
package ca.barrenechea.widget.recyclerview.decoration;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public interface StickyHeaderAdapter<T extends RecyclerView.ViewHolder>
{
    long getHeaderId(int position);

    T onCreateHeaderViewHolder(ViewGroup parent);

    void onBindHeaderViewHolder(T holder, int position);
}
