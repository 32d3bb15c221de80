/*
 * Connects an EditComponent's view fields to the views in the root it was inflated from. The
 * constructor looks up each of the nine ids in source and stores the view in the matching target
 * field. unbind clears those fields and the link to the target, and it may be called only once.
 */
package com.syrino.android.views.component.generic;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrino.android.R;
import com.syrino.android.views.ui.BadgeView;
import com.syrino.android.views.ui.CustomEditText;
import com.syrino.android.views.ui.CustomTextView;

/**
 * Binds the EditComponent fields to the views of its component_edit layout.
 */
public class EditComponent_ViewBinding implements Unbinder
{
  private EditComponent target;

  public EditComponent_ViewBinding(EditComponent target, View source)
  {
    this.target = target;

    // Each lookup fails with an error naming the field if the id is missing or the view is of
    // another type.
    target.inputEditText = Utils.findRequiredViewAsType(source, R.id.field_input, "field 'inputEditText'", CustomEditText.class);
    target.titleFloatText = Utils.findRequiredViewAsType(source, R.id.field_title_float, "field 'titleFloatText'", CustomTextView.class);
    target.hintText = Utils.findRequiredViewAsType(source, R.id.field_hint, "field 'hintText'", CustomTextView.class);
    target.badgeFloat = Utils.findRequiredViewAsType(source, R.id.field_tag_float, "field 'badgeFloat'", BadgeView.class);
    target.leftIcon = Utils.findRequiredViewAsType(source, R.id.field_icon_left, "field 'leftIcon'", ImageView.class);
    target.rightIcon = Utils.findRequiredViewAsType(source, R.id.field_icon_right, "field 'rightIcon'", ImageView.class);
    target.inputLimit = Utils.findRequiredViewAsType(source, R.id.field_input_limit, "field 'inputLimit'", CustomTextView.class);
    target.errorText = Utils.findRequiredViewAsType(source, R.id.field_error, "field 'errorText'", CustomTextView.class);
    target.floatLayout = Utils.findRequiredViewAsType(source, R.id.float_layout, "field 'floatLayout'", LinearLayout.class);
  }

  @Override
  public void unbind()
  {
    EditComponent target = this.target;
    // A second call throws rather than silently doing nothing.
    if(target == null) throw new IllegalStateException("Bindings already cleared.");
    // The link to the target is cleared before its fields, so no path through this object can
    // reach the component once unbinding starts.
    this.target = null;

    target.inputEditText = null;
    target.titleFloatText = null;
    target.hintText = null;
    target.badgeFloat = null;
    target.leftIcon = null;
    target.rightIcon = null;
    target.inputLimit = null;
    target.errorText = null;
    target.floatLayout = null;
  }
}
