/*
 * Static helpers that start view animations and call back when they end. Most use the view
 * Animation framework (alpha, scale, rotate, and custom Animations that rewrite layout params on
 * each frame), whose listeners fire once per animated view. popGlow instead runs a ValueAnimator
 * on the background colour. endListener serves the helpers that only need an end callback. The
 * sinking-edge helpers keep at most one scroll listener per RecyclerView in a weak-keyed map, so
 * binding a list again replaces its listener instead of stacking a second one; applySunkEdges can
 * also be called on its own.
 */
package com.syrino.android.views.utils;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.CycleInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;

import androidx.annotation.AnimRes;
import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.syrino.android.R;
import com.syrino.android.presenters.callbacks.MNAction;
import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.presenters.callbacks.MNConsumer;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * View animations: fades, wobble, beat, rotation, expand and collapse, colour glow, fragment
 * transitions and the "sinking edges" of horizontal lists.
 */
public final class AnimationHelper
{
    /**
     * In milliseconds. The fades without a duration argument, expandView and collapseView use it.
     */
    public static final long DEFAULT_DURATION = 300L;

    /** Fragment transition types taken by setFragmentAnimation. */
    public static final int FRAGMENT_ANIMATION_NONE = 0;
    public static final int FRAGMENT_ANIMATION_SLIDE_UP = 1;
    public static final int FRAGMENT_ANIMATION_FADE = 2;
    public static final int FRAGMENT_ANIMATION_SLIDE_LEFT = 3;

    /** The smallest scale a child reaches at a sunk edge. */
    private static final float SUNK_MIN_SCALE = 0.85f;

    /**
     * Weak keys let a list that nothing else references drop out of the map. The value is the
     * listener sinkingEdges last attached to that list, which is removed before a new one is
     * added.
     */
    private static final Map<RecyclerView, RecyclerView.OnScrollListener> SINKING_LISTENERS = new WeakHashMap<>();

    private AnimationHelper() {}

    ////////////////////////////////////////////////////////////
    // Fades
    ////////////////////////////////////////////////////////////

    /**
     * Hides the views so that a later fadeIn shows them.
     */
    public static void fadeInSetup(View... views)
    {
        for (View view : views)
        {
            if (view == null) continue;
            // Any running animation is cleared before hiding, so the view is left INVISIBLE rather
            // than mid-animation.
            view.clearAnimation();
            view.setVisibility(View.INVISIBLE);
        }
    }

    public static void fadeIn(View... views)
    {
        fadeIn(DEFAULT_DURATION, views);
    }

    public static void fadeIn(long duration, View... views)
    {
        fade(true, duration, null, null, null, views);
    }

    public static void fadeIn(MNAction onEnd, View... views)
    {
        // The MNAction is wrapped in a consumer that ignores the Animation argument. With several
        // views it runs once per view, not once in all.
        fade(true, DEFAULT_DURATION, null, animation -> MNCallback.safeInvoke(onEnd), null, views);
    }

    public static void fadeOut(View... views)
    {
        fadeOut(DEFAULT_DURATION, views);
    }

    public static void fadeOut(long duration, View... views)
    {
        fade(false, duration, null, null, null, views);
    }

    public static void fadeOut(MNAction onEnd, View... views)
    {
        fade(false, DEFAULT_DURATION, null, animation -> MNCallback.safeInvoke(onEnd), null, views);
    }

    /**
     * Each callback receives the Animation of the view that fired it, so with several views each
     * callback runs once per view.
     */
    public static void fadeOut(long duration,
                               MNConsumer<Animation> onStart,
                               MNConsumer<Animation> onEnd,
                               MNConsumer<Animation> onRepeat,
                               View... views)
    {
        fade(false, duration, onStart, onEnd, onRepeat, views);
    }

    /**
     * A fade in leaves the views VISIBLE, a fade out INVISIBLE. Each view gets its own animation,
     * and the callbacks run once for each.
     */
    private static void fade(boolean in,
                             long duration,
                             @Nullable MNConsumer<Animation> onStart,
                             @Nullable MNConsumer<Animation> onEnd,
                             @Nullable MNConsumer<Animation> onRepeat,
                             View... views)
    {
        for (View view : views)
        {
            if (view == null) continue;

            // A fade in runs alpha 0 to 1, a fade out 1 to 0.
            AlphaAnimation animation = in ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
            animation.setDuration(duration);
            animation.setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation)
                {
                    MNCallback.safeInvoke(onStart, animation);
                }

                @Override
                public void onAnimationEnd(Animation animation)
                {
                    // The AlphaAnimation does not fill after, so once it ends the view would draw
                    // at full alpha again. Setting INVISIBLE here keeps a faded-out view hidden,
                    // and VISIBLE makes a faded-in view stay shown.
                    view.setVisibility(in ? View.VISIBLE : View.INVISIBLE);
                    MNCallback.safeInvoke(onEnd, animation);
                }

                @Override
                public void onAnimationRepeat(Animation animation)
                {
                    MNCallback.safeInvoke(onRepeat, animation);
                }
            });

            // The animation's alpha multiplies with the view's own alpha, so a view left at a
            // lower alpha would never reach full opacity. VISIBLE is needed so that a view hidden
            // by fadeInSetup draws while it fades in.
            view.setAlpha(1f);
            view.setVisibility(View.VISIBLE);
            view.startAnimation(animation);
        }
    }

    ////////////////////////////////////////////////////////////
    // Attention
    ////////////////////////////////////////////////////////////

    public static void zoomWobbleView(View... views)
    {
        zoomWobbleView(null, views);
    }

    /**
     * Grows each view by a fifth and back twice.
     */
    public static void zoomWobbleView(@Nullable MNAction onEnd, View... views)
    {
        for (View view : views)
        {
            if (view == null) continue;

            // Pivots at 0.5 relative to self put the scale centre in the middle of the view, so it
            // grows in place.
            ScaleAnimation animation = new ScaleAnimation(1f, 1.2f, 1f, 1.2f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(600L);
            // CycleInterpolator(2) returns sin(4πt), which runs 0, 1, 0, −1, 0 twice over the 600
            // ms. The scale therefore swings 1 → 1.2 → 1 → 0.8 → 1 two times, about 75 ms per
            // quarter swing.
            animation.setInterpolator(new CycleInterpolator(2f));
            // onEnd runs once for each view animated.
            animation.setAnimationListener(endListener(onEnd));
            view.startAnimation(animation);
        }
    }

    /**
     * One heart-beat pulse of the view.
     */
    public static void playBeatAnimation(View view)
    {
        if (view == null) return;

        ScaleAnimation animation = new ScaleAnimation(1f, 1.15f, 1f, 1.15f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(250L);
        // One repeat in REVERSE mode plays the scale forward and then back: 1 → 1.15 over 250 ms,
        // then back to 1 over another 250 ms, 500 ms in all.
        animation.setRepeatCount(1);
        animation.setRepeatMode(Animation.REVERSE);
        view.startAnimation(animation);
    }

    /**
     * Turns the view about its centre and keeps the end angle.
     */
    public static void rotateImageView(View view, int fromDegrees, int toDegrees)
    {
        if (view == null) return;

        RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(200L);
        // fillAfter keeps the final angle drawn after the 200 ms, but the view's rotation property
        // stays unchanged. A toggling caller therefore passes the last angle as fromDegrees, e.g.
        // 0→180 and then 180→0.
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }

    /**
     * The background turns to the glow colour at once, stays for holdDuration, then fades to the
     * rest colour over fadeDuration; onEnd runs after that.
     */
    public static void popGlow(View view,
                               @ColorInt int glowColor,
                               @ColorInt int restColor,
                               long fadeDuration,
                               long holdDuration,
                               @Nullable MNAction onEnd)
    {
        if (view == null) return;

        // Set before the animator starts, so the glow shows during the start delay; the animator's
        // first update comes only after holdDuration.
        view.setBackgroundColor(glowColor);

        // ArgbEvaluator interpolates alpha, red, green and blue separately, so the background
        // passes through blends instead of jumping to the rest colour.
        ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), glowColor, restColor);
        animator.setStartDelay(holdDuration);
        animator.setDuration(fadeDuration);
        // The animated value is a boxed int colour, because ofObject was given the two int
        // colours.
        animator.addUpdateListener(update -> view.setBackgroundColor((Integer) update.getAnimatedValue()));
        animator.addListener(new android.animation.AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(android.animation.Animator animation)
            {
                MNCallback.safeInvoke(onEnd);
            }
        });
        animator.start();
    }

    /**
     * Plays an animation resource on the view over the given duration, then runs onEnd.
     */
    public static void runAnimation(View view, @Nullable MNAction onEnd, @AnimRes int animationRes, long duration)
    {
        if (view == null) return;

        // The duration written in the resource is replaced by the argument.
        Animation animation = AnimationUtils.loadAnimation(view.getContext(), animationRes);
        animation.setDuration(duration);
        animation.setAnimationListener(endListener(onEnd));
        // A view hidden before its entrance animation shows as the animation starts.
        view.setVisibility(View.VISIBLE);
        view.startAnimation(animation);
    }

    /**
     * Start and repeat are ignored. onEnd runs when the animation ends, once per animation.
     */
    private static Animation.AnimationListener endListener(@Nullable MNAction onEnd)
    {
        return new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation)
            {
                MNCallback.safeInvoke(onEnd);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        };
    }

    ////////////////////////////////////////////////////////////
    // Expand and collapse
    ////////////////////////////////////////////////////////////

    /**
     * Grows the view from no height to its measured height, then leaves it wrapping its content.
     */
    public static void expandView(View view, @Nullable MNAction onEnd)
    {
        if (view == null) return;

        // The width is measured at the parent's current width when the parent is a View, so
        // wrapping text reports the height it will really take; otherwise the width is
        // unconstrained. An UNSPECIFIED height lets the view report its full content height
        // whatever its params say.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(
                view.getParent() instanceof View ? ((View) view.getParent()).getWidth() : 0,
                view.getParent() instanceof View ? View.MeasureSpec.EXACTLY : View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = view.getMeasuredHeight();

        // The height is 0 before the view turns VISIBLE, so it does not flash at full size on a
        // layout pass before the first frame.
        view.getLayoutParams().height = 0;
        view.setVisibility(View.VISIBLE);

        Animation animation = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t)
            {
                // Each frame sets the height to the interpolated fraction of the target, e.g. a
                // 200 px target at 0.25 gives 50 px. At the end it returns to WRAP_CONTENT, so
                // later content changes can still resize the view.
                view.getLayoutParams().height = interpolatedTime >= 1f
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds()
            {
                return true;
            }
        };
        animation.setDuration(DEFAULT_DURATION);
        animation.setAnimationListener(endListener(onEnd));
        view.startAnimation(animation);
    }

    /**
     * Shrinks the view to no height, then leaves it GONE with its height wrapping again.
     */
    public static void collapseView(View view, @Nullable MNAction onEnd)
    {
        if (view == null) return;

        // Uses the last measured height, so the view needs to have been laid out. A view never
        // measured gives 0 and stays at no height until it goes GONE.
        final int initialHeight = view.getMeasuredHeight();

        Animation animation = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t)
            {
                if (interpolatedTime >= 1f)
                {
                    // GONE takes the view out of the layout before WRAP_CONTENT is restored, so it
                    // takes no space now but sizes to its content if shown again.
                    view.setVisibility(View.GONE);
                    view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                else
                {
                    // For example, 200 px at 0.25 gives 200 − 50 = 150 px.
                    view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                }
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds()
            {
                return true;
            }
        };
        animation.setDuration(DEFAULT_DURATION);
        animation.setAnimationListener(endListener(onEnd));
        view.startAnimation(animation);
    }

    ////////////////////////////////////////////////////////////
    // Fragments
    ////////////////////////////////////////////////////////////

    public static void setFragmentAnimation(FragmentTransaction transaction, int animationType)
    {
        // The four-id form sets enter, exit, pop enter and pop exit in that order, where 0 means
        // no animation for that slot; SLIDE_UP thus animates only the incoming fragment and the
        // popped one. The two-id form sets no pop animations. NONE and unknown types leave the
        // transaction untouched.
        switch (animationType)
        {
            case FRAGMENT_ANIMATION_SLIDE_UP:
                transaction.setCustomAnimations(R.anim.slide_in_bottom, 0, 0, R.anim.slide_out_bottom);
                break;
            case FRAGMENT_ANIMATION_FADE:
                transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out,
                        android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case FRAGMENT_ANIMATION_SLIDE_LEFT:
                transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            default:
                break;
        }
    }

    ////////////////////////////////////////////////////////////
    // Sinking edges
    ////////////////////////////////////////////////////////////

    /**
     * Same as sinkingEdges(recyclerView, false, sinkEnd).
     */
    public static void sinkingEdges(RecyclerView recyclerView, boolean sinkEnd)
    {
        // The start edge is never sunk in this form.
        sinkingEdges(recyclerView, false, sinkEnd);
    }

    /**
     * Keeps the edges sunk while the list scrolls: a child that is partly past a sinking edge
     * shrinks with the part hidden. Replaces an earlier sinking listener on the same list.
     */
    public static void sinkingEdges(RecyclerView recyclerView, boolean sinkStart, boolean sinkEnd)
    {
        if (recyclerView == null) return;

        // The earlier listener is removed first, so calling again with other flags does not leave
        // two listeners scaling the same children in conflict.
        RecyclerView.OnScrollListener previous = SINKING_LISTENERS.get(recyclerView);
        if (previous != null)
        {
            recyclerView.removeOnScrollListener(previous);
        }

        RecyclerView.OnScrollListener listener = new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy)
            {
                applySunkEdges(view, sinkStart, sinkEnd);
            }
        };
        SINKING_LISTENERS.put(recyclerView, listener);
        recyclerView.addOnScrollListener(listener);
        // Applied once at once, so the children already on screen get their scale before the first
        // scroll.
        applySunkEdges(recyclerView, sinkStart, sinkEnd);
    }

    /**
     * Scales each child by how much of it lies past a sinking edge, down to SUNK_MIN_SCALE when
     * it is all past; children inside the edges keep scale 1.
     */
    public static void applySunkEdges(RecyclerView recyclerView, boolean sinkStart, boolean sinkEnd)
    {
        if (recyclerView == null) return;

        // The edges are the inner padding bounds on the x axis, compared with each child's left
        // and right in the list's own coordinates, so only horizontal overflow is measured.
        int startEdge = recyclerView.getPaddingLeft();
        int endEdge = recyclerView.getWidth() - recyclerView.getPaddingRight();

        for (int index = 0; index < recyclerView.getChildCount(); index++)
        {
            View child = recyclerView.getChildAt(index);
            // At least 1, so an unmeasured child of width 0 does not cause a division by zero.
            int width = Math.max(1, child.getWidth());

            float hidden = 0f;
            if (sinkStart && child.getLeft() < startEdge)
            {
                // For example, a child 120 px wide whose left is 30 px before the start edge is 30
                // / 120 = 0.25 hidden.
                hidden = Math.min(1f, (startEdge - child.getLeft()) / (float) width);
            }
            if (sinkEnd && child.getRight() > endEdge)
            {
                // A child cut by both edges counts by the larger hidden share.
                hidden = Math.max(hidden, Math.min(1f, (child.getRight() - endEdge) / (float) width));
            }

            // 0.25 hidden gives 1 − 0.15 × 0.25 = 0.9625, and fully hidden gives 0.85. Every child
            // is set on each call, so children scrolled back inside return to 1.
            float scale = 1f - (1f - SUNK_MIN_SCALE) * hidden;
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
    }
}
