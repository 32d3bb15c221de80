/*
 * Builds empty space, or space with a horizontal line, between components, driven by a
 * DividerModel. The static factories only configure the model, and the line color is resolved as
 * soon as the factory runs. All of the work happens in onRenderLayout. It sizes the root from the
 * model's weight or height, then shows or drops the line child and gives it the model's color,
 * thickness and side inset. onInitializeLayout and onPopulateView do nothing.
 */
package com.syrino.android.views.component.generic;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.syrino.android.R;
import com.syrino.android.models.component.generic.DividerModel;
import com.syrino.android.views.component.BaseComponent;
import com.syrino.android.views.utils.ViewHelper;

/**
 * Vertical space between components, optionally with a horizontal line centred in it. The space
 * has the model's height, or its weight inside a vertical LinearLayout; a standard-width line is
 * inset by the default 20dp side margins, a full-width one is not.
 */
public class DividerComponent extends BaseComponent<DividerComponent, DividerModel>
{
    public DividerComponent(DividerModel model)
    {
        super(model);
    }

    /**
     * Takes raw pixels, while the other space factories take dimension resources.
     */
    public static DividerComponent spaceDivider(int heightPx)
    {
        return new DividerComponent(new DividerModel().setHeight(heightPx));
    }

    public static DividerComponent spaceDivider10dp()
    {
        return new DividerComponent(new DividerModel().setHeightDimen(R.dimen.pixel_10dp));
    }

    public static DividerComponent spaceDivider20dp()
    {
        return new DividerComponent(new DividerModel().setHeightDimen(R.dimen.pixel_20dp));
    }

    public static DividerComponent spaceDivider40dp()
    {
        return new DividerComponent(new DividerModel().setHeightDimen(R.dimen.pixel_40dp));
    }

    /**
     * Takes the space left in a vertical LinearLayout (weight 1).
     */
    public static DividerComponent spaceDividerFullWeight()
    {
        return new DividerComponent(new DividerModel().setWeight(1f));
    }

    public static DividerComponent lineDividerLightBg()
    {
        return lineDivider(R.color.grey_7, false);
    }

    public static DividerComponent lineDividerLightBgFull()
    {
        return lineDivider(R.color.grey_7, true);
    }

    public static DividerComponent lineDividerDarkBg()
    {
        return lineDivider(R.color.white_alpha20, false);
    }

    public static DividerComponent lineDividerDarkBgFull()
    {
        return lineDivider(R.color.white_alpha20, true);
    }

    /**
     * The space is 1dp tall, so the line fills it unless the model gives a different thickness.
     */
    private static DividerComponent lineDivider(int colorRes, boolean fullWidth)
    {
        return new DividerComponent(new DividerModel()
                .setHeightDimen(R.dimen.pixel_1dp)
                .setFullWidth(fullWidth)
                .showLine(ViewHelper.getColor(colorRes)));
    }

    @Override
    protected int getLayoutResource()
    {
        return R.layout.component_divider;
    }

    @Override
    protected void onInitializeLayout(@NonNull View rootView) {}

    @Override
    protected void onRenderLayout()
    {
        DividerModel model = getModel();
        View root = getRootView();

        ViewGroup.LayoutParams params = ViewHelper.getViewLayoutParams(root);
        // The width always fills the parent, whatever the model says.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Weight takes priority over height. The height is set to 0 so the LinearLayout hands this
        // view its share of the leftover space. In any other parent the weight is never set and
        // the height stays 0.
        if (model.hasWeight())
        {
            params.height = 0;
            if (params instanceof LinearLayout.LayoutParams)
            {
                ((LinearLayout.LayoutParams) params).weight = model.getWeight();
            }
        }
        else if (model.hasHeight())
        {
            // With neither a weight nor a height, the root keeps whatever height its layout params
            // already had.
            params.height = model.getHeight();
        }
        root.setLayoutParams(params);

        View line = root.findViewById(R.id.divider);
        // A layout without a divider child gives space only, and the line steps below are skipped.
        if (line == null) return;

        if (!model.hasLine())
        {
            ViewHelper.removeViews(line);
            return;
        }

        ViewHelper.showViews(line);
        line.setBackgroundColor(model.getLineColor());

        // The line is centred vertically in the space, for example a 1dp line inside a 20dp space.
        FrameLayout.LayoutParams lineParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, model.getLineThickness(), android.view.Gravity.CENTER_VERTICAL);
        // For example, on a 360dp-wide screen a standard line spans 320dp and a full-width line
        // spans 360dp.
        int inset = model.isFullWidth() ? 0 : ViewHelper.getDimen(R.dimen.pixel_20dp);
        lineParams.leftMargin = inset;
        lineParams.rightMargin = inset;
        line.setLayoutParams(lineParams);
    }

    @Override
    protected void onPopulateView() {}
}
