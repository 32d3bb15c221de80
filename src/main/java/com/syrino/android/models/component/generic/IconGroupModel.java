/*
 * Keeps an ordered list of drawable resource IDs for a group of icons; duplicates are allowed and
 * order follows insertion.
 */
package com.syrino.android.models.component.generic;

import com.syrino.android.models.component.BaseComponentModel;

import java.util.ArrayList;
import java.util.List;

public class IconGroupModel extends BaseComponentModel<IconGroupModel>
{
    private List<Integer> iconResIds;

    public IconGroupModel()
    {
        iconResIds = new ArrayList<>();
    }

    public boolean hasIcons()
    {
        return iconCount() > 0;
    }

    public int iconCount()
    {
        return iconResIds.size();
    }

    public List<Integer> getIconsResIds()
    {
        // Returns a copy, so editing the result does not change the model.
        return new ArrayList<>(iconResIds);
    }

    public IconGroupModel addIconResId(int resId)
    {
        this.iconResIds.add(resId);
        return this;
    }

    public IconGroupModel removeIconResId(int resId)
    {
        // Boxed so the first equal ID is removed by value; an ID not in the list leaves it
        // unchanged.
        this.iconResIds.remove(Integer.valueOf(resId));
        return this;
    }

    public IconGroupModel removeIconAt(int index)
    {
        // Removes by position; an index outside the list makes ArrayList throw
        // IndexOutOfBoundsException.
        this.iconResIds.remove(index);
        return this;
    }

    public IconGroupModel clearIcons()
    {
        this.iconResIds.clear();
        return this;
    }
}
