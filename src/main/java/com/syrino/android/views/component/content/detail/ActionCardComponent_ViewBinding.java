/*
 * Assigns ActionCardComponent's view fields from views looked up by id under a source view, and
 * clears them again on unbind. The constructor must run before the component reads any of these
 * fields. unbind works once only: a second call throws IllegalStateException because the target
 * reference is already null.
 */
package com.syrino.android.views.component.content.detail;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncImageView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.SpinnerView;

public class ActionCardComponent_ViewBinding implements Unbinder
{
    private ActionCardComponent target;

    /**
     * Each lookup is required and type-checked, so a layout that lacks one of these ids, or holds
     * another view class under it, fails here rather than later in the component.
     */
    public ActionCardComponent_ViewBinding(ActionCardComponent target, View source)
    {
        this.target = target;

        target.mActionPictureLayout = Utils.findRequiredViewAsType(source, R.id.action_picture_layout, "field 'mActionPictureLayout'", FrameLayout.class);
        target.mActionEmoji = Utils.findRequiredViewAsType(source, R.id.action_emoji, "field 'mActionEmoji'", CustomTextView.class);
        target.mActionImage = Utils.findRequiredViewAsType(source, R.id.action_image, "field 'mActionImage'", AsyncImageView.class);
        target.mActionTitle = Utils.findRequiredViewAsType(source, R.id.action_title, "field 'mActionTitle'", CustomTextView.class);
        target.mActionSubTitle = Utils.findRequiredViewAsType(source, R.id.action_subtitle, "field 'mActionSubTitle'", CustomTextView.class);
        target.mButtonLayout = Utils.findRequiredViewAsType(source, R.id.button_layout, "field 'mButtonLayout'", RelativeLayout.class);
        target.mButtonText = Utils.findRequiredViewAsType(source, R.id.button_text, "field 'mButtonText'", CustomTextView.class);
        target.mButtonImage = Utils.findRequiredViewAsType(source, R.id.button_image, "field 'mButtonImage'", ImageView.class);
        target.mSpinner = Utils.findRequiredViewAsType(source, com.syrino.workitdaily.R.id.spinner, "field 'mSpinner'", SpinnerView.class);
        // mLine is declared as a plain View, so this lookup checks only that the view is present,
        // not its class.
        target.mLine = Utils.findRequiredView(source, R.id.line, "field 'mLine'");
    }

    @Override
    public void unbind()
    {
        // The target is copied to a local and the field is nulled before the component's fields
        // are cleared, which is what makes a repeated unbind hit the check.
        ActionCardComponent target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mActionPictureLayout = null;
        target.mActionEmoji = null;
        target.mActionImage = null;
        target.mActionTitle = null;
        target.mActionSubTitle = null;
        target.mButtonLayout = null;
        target.mButtonText = null;
        target.mButtonImage = null;
        target.mSpinner = null;
        target.mLine = null;
    }
}
