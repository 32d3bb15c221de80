/*
 * Binds a row whose root is a LinearLayout and which shows an avatar, a name, a segment text, a
 * content layout and a ProgressBar, each exposed as a final field. inflate creates the row from
 * its layout and passes the root to bind. bind finds the five children by ID in a fixed order. It
 * either returns a fully populated instance or throws, naming the first child it could not find.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.CustomTextView;

public final class MentionMemberNotNotifyItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AsyncCircularImageView avatarImage;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final CustomTextView nameText;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final CustomTextView segmentText;

  private MentionMemberNotNotifyItemBinding(@NonNull LinearLayout rootView,
      @NonNull AsyncCircularImageView avatarImage, @NonNull RelativeLayout contentLayout,
      @NonNull CustomTextView nameText, @NonNull ProgressBar progressBar,
      @NonNull CustomTextView segmentText) {
    this.rootView = rootView;
    this.avatarImage = avatarImage;
    this.contentLayout = contentLayout;
    this.nameText = nameText;
    this.progressBar = progressBar;
    this.segmentText = segmentText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MentionMemberNotNotifyItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MentionMemberNotNotifyItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Attaching is left to the addView below so that bind
    // receives the row root and not the parent.
    View root = inflater.inflate(R.layout.mention_member_not_notify_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MentionMemberNotNotifyItemBinding bind(@NonNull View rootView) {
    int id;
    // A null result at any step breaks out with id still set to that step's ID, skipping the
    // constructor call entirely.
    missingId: {
      id = com.syrino.workitdaily.R.id.avatar_image;
      AsyncCircularImageView avatarImage = rootView.findViewById(id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.content_layout;
      RelativeLayout contentLayout = rootView.findViewById(id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.name_text;
      CustomTextView nameText = rootView.findViewById(id);
      if (nameText == null) {
        break missingId;
      }

      // findViewById matches by integer value, so the ID taken from this R class must equal the
      // one the layout gave its progress bar.
      id = com.facebook.R.id.progress_bar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.segment_text;
      CustomTextView segmentText = rootView.findViewById(id);
      if (segmentText == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException even though every
      // child was found.
      return new MentionMemberNotNotifyItemBinding((LinearLayout) rootView, avatarImage,
          contentLayout, nameText, progressBar, segmentText);
    }
    // Only reached through a break. The message carries the resource name of the child that was
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
