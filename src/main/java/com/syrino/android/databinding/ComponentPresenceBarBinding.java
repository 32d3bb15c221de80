/*
 * Binds the presence bar layout, a LinearLayout root holding a title, a more button, a recycler
 * and the row that groups the title and button. Callers get the binding from inflate, which builds
 * the tree and then calls bind, or from bind on a view they already have. bind fails with a named
 * exception if any of the four children is absent.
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
import com.syrino.android.views.ui.MBRecyclerView;

public final class ComponentPresenceBarBinding implements ViewBinding {
  /**
   * The bar's top view, handed out through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTextView presenceMoreButton;

  @NonNull
  public final MBRecyclerView presenceRecycler;

  @NonNull
  public final CustomTextView presenceTitle;

  /**
   * Unlike the root, this row is found by id, so it is a descendant rather than the root.
   */
  @NonNull
  public final LinearLayout titleMoreButtonLayout;

  private ComponentPresenceBarBinding(@NonNull LinearLayout rootView,
      @NonNull CustomTextView presenceMoreButton, @NonNull MBRecyclerView presenceRecycler,
      @NonNull CustomTextView presenceTitle, @NonNull LinearLayout titleMoreButtonLayout) {
    this.rootView = rootView;
    this.presenceMoreButton = presenceMoreButton;
    this.presenceRecycler = presenceRecycler;
    this.presenceTitle = presenceTitle;
    this.titleMoreButtonLayout = titleMoreButtonLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentPresenceBarBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached bar; attach it yourself or use the three-argument overload.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentPresenceBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps root equal to the layout's top view for the cast in bind.
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.component_presence_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentPresenceBarBinding bind(@NonNull View rootView) {
    int id;
    // The checks run in a fixed order, and the first null ends the block with id set to that
    // view's id.
    missingId: {
      id = R.id.presence_more_button;
      CustomTextView presenceMoreButton = rootView.findViewById(id);
      if (presenceMoreButton == null) {
        break missingId;
      }

      id = R.id.presence_recycler;
      MBRecyclerView presenceRecycler = rootView.findViewById(id);
      if (presenceRecycler == null) {
        break missingId;
      }

      id = R.id.presence_title;
      CustomTextView presenceTitle = rootView.findViewById(id);
      if (presenceTitle == null) {
        break missingId;
      }

      id = R.id.title_more_button_layout;
      LinearLayout titleMoreButtonLayout = rootView.findViewById(id);
      if (titleMoreButtonLayout == null) {
        break missingId;
      }

      // The root is cast only after all lookups pass, and it must be a LinearLayout.
      return new ComponentPresenceBarBinding((LinearLayout) rootView, presenceMoreButton,
          presenceRecycler, presenceTitle, titleMoreButtonLayout);
    }
    // Converts the missing int id into a readable resource name so the exception names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
