/*
 * Shows three RSVP buttons for an event and styles them from the model's saved response.
 * onInitializeLayout gives each button style 211 and size 0, and wires its click to the listener
 * with "yes", "maybe" or "no". onPopulateView restyles all three by comparing each string against
 * model.savedResponse.
 */
package com.syrino.android.views.component.content.feed

import android.view.View
import com.syrino.android.R
import com.syrino.android.extensions.isEqualAny
import com.syrino.android.models.component.content.feed.EventRSVPModel
import com.syrino.android.presenters.callbacks.MNBiConsumer
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.ui.ButtonView

class EventRSVPComponent(model: EventRSVPModel) : BaseComponent<EventRSVPComponent, EventRSVPModel>(model) {
    override fun getLayoutResource(): Int = R.layout.component_event_rsvp

    /**
     * This stays null until setOnRsvpClickListener runs, and the ?. in each click handler drops
     * taps until then.
     */
    private var rsvpClickListener: MNBiConsumer<EventRSVPComponent, String>? = null

    override fun onInitializeLayout(view: View) {
        rootView.findViewById<ButtonView>(R.id.rsvp_yes_button).apply {
            // 211 matches the unselected, undimmed result of getResponseButtonStyle, and
            // onPopulateView replaces it.
            setButtonFromStyle(211)
            setSize(0)
            setOnClickListener {
                rsvpClickListener?.accept(
                    this@EventRSVPComponent,
                    "yes"
                )
            }
        }

        rootView.findViewById<ButtonView>(R.id.rsvp_maybe_button).apply {
            setButtonFromStyle(211)
            setSize(0)
            setOnClickListener {
                rsvpClickListener?.accept(
                    this@EventRSVPComponent,
                    "maybe"
                )
            }
        }

        rootView.findViewById<ButtonView>(R.id.rsvp_no_button).apply {
            setButtonFromStyle(211)
            setSize(0)
            setOnClickListener {
                rsvpClickListener?.accept(
                    this@EventRSVPComponent,
                    "no"
                )
            }
        }
    }

    override fun onPopulateView() {
        rootView.findViewById<ButtonView>(R.id.rsvp_yes_button).apply {
            setButtonFromStyle(getResponseButtonStyle("yes"))
        }

        rootView.findViewById<ButtonView>(R.id.rsvp_maybe_button).apply {
            setButtonFromStyle(getResponseButtonStyle("maybe"))
        }

        rootView.findViewById<ButtonView>(R.id.rsvp_no_button).apply {
            setButtonFromStyle(getResponseButtonStyle("no"))
        }
    }

    /**
     * This component makes no constraint changes, so there is nothing to render.
     */
    override fun onRenderLayout() { }

    /**
     * Callback received when the user taps yes, maybe, or no.
     */
    fun setOnRsvpClickListener(listener: MNBiConsumer<EventRSVPComponent, String>) : EventRSVPComponent {
        // Returning this lets registration chain after construction.
        this.rsvpClickListener = listener
        return this
    }

    // Button style codes for selected/unselected and dimmed/normal responses
    private fun getResponseButtonStyle(response: String?) : Int {
        // For example, with savedResponse "maybe" and dimming on, "maybe" gets 131, "yes" gets 212
        // and "no" gets 211, because "no" is never dimmed.
        val isResponseSelected = response == model.savedResponse
        val isResponseApproved = response.isEqualAny(arrayOf("yes", "maybe"))
        val shouldDimGoingOrMaybe = isResponseApproved && model.shouldDimGoingMaybeOptions
        return when {
            isResponseSelected && shouldDimGoingOrMaybe -> 131
            isResponseSelected && !shouldDimGoingOrMaybe -> 130
            !isResponseSelected && shouldDimGoingOrMaybe -> 212
            else -> 211
        }
    }
}
