/*
 * Binds and releases the three view fields that SpaceMembersFragment marks with @BindView. The
 * constructor looks each id up in the inflated root as a required view of the given type, and
 * unbind nulls them.
 */
package com.syrino.android.views.fragments;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.syrino.workitdaily.R;

public class SpaceMembersFragment_ViewBinding implements Unbinder
{
    private SpaceMembersFragment target;

    public SpaceMembersFragment_ViewBinding(SpaceMembersFragment target, View source)
    {
        this.target = target;

        target.mTopBarLayout = Utils.findRequiredViewAsType(source, R.id.top_bar_layout, "field 'mTopBarLayout'", ConstraintLayout.class);
        target.mTabs = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabs'", TabLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, com.syrino.android.R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    }

    @Override public void unbind()
    {
        SpaceMembersFragment target = this.target;
        // A second unbind throws, because the target reference is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopBarLayout = null;
        target.mTabs = null;
        target.mViewPager = null;
    }
}
