/*
 * Connects the avatar image in SignUpNameFragment's layout to its goToCamera method through a
 * debounced click listener, and undoes that link on unbind.
 */
package com.syrino.android.views.fragments.onboarding.signup;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrino.android.R;

public class SignUpNameFragment_ViewBinding implements Unbinder
{
    private SignUpNameFragment target;

    private View avatarView;

    public SignUpNameFragment_ViewBinding(SignUpNameFragment target, View source)
    {
        this.target = target;

        avatarView = Utils.findRequiredView(source, R.id.avatar_image_view, "method 'goToCamera'");
        avatarView.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.goToCamera();
            }
        });
    }

    @Override
    public void unbind()
    {
        // A second unbind throws, because the first one clears the target.
        if(target == null) throw new IllegalStateException("Bindings already cleared.");

        target = null;

        avatarView.setOnClickListener(null);
        avatarView = null;
    }
}
