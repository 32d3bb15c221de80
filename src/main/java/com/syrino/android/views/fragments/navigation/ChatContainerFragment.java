/*
 * Chat tab container: fragments queued under ChatNavigation open here, and its stack starts with a
 * new ChatFragment.
 */
package com.syrino.android.views.fragments.navigation;

import com.syrino.android.views.fragments.ChatFragment;
import com.syrino.android.views.fragments.MBFragment;
import com.syrino.android.views.navigation.ChatNavigation;
import com.syrino.android.views.navigation.NavigationType;

@NavigationType(ChatNavigation.class)
public class ChatContainerFragment extends ContainerFragment
{
    @Override
    protected MBFragment getInitialFragment()
    {
        return new ChatFragment();
    }
}
