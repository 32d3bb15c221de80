/*
 * Represents one displayed comment: it carries the Comment data, a highlight-animation flag and
 * six click handlers, for the attribution, media, cheer icon, reply icon, reply and options
 * targets. A view calls a signal method when a target is tapped, and that method passes the
 * matching handler and this model to MNCallback.safeInvoke. The handler can then read the comment
 * from the model it receives. Setters return the same instance, so a caller can build the model in
 * one chained expression.
 */
package com.syrino.android.models.component.content.detail.comment

import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.models.data.content.Comment
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer

class CommentModel : BaseComponentModel<CommentModel>()
{
    /**
     * Set through toggleHighlight and read through getAnimateHighlight; it starts false, so a new
     * model does not ask for the highlight animation.
     */
    private var animateHighlight = false

    private var attributionClickHandler: MNConsumer<CommentModel>? = null
    private var mediaClickHandler: MNConsumer<CommentModel>? = null
    private var cheerIconClickHandler: MNConsumer<CommentModel>? = null
    private var replyIconClickHandler: MNConsumer<CommentModel>? = null
    /**
     * Kept separate from replyIconClickHandler, so tapping the reply icon and tapping the reply
     * target can run different code.
     */
    private var replyClickHandler: MNConsumer<CommentModel>? = null
    private var optionsClickHandler: MNConsumer<CommentModel>? = null

    /**
     * The comment data
     */
    var comment: Comment = Comment.empty()

    fun getAnimateHighlight(): Boolean
    {
        return animateHighlight
    }

    fun toggleHighlight(animate: Boolean): CommentModel
    {
        this.animateHighlight = animate
        return this
    }

    fun setOnAttributionClickListener(handler: MNConsumer<CommentModel>): CommentModel
    {
        this.attributionClickHandler = handler
        return this
    }

    fun signalAttributionClick()
    {
        MNCallback.safeInvoke(attributionClickHandler, this)
    }

    fun setOnMediaClickListener(handler: MNConsumer<CommentModel>): CommentModel
    {
        this.mediaClickHandler = handler
        return this
    }

    fun signalMediaClick()
    {
        MNCallback.safeInvoke(mediaClickHandler, this)
    }

    fun setOnCheerIconClickListener(handler: MNConsumer<CommentModel>): CommentModel
    {
        this.cheerIconClickHandler = handler
        return this
    }

    fun signalCheerIconClick()
    {
        MNCallback.safeInvoke(cheerIconClickHandler, this)
    }

    fun setOnReplyIconClickListener(handler: MNConsumer<CommentModel>): CommentModel
    {
        this.replyIconClickHandler = handler
        return this
    }

    fun signalReplyIconClick()
    {
        MNCallback.safeInvoke(replyIconClickHandler, this)
    }

    fun setOnReplyClickListener(handler: MNConsumer<CommentModel>): CommentModel
    {
        this.replyClickHandler = handler
        return this
    }

    fun signalReplyClick()
    {
        MNCallback.safeInvoke(replyClickHandler, this)
    }

    fun setOnOptionsClickListener(handler: MNConsumer<CommentModel>): CommentModel
    {
        this.optionsClickHandler = handler
        return this
    }

    fun signalOptionsClick()
    {
        MNCallback.safeInvoke(optionsClickHandler, this)
    }
}
