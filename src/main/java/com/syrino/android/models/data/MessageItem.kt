/*
 * Adapts one chat message for display, or stands in as a loading placeholder when built with null.
 * Its kind is fixed at construction by comparing the sender with the current user, and the date
 * text is formatted once. The loading and retry flags are mutable view state set by callers.
 * Accessors fall back to empty strings, 0 or a blank member when there is no message.
 */
package com.syrino.android.models.data

import com.syrino.android.models.json.data.MemberData
import com.syrino.android.models.json.data.MessageData
import com.syrino.android.presenters.time.DateTimeFormat
import com.syrino.android.presenters.time.TimeKeeper
import kotlin.annotation.AnnotationRetention

class MessageItem(private val messageData: MessageData?) {

    @MessageType
    private var type: Int

    val simpleDate: String
    var isLoading = false
        private set
    private var tryAgainVisible = false

    init {
        type = when {
            messageData == null -> MessageType.LOADING_PLACEHOLDER
            User.current().isSelf(messageData.user) -> MessageType.SELF_MESSAGE
            else -> MessageType.OTHER_MESSAGE
        }

        // Empty when there is no message or the timestamp cannot be formatted.
        simpleDate = messageData?.let {
            TimeKeeper.formatISO8601(DateTimeFormat.LOCALIZED_WEEK_MONTH_DAY, messageData.createdAt) ?: ""
        } ?: ""
    }

    fun setShowTryAgainButton(show: Boolean) {
        tryAgainVisible = show
    }

    fun shouldShowTryAgainButton() = tryAgainVisible

    fun setIsLoading(isLoading: Boolean) {
        this.isLoading = isLoading
    }

    fun getMessageContentType() = messageData?.type ?: ""

    /**
     * Non-blank HTML text wins; otherwise image and link messages show their link, with a blank
     * link shown as empty, and every other case is empty.
     */
    fun getText() = when {
        messageData?.htmlText.isNullOrBlank().not() -> messageData!!.htmlText
        messageData != null && (isImage() || isLink()) -> messageData.link.ifBlank { "" }
        else -> ""
    }

    fun getAvatarUrl() = messageData?.user?.avatarUrl ?: ""

    fun getThumbnailUrl() = messageData?.thumbnailUrl ?: ""

    fun getLink() = messageData?.link ?: ""

    fun getId() = messageData?.id ?: 0L

    fun getMemberData() = messageData?.user ?: MemberData()

    fun isSelfMessage() = type == MessageType.SELF_MESSAGE

    fun isOtherMessage() = type == MessageType.OTHER_MESSAGE

    fun isLoadingPlaceholder() = type == MessageType.LOADING_PLACEHOLDER

    /**
     * Content types are compared as exact lowercase strings; a missing message has an empty type
     * and matches none of them.
     */
    fun isText() = getMessageContentType() == "text"

    fun isLink() = getMessageContentType() == "link"

    fun isImage() = getMessageContentType() == "image"

    @Retention(AnnotationRetention.SOURCE)
    private annotation class MessageType {
        companion object {
            const val LOADING_PLACEHOLDER = 1
            const val SELF_MESSAGE = 2
            const val OTHER_MESSAGE = 3
        }
    }

    companion object {
        @JvmStatic
        fun forLoadingPlaceholder() = MessageItem(null)
    }

}
