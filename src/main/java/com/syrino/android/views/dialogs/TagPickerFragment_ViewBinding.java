/*
 * Connects a TagPickerFragment to its inflated layout. The constructor looks up five required
 * views by id, casts each to its widget type and stores it in the fragment's fields. unbind later
 * clears those fields. The binding keeps the fragment reachable until unbind runs.
 */
package com.syrino.android.views.dialogs;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrino.android.views.ui.CustomEditText;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.MBRecyclerView;
import com.syrino.workitdaily.R;

public class TagPickerFragment_ViewBinding implements Unbinder {
  private TagPickerFragment target;

  public TagPickerFragment_ViewBinding(TagPickerFragment target, View source) {
    this.target = target;

    // The top bar id comes from com.syrino.workitdaily.R while the other four come from
    // com.syrino.android.R; any view missing from the layout makes the lookup throw with the
    // quoted field name in the message.
    target.mTopBarLayout = Utils.findRequiredViewAsType(source, R.id.top_bar_layout, "field 'mTopBarLayout'", ConstraintLayout.class);
    target.mSearchIcon = Utils.findRequiredViewAsType(source, com.syrino.android.R.id.search_icon, "field 'mSearchIcon'", ImageView.class);
    target.mSearchEditText = Utils.findRequiredViewAsType(source, com.syrino.android.R.id.search_edittext, "field 'mSearchEditText'", CustomEditText.class);
    target.mTagsRecyclerView = Utils.findRequiredViewAsType(source, com.syrino.android.R.id.tags_recycler_view, "field 'mTagsRecyclerView'", MBRecyclerView.class);
    target.mEmptyTextView = Utils.findRequiredViewAsType(source, com.syrino.android.R.id.empty_text_view, "field 'mEmptyTextView'", CustomTextView.class);
  }

  @Override
  public void unbind() {
    TagPickerFragment target = this.target;
    // A second unbind finds target already null and throws, so each binding must be unbound
    // exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBarLayout = null;
    target.mSearchIcon = null;
    target.mSearchEditText = null;
    target.mTagsRecyclerView = null;
    target.mEmptyTextView = null;
  }
}
