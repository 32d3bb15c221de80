/*
 * Binds the component_embedded_media layout to typed fields: a ConstraintLayout with an image, a
 * favicon image and text, title and description text, a border background, and close and info
 * icons. inflate inflates the layout and passes the root to bind, which looks up nine required
 * children by id and stops at the first missing one. The root itself fills both rootView and the
 * public componentContentMedia field.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncImageView;
import com.syrino.android.views.ui.AsyncRoundedImageView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.IconView;

public final class ComponentEmbeddedMediaBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final IconView closeButton;

  /**
   * Same object as rootView, which getRoot returns.
   */
  @NonNull
  public final ConstraintLayout componentContentMedia;

  @NonNull
  public final CustomTextView descriptionTextview;

  /**
   * Plain View type, so any view with this id passes bind.
   */
  @NonNull
  public final View embeddedLinkBorderBg;

  @NonNull
  public final View faviconBg;

  @NonNull
  public final AsyncImageView faviconImageview;

  @NonNull
  public final CustomTextView faviconTextview;

  @NonNull
  public final AsyncRoundedImageView imageView;

  @NonNull
  public final IconView infoIcon;

  @NonNull
  public final CustomTextView titleTextview;

  private ComponentEmbeddedMediaBinding(@NonNull ConstraintLayout rootView,
      @NonNull IconView closeButton, @NonNull ConstraintLayout componentContentMedia,
      @NonNull CustomTextView descriptionTextview, @NonNull View embeddedLinkBorderBg,
      @NonNull View faviconBg, @NonNull AsyncImageView faviconImageview,
      @NonNull CustomTextView faviconTextview, @NonNull AsyncRoundedImageView imageView,
      @NonNull IconView infoIcon, @NonNull CustomTextView titleTextview) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.componentContentMedia = componentContentMedia;
    this.descriptionTextview = descriptionTextview;
    this.embeddedLinkBorderBg = embeddedLinkBorderBg;
    this.faviconBg = faviconBg;
    this.faviconImageview = faviconImageview;
    this.faviconTextview = faviconTextview;
    this.imageView = imageView;
    this.infoIcon = infoIcon;
    this.titleTextview = titleTextview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentEmbeddedMediaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentEmbeddedMediaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the root still gets the parent's layout params. inflate also returns
    // the root rather than the parent, which is what bind must receive.
    View root = inflater.inflate(R.layout.component_embedded_media, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentEmbeddedMediaBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // close_button is looked up before the root is cast. A root that is not a ConstraintLayout
      // and lacks this view therefore reports the missing view instead of a ClassCastException.
      id = R.id.close_button;
      IconView closeButton = rootView.findViewById(id);
      if (closeButton == null) {
        break missingId;
      }

      // If close_button was found, this cast is where a root of another type fails with
      // ClassCastException, before the remaining eight lookups.
      ConstraintLayout componentContentMedia = (ConstraintLayout) rootView;

      id = R.id.description_textview;
      CustomTextView descriptionTextview = rootView.findViewById(id);
      if (descriptionTextview == null) {
        break missingId;
      }

      id = R.id.embedded_link_border_bg;
      View embeddedLinkBorderBg = rootView.findViewById(id);
      if (embeddedLinkBorderBg == null) {
        break missingId;
      }

      id = R.id.favicon_bg;
      View faviconBg = rootView.findViewById(id);
      if (faviconBg == null) {
        break missingId;
      }

      // Typed as AsyncImageView, unlike the AsyncRoundedImageView under image_view. A view here
      // that is not an AsyncImageView fails with ClassCastException at this assignment.
      id = R.id.favicon_imageview;
      AsyncImageView faviconImageview = rootView.findViewById(id);
      if (faviconImageview == null) {
        break missingId;
      }

      id = R.id.favicon_textview;
      CustomTextView faviconTextview = rootView.findViewById(id);
      if (faviconTextview == null) {
        break missingId;
      }

      id = R.id.image_view;
      AsyncRoundedImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.info_icon;
      IconView infoIcon = rootView.findViewById(id);
      if (infoIcon == null) {
        break missingId;
      }

      id = R.id.title_textview;
      CustomTextView titleTextview = rootView.findViewById(id);
      if (titleTextview == null) {
        break missingId;
      }

      // Reached only when all nine lookups returned non-null, which is what lets every field be
      // @NonNull. The cast repeats the one above on the same root.
      return new ComponentEmbeddedMediaBinding((ConstraintLayout) rootView, closeButton,
          componentContentMedia, descriptionTextview, embeddedLinkBorderBg, faviconBg,
          faviconImageview, faviconTextview, imageView, infoIcon, titleTextview);
    }
    // getResourceName gives the full name, e.g. "com.syrino.android:id/info_icon", so the
    // message identifies the view without a numeric id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
