/*
 * A popup fragment that lets the user write a message to event members chosen by RSVP response, or
 * delete an event while optionally messaging its members. The factories put the card, the instance
 * flag, the reason and the preselected responses into the fragment arguments, and the lazy
 * properties read them back. onSetupComponents builds the body, and each text edit or checkbox
 * toggle calls updateButtons to recompute which buttons are enabled. The count of members without
 * a response needs the space, which is fetched in the background and then relabels that checkbox.
 * Sending marks the pressed button busy; success shows a toast and navigates back, and failure
 * resets the button and shows an error dialog.
 */
package com.syrino.android.views.fragments.events

import android.os.Bundle
import android.text.InputType
import androidx.annotation.IntDef
import com.syrino.android.R
import com.syrino.android.extensions.appendWithSpace
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.getString as getResString
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.models.component.generic.ButtonModel
import com.syrino.android.models.component.generic.CheckBoxModel
import com.syrino.android.models.component.generic.CheckboxGroup
import com.syrino.android.models.component.generic.EditModel
import com.syrino.android.models.component.generic.TextModel
import com.syrino.android.models.component.headers.TitleModel
import com.syrino.android.models.constants.RsvpResponse
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.data.User
import com.syrino.android.models.data.cards.EventCard
import com.syrino.android.models.utils.ToastUtil
import com.syrino.android.presenters.AppConfig
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNBiConsumer
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.views.component.generic.ButtonComponent
import com.syrino.android.views.component.generic.CheckBoxComponent
import com.syrino.android.views.component.generic.EditComponent
import com.syrino.android.views.component.generic.TextComponent
import com.syrino.android.views.component.headers.TitleComponent
import com.syrino.android.views.fragments.component.FullComponentFragment
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.navigation.PopupNavigation
import com.syrino.android.views.utils.DialogUtil
import java.io.Serializable

@PopupNavigation
class EventMessageAllPopup : FullComponentFragment() {

    // region Annotations

    @Retention(AnnotationRetention.SOURCE)
    @IntDef(
        MessageReason.STANDARD,
        MessageReason.EVENT_EDIT,
        MessageReason.EVENT_DELETE
    )
    /**
     * With SOURCE retention and IntDef, this annotation lets lint restrict annotated Int values to
     * the three constants below; it does not exist at runtime.
     */
    annotation class MessageReason {
        companion object {
            const val STANDARD = 0
            const val EVENT_EDIT = 1
            const val EVENT_DELETE = 2
        }
    }

    // endregion

    // region Private Properties

    private val inputText: String
        get() = messageInputComponent.inputText

    /**
     * The value passed as the second argument, EventCard.create(), is the fallback when no "card"
     * argument is supplied.
     */
    private val card: EventCard by lazy { getArgumentSafe("card", EventCard.create()) }

    /**
     * A non-recurring card is never treated as instance-only, whatever the argument says.
     */
    private val instanceOnly: Boolean by lazy {
        getArgumentSafe("instance_only", false) && card.isRecurring
    }
    /**
     * Example: a recurring card opened with instance_only=true gives instanceOnly=true and
     * recurringSeries=false, while a non-recurring card gives false for both.
     */
    private val recurringSeries: Boolean by lazy { card.isRecurring && !instanceOnly }
    @MessageReason
    private val messageReason: Int by lazy { getArgumentSafe("message_reason", MessageReason.STANDARD) }

    private val preselectedOptions: ArrayList<String> by lazy {
        getArgumentSafe("preselected_options", defaultOptions)
    }

    /**
     * Recomputed on every read, so it reflects the checkboxes at the moment of sending. Deleting a
     * whole series ignores the checkboxes and always targets "yes" and "maybe", which matches the
     * disabled button shown in place of the checkboxes. "none" is included only when this user may
     * message members without a response.
     */
    private val selectedResponses: List<String>
        get() {
            return mutableListOf<String>().apply {
                if (messageReason == MessageReason.EVENT_DELETE && recurringSeries) {
                    add("yes")
                    add("maybe")
                } else {
                    if (goingCheckbox.model.isChecked) add("yes")
                    if (maybeGoingCheckbox.model.isChecked) add("maybe")
                    if (notGoingCheckbox.model.isChecked) add("no")
                    if (canMessageNoRsvp() && noRsvpCheckbox.model.isChecked) add("none")
                }
            }
        }

    private val titleComponent = TitleComponent(TitleModel())
    private val extraHeaderMessageComponent = TextComponent(TextModel())
    private val yourMessageLabelComponent = TextComponent(TextModel())
    private val messageInputComponent = EditComponent(EditModel())
    private val sendToLabelComponent = TextComponent(TextModel())
    /**
     * Replaced only when the send-to checkboxes are shown; otherwise it stays empty, and
     * updateButtons treats an empty group as satisfying the selection rule.
     */
    private var checkboxGroup = CheckboxGroup(listOf())
    private val goingCheckbox = CheckBoxComponent(CheckBoxModel().setChecked())
    private val maybeGoingCheckbox = CheckBoxComponent(CheckBoxModel())
    private val notGoingCheckbox = CheckBoxComponent(CheckBoxModel())
    private val noRsvpCheckbox = CheckBoxComponent(CheckBoxModel())
    private val disabledRsvpButton = ButtonComponent(ButtonModel())
    private val primaryButton = ButtonComponent(ButtonModel())
    private val secondaryButton = ButtonComponent(ButtonModel())
    /**
     * Stays null until the space request succeeds; while null, the "none" count is -1.
     */
    private var space: SpaceInfo? = null

    /**
     * Chooses between an ellipsis (request in flight) and a not-available label for the "none"
     * count.
     */
    private var isLoadingNoRsvpMembers = false

    // endregion

    override fun onSetupComponents() {
        titleComponent.model
            .configureFor(this)
            .setColorStyle(0)
            .setTitle(
                when (messageReason) {
                    MessageReason.EVENT_EDIT -> R.string.share_changes
                    MessageReason.EVENT_DELETE -> {
                        if (recurringSeries) R.string.delete_repeat_event
                        else R.string.delete_event
                    }
                    else -> R.string.message_event_members
                }
            )
        titleComponent.attachToFragment(this)
        withBodyMargins(getDp(R.dimen.pixel_16dp), getDp(R.dimen.pixel_16dp), 0, 0)

        val messageString = when (messageReason) {
            MessageReason.EVENT_EDIT -> getResString(R.string.send_message_to_rsvp_members_updated)
            MessageReason.EVENT_DELETE -> getResString(R.string.send_message_to_rsvp_members_canceled)
            else -> ""
        }

        // Only the edit and delete reasons produce header text; the label below gets a larger top
        // margin when this header is absent.
        if (messageString.isNotBlank()) {
            addBodyComponent(
                extraHeaderMessageComponent
                    .setStyle(4260352)
                    .setHorizontalAlignment(1)
                    .withTopMarginRes(R.dimen.pixel_24dp)
                    .also { it.model.setText(messageString) }
            )
        }

        addBodyComponent(
            yourMessageLabelComponent
                .setStyle(5309440)
                .withTopMarginRes(if (messageString.isBlank()) R.dimen.pixel_40dp else R.dimen.pixel_24dp)
                .also { it.model.setText(getResString(R.string.your_message).toUpperCase()) }
        )

        // When deleting, the hint is a cancellation message filled with the card title.
        val hint =
            if (messageReason == MessageReason.EVENT_DELETE)
                getStringTemplate(R.string.we_regret_to_inform_event_canceled_template, card.title)
            else getResString(R.string.write_your_message_here)

        messageInputComponent.apply {
            style = 23
            inputStyle = InputType.TYPE_TEXT_FLAG_MULTI_LINE or InputType.TYPE_CLASS_TEXT
            // Any text change re-evaluates the buttons, because the primary button needs non-blank
            // text.
            textChangeHandler = MNBiConsumer { _, _ -> updateButtons() }
            model.apply {
                hintText = hint
                inputLimit = AppConfig.maximumMessageAllLength
                showInputLimit = true
            }
        }

        addBodyComponent(messageInputComponent)

        if (shouldShowSendTo()) {
            addBodyComponent(
                sendToLabelComponent
                    .setStyle(5309440)
                    .withTopMarginRes(R.dimen.pixel_20dp)
                    .withBottomMarginRes(R.dimen.pixel_24dp)
                    .also { it.model.setText(getResString(R.string.send_to).toUpperCase()) }
            )

            // Preselection must happen before the updateCheckbox calls, which uncheck any option
            // whose count is not above zero; a preselected response with no members therefore ends
            // up unchecked.
            goingCheckbox.model.toggleChecked(preselectedOptions.contains("yes"))
            maybeGoingCheckbox.model.toggleChecked(preselectedOptions.contains("maybe"))
            notGoingCheckbox.model.toggleChecked(preselectedOptions.contains("no"))
            noRsvpCheckbox.model.toggleChecked(preselectedOptions.contains("none"))

            updateCheckbox("yes", addToBody = true)
            updateCheckbox("maybe", addToBody = true)
            updateCheckbox("no", addToBody = true)
            // The "none" option appears only for the event creator or a host of its space.
            if (canMessageNoRsvp()) updateCheckbox("none", addToBody = true)

            // The group is built after all boxes are configured, so toggling any box in it calls
            // updateButtons.
            checkboxGroup = CheckboxGroup(
                arrayListOf<CheckBoxComponent>(
                    goingCheckbox,
                    maybeGoingCheckbox,
                    notGoingCheckbox
                ).also { if (canMessageNoRsvp()) it.add(noRsvpCheckbox) }
            ).apply {
                setToggleHandler { updateButtons() }
                setSelectionMode(1)
            }
        } else {
            // Shown when deleting a whole series, where recipients are fixed to going and maybe
            // members.
            addBodyComponent(
                disabledRsvpButton
                    .setStyle(135)
                    .withTopMarginRes(R.dimen.pixel_20dp)
                    .also { it.model.setTitle(R.string.all_going_and_maybes_for_future_events) }
            )
        }

        primaryButton
            .setStyle(105)
            .setSpaceColor(card.event.spaceTag)
            .withTopMarginRes(R.dimen.pixel_50dp)
            .model
            .setTitle(
                when (messageReason) {
                    MessageReason.EVENT_EDIT -> R.string.update_and_send_message
                    MessageReason.EVENT_DELETE -> R.string.delete_and_send_message
                    else -> R.string.send_message
                }
            )
            .markEnabled(checkboxGroup.hasSelection())
            .setOnClickHandler { buttonModel -> sendMessage(withMessage = true, buttonModel) }
        addBodyComponent(primaryButton)

        // Only the edit and delete reasons get a second button that acts without a message.
        if (hasSecondaryButton()) {
            secondaryButton
                .setStyle(201)
                .setSpaceColor(card.event.spaceTag)
                .model
                .setTitle(
                    if (messageReason == MessageReason.EVENT_DELETE) R.string.delete_without_message
                    else R.string.update_without_message
                )
                .markEnabled(checkboxGroup.hasSelection())
                .setOnClickHandler { buttonModel -> sendMessage(withMessage = false, buttonModel) }
            addBodyComponent(secondaryButton)
        }

        // Final pass so that the initial enabled states account for empty input.
        updateButtons()
    }

    private fun shouldShowSendTo(): Boolean {
        // The send-to section is hidden only when deleting an entire recurring series.
        return !(messageReason == MessageReason.EVENT_DELETE && recurringSeries)
    }

    private fun shouldShowRsvpCounts(): Boolean {
        // Counts appear only for a single occurrence or a non-recurring event, and never when the
        // send-to section is hidden.
        return shouldShowSendTo() && !recurringSeries
    }

    private fun canMessageNoRsvp(): Boolean {
        return shouldShowSendTo() &&
                (User.current().isSelf(card.creator) || User.current().isHostOf(card.event.spaceTag))
    }

    /**
     * Builds the checkbox label from the short display string of the response, followed by the
     * count wrapped by the parentheses template. The count is an Int for valid responses, while
     * any other response uses the "none" count. That count becomes an ellipsis string while the
     * space loads, a not-available string after a failed or missing load, or the number itself.
     */
    private fun buildOptionLabel(@RsvpResponse response: String): String {
        return StringBuilder().apply {
            append(RsvpResponse.getShortDisplayString(response))
            if (shouldShowRsvpCounts()) {

                val count = if (RsvpResponse.isValidRsvp(response)) {
                    getRsvpCount(response)
                } else {
                    getRsvpCount("none").let { noneCount ->
                        if (noneCount == -1) {
                            getResString(
                                if (isLoadingNoRsvpMembers) R.string.symbol_ellipsis
                                else R.string.not_available_abbreviated
                            )
                        } else {
                            noneCount
                        }
                    }
                }

                appendWithSpace(getStringTemplate(R.string.parentheses_template, count))
            }
        }.toString()
    }

    // Members without a response are counted from the space; -1 while the space is not loaded
    private fun getRsvpCount(@RsvpResponse response: String): Int {
        return if (response == "none") {
            // Example: a space with memberCount 20 and an event with totalRsvpCount 12 gives 8
            // members without a response.
            space?.let { it.memberCount - card.event.totalRsvpCount } ?: -1
        } else {
            card.event.rsvpCountForResponse(response)
        }
    }

    private fun hasSecondaryButton(): Boolean {
        return messageReason != MessageReason.STANDARD
    }

    private fun updateCheckbox(@RsvpResponse response: String, addToBody: Boolean) {
        val (component, option) =
            when (response) {
                "yes" -> {
                    goingCheckbox to buildOptionLabel("yes")
                }
                "maybe" -> {
                    maybeGoingCheckbox to buildOptionLabel("maybe")
                }
                "no" -> {
                    notGoingCheckbox to buildOptionLabel("no")
                }
                else -> {
                    // The space is requested only once it is needed and not yet loaded. The
                    // loading flag is set before the label is built below, so the label shows an
                    // ellipsis until the reply arrives, unless the callback runs synchronously.
                    if (space == null && shouldShowRsvpCounts()) {
                        isLoadingNoRsvpMembers = true
                        NetworkPresenter.getSpace(
                            this,
                            card.event.spaceTag.id,
                            null,
                            null,
                            {
                                isLoadingNoRsvpMembers = false
                                space = SpaceInfo(it)
                                // Runs again with addToBody=false so that the existing checkbox
                                // gets its new label and enabled state and is redrawn instead of
                                // being added twice.
                                updateCheckbox(response, addToBody = false)
                            },
                            {
                                // On failure only the flag is cleared; the label keeps whatever it
                                // showed when it was last built.
                                isLoadingNoRsvpMembers = false
                            }
                        )
                    }
                    noRsvpCheckbox to buildOptionLabel("none")
                }
            }

        // Options with no members, including "none" while its count is still -1, are disabled.
        val enableComponent = getRsvpCount(response) > 0
        component
            .setColorStyle(1)
            .setStyle(0)
            .setTextColorStyle(4)
            .setTextStyleDisabled(!enableComponent)
            .model
            .markEnabled(enableComponent)
            .setText(option)

        if (!enableComponent) {
            // A disabled option is unchecked so that it cannot add a response to
            // selectedResponses.
            component.model.toggleChecked(false)
        }

        if (addToBody) {
            addBodyComponent(component)
        } else {
            // On a refresh the component is already in the body, so it only needs redrawing.
            component.model.markDirty()
        }
    }

    private fun updateButtons() {
        // True when no checkbox group exists (send-to hidden) or when at least one box is checked.
        val hasSelection =
            checkboxGroup.size
                .let { it == 0 || checkboxGroup.hasSelection() }

        // The primary button sends the typed text, so it also needs non-blank input.
        val enabled = messageInputComponent.model.inputText.isNotBlank() && hasSelection
        primaryButton.model.markEnabled(enabled).markDirty()

        if (hasSecondaryButton()) {
            // The secondary button sends no text, so only the selection matters for it.
            secondaryButton.model.markEnabled(hasSelection).markDirty()
        }
    }

    private fun sendMessage(withMessage: Boolean, buttonModel: ButtonModel) {
        // The button stays busy until a result callback runs; only showSendError makes it idle
        // again.
        buttonModel.markBusy()
        // Sending without a message passes an empty string rather than the typed text.
        val messageText = if (withMessage) inputText else ""
        when (messageReason) {
            MessageReason.EVENT_EDIT -> {}
            MessageReason.EVENT_DELETE -> {
                // Deletion covers one occurrence or the whole series depending on instanceOnly,
                // and notifies the responses chosen in selectedResponses.
                card.deleteWithMessage(
                    this,
                    instanceOnly,
                    selectedResponses,
                    messageText,
                    EventDeleteAction(withMessage),
                    { showSendError(buttonModel, it) }
                )
            }
            else -> {
                // The message is addressed to one occurrence through the event id together with
                // the instance index of the card.
                NetworkPresenter.messageAllEvent(
                    this,
                    card.event.id,
                    card.instanceIndex,
                    selectedResponses,
                    messageText,
                    MessageSentAction,
                    { showSendError(buttonModel, it) }
                )
            }
        }
    }

    /**
     * A stateless singleton success callback: it shows a confirmation and closes the popup.
     */
    private object MessageSentAction : MNConsumer<Any> {
        override fun acceptThrows(it: Any) {
            ToastUtil.showDefault(R.string.message_sent)
            FragmentNavigator.handleBackPressed()
        }
    }

    /**
     * Keeps whether a message was sent so that the toast can say so after the deletion succeeds.
     */
    private class EventDeleteAction(private val withMessage: Boolean) : MNAction {
        override fun runThrows() {
            ToastUtil.showDefault(
                if (withMessage) R.string.event_deleted_message_sent
                else R.string.event_deleted
            )
            FragmentNavigator.handleBackPressed()
        }
    }

    /**
     * Restoring the button to idle lets the user retry after the error dialog.
     */
    private fun showSendError(model: ButtonModel, error: CommandError) {
        model.markIdle()
        DialogUtil.showError(error)
    }

    companion object {

        /**
         * The default preselection checks going and maybe members.
         */
        private val defaultOptions = arrayListOf(
            "yes",
            "maybe"
        )

        /**
         * Builds a standard message popup. Each value is cast to Serializable before being stored,
         * so a value that is not Serializable would make the cast throw ClassCastException.
         */
        @JvmStatic
        @JvmOverloads
        fun create(
            card: EventCard,
            instanceOnly: Boolean = false,
            preSelectedOptions: ArrayList<String> = defaultOptions
        ): EventMessageAllPopup {
            val fragment = EventMessageAllPopup()
            val arguments = fragment.arguments ?: Bundle()
            linkedMapOf<String, Any>(
                "card" to card,
                "instance_only" to instanceOnly,
                "message_reason" to MessageReason.STANDARD,
                "preselected_options" to preSelectedOptions
            ).forEach { (key, value) -> arguments.putSerializable(key, value as Serializable) }
            fragment.arguments = arguments
            return fragment
        }

        /**
         * Identical to create except that the reason is EVENT_DELETE, which switches the title,
         * hint, buttons and send path to deletion.
         */
        @JvmStatic
        @JvmOverloads
        fun createForDelete(
            card: EventCard,
            instanceOnly: Boolean = false,
            preSelectedOptions: ArrayList<String> = defaultOptions
        ): EventMessageAllPopup {
            val fragment = EventMessageAllPopup()
            val arguments = fragment.arguments ?: Bundle()
            linkedMapOf<String, Any>(
                "card" to card,
                "instance_only" to instanceOnly,
                "message_reason" to MessageReason.EVENT_DELETE,
                "preselected_options" to preSelectedOptions
            ).forEach { (key, value) -> arguments.putSerializable(key, value as Serializable) }
            fragment.arguments = arguments
            return fragment
        }
    }

}
