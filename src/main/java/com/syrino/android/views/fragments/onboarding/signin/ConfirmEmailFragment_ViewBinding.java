/*
 * Connects ConfirmEmailFragment's three views to its fields by id from the inflated source view,
 * and clears them on unbind. findRequiredViewAsType throws when a view is missing or is not of the
 * requested type. unbind nulls this.target before clearing the fields, so a second call throws
 * IllegalStateException.
 */
package com.syrino.android.views.fragments.onboarding.signin;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomTextView;

public class ConfirmEmailFragment_ViewBinding implements Unbinder
{
    private ConfirmEmailFragment target;

    public ConfirmEmailFragment_ViewBinding(ConfirmEmailFragment target, View source)
    {
        this.target = target;

        target.mConfirmEmailTextView = Utils.findRequiredViewAsType(source, R.id.confirm_email_textview, "field 'mConfirmEmailTextView'", CustomTextView.class);
        target.mConfirmedButtonLayout = Utils.findRequiredViewAsType(source, R.id.confirmed_button_layout, "field 'mConfirmedButtonLayout'", RelativeLayout.class);
        target.mRequestSentTextView = Utils.findRequiredViewAsType(source, R.id.request_sent_textview, "field 'mRequestSentTextView'", CustomTextView.class);
    }

    @Override
    public void unbind()
    {
        ConfirmEmailFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mConfirmEmailTextView = null;
        target.mConfirmedButtonLayout = null;
        target.mRequestSentTextView = null;
    }
}
