/*
 * Describes a divider's spacing and an optional line. Its size is either a fixed height, which
 * defaults to the pixel_30dp dimension, or a weight. A line is shown only after showLine sets its
 * thickness and color.
 */
package com.syrino.android.models.component.generic;

import com.syrino.android.R;
import com.syrino.android.models.component.BaseComponentModel;
import com.syrino.android.views.utils.ViewHelper;

public class DividerModel extends BaseComponentModel<DividerModel>
{
    /**
     * Boxed so null can mean unset; the getters for these fields unbox and throw
     * NullPointerException when called before a value is set.
     */
    private Integer height;
    private Float weight;
    private boolean   fullWidth;
    private Integer   lineThickness;
    private Integer   lineColor;

    public DividerModel()
    {
        this.height = ViewHelper.getDimen(R.dimen.pixel_30dp);
        this.weight = null;
        this.fullWidth = false;
    }

    //region Height
    public boolean hasHeight()
    {
        return this.height != null;
    }

    public DividerModel setHeight(int height)
    {
        this.height = height;
        // Unlike setHeightDimen, this also clears the weight, so hasWeight returns false
        // afterwards.
        this.weight = null;
        return this;
    }

    public DividerModel setHeightDimen(int height)
    {
        this.height = ViewHelper.getDimen(height);
        return this;
    }

    public int getHeight()
    {
        return this.height;
    }
    //endregion

    //region Weight
    public boolean hasWeight()
    {
        // A negative weight counts as no weight, as does null.
        return this.weight != null && this.weight >= 0;
    }

    public DividerModel setWeight(float weight)
    {
        this.weight = weight;
        return this;
    }

    public float getWeight()
    {
        return this.weight;
    }
    //endregion

    //region Full Width
    public boolean isFullWidth()
    {
        return fullWidth;
    }

    public DividerModel setFullWidth(boolean fullWidth)
    {
        this.fullWidth = fullWidth;
        return this;
    }

    public DividerModel asFullWidth()
    {
        return this.setFullWidth(true);
    }

    public DividerModel asStandardWidth()
    {
        return this.setFullWidth(false);
    }
    //endregion

    //region Line
    public boolean hasLine()
    {
        // Only thickness is tested; showLine always sets it together with the color.
        return this.lineThickness != null;
    }

    public DividerModel showLine(int lineColor)
    {
        // Uses the pixel_1dp dimension as the default thickness.
        return this.showLine(ViewHelper.getDimen(R.dimen.pixel_1dp), lineColor);
    }

    public DividerModel showLine(int lineThickness, int lineColor)
    {
        this.lineThickness = lineThickness;
        this.lineColor = lineColor;
        return this;
    }

    public int getLineThickness()
    {
        return this.lineThickness;
    }

    public int getLineColor()
    {
        return this.lineColor;
    }
    //endregion
}
