/*
 * Looks up LabelSwitchView's track and label views in a source view, assigns them to its fields,
 * and nulls them again on unbind.
 */
package com.syrino.android.views.ui;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrino.android.R;

public class LabelSwitchView_ViewBinding implements Unbinder
{
    private LabelSwitchView target;

    public LabelSwitchView_ViewBinding(LabelSwitchView target)
    {
        this(target, target);
    }

    public LabelSwitchView_ViewBinding(LabelSwitchView target, View source)
    {
        this.target = target;

        // Both lookups are required and throw if an id is missing or refers to a view of another
        // type.
        target.mTrack = Utils.findRequiredViewAsType(source, R.id.switch_track, "field 'mTrack'", FrameLayout.class);
        target.mLabelText = Utils.findRequiredViewAsType(source, com.syrino.workitdaily.R.id.label, "field 'mLabelText'", CustomTextView.class);
    }

    @Override
    public void unbind()
    {
        LabelSwitchView target = this.target;
        // Unbinding twice throws, because the first call nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTrack = null;
        target.mLabelText = null;
    }
}
