/*
 * Binds the five views of a PriceButtonComponent's layout to its fields and nulls them again on
 * unbind. Each lookup throws if its id is missing under source or the view is not the named
 * CustomTextView or SpinnerView class, so the layout and the field types must stay in step.
 */
package com.syrino.android.views.component.generic;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.SpinnerView;
import com.syrino.workitdaily.R;

public class PriceButtonComponent_ViewBinding implements Unbinder {
  private PriceButtonComponent target;

  public PriceButtonComponent_ViewBinding(PriceButtonComponent target, View source) {
    this.target = target;

    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.title_textview, "field 'mTitleTextView'", CustomTextView.class);
    target.mSubTitleTextView = Utils.findRequiredViewAsType(source, R.id.subtitle_textview, "field 'mSubTitleTextView'", CustomTextView.class);
    // These two ids come from com.syrino.android.R, while the rest use the imported
    // com.syrino.workitdaily.R. All of them must match views in the price button layout.
    target.mCurrencySignTextView = Utils.findRequiredViewAsType(source, com.syrino.android.R.id.currency_sign_textview, "field 'mCurrencySignTextView'", CustomTextView.class);
    target.mPriceTextView = Utils.findRequiredViewAsType(source, com.syrino.android.R.id.price_textview, "field 'mPriceTextView'", CustomTextView.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'mProgress'", SpinnerView.class);
  }

  @Override
  public void unbind() {
    // Dropping this.target before clearing the fields makes a repeated unbind fail the null check
    // and throw, rather than run twice.
    PriceButtonComponent target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTextView = null;
    target.mSubTitleTextView = null;
    target.mCurrencySignTextView = null;
    target.mPriceTextView = null;
    target.mProgress = null;
  }
}
