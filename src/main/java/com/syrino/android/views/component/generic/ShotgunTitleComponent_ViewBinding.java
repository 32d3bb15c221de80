/*
 * Binds the title text view and the circular avatar view of a ShotgunTitleComponent, and clears
 * them on unbind. The title id comes from the imported R class and the image id from a different
 * one. Both ids must exist under source with matching view types, or the lookup throws. Unbinding
 * twice throws, since the first call clears the target reference.
 */
package com.syrino.android.views.component.generic;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.workitdaily.R;

public class ShotgunTitleComponent_ViewBinding implements Unbinder {
  private ShotgunTitleComponent target;

  public ShotgunTitleComponent_ViewBinding(ShotgunTitleComponent target, View source) {
    this.target = target;

    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.title_textview, "field 'mTitleTextView'", CustomTextView.class);
    target.mImageView = Utils.findRequiredViewAsType(source, com.facebook.R.id.image, "field 'mImageView'", AsyncCircularImageView.class);
  }

  @Override
  public void unbind() {
    ShotgunTitleComponent target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTextView = null;
    target.mImageView = null;
  }
}
