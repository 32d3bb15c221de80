/*
 * Static helpers over plain Android views, many of which skip null views instead of throwing.
 * Resource and orientation helpers go through the application context or main activity held by
 * MBApplication rather than a caller's context, and the elevation constants are fixed at class
 * load from the system display density. Margin setters act only when the view already has
 * MarginLayoutParams, while the margin readers fall back to zero margins. Padding arguments are
 * reordered into View.setPadding's left, top, right, bottom. The rest builds diagnostic strings
 * about views and hierarchies, scrolls or hit-tests against on-screen positions, and attaches
 * listeners.
 */
package com.syrino.android.views.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

import com.syrino.android.R;
import com.syrino.android.contexts.MBApplication;
import com.syrino.android.models.constants.IconSize;
import com.syrino.android.presenters.callbacks.MNAction;
import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.presenters.callbacks.MNConsumer;

import org.apache.commons.lang3.StringUtils;

import kotlin.jvm.functions.Function1;

/**
 * Static helpers for resources, visibility, margins, padding, elevation and colours of views.
 * Margin and padding arguments come in the order left, right, top, bottom; a null side is left
 * as it is.
 */
public final class ViewHelper
{
    /**
     * Read once when the class loads, from the system resources. At density 2.75, for example, the
     * elevations are 5.5, 11, 22 and 44 px.
     */
    private static final float DENSITY = Resources.getSystem().getDisplayMetrics().density;

    /**
     * In pixels, ready for View.setElevation.
     */
    public static final float LOW_ELEVATION = 2 * DENSITY;
    public static final float MEDIUM_ELEVATION = 4 * DENSITY;
    public static final float HIGH_ELEVATION = 8 * DENSITY;
    public static final float VERY_HIGH_ELEVATION = 16 * DENSITY;

    private ViewHelper() {}

    ////////////////////////////////////////////////////////////
    // Resources
    ////////////////////////////////////////////////////////////

    private static Context context()
    {
        // Resources are read through the application context, not through the calling screen's
        // context.
        return MBApplication.getContext();
    }

    public static int getDimen(int dimenResId)
    {
        // getDimensionPixelSize rounds to whole pixels, and turns any non-zero size into at least
        // 1 px.
        return context().getResources().getDimensionPixelSize(dimenResId);
    }

    @ColorInt
    public static int getColor(int colorResId)
    {
        return ContextCompat.getColor(context(), colorResId);
    }

    public static Drawable getDrawable(int drawableResId)
    {
        return ContextCompat.getDrawable(context(), drawableResId);
    }

    /**
     * An icon size is a size in dp (IconSize); SIZE_EMPTY gives 0.
     */
    public static int getDimenFromIconSize(int iconSize)
    {
        // Zero and negative sizes also give 0.
        if (iconSize == IconSize.SIZE_EMPTY || iconSize <= 0)
        {
            return 0;
        }

        // For example, 24 dp at density 3 gives 72 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, iconSize,
                context().getResources().getDisplayMetrics()));
    }

    ////////////////////////////////////////////////////////////
    // Colors
    ////////////////////////////////////////////////////////////

    /**
     * A blank or unreadable colour string gives the placeholder colour.
     */
    @ColorInt
    public static int parseColor(String colorString)
    {
        // The placeholder colour is looked up on every call, even when the string parses.
        return parseColor(colorString, getColor(R.color.placeholder));
    }

    /**
     * Reads "#RRGGBB", "#AARRGGBB" or the same without '#'; a blank or unreadable string gives
     * the default colour.
     */
    @ColorInt
    public static int parseColor(String colorString, @ColorInt int defaultColor)
    {
        if (StringUtils.isBlank(colorString))
        {
            return defaultColor;
        }

        String value = colorString.trim();
        // Only bare 6- or 8-digit hex strings get a '#', e.g. "ff0000" becomes "#ff0000". Other
        // strings, such as colour names, go to Color.parseColor unchanged.
        if (!value.startsWith("#") && value.matches("[0-9a-fA-F]{6}|[0-9a-fA-F]{8}"))
        {
            value = "#" + value;
        }

        try
        {
            // Color.parseColor throws IllegalArgumentException for formats it does not know, such
            // as three-digit hex; that case is caught and gives the default.
            return Color.parseColor(value);
        }
        catch (IllegalArgumentException exception)
        {
            return defaultColor;
        }
    }

    /**
     * Multiplies the colour's alpha by the factor: 0.6 turns an opaque colour into 60% alpha.
     */
    @ColorInt
    public static int adjustColorAlpha(@ColorInt int color, float factor)
    {
        // For example, alpha 200 × 0.5 gives 100. The result is clamped to 0–255, so factors above
        // 1 saturate at fully opaque.
        int alpha = Math.round(Color.alpha(color) * factor);
        return ColorUtils.setAlphaComponent(color, Math.max(0, Math.min(255, alpha)));
    }

    /**
     * Multiplies each colour channel by the factor (below 1 darkens), keeping the alpha.
     */
    @ColorInt
    public static int darkerColor(@ColorInt int color, float factor)
    {
        // For example, (200, 100, 50) × 0.8 gives (160, 80, 40). Factors above 1 lighten until a
        // channel reaches 255.
        return Color.argb(Color.alpha(color),
                Math.max(0, Math.min(255, Math.round(Color.red(color) * factor))),
                Math.max(0, Math.min(255, Math.round(Color.green(color) * factor))),
                Math.max(0, Math.min(255, Math.round(Color.blue(color) * factor))));
    }

    /**
     * A ratio of 0 gives the first colour and 1 the second.
     */
    @ColorInt
    public static int blendColors(@ColorInt int fromColor, @ColorInt int toColor, float ratio)
    {
        // The ratio is clamped to 0–1. At 0.5 each channel, alpha included, lies halfway between
        // the two colours.
        return ColorUtils.blendARGB(fromColor, toColor, Math.max(0f, Math.min(1f, ratio)));
    }

    ////////////////////////////////////////////////////////////
    // Visibility
    ////////////////////////////////////////////////////////////

    public static void showViews(View... views)
    {
        setVisibility(View.VISIBLE, views);
    }

    public static void hideViews(View... views)
    {
        // INVISIBLE keeps the view's layout space, unlike removeViews.
        setVisibility(View.INVISIBLE, views);
    }

    public static void removeViews(View... views)
    {
        setVisibility(View.GONE, views);
    }

    /**
     * Shown views are VISIBLE, the others GONE.
     */
    public static void toggleViews(boolean show, View... views)
    {
        setVisibility(show ? View.VISIBLE : View.GONE, views);
    }

    private static void setVisibility(int visibility, View... views)
    {
        // A null array is ignored, and null entries in it are skipped.
        if (views == null) return;

        for (View view : views)
        {
            if (view != null)
            {
                view.setVisibility(visibility);
            }
        }
    }

    public static boolean isViewVisible(View view)
    {
        // Only the view's own flag is checked: a VISIBLE view inside a GONE parent counts as
        // visible here, unlike with View.isShown.
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public static void setAlpha(float alpha, View... views)
    {
        for (View view : views)
        {
            if (view != null) view.setAlpha(alpha);
        }
    }

    ////////////////////////////////////////////////////////////
    // Elevation
    ////////////////////////////////////////////////////////////

    public static void setElevation(View view, float elevation)
    {
        if (view != null) view.setElevation(elevation);
    }

    public static void setTopBarDefaultElevation(View view)
    {
        setElevation(view, MEDIUM_ELEVATION);
    }

    public static void toggleElevation(boolean enabled, float elevation, View... views)
    {
        for (View view : views)
        {
            // Disabling sets elevation 0 instead of restoring an earlier value.
            setElevation(view, enabled ? elevation : 0f);
        }
    }

    ////////////////////////////////////////////////////////////
    // Dimensions, margins and padding
    ////////////////////////////////////////////////////////////

    public static ViewGroup.LayoutParams getViewLayoutParams(View view)
    {
        // A view without params gets fresh wrap-content params that are not attached to it.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        return params != null
                ? params
                : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The view's own params (or new ones) with the given width and height; the caller sets them.
     */
    public static ViewGroup.LayoutParams getViewLayoutParams(View view, int width, int height)
    {
        // When the view already has params, this changes that same object in place.
        ViewGroup.LayoutParams params = getViewLayoutParams(view);
        params.width = width;
        params.height = height;
        return params;
    }

    public static void alterViewDimensions(View view, @Nullable Integer width, @Nullable Integer height)
    {
        if (view == null) return;

        ViewGroup.LayoutParams params = getViewLayoutParams(view);
        // A null argument leaves that dimension as it is. setLayoutParams then requests a new
        // layout.
        if (width != null) params.width = width;
        if (height != null) params.height = height;
        view.setLayoutParams(params);
    }

    public static void alterViewDimensions(int width, int height, View... views)
    {
        for (View view : views)
        {
            // Both ints are boxed, so both dimensions are always set.
            alterViewDimensions(view, width, height);
        }
    }

    public static void alterMargins(View view,
                                    @Nullable Integer left,
                                    @Nullable Integer right,
                                    @Nullable Integer top,
                                    @Nullable Integer bottom)
    {
        // Views without params, or whose params carry no margins, are left unchanged without
        // notice.
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) return;

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (left != null) params.leftMargin = left;
        if (right != null) params.rightMargin = right;
        if (top != null) params.topMargin = top;
        if (bottom != null) params.bottomMargin = bottom;
        // Passing back the same object still requests a new layout, which applies the changed
        // margins.
        view.setLayoutParams(params);
    }

    /**
     * Adds to the current margins; a null side is left as it is.
     */
    public static void incrementMargins(View view,
                                        @Nullable Integer left,
                                        @Nullable Integer right,
                                        @Nullable Integer top,
                                        @Nullable Integer bottom)
    {
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) return;

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // The sums are passed to alterMargins as absolute values, e.g. a left margin of 16 plus 8
        // is set to 24.
        alterMargins(view,
                left == null ? null : params.leftMargin + left,
                right == null ? null : params.rightMargin + right,
                top == null ? null : params.topMargin + top,
                bottom == null ? null : params.bottomMargin + bottom);
    }

    public static void alterPadding(View view,
                                    @Nullable Integer left,
                                    @Nullable Integer right,
                                    @Nullable Integer top,
                                    @Nullable Integer bottom)
    {
        if (view == null) return;

        // View.setPadding takes left, top, right, bottom, so right and top change places here.
        view.setPadding(left != null ? left : view.getPaddingLeft(),
                top != null ? top : view.getPaddingTop(),
                right != null ? right : view.getPaddingRight(),
                bottom != null ? bottom : view.getPaddingBottom());
    }

    public static void alterPaddingAll(View view, int padding)
    {
        alterPadding(view, padding, padding, padding, padding);
    }

    private static ViewGroup.MarginLayoutParams marginParams(View view)
    {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Without margin params, a new MarginLayoutParams with all margins 0 is returned, so
        // callers read zero margins.
        return params instanceof ViewGroup.MarginLayoutParams
                ? (ViewGroup.MarginLayoutParams) params
                : new ViewGroup.MarginLayoutParams(0, 0);
    }

    public static int getTopMargin(View view)
    {
        return marginParams(view).topMargin;
    }

    public static int getWidthWithMargin(View view)
    {
        ViewGroup.MarginLayoutParams params = marginParams(view);
        // For example, a width of 100 with margins of 8 and 12 gives 120.
        return view.getWidth() + params.leftMargin + params.rightMargin;
    }

    public static int getLeftWithMargin(View view)
    {
        return view.getLeft() - marginParams(view).leftMargin;
    }

    public static int getRightWithMargin(View view)
    {
        return view.getRight() + marginParams(view).rightMargin;
    }

    ////////////////////////////////////////////////////////////
    // Position
    ////////////////////////////////////////////////////////////

    public static int getViewXOnScreen(View view)
    {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // location[0] is the x position in screen pixels.
        return location[0];
    }

    public static int getViewXCenterOnScreen(View view)
    {
        // Integer division: a view 101 px wide adds 50.
        return getViewXOnScreen(view) + view.getWidth() / 2;
    }

    /**
     * Whether any row of the view lies within the container's vertical extent on screen.
     */
    public static boolean isViewInVerticalBound(View container, View view)
    {
        // isShown is false when the view or any ancestor is not VISIBLE, or when the view is not
        // attached.
        if (container == null || view == null || !view.isShown()) return false;

        int[] containerLocation = new int[2];
        int[] viewLocation = new int[2];
        container.getLocationOnScreen(containerLocation);
        view.getLocationOnScreen(viewLocation);

        int containerTop = containerLocation[1];
        int containerBottom = containerTop + container.getHeight();
        int viewTop = viewLocation[1];
        int viewBottom = viewTop + view.getHeight();

        // The comparisons are strict, so a view that only touches the container's edge does not
        // count. A container spanning 100–500 and a view spanning 480–600 does count.
        return viewTop < containerBottom && viewBottom > containerTop;
    }

    /**
     * Smoothly scrolls a ScrollView or NestedScrollView so that the descendant's top is at the
     * top of the container.
     */
    public static void scrollToView(View scrollContainer, View view)
    {
        if (scrollContainer == null || view == null) return;

        int top = 0;
        View current = view;
        // Adding each getTop up the parent chain gives the descendant's offset inside the
        // container's content. If the container is not an ancestor, the walk goes up to the top of
        // the hierarchy.
        while (current != null && current != scrollContainer)
        {
            top += current.getTop();
            ViewParent parent = current.getParent();
            current = parent instanceof View ? (View) parent : null;
        }

        if (scrollContainer instanceof NestedScrollView)
        {
            ((NestedScrollView) scrollContainer).smoothScrollTo(0, top);
        }
        else if (scrollContainer instanceof ScrollView)
        {
            ((ScrollView) scrollContainer).smoothScrollTo(0, top);
        }
        else
        {
            // Any other view jumps to the offset without animation.
            scrollContainer.scrollTo(0, top);
        }
    }

    ////////////////////////////////////////////////////////////
    // Listeners
    ////////////////////////////////////////////////////////////

    public static void setOnClickToViews(View.OnClickListener listener, View... views)
    {
        for (View view : views)
        {
            if (view != null) view.setOnClickListener(listener);
        }
    }

    public static void setOnTouchToViews(View.OnTouchListener listener, View... views)
    {
        for (View view : views)
        {
            if (view != null) view.setOnTouchListener(listener);
        }
    }

    public static void setOnCreateContextMenuToViews(View.OnCreateContextMenuListener listener, View... views)
    {
        for (View view : views)
        {
            if (view != null) view.setOnCreateContextMenuListener(listener);
        }
    }

    /**
     * Each touch that starts on the root is reported with whether it fell inside the main view.
     * Touches outside it are consumed.
     */
    public static void setTouchHitTest(View rootView, View mainView, MNConsumer<Boolean> onTouch)
    {
        if (rootView == null) return;

        rootView.setOnTouchListener((view, event) ->
        {
            // Only ACTION_DOWN is judged; later events of a gesture return false here.
            if (event.getActionMasked() != MotionEvent.ACTION_DOWN) return false;

            boolean isOnMainView = false;
            if (mainView != null && mainView.isShown())
            {
                Rect bounds = new Rect();
                // The main view's clipped visible area is compared with the raw touch point.
                mainView.getGlobalVisibleRect(bounds);
                isOnMainView = bounds.contains((int) event.getRawX(), (int) event.getRawY());
            }

            MNCallback.safeInvoke(onTouch, isOnMainView);
            // Returning true consumes a down outside the main view, so the root's own touch
            // handling does not see it.
            return !isOnMainView;
        });
    }

    public static void setViewPagerChangeListener(ViewPager pager,
                                                  @Nullable MNConsumer<Integer> onPageScrolled,
                                                  @Nullable MNConsumer<Integer> onPageSelected,
                                                  @Nullable MNConsumer<Integer> onPageScrollStateChanged)
    {
        // The listener is added, not set, so each call stacks another one. onPageScrolled forwards
        // only the page index and drops the offsets.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
                // Fires repeatedly during a drag, each time with the index of the leftmost page
                // shown.
                MNCallback.safeInvoke(onPageScrolled, position);
            }

            @Override
            public void onPageSelected(int position)
            {
                MNCallback.safeInvoke(onPageSelected, position);
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
                MNCallback.safeInvoke(onPageScrollStateChanged, state);
            }
        });
    }

    public static void viewPost(View view, MNAction action)
    {
        if (view != null && action != null)
        {
            // The action is queued on the view's message queue and runs later, on the UI thread.
            view.post(action::run);
        }
    }

    ////////////////////////////////////////////////////////////
    // Text and hierarchy
    ////////////////////////////////////////////////////////////

    public static String getTextAndTrim(TextView textView)
    {
        // Never null: a missing view or text gives "".
        return textView == null || textView.getText() == null ? "" : textView.getText().toString().trim();
    }

    /**
     * Depth first, the group itself excluded; null if no descendant matches.
     */
    @Nullable
    public static View findMatchingChild(ViewGroup group, Function1<View, Boolean> matcher)
    {
        for (int index = 0; index < group.getChildCount(); index++)
        {
            View child = group.getChildAt(index);
            // Boolean.TRUE.equals counts a null result as no match. A child is tested before its
            // own children are searched, so a matching group is returned instead of its
            // descendants.
            if (Boolean.TRUE.equals(matcher.invoke(child)))
            {
                return child;
            }

            if (child instanceof ViewGroup)
            {
                View match = findMatchingChild((ViewGroup) child, matcher);
                if (match != null) return match;
            }
        }

        return null;
    }

    public static String viewIdToString(int viewId)
    {
        if (viewId == View.NO_ID) return "NO_ID";

        try
        {
            // Gives the id's entry name as written in the resources, without package or type.
            return context().getResources().getResourceEntryName(viewId);
        }
        catch (Resources.NotFoundException exception)
        {
            // Ids without a resource entry, such as ones generated at runtime, are shown in hex.
            return "0x" + Integer.toHexString(viewId);
        }
    }

    public static String getViewMessage(View view)
    {
        if (view == null) return "null";
        return view.getClass().getSimpleName() + "(id=" + viewIdToString(view.getId()) + ")";
    }

    /**
     * The view and each of its parents, one a line, with size and visibility.
     */
    public static String getViewHierarchyDetailedString(View view)
    {
        StringBuilder builder = new StringBuilder();
        Object current = view;
        int depth = 0;
        // Walks up through getParent until the parent is not a View: null for a detached view, or
        // the window's top-level parent. The given view is at depth 0, and each ancestor is
        // indented two more spaces.
        while (current instanceof View)
        {
            View currentView = (View) current;
            builder.append(StringUtils.repeat("  ", depth))
                    .append(getViewMessage(currentView))
                    .append(" size=").append(currentView.getWidth()).append('x').append(currentView.getHeight())
                    .append(" visibility=").append(currentView.getVisibility())
                    .append('\n');
            current = currentView.getParent();
            depth++;
        }
        return builder.toString();
    }

    ////////////////////////////////////////////////////////////
    // Window
    ////////////////////////////////////////////////////////////

    public static void enterLandscapeMode()
    {
        Activity activity = MBApplication.getMainActivity();
        if (activity != null)
        {
            // SENSOR_LANDSCAPE allows either landscape direction, following the sensor.
            // exitLandscapeMode forces portrait rather than restoring an earlier setting.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    public static void exitLandscapeMode()
    {
        Activity activity = MBApplication.getMainActivity();
        if (activity != null)
        {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @SuppressWarnings("deprecation")
    public static void hideSystemUi(View view)
    {
        if (view == null) return;

        // The layout flags keep content laid out as if the bars were hidden, so it does not jump
        // when they toggle. IMMERSIVE_STICKY lets a swipe show the bars briefly before they hide
        // again.
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @SuppressWarnings("deprecation")
    public static void showSystemUi(View view)
    {
        if (view == null) return;

        // SYSTEM_UI_FLAG_VISIBLE is 0 and replaces the whole flag set, which clears every flag
        // that hideSystemUi set.
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }
}
