/*
 * Wraps the feed_card_tip_layout tree: bind finds two included layouts by id and hands each to its
 * own binding class, ComponentBodyTextBinding and ComponentEmbeddedMediaBinding, then finds one
 * CustomTextView and keeps all three with the RelativeLayout root. Both inflate overloads end in
 * bind, the only caller of the private constructor.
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

public final class FeedCardTipLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Both this and tipLinkLayout hold nested bindings, not the views found under tip_info_layout
   * and tip_link_layout.
   */
  @NonNull
  public final ComponentBodyTextBinding tipInfoLayout;

  @NonNull
  public final ComponentEmbeddedMediaBinding tipLinkLayout;

  @NonNull
  public final CustomTextView tipTextview;

  private FeedCardTipLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ComponentBodyTextBinding tipInfoLayout,
      @NonNull ComponentEmbeddedMediaBinding tipLinkLayout, @NonNull CustomTextView tipTextview) {
    this.rootView = rootView;
    this.tipInfoLayout = tipInfoLayout;
    this.tipLinkLayout = tipLinkLayout;
    this.tipTextview = tipTextview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedCardTipLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedCardTipLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true with a null parent throws NullPointerException at addView; false leaves
    // the root detached but still gives it LayoutParams from parent.
    View root = inflater.inflate(R.layout.feed_card_tip_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedCardTipLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.tip_info_layout;
      // The view is null-checked before the nested bind so that bind never receives null; a
      // missing tip_info_layout stops the sequence before tip_link_layout or tip_textview is
      // looked up.
      View tipInfoLayout = rootView.findViewById(id);
      if (tipInfoLayout == null) {
        break missingId;
      }
      ComponentBodyTextBinding binding_tipInfoLayout = ComponentBodyTextBinding.bind(tipInfoLayout);

      id = R.id.tip_link_layout;
      View tipLinkLayout = rootView.findViewById(id);
      if (tipLinkLayout == null) {
        break missingId;
      }
      ComponentEmbeddedMediaBinding binding_tipLinkLayout = ComponentEmbeddedMediaBinding.bind(tipLinkLayout);

      id = R.id.tip_textview;
      CustomTextView tipTextview = rootView.findViewById(id);
      if (tipTextview == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout throws ClassCastException here.
      return new FeedCardTipLayoutBinding((RelativeLayout) rootView, binding_tipInfoLayout,
          binding_tipLinkLayout, tipTextview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
