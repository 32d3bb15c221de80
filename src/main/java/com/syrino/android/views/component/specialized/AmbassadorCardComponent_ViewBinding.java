/*
 * Connects AmbassadorCardComponent's view fields to views in an inflated layout. The constructor
 * looks up each of the five views by resource id in source and assigns it to the matching field,
 * checking its type. unbind clears those fields and the stored target, so the component stops
 * holding the views. The target may be unbound only once.
 */
package com.syrino.android.views.component.specialized;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncImageView;
import com.syrino.android.views.ui.CustomTextView;

public class AmbassadorCardComponent_ViewBinding implements Unbinder
{
    private AmbassadorCardComponent target;

    public AmbassadorCardComponent_ViewBinding(AmbassadorCardComponent target, View source)
    {
        this.target = target;

        // The quoted field name is used in the error raised when a required view is missing or has
        // the wrong type.
        target.mAmbassadorImageView = Utils.findRequiredViewAsType(source, R.id.ambassador_invite_image_view, "field 'mAmbassadorImageView'", AsyncImageView.class);
        target.mAmbassadorTextView = Utils.findRequiredViewAsType(source, R.id.ambassador_invite_text_view, "field 'mAmbassadorTextView'", CustomTextView.class);
        target.mAmbassadorInviteButton = Utils.findRequiredViewAsType(source, R.id.invite_ambassador_layout, "field 'mAmbassadorInviteButton'", LinearLayout.class);
        target.mAmbassadorButtonTextView = Utils.findRequiredViewAsType(source, R.id.invite_ambassador_text_view, "field 'mAmbassadorButtonTextView'", CustomTextView.class);
        target.mProgress = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgress'", ProgressBar.class);
    }

    @Override
    public void unbind()
    {
        AmbassadorCardComponent target = this.target;
        // target is cleared just below, so a second unbind reaches this check and throws instead
        // of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAmbassadorImageView = null;
        target.mAmbassadorTextView = null;
        target.mAmbassadorInviteButton = null;
        target.mAmbassadorButtonTextView = null;
        target.mProgress = null;
    }
}
