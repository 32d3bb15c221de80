/*
 * Connects a BugReporterFragment to its layout. The constructor fills the fragment's view fields
 * and wires the user button to onUserButtonClick through a debouncing click listener. It also
 * makes each edit of the title field call onTextChanged. The top bar, description and screenshot
 * views are optional and may stay null; the user button and title field are required. The button
 * view, title view and watcher are kept so unbind can detach both listeners after clearing the
 * fields, and a second unbind throws.
 */
package com.syrino.android.views.dialogs.bugreporter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrino.android.views.ui.CustomButton;
import com.syrino.android.views.ui.CustomEditText;
import com.syrino.workitdaily.R;

public final class BugReporterFragment_ViewBinding implements Unbinder {
  private BugReporterFragment target;

  private View userButtonView;

  private View titleEditTextView;

  private TextWatcher titleTextWatcher;

  public BugReporterFragment_ViewBinding(final BugReporterFragment target, View source) {
    this.target = target;

    View view;
    target.mTopBarLayout = Utils.findOptionalViewAsType(source, R.id.top_bar_layout, "field 'mTopBarLayout'", RelativeLayout.class);
    // The view is found as a plain View first so that one reference gets both the field cast and
    // the listener; if it is absent, the lookup throws and names the method in the message.
    view = Utils.findRequiredView(source, com.syrino.android.R.id.user_button, "method 'onUserButtonClick'");
    target.mUserButton = Utils.castView(view, com.syrino.android.R.id.user_button, "field 'mUserButton'", CustomButton.class);
    userButtonView = view;
    // ButterKnife's debouncing listener filters rapid repeat clicks, so one burst of taps triggers
    // onUserButtonClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUserButtonClick();
      }
    });
    view = Utils.findRequiredView(source, com.syrino.android.R.id.title_edit_text, "method 'onTextChanged'");
    target.mTitleEditText = Utils.castView(view, com.syrino.android.R.id.title_edit_text, "field 'mTitleEditText'", CustomEditText.class);
    titleEditTextView = view;
    titleTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        // Only afterTextChanged forwards, so the fragment's onTextChanged runs once per edit,
        // after the text has changed.
        target.onTextChanged();
      }
    };
    ((TextView) view).addTextChangedListener(titleTextWatcher);
    target.mDescriptionEditText = Utils.findOptionalViewAsType(source, com.syrino.android.R.id.description_edit_text, "field 'mDescriptionEditText'", CustomEditText.class);
    target.mScreenShotImageView = Utils.findOptionalViewAsType(source, com.syrino.android.R.id.screenshot_image_view, "field 'mScreenShotImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    BugReporterFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBarLayout = null;
    target.mUserButton = null;
    target.mTitleEditText = null;
    target.mDescriptionEditText = null;
    target.mScreenShotImageView = null;

    // Both listeners are removed so the button and title views stop referring to the fragment once
    // it is unbound.
    userButtonView.setOnClickListener(null);
    userButtonView = null;
    ((TextView) titleEditTextView).removeTextChangedListener(titleTextWatcher);
    titleTextWatcher = null;
    titleEditTextView = null;
  }
}
