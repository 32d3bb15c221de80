/*
 * Builds the feed card for an event post, in a compact list mode or a full detail mode.
 * onSetupComponents creates every child view once, and onPopulateView clears the container and
 * re-adds those views in an order that depends on the mode, whether the card has an image, and
 * whether the event recurs. In detail mode, the RSVP presence bar fetches attending members over
 * the network, keeps them in two private fields, and calls onPopulateView again when they arrive.
 * Many fields are lateinit and set only under certain conditions, so onPopulateView must read them
 * only under the same conditions that onSetupComponents used to create them.
 */
package com.syrino.android.views.component.composite.feed

import android.view.LayoutInflater

import com.syrino.android.R
import com.syrino.android.contexts.MBApplication
import com.syrino.android.extensions.formatSmartDateLong
import com.syrino.android.extensions.getString
import com.syrino.android.extensions.layoutInflater
import com.syrino.android.extensions.parseAsISO8601
import com.syrino.android.models.component.content.feed.EventCompositeModel
import com.syrino.android.models.component.content.feed.EventInfoModel
import com.syrino.android.models.component.content.shared.PresenceBarModel
import com.syrino.android.models.component.generic.HtmlModel
import com.syrino.android.models.component.generic.TextModel
import com.syrino.android.models.component.headers.TitleModel
import com.syrino.android.models.data.VideoSource
import com.syrino.android.models.data.cards.EventCard
import com.syrino.android.models.json.data.MemberData
import com.syrino.android.models.json.data.webui.JSVideoSourceData
import com.syrino.android.models.utils.UrlUtil
import com.syrino.android.presenters.callbacks.MNBiConsumer
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.video.VideoManager
import com.syrino.android.views.component.content.feed.EventInfoComposite
import com.syrino.android.views.component.content.shared.PresenceBarComponent
import com.syrino.android.views.component.generic.ContainerComponent
import com.syrino.android.views.component.generic.DividerComponent
import com.syrino.android.views.component.generic.HtmlComponent
import com.syrino.android.views.component.generic.TextComponent
import com.syrino.android.views.fragments.MessageFragment
import com.syrino.android.views.fragments.lists.members.RsvpMembersFragment
import com.syrino.android.views.fragments.profile.ProfileFragment
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.models.data.Person

import timber.log.Timber

/**
 * Each view field below is created in onSetupComponents. Reading a lateinit field that was never
 * created throws at runtime.
 */
class EventComposite(model: EventCompositeModel)
    : PostCardComposite<EventComposite, EventCompositeModel>(model)
{
    /*-----------------*\
    |*     Title/CTA    *|
    \*-----------------*/

    /// Displays the event time, location, cta
    private lateinit var eventInfoComposite: EventInfoComposite

    // Recurring event upcoming instances
    private lateinit var nextInstancesContainer: ContainerComponent
    private lateinit var upcomingEventLabel: TextComponent
    /**
     * Three reusable rows, one per upcoming instance. onPopulateView fills them by position and
     * adds only as many as there are upcoming instances.
     */
    private lateinit var nextInstancesList: List<TextComponent>
    /**
     * Created only when the card is in detail mode and the event recurs, together with the
     * container and the label above.
     */
    private lateinit var seeAllNextInstancesLabel: TextComponent

    // RSVP
    private lateinit var rsvpPresenceTopDivider: DividerComponent
    /**
     * Created only in detail mode when hasRsvpAccess is true, so every later use sits behind the
     * same two checks.
     */
    private lateinit var rsvpPresenceBar: PresenceBarComponent
    private lateinit var rsvpPresenceBottomDivider: DividerComponent

    /*---------*\
    |*  Body   *|
    \*---------*/

    private lateinit var topBodySpacer: DividerComponent

    /// Title of the event card
    private lateinit var titleTextComponent: TextComponent

    /// [list mode] Body of the event card (first few lines)
    private lateinit var bodyTextComponent: TextComponent

    /// [detail mode] Description of the event
    private lateinit var webViewComponent: HtmlComponent

    /**
     * Added after the body views in every mode, separating them from the location and date text.
     */
    private lateinit var bottomBodySpacer: DividerComponent

    /*---------*\
    |*  Footer *|
    \*---------*/

    // Location, date, comments, actions

    /*-----------------*\
    |*     Overrides    *|
    \*-----------------*/

    /**
     * Shows the event badge in the title section, or removes the secondary right item if there is none.
     */
    override fun onSetupTitle(titleModel: TitleModel)
    {
        // The base setup runs first, and the event badge is then applied on top of the title it
        // prepared.
        super.onSetupTitle(titleModel)

        val badge = model.cardModel.eventBadge
        // When the card has no badge, the secondary right item is removed, so the title never
        // keeps a right-hand item without a badge behind it.
        when (badge != null)
        {
            true ->
            {
                titleModel.setSecondaryRightBadge(badge)
            }
            false ->
            {
                titleModel.removeSecondaryRightItem()
            }
        }

        titleModel.setColorStyle(0)
        // Marks the title model as changed after the badge and color updates.
        titleModel.markDirty()
    }

    override fun onSetupComponents()
    {
        super.onSetupComponents()

        // This one inflater, taken from the root view, creates every child component on this card.
        val layoutInflater = this.rootView.layoutInflater
        val card = feedCard
        val post = card.post
        val event = post.event
        val eventCardModel = model.cardModel

        //
        // create layouts for components
        //
        createAndAddContainer()
        // Base-class creators. Their matching add calls in onPopulateView attach these views to
        // the container.
        createActionText()
        createAttributionTitle()

        topBodySpacer = DividerComponent.spaceDividerFullWeight().apply { createView(layoutInflater) }

        // event time, location and call to action button
        eventInfoComposite = EventInfoComposite(EventInfoModel()).apply { createView(layoutInflater) }

        // title
        titleTextComponent = TextComponent(TextModel()).apply { createView(layoutInflater) }

        // body
        bodyTextComponent = TextComponent(TextModel()).apply { createView(layoutInflater) }

        bottomBodySpacer = DividerComponent.spaceDividerFullWeight().apply { createView(layoutInflater) }

        createTags()
        createLocationAndDateText()

        // The views for the description, upcoming instances and RSVP exist only in detail mode.
        // List mode creates just the action bar instead.
        if (isDetailMode) {
            webViewComponent = HtmlComponent(HtmlModel()).apply {
                createView(layoutInflater)
                withTopMarginRes(R.dimen.pixel_16dp)
            }

            // Recurring events get a boxed list of upcoming dates and a "see all" link below the
            // description.
            if(event.isRecurring()) {
                nextInstancesContainer = ContainerComponent.createBox().apply {
                    createView(layoutInflater)
                    withTopMarginRes(R.dimen.pixel_24dp)
                    withHorizontalMarginsRes(R.dimen.pixel_10dp)
                    withPaddingRes(R.dimen.pixel_24dp)
                    model.setLightColor(false)
                }

                val text = getString(R.string.upcoming_events).toUpperCase()
                upcomingEventLabel = TextComponent.create(text, 5309696).apply {
                    createView(layoutInflater)
                }

               val items = mutableListOf<TextComponent>()
                // Exactly three date rows are made. Only the first gets a top margin, which
                // separates the list from the "upcoming" label.
                for(i in 0 until 3){
                    items.add(TextComponent(TextModel()).apply { createView(layoutInflater)
                        if(i == 0) withTopMarginRes(R.dimen.pixel_8dp)
                    })
                }
                nextInstancesList = items

                // The click handler receives the event card model, so "see all" can act on this
                // event.
                seeAllNextInstancesLabel = TextComponent.create(getString(R.string.see_all).toUpperCase(), 5439520).apply {
                    createView(layoutInflater)
                    withTopMarginRes(R.dimen.pixel_16dp)
                    (model as TextModel).setOnClickHandler(SeeAllInstancesClickHandler(layoutInflater, eventCardModel))
                }
            }

            // RSVP presence (optional)
            if (hasRsvpAccess)
            {
                // The dividers frame the presence bar above and below, and they are always added
                // and removed together with it.
                rsvpPresenceTopDivider = DividerComponent
                    .lineDividerLightBgFull()
                    .apply {
                        createView(layoutInflater)
                        withHorizontalMarginsRes(R.dimen.pixel_16dp)
                    }

                rsvpPresenceBar = PresenceBarComponent(PresenceBarModel())
                    .apply {
                        createView(layoutInflater)
                        withHorizontalMarginsRes(R.dimen.pixel_16dp)
                    }

                rsvpPresenceBottomDivider = DividerComponent
                    .lineDividerLightBgFull()
                    .apply {
                        createView(layoutInflater)
                        withHorizontalMarginsRes(R.dimen.pixel_16dp)
                    }
            }
        } else {
            // Only list mode has an action bar. Detail mode uses the RSVP section instead.
            createActionBar()
        }

    }

    override fun onPopulateView()
    {
        // Everything is cleared first because this method runs more than once, including from the
        // RSVP success callback. Without the clear, children would be added twice.
        containerComponent.clearChildren()

        val eventCardModel = model.cardModel
        val card = model.cardModel.card
        val post = card.post
        val event = post.event

        containerComponent
            .setStyle(10)
            .model
                .setWhiteColor()
                .setMatchParentHeight(false)
                .markDirty()

        addActionText()
        addAttributionTitle()
        addTags()
        // The attached children are the action text, attribution, tags and then this spacer,
        // whatever the mode. Only the views after the spacer change by mode.
        containerComponent.addChild(topBodySpacer)
        (eventInfoComposite
            .withTopMarginRes(R.dimen.pixel_20dp) as EventInfoComposite)
            .model
            .also {
                // The event info view reads the card model, and any state change it reports
                // refreshes the title section so the badge stays in step.
                it.eventCardModel = model.cardModel
                it.onStateChanged = object : MNConsumer<EventInfoModel> {
                    override fun acceptThrows(element: EventInfoModel) {
                        refreshTitle()
                    }
                }
            }
            .markDirty()

        titleTextComponent.apply {
            withTopMarginRes(R.dimen.pixel_20dp)
            withDefaultHorizontalMargins()
            setStyle(11)
            model.apply {
                setTextAsHtml(card.postTitle)
                // Detail mode shows the whole title, while list mode caps it at two lines.
                if(isDetailMode) clearMaxLines() else setMaxLines(2)
                setOnClickHandler(object : MNConsumer<TextModel> {
                    override fun acceptThrows(element: TextModel) {
                        onCardClicked()
                    }
                })
            }
        }

        if (isDetailMode){
            setupWebView()
            if(event.isRecurring()){
                // The instance box is cleared too, because its children are re-added on every
                // populate.
                nextInstancesContainer.clearChildren()

                nextInstancesContainer.addChild(upcomingEventLabel)

                // Each upcoming start time is parsed in the event's display zone, formatted, and
                // placed in the slot with the same index. For example, two upcoming instances fill
                // rows 0 and 1, and row 2 is left out of the box.
                for((i, instance) in event.getUpcomingInstances().withIndex()) {
                    val item: TextComponent = nextInstancesList[i]
                    val eventInstanceTime = event.getUpcomingInstances()[i].startsAt.parseAsISO8601(event.getZoneIdForDisplay())
                    item.model.setText(eventInstanceTime.formatSmartDateLong())
                    nextInstancesContainer.addChild(item)
                }

                // The "see all" label always comes last, after however many dates were added.
                nextInstancesContainer.addChild(seeAllNextInstancesLabel)
            }
        } else {
            // The list-mode body is limited to three lines, and taps on its HTML links work only
            // when the card allows content clicks.
            bodyTextComponent
                   .model
                    .setTextAsHtml(card.postText)
                    .setMaxLines(3)
                    .setHtmlLinkClickEnabled(card.isContentClickEnabled)
                    .setOnClickHandler(object : MNConsumer<TextModel> {
                        override fun acceptThrows(element: TextModel) {
                            onCardClicked()
                        }
                    })

            bodyTextComponent
                    .withDefaultHorizontalMargins()
                    .setStyle(111)
        }

        if (isDetailMode)
        {
            // In detail mode the order is title, event info, description and then the upcoming
            // instances, which appear only for recurring events.
            containerComponent
                .addChild(titleTextComponent)
                .addChild(eventInfoComposite)
                .addChild(webViewComponent)
            if(event.isRecurring()) {
                containerComponent
                        .addChild(nextInstancesContainer)
            }
        }
        else
        {
            // With an image, the event info goes above the title and body. Without one, it follows
            // them.
            if (card.isImageAvailable)
            {
                containerComponent
                    .addChild(eventInfoComposite)
                    .addChild(titleTextComponent)
                    .addChild(bodyTextComponent)
            }
            else
            {
                containerComponent
                    .addChild(titleTextComponent)
                    .addChild(bodyTextComponent)
                    .addChild(eventInfoComposite)
            }
        }

        containerComponent.addChild(bottomBodySpacer)
        // The location and date text is added after the bottom spacer in every mode.
        addLocationAndDateText()

        if (isDetailMode)
        {
            if (hasRsvpAccess)
            {
                // RSVP presence bar
                if (rsvpPresenceCurrentInstanceIndex != event.getCurrentInstance().index)
                {
                    // A fetch starts only when the stored instance index differs from the current
                    // instance's index. The bar is marked busy while the members load.
                    rsvpPresenceBar
                        .model
                        .markBusy()

                    // Requests members who answered "yes" for the current instance. On success, an
                    // empty result is replaced with a list holding only the event creator, the
                    // index is stored, and the view is rebuilt. On failure, the bar and its
                    // dividers are removed.
                    NetworkPresenter.getEventMembersByRSVP(FragmentNavigator.getCurrentFragment(),
                        event.getId(),
                        "yes",
                        1,
                        15,
                        event.getCurrentInstance().index,
                        { result ->
                            rsvpPresenceMembersList = if (result.isNotEmpty()) result else mutableListOf(event.getCreator())
                            // The index is stored before the rebuild. The next onPopulateView then
                            // sees a match and shows the loaded list instead of starting another
                            // request.
                            rsvpPresenceCurrentInstanceIndex = event.getCurrentInstance().index
                            onPopulateView()
                        },
                        { _ ->
                            containerComponent.removeChild(rsvpPresenceTopDivider)
                            containerComponent.removeChild(rsvpPresenceBar)
                            containerComponent.removeChild(rsvpPresenceBottomDivider)
                        })

                    // The bar is added in its busy state, so a loading placeholder shows until the
                    // callback runs.
                    containerComponent.addChild(rsvpPresenceTopDivider)
                    containerComponent.addChild(rsvpPresenceBar)
                    containerComponent.addChild(rsvpPresenceBottomDivider)
                }
                else if (rsvpPresenceMembersList.isNotEmpty())
                {
                    // This path uses the cached members. After a successful fetch the list is
                    // never empty, because the creator takes the place of an empty result.
                    rsvpPresenceBar
                        .setStyle(1)
                        .setItemClickListener(PresenceItemProfileClickHandler.INSTANCE)
                        .setItemButtonClickListener(PresenceItemMessageClickHandler.INSTANCE)
                        .setMoreClickListener(RsvpMembersMoreClickHandler(eventCardModel))
                        .model
                            .setTitle(when (event.hasEnded())
                            {
                                // Events that have ended ask who attended, while upcoming or
                                // ongoing ones ask who is going.
                                true -> R.string.see_who_attended
                                false -> R.string.see_whos_going
                            })
                            .setMoreButtonText(getString(R.string.see_all_rsvps_arrow).toUpperCase())
                            .syncFromMembersList(rsvpPresenceMembersList, false)
                            .mapDefaultButtonText(R.string.say_hi)
                            .markIdle()

                    containerComponent.addChild(rsvpPresenceTopDivider)
                    containerComponent.addChild(rsvpPresenceBar)
                    containerComponent.addChild(rsvpPresenceBottomDivider)
                }
            }
        }
        else
        {
            // Only list mode gets the action bar as the last child.
            addActionBar()
        }
    }

    override fun onRenderLayout()
    {
    }

    // Instance index and members last loaded for the RSVP presence bar
    private var rsvpPresenceCurrentInstanceIndex = ""
    /**
     * Together with the index above, this caches the presence data, so rebuilding the view for the
     * same instance does not fetch it again.
     */
    private var rsvpPresenceMembersList: List<MemberData> = arrayListOf()

    /*-----------------*\
    |*     Helpers      *|
    \*-----------------*/

    private fun setupWebView(){

        (webViewComponent
                .withDefaultHorizontalMargins() as HtmlComponent)
                .setCustomUrlRequestHandler(VideoUrlRequestHandler)
                .setOpenVideoHandler(object : MNConsumer<JSVideoSourceData> {
                    override fun acceptThrows(element: JSVideoSourceData) {
                        // The tapped video's source is combined with the card model to launch the
                        // video player.
                        Timber.d("Video Link Clicked: %s", element)
                        VideoManager.launch(MBApplication.getMainActivity(), VideoSource.createFromCard(model.cardModel, element))
                    }

                }).model
                .setJSEnabled(true)
                .setBaseUrl(feedCard.link)
                .setHtml(feedCard.articleFullText)
                .setMimeTextHtml()
                .setTextEncodingUtf8()
                .setScrollType(0)
    }

    /**
     * A stateless singleton that sends every URL request from the description view to
     * UrlUtil.handleUrl.
     */
    private object VideoUrlRequestHandler : MNConsumer<String> {
        override fun acceptThrows(element: String) {
            handleVideoUrl(element)
        }

        fun handleVideoUrl(url: String) {
            UrlUtil.handleUrl(url)
        }
    }

    /*-----------------*\
    |*     Getters      *|
    \*-----------------*/

    private val hasRsvpAccess: Boolean
        get()
        {
            val event = feedCard.post.event
            // Access is granted when the user can RSVP, or when RSVPs are enabled and at least one
            // exists. For example, canUserRsvp false with rsvpEnabled true and one RSVP gives
            // true, and the same case with no RSVPs gives false.
            return event.canUserRsvp || (event.rsvpEnabled && event.hasAnyRsvp())
        }

    /*-----------------*\
    |*     Handlers     *|
    \*-----------------*/

    private class SeeAllInstancesClickHandler(
        private val layoutInflater: LayoutInflater,
        private val eventCardModel: EventCard
    ) : MNConsumer<TextModel>
    {
        override fun acceptThrows(element: TextModel)
        {
            onSeeAllClicked(element)
        }

        private fun onSeeAllClicked(component: TextModel)
        {
            // The click is handed to the event card model, which decides what "see all" opens.
            eventCardModel.handleSeeAllClick()
        }
    }

    private class RsvpMembersMoreClickHandler(private val eventCardModel: EventCard) : MNConsumer<PresenceBarComponent>
    {
        override fun acceptThrows(element: PresenceBarComponent)
        {
            openRsvpMembers(element)
        }

        private fun openRsvpMembers(component: PresenceBarComponent)
        {
            // Opens the RSVP member list fragment for this event card.
            RsvpMembersFragment.create(eventCardModel).show()
        }
    }

    /**
     * Holds no state, so the private constructor and the shared INSTANCE let every presence bar
     * reuse one handler.
     */
    private class PresenceItemProfileClickHandler private constructor() : MNBiConsumer<PresenceBarComponent, PresenceBarModel.Item>
    {
        override fun accept(component: PresenceBarComponent?, item: PresenceBarModel.Item)
        {
            openMemberProfile(component, item)
        }

        fun openMemberProfile(component: PresenceBarComponent?, item: PresenceBarModel.Item)
        {
            // The safe cast skips items whose tag is not a MemberData, so those taps do nothing.
            val memberData = item.dataTag as? MemberData
            memberData?.let { ProfileFragment.createForUser(it.id).show() }
        }

        companion object
        {
            val INSTANCE = PresenceItemProfileClickHandler()
        }
    }

    private class PresenceItemMessageClickHandler private constructor() : MNBiConsumer<PresenceBarComponent, PresenceBarModel.Item>
    {
        override fun accept(component: PresenceBarComponent?, item: PresenceBarModel.Item)
        {
            openMemberMessage(component, item)
        }

        fun openMemberMessage(component: PresenceBarComponent?, item: PresenceBarModel.Item)
        {
            val memberData = item.dataTag as? MemberData
            memberData?.let {
                // The member data is turned into a Person, because the message fragment is created
                // from a Person.
                val member = Person.create(it)
                MessageFragment.create(member).show()
            }
        }

        companion object
        {
            val INSTANCE = PresenceItemMessageClickHandler()
        }
    }
}
