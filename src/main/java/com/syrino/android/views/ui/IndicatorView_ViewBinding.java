/*
 * Fills IndicatorView's three bound child-view fields by looking up each id in a source view, and
 * clears them again on unbind.
 */
package com.syrino.android.views.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrino.android.R;

public class IndicatorView_ViewBinding implements Unbinder
{
    private IndicatorView target;

    public IndicatorView_ViewBinding(IndicatorView target)
    {
        // Uses the view itself as the root to search for the ids.
        this(target, target);
    }

    public IndicatorView_ViewBinding(IndicatorView target, View source)
    {
        this.target = target;

        // Each lookup is required: a missing id, or a view of another type, makes ButterKnife
        // throw with the field name in the message.
        target.mLayout = Utils.findRequiredViewAsType(source, R.id.indicator_layout, "field 'mLayout'", FrameLayout.class);
        target.mIndicatorText = Utils.findRequiredViewAsType(source, R.id.indicator_text, "field 'mIndicatorText'", CustomTextView.class);
        target.mIndicatorIcon = Utils.findRequiredViewAsType(source, R.id.indicator_icon, "field 'mIndicatorIcon'", ImageView.class);
    }

    @Override
    public void unbind()
    {
        IndicatorView target = this.target;
        // A second unbind throws, because the first call nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLayout = null;
        target.mIndicatorText = null;
        target.mIndicatorIcon = null;
    }
}
