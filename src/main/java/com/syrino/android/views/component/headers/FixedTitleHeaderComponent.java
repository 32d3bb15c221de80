/*
 * Renders a fixed header bar from a FixedTitleHeaderModel that describes an optional left button,
 * title or avatar, stacked avatars, badge tags, filter button and right button. Chained setters
 * store the style, colors, corner shape, shadow and click listeners, and they take effect on the
 * next render or populate. onInitializeLayout wires the click handlers, onRenderLayout turns the
 * stored style into background and foreground colors and button styles, and onPopulateView shows
 * or removes each sub-view according to the model's flags. onPopulateView tints icons with the
 * fgStyle that rendering last stored. The title and right-button fades share animating and hidden
 * flags, so a toggle made during a fade is dropped.
 */
package com.syrino.android.views.component.headers;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.syrino.android.R;
import com.syrino.android.contexts.MBApplication;
import com.syrino.android.extensions.ColorPainter;
import com.syrino.android.models.component.headers.FixedTitleHeaderModel;
import com.syrino.android.models.data.AmbassadorLevel;
import com.syrino.android.models.data.Community;
import com.syrino.android.models.data.FeedCard;
import com.syrino.android.models.data.Post;
import com.syrino.android.models.view.BadgeModel;
import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.presenters.callbacks.MNPair;
import com.syrino.android.presenters.utils.RxUtil;
import com.syrino.android.views.component.BaseComponent;
import com.syrino.android.views.fragments.MBFragment;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.BadgeView;
import com.syrino.android.views.ui.ButtonView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.IconView;
import com.syrino.android.views.ui.IndicatorView;
import com.syrino.android.views.ui.SpinnerView;
import com.syrino.android.views.ui.StackedAvatarView;
import com.syrino.android.views.utils.AnimationHelper;
import com.syrino.android.views.utils.ViewHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

/**
 * Typed on itself so that every setter can return this for chaining. Each click handler first
 * checks model.isEnabled().
 */
public class FixedTitleHeaderComponent extends BaseComponent<FixedTitleHeaderComponent, FixedTitleHeaderModel>
{
    /**
     * Resolved once when the class loads. iconColorFor picks between these two for light and dark
     * foregrounds.
     */
    private static final int whiteColor = ViewHelper.getColor(R.color.white);
    private static final int grey5Color = ViewHelper.getColor(R.color.grey_5);

    /**
     * Applied as the minimum width of the right button only when it uses a text style. Icon
     * buttons reset it to 0.
     */
    private static final int rightButtonMinWidth = ViewHelper.getDimen(R.dimen.pixel_68dp);
    /**
     * Used as the title's left margin, and also as its right margin unless both the filter and
     * right buttons are shown.
     */
    private static final int titleLeftMargin = ViewHelper.getDimen(R.dimen.pixel_55dp);
    /**
     * Title right margin when both the filter button and the right button share the right side.
     */
    private static final int titleMarginWithButtons = ViewHelper.getDimen(R.dimen.pixel_100dp);
    /**
     * The filter button switches between these paddings depending on whether a right button sits
     * beside it.
     */
    private static final int buttonPaddingSmall = ViewHelper.getDimen(R.dimen.pixel_5dp);
    private static final int buttonPaddingLarge = ViewHelper.getDimen(R.dimen.pixel_15dp);

    /**
     * Views filled by ButterKnife from component_fixed_title_header. They can only be touched
     * after binding.
     */
    @BindView(R.id.progress_bar) SpinnerView mProgressBar;
    @BindView(R.id.title_layout) LinearLayout mTitleLayout;
    @BindView(R.id.title) CustomTextView mTitleView;
    @BindView(R.id.title_image)  AsyncCircularImageView mTitleImageView;
    @BindView(R.id.stacked_avatars) StackedAvatarView mStackedAvatarView;
    @BindView(R.id.tags_layout) LinearLayout mTagsLayout;
    @BindView(R.id.tags_scroll_view) HorizontalScrollView mTagsScrollView;

    @BindView(R.id.filter_button_icon) IconView mFilterButtonIcon;
    @BindView(R.id.filter_button) FrameLayout mFilterButtonLayout;
    @BindView(R.id.filter_button_indicator) IndicatorView mFilterIndicator;

    @BindView(R.id.left_button) ButtonView mLeftButtonView;
    @BindView(R.id.left_button_pulse) PulsatorLayout mLeftButtonCoachmark;
    @BindView(R.id.left_button_indicator) IndicatorView mLeftButtonIndicator;

    @BindView(R.id.right_button) FrameLayout mRightButtonLayout;
    @BindView(R.id.right_button_indicator) IndicatorView mRightButtonIndicator;
    @BindView(R.id.right_button_view) ButtonView mRightButtonView;

    /**
     * Kept as the concrete model type, so the handlers can query button, title and enabled state
     * directly.
     */
    private FixedTitleHeaderModel model;
    /**
     * Receives the clicked badge's id paired with true.
     */
    private MNConsumer<MNPair<Long, Boolean>> tagsClickListener;
    private MNConsumer<FixedTitleHeaderComponent> rightButtonClickListener;
    private MNConsumer<FixedTitleHeaderComponent> titleClickListener;

    /**
     * One of the Style constants. It is read only in onRenderLayout, so changing it takes effect
     * on the next render.
     */
    private int style;
    /**
     * Written by applyForegroundStyle. Icon tints and the right icon-button style are read from
     * it, and it starts at 0, which equals FgStyle.LIGHT.
     */
    private int fgStyle;
    private int cornerStyle;
    private int leftButtonStyle;
    private int rightButtonStyle;
    /**
     * A custom button style is used only when this flag is set and the model supplies button text.
     */
    private boolean leftButtonStyleSet;
    private boolean rightButtonStyleSet;
    private boolean shadowEnabled;
    /**
     * While true, further toggleTitle calls do nothing. The fade's end callback clears it.
     */
    private boolean titleAnimating = false;
    private boolean titleHidden = false;
    private boolean rightButtonAnimating = false;
    private boolean rightButtonHidden = false;

    /**
     * Default left action: opens the drawer on drawer-access screens, otherwise performs a back
     * press.
     */
    private final MNConsumer<FixedTitleHeaderComponent> defaultLeftClickListener = component -> handleDefaultLeftClick(component);

    /**
     * Replaced by setLeftButtonOnClickListener and restored by setDefaultLeftButton.
     */
    private MNConsumer<FixedTitleHeaderComponent> leftButtonClickListener = defaultLeftClickListener;
    /**
     * Filter clicks do nothing until a listener is supplied.
     */
    private MNConsumer<FixedTitleHeaderComponent> filterButtonClickListener = FixedTitleHeaderComponent::ignoreComponentClick;

    /**
     * Defaults are a transparent light style, square corners and the shadow on. fgStyle stays
     * LIGHT until the first render.
     */
    public FixedTitleHeaderComponent(FixedTitleHeaderModel model)
    {
        super(model);
        this.model = model;
        this.style = Style.TRANSPARENT_LIGHT;
        // 0: square corners, 1: rounded top corners
        this.cornerStyle = 0;
        this.shadowEnabled = true;
    }

    /**
     * The component argument is unused. The choice depends only on the model's fragment class, and
     * the return keeps the back press from also running when the drawer opens.
     */
    private void handleDefaultLeftClick(FixedTitleHeaderComponent component)
    {
        if(FragmentNavigator.isDrawerAccess(model.getFragmentClass()))
        {
            MBApplication.getMainActivity().openDrawer(true);
            return;
        }

        FragmentNavigator.handleBackPressed();
    }

    /**
     * Only stores the value; call it before rendering, or re-render, for it to show.
     */
    public FixedTitleHeaderComponent setStyle(@Style int style)
    {
        this.style = style;
        return this;
    }

    /**
     * The stored custom color backs the SPACE, FEED_CARD, AMBASSADOR and WEBUI styles, the button
     * styles and the filter indicator.
     */
    public FixedTitleHeaderComponent setBackgroundCustomColor(int color)
    {
        setCustomColor(color);
        return this;
    }

    /**
     * A null card gives white. For a tip post that has a main image and no cropped image,
     * grey_1_alpha50 is used; any other tip is white. A continuous poll is white, other polls use
     * the card's poll color, and every other post type is white. A white result later makes
     * onRenderLayout choose the dark foreground.
     */
    public FixedTitleHeaderComponent setBackgroundFeedCardColor(FeedCard feedCard)
    {
        if(feedCard == null)
        {
            setCustomColor(ViewHelper.getColor(R.color.white));
        }
        else
        {
            Post post = feedCard.getPost();

            switch (post.getType())
            {
                case "tip":
                    if (post.hasMainImageUrl() && !feedCard.hasCroppedImage())
                    {
                        setCustomColor(ViewHelper.getColor(R.color.grey_1_alpha50));
                    }
                    else
                    {
                        setCustomColor(ViewHelper.getColor(R.color.white));
                    }
                    break;
                case "poll":
                    if (feedCard.isAnyPollType("continuous"))
                    {
                        setCustomColor(ViewHelper.getColor(R.color.white));
                    }
                    else
                    {
                        setCustomColor(feedCard.getPollColor());
                    }
                    break;
                default:
                    setCustomColor(ViewHelper.getColor(R.color.white));
                    break;
            }
        }

        return this;
    }

    /**
     * Both branches fall back to white. With ambassadors disabled or no level, the community's
     * ambassador color is used; otherwise the level's color string is parsed.
     */
    public FixedTitleHeaderComponent setBackgroundAmbassadorColor(AmbassadorLevel level,
                                                                  boolean ambassadorEnabled)
    {
        if(!ambassadorEnabled || level == null)
        {
            setCustomColor(Community.current().getAmbassadorColor(ViewHelper.getColor(R.color.white)));
        }
        else
        {
            setCustomColor(ViewHelper.parseColor(level.getBackgroundColorString(), ViewHelper.getColor(R.color.white)));
        }

        return this;
    }

    public FixedTitleHeaderComponent setCornerStyle(int cornerStyle)
    {
        this.cornerStyle = cornerStyle;
        return this;
    }

    /**
     * The flag is stored so that onPopulateView reapplies it. Elevation is changed right away only
     * when a root view already exists.
     */
    public FixedTitleHeaderComponent toggleShadow(boolean enable)
    {
        this.shadowEnabled = enable;

        if(getRootView() != null)
        {
            ViewHelper.toggleElevation(shadowEnabled, ViewHelper.VERY_HIGH_ELEVATION, getRootView());
        }

        return this;
    }

    public FixedTitleHeaderComponent setLeftButtonOnClickListener(MNConsumer<FixedTitleHeaderComponent> listener)
    {
        this.leftButtonClickListener = listener;
        return this;
    }

    /**
     * Restores the default drawer-or-back listener and lets the model fill its left-button
     * defaults from the owning fragment.
     */
    public FixedTitleHeaderComponent setDefaultLeftButton(MBFragment owner)
    {
        leftButtonClickListener = defaultLeftClickListener;
        model.setupDefaults(owner);

        return this;
    }

    /**
     * Has effect only when the model also has left-button text (see useLeftButtonTextStyle).
     */
    public FixedTitleHeaderComponent setLeftButtonStyle(int buttonStyle)
    {
        this.leftButtonStyle = buttonStyle;
        this.leftButtonStyleSet = true;

        return this;
    }

    public FixedTitleHeaderComponent setTitleOnClickListener(MNConsumer<FixedTitleHeaderComponent> listener)
    {
        this.titleClickListener = listener;
        return this;
    }

    /**
     * Does nothing without a root view, without a title, or while a fade runs, so a call made
     * mid-fade is dropped, not queued. Example: toggleTitle(false) on a visible title starts a
     * fade-out; a toggleTitle(true) before it ends is ignored, and the title stays hidden until
     * called again.
     */
    public synchronized FixedTitleHeaderComponent toggleTitle(boolean show)
    {
        if (hasRootView() && getModel().hasTitle() && !titleAnimating)
        {
            // Showing only fades in a hidden title, and hiding only fades out a shown one, so
            // repeating the current state starts no animation.
            if(show && titleHidden)
            {
                titleAnimating = true;
                AnimationHelper.fadeIn(() -> onTitleFadeInEnd(), mTitleView);
            }
            else if (!show && !titleHidden )
            {
                titleAnimating = true;
                AnimationHelper.fadeOut(300, RxUtil.getEmptyConsumer(), animation -> onTitleFadeOutEnd(animation),
                    RxUtil.getEmptyConsumer(), mTitleView);
            }
        }

        return this;
    }

    /**
     * Clears both flags together, so the next toggle is accepted and onPopulateView restores full
     * alpha.
     */
    private void onTitleFadeInEnd()
    {
        titleHidden = false;
        titleAnimating = false;
    }

    /**
     * The Animation argument is unused. Marking the title hidden makes onPopulateView keep its
     * alpha at 0.
     */
    private void onTitleFadeOutEnd(Animation animation)
    {
        titleHidden = true;
        titleAnimating = false;
    }

    public FixedTitleHeaderComponent setTagsClickListener(MNConsumer<MNPair<Long, Boolean>> listener)
    {
        this.tagsClickListener = listener;
        return this;
    }

    public FixedTitleHeaderComponent setFilterButtonOnClickListener(MNConsumer<FixedTitleHeaderComponent> listener)
    {
        this.filterButtonClickListener = listener;
        return this;
    }

    /**
     * The wobble runs only with a filter count, which is the case where onPopulateView shows the
     * indicator instead of the icon.
     */
    public FixedTitleHeaderComponent animateFilterCount()
    {
        if(model.hasFilterCount())
        {
            AnimationHelper.zoomWobbleView(mFilterIndicator);
        }

        return this;
    }

    public FixedTitleHeaderComponent setRightButtonOnClickListener(MNConsumer<FixedTitleHeaderComponent> listener)
    {
        this.rightButtonClickListener = listener;
        return this;
    }

    /**
     * Same gating as toggleTitle, keyed on the right-button flags. Only mRightButtonView fades;
     * the surrounding layout and the count indicator keep their visibility.
     */
    public FixedTitleHeaderComponent toggleRightButton(boolean show)
    {
        if (hasRootView() && getModel().hasRightButton() && !rightButtonAnimating)
        {
            if(show && rightButtonHidden)
            {
                rightButtonAnimating = true;
                AnimationHelper.fadeIn(() -> onRightButtonFadeInEnd(), mRightButtonView);
            }
            else if (!show && !rightButtonHidden )
            {
                rightButtonAnimating = true;
                AnimationHelper.fadeOut(300, RxUtil.getEmptyConsumer(), animation -> onRightButtonFadeOutEnd(animation),
                    RxUtil.getEmptyConsumer(), mRightButtonView);
            }
        }

        return this;
    }

    private void onRightButtonFadeInEnd()
    {
        rightButtonAnimating = false;
        rightButtonHidden = false;
    }

    /**
     * After this, rightButtonHidden lets a later toggleRightButton(true) fade the button back in.
     */
    private void onRightButtonFadeOutEnd(Animation animation)
    {
        rightButtonAnimating = false;
        rightButtonHidden = true;
    }

    /**
     * Has effect only when the model's right button is a text button.
     */
    public FixedTitleHeaderComponent setRightButtonStyle(int buttonStyle)
    {
        this.rightButtonStyle = buttonStyle;
        this.rightButtonStyleSet = true;

        return this;
    }

    @Override
    protected int getLayoutResource()
    {
        return R.layout.component_fixed_title_header;
    }

    /**
     * Clears any leftover title animation and marks the title shown, so a freshly initialized
     * layout never starts hidden.
     */
    @Override
    protected void onInitializeLayout(View view)
    {
        detachRootViewClickListener();
        mTitleView.clearAnimation();
        titleHidden = false;
        mStackedAvatarView.setLayout(0);
        mStackedAvatarView.setSize(R.dimen.pixel_32dp);
        mStackedAvatarView.setSpacing(1);
        // Every handler routes through an on*Clicked method that does nothing while the model is
        // disabled.
        ViewHelper.setOnClickToViews(v -> onTitleClicked(v), mTitleLayout);
        ViewHelper.setOnClickToViews(v -> onLeftButtonClicked(v), mLeftButtonView);
        // Bound to the layout, icon and indicator, so a tap on any part of the filter button
        // reaches the same listener.
        ViewHelper.setOnClickToViews(v -> onFilterButtonClicked(v), mFilterButtonLayout, mFilterButtonIcon, mFilterIndicator);
        ViewHelper.setOnClickToViews(v -> onRightButtonClicked(v), mRightButtonLayout, mRightButtonView);

        // Badges already in the tags layout are rebound. bindBadgeView reads each badge's model
        // from its view tag.
        for(int i = 0, size = mTagsLayout.getChildCount(); i < size; i++)
        {
            if(mTagsLayout.getChildAt(i) instanceof BadgeView)
            {
                bindBadgeView((BadgeView) mTagsLayout.getChildAt(i));
            }
        }
    }

    /**
     * The stored title listener is passed to MNCallback.safeInvoke with this component, but only
     * while the model is enabled.
     */
    private void onTitleClicked(View view)
    {
        if (model.isEnabled())
        {
            MNCallback.safeInvoke(titleClickListener, this);
        }
    }

    private void onLeftButtonClicked(View view)
    {
        if (model.isEnabled())
        {
            MNCallback.safeInvoke(leftButtonClickListener, this);
        }
    }

    private void onFilterButtonClicked(View view)
    {
        if (model.isEnabled())
        {
            MNCallback.safeInvoke(filterButtonClickListener, this);
        }
    }

    private void onRightButtonClicked(View view)
    {
        if (model.isEnabled())
        {
            MNCallback.safeInvoke(rightButtonClickListener, this);
        }
    }

    /**
     * Sets the background first, because applyBackgroundColor tints the drawable when cornerStyle
     * is 1 and replaces the background otherwise.
     */
    @Override
    protected void onRenderLayout()
    {
        // Any value other than 1 gives square corners with the background cleared.
        if(cornerStyle != 1)
        {
            getRootView().setBackground(null);
        }
        else
        {
            getRootView().setBackground(ViewHelper.getDrawable(R.drawable.rounded_top_rectangle_10dp_fill));
        }

        // The transparent styles leave the background alone. A value matching no case changes
        // neither colors nor fgStyle, so those from the previous render stay.
        switch (style)
        {
            case Style.COMMUNITY:
                applyBackgroundColor(Community.current().getPrimaryColor());
                applyForegroundStyle(FgStyle.LIGHT);
                break;
            case Style.SPACE:
                applyBackgroundColor(getCustomColor());
                applyForegroundStyle(FgStyle.LIGHT);
                break;
            case Style.TRANSPARENT_LIGHT:
                applyForegroundStyle(FgStyle.LIGHT);
                break;
            case Style.TRANSPARENT_DARK:
                applyForegroundStyle(FgStyle.DARK);
                break;
            case Style.FEED_CARD:
            case Style.AMBASSADOR:
            case Style.WEBUI:
                applyBackgroundColor(getCustomColor());
                // Exact integer comparison: only pure white chooses the dark foreground, and any
                // other color, even a near-white one, chooses light.
                if (getCustomColor() == ViewHelper.getColor(R.color.white))
                {
                    applyForegroundStyle(FgStyle.DARK);
                }
                else
                {
                    applyForegroundStyle(FgStyle.LIGHT);
                }
                break;
            case Style.WHITE:
                applyBackgroundColor(ViewHelper.getColor(R.color.white));
                applyForegroundStyle(FgStyle.DARK);
                break;
            case Style.GREY_1_ALPHA_50:
                applyBackgroundColor(ViewHelper.getColor(R.color.grey_1_alpha50));
                applyForegroundStyle(FgStyle.LIGHT);
                break;
            case Style.GREY_2:
                applyBackgroundColor(ViewHelper.getColor(R.color.grey_2));
                applyForegroundStyle(FgStyle.LIGHT);
                break;
            case Style.BUG_REPORTER:
                applyBackgroundColor(ViewHelper.getColor(R.color.color_19));
                applyForegroundStyle(FgStyle.LIGHT);
                break;
        }

        // Text buttons use the small size and the custom style, icon buttons the large size
        if(useLeftButtonTextStyle())
        {
            mLeftButtonView.setSize(0);
            // The custom style is tinted with the stored custom color.
            mLeftButtonView.setButtonFromStyle(leftButtonStyle, getCustomColor());
        }
        else
        {
            mLeftButtonView.setSize(1);
            // Without a custom text style the left button falls back to fixed style 701.
            mLeftButtonView.setButtonFromStyle(701, getCustomColor());
        }

        if(useRightButtonTextStyle())
        {
            mRightButtonView.setSize(0);
            mRightButtonView.setMinWidth(rightButtonMinWidth);
            mRightButtonView.setButtonFromStyle(rightButtonStyle, getCustomColor());
        }
        else
        {
            mRightButtonView.setSize(1);
            mRightButtonView.setMinimumWidth(0);
            // Reads the fgStyle set by the switch above, so this step must come after it.
            int iconButtonStyleRes = fgStyle == FgStyle.LIGHT ? 702 : 703;
            mRightButtonView.setButtonFromStyle(iconButtonStyleRes, getCustomColor());
        }
        // The enabled state mirrors the model on each render, in addition to the clickability set
        // in onPopulateView.
        mRightButtonView.setEnabled(model.isRightButtonEnable());

        mRightButtonIndicator.setStyle(1);
        mRightButtonIndicator.setSize(1);
        
        // The filter icon is always painted white, whatever the foreground style.
        ColorPainter.paint(mFilterButtonIcon, R.color.white);
        mFilterIndicator.setCustomColor(getCustomColor());
        mFilterIndicator.setStyle(1);
        mFilterIndicator.setSize(1);
        // The second padding value shrinks to buttonPaddingSmall when a right button sits next to
        // the filter button, and uses buttonPaddingLarge otherwise.
        ViewHelper.alterPadding(mFilterButtonLayout, ViewHelper.getDimen(R.dimen.pixel_5dp),
            model.hasRightButton() ? buttonPaddingSmall : buttonPaddingLarge, null, null);
        ViewHelper.alterPadding(mRightButtonLayout, buttonPaddingSmall, buttonPaddingLarge,
            null, null);
    }

    /**
     * The shadow is reapplied first, so a flag set before the root view existed takes effect here.
     */
    @Override
    protected void onPopulateView()
    {
        toggleShadow(shadowEnabled);

        if (model.hasLeftButton())
        {
            ViewHelper.showViews(mLeftButtonView);

            if (model.hasLeftButtonText())
            {
                mLeftButtonView.setText(model.getLeftButtonText());
            }
            else
            {
                // Icons are tinted from fgStyle, so a left icon follows the foreground chosen in
                // the last render.
                mLeftButtonView.setIcon(model.getLeftButtonIcon(), iconColorFor(fgStyle), 1);
            }

            // The indicator takes precedence over the coachmark, and showing one removes the
            // other. The pulse is started only if it is not already running, so repeated populates
            // don't restart it.
            if (model.hasLeftButtonIndicator())
            {
                ViewHelper.showViews(mLeftButtonIndicator);
                ViewHelper.removeViews(mLeftButtonCoachmark);
            }
            else if (model.hasLeftButtonCoachmark())
            {
                ViewHelper.showViews(mLeftButtonCoachmark);
                ViewHelper.removeViews(mLeftButtonIndicator);

                if (!mLeftButtonCoachmark.isStarted())
                {
                    mLeftButtonCoachmark.start();
                }
            }
            else
            {
                ViewHelper.removeViews(mLeftButtonIndicator, mLeftButtonCoachmark);
            }
        }
        else
        {
            ViewHelper.removeViews(mLeftButtonView);
        }
        
        if (model.hasRightButton())
        {
            ViewHelper.showViews(mRightButtonLayout);
            // Both children are removed first, so only the kind chosen below is visible. If the
            // model is none of text, icon or count, the layout is shown empty.
            ViewHelper.removeViews(mRightButtonView, mRightButtonIndicator);

            if(model.isRightButtonText())
            {
                ViewHelper.showViews(mRightButtonView);
                mRightButtonView.setText(model.getRightButtonText());
            }
            else if(model.isRightButtonIcon())
            {
                ViewHelper.showViews(mRightButtonView);
                mRightButtonView.setIcon(model.getRightButtonIcon(), iconColorFor(fgStyle), 1);
            }
            else if(model.isRightButtonIndicatorCount())
            {
                ViewHelper.showViews(mRightButtonIndicator);
                mRightButtonIndicator.setCount(model.getRightButtonIndicatorCount());
            }

            // Clickability follows isRightButtonEnable on all three views, so a disabled right
            // button ignores taps anywhere in its area.
            mRightButtonLayout.setClickable(model.isRightButtonEnable());
            mRightButtonView.setClickable(model.isRightButtonEnable());
            mRightButtonIndicator.setClickable(model.isRightButtonEnable());
        }
        else
        {
            ViewHelper.removeViews(mRightButtonLayout);
        }

        ViewHelper.toggleViews(model.hasFilterButton(), mFilterButtonLayout);

        if(model.hasFilterButton())
        {
            // With a count, the indicator replaces the icon on a white-painted background; without
            // one, the icon shows on a transparent background.
            if(model.hasFilterCount())
            {
                ViewHelper.showViews(mFilterIndicator);
                ViewHelper.removeViews(mFilterButtonIcon);
                mFilterIndicator.setCount(model.getFilterCount());
                ColorPainter.paint(mFilterButtonLayout.getBackground(), R.color.white);
            }
            else
            {
                ViewHelper.showViews(mFilterButtonIcon);
                ViewHelper.removeViews(mFilterIndicator);
                ColorPainter.paint(mFilterButtonLayout.getBackground(), R.color.transparent);
            }
        }

        if(model.hasTitle() || model.hasTitleAvatar())
        {
            ViewHelper.showViews(mTitleLayout);

            if(model.hasTitle())
            {
                // Example: with both the filter and right buttons the title gets titleLeftMargin
                // on the left and titleMarginWithButtons on the right; otherwise titleLeftMargin
                // on both sides.
                int rightMargin = model.hasFilterButton() && model.hasRightButton() ? 
                    titleMarginWithButtons : titleLeftMargin;
                ViewHelper.alterMargins(mTitleLayout, titleLeftMargin, rightMargin, null, null);
                ViewHelper.showViews(mTitleView);
                mTitleView.setText(model.getTitle());

                // Alpha is left alone during a fade, so the animation isn't cut. Otherwise it
                // matches titleHidden, keeping a hidden title invisible across populates.
                if(!titleAnimating)
                {
                    float alpha = titleHidden ? 0f : 1f;
                    mTitleView.setAlpha(alpha);
                }
            }
            else
            {
                ViewHelper.removeViews(mTitleView);
            }
            
            if(model.hasTitleAvatar())
            {
                ViewHelper.showViews(mTitleImageView);
                mTitleImageView.load(model.getTitleAvatarUrl());
            }
            else
            {
                ViewHelper.removeViews(mTitleImageView);
            }
        }
        else
        {
            ViewHelper.removeViews(mTitleLayout);
        }

        // Stacked avatars and badges each remove the title layout, so either one overrides a title
        // set in the model.
        if(model.hasAvatars())
        {
            ViewHelper.showViews(mStackedAvatarView);
            ViewHelper.removeViews(mTitleLayout);
            mStackedAvatarView.setAvatars(model.getAvatars());
        }
        else
        {
            ViewHelper.removeViews(mStackedAvatarView);
        }

        if(model.hasBadges())
        {
            ViewHelper.showViews(mTagsScrollView);
            ViewHelper.removeViews(mTitleLayout);
            // Badges are rebuilt from scratch on every populate. Each tag is set before
            // bindBadgeView because that method reads the badge model from the tag.
            mTagsLayout.removeAllViews();
            for (BadgeModel badgeModel : model.getBadges())
            {
                BadgeView badgeView = new BadgeView(mTagsLayout.getContext());
                badgeView.setBadgeModel(badgeModel);
                badgeView.setTag(badgeModel);
                bindBadgeView(badgeView);
                mTagsLayout.addView(badgeView);
                ViewHelper.alterMargins(badgeView, null, ViewHelper.getDimen(R.dimen.pixel_5dp), null, null);
            }
            // Deferred through viewPost because updateTagsMargins reads getWidth(), which is 0
            // until the buttons have been laid out.
            ViewHelper.viewPost(mTagsScrollView, this::updateTagsMargins);
        }
        else
        {
            ViewHelper.removeViews(mTagsScrollView);
        }
    }

    /**
     * Leaves room for the buttons around the tags. Example: with pixel_5dp at 5px, a 100px left
     * button and a visible spinner of 40px including margins, the left margin is 145px; the filter
     * and right-button widths are added to the right margin the same way.
     */
    private void updateTagsMargins()
    {
        int leftMargin = ViewHelper.getDimen(R.dimen.pixel_5dp);
        int rightMargin = ViewHelper.getDimen(R.dimen.pixel_5dp);

        if(model.hasLeftButton())
        {
            leftMargin += mLeftButtonView.getWidth();
        }

        // The spinner sits on the left and counts only while visible, so a spinner shown after
        // this runs is not accounted for.
        if(ViewHelper.isViewVisible(mProgressBar))
        {
            leftMargin += ViewHelper.getWidthWithMargin(mProgressBar);
        }

        if(model.hasFilterButton())
        {
            rightMargin += mFilterButtonLayout.getWidth();
        }

        if(model.hasRightButton())
        {
            rightMargin += mRightButtonLayout.getWidth();
        }

        ViewHelper.alterMargins(mTagsScrollView, leftMargin, rightMargin, null, null);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mTagsScrollView.getLayoutParams();

        params.leftMargin = leftMargin;
        params.rightMargin = rightMargin;
        mTagsScrollView.setLayoutParams(params);
    }

    @Override
    protected void onShowSpinner(Boolean show)
    {
        // Visibility set here is what updateTagsMargins checks when sizing the left margin.
        ViewHelper.toggleViews(show, mProgressBar);
    }

    /**
     * With rounded corners, the drawable is tinted so its shape survives; otherwise the whole
     * background is replaced by a flat color. The left-button indicator always takes the same
     * color as the background.
     */
    private void applyBackgroundColor(int color)
    {
        if(cornerStyle == 1)
        {
            ColorPainter.paintColor(getRootView().getBackground(), color);
        }
        else
        {
            getRootView().setBackgroundColor(color);
        }

        mLeftButtonIndicator.setCustomColor(color);
    }

    /**
     * Sets the title text color, stores fgStyle, then tints both buttons' icons and the spinner to
     * match, so later icon choices in onRenderLayout and onPopulateView agree.
     */
    private void applyForegroundStyle(@FgStyle int newStyle)
    {
        switch (newStyle)
        {
            case FgStyle.LIGHT:
                mTitleView.setTextColor(ViewHelper.getColor(R.color.white));
                break;
            case FgStyle.DARK:
                mTitleView.setTextColor(ViewHelper.getColor(R.color.grey_1));
                break;
        }

        fgStyle = newStyle;

        int foregroundIconColor = iconColorFor(newStyle);
        mLeftButtonView.setIconColor(foregroundIconColor);

        if (fgStyle == FgStyle.LIGHT)
        {
            mProgressBar.setColor(0);
        }
        else
        {
            mProgressBar.setColor(1);
        }
        
        mRightButtonView.setIconColor(foregroundIconColor);
    }

    /**
     * LIGHT gives white; any other value, including DARK, gives grey_5.
     */
    private int iconColorFor(@FgStyle int newStyle) {
        return newStyle == FgStyle.LIGHT ?
            whiteColor :
            grey5Color;
    }

    /**
     * The same listener serves both the badge body and its right icon. The badge model is captured
     * from the tag when binding, so changing the tag later does not change the reported id.
     */
    private void bindBadgeView(BadgeView tagView)
    {
        BadgeModel badge = (BadgeModel) tagView.getTag();
        View.OnClickListener clickListener = view -> onBadgeClicked(badge, view);
        tagView.setRightIconClickListener(clickListener);
        tagView.setOnClickListener(clickListener);
    }

    /**
     * Does nothing without a listener or while the model is disabled. The second value of the pair
     * is always true.
     */
    private void onBadgeClicked(BadgeModel badge, View view)
    {
        if(tagsClickListener != null && model.isEnabled())
        {
            tagsClickListener.accept(MNPair.create(badge.getId(), true));
        }
    }

    /**
     * Both conditions are required: a style set without button text leaves the icon style in
     * place.
     */
    private boolean useLeftButtonTextStyle()
    {
        return leftButtonStyleSet && model.hasLeftButtonText();
    }

    private boolean useRightButtonTextStyle()
    {
        return rightButtonStyleSet && model.isRightButtonText();
    }

    private static void ignoreComponentClick(FixedTitleHeaderComponent component) { /* Ignore clicks */ }

    /**
     * Source-only annotation that marks int parameters taking the foreground constants, as on
     * applyForegroundStyle and iconColorFor.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FgStyle
    {
        int LIGHT = 0;
        int DARK = 1;
    }

    /**
     * Style values accepted by setStyle. onRenderLayout maps each one to a background and a
     * foreground.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Style
    {
        int TRANSPARENT_LIGHT = 101;
        int TRANSPARENT_DARK = 102;
        int COMMUNITY = 201;
        int SPACE = 202;
        int FEED_CARD = 203;
        int AMBASSADOR = 204;
        int WEBUI = 205;
        int WHITE = 401;
        int GREY_1_ALPHA_50 = 402;
        int GREY_2 = 403;
        int BUG_REPORTER = 300;
    }
}
