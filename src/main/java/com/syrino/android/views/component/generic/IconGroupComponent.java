/*
 * Builds a row of tinted icons from an IconGroupModel's resource ids and reports which icon the
 * user taps. onRenderLayout rebuilds the whole row: it empties the bound LinearLayout, then adds
 * one ImageView per id, sized from mSize and tinted from mColor. setSize and setColor store their
 * value and re-render at once, while setIconClickListener only stores the listener, which is read
 * at tap time. A tap passes the component, the icon's resource id and its position to the
 * listener, but only while the model is enabled.
 */
package com.syrino.android.views.component.generic;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.syrino.android.R;
import com.syrino.android.extensions.ColorPainter;
import com.syrino.android.models.component.generic.IconGroupModel;
import com.syrino.android.presenters.callbacks.MNTriConsumer;
import com.syrino.android.views.component.BaseComponent;
import com.syrino.android.views.utils.ViewHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class IconGroupComponent extends BaseComponent<IconGroupComponent, IconGroupModel>
{
    @BindView(R.id.icon_group) LinearLayout mIconGroupLayout;

    /**
     * Source-retained annotation whose constants list the values setSize expects; it is absent
     * from compiled classes, so nothing checks the value at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Size{
        int SIZE_16 = 16;
        int SIZE_20 = 20;
        int SIZE_25 = 25;
        int SIZE_32 = 32;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Color{
        int WHITE = 1;
    }

    private final IconGroupModel iconGroupModel;
    private int mSize;
    /**
     * Starts at 0, which matches no Color constant; getColor's default branch still yields white.
     */
    private int mColor;
    private MNTriConsumer<IconGroupComponent, Integer, Integer> iconClickListener;

    public IconGroupComponent(IconGroupModel iconGroupModel)
    {
        super(iconGroupModel);
        this.iconGroupModel = iconGroupModel;
        mSize = Size.SIZE_25;
    }

    @Override
    protected int getLayoutResource()
    {
        return R.layout.component_icon_group;
    }

    public IconGroupComponent setSize(@Size int size)
    {
        mSize = size;
        renderLayout();
        return this;
    }

    public IconGroupComponent setColor(@Color int newColor)
    {
        mColor = newColor;
        renderLayout();
        return this;
    }

    public IconGroupComponent setIconClickListener(MNTriConsumer<IconGroupComponent, Integer, Integer> iconClickListener)
    {
        this.iconClickListener = iconClickListener;
        return this;
    }

    @Override
    protected void onInitializeLayout(View view)
    {
        detachRootViewClickListener();
    }

    @Override
    protected void onRenderLayout()
    {
        if(iconGroupModel.hasIcons())
        {
            // Computed once per render; a size outside the Size constants maps to 0px, so every
            // icon gets zero width and height.
            final int size = getSize();
            final boolean atLeastTwoImages = iconGroupModel.iconCount() > 1;

            // Removing old children first keeps repeated renders from stacking duplicate icons;
            // when the model has no icons this block is skipped and earlier icons remain.
            mIconGroupLayout.removeAllViews();

            int i = 0;
            for (Integer imageResId : iconGroupModel.getIconsResIds())
            {
                final ImageView image = new ImageView(mIconGroupLayout.getContext());
                // Captured per icon so each click lambda reports its own position, e.g. the third
                // icon reports 2.
                final int iconIndex = i++;

                image.setImageResource(imageResId);
                ColorPainter.paintColor(image, getColor());
                image.setLayoutParams(new LinearLayout.LayoutParams(size, size));

                // With two or more icons, every icon including the first gets pixel_20dp as the
                // first of alterMargins' four margin values; a single icon gets none.
                if(atLeastTwoImages)
                {
                    ViewHelper.alterMargins(image, ViewHelper.getDimen(R.dimen.pixel_20dp), null, null, null);
                }

                ViewHelper.setOnClickToViews(
                        v -> onIconClicked(imageResId, iconIndex, v),
                        image);

                mIconGroupLayout.addView(image);
            }
        }
    }

    /**
     * Empty because all view work happens in onRenderLayout.
     */
    @Override
    protected void onPopulateView()
    {
    }

    private void onIconClicked(Integer resourceId, int index, View view)
    {
        if(iconClickListener != null && iconGroupModel.isEnabled())
        {
            iconClickListener.accept(this, resourceId, index);
        }
    }

    private int getSize()
    {
        switch (mSize)
        {
            case Size.SIZE_16:
                return ViewHelper.getDimen(R.dimen.pixel_16dp);
            case Size.SIZE_20:
                return ViewHelper.getDimen(R.dimen.pixel_20dp);
            case Size.SIZE_25:
                return ViewHelper.getDimen(R.dimen.pixel_25dp);
            case Size.SIZE_32:
                return ViewHelper.getDimen(R.dimen.pixel_32dp);
            default:
                return 0;
        }
    }

    private int getColor()
    {
        switch (mColor)
        {
            case Color.WHITE:
            default:
                return ViewHelper.getColor(R.color.white);
        }
    }
}
