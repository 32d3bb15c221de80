/*
 * Profile tab container: fragments queued under ProfileNavigation open here, and its stack starts
 * with the current user's UserFragment.
 */
package com.syrino.android.views.fragments.navigation;

import com.syrino.android.views.fragments.MBFragment;
import com.syrino.android.views.fragments.profile.UserFragment;
import com.syrino.android.views.navigation.NavigationType;
import com.syrino.android.views.navigation.ProfileNavigation;

@NavigationType(ProfileNavigation.class)
public class ProfileContainerFragment extends ContainerFragment
{
    @Override
    protected MBFragment getInitialFragment()
    {
        return UserFragment.createForCurrentUser();
    }
}
