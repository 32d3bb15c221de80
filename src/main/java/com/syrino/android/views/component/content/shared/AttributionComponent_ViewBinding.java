/*
 * Looks up the six view fields of AttributionComponent by id under a given root view and assigns
 * them. unbind clears them again. Each lookup fails with an exception when the id is absent or the
 * view is of another type.
 */
package com.syrino.android.views.component.content.shared;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.workitdaily.R;

public class AttributionComponent_ViewBinding implements Unbinder
{
    /**
     * Non-null from construction until unbind, which sets it to null so a repeated unbind can be
     * detected.
     */
    private AttributionComponent target;

    public AttributionComponent_ViewBinding (AttributionComponent target, View view)
    {
        this.target = target;

        target.mTitleTextView = Utils.findRequiredViewAsType(view, R.id.title_textview, "field 'mTitleTextView'", CustomTextView.class);
        target.mSubTitleTextView = Utils.findRequiredViewAsType(view, R.id.subtitle_textview, "field 'mSubTitleTextView'", CustomTextView.class);
        target.mImageContainer = Utils.findRequiredViewAsType(view, R.id.image_container, "field 'mImageContainer'", FrameLayout.class);
        target.mImageView = Utils.findRequiredViewAsType(view, R.id.image, "field 'mImageView'", AsyncCircularImageView.class);
        target.mSecondImageView = Utils.findRequiredViewAsType(view, R.id.second_image, "field 'mSecondImageView'", AsyncCircularImageView.class);
        target.mThirdImageView = Utils.findRequiredViewAsType(view, R.id.third_image, "field 'mThirdImageView'", AsyncCircularImageView.class);
    }

    @Override
    public void unbind ()
    {
        AttributionComponent target = this.target;
        // A second unbind throws instead of silently clearing an already cleared component.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields stops the component from holding on to the views after unbinding.
        target.mTitleTextView = null;
        target.mSubTitleTextView = null;
        target.mImageContainer = null;
        target.mImageView = null;
        target.mSecondImageView = null;
        target.mThirdImageView = null;
    }
}
