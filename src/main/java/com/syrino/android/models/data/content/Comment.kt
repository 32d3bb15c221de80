/*
 * Wraps one comment's CommentData together with the PostCard it belongs to, and exposes its fields
 * along with derived state such as depth, reply paging and image URLs. Instances normally come
 * from create, which then calls initializeDynamicProperties to copy the counts, wrap the latest
 * replies as Comment objects and build the image paths. toggleCheer updates the local cheer count
 * and the current user's cheer set before sending the network request. rebuildFromDraft writes an
 * edited draft back into the same underlying CommentData.
 */
package com.syrino.android.models.data.content

import com.syrino.android.R
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.iff
import com.syrino.android.models.constants.ImageFitType
import com.syrino.android.models.data.User
import com.syrino.android.models.data.cards.PostCard
import com.syrino.android.models.json.data.AssetData
import com.syrino.android.models.json.data.CommentData
import com.syrino.android.models.json.data.EmbeddedLinkData
import com.syrino.android.models.json.data.MemberData
import com.syrino.android.models.utils.ImgUtil
import com.syrino.android.models.utils.MemberUtil
import com.syrino.android.models.utils.StringUtil
import com.syrino.android.presenters.AssetHandler
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.time.TimeWizard
import com.syrino.android.presenters.utils.AppUtil
import com.syrino.android.presenters.utils.CourseHelper
import com.syrino.android.presenters.utils.SubscriptionHandler
import com.syrino.android.views.dialogs.ViewImageDialog
import com.syrino.android.views.navigation.FragmentNavigator

import timber.log.Timber

class Comment private constructor(val card: PostCard, private val comment: CommentData)
{
    companion object {
        /**
         * Both thumbnail dimensions are read from resources once, when the companion is first
         * used, and every Comment shares them.
         */
        private val thumbnailWidth = getDp(R.dimen.pixel_175dp)
        private val thumbnailHeight = getDp(R.dimen.pixel_130dp)

        /**
         * empty skips initializeDynamicProperties, so its counts stay 0, latestReplies stays empty
         * and both image URLs stay blank.
         */
        fun empty() = Comment(PostCard.create(), CommentData())
        /**
         * Replies are built through create as well, so each reply in latestReplies is fully
         * initialized and shares this comment's card.
         */
        @JvmStatic
        fun create(card: PostCard, data: CommentData) = Comment(card, data).apply { initializeDynamicProperties() }
    }

    var cheerCount = 0
        private set
    /**
     * Unlike the other counters, replyCount has a public setter. hasMoreReplies compares it with
     * the loaded replies: with replyCount 5 and 3 latest replies, hasMoreReplies is true.
     */
    var replyCount = 0
    var latestReplies: List<Comment> = emptyList()
        private set
    var thumbnailImageUrl = ""
        private set
    var fullSizeImageUrl = ""
        private set

    override fun toString() = "Comment { id: $id, parentId: $parentId, author: { ${creator.getFullName()}, ${creator.id} }, text: '$text' }"

    val isEmpty get() = comment.isEmpty()
    val id get() = comment.id
    /**
     * Any replyToId of -1 or lower marks a top-level comment. depth is therefore only ever 0 or 1.
     */
    val isParent get() = (comment.replyToId <= -1L)
    val depth get() = iff(isParent, 0, 1)
    val parentId get() = comment.replyToId

    val latestRepliesCount get() = latestReplies.size
    val hasMoreReplies get() = (replyCount > latestRepliesCount)

    val creator: MemberData get() = comment.user
    val creatorId: Long get() = comment.user.id
    val createdAt: String get() = comment.createdAt
    val createdAtRelative: String get() = TimeWizard.formatRelative(createdAt)
    val creatorSegmentText: String
        get() {
            // Course posts label the author with the course's singular instructor or student silo
            // name, chosen by whether the creator is a host. Other posts use the member's segment
            // title.
            return if (card.isCourseContent) {
                if (MemberUtil.isHost(creator))
                    CourseHelper.getInstructorSiloName(card.courseId, StringUtil.SiloPart.SINGULAR)
                else
                    CourseHelper.getStudentSiloName(card.courseId, StringUtil.SiloPart.SINGULAR)
            } else {
                MemberUtil.getSegmentTitle(creator)
            }
        }

    val isUserComment get() = User.current().isSelf(comment.user)
    val isUserPost get() = card.isCurrentUserPost
    /**
     * True when this comment's author has the same id as the author of the post card.
     */
    val isOriginalPoster get() = (comment.user.id == card.creator.id)

    val hasText get() = comment.text.isNotBlank()
    val text get() = comment.text

    val hasMedia get() = (hasEmbeddedLink || hasFiles || hasImage)
    val hasImage get() = comment.imageUrl.isNotBlank()
    val imageUrl get() = comment.imageUrl
    val hasEmbeddedLink get() = !comment.embeddedLink.isEmpty()
    val embeddedLink get() = comment.embeddedLink
    val hasFiles get() = comment.files.isNotEmpty()
    val files: List<AssetData> get() = comment.files
    val shareLink: String get() = comment.link

    /**
     * These values come from the current User's state, not from the comment data. That is why
     * toggleCommentCheer changes them at once, without any server response.
     */
    val hasUserCheered: Boolean
        get() = User.current().hasCheeredComment(comment.id)
    val hasUserReplied: Boolean
        get() = User.current().hasRepliedToComment(comment.id)

    /**
     * At most one action runs, checked in the order link, image, file. When there are several
     * files, only the first one is downloaded.
     */
    fun openAttachedMedia() {
        val dialog: ViewImageDialog

        if (hasEmbeddedLink) {
            Timber.d("Launching Embedded Link...")
            AppUtil.launchBrowser(embeddedLink.url)

        } else if (hasImage) {
            Timber.d("Opening Larger Image...")
            dialog = ViewImageDialog.createUsingUrl(fullSizeImageUrl)
            FragmentNavigator.showDialog(dialog)

        } else if (hasFiles) {
            Timber.d("Starting File Download...")
            AssetHandler.downloadFileInBackground(files.first())
        }
    }

    /**
     * Changes and returns the wrapped CommentData itself. A mismatched id is only logged, and the
     * draft is still applied. cheerCount, replyCount and the image URLs are not recomputed here.
     */
    fun rebuildFromDraft(draft: DraftComment): CommentData {
        if (id != draft.originalId) {
            Timber.w("Draft Original Comment ID Mismatch! [$id != ${draft.originalId}]")
        }

        // Update Text Fields
        comment.text = draft.finalizeContent()

        // Update Image Fields
        if (draft.hasAnyImage) {
            // A newly uploaded image takes priority over the original one. If hasAnyImage is true
            // but neither branch matches, the image fields keep their old values.
            if (draft.hasUploadedImageAsset) {
                comment.imageId = draft.newAsset.id
                comment.imageUrl = draft.newAsset.assetUrl
            } else if (draft.hasExistingImage) {
                val existingImage = draft.original.imageAsAsset
                comment.imageId = existingImage.id
                comment.imageUrl = existingImage.assetUrl
            }
        } else {
            // An id of -1L and an empty URL together mark the comment as having no image.
            comment.imageId = -1L
            comment.imageUrl = ""
        }

        // Update File Fields
        if (draft.hasAnyFile) {
            // newAsset feeds both the image branch and the file branch, and files is cut to a
            // single entry. The else branch takes the original's first file, so the original must
            // have at least one.
            if (draft.hasUploadedFileAsset) {
                comment.files = mutableListOf(draft.newAsset)
            } else {
                comment.files = mutableListOf(draft.original.files.first())
            }
        } else {
            // Empties the existing list in place rather than replacing it.
            comment.files.clear()
        }

        // Update Link Fields
        if (draft.hasAnyLink) {
            // A newly resolved link wins, then the original comment's embedded link, and otherwise
            // an empty EmbeddedLinkData clears it.
            comment.embeddedLink = when {
                draft.hasResolvedLink -> draft.newLink
                draft.original.hasEmbeddedLink -> draft.original.embeddedLink
                else -> EmbeddedLinkData()
            }
        } else {
            comment.embeddedLink = EmbeddedLinkData()
        }

        return comment
    }

    /**
     * Builds a fresh AssetData on every read. rebuildFromDraft reads it from the draft's original
     * comment to restore the existing image.
     */
    val imageAsAsset: AssetData
        get() {
            val data = AssetData()
            data.id = comment.imageId
            data.assetUrl = comment.imageUrl
            data.isImage = true
            return data
        }

    /**
     * The branch is chosen from the current user's cheer state, so repeated calls alternate.
     * Example: with cheerCount 4 and no cheer yet, the count becomes 5 at once; if the request
     * fails it drops back to 4 before onComplete runs.
     */
    fun toggleCheer(handler: SubscriptionHandler, onComplete: MNAction) {
        if (hasUserCheered) {
            Timber.d("Un-Cheering Comment [$id]...")
            // The count and the user's cheer state change before the request. On failure both
            // are put back before onComplete runs.
            cheerCount--
            User.current().toggleCommentCheer(id, false)
            NetworkPresenter.unCheerComment(
                    handler,
                    card.postId,
                    id,
                    UncheerSuccessConsumer(onComplete),
                    UncheerFailureConsumer(MNAction {
                        cheerCount++
                        User.current().toggleCommentCheer(id, true)
                        onComplete.run()
                    }))
        } else {
            Timber.d("Cheering Comment [$id]...")
            cheerCount++
            User.current().toggleCommentCheer(id, true)
            NetworkPresenter.cheerComment(
                    handler,
                    card.postId,
                    id,
                    CheerSuccessConsumer(onComplete),
                    CheerFailureConsumer(MNAction {
                        cheerCount--
                        User.current().toggleCommentCheer(id, false)
                        onComplete.run()
                    }))

        }
    }

    /**
     * cheerCount and replyCount are overwritten with the values in the wrapped data, which
     * discards any local change made by toggleCheer. The reply list is rebuilt from scratch.
     */
    fun initializeDynamicProperties() {
        this.cheerCount = comment.cheerCount
        this.replyCount = comment.replyCount
        this.latestReplies = comment.latestReplies.map { Comment.create(card, it) }

        // The thumbnail is cropped to the shared thumbnail size. The full-size URL is clipped
        // within 2048 by 2048 and is the one openAttachedMedia shows. Without an image, both URLs
        // keep their previous values.
        if (hasImage) {
            thumbnailImageUrl = ImgUtil.generateImagePath(comment.imageUrl, thumbnailWidth, thumbnailHeight, ImageFitType.FIT_CROP)
            fullSizeImageUrl = ImgUtil.generateImagePath(comment.imageUrl, 2048, 2048, ImageFitType.FIT_CLIP)
        }
    }
}
