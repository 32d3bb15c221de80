/*
 * Binds crash_fragment, a FrameLayout root with a ConsoleView, a CustomTextView exit button and a
 * RelativeLayout top bar. Both inflate overloads end in bind. bind resolves the three views in
 * order and throws, naming the first id it cannot find, so a returned binding holds all three
 * views.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.ConsoleView;
import com.syrino.android.views.ui.CustomTextView;

public final class CrashFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConsoleView console;

  @NonNull
  public final CustomTextView exitButton;

  @NonNull
  public final RelativeLayout topBarLayout;

  private CrashFragmentBinding(@NonNull FrameLayout rootView, @NonNull ConsoleView console,
      @NonNull CustomTextView exitButton, @NonNull RelativeLayout topBarLayout) {
    this.rootView = rootView;
    this.console = console;
    this.exitButton = exitButton;
    this.topBarLayout = topBarLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CrashFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CrashFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated without attaching and added to parent only when attachToParent is true.
    // In that case parent must be non-null.
    View root = inflater.inflate(R.layout.crash_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CrashFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Order only affects the message: if both console and exit_button are absent, the exception
      // names console, because the search stops there.
      id = R.id.console;
      ConsoleView console = rootView.findViewById(R.id.console);
      if (console == null) {
        break missingId;
      }

      id = R.id.exit_button;
      CustomTextView exitButton = rootView.findViewById(R.id.exit_button);
      if (exitButton == null) {
        break missingId;
      }

      // The result is typed as RelativeLayout, while ContainerFullScreenDialogBinding treats the
      // same id as an included title component. The assignment throws ClassCastException if this
      // layout's view with that id is of another class.
      id = com.syrino.workitdaily.R.id.top_bar_layout;
      RelativeLayout topBarLayout = rootView.findViewById(com.syrino.workitdaily.R.id.top_bar_layout);
      if (topBarLayout == null) {
        break missingId;
      }

      // The root cast requires a FrameLayout. Any other root type throws ClassCastException here,
      // after all three lookups have passed.
      return new CrashFragmentBinding((FrameLayout) rootView, console, exitButton, topBarLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
