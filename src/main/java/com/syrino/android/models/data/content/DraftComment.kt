/*
 * Holds the single current comment draft and sends it to the server. A draft can be a new root
 * comment, a reply, or an edit of an existing comment. The companion's create, createReply and
 * edit build a fresh draft, store it as current and return it. commit runs runPreCommit first,
 * which uploads any pending attachment, then updates, posts a child or posts a root comment. On
 * success finishCommit clears postId, original and replyingToComment before handing the
 * CommentData to the caller. The existing-attachment properties read from original, so they only
 * describe a comment being edited.
 */
package com.syrino.android.models.data.content

import com.syrino.android.R
import com.syrino.android.extensions.iff
import com.syrino.android.models.data.Community
import com.syrino.android.models.json.body.CommentBody
import com.syrino.android.models.json.data.CommentData
import com.syrino.android.models.utils.MemberUtil
import com.syrino.android.models.utils.MentionUtil
import com.syrino.android.models.utils.ToastUtil
import com.syrino.android.presenters.asset.RemoteAsset
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.Analytics
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.utils.SubscriptionHandler

import timber.log.Timber

class DraftComment : BaseDraft()
{
    /**
     * -1 means no target post; finishCommit resets the draft to this value after a successful
     * send.
     */
    var postId = -1L
    /**
     * Stays empty unless the draft was built by edit, which also copies its text into content.
     */
    var original = Comment.empty()
        private set
    /**
     * Only createReply sets this; isReply is true while it is non-empty.
     */
    var replyingToComment = Comment.empty()
        private set

    val isReply get() = !replyingToComment.isEmpty
    val originalId get() = this.original.id
    /**
     * An empty string when the draft is not a reply.
     */
    val replyingToName: String get() = if (this.isReply) MemberUtil.getFirstName(this.replyingToComment.creator) else ""

    /**
     * Editing compares content to the original text, so reopening a comment and leaving the text
     * and attachment unchanged counts as clean. A new draft with whitespace-only text and no
     * attachment change is not dirty.
     */
    override val isDirty: Boolean get()
    {
        return if (isEditing)
        {
            this.content != this.original.text || this.isAttachmentDirty
        }
        else
        {
            !this.content.isBlank() || this.isAttachmentDirty
        }
    }

    fun commit(handler: SubscriptionHandler, onSuccess: MNConsumer<CommentData>, onError: MNConsumer<CommandError>)
    {
        // Only new comments are tracked, and the event fires before the upload, so it is sent even
        // if the commit later fails.
        if (!isEditing)
            Analytics.sendGAEvent("user_content_interaction", "create_comment", this.postId.toString())

        Timber.d("Starting Draft Comment Commit...")
        runPreCommit(handler, {
            // Built inside the action, so the body is created only after any pending upload has
            // finished or been given up.
            val body = CommentBody.createFromDraft(this@DraftComment)
            if (isEditing)
            {
                Timber.d("Updating Comment [${original.id}]...")
                NetworkPresenter.updateComment(handler, this@DraftComment.postId, original.id, body, {
                    Timber.d("Comment Updated!")
                    // The caller receives original rebuilt from this draft, not a value taken from
                    // the update response.
                    this@DraftComment.finishCommit(original.rebuildFromDraft(this@DraftComment), onSuccess)
                }, onError)
            }
            else if (this@DraftComment.isReply)
            {
                Timber.d("Posting New Child Comment...")
                // Replies are attached to the parent of the thread, not to a child comment
                NetworkPresenter.postChildComment(handler, this@DraftComment.postId, iff(replyingToComment.isParent, replyingToComment.id, replyingToComment.parentId), body, {
                    Timber.d("New Child Comment Posted!")
                    finishCommit(it, onSuccess)
                }, onError)
            }
            else
            {
                Timber.d("Posting New Root Comment...")
                NetworkPresenter.postComment(handler, this@DraftComment.postId, body, {
                    Timber.d("New Root Comment Posted!")
                    finishCommit(it, onSuccess)
                }, onError)
            }

        }, onError)

    }

    /**
     * Runs action at once when nothing is pending. Otherwise it uploads first and runs action on
     * success. If the upload fails and the draft still has content, it warns and runs action
     * without the attachment. Only an attachment-only draft aborts through onError.
     */
    private fun runPreCommit(handler: SubscriptionHandler, action: MNAction, onError: MNConsumer<CommandError>)
    {
        Timber.d("Executing Draft Pre-Commit Operations...")

        if (this.hasPendingAsset)
        {
            Timber.d("Uploading Pending Asset...")

            // Read before the upload starts; the failure branch uses this value to choose between
            // the image and the file warning.
            val hasPendingImage = this.hasPendingImageAsset
            uploadAsset(handler, {
                Timber.d("Pending Asset Uploaded!")

                RemoteAsset.preloadImage(this.newAsset.assetUrl)
                MNCallback.safeInvoke(action)
            }, { error ->
                Timber.w("Failed to upload pending asset!")
                if (this.hasContent())
                {
                    Timber.w("Continuing commit without asset...")

                    if (hasPendingImage)
                        ToastUtil.showWarning(R.string.error_comment_image)
                    else
                        ToastUtil.showWarning(R.string.error_comment_file)

                    MNCallback.safeInvoke(action)
                }
                else
                {
                    Timber.e("Aborting commit. Without the attachment, there is nothing to actually post!")
                    MNCallback.safeInvoke(onError, error)
                }
            })
        }
        else
        {
            Timber.d("No pre-commit operations needed.")

            MNCallback.safeInvoke(action)
        }
    }

    private fun finishCommit(data: CommentData, consumer: MNConsumer<CommentData>)
    {
        Timber.d("Executing Draft Post-Commit Operations")

        // The draft object stays current but loses its post, edit and reply targets, so it cannot
        // take the edit or reply path again.
        this.postId = -1
        this.original = Comment.empty()
        this.replyingToComment = Comment.empty()

        Timber.d("Post-Commit Operations Complete...")

        MNCallback.safeInvoke(consumer, data)
    }

    companion object
    {
        // One draft is shared process-wide; clear, create, createReply and edit each replace it
        // rather than change it in place.
        private var currentDraft = DraftComment()
        private fun setCurrent(comment: DraftComment) {currentDraft = comment}
        @JvmStatic
        fun current() = currentDraft

        @JvmStatic
        fun clear()
        {
            Timber.d("Clearing Draft Comment")
            setCurrent(DraftComment())
        }

        @JvmStatic
        fun create(postId: Long): DraftComment {
            Timber.d("Creating a new Draft Comment")
            val comment = DraftComment()
            comment.postId = postId
            setCurrent(comment)
            return current()
        }

        fun createReply(postId: Long, targetComment: Comment): DraftComment
        {
            Timber.d("Creating a new Draft Reply Comment. Replying To: ${targetComment.id}")
            val comment = DraftComment()
            comment.postId = postId
            comment.replyingToComment = targetComment
            // Replying to a child comment prefills a mention of its author plus a trailing space,
            // so typing starts after the anchor. Replying to a parent starts with empty content.
            if (!targetComment.isParent)
            {
                val community = Community.current()
                comment.content = MentionUtil.createMentionAnchor(community.id, targetComment.creatorId, MemberUtil.getFullName(targetComment.creator)) + " "
            }
            setCurrent(comment)
            return current()
        }

        @JvmStatic
        fun edit(postId: Long, comment: Comment): DraftComment
        {
            Timber.d("Creating a new Draft Comment for Edit (Comment ID: ${comment.id}")
            val draft = DraftComment()
            draft.postId = postId
            draft.original = comment
            draft.content = comment.text
            // This flag sends commit down the update path and makes isDirty compare against the
            // original text.
            draft.isEditing = true

            setCurrent(draft)
            return current()
        }
    }

    override val hasExistingLink get() = this.original.hasEmbeddedLink
    override val existingLink get() = this.original.embeddedLink

    override val hasExistingImage get() = this.original.hasImage
    override val existingImage get() = this.original.imageAsAsset

    override val hasExistingFile get() = this.original.hasFiles
    override val existingFile get() = this.original.files.first()

    override val imageAssetStyle: String
        get() = "comment"

    /**
     * Comments do not take a main image asset; DraftPost returns true here.
     */
    override val supportsMainImageAsset: Boolean
        get() = false

}
