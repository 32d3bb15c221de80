/*
 * Shows an event as a compact card made of a date tile, a start date line and a plain-text title.
 * onRenderLayout paints the card background white and colors the tile and date from the current
 * network and community. onPopulateView fills the tile, date text and title from the model's
 * event. The companion create wraps an Event in a fresh model, so callers need not build the model
 * themselves.
 */
package com.syrino.android.views.component.content

import android.view.View
import android.widget.RelativeLayout
import com.syrino.android.R
import com.syrino.android.extensions.ColorPainter
import com.syrino.android.extensions.formatSmartDateTimeShort
import com.syrino.android.models.component.content.MiniEventCardModel
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.Event
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.utils.HtmlUtil
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.ui.CustomTextView
import com.syrino.android.views.ui.DateTileView
import kotlin.jvm.JvmStatic

class MiniEventCardComponent(model: MiniEventCardModel) :
    BaseComponent<MiniEventCardComponent, MiniEventCardModel>(model) {
  override fun getLayoutResource(): Int = R.layout.component_mini_event_card

  override fun onInitializeLayout(view: View) = Unit

  override fun onRenderLayout() {
    rootView.findViewById<RelativeLayout>(R.id.event_card).apply {
      ColorPainter.paint(background, R.color.white)
    }
    rootView.findViewById<DateTileView>(R.id.date_tile).apply {
      setSpaceColor(SpaceInfo.createFromCurrentNetwork())
    }
    rootView.findViewById<CustomTextView>(R.id.event_date).apply {
      setTextColor(Community.current().secondaryColor)
    }
  }

  override fun onPopulateView() {
    rootView.findViewById<DateTileView>(R.id.date_tile).apply {
      populateFromModel(model.event.getDateTileModel(false))
    }
    rootView.findViewById<CustomTextView>(R.id.event_date).apply {
      // The timezone is added to the short date only when the event asks for it through
      // shouldShowTimezone.
      text = model.event.getEventStart().formatSmartDateTimeShort(model.event.shouldShowTimezone())
      // onRenderLayout also sets this text color from the community, so whichever of the two steps
      // runs last decides the color.
      setTextColor(model.event.getEventDateDisplayColor())
    }
    rootView.findViewById<CustomTextView>(R.id.event_title).apply {
      // HTML markup is stripped from the title, so it shows as plain text.
      text = HtmlUtil.stripHtml(model.event.getTitle())
    }
  }

  companion object {
    @JvmStatic
    fun create(event: Event): MiniEventCardComponent =
        MiniEventCardComponent(MiniEventCardModel().setEvent(event))

  }
}
