/*
 * Inflates a bottom navigation bar with back, action and next buttons and a progress strip, and
 * reads its starting state from XML attributes. Taps on each button go through
 * MNCallback.safeInvoke to an action that callers can replace. Back defaults to the main
 * activity's back press; action and next start unset. The action button's loading and retry modes
 * share the same retry views and only change them while the action layout is visible.
 */
package com.syrino.android.views.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.syrino.android.R;
import com.syrino.android.contexts.MBApplication;
import com.syrino.android.databinding.BottomBarLayoutBinding;
import com.syrino.android.extensions.ColorPainter;
import com.syrino.android.models.configs.Config;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.callbacks.MNAction;
import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.views.populators.GeneralViewPopulator;
import com.syrino.android.views.utils.AnimationHelper;
import com.syrino.android.views.utils.ViewHelper;

public class BottomBarView extends LinearLayout
{
  private BottomBarLayoutBinding binding;

  /**
   * Each click action can be replaced at any time; the listeners read the field when the tap
   * happens.
   */
  private MNAction backClickAction;
  private MNAction actionClickAction;
  private MNAction nextClickAction;

  public void setOnBackClickListener(MNAction backClickAction)
  {
    this.backClickAction = backClickAction;
  }

  public void setOnActionClickListener(MNAction actionClickAction)
  {
    this.actionClickAction = actionClickAction;
  }

  public void setOnNextClickListener(MNAction nextClickAction)
  {
    this.nextClickAction = nextClickAction;
  }

  public BottomBarView(Context context)
  {
    this(context, null);
  }

  public BottomBarView(Context context, AttributeSet attrs)
  {
    this(context, attrs, 0);
  }

  public BottomBarView(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);

    init(context, attrs, defStyleAttr, 0);
  }

  public BottomBarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
  {
    super(context, attrs, defStyleAttr, defStyleRes);

    init(context, attrs, defStyleAttr, defStyleRes);
  }

  /**
   * Any of the bar's attributes that is absent from XML uses a default: progress 0, back and next
   * shown and enabled, and the next title from the next string.
   */
  private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
  {
    View layout = LayoutInflater.from(context).inflate(R.layout.bottom_bar_layout, this);
    binding = BottomBarLayoutBinding.bind(layout);

    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BottomBarView, defStyleAttr, defStyleRes);
    int bottomBarProgress = typedArray.getInt(R.styleable.BottomBarView_bb_progress, 0);
    setProgress(bottomBarProgress);

    boolean bottomBarShowBack = typedArray.getBoolean(R.styleable.BottomBarView_bb_showBack, true);
    showBackButton(bottomBarShowBack);

    boolean bottomBarShowNext = typedArray.getBoolean(R.styleable.BottomBarView_bb_showNext, true);
    showNextButton(bottomBarShowNext);

    boolean backEnabled = typedArray.getBoolean(R.styleable.BottomBarView_bb_enableBack, true);
    enableBackButton(backEnabled);

    boolean nextEnabled = typedArray.getBoolean(R.styleable.BottomBarView_bb_enableNext, true);
    enableNextButton(nextEnabled);

    String nextButtonTitle;
    nextButtonTitle = typedArray.getString(R.styleable.BottomBarView_bb_nextButtonTitle);
    // A missing XML title gives null, which would fail in the upper-casing setter, so the string
    // resource is used instead.
    if (nextButtonTitle == null)
    {
      setNextButtonText(R.string.next);
    }
    else
    {
      setNextButtonText(nextButtonTitle);
    }
    // Recycling the TypedArray must come after every attribute read above.
    typedArray.recycle();

    binding.nextButton.setSpinnerColor(0);
    binding.nextButton.setSize(0);
    binding.nextButton.setButtonFromStyle(104);
    GeneralViewPopulator.populateSpinner(binding.retryProgressBar, R.color.grey_7);

    // Back is wired to a default action here so the bar works without setup. A later
    // setOnBackClickListener replaces it, including with null.
    backClickAction = BottomBarView::goBack;

    binding.backButton.setOnClickListener(this::onBackButtonClicked);
    binding.actionButtonLayout.setOnClickListener(this::onActionButtonClicked);
    binding.nextButton.setOnClickListener(this::onNextButtonClicked);
  }

  private static void goBack()
  {
    MBApplication.getMainActivity().onBackPressed();
  }

  private void onBackButtonClicked(View view)
  {
    MNCallback.safeInvoke(backClickAction);
  }

  private void onActionButtonClicked(View view)
  {
    MNCallback.safeInvoke(actionClickAction);
  }

  private void onNextButtonClicked(View view)
  {
    MNCallback.safeInvoke(nextClickAction);
  }

  /**
   * The progress strip width is a percentage of the full screen width, not of this view. For
   * example, a 1080 px screen at 25 gives 1080 * 0.25 = 270 px, 4dp tall. The container is always
   * shown, even at 0.
   */
  public void setProgress(int progress)
  {
    ViewHelper.showViews(binding.progressBarContainer);
    float progressWidth = Config.getScreenWidth() * ((float) progress / 100);
    ViewGroup.LayoutParams params = ViewHelper.getViewLayoutParams(binding.progressBar, (int) progressWidth, ViewHelper.getDimen(R.dimen.pixel_4dp));
    binding.progressBar.setLayoutParams(params);
  }

  public void showBackButton(boolean show)
  {
    ViewHelper.toggleViews(show, binding.backButton);
  }

  /**
   * Showing paints and fades the layout in, while hiding only fades it out. The visibility that
   * the loading and retry methods check depends on what fadeOut leaves behind.
   */
  public void showActionButton(boolean show)
  {
    if (show)
    {
      ColorPainter.paint(binding.actionButtonLayout.getBackground(), R.color.white_alpha10);
      AnimationHelper.fadeInSetup(binding.actionButtonLayout);
      ViewHelper.showViews(binding.actionButtonLayout);
      AnimationHelper.fadeIn(binding.actionButtonLayout);
    }
    else
    {
      AnimationHelper.fadeOut(binding.actionButtonLayout);
    }
  }

  /**
   * Loading and retry both use retryButton. Loading shows the spinner and removes the image, retry
   * does the reverse, and turning either off removes the whole retry button and re-centres the
   * text.
   */
  public void showActionButtonLoading(boolean loading)
  {
    if (!ViewHelper.isViewVisible(binding.actionButtonLayout))
    {
      return;
    }

    if (loading)
    {
      binding.actionButton.setGravity(Gravity.LEFT);
      ViewHelper.showViews(binding.retryButton, binding.retryProgressBar);
      ViewHelper.removeViews(binding.retryImage);
    }
    else
    {
      binding.actionButton.setGravity(Gravity.CENTER);
      ViewHelper.removeViews(binding.retryButton);
    }
  }

  public void showActionRetryButton(boolean show)
  {
    if (!ViewHelper.isViewVisible(binding.actionButtonLayout))
    {
      return;
    }

    if (show)
    {
      binding.actionButton.setGravity(Gravity.LEFT);
      ViewHelper.removeViews(binding.retryProgressBar);
      ViewHelper.showViews(binding.retryButton, binding.retryImage);
    }
    else
    {
      binding.actionButton.setGravity(Gravity.CENTER);
      ViewHelper.removeViews(binding.retryButton);
    }
  }

  public void showNextButton(boolean show)
  {
    ViewHelper.toggleViews(show, binding.nextButton);
  }

  /**
   * Back is dimmed and made unclickable rather than disabled, unlike next, which uses setEnabled.
   */
  public void enableBackButton(boolean enable)
  {
    if (enable)
    {
      binding.backButton.setClickable(true);
      ColorPainter.paint(binding.backButton, R.color.white);

    }
    else
    {
      binding.backButton.setClickable(false);
      ColorPainter.paint(binding.backButton, R.color.white_alpha20);
    }
  }

  public void enableNextButton(boolean enable)
  {
    binding.nextButton.setEnabled(enable);
  }

  public void setActionButtonText(int titleRid)
  {
    String title = StringUtil.getString(titleRid);
    setActionButtonText(title);
  }

  public void setActionButtonText(String title)
  {
    binding.actionButton.setText(title);
  }

  public void setNextButtonText(int titleRid)
  {
    String title = StringUtil.getString(titleRid);
    setNextButtonText(title);
  }

  /**
   * The title must not be null, because it is upper-cased before display; "next" becomes "NEXT".
   */
  public void setNextButtonText(String title)
  {
    title = title.toUpperCase();
    binding.nextButton.setText(title);
  }

  public void showLoadingNextButton(boolean loading)
  {
    binding.nextButton.showSpinner(loading);
  }

  public boolean isNextButtonEnabled()
  {
    return binding.nextButton.isEnabled();
  }

  public boolean isNextButtonLoading()
  {
    return binding.nextButton.isSpinnerShowing();
  }
}
