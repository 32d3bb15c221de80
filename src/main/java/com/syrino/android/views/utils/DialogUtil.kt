/*
 * Builds and shows the app's small modal dialogs: error and info notices, a two-level more menu
 * for post cards, event single-versus-series choosers, comment, topic, image-picker and web-UI
 * confirmation menus, and subscription and moderation prompts. Each dialog is assembled through
 * SmallDialog.SmallDialogBuilder and shown at once, and callbacks mostly go through
 * MNCallback.safeInvoke. The post menus share one pattern. An AtomicInteger holds a result code,
 * and an action whose outcome arrives later sets it to MoreMenuAction.PENDING. The dismiss
 * listener forwards the stored code to onDismiss only when it is not PENDING, and otherwise the
 * action's own callbacks report the outcome. Network-backed actions call LoadingDialog.showDark()
 * before the request, close it in both the success and error callbacks, and send failures to
 * showError.
 */
package com.syrino.android.views.utils

import android.content.Intent
import com.syrino.android.R
import com.syrino.android.extensions.getIfNotBlank
import com.syrino.android.extensions.getString
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.extensions.iff
import com.syrino.android.extensions.isNotBlankOrNull
import com.syrino.android.extensions.withConditionalDownArrow
import com.syrino.android.models.constants.MoreMenuAction
import com.syrino.android.models.constants.RepeatEventAction
import com.syrino.android.models.constants.SpaceType
import com.syrino.android.models.data.ActionWithTitle
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.FeedContext
import com.syrino.android.models.data.FileInfo
import com.syrino.android.models.data.Person
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.data.Tag
import com.syrino.android.models.data.User
import com.syrino.android.models.data.cards.EventCard
import com.syrino.android.models.data.cards.PostCard
import com.syrino.android.models.data.content.Comment
import com.syrino.android.models.global.AppModel
import com.syrino.android.models.json.data.ListData
import com.syrino.android.models.json.data.finance.BundleThinData
import com.syrino.android.models.json.data.finance.PlanData
import com.syrino.android.models.json.data.space.TopicData
import com.syrino.android.models.json.data.webui.JSConfirmDialogData
import com.syrino.android.models.json.data.webui.JSMultiItemMenuData
import com.syrino.android.models.utils.HtmlUtil
import com.syrino.android.models.utils.MoreMenuResult
import com.syrino.android.models.utils.SiloUtil
import com.syrino.android.models.utils.ToastUtil
import com.syrino.android.presenters.FeedManager
import com.syrino.android.presenters.FeedStatus
import com.syrino.android.presenters.builders.PostNavigationBuilder
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.callbacks.MNOptional
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.permission.DevicePermissionHandler
import com.syrino.android.presenters.time.TimeKeeper
import com.syrino.android.presenters.utils.AppUtil
import com.syrino.android.presenters.utils.ExternalServiceHelper
import com.syrino.android.presenters.utils.HackUtil
import com.syrino.android.utils.PaymentUtils
import com.syrino.android.views.dialogs.LoadingDialog
import com.syrino.android.views.dialogs.component.SmallDialog
import com.syrino.android.views.fragments.WebUiNavigator
import com.syrino.android.views.fragments.events.EventDeletePopup
import com.syrino.android.views.fragments.events.EventMessageAllPopup
import com.syrino.android.views.fragments.profile.ProfileFragment
import com.syrino.android.views.navigation.FragmentNavigator
import java.util.concurrent.atomic.AtomicInteger
import timber.log.Timber

/**
 * A singleton with no fields: each call creates its own SmallDialog, and any per-dialog state
 * lives in locals captured by the action and dismiss lambdas.
 */
object DialogUtil {

    @JvmOverloads
    @JvmStatic
    fun showError(error: CommandError, onDismiss: MNAction = MNAction { }) {
        // An error with a null or blank message shows no dialog, but onDismiss still runs right
        // away so a caller waiting on dismissal continues.
        if (error.message.isNullOrBlank()) {
            MNCallback.safeInvoke(onDismiss)
            return
        }
        // The !! is covered by the isNullOrBlank check above, which has already returned for null.
        showError(error.message!!, onDismiss)
    }

    @JvmOverloads
    @JvmStatic
    fun showError(message: String = "", onDismiss: MNAction = MNAction { }) {
        val dialog = SmallDialog()
        // onDismiss is attached to the dialog's dismiss listener rather than to the Okay gutter,
        // so it is not tied to that one button.
        dialog.addOnDismissListener {
            MNCallback.safeInvoke(onDismiss)
        }
        SmallDialog.SmallDialogBuilder(dialog)
            .apply {
                withGutter(ActionWithTitle(R.string.okay))
                withTitle(R.string.something_went_wrong)
                // A blank message, including the default, is replaced by the generic
                // error_try_again_later text, so the subtitle never ends up empty.
                withSubtitle(message.isNotBlank().iff(message, R.string.error_try_again_later.getString()))
            }
            .show()
    }

    @JvmOverloads
    @JvmStatic
    fun showInfo(title: String = "", subtitle: String = "", onDismiss: MNAction? = null) {
        // Returns without showing anything, and without calling onDismiss, when both texts are
        // blank; e.g. showInfo("", " ") shows no dialog.
        if (title.isBlank() && subtitle.isBlank()) {
            return
        }
        val dialog = SmallDialog()
        dialog.addOnDismissListener {
            // onDismiss is nullable in this overload, so the safe call skips it when the caller
            // passed none.
            onDismiss?.run()
        }
        SmallDialog.SmallDialogBuilder(dialog)
            .apply {
                withTitle(title)
                withSubtitle(subtitle)
                withGutter(ActionWithTitle(R.string.okay))
            }
            .show()
    }

    /**
     * Same blank-text rule as the simpler showInfo, but the buttons are the caller's own
     * ActionWithTitle objects and no dismiss callback is attached.
     */
    @JvmOverloads
    @JvmStatic
    fun showInfo(
        title: String = "",
        subtitle: String = "",
        leftGutter: ActionWithTitle,
        rightGutter: ActionWithTitle? = null
    ) {
        if (title.isBlank() && subtitle.isBlank()) {
            return
        }
        SmallDialog.SmallDialogBuilder(SmallDialog())
            .apply {
                withTitle(title)
                withSubtitle(subtitle)
                // A null rightGutter yields one gutter; otherwise both actions go to withGutters
                // with leftGutter first.
                if (rightGutter != null) {
                    withGutters(leftGutter, rightGutter)
                } else {
                    withGutter(leftGutter)
                }
            }
            .show()
    }

    /**
     * Top-level more menu for a post card. Which entries appear depends on the card's flags and
     * permissions, and the last entry chains to showAdditionalMoreMenu with the same onDismiss.
     */
    @JvmStatic
    fun showRootMoreMenu(card: PostCard, onDismiss: MNConsumer<MoreMenuResult?>) {
        // Non-members are first asked to join the owning space. On a successful join this method
        // calls itself again, so the menu opens once membership exists. If the join is cancelled,
        // onDismiss is never called.
        if (!User.current().isMemberOf(card.owningSpaceTag)) {
            showJoinOwningSpaceDialog(card.owningSpaceTag) { showRootMoreMenu(card, onDismiss) }
            return
        }
        // 100 marks a result that is delivered by the selected action itself
        val result = AtomicInteger(MoreMenuAction.NOTHING)
        val dialog = SmallDialog()
        // Runs on every dismissal of this menu. A plain selection leaves result at NOTHING, and
        // that code is passed to onDismiss. Actions that finish later set PENDING so this listener
        // stays silent and their own callbacks report instead.
        dialog.addOnDismissListener {
            val selected = result.get()
            if (selected != MoreMenuAction.PENDING) {
                MNCallback.safeInvoke(onDismiss, MoreMenuResult.create(selected))
            }
        }
        SmallDialog.SmallDialogBuilder(dialog)
            .apply {
                // The cheer toggle reports POST_CHEER_TOGGLED from the toggleCheer callback once
                // the request finishes. It leaves result untouched, so the dismiss listener
                // reports as usual too.
                if (card.cheeringEnabled) {
                    addAction(ActionWithTitle(card.hasCurrentUserCheered.iff(R.string.uncheer, R.string.cheer)) {
                        Timber.d("Toggle Cheer Selected")
                        LoadingDialog.showDark()
                        card.toggleCheer(FragmentNavigator.getCurrentFragment()) {
                            LoadingDialog.close()
                            MNCallback.safeInvoke(onDismiss, MoreMenuResult.create(MoreMenuAction.POST_CHEER_TOGGLED))
                        }
                    })
                }

                // Opens the post screen with a new comment started; this entry adds no result code
                // of its own.
                addAction(ActionWithTitle(R.string.comment) {
                    Timber.d("(New) Comment Selected")
                    PostNavigationBuilder().withCard(card).withStartNewComment().go()
                })

                // Event posts only. The down-arrow marker is requested only when the event recurs,
                // and the action adds the event to the device calendar.
                if (card.postType == "event") {
                    val event = card.card.post.event
                    addAction(ActionWithTitle(
                        R.string.add_to_calendar.getString().withConditionalDownArrow(event.isRecurring())
                    ) { event.addToCalendar() })
                }

                // Course lessons get no save entry. The label uses the unsave or save template
                // according to the current bookmark state, filled with postTypeFriendly.
                if (!card.isCourseLesson) {
                    addAction(ActionWithTitle(
                        card.hasCurrentUserBookmarked.iff(
                            R.string.unsave_post_template,
                            R.string.save_post_template
                        ).getStringTemplate(card.postTypeFriendly)
                    ) {
                        Timber.d("Toggle Bookmark Selected")
                        LoadingDialog.showDark()
                        // PENDING is set before the request so the dismiss listener does not
                        // report NOTHING in place of the real outcome.
                        result.set(MoreMenuAction.PENDING)
                        card.toggleBookmark(
                            FragmentNavigator.getCurrentFragment(),
                            {
                                LoadingDialog.close()
                                // hasCurrentUserBookmarked is read after the toggle, so true means
                                // the post was just saved. Saving only shows a success toast and
                                // reports nothing to onDismiss. Unsaving reports POST_UNSAVED, and
                                // a failure shows only the error dialog.
                                if (card.hasCurrentUserBookmarked) {
                                    ToastUtil.showStyle(
                                        R.string.post_saved_template.getStringTemplate(
                                            card.postTypeFriendly
                                        ),
                                        "success",
                                        MNAction { }
                                    )
                                } else {
                                    ToastUtil.showNeutral(
                                        R.string.post_unsaved_template.getStringTemplate(
                                            card.postTypeFriendly
                                        )
                                    )
                                    MNCallback.safeInvoke(onDismiss, MoreMenuResult.create(MoreMenuAction.POST_UNSAVED))
                                }
                            },
                            { error ->
                                LoadingDialog.close()
                                showError(error)
                            }
                        )
                    })
                }

                // Mute hands off to showMutePostDialog with the opposite of the current mute
                // state. That helper reports its own outcome, hence PENDING here.
                addAction(ActionWithTitle(
                    (card.hasCurrentUserMuted)
                        .iff(R.string.unmute_post_template, R.string.mute_post_template)
                        .getStringTemplate(card.postTypeFriendly)
                ) {
                    Timber.d("Toggle Mute Selected")
                    result.set(MoreMenuAction.PENDING)
                    showMutePostDialog(card, !card.hasCurrentUserMuted, onDismiss)
                })

                // Messaging is offered only on EventCard items where the user may message and RSVP
                // is enabled. A recurring event first asks for this instance or all instances; a
                // one-off event opens the single popup directly.
                if (card is EventCard) {
                    if (card.canCurrentUserMessage && card.event.rsvpEnabled) {
                        addAction(ActionWithTitle(
                            R.string.send_message
                                .getString()
                                .withConditionalDownArrow(card.event.isRecurring())
                        ) {
                            // The chosen instance uses create(card, true), and the whole series
                            // uses create(card).
                            val sendSingle = MNAction {
                                Timber.d("[EVENT] Send Message (SINGLE) Selected (${card.event.getInstanceIndex()})")
                                EventMessageAllPopup.create(card, true).show()
                            }
                            if (card.event.isRecurring()) {
                                showSingleVsAllInstanceDialog(
                                    5,
                                    true,
                                    sendSingle
                                ) {
                                    Timber.d("[EVENT] Send Message (ALL INSTANCES) Selected")
                                    EventMessageAllPopup.create(card).show()
                                }
                            } else {
                                sendSingle.run()
                            }
                        })
                    }
                }

                if (card is EventCard) {
                    if (card.canCurrentUserEditSettings) {
                        addAction(ActionWithTitle(
                            R.string.event_settings
                                .getString()
                                .withConditionalDownArrow(card.event.isRecurring())
                        ) {
                            // onSingleEventClicked branches on isRecurring itself, so the same
                            // action serves both the chooser's single choice (instance settings)
                            // and the one-off event path (event-wide settings).
                            val onSingleEventClicked = MNAction {
                                Timber.d("[EVENT] Settings (SINGLE) Selected (${card.event.getInstanceIndex()})")
                                if (card.event.isRecurring()) {
                                    WebUiNavigator.inNetwork()
                                        .eventInstanceSettings(card.event)
                                        .show()
                                } else {
                                    WebUiNavigator.inNetwork()
                                        .eventSettings(card.event)
                                        .show()
                                }
                            }
                            // For a recurring event the series choice opens eventSettings, which
                            // is the same screen a one-off event reaches directly.
                            if (card.event.isRecurring()) {
                                showSingleVsAllInstanceDialog(
                                    6,
                                    true,
                                    onSingleEventClicked
                                ) {
                                    Timber.d("[EVENT] Settings (ALL INSTANCES) Selected")
                                    WebUiNavigator.inNetwork()
                                        .eventSettings(card.event)
                                        .show()
                                }
                            } else {
                                onSingleEventClicked.run()
                            }
                        })
                    }
                }

                // isRecurringEvent is computed once while the menu is built. It drives both the
                // arrow marker and whether the single-versus-series chooser appears on edit.
                if (card.canCurrentUserEdit) {
                    val isRecurringEvent = card.postType == "event" && card.card.post.event.isRecurring()
                    addAction(ActionWithTitle(
                        R.string.edit
                            .getString()
                            .withConditionalDownArrow(isRecurringEvent)
                    ) {
                        Timber.d("Edit Selected")
                        // Articles and events are edited in the web UI. Any other post type is
                        // loaded into the app-wide draftPost, and POST_EDIT goes to the caller.
                        when (card.postType) {
                            "article" -> {
                                WebUiNavigator.inNetwork()
                                    .editArticle(card.card)
                                    .show()
                            }
                            "event" -> {
                                // For a recurring event the single choice edits only this instance
                                // via editEventInstance, and the series choice edits the whole
                                // event.
                                if (isRecurringEvent) {
                                    showSingleVsAllInstanceDialog(
                                        4,
                                        true,
                                        {
                                            WebUiNavigator.inNetwork()
                                                .editEventInstance(card.card)
                                                .show()
                                        }
                                    ) {
                                        WebUiNavigator.inNetwork()
                                            .editEvent(card.card)
                                            .show()
                                    }
                                } else {
                                    WebUiNavigator.inNetwork()
                                        .editEvent(card.card)
                                        .show()
                                }
                            }
                            else -> {
                                AppModel.getInstance().draftPost.updateWithFeedCard(card.card)
                                MNCallback.safeInvoke(onDismiss, MoreMenuResult.create(MoreMenuAction.POST_EDIT))
                            }
                        }
                    })
                }

                // POST_SHARED is reported right after launchShareCard returns, without waiting for
                // anything the share step may do.
                if (card.canCurrentUserShare) {
                    addAction(ActionWithTitle(R.string.share) {
                        Timber.d("Share Selected")
                        AppUtil.launchShareCard(card)
                        MNCallback.safeInvoke(onDismiss, MoreMenuResult.create(MoreMenuAction.POST_SHARED))
                    })
                }

                // Chains to the second-level menu and passes the same onDismiss, so both menus
                // report to one consumer.
                addAction(ActionWithTitle(R.string.more_down_arrow) {
                    Timber.d("More Selected")
                    showAdditionalMoreMenu(card, onDismiss)
                })
            }
            .show()
    }

    /**
     * Second-level menu for a post card, using the same PENDING pattern as showRootMoreMenu.
     * Entries that open another dialog or start a request set PENDING so their own outcome is what
     * reaches onDismiss.
     */
    @JvmStatic
    fun showAdditionalMoreMenu(card: PostCard, onDismiss: MNConsumer<MoreMenuResult?>) {
        // Hiding the post and hiding or unhiding its topic are offered only when the card's feed
        // context passes FeedContext.isValidContext.
        val validContext = FeedContext.isValidContext(card.context.getFeedContext())
        // 100 marks a result that is delivered by the selected action itself
        val result = AtomicInteger(MoreMenuAction.NOTHING)
        val dialog = SmallDialog()
        dialog.addOnDismissListener {
            val selected = result.get()
            if (selected != MoreMenuAction.PENDING) {
                MNCallback.safeInvoke(onDismiss, MoreMenuResult.create(selected))
            }
        }
        SmallDialog.SmallDialogBuilder(dialog)
            .apply {
                if (card.canCurrentUserDelete) {
                    // The arrow marker is requested only for a recurring EventCard, the one case
                    // where a further chooser follows the tap.
                    addAction(ActionWithTitle(
                        R.string.delete_post_template.getStringTemplate(card.postTypeFriendly).withConditionalDownArrow(
                            (card is EventCard && card.isRecurring)
                        )
                    ) {
                        // Shared delete for posts that need no event-specific handling. It reports
                        // POST_DELETED after the server confirms, and only shows the error dialog
                        // on failure.
                        val chosenDeleteAction = MNAction {
                            result.set(MoreMenuAction.PENDING)
                            LoadingDialog.showDark()
                            card.delete(
                                FragmentNavigator.getCurrentFragment(),
                                {
                                    LoadingDialog.close()
                                    ToastUtil.showNeutral(R.string.deleted)
                                    MNCallback.safeInvoke(onDismiss, MoreMenuResult.create(MoreMenuAction.POST_DELETED))
                                },
                                { error ->
                                    LoadingDialog.close()
                                    showError(error)
                                })
                        }
                        // Event delete routing is checked in this order: recurring, Zoom-type,
                        // creator-only RSVP, then anything else. A non-recurring Zoom event that
                        // is also creator-only therefore still goes to EventDeletePopup rather
                        // than the direct delete.
                        if (card is EventCard) {
                            if (card.isRecurring) {
                                showSingleVsAllInstanceDialog(
                                    3,
                                    false,
                                    {
                                        Timber.d("Delete Single Event Selected")
                                        // The single-instance delete calls the delete overload
                                        // that takes an extra true. It deletes directly only for
                                        // creator-only RSVP events, and opens the delete-mode
                                        // message popup for the rest.
                                        if (card.event.creatorOnlyRsvp) {
                                            LoadingDialog.showDark()
                                            card.delete(
                                                FragmentNavigator.getCurrentFragment(),
                                                true,
                                                {
                                                    LoadingDialog.close()
                                                    ToastUtil.showNeutral(R.string.deleted)
                                                    MNCallback.safeInvoke(onDismiss, MoreMenuResult.create(MoreMenuAction.POST_DELETED))
                                                },
                                                { error ->
                                                    LoadingDialog.close()
                                                    showError(error)
                                                })
                                        } else {
                                            EventMessageAllPopup.createForDelete(
                                                card,
                                                true
                                            ).show()
                                        }
                                    },
                                    {
                                        // Deleting the whole series always goes through
                                        // EventDeletePopup.
                                        Timber.d("Delete All Events Selected")
                                        EventDeletePopup.create(card).show()
                                    })
                            } else if (card.event.isZoomType) {
                                EventDeletePopup.create(card).show()
                            } else if (card.event.creatorOnlyRsvp) {
                                MNCallback.safeInvoke(chosenDeleteAction)
                            } else {
                                EventMessageAllPopup.createForDelete(card).show()
                            }
                        } else {
                            MNCallback.safeInvoke(chosenDeleteAction)
                        }
                    })
                }

                // Report, block and hide are offered only for posts by other users. Each one hands
                // onDismiss to a follow-up dialog and marks the result PENDING.
                if (!card.isCurrentUserPost) {
                    addAction(ActionWithTitle(R.string.report_post_template.getStringTemplate(card.postTypeFriendly)) {
                        result.set(MoreMenuAction.PENDING)
                        showReportPostDialog(card, onDismiss)
                    })
                }

                if (!card.isCurrentUserPost) {
                    addAction(ActionWithTitle(R.string.block_member_title_template.getStringTemplate(card.creator.firstName)) {
                        result.set(MoreMenuAction.PENDING)
                        showBlockMemberDialog(card, onDismiss)
                    })
                }

                if (!card.isCurrentUserPost && validContext) {
                    addAction(ActionWithTitle(R.string.hide_from_activity_feed.getStringTemplate(card.postTypeFriendly)) {
                        result.set(MoreMenuAction.PENDING)
                        showHidePostDialog(card, onDismiss)
                    })
                }

                if (card.hasTopic && validContext) {
                    // unable is true when the current user has already blacklisted this topic. In
                    // that case Unhide is offered, and otherwise Hide goes through
                    // confirmHideTopic.
                    val topicTag = card.topicTag
                    val unable = User.current().hasBlacklistedTopic(topicTag.id)

                    if (unable) {
                        addAction(ActionWithTitle(R.string.unhide_topic) {
                            result.set(MoreMenuAction.PENDING)
                            LoadingDialog.showDark()
                            NetworkPresenter.unBlacklistTopic(FragmentNavigator.getCurrentFragment(),
                                topicTag.id,
                                {
                                    // The feed is marked dirty before TOPIC_BLACKLIST_TOGGLE is
                                    // reported, and then the unhidden notice is shown.
                                    FeedStatus.getInstance().setIsFeedDirty(true)
                                    LoadingDialog.close()
                                    MNCallback.safeInvoke(onDismiss, MoreMenuResult.create(MoreMenuAction.TOPIC_BLACKLIST_TOGGLE))
                                    showTopicUnhiddenDialog(topicTag.name)
                                },
                                { error ->
                                    LoadingDialog.close()
                                    showError(error)
                                })
                        })
                    } else {
                        // The owning space tag supplies the space type and name that decide the
                        // confirmation wording in confirmHideTopic.
                        val owningSpace = card.owningSpaceTag

                        addAction(ActionWithTitle(R.string.hide_topic) {
                            result.set(MoreMenuAction.PENDING)
                            confirmHideTopic(
                                topicTag.id,
                                topicTag.name,
                                owningSpace.toSpaceType(),
                                owningSpace.name,
                                MNConsumer<Boolean> { proceed ->
                                    if (proceed) {
                                        // TOPIC_BLACKLIST_TOGGLE is reported only when the topic
                                        // was actually hidden. Cancelling the confirmation calls
                                        // nothing, because result is already PENDING.
                                        FeedStatus.getInstance().setIsFeedDirty(true)
                                        MNCallback.safeInvoke(onDismiss, MoreMenuResult.create(MoreMenuAction.TOPIC_BLACKLIST_TOGGLE))
                                    }
                                })
                        })
                    }
                }

                // Copies postId as text with the clipboard helper's own toast suppressed, then
                // shows a post-type-specific success toast instead. result stays NOTHING, so
                // dismissal reports NOTHING.
                addAction(ActionWithTitle(R.string.copy_post_id_template.getStringTemplate(card.postTypeFriendly)) {
                    AppUtil.setClipboardText(card.postId.toString(), showToast = false)
                    ToastUtil.showSuccess(R.string.post_type_has_been_copied_template
                        .getStringTemplate(card.postTypeFriendly))
                })
            }
            .show()
    }

    /**
     * Menu for an event's RSVP member list. preSelectedOption reaches the message popup as a
     * one-element list.
     */
    @JvmStatic
    fun showRsvpMembersListMoreMenu(card: EventCard, preSelectedOption: String, onShowFilteredCalendar: MNConsumer<String?>) {
        SmallDialog.SmallDialogBuilder()
            .apply {

                addAction(ActionWithTitle(R.string.view_event) {
                    Timber.d("View Event Selected")
                    PostNavigationBuilder().withCard(card).go()
                })

                if (card.canCurrentUserMessage) {
                    addAction(ActionWithTitle(R.string.send_message) {
                        Timber.d("Send Message Selected")
                        EventMessageAllPopup.create(card, false, arrayListOf(preSelectedOption)).show()
                    })
                }

                if (card.isRecurring) {
                    addAction(ActionWithTitle(R.string.view_filtered_calendar) {
                        Timber.d("View Filtered Calendar Selected")
                        // show() returns a value that is logged as the new result id and then
                        // handed to onShowFilteredCalendar.
                        WebUiNavigator.inNetwork()
                            .filteredCalendar(card.event)
                            .show()
                            .let {
                                Timber.d("Launching Web UI with New Result ID: $it")
                                MNCallback.safeInvoke(onShowFilteredCalendar, it)
                            }
                    })
                }

                // This menu sets actions only and no gutter, and withCancelIfGutterEmpty is called
                // with true.
                withCancelIfGutterEmpty(true)
            }
            .show()
    }

    /**
     * The first entry's action is a no-op. The profile entry reads view_profile for the current
     * user and the first-name template otherwise, and both open ProfileFragment for person.id.
     */
    @JvmStatic
    fun showProfileEventsListMoreMenu(person: Person) {
        SmallDialog.SmallDialogBuilder()
                .apply {
                    addAction(ActionWithTitle(R.string.all_events, MNAction { }))

                    (if (person.isCurrentUser) {
                        R.string.view_profile.getString()
                    } else {
                        R.string.users_profile_template.getStringTemplate(person.firstName)
                    }).let {
                        addAction(ActionWithTitle(it) {
                            ProfileFragment.createForUser(person.id).show()
                        })
                    }

                    withCancelIfGutterEmpty(true)
                }
                .show()
    }

    /**
     * Adapts a SpaceInfo to the join prompt using its spaceTitle, type and spaceId.
     */
    @JvmStatic
    fun showJoinOwningSpaceDialog(space: SpaceInfo, onSuccess: MNAction) {
        showJoinToContributeDialog(space.spaceTitle, space.type, space.spaceId, onSuccess)
    }

    /**
     * Adapts a Tag to the join prompt using its name, toSpaceType() and id.
     */
    @JvmStatic
    fun showJoinOwningSpaceDialog(tag: Tag, onSuccess: MNAction) {
        showJoinToContributeDialog(tag.name, tag.toSpaceType(), tag.id, onSuccess)
    }

    /**
     * Two-choice dialog for recurring events, titled by
     * RepeatEventAction.getDisplayString(action). The arrow marker is requested when
     * isTerminalAction is false. For example, action 4 with isTerminalAction true lists "all
     * events in series" then "only this event", and neither gets the marker.
     */
    @JvmStatic
    fun showSingleVsAllInstanceDialog(
            action: Int, isTerminalAction: Boolean, onSingleEventClickHandler: MNAction, onAllEventsClickHandler: MNAction
    ) {
        SmallDialog.SmallDialogBuilder()
                .apply {
                    withTitle(RepeatEventAction.getDisplayString(action))

                    // Action 2 offers this event or a calendar sync instead of the whole series
                    (action == 2).let {
                        if (it) {
                            // For action 2 the single-event entry comes first. For any other
                            // action the series entry comes first.
                            addAction(ActionWithTitle(R.string.only_this_event.getString().withConditionalDownArrow(!isTerminalAction), onSingleEventClickHandler))
                        } else {
                            addAction(ActionWithTitle(R.string.all_events_in_series.getString().withConditionalDownArrow(!isTerminalAction), onAllEventsClickHandler))
                        }
                    }

                    (action == 2).let {
                        if (it) {
                            // This calendar-sync entry always requests the arrow marker and runs
                            // onAllEventsClickHandler. For other actions the second slot holds the
                            // single-event entry.
                            addAction(ActionWithTitle(R.string.sync_to_calendar.getString().withConditionalDownArrow(true), onAllEventsClickHandler))
                        } else {
                            addAction(ActionWithTitle(R.string.only_this_event.getString().withConditionalDownArrow(!isTerminalAction), onSingleEventClickHandler))
                        }
                    }
                }
                .show()
    }

    /**
     * Comment menu where share and reply are always present. Edit and delete appear only when the
     * user hosts the owning space or wrote the comment. Every action only calls the caller's
     * callback; nothing here changes the comment.
     */
    fun showCommentMoreDialog(
            card: PostCard, comment: Comment, onEdit: MNAction, onReply: MNAction, onDelete: MNAction
    ) {
        val dialog = SmallDialog()

        val builder = SmallDialog.SmallDialogBuilder(dialog).apply {

            // canEdit is evaluated once when the menu is built, so both edit and delete follow the
            // same permission check.
            val canEdit = User.current().isHostOf(card.owningSpaceTag) || comment.isUserComment

            addAction(ActionWithTitle(R.string.share) { AppUtil.launchShareCard(comment) })

            canEdit.let {
                if (it) {
                    addAction(ActionWithTitle(R.string.edit) { MNCallback.safeInvoke(onEdit) })
                }
            }

            addAction(ActionWithTitle(R.string.reply) { MNCallback.safeInvoke(onReply) })

            canEdit.let {
                if (it) {
                    addAction(ActionWithTitle(R.string.delete) { MNCallback.safeInvoke(onDelete) })
                }
            }
        }

        Timber.d("Showing Comment More Dialog...")

        builder.show()
    }

    /**
     * Cancel dismisses explicitly, while Delete only calls onConfirm and leaves the deletion to
     * the caller.
     */
    @JvmStatic
    fun showCommentDeleteConfirm(onConfirm: MNAction) {
        val dialog = SmallDialog()
        val builder = SmallDialog.SmallDialogBuilder(dialog).apply {
            withTitle(R.string.confirm_delete_comment)
            withGutters(
                    ActionWithTitle(R.string.cancel) {
                        Timber.d("Cancel Selected")
                        dialog.dismiss()
                    },
                    ActionWithTitle(R.string.delete) {
                        Timber.d("Delete Selected")
                        MNCallback.safeInvoke(onConfirm)
                    }
            )
        }

        Timber.d("Showing Comment Delete Confirmation...")

        builder.show()
    }

    /**
     * No keeps the draft through onKeep, and Yes discards it through onDiscard. Closing the dialog
     * any other way calls neither, since no dismiss listener is set.
     */
    @JvmStatic
    fun showCommentDraftDirtyDialog(onDiscard: MNAction, onKeep: MNAction) {
        val dialog = SmallDialog()
        SmallDialog.SmallDialogBuilder(dialog).apply {
            withTitle(R.string.confirm_abandon_changes)
            withGutters(
                    ActionWithTitle(R.string.no) {
                        MNCallback.safeInvoke(onKeep)
                    },
                    ActionWithTitle(R.string.yes) {
                        MNCallback.safeInvoke(onDiscard)
                    }
            )
        }.show()
    }

    /**
     * Topic menu built from the user's follow and blacklist state at the moment it opens.
     * onDismiss runs from the dismiss listener. The network-backed entries pass false as the last
     * ActionWithTitle argument and call dismiss() themselves only after a successful request.
     */
    @JvmStatic
    fun showTopicsMoreMenu(
            showFollowButton: Boolean,
            owningSpace: SpaceInfo,
            topic: TopicData,
            onDismiss: MNAction?
    ) {
        val dialog = SmallDialog()

        val builder = SmallDialog.SmallDialogBuilder(dialog)
        dialog.addOnDismissListener {
            MNCallback.safeInvoke(onDismiss)
        }

        builder.apply {
            (showFollowButton || User.current().hasBlacklistedTopic(topic.id)).let {
                if (it) {
                    User.current().hasFollowedTopic(topic.id).let {
                        if (it) {
                            addAction(ActionWithTitle(R.string.unfollow_topic, {
                                LoadingDialog.showDark()
                                NetworkPresenter.unfollowTopic(
                                    FragmentNavigator.getCurrentFragment(),
                                    topic.id,
                                    {
                                        dialog.dismiss()
                                        LoadingDialog.close()
                                        ToastUtil.showDefault(R.string.successfully_unfollowed_topic)
                                    },
                                    { error ->
                                        LoadingDialog.close()
                                        showError(error)
                                    })
                            }, false))
                        } else {
                            addAction(ActionWithTitle(R.string.follow_topic, {
                                LoadingDialog.showDark()
                                // followTopics takes a list, so the single id is wrapped through
                                // HackUtil.createList. Following marks the feed dirty, while
                                // unfollowing above does not.
                                NetworkPresenter.followTopics(FragmentNavigator.getCurrentFragment(),
                                    HackUtil.createList(topic.id),
                                    { it: ListData<TopicData> ->
                                        FeedStatus.getInstance().setIsFeedDirty(true)
                                        dialog.dismiss()
                                        LoadingDialog.close()
                                        ToastUtil.showDefault(R.string.successfully_followed_topic)
                                    },
                                    { error ->
                                        LoadingDialog.close()
                                        showError(error)
                                    })
                            }, false))
                        }
                    }
                }
            }

            User.current().hasBlacklistedTopic(topic.id).let {
                if (it) {
                    addAction(ActionWithTitle(R.string.unhide_topic, {
                        LoadingDialog.showDark()
                        NetworkPresenter.unBlacklistTopic(FragmentNavigator.getCurrentFragment(),
                            topic.id,
                            {
                                // Unhiding from this menu asks FeedManager to check the current
                                // community's feed for new activity, rather than setting the dirty
                                // flag as the post menu does.
                                FeedManager.checkFeedHasNewActivity(Community.current().id)
                                LoadingDialog.close()
                                dialog.dismiss()
                                showTopicUnhiddenDialog(topic.name)
                            },
                            { error ->
                                LoadingDialog.close()
                                showError(error)
                            })
                    }, false))
                } else {
                    addAction(ActionWithTitle(R.string.hide_topic, {
                        // This menu is dismissed only when the confirmation reports a successful
                        // hide. A cancel there leaves this menu open.
                        confirmHideTopic(
                            topic.id,
                            topic.name,
                            owningSpace.type,
                            owningSpace.spaceTitle,
                            MNConsumer<Boolean> { proceed ->
                                if (proceed) {
                                    FeedStatus.getInstance().setIsFeedDirty(true)
                                    dialog.dismiss()
                                }
                            }
                        )
                    }, false))
                }
            }

            // Manage is shown only to hosts of the owning space, and opens the topic editor in
            // that space's web UI.
            owningSpace.isHost.let {
                if (it) {
                    addAction(ActionWithTitle(R.string.manage_topic) {
                        WebUiNavigator.inSpace(owningSpace)
                            .editTopic(topic)
                            .show()
                    })
                }
            }
        }.show()

    }

    /**
     * If the draft already has an image, the only entry is Remove image, which clears both the
     * pending image and the image asset. Otherwise the chooser opens at once. onDismiss runs only
     * after a removal or a picked file, so a cancelled chooser leaves the draft unchanged.
     */
    @JvmStatic
    fun showPostImageSelectDialog(onDismiss: MNAction) {
        val draftPost = AppModel.getInstance().draftPost
        val dialog = SmallDialog()
        val builder = SmallDialog.SmallDialogBuilder(dialog)
        draftPost.hasImage().let {
            if (it) {
                builder.addAction(ActionWithTitle(R.string.remove_image) {
                    draftPost.removePendingImage()
                    draftPost.removeImageAsset()
                    dialog.dismiss()
                    onDismiss.run()
                }).show()
            } else {
                showImageChooserDialog { optionalFile ->
                    if (optionalFile.value != null) {
                        val value = optionalFile.value
                        // The picked file becomes the draft's pending image when isImage is true,
                        // and its pending file otherwise.
                        if (value.isImage) {
                            draftPost.setPendingImage(value)
                        } else {
                            draftPost.setPendingFile(value)
                        }
                        onDismiss.run()
                    }
                }
            }
        }
    }

    /**
     * onDismiss receives either the picked file through onFileChosen or an empty MNOptional from
     * the dismiss listener when the dialog closes without a pick.
     */
    @JvmStatic
    fun showImageChooserDialog(onDismiss: MNConsumer<MNOptional<FileInfo>>) {
        val dialog = SmallDialog()
        val builder = SmallDialog.SmallDialogBuilder(dialog)

        // Set in onFileChosen before dismiss() so the dismiss listener skips its empty result and
        // the caller does not get both.
        var dismissedWithSelection = false
        dialog.addOnDismissListener {
            if (!dismissedWithSelection) onDismiss.accept(MNOptional(null))
        }

        val onFileChosen = MNConsumer<MNOptional<FileInfo>> { optionalFileInfo ->
            dismissedWithSelection = true
            // The actions are built with false as their last argument, and enableDismiss(true) is
            // called before dismiss() here.
            dialog.enableDismiss(true)
            dialog.dismiss()
            onDismiss.accept(optionalFileInfo)
        }

        builder.addAction(ActionWithTitle(R.string.take_photo, {
            // Camera access goes through the permission handler first. A denial shows the camera
            // permission-denied dialog, and a grant opens the camera with the dialog and
            // onFileChosen.
            DevicePermissionHandler.handlePermission(
                false,
                { granted ->
                    if (!granted!!) {
                        DialogHelper.showPermissionDeniedDialog(DevicePermissionHandler.Permission.CAMERA)
                    } else {
                        Timber.d("Launching camera to take picture")
                        ExternalServiceHelper.openCameraToTakePhoto(dialog, onFileChosen)
                    }
                },
                DevicePermissionHandler.Permission.CAMERA)
        }, false)).addAction(ActionWithTitle(R.string.photo_library, {
            ExternalServiceHelper.openPhotoGallery(dialog, onFileChosen)
        }, false)).show()
    }

    /**
     * Confirm dialog driven by web-UI data. The title is HTML-stripped, the message is used as is,
     * and null or blank fields are left out. Labels fall back to cancel and okay when blank.
     * onSelection gets false or true, and other dismissals report nothing.
     */
    @JvmStatic
    fun showConfirmationDialog(menuData: JSConfirmDialogData, onSelection: MNConsumer<Boolean>) {
        val dialog = SmallDialog()

        val builder = SmallDialog.SmallDialogBuilder(dialog).apply {
            menuData.title.let {
                if (it.isNotBlankOrNull()) {
                    withTitle(HtmlUtil.stripHtml(menuData.title))
                }
            }

            menuData.message.let {
                if (it.isNotBlankOrNull()) {
                    withSubtitle(menuData.message)
                }
            }

            withGutters(
                    ActionWithTitle(menuData.rejectTitle.getIfNotBlank(R.string.cancel)) {
                        Timber.d("Reject Action Selected")
                        MNCallback.safeInvoke(onSelection, false)
                    },
                    ActionWithTitle(menuData.confirmTitle.getIfNotBlank(R.string.okay)) {
                        Timber.d("Confirm Action Selected")
                        MNCallback.safeInvoke(onSelection, true)
                    }
            )
        }

        Timber.d("Showing Confirmation Dialog...")

        builder.show()
    }

    /**
     * onCancel runs on dismissal unless an item was picked. Tapping Cancel sets cancelled, and
     * closing with no tap leaves itemSelected false, so both paths call onCancel. An item tap sets
     * itemSelected before onSelection receives item.id.
     */
    @JvmStatic
    fun showMultiItemMenuDialog(menuData: JSMultiItemMenuData, onSelection: MNConsumer<String?>, onCancel: MNAction) {
        var cancelled = false
        var itemSelected = false

        val dialog = SmallDialog()
        dialog.addOnDismissListener {
            if (cancelled || !itemSelected) {
                MNCallback.safeInvoke(onCancel)
            }
        }

        val builder = SmallDialog.SmallDialogBuilder(dialog).apply {
            menuData.title.let {
                if (!it.isBlank()) {
                    withTitle(menuData.title)
                }
            }

            menuData.description.let {
                if (!it.isBlank()) {
                    withSubtitle(menuData.description)
                }
            }

            menuData.allowCancel.let {
                // With allowCancel false no Cancel gutter is added, and
                // withCancelIfGutterEmpty(false) is passed instead.
                if (it) {
                    withGutter(ActionWithTitle(R.string.cancel) {
                        cancelled = true
                    })
                } else {
                    withCancelIfGutterEmpty(false)
                }
            }

            // Items are added in menuData order, each labelled with its text and reporting its id.
            for (item in menuData.items) {
                addAction(ActionWithTitle(item.text) {
                    Timber.d("Item \"${item.text}\" [${item.id}] Clicked")
                    itemSelected = true
                    MNCallback.safeInvoke(onSelection, item.id)
                })
            }
        }

        Timber.d("Showing Multi-Item Menu Dialog...")

        builder.show()
    }

    /**
     * Cancel carries no action, and Yes delete runs onDelete, which may be null.
     */
    fun showDeleteCardDialog(onDelete: MNAction?) {
        SmallDialog.SmallDialogBuilder()
                .apply {
                    withTitle(R.string.confirm_delete_card)
                    withSubtitle(R.string.confirm_delete_card_description)
                    withGutters(
                        ActionWithTitle(R.string.cancel),
                        ActionWithTitle(R.string.yes_delete, onDelete)
                    )
                }
                .show()
    }

    /**
     * The opposite plan's intervalText is lowercased with the default locale before it fills the
     * description template.
     */
    fun showNoPlanToggleDuringTrialDialog(oppositePlan: PlanData) {
        SmallDialog.SmallDialogBuilder()
                .apply {
                    withTitle(R.string.alert_no_toggle_trial)
                    withSubtitle(R.string.alert_no_toggle_trial_description_template.getStringTemplate(oppositePlan.intervalText.toLowerCase()))
                    withGutter(ActionWithTitle(R.string.okay))
                }
                .show()
    }

    /**
     * PaymentUtils chooses subscribe or purchase wording for the plan. The subtitle also shows the
     * end date of the user's canceling network subscription. onResult gets false for Cancel and
     * true for the buy button.
     */
    fun showExpiringNetworkSubscriptionDialog(
            bundle: BundleThinData, plan: PlanData, onResult: MNConsumer<Boolean>
    ) {
        SmallDialog.SmallDialogBuilder()
            .apply {
                withTitle(
                        R.string.alert_expiring_network_template.getStringTemplate(
                                PaymentUtils.getSubscribeToOrPurchase(plan),
                                bundle.name
                        )
                )
                withSubtitle(
                        R.string.alert_expiring_network_description_template.getStringTemplate(
                                TimeKeeper.formatMonthDayYear(User.current().getCancelingNetworkSubscriptionEndDate()),
                                PaymentUtils.getSubscribeToOrPurchase(plan),
                                bundle.name
                        )
                )
                withGutters(ActionWithTitle(R.string.cancel) { MNCallback.safeInvoke(onResult, false) },
                        ActionWithTitle(PaymentUtils.getBuyButtonShortDefinitive(plan)) { MNCallback.safeInvoke(onResult, true) })
        }.show()
    }

    /**
     * Join runs a JoinGroupAction built from the space details and onSuccess, and Cancel carries
     * no action.
     */
    private fun showJoinToContributeDialog(spaceName: String, spaceType: Int, spaceId: Long, onSuccess: MNAction) {
        SmallDialog.SmallDialogBuilder()
                .apply {
                    withTitle(R.string.join_now_to_contribute)
                    withSubtitle(R.string.to_contribute_need_be_member_template.getStringTemplate(spaceName))
                    withGutters(ActionWithTitle(R.string.cancel),
                            ActionWithTitle(R.string.join, JoinGroupAction(spaceName, spaceType, spaceId, onSuccess)))
                }
                .show()
    }

    /**
     * The three reasons become the strings "not_interesting", "offensive" and "spam" for
     * handleReportPost. After a successful report the report-sent dialog appears, then
     * POST_BLACKLIST_TOGGLE goes to onDismiss. Closing without a choice reports nothing.
     */
    private fun showReportPostDialog(card: PostCard, onDismiss: MNConsumer<MoreMenuResult?>) {
        val action = MNAction { showReportSentDialog(card) }

        SmallDialog.SmallDialogBuilder()
                .apply {
                    withSubtitle(R.string.why_report_this)
                    addAction(ActionWithTitle(R.string.its_not_interesting) { handleReportPost(card, "not_interesting", action, onDismiss) })
                    addAction(ActionWithTitle(R.string.its_offensive) { handleReportPost(card, "offensive", action, onDismiss) })
                    addAction(ActionWithTitle(R.string.its_spam) { handleReportPost(card, "spam", action, onDismiss) })
                }
                .show()
    }

    /**
     * Cancel reports NOTHING through cancelAction. Hide uses the report path with reason "hide"
     * and a no-op follow-up, so no report-sent dialog appears.
     */
    private fun showHidePostDialog(card: PostCard, onDismiss: MNConsumer<MoreMenuResult?>) {
        SmallDialog.SmallDialogBuilder()
                .apply {
                    withTitle(R.string.hide_post_question_template.getStringTemplate(card.postTypeFriendly))
                    withSubtitle(R.string.no_longer_see_post_template)
                    withGutters(cancelAction(onDismiss), ActionWithTitle(R.string.hide) {
                        handleReportPost(card, "hide", MNAction { }, onDismiss)
                    })
                }
                .show()
    }

    /**
     * Okay-only notice whose subtitle is filled with the post's postTypeFriendly.
     */
    internal fun showReportSentDialog(card: PostCard) {
        SmallDialog.SmallDialogBuilder()
                .apply {
                    withTitle(R.string.report_sent)
                    withSubtitle(R.string.no_longer_see_post_report_template.getStringTemplate(card.postTypeFriendly))
                    withGutter(ActionWithTitle(R.string.okay))
                }
                .show()
    }

    /**
     * The dismiss listener gives onConfirm true only when a return intent was set, which happens
     * only after the blacklist request succeeds. Circles and courses get wording that names the
     * silo type and space; every other type names only the topic.
     */
    private fun confirmHideTopic(
            topicId: Long, topicName: String, spaceType: Int, spaceName: String, onConfirm: MNConsumer<Boolean>
    ) {
        val dialog = SmallDialog()
        // A result intent is only passed when the topic was hidden
        dialog.addOnDismissListener { intent ->
            MNCallback.safeInvoke(onConfirm, intent != null)
        }
        SmallDialog.SmallDialogBuilder(dialog).apply {
            val title = when (spaceType) {
                SpaceType.CIRCLE,
                SpaceType.COURSE ->
                    R.string.stop_seeing_topic_space_confirm_template.getStringTemplate(
                                topicName,
                                SiloUtil.getSiloNameFromSpaceType(spaceType),
                                spaceName)

                else -> R.string.hide_topic_confirm_template.getStringTemplate(topicName)
            }
            withTitle(title)
            withSubtitle(R.string.stop_seeing_topic_subtitle_confirm)
            withGutters(
                    ActionWithTitle(R.string.cancel),
                    ActionWithTitle(
                            R.string.hide,
                            {
                                LoadingDialog.showDark()
                                // On success the return intent is set, dismissal is enabled and
                                // the dialog is dismissed, in that order. On error nothing here
                                // dismisses it, and the error dialog is shown.
                                NetworkPresenter.blacklistTopic(FragmentNavigator.getCurrentFragment(), topicId, {
                                    LoadingDialog.close()
                                    dialog.enableDismiss(true)
                                    dialog.setReturnIntent(Intent())
                                    dialog.dismiss()
                                }, { error ->
                                    LoadingDialog.close()
                                    showError(error)
                                })
                            },
                            false
                    )
            )
        }.show()
    }

    /**
     * Okay-only notice naming the unhidden topic, with withCancelIfGutterEmpty(false).
     */
    private fun showTopicUnhiddenDialog(topicName: String) {
        SmallDialog.SmallDialogBuilder(SmallDialog()).apply {
            withGutter(ActionWithTitle(R.string.okay))
            withTitle(R.string.unhide_topic_confirm_template.getStringTemplate(topicName))
            withCancelIfGutterEmpty(false)
        }.show()
    }

    /**
     * Cancel reports NOTHING through cancelAction. A successful block sends
     * MoreMenuResult.create(8) to onDismiss, and a failure only shows the error.
     */
    private fun showBlockMemberDialog(card: PostCard, onDismiss: MNConsumer<MoreMenuResult?>) {
        SmallDialog.SmallDialogBuilder(SmallDialog()).apply {
            withTitle(R.string.block_member_title_question_template.getStringTemplate(card.creator.firstName))
            withSubtitle(R.string.block_member_subtitle)
            withGutters(cancelAction(onDismiss), ActionWithTitle(R.string.block) {
                LoadingDialog.showDark()
                NetworkPresenter.blacklistMember(FragmentNavigator.getCurrentFragment(), card.creator.id, {
                    LoadingDialog.close()
                    MNCallback.safeInvoke(onDismiss, MoreMenuResult.create(8))
                }, { error ->
                    LoadingDialog.close()
                    showError(error)
                })
            })
        }.show()
    }

    /**
     * A confirmation is shown only when muting a post the user has never muted before. Unmuting,
     * or muting again, runs the request at once. The request uses reason "unfollow" with isMuting
     * as the on/off flag.
     */
    private fun showMutePostDialog(card: PostCard, isMuting: Boolean, onDismiss: MNConsumer<MoreMenuResult?>) {
        val result = AtomicInteger(MoreMenuAction.NOTHING)
        val dialog = SmallDialog()
        // Cancelling the confirmation leaves result at NOTHING, so onDismiss hears NOTHING. Mute
        // sets PENDING, and MoreMenuResult.create(2) is reported after success.
        dialog.addOnDismissListener {
            val selected = result.get()
            if (selected != MoreMenuAction.PENDING) {
                MNCallback.safeInvoke(onDismiss, MoreMenuResult.create(selected))
            }
        }

        val action = MNAction {
            result.set(MoreMenuAction.PENDING)
            LoadingDialog.showDark()
            User.current().togglePostBlacklist(FragmentNavigator.getCurrentFragment(), card.postId, "unfollow", isMuting, {
                LoadingDialog.close()
                MNCallback.safeInvoke(onDismiss, MoreMenuResult.create(2))
            }, { error ->
                LoadingDialog.close()
                showError(error)
            })
        }
        if (isMuting && !card.hasCurrentUserMutedBefore) {
            SmallDialog.SmallDialogBuilder(dialog).apply {
                withTitle(R.string.mute_this_post_template.getStringTemplate(card.postTypeFriendly))
                withSubtitle(R.string.stop_receive_notifications_post_template.getStringTemplate(card.postTypeFriendly))
                withGutters(
                        ActionWithTitle(R.string.cancel),
                        ActionWithTitle(R.string.mute, action)
                )
            }.show()
        } else {
            // On this path the dialog is never shown, so its listener never runs and only the
            // request callbacks reach onDismiss.
            MNCallback.safeInvoke(action)
        }
    }

    /**
     * Blacklists the post for the user with the given reason. On success it runs action before
     * reporting POST_BLACKLIST_TOGGLE. On failure only the error dialog appears. consumer is
     * declared with in, so a consumer of a supertype of MoreMenuResult is accepted.
     */
    internal fun handleReportPost(
            card: PostCard,
            reason: String,
            action: MNAction,
            consumer: MNConsumer<in MoreMenuResult>
    ) {
        LoadingDialog.showDark()
        User.current().togglePostBlacklist(FragmentNavigator.getCurrentFragment(),
                card.postId,
                reason,
                true,
                {
                    LoadingDialog.close()
                    MNCallback.safeInvoke(action)
                    MNCallback.safeInvoke(consumer, MoreMenuResult.create(MoreMenuAction.POST_BLACKLIST_TOGGLE))
                },
                { error ->
                    LoadingDialog.close()
                    showError(error)
                })
    }

    /**
     * Shared Cancel gutter for the hide-post and block-member dialogs. It reports NOTHING
     * explicitly because those dialogs have no dismiss listener.
     */
    private fun cancelAction(onDismiss: MNConsumer<MoreMenuResult?>): ActionWithTitle {
        return ActionWithTitle(R.string.cancel) { MNCallback.safeInvoke(onDismiss, MoreMenuResult.create(MoreMenuAction.NOTHING)) }
    }
}
