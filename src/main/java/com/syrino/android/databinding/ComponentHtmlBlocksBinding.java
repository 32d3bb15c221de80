/*
 * Binds the HTML blocks component, a LinearLayout root holding a container for blocks, a fade-out
 * view and a see-more ButtonView. The inflate overloads build the layout and pass it to bind. bind
 * finds the three children in order and throws with the name of the first one that is absent.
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
import com.syrino.android.views.ui.ButtonView;

public final class ComponentHtmlBlocksBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout blocksContainer;

  @NonNull
  public final View fadeOut;

  @NonNull
  public final ButtonView seeMore;

  private ComponentHtmlBlocksBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout blocksContainer, @NonNull View fadeOut, @NonNull ButtonView seeMore) {
    this.rootView = rootView;
    this.blocksContainer = blocksContainer;
    this.fadeOut = fadeOut;
    this.seeMore = seeMore;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentHtmlBlocksBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentHtmlBlocksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while attachToParent is false gives the root layout params and returns
    // the root itself for bind. parent must be non-null when attachToParent is true, since addView
    // is called on it.
    View root = inflater.inflate(R.layout.component_html_blocks, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentHtmlBlocksBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so a break leaves it naming the child that was not found,
    // and the message below reports it.
    missingId: {
      id = com.syrino.workitdaily.R.id.blocks_container;
      LinearLayout blocksContainer = rootView.findViewById(id);
      if (blocksContainer == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.fade_out;
      View fadeOut = rootView.findViewById(id);
      if (fadeOut == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.see_more;
      ButtonView seeMore = rootView.findViewById(id);
      if (seeMore == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all three children are found, so any other
      // root type fails here with ClassCastException.
      return new ComponentHtmlBlocksBinding((LinearLayout) rootView, blocksContainer, fadeOut,
          seeMore);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
