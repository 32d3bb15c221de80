/*
 * Connects the location fragment to its inflated layout. It looks up the prompt text view and
 * bottom bar into the fragment's fields and attaches click listeners that call the fragment's
 * later and turn-on handlers. The button views are kept so unbind can detach their listeners.
 */
package com.syrino.android.views.fragments.onboarding.common;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrino.android.R;
import com.syrino.android.views.ui.BottomBarView;
import com.syrino.android.views.ui.CustomTextView;

public class LocationFragment_ViewBinding implements Unbinder
{
  /**
   * Set to null on unbind; null marks the binding as released.
   */
  private LocationFragment target;

  private View maybeLaterButton;

  private View okayButton;

  public LocationFragment_ViewBinding(LocationFragment target, View source)
  {
    this.target = target;

    View view;
    // Required lookups throw if the id is missing from the layout, and the quoted text names the
    // field or method in the message.
    target.mLocationPromptTextView = Utils.findRequiredViewAsType(source, R.id.location_prompt_textview, "field 'mLocationPromptTextView'", CustomTextView.class);
    target.mNavBar = Utils.findRequiredViewAsType(source, R.id.bottom_bar, "field 'mNavBar'", BottomBarView.class);
    view = Utils.findRequiredView(source, R.id.maybe_later_button, "method 'onLaterClicked'");
    maybeLaterButton = view;
    // The debouncing listener ignores a click that follows another too quickly, so one tap does
    // not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v)
      {
        target.onLaterClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.okay_button, "method 'onTurnOnLocationClicked'");
    okayButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v)
      {
        target.onTurnOnLocationClicked();
      }
    });
  }

  @Override
  public void unbind()
  {
    LocationFragment target = this.target;
    // A second unbind throws instead of silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLocationPromptTextView = null;
    target.mNavBar = null;

    // Removing the listeners drops the views' references to the fragment.
    maybeLaterButton.setOnClickListener(null);
    maybeLaterButton = null;
    okayButton.setOnClickListener(null);
    okayButton = null;
  }
}
