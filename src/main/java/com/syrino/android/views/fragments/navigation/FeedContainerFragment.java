/*
 * Feed tab container: fragments queued under FeedNavigation open here, and its stack starts with a
 * new MainFeedFragment.
 */
package com.syrino.android.views.fragments.navigation;

import com.syrino.android.views.fragments.MBFragment;
import com.syrino.android.views.fragments.MainFeedFragment;
import com.syrino.android.views.navigation.FeedNavigation;
import com.syrino.android.views.navigation.NavigationType;

@NavigationType(FeedNavigation.class)
public class FeedContainerFragment extends ContainerFragment
{
    @Override
    protected MBFragment getInitialFragment()
    {
        return new MainFeedFragment();
    }
}
