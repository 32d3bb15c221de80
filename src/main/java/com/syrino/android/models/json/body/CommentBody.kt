package com.syrino.android.models.json.body

import com.google.gson.annotations.SerializedName
import com.syrino.android.models.data.content.DraftComment

/**
 * The private constructor means instances come only from createFromDraft.
 */
class CommentBody private constructor()
{
    @SerializedName("text")
    private var text: String? = null

    @SerializedName("image_id")
    private var imageId: Long? = null

    @SerializedName("asset_ids")
    private var assetIds: List<Long>? = null

    @SerializedName("embedded_link_id")
    private var linkId: Long? = null

    companion object
    {
        @JvmStatic
        fun createFromDraft(draft: DraftComment) : CommentBody
        {
            val body = CommentBody()

            body.apply {
                // Text is always set from the draft, whatever happens to the attachment.
                text = draft.finalizeContent()

                // Changed attachment: at most one of imageId, assetIds or linkId is set, checked
                // in this order. When the draft is only deleting an attachment, all three stay
                // null.
                if (draft.isAttachmentDirty)
                {
                    if(draft.hasUploadedImageAsset)
                        imageId = draft.newAsset.id
                    else if(draft.hasUploadedFileAsset)
                        assetIds = listOf(draft.newAsset.id)
                    else if (draft.hasResolvedLink)
                        linkId = draft.newLink.id
                    else if (draft.deleteExistingAttachment)
                    {
                        // If the image or the file has not changed but if it is being
                        // marked for deletion we don't send any ID and that deletes the attachment
                    }
                }
                else
                {
                    //If the image or the file has not changed and it is not being marked
                    // for deletion, we need to send its existing ID in each param
                    if (draft.hasExistingImage)
                        imageId = draft.original.imageAsAsset.id
                    else if (draft.hasExistingFile)
                        // Only the first of the original's files is re-sent. first() throws if
                        // that list is empty.
                        assetIds = listOf(draft.original.files.first().id)
                    else if (draft.hasExistingLink)
                        linkId = draft.original.embeddedLink.id
                }
            }

            return body
        }
    }
}
