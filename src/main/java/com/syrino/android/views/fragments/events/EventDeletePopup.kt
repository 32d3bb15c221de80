/*
 * Builds a confirmation popup for deleting an event, with a header, body text, warning bullets and
 * a Continue button. The card travels through the fragment's arguments Bundle: create writes it
 * and a lazy property reads it back, so the Event is first read in onSetupComponents. The title,
 * body and warnings all depend on two flags of the event, isZoomType and isRecurring. Continue
 * does not delete anything itself; it opens EventMessageAllPopup in its delete mode for the same
 * card.
 */
package com.syrino.android.views.fragments.events

import android.os.Bundle
import com.syrino.android.R
import com.syrino.android.extensions.getString
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.models.component.generic.ButtonModel
import com.syrino.android.models.component.headers.TitleModel
import com.syrino.android.models.data.Event
import com.syrino.android.models.data.cards.EventCard
import com.syrino.android.views.component.generic.BulletTextComponent
import com.syrino.android.views.component.generic.ButtonComponent
import com.syrino.android.views.component.generic.TextComponent
import com.syrino.android.views.component.headers.TitleComponent
import com.syrino.android.views.fragments.component.FullComponentFragment
import com.syrino.android.views.navigation.PopupNavigation
import java.io.Serializable
import java.util.LinkedHashMap
import timber.log.Timber

@PopupNavigation
class EventDeletePopup : FullComponentFragment()
{
  companion object
  {
    // Stores the card under the key "card", which the lazy card property reads back. A Bundle is
    // created if the fragment has none yet.
    fun create(card: EventCard): EventDeletePopup
    {
      val fragment = EventDeletePopup()
      val arguments = fragment.arguments ?: Bundle()
      val map = LinkedHashMap<String, Serializable>()
      map["card"] = card
      for ((key, value) in map)
      {
        arguments.putSerializable(key, value)
      }
      fragment.arguments = arguments
      return fragment
    }
  }

  /**
   * Reads the "card" argument, passing EventCard.create() as the default to getArgumentSafe.
   * Because the property is lazy, it must not be read before the arguments are attached.
   */
  private val card: EventCard by lazy { getArgumentSafe("card", EventCard.create()) }
  private val event: Event by lazy { card.event }

  /**
   * Created and styled at construction, but its title is set only in onSetupComponents, because
   * the title needs the event from the arguments.
   */
  private val titleModel = TitleModel.createFor(this)

  init
  {
    titleModel
      .setCornerStyle(1)
      .setColorStyle(0)
  }

  override fun onSetupComponents()
  {
    titleModel.setTitle(getHeaderTitle())
    TitleComponent(titleModel)
      .attachToFragment(this)

    addBodyComponent(
      TextComponent.create(getBodyText(), 4260864)
        .withTopMarginRes(R.dimen.pixel_40dp)
        .withHorizontalMarginsRes(R.dimen.pixel_16dp)
        .withBottomMarginRes(R.dimen.pixel_24dp)
    )

    addWarningBullets()

    addFooterComponent(
      ButtonComponent(ButtonModel()
        .setTitle(R.string.continue_text)
        .setOnClickHandler {
          Timber.d("Continue Selected")
          EventMessageAllPopup.createForDelete(card).show()
        })
        .setStyle(105)
        .setSpaceColor(card.event.spaceTag)
        .withHorizontalMarginsRes(R.dimen.pixel_16dp)
        .withBottomMarginRes(R.dimen.pixel_18dp)
    )
  }

  private fun getHeaderTitle(): String
  {
    // Only an event that is a Zoom type and not recurring gets delete_zoom_event. Any recurring
    // event, or a one-off event that is not a Zoom type, gets delete_repeat_event.
    return if (event.isZoomType && !event.isRecurring) getString(R.string.delete_zoom_event)
           else getString(R.string.delete_repeat_event)
  }

  private fun getBodyText(): String
  {
    // The body text follows the same condition as the header title, so the two always match.
    return if (event.isZoomType && !event.isRecurring) getString(R.string.event_exists_in_zoom)
           else getString(R.string.this_means_that)
  }

  private fun buildWarnings(): MutableList<String>
  {
    val mutableList = mutableListOf<String>()

    // There are three branches. Recurring Zoom-type events get three warnings, using
    // getZoomSubtype(true). Other recurring events get two warnings. Every non-recurring event
    // gets the meeting template, using getZoomSubtype(), plus the space-specific warning that
    // names event.spaceTag.
    if (event.isRecurring && event.isZoomType)
    {
      mutableList.add(getString(R.string.if_delete_repeat_event_all_deleted))
      mutableList.add(
        getStringTemplate(
          R.string.meetings_delete_on_zoom_us_template,
          event.getZoomSubtype(true)
        )
      )
      mutableList.add(getString(R.string.event_delete_cannot_undo))
    }
    else if (event.isRecurring)
    {
      mutableList.add(getString(R.string.if_delete_repeat_event_all_deleted))
      mutableList.add(getString(R.string.event_delete_cannot_undo))
    }
    else
    {
      mutableList.add(
        getStringTemplate(
          R.string.meeting_delete_on_zoom_us_template,
          event.getZoomSubtype()
        )
      )
      mutableList.add(
        getStringTemplate(
          R.string.event_delete_cannot_undo_in_space_template,
          event.spaceTag.name
        )
      )
    }
    return mutableList
  }

  private fun addWarningBullets()
  {
    // Blank strings are skipped, so an empty resource or template result adds no bullet.
    buildWarnings().forEach { warning ->
      if (warning.isNotBlank())
      {
        BulletTextComponent
          .createTextBullet(warning, 4)
          .withHorizontalMarginsRes(R.dimen.pixel_16dp)
          .let { addBodyComponent(it) }
      }
    }
  }
}
