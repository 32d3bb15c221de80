/*
 * Maps the children of one inflated layout to typed, final fields. inflate creates the tree and
 * passes its root to bind. bind finds five children by id in order; it either constructs the
 * binding from them or throws, naming the first id not found. getRoot hands back the root the
 * children were found under.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomTextView;

/**
 * Holds the views of component_poll_percentage_layout. Every field is non-null after bind succeeds.
 */
public final class ComponentPollPercentageLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout communityResultLayout;

  @NonNull
  public final LinearLayout percentNumLayout;

  /**
   * A framework SeekBar, so a view under percentage_bar must be a SeekBar or a subclass for bind
   * to succeed.
   */
  @NonNull
  public final SeekBar percentageBar;

  @NonNull
  public final CustomTextView percentageTextview;

  @NonNull
  public final LinearLayout selfResultLayout;

  private ComponentPollPercentageLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout communityResultLayout, @NonNull LinearLayout percentNumLayout,
      @NonNull SeekBar percentageBar, @NonNull CustomTextView percentageTextview,
      @NonNull LinearLayout selfResultLayout) {
    this.rootView = rootView;
    this.communityResultLayout = communityResultLayout;
    this.percentNumLayout = percentNumLayout;
    this.percentageBar = percentageBar;
    this.percentageTextview = percentageTextview;
    this.selfResultLayout = selfResultLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentPollPercentageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the new view unattached, with no parent-derived layout parameters; adding it to a
    // container is up to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentPollPercentageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.component_poll_percentage_layout, parent, false);
    // Requires a non-null parent when true; addView on null throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentPollPercentageLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each check breaks out of this block on null, skipping the return and landing on the throw
    // with id still set.
    missingId: {
      id = R.id.community_result_layout;
      LinearLayout communityResultLayout = rootView.findViewById(id);
      if (communityResultLayout == null) {
        break missingId;
      }

      id = R.id.percent_num_layout;
      LinearLayout percentNumLayout = rootView.findViewById(id);
      if (percentNumLayout == null) {
        break missingId;
      }

      id = R.id.percentage_bar;
      SeekBar percentageBar = rootView.findViewById(id);
      if (percentageBar == null) {
        break missingId;
      }

      id = R.id.percentage_textview;
      CustomTextView percentageTextview = rootView.findViewById(id);
      if (percentageTextview == null) {
        break missingId;
      }

      id = R.id.self_result_layout;
      LinearLayout selfResultLayout = rootView.findViewById(id);
      if (selfResultLayout == null) {
        break missingId;
      }

      // Reached only if all five lookups were non-null; casting to LinearLayout throws
      // ClassCastException if the root is another type.
      return new ComponentPollPercentageLayoutBinding((LinearLayout) rootView,
      communityResultLayout, percentNumLayout, percentageBar, percentageTextview,
      selfResultLayout);
    }
    // getResourceName makes the message name the entry rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
