/*
 * Connects InfoFragment's fields and click handlers to the views under a given layout root. The
 * constructor looks up each required view and assigns the four view fields. It also installs a
 * debouncing click listener on five views, each forwarding to the matching handler on the
 * fragment. References to those five views are kept so unbind can detach their listeners. unbind
 * also clears the fragment's fields and its own target, so a second call is rejected.
 */
package com.syrino.android.views.fragments.settings.legacy;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrino.android.views.ui.CustomTextView;
import com.syrino.workitdaily.R;

public class InfoFragment_ViewBinding implements Unbinder
{
    /**
     * Set to null by unbind, which uses that null to detect a repeated call.
     */
    private InfoFragment target;

    /**
     * These view references exist only so unbind can remove the click listeners it installed.
     */
    private View externalPolicyView;
    private View reportProblemView;
    private View helpCenterView;
    private View termsView;
    private View privacyView;

    public InfoFragment_ViewBinding(final InfoFragment target, View source)
    {
        this.target = target;

        // The top bar id comes from the com.syrino.workitdaily R class, and the remaining ids
        // from com.syrino.android.R. findRequiredView throws if an id is missing from the
        // layout, and the quoted text names the field or method in that error.
        target.mTopBarLayout = Utils.findRequiredViewAsType(source, R.id.top_bar_layout, "field 'mTopBarLayout'", ConstraintLayout.class);
        target.mVersionTextView = Utils.findRequiredViewAsType(source, com.syrino.android.R.id.version_textview, "field 'mVersionTextView'", CustomTextView.class);
        target.mExternalPolicyLine = Utils.findRequiredView(source, com.syrino.android.R.id.external_policy_line, "field 'mExternalPolicyLine'");
        // One lookup serves both the field and the click handler, so the error text names both.
        View externalPolicyTextView = Utils.findRequiredView(source, com.syrino.android.R.id.external_policy_textview, "field 'mExternalPolicyTextView' and method 'goExternalPolicy'");
        target.mExternalPolicyTextView = Utils.castView(externalPolicyTextView, com.syrino.android.R.id.external_policy_textview, "field 'mExternalPolicyTextView'", CustomTextView.class);
        externalPolicyView = externalPolicyTextView;
        // The anonymous listener holds the final target, and guards against rapid repeated taps
        // before calling goExternalPolicy.
        externalPolicyView.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.goExternalPolicy();
            }
        });
        // Method-only bindings: these views get a click listener but are not stored on the
        // fragment.
        reportProblemView = Utils.findRequiredView(source, com.syrino.android.R.id.report_problem_textview, "method 'reportProblem'");
        reportProblemView.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.reportProblem();
            }
        });
        helpCenterView = Utils.findRequiredView(source, com.syrino.android.R.id.help_center_textview, "method 'helpCenter'");
        helpCenterView.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.helpCenter();
            }
        });
        termsView = Utils.findRequiredView(source, com.syrino.android.R.id.terms_textview, "method 'terms'");
        termsView.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.terms();
            }
        });
        privacyView = Utils.findRequiredView(source, com.syrino.android.R.id.privacy_textview, "method 'privacy'");
        privacyView.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.privacy();
            }
        });
    }

    @Override
    public void unbind()
    {
        InfoFragment target = this.target;
        // A second unbind throws, because the first one nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Cleared before the fields, so the binding reads as unbound from this point on.
        this.target = null;

        target.mTopBarLayout = null;
        target.mVersionTextView = null;
        target.mExternalPolicyLine = null;
        target.mExternalPolicyTextView = null;

        // Removing the listeners drops the anonymous classes that hold the fragment, so the views
        // no longer reference it.
        externalPolicyView.setOnClickListener(null);
        externalPolicyView = null;
        reportProblemView.setOnClickListener(null);
        reportProblemView = null;
        helpCenterView.setOnClickListener(null);
        helpCenterView = null;
        termsView.setOnClickListener(null);
        termsView = null;
        privacyView.setOnClickListener(null);
        privacyView = null;
    }
}
