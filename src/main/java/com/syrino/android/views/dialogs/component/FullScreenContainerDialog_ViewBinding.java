/*
 * Fills the dialog's five bound view fields from the inflated layout after the base class binds
 * its own, and clears them again on unbind.
 */
package com.syrino.android.views.dialogs.component;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.Utils;

import com.syrino.android.R;
import com.syrino.android.views.ui.RoundedRelativeLayout;

public class FullScreenContainerDialog_ViewBinding extends BaseContainerDialog_ViewBinding
{
    private FullScreenContainerDialog target;

    /**
     * Each lookup fails with an exception naming the field if the layout lacks the id or the view
     * has the wrong type.
     */
    public FullScreenContainerDialog_ViewBinding(FullScreenContainerDialog target, View source)
    {
        super(target, source);

        this.target = target;

        target.mBackground = Utils.findRequiredView(source, R.id.background, "field 'mBackground'");
        target.mRoundedPopup = Utils.findRequiredViewAsType(source, R.id.rounded_popup, "field 'mRoundedPopup'", RoundedRelativeLayout.class);
        target.mTopBarLayoutLegacy = Utils.findRequiredViewAsType(source, R.id.top_bar_layout_legacy, "field 'mTopBarLayoutLegacy'", RelativeLayout.class);
        target.mTopBarLayout = Utils.findRequiredViewAsType(source, R.id.top_bar_layout, "field 'mTopBarLayout'", ConstraintLayout.class);
        target.mContainerLayout = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainerLayout'", FrameLayout.class);
    }

    /**
     * A second unbind throws because target is already null. This class clears its own fields
     * before the base class clears its fields.
     */
    @Override
    public void unbind()
    {
        FullScreenContainerDialog target = this.target;
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mBackground = null;
        target.mRoundedPopup = null;
        target.mTopBarLayoutLegacy = null;
        target.mTopBarLayout = null;
        target.mContainerLayout = null;

        super.unbind();
    }
}
