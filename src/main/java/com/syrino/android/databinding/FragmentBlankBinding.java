/*
 * Gives typed access to fragment_blank, a FrameLayout root with one required background image.
 * Both inflate overloads end in bind. bind looks up the image and throws a NullPointerException
 * naming the id if it is absent.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;

public final class FragmentBlankBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The only child this binding exposes. bind guarantees it is non-null once construction
   * succeeds.
   */
  @NonNull
  public final AppCompatImageView blankFragmentBgImage;

  private FragmentBlankBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageView blankFragmentBgImage) {
    this.rootView = rootView;
    this.blankFragmentBgImage = blankFragmentBgImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBlankBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBlankBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and adds the root afterwards when asked, so a true flag needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_blank, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBlankBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Uses an id from com.syrino.workitdaily.R while the layout id comes from
      // com.syrino.android.R. The id must still match a view in the inflated tree.
      id = com.syrino.workitdaily.R.id.blank_fragment_bg_image;
      AppCompatImageView blankFragmentBgImage = rootView.findViewById(id);
      if (blankFragmentBgImage == null) {
        break missingId;
      }

      return new FragmentBlankBinding((FrameLayout) rootView, blankFragmentBgImage);
    }
    // With a single lookup, this path is reached only when blank_fragment_bg_image is absent, so
    // the message always names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
