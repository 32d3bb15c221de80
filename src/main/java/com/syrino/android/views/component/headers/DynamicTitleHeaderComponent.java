/*
 * Shows a collapsing header with a background image, an optional play icon, left and right
 * buttons, a badge, an avatar, an expanded title and context line, and a small title that fades in
 * on collapse. onPopulateView fills these views from the DynamicTitleHeaderModel and shows or
 * removes each one. onRenderLayout applies the chosen corner and background styles, and
 * onInitializeLayout wires the click handlers and posts the creation of an OffsetChangedListener.
 * That listener turns each AppBarLayout offset into an expansion fraction, stores it in
 * expansionFraction and scales alpha, heights and margins from it; isFullyExpanded and
 * isFullyCollapsed read the same field.
 */
package com.syrino.android.views.component.headers;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.syrino.android.R;
import com.syrino.android.contexts.MBApplication;
import com.syrino.android.extensions.ColorPainter;
import com.syrino.android.models.component.headers.DynamicTitleHeaderModel;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.presenters.utils.MathUtil;
import com.syrino.android.views.component.BaseComponent;
import com.syrino.android.views.dialogs.component.FullScreenContainerDialog;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.AsyncRoundedImageView;
import com.syrino.android.views.ui.BadgeView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.IconView;
import com.syrino.android.views.utils.ViewHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DynamicTitleHeaderComponent extends BaseComponent<DynamicTitleHeaderComponent, DynamicTitleHeaderModel>
{
  /**
   * Values accepted by setCornerStyle and setBackgroundStyle.
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface BackgroundStyle
  {
    int TRANSPARENT = 0;
    int WHITE = 1;
  }

  /**
   * Default left action: open the drawer when the model's fragment class is reached from the
   * drawer, otherwise go back.
   */
  private MNConsumer<DynamicTitleHeaderComponent> leftButtonClickListener = c -> this.navigateBackOrOpenDrawer();
  /**
   * The default right action dismisses the full-screen container dialog only when the fragment
   * class uses popup navigation. Passing null to a setter disables that button's action, since the
   * click handlers skip null listeners.
   */
  private MNConsumer<DynamicTitleHeaderComponent> rightButtonClickListener = c -> this.dismissPopupIfShown();
  private MNConsumer<DynamicTitleHeaderComponent> imageClickListener;
  private MNConsumer<DynamicTitleHeaderComponent> tagClickListener;

  private DynamicTitleHeaderModel model;

  @BindView(R.id.app_bar_layout) AppBarLayout mAppBarLayout;
  @BindView(R.id.collapsing_toolbar_layout) CollapsingToolbarLayout mCollapsingToolbarLayout;
  @BindView(R.id.background_image) AsyncRoundedImageView mBackgroundImage;
  @BindView(R.id.play_button) IconView mPlayButton;
  @BindView(R.id.bar_layout) RelativeLayout mBarLayout;
  @BindView(butterknife.R.id.title) CustomTextView mTitleView;
  @BindView(R.id.expanded_title) CustomTextView mExpandedTitleView;
  @BindView(R.id.left_button) IconView mLeftButton;
  @BindView(R.id.tag_layout) BadgeView mTag;
  @BindView(R.id.right_button) IconView mRightButton;
  @BindView(R.id.divider) View mDivider;
  @BindView(R.id.avatar_and_tag_layout) LinearLayout mAvatarAndTagLayout;
  @BindView(R.id.avatar) AsyncCircularImageView mAvatar;
  @BindView(R.id.expanded_context) CustomTextView mExpandedContextView;

  @BackgroundStyle private int cornerStyle = BackgroundStyle.TRANSPARENT;
  @BackgroundStyle private int backgroundStyle = BackgroundStyle.TRANSPARENT;

  /**
   * 1 means fully expanded and 0 fully collapsed; it starts at 1, so a first callback at full
   * expansion changes nothing.
   */
  private float expansionFraction = 1f;

  public DynamicTitleHeaderComponent(DynamicTitleHeaderModel model)
  {
    super(model);
    this.model = model;
  }

  private void navigateBackOrOpenDrawer()
  {
    if (FragmentNavigator.isDrawerAccess(this.model.getFragmentClass()))
    {
      MBApplication.getMainActivity().openDrawer(true);
    }
    else
    {
      FragmentNavigator.handleBackPressed();
    }
  }

  private void dismissPopupIfShown()
  {
    if (FragmentNavigator.isPopupNavigation(this.model.getFragmentClass()))
    {
      FullScreenContainerDialog.getInstance().dismiss();
    }
  }

  public DynamicTitleHeaderComponent setCornerStyle(@BackgroundStyle int style)
  {
    this.cornerStyle = style;
    return this;
  }

  public DynamicTitleHeaderComponent setBackgroundStyle(@BackgroundStyle int style)
  {
    this.backgroundStyle = style;
    return this;
  }

  public DynamicTitleHeaderComponent setLeftButtonOnClickListener(MNConsumer<DynamicTitleHeaderComponent> listener)
  {
    this.leftButtonClickListener = listener;
    return this;
  }

  public DynamicTitleHeaderComponent setRightButtonOnClickListener(MNConsumer<DynamicTitleHeaderComponent> listener)
  {
    this.rightButtonClickListener = listener;
    return this;
  }

  public DynamicTitleHeaderComponent setTagClickListener(MNConsumer<DynamicTitleHeaderComponent> listener)
  {
    this.tagClickListener = listener;
    return this;
  }

  public DynamicTitleHeaderComponent setImageClickListener(MNConsumer<DynamicTitleHeaderComponent> listener)
  {
    this.imageClickListener = listener;
    return this;
  }

  @Override
  protected void onInitializeLayout(View root)
  {
    detachRootViewClickListener();

    ViewHelper.setOnClickToViews((v) -> onLeftButtonClicked(), mLeftButton);
    ViewHelper.setOnClickToViews((v) -> onRightButtonClicked(), mRightButton);
    ViewHelper.setOnClickToViews((v) -> onImageClicked(), mBackgroundImage);
    ViewHelper.setOnClickToViews((v) -> onTagClicked(), mTag);
    // The offset listener is created only after the posted call runs, because its constructor
    // reads the measured heights of the expanded title and context views; before layout, getHeight
    // returns 0.
    ViewHelper.viewPost(mAppBarLayout, this::addOffsetListener);

    // Starts the avatar just below full opacity, the same ceiling the offset listener clamps its
    // alpha to.
    mAvatar.setAlpha(.99f);
  }

  private void onLeftButtonClicked()
  {
    if (leftButtonClickListener != null)
    {
      leftButtonClickListener.accept(this);
    }
  }

  private void onRightButtonClicked()
  {
    if (rightButtonClickListener != null)
    {
      rightButtonClickListener.accept(this);
    }
  }

  private void onImageClicked()
  {
    if (imageClickListener != null)
    {
      imageClickListener.accept(this);
    }
  }

  private void onTagClicked()
  {
    if (tagClickListener != null)
    {
      tagClickListener.accept(this);
    }
  }

  private void addOffsetListener()
  {
    this.mAppBarLayout.addOnOffsetChangedListener(new OffsetChangedListener());
  }

  @Override
  protected void onRenderLayout()
  {
    // Sets the starting bar background; the offset listener later swaps it as the fraction crosses
    // the collapse threshold.
    switch (cornerStyle)
    {
      case BackgroundStyle.WHITE:
        this.mBarLayout.setBackground(ViewHelper.getDrawable(R.drawable.gradient_title_bar_overlay_rounded_top));
        break;
      case BackgroundStyle.TRANSPARENT:
        // Always draw overlay gradient w/ sharp corners
        this.mBarLayout.setBackground(ViewHelper.getDrawable(R.drawable.gradient_title_bar_overlay));
        break;
    }

    switch (backgroundStyle)
    {
      case BackgroundStyle.WHITE:
        this.mAppBarLayout.setBackgroundColor(ViewHelper.getColor(R.color.white));
        break;
      // Any style other than WHITE clears the app bar background.
      default:
        this.mAppBarLayout.setBackground(null);
        break;
    }
  }

  @Override
  protected void onPopulateView()
  {
    if (this.model.hasLeftIcon())
    {
      ViewHelper.showViews(mLeftButton);
      mLeftButton.setImageDrawable(ViewHelper.getDrawable(model.getLeftIconResId()));
      ColorPainter.paint(mLeftButton, R.color.white);
    }
    else
    {
      ViewHelper.hideViews(mLeftButton);
    }

    if (this.model.hasBadge())
    {
      ViewHelper.showViews(mTag);
      this.mTag.setBadgeModel(this.model.getBadge());
    }
    else
    {
      ViewHelper.hideViews(mTag);
    }
    if (this.model.hasRightIcon())
    {
      ViewHelper.showViews(mRightButton);
      mRightButton.setImageDrawable(ViewHelper.getDrawable(model.getRightIconResId()));
      ColorPainter.paint(mRightButton, R.color.white);
    }
    else
    {
      ViewHelper.hideViews(mRightButton);
    }
    if (this.model.hasImageUrl())
    {
      this.mBackgroundImage.load(this.model.getImageUrl());
    }

    ViewHelper.toggleViews(this.model.hasPlayIcon(), this.mPlayButton);

    // The avatar is shown here on each populate and removed again below only when the model has no
    // avatar URL; it gets 3dp elevation when it has one.
    ViewHelper.showViews(mAvatar);
    if (this.model.hasAvatarUrl())
    {
      this.mAvatar.load(this.model.getAvatarUrl());
      ViewHelper.setElevation(this.mAvatar, ViewHelper.getDimen(R.dimen.pixel_3dp));
    }
    else
    {
      ViewHelper.removeViews(mAvatar);
    }

    if (this.model.hasBarColor())
    {
      ViewHelper.showViews(this.mDivider);
      this.mDivider.setBackgroundColor(this.model.getBarColor());
      this.mCollapsingToolbarLayout.setContentScrimColor(this.model.getBarColor());
    }
    else
    {
      ViewHelper.removeViews(this.mDivider);
    }
    if (this.model.hasTitle())
    {
      ViewHelper.showViews(this.mExpandedTitleView, this.mTitleView);
      this.mExpandedTitleView.setText(this.model.getTitle());
      this.mTitleView.setText(this.model.getTitle());
      // The small bar title stays transparent until the offset listener raises its alpha as the
      // header collapses.
      ViewHelper.setAlpha(0f, mTitleView); // Initially hidden by default
    }
    else
    {
      ViewHelper.removeViews(this.mExpandedTitleView, this.mTitleView);
    }

    if (this.model.hasContext())
    {
      ViewHelper.showViews(this.mExpandedContextView);
      this.mExpandedContextView.setText(this.model.getContext().toUpperCase());
      // When the context line is shown, this padding side of the expanded title is 0; otherwise it
      // gets the pixel_10dp dimension.
      ViewHelper.alterPadding(this.mExpandedTitleView, null, null, 0, null);
    }
    else
    {
      ViewHelper.removeViews(this.mExpandedContextView);
      ViewHelper.alterPadding(this.mExpandedTitleView, null, null, ViewHelper.getDimen(R.dimen.pixel_10dp), null);
    }
  }

  @Override
  protected int getLayoutResource()
  {
    return R.layout.component_dynamic_title_header;
  }

  public boolean isFullyExpanded()
  {
    // Uses an approximate comparison because the fraction is a float computed by division and may
    // not land exactly on 1.
    return MathUtil.areApproxEqual(this.expansionFraction, 1f);
  }

  public boolean isFullyCollapsed()
  {
    return MathUtil.areApproxEqual(this.expansionFraction, 0f);
  }

  // Animates the divider bar, bar background, avatar and titles as the header collapses
  private class OffsetChangedListener implements AppBarLayout.OnOffsetChangedListener
  {
    private final int mDividerHeight = ViewHelper.getDimen(R.dimen.pixel_5dp);
    private final int avatarShift = ViewHelper.getDimen(R.dimen.pixel_40dp);

    // Fraction below which the collapsed bar background is applied
    private final float collapseThreshold = 0.33f;

    /**
     * Full heights captured once at construction; each offset scales them by the fraction.
     */
    private float expandedContextHeight;
    private float expandedTitleHeight;

    public OffsetChangedListener()
    {
      this.expandedContextHeight = mExpandedContextView.getHeight();
      this.expandedTitleHeight = mExpandedTitleView.getHeight();
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset)
    {
      float totalScrollRange = appBarLayout.getTotalScrollRange();
      // verticalOffset runs from 0 when expanded to -totalScrollRange when collapsed, so this maps
      // onto 1 down to 0; e.g. a range of 200 and an offset of -50 give 150 / 200 = 0.75.
      float fraction = Math.abs(verticalOffset + totalScrollRange) / totalScrollRange;

      // Nothing to update when the fraction hasn't changed
      if (fraction == expansionFraction)
      {
        return;
      }

      // The bar background is chosen again on every change. Below the threshold, WHITE swaps to a
      // rounded rectangle painted transparent and TRANSPARENT removes the background; at or above
      // it, both restore the gradient set in onRenderLayout.
      switch (cornerStyle)
      {
        case BackgroundStyle.WHITE:
          if (fraction < collapseThreshold)
          {
            mBarLayout.setBackground(ViewHelper.getDrawable(R.drawable.rounded_top_rectangle_10dp_fill));
            ColorPainter.paint(mBarLayout.getBackground(), R.color.transparent);
          }
          else
          {
            mBarLayout.setBackground(ViewHelper.getDrawable(R.drawable.gradient_title_bar_overlay_rounded_top));
          }
          break;
        case BackgroundStyle.TRANSPARENT:
          if (fraction < collapseThreshold)
          {
            mBarLayout.setBackground(null);
          }
          else
          {
            mBarLayout.setBackground(ViewHelper.getDrawable(R.drawable.gradient_title_bar_overlay));
          }
          break;
      }

      ViewHelper.setAlpha(fraction, mTag);
      ViewGroup.LayoutParams dividerParams = mDivider.getLayoutParams();
      // The divider shrinks linearly; e.g. a fraction of 0.5 gives half of the 5dp height in
      // pixels, truncated by the int cast.
      dividerParams.height = (int) (mDividerHeight * fraction);
      mDivider.setLayoutParams(dividerParams);

      //Avatar fading
      ViewHelper.setAlpha(MathUtil.clamp(fraction, 0f, .99f), mAvatar);

      //Avatar position
      ViewGroup.MarginLayoutParams avatarLayoutParams = (ViewGroup.MarginLayoutParams) mAvatarAndTagLayout.getLayoutParams();
      // When expanded, the avatar row sits half its own height above its anchor, and it moves up
      // by as much as avatarShift as the header collapses; e.g. a height of 100 px and a shift of
      // 120 px at fraction 0.5 give -50 - 60 = -110.
      avatarLayoutParams.topMargin = (int) (-mAvatarAndTagLayout.getHeight() / 2 - avatarShift * (1 - fraction));
      mAvatarAndTagLayout.setLayoutParams(avatarLayoutParams);

      ViewHelper.setAlpha(fraction, mExpandedTitleView);
      // The expanded title fades and shrinks together, so at fraction 0 it takes no height.
      setViewHeight(mExpandedTitleView, this.expandedTitleHeight * fraction);
      // The small title's alpha is 1 - 10 * fraction: 1 at fraction 0, 0.5 at 0.05 and 0 at 0.1.
      // It therefore shows only near full collapse, the reverse of the expanded title.
      ViewHelper.setAlpha(1 - 10 * fraction, mTitleView);

      ViewHelper.setAlpha(fraction, mExpandedContextView);
      setViewHeight(mExpandedContextView, this.expandedContextHeight * fraction);

      // Stored last, so the equality check above compares against the previous callback's
      // fraction.
      expansionFraction = fraction;
    }

    /**
     * Truncates the float height to whole pixels and reassigns the params so the view lays out
     * again.
     */
    private void setViewHeight(View view, float height)
    {
      ViewGroup.LayoutParams contextViewParams = view.getLayoutParams();
      contextViewParams.height = (int) height;
      view.setLayoutParams(contextViewParams);
    }
  }
}
