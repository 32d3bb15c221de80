/*
 * Permission callback used by the avatar editor: it opens the camera fragment only when camera
 * access was granted, and a denial does nothing.
 */
package com.syrino.android.views.fragments.profile

import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.views.fragments.CameraFragment
import com.syrino.android.views.navigation.FragmentNavigator

internal object CameraPermissionConsumer : MNConsumer<Boolean>
{
    override fun acceptThrows(granted: Boolean)
    {
        if (granted) {
            FragmentNavigator.showFragment(
                CameraFragment.createForSession(false)
            )
        }
    }
}
