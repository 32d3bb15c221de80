/*
 * Drives the comment composer, which handles typing, @-mentions, a single image, file or link
 * attachment and a post/save button, for a new comment, a reply or an edit. All draft state lives
 * in DraftComment.current(). The text watcher copies the editor's text into that draft, and
 * updatePostButton reads the draft back to animate the post button and to show or hide the media
 * preview. Member search and link resolution are debounced on Handlers, and uploads report back
 * through callbacks that reset the spinner and refresh the button. onPopulateView binds the edit
 * or compose labels and then reloads the draft text, with text-change events suspended meanwhile.
 */
package com.syrino.android.views.component.content.detail.comment

import android.os.Handler
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.linkedin.android.spyglass.mentions.MentionSpanConfig
import com.linkedin.android.spyglass.suggestions.interfaces.SuggestionsVisibilityManager
import com.linkedin.android.spyglass.tokenization.QueryToken
import com.linkedin.android.spyglass.tokenization.impl.WordTokenizer
import com.linkedin.android.spyglass.tokenization.impl.WordTokenizerConfig
import com.syrino.android.R
import com.syrino.android.extensions.ColorPainter
import com.syrino.android.extensions.getDrawable
import com.syrino.android.extensions.getString
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.extensions.visible
import com.syrino.android.models.component.content.detail.comment.CommentEditModel
import com.syrino.android.models.component.content.feed.EmbeddedMediaModel
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.FileInfo
import com.syrino.android.models.data.content.DraftComment
import com.syrino.android.models.utils.MNColor
import com.syrino.android.models.utils.ToastUtil
import com.syrino.android.views.adapters.MentionMemberAdapter
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.component.content.feed.EmbeddedMediaComponent
import com.syrino.android.views.ui.CustomEditText
import com.syrino.android.views.ui.CustomTextView
import com.syrino.android.views.ui.CustomVerticalScrollView
import com.syrino.android.views.ui.IconView
import com.syrino.android.views.ui.MBRecyclerView
import com.syrino.android.views.ui.SpinnerView
import com.syrino.android.views.utils.AnimationHelper
import com.syrino.android.views.utils.DialogUtil
import timber.log.Timber

class CommentEditComponent(model: CommentEditModel) : BaseComponent<CommentEditComponent, CommentEditModel>(model) {
    /**
     * Set once in onInitializeLayout; it reads mentionsQuery, which the token receiver always
     * assigns before posting it.
     */
    private lateinit var mentionsRunner: Runnable
    private lateinit var mentionsQuery: QueryToken
    private var attachmentsExpanded = false
    /**
     * postToggled records that the post button has slid in; postRefreshPending asks for a re-check
     * of the button once a slide-out finishes.
     */
    private var postToggled = false
    private var postRefreshPending = false
    private var mentionsToggled = false
    /**
     * Raised around programmatic text changes in bindContent so the text watcher doesn't write
     * them back into the draft or schedule link resolution.
     */
    private var suspendEditEvents = false
    /**
     * Mirrors the spinner; updatePostButton reads it to keep the attachment icons dimmed while an
     * upload or a link resolution runs.
     */
    private var uploadInProgress = false

    private lateinit var mentionsAdapter: MentionMemberAdapter
    /**
     * Both Handlers use the looper of the thread that builds the component; each is cleared before
     * reposting, so only the latest delayed task runs.
     */
    private val linkResolveHandler = Handler()
    private val mentionsHandler = Handler()
    private val mediaComponent = EmbeddedMediaComponent(EmbeddedMediaModel())

    /**
     * Looked up on every access rather than cached, so after DraftComment.clear() later reads see
     * whatever current() then returns.
     */
    private val currentDraft: DraftComment
        get() = DraftComment.current()

    override fun getLayoutResource(): Int = R.layout.component_comment_edit

    override fun onInitializeLayout(view: View) {
        mediaComponent.attachRootView(rootView.findViewById(R.id.input_media))
        // Removing the attachment from the draft and then resyncing and refreshing hides the
        // preview and re-enables the attachment icons.
        mediaComponent.model.toggleCloseButton(true).setOnCloseButtonClickListener {
            Timber.d("Media Delete Clicked")
            currentDraft.deleteAttachment()
            syncDraftContent()
            updatePostButton()
        }

        rootView.findViewById<IconView>(R.id.context_cancel).setOnClickListener {
            Timber.d("Context Close Clicked")
            // The composer is reset only when the model's cancel signal returns true; the draft is
            // cleared first, so the sync and rebinding that follow work on the draft current()
            // returns after clear().
            if (model.signalOnCancelClick()) {
                DraftComment.clear()
                clearComposer()
                syncDraftContent()
                bindNewComposeState()
                updatePostButton()
                clearFocus()
            }
        }

        rootView.findViewById<CustomTextView>(R.id.post_button).setOnClickListener {
            Timber.d("Post/Save Button Clicked")
            model.signalOnPostClick()
        }

        rootView.findViewById<CustomEditText>(R.id.input_edit).addAfterTextChangedWatcher {
            if (!suspendEditEvents) {
                syncDraftContent()
                updatePostButton()
            }
        }

        rootView.findViewById<IconView>(R.id.attachments_button).setOnClickListener {
            Timber.d("Attachments Tray Toggled")
            setAttachmentsExpanded(!attachmentsExpanded)
        }
        rootView.findViewById<IconView>(R.id.photo_button).setOnClickListener {
            Timber.d("Photo Attachment Button Clicked")
            attachImage()
        }
        rootView.findViewById<IconView>(R.id.file_button).setOnClickListener {
            Timber.d("File Attachment Button Clicked")
            attachFile()
        }

        // Runs 500 ms after the last mention-token change. Keywords are trimmed; when the adapter
        // predicts no match the search is skipped, otherwise the list is shown at once and the
        // result handler hides it again if nothing comes back.
        mentionsRunner = Runnable {
            val query = mentionsQuery.keywords.trim()
            if (!mentionsAdapter.predictablyEmptyResult(query)) {
                setMentionsVisible(true)
                mentionsAdapter.beginSearch(query)
            }
        }
        mentionsAdapter = MentionMemberAdapter(subscriptionContext)
        mentionsAdapter.setOnSearchResultHandler { result ->
            setMentionsVisible(result.isNotEmpty())
        }
        mentionsAdapter.setOnResultSelectedHandler { result ->
            val input = rootView.findViewById<CustomEditText>(R.id.input_edit)
            input.insertMention(result)
            input.appendSpace()
            setMentionsVisible(false)
        }

        rootView.findViewById<MBRecyclerView>(R.id.mentions_recycler).adapter = mentionsAdapter

        if (model.contrastStyle == 1) {
            rootView.findViewById<View>(R.id.mentions_shadow).background = getDrawable(R.drawable.gradient_background_shadow_dark)
        }

        ColorPainter.paint(rootView.findViewById<CustomVerticalScrollView>(R.id.input_scroll).background, R.color.grey_2)
        rootView.findViewById<CustomEditText>(R.id.input_edit).apply {
            // The editor does not save or restore its own state; bindContent reloads its text from
            // the draft instead.
            isSaveEnabled = false
            showSoftInputOnFocus = true
            setTokenizer(WordTokenizer(WordTokenizerConfig.Builder().setThreshold(1).setMaxNumKeywords(3).build()))
            setQueryTokenReceiver {
                if (it.keywords.isNotBlank()) {
                    // A non-blank token beginning with the symbol_at_mention string cancels any
                    // pending search and posts a new one, so typing restarts the delay; a blank or
                    // non-mention token cancels the search and hides the list. An empty list is
                    // returned in every case.
                    if (it.tokenString.startsWith(getString(R.string.symbol_at_mention))) {
                        // Debounce the member search while the user keeps typing
                        mentionsQuery = it
                        mentionsHandler.removeCallbacksAndMessages(null)
                        mentionsHandler.postDelayed(mentionsRunner, 500)
                    } else {
                        mentionsHandler.removeCallbacksAndMessages(null)
                        setMentionsVisible(false)
                    }
                } else {
                    mentionsHandler.removeCallbacksAndMessages(null)
                    setMentionsVisible(false)
                }
                ArrayList<String>()
            }
            setSuggestionsVisibilityManager(
                object : SuggestionsVisibilityManager {
                    override fun displaySuggestions(display: Boolean) {
                        setMentionsVisible(display)
                    }

                    override fun isDisplayingSuggestions(): Boolean {
                        // Reports the flag that setMentionsVisible keeps, so the library sees the
                        // same visibility this class sets.
                        return mentionsToggled
                    }
                })
            setMentionSpanConfig(
                MentionSpanConfig.Builder()
                    .setMentionTextColor(Community.current().secondaryColor)
                    .build())
        }
    }

    override fun onPopulateView() {
        // Labels come first, then the draft text, then the post button, which depends on the
        // draft's dirty and pending state.
        if (DraftComment.current().isEditing) {
            bindEditingState()
        } else {
            bindNewComposeState()
        }
        bindContent()
        updatePostButton()
    }

    override fun onRenderLayout() {}

    @JvmOverloads
    fun focus(showKeyboard: Boolean = true) {
        rootView.findViewById<CustomEditText>(R.id.input_edit).forceFocus(showKeyboard)
    }

    @JvmOverloads
    fun clearFocus(hideKeyboard: Boolean = true) {
        rootView.findViewById<CustomEditText>(R.id.input_edit).forceClearFocus(hideKeyboard)
    }

    private fun clearComposer() {
        rootView.findViewById<RelativeLayout>(R.id.context_layout).visible(false)
        rootView.findViewById<CustomEditText>(R.id.input_edit).text.clear()
        setAttachmentsExpanded(false)
    }

    private fun syncDraftContent() {
        currentDraft.updateContent(rootView.findViewById<CustomEditText>(R.id.input_edit).getTextWithMentionAnchors())
        scheduleLinkResolution()
    }

    private fun attachImage() {
        // The checks run in order and the first hit wins: a pending operation, an existing file,
        // an existing image and an existing link each block adding an image, with its own warning.
        if (currentDraft.isPendingOperation) {
            ToastUtil.showWarning(R.string.error_composer_image_unavailable)
            return
        }

        if (currentDraft.hasAnyFile) {
            ToastUtil.showWarning(R.string.error_composer_file_conflict)
            return
        }

        if (currentDraft.hasAnyImage) {
            ToastUtil.showWarning(R.string.error_composer_image_attached)
            return
        }

        if (currentDraft.hasAnyLink) {
            ToastUtil.showWarning(R.string.error_composer_link_conflict)
            return
        }

        Timber.d("Signalling Image Attachment Callback...")
        model.signalOnAttachImageClick {
            // An empty FileInfo from the picker callback is ignored.
            if (!it.isEmpty()) {
                uploadAttachment(it)
            }
        }
    }

    private fun attachFile() {
        // Same order of checks as attachImage, with file-specific messages.
        if (currentDraft.isPendingOperation) {
            ToastUtil.showWarning(R.string.error_composer_file_unavailable)
            return
        }

        if (currentDraft.hasAnyFile) {
            ToastUtil.showWarning(R.string.error_composer_file_attached)
            return
        }

        if (currentDraft.hasAnyImage) {
            ToastUtil.showWarning(R.string.error_composer_image_conflict)
            return
        }

        if (currentDraft.hasAnyLink) {
            ToastUtil.showWarning(R.string.error_composer_link_conflict)
            return
        }

        Timber.d("Signalling File Attachment Callback...")
        model.signalOnAttachFileClick {
            if (!it.isEmpty()) {
                uploadAttachment(it)
            }
        }
    }

    private fun uploadAttachment(info: FileInfo) {
        // The pending asset is stored before the spinner appears. On success the tray collapses;
        // on failure an error dialog is shown and the tray stays open.
        currentDraft.setPendingAsset(info)
        setUploadingVisible(true)
        currentDraft.uploadAsset(subscriptionContext,
            {
                Timber.d("Asset Uploaded!")
                setUploadingVisible(false)
                setAttachmentsExpanded(false)
                updatePostButton()
            },
            {
                Timber.e("Failed to upload Asset Attachment: ".plus(it.message))
                DialogUtil.showError(it)
                setUploadingVisible(false)
            }
        )
    }

    private fun scheduleLinkResolution() {
        // Each edit cancels the previous timer; resolution starts 1000 ms after the last edit, and
        // only when the draft has an unresolved link and is not already resolving one.
        linkResolveHandler.removeCallbacksAndMessages(null)
        if (currentDraft.hasPendingLink && !currentDraft.isResolvingLink) {
            // Wait for typing to settle before resolving the link preview
            linkResolveHandler.postDelayed({
                setUploadingVisible(true)
                currentDraft.resolveLink(subscriptionContext) {
                    setUploadingVisible(false)
                    updatePostButton()
                }
            }, 1000)
        }
    }

    /**
     * New comments and replies differ only in the hint and in the context bar, which shows the
     * replying_to_template text for replies.
     */
    private fun bindNewComposeState() {
        rootView.findViewById<RelativeLayout>(R.id.context_layout).visible(currentDraft.isReply)

        if (currentDraft.isReply) {
            rootView.findViewById<CustomTextView>(R.id.context_text).text = getStringTemplate(R.string.replying_to_template, currentDraft.replyingToName)
        }

        rootView.findViewById<CustomEditText>(R.id.input_edit).apply {
            hint = if (currentDraft.isReply) getString(R.string.reply_hint_ellipsis) else getString(R.string.comment_hint_ellipsis)
            setCursorToEnd()
        }

        rootView.findViewById<CustomTextView>(R.id.post_button).text = getString(R.string.post)
    }

    private fun bindEditingState() {
        // Editing always shows the context bar, clears the hint and labels the button with the
        // save string instead of post.
        rootView.findViewById<RelativeLayout>(R.id.context_layout).visible(true)
        rootView.findViewById<CustomTextView>(R.id.context_text).text = getString(R.string.editing_comment)
        rootView.findViewById<CustomEditText>(R.id.input_edit).hint = ""
        rootView.findViewById<CustomTextView>(R.id.post_button).text = getString(R.string.save)
    }

    private fun bindContent() {
        // Both branches suspend edit events around the changes; setMentionText restores mentions
        // from the draft content, and the cursor goes to the end.
        if (currentDraft.hasContent()) {
            suspendEditEvents = true

            with(rootView.findViewById<CustomEditText>(R.id.input_edit)) {
                clear()
                setMentionText(currentDraft.content)
                setCursorToEnd()
            }

            suspendEditEvents = false
        } else {
            suspendEditEvents = true
            rootView.findViewById<CustomEditText>(R.id.input_edit).clear()
            suspendEditEvents = false
        }
    }

    private fun setAttachmentsExpanded(expanded: Boolean) {
        attachmentsExpanded = expanded

        if (expanded) {
            // Rotates the toggle icon between 0 and 45; it runs even when the tray is already in
            // the requested state.
            AnimationHelper.rotateImageView(rootView.findViewById<IconView>(R.id.attachments_button), 0, 45)
            rootView.findViewById<IconView>(R.id.photo_button).visible(true)
            rootView.findViewById<IconView>(R.id.file_button).visible(true)
        } else {
            AnimationHelper.rotateImageView(rootView.findViewById<IconView>(R.id.attachments_button), 45, 0)
            rootView.findViewById<IconView>(R.id.photo_button).visible(false)
            rootView.findViewById<IconView>(R.id.file_button).visible(false)
        }
    }

    private fun setUploadingVisible(visible: Boolean) {
        uploadInProgress = visible
        rootView.findViewById<SpinnerView>(R.id.input_spinner).visible(visible)
        updatePostButton()
    }

    private fun setMentionsVisible(visible: Boolean) {
        rootView.findViewById<LinearLayout>(R.id.mentions_layout).visible(visible)
        mentionsToggled = visible
    }

    private fun tintAttachmentIcons(enabled: Boolean) {
        val color = if (enabled) MNColor.white else MNColor.grey_3
        ColorPainter.paintColor(rootView.findViewById<IconView>(R.id.photo_button), color)
        ColorPainter.paintColor(rootView.findViewById<IconView>(R.id.file_button), color)
    }

    private fun updatePostButton() {
        // The button is shown while the draft is dirty and no operation is pending. A change that
        // arrives while it is already shown only sets postRefreshPending; that flag is acted on
        // when a slide-out finishes, which re-runs this method and can slide the button back in.
        if (currentDraft.isDirty && !currentDraft.isPendingOperation) {
            if (!postToggled) {
                postToggled = true
                AnimationHelper.runAnimation(
                    rootView.findViewById<CustomTextView>(R.id.post_button),
                    {},
                    R.anim.slide_in_right,
                    200
                )
            } else {
                postRefreshPending = true
            }
        } else {
            // The slide-out runs on every call in this branch, even if the button is already
            // hidden; the view is hidden and postToggled is cleared only when the animation ends.
            AnimationHelper.runAnimation(
                rootView.findViewById<CustomTextView>(R.id.post_button),
                {
                    rootView.findViewById<CustomTextView>(R.id.post_button).visible(false)
                    postToggled = false

                    if (postRefreshPending) {
                        postRefreshPending = false
                        updatePostButton()
                    }
                },
                R.anim.slide_out_left,
                200
            )
        }

        // Example: a new upload, or an existing attachment not marked for deletion, dims the icons
        // and shows the preview at size 1. With neither and nothing uploading, the icons brighten
        // and the preview hides. Mid-upload, the icons stay dimmed and the preview is left as it
        // is.
        if (currentDraft.hasNewAttachment || (currentDraft.hasExistingAttachment && !currentDraft.deleteExistingAttachment)) {
            tintAttachmentIcons(false)
            mediaComponent.model.populateFromDraft(currentDraft).toggleGone(false).setSize(1).markDirty()
        } else if (!uploadInProgress) {
            tintAttachmentIcons(true)
            mediaComponent.model.toggleGone(true).markDirty()
        } else {
            tintAttachmentIcons(false)
        }
    }
}
