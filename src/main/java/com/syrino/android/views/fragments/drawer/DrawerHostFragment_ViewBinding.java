/*
 * Sets and clears the drawer host's container pager. The constructor looks up the required view by
 * id as a CustomViewPager. unbind nulls that field and drops the target, so a second unbind throws
 * IllegalStateException.
 */
package com.syrino.android.views.fragments.drawer;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrino.android.views.ui.CustomViewPager;

import us.zoom.androidlib.R;

public class DrawerHostFragment_ViewBinding implements Unbinder
{
    private DrawerHostFragment target;

    public DrawerHostFragment_ViewBinding(DrawerHostFragment target, View source)
    {
        this.target = target;

        target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", CustomViewPager.class);
    }

    @Override
    public void unbind()
    {
        DrawerHostFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mContainer = null;
    }
}
