/*
 * Wires the views of one message row into its holder's fields and later clears them again. The
 * constructor looks up each view by id under the row's root view and stores it on the holder.
 * unbind drops every one of those references and can succeed only once per binding object.
 */
package com.syrino.android.views.fragments;

import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.AsyncRoundedImageView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.SpinnerView;

public class MessageFragment$RecyclerViewAdapter$ViewHolder_ViewBinding implements Unbinder
{
  private MessageFragment.RecyclerViewAdapter.ViewHolder target;

  /**
   * Each required lookup throws an error naming the field if the id is missing from the row layout
   * or the view has another type. So once construction returns, every bound field on the holder is
   * non-null.
   */
  public MessageFragment$RecyclerViewAdapter$ViewHolder_ViewBinding(MessageFragment.RecyclerViewAdapter.ViewHolder target,
      View source)
  {
    this.target = target;

    target.loadingLayout = Utils.findRequiredView(source, R.id.loading_layout, "field 'loadingLayout'");
    target.spinnerView = Utils.findRequiredViewAsType(source, com.facebook.R.id.progress_bar, "field 'spinnerView'", SpinnerView.class);
    target.tryAgainButton = Utils.findRequiredViewAsType(source, R.id.try_again_button, "field 'tryAgainButton'", CustomTextView.class);
    target.messageLayout = Utils.findRequiredViewAsType(source, R.id.message_layout, "field 'messageLayout'", LinearLayoutCompat.class);
    target.dateTextView = Utils.findRequiredViewAsType(source, R.id.date_text_view, "field 'dateTextView'", CustomTextView.class);
    target.avatarImageView = Utils.findRequiredViewAsType(source, R.id.avatar_imageview, "field 'avatarImageView'", AsyncCircularImageView.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.text_view, "field 'textView'", CustomTextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, com.syrino.workitdaily.R.id.image_view, "field 'imageView'", AsyncRoundedImageView.class);
  }

  @Override
  public void unbind()
  {
    MessageFragment.RecyclerViewAdapter.ViewHolder target = this.target;
    // A second call finds target already null and throws here. Because target is cleared before
    // the fields are nulled, a repeat call cannot go through silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadingLayout = null;
    target.spinnerView = null;
    target.tryAgainButton = null;
    target.messageLayout = null;
    target.dateTextView = null;
    target.avatarImageView = null;
    target.textView = null;
    target.imageView = null;
  }
}
