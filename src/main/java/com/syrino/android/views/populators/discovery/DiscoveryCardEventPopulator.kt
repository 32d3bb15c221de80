/*
 * Fills an event card's view holder from a Post: click handling, the date tile, an optional badge,
 * the start-time label, the title, an event-type row and an RSVP button. The holder, the fragment
 * and setClickHandler come from the base populator. Tapping RSVP hands the work to the event and
 * then calls populate again with the same post, so the whole card is rebuilt from the event's
 * current state. A failed RSVP shows an error dialog instead. The fragment must implement
 * SubscriptionHandler, because the click casts it to that type.
 */
package com.syrino.android.views.populators.discovery

import com.syrino.android.R
import com.syrino.android.extensions.formatSmartDateTimeShort
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.toggleVisibilityWithAction
import com.syrino.android.models.constants.EventType
import com.syrino.android.models.data.Post
import com.syrino.android.models.utils.MNColor
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.utils.SubscriptionHandler
import com.syrino.android.views.adapters.DiscoveryCardAdapter
import com.syrino.android.views.fragments.MBFragment
import com.syrino.android.views.utils.DialogUtil
import java.util.Locale

class DiscoveryCardEventPopulator(
	adapter: DiscoveryCardAdapter,
	fragment: MBFragment,
	holder: DiscoveryCardAdapter.EventViewHolder
) : DiscoveryCardBasePopulator<DiscoveryCardAdapter.EventViewHolder>(adapter, fragment, holder)
{

	companion object
	{
		// Resolved once for the class and shared by every instance; it is used as the last two
		// corner radii of the RSVP button.
		private val cardMargin = R.dimen.pixel_5dp.getDp()
	}

	fun populate(post: Post)
	{
		setClickHandler(post, mHolder.eventLayout, mHolder.eventText, mHolder.eventRsvpButton)

		val event = post.event

		val dateTileModel = event.getDateTileModel(false)
		mHolder.eventDateTile.populateFromModel(dateTileModel)

		// The badge view is shown only when the event returns a badge model, and the model is
		// applied through the same toggle.
		val badgeModel = event.getEventBadge(0)
		mHolder.eventBadge
				.toggleVisibilityWithAction(badgeModel != null) { it.setBadgeModel(badgeModel) }


		mHolder.eventDateTimeLabel.apply {
			// The start time is formatted with the timezone only when the event asks for it, then
			// uppercased in the device's default locale.
			text = event
					.getEventStart()
					.formatSmartDateTimeShort(event.shouldShowTimezone()).uppercase(Locale.getDefault())
			setTextColor(event.getEventDateDisplayColor())
		}

		mHolder.eventText.setTextAsHtml(post.postData.title)

		mHolder.eventType.apply {
			setIconSize(16)
			setTextStyle(R.style.TextStyle5_Grey4_Regular)
			setTextMaxLines(1)
			textPosition = 1

			// The branches are checked in order, so a custom external type wins even when the
			// paint flag is also set. The first and last branches clear the icon colour so a
			// recycled row does not keep the grey tint set by the middle branch.
			when
			{
				event.hasExternalEventCustomType ->
				{
					setOverrideTextColor(MNColor.grey_4)
					clearIconColor()
					setIcon(event.getExternalEventLinkIcon())
				}
				event.shouldPaintExternalEventTypeIcon ->
				{
					setColor(MNColor.grey_4)
					setIcon(event.getFallbackExternalEventIcon())
				}
				else                                   ->
				{
					clearIconColor()
					setIcon(event.getFallbackExternalEventIcon())
				}
			}

			// Local events get the user-facing string for "local"; all other events show their
			// external link name.
			setText(if (event.isLocalEvent) EventType.toUserFacingString("local")
			else event.getExternalEventLinkName())
		}

		// All four conditions must hold. For example, an event that has ended hides the button
		// even when canUserRsvp is true.
		val shouldShowRsvpButton = !event.isLive() &&
				!event.hasEnded() &&
				event.canUserRsvp &&
				!event.hasUserRsvp()

		mHolder.eventRsvpButton.toggleVisibilityWithAction(shouldShowRsvpButton) {
			it.setSize(0)
			it.setCornerRadius(0, 0, cardMargin, cardMargin)
			it.setButtonFromStyle(102)
			// On success the card is repopulated from the same post; on failure the error is
			// passed to the dialog helper.
			it.setOnClickListener {
				event.handleRsvpClick(
					mFragment as SubscriptionHandler,
					"none",
					MNAction { populate(post) },
					MNConsumer { DialogUtil.showError(it) }
				)
			}
		}
	}
}
