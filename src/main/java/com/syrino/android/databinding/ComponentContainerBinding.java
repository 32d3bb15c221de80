/*
 * Binds the container layout, whose FrameLayout root holds a LinearLayout and an async image view.
 * inflate passes the inflated root to bind, which looks up the two child IDs and throws with the
 * resource name of any it cannot find.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncImageView;

public final class ComponentContainerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout componentContainer;

  /**
   * The same object as the root, exposed as a public field alongside getRoot.
   */
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final AsyncImageView containerImage;

  private ComponentContainerBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout componentContainer, @NonNull FrameLayout container,
      @NonNull AsyncImageView containerImage) {
    this.rootView = rootView;
    this.componentContainer = componentContainer;
    this.container = container;
    this.containerImage = containerImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; with attachToParent true the root is added to parent here, so parent
    // must then be non-null.
    View root = inflater.inflate(R.layout.component_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentContainerBinding bind(@NonNull View rootView) {
    // Tracks the ID being looked up so a missing view can be named in the exception.
    int id;
    missingId: {
      id = com.syrino.workitdaily.R.id.component_container;
      LinearLayout componentContainer = rootView.findViewById(com.syrino.workitdaily.R.id.component_container);
      if (componentContainer == null) {
        break missingId;
      }

      // The root itself, taken by cast without a lookup and without updating id, so it can never
      // be reported missing. A root that is not a FrameLayout throws ClassCastException here,
      // before containerImage is looked up.
      FrameLayout container = (FrameLayout) rootView;

      id = R.id.container_image;
      AsyncImageView containerImage = rootView.findViewById(R.id.container_image);
      if (containerImage == null) {
        break missingId;
      }

      return new ComponentContainerBinding((FrameLayout) rootView, componentContainer, container,
          containerImage);
    }
    // id here is either component_container or container_image, the only two lookups.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
