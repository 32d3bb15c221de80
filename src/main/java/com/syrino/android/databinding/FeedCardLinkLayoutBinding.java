/*
 * Gives typed access to the eight child views of feed_card_link_layout and its RelativeLayout
 * root. The inflate overloads build the tree and pass it to bind. bind finds each ID beneath the
 * root in order and constructs the binding only once all eight are found. The first missing ID
 * ends the call with a NullPointerException that names it.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncImageView;
import com.syrino.android.views.ui.CustomTextView;

/**
 * All fields are final and non-null after construction, because only bind calls the private
 * constructor, and only after every lookup has succeeded.
 */
public final class FeedCardLinkLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomTextView linkContentTextview;

  @NonNull
  public final ImageView linkFileIcon;

  @NonNull
  public final AsyncImageView linkIconImageview;

  @NonNull
  public final AsyncImageView linkImageview;

  @NonNull
  public final RelativeLayout linkInfoLayout;

  @NonNull
  public final ImageView linkPlayImageview;

  @NonNull
  public final CustomTextView linkSourceTextview;

  @NonNull
  public final CustomTextView linkTitleTextview;

  private FeedCardLinkLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomTextView linkContentTextview, @NonNull ImageView linkFileIcon,
      @NonNull AsyncImageView linkIconImageview, @NonNull AsyncImageView linkImageview,
      @NonNull RelativeLayout linkInfoLayout, @NonNull ImageView linkPlayImageview,
      @NonNull CustomTextView linkSourceTextview, @NonNull CustomTextView linkTitleTextview) {
    this.rootView = rootView;
    this.linkContentTextview = linkContentTextview;
    this.linkFileIcon = linkFileIcon;
    this.linkIconImageview = linkIconImageview;
    this.linkImageview = linkImageview;
    this.linkInfoLayout = linkInfoLayout;
    this.linkPlayImageview = linkPlayImageview;
    this.linkSourceTextview = linkSourceTextview;
    this.linkTitleTextview = linkTitleTextview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedCardLinkLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedCardLinkLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflated root is returned rather than parent; parent, when
    // given, only supplies LayoutParams, and attaching happens below.
    View root = inflater.inflate(R.layout.feed_card_link_layout, parent, false);
    // A true attachToParent needs a non-null parent, as addView is invoked on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedCardLinkLayoutBinding bind(@NonNull View rootView) {
    int id;
    // For example, if link_imageview is absent, the first three lookups succeed, id is set to
    // R.id.link_imageview, the null check breaks out, and the exception names link_imageview; the
    // later IDs are never looked up.
    missingId: {
      id = R.id.link_content_textview;
      CustomTextView linkContentTextview = rootView.findViewById(id);
      if (linkContentTextview == null) {
        break missingId;
      }

      id = R.id.link_file_icon;
      ImageView linkFileIcon = rootView.findViewById(id);
      if (linkFileIcon == null) {
        break missingId;
      }

      id = R.id.link_icon_imageview;
      AsyncImageView linkIconImageview = rootView.findViewById(id);
      if (linkIconImageview == null) {
        break missingId;
      }

      id = R.id.link_imageview;
      AsyncImageView linkImageview = rootView.findViewById(id);
      if (linkImageview == null) {
        break missingId;
      }

      id = R.id.link_info_layout;
      RelativeLayout linkInfoLayout = rootView.findViewById(id);
      if (linkInfoLayout == null) {
        break missingId;
      }

      id = R.id.link_play_imageview;
      ImageView linkPlayImageview = rootView.findViewById(id);
      if (linkPlayImageview == null) {
        break missingId;
      }

      id = R.id.link_source_textview;
      CustomTextView linkSourceTextview = rootView.findViewById(id);
      if (linkSourceTextview == null) {
        break missingId;
      }

      id = R.id.link_title_textview;
      CustomTextView linkTitleTextview = rootView.findViewById(id);
      if (linkTitleTextview == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a RelativeLayout; linkIconImageview and
      // linkImageview share a type, so the compiler cannot catch those two arguments being
      // swapped.
      return new FeedCardLinkLayoutBinding((RelativeLayout) rootView, linkContentTextview,
          linkFileIcon, linkIconImageview, linkImageview, linkInfoLayout, linkPlayImageview,
          linkSourceTextview, linkTitleTextview);
    }
    // id still holds the ID whose lookup failed, because every break happens right after that ID
    // is assigned and looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
