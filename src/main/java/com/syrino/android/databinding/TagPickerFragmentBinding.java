/*
 * Binds the tag_picker_fragment layout: a LinearLayout root with a search row (edit text, icon and
 * container), a tag recycler view, an empty-state text and a top bar. bind finds each view in
 * order and wraps the top bar view in its own ComponentTitleBinding. It returns one object holding
 * all of them. Both inflate methods end in bind, and any missing view makes it throw with that
 * view's name.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomEditText;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.MBRecyclerView;

public final class TagPickerFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTextView emptyTextView;

  @NonNull
  public final CustomEditText searchEdittext;

  @NonNull
  public final ImageView searchIcon;

  @NonNull
  public final LinearLayout searchLayout;

  @NonNull
  public final MBRecyclerView tagsRecyclerView;

  /**
   * Holds the binding built by ComponentTitleBinding.bind for the top bar view, not the view
   * itself.
   */
  @NonNull
  public final ComponentTitleBinding topBarLayout;

  private TagPickerFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull CustomTextView emptyTextView, @NonNull CustomEditText searchEdittext,
      @NonNull ImageView searchIcon, @NonNull LinearLayout searchLayout,
      @NonNull MBRecyclerView tagsRecyclerView, @NonNull ComponentTitleBinding topBarLayout) {
    this.rootView = rootView;
    this.emptyTextView = emptyTextView;
    this.searchEdittext = searchEdittext;
    this.searchIcon = searchIcon;
    this.searchLayout = searchLayout;
    this.tagsRecyclerView = tagsRecyclerView;
    this.topBarLayout = topBarLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TagPickerFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root is not attached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TagPickerFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the return value as the inflated root for bind; attachToParent true requires a
    // non-null parent for addView.
    View root = inflater.inflate(R.layout.tag_picker_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TagPickerFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in field order and the first null ends the search; for example, a layout
      // lacking both search_icon and tags_recycler_view is reported as missing search_icon.
      id = R.id.empty_text_view;
      CustomTextView emptyTextView = (CustomTextView) rootView.findViewById(id);
      if (emptyTextView == null) {
        break missingId;
      }

      id = R.id.search_edittext;
      CustomEditText searchEdittext = (CustomEditText) rootView.findViewById(id);
      if (searchEdittext == null) {
        break missingId;
      }

      id = R.id.search_icon;
      ImageView searchIcon = (ImageView) rootView.findViewById(id);
      if (searchIcon == null) {
        break missingId;
      }

      id = R.id.search_layout;
      LinearLayout searchLayout = (LinearLayout) rootView.findViewById(id);
      if (searchLayout == null) {
        break missingId;
      }

      id = R.id.tags_recycler_view;
      MBRecyclerView tagsRecyclerView = (MBRecyclerView) rootView.findViewById(id);
      if (tagsRecyclerView == null) {
        break missingId;
      }

      // This ID comes from com.syrino.workitdaily.R; the found view is kept untyped because it
      // is only passed to the nested binding.
      id = com.syrino.workitdaily.R.id.top_bar_layout;
      View topBarLayout = rootView.findViewById(id);
      if (topBarLayout == null) {
        break missingId;
      }
      // The nested bind runs only after the top bar view is confirmed present. Any exception it
      // throws propagates straight out of this method and skips the message built below.
      ComponentTitleBinding binding_topBarLayout = ComponentTitleBinding.bind(topBarLayout);

      // The root cast throws ClassCastException if the root is not a LinearLayout.
      return new TagPickerFragmentBinding((LinearLayout) rootView, emptyTextView, searchEdittext,
          searchIcon, searchLayout, tagsRecyclerView, binding_topBarLayout);
    }
    // Turns the ID still held in id into its resource name for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
