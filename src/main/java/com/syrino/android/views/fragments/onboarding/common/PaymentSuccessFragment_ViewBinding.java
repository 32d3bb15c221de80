/*
 * Looks up the required loading layout into the fragment's field and clears it on unbind; a second
 * unbind throws.
 */
package com.syrino.android.views.fragments.onboarding.common;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrino.android.R;

public class PaymentSuccessFragment_ViewBinding implements Unbinder
{
  private PaymentSuccessFragment target;

  public PaymentSuccessFragment_ViewBinding(PaymentSuccessFragment target, View source)
  {
    this.target = target;

    // This throws if the layout has no view with this id.
    target.mLoadingButtonLayout = Utils.findRequiredViewAsType(source, R.id.loading_button_layout, "field 'mLoadingButtonLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind()
  {
    PaymentSuccessFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoadingButtonLayout = null;
  }
}
