/*
 * Binds a small alert dialog layout with a FrameLayout root. The dialog holds five numbered action
 * buttons, a primary action button, a confirm and cancel pair with its container, an alert
 * container, and title and subtitle texts. All twelve views are required: bind checks them in the
 * order the fields are declared and fails on the first absent one, so a layout that omits any of
 * them cannot be bound. inflate and bind both return the same kind of holder, whose public fields
 * give callers direct access to each view.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomTextView;

/**
 * Public final class supporting view lookups, inflation, and binding for R.layout.small_alert_dialog.
 */
public final class SmallAlertDialogBinding implements ViewBinding {
  /**
   * Root of the dialog layout. getRoot returns it typed as FrameLayout.
   */
  private final FrameLayout rootView;

  public final CustomTextView action1Button;

  public final CustomTextView action2Button;

  public final CustomTextView action3Button;

  public final CustomTextView action4Button;

  public final CustomTextView action5Button;

  public final LinearLayout alertLayout;

  public final CustomTextView cancelButton;

  public final CustomTextView confirmButton;

  public final LinearLayout confirmCancelLayout;

  public final CustomTextView primaryActionButton;

  public final CustomTextView subtitleTextview;

  public final CustomTextView titleTextview;

  private SmallAlertDialogBinding(FrameLayout rootView, CustomTextView action1Button,
      CustomTextView action2Button, CustomTextView action3Button, CustomTextView action4Button,
      CustomTextView action5Button, LinearLayout alertLayout, CustomTextView cancelButton,
      CustomTextView confirmButton, LinearLayout confirmCancelLayout,
      CustomTextView primaryActionButton, CustomTextView subtitleTextview,
      CustomTextView titleTextview) {
    this.rootView = rootView;
    this.action1Button = action1Button;
    this.action2Button = action2Button;
    this.action3Button = action3Button;
    this.action4Button = action4Button;
    this.action5Button = action5Button;
    this.alertLayout = alertLayout;
    this.cancelButton = cancelButton;
    this.confirmButton = confirmButton;
    this.confirmCancelLayout = confirmCancelLayout;
    this.primaryActionButton = primaryActionButton;
    this.subtitleTextview = subtitleTextview;
    this.titleTextview = titleTextview;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Without a parent, the inflater has no container to build the root's layout params from, and
   * the view stays unattached.
   */
  public static SmallAlertDialogBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static SmallAlertDialogBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is always false so the returned view is the dialog root. The manual addView
    // keeps attachToParent working.
    View root = inflater.inflate(R.layout.small_alert_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SmallAlertDialogBinding bind(View rootView) {
    int id;
    // If every lookup succeeds, the return inside this block exits. Any null jumps past it with id
    // naming the failed lookup. For example, a layout lacking action3_button yields a message with
    // that resource name, and action4_button onwards are never searched.
    missingId: {
      id = R.id.action1_button;
      CustomTextView action1Button = rootView.findViewById(id);
      if (action1Button == null) {
        break missingId;
      }

      id = R.id.action2_button;
      CustomTextView action2Button = rootView.findViewById(id);
      if (action2Button == null) {
        break missingId;
      }

      id = R.id.action3_button;
      CustomTextView action3Button = rootView.findViewById(id);
      if (action3Button == null) {
        break missingId;
      }

      id = R.id.action4_button;
      CustomTextView action4Button = rootView.findViewById(id);
      if (action4Button == null) {
        break missingId;
      }

      id = R.id.action5_button;
      CustomTextView action5Button = rootView.findViewById(id);
      if (action5Button == null) {
        break missingId;
      }

      id = R.id.alert_layout;
      LinearLayout alertLayout = rootView.findViewById(id);
      if (alertLayout == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      CustomTextView cancelButton = rootView.findViewById(id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.confirm_button;
      CustomTextView confirmButton = rootView.findViewById(id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.confirm_cancel_layout;
      LinearLayout confirmCancelLayout = rootView.findViewById(id);
      if (confirmCancelLayout == null) {
        break missingId;
      }

      id = R.id.primary_action_button;
      // The primary action button is checked before the two workitdaily ids, so its absence is
      // reported first even if those views are also missing.
      CustomTextView primaryActionButton = rootView.findViewById(id);
      if (primaryActionButton == null) {
        break missingId;
      }

      // The subtitle and title ids come from com.syrino.workitdaily.R. The layout must use
      // those values for these two views.
      id = com.syrino.workitdaily.R.id.subtitle_textview;
      CustomTextView subtitleTextview = rootView.findViewById(id);
      if (subtitleTextview == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.title_textview;
      CustomTextView titleTextview = rootView.findViewById(id);
      if (titleTextview == null) {
        break missingId;
      }

      // The cast to FrameLayout runs only here. A root of another type throws ClassCastException
      // rather than the missing-view error.
      return new SmallAlertDialogBinding((FrameLayout) rootView, action1Button, action2Button,
          action3Button, action4Button, action5Button, alertLayout, cancelButton, confirmButton,
          confirmCancelLayout, primaryActionButton, subtitleTextview, titleTextview);
    }
    // getResourceName yields the full package:type/entry form, which concat appends to the fixed
    // prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
