/*
 * Holds the contrast style and the user-action handlers for a comment editing component, so a view
 * can report clicks while the code that owns the model decides what happens. Each setter stores
 * one handler and returns the same instance, so configuration can be chained. The matching signal
 * method later passes that stored handler, this model and any extra argument to
 * MNCallback.safeInvoke. Handlers start as null, so a signal sent before its setter has run passes
 * null to safeInvoke.
 */
package com.syrino.android.models.component.content.detail.comment

import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.models.data.FileInfo
import com.syrino.android.presenters.callbacks.MNBiConsumer
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.callbacks.MNResponder

class CommentEditModel : BaseComponentModel<CommentEditModel>()
{
    var contrastStyle: Int = 0
        private set

    /**
     * Attach handlers receive this model and the consumer the view supplies, which the handler can
     * use to pass the chosen FileInfo back.
     */
    private var attachImageHandler: MNBiConsumer<CommentEditModel, MNConsumer<FileInfo>?>? = null
    private var attachFileHandler: MNBiConsumer<CommentEditModel, MNConsumer<FileInfo>?>? = null
    private var postClickHandler: MNConsumer<CommentEditModel>? = null
    private var cancelClickHandler: MNResponder<Boolean, CommentEditModel>? = null

    fun setContrastStyle(style: Int): CommentEditModel
    {
        this.contrastStyle = style
        return this
    }

    fun setOnAttachImageClickListener(handler: MNBiConsumer<CommentEditModel, MNConsumer<FileInfo>?>): CommentEditModel
    {
        this.attachImageHandler = handler
        return this
    }

    fun signalOnAttachImageClick(onImageSelected: MNConsumer<FileInfo>)
    {
        MNCallback.safeInvoke(attachImageHandler, this, onImageSelected)
    }

    fun setOnAttachFileClickListener(handler: MNBiConsumer<CommentEditModel, MNConsumer<FileInfo>?>): CommentEditModel
    {
        this.attachFileHandler = handler
        return this
    }

    fun signalOnAttachFileClick(onFileSelected: MNConsumer<FileInfo>)
    {
        MNCallback.safeInvoke(attachFileHandler, this, onFileSelected)
    }

    fun setOnPostClickListener(handler: MNConsumer<CommentEditModel>): CommentEditModel
    {
        this.postClickHandler = handler
        return this
    }

    fun signalOnPostClick()
    {
        MNCallback.safeInvoke(postClickHandler, this)
    }

    fun setOnCancelClickListener(handler: MNResponder<Boolean, CommentEditModel>): CommentEditModel
    {
        this.cancelClickHandler = handler
        return this
    }

    /**
     * Returns whatever MNCallback.safeInvoke yields for the cancel handler, this model and the
     * extra value true.
     */
    fun signalOnCancelClick(): Boolean
    {
        return MNCallback.safeInvoke(cancelClickHandler, this, true)
    }
}
