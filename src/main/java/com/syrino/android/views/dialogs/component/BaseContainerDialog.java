/*
 * Base for dialogs that host a stack of component fragments in one frame layout, which slides in
 * from the bottom and out to it. Subclasses supply the first fragment through
 * onCreateInitialContainer and call setupDialog, which pushes it with forwards false and animation
 * type 0, hides the keyboard and slides the layout in. Each pushed fragment is attached to this
 * dialog as both container host and host dialog. Dismissal plays a 200 ms slide-out and only then
 * calls the parent dismiss; a touch outside the layout starts it.
 */
package com.syrino.android.views.dialogs.component;

import android.content.Intent;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.syrino.android.presenters.utils.AppUtil;
import com.syrino.android.presenters.utils.RxUtil;
import com.syrino.android.views.component.ContainerHost;
import com.syrino.android.views.dialogs.MBDialog;
import com.syrino.android.views.fragments.component.BaseComponentFragment;
import com.syrino.android.views.utils.AnimationHelper;
import com.syrino.android.views.utils.ViewHelper;

import us.zoom.androidlib.R;

public abstract class BaseContainerDialog extends MBDialog implements ContainerHost
{
  @BindView(R.id.container)
  protected FrameLayout mLayout;

  @Override
  public void onStart()
  {
    super.onStart();
    ViewHelper.setTouchHitTest(getView(), this.mLayout, this::onTouchOutside);
  }

  private void onTouchOutside(Boolean isTouchOnMainView)
  {
    // dismiss runs while dismissal is still enabled, starting the slide-out; disabling afterwards
    // makes further dismiss calls no-ops until finishDismiss re-enables them.
    if(!isTouchOnMainView)
    {
      dismiss();
      enableDismiss(false);
    }
  }

  @Override
  public void dismiss()
  {
    if(isDismissEnabled())
    {
      AnimationHelper.runAnimation(this.mLayout, this::finishDismiss, com.syrino.android.R.anim.slide_out_bottom, 200L);
    }
  }

  private void finishDismiss()
  {
    // The flag cleared by onTouchOutside is restored before the parent dismiss runs.
    enableDismiss(true);
    super.dismiss();
  }

  @Override
  public void dismissHost()
  {
    dismiss();
  }

  @Override
  public void pushContainerFragment(BaseComponentFragment componentFragment)
  {
    pushContainerFragment(componentFragment, true, 3);
  }

  @Override
  public void pushContainerFragment(BaseComponentFragment componentFragment, boolean forwards, int animationType)
  {
    componentFragment.attachContainerHost(this);
    componentFragment.attachHostDialog(this);

    super.pushFragment(componentFragment, forwards, animationType);
  }

  @Override
  public void popContainerFragment()
  {
    super.popFragment();
  }

  @Override
  public void setReturnIntent(Intent intent)
  {
    super.setReturnIntent(intent);
  }

  @Override
  public boolean hasMultipleFragments()
  {
    return !isBackStackEmpty();
  }

  @Override
  public boolean popToContainerFragment(Class clazz)
  {
    return popToFragment(clazz);
  }

  protected void setupDialog()
  {
    pushContainerFragment(onCreateInitialContainer(), false, 0);

    AppUtil.hideKeyboard();

    // The layout is hidden before the slide-in animation is run on it.
    ViewHelper.hideViews(this.mLayout);

    AnimationHelper.runAnimation(this.mLayout,
        RxUtil.getEmptyAction(),
        com.syrino.android.R.anim.slide_in_bottom,
        200L);
  }

  /**
   * superOnStart and superDismiss reach MBDialog's versions directly, skipping the touch hit test
   * and the slide-out animation added here.
   */
  protected void superOnStart()
  {
    super.onStart();
  }

  protected void superDismiss()
  {
    super.dismiss();
  }

  public abstract BaseComponentFragment onCreateInitialContainer();
}
