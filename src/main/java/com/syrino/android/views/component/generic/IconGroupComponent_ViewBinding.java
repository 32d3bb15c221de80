/*
 * Finds the LinearLayout with id icon_group in the given view and assigns it to
 * IconGroupComponent's mIconGroupLayout, failing if the view is missing or of another type.
 */
package com.syrino.android.views.component.generic;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrino.android.R;

public class IconGroupComponent_ViewBinding implements Unbinder
{
    private IconGroupComponent target;

    public IconGroupComponent_ViewBinding(IconGroupComponent target, View source)
    {
        this.target = target;

        target.mIconGroupLayout = Utils.findRequiredViewAsType(source, R.id.icon_group, "field 'mIconGroupLayout'", LinearLayout.class);
    }

    @Override
    public void unbind()
    {
        IconGroupComponent target = this.target;
        // Because the first unbind nulls target, a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIconGroupLayout = null;
    }
}
