/*
 * Renders the action row under a comment: cheer and reply counters with filled or outlined icons,
 * a reply dot and button, a timestamp, an options icon and a busy spinner. Each content setter
 * stores one field and then re-runs populate, which rebuilds every child view from all of the
 * fields, so these setters can be called in any order. Clicks are wired once in init to handler
 * fields that the listener setters fill later, and each handler receives this view.
 */
package com.syrino.android.views.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import com.syrino.android.R
import com.syrino.android.extensions.ColorPainter
import com.syrino.android.extensions.visible
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.content.Comment
import com.syrino.android.models.utils.MNColor
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.views.utils.ViewHelper

class CommentActionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val cheerIcon: IconWithTextView
    private val replyIcon: IconWithTextView
    private val replyDot: ImageView
    private val replyButton: CustomTextView
    private val spinner: SpinnerView

    private val timestampText: CustomTextView
    private val optionsIcon: IconView

    /**
     * Click lambdas read these fields when a click happens, not when they are wired, so a handler
     * set after init is still used; setting one again replaces the previous one.
     */
    private var onCheerIconClickHandler: MNConsumer<CommentActionView>? = null
    private var onReplyIconClickHandler: MNConsumer<CommentActionView>? = null
    private var onReplyClickHandler: MNConsumer<CommentActionView>? = null
    private var onOptionsClickHandler: MNConsumer<CommentActionView>? = null

    private var cheerFilled = false
    private var replyFilled = false

    private var cheerCount: Int = 0
    private var replyCount: Int = 0

    private var busy = false
    /**
     * With 0 the icons and text are grey_5; with any nonzero value the counter icons turn white.
     */
    private var contrast = 0
    /**
     * Nesting level of the comment; only a level of 0 lets the reply counter icon show.
     */
    private var depth = 0

    private var timestamp = ""

    /**
     * populate is not called here, so until the first setter runs the children keep what the
     * layout declares.
     */
    init {
        val rootView = LayoutInflater.from(context).inflate(R.layout.comment_action_view, this)

        cheerIcon = rootView.findViewById(R.id.cheer_icon)
        replyIcon = rootView.findViewById(R.id.reply_icon)
        replyDot = rootView.findViewById(R.id.reply_dot)
        replyButton = rootView.findViewById(R.id.reply_button)
        spinner = rootView.findViewById(R.id.reply_spinner)

        timestampText = rootView.findViewById(R.id.timestamp_text)
        optionsIcon = rootView.findViewById(R.id.options_icon)

        ViewHelper.setOnClickToViews({ MNCallback.safeInvoke(onCheerIconClickHandler, this) }, cheerIcon)
        ViewHelper.setOnClickToViews({ MNCallback.safeInvoke(onReplyIconClickHandler, this) }, replyIcon)
        // The dot and the text button share one handler, so tapping either starts a reply.
        ViewHelper.setOnClickToViews({ MNCallback.safeInvoke(onReplyClickHandler, this) }, replyDot, replyButton)
        ViewHelper.setOnClickToViews({ MNCallback.safeInvoke(onOptionsClickHandler, this) }, optionsIcon)
    }

    /**
     * Each setter below calls populate, so binding a comment repaints the row seven times; only
     * the last pass, with every field set, is what stays on screen.
     */
    fun setFromComment(comment: Comment): CommentActionView {
        setContrastStyle(comment.card.contrastStyle)
        setDepth(comment.depth)
        setCheerCount(comment.cheerCount)
        toggleCheerFill(comment.hasUserCheered)
        setReplyCount(comment.replyCount)
        toggleReplyFill(comment.hasUserReplied)
        setTimestamp(comment.createdAtRelative)

        return this
    }

    fun setContrastStyle(value: Int): CommentActionView {
        contrast = value
        populate()
        return this
    }

    fun setDepth(value: Int): CommentActionView {
        depth = value
        populate()
        return this
    }

    fun setCheerCount(count: Int): CommentActionView {
        this.cheerCount = count
        populate()
        return this
    }

    fun setReplyCount(count: Int): CommentActionView {
        this.replyCount = count
        populate()
        return this
    }

    fun toggleCheerFill(filled: Boolean): CommentActionView {
        this.cheerFilled = filled
        populate()
        return this
    }

    fun toggleReplyFill(filled: Boolean): CommentActionView {
        this.replyFilled = filled
        populate()
        return this
    }

    fun setTimestamp(text: String): CommentActionView {
        this.timestamp = text
        populate()
        return this
    }

    /**
     * Only shows or hides the spinner; the click handlers stay active while busy.
     */
    fun toggleBusy(flag: Boolean): CommentActionView {
        this.busy = flag
        populate()
        return this
    }

    /**
     * Listener setters only store the handler and do not call populate, since nothing drawn
     * depends on them.
     */
    fun setOnCheerIconClickListener(handler: MNConsumer<CommentActionView>): CommentActionView {
        this.onCheerIconClickHandler = handler
        return this
    }

    fun setOnReplyIconClickListener(handler: MNConsumer<CommentActionView>): CommentActionView {
        this.onReplyIconClickHandler = handler
        return this
    }

    fun setOnReplyClickListener(handler: MNConsumer<CommentActionView>): CommentActionView {
        this.onReplyClickHandler = handler
        return this
    }

    fun setOnOptionsClickListener(handler: MNConsumer<CommentActionView>): CommentActionView {
        this.onOptionsClickHandler = handler
        return this
    }

    /**
     * Writes every field to the views on each call, so the result is the same whichever field
     * changed.
     */
    private fun populate() {
        cheerIcon.apply {
            setCount(cheerCount)
            setIcon(if (cheerFilled) R.drawable.cheer_fill_24 else R.drawable.cheer_24)
            setColor(getCheerIconColor())
        }

        replyIcon.apply {
            setCount(replyCount)
            setIcon(if (replyFilled) R.drawable.comment_fill_24 else R.drawable.comment_24)
            setColor(getReplyIconColor())
        }

        timestampText.setText(timestamp)

        // Only contrast 0 and 1 recolor the dot, button, timestamp and options icon; any other
        // value leaves their previous colors while the two counter icons still turn white.
        when (contrast) {
            1 -> {
                val color = MNColor.white

                ColorPainter.paintColor(replyDot, color)
                replyButton.setTextColor(color)
                timestampText.setTextColor(color)
                ColorPainter.paintColor(optionsIcon, color)
            }
            0 -> {
                val color = MNColor.grey_5

                ColorPainter.paintColor(replyDot, color)
                replyButton.setTextColor(color)
                timestampText.setTextColor(color)
                ColorPainter.paintColor(optionsIcon, color)
            }
        }

        // Depth 0 with 3 replies shows the counter; depth 1 with 3 replies, or depth 0 with 0
        // replies, hides it.
        replyIcon.visible(depth == 0 && replyCount > 0)

        spinner.visible(busy)
    }

    /**
     * Branch order matters: nonzero contrast wins over the fill state, so a cheered comment on a
     * contrast card is white, while a cheered one at contrast 0 takes the community's secondary
     * color.
     */
    private fun getCheerIconColor(): Int {
        return when {
            contrast != 0 -> MNColor.white
            cheerFilled -> Community.current().secondaryColor
            else -> MNColor.grey_5
        }
    }

    /**
     * Same rule as the cheer color, keyed on replyFilled.
     */
    private fun getReplyIconColor(): Int {
        return when {
            contrast != 0 -> MNColor.white
            replyFilled -> Community.current().secondaryColor
            else -> MNColor.grey_5
        }
    }
}
