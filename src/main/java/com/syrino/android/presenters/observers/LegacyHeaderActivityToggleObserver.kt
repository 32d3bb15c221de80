/*
 * Older form of the header-activity observer for screens built on FixedTitleHeaderComponent. It
 * receives the same broadcast through the inherited resume and pause hooks and applies the same
 * two gates: the fragment's model must hold this space marked as a member, and the bundle's space
 * id must match. It then updates the header synchronously, fetching no space info and setting no
 * color, only the left button indicator flag.
 */
package com.syrino.android.presenters.observers

import android.os.Bundle
import com.syrino.android.models.component.headers.FixedTitleHeaderModel
import com.syrino.android.presenters.FeedManager
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.utils.CourseHelper
import com.syrino.android.views.component.headers.FixedTitleHeaderComponent
import com.syrino.android.views.fragments.FilteredFeedFragment
import com.syrino.android.views.fragments.MBFragment
import com.syrino.android.views.fragments.MainFeedFragment
import com.syrino.android.views.fragments.content.TableOfContentsFragment
import com.syrino.android.views.fragments.lists.content.EventsList

@Deprecated(message = "Should use non-legacy header activity toggle observer with new Title Component")
class LegacyHeaderActivityToggleObserver(
    private val headerComponent: FixedTitleHeaderComponent,
    private val spaceId: Long,
    fragment: MBFragment
) : BroadcastObserver(fragment, "event:data:header_activity",
    object : MNConsumer<Bundle> {
        override fun acceptThrows(bundle: Bundle) {
            handleHeaderActivity(bundle)
        }

        private fun handleHeaderActivity(bundle: Bundle) {
            // A missing id reads as -1, so such a bundle is ignored unless spaceId is also -1.
            val receivedSpaceId: Long = bundle.getLong("Key::space_id", -1)
            if (shouldUpdateIndicator(spaceId, fragment)) {
                if (receivedSpaceId == spaceId) {
                    (headerComponent.model as FixedTitleHeaderModel)
                            .setShouldShowLeftButtonIndicator(
                                hasNewActivity(spaceId, fragment))
                            .markDirty()
                }
            }
        }
    }
) {
    companion object {
        /**
         * Returns true if the given fragment should update its header indicator
         * based on a broadcast for the given space ID.
         */
        @JvmStatic
        fun shouldUpdateIndicator(
                currentSpaceId: Long,
                fragment: MBFragment
        ) : Boolean {
            // Example: a fragment whose model holds space 7 passes for currentSpaceId 7 only when
            // isMember is true; for any other id it is false.
            val spaceInfo = fragment.spaceInfoFromModel
            return currentSpaceId == spaceInfo.spaceId && spaceInfo.isMember
        }

        /**
         * Suppresses each source the fragment already shows: the feed for a feed fragment of this
         * space, events for an events list of this space, and coursework for any
         * TableOfContentsFragment, whatever its space.
         */
        fun hasNewActivity(spaceId: Long, fragment: MBFragment): Boolean {
            val isFeedInSpace = (fragment is MainFeedFragment
                    || fragment is FilteredFeedFragment) &&
                    fragment.spaceInfoFromModel.spaceId == spaceId
            val isEventsInSpace = fragment is EventsList &&
                    fragment.spaceInfoFromModel.spaceId == spaceId
            val isTableOfContents = fragment is TableOfContentsFragment

            val showGlobalActivity: Boolean = !isFeedInSpace && FeedManager.hasGlobalNewActivity(spaceId)
            val showEventActivity: Boolean = !isEventsInSpace && FeedManager.hasNewEvent(spaceId)
            val showCoursework: Boolean = !isTableOfContents && CourseHelper.hasNewCoursework(spaceId)

            return when {
                showGlobalActivity -> true
                showEventActivity -> true
                showCoursework -> true
                else -> false
            }
        }
    }
}
