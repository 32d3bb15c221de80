/*
 * Binds the six views of one announcement list row onto the fields of
 * AnnouncementFragment.RecyclerViewAdapter.ViewHolder, and clears them again in unbind(), which
 * may run only once per instance.
 */
package com.syrino.android.views.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.AsyncRoundedImageView;
import com.syrino.android.views.ui.CustomTextView;

public class AnnouncementFragment$RecyclerViewAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AnnouncementFragment.RecyclerViewAdapter.ViewHolder target;

  public AnnouncementFragment$RecyclerViewAdapter$ViewHolder_ViewBinding(
      AnnouncementFragment.RecyclerViewAdapter.ViewHolder target, View source) {
    this.target = target;

    // The two layouts are bound as plain View, so only their presence is checked. The other four
    // lookups also throw if the view is not of the field's type.
    target.messageLayout = Utils.findRequiredView(source, R.id.message_layout, "field 'messageLayout'");
    target.loadingLayout = Utils.findRequiredView(source, R.id.loading_layout, "field 'loadingLayout'");
    target.textView = Utils.findRequiredViewAsType(source, R.id.text_view, "field 'textView'", CustomTextView.class);
    target.avatarImageView = Utils.findRequiredViewAsType(source, R.id.avatar_imageview, "field 'avatarImageView'", AsyncCircularImageView.class);
    target.imageView = Utils.findRequiredViewAsType(source, com.syrino.workitdaily.R.id.image_view, "field 'imageView'", AsyncRoundedImageView.class);
    target.dateTextView = Utils.findRequiredViewAsType(source, R.id.date_text_view, "field 'dateTextView'", CustomTextView.class);
  }

  @Override
  public void unbind() {
    AnnouncementFragment.RecyclerViewAdapter.ViewHolder target = this.target;
    // Guards against a repeated unbind(): the first call nulls target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the holder's references to the row's views.
    target.messageLayout = null;
    target.loadingLayout = null;
    target.textView = null;
    target.avatarImageView = null;
    target.imageView = null;
    target.dateTextView = null;
  }
}
