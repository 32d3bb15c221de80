/*
 * Rounded-corner image view. setCornerRadius installs a shape with four independently rounded
 * corners, which clips the image. The mutateBackground flag decides whether the background gets
 * that shape as well. Both setters end in roundBackground, so the corners and the flag can be set
 * in either order, provided the background is in place before the later call.
 */
package com.syrino.android.views.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;

/**
 * AsyncImageView with each corner rounded by its own radius. With mutateBackground(true) a plain
 * colour background is rounded the same way.
 */
public class AsyncRoundedImageView extends AsyncImageView
{
    /**
     * Off by default, so the background stays as the layout set it until mutateBackground(true) is
     * called.
     */
    private boolean mutateBackground = false;

    public AsyncRoundedImageView(Context context)
    {
        super(context);
    }

    public AsyncRoundedImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public AsyncRoundedImageView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Radii in pixels.
     */
    public void setCornerRadius(float topLeft, float topRight, float bottomLeft, float bottomRight)
    {
        setShapeAppearanceModel(ShapeAppearanceModel.builder()
                .setTopLeftCorner(CornerFamily.ROUNDED, topLeft)
                .setTopRightCorner(CornerFamily.ROUNDED, topRight)
                .setBottomLeftCorner(CornerFamily.ROUNDED, bottomLeft)
                .setBottomRightCorner(CornerFamily.ROUNDED, bottomRight)
                .build());
        roundBackground();
    }

    public void mutateBackground(boolean mutate)
    {
        mutateBackground = mutate;
        roundBackground();
    }

    public boolean isMutateBackground()
    {
        return mutateBackground;
    }

    private void roundBackground()
    {
        if (!mutateBackground) return;

        Drawable background = getBackground();
        // A shape drawable, such as one installed by an earlier call, is reshaped in place. A
        // plain colour is replaced once by a shape drawable filled with that colour, so later
        // calls take the first branch. Any other background is left unrounded.
        if (background instanceof MaterialShapeDrawable)
        {
            ((MaterialShapeDrawable) background).setShapeAppearanceModel(getShapeAppearanceModel());
        }
        else if (background instanceof ColorDrawable)
        {
            MaterialShapeDrawable rounded = new MaterialShapeDrawable(getShapeAppearanceModel());
            rounded.setFillColor(android.content.res.ColorStateList.valueOf(((ColorDrawable) background).getColor()));
            setBackground(rounded);
        }
    }
}
