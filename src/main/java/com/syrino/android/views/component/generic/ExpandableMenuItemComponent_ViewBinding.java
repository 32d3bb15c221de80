/*
 * Assigns each view field of ExpandableMenuItemComponent from its inflated layout and later clears
 * those fields. The constructor looks up all twelve views by id in the source view and writes them
 * straight into the component's fields, so it must run after the layout exists and before the
 * component uses them. unbind nulls the same twelve fields and drops the target, and works only
 * once.
 */
package com.syrino.android.views.component.generic;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.IconView;
import com.syrino.android.views.ui.IndicatorView;
import com.syrino.android.views.ui.SpinnerView;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

public class ExpandableMenuItemComponent_ViewBinding implements Unbinder
{
    /**
     * Kept only so unbind knows which component to clear; it is null after unbind.
     */
    private ExpandableMenuItemComponent target;

    public ExpandableMenuItemComponent_ViewBinding(ExpandableMenuItemComponent target, View source)
    {
        this.target = target;

        // Each lookup throws if the id is missing from source, and the AsType form also checks the
        // view's class; the quoted field name goes into that error message.
        target.mCoachmarkView = Utils.findRequiredViewAsType(source, R.id.coachmark, "field 'mCoachmarkView'", PulsatorLayout.class);
        target.mSelectionBar = Utils.findRequiredView(source, R.id.selection_bar, "field 'mSelectionBar'");
        target.mHintAvatar = Utils.findRequiredViewAsType(source, R.id.hint_avatar, "field 'mHintAvatar'", AsyncCircularImageView.class);
        target.mHintIcon = Utils.findRequiredViewAsType(source, R.id.hint_icon, "field 'mHintIcon'", ImageView.class);
        target.mHintIconIndicator = Utils.findRequiredViewAsType(source, R.id.hint_icon_indicator, "field 'mHintIconIndicator'", IndicatorView.class);
        // This id and the fade-out id come from other R classes than the rest, matching the
        // component's own binding annotations.
        target.mTitle = Utils.findRequiredViewAsType(source, butterknife.R.id.title, "field 'mTitle'", CustomTextView.class);
        target.mActionActivityText = Utils.findRequiredViewAsType(source, R.id.action_activity_text, "field 'mActionActivityText'", CustomTextView.class);
        target.mActionActivityIndicator = Utils.findRequiredViewAsType(source, R.id.action_activity_indicator, "field 'mActionActivityIndicator'", IndicatorView.class);
        target.mActionIcon = Utils.findRequiredViewAsType(source, R.id.action_icon, "field 'mActionIcon'", IconView.class);
        target.mActionSpinner = Utils.findRequiredViewAsType(source, R.id.action_spinner, "field 'mActionSpinner'", SpinnerView.class);
        target.mChildrenContainer = Utils.findRequiredViewAsType(source, R.id.children_container, "field 'mChildrenContainer'", LinearLayout.class);
        target.mBottomFadeOut = Utils.findRequiredView(source, com.syrino.workitdaily.R.id.fade_out, "field 'mBottomFadeOut'");
    }

    @Override
    public void unbind()
    {
        ExpandableMenuItemComponent target = this.target;
        // A second unbind fails here instead of clearing an already released component again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every field drops the component's references to the layout's views.
        target.mCoachmarkView = null;
        target.mSelectionBar = null;
        target.mHintAvatar = null;
        target.mHintIcon = null;
        target.mHintIconIndicator = null;
        target.mTitle = null;
        target.mActionActivityText = null;
        target.mActionActivityIndicator = null;
        target.mActionIcon = null;
        target.mActionSpinner = null;
        target.mChildrenContainer = null;
        target.mBottomFadeOut = null;
    }
}
