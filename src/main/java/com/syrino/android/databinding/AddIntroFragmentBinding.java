/*
 * Typed view binding for the add_intro_fragment layout: a RelativeLayout root holding an editable
 * intro field and an included top bar. inflate builds the tree unattached and optionally adds it
 * to the parent before calling bind. bind looks up both children by id, wraps the top bar in a
 * ComponentTitleBinding, and throws a NullPointerException naming the first view it cannot find.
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
import com.syrino.android.views.ui.CustomEditText;

public final class AddIntroFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomEditText introEdittext;

  @NonNull
  public final ComponentTitleBinding topBarLayout;

  private AddIntroFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomEditText introEdittext, @NonNull ComponentTitleBinding topBarLayout) {
    this.rootView = rootView;
    this.introEdittext = introEdittext;
    this.topBarLayout = topBarLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddIntroFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddIntroFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so that bind receives the layout's root and not the parent.
    View root = inflater.inflate(R.layout.add_intro_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddIntroFragmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is set before each lookup so that a break leaves it pointing at the view that was not
    // found.
    missingId: {
      id = R.id.intro_edittext;
      CustomEditText introEdittext = rootView.findViewById(id);
      if (introEdittext == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.top_bar_layout;
      // The include is fetched as a plain View, because its type is handled by the nested binding
      // below.
      View topBarLayout = rootView.findViewById(id);
      if (topBarLayout == null) {
        break missingId;
      }
      // The top bar's own children are resolved by ComponentTitleBinding.bind, not by this method.
      ComponentTitleBinding bindingTopBarLayout = ComponentTitleBinding.bind(topBarLayout);

      return new AddIntroFragmentBinding((RelativeLayout) rootView, introEdittext,
          bindingTopBarLayout);
    }
    // Reached only through a break; the message carries the full resource name of the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
