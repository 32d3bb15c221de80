/*
 * Fills one multiple-choice row: a progress bar sized by the choice's vote percentage, the current
 * user's avatar when the model allows it, the choice text, and the percent and vote counts. The
 * row posts it, so run reads layout.width after the row has been laid out. Each section sets
 * visibility in both branches, so a row that is filled again drops its old state.
 */
package com.syrino.android.views.component.content.feed

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.syrino.android.R
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.extensions.visible
import com.syrino.android.models.json.data.ChoiceData
import com.syrino.android.models.data.User
import com.syrino.android.views.ui.AsyncCircularImageView
import com.syrino.android.views.ui.CustomTextView
import com.syrino.android.views.utils.ViewHelper

internal class ChoiceBarUpdater(
        private val layout: FrameLayout,
        private val component: PollMultipleChoiceComponent,
        private val choice: ChoiceData
) : Runnable {
    override fun run() {
        val viewWidth = layout.width
        val progressBar = layout.findViewById<View>(R.id.poll_vote_progress_bar)

        // The view and size of the progress bar is configurable based on context
        if (component.model.shouldShowDetail()) {
            // The bar is a darker shade of the model's background color, using
            // CHOICE_PROGRESS_COLOR_FACTOR.
            progressBar.setBackgroundColor(ViewHelper.darkerColor(
                    component.model.backgroundColor, PollMultipleChoiceComponent.CHOICE_PROGRESS_COLOR_FACTOR))
            val layoutParams = progressBar.layoutParams
            // Example: a 600-px row at 25 percent gives 600 × 0.25 = 150 px, and toInt truncates
            // the product.
            layoutParams.width = (viewWidth * (component.model.getVotePercentage(choice) / 100.0)).toInt()
            progressBar.layoutParams = layoutParams
            progressBar.visible(true)
        }
        else {
            progressBar.visible(false)
        }

        // Show the User's avatar, if their vote is within this bar
        val userAvatar = layout.findViewById<AsyncCircularImageView>(R.id.poll_image_view)
        // The avatar is always the current user's, and it shows only when shouldShowAvatar accepts
        // this choice's id.
        if (component.model.shouldShowAvatar(choice.id)) {
            userAvatar.visible(true)
            userAvatar.load(User.current().avatarUrl)
        }
        else {
            userAvatar.visible(false)
        }

        val labelView = layout.findViewById<CustomTextView>(R.id.poll_title)
        labelView.setTextAsHtml(choice.text)

        // Peripheral details require similar logic to show in context
        if (component.model.shouldShowDetail()) {
            val detailsLayout = layout.findViewById<LinearLayout>(R.id.poll_detail_layout)
            detailsLayout.visible(true)

            val percentageView = layout.findViewById<CustomTextView>(R.id.poll_percent_count)
            percentageView.text = getStringTemplate(R.string.symbol_percent_template,
                    component.model.getVotePercentage(choice))

            val votesView = layout.findViewById<CustomTextView>(R.id.poll_vote_count)
            // The vote count is the raw tally, while the percentage comes from the model's
            // getVotePercentage.
            votesView.text = choice.tally.toString()
        }
        else {
            val detailsLayout = layout.findViewById<LinearLayout>(R.id.poll_detail_layout)
            detailsLayout.visible(false)
        }
    }
}
