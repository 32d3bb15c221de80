/*
 * Binds the chooser_fragment layout: a LinearLayout root with three CustomTextView children and a
 * RelativeLayout title area. bind looks up each child in turn, stops at the first absent id, and
 * names it in a NullPointerException. Otherwise it builds the binding from all four. The inflate
 * overloads only build the tree, optionally attach it, and then delegate to bind.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomTextView;

public final class ChooserFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as CustomTextView, so the view under create_network_button must be one;
   * findNetworkButton and titleButton follow the same rule.
   */
  @NonNull
  public final CustomTextView createNetworkButton;

  @NonNull
  public final CustomTextView findNetworkButton;

  @NonNull
  public final CustomTextView titleButton;

  @NonNull
  public final RelativeLayout titleLayout;

  private ChooserFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull CustomTextView createNetworkButton, @NonNull CustomTextView findNetworkButton,
      @NonNull CustomTextView titleButton, @NonNull RelativeLayout titleLayout) {
    this.rootView = rootView;
    this.createNetworkButton = createNetworkButton;
    this.findNetworkButton = findNetworkButton;
    this.titleButton = titleButton;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChooserFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChooserFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches. The addView below is the only place the root joins parent, and it
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.chooser_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChooserFragmentBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // The first failed lookup breaks out with its id. For example, if find_network_button is
    // missing, title_button and title_layout are never looked up.
    missingId: {
      id = R.id.create_network_button;
      CustomTextView createNetworkButton = rootView.findViewById(id);
      if (createNetworkButton == null) {
        break missingId;
      }

      id = R.id.find_network_button;
      CustomTextView findNetworkButton = rootView.findViewById(id);
      if (findNetworkButton == null) {
        break missingId;
      }

      id = R.id.title_button;
      CustomTextView titleButton = rootView.findViewById(id);
      if (titleButton == null) {
        break missingId;
      }

      // title_layout is read from com.syrino.workitdaily.R, and the matching view must be a
      // RelativeLayout.
      id = com.syrino.workitdaily.R.id.title_layout;
      RelativeLayout titleLayout = rootView.findViewById(id);
      if (titleLayout == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all four children have been found.
      return new ChooserFragmentBinding((LinearLayout) rootView, createNetworkButton,
          findNetworkButton, titleButton, titleLayout);
    }
    // Resolves the failed id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
