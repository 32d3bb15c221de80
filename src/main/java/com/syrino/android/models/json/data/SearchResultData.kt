/*
 * Represents one search hit whose kind is decided by which nested entity slot Gson filled. Every
 * slot starts as a fresh empty instance, and the is* getters report which ones came back
 * non-empty. type and spaceType walk those getters in a fixed order, so when several slots are
 * filled the earliest in that order wins. createFromPost wraps a post already in hand so it can
 * pass through the same result handling.
 */
package com.syrino.android.models.json.data

import com.google.gson.annotations.SerializedName
import com.syrino.android.models.constants.SearchResultType
import com.syrino.android.models.constants.SpaceType
import com.syrino.android.models.json.data.finance.BundleThinData
import com.syrino.android.models.json.data.space.CircleData
import com.syrino.android.models.json.data.space.CommunityData
import com.syrino.android.models.json.data.space.CourseData
import com.syrino.android.models.json.data.space.SegmentData
import com.syrino.android.models.json.data.space.TopicData

class SearchResultData : JsonData()
{
    /**
     * Read straight from JSON; it plays no part in type or spaceType.
     */
    @SerializedName("is_invite_placeholder")    @JvmField var isInvitePlaceholder: Boolean        = false
    @SerializedName("id")                       @JvmField var id: String                          = ""
    @SerializedName("avatar_url")               @JvmField var avatarUrl: String                   = ""
    @SerializedName("app_link")                 @JvmField var appLink: AppLinkData                = AppLinkData()
    /**
     * The tag slot has an isTag getter but no branch in type or spaceType, so a result carrying
     * only a tag classifies as UNKNOWN.
     */
    @SerializedName("type_tag")                 @JvmField var tag: TypeData                       = TypeData()
    @SerializedName("network")                  @JvmField var network: CommunityData              = CommunityData()
    @SerializedName("space")                    @JvmField var circle: CircleData                  = CircleData()
    @SerializedName("course")                   @JvmField var course: CourseData                  = CourseData()
    @SerializedName("topic")                    @JvmField var topic: TopicData                    = TopicData()
    @SerializedName("segment")                  @JvmField var segment: SegmentData                = SegmentData()
    @SerializedName("post")                     @JvmField var post: PostData                      = PostData()
    @SerializedName("comment")                  @JvmField var comment: CommentData                = CommentData()
    @SerializedName("bundle")                   @JvmField var bundle: BundleThinData              = BundleThinData()
    @SerializedName("user")                     @JvmField var user: MemberData                    = MemberData()
    @SerializedName("gallery_group")            @JvmField var gallery: DiscoveryGroupData          = DiscoveryGroupData()

    override fun isEmpty() = id.isEmpty()

    /**
     * Each flag negates the nested object's own isEmpty, so that class decides what counts as
     * present; a slot whose key was absent keeps its empty default and reads false.
     */
    val isAppLink: Boolean      get() = !appLink.isEmpty()
    val isTag: Boolean          get() = !tag.isEmpty()
    val isNetwork: Boolean      get() = !network.isEmpty()
    val isCircle: Boolean       get() = !circle.isEmpty()
    val isCourse: Boolean       get() = !course.isEmpty()
    val isTopic: Boolean        get() = !topic.isEmpty()
    val isSegment: Boolean      get() = !segment.isEmpty()
    val isPost: Boolean         get() = !post.isEmpty()
    val isComment: Boolean      get() = !comment.isEmpty()
    val isBundle: Boolean       get() = !bundle.isEmpty()
    val isMember: Boolean       get() = !user.isEmpty()
    val isGallery: Boolean      get() = !gallery.isEmpty()

    /**
     * Order matters: the five space kinds are tested first, then post, comment, bundle, member,
     * gallery and finally app link. A result with both a network and a post filled gives NETWORK,
     * and one with a poll post and an app link gives POLL.
     */
    val type: Int
        get() = when
        {
            isNetwork -> SearchResultType.NETWORK
            isCircle -> SearchResultType.CIRCLE
            isCourse -> SearchResultType.COURSE
            isTopic -> SearchResultType.TOPIC
            isSegment -> SearchResultType.SEGMENT
            isPost ->
            {
                // A post type not listed here gives UNKNOWN, the same as a result with no recognised
                // entity.
                when (post.type)
                {
                    "article" -> SearchResultType.ARTICLE
                    "tip" -> SearchResultType.SIMPLE_POST
                    "poll" -> SearchResultType.POLL
                    "event" -> SearchResultType.EVENT
                    else -> SearchResultType.UNKNOWN
                }
            }
            isComment -> SearchResultType.COMMENT
            // The same bundle entity yields EXTERNAL_BUNDLE when external and BUNDLE otherwise.
            isBundle -> if (bundle.isExternalBundle) SearchResultType.EXTERNAL_BUNDLE else SearchResultType.BUNDLE
            isMember -> SearchResultType.MEMBER
            isGallery -> SearchResultType.GALLERY
            isAppLink -> SearchResultType.APP_LINK
            else -> SearchResultType.UNKNOWN
        }

    /**
     * Tests the same five space slots in the same order as type, so a space result gets the
     * matching SpaceType constant. Any other result, including a post or member, gives INVALID.
     */
    val spaceType: Int
        get() = when
        {
            isNetwork -> SpaceType.NETWORK
            isCircle -> SpaceType.CIRCLE
            isCourse -> SpaceType.COURSE
            isTopic -> SpaceType.TOPIC
            isSegment -> SpaceType.SEGMENT
            else -> SpaceType.INVALID
        }

    companion object
    {
        // The id is the post's feedId, so post 42 yields "post_42" and a post with a negative id
        // yields "", which makes the wrapper itself empty. The same PostData object is stored, so
        // later changes to it show through the result.
        fun createFromPost(postData: PostData) = SearchResultData().apply {
            id = postData.feedId
            post = postData
        }
    }
}
