package com.syrino.android.views.component.content.feed

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.syrino.android.R
import com.syrino.android.extensions.visible
import com.syrino.android.models.component.content.feed.PollMultipleChoiceModel
import com.syrino.android.models.json.data.ChoiceData
import com.syrino.android.presenters.callbacks.MNBiConsumer
import com.syrino.android.views.component.BaseComponent

/**
 * View component for Poll Cards with Multiple Choices.
 * Setup follows a specified layout file for a consistent number of choices. Each choice row is
 * laid out per-spec, and their data is loaded in and shown contextually.
 */
class PollMultipleChoiceComponent(model: PollMultipleChoiceModel)
    : BaseComponent<PollMultipleChoiceComponent, PollMultipleChoiceModel>(model) {

    // -----------------------------------------------------------------------------------------
    // Companion

    companion object {
        const val CHOICE_PROGRESS_COLOR_FACTOR = 0.7f
        const val MAX_CHOICES_COUNT = 5
    }

    // -----------------------------------------------------------------------------------------
    // Component Properties

    private var choiceClickListener: MNBiConsumer<PollMultipleChoiceComponent, ChoiceData>? = null

    // -----------------------------------------------------------------------------------------
    // Life Cycle

    override fun getLayoutResource() = R.layout.component_poll_multiple_choice

    // -----------------------------------------------------------------------------------------
    // View Hierarchy

    override fun onInitializeLayout(view: View) = Unit

    override fun onRenderLayout() = Unit

    override fun onPopulateView() {
        // Collect the choices which have data, and render them
        model.choicesList.forEachIndexed { index, choice ->
            val choiceLayout = getChoiceLayout(index)
            choiceLayout.visible(true)
            choiceLayout.setOnClickListener {
                // Clicks are ignored while the model is busy.
                if (model.isBusy) return@setOnClickListener
                choiceClickListener?.accept(this, choice)
            }
            // The update is posted so it runs after layout, when the row's width is known for
            // sizing the bar.
            choiceLayout.post(ChoiceBarUpdater(choiceLayout, this, choice))
        }

        // To finish out a poll, hide non-data choice rows
        (model.choicesList.size until MAX_CHOICES_COUNT).forEach { index ->
            val choiceLayout = getChoiceLayout(index)
            choiceLayout.visible(false)
            choiceLayout.setOnClickListener(null)
        }
    }

    fun setOnVoteListener(choiceClickListener: MNBiConsumer<PollMultipleChoiceComponent, ChoiceData>)
            = apply { this.choiceClickListener = choiceClickListener }

    private fun getChoiceLayout(index: Int): FrameLayout {
        // The index is clamped to 0 to 4 so the child lookup stays within the layout's five rows.
        val indexWithinBounds = index.coerceIn(0, MAX_CHOICES_COUNT - 1)
        return (rootView as LinearLayout).getChildAt(indexWithinBounds) as FrameLayout
    }
}
