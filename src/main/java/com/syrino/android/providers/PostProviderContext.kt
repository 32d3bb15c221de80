package com.syrino.android.providers

import com.syrino.android.models.component.headers.TitleModel
import com.syrino.android.models.configs.Config
import com.syrino.android.models.data.cards.PostCard
import com.syrino.android.presenters.callbacks.MNBiConsumer
import java.io.Serializable

/**
 * The provider context for post content.
 */
interface PostProviderContext : ContentProviderContext<PostCard>
{
    /**
     * An empty implementation of the post provider context with default behaviors.
     */
    object EMPTY : PostProviderContext
    {
        // Every callback here is a no-op, so callers without a real container can use this object
        // without null checks.
        override fun enableScrollParentInterceptTouchEvent(enable: Boolean) {}
        // Returns -1 rather than a feed context supplied by a container.
        override fun getFeedContext() = -1
        override fun notifyDataSetChanged() {}
        override fun notifyItemChanged(item: PostCard) {}
        override fun onCommentButtonClicked(cardModel: PostCard) {}
        override fun onMoreButtonClicked(cardModel: PostCard) {}
        // Registered handlers are discarded, so no fragment result ever reaches the callback.
        override fun registerFragmentResultHandler(requestId: String,
                                                   callback: MNBiConsumer<String, Serializable>) {
        }

        override fun getContainerTitleModel(): TitleModel {
            // Builds a new default TitleModel on every call.
            return TitleModel()
        }

        override fun getContentContainerHeight(): Int {
            // With no container to measure, the full screen height is reported instead.
            return Config.screenHeight
        }

        override fun setDetailBackgroundColor(color: Int) {}
        override fun setDetailBackgroundImage(url: String) {}
    }
    /**
     * Determines whether or not the parent scroll view will attempt to intercept the touch event.
     */
    fun enableScrollParentInterceptTouchEvent(enable: Boolean)

    /**
     * Called when the comment button is clicked
     * @param cardModel The card that initiated the comment button press
     */
    fun onCommentButtonClicked(cardModel: PostCard)

    /**
     * Called when the more button is clicked
     * @param cardModel The card that initiated the more button press
     */
    fun onMoreButtonClicked(cardModel: PostCard)

    /**
     * Sets the color of the post detail screen's background.
     */
    fun setDetailBackgroundColor(color: Int)

    /**
     * Sets the image of the post detail screen's background.
     */
    fun setDetailBackgroundImage(url: String)

    /**
     * @return The feed context of the UI container.
     */
    fun getFeedContext(): Int
}
