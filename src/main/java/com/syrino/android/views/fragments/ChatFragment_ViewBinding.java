/*
 * Connects ChatFragment's five view fields to views in its inflated layout by id and clears them
 * again on unbind. The constructor fills every field at once, and Utils throws if a required view
 * is missing or has the wrong type.
 */
package com.syrino.android.views.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrino.android.views.ui.MBRecyclerView;
import com.syrino.android.views.ui.SpinnerView;
import com.syrino.workitdaily.R;

public class ChatFragment_ViewBinding implements Unbinder
{
    private ChatFragment target;

    public ChatFragment_ViewBinding(ChatFragment target, View source)
    {
        this.target = target;

        target.mTopBarLayout = Utils.findRequiredViewAsType(source, R.id.top_bar_layout, "field 'mTopBarLayout'", RelativeLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", MBRecyclerView.class);
        target.mSpinner = Utils.findRequiredViewAsType(source, com.syrino.android.R.id.chat_loading_spinner, "field 'mSpinner'", SpinnerView.class);
        target.mEmptyLayout = Utils.findRequiredViewAsType(source, com.syrino.android.R.id.empty_layout, "field 'mEmptyLayout'", LinearLayout.class);
        target.mChatButton = Utils.findRequiredView(source, com.syrino.android.R.id.chat_button, "field 'mChatButton'");
    }

    @Override
    public void unbind()
    {
        ChatFragment target = this.target;
        // A second unbind throws; target is nulled first so each binding can be cleared only once.
        if (target == null) { throw new IllegalStateException("Bindings already cleared."); }
        this.target = null;

        target.mTopBarLayout = null;
        target.mRecyclerView = null;
        target.mSpinner = null;
        target.mEmptyLayout = null;
        target.mChatButton = null;
    }
}
