package com.syrino.android.views.component;

import android.content.Intent;

import com.syrino.android.views.fragments.component.BaseComponentFragment;

/**
 * What hosts a stack of component fragments (a container dialog): pushing and popping them,
 * the result handed back, and closing the host.
 */
public interface ContainerHost
{
    void pushContainerFragment(BaseComponentFragment componentFragment);

    void pushContainerFragment(BaseComponentFragment componentFragment, boolean forwards, int animationType);

    void popContainerFragment();

    /**
     * Pops back to the first fragment of the class; false if there is none.
     */
    boolean popToContainerFragment(Class clazz);

    boolean hasMultipleFragments();

    void setReturnIntent(Intent intent);

    void dismissHost();
}
