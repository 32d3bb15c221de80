/*
 * Binds the chat conversation card: a RelativeLayout root with a circular image, an indicator
 * badge and a LinearLayout of title, content and info text views. bind looks up six children by id
 * in a fixed order and throws a NullPointerException naming the first one missing; once all are
 * found it casts the root and builds the binding. Both inflate overloads create the view detached,
 * optionally add it to a parent, and end in bind, so every binding holds non-null references to
 * all six children.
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
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.IndicatorView;

public final class ComponentChatConversationCardBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomTextView contentTextview;

  @NonNull
  public final IndicatorView indicatorBadge;

  @NonNull
  public final CustomTextView infoTextview;

  @NonNull
  public final AsyncCircularImageView itemImageview;

  @NonNull
  public final LinearLayout itemTextLayout;

  @NonNull
  public final CustomTextView titleTextview;

  private ComponentChatConversationCardBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomTextView contentTextview, @NonNull IndicatorView indicatorBadge,
      @NonNull CustomTextView infoTextview, @NonNull AsyncCircularImageView itemImageview,
      @NonNull LinearLayout itemTextLayout, @NonNull CustomTextView titleTextview) {
    this.rootView = rootView;
    this.contentTextview = contentTextview;
    this.indicatorBadge = indicatorBadge;
    this.infoTextview = infoTextview;
    this.itemImageview = itemImageview;
    this.itemTextLayout = itemTextLayout;
    this.titleTextview = titleTextview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentChatConversationCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentChatConversationCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is off during inflation so that root is the card; when attachToParent is true,
    // parent must be non-null for addView.
    View root = inflater.inflate(R.layout.component_chat_conversation_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentChatConversationCardBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up, so after a break the message names the child that was not
    // found.
    int id;
    missingId: {
      id = R.id.content_textview;
      // findViewById searches the whole subtree, so text views nested inside itemTextLayout are
      // found directly from the root.
      CustomTextView contentTextview = (CustomTextView) rootView.findViewById(id);
      if (contentTextview == null) {
        break missingId;
      }

      id = R.id.indicator_badge;
      IndicatorView indicatorBadge = (IndicatorView) rootView.findViewById(id);
      if (indicatorBadge == null) {
        break missingId;
      }

      id = R.id.info_textview;
      CustomTextView infoTextview = (CustomTextView) rootView.findViewById(id);
      if (infoTextview == null) {
        break missingId;
      }

      id = R.id.item_imageview;
      AsyncCircularImageView itemImageview = (AsyncCircularImageView) rootView.findViewById(id);
      if (itemImageview == null) {
        break missingId;
      }

      id = R.id.item_text_layout;
      // itemTextLayout is bound as its own field alongside its text views, so callers can act on
      // the text group as one unit.
      LinearLayout itemTextLayout = (LinearLayout) rootView.findViewById(id);
      if (itemTextLayout == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.title_textview;
      CustomTextView titleTextview = (CustomTextView) rootView.findViewById(id);
      if (titleTextview == null) {
        break missingId;
      }

      // Root cast comes last, after all six lookups; a non-RelativeLayout root fails with
      // ClassCastException only when every child is present.
      return new ComponentChatConversationCardBinding((RelativeLayout) rootView, contentTextview,
          indicatorBadge, infoTextview, itemImageview, itemTextLayout, titleTextview);
    }
    // Resolves the missing id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
