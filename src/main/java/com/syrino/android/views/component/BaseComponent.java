/*
 * Binds a model to one root view and keeps the two in step as a main-thread presenter. The root
 * view comes either from inflating getLayoutResource() in createView or from attachRootView. Both
 * paths run initializeView, which on its first run binds ButterKnife, registers the root as
 * clickable and calls onInitializeLayout. On every run it re-registers the model's change
 * handlers, sets the lifecycle to CREATED and arms an attach/detach hook. renderLayout applies the
 * stored margins and padding before onRenderLayout. populateView pushes the model's alpha,
 * visibility and busy state into the view and marks the model clean, and renderAndPopulate runs
 * both before posting the render-complete callback.
 */
package com.syrino.android.views.component;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewKt;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.syrino.android.R;
import com.syrino.android.models.component.BaseComponentModel;
import com.syrino.android.models.constants.ViewAnimation;
import com.syrino.android.models.data.Community;
import com.syrino.android.models.data.SpaceInfo;
import com.syrino.android.models.data.Tag;
import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.presenters.utils.SubscriptionHandler;
import com.syrino.android.views.holders.ComponentViewHolder;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.syrino.android.views.utils.AnimationHelper;
import com.syrino.android.views.utils.ViewHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import kotlin.Unit;

import timber.log.Timber;

/**
 * Base stateful ui presenter class that represents a single widget or a set of widgets.
 */
@MainThread
public abstract class BaseComponent<C extends BaseComponent, M extends BaseComponentModel>
        implements LifecycleOwner, SubscriptionHandler
{
    /**
     * Starts null; run through MNCallback.safeInvoke by invokeClickListener, after onClick and
     * before model.signalClick.
     */
    private MNConsumer<C> clickListener;
    /**
     * Invoked from a message posted to the root view, so it runs on a later turn of the main
     * looper, after renderAndPopulate has returned.
     */
    private MNConsumer<C> renderCompleteListener;

    /**
     * Held weakly so this component does not keep its subscription owner alive; when unset or
     * cleared, getSubscriptionContext falls back to FragmentNavigator.getCurrentFragment().
     */
    private WeakReference<SubscriptionHandler> subscriptionContext;

    // This should only be used if the view component is already aware of click listeners for itself
    private boolean skipAttachingClickListeners = false;

    /**
     * Read once at construction; setSpaceColor with a null argument restores a value from the same
     * source.
     */
    private int customColor = Community.current().getSecondaryColor();

    /**
     * Null is the unset state for each side; the four values are handed as they are to
     * ViewHelper.alterMargins, and only when applyMargins runs on an initialized layout.
     */
    private Integer marginLeft = null;
    private Integer marginRight = null;
    private Integer marginTop = null;
    private Integer marginBottom = null;

    /**
     * Same unset-as-null rule as the margins, handed to ViewHelper.alterPadding by applyPadding.
     */
    private Integer paddingLeft = null;
    private Integer paddingRight = null;
    private Integer paddingTop = null;
    private Integer paddingBottom = null;

    /**
     * Assigned by ButterKnife.bind only on the first initializeView call.
     */
    protected Unbinder mUnbinder;
    /**
     * Set only by the three-argument createView; the shorter overloads pass a new empty Bundle,
     * and attachRootView leaves it untouched.
     */
    protected Bundle mSavedInstanceState;
    protected LayoutInflater mInflater;

    /**
     * Either inflated by createView or supplied by attachRootView; once set, createView reuses it
     * instead of inflating again.
     */
    private View mRootView;

    /**
     * Refilled by attachViewClickListener and read by setOnClickListener; views that have been
     * collected are skipped.
     */
    private final ArrayList<WeakReference<View>> clickableViewRefs = new ArrayList<>();

    private M model;
    /**
     * Set true once the first initializeView finishes, and nothing in this class sets it back to
     * false.
     */
    private boolean layoutInitialized;

    /**
     * INITIALIZED at construction, CREATED on each initializeView, DESTROYED when the root view
     * detaches after an attach.
     */
    private final LifecycleRegistry mLifecycleRegistry;

    public BaseComponent(M model)
    {
        this.model = model;
        mLifecycleRegistry = new LifecycleRegistry(this);
        mLifecycleRegistry.setCurrentState(Lifecycle.State.INITIALIZED);
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return mLifecycleRegistry;
    }

    @Override
    public boolean isViewAvailable() {
        // True only while a root view exists and is attached to a window, which is stricter than
        // hasRootView.
        return mRootView != null && mRootView.isAttachedToWindow();
    }

    ////////////////////////////////////////////////////////////
    // PUBLIC ABSTRACT API
    ////////////////////////////////////////////////////////////

    @LayoutRes
    protected abstract int getLayoutResource();

    /**
     * Return whether a root view has been attached or inflated
     *
     * @return true if a root view is present
     */
    public final boolean hasRootView()
    {
        return mRootView != null;
    }

    public final View getRootView()
    {
        return mRootView;
    }

    public final boolean isLayoutInitialized()
    {
        // Most view-touching methods guard on this, so they do nothing until both the flag and the
        // root view are present.
        return layoutInitialized && mRootView != null;
    }

    /**
     * Return whether a valid inflater has been obtained
     *
     * @return true if has a valid inflater
     */
    public final boolean hasInflater()
    {
        return mInflater != null;
    }

    public final LayoutInflater getInflater()
    {
        return mInflater;
    }

    ////////////////////////////////////////////////////////////
    // Attachment API
    ////////////////////////////////////////////////////////////

    /**
     * Attach a root view to the stateful view, which may be something already instantiated
     * <p>
     * An alternative to createView is attaching the view if it already exists
     */
    @NonNull//noinspection unchecked
    public final C attachRootView(View rootView)
    {
        // The inflater is taken from the root view's own context before delegating to the
        // two-argument overload.
        attachRootView(rootView, LayoutInflater.from(rootView.getContext()));

        return (C)this;
    }

    /**
     * Attach the root view to the component with the injected instance of the inflater
     */
    public final void attachRootView(
            @NonNull final View rootView,
            @NonNull final LayoutInflater inflater)
    {
        // The root view is replaced without a check, but if the layout was already initialized,
        // initializeView will not bind or run onInitializeLayout again for the new view.
        mInflater = inflater;
        mRootView = rootView;

        initializeView();
    }

    @NonNull
    public View createView(
            @NonNull final LayoutInflater inflater)
    {
        return createView(inflater, null);
    }

    @NonNull
    public View createView(
            @NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup container)
    {
        // Passing a fresh Bundle keeps mSavedInstanceState non-null on this path.
        return createView(inflater, container, new Bundle());
    }

    @NonNull
    public View createView(
            @NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup container,
            @NonNull final Bundle savedInstanceState)
    {
        mInflater = inflater;
        mSavedInstanceState = savedInstanceState;

        // Reusing an existing root lets createView be called repeatedly, as a composite parent
        // does on each populate, without inflating a second copy; attachToRoot is false, so the
        // caller must add the view to a parent.
        if (!hasRootView())
        {
            mRootView = inflater.inflate(getLayoutResource(), container, false);
        }

        // Runs even when the root already existed, so handlers and lifecycle state are refreshed
        // on every createView call.
        initializeView();

        return mRootView;
    }

    protected abstract void onInitializeLayout(@NonNull View rootView);

    ////////////////////////////////////////////////////////////
    // Render API
    ////////////////////////////////////////////////////////////

    /**
     * Display the layout, which needs to be called at least once after onInitializeLayout was called
     * NOTE: Only called after a layout has been initialized.
     */
    public void renderLayout()
    {
        // Before initialization nothing is drawn, but the stored margin and padding values are
        // kept for the next call.
        if (layoutInitialized)
        {
            applyMargins();
            applyPadding();
            onRenderLayout();
        }
    }

    protected abstract void onRenderLayout();

    public void populateView()
    {
        if (layoutInitialized)
        {
            // The subclass populates first, so the base alpha, visibility and spinner steps that
            // follow override whatever it set on the root view.
            onPopulateView();
            onAlphaChanged(model.getTransparency());

            // Always check which visibility state to set
            switch (model.getVisibilityFlag())
            {
                case View.VISIBLE:
                    onVisibilityShown();
                    break;
                case View.INVISIBLE:
                    onVisibilityHidden();
                    break;
                case View.GONE:
                    onVisibilityGone();
                    break;
            }

            onShowSpinner(model.isBusy());
        }

        // Runs whether or not the layout was initialized, so the model is marked clean even when
        // nothing was drawn.
        model.markClean();
    }

    protected abstract void onPopulateView();

    public int getXOnScreen()
    {
        // Integer.MIN_VALUE is returned before initialization, so callers must check for it before
        // using the result as a coordinate.
        return isLayoutInitialized() ? ViewHelper.getViewXOnScreen(mRootView) : Integer.MIN_VALUE;
    }

    public int getXCenterOnScreen()
    {
        return isLayoutInitialized() ? ViewHelper.getViewXCenterOnScreen(mRootView) : Integer.MIN_VALUE;
    }

    public C requestFocus()
    {
        // An uninitialized component only logs at verbose level and still returns itself for
        // chaining.
        if(isLayoutInitialized())
        {
            mRootView.requestFocus();
        }
        else
        {
            Timber.v("Trying to request focus on %s, but rootView is not initialized yet!",
                    this.getClass().getSimpleName());
        }

        return (C) this;
    }

    ////////////////////////////////////////////////////////////
    // Model API
    ////////////////////////////////////////////////////////////

    public M getModel() {
        return model;
    }

    ////////////////////////////////////////////////////////////
    // Populate API
    ////////////////////////////////////////////////////////////

    protected void onShowSpinner(Boolean busy) {}

    protected void onEnableChanged(Boolean enabled) {}

    /**
     * An utility method to call renderLayout and populateView immediately one after another.
     */
    public void renderAndPopulate()
    {
        renderLayout();
        populateView();

        // The render-complete callback is posted only when the layout is initialized, so a
        // component without a view never fires it.
        if(isLayoutInitialized())
        {
            mRootView.post(this::notifyRenderComplete);
        }
    }

    private void notifyRenderComplete()
    {
        MNCallback.safeInvoke(this.renderCompleteListener, this);
    }

    public void renderAndPopulateIfDirty()
    {
        // Depends on the model's dirty flag, which populateView clears through markClean.
        if (getModel().isDirty())
        {
            renderAndPopulate();
        }
    }

    ////////////////////////////////////////////////////////////
    // Conversion API
    ////////////////////////////////////////////////////////////

    public <VH> VH wrapInVH()
    {
        // Unchecked cast: the caller's VH type must accept a ComponentViewHolder, or a
        // ClassCastException surfaces at the assignment site.
        return (VH) new ComponentViewHolder<>(this);
    }

    ////////////////////////////////////////////////////////////
    // Networking API
    ////////////////////////////////////////////////////////////

    public boolean hasSubscriptionContext()
    {
        return subscriptionContext != null && subscriptionContext.get() != null;
    }

    public SubscriptionHandler getSubscriptionContext()
    {
        return hasSubscriptionContext() ? subscriptionContext.get() : FragmentNavigator.getCurrentFragment();
    }

    public C attachSubscriptionContext(SubscriptionHandler context)
    {
        // Replaces any earlier context; the new one is held weakly as well.
        this.subscriptionContext = new WeakReference<>(context);
        return (C) this;
    }

    ////////////////////////////////////////////////////////////
    // Public API
    ////////////////////////////////////////////////////////////

    public C setSpaceColor(SpaceInfo spaceInfo)
    {
        // Only stores the color for subclasses to read through getCustomColor; nothing is redrawn
        // here.
        if(spaceInfo == null)
        {
            customColor = Community.current().getSecondaryColor();
        }
        else
        {
            customColor = spaceInfo.getBgColor();
        }

        return (C) this;
    }

    public C setSpaceColor(Tag spaceTag)
    {
        if(spaceTag == null)
        {
            customColor = Community.current().getSecondaryColor();
        }
        else
        {
            customColor = spaceTag.getColor();
        }

        return (C) this;
    }

    public C applyMargins()
    {
        if (isLayoutInitialized())
        {
            // Margins go on the root view only; with the layout not yet initialized, the values
            // wait for renderLayout.
            ViewHelper.alterMargins(mRootView, marginLeft, marginRight, marginTop, marginBottom);
        }

        return (C) this;
    }

    public C withMargins(int marginPx)
    {
        // Chained assignment sets all four sides to the same pixel value.
        marginLeft = marginRight = marginTop = marginBottom = marginPx;
        return (C) this;
    }

    public C withMargins(Integer marginLeft, Integer marginRight, Integer marginTop, Integer marginBottom)
    {
        this.marginLeft = marginLeft;
        this.marginRight = marginRight;
        this.marginTop = marginTop;
        this.marginBottom = marginBottom;

        return (C) this;
    }

    public C withMarginsRes(Integer marginLeftRes, Integer marginRightRes, Integer marginTopRes, Integer marginBottomRes)
    {
        // A null resource id leaves that side null (unset); other ids are resolved through
        // ViewHelper.getDimen.
        this.marginLeft = marginLeftRes != null ? ViewHelper.getDimen(marginLeftRes) : null;
        this.marginRight = marginRightRes != null ? ViewHelper.getDimen(marginRightRes) : null;
        this.marginTop = marginTopRes != null ? ViewHelper.getDimen(marginTopRes) : null;
        this.marginBottom = marginBottomRes != null ? ViewHelper.getDimen(marginBottomRes) : null;

        return (C) this;
    }

    public C withMarginsRes(int resId)
    {
        int margin = ViewHelper.getDimen(resId);
        marginLeft = marginRight = marginTop = marginBottom = margin;

        return (C) this;
    }

    public C withZeroMargins()
    {
        // None of the margin setters touch the view; applyMargins or renderLayout must run
        // afterwards for the change to show.
        marginLeft = marginRight = marginTop = marginBottom = 0;
        return (C) this;
    }
    
    public C withZeroTopMargin()
    {
        marginTop = 0;
        return (C) this;
    }
    
    public C withZeroBottomMargin()
    {
        marginBottom = 0;
        return (C) this;
    }
    
    public C withZeroLeftMargin()
    {
        marginLeft = 0;
        return (C) this;
    }
    
    public C withZeroRightMargin()
    {
        marginRight = 0;
        return (C) this;
    }

    public C withDefaultHorizontalMargins()
    {
        // Uses the resource pixel_20dp for the left and right margins only.
        return withHorizontalMarginsRes(R.dimen.pixel_20dp);
    }

    public C withHorizontalMarginsRes(int resId)
    {
        return withHorizontalMargins(ViewHelper.getDimen(resId));
    }

    public C withHorizontalMargins(int marginPx)
    {
        marginLeft = marginPx;
        marginRight = marginPx;

        return (C) this;
    }

    public C withLeftMargin(int marginPx)
    {
        marginLeft = marginPx;
        return (C) this;
    }

    public C withLeftMarginRes(int resId)
    {
        return withLeftMargin(ViewHelper.getDimen(resId));
    }

    public C withRightMargin(int marginPx)
    {
        marginRight = marginPx;
        return (C) this;
    }

    public C withRightMarginRes(int resId)
    {
        return withRightMargin(ViewHelper.getDimen(resId));
    }

    public C withVerticalMargin(int marginPx)
    {
        marginTop = marginPx;
        marginBottom = marginPx;

        return (C) this;
    }

    public C withVerticalMarginRes(int resId)
    {
        return withVerticalMargin(ViewHelper.getDimen(resId));
    }

    public C withTopMargin(int marginPx)
    {
        marginTop = marginPx;
        return (C) this;
    }

    public C withTopMarginRes(int resId)
    {
        return withTopMargin(ViewHelper.getDimen(resId));
    }

    public C withBottomMargin(int marginPx)
    {
        marginBottom = marginPx;
        return (C) this;
    }

    public C withBottomMarginRes(int resId)
    {
        return withBottomMargin(ViewHelper.getDimen(resId));
    }

    public C applyPadding()
    {
        if (isLayoutInitialized())
        {
            // Like applyMargins, this acts only on an initialized root view and passes null sides
            // through unchanged.
            ViewHelper.alterPadding(mRootView, paddingLeft, paddingRight, paddingTop, paddingBottom);
        }

        return (C) this;
    }

    public C withPadding(int paddingPx)
    {
        paddingLeft = paddingRight = paddingTop = paddingBottom = paddingPx;
        return (C) this;
    }

    public C withPadding(Integer paddingLeft, Integer paddingRight, Integer paddingTop, Integer paddingBottom)
    {
        this.paddingLeft = paddingLeft;
        this.paddingRight = paddingRight;
        this.paddingTop = paddingTop;
        this.paddingBottom = paddingBottom;

        return (C) this;
    }

    public C withPaddingRes(Integer paddingLeftRes, Integer paddingRightRes, Integer paddingTopRes, Integer paddingBottomRes)
    {
        // A null resource id leaves that padding side unset, mirroring withMarginsRes.
        this.paddingLeft = paddingLeftRes != null ? ViewHelper.getDimen(paddingLeftRes) : null;
        this.paddingRight = paddingRightRes != null ? ViewHelper.getDimen(paddingRightRes) : null;
        this.paddingTop = paddingTopRes != null ? ViewHelper.getDimen(paddingTopRes) : null;
        this.paddingBottom = paddingBottomRes != null ? ViewHelper.getDimen(paddingBottomRes) : null;

        return (C) this;
    }

    public C withPaddingRes(int resId)
    {
        int padding = ViewHelper.getDimen(resId);
        paddingLeft = paddingRight = paddingTop = paddingBottom = padding;

        return (C) this;
    }

    public C withZeroPadding()
    {
        paddingLeft = paddingRight = paddingTop = paddingBottom = 0;
        return (C) this;
    }

    public C withHorizontalPadding(int paddingPx)
    {
        paddingLeft = paddingPx;
        paddingRight = paddingPx;

        return (C) this;
    }

    public C withHorizontalPaddingRes(int resId)
    {
        return withHorizontalPadding(ViewHelper.getDimen(resId));
    }

    public C withDefaultHorizontalPadding()
    {
        // Uses the resource pixel_20dp for the left and right padding only.
        return withHorizontalPaddingRes(R.dimen.pixel_20dp);
    }

    public C withLeftPadding(int paddingPx)
    {
        paddingLeft = paddingPx;
        return (C) this;
    }

    public C withLeftPaddingRes(int resId)
    {
        return withLeftPadding(ViewHelper.getDimen(resId));
    }

    public C withRightPadding(int paddingPx)
    {
        paddingRight = paddingPx;
        return (C) this;
    }

    public C withRightPaddingRes(int resId)
    {
        return withRightPadding(ViewHelper.getDimen(resId));
    }

    public C withVerticalPadding(int paddingPx)
    {
        paddingTop = paddingPx;
        paddingBottom = paddingPx;

        return (C) this;
    }

    public C withVerticalPaddingRes(int resId)
    {
        return withVerticalPadding(ViewHelper.getDimen(resId));
    }

    public C withTopPadding(int paddingPx)
    {
        paddingTop = paddingPx;
        return (C) this;
    }

    public C withTopPaddingRes(int resId)
    {
        return withTopPadding(ViewHelper.getDimen(resId));
    }

    public C withBottomPadding(int paddingPx)
    {
        paddingBottom = paddingPx;
        return (C) this;
    }

    public C withBottomPaddingRes(int resId)
    {
        return withBottomPadding(ViewHelper.getDimen(resId));
    }

    @SuppressWarnings("UnusedReturnValue")
    public C setSkipAttachingClickListeners(boolean skipAttachingClickListeners)
    {
        // Must be set before initializeView runs, because attachViewClickListener reads it at that
        // moment.
        this.skipAttachingClickListeners = skipAttachingClickListeners;
        return (C) this;
    }

    @SuppressWarnings("unchecked")
    @Deprecated
    public C setOnClickListener(MNConsumer<C> clickListener)
    {
        // Rewires every still-live clickable view to handleViewClick, then stores the listener, so
        // setting a listener before the layout exists only records it until
        // attachViewClickListener runs.
        for (WeakReference<View> view : clickableViewRefs)
        {
            final View safeView = view.get();
            if (safeView != null)
            {
                // Clicks route through invokeClickListener(false), so the shouldInvokeOnClick gate
                // always applies to real taps.
                ViewHelper.setOnClickToViews(vw -> handleViewClick(vw), safeView);
            }
        }

        this.clickListener = clickListener;
        return (C) this;
    }

    private void handleViewClick(View vw)
    {
        invokeClickListener(false);
    }

    @SuppressWarnings("unchecked")
    public C setOnRenderComplete(MNConsumer<C> listener)
    {
        renderCompleteListener = listener;
        return (C) this;
    }

    protected void onClick() { }

    /**
     * By default a click goes through only while the model is enabled; subclasses may override
     * this gate.
     */
    protected boolean shouldInvokeOnClick()
    {
        return model.isEnabled();
    }

    protected void onAlphaChanged(float alpha)
    {
        if (hasRootView())
        {
            mRootView.setAlpha(alpha);
        }
    }

    protected void onVisibilityShown(){
        if (hasRootView())
        {
            mRootView.setVisibility(View.VISIBLE);
        }
    }

    protected void onVisibilityHidden()
    {
        if (hasRootView())
        {
            mRootView.setVisibility(View.INVISIBLE);
        }
    }

    protected void onVisibilityGone()
    {
        if (hasRootView())
        {
            mRootView.setVisibility(View.GONE);
        }
    }

    protected void onAnimationChanged(int type)
    {
        if (hasRootView())
        {
            // Every starting animation marks the model as playing first, so
            // onAnimationValueChanged drops further requests until a completion callback marks it
            // stopped; unknown types are ignored.
            switch (type)
            {
                case ViewAnimation.ZOOM_WOBBLE:
                    model.markAnimationPlaying();
                    AnimationHelper.zoomWobbleView(this::onZoomWobbleComplete, getRootView());
                    break;
                case ViewAnimation.FADE_IN:
                    model.markAnimationPlaying();
                    AnimationHelper.fadeIn(this::onFadeInComplete, getRootView());
                    break;
                case ViewAnimation.FADE_OUT:
                    model.markAnimationPlaying();
                    AnimationHelper.fadeOut(this::onFadeOutComplete, getRootView());
                    break;
                case ViewAnimation.FADE_OUT_GONE:
                    model.markAnimationPlaying();
                    AnimationHelper.fadeOut(this::onFadeOutGone, getRootView());
                    break;
                case ViewAnimation.FADE_OUT_HIDDEN:
                    model.markAnimationPlaying();
                    AnimationHelper.fadeOut(this::onFadeOutHidden, getRootView());
                    break;
                case ViewAnimation.NONE: // clear
                    // NONE cancels the running animation and clears the playing mark immediately,
                    // with no completion callback.
                    getRootView().clearAnimation();
                    model.markAnimationStopped();
                    break;
            }
        }
    }

    private void onFadeInComplete()
    {
        model.stopAnimation(false);
        model.markAnimationStopped();
    }

    private void onFadeOutComplete()
    {
        model.stopAnimation(false);
        model.markAnimationStopped();
    }

    private void onFadeOutHidden()
    {
        // The model is switched to hidden before the animation is stopped and the playing mark
        // cleared.
        model.toggleHidden(true);
        model.stopAnimation(false);
        model.markAnimationStopped();
    }

    private void onFadeOutGone()
    {
        // Same order as onFadeOutHidden, but the model is switched to gone instead.
        model.toggleGone(true);
        model.stopAnimation(false);
        model.markAnimationStopped();
    }

    private void onZoomWobbleComplete()
    {
        model.stopAnimation(false);
        model.markAnimationStopped();
    }

    ////////////////////////////////////////////////////////////
    // Protected API
    ////////////////////////////////////////////////////////////

    protected final int getCustomColor()
    {
        return customColor;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public final C setCustomColor(int customColor)
    {
        this.customColor = customColor;
        return (C) this;
    }

    protected final void attachViewClickListener(@NonNull View ... views)
    {
        // Reset the View state on view attach
        clickableViewRefs.clear();

        if (skipAttachingClickListeners)
        {
            return;
        }

        for (View view : views)
        {
            clickableViewRefs.add(new WeakReference<>(view));
        }

        // Reapplies the currently stored listener so the newly registered views get click handling
        // right away.
        setOnClickListener(this.clickListener);
    }

    protected final void detachRootViewClickListener()
    {
        if (hasRootView())
        {
            mRootView.setOnClickListener(null);
        }
    }

    protected final void invokeClickListener(boolean forceClick)
    {
        // forceClick bypasses the shouldInvokeOnClick gate; the order is onClick, then the
        // listener, then model.signalClick.
        if (forceClick || shouldInvokeOnClick())
        {
            Timber.d("Invoking Default Click Listener");

            onClick();
            MNCallback.safeInvoke(clickListener, this);
            model.signalClick();
        }
    }

    ////////////////////////////////////////////////////////////
    // Model Handlers API
    ////////////////////////////////////////////////////////////

    private void registerModelHandlers()
    {
        // Handlers are reset before being added because initializeView, and with it this method,
        // runs on every createView and attachRootView call.
        model.resetAllHandlers();
        model.addOnDirtyHandler(this::onDirtyChanged);
        model.addOnBusyHandler(this::onBusyValueChanged);
        model.addOnEnabledHandler(this::onEnabledValueChanged);
        model.addOnAlphaChangedHandler(this::onAlphaValueChanged);
        model.addOnVisibilityChangedHandler(this::onVisibilityValueChanged);
        model.addOnAnimationChangedHandler(this::onAnimationValueChanged);
    }

    /**
     * The value itself is ignored; any change re-renders whenever a root view exists, attached or
     * not.
     */
    private void onDirtyChanged(Object dirty)
    {
        // If the model is dirty, render and populate
        if (hasRootView())
        {
            renderAndPopulate();
        }
    }

    private void onBusyValueChanged(Object busy)
    {
        if (hasRootView())
        {
            onShowSpinner((Boolean)busy);
        }
    }

    private void onEnabledValueChanged(Object enabled)
    {
        if (hasRootView())
        {
            onEnableChanged((Boolean)enabled);
        }
    }

    private void onAlphaValueChanged(Object alpha)
    {
        if (hasRootView())
        {
            onAlphaChanged((Float)alpha);
        }
    }

    private void onVisibilityValueChanged(Object visibility)
    {
        if (hasRootView())
        {
            // The value is unboxed as an int; anything other than the three visibility constants
            // is ignored.
            switch ((int)visibility)
            {
                case View.VISIBLE:
                    onVisibilityShown();
                    break;
                case View.INVISIBLE:
                    onVisibilityHidden();
                    break;
                case View.GONE:
                    onVisibilityGone();
                    break;
            }
        }
    }

    private void onAnimationValueChanged(Object value)
    {
        if (hasRootView())
        {
            // While an animation is marked playing, a new animation value is dropped rather than
            // queued.
            if (!model.isAnimationPlaying())
            {
                onAnimationChanged((Integer)value);
            }
        }
    }

    private void initializeView()
    {
        if (!layoutInitialized)
        {
            // View binding and onInitializeLayout run only on the first initialization, so fields
            // bound here stay tied to the first root view.
            mUnbinder = ButterKnife.bind(this, mRootView);

            // The root view is registered as clickable before onInitializeLayout, so a subclass
            // can call attachViewClickListener there to replace that set.
            attachViewClickListener(mRootView);
            onInitializeLayout(mRootView);
            layoutInitialized = true;
        }

        registerModelHandlers();
        mLifecycleRegistry.setCurrentState(Lifecycle.State.CREATED);

        // doOnAttach fires at once if the view is already attached, otherwise on the next attach;
        // each initializeView call arms another one-shot pair.
        ViewKt.doOnAttach(mRootView, this::onViewAttached);
    }

    private Unit onViewAttached(View view)
    {
        // The detach hook is armed only after an attach, so DESTROYED is reached only by a view
        // that was attached first.
        ViewKt.doOnDetach(mRootView, this::onViewDetached);

        return Unit.INSTANCE;
    }

    private Unit onViewDetached(View view)
    {
        mLifecycleRegistry.setCurrentState(Lifecycle.State.DESTROYED);

        return Unit.INSTANCE;
    }
}
