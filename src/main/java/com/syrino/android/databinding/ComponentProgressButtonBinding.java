/*
 * Wraps the component_progress_button layout in typed, final references to its views, so callers
 * use fields instead of repeated lookups. Both inflate overloads inflate the layout unattached,
 * optionally add it to the parent, then pass the root to bind. bind finds each required view by id
 * in a fixed order. It then either builds the binding from the full set or throws for the first id
 * it cannot find. The root is exposed both through getRoot and as the progressButtonComponent
 * field.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncRoundedImageView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.IconView;
import com.syrino.android.views.ui.SpinnerView;

public final class ComponentProgressButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout iconSpinnerLayout;

  @NonNull
  public final FrameLayout imageLayout;

  @NonNull
  public final IconView playIcon;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Not found by id: bind casts the root itself into this field, so it is identical to getRoot().
   */
  @NonNull
  public final LinearLayout progressButtonComponent;

  @NonNull
  public final AsyncRoundedImageView progressButtonImage;

  @NonNull
  public final ImageView rightIconImageview;

  @NonNull
  public final SpinnerView spinner;

  @NonNull
  public final CustomTextView subtitleTextview;

  @NonNull
  public final LinearLayout textLayout;

  @NonNull
  public final CustomTextView titleTextview;

  /**
   * Only bind calls this, and only after every lookup returned non-null, so no field is ever null
   * for the life of the binding.
   */
  private ComponentProgressButtonBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout iconSpinnerLayout, @NonNull FrameLayout imageLayout,
      @NonNull IconView playIcon, @NonNull ProgressBar progressBar,
      @NonNull LinearLayout progressButtonComponent,
      @NonNull AsyncRoundedImageView progressButtonImage, @NonNull ImageView rightIconImageview,
      @NonNull SpinnerView spinner, @NonNull CustomTextView subtitleTextview,
      @NonNull LinearLayout textLayout, @NonNull CustomTextView titleTextview) {
    this.rootView = rootView;
    this.iconSpinnerLayout = iconSpinnerLayout;
    this.imageLayout = imageLayout;
    this.playIcon = playIcon;
    this.progressBar = progressBar;
    this.progressButtonComponent = progressButtonComponent;
    this.progressButtonImage = progressButtonImage;
    this.rightIconImageview = rightIconImageview;
    this.spinner = spinner;
    this.subtitleTextview = subtitleTextview;
    this.textLayout = textLayout;
    this.titleTextview = titleTextview;
  }

  /**
   * Returns the narrower LinearLayout type allowed by ViewBinding, so callers need no cast to use
   * the root.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so layout_ attributes on the root in the XML are not turned into
   * LayoutParams until the view is added somewhere.
   */
  @NonNull
  public static ComponentProgressButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null whenever attachToParent is true, since the root is then added with
   * parent.addView.
   */
  @NonNull
  public static ComponentProgressButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, even when attaching. The parent still supplies
    // LayoutParams, and inflate returns the new root rather than the parent, which is the view
    // bind needs.
    View root = inflater.inflate(R.layout.component_progress_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each findViewById searches rootView and its descendants. Lookups run in a fixed order, so if
   * several ids are absent only the first one checked is reported.
   */
  @NonNull
  public static ComponentProgressButtonBinding bind(@NonNull View rootView) {
    // Set before each lookup so that, after an early break, it still holds the id whose view was
    // not found.
    int id;
    // Breaking out of this labeled block skips the return and falls through to the error path
    // after it.
    missingId: {
      id = com.syrino.workitdaily.R.id.icon_spinner_layout;
      FrameLayout iconSpinnerLayout = rootView.findViewById(id);
      if (iconSpinnerLayout == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.image_layout;
      FrameLayout imageLayout = rootView.findViewById(id);
      if (imageLayout == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.play_icon;
      IconView playIcon = rootView.findViewById(id);
      if (playIcon == null) {
        break missingId;
      }

      id = com.facebook.R.id.progress_bar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      // The root is cast rather than searched for; a root that is not a LinearLayout throws
      // ClassCastException here, before the later ids are checked.
      LinearLayout progressButtonComponent = (LinearLayout) rootView;

      id = com.syrino.workitdaily.R.id.progress_button_image;
      AsyncRoundedImageView progressButtonImage = rootView.findViewById(id);
      if (progressButtonImage == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.right_icon_imageview;
      ImageView rightIconImageview = rootView.findViewById(id);
      if (rightIconImageview == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.spinner;
      SpinnerView spinner = rootView.findViewById(id);
      if (spinner == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.subtitle_textview;
      CustomTextView subtitleTextview = rootView.findViewById(id);
      if (subtitleTextview == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.text_layout;
      LinearLayout textLayout = rootView.findViewById(id);
      if (textLayout == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.title_textview;
      CustomTextView titleTextview = rootView.findViewById(id);
      if (titleTextview == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as progressButtonComponent, both from
      // the same object.
      return new ComponentProgressButtonBinding((LinearLayout) rootView, iconSpinnerLayout,
          imageLayout, playIcon, progressBar, progressButtonComponent, progressButtonImage,
          rightIconImageview, spinner, subtitleTextview, textLayout, titleTextview);
    }
    // Turns the failing id into its full resource name. For example, a layout lacking the spinner
    // yields a message ending in id/spinner.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning a partial binding, because every field is declared non-null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
