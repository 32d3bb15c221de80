/*
 * Connects SearchLocationFragment to its layout. The constructor looks up each required view by id
 * and casts it into the fragment's fields. It also attaches a text watcher that passes
 * afterTextChanged of the search field to the fragment's onTextChanged. unbind reverses this by
 * clearing the fields and detaching the watcher.
 */
package com.syrino.android.views.fragments;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrino.android.views.ui.CustomEditText;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.workitdaily.R;

public class SearchLocationFragment_ViewBinding implements Unbinder
{
  private SearchLocationFragment target;

  private View editTextView;
  private TextWatcher editTextWatcher;

  /**
   * Butter Knife's findRequiredView throws if an id is missing from source, so a layout without
   * one of these views fails here and not later.
   */
  public SearchLocationFragment_ViewBinding(final SearchLocationFragment fragment, View source)
  {
    this.target = fragment;

    View view;
    // The top bar id comes from the R imported here, while the other ids use
    // com.syrino.android.R.
    fragment.mTopBarLayout = Utils.findRequiredViewAsType(source, R.id.top_bar_layout, "field 'mTopBarLayout'", ConstraintLayout.class);
    fragment.mListView = Utils.findRequiredViewAsType(source, com.syrino.android.R.id.location_list, "field 'mListView'", ListView.class);
    view = Utils.findRequiredView(source, com.syrino.android.R.id.location_edit, "field 'mEditText' and method 'onTextChanged'");
    fragment.mEditText = Utils.castView(view, com.syrino.android.R.id.location_edit, "field 'mEditText'", CustomEditText.class);
    editTextView = view;
    editTextWatcher = new TextWatcher()
    {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3)
      {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3)
      {
      }

      @Override
      public void afterTextChanged(Editable p0)
      {
        // Only afterTextChanged is forwarded, once per edit, so every keystroke restarts the
        // search at page 1.
        fragment.onTextChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(editTextWatcher);
    fragment.mNoResultText = Utils.findRequiredViewAsType(source, com.syrino.android.R.id.no_result_text, "field 'mNoResultText'", CustomTextView.class);
    fragment.mSearchIcon = Utils.findRequiredViewAsType(source, com.syrino.android.R.id.search_icon, "field 'mSearchIcon'", ImageView.class);
  }

  @Override
  public void unbind()
  {
    SearchLocationFragment target = this.target;
    // A second unbind throws instead of quietly running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBarLayout = null;
    target.mListView = null;
    target.mEditText = null;
    target.mNoResultText = null;
    target.mSearchIcon = null;

    ((TextView) this.editTextView).removeTextChangedListener(editTextWatcher);
    // The watcher was detached above, so later edits to the field no longer reach the fragment.
    editTextWatcher = null;
    editTextView = null;
  }
}
