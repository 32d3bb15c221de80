/*
 * Gives typed access to a horizontal_community_item: a background image, a circular logo, and five
 * text views for member count, member label, subtitle, title and update time. Both inflate
 * overloads pass the root to bind. bind looks up the seven children in the order of the fields and
 * stops at the first missing one, throwing a NullPointerException with its resource name. The root
 * is cast to RelativeLayout only after every child has been found.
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
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.AsyncImageView;
import com.syrino.android.views.ui.CustomTextView;

public final class HorizontalCommunityItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as AsyncImageView, while the logo below uses AsyncCircularImageView, so each id must
   * hold a view of its own class.
   */
  @NonNull
  public final AsyncImageView bgImageview;

  @NonNull
  public final AsyncCircularImageView logoImageview;

  @NonNull
  public final CustomTextView memberNumTextview;

  @NonNull
  public final CustomTextView memberTextview;

  @NonNull
  public final CustomTextView subtitleTextview;

  @NonNull
  public final CustomTextView titleTextview;

  @NonNull
  public final CustomTextView updatedTimeTextview;

  private HorizontalCommunityItemBinding(@NonNull RelativeLayout rootView,
      @NonNull AsyncImageView bgImageview, @NonNull AsyncCircularImageView logoImageview,
      @NonNull CustomTextView memberNumTextview, @NonNull CustomTextView memberTextview,
      @NonNull CustomTextView subtitleTextview, @NonNull CustomTextView titleTextview,
      @NonNull CustomTextView updatedTimeTextview) {
    this.rootView = rootView;
    this.bgImageview = bgImageview;
    this.logoImageview = logoImageview;
    this.memberNumTextview = memberNumTextview;
    this.memberTextview = memberTextview;
    this.subtitleTextview = subtitleTextview;
    this.titleTextview = titleTextview;
    this.updatedTimeTextview = updatedTimeTextview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HorizontalCommunityItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HorizontalCommunityItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and then calls addView if asked, so attachToParent true with a null
    // parent fails before binding.
    View root = inflater.inflate(R.layout.horizontal_community_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HorizontalCommunityItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // The first lookup. If this view is missing, none of the other six are searched.
      id = R.id.bg_imageview;
      AsyncImageView bgImageview = rootView.findViewById(id);
      if (bgImageview == null) {
        break missingId;
      }

      id = R.id.logo_imageview;
      AsyncCircularImageView logoImageview = rootView.findViewById(id);
      if (logoImageview == null) {
        break missingId;
      }

      // member_num_textview and member_textview are separate views, and each is checked on its
      // own.
      id = R.id.member_num_textview;
      CustomTextView memberNumTextview = rootView.findViewById(id);
      if (memberNumTextview == null) {
        break missingId;
      }

      id = R.id.member_textview;
      CustomTextView memberTextview = rootView.findViewById(id);
      if (memberTextview == null) {
        break missingId;
      }

      // subtitle_textview and title_textview come from com.syrino.workitdaily.R, while the
      // other five ids come from com.syrino.android.R.
      id = com.syrino.workitdaily.R.id.subtitle_textview;
      CustomTextView subtitleTextview = rootView.findViewById(id);
      if (subtitleTextview == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.title_textview;
      CustomTextView titleTextview = rootView.findViewById(id);
      if (titleTextview == null) {
        break missingId;
      }

      // The last lookup. Reaching the constructor below means all seven children were found.
      id = R.id.updated_time_textview;
      CustomTextView updatedTimeTextview = rootView.findViewById(id);
      if (updatedTimeTextview == null) {
        break missingId;
      }

      // The root must be a RelativeLayout for this cast to work.
      return new HorizontalCommunityItemBinding((RelativeLayout) rootView, bgImageview,
          logoImageview, memberNumTextview, memberTextview, subtitleTextview, titleTextview,
          updatedTimeTextview);
    }
    // For example, if only title_textview is absent, the break happens after id was set to its
    // value, so the message names title_textview, and updated_time_textview is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
