/*
 * Renders a hot/cold poll on a ConstraintLayout. Its view changes go through one shared
 * ConstraintSet, cloned lazily and applied after each batch of edits. Before a vote,
 * onPopulateView shows a gradient strip with a BalloonTouchListener, which calls
 * updateBalloonPosition while dragging, fills the touch fields, and passes releases to
 * voteListener. After a vote, it shows a ChartView of value-tally points, whose marker callback
 * colors and moves a marker line.
 */
package com.syrino.android.views.component.content.feed

import android.graphics.LinearGradient
import android.graphics.Point
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.drawable.PaintDrawable
import android.graphics.drawable.shapes.RectShape
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.syrino.android.R
import com.syrino.android.extensions.getColor
import com.syrino.android.extensions.visible
import com.syrino.android.models.component.content.feed.PollHotColdModel
import com.syrino.android.models.data.User
import com.syrino.android.models.json.data.ChoiceData
import com.syrino.android.presenters.callbacks.MNBiConsumer
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.ui.AsyncCircularImageView
import com.syrino.android.views.ui.ChartView
import com.syrino.android.views.utils.ViewHelper

class PollHotColdComponent(model: PollHotColdModel)
    : BaseComponent<PollHotColdComponent, PollHotColdModel>(model) {

    // -----------------------------------------------------------------------------------------
    // Companion

    companion object {
        /**
         * Votes take DISCRETE_POINT_COUNT values, 0 through MAXIMUM_VALUE (9).
         */
        const val DISCRETE_POINT_COUNT = 10
        const val MAXIMUM_VALUE = DISCRETE_POINT_COUNT - 1

        private val gradientColors = listOf(
            getColor(R.color.hotcold_color_1),
            getColor(R.color.hotcold_color_2),
            getColor(R.color.hotcold_color_3),
            getColor(R.color.hotcold_color_4),
            getColor(R.color.hotcold_color_5),
            getColor(R.color.hotcold_color_6),
            getColor(R.color.hotcold_color_7)
        ).toIntArray()

        /**
         * There is one stop per color, in the same order. The stops crowd around the middle (0.45
         * to 0.55), so the center colors change quickly.
         */
        private val gradientStops = floatArrayOf(0f, 0.25f, 0.45f, 0.5f, 0.55f, 0.75f, 1f)

        @JvmStatic
        fun getHotColdGradient(width: Int): LinearGradient {
            // The gradient runs horizontally from 0 to width, and REPEAT only matters past those
            // ends.
            return LinearGradient(0f, 0f, width.toFloat(), 0f, gradientColors, gradientStops, Shader.TileMode.REPEAT)
        }

        @JvmStatic
        fun getColorFromGradient(value: Float): Int {
            // The value is clamped to 0..9, then scaled to 0..1 to match the stops.
            val normalizedValue = value.coerceIn(0f, MAXIMUM_VALUE.toFloat()) / MAXIMUM_VALUE

            for (index in 1..gradientStops.size) {
                val rightStop = gradientStops[index]
                if (normalizedValue <= rightStop) {
                    val leftStop = gradientStops[index - 1]
                    // Example: value 3 normalizes to 0.333, whose first stop at or above it is
                    // 0.45 (index 2). That gives alpha (0.333 − 0.25) / 0.2 ≈ 0.42 between
                    // gradientColors[1] and gradientColors[2].
                    val alpha = (normalizedValue - leftStop) / (gradientStops[index] - leftStop)
                    return ViewHelper.blendColors(gradientColors[index - 1], gradientColors[index], alpha)
                }
            }

            return getColor(R.color.placeholder)
        }
    }

    // -----------------------------------------------------------------------------------------
    // Fields

    internal val constraintSet by lazy {
        // This is cloned on first use, so rootView must already be the inflated ConstraintLayout
        // by then.
        ConstraintSet().also { it.clone(rootView as ConstraintLayout) }
    }

    // Set once a drag leaves the touch bounds, so that releasing does not vote
    internal var balloonOutOfBounds = false

    // Server time of the last touch down
    internal var lastTouchTime = 0L

    /**
     * BalloonTouchListener replaces this on each touch down, and it stays empty until then.
     */
    internal var touchBounds = Rect()

    // -----------------------------------------------------------------------------------------
    // Component Properties

    internal var voteListener: MNBiConsumer<PollHotColdComponent, ChoiceData>? = null

    // -----------------------------------------------------------------------------------------
    // Life Cycle

    override fun getLayoutResource() = R.layout.component_poll_hot_cold

    // -----------------------------------------------------------------------------------------
    // View Hierarchy

    override fun onInitializeLayout(view: View) = Unit

    override fun onRenderLayout() = Unit

    override fun onPopulateView() {
        if (model.shouldShowDetail()) {
            setResultsVisible(true)

            val chartView = rootView.findViewById<ChartView>(R.id.chart_view)
            // Each choice becomes a point of its value and its tally.
            val points = model.choicesList.map { Point(it.value, it.tally) }
            chartView.initialize(points, model.userChoiceValue, model.maxValue)
            chartView.setMarkerRenderEventListener { markerColor, markerPosition ->
                rootLayout.findViewById<View>(R.id.marker_line)
                        .setBackgroundColor(markerColor)

                // This centers the line on its slot: position 4 gives (4 + 0.5) / 10 = 0.45.
                constraintSet.setHorizontalBias(R.id.marker_line,
                        (markerPosition.toFloat() + 0.5f) / DISCRETE_POINT_COUNT)
                constraintSet.applyTo(rootLayout)
            }

            val avatarView = rootView.findViewById<AsyncCircularImageView>(R.id.marker_avatar)
            avatarView.load(User.current().avatarUrl)
        }
        else {
            setResultsVisible(false)

            // Disable marker bindings
            val chartView = rootView.findViewById<ChartView>(R.id.chart_view)
            // Clearing the callback stops a chart hidden in this mode from moving the marker line.
            chartView.setMarkerRenderEventListener(null)

            // Insert gradient background
            val touchView = rootView.findViewById<View>(R.id.no_vote_view)
            val paintDrawable = PaintDrawable()
            paintDrawable.shape = RectShape()
            // The factory rebuilds the gradient at the drawable's current width whenever it is
            // resized.
            paintDrawable.shaderFactory = PollHotColdShaderFactory()
            touchView.background = paintDrawable

            // Insert touch listener
            touchView.setOnTouchListener(BalloonTouchListener(touchView, this))
        }
    }

    /**
     * It returns this component, so the call can be chained.
     */
    fun setOnVoteListener(voteListener: MNBiConsumer<PollHotColdComponent, ChoiceData>) = apply {
        this.voteListener = voteListener
    }

    internal val rootLayout: ConstraintLayout
        get() = rootView as ConstraintLayout

    /**
     * All four changes go into constraintSet and are applied in one applyTo. no_vote_view always
     * takes the opposite visibility of the result views.
     */
    private fun setResultsVisible(visible: Boolean) {
        rootLayout.findViewById<View>(R.id.chart_view)
                .visible(visible, constraintSet)
        rootLayout.findViewById<View>(R.id.marker_line)
                .visible(visible, constraintSet)
        rootLayout.findViewById<View>(R.id.marker_avatar)
                .visible(visible, constraintSet)

        // Invert the visibility of the interaction layer
        rootLayout.findViewById<View>(R.id.no_vote_view)
                .visible(!visible, constraintSet)

        constraintSet.applyTo(rootLayout)
    }

    internal fun updateBalloonPosition(touchX: Float) {
        val touchView = rootView.findViewById<View>(R.id.no_vote_view)
        // Touch x becomes a fraction of the strip, clamped so that a drag past either edge pins
        // the balloon there.
        val balloonBias = (touchX / touchView.width).coerceIn(0f, 1f)

        val balloonView = rootView.findViewById<ImageView>(R.id.balloon_imageview)
        balloonView.visible(true, constraintSet)
        // Example: x 270 on a 1080-wide strip gives bias 0.25, value 2.25 and normalized 0.25,
        // which lands on the 0.25 stop with alpha 1.
        balloonView.setColorFilter(getColorFromGradient(balloonBias * MAXIMUM_VALUE))
        constraintSet.setHorizontalBias(R.id.balloon_position_view, balloonBias)
        constraintSet.applyTo(rootLayout)
    }
}
