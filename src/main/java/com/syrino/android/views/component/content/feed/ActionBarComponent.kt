/*
 * Renders a feed post's action bar of more, comment and cheer buttons, coloring them by a light or
 * dark style and filling counts and icons from the model. onInitializeLayout wires the cheer tap
 * once, onRenderLayout wires the more and comment taps and paints colors, and onPopulateView
 * refreshes counts, icons and the cheer button's visibility. A cheer tap logs an analytics event,
 * asks ContentProcessor to cheer or uncheer the card, and repopulates the view at once and again
 * when a success or failure callback arrives. The cheerInFlight flag ignores further cheer taps
 * until one of those callbacks runs.
 */
package com.syrino.android.views.component.content.feed

import android.view.View
import com.syrino.android.R
import com.syrino.android.extensions.ColorPainter
import com.syrino.android.extensions.getColor
import com.syrino.android.extensions.visible
import com.syrino.android.models.component.content.feed.ActionBarModel
import com.syrino.android.models.data.Community
import com.syrino.android.presenters.ContentProcessor
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.Analytics
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.ui.IconView
import com.syrino.android.views.ui.IconWithTextView
import timber.log.Timber

class ActionBarComponent(model: ActionBarModel) : BaseComponent<ActionBarComponent, ActionBarModel>(model) {
    /**
     * Source-only marker for ints meant to be LIGHT or DARK; the color getters treat any other
     * value like LIGHT.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class Style {
        companion object {
            const val LIGHT = 0
            const val DARK = 1
        }
    }

    /**
     * Defaults to LIGHT, so all three buttons paint white until setStyle(Style.DARK) is called and
     * a render follows.
     */
    @Style private var style: Int = Style.LIGHT

    override fun getLayoutResource(): Int = R.layout.component_action_bar

    override fun onInitializeLayout(view: View) {
        // Unlike the more and comment listeners, which are reset on every render, the cheer
        // listener is attached only once here.
        view.findViewById<IconWithTextView>(R.id.cheer_button)
            .setOnClickListener { cheerOrUncheer() }
    }

    // Blocks repeated taps while a cheer or uncheer request is pending
    private var cheerInFlight: Boolean = false

    override fun onRenderLayout() {
        rootView.findViewById<IconView>(R.id.more_button).setOnClickListener {
            model.postCardModel.context.onMoreButtonClicked(model.postCardModel)
        }
        rootView.findViewById<IconWithTextView>(R.id.comment_button).setOnClickListener {
            model.postCardModel.context.onCommentButtonClicked(model.postCardModel)
        }

        // Colors are read at render time from the style and the model; onPopulateView never
        // repaints them, so state changes only recolor on the next render or in onCheerDone.
        ColorPainter.paintColor(rootView.findViewById<IconView>(R.id.more_button), moreButtonColor)
        rootView.findViewById<IconWithTextView>(R.id.comment_button).setColor(commentButtonColor)
        rootView.findViewById<IconWithTextView>(R.id.cheer_button).setColor(cheerButtonColor)
    }

    override fun onPopulateView() {
        with(rootView.findViewById<IconWithTextView>(R.id.comment_button)) {
            setCount(model.getCommentCount())
            setIcon(if (model.hasCommented())
                R.drawable.comment_fill_24
            else
                R.drawable.comment_24)
        }

        with(rootView.findViewById<IconWithTextView>(R.id.cheer_button)) {
            // Event cards hide the cheer button entirely, skipping its count and icon.
            if (model.postCardModel.card.isAnyPostType("event")) {
                //No cheering on events!
                visible(false)
            } else {
                visible()
                setCount(model.getCheerCount())
                setIcon(if (model.hasCheered())
                    R.drawable.cheer_fill_24
                else
                    R.drawable.cheer_24)
            }
        }
    }

    private fun cheerOrUncheer() {
        // The flag is cleared only in onCheerDone or onCheerFailed, so if neither callback runs,
        // later taps stay ignored.
        if (cheerInFlight) {
            return
        }

        cheerInFlight = true
        // The current cheered state picks the request: a cheered post is uncheered, any other post
        // is cheered.
        if (model.hasCheered()) {
            Analytics.sendGAEvent("user_gesture_interaction", "button_pressed", "post_uncheer")
            ContentProcessor.unCheerPost(FragmentNavigator.getCurrentFragment(), model.postCardModel.card,
                MNAction { onCheerDone() },
                MNConsumer { onCheerFailed(it) }
            )
            // Refreshes count and icon right after the request is issued; what it shows depends on
            // whether the model has already changed.
            onPopulateView()

        } else {
            Analytics.sendGAEvent("user_gesture_interaction", "button_pressed", "post_cheer")
            ContentProcessor.cheerPost(FragmentNavigator.getCurrentFragment(), model.postCardModel.card,
                MNAction { onCheerDone() },
                MNConsumer { onCheerFailed(it) }
            )
            onPopulateView()
        }
    }

    private fun onCheerDone() {
        onPopulateView()
        // In DARK style the cheer color depends on hasCheered, e.g. grey_5 becomes the community's
        // secondary color after a cheer, so it is repainted here.
        rootView.findViewById<IconWithTextView>(R.id.cheer_button).setColor(cheerButtonColor)
        cheerInFlight = false
    }

    private fun onCheerFailed(e: CommandError) {
        Timber.d(e.message)
        // Unlike onCheerDone, failure repopulates without repainting the cheer color.
        onPopulateView()
        cheerInFlight = false
    }

    /**
     * Colors are painted in onRenderLayout, and the cheer color again in onCheerDone. Without
     * reRender, a new style shows at the next render.
     */
    @JvmOverloads
    fun setStyle(style: Int, reRender: Boolean = false): ActionBarComponent {
        // Returns this so the call can be chained after construction.
        this.style = style
        if (reRender) {
            renderLayout()
        }
        return this
    }

    private val moreButtonColor: Int
        get() {
            return when(style) {
                Style.DARK -> getColor(R.color.grey_5)
                else -> getColor(R.color.white)
            }
        }

    private val commentButtonColor: Int
        get() = when(style) {
            // DARK uses the community's secondary color once the user has commented and grey_5
            // otherwise; LIGHT and unknown styles both give white.
            Style.DARK -> if (model.hasCommented())
                Community.current().secondaryColor
            else
                getColor(R.color.grey_5)
            Style.LIGHT -> getColor(R.color.white)
            else -> getColor(R.color.white)
        }

    private val cheerButtonColor: Int
        get() = when(style) {
            Style.DARK -> if (model.hasCheered())
                Community.current().secondaryColor
            else
                getColor(R.color.grey_5)
            Style.LIGHT -> getColor(R.color.white)
            else -> getColor(R.color.white)
        }
}
