/*
 * Wires a SignInSsoFragment to its layout and back. The constructor looks up six views under the
 * given root and stores them straight into the fragment's fields. unbind later sets those same
 * fields to null and drops the held fragment, so the two calls pair up, one unbind for each
 * binding.
 */
package com.syrino.android.views.fragments.onboarding.signin;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrino.android.R;
import com.syrino.android.views.ui.BottomBarView;
import com.syrino.android.views.ui.CustomTextView;

/**
 * Binds the six views of SignInSsoFragment. Each lookup is required and throws if its id is absent
 * from the layout.
 */
public class SignInSsoFragment_ViewBinding implements Unbinder
{
    private SignInSsoFragment target;

    public SignInSsoFragment_ViewBinding(SignInSsoFragment target, View source)
    {
        // The fragment is kept so that unbind can clear the same fields later; a null here marks
        // the binding as already cleared.
        this.target = target;

        // The quoted string names the field in the error that ButterKnife raises when the id is
        // missing or the view is not of the given class.
        target.mNavBar = Utils.findRequiredViewAsType(source, R.id.bottom_bar, "field 'mNavBar'", BottomBarView.class);
        target.mSSOSignInButton = Utils.findRequiredViewAsType(source, R.id.sso_sign_in_button, "field 'mSSOSignInButton'", CustomTextView.class);
        target.mSSOSignInTitleTextView = Utils.findRequiredViewAsType(source, R.id.sso_sign_in_textview, "field 'mSSOSignInTitleTextView'", CustomTextView.class);
        target.mSSOSignUpLayout = Utils.findRequiredViewAsType(source, R.id.sso_sign_up_layout, "field 'mSSOSignUpLayout'", LinearLayout.class);
        target.mSSONoAccountTextView = Utils.findRequiredViewAsType(source, R.id.sso_no_account_textview, "field 'mSSONoAccountTextView'", CustomTextView.class);
        target.mSSOSignUpButton = Utils.findRequiredViewAsType(source, R.id.sso_sign_up_button, "field 'mSSOSignUpButton'", CustomTextView.class);
    }

    @Override
    public void unbind()
    {
        SignInSsoFragment target = this.target;
        // A second unbind throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // From here on this.target is null, so the assignments below go through the local copy
        // taken above.
        this.target = null;

        // With these fields null, the fragment holds no references into the released view
        // hierarchy.
        target.mNavBar = null;
        target.mSSOSignInButton = null;
        target.mSSOSignInTitleTextView = null;
        target.mSSOSignUpLayout = null;
        target.mSSONoAccountTextView = null;
        target.mSSOSignUpButton = null;
    }
}
