/*
 * Shows one post and its comment thread in a scrolling list, with a comment editor fixed in the
 * footer. The card comes from the fragment arguments and is wrapped in a PostDetail model; the
 * inner adapter reads that model item by item, turning each item class into a view type and a
 * matching component. Editor actions go through guardDraftDirty, which asks before throwing away a
 * dirty draft, and then create, edit or reply through DraftComment. The Post button runs
 * commitDraft, which may first check at-mentions and then wait for a popup answer that arrives in
 * onFragmentResult. The committing flag is shared by the Post listener, commitDraft and
 * onFragmentResult, and it blocks a second submit while one is in flight.
 */
package com.syrino.android.views.fragments.content

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.NonNull
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syrino.android.R
import com.syrino.android.extensions.IntentUtil
import com.syrino.android.extensions.getColor
import com.syrino.android.extensions.getString as getResourceString
import com.syrino.android.extensions.inflater
import com.syrino.android.models.FragmentModel
import com.syrino.android.models.component.content.detail.comment.CommentEditModel
import com.syrino.android.models.component.content.detail.comment.CommentModel
import com.syrino.android.models.component.content.detail.comment.CommentPagerModel
import com.syrino.android.models.component.content.detail.comment.CommentReplyModel
import com.syrino.android.models.component.generic.RecyclerModel
import com.syrino.android.models.component.headers.TitleModel
import com.syrino.android.models.component.subcomponent.title.IconGutterModel
import com.syrino.android.models.data.FileInfo
import com.syrino.android.models.data.cards.PostCard
import com.syrino.android.models.data.content.Comment
import com.syrino.android.models.data.content.DraftComment
import com.syrino.android.models.data.content.PostDetail
import com.syrino.android.models.data.ui.detail.CommentItem
import com.syrino.android.models.data.ui.detail.CommentPagerItem
import com.syrino.android.models.data.ui.detail.CommentReplyItem
import com.syrino.android.models.data.ui.detail.ContentItem
import com.syrino.android.models.global.AppModel
import com.syrino.android.models.json.data.MemberData
import com.syrino.android.models.utils.IdFactory
import com.syrino.android.models.utils.MoreMenuResult
import com.syrino.android.models.utils.ToastUtil
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNBiConsumer
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.callbacks.MNOptional
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.observers.BroadcastObserver
import com.syrino.android.presenters.utils.AppUtil
import com.syrino.android.presenters.utils.CourseHelper
import com.syrino.android.providers.PostProviderContext
import com.syrino.android.views.callbacks.OnFragmentBackListener
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.component.composite.feed.PostCardComponentResolver
import com.syrino.android.views.component.composite.feed.PostCardComposite
import com.syrino.android.views.component.content.detail.comment.CommentComponent
import com.syrino.android.views.component.content.detail.comment.CommentEditComponent
import com.syrino.android.views.component.content.detail.comment.CommentPagerComponent
import com.syrino.android.views.component.content.detail.comment.CommentReplyComponent
import com.syrino.android.views.component.generic.RecyclerComponent
import com.syrino.android.views.component.generic.UnimplementedComponent
import com.syrino.android.views.component.headers.TitleComponent
import com.syrino.android.views.dialogs.component.FullScreenContainerDialog
import com.syrino.android.views.fragments.MembersNotMentionedPopup
import com.syrino.android.views.fragments.PostFragment
import com.syrino.android.views.fragments.component.FullComponentFragment
import com.syrino.android.views.fragments.profile.ProfileFragment
import com.syrino.android.views.holders.ComponentViewHolder
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.navigation.PopupNavigation
import com.syrino.android.views.utils.DialogUtil
import com.syrino.android.views.utils.ViewHelper
import java.io.Serializable
import java.util.ArrayList
import java.util.Locale
import timber.log.Timber

/**
 * Implements the provider context passed to the card and comment calls, and the back listener, so
 * most overrides below are entry points for those callers rather than for this class.
 */
@PopupNavigation
class PostDetailFragment : FullComponentFragment(), PostProviderContext, OnFragmentBackListener {
    //region MEMBERS
    companion object{
        /**
         * Puts the card and the startNewComment flag into the arguments bundle as Serializable
         * values. onSetupComponents later reads "start_new_comment" and opens the editor once the
         * comments have loaded.
         */
        @JvmStatic
        fun create(@NonNull model: PostCard, startNewComment: Boolean): PostDetailFragment {
            val fragment = PostDetailFragment()

            val arguments = fragment.arguments ?: Bundle()
            val args = hashMapOf<String, Serializable>(
                "data_model" to model,
                "start_new_comment" to startNewComment
            )

            for((key, value) in args) {
                arguments.putSerializable(key, value)
            }

            fragment.arguments = arguments

            return fragment
        }

        /**
         * Stores a comment id under "scroll_to_comment" instead of the new-comment flag.
         * onSetupComponents reads it with a default of -1, so a fragment built by the other
         * factory never scrolls to a comment.
         */
        @JvmStatic
        fun create(@NonNull model: PostCard, scrollToCommentId: Long): PostDetailFragment {
            val fragment = PostDetailFragment()

            val arguments = fragment.arguments ?: Bundle()
            val args = hashMapOf<String, Serializable>(
                "data_model" to model,
                "scroll_to_comment" to scrollToCommentId
            )

            for((key, value) in args) {
                arguments.putSerializable(key, value)
            }

            fragment.arguments = arguments

            return fragment
        }
    }

    /**
     * Created with the fragment. onSetupComponents adds the back button and the more menu to it,
     * then attaches it through a TitleComponent.
     */
    private val titleModel = TitleModel.createFor(this)
        .setCornerStyle(1)
        .setColorStyle(1)

    /**
     * Lazy, so the arguments are read on first use, after create() has set them. loadCard falls
     * back to PostCard.create() when no card was stored.
     */
    private val postCard by lazy { loadCard() }
    private var contentRecycler = RecyclerComponent(RecyclerModel())
    /**
     * Lazy because the fragment has no context until it is attached. The same instance is given to
     * the recycler and is queried by the tinting scroll listener.
     */
    private val layoutManager by lazy { createLayoutManager() }

    /**
     * Measures the recycler's visible height on screen the first time it is read. Because lazy
     * caches the value, whatever height exists at that first read is kept for the life of the
     * fragment.
     */
    private val containerHeightLoader = lazy {
        val rect = Rect()
        contentRecycler.getRecycler().getGlobalVisibleRect(rect)
        rect.bottom - rect.top
    }
    private val containerHeight by containerHeightLoader

    /**
     * -1 means there is no target. The adapter highlights the comment whose id matches this value,
     * and the value is reset to -1 after the one scroll it triggers.
     */
    private var scrollToCommentId : Long = -1
    /**
     * Holds the request id returned by MembersNotMentionedPopup. onFragmentResult compares
     * incoming ids against it to tell the popup's answer apart from other results.
     */
    private var membersNotMentionedResultId: String = ""
    /**
     * Holds one-shot handlers keyed by request id. Each handler is removed right after it fires
     * once in onFragmentResult.
     */
    private val fragmentResultHandlers = linkedMapOf<String, MNBiConsumer<String, Serializable>>()

    /**
     * These are assigned in onSetupComponents. Touching them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var model: PostDetail
    private lateinit var adapter: PostDetailAdapter
    private lateinit var editor: CommentEditComponent
    /**
     * Set from the arguments and cleared the first time comments finish loading, so the editor
     * auto-opens only once.
     */
    private var pendingNewComment = false
    /**
     * Stays true from the start of commitDraft until the commit succeeds or fails, or until the
     * mention popup is declined.
     */
    private var committing = false
    //endregion

    //region LIFECYCLE
    private fun loadCard(): PostCard {
        // The cast matches the type stored by create(). If the argument is missing, the default
        // card is used instead.
        return getArgumentSafe("data_model", PostCard.create()) as PostCard
    }

    private fun createLayoutManager() = LinearLayoutManager(context)

    /**
     * Reading postCard here triggers its lazy load from the arguments.
     */
    override fun onCreateFragmentModel(): FragmentModel {
        return super.onCreateFragmentModel()
            .attachField("field:post_card", postCard)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Only event posts with this post's id react to an update broadcast. The card refetches
        // its data, then shows a "tap to update" badge instead of redrawing at once. Tapping the
        // badge rebinds item 0 and hides the badge.
        addBroadcastObserver(
            BroadcastObserver(
                this,
                "event:data:post_update",
                MNConsumer { args: Bundle ->
                    val postId = args.getLong("Key::post_id", -1)

                    if (postId == postCard.postId &&
                        postCard.postType == "event"
                    ) {
                        postCard.card.refetchData(
                            this,
                            MNAction {
                                setFloatingBadgeTitle(
                                    getResourceString(R.string.tap_to_update).uppercase(Locale.getDefault()))
                                setFloatingBadgeIcon(R.drawable.refresh_16)
                                setFloatingBadgeClickListener(
                                    View.OnClickListener {
                                        refreshPostContent()
                                        setShouldShowFloatingBadge(false)
                                    })
                                setShouldShowFloatingBadge(true)
                            },
                            MNConsumer{ e : CommandError -> }
                        )
                    }
                }
            )
        )

        // Registers the card with the app-wide update list for as long as the fragment lives.
        // onDestroy pushes the card's state back before removing it from that list.
        AppModel.getInstance().addToUpdateModelsList(postCard.card)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroy() {
        AppModel.getInstance().updatePostInModels(postCard.card, false)
        AppModel.getInstance().removeFromUpdateModelsList()
        super.onDestroy()
    }

    /**
     * Handles three cases. If the popup answers true, the comment is committed without a second
     * mention check and the editor stays busy until the commit ends. If the popup answers anything
     * else, including null, committing is released so Post works again. Any other request id goes
     * to its registered handler, which is then dropped. Ids that match none of these are ignored.
     */
    override fun onFragmentResult(requestId: String, result: Serializable?) {
        if (membersNotMentionedResultId == requestId &&
            (result as? Boolean) == true
        ) {
            (editor.model as CommentEditModel).markBusy()
            commitDraft(forceNotify = false, MNAction {
                (editor.model as CommentEditModel).markIdle()
            })
        } else if (membersNotMentionedResultId == requestId) {
            committing = false
            (editor.model as CommentEditModel).markIdle()
        } else if (fragmentResultHandlers.containsKey(requestId)) {
            Timber.d("Forwarding Request Result [$requestId] to Registered Handler")
            MNCallback.safeInvoke(fragmentResultHandlers[requestId], requestId, result)
            fragmentResultHandlers.remove(requestId)
        }
    }

    override fun onMainFragmentResume() {
        super.onMainFragmentResume()
        // Refreshes the course of the space that owns the post whenever the main fragment resumes.
        CourseHelper.refreshCourseAfterAppResume(this, postCard.owningSpaceTag)
    }
    //endregion

    //region SCROLLING
    override fun canScrollDown() = contentRecycler.getRecycler().canScrollVertically(1) || super.canScrollDown()

    /**
     * The recycler is checked first, so the list consumes the scroll before the parent does. The
     * argument -1 checks toward the top and 1 toward the bottom.
     */
    override fun canScrollUp() = contentRecycler.getRecycler().canScrollVertically(-1) || super.canScrollUp()
    //endregion

    //region COMPONENTS
    override fun onSetupComponents() {
        // Points the card at this fragment before the model and its components are built, so the
        // card's callbacks reach this provider.
        postCard.context = this

        pendingNewComment = getArgumentSafe("start_new_comment", false) as Boolean
        // Cast through Number and convert with toLong so the stored Long and the -1L default are
        // handled the same way. A fragment from the new-comment factory ends up with -1 here.
        scrollToCommentId = (getArgumentSafe("scroll_to_comment", -1L) as Number).toLong()

        model = PostDetail(postCard, scrollToCommentId)
        adapter = PostDetailAdapter(this, model)

        contentRecycler.setAdapter(adapter)
            .setLayoutManager(layoutManager)

        // The editor is hidden, not removed, when the post has comments disabled.
        val editorModel = CommentEditModel()
            .toggleGone(!model.commentsEnabled)
            .setContrastStyle(postCard.contrastStyle)
            .setOnAttachImageClickListener { _, callback ->
                Timber.d("Image Attachment Button Clicked...")
                // Only image files are passed to the editor. A cancelled pick or a non-image file
                // is dropped without any message.
                DialogUtil.showImageChooserDialog(MNConsumer { optional: MNOptional<FileInfo> ->
                    val fileInfo = optional.value
                    if(fileInfo != null && fileInfo.isImage) {
                        MNCallback.safeInvoke(callback, fileInfo)
                    }
                })
            }
            .setOnAttachFileClickListener { _, callback ->
                Timber.d("File Attachment Button Clicked...")

                // Asks the system for any openable document, whatever its MIME type.
                val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
                    addCategory(Intent.CATEGORY_OPENABLE)
                    type = "*/*"
                }
                // A fresh request code lets the handler below ignore results from other launches.
                val requestCode = IdFactory.generateActivityResultRequestCode()
                FullScreenContainerDialog.getInstance()
                // Acts only when the request code matches, the result is RESULT_OK and data is
                // present. If FileInfo.fromUri returns null for the chosen URI, nothing is
                // attached.
                setActivityResultHandler {
                    requestCodeResult: Int?, resultCodeResult: Int?, dataResult: Intent? ->
                    Timber.d("Got Activity Result: $requestCodeResult, $resultCodeResult, ${IntentUtil.toDebugString(dataResult)}")

                    if(dataResult != null &&
                        requestCodeResult != null && requestCodeResult == requestCode &&
                        resultCodeResult != null && resultCodeResult == Activity.RESULT_OK)
                    {
                        val fileInfo = FileInfo.fromUri(dataResult.data)
                        if(fileInfo != null) {
                            MNCallback.safeInvoke(callback, fileInfo)
                        }
                    }
                }

                // The handler is installed before the activity starts, so the result has somewhere
                // to go.
                startActivityForResult(intent, requestCode)
            }
            .setOnCancelClickListener {
                Timber.d("Editor Cancel Button Clicked...")
                // Either resets a clean editor at once or asks before throwing away a dirty draft.
                guardDraftDirty()
            }
            .setOnPostClickListener { data: CommentEditModel ->
                Timber.d("Editor Post Button Clicked...")
                // A second tap while a commit or mention check is running is ignored.
                if (committing) return@setOnPostClickListener
                // The editor stays busy until commitDraft calls back. On the popup path that
                // callback is not called, and onFragmentResult marks the editor idle instead.
                data.markBusy()
                // Passing true makes commitDraft check at-mentions before posting.
                commitDraft(true, MNAction{
                    data.markIdle()
                })
            }
        editor = CommentEditComponent(editorModel)

        titleModel.apply {
            setPrimaryLeftDefault(this@PostDetailFragment)
            setPrimaryRightIcon(
                R.drawable.more_24,
                MNConsumer<IconGutterModel> {
                    DialogUtil.showRootMoreMenu(
                        postCard,
                        MNConsumer<MoreMenuResult?> { data ->
                            when (data?.menuAction) {
                                1 -> notifyDataSetChanged()
                                7,
                                8 -> {
                                    DraftComment.clear()
                                    FragmentNavigator.handleBackPressed()
                                }
                                6 -> PostFragment.create().show()
                            }
                        }
                    )
                }
            )
        }

        TitleComponent(titleModel).attachToFragment(this)

        addBodyComponent(contentRecycler)

        // Only cards with a rich background get the scroll-driven tint over the container.
        if (postCard.hasRichBackground()) {
            contentRecycler.setScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    // Once the post row has scrolled out of view, the tint stays at a fixed alpha
                    // of 0.7.
                    if (layoutManager.findFirstVisibleItemPosition() > 0) {
                        withContainerBackgroundTint(
                            ViewHelper.adjustColorAlpha(
                                getColor(R.color.black),
                                0.7f
                            )
                        )
                    } else {
                        // Alpha is the scroll offset divided by the cached container height,
                        // clamped to the range 0.3 to 0.7. With a height of 1000, an offset of 200
                        // gives 0.2, raised to 0.3; 500 gives 0.5; 900 gives 0.9, lowered to 0.7.
                        val alpha =
                            (recyclerView.computeVerticalScrollOffset().toFloat() / getContentContainerHeight())
                                .coerceIn(0.3f, 0.7f)
                        withContainerBackgroundTint(
                            ViewHelper.adjustColorAlpha(
                                getColor(R.color.black),
                                alpha
                            )
                        )
                    }
                }
            })
        }

        addFooterComponent(editor)

        // When comments are disabled, nothing is fetched, so the new-comment and scroll-to-comment
        // requests are never acted on.
        if (model.commentsEnabled) {
            model.fetchComments(this, MNAction {
                // Rebinds everything after position 0, the post row. With only the post row
                // present, the count is 0.
                adapter.notifyItemRangeChanged(1, adapter.itemCount - 1)

                // The new-comment request wins over a scroll target, and each one fires only once.
                if (pendingNewComment) {
                    pendingNewComment = false
                    // post defers the work until after the pending layout. The editor gets focus
                    // first, and the scroll to the last row follows 300 ms later.
                    post {
                        editor.focus(true)
                        runWithDelay({ smoothScrollToBottom() }, 300)
                    }
                }
                else if(scrollToCommentId > -1) {
                    post {
                        // The id is reset after scrolling, so later rebinds of that comment no
                        // longer highlight it.
                        scrollToComment(scrollToCommentId)
                        scrollToCommentId = -1

                    }
                }
            }, MNConsumer { error: CommandError ->
                ToastUtil.showError(error)
            })
        }
    }
    //endregion

    //region DISPLAY
    override fun onResume() {
        super.onResume()

        // Lets the top bar sit over the container only for rich-background cards. onPause always
        // turns this off again.
        if (postCard.hasRichBackground()) {
            // Modify the container model
            val dialog = FullScreenContainerDialog.getInstance()
            if (dialog != null) {
                dialog.topBarOverContainer = true
            }
        }
    }

    /**
     * Runs before super.onPause so the shared container dialog is restored while this fragment is
     * still its content.
     */
    override fun onPause() {
        // Modify the container model
        val dialog = FullScreenContainerDialog.getInstance()
        if (dialog != null) {
            dialog.topBarOverContainer = false
        }

        super.onPause()
    }
    //endregion

    //region BACK
    override fun onBack(onContinueBack: MNAction?) {
        // Back continues at once only when the draft is clean. Otherwise the discard dialog's
        // confirm action resets the editor and then runs onContinueBack.
        if(guardDraftDirty(onContinueBack)) {
            MNCallback.safeInvoke(onContinueBack)
        }
    }
    //endregion

    //region OVERRIDE
    override fun getContentContainerHeight(): Int = getContainerHeight()

    /**
     * Hands the fragment's title model to the container that asks for it.
     */
    override fun getContainerTitleModel() = titleModel

    override fun enableScrollParentInterceptTouchEvent(enable: Boolean) {
        // Passes the intercept setting to the recycler, the view that actually scrolls.
        contentRecycler.enableInterceptTouchEvent(enable)
    }

    /**
     * Rebinds the post row whichever card is passed in.
     */
    override fun notifyItemChanged(item: PostCard) {
        refreshPostContent()
    }

    override fun notifyDataSetChanged() {
        adapter.notifyDataSetChanged()
    }

    override fun registerFragmentResultHandler(
        requestId: String,
        callback: MNBiConsumer<String, Serializable>
    ) {
        Timber.d("Registering Fragment Result Handler: $requestId")
        // A second registration with the same id replaces the earlier handler.
        fragmentResultHandlers[requestId] = callback
    }

    override fun canBodyScroll(): Boolean {
        // Returns false so the container's body does not scroll itself; scrolling happens inside
        // the recycler.
        return false
    }

    override fun getFeedContext(): Int = 10

    override fun onCommentButtonClicked(cardModel: PostCard) {
        // no-op
    }

    override fun onMoreButtonClicked(cardModel: PostCard) {
        // no-op
    }

    /**
     * After the new background is set, the recycler's onScrolled hook is called with zero deltas,
     * without moving the list.
     */
    override fun setDetailBackgroundImage(url: String) {
        withContainerBackgroundImage(url)
        contentRecycler.getRecycler().onScrolled(0, 0)
    }

    /**
     * Uses the same pattern as the image background: set the color, then call onScrolled with zero
     * deltas.
     */
    override fun setDetailBackgroundColor(color: Int) {
        withContainerBackgroundColor(color)
        contentRecycler.getRecycler().onScrolled(0, 0)
    }
    //endregion

    //region UI ACTIONS
    internal fun startNewRootComment() {
        //is the draft dirty?
        if(!guardDraftDirty(MNAction { startNewRootComment() })) return

        //if not, start it
        DraftComment.create(model.postId)
        (editor.model as CommentEditModel).markDirty()
        // When the draft is dirty, the guard above returns false and its confirm action calls this
        // method again. By then the draft has been cleared, so the second call gets this far.
        editor.focus()
        // The 300 ms delay lets focusing the editor happen before the list moves to its last row.
        runWithDelay({ smoothScrollToBottom() }, 300)
    }

    /**
     * Uses the same guard-and-retry pattern as startNewRootComment. The scroll happens about 1 s
     * after the call: 500 ms to focus, 500 ms more, then the 100 ms inside smoothScrollToPosition.
     */
    internal fun editComment(comment: Comment) {
        //is the draft dirty?
        if(!guardDraftDirty(MNAction { editComment(comment) })) return

        //if not start it
        DraftComment.edit(model.postId, comment)
        (editor.model as CommentEditModel).markDirty()
        runWithDelay({
            editor.focus()
            runWithDelay({ scrollToComment(comment.id) }, 500)
        }, 500)
    }

    /**
     * The editor is focused right away and again after 500 ms, and the scroll to the replied
     * comment follows 500 ms after that.
     */
    internal fun replyToComment(comment: Comment) {
        //is the draft dirty?
        if(!guardDraftDirty(MNAction { replyToComment(comment) })) return

        //if not start it
        DraftComment.createReply(model.postId, comment)

        (editor.model as CommentEditModel).markDirty()

        editor.focus()

        runWithDelay({
            editor.focus()
            runWithDelay({ scrollToComment(comment.id) }, 500)
        }, 500)
    }

    /**
     * Returns true when the caller may go on now; in that case the editor has already been reset.
     * Returns false when the discard dialog is showing. Confirming resets the editor and runs
     * onProceed, while declining puts focus back in the editor.
     */
    private fun guardDraftDirty(onProceed: MNAction? = null): Boolean {
        val result: Boolean

        //is the draft dirty?
        if(DraftComment.current().isDirty) {
            //if so, bring up the exit draft confirmation dialog
            DialogUtil.showCommentDraftDirtyDialog(
                MNAction {
                    resetEditor()
                    MNCallback.safeInvoke(onProceed)
                },
                MNAction {
                    editor.focus()
                })

            result = false
        } else {
            //if not, reset the editor
            resetEditor()
            result = true
        }

        return result
    }

    /**
     * Clears the shared draft first, so the following render shows an empty editor.
     */
    private fun resetEditor() {
        DraftComment.clear()
        editor.clearFocus()
        editor.renderAndPopulate()
    }

    /**
     * Position 0 always holds the post content row.
     */
    private fun refreshPostContent() = adapter.notifyItemChanged(0)

    internal fun smoothScrollToPosition(position: Int) {
        // The scroll starts 100 ms after the call.
        runWithDelay({ contentRecycler.getRecycler().smoothScrollToPosition(position) }, 100)
    }

    private fun scrollToComment(commentId: Long) {
        // The model maps the comment id to its adapter position.
        smoothScrollToPosition(model.findCommentIndex(commentId))
    }

    private fun smoothScrollToBottom() {
        // Scrolls to the last adapter position, where the list ends.
        smoothScrollToPosition(adapter.itemCount - 1)
    }
    //endregion

    //region COMMENTING
    private fun commitDraft(forceNotify: Boolean, forceNotifyCallback: MNAction) {
        // The draft and its old position are captured before any network work. An oldPosition
        // above -1 means an existing, visible comment is being edited.
        Timber.d("Committing Draft Comment...")

        // Cleared when the commit or mention validation ends, or the popup is declined. Until
        // then, further Post clicks are ignored.
        committing = true

        val draftComment = DraftComment.current()
        // For a new comment, originalId is not in the list and the index is -1.
        val oldPosition = model.findCommentIndex(draftComment.originalId)

        // Does the actual commit. It runs either straight away or after the mention check passes.
        val performSuccess = MNAction {
            model.commitDraft(
                this,
                draftComment,
                MNConsumer { commentId: Long ->
                    resetEditor()

                    // An edited comment only needs its own row rebound. A new comment changes
                    // positions, so the whole list is rebound.
                    if (oldPosition > -1) {
                        ToastUtil.showDefault(R.string.comment_updated)
                        adapter.notifyItemChanged(oldPosition)
                    } else {
                        ToastUtil.showDefault(R.string.comment_posted)
                        adapter.notifyDataSetChanged()
                    }

                    adapter.notifyDataSetChanged()

                    // Cleared before the callback so the editor's idle state and the guard agree.
                    committing = false
                    scrollToComment(commentId)

                    MNCallback.safeInvoke(forceNotifyCallback)
                },
                MNConsumer { error: CommandError ->
                    committing = false
                    MNCallback.safeInvoke(forceNotifyCallback)
                    DialogUtil.showError(error)
                })
        }

        // If some mentioned members would not be notified, a popup is shown and its id is stored.
        // committing stays true and the callback is not called, so the editor stays busy until
        // onFragmentResult handles the answer.
        if (forceNotify) {
            Timber.d("Validating At-Mentions...")
            model.validateDraftMentions(this, draftComment, performSuccess,
                MNConsumer { unnotifiedMembers: ArrayList<MemberData> ->
                    Timber.d("Launching Members Not Mentioned Popup...")
                    membersNotMentionedResultId =
                        MembersNotMentionedPopup.showAppropriateDialog(unnotifiedMembers)
                },
                MNConsumer { error: CommandError ->
                    committing = false
                    MNCallback.safeInvoke(forceNotifyCallback)
                    DialogUtil.showError(error)
                }
            )
        } else {
            Timber.d("Skipping At-Mention Validation...")
            // Runs the commit at once without checking mentions; onFragmentResult takes this path
            // after a confirmed popup.
            MNCallback.safeInvoke(performSuccess)
        }
    }
    //endregion

    //region HELPERS
    @JvmName("containerHeightValue") private fun getContainerHeight() = containerHeight
    //endregion

    private class PostDetailAdapter internal constructor(
        private val fragment: PostDetailFragment,
        private val detail: PostDetail
    ) : RecyclerView.Adapter<ComponentViewHolder<BaseComponent<*, *>>>() {

        /**
         * The view type comes from getItemViewType: 0 is the post card, built by the resolver and
         * set up here; 1 is a comment, 2 a pager and 3 a reply prompt. Any other type, including
         * -1, gets a placeholder component.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ComponentViewHolder<BaseComponent<*, *>> {
            val component: BaseComponent<*, *>

            when (viewType) {
                0 -> {
                    component = PostCardComponentResolver.createFromCardModel(detail.card)
                    component.createView(parent.inflater, parent)
                    component.onSetupComponents()
                }
                1 -> {
                    component = CommentComponent(CommentModel())
                    component.createView(parent.inflater, parent)
                }
                2 -> {
                    component = CommentPagerComponent(CommentPagerModel())
                    component.createView(parent.inflater, parent)
                }
                3 -> {
                    component = CommentReplyComponent(CommentReplyModel())
                    component.createView(parent.inflater, parent)
                }
                else -> {
                    component = UnimplementedComponent.create()
                    component.createView(parent.inflater, parent)
                }
            }

            return component.wrapInVH()
        }

        override fun onBindViewHolder(holder: ComponentViewHolder<BaseComponent<*, *>>, position: Int) {
            val item = detail.get(position)
            // The branches follow the same type order as getItemViewType, so each cast matches the
            // component created for that view type.
            if (item is ContentItem) {
                // Re-attaches the card model on every bind so the post row always shows the
                // current card.
                PostCardComponentResolver.attachCardModel(
                    holder.component as PostCardComposite<*, *>,
                    detail.card
                )
                holder.component.renderAndPopulate()
            } else if (item is CommentItem) {
                val component = holder.component as CommentComponent
                val model = component.model

                component.setCustomColor(detail.card.owningSpaceTag.color)

                model.comment = detail.get(position).let {
                    (it as CommentItem).comment
                }

                // Only the comment matching the fragment's pending scroll target is highlighted.
                model.toggleHighlight(model.comment.id == fragment.scrollToCommentId)

                // The listeners are set again on every bind and read model.comment when clicked,
                // so a recycled row acts on the comment currently bound to it.
                model.setOnAttributionClickListener(MNConsumer {
                    Timber.d("Comment [" + model.comment.id + "] Attribution Clicked")
                    AppUtil.hideKeyboard()
                    ProfileFragment.createForUser(model.comment.creatorId).show()
                })

                model.setOnCheerIconClickListener(MNConsumer {
                    Timber.d("Comment [" + model.comment.id + "] Cheer Icon Clicked")
                    model.comment.toggleCheer(fragment, MNAction {
                        component.renderAndPopulate()
                    })
                })

                model.setOnReplyIconClickListener(MNConsumer {
                    Timber.d("Comment [" + model.comment.id + "] Reply Icon Clicked")
                    // For a parent comment with replies, the icon toggles its thread. If the
                    // thread is shown, it collapses; otherwise the replies are fetched and the
                    // list scrolls to the last one. The busy flag stops a second fetch from
                    // starting. Any other comment opens a reply instead.
                    if (model.comment.isParent && model.comment.replyCount > 0) {
                        if (detail.getVisibleThreadItems(model.comment.id) > 0) {
                            detail.collapseThread(model.comment.id)
                            notifyDataSetChanged()
                        } else {
                            if (!(component.model as CommentModel).isBusy) {
                                (component.model as CommentModel).markBusy()
                                detail.fetchChildComments(fragment, model.comment.id, MNAction {
                                    (component.model as CommentModel).markIdle()
                                    notifyDataSetChanged()
                                    fragment.smoothScrollToPosition(detail.findLastCommentIndex(
                                        model.comment.id
                                    ))
                                }, MNConsumer { error: CommandError ->
                                    (component.model as CommentModel).markIdle()
                                    DialogUtil.showError(error)
                                })
                            }
                        }
                    } else {
                        fragment.replyToComment(model.comment)
                    }
                })

                // The reply button always opens a reply, even when the comment has replies.
                model.setOnReplyClickListener(MNConsumer {
                    Timber.d("Comment [" + model.comment.id + "] Reply Button Clicked")
                    fragment.replyToComment(model.comment)
                })

                model.setOnMediaClickListener(MNConsumer {
                    Timber.d("Comment [" + model.comment.id + "] Media Clicked")
                    model.comment.openAttachedMedia()
                })

                model.setOnOptionsClickListener(MNConsumer {
                    Timber.d("Comment [" + model.comment.id + "] Options Menu Clicked")
                    // The dialog gets three actions, in this order: edit, reply and delete.
                    DialogUtil.showCommentMoreDialog(
                        detail.card,
                        model.comment,
                        MNAction {
                            fragment.editComment(model.comment)
                        },
                        MNAction {
                            fragment.replyToComment(model.comment)
                        },
                        MNAction {
                            // After a successful delete, every row is rebound because positions
                            // have shifted.
                            detail.deleteComment(
                                fragment,
                                model.comment,
                                MNAction {
                                    Timber.d("Comment Deleted")
                                    notifyDataSetChanged()
                                },
                                MNConsumer { error: CommandError -> DialogUtil.showError(error) })
                        }
                    )
                })

                component.renderAndPopulate()
            } else if (item is CommentPagerItem) {
                val component = holder.component as CommentPagerComponent
                // Re-reads the item as a pager item so its count, depth, direction and parent are
                // available.
                val item = detail.get(position) as CommentPagerItem
                val model = component.model

                model.setStyle(detail.card.contrastStyle)
                model.setCount(item.count)
                model.setDepth(item.depth)

                model.setDirection(item.direction)

                model.setOnClickHandler(MNConsumer {
                    Timber.d("Comment Pager for Thread " + item.parentId + " Clicked")

                    // Both outcomes clear the busy state. Only success rebinds the list.
                    val success = MNAction {
                        (component.model as CommentPagerModel).markIdle()
                        notifyDataSetChanged()
                    }

                    val error: MNConsumer<CommandError> = MNConsumer { error: CommandError ->
                        (component.model as CommentPagerModel).markIdle()
                        DialogUtil.showError(error)
                    }

                    (component.model as CommentPagerModel).markBusy()

                    // Pages a thread's replies by parent id when the pager belongs to a thread,
                    // and otherwise pages the root comment list.
                    if (item.hasParent) {
                        detail.paginateChildComments(fragment, item.direction, item.parentId,
                            success, error)
                    } else {
                        detail.paginateRootComments(fragment, item.direction,
                            success, error)
                    }
                })

                component.renderAndPopulate()
            } else if (item is CommentReplyItem) {
                val component = holder.component as CommentReplyComponent
                val item = detail.get(position) as CommentReplyItem
                val model = component.model

                model.style = detail.card.contrastStyle
                model.setCurrentUserAvatar()
                model.depth = item.depth
                // The row's text is built from the item, and its depth is taken from the item too.
                model.text = item.buildText()

                model.setOnClickHandler(MNConsumer {
                    // A reply row tied to a comment starts a reply to that comment. Otherwise it
                    // starts a new root comment.
                    if (item.hasTargetComment) {
                        Timber.d("Comment Reply for Thread " + item.targetCommentId + " Clicked")
                        fragment.replyToComment(item.targetComment)
                    } else {
                        Timber.d("Comment Reply for Root Thread Clicked")
                        fragment.startNewRootComment()
                    }
                })

                component.renderAndPopulate()
            } else {
                // Unknown items got view type -1 and so hold the placeholder component, which is
                // rendered as it is.
                Timber.w("Unknown Item Type: " + detail.get(position).javaClass.canonicalName)
                holder.component.renderAndPopulate()
            }
        }

        /**
         * The item count comes straight from the model.
         */
        override fun getItemCount(): Int = detail.detailItemsCount

        /**
         * Each item class maps to a fixed view type. Any other class maps to -1, which
         * onCreateViewHolder turns into a placeholder.
         */
        override fun getItemViewType(position: Int): Int {
            val item = detail.get(position)
            var result = -1
            if (item is ContentItem) {
                result = 0
            } else if (item is CommentItem) {
                result = 1
            } else if (item is CommentPagerItem) {
                result = 2
            } else if (item is CommentReplyItem) {
                result = 3
            }
            return result
        }
    }
}
