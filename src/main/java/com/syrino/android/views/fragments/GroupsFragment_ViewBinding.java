/*
 * Assigns the fragment's three view fields from an inflated layout and clears them again on
 * unbind. The references stay valid only between these two calls.
 */
package com.syrino.android.views.fragments;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.syrino.workitdaily.R;

public class GroupsFragment_ViewBinding implements Unbinder
{
    private GroupsFragment fragment;

    @UiThread
    public GroupsFragment_ViewBinding(GroupsFragment fragment, View source)
    {
        this.fragment = fragment;
        // Each lookup fails if the view is missing or has another type.
        fragment.mTopBarLayout = Utils.findRequiredViewAsType(source, R.id.top_bar_layout, "field 'mTopBarLayout'", ConstraintLayout.class);
        fragment.mTabs = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabs'", TabLayout.class);
        fragment.mViewPager = Utils.findRequiredViewAsType(source, com.syrino.android.R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind()
    {
        GroupsFragment fragment = this.fragment;
        if (fragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing the fragment reference first makes a second unbind throw.
        this.fragment = null;
        fragment.mTopBarLayout = null;
        fragment.mTabs = null;
        fragment.mViewPager = null;
    }
}
