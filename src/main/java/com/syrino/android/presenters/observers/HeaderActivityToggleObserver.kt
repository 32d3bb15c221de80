/*
 * Keeps the new-activity dot on a title component's left action icon in step with header-activity
 * broadcasts for one space. Each broadcast bundle reaches the anonymous consumer through the
 * inherited resume and pause hooks. The consumer goes on only when the fragment's model holds this
 * space marked as a member and the bundle's id matches, and then it fetches the space's info. On
 * success, hasNewActivity sets the dot, the space's background color tints it, and the model is
 * marked dirty.
 */
package com.syrino.android.presenters.observers

import android.os.Bundle
import com.syrino.android.models.component.headers.TitleModel
import com.syrino.android.models.component.subcomponent.title.IconGutterModel
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.presenters.FeedManager
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.utils.CourseHelper
import com.syrino.android.presenters.utils.SubscriptionHandler
import com.syrino.android.views.component.headers.TitleComponent
import com.syrino.android.views.fragments.FilteredFeedFragment
import com.syrino.android.views.fragments.MBFragment
import com.syrino.android.views.fragments.MainFeedFragment
import com.syrino.android.views.fragments.content.TableOfContentsFragment
import com.syrino.android.views.fragments.lists.content.EventsList

class HeaderActivityToggleObserver(
  private val titleComponent: TitleComponent,
  private val spaceId: Long,
  fragment: MBFragment
) : BroadcastObserver(fragment, "event:data:header_activity",
  object : MNConsumer<Bundle> {
    override fun acceptThrows(bundle: Bundle) {
      handleHeaderActivity(bundle)
    }

    private fun handleHeaderActivity(bundle: Bundle) {
      // A missing id reads as -1, which fails the match below unless spaceId is also -1.
      val receivedSpaceId: Long = bundle.getLong("Key::space_id", -1)
      if (shouldUpdateIndicator(spaceId, fragment)) {
        if (receivedSpaceId == spaceId) {
          // The fragment must implement SubscriptionHandler or this cast throws; only the success
          // callback changes the indicator, so a failed fetch leaves it as it was.
          SpaceInfo.fetchFromSpaceId(
            fragment as SubscriptionHandler,
            spaceId,
            object : MNConsumer<SpaceInfo> {
              override fun acceptThrows(spaceInfo: SpaceInfo) {
                val model = titleComponent.model as TitleModel
                (model.getLeftItem("ID:Primary_Left_Action") as? IconGutterModel)?.apply {
                  indicatorShown = hasNewActivity(spaceId, fragment)
                  setIndicatorColor(spaceInfo.bgColor)
                }
                model.markDirty()
              }
            },
            object : MNConsumer<CommandError>{
              override fun acceptThrows(commandError: CommandError) {}
            })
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
      val spaceInfo = fragment.spaceInfoFromModel
      return currentSpaceId == spaceInfo.spaceId && spaceInfo.isMember
    }

    /**
     * Any one source turns the dot on, but each is skipped when the fragment already shows it, and
     * its FeedManager or CourseHelper call is then not made. Example: a MainFeedFragment for space
     * 5 with only new global activity gives isFeedInSpace true, so the result is false.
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
