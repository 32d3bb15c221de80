/*
 * Connects the three views that SendNetworksListFragment reads to its fields, and clears them
 * again on unbind. The constructor looks up each id in the inflated source view. ButterKnife's
 * findRequiredViewAsType throws if a view is missing or has the wrong type. unbind detaches the
 * target first, so a second call fails with IllegalStateException instead of silently nulling
 * fields again.
 */
package com.syrino.android.views.fragments.onboarding.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomTextView;

public class SendNetworksListFragment_ViewBinding implements Unbinder
{
    private SendNetworksListFragment target;

    public SendNetworksListFragment_ViewBinding(SendNetworksListFragment target, View source)
    {
        this.target = target;

        target.mSentTextView = Utils.findRequiredViewAsType(source, R.id.sent_textview, "field 'mSentTextView'", CustomTextView.class);
        // The spinner's id comes from the com.facebook.R resource class, not from the app's own R.
        target.mSendingSpinner = Utils.findRequiredViewAsType(source, com.facebook.R.id.progress_bar, "field 'mSendingSpinner'", ProgressBar.class);
        target.mCheckmarkImageView = Utils.findRequiredViewAsType(source, R.id.checkmark_imageview, "field 'mCheckmarkImageView'", ImageView.class);
    }

    @Override
    public void unbind()
    {
        SendNetworksListFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSentTextView = null;
        target.mSendingSpinner = null;
        target.mCheckmarkImageView = null;
    }
}
