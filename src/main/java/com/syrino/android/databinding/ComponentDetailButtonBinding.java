/*
 * Binds the views of the component_detail_button layout to typed fields so callers can reach them
 * without repeated lookups. Both inflate methods inflate the layout and hand its root to bind.
 * bind finds seven required children by id under a RelativeLayout root and passes them to the
 * private constructor. The fields are final, so an instance stays tied to the view tree it was
 * bound from.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomTextView;

public final class ComponentDetailButtonBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomTextView contentTextview;

  @NonNull
  public final FrameLayout infoLayout;

  @NonNull
  public final CustomTextView infoTextview;

  @NonNull
  public final ImageView leftIconImageview;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ImageView rightIconImageview;

  @NonNull
  public final CustomTextView titleTextview;

  private ComponentDetailButtonBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomTextView contentTextview, @NonNull FrameLayout infoLayout,
      @NonNull CustomTextView infoTextview, @NonNull ImageView leftIconImageview,
      @NonNull ProgressBar progressBar, @NonNull ImageView rightIconImageview,
      @NonNull CustomTextView titleTextview) {
    this.rootView = rootView;
    this.contentTextview = contentTextview;
    this.infoLayout = infoLayout;
    this.infoTextview = infoTextview;
    this.leftIconImageview = leftIconImageview;
    this.progressBar = progressBar;
    this.rightIconImageview = rightIconImageview;
    this.titleTextview = titleTextview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentDetailButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentDetailButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching still gives the root the parent's layout
    // params. It also keeps bind working on the root, since attaching here would make inflate
    // return the parent instead.
    View root = inflater.inflate(R.layout.component_detail_button, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentDetailButtonBinding bind(@NonNull View rootView) {
    int id;
    // Any null lookup breaks out of this labeled block with id still naming that view. For
    // example, if info_layout is absent, id is R.id.info_layout when the exception below is built.
    missingId: {
      id = R.id.content_textview;
      CustomTextView contentTextview = rootView.findViewById(id);
      if (contentTextview == null) {
        break missingId;
      }

      id = R.id.info_layout;
      FrameLayout infoLayout = rootView.findViewById(id);
      if (infoLayout == null) {
        break missingId;
      }

      id = R.id.info_textview;
      CustomTextView infoTextview = rootView.findViewById(id);
      if (infoTextview == null) {
        break missingId;
      }

      id = R.id.left_icon_imageview;
      ImageView leftIconImageview = rootView.findViewById(id);
      if (leftIconImageview == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.right_icon_imageview;
      ImageView rightIconImageview = rootView.findViewById(id);
      if (rightIconImageview == null) {
        break missingId;
      }

      id = R.id.title_textview;
      CustomTextView titleTextview = rootView.findViewById(id);
      if (titleTextview == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; otherwise this cast throws ClassCastException, but only
      // after all seven lookups have succeeded.
      return new ComponentDetailButtonBinding((RelativeLayout) rootView, contentTextview,
          infoLayout, infoTextview, leftIconImageview, progressBar, rightIconImageview,
          titleTextview);
    }
    // getResourceName turns the numeric id into its resource name, so the message tells which view
    // the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
