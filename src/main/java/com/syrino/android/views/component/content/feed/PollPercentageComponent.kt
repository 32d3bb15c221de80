/*
 * Renders a percentage poll either as a draggable SeekBar for voting or, when the model asks for
 * detail, as two read-only rows comparing the user's vote with the community average.
 * onPopulateView picks the mode, swapping which views are shown and which are removed, and
 * bindResultRow fills each result row. In slider mode a touch listener follows one gesture across
 * DOWN, MOVE and UP through the component's fields. On a valid release it passes the chosen value
 * to the listener set through setOnVoteListener.
 */
package com.syrino.android.views.component.content.feed

import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import com.syrino.android.R
import com.syrino.android.models.component.content.feed.PollPercentageModel
import com.syrino.android.models.data.User
import com.syrino.android.models.json.data.ChoiceData
import com.syrino.android.models.utils.StringUtil
import com.syrino.android.presenters.callbacks.MNBiConsumer
import com.syrino.android.presenters.time.TimeKeeper
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.dialogs.LoadingDialog
import com.syrino.android.views.ui.AsyncCircularImageView
import com.syrino.android.views.ui.CustomTextView
import com.syrino.android.views.utils.ViewHelper

class PollPercentageComponent(model: PollPercentageModel)
    : BaseComponent<PollPercentageComponent, PollPercentageModel>(model)
{
    companion object;

    override fun getLayoutResource() = R.layout.component_poll_percentage_layout
    override fun onInitializeLayout(view: View)
    {
    }

    override fun onRenderLayout() { }

    /**
     * Per-gesture state written by the touch listener. touchCancelled latches once the finger
     * leaves the bar vertically and is cleared only on the next ACTION_DOWN. touchDownTime is the
     * TimeKeeper server time at ACTION_DOWN and is used to measure how long the press lasted on
     * release.
     */
    private var touchCancelled   = false
    private var touchDownTime    = 0L
    private var voteListener: MNBiConsumer<PollPercentageComponent, ChoiceData>? = null
    /**
     * The bar's frame in its parent's coordinates, captured at ACTION_DOWN; each MOVE checks the
     * finger against it.
     */
    private var seekBarBounds = Rect()

    override fun onPopulateView()
    {
        // Detail mode removes the slider row and shows both result rows; slider mode does the
        // opposite.
        if (model.shouldShowDetail())
        {
            ViewHelper.showViews(
                rootView.findViewById(R.id.self_result_layout),
                rootView.findViewById(R.id.community_result_layout))

            ViewHelper.removeViews(
                    rootView.findViewById<LinearLayout>(R.id.percent_num_layout),
                    rootView.findViewById<SeekBar>(R.id.percentage_bar)
            )

            val selfLayout = rootView.findViewById<LinearLayout>(R.id.self_result_layout)
            bindResultRow(selfLayout, R.string.your_vote, model.userChoiceValue, true)

            val communityLayout = rootView.findViewById<LinearLayout>(R.id.community_result_layout)
            bindResultRow(communityLayout, R.string.community_average, model.getCommunityAveragePercentage(), false)
        }
        else
        {
            ViewHelper.showViews(
                    rootView.findViewById<LinearLayout>(R.id.percent_num_layout),
                    rootView.findViewById<SeekBar>(R.id.percentage_bar)
            )

            ViewHelper.removeViews(
                    rootView.findViewById(R.id.self_result_layout),
                    rootView.findViewById(R.id.community_result_layout)
            )

            val percentageTextView = rootView.findViewById<CustomTextView>(R.id.percentage_textview)
            // Slider mode always starts the displayed value at zero, whatever progress the bar
            // currently holds.
            percentageTextView.text = "0"

            val seekBar = rootView.findViewById<SeekBar>(R.id.percentage_bar)
            // Votes on release, unless the touch was a quick tap or was dragged off the bar
            seekBar.setOnTouchListener(object : View.OnTouchListener
            {
                override fun onTouch(v: View, event: MotionEvent): Boolean
                {
                    when (event.action)
                    {
                        MotionEvent.ACTION_DOWN ->
                        {
                            // Stops the scrolling parent from taking over the drag. It is
                            // re-enabled on both UP and CANCEL so the feed can scroll again.
                            model.cardModel.context.enableScrollParentInterceptTouchEvent(false)
                            touchCancelled = false
                            touchDownTime = TimeKeeper.getInstance().serverTimeMillis
                            seekBarBounds = Rect(v.left, v.top, v.right, v.bottom)
                        }
                        MotionEvent.ACTION_MOVE ->
                        {
                            val percentage = seekBar.progress
                            percentageTextView.text = percentage.toString()

                            // The x passed is v.left, which always lies inside the rect, so only
                            // vertical movement matters. event.y is relative to the bar, and
                            // adding v.top puts it in the same parent coordinates as
                            // seekBarBounds. For a bar spanning top 100 to bottom 140, a finger at
                            // event.y 45 gives 145, which is outside, so the gesture is cancelled.
                            // Once cancelled, every later MOVE resets the bar to 0.
                            if (!seekBarBounds.contains(v.left, v.top + event.y.toInt()) || touchCancelled)
                            {
                                touchCancelled = true
                                percentageTextView.text = 0.toString()
                                seekBar.progress = 0
                                // Consuming the event keeps the SeekBar from moving its thumb
                                // again.
                                return true
                            }
                        }
                        MotionEvent.ACTION_CANCEL ->
                        {
                            model.cardModel.context.enableScrollParentInterceptTouchEvent(true)
                        }
                        MotionEvent.ACTION_UP ->
                        {
                            model.cardModel.context.enableScrollParentInterceptTouchEvent(true)
                            val touchTime = TimeKeeper.getInstance().serverTimeMillis - touchDownTime
                            // A press of 300 ms or less counts as a tap, so the tapped position is
                            // discarded rather than submitted.
                            if (touchTime <= 300)
                            {
                                seekBar.progress = 0
                                return true
                            }

                            if (touchCancelled)
                            {
                                seekBar.progress = 0
                                return true
                            }

                            // The dialog is shown before the vote is handed on, and this component
                            // never dismisses it.
                            LoadingDialog.showDark()

                            val choice = ChoiceData()
                            // A percentage vote carries no choice id, only the bar's progress as
                            // its value.
                            choice.id = null
                            choice.value = seekBar.progress
                            voteListener?.accept(this@PollPercentageComponent, choice)
                        }
                    }

                    // Returning false lets the SeekBar handle the event as well, so DOWN and MOVE
                    // still drag its thumb. Because of this, the text set on MOVE reflects the
                    // progress from before the current event.
                    return false
                }
            })
        }
    }

    /**
     * Replaces any earlier listener and returns this so calls can be chained.
     */
    fun setOnVoteListener(choiceClickListener: MNBiConsumer<PollPercentageComponent, ChoiceData>)
        : PollPercentageComponent
    {
        voteListener = choiceClickListener
        return this
    }

    /**
     * Fills one result row with an uppercased label, a bar and percentage text set to the same
     * value, and the current user's avatar only when showIndicator is true, which is the self row.
     */
    private fun bindResultRow(layout: LinearLayout, textId: Int, value: Int, showIndicator: Boolean)
    {
        val text = StringUtil.getString(textId).toUpperCase()

        val indicator = layout.findViewById<AsyncCircularImageView>(R.id.indicator_imageview)
        if (showIndicator)
        {
            ViewHelper.showViews(indicator)
            indicator.load(User.current().avatarUrl)
        }
        else
        {
            ViewHelper.removeViews(indicator)
        }

        val contentTextView = layout.findViewById<CustomTextView>(R.id.content_textview)
        contentTextView.text = text

        val progressBar = layout.findViewById<ProgressBar>(com.facebook.R.id.progress_bar)
        // mutate() gives this bar its own drawable state, so recoloring it does not change other
        // bars that share the same drawable. The cast assumes the progress drawable is a
        // GradientDrawable and throws otherwise.
        val progressDrawable = progressBar.progressDrawable.mutate() as GradientDrawable
        progressDrawable.setColor(ViewHelper.getColor(R.color.white))
        progressBar.progress = value

        val textView = layout.findViewById<CustomTextView>(R.id.percent_textview)
        textView.text = value.toString()
    }
}
