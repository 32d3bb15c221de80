package com.syrino.android.models.data

import com.syrino.android.R
import com.syrino.android.extensions.getDp
import com.syrino.android.models.constants.ImageFitType
import com.syrino.android.models.constants.SearchResultType
import com.syrino.android.models.json.data.SearchResultData
import com.syrino.android.models.utils.HtmlUtil
import com.syrino.android.models.utils.ImgUtil
import com.syrino.android.models.utils.MemberUtil

/**
 * Wraps one SearchResultData. The type is copied into its own field so that a loading placeholder
 * can override it without touching the data.
 */
class SearchResult private constructor(
    /**
     * Underlying search result data object.
     */
    val resultData: SearchResultData
) {


    /**
     * Returns the object type.
     * @return Type of the object, on which this search result is built upon.
     */
    var type: Int
        /**
         * The setter is private so only createLoadingPlaceholder can change the type after
         * construction.
         */
        private set

    /**
     * Returns post represented by current search result object,
     * if there's any.
     * @return Post represented by current search result object or default post, if current
     * search result does not represent a post.
     */
    val post: Post =
        if (resultData.isPost) {
            // Built once. Non-post results get a default Post, so imageUrl and getTopicColor can
            // call post methods for every type without null checks.
            Post(resultData.post)
        } else
            Post()

    /**
     * @return Search result topic.
     */
    val topic get() = resultData.topic

    /**
     * @return Search result segment.
     */
    val segment get() = resultData.segment

    /**
     * @return Search result circle.
     */
    val circle get() = resultData.circle

    /**
     * @return Search result course.
     */
    val course get() = resultData.course

    /**
     * @return Search result user.
     */
    val user get() = resultData.user

    /**
     * @return Search result appLink.
     */
    val appLink get() = resultData.appLink

    /**
     * @return Search result comment.
     */
    val comment get() = resultData.comment

    /**
     * Returns search result title depending on search result type.
     * @return Title for current search result.
     */
    val titleText: String
        get() {
            // Branch order matters. A post tagged Question uses its body text as the title before
            // SIMPLE_POST is checked, so SIMPLE_POST shows the creator name only for posts without that
            // tag.
            return if (type == SearchResultType.MEMBER) {
                MemberUtil.getFullName(resultData.user)
            } else if (type == SearchResultType.SEGMENT) {
                HtmlUtil.stripHtml(resultData.segment.title)
            } else if (isPost && hasQuestionTag()) {
                post.postData.text
            } else if (type == SearchResultType.SIMPLE_POST) {
                MemberUtil.getFullName(post.postData.creator)
            } else if (isPost) {
                HtmlUtil.stripHtml(post.postData.title)
            } else if (type == SearchResultType.APP_LINK) {
                HtmlUtil.stripInvalidHtml(resultData.appLink.title)
            } else {
                ""
            }
        }

    /**
     * Returns search result detail text depending on search result type.
     * @return Detail text for current search result.
     */
    val detailText: String
        get() {
            // A result tagged Question shows no detail because its body text is already the title.
            // This branch does not check isPost, so any result with that tag gets an empty detail.
            return if (type == SearchResultType.MEMBER) {
                ""
            } else if (post.isType("poll") || hasQuestionTag()) {
                ""
            } else if (isPost) {
                post.postData.text
            } else if (type == SearchResultType.COMMENT) {
                resultData.comment.text
            } else
                ""
        }

    val creatorName: String
        get() {
            return if (isPost) {
                MemberUtil.getFullName(post.postData.creator)
            } else
                if (type == SearchResultType.COMMENT) {
                    MemberUtil.getFullName(resultData.comment.user)
                } else
                    ""
        }

    val tagText: String get() = resultData.tag.name

    val isPost: Boolean get() = resultData.isPost

    /**
     * The match ignores case, so "question" and "QUESTION" also count.
     */
    fun hasQuestionTag(): Boolean = tagText.equals("Question", ignoreCase = true)

    fun getTopicColor(defaultColor: Int): Int {
        val topicTag = post.getTag("Topic")
        return topicTag?.color ?: defaultColor
    }

    fun getAvatarUrl(): String {
        return when (type) {
            SearchResultType.MEMBER -> {
                resultData.user.avatarUrl
            }
            SearchResultType.COMMENT -> {
                resultData.comment.user.avatarUrl
            }
            else -> {
                ""
            }
        }
    }

    /**
     * The source image is chosen in this order: main image, then embedded link image, then a
     * comment image (only for COMMENT results with a non-blank URL).
     */
    val imageUrl: String
        get() {
            val mainImageUrl = when {
                post.hasMainImageUrl() -> {
                    post.mainImageUrl
                }
                post.hasEmbeddedLinkImage() -> {
                    post.embeddedLinkImage
                }
                else -> {
                    if (type == SearchResultType.COMMENT && resultData.comment.imageUrl.isNotBlank()) {
                        resultData.comment.imageUrl
                    } else {
                        ""
                    }
                }
            }

            return if (mainImageUrl.isNotBlank()) {
                val imgSize = getDp(R.dimen.post_search_result_image_size)
                // Width and height are the same dimension, so the requested image is square.
                ImgUtil.generateImagePath(mainImageUrl, imgSize, imgSize, ImageFitType.FIT_CROP)
            } else ""
        }

    init {
        // Read once at construction. Later changes to resultData.type are not reflected here.
        this.type = resultData.type
    }


    companion object {
        @JvmStatic
        fun create(searchResultData: SearchResultData): SearchResult {
            return SearchResult(searchResultData)
        }

        @JvmStatic
        fun createLoadingPlaceholder(): SearchResult {
            val emptyData = SearchResultData()
            val placeholder = create(emptyData)
            // The type is overridden after create, which is why the type setter exists.
            placeholder.type = SearchResultType.LOADING
            return placeholder
        }
    }
}
