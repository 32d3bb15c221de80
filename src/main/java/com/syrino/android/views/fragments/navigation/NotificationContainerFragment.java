/*
 * Supplies NotificationFragment as the first screen of a ContainerFragment whose navigation type,
 * given by the annotation, is NotificationNavigation.
 */
package com.syrino.android.views.fragments.navigation;

import com.syrino.android.views.fragments.MBFragment;
import com.syrino.android.views.fragments.NotificationFragment;
import com.syrino.android.views.navigation.NavigationType;
import com.syrino.android.views.navigation.NotificationNavigation;

/**
 * Starts on NotificationFragment and shows destinations queued for NotificationNavigation.
 */
@NavigationType(NotificationNavigation.class)
public class NotificationContainerFragment extends ContainerFragment
{
    @Override
    protected MBFragment getInitialFragment()
    {
        return NotificationFragment.create();
    }
}
