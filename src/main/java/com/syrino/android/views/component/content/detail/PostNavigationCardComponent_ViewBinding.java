/*
 * Connects a PostNavigationCardComponent's view fields to the views of its inflated layout. The
 * constructor looks each one up by id in source through Utils.findRequiredViewAsType, which fails
 * when a view is missing or has another class, and keeps the target. unbind sets every field back
 * to null and forgets the target.
 */
package com.syrino.android.views.component.content.detail;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.SpinnerView;

/**
 * Binds the card's fields to views from the inflated layout and clears them again in unbind.
 */
public class PostNavigationCardComponent_ViewBinding implements Unbinder
{
    /**
     * Null once unbind has run; this is what makes a second unbind fail.
     */
    private PostNavigationCardComponent target;

    public PostNavigationCardComponent_ViewBinding(PostNavigationCardComponent target, View source)
    {
        this.target = target;

        // The description string names the field in the error raised when its lookup fails.
        target.mMessageLabel = Utils.findRequiredViewAsType(source, R.id.message_label, "field 'mMessageLabel'", CustomTextView.class);
        target.mPostTitle = Utils.findRequiredViewAsType(source, R.id.post_title, "field 'mPostTitle'", CustomTextView.class);
        target.mSubtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'mSubtitle'", CustomTextView.class);
        target.mNextLabel = Utils.findRequiredViewAsType(source, R.id.next_label, "field 'mNextLabel'", CustomTextView.class);
        target.mSpinner = Utils.findRequiredViewAsType(source, com.syrino.workitdaily.R.id.spinner, "field 'mSpinner'", SpinnerView.class);
        target.mIconLayout = Utils.findRequiredViewAsType(source, R.id.icon_layout, "field 'mIconLayout'", FrameLayout.class);
        target.mTextLayout = Utils.findRequiredViewAsType(source, com.syrino.workitdaily.R.id.text_layout, "field 'mTextLayout'", LinearLayout.class);
        target.mRightIcon = Utils.findRequiredViewAsType(source, com.syrino.workitdaily.R.id.right_icon_imageview, "field 'mRightIcon'", ImageView.class);
    }

    @Override
    public void unbind()
    {
        PostNavigationCardComponent target = this.target;
        // A second unbind throws rather than passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is dropped before its fields are cleared, so this binding no longer holds the
        // component.
        this.target = null;

        target.mMessageLabel = null;
        target.mPostTitle = null;
        target.mSubtitle = null;
        target.mNextLabel = null;
        target.mSpinner = null;
        target.mIconLayout = null;
        target.mTextLayout = null;
        target.mRightIcon = null;
    }
}
