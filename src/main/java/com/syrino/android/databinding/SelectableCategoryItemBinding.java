/*
 * Binds the views of a selectable category item layout: a LinearLayout root holding an edit field,
 * a description text, a remaining-count text, and select and unselect images. Callers either
 * inflate the layout, which then calls bind on the new root, or call bind on an existing view
 * tree. Both paths return a holder whose public final fields point at the found views. bind looks
 * up each id in a fixed order and throws on the first one it cannot find.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomEditText;
import com.syrino.android.views.ui.CustomTextView;

/**
 * Public final class supporting view lookups, inflation, and binding for R.layout.selectable_category_item.
 */
public final class SelectableCategoryItemBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, whose return type narrows ViewBinding's View to
   * LinearLayout.
   */
  private final LinearLayout rootView;

  public final CustomEditText customEdittext;

  public final CustomTextView descriptionTextview;

  public final CustomTextView remainingCharCountTextview;

  public final ImageView selectImageview;

  public final ImageView unselectImageview;

  private SelectableCategoryItemBinding(LinearLayout rootView, CustomEditText customEdittext,
      CustomTextView descriptionTextview, CustomTextView remainingCharCountTextview,
      ImageView selectImageview, ImageView unselectImageview) {
    this.rootView = rootView;
    this.customEdittext = customEdittext;
    this.descriptionTextview = descriptionTextview;
    this.remainingCharCountTextview = remainingCharCountTextview;
    this.selectImageview = selectImageview;
    this.unselectImageview = unselectImageview;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the new root is left unattached.
   */
  public static SelectableCategoryItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static SelectableCategoryItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The inflater is always told not to attach, because attaching there would make it return the
    // parent instead of the item root that bind needs. A null parent with attachToParent true
    // fails at addView.
    View root = inflater.inflate(R.layout.selectable_category_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SelectableCategoryItemBinding bind(View rootView) {
    int id;
    // id always holds the last id tried. After a break, the message names the first view that
    // findViewById, searching the root and its descendants, did not return.
    missingId: {
      id = R.id.custom_edittext;
      CustomEditText customEdittext = rootView.findViewById(id);
      if (customEdittext == null) {
        break missingId;
      }

      // This id constant is read from com.syrino.workitdaily.R. The description view must
      // carry that same value or bind throws here.
      id = com.syrino.workitdaily.R.id.description_textview;
      CustomTextView descriptionTextview = rootView.findViewById(id);
      if (descriptionTextview == null) {
        break missingId;
      }

      id = R.id.remaining_char_count_textview;
      CustomTextView remainingCharCountTextview = rootView.findViewById(id);
      if (remainingCharCountTextview == null) {
        break missingId;
      }

      id = R.id.select_imageview;
      ImageView selectImageview = rootView.findViewById(id);
      if (selectImageview == null) {
        break missingId;
      }

      id = R.id.unselect_imageview;
      ImageView unselectImageview = rootView.findViewById(id);
      if (unselectImageview == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given root is not a LinearLayout, even when all
      // five views are found.
      return new SelectableCategoryItemBinding((LinearLayout) rootView, customEdittext,
          descriptionTextview, remainingCharCountTextview, selectImageview, unselectImageview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
