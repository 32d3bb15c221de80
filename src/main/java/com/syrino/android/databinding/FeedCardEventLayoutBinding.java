/*
 * Holds typed references to the event feed card's title and content text views and to two included
 * sub-layouts, each wrapped in its own binding. inflate builds the layout and passes its root to
 * bind, which checks children in a fixed order and stops at the first missing one with an
 * exception naming its id. FeedCardBinding.bind can reach this class's bind through the feed
 * card's event_layout view.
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
import com.syrino.android.views.ui.CustomTextView;

public final class FeedCardEventLayoutBinding implements ViewBinding {
  /**
   * The root passed to bind, cast to LinearLayout; getRoot returns it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTextView eventContentTextview;

  @NonNull
  public final CompositeContainerBinding eventInfoComponent;

  @NonNull
  public final ComponentBodyTextBinding eventInfoLayout;

  @NonNull
  public final CustomTextView eventTitleTextview;

  /**
   * Private, so only bind creates instances, once every lookup has succeeded.
   */
  private FeedCardEventLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull CustomTextView eventContentTextview,
      @NonNull CompositeContainerBinding eventInfoComponent,
      @NonNull ComponentBodyTextBinding eventInfoLayout,
      @NonNull CustomTextView eventTitleTextview) {
    this.rootView = rootView;
    this.eventContentTextview = eventContentTextview;
    this.eventInfoComponent = eventInfoComponent;
    this.eventInfoLayout = eventInfoLayout;
    this.eventTitleTextview = eventTitleTextview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedCardEventLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedCardEventLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so a given parent only supplies layout params; when
    // attachToParent is true, parent must be non-null for the next step.
    View root = inflater.inflate(R.layout.feed_card_event_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedCardEventLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // A null lookup breaks out of this labelled block with id still set to that lookup, so only
    // the first missing view in this order is reported.
    missingId: {
      id = R.id.event_content_textview;
      CustomTextView eventContentTextview = rootView.findViewById(id);
      if (eventContentTextview == null) {
        break missingId;
      }

      id = R.id.event_info_component;
      View eventInfoComponent = rootView.findViewById(id);
      if (eventInfoComponent == null) {
        break missingId;
      }
      // A view missing inside this included layout throws from the nested bind before
      // event_info_layout or the title are looked up.
      CompositeContainerBinding binding_eventInfoComponent = CompositeContainerBinding.bind(eventInfoComponent);

      id = R.id.event_info_layout;
      View eventInfoLayout = rootView.findViewById(id);
      if (eventInfoLayout == null) {
        break missingId;
      }
      ComponentBodyTextBinding binding_eventInfoLayout = ComponentBodyTextBinding.bind(eventInfoLayout);

      id = R.id.event_title_textview;
      CustomTextView eventTitleTextview = rootView.findViewById(id);
      if (eventTitleTextview == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException.
      return new FeedCardEventLayoutBinding((LinearLayout) rootView, eventContentTextview,
          binding_eventInfoComponent, binding_eventInfoLayout, eventTitleTextview);
    }
    // If only event_title_textview is missing, id still holds R.id.event_title_textview here, and
    // its full resource name ends the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
