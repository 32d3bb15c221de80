/*
 * Tracks a post draft's text and its attachment, which can be a link found in the text, a newly
 * uploaded image or file, or one already on the content being edited. updateContent normalizes the
 * text and picks a pending link unless an attachment exists. resolveLink and uploadAsset then turn
 * the pending link or pending file into newLink or newAsset over the network, with busy flags
 * keeping a second call from starting while one is running. deleteAttachment clears new
 * attachments, flags existing ones for deletion and blacklists the resolved URL so the same text
 * does not pick it up again. Subclasses supply the existing attachments and upload options.
 */
package com.syrino.android.models.data.content

import com.syrino.android.models.data.FileInfo
import com.syrino.android.models.json.data.AssetData
import com.syrino.android.models.json.data.EmbeddedLinkData
import com.syrino.android.models.utils.HtmlUtil
import com.syrino.android.models.utils.StringUtil
import com.syrino.android.models.utils.UrlUtil
import com.syrino.android.presenters.AssetHandler
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNBiConsumer
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.utils.HackUtil
import com.syrino.android.presenters.utils.SubscriptionHandler

import timber.log.Timber

abstract class BaseDraft
{
    //region Properties
    var isEditing: Boolean = false
        protected set

    fun hasContent(): Boolean = this.content.isNotEmpty()

    abstract val isDirty: Boolean
    val isResolvingLink: Boolean
        get() = resolvingLink

    val isUploadingAsset: Boolean
        get() = uploadingAsset

    val isPendingOperation: Boolean
        get() = this.isResolvingLink || this.isUploadingAsset
    val hasAnyAttachment: Boolean
        get()= this.hasAnyLink || this.hasAnyImage || this.hasAnyFile

    val hasExistingAttachment: Boolean
        get() = this.hasExistingLink || this.hasExistingFile || this.hasExistingImage

    val hasNewAttachment: Boolean
        get() = this.hasResolvedLink || this.hasUploadedImageAsset || this.hasUploadedFileAsset

    // Existing attachments stop counting once deleteAttachment has set the delete flag, while new
    // ones count as soon as they are set.
    val hasAnyLink: Boolean
        get() = this.hasResolvedLink || (this.hasExistingLink && !this.deleteExistingAttachment)

    val hasAnyImage: Boolean
        get() = this.hasUploadedImageAsset || (this.hasExistingImage && !this.deleteExistingAttachment)

    val hasAnyFile: Boolean
        get() = this.hasUploadedFileAsset || (this.hasExistingFile && !this.deleteExistingAttachment)
    val hasPendingLink: Boolean
        get() = this.pendingLink.isNotBlank()

    val hasResolvedLink: Boolean
        get() = !newLink.isEmpty()

    val hasPendingAsset: Boolean
        get() = !this.pendingAsset.isEmpty

    val hasPendingImageAsset: Boolean
        get() = !this.pendingAsset.isEmpty && this.pendingAsset.isImage

    val hasPendingFileAsset: Boolean
        get() = !this.pendingAsset.isEmpty && !this.pendingAsset.isImage

    val hasUploadedAsset: Boolean
        get() = !newAsset.isEmpty()

    val hasUploadedImageAsset: Boolean
        get() = !this.newAsset.isEmpty() && this.newAsset.isImage

    val hasUploadedFileAsset: Boolean
        get() = !this.newAsset.isEmpty() && !this.newAsset.isImage

    // True when anything would change the saved attachment: a new link, a new upload, or removal
    // of the existing one.
    val isAttachmentDirty: Boolean
        get() = this.hasResolvedLink || this.hasUploadedAsset || this.deleteExistingAttachment
    //endregion

    //region Members
    private var resolvingLink: Boolean = false
    private var uploadingAsset: Boolean = false
    private var pendingLink: String = ""
    // URLs the user removed as attachments. updateContent keeps only the entries still present in
    // the text, so a removed URL stays skipped until it leaves the text.
    private val blacklistedUrls: MutableMap<String, Boolean> = LinkedHashMap()
    private var pendingAsset: FileInfo = FileInfo.empty()
    var newLink: EmbeddedLinkData = EmbeddedLinkData()
        private set
    var newAsset: AssetData = AssetData()
        private set
    var deleteExistingAttachment: Boolean = false

    var content: String = ""
        protected set
    //endregion

    fun setPendingAsset(fileInfo: FileInfo) {
        this.pendingAsset = fileInfo
    }

    //region Draft Configuration
    abstract val imageAssetStyle: String
    abstract val supportsMainImageAsset: Boolean
    //endregion

    //region Existing Content Attachment
    abstract val hasExistingImage: Boolean
    abstract val hasExistingFile: Boolean
    abstract val hasExistingLink: Boolean

    abstract val existingImage: AssetData
    abstract val existingFile: AssetData
    abstract val existingLink: EmbeddedLinkData
    //endregion

    //region Lifecycle
    fun deleteAttachment() {
        Timber.d("Deleting Attachment...")

        // The flag is only ever set to true in this class, so a draft stays marked for deletion of
        // the existing attachment after this call.
        if (this.hasExistingLink || this.hasExistingImage || this.hasExistingFile) {
            Timber.d("Marking flag to delete existing content attachment.")
            this.deleteExistingAttachment = true
        }

        this.pendingLink = ""
        this.pendingAsset = FileInfo.empty()

        // Blacklisting keeps the next updateContent from proposing the same URL while it is still
        // in the text.
        if (this.newLink.isNotEmpty()) {
            Timber.d("Contextual Blacklisting Link: ${newLink.url}")
            this.blacklistedUrls[this.newLink.url] = true
        }

        this.newLink = EmbeddedLinkData()
        this.newAsset = AssetData()
    }

    open fun updateContent(input: String) {
        this.content = HtmlUtil.replaceNewlineWithBreak(input)
            .trim()

        // The pending link is cleared here, but the blacklist is left as is, so it survives while
        // an attachment is present.
        if (this.hasAnyAttachment) {
            // If we have an attachment, ignore URLs in message body
            this.pendingLink = ""
            return
        }

        val urlList = UrlUtil.findUrlsInString(this.content)

        if (!urlList.isEmpty()) {
            // Example: text contains a.com and b.com, and the blacklist holds a.com and c.com.
            // c.com is dropped, a.com is skipped, and pendingLink becomes b.com.
            this.blacklistedUrls.entries.retainAll { urlList.contains(it.key) }
            this.pendingLink = urlList.firstOrNull { !HackUtil.getOrDefault(this.blacklistedUrls, it, false) } ?: ""
        }
        else {
            this.blacklistedUrls.clear()
            this.pendingLink = ""
        }
    }

    open fun finalizeContent(): String {
        var finalizedContent = StringUtil.removeJunk(this.content)

        // Remove JUST the embedded link from content body
        if (this.newLink.isNotEmpty() && finalizedContent == this.newLink.url) {
            finalizedContent = ""
        }

        return finalizedContent
    }

    fun resolveLink(
        handler: SubscriptionHandler,
        onComplete: MNAction) {
        // Callers get onComplete right away when nothing is pending or a resolution is already
        // running, so a second call finishes before the first resolves.
        if (this.resolvingLink || !this.hasPendingLink) {
            MNCallback.safeInvoke(onComplete)
            return
        }

        Timber.d("Resolving Pending Link: ${this.pendingLink}...")
        // The flag is set before the request and cleared in both callbacks, so isPendingOperation
        // reflects the request in flight.
        this.resolvingLink = true

        val onSuccess = MNBiConsumer<String, EmbeddedLinkData> { _, link ->
            Timber.d("Resolved Embedded Link!")
            this.newLink = link
            this.resolvingLink = false

            MNCallback.safeInvoke(onComplete)
        }

        val onError = MNBiConsumer<String, CommandError> { _, _ ->
            this.resolvingLink = false

            MNCallback.safeInvoke(onComplete)
        }

        NetworkPresenter.resolveEmbeddedLink(
            handler,
            this.pendingLink,
            "default",
            onSuccess,
            onError)
    }

    fun uploadAsset(handler: SubscriptionHandler,
                    onSuccess: MNAction,
                    onError: MNConsumer<CommandError>) {
        // Reports success immediately when there is nothing to upload or an upload is already
        // running, so callers cannot tell a skipped upload from a finished one.
        if (this.uploadingAsset || !this.hasPendingAsset) {
            MNCallback.safeInvoke(onSuccess)
            return
        }

        val onAssetUploaded = MNConsumer<AssetData> { asset ->
            this.pendingAsset = FileInfo.empty()
            this.newAsset = asset
            this.uploadingAsset = false
            // A completed upload discards any resolved link, so the uploaded asset replaces it as
            // the new attachment.
            this.newLink = EmbeddedLinkData()

            MNCallback.safeInvoke(onSuccess)
        }

        val onAssetUploadError = MNConsumer<CommandError> { error ->
            this.pendingAsset = FileInfo.empty()
            this.uploadingAsset = false
            MNCallback.safeInvoke(onError, error)
        }

        this.uploadingAsset = true

        // Image files go through the styled asset upload, which uses the subclass's style and
        // main-image setting; anything else is sent as a plain file.
        if (this.hasPendingImageAsset) {
            AssetHandler.uploadAsset(
                handler,
                pendingAsset,
                imageAssetStyle,
                supportsMainImageAsset,
                onAssetUploaded,
                onAssetUploadError)
        }
        else {
            AssetHandler.uploadFile(
                handler,
                pendingAsset,
                onAssetUploaded,
                onAssetUploadError)
        }
    }
    //endregion
}
