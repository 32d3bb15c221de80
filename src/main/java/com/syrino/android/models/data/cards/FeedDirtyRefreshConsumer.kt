/*
 * Ignores the command result, marks the shared feed status dirty, then invokes the success action
 * through MNCallback.safeInvoke, so marking always comes first.
 */
package com.syrino.android.models.data.cards

import com.syrino.android.presenters.FeedStatus
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer

internal class FeedDirtyRefreshConsumer(private val onSuccess: MNAction) : MNConsumer<Any> {

    override fun acceptThrows(result: Any) {
        FeedStatus.getInstance().setIsFeedDirty(true);
        MNCallback.safeInvoke(onSuccess);
    }
}
