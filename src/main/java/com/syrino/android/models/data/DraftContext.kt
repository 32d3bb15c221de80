/*
 * Holds where a draft will be posted and its optional topic tag, and works out whether the author
 * must join the space or be its host first.
 */
package com.syrino.android.models.data

import java.io.Serializable

data class DraftContext(
        val owningSpace: SpaceInfo = SpaceInfo.createFromCurrentNetwork(),
        val taggedTopic: SpaceInfo? = null
) : Serializable {

    fun hasTopicTag() = taggedTopic != null

    fun needsToJoinSpace() = !owningSpace.isMember && hasTopicTag()

    fun needsToBeTopicHost(): Boolean {
        if (hasTopicTag()) {
            val topic = taggedTopic!!.getTopic()
            return topic.isHostOnly && !owningSpace.isHost
        }

        return false
    }

}
