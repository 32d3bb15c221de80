/*
 * Shows the members of a space grouped by one RSVP answer to an event card, loaded page by page
 * from the network, under a header link that shows the count. For recurring events the header also
 * has arrows that move between instances. onSetupComponents reads the space, card and RSVP type
 * from the arguments that create stores, then builds the header. fetch requests one page at a time
 * and stops once a page comes back empty. An instance change marks the list dirty so needsRefresh
 * forces a reload. Only one row is expanded at a time.
 */
package com.syrino.android.views.fragments.lists.members

import android.os.Bundle
import com.syrino.android.R
import com.syrino.android.extensions.formatSmartDateLong
import com.syrino.android.extensions.getPluralTemplate
import com.syrino.android.models.component.content.MemberListModel
import com.syrino.android.models.component.generic.LinkModel
import com.syrino.android.models.constants.RsvpResponse
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.data.cards.EventCard
import com.syrino.android.models.json.data.MemberData
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.component.content.MemberListComponent
import com.syrino.android.views.component.generic.LinkComponent
import com.syrino.android.views.fragments.lists.BaseListChildFragment
import com.syrino.android.views.utils.DialogUtil
import timber.log.Timber

class RsvpMembersList : BaseListChildFragment<MemberData>()
{
    private lateinit var space: SpaceInfo
    private lateinit var card: EventCard
    lateinit var rsvpType: String

    /**
     * The page number starts at 1. fetch sends the current value and then increments it, so the
     * first request asks for page 1 and the next for page 2.
     */
    private var page = 1
    /**
     * Becomes false only when a page comes back empty, so a short last page still causes one more
     * request.
     */
    private var hasMore = true

    /**
     * The recurring instance sent with each fetch. instanceIndexDirty is set by updateInstance and
     * cleared after the next successful fetch.
     */
    private var instanceIndex: String = ""
    private var instanceIndexDirty = false
    /**
     * Invoked only from paginateInstance after the card has moved, not when updateInstance is
     * called from outside.
     */
    private var onInstanceIndexChangesListener: MNConsumer<String>? = null

    private val headerLink: LinkComponent = LinkComponent(LinkModel())
    /**
     * The one row drawn expanded; each row compares its data against it with ==.
     */
    private var expandedMember: MemberData = MemberData()

    /**
     * Reads the lateinit rsvpType, so it throws if read before onSetupComponents assigns it.
     */
    override val emptyText: String get() = RsvpResponse.getEmptyResultDisplayString(rsvpType)

    override fun onSetupComponents()
    {
        // Each argument has a default when it is missing: the current network's space, a new card,
        // and RsvpResponse.NONE. The fields are set before super.onSetupComponents() runs.
        this.space = getArgumentSafe(SPACE, SpaceInfo.createFromCurrentNetwork())
        this.card = getArgumentSafe(EVENT_CARD, EventCard.create())
        this.rsvpType = getArgumentSafe(RSVP_TYPE, RsvpResponse.NONE)
        this.instanceIndex = this.card.instanceIndex

        super.onSetupComponents()

        // Clearing first means a repeated setup leaves a single header link.
        clearHeaderComponent()
        addHeaderComponent(this.headerLink)
        updateHeader()
    }

    override fun needsRefresh(): Boolean = this.instanceIndexDirty
    override fun canFetchMore(): Boolean = this.hasMore
    override fun fetch(onSuccess: MNConsumer<List<MemberData>>,
                       onError: MNConsumer<CommandError>)
    {
        // page++ advances even if this request fails, so a retry asks for the following page. The
        // instance index is sent only for recurring cards.
        NetworkPresenter.getEventMembersByRSVP(
            this,
            this.card.postId,
            this.rsvpType,
            this.page++,
            PAGE_LENGTH,
            if (this.card.isRecurring) this.instanceIndex else null,
            MNConsumer {
                // Clearing the dirty flag here means needsRefresh stays true until a fetch has
                // actually succeeded.
                this.hasMore = it.isNotEmpty()
                this.instanceIndexDirty = false
                this.updateHeader()

                MNCallback.safeInvoke(onSuccess, it)
            },
            MNConsumer { MNCallback.safeInvoke(onError, it) })
    }

    override fun resetPagination()
    {
        this.page = 1
        this.hasMore = true
    }

    override fun createListItem(): BaseComponent<*, *> =
        MemberListComponent(MemberListModel())

    override fun populateListItem(component: BaseComponent<*, *>, data: MemberData)
    {
        (component as MemberListComponent).let { componentInternal ->
            with(componentInternal.model) {
                // Set on every bind, so a recycled row collapses unless it holds the remembered
                // member.
                this.isExpanded = this@RsvpMembersList.expandedMember == data
                this.setMember(data, this@RsvpMembersList.space)
                this.markDirty()
            }

            // On expand, the previously expanded row is redrawn first so it collapses. The new
            // member is then stored and its row redrawn.
            componentInternal.setOnExpandedListener(MNConsumer {
                if (this@RsvpMembersList.expandedMember != data) {
                    /* Collapse previously expanded */
                    notifyItemChanged(this@RsvpMembersList.expandedMember)
                }

                /* Remember expanded member */
                this@RsvpMembersList.expandedMember = data
                notifyItemChanged(data)
            })
        }
    }

    /**
     * Stores the index and marks the list dirty. The card fetches the new instance only when the
     * index differs from its own. When paginateInstance passes the card's own index, the condition
     * is false, so no second fetch happens.
     */
    fun updateInstance(instanceIndex: String)
    {
        this@RsvpMembersList.instanceIndex = instanceIndex
        this@RsvpMembersList.instanceIndexDirty = true
        // The card moves to the chosen instance too, so the header's count, date and arrows follow
        // the list. A list not set up yet reads the card when it is.
        if (this::card.isInitialized && instanceIndex != this.card.instanceIndex) {
            this.card.event.fetchInstance(this, instanceIndex, MNAction { this.updateHeader() }, MNConsumer { DialogUtil.showError(it) })
        }
    }

    fun setOnInstanceIndexChangedListener(handler: MNConsumer<String>) {
        this@RsvpMembersList.onInstanceIndexChangesListener = handler
    }

    /**
     * The public rsvpType property already produces a JVM getter named getRsvpType, so this
     * function is renamed on the JVM to avoid a clashing signature.
     */
    @JvmName("rsvpTypeValue") fun getRsvpType(): String = this@RsvpMembersList.rsvpType

    // ----------------------------------------------------------------------------------------
    // RECURRING - Paginate Instance Link
    // ----------------------------------------------------------------------------------------

    private fun updateHeader()
    {
        val rsvpCount = this@RsvpMembersList.getRsvpCount()

        this@RsvpMembersList.headerLink.setStyle(1)
        with(headerLink.model) {
            this.enableStateChangesColor = false
            this@RsvpMembersList.headerLink.setHorizontalAlignment(1)

            /* Hide header for zero-members and non-recurring event */
            this.toggleHidden(rsvpCount <= 0 && !this@RsvpMembersList.card.isRecurring)

            // Recurring headers are never hidden by the check above, so the arrows stay reachable
            // even when the count is zero.
            when (this@RsvpMembersList.card.isRecurring) {
                true -> {
                    if (this@RsvpMembersList.card.event.hasPreviousInstance) {

                        /* Paginate Left - Backward */
                        this.setLeftIconArrowTipBackward()
                        // markBusy here is paired with markIdle in onFinished, which
                        // paginateInstance calls on both success and error.
                        this.leftIconClickListener = MNConsumer {
                            Timber.d("Paginate to Previous Instance Index...")

                            this.setSpinnerAlignmentStyle(0)
                            this.markBusy()
                            this@RsvpMembersList.paginateInstance(PAGINATE_LEFT, MNAction { this.markIdle() })
                        }
                    }

                    if (this@RsvpMembersList.card.event.hasNextInstance) {

                        /* Paginate Right - Forward */
                        this.setRightIconArrowTipForward()
                        this.rightIconClickListener = MNConsumer {
                            Timber.d("Paginate to Next Instance Index...")

                            this.setSpinnerAlignmentStyle(2)
                            this.markBusy()
                            this@RsvpMembersList.paginateInstance(PAGINATE_RIGHT, MNAction { this.markIdle() })
                        }
                    }

                    /* Member count with the instance start date */
                    this.setTitle(R.plurals.member_count_pipe_template.getPluralTemplate(
                        rsvpCount,
                        rsvpCount,
                        this@RsvpMembersList.card.event.eventStart.formatSmartDateLong()
                    ))
                }
                false -> {

                    /* Member count only */
                    this.setTitle(R.plurals.member_count.getPluralTemplate(rsvpCount, rsvpCount))
                }
            }
            this.markDirty()
        }
    }

    /**
     * On success the card has already moved, so updateInstance gets the card's new index, which
     * only marks the list dirty. Then the listener is told, the list reloads and onFinished runs.
     * On error a dialog is shown and onFinished still runs.
     */
    private fun paginateInstance(paginateDirection: Int, onFinished: MNAction)
    {
        val onSuccess = MNAction {
            this@RsvpMembersList.updateInstance(this@RsvpMembersList.card.instanceIndex)
            MNCallback.safeInvoke(onInstanceIndexChangesListener, this@RsvpMembersList.card.instanceIndex)
            this@RsvpMembersList.refreshList()

            MNCallback.safeInvoke(onFinished)
        }

        val onError = MNConsumer<CommandError> {
            DialogUtil.showError(it)
            MNCallback.safeInvoke(onFinished)
        }

        when (paginateDirection)
        {
            PAGINATE_LEFT -> {
                this@RsvpMembersList.card.event.fetchPreviousInstance(
                    this,
                    onSuccess = onSuccess,
                    onError = onError
                )
            }
            PAGINATE_RIGHT -> {
                this@RsvpMembersList.card.event.fetchNextInstance(
                    this,
                    onSuccess = onSuccess,
                    onError = onError
                )
            }
        }
    }

    /**
     * For RsvpResponse.NONE, the count is space members minus all RSVPs: 50 members with 12 RSVPs
     * gives 38. Any other type gives 0.
     */
    private fun getRsvpCount(): Int = when (this@RsvpMembersList.rsvpType) {
        "yes" -> this@RsvpMembersList.card.event.yesCount
        "maybe" -> this@RsvpMembersList.card.event.maybeCount
        "no" -> this@RsvpMembersList.card.event.noCount
        RsvpResponse.NONE -> this@RsvpMembersList.space.memberCount - this@RsvpMembersList.card.event.totalRsvpCount
        else -> 0
    }

    companion object {
        const val SPACE = "space"
        const val EVENT_CARD = "event_card"
        const val RSVP_TYPE = "rsvp_type"

        /* pagination limit */
        private const val PAGE_LENGTH = 10
        /**
         * Direction codes used only by the header arrows and paginateInstance.
         */
        private const val PAGINATE_LEFT = 0
        private const val PAGINATE_RIGHT = 1

        /**
         * A new fragment has no arguments, so a Bundle is created. The keys match those read in
         * onSetupComponents.
         */
        fun create(space: SpaceInfo,
                   card: EventCard,
                   rsvpType: String): RsvpMembersList
        {
            val f = RsvpMembersList()
            val args = f.arguments ?: Bundle()

            args.putSerializable(SPACE, space)
            args.putSerializable(EVENT_CARD, card)
            args.putSerializable(RSVP_TYPE, rsvpType)
            f.arguments = args

            return f
        }
    }
}
