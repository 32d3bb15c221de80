/*
 * Connects a MessageFragment to views in its inflated layout, routes their events to it, and
 * undoes all of that on unbind. The constructor looks up each required view and stores it in the
 * fragment's fields. It attaches debouncing click listeners to the post and camera buttons and a
 * text watcher to the message field. It keeps those views and the watcher so unbind can detach
 * exactly what it attached. Unbind may run only once per binding, because a second call throws.
 */
package com.syrino.android.views.fragments;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrino.android.views.ui.CustomEditText;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.CustomVerticalScrollView;
import com.syrino.android.views.ui.MBRecyclerView;
import com.syrino.android.views.ui.SpinnerView;
import com.syrino.workitdaily.R;

public class MessageFragment_ViewBinding implements Unbinder
{
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private MessageFragment target;

  /**
   * Kept only so unbind can remove the click listener set on it.
   */
  private View postButtonView;

  private View messageEditTextView;

  /**
   * Held so unbind can remove this same watcher instance, since removal needs the object that was
   * added.
   */
  private TextWatcher messageEditTextWatcher;

  /**
   * Kept only so unbind can clear the camera button's click listener.
   */
  private View camButtonView;

  public MessageFragment_ViewBinding(final MessageFragment target, View source)
  {
    this.target = target;

    View view;
    target.mTopBarLayout = Utils.findRequiredViewAsType(source, R.id.top_bar_layout, "field 'mTopBarLayout'", ConstraintLayout.class);
    target.mInputScroll = Utils.findRequiredViewAsType(source, R.id.input_scroll, "field 'mInputScroll'", CustomVerticalScrollView.class);
    // The view is fetched as a plain View first, so one reference serves both the typed field cast
    // and the listener. The description string names the field and method that ButterKnife reports
    // on if the id is absent.
    view = Utils.findRequiredView(source, R.id.post_button, "field 'mPostButton' and method 'sendTextMessage'");
    target.mPostButton = Utils.castView(view, R.id.post_button, "field 'mPostButton'", CustomTextView.class);
    postButtonView = view;
    // A debouncing listener drops clicks that arrive before its reset, so a rapid double tap calls
    // sendTextMessage once.
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View p0)
      {
        target.sendTextMessage();
      }
    });
    view = Utils.findRequiredView(source, com.syrino.android.R.id.message_edittext, "field 'mMessageEditText' and method 'onTextChanged'");
    target.mMessageEditText = Utils.castView(view, com.syrino.android.R.id.message_edittext, "field 'mMessageEditText'", CustomEditText.class);
    messageEditTextView = view;
    // Only afterTextChanged forwards to the fragment, passing the edited Editable. The other two
    // callbacks exist only to satisfy the interface.
    messageEditTextWatcher = new TextWatcher()
    {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after)
      {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count)
      {
      }

      @Override
      public void afterTextChanged(Editable p0)
      {
        target.onTextChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(messageEditTextWatcher);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", MBRecyclerView.class);
    target.mSpinner = Utils.findRequiredViewAsType(source, com.syrino.android.R.id.load_messages_spinner, "field 'mSpinner'", SpinnerView.class);
    view = Utils.findRequiredView(source, com.syrino.android.R.id.cam_button, "field 'mCamButton' and method 'camButtonOnClick'");
    target.mCamButton = Utils.castView(view, com.syrino.android.R.id.cam_button, "field 'mCamButton'", ImageView.class);
    camButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View p0)
      {
        target.camButtonOnClick();
      }
    });
  }

  @Override
  public void unbind()
  {
    MessageFragment target = this.target;
    // A second unbind call fails here, before any field is touched.
    if(target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBarLayout = null;
    target.mInputScroll = null;
    target.mPostButton = null;
    target.mMessageEditText = null;
    target.mRecyclerView = null;
    target.mSpinner = null;
    target.mCamButton = null;

    // Removing the listeners drops the anonymous classes that hold the fragment, so the views stop
    // referencing it.
    postButtonView.setOnClickListener(null);
    postButtonView = null;
    ((TextView) messageEditTextView).removeTextChangedListener(messageEditTextWatcher);
    messageEditTextWatcher = null;
    messageEditTextView = null;
    camButtonView.setOnClickListener(null);
    camButtonView = null;
  }
}
