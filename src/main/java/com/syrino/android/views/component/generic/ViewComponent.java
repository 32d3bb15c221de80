/*
 * Wraps any Android view in a LinearLayout inflated from the component_view layout, so the view
 * can be placed and aligned like any other BaseComponent. The wrapped view is added to that layout
 * when the base class initializes it. Each render then applies the stored alignment to the wrapper
 * as gravity, along with the stored height. Height changes made before initialization are only
 * stored; later ones are also applied right away.
 */
package com.syrino.android.views.component.generic;

import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

import com.syrino.android.R;
import com.syrino.android.models.component.BaseComponentModel;
import com.syrino.android.models.constants.HorizontalAlignmentStyle;
import com.syrino.android.views.component.BaseComponent;
import com.syrino.android.views.component.HorizontalAlignableComponent;
import com.syrino.android.views.utils.ViewHelper;

public class ViewComponent<V extends View> extends BaseComponent<ViewComponent<V>, BaseComponentModel> implements HorizontalAlignableComponent<ViewComponent<V>>
{
  private final V wrappedView;

  private LinearLayout wrapperLayout;
  private int horizontalAlignment = 0;
  /**
   * Height in pixels or a LayoutParams constant; it stays WRAP_CONTENT until set.
   */
  private int mHeight = LayoutParams.WRAP_CONTENT;

  public ViewComponent(V view)
  {
    super(new BaseComponentModel<>());

    this.wrappedView = view;
  }

  public V getWrappedView()
  {
    return this.wrappedView;
  }

  public ViewComponent<V> setHeight(int height)
  {
    this.mHeight = height;

    // Before onInitializeLayout there is no wrapper yet, so the value waits for onRenderLayout.
    if (this.wrapperLayout != null) {
      ViewHelper.alterViewDimensions(this.wrapperLayout, null, height);
    }

    return this;
  }

  public ViewComponent<V> setMatchParentHeight()
  {
    return setHeight(LayoutParams.MATCH_PARENT);
  }

  public ViewComponent<V> setWrapContentHeight()
  {
    return setHeight(LayoutParams.WRAP_CONTENT);
  }

  @Override
  public ViewComponent<V> setHorizontalAlignment(int style)
  {
    this.horizontalAlignment = style;
    return this;
  }

  @Override
  protected void onPopulateView()
  {
    // Intentionally blank
  }

  @Override
  protected void onInitializeLayout(View root)
  {
    // The cast requires component_view to have a LinearLayout root.
    this.wrapperLayout = (LinearLayout)root;
    this.wrapperLayout.addView(this.wrappedView);
  }

  @Override
  protected void onRenderLayout()
  {
    this.wrapperLayout.setGravity(HorizontalAlignmentStyle.Companion.mapStyleToGravity(this.horizontalAlignment));
    ViewHelper.alterViewDimensions(this.wrapperLayout, null, this.mHeight);
  }

  @Override
  protected int getLayoutResource()
  {
    return R.layout.component_view;
  }
}
