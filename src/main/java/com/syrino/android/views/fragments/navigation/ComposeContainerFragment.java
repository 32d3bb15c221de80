/*
 * Compose tab container: fragments queued under ComposeNavigation open here, and its stack starts
 * with a new PostFragment.
 */
package com.syrino.android.views.fragments.navigation;

import com.syrino.android.views.fragments.MBFragment;
import com.syrino.android.views.fragments.PostFragment;
import com.syrino.android.views.navigation.ComposeNavigation;
import com.syrino.android.views.navigation.NavigationType;

@NavigationType(ComposeNavigation.class)
public class ComposeContainerFragment extends ContainerFragment
{
    @Override
    protected MBFragment getInitialFragment()
    {
        return new PostFragment();
    }
}
