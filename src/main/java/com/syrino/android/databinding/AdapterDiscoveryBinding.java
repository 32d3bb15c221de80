/*
 * Typed view binding for the adapter_discovery layout, rooted at a RelativeLayout that is also
 * exposed as cardsLayout. inflate creates the view tree without attaching it, adds it to the
 * parent when asked, then calls bind. bind finds the recycler view, the see-more text, the text
 * frame and the text view by id, and throws a NullPointerException naming the first one that is
 * absent.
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
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.MBRecyclerView;

public final class AdapterDiscoveryBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout cardsLayout;

  @NonNull
  public final MBRecyclerView cardsRecyclerView;

  @NonNull
  public final CustomTextView cardsSeeMoreTextView;

  @NonNull
  public final FrameLayout cardsTextLayout;

  @NonNull
  public final CustomTextView cardsTextView;

  private AdapterDiscoveryBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout cardsLayout, @NonNull MBRecyclerView cardsRecyclerView,
      @NonNull CustomTextView cardsSeeMoreTextView, @NonNull FrameLayout cardsTextLayout,
      @NonNull CustomTextView cardsTextView) {
    this.rootView = rootView;
    this.cardsLayout = cardsLayout;
    this.cardsRecyclerView = cardsRecyclerView;
    this.cardsSeeMoreTextView = cardsSeeMoreTextView;
    this.cardsTextLayout = cardsTextLayout;
    this.cardsTextView = cardsTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterDiscoveryBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout params are not taken from any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterDiscoveryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here so the returned view is the layout's root; the optional addView
    // below does the attaching.
    View root = inflater.inflate(R.layout.adapter_discovery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterDiscoveryBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // cardsLayout is the root itself, so it cannot be missing; a root of another type fails this
      // cast with ClassCastException before any id is checked.
      RelativeLayout cardsLayout = (RelativeLayout) rootView;

      // Lookups run one after another and the first null ends the chain, so only one missing id is
      // reported even when several views are absent.
      id = com.syrino.workitdaily.R.id.cards_recycler_view;
      MBRecyclerView cardsRecyclerView = rootView.findViewById(id);
      if (cardsRecyclerView == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.cards_see_more_text_view;
      CustomTextView cardsSeeMoreTextView = rootView.findViewById(id);
      if (cardsSeeMoreTextView == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.cards_text_layout;
      FrameLayout cardsTextLayout = rootView.findViewById(id);
      if (cardsTextLayout == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.cards_text_view;
      CustomTextView cardsTextView = rootView.findViewById(id);
      if (cardsTextView == null) {
        break missingId;
      }

      // All five views are resolved at this point, so every field of the binding is non-null.
      return new AdapterDiscoveryBinding((RelativeLayout) rootView, cardsLayout, cardsRecyclerView,
          cardsSeeMoreTextView, cardsTextLayout, cardsTextView);
    }
    // id still holds the lookup that failed, and its resource name goes into the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
