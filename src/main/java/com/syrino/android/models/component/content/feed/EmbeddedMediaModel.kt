/*
 * Describes one attachment preview shown in feed and comment content: a link, video link, image or
 * file, with its texts, image URLs, display size and an optional close button. A companion factory
 * makes a fresh model, fills it through a populate method and then applies the size. The populate
 * methods can also run on an existing model, and each assigns only the fields its source supplies,
 * so the other fields keep their earlier values. A view reports close-button taps through
 * signalOnCloseButtonClick, which passes the stored listener and this model to
 * MNCallback.safeInvoke.
 */
package com.syrino.android.models.component.content.feed

import androidx.annotation.IntDef
import com.syrino.android.R
import com.syrino.android.extensions.getString
import com.syrino.android.extensions.isEqualAny
import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.models.data.content.BaseDraft
import com.syrino.android.models.data.content.Comment
import com.syrino.android.models.json.data.AssetData
import com.syrino.android.models.json.data.EmbeddedLinkData
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer

class EmbeddedMediaModel : BaseComponentModel<EmbeddedMediaModel>()
{
    @MediaType
    var type: Int = MediaType.LINK
        private set

    var imageUrl: String = ""
        private set

    var title: String = ""
        private set

    var description: String = ""
        private set

    var faviconUrl: String = ""
        private set

    var faviconTitle: String = ""
        private set

    @Size
    private var size: Int = Size.REGULAR

    var showCloseButton: Boolean = false
        private set

    private var onCloseButtonClickListener: MNConsumer<EmbeddedMediaModel>? = null

    companion object
    {
        fun createFromAsset(asset: AssetData, isPreview: Boolean = false, @Size size: Int = Size.REGULAR): EmbeddedMediaModel
        {
            return EmbeddedMediaModel().populateFromAsset(asset, isPreview).setSize(size)
        }

        fun createFromEmbeddedLink(embeddedLink: EmbeddedLinkData, @Size size: Int = Size.REGULAR): EmbeddedMediaModel
        {
            return EmbeddedMediaModel().populateFromEmbeddedLink(embeddedLink).setSize(size)
        }

        fun createFromImageUrl(imageUrl: String, @Size size: Int = Size.REGULAR): EmbeddedMediaModel
        {
            return EmbeddedMediaModel().populateFromImageUrl(imageUrl).setSize(size)
        }

        // Defaults to Size.SMALL, while the other three factories default to Size.REGULAR.
        fun createFromComment(comment: Comment, @Size size: Int = Size.SMALL): EmbeddedMediaModel
        {
            return EmbeddedMediaModel().populateFromComment(comment).setSize(size)
        }
    }

    fun getSize(): Int
    {
        return size
    }
    fun getOnCloseButtonClickListener(): MNConsumer<EmbeddedMediaModel>?
    {
        return onCloseButtonClickListener
    }

    fun populateFromAsset(asset: AssetData): EmbeddedMediaModel
    {
        return populateFromAsset(asset, false)
    }

    fun populateFromAsset(asset: AssetData, isPreview: Boolean = false): EmbeddedMediaModel
    {
        return this.apply {
            type = MediaType.FILE
            title = asset.name
            // A preview shows the file-attachment label and a real attachment shows the
            // tap-to-download label; both come from string resources through the getString
            // extension.
            description = if (isPreview) getString(R.string.file_attachment_uppercase)
            else getString(R.string.tap_to_download_uppercase)
            // Passes the negation of isPreview, so a preview is marked not enabled and a real
            // attachment is marked enabled.
            markEnabled(!isPreview)
        }
    }

    fun populateFromEmbeddedLink(embeddedLink: EmbeddedLinkData): EmbeddedMediaModel
    {
        return this.apply {
            // Maps the link's mediaType string: "video" gives VIDEO_LINK, "photo" gives IMAGE, and
            // any other value gives LINK.
            type = when (embeddedLink.mediaType)
            {
                "video" -> MediaType.VIDEO_LINK
                "photo" -> MediaType.IMAGE
                else -> MediaType.LINK
            }
            title = embeddedLink.title
            imageUrl = embeddedLink.imageUrl
            description = embeddedLink.description
            faviconUrl = embeddedLink.faviconUrl
            faviconTitle = embeddedLink.providerName
        }
    }

    fun populateFromImageUrl(imageUrl: String): EmbeddedMediaModel
    {
        // Wraps the bare URL with EmbeddedLinkData.createFromImageUrl, so the type and texts come
        // from the fields of that object.
        return this.populateFromEmbeddedLink(EmbeddedLinkData.createFromImageUrl(imageUrl))
    }

    fun populateFromComment(comment: Comment): EmbeddedMediaModel
    {
        return this.apply {
            // Checks sources in a fixed order, so a comment with both files and an image shows
            // only its first file, and an image wins over an embedded link.
            when
            {
                comment.hasFiles -> populateFromAsset(comment.files.first(), false)
                comment.hasImage -> populateFromImageUrl(comment.imageUrl)
                comment.hasEmbeddedLink -> populateFromEmbeddedLink(comment.embeddedLink)
                else -> EmbeddedMediaModel()
            }
        }
    }

    fun populateFromDraft(draft: BaseDraft): EmbeddedMediaModel
    {
        // Picks the first match in this order: new uploaded file, existing file, new uploaded
        // image, existing image, new resolved link, existing link. The existing attachments are
        // skipped when deleteExistingAttachment is set, while new uploads are not. For example, a
        // draft with an uploaded image and an existing file shows the file unless deletion is
        // flagged. If nothing matches, the model is returned unchanged.
        return when
        {
            draft.hasUploadedFileAsset -> populateFromAsset(draft.newAsset)
            draft.hasExistingFile && !draft.deleteExistingAttachment -> populateFromAsset(draft.existingFile)
            draft.hasUploadedAsset -> populateFromImageUrl(draft.newAsset.assetUrl)
            draft.hasExistingImage && !draft.deleteExistingAttachment -> populateFromImageUrl(draft.existingImage.assetUrl)
            draft.hasResolvedLink -> populateFromEmbeddedLink(draft.newLink)
            draft.hasExistingLink && !draft.deleteExistingAttachment -> populateFromEmbeddedLink(draft.existingLink)
            else -> this
        }
    }

    fun setSize(@Size size: Int): EmbeddedMediaModel
    {
        this.size = size
        return this
    }

    fun isFile(): Boolean
    {
        return type == MediaType.FILE
    }

    fun isAnyLink(): Boolean
    {
        // True only for LINK and VIDEO_LINK; IMAGE and FILE give false.
        return type.isEqualAny(MediaType.LINK, MediaType.VIDEO_LINK)
    }

    fun isVideoLink(): Boolean
    {
        return type == MediaType.VIDEO_LINK
    }

    fun isImage(): Boolean
    {
        return type == MediaType.IMAGE
    }

    fun toggleCloseButton(show: Boolean): EmbeddedMediaModel
    {
        this.showCloseButton = show
        return this
    }

    fun setOnCloseButtonClickListener(handler: MNConsumer<EmbeddedMediaModel>): EmbeddedMediaModel
    {
        this.onCloseButtonClickListener = handler
        return this
    }

    fun signalOnCloseButtonClick()
    {
        MNCallback.safeInvoke(onCloseButtonClickListener, this)
    }

    /**
     * Source-retained IntDef, so the constants are plain Ints at runtime and only lint checks that
     * annotated values come from this set.
     */
    @IntDef(MediaType.LINK, MediaType.VIDEO_LINK, MediaType.IMAGE, MediaType.FILE)
    @Retention(AnnotationRetention.SOURCE)
    annotation class MediaType
    {
        companion object
        {
            const val LINK: Int = 0
            const val VIDEO_LINK: Int = 1
            const val IMAGE: Int = 2
            const val FILE: Int = 3
        }
    }

    @IntDef(Size.REGULAR, Size.SMALL)
    @Retention(AnnotationRetention.SOURCE)
    annotation class Size
    {
        companion object
        {
            const val REGULAR: Int = 0
            const val SMALL: Int = 1
        }
    }
}
