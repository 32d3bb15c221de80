/*
 * Wraps one EventData record and derives what screens show for the event: the current instance's
 * RSVP counts, its type and location text, the display time zone and start and end times, badge
 * and date-tile styles, and the text and icons for external links. Counts and lock flags are read
 * from and written into the current instance object. Replacing that instance or the whole record,
 * as the fetch methods do after a server reply, changes every derived value. The user's own
 * response comes from User.current(), not from this object. The async flows (fetching instances or
 * the event pass, adding to the calendar, handling an RSVP click) go through NetworkPresenter and
 * dialogs and report back through the callbacks they are given.
 */
package com.syrino.android.models.data

import android.text.TextUtils
import com.syrino.android.R
import com.syrino.android.extensions.getColor
import com.syrino.android.extensions.getIfNotBlank
import com.syrino.android.extensions.getString
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.extensions.isEqualAny
import com.syrino.android.extensions.isNotBlankOrNull
import com.syrino.android.extensions.isSameDay
import com.syrino.android.extensions.parseAsISO8601
import com.syrino.android.models.constants.EventType
import com.syrino.android.models.constants.RsvpResponse
import com.syrino.android.models.json.data.EventData
import com.syrino.android.models.json.data.EventInstanceThinData
import com.syrino.android.models.json.data.EventPassData
import com.syrino.android.models.json.data.HeaderVideoData
import com.syrino.android.models.json.data.MemberData
import com.syrino.android.models.utils.ToastUtil
import com.syrino.android.models.utils.UrlUtil
import com.syrino.android.models.view.BadgeModel
import com.syrino.android.presenters.AppConfig
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.time.Duration
import com.syrino.android.presenters.time.TimeKeeper
import com.syrino.android.presenters.utils.AppUtil
import com.syrino.android.presenters.utils.SubscriptionHandler
import com.syrino.android.views.dialogs.LoadingDialog
import com.syrino.android.views.dialogs.component.SmallDialog
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.ui.DateTileView
import com.syrino.android.views.utils.DialogUtil
import java.io.Serializable
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime

/**
 * data is a var because fetchInstance, fetchPreviousInstance and fetchNextInstance replace it with
 * the record the server returns. Being Serializable, writing this object out also writes data and
 * eventPass.
 */
class Event(private var data: EventData) : Serializable {
    /**
     * Holds the response last passed to setResponse, which reads it only to undo that response's
     * count. It starts at "none" and is kept apart from getResponse, which asks User.current().
     */
    private var rsvpResponse = "none"
    /**
     * Assigned only by fetchEventPass, and only on a non-empty reply; hasEventPass tests it.
     */
    var eventPass: EventPassData = EventPassData()
        private set

    /**
     * Every count, index, time and lock flag below is read from this instance, and the private
     * count setters mutate its fields in place.
     */
    fun getCurrentInstance(): EventInstanceThinData {
        return data.eventInstance
    }

    fun setCurrentInstance(value: EventInstanceThinData) {
        data.eventInstance = value
    }

    fun getUpcomingInstances(): List<EventInstanceThinData> {
        return data.upcomingEventInstances
    }

    fun getResponse(): String {
        // Reads the status from the current user, so the result can differ from rsvpResponse until
        // setResponse is called with the same value.
        return User.current().getRsvpStatus(this)
    }

    /**
     * Moves one count from the old response's bucket to the new one. Example: with rsvpResponse
     * "maybe", yes 3 and maybe 2, setResponse("yes") leaves maybe 1 and yes 4. A value outside
     * yes/no/maybe, such as "none", only removes from the old bucket. Each decrement is floored at
     * 0, so a count already at 0 stays 0.
     */
    fun setResponse(value: String) {
        //Update yes/maybe/no counts
        when (rsvpResponse) {
            "yes" -> setYesCount((getYesCount() - 1).coerceAtLeast(0))
            "no" -> setNoCount((getNoCount() - 1).coerceAtLeast(0))
            "maybe" -> setMaybeCount((getMaybeCount() - 1).coerceAtLeast(0))
        }
        // Stored between the two steps, so the next call undoes exactly this value.
        this.rsvpResponse = value
        when (value) {
            "yes" -> setYesCount(getYesCount() + 1)
            "no" -> setNoCount(getNoCount() + 1)
            "maybe" -> setMaybeCount(getMaybeCount() + 1)
        }
    }

    fun getYesCount(): Int {
        return getCurrentInstance().rsvpYesCount
    }

    private fun setYesCount(newCount: Int) {
        getCurrentInstance().rsvpYesCount = newCount
    }

    fun getMaybeCount(): Int {
        return getCurrentInstance().rsvpMaybeCount
    }

    private fun setMaybeCount(newCount: Int) {
        getCurrentInstance().rsvpMaybeCount = newCount
    }

    fun getNoCount(): Int {
        return getCurrentInstance().rsvpNoCount
    }

    private fun setNoCount(newCount: Int) {
        getCurrentInstance().rsvpNoCount = newCount
    }

    /**
     * Sums the three buckets of the current instance, so switching instances changes the total.
     */
    fun getTotalRsvpCount(): Int {
        return getYesCount() + getMaybeCount() + getNoCount()
    }

    /**
     * Any response other than yes, maybe or no, including "none", gives 0.
     */
    fun getRsvpCount(response: String): Int {
        return when (response) {
            "yes" -> getYesCount()
            "maybe" -> getMaybeCount()
            "no" -> getNoCount()
            else -> 0
        }
    }

    /**
     * True only when the three counts sum to exactly 1, for example yes 1, maybe 0, no 0. It does
     * not check whose RSVP that is.
     */
    val creatorOnlyRsvp: Boolean
        get() = getTotalRsvpCount() == 1

    // Property forms of the getters, which Kotlin callers read too.
    val isRecurring: Boolean @JvmName("isRecurringValue") get() = isRecurring()
    val currentInstance: EventInstanceThinData @JvmName("currentInstanceValue") get() = getCurrentInstance()
    val id: Long @JvmName("idValue") get() = getId()
    val instanceIndex: String @JvmName("instanceIndexValue") get() = getInstanceIndex()
    val spaceTag: Tag @JvmName("spaceTagValue") get() = getSpaceTag()
    val eventStart: ZonedDateTime @JvmName("eventStartValue") get() = getEventStart()
    val totalRsvpCount: Int @JvmName("totalRsvpCountValue") get() = getTotalRsvpCount()
    val yesCount: Int @JvmName("yesCountValue") get() = getYesCount()
    val maybeCount: Int @JvmName("maybeCountValue") get() = getMaybeCount()
    val noCount: Int @JvmName("noCountValue") get() = getNoCount()

    fun getId(): Long {
        return data.id
    }

    fun getInstanceIndex(): String {
        return getCurrentInstance().index
    }

    fun getTitle(): String {
        return data.title
    }

    fun getSpaceTag(): Tag {
        // Picks the first tag whose type is Network, Circle or Course. If none matches, or
        // Tag.create(it) returns null, an empty Tag.create() is returned, so callers never receive
        // null.
        return data.tags.firstOrNull { it.type.isEqualAny(arrayOf("Network", "Circle", "Course")) }?.let {
            Tag.create(it) ?: Tag.create()
        } ?: Tag.create()
    }

    fun getCreator(): MemberData {
        return data.creator
    }

    fun getType(): String {
        // A blank event type falls back to "online_meeting", so getType never returns blank and
        // type checks such as isLocalEvent and getFallbackExternalEventIcon see this default.
        if (data.eventType.isBlank()) return "online_meeting"

        return data.eventType
    }

    val isZoomType: Boolean
        get() = getType().isEqualAny(arrayOf("zoom_webinar", "zoom_meeting"))

    fun getZoomSubtype(plural: Boolean = false): String {
        // Only "zoom_webinar" yields the webinar strings; every other type, including non-Zoom
        // ones, yields the meeting strings.
        return if (getType() == "zoom_webinar") {
            getString(if (plural) R.string.webinars else R.string.webinar)
        } else {
            getString(if (plural) R.string.meetings else R.string.meeting)
        }
    }

    val isLocalEvent: Boolean
        get() = getType() == "local"

    /**
     * Collects location, street and city/zip in that order and skips blank parts. Example:
     * location "Hall A", a blank street and cityAndZip "Paris 75001" give ["Hall A", "Paris
     * 75001"], which fullLocation joins as "Hall A, Paris 75001".
     */
    fun getEventLocationData(): List<String> {
        val eventLocationData = mutableListOf<String>()

        if (data.location.isNotBlank()) {
            eventLocationData.add(data.location)
        }
        if (data.street.isNotBlank()) {
            eventLocationData.add(data.street)
        }
        if (data.cityAndZip.isNotBlank()) {
            eventLocationData.add(data.cityAndZip)
        }

        return eventLocationData
    }

    val fullLocation: String
        get() = TextUtils.join(", ", getEventLocationData())

    val hasLocation: Boolean
        get() = getEventLocationData().isNotEmpty()

    fun getGoogleMapAddress(): String {
        // The two parts are joined with "+" without a blank check, so a blank street gives a
        // string that starts with "+".
        return "${data.street}+${data.cityAndZip}"
    }

    fun getTimezone(): String {
        return data.timeZone
    }

    fun getStartISO8601(): String {
        return getCurrentInstance().startsAt
    }

    fun getEndISO8601(): String {
        return getCurrentInstance().endsAt
    }

    /**
     * Only local events show a time zone, matching getZoneIdForDisplay, which uses the event's own
     * zone only for them.
     */
    fun shouldShowTimezone(): Boolean {
        return isLocalEvent
    }

    fun getZoneIdForDisplay(): ZoneId {
        // Local events use the stored zone ID. ZoneId.of throws if data.timeZone is not a valid
        // ID, which affects every start and end getter for such events. All other types use the
        // device's default zone.
        return if (isLocalEvent) {
            ZoneId.of(data.timeZone)
        } else {
            ZoneId.systemDefault()
        }
    }

    fun getEventStart(): ZonedDateTime {
        // Parses the current instance's start string in the display zone. hasStarted and hasEnded
        // parse the raw strings separately, so the display zone does not change them.
        return getStartISO8601().parseAsISO8601(getZoneIdForDisplay())
    }

    fun getEventEnd(): ZonedDateTime {
        return getEndISO8601().parseAsISO8601(getZoneIdForDisplay())
    }

    fun isRecurring(): Boolean = data.isRecurring

    val hasPreviousInstance: Boolean
        get() = getCurrentInstance().hasPrevious

    val hasNextInstance: Boolean
        get() = getCurrentInstance().hasNext

    fun fetchInstance(
        handler: SubscriptionHandler,
        instanceIndex: String,
        onSuccess: MNAction,
        onError: MNConsumer<CommandError>
    ) {
        if (!isRecurring()) {
            onSuccess.run()
            return
        }

        // Replaces the whole record with the reply for the requested index. Non-recurring events
        // skip the call and report success at once, with data unchanged.
        NetworkPresenter.getEventInstance(handler, getId(), instanceIndex, { eventData ->
            data = eventData
            onSuccess.run()
        }, onError)
    }

    fun fetchPreviousInstance(
        handler: SubscriptionHandler,
        onSuccess: MNAction,
        onError: MNConsumer<CommandError>,
    ) {
        if (!isRecurring()) {
            onSuccess.run()
            return
        }

        // Sends the current index and rebuilds the record from the returned instance, so a second
        // call starts from whatever instance createFromInstance made current.
        NetworkPresenter.getPreviousEventInstance(handler, getId(),
            getCurrentInstance().index, { eventInstanceData ->
            data = EventData.createFromInstance(eventInstanceData)
            onSuccess.run()
        }, onError)
    }

    fun fetchNextInstance(
        handler: SubscriptionHandler,
        onSuccess: MNAction,
        onError: MNConsumer<CommandError>,
    ) {
        if (!isRecurring()) {
            onSuccess.run()
            return
        }

        // Mirrors fetchPreviousInstance but asks for the following instance.
        NetworkPresenter.getNextEventInstance(handler, getId(),
            getCurrentInstance().index, { eventInstanceData ->
            data = EventData.createFromInstance(eventInstanceData)
            onSuccess.run()
        }, onError)
    }

    fun getRecurrenceRuleText(): String {
        if (isRecurring() && data.recurrenceRuleTexts.isNotEmpty()) {
            // Converts the start's UTC offset with Duration.secondsToHours and returns the text of
            // the first rule whose inclusive min..max range contains it, so overlapping ranges are
            // settled by list order. A non-recurring event, an empty list or no matching range
            // gives "".
            val offsetHours =
                Duration.secondsToHours(getEventStart().offset.totalSeconds)
            for (recurrenceRuleData in data.recurrenceRuleTexts) {
                val min = recurrenceRuleData.min
                val max = recurrenceRuleData.max
                if (offsetHours in min..max) {
                    return recurrenceRuleData.text
                }
            }
        }
        return ""
    }

    val hasHeader: Boolean
        get() = data.headerImageUrl.isNotBlankOrNull()

    fun getHeaderImageUrl(): String {
        return data.headerImageUrl
    }

    val hasVideoHeader: Boolean
        get() = data.headerVideo.isNotEmpty()

    fun getVideoHeader(): HeaderVideoData {
        return data.headerVideo
    }

    val hasVideoThumbnail: Boolean
        get() = data.isVideo

    val hasImageThumbnail: Boolean
        get() = getImageThumbnail().isNotBlank()

    fun getImageThumbnail(): String {
        // Prefers the main image and, through getIfNotBlank, uses the header image URL as the
        // alternative, so hasImageThumbnail can be true for an event with only a header.
        return data.mainImageUrl.getIfNotBlank(data.headerImageUrl)
    }

    // 11: happening now, 10: live, 20: past RSVP'd event, 40: RSVPs closed, 30: going, 0: none
    fun getEventBadgeType(): Int {
        // The branches run top to bottom, so their order sets the priority. A live local event is
        // 11 even when the user said yes, and an ended event with a yes is 20 before the lock
        // check. Example: locked RSVPs on an upcoming event the user said yes to give 40, not 30.
        return when {
            isLive() && isLocalEvent -> 11
            isLive() -> 10
            hasEnded() && isRsvpYes() -> 20
            areRsvpsLocked && !hasEnded() -> 40
            isRsvpYes() -> 30
            else -> 0
        }
    }

    /**
     * This function handles badging for events.  The condition statements have an inherent priority
     * to them to easily filter out edge cases or necessary preconditions
     *
     * Minor: isLocalEvent is used to differentiate in-person events from other event types logically,
     * but only matters if the event is live and considered "Happening Now)
     * @return a Badge model or null, depending on what Badge type applies to the Event
     */
    fun getEventBadge(size: Int = 1, currentSpace: SpaceInfo = SpaceInfo.empty()): BadgeModel? {
        // Maps each badge code to its model; code 0 gives null, so callers must handle the case of
        // no badge.
        return when(getEventBadgeType()) {
            30 -> BadgeModel.createYouAreGoingBadge(this, size, currentSpace)
            10 -> BadgeModel.createLiveBadge(size)
            11 -> BadgeModel.createHappeningNowBadge(this, size, currentSpace)
            20 -> BadgeModel.createPastRsvpedEventBadge(size)
            40 -> BadgeModel.createRsvpClosedBadge(size)
            else -> null
        }
    }

    fun isRestricted(): Boolean {
        return data.restrictedEvent
    }

    val hasExternalEventLink: Boolean
        get() = data.hasExternalEventLink

    val hasEventPass: Boolean
        get() = eventPass.isNotEmpty()

    fun getExternalEventLinkIcon(): String {
        return AppConfig.getIconUrlForExternalEventType(data.externalEventLinkType)
    }

    fun getExternalEventLinkName(): String {
        val externalEventType =
            AppConfig.getNameForExternalEventType(data.externalEventLinkType)

        // Local events show their location text, or the localized "local" label when it is blank.
        // Zoom types, and types with no configured name, show the localized event type instead of
        // the AppConfig name.
        return if (isLocalEvent) {
            data.location.getIfNotBlank(EventType.toUserFacingString("local"))
        } else if (externalEventType.isBlank() || isZoomType) {
            EventType.toUserFacingString(getType())
        } else externalEventType
    }

    fun getExternalEventLinkSubtitle(): String {
        // Checked in order: live chat first, then a local event with no location parts, then a
        // custom non-Zoom link type. Anything else gets an empty subtitle.
        return if (getType() == "live_chat") {
            getStringTemplate(R.string.text_chat_subtitle_template)
        } else if (isLocalEvent && !hasLocation) {
            getString(R.string.location_coming_soon)
        } else if (hasExternalEventCustomType && !isZoomType){
            EventType.toUserFacingString(getType())
        } else {
            ""
        }
    }

    val hasExternalEventCustomType: Boolean
        get() = !isLocalEvent &&
            (getExternalEventLinkIcon().isNotBlank()
            || AppConfig.getNameForExternalEventType(data.externalEventLinkType).isNotBlank())

    val shouldPaintExternalEventTypeIcon: Boolean
        get() = !hasExternalEventCustomType && getFallbackExternalEventIcon() != R.drawable.zm_ic_setting_zoom

    fun getFallbackExternalEventIcon() : Int {
        // Unknown types get the same icon as online meetings.
        return when(getType()) {
            "online_meeting" -> R.drawable.people_fill_16
            "webinar" -> R.drawable.person_screen_16
            "live_chat" -> R.drawable.chat_fill_16
            "live_video" -> R.drawable.video_circle_outline_16
            "local" -> R.drawable.location_fill_16
            "zoom_meeting", "zoom_webinar" -> R.drawable.zm_ic_setting_zoom
            else -> R.drawable.people_fill_16
        }
    }

    fun getTextChatLink(): String {
        return data.textChatLink
    }

    fun buildCalendarLink(): String {
        // For recurring events the instance index is added to the link before the event ID is
        // filled in, so the link refers to the current instance.
        val calendarLink = if (isRecurring()) {
            UrlUtil.appendInstanceIndexToUrl(data.calendarLink, data.eventInstance.index)
        } else {
            data.calendarLink
        }

        return UrlUtil.fillPlaceholderId(calendarLink, data.id)
    }

    val isSingleDay: Boolean
        get() = getEventEnd().isSameDay(getEventStart())

    // Uses the color passed in by SpaceInfo
    @JvmOverloads
    fun getEventDateDisplayColor(currentSpace: SpaceInfo = SpaceInfo.empty()): Int {
        // Ended events and "no" responses use grey_5. Otherwise the passed space's background
        // colour is used, or the space tag's colour when the SpaceInfo is empty.
        return if (!isRsvpNo() && !hasEnded()) (
            if (currentSpace.isEmpty()) getSpaceTag().color
            else currentSpace.getBgColor()
        ) else getColor(R.color.grey_5)
    }

    fun isLive(): Boolean {
        // Live means the start has passed and the end has not, both measured against TimeKeeper's
        // server time.
        return hasStarted() && !hasEnded()
    }

    fun hasStarted(): Boolean {
        // Compares the epoch millis of the parsed start string with TimeKeeper's server time; the
        // display zone plays no part.
        return TimeKeeper.parseISO8601(getStartISO8601())
            .time < TimeKeeper.getInstance().getServerTimeMillis()
    }

    fun hasEnded(): Boolean {
        return TimeKeeper.parseISO8601(getEndISO8601())
                .time < TimeKeeper.getInstance().getServerTimeMillis()
    }

    fun getDateTileModel(isDarkBg: Boolean): DateTileView.DateTileModel {
        // FILLED applies only to a "yes" on an event that has not ended. Every other case is BORDER
        // or DARK, depending on the background.
        val state = when (getResponse()) {
            "yes" -> {
                if (hasEnded()) {
                    if (isDarkBg) DateTileView.Style.DARK else DateTileView.Style.BORDER
                } else {
                    DateTileView.Style.FILLED
                }
            }
            "no" -> {
                if (isDarkBg) DateTileView.Style.DARK else DateTileView.Style.BORDER
            }
            else -> {
                if (isDarkBg) DateTileView.Style.DARK else DateTileView.Style.BORDER
            }
        }
        // The colour call uses the default empty SpaceInfo, so the tile always takes the space
        // tag's colour, or grey_5 for ended and "no" events.
        return DateTileView.DateTileModel(state, getEventStart(), getEventDateDisplayColor())
    }

    val rsvpEnabled: Boolean
        get() = data.rsvpEnabled

    val canUserRsvp: Boolean
        get() = data.rsvpEnabled && !getCurrentInstance().effectiveLocksRsvps

    val areRsvpsLocked: Boolean
        get() = data.rsvpEnabled && getCurrentInstance().effectiveLocksRsvps

    val canRsvpEntireSeries: Boolean
        get() = !isRecurring() || !data.lockRsvpsPerInstance

    fun hasAnyRsvp(): Boolean {
        return getYesCount() > 0 || getMaybeCount() > 0 || getNoCount() > 0
    }

    fun hasUserRsvp(): Boolean {
        // Any value other than "none", including an unrecognised string, counts as the user having
        // RSVP'd.
        return getResponse() != "none"
    }

    fun rsvpCountForResponse(response: String): Int {
        return when (response) {
            "yes" -> getYesCount()
            "maybe" -> getMaybeCount()
            "no" -> getNoCount()
            else -> 0
        }
    }

    fun titleForResponse(response: String): String {
        return when (response) {
            "yes" -> getString(R.string.going)
            "no" -> getString(R.string.not_going)
            "maybe" -> getString(R.string.maybe_going)
            else -> ""
        }
    }

   fun isRsvpYes(): Boolean {
        return getResponse() == "yes"
    }

    fun isRsvpNo(): Boolean {
        return getResponse() == "no"
    }

    fun addToCalendar() {
        // Shows a loading dialog, fetches the export data and hands it to the calendar app,
        // closing the dialog on both success and error. The current fragment is cast to
        // SubscriptionHandler, which throws ClassCastException if it is not one.
        val action = MNAction {
            LoadingDialog.showDark()
            NetworkPresenter.getEventExportData(
                FragmentNavigator.getCurrentFragment() as SubscriptionHandler,
                getId(), { eventExportData ->
                    LoadingDialog.close()
                    AppUtil.launchCalendarToAdd(this@Event, eventExportData)
                }, {
                    LoadingDialog.close()
                    ToastUtil.showError(it)
                })
        }
        if (isRecurring()) {
            // Recurring events get a choice dialog. One callback runs the export action; the other
            // opens a menu of two sync links, one for the user's RSVPs (true) and one for all
            // events (false).
            DialogUtil.showSingleVsAllInstanceDialog(
                2, true, action,
                {
                    SmallDialog.SmallDialogBuilder()
                        .addAction(ActionWithTitle(R.string.sync_my_rsvps) {
                            AppUtil.launchBrowser(AppConfig.getSyncCalendarLinkForUser(true))
                        })
                        .addAction(ActionWithTitle(R.string.sync_all_events) {
                            AppUtil.launchBrowser(AppConfig.getSyncCalendarLinkForUser(false))
                        })
                        .show()
                })
        } else {
            // Non-recurring events export straight away, with no dialog.
            action.run()
        }
    }

    fun fetchEventPass(
            subscriptionHandler: SubscriptionHandler,
            onSuccess : MNConsumer<EventPassData>,
            onError : MNConsumer<CommandError>) {
        // The pass is requested only for unrestricted events or when the user said yes. In every
        // other case, and on an empty reply, onError gets a generic try-again error and eventPass
        // keeps its previous value.
        if (!isRestricted() || isRsvpYes()) {
            NetworkPresenter.getEventPassData(subscriptionHandler, getId(), { eventPassData ->
                if (eventPassData.isNotEmpty()) {
                    eventPass = eventPassData
                    onSuccess.accept(eventPassData)
                } else {
                    onError.accept(CommandError.genericClientError(getString(R.string.error_try_again)))
                }
            }, onError)
        } else {
            onError.accept(CommandError.genericClientError(getString(R.string.error_try_again)))
        }
    }

    fun handleRsvpClick(handler : SubscriptionHandler,
                        clickedResponse : String,
                        onSuccess : MNAction,
                        onError : MNConsumer<CommandError>
    ) {
        // Clicking the response the user already holds, if it is a valid one, ends as success with
        // no network call.
        if (clickedResponse == getResponse() && RsvpResponse.isValidRsvp(getResponse())) {
            onSuccess.run()
            return
        }

        // A var because the dialog actions below overwrite it before calling rsvpEvent, so the
        // response sent can differ from the one clicked.
        var selectedResponse = clickedResponse
        // Sends selectedResponse for one instance or for the series, as isInstanceMode says. The
        // loading dialog is closed on both outcomes before the caller's callback runs.
        val rsvpEvent : MNConsumer<Boolean> = MNConsumer<Boolean> { isInstanceMode ->
            LoadingDialog.showDark()
            User.current()
                .markRsvpStatus(handler, this, selectedResponse, isInstanceMode,
                    {
                        LoadingDialog.close()
                        onSuccess.run()
                    }, {
                        LoadingDialog.close()
                        onError.accept(it)
                    })
        }

        // A first RSVP with a real response, or a real response while RSVPs are open, is submitted
        // directly; all other cases lead to a dialog.
        val getRsvpClickType : MNConsumer<Boolean> = MNConsumer { isInstanceMode ->
            if (!hasUserRsvp() && clickedResponse != "none") {
                rsvpEvent.accept(isInstanceMode)
            }
            else if (clickedResponse != "none" && canUserRsvp) {
                rsvpEvent.accept(isInstanceMode)
            } else {
                // Dialog for closed RSVPs whose only action besides cancel switches to "no" and
                // submits.
                val showClosedRsvps: MNAction = MNAction {
                    SmallDialog.SmallDialogBuilder()
                        .withTitle(R.string.rsvps_closed_for_event_title)
                        .withSubtitle(getStringTemplate(R.string.rsvps_closed_for_event_subtitle_template,
                            RsvpResponse.getDisplayString(getResponse())))
                        .withGutters(
                            ActionWithTitle(R.string.cancel),
                            ActionWithTitle(R.string.change_to_not_going) {
                                selectedResponse = "no"
                                rsvpEvent.accept(isInstanceMode)
                            })
                        .show()
                }
                // Reached when "none" is clicked while RSVPs are open, so the user picks going,
                // maybe or not going.
                if (canUserRsvp) {
                    SmallDialog.SmallDialogBuilder()
                        .addAction(
                            ActionWithTitle(R.string.going) {
                                selectedResponse = "yes"
                                rsvpEvent.accept(isInstanceMode)
                            })
                        .addAction(
                            ActionWithTitle(R.string.maybe) {
                                selectedResponse = "maybe"
                                rsvpEvent.accept(isInstanceMode)
                            })
                        .addAction(
                            ActionWithTitle(R.string.not_going) {
                                selectedResponse = "no"
                                rsvpEvent.accept(isInstanceMode)
                            })
                        .show()
                } else if (clickedResponse == "none") {
                    // With RSVPs closed and "none" clicked, a single not-going entry leads on to
                    // the closed-RSVP dialog.
                    SmallDialog.SmallDialogBuilder()
                        .addAction(ActionWithTitle(R.string.not_going) {
                            showClosedRsvps.run()
                        })
                        .show()
                }
                else {
                    // RSVPs are closed, the user already has an RSVP and clicked a real response.
                    showClosedRsvps.run()
                }
            }
        }

        // With RSVPs closed, a user already at "no", or a click on yes or maybe, ends as success
        // with no change and no dialog. Example: locks on, current "yes", click "no" goes on to
        // getRsvpClickType and, since the user has an RSVP and cannot RSVP, ends in the
        // closed-RSVP dialog.
        if (!canUserRsvp && (isRsvpNo() || clickedResponse.isEqualAny(
                arrayOf("yes", "maybe")))
        ) {
            onSuccess.run()
        } else if (isRecurring() && canRsvpEntireSeries) {
            // Recurring events that allow series RSVPs ask first; the first callback passes false
            // and the second passes true as isInstanceMode.
            DialogUtil.showSingleVsAllInstanceDialog(1, true,
                {
                    getRsvpClickType.accept(false)
                }, {
                    getRsvpClickType.accept(true)
                })
        } else {
            // Non-recurring events pass true, and recurring events with per-instance locks pass
            // false.
            getRsvpClickType.accept(!isRecurring())
        }
    }

    companion object {
        /**
         * A single shared object built from a default EventData. Its state is mutable, so calls
         * such as setResponse on it are seen by every user of EMPTY.
         */
        val EMPTY = Event(EventData())
    }
}
