/*
 * Renders an event feed card with an image or placeholder icon, a recurrence marker, the start
 * date and time, a status badge, the title, the event type and an owning space badge.
 * onInitializeLayout does setup that does not depend on the event, such as painting backgrounds,
 * styling both badges and forwarding more-menu taps to the model. onPopulateView reads the event
 * and card through the model and fills each view from them. Image taps either launch video
 * playback or open an image dialog, and space badge taps navigate to that space.
 */
package com.syrino.android.views.component.specialized

import android.view.View
import android.widget.ImageView
import com.syrino.android.R
import com.syrino.android.contexts.MBApplication
import com.syrino.android.extensions.ColorPainter
import com.syrino.android.extensions.formatSmartDateMedium
import com.syrino.android.extensions.formatStandardTime
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.getString
import com.syrino.android.extensions.gone
import com.syrino.android.extensions.load
import com.syrino.android.extensions.toggleVisibilityWithAction
import com.syrino.android.extensions.visible
import com.syrino.android.models.component.specialized.EventListCardModel
import com.syrino.android.models.constants.ImageFitType
import com.syrino.android.models.data.Event
import com.syrino.android.models.data.FeedCard
import com.syrino.android.models.data.VideoSource
import com.syrino.android.models.utils.ImgUtil
import com.syrino.android.models.view.BadgeModel
import com.syrino.android.presenters.ContentController
import com.syrino.android.presenters.utils.SubscriptionHandler
import com.syrino.android.presenters.video.VideoManager
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.dialogs.ViewImageDialog
import com.syrino.android.views.ui.AsyncRoundedImageView
import com.syrino.android.views.ui.BadgeView
import com.syrino.android.views.ui.CustomTextView
import com.syrino.android.views.ui.IconView

/**
 * Top-level, so the dimension is resolved once when this file's class loads and is shared by every
 * card as both the requested width and height of the thumbnail.
 */
private val imageSize = getDp(R.dimen.component_event_list_card_image_size)

class EventListCardComponent(model: EventListCardModel) : BaseComponent<EventListCardComponent, EventListCardModel>(model) {

    // Getters rather than stored values, so each access reads the model's current event model.
    private val feedCard: FeedCard get() = model.eventModel.card
    private val event: Event get() = model.eventModel.event


    override fun onInitializeLayout(view: View) {
        ColorPainter.paint(view.background, R.color.white)
        ColorPainter.paint(view.findViewById<IconView>(R.id.repeating_event_icon).background, R.color.black_alpha20)
        // The two badges get different styles here, and populate later sets their models,
        // visibility and the space badge's click listener.
        view.findViewById<BadgeView>(R.id.status_badge).setStyle(100)
        view.findViewById<BadgeView>(R.id.space_badge).setStyle(200)

        view.findViewById<IconView>(R.id.more_menu_icon).setOnClickListener {
            model.signalMoreMenuClick()
        }
    }


    override fun onRenderLayout() {}


    override fun onPopulateView() {
        val spaceContext = model.spaceContext
        val bgColor = spaceContext.bgColor
        // The thumbnail takes priority over the header image. With neither, the empty string makes
        // hasImage false, and isNotBlank also treats a whitespace-only URL as no image.
        val imageUrl = when {
            event.hasImageThumbnail -> event.getImageThumbnail()
            event.hasHeader -> event.getHeaderImageUrl()
            else -> ""
        }
        val hasImage = imageUrl.isNotBlank()
        val hasVideo = event.hasVideoThumbnail

        val imageView = rootView.findViewById<AsyncRoundedImageView>(R.id.image_view).apply {
            if (hasImage) {
                clearColorFilter()
                // ImgUtil rewrites the URL to request an imageSize square cropped to fit, with
                // grey_7 passed alongside it.
                load(ImgUtil.generateImagePath(imageUrl, imageSize, imageSize, ImageFitType.FIT_CROP), R.color.grey_7)
                setOnClickListener {
                    when {
                        // When there is no video, a tap opens the image URL that was displayed.
                        hasVideo -> VideoManager.launch(MBApplication.getMainActivity() as SubscriptionHandler, VideoSource.createFromHeader(event.getVideoHeader()))
                        else -> ViewImageDialog.createUsingUrl(imageUrl).show()
                    }
                }
            } else {
                // The no-op listener replaces any tap handler set by an earlier populate in which
                // the event had an image.
                setOnClickListener { }
                setImageDrawable(null)
                // Without an image, the tile shows the space's background color instead.
                ColorPainter.paintColor(background, bgColor)
            }
        }

        val imageIcon =  rootView.findViewById<ImageView>(R.id.image_icon).apply {
            // There are three cases: an image with video shows a play icon, an image without video
            // hides the icon, and no image shows a tinted calendar icon over the colored tile.
            when{
                hasImage -> {
                    when (hasVideo) {
                        true -> {
                            visible()
                            // Clears any color filter still on the view before the play icon is
                            // set.
                            clearColorFilter()
                            setImageResource(R.drawable.control_play_80)
                        }
                        else -> gone()
                    }
                }
                else -> {
                    visible()
                    setImageResource(R.drawable.calendar_32)
                    ColorPainter.paint(this, R.color.white_alpha60)
                }
            }
        }

        rootView.findViewById<IconView>(R.id.repeating_event_icon).visible(event.isRecurring())

        rootView.findViewById<CustomTextView>(R.id.date_textview).apply {
            setTextColor(event.getEventDateDisplayColor(spaceContext))
            val bullet = getString(R.string.symbol_solid_bullet)
            // Builds text of the form date, bullet, time, and the time includes a timezone only
            // when the event asks for it.
            text = with(event.getEventStart()) { "${formatSmartDateMedium()} $bullet ${formatStandardTime(event.shouldShowTimezone())}" }
        }

        // The badge's visibility follows whether getEventBadge returned a badge, and the action
        // sets that badge as its model.
        val eventBadge = event.getEventBadge(0, spaceContext)
        rootView.findViewById<BadgeView>(R.id.status_badge).toggleVisibilityWithAction(eventBadge != null, { setBadgeModel(eventBadge) })

        rootView.findViewById<CustomTextView>(R.id.title_textview).text = feedCard.postTitle

        val eventTypeIcon = rootView.findViewById<IconView>(R.id.event_type_icon)
        // Events with a custom external type load their link icon through the load extension,
        // while the others use a bundled fallback icon resource.
        if (event.hasExternalEventCustomType) {
            eventTypeIcon.load(event.getExternalEventLinkIcon())
        } else {
            eventTypeIcon.setImageResource(event.getFallbackExternalEventIcon())
        }

        rootView.findViewById<CustomTextView>(R.id.event_type_text).text = event.getExternalEventLinkName()

        val spaceBadge = rootView.findViewById<BadgeView>(R.id.space_badge)
        val owningSpaceTag = feedCard.owningSpaceTag
        // The space badge appears only for cards with an owning space tag, and tapping it selects
        // that space through ContentController with a spinner shown.
        if (owningSpaceTag != null) {
            spaceBadge.visible(true)
            spaceBadge.setBadgeModel(BadgeModel.createFromTag(owningSpaceTag, 0))
            spaceBadge.setOnClickListener {
                ContentController.selectSpaceId(owningSpaceTag.id)
                    .withSpinner(true)
                    .go()
            }
        } else {
            spaceBadge.visible(false)
        }
    }


    override fun getLayoutResource(): Int = R.layout.component_event_list_card
}
