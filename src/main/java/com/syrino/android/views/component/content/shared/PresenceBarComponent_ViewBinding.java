/*
 * Looks up the header row, title, "more" button and recycler of PresenceBarComponent by id under a
 * source view, and clears them on unbind. Each lookup fails with an exception when the id is
 * absent or the view is of another type.
 */
package com.syrino.android.views.component.content.shared;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.MBRecyclerView;

public class PresenceBarComponent_ViewBinding implements Unbinder
{
    /**
     * Set until unbind, which nulls it so a repeated call is detected.
     */
    private PresenceBarComponent target;

    public PresenceBarComponent_ViewBinding (PresenceBarComponent target, View source)
    {
        this.target = target;

        target.mTitleMoreButtonLayout = Utils.findRequiredViewAsType(source, R.id.title_more_button_layout, "field 'mTitleMoreButtonLayout'", LinearLayout.class);
        target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.presence_title, "field 'mTitleTextView'", CustomTextView.class);
        target.mMoreButtonTextView = Utils.findRequiredViewAsType(source, R.id.presence_more_button, "field 'mMoreButtonTextView'", CustomTextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.presence_recycler, "field 'mRecyclerView'", MBRecyclerView.class);
    }

    @Override
    public void unbind ()
    {
        PresenceBarComponent target = this.target;
        // A second unbind throws instead of clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields stops the component from keeping the views.
        target.mTitleMoreButtonLayout = null;
        target.mTitleTextView = null;
        target.mMoreButtonTextView = null;
        target.mRecyclerView = null;
    }
}
