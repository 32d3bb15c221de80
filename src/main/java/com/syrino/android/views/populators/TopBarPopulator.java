/*
 * Decides where a title header component is shown: in the full-screen container dialog when the
 * fragment uses popup navigation, or in the fragment's own layout or header list otherwise. The
 * two fixed-title overloads that take a layout or a FullComponentFragment move the title into the
 * dialog only when it is already showing. The DynamicComponentFragment overloads clear the
 * dialog's title under popup navigation and always attach the component to the fragment.
 */
package com.syrino.android.views.populators;

import android.view.View;

import com.syrino.android.views.component.headers.DynamicTitleHeaderComponent;
import com.syrino.android.views.component.headers.FixedTitleHeaderComponent;
import com.syrino.android.views.dialogs.component.FullScreenContainerDialog;
import com.syrino.android.views.fragments.MBFragment;
import com.syrino.android.views.fragments.component.DynamicComponentFragment;
import com.syrino.android.views.fragments.component.FullComponentFragment;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.syrino.android.views.utils.ViewHelper;

public class TopBarPopulator
{
    public static void populate(FixedTitleHeaderComponent component, MBFragment fragment, View layout)
    {
        if (FragmentNavigator.isPopupNavigation(fragment.getClass()) && FullScreenContainerDialog.isShowing())
        {
            // Show the title in the full screen dialog instead of the fragment's own layout
            ViewHelper.removeViews(layout);
            FullScreenContainerDialog.attachTitleComponent(component);
        }
        else
        {
            ViewHelper.showViews(layout);
            // The component is attached with the fragment's inflater before rendering, so it
            // renders into this layout.
            component.attachRootView(layout, fragment.getLayoutInflater());
            component.renderAndPopulate();
        }
    }

    public static void populate(FixedTitleHeaderComponent component, FullComponentFragment fragment)
    {
        if (FragmentNavigator.isPopupNavigation(fragment) && FullScreenContainerDialog.isShowing())
        {
            // Show the title in the full screen dialog instead of the fragment's header
            fragment.removeHeaderComponent(component);
            FullScreenContainerDialog.attachTitleComponent(component);
        }
        else
        {
            fragment.addHeaderComponent(component);
        }
    }

    public static void populate(DynamicTitleHeaderComponent component, DynamicComponentFragment fragment)
    {
        // The dialog's title is removed whenever popup navigation applies, without checking
        // whether the dialog is showing, before the fragment takes the header.
        if (FragmentNavigator.isPopupNavigation(fragment))
        {
            FullScreenContainerDialog.getInstance().removeTitleComponent();
        }

        fragment.setSpecialHeaderComponent(component);
    }

    public static void populate(FixedTitleHeaderComponent component, DynamicComponentFragment fragment)
    {
        if (FragmentNavigator.isPopupNavigation(fragment))
        {
            FullScreenContainerDialog.getInstance().removeTitleComponent();
        }

        fragment.addHeaderComponent(component);
    }
}
