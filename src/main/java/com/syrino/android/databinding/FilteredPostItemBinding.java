/*
 * Gives typed access to a filtered_post_item view, a LinearLayout root holding a feed card and a
 * spinner. Both inflate overloads end in bind. bind looks up content_layout first and then
 * spinner, and throws a NullPointerException naming the first id it cannot find.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.SpinnerView;

public final class FilteredPostItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FeedCardBinding contentLayout;

  @NonNull
  public final SpinnerView spinner;

  private FilteredPostItemBinding(@NonNull LinearLayout rootView,
      @NonNull FeedCardBinding contentLayout, @NonNull SpinnerView spinner) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.spinner = spinner;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FilteredPostItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FilteredPostItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and then calls addView, so with attachToParent true a null parent
    // throws before bind runs.
    View root = inflater.inflate(R.layout.filtered_post_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FilteredPostItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.content_layout;
      View contentLayout = rootView.findViewById(id);
      if (contentLayout == null) {
        break missingId;
      }
      // The card is exposed as a FeedCardBinding rather than a plain View, so callers reach its
      // children through that binding.
      FeedCardBinding binding_contentLayout = FeedCardBinding.bind(contentLayout);

      // This id comes from com.syrino.workitdaily.R, unlike content_layout. It still has to
      // match an id inside the layout that was inflated.
      id = com.syrino.workitdaily.R.id.spinner;
      SpinnerView spinner = rootView.findViewById(id);
      if (spinner == null) {
        break missingId;
      }

      // Reached only when both lookups succeed. The root must be a LinearLayout for this cast to
      // work.
      return new FilteredPostItemBinding((LinearLayout) rootView, binding_contentLayout, spinner);
    }
    // If content_layout is present but spinner is not, id still holds the spinner id, and
    // getResourceName turns it into the name shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
