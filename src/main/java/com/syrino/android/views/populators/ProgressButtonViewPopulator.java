/*
 * Drives a circular button made of a text view, an icon, a round image and a progress bar, all
 * found inside the given RelativeLayout. The chained setters change content and sizes directly.
 * setColor and setColorId only store a color, which populate later reads to build the text view's
 * state-based circular background and a recolored copy of the loading ring used as the progress
 * bar's indeterminate drawable. populate must therefore run after the color is set and before
 * start or stop, which swap the ring's gradient colors and flip the loading flag. updateButton
 * rebuilds the background with a new color but leaves the ring alone.
 */
package com.syrino.android.views.populators;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RotateDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.syrino.android.R;
import com.syrino.android.extensions.BitmapUtil;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.utils.ViewHelper;

import de.hdodenhof.circleimageview.CircleImageView;

public class ProgressButtonViewPopulator
{
    private CustomTextView textView;
    private ProgressBar mProgressBar;
    private ImageView imageView;
    private CircleImageView circularImageView;
    private int mColor;
    /**
     * mIsLoading is changed only by start and stop; clickable starts true, so the pressed look is
     * included unless it is turned off.
     */
    private boolean mIsLoading, clickable = true;
    /**
     * The ring inside the progress bar's rotating drawable; it is null until populate runs, so
     * start and stop fail if called before it.
     */
    private GradientDrawable ringDrawable;

    public ProgressButtonViewPopulator(RelativeLayout ytsView)
    {
        textView = ((CustomTextView) ytsView.findViewById(R.id.content_text_view));
        // The progress bar id comes from a library's R class rather than the app's, so the layout
        // must use that id for the lookup to succeed.
        mProgressBar = ((ProgressBar) ytsView.findViewById(com.facebook.R.id.progress_bar));
        imageView = (ImageView) ytsView.findViewById(R.id.icon_image_view);
        circularImageView = (CircleImageView) ytsView.findViewById(R.id.icon_circular_image);
        mIsLoading = false;
    }

    public ProgressButtonViewPopulator setImageDrawable(int resourceId)
    {
        imageView.setImageDrawable(ViewHelper.getDrawable(resourceId));
        ViewHelper.showViews(imageView);

        return this;
    }

    public ProgressButtonViewPopulator setImageDrawable(Drawable drawable)
    {
        imageView.setImageDrawable(drawable);
        ViewHelper.showViews(imageView);

        return this;
    }

    public ProgressButtonViewPopulator setCircularImageBitmap(Bitmap bitmap)
    {
        if(BitmapUtil.isSafeToUse(bitmap))
        {
            circularImageView.setImageBitmap(bitmap);
        }

        // The round image is shown even when the bitmap fails BitmapUtil.isSafeToUse, and in that
        // case it keeps whatever image it already had.
        ViewHelper.showViews(circularImageView);
        return this;
    }
    
    public ProgressButtonViewPopulator setTextString(String textString)
    {
        textView.setText(textString);

        return this;
    }

    public ProgressButtonViewPopulator setTextStringId(int textString)
    {
        String string;

        // Resource id 0 is never a valid resource, so it clears the text instead of being looked
        // up.
        if(textString == 0)
        {
            string = "";
        }
        else
        {
            string = StringUtil.getString(textString);
        }

        textView.setText(string);

        return this;
    }

    public ProgressButtonViewPopulator setProgressBarSize(int dimenId)
    {
        int size = ViewHelper.getDimen(dimenId);
        // The existing layout params object is edited in place, so the new width and height take
        // effect when the view is next measured.
        ViewGroup.LayoutParams params = mProgressBar.getLayoutParams();
        params.width = size;
        params.height = size;

        return this;
    }

    public ProgressButtonViewPopulator setImageSize(int dimenId)
    {
        int size = ViewHelper.getDimen(dimenId);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = size;
        params.height = size;

        return this;
    }
    
    public ProgressButtonViewPopulator setCircularImageSize(int dimenId)
    {
        int size = ViewHelper.getDimen(dimenId);
        ViewGroup.LayoutParams params = circularImageView.getLayoutParams();
        params.width = size;
        params.height = size;

        return this;
    }

    public ProgressButtonViewPopulator setTextSize(int textSizeInPixels)
    {
        // Despite the parameter name, the value is a dimension resource id; getDimen resolves it
        // and the result is applied as raw pixels.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewHelper.getDimen(textSizeInPixels));

        return this;
    }

    public ProgressButtonViewPopulator setColor(int color)
    {
        // Only stored; nothing is redrawn until populate or updateButton reads it.
        mColor = color;

        return this;
    }

    public ProgressButtonViewPopulator setColorId(int colorId)
    {
        mColor = ViewHelper.getColor(colorId);

        return this;
    }

    public ProgressButtonViewPopulator setImageColorId(int colorId)
    {
        imageView.setColorFilter(ViewHelper.getColor(colorId));

        return this;
    }


    public ProgressButtonViewPopulator setTextColorId(int colorId)
    {

        textView.setTextColor(ViewHelper.getColor(colorId));

        return this;
    }
    
    public ProgressButtonViewPopulator setClickable(boolean clickable)
    {
        // Affects only whether applyButtonBackground adds a pressed look; no view's clickable flag
        // is changed.
        this.clickable = clickable;
        
        return this;
    }

    public ProgressButtonViewPopulator setTypeface(Typeface typeface)
    {
        textView.setTypeface(typeface);

        return this;
    }

    public ProgressButtonViewPopulator showImage(boolean visible)
    {
        ViewHelper.toggleViews(visible, imageView);

        return this;
    }

    public ProgressButtonViewPopulator showProgressBar(boolean visible)
    {
        ViewHelper.toggleViews(visible, mProgressBar);

        return this;
    }

    public ProgressButtonViewPopulator populate()
    {
        // mutate gives this drawable its own state, so recoloring the ring does not alter other
        // uses of the same resource; the casts require the resource to be a rotate drawable
        // wrapping a gradient.
        RotateDrawable drawable = (RotateDrawable) ViewHelper.getDrawable(R.drawable.loading_circle_dark).mutate();
        ringDrawable = (GradientDrawable) drawable.getDrawable();
        applyButtonBackground();
        // Two equal stops make the ring a solid mColor while idle.
        ringDrawable.setColors(new int[]{mColor, mColor});
        mProgressBar.setIndeterminateDrawable(drawable);

        return this;
    }

    public void start()
    {
        mIsLoading = true;

        // Three stops with the first two transparent leave only the last part of the gradient
        // colored, so the ring shades from transparent into mColor.
        ringDrawable.setColors(new int[]{Color.TRANSPARENT, Color.TRANSPARENT, mColor});
    }

    public void stop()
    {
        // Restores the solid two-stop ring set by populate.
        ringDrawable.setColors(new int[]{mColor, mColor});

        mIsLoading = false;
    }

    public boolean isLoading()
    {
        return mIsLoading;
    }

    public void updateButton(int colorId, boolean showProgressBar, boolean clickable)
    {
        // The ring keeps its previous colors until the next start or stop, since only the
        // background is rebuilt here.
        this.mColor = ViewHelper.getColor(colorId);
        this.clickable = clickable;
        applyButtonBackground();
        ViewHelper.toggleViews(showProgressBar, mProgressBar);
    }

    public ProgressBar getProgressBar()
    {
        return mProgressBar;
    }

    public void startImageAnimation()
    {
        if (imageView.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) imageView.getDrawable()).start();
        }
    }

    public void stopImageAnimation()
    {
        if (imageView.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) imageView.getDrawable()).stop();
        }
    }

    public void setImageAnimationToFinalState()
    {
        if (imageView.getDrawable() instanceof AnimationDrawable) {
            AnimationDrawable drawable = (AnimationDrawable) imageView.getDrawable();
            // Shows the last frame without running the animation, for example index 11 of a
            // 12-frame animation.
            drawable.selectDrawable(drawable.getNumberOfFrames() - 1);
        }
    }

    private void applyButtonBackground()
    {
        // A fresh state list is built on each call, so a new mColor or clickable value replaces
        // the old background entirely.
        StateListDrawable stateListDrawable = new StateListDrawable();
        GradientDrawable pressedDrawable = ((GradientDrawable) ViewHelper.getDrawable(R.drawable.light_circle).mutate());
        // The pressed circle uses mColor with its alpha adjusted by the factor 0.2.
        pressedDrawable.setColor(ViewHelper.adjustColorAlpha(mColor, .2f));
        GradientDrawable baseDrawable = ((GradientDrawable) ViewHelper.getDrawable(R.drawable.light_circle).mutate());
        baseDrawable.setColor(mColor);

        if (clickable)
        {
            // A state list uses the first entry whose states match, so the pressed entry must be
            // added before the empty set, which matches every state.
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        }
        stateListDrawable.addState(new int[]{}, baseDrawable);
        textView.setBackground(stateListDrawable);
    }
}
