/*
 * Binds AddMiniBioFragment to its layout. It fills the fragment's top bar and bio field from the
 * source view and hooks a text watcher onto the field; the watcher's afterTextChanged calls the
 * fragment's onTextChanged. unbind clears those fields, removes the watcher, and throws if it is
 * called a second time.
 */
package com.syrino.android.views.fragments;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrino.android.views.ui.CustomEditText;
import com.syrino.workitdaily.R;

public class AddMiniBioFragment_ViewBinding implements Unbinder
{
  private AddMiniBioFragment target;

  private View editTextView;
  private TextWatcher textWatcher;

  public AddMiniBioFragment_ViewBinding(final AddMiniBioFragment target, View source)
  {
    this.target = target;

    target.mTopBarLayout = Utils.findRequiredViewAsType(source, R.id.top_bar_layout, "field 'mTopBarLayout'", ConstraintLayout.class);
    View view;
    // The error text names both the field and the listener method, so a missing view is reported
    // against both of them.
    view = Utils.findRequiredView(source, com.syrino.android.R.id.tagline_edittext, "field 'mEditText' and method 'onTextChanged'");
    target.mEditText = Utils.castView(view, com.syrino.android.R.id.tagline_edittext, "field 'mEditText'", CustomEditText.class);
    editTextView = view;
    // Only afterTextChanged is wired through to the fragment; the other two callbacks are left
    // empty.
    textWatcher = new TextWatcher()
    {
      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3)
      {
      }

      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3)
      {
      }

      @Override
      public void afterTextChanged(Editable p0)
      {
        target.onTextChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(textWatcher);
  }

  @Override
  public void unbind()
  {
    // The local copy lets the fields be cleared after this.target is nulled, and a null target
    // signals that unbind already ran.
    AddMiniBioFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBarLayout = null;
    target.mEditText = null;

    ((TextView) editTextView).removeTextChangedListener(textWatcher);
    // Dropping the watcher and view references keeps this binding from holding on to the old view
    // tree.
    textWatcher = null;
    editTextView = null;
  }
}
