/*
 * Links the view fields of ChatConversationCardComponent to views in an inflated layout, matched
 * by id. The constructor looks up each required view under source and assigns it with the expected
 * type, and fails if one is missing. unbind clears the fields again and may run only once per
 * binding.
 */
package com.syrino.android.views.component.content;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.IndicatorView;

public class ChatConversationCardComponent_ViewBinding implements Unbinder {
  private ChatConversationCardComponent target;

  public ChatConversationCardComponent_ViewBinding(ChatConversationCardComponent target,
      View source) {
    this.target = target;

    target.mAvartarImageView = Utils.findRequiredViewAsType(source, R.id.item_imageview, "field 'mAvartarImageView'", AsyncCircularImageView.class);
    target.mIndicatorBadge = Utils.findRequiredViewAsType(source, R.id.indicator_badge, "field 'mIndicatorBadge'", IndicatorView.class);
    // The title id comes from a different R class than the other views.
    target.mTitleTextView = Utils.findRequiredViewAsType(source, com.syrino.workitdaily.R.id.title_textview, "field 'mTitleTextView'", CustomTextView.class);
    target.mContentTextView = Utils.findRequiredViewAsType(source, R.id.content_textview, "field 'mContentTextView'", CustomTextView.class);
    target.mInfoTextView = Utils.findRequiredViewAsType(source, R.id.info_textview, "field 'mInfoTextView'", CustomTextView.class);
  }

  @Override
  public void unbind() {
    ChatConversationCardComponent target = this.target;
    // A second unbind is rejected because the target reference was already dropped.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting each field to null releases the card's references to its views.
    target.mAvartarImageView = null;
    target.mIndicatorBadge = null;
    target.mTitleTextView = null;
    target.mContentTextView = null;
    target.mInfoTextView = null;
  }
}
