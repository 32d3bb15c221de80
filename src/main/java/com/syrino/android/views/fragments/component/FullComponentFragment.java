/*
 * Lays out components in three groups (a pinned header, a body and a pinned footer) over a
 * background image, and lets subclasses and callers fill, restyle and scroll them.
 * onSetupContainer pairs each group with its wrapper view, picks the scrolling or the fixed body
 * from canBodyScroll, and wires the scroll, touch and click listeners. onCreateComponents inflates
 * every component of each group into that wrapper. Scrolling drives two pieces of shared state:
 * the alpha of the blurred background, and a floating badge that slides away on downward scroll
 * and back on upward scroll.
 */
package com.syrino.android.views.fragments.component;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;

import com.syrino.android.R;
import com.syrino.android.contexts.MBApplication;
import com.syrino.android.extensions.BitmapUtil;
import com.syrino.android.models.configs.Config;
import com.syrino.android.presenters.callbacks.MNAction;
import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.presenters.utils.MathUtil;
import com.syrino.android.views.component.BaseComponent;
import com.syrino.android.views.component.ComponentGroup;
import com.syrino.android.views.interfaces.ScrollableUI;
import com.syrino.android.views.ui.AsyncImageView;
import com.syrino.android.views.ui.StickyToastView;
import com.syrino.android.views.utils.AnimationHelper;
import com.syrino.android.views.utils.ViewHelper;

import java.util.List;

import timber.log.Timber;

/**
 * Subclasses may override onScrollTouch, onScroll and canBodyScroll. The header, body and footer
 * methods forward to the base class with group index 0, 1 or 2.
 */
public abstract class FullComponentFragment extends BaseComponentFragment implements ScrollableUI
{
    /**
     * These fields are filled by FullComponentFragment_ViewBinding and set back to null when it
     * unbinds, so code that can run after that checks mScrollContainer for null.
     */
    @BindView(R.id.container_layout)        RelativeLayout    mContainerLayout;
    @BindView(R.id.background_image)        AsyncImageView    mBackgroundImage;
    @BindView(R.id.background_blurred_image) AsyncImageView   mBackgroundBlurredImage;
    @BindView(R.id.pinned_header)           LinearLayout      mPinnedHeader;
    @BindView(R.id.pinned_footer)           LinearLayout      mPinnedFooter;
    @BindView(R.id.fixed_body)              LinearLayout      mFixedBody;
    @BindView(R.id.scroll_container)        NestedScrollView  mScrollContainer;
    @BindView(R.id.scrolling_body)          LinearLayout      mScrollingBody;
    @BindView(R.id.floating_toast)          StickyToastView   mFloatingBadge;

    /**
     * Only the Bitmap overload of withContainerBackgroundImage sets this flag; while it is true,
     * updateBlurAlpha fades the blurred copy in as the body scrolls.
     */
    private boolean blurBackground;
    /**
     * Both body click handlers read this on each click; it is null until setBodyClickListener is
     * called, and MNCallback.safeInvoke receives it either way.
     */
    private MNAction bodyClickAction;
    /**
     * This is kept in one final field so the same instance can be removed from the tree observer,
     * both before re-adding in onSetupContainer and in onDestroyView; a new method reference would
     * be a different object and would not match.
     */
    private final ViewTreeObserver.OnScrollChangedListener scrollDirectionListener = this::checkScrollDirection;

    /**
     * This holds the requested badge visibility; while it is false, checkScrollDirection returns
     * before tracking any scroll.
     */
    private boolean shouldShowFloatingBadge;
    /**
     * This is true when the badge sits at zero translation, which is the view's default.
     * hideFloatingBadge and showFloatingBadge use it to skip animations that would change nothing.
     */
    private boolean floatingBadgeShown = true;
    /**
     * This is the offset seen by the previous checkScrollDirection call. It is only updated while
     * the badge is enabled, so the first delta after enabling can span a long distance.
     */
    private int lastScrollY;

    /* Scrolling Events */
    protected boolean onScrollTouch(MotionEvent event) {return false;}

    /**
     * handleScrollChange calls this on every scroll of the container; overrides should call super
     * to keep the blur fade tied to newY.
     */
    protected void onScroll(int newX, int newY, int oldX, int oldY)
    {
        updateBlurAlpha(newY);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Syncs the blur alpha with the current offset on resume instead of waiting for the next
        // scroll event.
        updateBlurAlpha(mScrollContainer.getScrollY());
    }

    @Override
    public void onDestroyView()
    {
        // The binding may already have cleared the field; the listener is detached before super
        // runs.
        if (mScrollContainer != null) {
            mScrollContainer.getViewTreeObserver().removeOnScrollChangedListener(scrollDirectionListener);
        }
        super.onDestroyView();
    }

    /**
     * Every bound field is used here without a null check, so this must run while the views are
     * bound.
     */
    @Override
    protected void onSetupContainer()
    {
        // Component groups: 0 = header, 1 = body, 2 = footer
        Timber.v("Initializing Full Container...");
        createGroup(0, mPinnedHeader);

        // Group 1 goes to exactly one of the two body layouts, and the other layout is removed.
        if (canBodyScroll()) {
            Timber.v("Configuring Dynamic Scroll Body...");
            ViewHelper.removeViews(mFixedBody);
            ViewHelper.showViews(mScrollContainer);
            createGroup(1, mScrollingBody);

            // Applies the current badge setting and resets floatingBadgeShown to match, so the
            // first scroll-driven hide or show starts from the right state.
            ViewHelper.toggleViews(shouldShowFloatingBadge, mFloatingBadge);
            floatingBadgeShown = shouldShowFloatingBadge;

            mScrollingBody.setOnClickListener(this::onBodyClicked);
            // This tree observer listener is removed in onDestroyView; checkScrollDirection still
            // checks for a null container.
            mScrollContainer.getViewTreeObserver().removeOnScrollChangedListener(scrollDirectionListener);
            // Added right after the removal above, so at most one registration of this listener
            // stays on the observer even if setup runs again.
            mScrollContainer.getViewTreeObserver().addOnScrollChangedListener(scrollDirectionListener);
        }
        else {
            Timber.v("Configuring Fixed Body...");
            // This branch neither toggles the badge nor registers checkScrollDirection.
            ViewHelper.removeViews(mScrollContainer);
            ViewHelper.showViews(mFixedBody);
            createGroup(1, mFixedBody);
            mFixedBody.setOnClickListener(this::onFixedBodyClicked);
        }

        createGroup(2,mPinnedFooter);

        // These hooks feed onScroll and onScrollTouch and are attached to mScrollContainer in both
        // branches.
        mScrollContainer.setOnScrollChangeListener(this::handleScrollChange);
        ViewHelper.setOnTouchToViews(this::handleTouch, mScrollContainer);
    }

    /**
     * Behaves like onFixedBodyClicked; each one is the click listener of one body layout.
     */
    private void onBodyClicked(View view)
    {
        MNCallback.safeInvoke(bodyClickAction);
    }

    /**
     * Runs on every scroll change in the container's view tree. It compares the scroll offset with
     * the one from the previous call and moves the badge only when the change is beyond 15 pixels
     * either way, so small jitter does nothing.
     */
    private void checkScrollDirection()
    {
        // Returns early once the binding has cleared the field.
        if (mScrollContainer == null) { return; }

        if (!shouldShowFloatingBadge) { return; }

        int delta = mScrollContainer.getScrollY() - lastScrollY;
        lastScrollY = mScrollContainer.getScrollY();

        if (shouldShowFloatingBadge) {
            // Example: lastScrollY 100 and scrollY 120 gives delta 20, which hides the badge;
            // scrollY 90 gives -10, which leaves it as it is.
            if (delta > 15) {
                hideFloatingBadge();
            }
            else if (delta < -15) { showFloatingBadge(); }
        }
    }

    private void onFixedBodyClicked(View view)
    {
        MNCallback.safeInvoke(bodyClickAction);
    }

    /**
     * Adapts NestedScrollView's listener signature to the overridable onScroll.
     */
    private void handleScrollChange(NestedScrollView view, int newX, int newY, int oldX, int oldY)
    {
        onScroll(newX, newY, oldX, oldY);
    }

    /**
     * Returns the result of onScrollTouch, which is false by default, to the listener set by
     * ViewHelper.setOnTouchToViews.
     */
    private Boolean handleTouch(View v, MotionEvent event)
    {
        return onScrollTouch(event);
    }

    @Override
    protected void onCreateComponents(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Timber.v("Creating Full Container Components...");
        Timber.v("Creating Component Groups...");
        // Groups are built in header, body, footer order, each into the wrapper that
        // onSetupContainer registered for it.
        for (int grp : new int[] { 0, 1, 2 }) {
            ComponentGroup components = getComponentGroup(grp);
            ViewGroup wrapper = getViewGroup(grp);

            Timber.v("%s Components in Group %s", components.size(), grp);
            for (BaseComponent component : components) {
                Timber.v("Creating %s", component.getClass().getSimpleName());
                View view = component.createView(inflater, wrapper, savedInstanceState);
                // A view that comes back with a parent is detached first, because addView throws
                // IllegalStateException for a child that already has a parent.
                if (view.getParent() != null) { ((ViewGroup) view.getParent()).removeView(view); }
                wrapper.addView(view);
            }
            // The group's margins are applied once all its views are in the wrapper.
            components.applyMargins(wrapper);
        }
    }

    @Override
    protected int getLayout() { return R.layout.container_full_fragment; }

    @Override
    protected void setBackgroundColor(@ColorInt int color) { mContainerLayout.setBackgroundColor(color); }

    /**
     * Direction -1 asks whether content lies above the current position, and 1 whether content
     * lies below.
     */
    @Override
    public boolean canScrollUp() { return mScrollContainer.canScrollVertically(-1); }

    @Override
    public boolean canScrollDown() { return mScrollContainer.canScrollVertically(1); }

    @Override
    public void scrollToTop() { mScrollContainer.scrollTo(0,0); }

    @Override
    public void scrollToView(View view) { ViewHelper.scrollToView(mScrollContainer, view); }

    /**
     * Targets the container layout's bottom edge; NestedScrollView clamps scrollTo to its scroll
     * range.
     */
    @Override
    public void scrollToBottom() { mScrollContainer.scrollTo(0, mContainerLayout.getBottom());}
    /* Components */

    public void addHeaderComponent(BaseComponent... components)
    {
        // Adds the components in argument order; an empty call adds nothing.
        for (BaseComponent component : components) {
            addComponent(0, component);
        }
    }

    public void addFooterComponent(BaseComponent... components)
    {
        for (BaseComponent component : components) {
            addComponent(2, component);
        }
    }

    public void addBodyComponent(BaseComponent... components)
    {
        for (BaseComponent component : components) {
            addComponent(1, component);
        }
    }

    public void removeHeaderComponent(BaseComponent component) { removeComponent(0, component); }

    public void removeFooterComponent(BaseComponent component) { removeComponent(2, component); }

    public void removeBodyComponent(BaseComponent component) { removeComponent(1, component); }

    /**
     * Each replace method passes its group index and arguments straight to replaceComponent.
     */
    public void replaceHeaderComponent(BaseComponent oldComponent, BaseComponent... newComponents)
    {
        replaceComponent(0, oldComponent, newComponents);
    }

    public void replaceFooterComponent(BaseComponent oldComponent, BaseComponent... newComponents)
    {
        replaceComponent(2, oldComponent, newComponents);
    }

    public void replaceBodyComponent(BaseComponent oldComponent, BaseComponent... newComponents)
    {
        replaceComponent(1, oldComponent, newComponents);
    }

    /**
     * Takes the replacements as a List instead of varargs.
     */
    public void replaceBodyComponent(BaseComponent oldComponent, List<BaseComponent> components)
    {
        replaceComponent(1, oldComponent, components);
    }

    public void clearHeaderComponent() { clearComponents(0); }

    public void clearBodyComponents() { clearComponents(1); }

    public void clearFooterComponents() { clearComponents(2); }

    /**
     * Null sides are passed to the group unchanged; the ComponentGroup setters decide what null
     * means.
     */
    public void withHeaderMargins(@Nullable Integer left, @Nullable Integer right,
                                  @Nullable Integer top, @Nullable Integer bottom)
    {
        getComponentGroup(0)
                .withLeftMargin(left).withRightMargin(right)
                .withTopMargin(top).withBottomMargin(bottom);
    }

    /**
     * Puts one value on all four sides; for example, 16 sets left, right, top and bottom to 16.
     */
    public void withBodyMargins(@Nullable Integer mar)
    {
        withBodyMargins(mar, mar, mar, mar);
    }

    public void withBodyMargins(@Nullable Integer left, @Nullable Integer right,
                                @Nullable Integer top, @Nullable Integer bottom)
    {
        getComponentGroup(1)
                .withLeftMargin(left).withRightMargin(right)
                .withTopMargin(top).withBottomMargin(bottom);
    }

    public void withFooterMargins(@Nullable Integer left, @Nullable Integer right,
                                  @Nullable Integer top, @Nullable Integer bottom)
    {
        getComponentGroup(2)
                .withLeftMargin(left).withRightMargin(right)
                .withTopMargin(top).withBottomMargin(bottom);
    }

    /**
     * Colors the group's wrapper view, not the components inside it.
     */
    public void withHeaderBackgroundColor(@ColorInt int color)
    {
        getViewGroup(0).setBackgroundColor(color);
    }

    public void withBodyBackgroundColor(@ColorInt int color)
    {
        getViewGroup(1).setBackgroundColor(color);
    }

    public void withFooterBackgroundColor(@ColorInt int color)
    {
        getViewGroup(2).setBackgroundColor(color);
    }

    /**
     * Same as calling the two-argument overload with blurred set to false.
     */
    public void withContainerBackgroundImage(@NonNull Bitmap bitmap)
    {
        withContainerBackgroundImage(bitmap, false);
    }

    public void withContainerBackgroundImage(@NonNull Bitmap bitmap, boolean blurred)
    {
        // A bitmap that BitmapUtil.isSafeToUse rejects is ignored, which leaves the image,
        // blurBackground and the blurred view unchanged.
        if (BitmapUtil.isSafeToUse(bitmap)) {
            mBackgroundImage.setImageBitmap(bitmap);
            blurBackground = blurred;

            // The blurred copy is prepared for fading and then driven by updateBlurAlpha as the
            // body scrolls.
            if (blurred) {
                ViewHelper.showViews(mBackgroundBlurredImage);
                AnimationHelper.fadeInSetup(mBackgroundBlurredImage);
                mBackgroundBlurredImage.setImageBitmap(BitmapUtil.blur(bitmap, MBApplication.getContext()));
            }
            else {
                ViewHelper.removeViews(mBackgroundBlurredImage);
            }
        }
    }

    /**
     * Loading by tag removes the blurred layer but does not touch blurBackground, which only the
     * Bitmap overload sets.
     */
    public void withContainerBackgroundImage(@NonNull String imageTag)
    {
        mBackgroundImage.load(imageTag);
        ViewHelper.removeViews(mBackgroundBlurredImage);
    }

    /**
     * Tints both image layers so the blurred copy matches the sharp one.
     */
    public void withContainerBackgroundTint(@ColorInt int color)
    {
        mBackgroundImage.setColorFilter(color);
        mBackgroundBlurredImage.setColorFilter(color);
    }

    /**
     * Colors the fragment's root view mView, whereas setBackgroundColor colors mContainerLayout.
     */
    public void withContainerBackgroundColor(@ColorInt int color)
    {
        mView.setBackgroundColor(color);
    }

    /**
     * Both body click handlers read the field on each click, so it can be set before or after
     * setup.
     */
    public void setBodyClickListener(MNAction clickListener)
    {
        bodyClickAction = clickListener;
    }

    /**
     * Scrolls smoothly so that the component's top edge meets the container's top, or its bottom
     * edge meets the container's bottom.
     */
    public void scrollToComponent(BaseComponent component, boolean alignedToTop)
    {
        // Does nothing but log when the component is null or its view has not been created yet.
        if (component == null) {
            Timber.v("Null component provided for scrolling");
            return;
        }

        if (component.getRootView() == null) {
            Timber.v("Component does not have a view yet for targeting scrolling");
            return;
        }

        View view = component.getRootView();
        // Example: a view bottom at 1800 in a container 1000 tall gives y = 800.
        int y = alignedToTop ? view.getTop() : view.getBottom() - mScrollContainer.getHeight();

        mScrollContainer.smoothScrollTo(0, y);
    }

    /**
     * Returns false for a null component or one without a view; otherwise ViewHelper decides
     * whether its view lies within the container's vertical bounds.
     */
    public boolean isWithinScrollBounds(BaseComponent component)
    {
        if (component == null) {
            Timber.v("Null component provided for scrolling");
            return false;
        }

        if (component.getRootView() == null) {
            Timber.v("Component does not have a view yet for checking scroll bounds");
            return false;
        }

        return ViewHelper.isViewInVerticalBound(mScrollContainer, component.getRootView());
    }

    /**
     * Stores the flag and toggles the badge view; when enabling, it animates back in a badge that
     * earlier scrolling had hidden.
     */
    public void setShouldShowFloatingBadge(boolean shouldShowFloatingBadge)
    {
        this.shouldShowFloatingBadge = shouldShowFloatingBadge;
        ViewHelper.toggleViews(shouldShowFloatingBadge, mFloatingBadge);

        if (shouldShowFloatingBadge && !floatingBadgeShown) { showFloatingBadge(); }
    }

    public void setFloatingBadgeTitle(String title)
    {
        mFloatingBadge.setTitle(title);
    }

    public void setFloatingBadgeIcon(int icon)
    {
        mFloatingBadge.setRightIcon(icon);
    }

    public void setFloatingBadgeClickListener(View.OnClickListener clickListener)
    {
        mFloatingBadge.setOnClickListener(clickListener);
    }

    /**
     * Maps the scroll offset to alpha over half the screen height: with a screen height of 2000, a
     * scrollY of 500 gives 0.5, and 1000 or more gives 1.
     */
    private void updateBlurAlpha(int newY)
    {
        if (blurBackground) {
            mBackgroundBlurredImage.setAlpha(MathUtil.clamp((float) newY / (Config.getScreenHeight() / 2f), 0.0f, 1.0f));
        }
    }

    /**
     * Slides the badge down by its height plus its bottom margin (for example 120 + 24 = 144) so
     * it ends below its resting spot. The cast requires the badge's layout params to be
     * RelativeLayout.LayoutParams.
     */
    private void hideFloatingBadge()
    {
        if (floatingBadgeShown) {
            floatingBadgeShown = false;
            int bottomMargin = ((RelativeLayout.LayoutParams) mFloatingBadge.getLayoutParams()).bottomMargin;
            mFloatingBadge.animate()
                    .translationY(mFloatingBadge.getHeight() + bottomMargin)
                    .setInterpolator(new AccelerateInterpolator(2))
                    .start();
        }
    }

    /**
     * Returns the badge to its laid-out position. The flag is set before the animation starts, so
     * repeated calls while it runs do nothing.
     */
    private void showFloatingBadge()
    {
        if (!floatingBadgeShown) {
            floatingBadgeShown = true;
            mFloatingBadge.animate()
                    .translationY(0)
                    .setInterpolator(new DecelerateInterpolator(2))
                    .start();
        }
    }

    /**
     * Override this to return false to use the fixed body; onSetupContainer reads it to pick the
     * body layout.
     */
    public boolean canBodyScroll()
    {
        return true;
    }
}
