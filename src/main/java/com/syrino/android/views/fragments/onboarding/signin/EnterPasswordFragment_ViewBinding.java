/*
 * Connects EnterPasswordFragment's five views to its fields and wires two of them, the forgot
 * button and the send-link button, to sendEmailConfirm. Each click listener is a
 * DebouncingOnClickListener, which ignores further clicks until the main thread has processed a
 * posted re-enable, so a double tap branches only once. The two clickable views are also kept in
 * their own fields so unbind can remove their listeners. unbind clears the target first, and a
 * second call throws IllegalStateException.
 */
package com.syrino.android.views.fragments.onboarding.signin;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrino.android.R;
import com.syrino.android.views.ui.BottomBarView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.FieldEditText;

public class EnterPasswordFragment_ViewBinding implements Unbinder
{
    private EnterPasswordFragment target;

    /**
     * This is kept only so unbind can remove the listener, which captures the fragment.
     */
    private View viewForgotButton;

    private View viewSendEmailLink;

    public EnterPasswordFragment_ViewBinding(final EnterPasswordFragment target, View source)
    {
        this.target = target;

        View view;
        target.mPwEditText = Utils.findRequiredViewAsType(source, R.id.pw_edittext, "field 'mPwEditText'", FieldEditText.class);
        target.mErrorTextView = Utils.findRequiredViewAsType(source, R.id.error_textview, "field 'mErrorTextView'", CustomTextView.class);
        // findRequiredView and castView are separate steps because the same view is needed both as
        // the typed field and as the click source.
        view = Utils.findRequiredView(source, R.id.forgot_button, "field 'mForgotButton' and method 'sendEmailConfirm'");
        target.mForgotButton = Utils.castView(view, R.id.forgot_button, "field 'mForgotButton'", CustomTextView.class);
        viewForgotButton = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.sendEmailConfirm();
            }
        });
        view = Utils.findRequiredView(source, R.id.send_email_link, "field 'mSendEmailLinkButton' and method 'sendEmailConfirm'");
        target.mSendEmailLinkButton = Utils.castView(view, R.id.send_email_link, "field 'mSendEmailLinkButton'", CustomTextView.class);
        viewSendEmailLink = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.sendEmailConfirm();
            }
        });
        target.mNavBar = Utils.findRequiredViewAsType(source, R.id.bottom_bar, "field 'mNavBar'", BottomBarView.class);
    }

    @Override
    public void unbind()
    {
        EnterPasswordFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPwEditText = null;
        target.mErrorTextView = null;
        target.mForgotButton = null;
        target.mSendEmailLinkButton = null;
        target.mNavBar = null;

        // Removing the listeners stops the views from keeping the fragment reachable through the
        // anonymous listeners after unbinding.
        viewForgotButton.setOnClickListener(null);
        viewForgotButton = null;
        viewSendEmailLink.setOnClickListener(null);
        viewSendEmailLink = null;
    }
}
