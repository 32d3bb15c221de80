package com.syrino.android.views.component.subcomponent;

import com.syrino.android.models.component.subcomponent.BaseSubComponentModel;
import com.syrino.android.views.component.BaseComponent;

/**
 * A component that lives inside another component (a title bar's gutter items), found there by
 * its model's id.
 */
public abstract class BaseSubComponent<C extends BaseSubComponent, M extends BaseSubComponentModel>
        extends BaseComponent<C, M>
{
    public BaseSubComponent(M model)
    {
        super(model);
    }
}
