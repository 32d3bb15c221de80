/*
 * Keeps the row list for one post's detail screen in step with comment fetches, pagination,
 * posting and deletion: a content row, then root comments with their reply rows, pager rows and
 * reply prompts. detailItems holds the rows. threadWindows stores, for each thread, the first and
 * last loaded comment ids and how many comments are still unloaded above and below; key -1L is the
 * root thread and any other key is a parent comment id. Each network method hands results to a
 * render or insert helper that adds rows and updates the matching window, and pagination reads its
 * request ids back from that window. A thread therefore needs a fetch before it can be paged. The
 * fetch and paginate methods report through onSuccess or onError, and call onSuccess at once when
 * comments are disabled.
 */
package com.syrino.android.models.data.content

import com.syrino.android.extensions.appendWithNewLine
import com.syrino.android.extensions.iff
import com.syrino.android.models.constants.PaginationDirection
import com.syrino.android.models.data.User
import com.syrino.android.models.data.cards.PostCard
import com.syrino.android.models.data.ui.detail.BaseDetailItem
import com.syrino.android.models.data.ui.detail.CommentItem
import com.syrino.android.models.data.ui.detail.CommentPagerItem
import com.syrino.android.models.data.ui.detail.CommentReplyItem
import com.syrino.android.models.data.ui.detail.ContentItem
import com.syrino.android.models.json.data.CommentData
import com.syrino.android.models.json.data.ListData
import com.syrino.android.models.json.data.MemberData
import com.syrino.android.models.utils.ListTree
import com.syrino.android.models.utils.MentionUtil
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.utils.SubscriptionHandler
import timber.log.Timber
import kotlin.math.max

class PostDetail(
    val card: PostCard,
    private var targetCommentId: Long
)
{
  val commentsEnabled: Boolean get() = card.commentsEnabled
  /**
   * -1L means no target. fetchComments resets the id to -1L after the target comment arrives, so
   * later fetches load the default thread.
   */
  val hasTargetComment: Boolean get() = targetCommentId > -1L
  /**
   * This counts the content row, pagers and reply prompts as well as comments.
   */
  val detailItemsCount: Int get() = detailItems.size
  val spaceId: Long get() = card.card.spaceId
  val postId: Long get() = card.postId

  /**
   * Row 0 is the ContentItem added in init and re-added by clearComments, so comment rows always
   * come after it.
   */
  private val detailItems: ListTree<BaseDetailItem> = ListTree()
  /**
   * Keyed by -1L for the root thread or by a parent comment id for a reply thread. Entries are
   * created by updateThreadWindow and by the render and insert helpers, and removed when a thread
   * is collapsed or refetched.
   */
  private val threadWindows: MutableMap<Long, ThreadWindow> = LinkedHashMap()

  operator fun get(index: Int): BaseDetailItem
  {
    return detailItems[index]
  }

  init
  {
    // This runs before any fetch, so the content row is present even when comments are disabled or
    // never loaded.
    detailItems.add(ContentItem())
  }

  /**
   * onSuccess is called when no check is needed or every mentioned member is in the space.
   * onValidate gets the members found outside it, and onError gets a failed request.
   */
  fun validateDraftMentions(
      handler: SubscriptionHandler,
      draft: DraftComment,
      onSuccess: MNAction,
      onValidate: MNConsumer<ArrayList<MemberData>>,
      onError: MNConsumer<CommandError>
  )
  {
    Timber.d("Validating Draft At-Mentions...")

    if (!card.owningSpaceTag.isAnyType("Circle", "Course"))
    {
      // Outside circles and courses, at-mentions need no validation
      Timber.d("Network context; no validation required. Skipping...")
      MNCallback.safeInvoke(onSuccess)
      return
    }

    // The ids are read from the mention anchors in the finalized draft text, so mentions still
    // pending in the draft are not counted.
    val memberIds = MentionUtil.findMemberIdsFromMentionAnchors(draft.finalizeContent())

    if (memberIds.isEmpty())
    {
      // Skip if no at-mentions are in the comment content
      Timber.d("No at-mentions found. Skipping...")
      MNCallback.safeInvoke(onSuccess)
      return
    }

    // The request is scoped to spaceId. DeleteMentionHandler treats an empty result as "all
    // members valid".
    NetworkPresenter.validateMemberIdsForMention(handler,
                                                 spaceId,
                                                 memberIds,
                                                 DeleteMentionHandler(onSuccess, onValidate),
                                                 MentionValidationErrorHandler(onError))
  }

  fun commitDraft(
      handler: SubscriptionHandler,
      draft: DraftComment,
      onSuccess: MNConsumer<Long>,
      onError: MNConsumer<CommandError>
  )
  {
    // This is read before commit, so the branch below follows the editing state the draft had when
    // the call was made.
    val isNewComment = !draft.isEditing

    draft.postId = postId
    draft.commit(handler, { newCommentData: CommentData ->
      val comment = Comment.create(card, newCommentData)
      when
      {
        !isNewComment -> // Edit
        {
          // For an edit, the row keeps its position and only its Comment object is swapped. If the
          // edited comment is not loaded, no row changes and onSuccess still runs.
          val commentIndex = findCommentIndex(comment.id)
          if(commentIndex > -1)
          {
            (detailItems[commentIndex] as CommentItem).comment = comment
          }
          MNCallback.safeInvoke(onSuccess, comment.id)
        }
        comment.isParent -> // New parent comment
        {
          when
          {
            // If unloaded root comments exist below the window, appending locally would put the
            // new comment next to a gap. Instead the root window is dropped and the whole thread
            // is reloaded.
            getCommentsBelowCount() > 0 -> // Fetch thread to show the new comment
            {
              threadWindows.remove(-1L)
              fetchComments(handler, { MNCallback.safeInvoke(onSuccess, comment.id) }, onError)
            }
            else -> // Display new comment
            {
              // The comment can be appended only when nothing is unloaded below it, so it lands at
              // the real end of the thread.
              addComment(newCommentData) // Render comment immediately
              MNCallback.safeInvoke(onSuccess, comment.id)
            }
          }
        }
        else -> // New reply comment
        {
          when
          {
            // The same gap rule applies per reply thread, using the window stored under the parent
            // id.
            getCommentsBelowCount(comment.parentId) > 0 -> // Fetch reply thread for parent
            {
              // Dropping the window lets insertTargetReplies rebuild it from scratch with
              // direction -1.
              threadWindows.remove(comment.parentId)
              fetchChildComments(handler,
                                 comment.parentId,
                                 { MNCallback.safeInvoke(onSuccess, comment.id) },
                                 onError)
            }
            else -> // Display new comment
            {
              addComment(newCommentData) // Render comment immediately
              MNCallback.safeInvoke(onSuccess, comment.id)
            }
          }
        }
      }
    }, onError)
  }

  /**
   * A target comment, when set, is loaded in three chained requests: the comment, the root page
   * around it (or around its parent), and then for a reply the reply page around it. onSuccess
   * runs only after the last step.
   */
  fun fetchComments(
      handler: SubscriptionHandler,
      onSuccess: MNAction,
      onError: MNConsumer<CommandError>
  )
  {
    if (!commentsEnabled)
    {
      Timber.w("Comment fetch attempted with comments disabled.")
      MNCallback.safeInvoke(onSuccess)
      return
    }

    // Every fetch starts from a bare content row and no root window, so rows from an earlier fetch
    // are never mixed in.
    clearComments()

    if (hasTargetComment)
    {
      Timber.d("Fetching Targeted [ID: $targetCommentId] Comment Thread for Post $postId...")
      NetworkPresenter.getSingleComment(handler,
                                        postId,
                                        targetCommentId, { targetComment: CommentData ->
        targetCommentId = -1L
        // For a reply, the root page is centered on its parent, because only root comments are
        // listed at the top level.
        val neededId = iff(targetComment.hasParent(), targetComment.replyToId, targetComment.id)
        NetworkPresenter.getComments(handler,
                                     postId,
                                     neededId,
                                     null,
                                     null, { commentList: ListData<CommentData> ->
          renderCommentPage(commentList)
          when
          {
            targetComment.hasParent() -> // Fetch all children under thread
            {
              Timber.d("Fetching child thread centered around target (child) comment...")
              // The target's id is passed as the center and its parent as the thread, so the reply
              // page surrounds the target.
              NetworkPresenter.getChildrenComments(handler,
                                                   postId,
                                                   targetComment.id,
                                                   targetComment.replyToId,
                                                   null,
                                                   null, { replyCommentList: ListData<CommentData> ->
                Timber.d("Fetched %d child comments", replyCommentList.size())
                // This replaces any replies rendered from the parent's latestReplies with this
                // centered page and its pagers.
                insertTargetReplies(targetComment.replyToId, replyCommentList)
                MNCallback.safeInvoke(onSuccess)
              }, { error: CommandError ->
                Timber.e("Failed to fetch child thread: %s", error.message)
                MNCallback.safeInvoke(onError, error)
              })
            }
            else ->
            {
              Timber.d("Fetched %d around target comment.", commentList.size())
              MNCallback.safeInvoke(onSuccess)
            }
          }
        }, { error: CommandError ->
          Timber.e("Targeted comment thread fetch failure: %s", error.message)
          MNCallback.safeInvoke(onError, error)
        })
      }, TargetCommentErrorHandler(onError))
    }
    else
    {
      Timber.d("Fetching Default Comment Thread for Post $postId...")
      // With no center or bounds, the server picks the default page.
      NetworkPresenter.getComments(handler,
                                   postId,
                                   null,
                                   null,
                                   null, { commentsList: ListData<CommentData> ->
        Timber.d("Fetched %d default comment thread", commentsList.size())
        renderCommentPage(commentsList)
        MNCallback.safeInvoke(onSuccess)
      }, DefaultThreadErrorHandler(onError))
    }
  }

  fun fetchChildComments(
      handler: SubscriptionHandler,
      parentId: Long,
      onSuccess: MNAction,
      onError: MNConsumer<CommandError>
  )
  {
    if (!commentsEnabled)
    {
      Timber.w("Child comment fetch attempted with comments disabled.")
      MNCallback.safeInvoke(onSuccess)
      return
    }

    Timber.d("Fetching children comments for parent thread $parentId")
    NetworkPresenter.getChildrenComments(handler,
                                         postId,
                                         null,
                                         parentId,
                                         null,
                                         null, { commentsList: ListData<CommentData> ->
      Timber.d("Fetched %d children comments", commentsList.size())
      // The parent's children are fully replaced. If the parent row is not loaded,
      // findCommentIndex returns -1 inside insertTargetReplies.
      insertTargetReplies(parentId, commentsList)
      MNCallback.safeInvoke(onSuccess)
    }, ChildrenFetchErrorHandler(onError))
  }

  fun paginateRootComments(
      handler: SubscriptionHandler,
      @PaginationDirection direction: Int,
      onSuccess: MNAction,
      onError: MNConsumer<CommandError>
  )
  {
    if (!commentsEnabled)
    {
      Timber.w("Root pagination fetch attempted with comments disabled.")
      MNCallback.safeInvoke(onSuccess)
      return
    }

    Timber.d("Paginating [" + PaginationDirection.getLogString(direction) + "] Root Thread...")
    // Direction 0 pages before the first loaded comment, 1 after the last one
    NetworkPresenter.getComments(handler,
                                 postId,
                                 null,
                                 iff(direction == 0, firstCommentIdOf(), null),
                                 iff(direction == 1, lastCommentIdOf(), null), { commentsList: ListData<CommentData> ->
      Timber.d("Fetched %d root comments", commentsList.size())
      // The window is read before the request and updated inside insertRootPage after the rows are
      // placed.
      insertRootPage(commentsList, direction)
      MNCallback.safeInvoke(onSuccess)
    }, RootCommentsErrorHandler(onError))
  }

  fun paginateChildComments(
      handler: SubscriptionHandler,
      @PaginationDirection direction: Int,
      parentId: Long,
      onSuccess: MNAction,
      onError: MNConsumer<CommandError>
  )
  {
    if (!commentsEnabled)
    {
      Timber.w("Child pagination fetch attempted with comments disabled.")
      MNCallback.safeInvoke(onSuccess)
      return
    }

    Timber.d("Paginating [" + PaginationDirection.getLogString(direction) + "] Child Thread of Parent " + parentId + "...")
    // The bounds come from the reply window under parentId, or -1L when that thread has no window.
    NetworkPresenter.getChildrenComments(handler,
                                         postId,
                                         null,
                                         parentId,
                                         iff(direction == 0, firstCommentIdOf(parentId), null),
                                         iff(direction == 1, lastCommentIdOf(parentId), null), { commentsList: ListData<CommentData> ->
      Timber.d("Fetched %d children comments", commentsList.size())
      insertChildPage(parentId, commentsList, direction)
      MNCallback.safeInvoke(onSuccess)
    }, ChildrenPaginationErrorHandler(onError))
  }

  /**
   * The comment must already be loaded. An unloaded comment sends no request and reports success.
   */
  fun deleteComment(
      handler: SubscriptionHandler,
      comment: Comment,
      onSuccess: MNAction,
      onError: MNConsumer<CommandError>
  )
  {
    val index = findCommentIndex(comment.id)
    if(index > -1)
    {
      Timber.d("Deleting Comment [" + comment.id + "] (Index " + index + ")")
      NetworkPresenter.deleteComment(handler, postId, comment.id, { it: Any? ->
        Timber.d("Deleted Comment")
        // The index is looked up again because rows may have moved or vanished while the request
        // ran.
        val currentIndex = findCommentIndex(comment.id)
        if(currentIndex > -1)
        {
          detailItems.removeAt(currentIndex)
        }

        // When the current user has no comment rows left, the user and the card are marked as not
        // having commented. Only loaded rows are checked.
        val allUserComments = detailItems.filterIsInstance<CommentItem>().filter { it.comment.creatorId == User.current().id }
        if(allUserComments.isNullOrEmpty())
        {
          User.current().toggleCommentedOnPost(postId, false)
          card.card.hasCommented = false
        }

        // If last comment deleted, add reply prompt
        if(detailItems.filterIsInstance<CommentItem>().isEmpty())
        {
          // An empty thread shows the reply prompt, as renderCommentPage does for an empty page.
          detailItems.add(CommentReplyItem())
        }

        // The card's comment count always drops. A parent's replyCount drops only if a CommentItem
        // with parentId is loaded.
        decrementReplyCount(comment.parentId)
        MNCallback.safeInvoke(onSuccess)
      }, DeleteCommentErrorHandler(onError))
    }
    else
    {
      Timber.w("Comment to delete [" + comment.id + "] was not found.")
      MNCallback.safeInvoke(onSuccess)
    }
  }

  /**
   * Negative ids, including the root key -1L, are ignored, so the root thread cannot be collapsed.
   */
  fun collapseThread(parentId: Long)
  {
    if (parentId > -1L)
    {
      val parentIndex = findCommentIndex(parentId)
      if(parentIndex > -1)
      {
        // The window is removed even if the parent row is missing, so the next expand starts a
        // fresh window.
        detailItems.clearChildren(parentIndex)
      }
      // When thread is collapsed, remove its thread window
      threadWindows.remove(parentId)
    }
  }

  /**
   * Returns the first matching CommentItem by linear scan, or -1 when none matches.
   */
  fun findCommentIndex(commentId: Long): Int
  {
    for ((i, item) in detailItems.withIndex())
    {
      if ((item is CommentItem) && item.getId() == commentId)
      {
        return i
      }
    }
    return -1
  }

  fun findCommentChildIndex(commentId: Long): Int
  {
    // The child index is what insertChild expects, as used by insertChildPage.
    return detailItems.convertToChildIndex(findCommentIndex(commentId))
  }

  @JvmOverloads
  fun findLastCommentIndex(parentId: Long = -1L): Int
  {
    // Returns -1 when the thread has no window or its last comment is not loaded.
    return findCommentIndex(threadWindows[parentId]?.lastCommentId ?: -1L)
  }

  @JvmOverloads
  fun getVisibleThreadItems(parentId: Long = -1L): Int
  {
    return when
    {
      // For a reply thread the count is the parent's child rows, which includes its pager and
      // reply prompt rows.
      parentId > -1L -> detailItems.getChildrenCount(findCommentIndex(parentId)) // Child Thread
      else -> detailItems.size // Root Thread
    }
  }

  /**
   * Fills the root thread for a fresh page: root pager above, then each comment with its loaded
   * replies, then root pager below. A reply window is recorded only for comments that came with
   * latest replies.
   */
  private fun renderCommentPage(data: ListData<CommentData>)
  {
    // The window is set before the empty check, so an empty page still leaves a root window with
    // zero counts.
    updateThreadWindow(data, -1) //Create root window

    when
    {
      data.isEmpty() -> //There's nothing to page
      {
        // An empty page gets only the reply prompt and no pagers.
        detailItems.add(CommentReplyItem())
        return
      }
    }

    // Pager arguments: parent ID, thread type (0 root, 1 children), direction (0 before, 1 after), count
    when //Add the above pager
    {
      hasCommentsAbove() -> detailItems.add(
          CommentPagerItem(-1L, 0, 0, getCommentsAboveCount()))
    }

    for (commentData in data.items) //Render all comments with their replies
    {
      val comment = Comment.create(card, commentData)
      // The value returned by add is the parent handle that addChild takes below.
      val commentRow = detailItems.add(CommentItem(comment))

      // Example: replyCount 12 with 3 latest replies gives a pager for 9 older replies, and the
      // thread window stores 9 above and 0 below.
      if (comment.hasMoreReplies) //If comment has more replies than loaded
      {
        detailItems.addChild(commentRow,
                             CommentPagerItem(comment.id,
                                              1,
                                              0,
                                              comment.replyCount - comment.latestRepliesCount))
      }
      for (latestReplyData in comment.latestReplies) //For every reply of thread
      {
        detailItems.addChild(commentRow, CommentItem(latestReplyData))
      }
      // The window spans the latest replies, so paging this thread in direction 0 asks for replies
      // before the first of them.
      if (comment.latestRepliesCount > 0) //Create thread window for any loaded children replies
      {
        threadWindows[comment.id] =
          ThreadWindow(comment.latestReplies.first().id,
              comment.latestReplies.last().id,
              comment.replyCount - comment.latestRepliesCount,
              0)
      }
    }

    if(hasCommentsBelow()) //Add the below pager
    {
      detailItems.add(CommentPagerItem(-1L, 0, 1, getCommentsBelowCount()))
    }
  }

  /**
   * Rebuilds one reply thread from a fetched page: pager before, replies, pager after, and finally
   * a reply prompt bound to the parent comment. Any existing children are cleared first.
   */
  private fun insertTargetReplies(parentId: Long, data: ListData<CommentData>)
  {
    // Direction -1 sets both ends of the reply window to the page's first and last ids.
    updateThreadWindow(data, -1, parentId)
    val parentIndex = findCommentIndex(parentId)
    // The parent's Comment is read before clearChildren, so it can be passed to the trailing reply
    // prompt.
    val parentComment = (detailItems[parentIndex] as CommentItem).comment
    detailItems.clearChildren(parentIndex)

    when
    {
      data.totalCountBefore > 0 -> detailItems.addChild(
          parentIndex,
          CommentPagerItem(parentId, 1, 0, data.totalCountBefore))
    }
    for (replyData in data.items)
    {
      val reply = Comment.create(card, replyData)
      detailItems.addChild(parentIndex, CommentItem(reply))
    }
    when
    {
      data.totalCountAfter > 0 -> detailItems.addChild(
          parentIndex,
          CommentPagerItem(parentId, 1, 1, data.totalCountAfter))
    }
    detailItems.addChild(parentIndex, CommentReplyItem(parentComment))
  }

  /**
   * Places a page of root comments next to what is loaded, using the same per-comment layout as
   * renderCommentPage. It then moves the window edge in the paged direction and updates or drops
   * that side's pager.
   */
  private fun insertRootPage(data: ListData<CommentData>, @PaginationDirection direction: Int)
  {
    var nextIndex: Int
    nextIndex = when (direction)
    {
      // Direction 0 inserts at the first loaded root comment's index, which pushes it and
      // everything after it down.
      0 -> findCommentIndex(firstCommentIdOf()) //Insert at top of threads above
      else -> when //Insert at bottom of thread
      {
        // Direction 1 inserts right after the last loaded root comment and its child rows, ahead of
        // the below pager.
        detailItems.filterIsInstance<CommentItem>().count() > 0 -> findCommentIndex(lastCommentIdOf()).let { if (it > -1) it + 1 + detailItems.getChildrenCount(it) else it + 1 }
        else -> when
        {
          // This branch runs only when no CommentItem is present. findCommentIndex then gives -1,
          // so the result is 0.
          lastCommentIdOf() > -1L -> findCommentIndex(lastCommentIdOf()) + 1 //After last comment
          else -> detailItems.size // After content item (no comments loaded yet)
        }
      }
    }

    for (commentData in data.items) //Render all comments with their replies
    {
      val comment = Comment.create(card, commentData)
      // nextIndex is advanced once for each pager and reply row added under the comment, so the
      // next root comment is placed after them.
      val commentRow = detailItems.insert(nextIndex++, CommentItem(comment))

      if (comment.hasMoreReplies) //If comment has more replies than loaded
      {
        detailItems.addChild(commentRow,
                             CommentPagerItem(comment.id,
                                              1,
                                              0,
                                              comment.replyCount - comment.latestRepliesCount))
        nextIndex++
      }
      for (latestReplyData in comment.latestReplies) //For every reply of thread
      {
        detailItems.addChild(commentRow, CommentItem(latestReplyData))
        nextIndex++
      }
      if (comment.latestRepliesCount > 0) //Create thread window for any loaded children replies
      {
        threadWindows[comment.id] =
          ThreadWindow(comment.latestReplies.first().id,
                       comment.latestReplies.last().id,
                       comment.replyCount - comment.latestRepliesCount,
                       0)
      }
    }
    // Besides moving one edge, this overwrites both commentsAbove and commentsBelow with the new
    // page's totals.
    updateThreadWindow(data, direction)
    // Example: paging down to a page whose totalCountAfter is 0 leaves 0 below, so the below root
    // pager is removed. With 7 left it would show 7.
    updatePagerCount(getCommentCount(direction), direction)
  }

  /**
   * Inserts replies into an already loaded parent thread at child positions, then moves that
   * thread's window and pager the same way as insertRootPage.
   */
  private fun insertChildPage(
      parentId: Long,
      data: ListData<CommentData>,
      @PaginationDirection direction: Int
  )
  {
    val parentIndex = findCommentIndex(parentId)
    var nextIndex = when (direction)
    {
      // Example: if the first loaded reply is at child index 1, new replies go to 1, 2 and so on,
      // and that reply moves down after them.
      0 -> findCommentChildIndex(firstCommentIdOf(parentId))
      else -> when //Insert after last index
      {
        // With no child rows, insertion starts at child 0.
        detailItems.getChildrenCount(parentIndex) > 0 -> findCommentChildIndex(lastCommentIdOf(parentId)) + 1
        else -> 0
      }
    }
    for (commentData in data.items)
    {
      detailItems.insertChild(parentIndex, nextIndex++, CommentItem(Comment.create(card, commentData)))
    }
    updateThreadWindow(data, direction, parentId)
    updatePagerCount(getCommentCount(direction, parentId), direction, parentId)
  }

  /**
   * Wraps one new comment as a one-item page so it takes the same path as paging down. The page's
   * totalCountBefore is kept from the current window and totalCountAfter is 0, so the below pager
   * is removed if present.
   */
  private fun addComment(data: CommentData)
  {
    val commentsList = ListData<CommentData>()
    commentsList.items = listOf(data)
    // For a root comment replyToId is passed as the thread key. If it differs from -1L, that key
    // finds no window here and the count is 0.
    commentsList.totalCountBefore = getCommentsAboveCount(data.replyToId)
    commentsList.totalCountAfter = 0

    when
    {
      data.hasParent() -> insertChildPage(data.replyToId, commentsList, 1)
      else -> insertRootPage(commentsList, 1)
    }

    // This raises the card's comment count, and the parent's replyCount when that parent row is
    // loaded.
    incrementReplyCount(data.replyToId)
    // The thread is no longer empty, so the first prompt without a target comment is removed.
    removeReplyPlaceholder()
  }

  private fun clearComments()
  {
    detailItems.clear()
    detailItems.add(ContentItem())
    // Reply windows are kept. Replies re-rendered from latestReplies overwrite their entries.
    threadWindows.remove(-1L)
  }

  /**
   * Update the thread window with current parsed data
   */
  private fun updateThreadWindow(
      data: ListData<CommentData>,
      @PaginationDirection direction: Int,
      parentId: Long = -1L
  )
  {
    // Windows are created lazily, so any thread key can be updated without a prior setup call.
    var threadWindow: ThreadWindow? = threadWindows[parentId]
    when
    {
      threadWindow == null -> //Create new window for thread
      {
        threadWindow = ThreadWindow()
        threadWindows[parentId] = threadWindow
      }
      else -> {}
    }
    when (direction)
    {
      0 -> // Before
      {
        // firstOrDefault with an empty CommentData supplies the id when the page has no items.
        threadWindow.firstCommentId = data.firstOrDefault(CommentData()).id
      }
      1 -> // After
      {
        threadWindow.lastCommentId = data.lastOrDefault(CommentData()).id
      }
      -1 -> // Whole window
      {
        threadWindow.firstCommentId = data.firstOrDefault(CommentData()).id
        threadWindow.lastCommentId = data.lastOrDefault(CommentData()).id
      }
    }
    // max clamps negative totals to 0. A totalCountBefore of -1 is stored as 0, which hides the
    // pager.
    threadWindow.commentsAbove = max(0, data.totalCountBefore)
    threadWindow.commentsBelow = max(0, data.totalCountAfter)
  }

  private fun hasCommentsAbove(parentId: Long = -1L): Boolean
  {
    return getCommentsAboveCount(parentId) > 0
  }

  private fun hasCommentsBelow(parentId: Long = -1L): Boolean
  {
    return getCommentsBelowCount(parentId) > 0
  }

  private fun getCommentsAboveCount(parentId: Long = -1L): Int
  {
    // Missing windows read as 0, so threads never fetched show no pagers.
    return threadWindows[parentId]?.commentsAbove ?: 0
  }

  private fun getCommentsBelowCount(parentId: Long = -1L): Int
  {
    return threadWindows[parentId]?.commentsBelow ?: 0
  }

  /**
   * Any direction other than 0 reads the below count.
   */
  private fun getCommentCount(@PaginationDirection direction: Int, parentId: Long = -1L): Int
  {
    return when (direction)
    {
      0 -> getCommentsAboveCount(parentId)
      else -> getCommentsBelowCount(parentId)
    }
  }

  private fun firstCommentIdOf(parentId: Long = -1L): Long
  {
    // A missing window gives -1L, the same value used everywhere else for "no comment".
    return threadWindows[parentId]?.firstCommentId ?: -1L
  }

  private fun lastCommentIdOf(parentId: Long = -1L): Long
  {
    return threadWindows[parentId]?.lastCommentId ?: -1L
  }

  /**
   * Only the first pager matching both direction and thread is changed. A count of 0 removes it,
   * and no pager is added when none exists.
   */
  private fun updatePagerCount(count: Int, @PaginationDirection direction: Int, parentId: Long = -1L)
  {
    val index = detailItems.indexOfFirst { item ->
      item is CommentPagerItem && item.direction == direction && item.parentId == parentId
    }

    if(index >= 0)
    {
      when
      {
        count > 0 -> (detailItems[index] as CommentPagerItem).count = count
        else -> detailItems.removeAt(index)
      }
    }
  }

  /**
   * The card's total comment count is decreased whether or not the parent row is loaded.
   */
  private fun decrementReplyCount(parentId: Long)
  {
    val parentIndex = findCommentIndex(parentId)
    if (parentIndex > -1L)
    {
      val parentComment = (detailItems[parentIndex] as CommentItem).comment
      parentComment.replyCount = parentComment.replyCount - 1
    }
    card.card.decreaseCommentCount()
  }

  private fun incrementReplyCount(parentId: Long)
  {
    val parentIndex = findCommentIndex(parentId)
    if (parentIndex > -1L)
    {
      val parentComment = (detailItems[parentIndex] as CommentItem).comment
      parentComment.replyCount = parentComment.replyCount + 1
    }
    card.card.increaseCommentCount()
  }

  private fun removeReplyPlaceholder()
  {
    // Prompts whose hasTargetComment is true are left in place.
    val index = detailItems.indexOfFirst { it is CommentReplyItem && !it.hasTargetComment }

    if(index >= 0)
    {
      detailItems.removeAt(index)
    }
  }

  /**
   * This represents the current state of comments displayed within a thread.
   */
  private class ThreadWindow(
      var firstCommentId: Long = -1L,
      var lastCommentId: Long = -1L,
      var commentsAbove: Int = 0,
      var commentsBelow: Int = 0
  )
  {
    /**
     * Produces a four-line summary of the window for logging.
     */
    override fun toString(): String
    {
      return StringBuilder()
          .appendWithNewLine("\u2191 $commentsAbove Comments Above")
          .appendWithNewLine("First Comment ID: $firstCommentId")
          .appendWithNewLine("Last Comment ID: $lastCommentId")
          .append("\u2193 $commentsBelow Comments Below")
          .toString()
    }
  }

  /**
   * Each error handler below logs its own message and forwards the error unchanged to the caller's
   * onError.
   */
  private class MentionValidationErrorHandler(private val onError: MNConsumer<CommandError>) : MNConsumer<CommandError>
  {
    override fun acceptThrows(error: CommandError)
    {
      Timber.d("Request to validate member IDs for mention failed: ${error.message}")
      MNCallback.safeInvoke(onError, error)
    }
  }

  /**
   * Adapts the member-validation result to the caller's callbacks: an empty list means every
   * mentioned member is valid.
   */
  private class DeleteMentionHandler(
      private val onSuccess: MNAction,
      private val onValidate: MNConsumer<ArrayList<MemberData>>
  ) : MNConsumer<ListData<MemberData>>
  {
    override fun acceptThrows(result: ListData<MemberData>)
    {
      handleMentionCheck(result)
    }

    fun handleMentionCheck(result: ListData<MemberData>)
    {
      when
      {
        result.isEmpty() -> // All members are in target space
        {
          Timber.d("Member ID(s) mentioned are within the target space. Skipping...")
          MNCallback.safeInvoke(onSuccess)
        }
        else -> // Members were not in target space
        {
          Timber.d("Found ${result.size()} member ID(s) that are not in target space!")
          // The result items are copied into a new ArrayList before being passed to onValidate.
          MNCallback.safeInvoke(onValidate, ArrayList(result.items))
        }
      }
    }
  }

  private class DefaultThreadErrorHandler(private val onError: MNConsumer<CommandError>) : MNConsumer<CommandError>
  {
    override fun acceptThrows(error: CommandError)
    {
      Timber.e("Default comment thread fetch failure ${error.message}")
      MNCallback.safeInvoke(onError, error)
    }
  }

  private class TargetCommentErrorHandler(private val onError: MNConsumer<CommandError>) : MNConsumer<CommandError>
  {
    override fun acceptThrows(error: CommandError)
    {
      Timber.e("Target comment fetch failure: ${error.message}")
      MNCallback.safeInvoke(onError, error)
    }
  }

  private class RootCommentsErrorHandler(private val onError: MNConsumer<CommandError>) : MNConsumer<CommandError>
  {
    override fun acceptThrows(error: CommandError)
    {
      Timber.e("Root comments fetch failure: ${error.message}")
      MNCallback.safeInvoke(onError, error)
    }
  }

  private class ChildrenFetchErrorHandler(private val onError: MNConsumer<CommandError>) : MNConsumer<CommandError>
  {
    override fun acceptThrows(error: CommandError)
    {
      Timber.e("Children comments fetch failure: ${error.message}")
      MNCallback.safeInvoke(onError, error)
    }
  }

  private class ChildrenPaginationErrorHandler(private val onError: MNConsumer<CommandError>) : MNConsumer<CommandError>
  {
    override fun acceptThrows(error: CommandError)
    {
      Timber.e("Children comments fetch failure: ${error.message}")
      MNCallback.safeInvoke(onError, error)
    }
  }

  private class DeleteCommentErrorHandler(private val onError: MNConsumer<CommandError>) : MNConsumer<CommandError>
  {
    override fun acceptThrows(error: CommandError)
    {
      Timber.e("Delete comment failed: ${error.message}")
      MNCallback.safeInvoke(onError, error)
    }
  }
}
