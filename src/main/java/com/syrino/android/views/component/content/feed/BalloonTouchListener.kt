/*
 * Turns a drag across the hot/cold strip into a vote for a PollHotColdComponent. Down and move
 * events reposition the balloon through updateBalloonPosition. Down also stores a tolerance
 * rectangle and the touch time in fields on the component. Up hides the balloon and, unless the
 * press was short or the finger left the rectangle, maps the release x onto a value from 0 to 9
 * for the vote listener.
 */
package com.syrino.android.views.component.content.feed

import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView

import com.syrino.android.R
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.visible
import com.syrino.android.models.json.data.ChoiceData
import com.syrino.android.presenters.time.TimeKeeper

import kotlin.math.roundToInt

internal class BalloonTouchListener(
        private val view: View,
        private val component: PollHotColdComponent
) : View.OnTouchListener {

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        // This compares event.action, so a second finger's pointer actions fall to the else branch
        // and return false. Returning true on down is what keeps move and up events coming here.
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // This passes false for the length of the gesture, and both up and cancel pass
                // true again.
                component.model.cardModel.context.enableScrollParentInterceptTouchEvent(false)
                component.updateBalloonPosition(event.x)

                component.balloonOutOfBounds = false
                val verticalPadding = getDp(R.dimen.pixel_20dp)
                // The rectangle is the view's own box, widened above and below by the pixel_20dp
                // dimension, in parent coordinates. It is rebuilt on every down.
                component.touchBounds = Rect(
                        this.view.left,
                        this.view.top - verticalPadding,
                        this.view.right,
                        this.view.bottom + verticalPadding)

                component.lastTouchTime = TimeKeeper.getInstance().serverTimeMillis
            }
            MotionEvent.ACTION_MOVE -> {
                component.updateBalloonPosition(event.x)

                // Only vertical drift is tested: x is pinned to view.left, and event.y is shifted
                // by view.top into the parent coordinates.
                if (component.touchBounds.contains(this.view.left, this.view.top + event.y.toInt())) {
                    // User's touch has not been lost while it stays within the touch bounds
                } else {
                    // Once set, this stays set until the next down, so sliding back inside does
                    // not bring the vote back.
                    component.balloonOutOfBounds = true
                    val balloonView = this.view.rootView.findViewById<ImageView>(R.id.balloon_imageview)
                    balloonView.visible(false, component.constraintSet)
                    component.constraintSet.applyTo(component.rootLayout)
                }
            }
            MotionEvent.ACTION_UP -> {
                component.model.cardModel.context.enableScrollParentInterceptTouchEvent(true)
                val balloonView = this.view.rootView.findViewById<ImageView>(R.id.balloon_imageview)
                balloonView.visible(false, component.constraintSet)
                component.constraintSet.applyTo(component.rootLayout)

                val currentTime = TimeKeeper.getInstance().serverTimeMillis
                // A release within 300 ms of the down, measured in TimeKeeper's server time,
                // counts as a tap and casts no vote.
                if (currentTime - component.lastTouchTime <= 300L) return true
                if (component.balloonOutOfBounds) return true

                // Example: a release at x 540 on a 1080-wide view gives 0.5 × 9 = 4.5, which
                // rounds to 5.
                val position = (event.x / this.view.measuredWidth * (10 - 1)).roundToInt()

                // Craft a Pseudo-ChoiceData for the vote
                val choiceData = ChoiceData()
                choiceData.id = null
                choiceData.value = position

                component.voteListener?.accept(component, choiceData)
            }
            MotionEvent.ACTION_CANCEL -> {
                component.model.cardModel.context.enableScrollParentInterceptTouchEvent(true)
                val balloonView = this.view.rootView.findViewById<ImageView>(R.id.balloon_imageview)
                balloonView.visible(false, component.constraintSet)
                component.constraintSet.applyTo(component.rootLayout)
            }
            else -> return false
        }

        return true
    }
}
