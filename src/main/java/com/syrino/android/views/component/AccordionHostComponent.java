package com.syrino.android.views.component;

import android.widget.LinearLayout;

import com.syrino.android.models.component.BaseComponentModel;
import com.syrino.android.presenters.callbacks.MNAction;
import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.views.utils.AnimationHelper;
import com.syrino.android.views.utils.ViewHelper;

/**
 * A children host whose child container opens and closes like an accordion. Opening loads the
 * children first (ChildrenHostComponent.loadChildren), then shows them; closing hides them.
 * The container starts closed.
 */
public abstract class AccordionHostComponent<C extends BaseComponent, M extends BaseComponentModel>
        extends ChildrenHostComponent<C, M>
{
    private boolean accordionOpen = false;

    public AccordionHostComponent(M model)
    {
        super(model);
    }

    public boolean isAccordionOpen()
    {
        return accordionOpen;
    }

    /**
     * onComplete runs once the children are loaded and shown.
     */
    public void openAccordion(boolean animated, MNAction onComplete)
    {
        accordionOpen = true;
        loadChildren(() -> showChildren(animated, onComplete));
    }

    private void showChildren(boolean animated, MNAction onComplete)
    {
        // Closed again while the children were loading.
        if (!accordionOpen) return;

        populateView();

        LinearLayout container = getChildContainer();
        if (container != null && animated)
        {
            AnimationHelper.expandView(container, onComplete);
            return;
        }

        ViewHelper.showViews(container);
        MNCallback.safeInvoke(onComplete);
    }

    public void closeAccordion(boolean animated, MNAction onComplete)
    {
        accordionOpen = false;

        LinearLayout container = getChildContainer();
        if (container != null && animated && ViewHelper.isViewVisible(container))
        {
            AnimationHelper.collapseView(container, onComplete);
            return;
        }

        ViewHelper.removeViews(container);
        MNCallback.safeInvoke(onComplete);
    }

    /**
     * The child container follows the open state on every populate.
     */
    @Override
    public void populateView()
    {
        super.populateView();
        ViewHelper.toggleViews(accordionOpen, getChildContainer());
    }
}
