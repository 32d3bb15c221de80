/*
 * Success callback for the plan switch request. It ignores the response value, shows a
 * confirmation toast, and leaves the screen with a back press.
 */
package com.syrino.android.views.fragments.settings

import com.syrino.android.R
import com.syrino.android.models.utils.ToastUtil
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.views.navigation.FragmentNavigator

internal object ToggleSuccessConsumer : MNConsumer<Any> {
    override fun acceptThrows(value: Any) {
        ToastUtil.showDefault(R.string.subscription_toggled)
        FragmentNavigator.handleBackPressed()
    }
}
