/*
 * Success action for FeedManager's last-seen update: stores the first howManyToTake IDs as the
 * space's last-seen snapshot, then broadcasts feed_update and header_activity so views re-check
 * activity.
 */
package com.syrino.android.presenters

import android.os.Bundle
import com.syrino.android.extensions.withSpaceId
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.utils.BroadcastUtil

internal class UpdateLastSeenAction(private val spaceId: Long,
                                    private val lastSeenFeeds: List<String>,
                                    private val howManyToTake: Int) : MNAction
{
    override fun runThrows()
    {
        // howManyToTake must not exceed the list size or subList throws.
        FeedManager.globalLastSeenFeedIds.put(spaceId, lastSeenFeeds.subList(0, howManyToTake))

        Bundle()
            .withSpaceId(spaceId)
            .also {
                BroadcastUtil.sendLocalBroadcast("event:data:feed_update", it)
                BroadcastUtil.sendLocalBroadcast("event:data:header_activity", it)
            }
    }
}
