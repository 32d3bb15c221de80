/*
 * A vertical LinearLayout that hosts components. Each component is registered in a ComponentGroup,
 * has its view created and inserted as a child, and is then rendered. The group is kept in step
 * with the child views so that margins can be reapplied to it after every insert. Removal and
 * replacement find a component by its root view's position among the children.
 */
package com.syrino.android.views.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.views.component.BaseComponent;
import com.syrino.android.views.component.ComponentGroup;
import com.syrino.android.views.utils.ViewHelper;

import org.apache.commons.lang3.ArrayUtils;

import timber.log.Timber;

public class SimpleContainerView extends LinearLayout
{
    private LayoutInflater mInflater;

    private ComponentGroup componentGroup;

    public SimpleContainerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        setOrientation(LinearLayout.VERTICAL);

        mInflater = LayoutInflater.from(context);

        componentGroup = new ComponentGroup();
    }

    public void renderAndPopulate()
    {
        componentGroup.renderAndPopulate();
        componentGroup.applyMargins(this);
    }

    public void addComponent(BaseComponent component)
    {
        // -1 makes addView append the view after the existing children.
        addComponent(component, -1);
    }

    public void addComponent(BaseComponent component, int index)
    {
        Timber.d(StringUtil.formatTemplate("Adding Component {0}", component.getClass().getSimpleName()));

        componentGroup.addComponent(component);

        // The component builds its view against this container, with null as the third argument.
        View view = component.createView(mInflater, this, null);

        //If the component's view already has a parent, remove it from the old parent
        if (view.getParent() != null)
        {
            // A view can have only one parent, so addView would throw if the view were still
            // attached elsewhere.
            ViewGroup parent = (ViewGroup) view.getParent();

            parent.removeView(view);
        }

        addView(view, index);

        // The component renders only after its view is attached.
        component.renderAndPopulate();

        componentGroup.applyMargins(this);
    }

    public int removeComponent(BaseComponent component)
    {
        Timber.d(StringUtil.formatTemplate("Removing Component {0}", component.getClass().getSimpleName()));

        // Returns -1 and changes nothing when the component's root view is not a direct child. The
        // group entry is removed only when the view was found.
        int componentIndex = this.indexOfChild(component.getRootView());
        if(componentIndex != -1)
        {
            this.removeViewAt(componentIndex);
            componentGroup.removeComponent(component);
        }

        return componentIndex;
    }

    public void replaceComponent(BaseComponent oldComponent, BaseComponent... newComponents)
    {
        Timber.d(StringUtil.formatTemplate("Replacing Component {0}", oldComponent.getClass().getSimpleName()));
        int oldComponentIndex = removeComponent(oldComponent);

        // If the old component was not a child, none of the new ones are added.
        if(oldComponentIndex != -1)
        {
            //Reverse components so that inserting each at the same index keeps their given order
            ArrayUtils.reverse(newComponents);

            // Example: replacing the child at index 2 with A, B. After reversing, B goes in at 2,
            // then A goes in at 2 and pushes B to 3, leaving A, B. The caller's array is reversed
            // in place.
            for(BaseComponent component : newComponents)
            {
                addComponent(component, oldComponentIndex);
            }
        }
    }

    public void withBodyMargins(Integer left, Integer top, Integer right, Integer bottom)
    {
        ViewHelper.alterMargins(this, left, top, right, bottom);
    }
}
