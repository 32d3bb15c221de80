/*
 * Shows a stack of fragments inside a rounded popup that fills the screen and that the user can
 * drag or fling up or down to dismiss. A static instance, set in onCreate and cleared by onDestroy
 * or markForDismiss, lets the static helpers check, dismiss or add a title bar to the dialog on
 * screen. initialFragment has to be set before onCreateView, which pushes it as the first page.
 * shouldInterceptTouch takes a vertical move once it is 15 px or more and the current fragment
 * allows swiping and cannot scroll further that way. mTouchListener then drags the popup, and on
 * release or fling dismiss(int) slides it out or resetPopupPosition animates it back to restingY.
 */
package com.syrino.android.views.dialogs.component;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.GestureDetectorCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syrino.android.R;
import com.syrino.android.extensions.ViewKt;
import com.syrino.android.presenters.utils.AppUtil;
import com.syrino.android.presenters.utils.BroadcastUtil;
import com.syrino.android.presenters.utils.RxUtil;
import com.syrino.android.views.component.BaseComponent;
import com.syrino.android.views.component.headers.FixedTitleHeaderComponent;
import com.syrino.android.views.component.headers.TitleComponent;
import com.syrino.android.views.fragments.MBFragment;
import com.syrino.android.views.fragments.WebUiFragment;
import com.syrino.android.views.fragments.component.BaseComponentFragment;
import com.syrino.android.views.ui.RoundedRelativeLayout;
import com.syrino.android.views.utils.AnimationHelper;
import com.syrino.android.views.utils.ViewHelper;

public class FullScreenContainerDialog extends BaseContainerDialog
{
    @BindView(R.id.background) View           mBackground;
    @BindView(R.id.top_bar_layout_legacy) RelativeLayout mTopBarLayoutLegacy;
    @BindView(R.id.top_bar_layout) ConstraintLayout mTopBarLayout;
    @BindView(R.id.container) FrameLayout mContainerLayout;
    @BindView(R.id.rounded_popup) RoundedRelativeLayout mRoundedPopup;

    /**
     * Raw Y of the last touch event handled. It is set on ACTION_DOWN and moved forward on each
     * drag step, so every delta counts only the movement since the previous event.
     */
    private float mLastMotionY;
    /**
     * The dialog treated as showing; isShowing() only checks that this is non-null, so a dialog
     * that is still sliding out can already count as gone.
     */
    private static FullScreenContainerDialog instance;
    /**
     * Raw Y of the last ACTION_DOWN, used as the fling start point when the detector passes no
     * down event.
     */
    private float                                  touchDownY;
    /**
     * The popup's top margin, read in onStart; both the drag and the snap-back animation measure
     * from it.
     */
    private float                                  restingY;
    private GestureDetectorCompat                  mGestureDetector;
    /**
     * The gesture detector runs first, so a fast fling dismisses even if the fragment would refuse
     * a drag. Returning false when no fragment can navigate lets the touch pass on.
     */
    private View.OnTouchListener mTouchListener = (view, motionEvent) -> {
        if (mGestureDetector.onTouchEvent(motionEvent))
        {
            return true;
        }
        else if (getCurrentFragment() == null || !getCurrentFragment().canNavigate())
        {
            return false;
        }

        switch (motionEvent.getAction())
        {
            case MotionEvent.ACTION_MOVE:
                float delta = motionEvent.getRawY() - mLastMotionY;

                float newY = view.getY() + delta;
                // While the popup sits exactly at restingY, the first move shifts it by only 1 px
                // in the drag direction rather than by the whole delta. For example, with restingY
                // 100 and delta 30 the popup goes to 101, and later moves apply full deltas from
                // there.
                view.setY(view.getY() == restingY ? view.getY() + (delta > 0 ? 1 : -1) : newY);
                view.invalidate();

                updateBackgroundAlpha();
                mLastMotionY = motionEvent.getRawY();
                break;

            case MotionEvent.ACTION_UP:
                // The share of the popup's height it has been moved away from y = 0; for negative
                // y the formula reduces to -y/height. With height 1000, y 700 gives 0.7 and y -650
                // gives 0.65, and both are over 0.6 so the popup is dismissed.
                float diff = view.getY() < 0 ? 1 - ((view.getY() + mRoundedPopup.getHeight()) / mRoundedPopup.getHeight()) : view.getY() / mRoundedPopup.getHeight();
                if (diff > 0.6f)
                {
                    // A negative y means the popup was dragged upward, and 1 picks slide_out_top
                    // in dismiss(int).
                    int swipeDirection                   = view.getY() < 0 ? 1 : -1;
                    FullScreenContainerDialog.this.dismiss(swipeDirection);
                }
                else
                {
                    resetPopupPosition();
                }

                break;
            default:
                break;
        }

        return true;
    };
    /**
     * Static, so it is shared by every dialog instance; getTopBarId reads it to choose which top
     * bar the container sits below.
     */
    private static BaseComponent                  titleComponent;

    public static boolean isShowing()
    {
        return instance != null;
    }

    public static boolean hasBackstack()
    {
        return isShowing() && !instance.isBackStackEmpty();
    }

    public static boolean isCurrentFragment(MBFragment fragment)
    {
        // Returns true when no dialog is showing, so canNavigateBack is false in that case unless
        // there is a back stack.
        return !isShowing() || instance.getCurrentFragment() == fragment;
    }

    public static boolean canNavigateBack(MBFragment fragment)
    {
        return hasBackstack() || !isCurrentFragment(fragment);
    }

    /**
     * Consumed in onCreateView as the first pushed page; markForDismiss and onDestroy clear it.
     */
    private static MBFragment initialFragment;
    public static void setInitialFragment(MBFragment fragment)
    {
        initialFragment = fragment;
    }

    public static FullScreenContainerDialog getInstance()
    {
        return instance;
    }

    public static void dismissIfShowing()
    {
        if (isShowing())
        {
            instance.dismiss();
        }
    }

    /**
     * Re-enables dismissal first so dismiss(int) passes its isDismissEnabled check. A dirty
     * fragment still blocks, because that check comes first.
     */
    public static void forceDismissIfShowing()
    {
        if (isShowing())
        {
            instance.enableDismiss(true);
            instance.dismiss();
        }
    }

    /**
     * Passing true nulls instance right after the slide-out starts, so isShowing() is false while
     * the animation runs; initialFragment is kept.
     */
    public static void dismissIfShowing(boolean destroyFullScreenContainerDialog)
    {
        if (isShowing())
        {
            instance.dismiss();
            if (destroyFullScreenContainerDialog)
            {
                instance = null;
            }
        }
    }

    /**
     * Clears the static references without dismissing anything, so the static helpers stop acting
     * on this dialog.
     */
    public static void markForDismiss()
    {
        if (isShowing())
        {
            instance = null;
            initialFragment = null;
        }
    }

    public static void attachTitleComponent(TitleComponent titleComponent)
    {
        if (isShowing())
        {
            instance.attachTopBarComponent(titleComponent);
        }
    }

    @Deprecated
    public static void attachTitleComponent(FixedTitleHeaderComponent titleComponent)
    {
        if (isShowing())
        {
            instance.attachTopBarComponent(titleComponent);
        }
    }

    @Override
    public void onStart()
    {
        superOnStart();

        // Touches on the root view outside the popup are reported to onTouchOutside, which acts
        // only when it gets false.
        ViewHelper.setTouchHitTest(getView(), mRoundedPopup, this::onTouchOutside);
        restingY = ViewHelper.getTopMargin(mRoundedPopup);

        mGestureDetector = new GestureDetectorCompat(getContext(), flingListener);
    }

    /**
     * Dirtiness is read before dismiss() runs. When the fragment is clean, disabling dismiss after
     * starting the slide-out blocks another outside tap from starting a second animation;
     * dismissPopup enables it again at the end. When dirty, the dirty listener has run and
     * dismissal stays enabled.
     */
    private void onTouchOutside(Boolean touch)
    {
        if (!touch)
        {
            MBFragment currentFragment = getCurrentFragment();
            boolean dirty = currentFragment != null && currentFragment.isDirty();
            dismiss();
            if (!dirty)
            {
                enableDismiss(false);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The style must be set here, before the dialog window is created.
        setStyle(STYLE_NORMAL, R.style.TranslucentDialog_FullScreenContainerDialog);
        instance = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.container_full_screen_dialog, container, false);
        mUnbinder = ButterKnife.bind(this, view);

        // Resizes the window for the soft keyboard so the popup content stays above it.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        if (initialFragment != null)
        {
            // The first page goes on the back stack unless it is marked to be skipped on back. The
            // popup is then hidden and slid in from the bottom over 200 ms.
            pushFragment(initialFragment, !initialFragment.isSkipOnBack(), 0);
            AppUtil.hideKeyboard();
            ViewHelper.hideViews(mRoundedPopup);
            AnimationHelper.runAnimation(mRoundedPopup, RxUtil.getEmptyAction(), R.anim.slide_in_bottom, 200);
        }

        return view;
    }

    @Override
    public BaseComponentFragment onCreateInitialContainer()
    {
        // No built-in first container; content comes only from initialFragment or later pushes.
        return null;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Registered here and removed in onPause, so the popup can only be dragged while the
        // dialog is resumed.
        mRoundedPopup.setOnInterceptTouchListener(this::shouldInterceptTouch);
        mRoundedPopup.setOnTouchListener(mTouchListener);
    }

    /**
     * Decides whether the popup takes a gesture away from its children. It does so only for
     * vertical moves of 15 px or more, when dismissal is enabled and the fragment allows it.
     */
    private boolean shouldInterceptTouch(MotionEvent event)
    {
        MBFragment currentFragment = getCurrentFragment();
        if (!isDismissEnabled())
        {
            return false;
        }

        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // Records the start for both the drag deltas and the fling fallback; returning
                // false leaves the down event to the children.
                touchDownY = event.getRawY();
                mLastMotionY = touchDownY;
                return false;

            case MotionEvent.ACTION_UP:
                return false;

            case MotionEvent.ACTION_MOVE:

                // mLastMotionY does not move here, so small moves add up until the finger is 15 px
                // from the last recorded point.
                if (Math.abs(event.getRawY() - mLastMotionY) < 15)
                {
                    return false;
                }

                if (currentFragment == null || !currentFragment.canNavigate())
                {
                    return false;
                }

                boolean canSwipeToDismiss = currentFragment.canSwipeToDismiss();
                // A finger moving up (smaller raw Y) gives 1. An upward swipe is taken only if the
                // fragment cannot scroll down, and a downward one only if it cannot scroll up.
                int swipeDirection = event.getRawY() < mLastMotionY ? 1 : -1;
                return canSwipeToDismiss &&
                        ((swipeDirection == -1 && !currentFragment.canScrollUp()) ||
                        (swipeDirection == 1 && !currentFragment.canScrollDown()));

            default:
                return false;
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        mRoundedPopup.setOnInterceptTouchListener(null);
        mRoundedPopup.setOnTouchListener(null);
    }

    @Override
    public void onDestroy()
    {
        // Static state is cleared before super.onDestroy, so isShowing() is already false during
        // teardown. A popup replaced while it slid out leaves the new one's state alone.
        if (instance == this)
        {
            instance = null;
            initialFragment = null;
        }

        super.onDestroy();
    }

    @Override
    public void dismiss()
    {
        // The plain dismiss slides out to the bottom and still goes through the dirty and enabled
        // checks in dismiss(int).
        dismiss(-1);
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        BroadcastUtil.sendLocalBroadcast("event:ui:full_dialog_dismiss");
        super.onDismiss(dialog);
    }

    @Override
    public void onBackPressed()
    {
        // With the back button disabled, back presses are ignored entirely.
        if (!mEnableBackButton)
        {
            return;
        }

        // A WebUiFragment handles back itself instead of the container popping its stack.
        if (getCurrentFragment() != null && getCurrentFragment() instanceof WebUiFragment)
        {
            ((WebUiFragment)getCurrentFragment()).onBackPressed();
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    public void pushFragment(MBFragment f, boolean addToBackStack, int transitionAnimation)
    {
        // The host is attached before the push so the fragment can reach this dialog once the base
        // class adds it.
        if (f instanceof BaseComponentFragment)
        {
            ((BaseComponentFragment)f).attachContainerHost(this);
        }

        super.pushFragment(f, addToBackStack, transitionAnimation);
    }

    @Override
    public void pushFragment(MBFragment f, boolean addToBackStack, int transitionAnimation, boolean animate)
    {
        if (f instanceof BaseComponentFragment)
        {
            ((BaseComponentFragment)f).attachContainerHost(this);
        }

        super.pushFragment(f, addToBackStack, transitionAnimation, animate);
    }

    /**
     * Clears the shared title and removes both bar views; the container's BELOW rule is left as it
     * was.
     */
    public void removeTitleComponent()
    {
        titleComponent = null;
        ViewHelper.removeViews(this.mTopBarLayout, this.mTopBarLayoutLegacy);
    }

    public boolean getTopBarOverContainer()
    {
        // The container counts as under the top bar when it has no BELOW rule, since getRule
        // returns 0 for an unset rule.
        return ((RelativeLayout.LayoutParams) mContainerLayout.getLayoutParams()).getRule(RelativeLayout.BELOW) == 0;
    }

    public void setTopBarOverContainer(boolean overContainer)
    {
        RelativeLayout.LayoutParams containerLayoutParam = (RelativeLayout.LayoutParams) mContainerLayout.getLayoutParams();

        if (overContainer)
        {
            containerLayoutParam.removeRule(RelativeLayout.BELOW);
        }
        else
        {
            // The anchor comes from getTopBarId, so it depends on the title component attached at
            // that moment.
            containerLayoutParam.addRule(RelativeLayout.BELOW, this.getTopBarId());
        }

        mContainerLayout.setLayoutParams(containerLayoutParam);
    }

    /**
     * A dirty fragment blocks dismissal: its dirty listener runs if it has one and the popup snaps
     * back. Otherwise, and only if dismissal is enabled, the popup slides out for 200 ms (up for
     * 1, down for anything else) and then dismissPopup runs.
     */
    private void dismiss(int swipeDirection)
    {
        MBFragment currentFragment = getCurrentFragment();
        if (currentFragment != null && currentFragment.isDirty())
        {
            if (currentFragment.hasDirtyListener())
            {
                currentFragment.getDirtyListener().run();
            }
            resetPopupPosition();
        }
        else if (isDismissEnabled())
        {
            int animationRes = swipeDirection == 1 ? R.anim.slide_out_top : R.anim.slide_out_bottom;
            AnimationHelper.runAnimation(mRoundedPopup, this::dismissPopup, animationRes, 200);
        }
    }

    /**
     * The popup is removed first so it does not show again after the slide-out, and dismiss is
     * enabled before the real dismiss is called.
     */
    private void dismissPopup()
    {
        ViewHelper.removeViews(mRoundedPopup);
        enableDismiss(true);
        superDismiss();
    }

    private void updateBackgroundAlpha()
    {
        float minHeight = 0;
        float maxHeight = 1.0f;

        float diff           = mRoundedPopup.getY() < 0 ? 1 - ((mRoundedPopup.getY() + mRoundedPopup.getHeight()) / mRoundedPopup.getHeight()) : mRoundedPopup.getY() / mRoundedPopup.getHeight();
        // Alpha is 1 - diff, so a popup of height 1000 moved to y 300 gives a background alpha of
        // 0.7.
        float alpha          = maxHeight * (1- diff) + minHeight;
        mBackground.setAlpha(alpha);
    }

    private void resetPopupPosition()
    {
        // Animates the popup's "y" property back to restingY over 300 ms.
        PropertyValuesHolder yPropertyValuesHolder = PropertyValuesHolder.ofFloat("y", restingY);

        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(mRoundedPopup, yPropertyValuesHolder);
        objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        objectAnimator.setDuration(300);
        objectAnimator.start();
    }

    private final GestureDetector.OnGestureListener flingListener = new GestureDetector.SimpleOnGestureListener()
    {

        @Override
        public boolean onFling(MotionEvent downEvent, MotionEvent moveEvent, float velocityX, float velocityY)
        {

            // Speed is a fraction of the device's maximum fling velocity; with a maximum of 8000
            // px/s, flings faster than 880 px/s dismiss.
            int maxVelocity = ViewConfiguration.get(getContext()).getScaledMaximumFlingVelocity();
            float magnitude = Math.abs(velocityY)/maxVelocity;

            if (magnitude > 0.11f)
            {
                float startY = touchDownY;
                if (downEvent != null)
                {
                    startY = downEvent.getRawY();
                }
                // The end point above the start gives 1, an upward slide-out.
                int swipeDirection = moveEvent.getRawY() < startY ? 1 : -1;
                FullScreenContainerDialog.this.dismiss(swipeDirection);
                return true;
            }

            return false;
        }
    };

    /**
     * TitleComponent uses the ConstraintLayout bar and everything else uses the legacy
     * RelativeLayout bar; the other bar is removed. titleComponent is assigned first because
     * getTopBarId reads it when the container is anchored below the bar.
     */
    private void attachTopBarComponent(BaseComponent component)
    {
        titleComponent = component;

        if (component instanceof TitleComponent)
        {
            ViewHelper.showViews(this.mTopBarLayout);
            ViewHelper.removeViews(this.mTopBarLayoutLegacy);
            titleComponent.attachRootView(this.mTopBarLayout, this.getLayoutInflater());
        }
        else
        {
            ViewHelper.showViews(this.mTopBarLayoutLegacy);
            ViewHelper.removeViews(this.mTopBarLayout);
            titleComponent.attachRootView(this.mTopBarLayoutLegacy, this.getLayoutInflater());
        }

        ViewKt.addRelativeLayoutRule(this.mContainerLayout, RelativeLayout.BELOW, this.getTopBarId());
        titleComponent.renderAndPopulate();
    }

    private int getTopBarId() {
        return titleComponent instanceof TitleComponent ? R.id.top_bar_layout : R.id.top_bar_layout_legacy;
    }
}
