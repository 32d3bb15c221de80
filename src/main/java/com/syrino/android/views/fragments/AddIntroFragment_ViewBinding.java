/*
 * Connects AddIntroFragment to its inflated layout. The constructor looks up the top bar and the
 * introduction field, stores them in the fragment's fields, and attaches a text watcher whose
 * afterTextChanged forwards to the fragment's onTextChanged. unbind reverses this by nulling the
 * fields and detaching the watcher, and it may be called only once.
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

public class AddIntroFragment_ViewBinding implements Unbinder
{
  private AddIntroFragment target;

  private View editTextView;
  private TextWatcher textWatcher;

  public AddIntroFragment_ViewBinding(final AddIntroFragment target, View source)
  {
    this.target = target;

    target.mTopBarLayout = Utils.findRequiredViewAsType(source, R.id.top_bar_layout, "field 'mTopBarLayout'", ConstraintLayout.class);
    View view;
    // The description string names the field and the method in the exception raised if the view is
    // missing or, in the cast below, is not a CustomEditText.
    view = Utils.findRequiredView(source, com.syrino.android.R.id.intro_edittext, "field 'mEditText' and method 'onTextChanged'");
    target.mEditText = Utils.castView(view, com.syrino.android.R.id.intro_edittext, "field 'mEditText'", CustomEditText.class);
    editTextView = view;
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

      // Only this callback forwards to the fragment; the two above do nothing, which matches the
      // after-text-changed callback the fragment asks for.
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
    AddIntroFragment target = this.target;
    // A second unbind throws here, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fragment's fields and dropping the watcher stop the old view tree from calling
    // into the fragment or being held by this binding.
    target.mTopBarLayout = null;
    target.mEditText = null;

    ((TextView) editTextView).removeTextChangedListener(textWatcher);
    textWatcher = null;
    editTextView = null;
  }
}
