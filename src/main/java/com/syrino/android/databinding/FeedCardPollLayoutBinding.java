/*
 * Binds feed_card_poll_layout, whose children are mostly sub-layouts with bindings of their own:
 * hot/cold, multiple-choice and percentage poll components and a body-text block, next to a plain
 * title text view. bind finds the root of each sub-layout by ID, passes it to that component's
 * bind, and stores the returned binding; the title is stored as a view. All five IDs are required
 * in every tree given to bind, and the first one absent ends the call with a NullPointerException
 * naming it.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomTextView;

public final class FeedCardPollLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * A nested binding, not a view; the view behind it is the one found at R.id.hot_cold_layout.
   */
  @NonNull
  public final ComponentPollHotColdBinding hotColdLayout;

  @NonNull
  public final ComponentPollMultipleChoiceBinding multipleChoiceLayout;

  @NonNull
  public final ComponentPollPercentageLayoutBinding percentageLayout;

  @NonNull
  public final ComponentBodyTextBinding pollInfoLayout;

  @NonNull
  public final CustomTextView pollTitleTextview;

  private FeedCardPollLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ComponentPollHotColdBinding hotColdLayout,
      @NonNull ComponentPollMultipleChoiceBinding multipleChoiceLayout,
      @NonNull ComponentPollPercentageLayoutBinding percentageLayout,
      @NonNull ComponentBodyTextBinding pollInfoLayout,
      @NonNull CustomTextView pollTitleTextview) {
    this.rootView = rootView;
    this.hotColdLayout = hotColdLayout;
    this.multipleChoiceLayout = multipleChoiceLayout;
    this.percentageLayout = percentageLayout;
    this.pollInfoLayout = pollInfoLayout;
    this.pollTitleTextview = pollTitleTextview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedCardPollLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedCardPollLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflated root comes back rather than parent; a non-null parent
    // is needed when attachToParent is true, since addView is called on it.
    View root = inflater.inflate(R.layout.feed_card_poll_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedCardPollLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.hot_cold_layout;
      // Kept as a plain View because the component binding does its own typed lookups beneath it.
      View hotColdLayout = rootView.findViewById(id);
      if (hotColdLayout == null) {
        break missingId;
      }
      // The component's bind runs before the next ID is checked, so any exception it throws comes
      // before the later IDs in this layout are tried.
      ComponentPollHotColdBinding binding_hotColdLayout = ComponentPollHotColdBinding.bind(hotColdLayout);

      id = R.id.multiple_choice_layout;
      View multipleChoiceLayout = rootView.findViewById(id);
      if (multipleChoiceLayout == null) {
        break missingId;
      }
      ComponentPollMultipleChoiceBinding binding_multipleChoiceLayout = ComponentPollMultipleChoiceBinding.bind(multipleChoiceLayout);

      id = R.id.percentage_layout;
      View percentageLayout = rootView.findViewById(id);
      if (percentageLayout == null) {
        break missingId;
      }
      ComponentPollPercentageLayoutBinding binding_percentageLayout = ComponentPollPercentageLayoutBinding.bind(percentageLayout);

      id = R.id.poll_info_layout;
      View pollInfoLayout = rootView.findViewById(id);
      if (pollInfoLayout == null) {
        break missingId;
      }
      ComponentBodyTextBinding binding_pollInfoLayout = ComponentBodyTextBinding.bind(pollInfoLayout);

      id = R.id.poll_title_textview;
      CustomTextView pollTitleTextview = rootView.findViewById(id);
      if (pollTitleTextview == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a RelativeLayout; the four binding arguments
      // have different types, so the compiler catches a change in their order.
      return new FeedCardPollLayoutBinding((RelativeLayout) rootView, binding_hotColdLayout,
          binding_multipleChoiceLayout, binding_percentageLayout, binding_pollInfoLayout,
          pollTitleTextview);
    }
    // id is whichever of the five IDs was being checked when the break happened.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
