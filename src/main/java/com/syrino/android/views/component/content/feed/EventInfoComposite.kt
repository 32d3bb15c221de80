/*
 * Builds an event's info card from reusable child components: an optional header image, then a
 * card container holding a top bar and, in detail mode, date, recurrence, location and extra-link
 * rows. onSetupComponents applies fixed styling to the children, and onPopulateView clears the
 * containers and rebuilds them from the current event. It then hands off to bindCompactLayout or
 * bindDetailLayout depending on the model's isDetailMode flag. Taps go to buildEventAction, which
 * picks an action from the event's type and access state, or to submitRsvp and the
 * instance-navigation listeners, whose success callbacks signal a state change and repopulate or
 * mark the model dirty. The same child objects are reused on every population, so settings made by
 * one branch persist until another step resets them.
 */
package com.syrino.android.views.component.content.feed

import com.syrino.android.R
import com.syrino.android.contexts.MBApplication
import com.syrino.android.extensions.formatSmartDateLong
import com.syrino.android.extensions.formatSmartDateMedium
import com.syrino.android.extensions.formatStandardTime
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.getString
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.extensions.isEqualAny
import com.syrino.android.extensions.isNotBlankOrNull
import com.syrino.android.extensions.measureTextForStyle
import com.syrino.android.models.component.content.feed.EventInfoModel
import com.syrino.android.models.component.content.feed.EventRSVPModel
import com.syrino.android.models.component.generic.ButtonModel
import com.syrino.android.models.component.generic.ImageModel
import com.syrino.android.models.component.generic.LinkModel
import com.syrino.android.models.component.generic.SplitContainerModel
import com.syrino.android.models.component.generic.TextModel
import com.syrino.android.models.configs.Config
import com.syrino.android.models.constants.AspectRatio
import com.syrino.android.models.constants.HorizontalAlignmentStyle
import com.syrino.android.models.constants.VerticalAlignmentStyle
import com.syrino.android.models.data.ActionWithTitle
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.data.VideoSource
import com.syrino.android.models.utils.ImgUtil
import com.syrino.android.models.utils.MNColor
import com.syrino.android.models.utils.ToastUtil
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNBiConsumer
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.utils.AppUtil
import com.syrino.android.presenters.utils.SubscriptionHandler
import com.syrino.android.presenters.video.VideoManager
import com.syrino.android.utils.ZoomHandler
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.component.BaseCompositeComponent
import com.syrino.android.views.component.generic.ButtonComponent
import com.syrino.android.views.component.generic.ContainerComponent
import com.syrino.android.views.component.generic.ImageComponent
import com.syrino.android.views.component.generic.LinkComponent
import com.syrino.android.views.component.generic.SplitContainerComponent
import com.syrino.android.views.component.generic.TextComponent
import com.syrino.android.views.component.generic.ViewComponent
import com.syrino.android.views.dialogs.LoadingDialog
import com.syrino.android.views.dialogs.ViewImageDialog
import com.syrino.android.views.fragments.WebUiNavigator
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.ui.IconWithTextView
import com.syrino.android.views.utils.DialogUtil
import com.syrino.android.views.utils.ViewHelper
import timber.log.Timber
import kotlin.math.roundToInt

/**
 * Composite for an EventInfoModel; it reads the event through the model on every access rather
 * than holding its own copy.
 */
class EventInfoComposite(model: EventInfoModel) : BaseCompositeComponent<EventInfoComposite, EventInfoModel>(model)
{
    /**
     * These are getters, not cached values, so each use reads model.eventCardModel.event afresh;
     * after the model's data changes, the next population binds the new event.
     */
    private val eventModel get() = model.eventCardModel
    private val event get() = eventModel.event
    private val isDetailMode get() = model.isDetailMode

    /**
     * Header image, shown only when the event has a header; onPopulateView sets its URL, icon and
     * click handler on each pass.
     */
    private val headerImage = ImageComponent(ImageModel())
    private val cardContainer = ContainerComponent.createCard()
    private val topBarSplitContainer = SplitContainerComponent(SplitContainerModel())
    /**
     * RSVP picker, placed in the top bar only in detail mode when the event has not started, RSVP
     * is enabled and the user is neither going nor shut out.
     */
    private val rsvpComponent = EventRSVPComponent(EventRSVPModel())

    /**
     * The three icon-with-text views are lazy because they need rootView's context; their first
     * access is in onSetupComponents, so they are created when setup runs rather than at
     * construction.
     */
    private val dateIconComponent: ViewComponent<IconWithTextView> by lazy {
        ViewComponent(IconWithTextView(rootView.context))
    }
    private val linkIconComponent: ViewComponent<IconWithTextView> by lazy {
        ViewComponent(IconWithTextView(rootView.context))
    }
    private val rsvpStatusComponent: ViewComponent<IconWithTextView> by lazy {
        ViewComponent(IconWithTextView(rootView.context))
    }

    /**
     * One button serves several roles (join, RSVP, change RSVP, detail action); each bind branch
     * sets its own style, title and click handler, and onPopulateView resets its right margin.
     */
    private val joinButton = ButtonComponent(ButtonModel())

    private val dateLink = LinkComponent(LinkModel())
    private val endDateLink = LinkComponent(LinkModel())
    private val recurrenceLink = LinkComponent(LinkModel())
    private val locationLink = LinkComponent(LinkModel())
    private val addressText = TextComponent(TextModel())

    /**
     * Row under the detail rows: add-to-calendar on the left, the event action in the centre when
     * it has a title, and "see all" on the right for recurring events.
     */
    private val extraLinksContainer = SplitContainerComponent(SplitContainerModel())
    private val calendarLinkComponent = TextComponent(TextModel())
    private val actionLinkComponent = TextComponent(TextModel())
    private val seeAllComponent = TextComponent(TextModel())

    /**
     * Header height is the screen width divided by AspectRatio.getRatio(3), truncated; for
     * example, a 1080 px width and a ratio of 2.0 give 540. It is computed once at construction
     * from Config.screenWidth.
     */
    private val headerHeight = (Config.screenWidth/ AspectRatio.getRatio(3)).toInt()

    /**
     * One-time styling of the children; onPopulateView and the bind methods only override the
     * properties they need per event.
     */
    override fun onSetupComponents()
    {
        cardContainer.withHorizontalMarginsRes(R.dimen.pixel_16dp)
            .model.setWhiteColorLightBorder(true)

        // The top bar's height comes from component_event_info_top_bar_height, the same dimen
        // onPopulateView halves to overlap the card with the header.
        topBarSplitContainer.setVerticalAlignment(VerticalAlignmentStyle.CENTER)
            .setHorizontalAlignment(HorizontalAlignmentStyle.CENTER)
            .setCustomColor(MNColor.grey_8)
            .model.apply {
                setStyle(2)
                enableCustomBackgroundColor(true)
                internalPadding = getDp(R.dimen.pixel_8dp)
                height = getDp(R.dimen.component_event_info_top_bar_height)
            }

        // The top margin is two thirds of 8dp, rounded; if getDp returns 16, then 16 × 0.66 =
        // 10.56 rounds to 11.
        joinButton.withTopMargin((getDp(R.dimen.pixel_8dp) * 0.66).roundToInt())

        rsvpComponent.withHorizontalMarginsRes(R.dimen.pixel_8dp)

        // Date view: at most two lines with balanced line breaks. The link view below autosizes
        // its text instead, and the RSVP status view gets no fixed text colour because
        // bindCompactLayout colours it per response.
        dateIconComponent.wrappedView.apply {
            setIconSize(16)
            setTextMaxLines(2)
            setOverrideTextColor(MNColor.grey_1)
            textPosition = 2
            setBreakStrategyBalanced()
            setTextIconMargin(getDp(R.dimen.pixel_3dp))
        }

        linkIconComponent.wrappedView.apply {
            setIconSize(16)
            setTextMaxLines(2)
            setOverrideTextColor(MNColor.grey_1)
            enableAutosizing(true)
            textPosition = 2
            setTextIconMargin(getDp(R.dimen.pixel_3dp))
        }

        rsvpStatusComponent.wrappedView.apply {
            setIconSize(16)
            setTextMaxLines(2)
            textPosition = 2
            setTextIconMargin(getDp(R.dimen.pixel_3dp))
        }

        joinButton.model.setSize(0)

        // dateLink gets a top margin through applyMargins(true), but endDateLink does not, so a
        // multi-day range stacks the end row directly under the start row.
        dateLink.applyMargins(true).model
            .setTitleMaxLines(1)
            .setSubtitleMaxLines(1)
            .setHasMinHeight(false)
            .enableStateChangesColor = false

        endDateLink.applyMargins().model
            .setTitleMaxLines(1)
            .setSubtitleMaxLines(1)
            .setSubtitleAligment(1)
            .setHasMinHeight(false)
            .enableStateChangesColor = false

        recurrenceLink.applyMargins(true)
            .model
            .enableStateChangesColor = false

        locationLink.applyMargins(true).model.apply {
            setAvatarSize(0)
            setTitleMaxLines(2)
            setSubtitleMaxLines(2)
            setSubtitleAligment(0)
            setHasMinHeight(false)
            enableStateChangesColor = false
            disableAvatarCircleTransformation = true
        }

        // applyMargins sets 16dp on both sides first; the following withLeftMargin then replaces
        // only the left side with 16dp plus the link side margin. Swapping the order would lose
        // the wider indent.
        addressText.applyMargins()
            .withLeftMargin(getDp(R.dimen.pixel_16dp) + getDp(R.dimen.component_link_side_margins))
            .setStyle(5309440)
            .model.maxLines = 2

        extraLinksContainer.applyMargins()
            .withVerticalMarginRes(R.dimen.pixel_8dp)
            .model.apply {
                setColumnWidth(312)
                showDivider = true
            }

        extraLinksContainer.model.dividerVerticalMargin = getDp(R.dimen.pixel_5dp)

        // The calendar and "see all" texts are fixed here, while actionLinkComponent gets its text
        // on each detail bind from buildEventAction's title.
        calendarLinkComponent.setStyle(5439488)
            .withHorizontalPaddingRes(R.dimen.pixel_8dp)
            .withVerticalPaddingRes(R.dimen.pixel_8dp)
            .model
            .setText(R.string.add_to_calendar)

        actionLinkComponent.setStyle(5439488)
            .withHorizontalPaddingRes(R.dimen.pixel_8dp)
            .withVerticalPaddingRes(R.dimen.pixel_8dp)

        seeAllComponent.setStyle(5439488)
            .withHorizontalPaddingRes(R.dimen.pixel_8dp)
            .withVerticalPaddingRes(R.dimen.pixel_8dp)
            .model
            .setText(R.string.see_all)
    }

    /**
     * Rebuilds the whole view for the current event. Every container is emptied first because the
     * same children are added again on each call, and leftover children from a previous mode or
     * event would otherwise remain.
     */
    override fun onPopulateView()
    {
        clearAllComponents()
        cardContainer.clearChildren()
        topBarSplitContainer.clearComponentAndViews()
        extraLinksContainer.clearComponentAndViews()

        // With a header, a video header gets a play icon that launches the video, and an image
        // header opens the image full screen.
        if (event.hasHeader)
        {
            val hasVideoHeader = event.hasVideoHeader
            headerImage.model.apply {
                // The image is requested at the screen width and the precomputed headerHeight, so
                // the loaded bitmap matches the displayed size.
                setImageUrl(ImgUtil.generateImagePath(event.getHeaderImageUrl(), Config.screenWidth, headerHeight))

                if (hasVideoHeader)
                {
                    setIconPlay()
                    setOnClickHandler(MNConsumer {
                        VideoManager.launch(
                            MBApplication.getMainActivity(),
                            VideoSource.createFromHeader(event.getVideoHeader())
                        )
                    })
                }
                else
                {
                    clearIcon()
                    setOnClickHandler(MNConsumer { ViewImageDialog.createUsingUrl(event.getHeaderImageUrl()).show() })
                }
                imageHeight = headerHeight
            }

            // A negative top margin of half the top bar's height pulls the card up over the
            // header's bottom edge; a 96 px bar gives −48. Without a header, the margin is reset
            // to 0.
            cardContainer.withTopMargin(-(getDp(R.dimen.component_event_info_top_bar_height) / 2))
            addComponent(headerImage)
        }
        else
        {
            cardContainer.withTopMargin(0)
        }

        // The card is added after the header, so it comes below it in the composite's order.
        addComponent(cardContainer)
        cardContainer.withBottomMarginRes(R.dimen.pixel_3dp)
        cardContainer.rootView.elevation = ViewHelper.HIGH_ELEVATION

        topBarSplitContainer.setHorizontalAlignment(HorizontalAlignmentStyle.CENTER).model.apply {
            // The top bar shows dividers between its columns only in compact mode. Any custom
            // right-column colour from a previous compact bind is cleared here, and the "yes" and
            // join branches set it again when needed.
            showDivider = !isDetailMode
            clearCustomRightComponentBgColor()
        }

        // The detail bind changes this view's text style, margins and alignment, so they are reset
        // here before either layout binds it. A tap adds the event to the calendar only in compact
        // mode, because detail mode offers calendarLinkComponent for that.
        dateIconComponent.apply {
            wrappedView.resetTextStyle()
            withHorizontalMargins(0)
            setHorizontalAlignment(HorizontalAlignmentStyle.CENTER)
            model.setOnClickHandler(MNConsumer<Any> {
                if (!isDetailMode) event.addToCalendar()
            })
        }

        // In compact mode a tap on the link view runs the event's current action; in detail mode
        // the tap does nothing.
        linkIconComponent.apply {
            setHorizontalAlignment(HorizontalAlignmentStyle.CENTER)
            model.setOnClickHandler(MNConsumer<Any> {
                if (!isDetailMode) runEventAction()
            })
        }

        rsvpStatusComponent.setHorizontalAlignment(HorizontalAlignmentStyle.CENTER)

        // The detail "change RSVP" branch gives joinButton an 8dp right margin, which is cleared
        // here.
        joinButton.withRightMargin(0)

        // The local-location branch sets a subtitle only when the location data has more than one
        // entry, so a subtitle from an earlier event is cleared first.
        locationLink.model.clearSubtitle()

        if (this.model.isDetailMode) bindDetailLayout() else bindCompactLayout()
    }

    override fun onRenderLayout()
    {
    }

    /**
     * Compact top bar: date on the left, the external link in the centre, and on the right a join
     * button, an RSVP status or an RSVP button, depending on RSVP and timing state. If none
     * applies, there is no right column.
     */
    private fun bindCompactLayout()
    {
        var component: BaseComponent<*, *>? = null
        // The right column is considered only when RSVP is enabled and the user either may RSVP or
        // already has.
        if (event.rsvpEnabled && (event.canUserRsvp || event.hasUserRsvp()))
        {
            // Once the event has started, a join button appears only while it has not ended and
            // has an external link; otherwise component stays null.
            if (event.hasStarted())
            {
                if (!event.hasEnded() && event.hasExternalEventLink)
                {
                    // The join button's column takes the community's secondary colour as its
                    // background.
                    topBarSplitContainer.model.customRightComponentBgColor = Community.current().getSecondaryColor()
                    component = joinButton.apply {
                        setStyle(123)
                        model.apply {
                            setTitle(if (event.isLocalEvent) R.string.event_info else R.string.join_now)
                            setOnClickHandler(MNConsumer { runEventAction() })
                        }
                    }
                }
            }
            else if (event.hasUserRsvp())
            {
                component = rsvpStatusComponent.apply {
                    // The status text is worked out here only to measure it; for a response other
                    // than yes, no or maybe, the view's current text is measured.
                    val statusText = when (event.getResponse())
                    {
                        "yes" -> R.string.you_are_going_bang.getString()
                        "no" -> R.string.not_going.getString()
                        "maybe" -> R.string.maybe.getString()
                        else -> wrappedView.getText()
                    }
                    // Passing true measures against three columns, because this status occupies
                    // the right column.
                    fitTextStyle(wrappedView, statusText, true)
                    // For "yes", the right column takes the composite's custom colour and white
                    // text. For "no" and "maybe" it keeps the background cleared in
                    // onPopulateView, with grey icons and text. Any other response leaves the icon
                    // and text unchanged.
                    when (event.getResponse())
                    {
                        "yes" ->
                        {
                            topBarSplitContainer.model.customRightComponentBgColor = this@EventInfoComposite.customColor
                            wrappedView.setIcon(R.drawable.check_circle_fill_16)
                            wrappedView.setText(R.string.you_are_going_bang)
                            wrappedView.setColor(MNColor.white)
                        }
                        "no" ->
                        {
                            wrappedView.setIcon(R.drawable.close_circle_outline_16)
                            wrappedView.setText(R.string.not_going)
                            wrappedView.setIconColor(MNColor.grey_5)
                            wrappedView.setOverrideTextColor(MNColor.grey_4)
                        }
                        "maybe" ->
                        {
                            wrappedView.setIcon(R.drawable.poll_question_circle_16)
                            wrappedView.setText(R.string.maybe)
                            wrappedView.setIconColor(MNColor.grey_5)
                            wrappedView.setOverrideTextColor(MNColor.grey_1)
                        }
                    }
                    // A tap on the status submits the response "none" through submitRsvp, which
                    // repopulates the card on success.
                    model.setOnClickHandler(MNConsumer<Any> { submitRsvp("none") })
                }
            }
            else
            {
                // The user has no RSVP and the event has not started, so the button shows the RSVP
                // title; its tap submits "none".
                component = joinButton.apply {
                    setStyle(1051)
                    model
                        .setTitle(R.string.rsvp)
                        .setOnClickHandler(MNConsumer { submitRsvp("none") })
                }
            }
        }

        // The right component is set first because fitTextStyle and the column width below read
        // topBarSplitContainer.rightComponent to decide between three and two columns.
        topBarSplitContainer.setRightComponent(component)
            .setLeftComponent(dateIconComponent.apply {

                wrappedView.apply {
                    setIcon(if (event.isRecurring()) R.drawable.repeat_16 else R.drawable.calendar_16)
                    // A single-day event shows only its start date; a multi-day event fills the
                    // date-range template with the medium start and end dates.
                    val startDate = if (event.isSingleDay) event.getEventStart().formatSmartDateMedium()
                    else R.string.date_x_to_x_template.getStringTemplate(
                        event.getEventStart().formatSmartDateMedium(),
                        event.getEventEnd().formatSmartDateMedium()
                    )
                    setText(startDate)
                    fitTextStyle(this, startDate, topBarSplitContainer.rightComponent != null)
                    setIconColor(MNColor.grey_5)
                    setOverrideTextColor(MNColor.grey_1)
                }
            })
            .setCenterComponent(linkIconComponent.apply {

                wrappedView.apply {
                    val externalEventLinkName = event.getExternalEventLinkName()
                    // A custom external type uses its own icon without tinting. Otherwise the
                    // fallback icon is tinted grey only when shouldPaintExternalEventTypeIcon is
                    // true.
                    if (event.hasExternalEventCustomType)
                    {
                        setIcon(event.getExternalEventLinkIcon())
                        clearIconColor()
                    }
                    else
                    {
                        setIcon(event.getFallbackExternalEventIcon())
                        if (event.shouldPaintExternalEventTypeIcon) setIconColor(MNColor.grey_5) else clearIconColor()
                    }

                    setText(externalEventLinkName)

                    fitTextStyle(this, externalEventLinkName, topBarSplitContainer.rightComponent != null)
                }
            })
            .model.apply {
                setStyle(1)
                // The column width code depends on whether a right component exists: 300 with one,
                // 1 without.
                setColumnWidth(if (topBarSplitContainer.rightComponent != null) 300 else 1)
            }

        // The top bar is the card's only child in compact mode.
        cardContainer.addChild(topBarSplitContainer)
    }

    /**
     * Detail top bar in three states: started (live or ended text plus an optional action button),
     * not started with RSVP enabled (going, closed or RSVP picker), or no bar at all. The date
     * rows, recurrence, location or external link and the extra-links row follow.
     */
    private fun bindDetailLayout()
    {
        if (event.hasStarted())
        {
            cardContainer.addChild(topBarSplitContainer)

            // Ended wins over the other cases, so a local event that has ended shows the ended
            // text, not "happening now".
            val liveText = when
            {
                event.hasEnded() -> R.string.event_has_ended.getString()
                event.isLocalEvent -> R.string.happening_now.getString()
                else -> R.string.were_live.getString()
            }

            val liveTextStyle = when
            {
                event.hasEnded() -> R.style.TextStyle4_Grey4_Bold
                else -> R.style.TextStyle4_Black_Bold
            }

            // The conditions are checked in order. For example, a local event with both an
            // external link and a location gets the event-info text, and a Zoom event gets the
            // Zoom text. An empty result means no action button.
            val actionText = when
            {
                // Event over, or restricted without a "yes" RSVP.
                event.hasEnded() || event.isRestricted() && !event.isRsvpYes() -> ""

                event.isLocalEvent && event.hasExternalEventLink ->
                    R.string.event_info.getString()

                event.isLocalEvent && event.hasLocation ->
                    R.string.get_directions.getString()

                event.isLocalEvent -> ""

                event.isZoomType ->
                    R.string.join_with_zoom.getString()

                event.hasExternalEventLink || event.getType() == "live_chat" ->
                    R.string.join_now.getString()

                else -> ""
            }

            val actionComponent = when
            {
                // With a button the top bar uses column width code 0, without one code 4; the
                // width is set here before the final markDirty below.
                actionText.isNotBlank() -> joinButton.apply {
                    topBarSplitContainer.model.setColumnWidth(0)
                    model.setTitle(actionText)
                        .setOnClickHandler(MNConsumer { runEventAction() })
                    setStyle(1051)
                }
                else -> {
                    topBarSplitContainer.model.setColumnWidth(4)
                    null
                }
            }

            // The 8dp left margin set here is cleared by withHorizontalMargins(0) in
            // onPopulateView on the next pass.
            topBarSplitContainer.setLeftComponent(dateIconComponent
                .withLeftMarginRes(R.dimen.pixel_8dp)
                .apply {
                    wrappedView.setText(liveText)
                    wrappedView.setTextStyle(liveTextStyle)
                    setHorizontalAlignment(HorizontalAlignmentStyle.LEFT)
                })
                .setRightComponent(actionComponent)
                .setHorizontalAlignment(HorizontalAlignmentStyle.LEFT)
                .setCustomColor(MNColor.grey_8)
                .model
                .markDirty()
        }
        else if (event.rsvpEnabled)
        {
            cardContainer.addChild(topBarSplitContainer)
            // The user is going: white bold "going" text on the current network's space colour,
            // with a button to change the RSVP that submits "none".
            if (event.isRsvpYes())
            {
                topBarSplitContainer
                    .setHorizontalAlignment(HorizontalAlignmentStyle.LEFT)
                    .setSpaceColor(SpaceInfo.createFromCurrentNetwork())
                    .setLeftComponent(dateIconComponent
                        .withLeftMarginRes(R.dimen.pixel_8dp)
                        .apply {
                            wrappedView.apply {
                                setText(R.string.you_are_going_bang.getString())
                                setTextStyle(R.style.TextStyle4_White_Bold)
                            }
                        })
                    .setRightComponent(joinButton.apply {
                        withRightMarginRes(R.dimen.pixel_8dp)
                        setStyle(106)
                        model.setTitle(R.string.change_rsvp).setOnClickHandler(
                            MNConsumer { submitRsvp("none") }
                        )
                    })
                    .model
                    .setColumnWidth(311)
                    .setStyle(2)
                    .markDirty()
            }
            else if (!event.canUserRsvp && event.getResponse() == "none")
            {
                topBarSplitContainer
                    .setLeftComponentOnly(dateIconComponent.apply {
                        withHorizontalMarginsRes(R.dimen.pixel_8dp)
                        wrappedView.apply {
                            setText(R.string.rsvps_are_closed.getString())
                            setTextStyle(R.style.TextStyle4_Grey4_Bold)
                        }
                    })
                    .setCustomColor(MNColor.grey_8)
                    .model
                    .setColumnWidth(4)
                    .markDirty()
            }
            else
            {
                // Otherwise the RSVP picker fills the bar; it takes its state from eventModel, and
                // each picked response goes straight to submitRsvp.
                topBarSplitContainer
                    .setLeftComponentOnly(rsvpComponent.apply {
                        setOnRsvpClickListener(MNBiConsumer { _, response -> submitRsvp(response) })
                        model.updateFromModel(eventModel)
                    })
                    .setCustomColor(MNColor.grey_8)
                    .model
                    .setColumnWidth(3)
                    .markDirty()
            }
        }
        else
        {
            // With neither a started event nor RSVP enabled, the card has no top bar.
            cardContainer.removeChild(topBarSplitContainer)
        }

        // A single-day event gets one row with the long start date and a "start - end" time
        // subtitle. A multi-day event gets a start row and an end row, each with one time.
        if (event.isSingleDay)
        {
            dateLink.model.apply {
                if (event.isRecurring())
                {
                    // For recurring events, the row's side icons become previous/next arrows that
                    // load other instances instead of a calendar icon.
                    setupInstanceNavigation(this)
                }
                else
                {
                    setLeftIconResId(R.drawable.calendar_24)
                    clearRightIcon()
                }
                setTitle(event.getEventStart().formatSmartDateLong())
                setSubtitle(event.getEventStart().formatStandardTime() + " - " + event.getEventEnd().formatStandardTime(true))
                setSubtitleAligment(0)
            }

            cardContainer.addChild(dateLink)
        }
        else
        {
            dateLink.model.apply {
                if (event.isRecurring())
                {
                    setupInstanceNavigation(this)
                }
                else
                {
                    setLeftIconResId(R.drawable.calendar_24)
                    resetLeftIconColor()
                    clearRightIcon()
                }
                setTitle(event.getEventStart().formatSmartDateMedium())
                setSubtitle(R.string.time_at_to_template
                    .getStringTemplate(event.getEventStart().formatStandardTime()))
                setSubtitleAligment(1)
            }

            endDateLink.model.apply {
                setTitle(event.getEventEnd().formatSmartDateMedium())
                setSubtitle(R.string.time_at_template
                    .getStringTemplate(event.getEventEnd().formatStandardTime(true)))
            }

            cardContainer.addChild(dateLink)
            cardContainer.addChild(endDateLink)
        }

        if (event.isRecurring())
        {
            recurrenceLink.model.apply {
                setLeftIconResId(R.drawable.repeat_24)
                setTitle(event.getRecurrenceRuleText())
            }

            cardContainer.addChild(recurrenceLink)
        }

        // A local event with a location uses the location data list: entry 0 is the title, entry 1
        // the subtitle and entry 2 a separate address row. A list of two entries gives a title and
        // subtitle with no address row. Entry 0 is read unconditionally, so the list must not be
        // empty whenever this branch is taken.
        if (event.isLocalEvent && event.hasLocation)
        {
            cardContainer.addChild(locationLink)

            locationLink.model.apply {
                setLeftIconLocation()
                setTitle(event.getEventLocationData()[0])
                setOnClickHandler(MNConsumer { AppUtil.launchMap(event.getGoogleMapAddress()) })
                paintLeftIcon = true
            }

            if (event.getEventLocationData().size > 1) locationLink.model.setSubtitle(event.getEventLocationData()[1])
            if (event.getEventLocationData().size > 2)
            {
                addressText.model.setText(event.getEventLocationData()[2])
                cardContainer.addChild(addressText)
            }
        }
        else
        {
            // Every other event, online or local without a location, shows its external link in
            // the same row, with a custom avatar or a fallback icon, and runs the event action on
            // tap.
            locationLink.model.apply {
                if (event.hasExternalEventCustomType)
                {
                    setLeftAvatarUrl(event.getExternalEventLinkIcon())
                }
                else
                {
                    setLeftIconResId(event.getFallbackExternalEventIcon())
                    paintLeftIcon = event.shouldPaintExternalEventTypeIcon
                }
                setTitle(event.getExternalEventLinkName())
                setSubtitle(event.getExternalEventLinkSubtitle())
                setOnClickHandler(MNConsumer { runEventAction() })
            }

            cardContainer.addChild(locationLink)
        }

        calendarLinkComponent.model.setOnClickHandler(MNConsumer { event.addToCalendar() })
        extraLinksContainer.setLeftComponent(calendarLinkComponent)

        // A blank title, as in the default from buildEventAction, leaves the centre column empty,
        // so the extra-links row shows no action text.
        val action = buildEventAction()
        val currentActionLinkComponent = if (action.title.isNotBlankOrNull()) actionLinkComponent.apply {
            model.setText(action.title)
                .setOnClickHandler(TitleActionConsumer(action))
        } else null
        extraLinksContainer.setCenterComponent(currentActionLinkComponent).model.setColumnWidth(312)

        cardContainer.addChild(extraLinksContainer)

        // "See all" is added only for recurring events, and its tap is handled by eventModel.
        if (event.isRecurring())
        {
            seeAllComponent.model.setOnClickHandler(MNConsumer { eventModel.handleSeeAllClick() })
            extraLinksContainer.setRightComponent(seeAllComponent)
        }
    }

    /**
     * Always applies 16dp horizontal margins, plus an optional 16dp top or bottom margin, and
     * returns the receiver with its own type so calls can chain.
     */
    private fun <C: BaseComponent<*, *>> C.applyMargins(fromTop: Boolean = false, fromBottom: Boolean = false): C
    {
        if (fromTop) withTopMarginRes(R.dimen.pixel_16dp)
        if (fromBottom) withBottomMarginRes(R.dimen.pixel_16dp)
        withHorizontalMarginsRes(R.dimen.pixel_16dp)
        return this
    }

    /**
     * Arrow colours show availability: grey_5 when a previous or next instance exists, grey_7 when
     * not. The listeners check the same flags again before fetching.
     */
    private fun setupInstanceNavigation(model: LinkModel)
    {
        model.leftIconClickListener = PreviousInstanceClickListener(model, this)
        model.rightIconClickListener = NextInstanceClickListener(model, this)
        model.setLeftIconArrowTipBackward()
        model.leftIconColor = if (event.hasPreviousInstance) MNColor.grey_5 else MNColor.grey_7
        model.setRightIconArrowTipForward()
        model.rightIconColor = if (event.hasNextInstance) MNColor.grey_5 else MNColor.grey_7
    }

    /**
     * Chooses the title and action for the event's link. The default is an empty title with
     * UnavailableLinkAction, kept when the event is restricted and the user is not going, or when
     * no branch matches. If the event pass is missing, the chosen action is wrapped so the pass is
     * fetched first.
     */
    private fun buildEventAction(): ActionWithTitle
    {
        var actionData = ActionWithTitle("", UnavailableLinkAction)
        if ((!event.isRestricted() || event.isRsvpYes()))
        {
            if (event.isLocalEvent)
            {
                if (event.hasExternalEventLink)
                    actionData = ActionWithTitle(
                        R.string.event_info.getString(),
                        MNAction { AppUtil.launchBrowser(event.eventPass.externalEventLink) })
                else if (event.hasLocation)
                    actionData = ActionWithTitle(R.string.get_directions.getString(), MNAction { AppUtil.launchMap(event.fullLocation) })
            }
            else
            {
                // Live chat returns at once, so the event-pass wrapper below is never applied to
                // it.
                if (event.getType() == "live_chat")
                    return ActionWithTitle(
                        R.string.go_to_chat.getString(),
                        MNAction { WebUiNavigator.inNetwork().textChat(event).show() })
                else if (event.isZoomType)
                    actionData = ActionWithTitle(
                        R.string.zoom_link.getString(),
                        MNAction { ZoomHandler.startCall(event.eventPass.externalEventId, event.eventPass.externalEventPassword) })
                else if (event.getType().isEqualAny("online_meeting", "webinar", "live_video") && event.hasExternalEventCustomType)
                    actionData = ActionWithTitle(
                        R.string.custom_meeting_link_template.getStringTemplate(event.getExternalEventLinkName()),
                        MNAction { AppUtil.launchBrowser(event.eventPass.externalEventLink) })
                else if (event.hasExternalEventLink)
                    actionData = ActionWithTitle(
                        if (event.getType() == "live_video") R.string.video_link.getString() else R.string.meeting_link.getString(),
                        MNAction { AppUtil.launchBrowser(event.eventPass.externalEventLink) })
            }
        }

        // Without an event pass, fetch it first and then run the action rebuilt from the fetched data.
        if (!event.hasEventPass && event.hasExternalEventLink &&
            (!event.isRestricted() || event.isRsvpYes()))
        {
            // The wrapper keeps the title but replaces the action: it shows a loading dialog,
            // fetches the pass and on success closes the dialog and runs a freshly built action,
            // which now sees the pass. The current fragment must implement SubscriptionHandler, or
            // the cast throws.
            actionData = ActionWithTitle(actionData.title, MNAction {
                LoadingDialog.showDark()
                event.fetchEventPass(FragmentNavigator.getCurrentFragment() as SubscriptionHandler,
                    MNConsumer {
                        LoadingDialog.close()
                        buildEventAction().action.run()
                    },
                    FetchPassErrorConsumer)
            })
        }

        return actionData
    }

    /**
     * The action is rebuilt on every tap, so it reflects the event's state at tap time rather than
     * at bind time.
     */
    private fun runEventAction()
    {
        buildEventAction().action.run()
    }

    /**
     * Picks the regular style unless the text would overflow its top-bar column, in which case the
     * TextStyle6 variant is used. For example, with getDp giving 32 for 16dp and 16 for 8dp, a
     * 1080 px screen and three columns: (1080 − 64) / 3 ≈ 338.7, minus 32 margins ≈ 306.7, so text
     * measured at 320 takes the TextStyle6 style. With two columns the limit is 476.
     */
    private fun fitTextStyle(wrapped: IconWithTextView, infoText: String, hasRsvpComponent: Boolean)
    {
        val rsvpButtonColumns = 3
        val twoColumns = 2
        val columns = if (hasRsvpComponent) rsvpButtonColumns else twoColumns
        val columnWidth = (Config.screenWidth.toFloat() - getDp(R.dimen.pixel_16dp) * 2) / columns
        val textMargins = getDp(R.dimen.pixel_8dp) * 2

        val fitTextMaxWidth = columnWidth - textMargins

        val regularTextWidth = measureTextForStyle(infoText, R.style.TextStyle4_Black_Regular_Center)
        if (regularTextWidth > fitTextMaxWidth) wrapped.setTextStyle(R.style.TextStyle6_Black_Regular_Center)
        else wrapped.setTextStyle(R.style.TextStyle4_Black_Regular_Center)
    }

    /**
     * On success the model signals a state change and the whole view is repopulated, so the top
     * bar reflects the new response; failures go to an error dialog.
     */
    private fun submitRsvp(response: String)
    {
        event.handleRsvpClick(FragmentNavigator.getCurrentFragment() as SubscriptionHandler, response, MNAction {
            model.signalStateChanged()
            onPopulateView()
        }, RsvpErrorConsumer
        )
    }

    /**
     * Default action when no link applies. It is reached if, for example, the compact link view is
     * tapped for a restricted event the user is not going to, and it only logs a warning.
     */
    private object UnavailableLinkAction : MNAction
    {
        override fun runThrows()
        {
            Timber.w("Event Link button was visible when it should not have been!")
        }
    }

    /**
     * Ignores the clicked TextModel and runs the action captured when the extra-links row was
     * bound.
     */
    private class TitleActionConsumer(private val title: ActionWithTitle) : MNConsumer<TextModel>
    {
        override fun acceptThrows(textModel: TextModel)
        {
            title.action.run()
        }
    }

    /**
     * The error handlers are stateless singletons shared by all instances.
     */
    companion object
    {
        private object RsvpErrorConsumer : MNConsumer<CommandError>
        {
            override fun acceptThrows(error: CommandError)
            {
                DialogUtil.showError(error)
            }
        }

        // Closes the loading dialog opened by the pass-fetch wrapper before showing the error
        // toast, so the dialog does not stay open after a failure.
        private object FetchPassErrorConsumer : MNConsumer<CommandError>
        {
            override fun acceptThrows(error: CommandError)
            {
                LoadingDialog.close()
                ToastUtil.showError(error)
            }
        }
    }

    /**
     * Loads the previous instance of a recurring event into the composite's event, showing a
     * left-aligned spinner on the date row while the fetch runs.
     */
    private class PreviousInstanceClickListener(private val linkModel: LinkModel,
                                                private val composite: EventInfoComposite
    ) : MNConsumer<LinkModel>
    {
        override fun acceptThrows(clickedLink: LinkModel)
        {
            // The busy check stops repeated taps from starting a second fetch, and the flag check
            // makes the grey arrow do nothing.
            if (linkModel.isBusy || !composite.event.hasPreviousInstance) return
            linkModel.setSpinnerAlignmentStyle(HorizontalAlignmentStyle.LEFT)
            linkModel.markBusy()
            composite.event.fetchPreviousInstance(FragmentNavigator.getCurrentFragment() as SubscriptionHandler,
                MNAction {
                    linkModel.markIdle()
                    // After the fetch, the composite's model signals a state change and is marked
                    // dirty so the card rebinds with the new instance.
                    composite.model.signalStateChanged().markDirty()
            }, MNConsumer {
                            // The error message is shown when present, otherwise a generic retry
                            // text; either way the row is marked idle so the arrow works again.
                            ToastUtil.showError(it.message ?: R.string.error_try_again.getString())
                            linkModel.markIdle()
                        }
            )
        }
    }

    /**
     * Mirrors the previous-instance listener for the next instance, with the spinner aligned
     * right.
     */
    private class NextInstanceClickListener(private val linkModel: LinkModel,
                                            private val composite: EventInfoComposite
    ) : MNConsumer<LinkModel>
    {
        override fun acceptThrows(clickedLink: LinkModel)
        {
            if (linkModel.isBusy || !composite.event.hasNextInstance) return
            linkModel.setSpinnerAlignmentStyle(HorizontalAlignmentStyle.RIGHT)
            linkModel.markBusy()
            composite.event.fetchNextInstance(FragmentNavigator.getCurrentFragment() as SubscriptionHandler, MNAction {
                linkModel.markIdle()
                composite.model.signalStateChanged().markDirty()
            })
            { e ->
                ToastUtil.showError(e.message ?: R.string.error_try_again.getString())
                linkModel.markIdle()
            }
        }
    }

}
