/*
 * Keeps one process-wide post draft in the companion object, reachable through current and
 * replaced by a new empty DraftPost on clear. The draft accepts a main image asset and reports
 * "post" as its image asset style, where DraftComment reports "comment" and refuses a main image.
 */
package com.syrino.android.models.data.content

import com.syrino.android.models.json.data.AssetData
import com.syrino.android.models.json.data.EmbeddedLinkData

import timber.log.Timber

class DraftPost : BaseDraft()
{
    override val isDirty: Boolean get()
    {
        TODO("Not yet implemented")
    }

    override val hasExistingLink: Boolean
        get() = TODO("Not yet implemented")
    override val existingLink: EmbeddedLinkData
        get() = TODO("Not yet implemented")
    override val hasExistingImage: Boolean
        get() = TODO("Not yet implemented")
    override val existingImage: AssetData
        get() = TODO("Not yet implemented")
    override val hasExistingFile: Boolean
        get() = TODO("Not yet implemented")
    override val existingFile: AssetData
        get() = TODO("Not yet implemented")
    override val supportsMainImageAsset: Boolean
        get() = true
    override val imageAssetStyle: String
        get() = "post"

    companion object
    {
        // Shared by all callers of current until clear swaps in a fresh instance.
        private var currentDraft = DraftPost()
        private fun setCurrent(post: DraftPost) {currentDraft = post}
        @JvmStatic
        fun current(): DraftPost = currentDraft

        @JvmStatic
        fun clear()
        {
            Timber.d("Clearing Draft Post")
            setCurrent(DraftPost())
        }

    }
}
