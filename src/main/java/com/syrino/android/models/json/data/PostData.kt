/*
 * Holds one post as Gson maps it from a JSON object: each annotated property is filled from the
 * key named in its @SerializedName, and a key missing from the JSON leaves the Kotlin default in
 * place. The defaults act as sentinels: -1 for ids and positions, empty strings and lists, and
 * fresh nested objects. A post whose id was never set therefore reports itself empty through
 * isEmpty. feedId builds a string key from that same id, and clone exposes a public copy through
 * the superclass.
 */
package com.syrino.android.models.json.data

import com.google.gson.annotations.SerializedName

/**
 * Implementing Cloneable is what lets Object.clone succeed rather than throw
 * CloneNotSupportedException when the clone call below reaches it.
 */
open class PostData : JsonData(), Cloneable
{
    // The -1 default marks an id the JSON did not supply; isEmpty treats any negative id as no
    // post.
    @SerializedName("id")                               @JvmField var id: Long                                = -1
    @SerializedName("position")                         @JvmField var position: Long                          = -1
    // SearchResultData maps the values "article", "tip", "poll" and "event" to result types and
    // every other value, the blank default included, to UNKNOWN.
    @SerializedName(POST_TYPE_FIELD)                    @JvmField var type: String                            = ""
    @SerializedName("prompt_type")                      @JvmField var promptType: String                      = ""
    // Properties without @JvmField, like this one, are reached from Java through a getter and
    // setter, while the @JvmField ones are plain public fields; Gson fills the backing field
    // either way.
    @SerializedName("answer_type")                      var answerType: String                      = ""
    @SerializedName("tags")                             @JvmField var tags: List<TagData>                     = mutableListOf()
    @SerializedName("main_image_id")                    var mainImageId: Long                       = -1
    @SerializedName("main_image_url")                   @JvmField var mainImageUrl: String                    = ""
    // -1f stands for no ratio received, since a real aspect ratio is positive.
    @SerializedName("main_image_aspect_ratio")          @JvmField var mainImageAspectRatio: Float             = -1f
    @SerializedName("header_image_url")                 @JvmField var headerImageUrl: String                  = ""
    @SerializedName("header_video")                     @JvmField var headerVideo: HeaderVideoData            = HeaderVideoData()
    @SerializedName("link")                             @JvmField var link: String                            = ""
    @SerializedName("embedded_link")                    @JvmField var embeddedLink: EmbeddedLinkData          = EmbeddedLinkData()
    @SerializedName("files")                            @JvmField var files: List<AssetData>                  = emptyList()
    // Nothing here ties this count to the size of cheers; each is set only from its own key.
    @SerializedName("cheer_count")                      @JvmField var cheerCount: Int                         = 0
    @SerializedName("cheers")                           @JvmField var cheers: MutableList<CheerData>          = mutableListOf()
    @SerializedName("location")                         @JvmField var location: String                        = ""
    @SerializedName("street")                           var street: String                          = ""
    @SerializedName("city")                             var cityAndZip: String                      = ""
    // Timestamps are kept as the raw JSON strings; nothing in this class parses or compares them.
    @SerializedName("created_at")                       @JvmField var createdAt: String                       = ""
    @SerializedName("updated_at")                       @JvmField var updatedAt: String                       = ""
    @SerializedName("last_activity_at")                 @JvmField var lastActivityAt: String                  = ""
    @SerializedName("last_edited_at")                   @JvmField var lastEditedAt: String                    = ""
    // commentCount and rootCommentCount come from separate keys and are not computed from the
    // comments list.
    @SerializedName("comment_count")                    @JvmField var commentCount: Int                       = 0
    @SerializedName("root_comment_count")               @JvmField var rootCommentCount: Int                   = 0
    // Defaults to true, so a post whose JSON omits the key is treated as allowing comments.
    @SerializedName("comments_enabled")                 @JvmField var commentsEnabled: Boolean                = true
    @SerializedName("comment_prompt")                   var commentPrompt: String                   = ""
    // Elements are nullable, so code walking this list must handle null entries.
    @SerializedName("comments")                         @JvmField var comments: MutableList<CommentData?>     = mutableListOf()
    @SerializedName("is_video")                         @JvmField var isVideo: Boolean                        = false
    @SerializedName("header_title")                     var headerTitle: String                     = ""
    @SerializedName("context_title")                    @JvmField var contextTitle: String                    = ""
    @SerializedName("title")                            @JvmField var title: String                           = ""
    @SerializedName("simple_text")                      @JvmField var simpleText: String                      = ""
    @SerializedName("text")                             @JvmField var text: String                            = ""
    @SerializedName("choices")                          @JvmField var choices: List<ChoiceData>               = emptyList()
    @SerializedName("poll_type")                        var pollType: String                        = ""
    // Both bounds default to 0 when absent, and nothing here checks that minValue does not exceed
    // maxValue.
    @SerializedName("min_value")                        var minValue: Int                           = 0
    @SerializedName("max_value")                        var maxValue: Int                           = 0
    @SerializedName("poll_treatment")                   @JvmField var pollTreatment: String                   = ""
    @SerializedName("show_poll_results")                var showPollResults: Boolean                = false
    @SerializedName("is_trending")                      var isTrending: Boolean                     = false
    @SerializedName("has_visible_children")             @JvmField var hasVisibleChildren: Boolean             = false
    // creator and attributedUser start as fresh MemberData objects rather than null, so reads need
    // no null check when their keys are missing.
    @SerializedName("creator")                          @JvmField var creator: MemberData                     = MemberData()
    @SerializedName("attributed_user")                  @JvmField var attributedUser: MemberData              = MemberData()
    @SerializedName("attributed_user_avatar_urls")      @JvmField var attributedUserAvatarUrls: List<String>  = emptyList()
    // Read from its own key; it is not taken from attributedUser.
    @SerializedName("attributed_user_id")               @JvmField var attributedUserId: Long                  = -1
    @SerializedName("attributed_user_count")            @JvmField var attributedUserCount: Int                = 0
    @SerializedName("trigger_complete_video_id")        @JvmField var triggerCompleteVideoId: Int             = -1
    // Defaults to "button" when the JSON omits the key.
    @SerializedName("completion_criteria")              @JvmField var completionCriteria: String              = "button"

    // Emptiness is judged by id alone: the default of -1 makes an unparsed post empty, while id 0
    // counts as present. feedId reads the same test, giving "" for an empty post and "post_42" for
    // id 42.
    override fun isEmpty(): Boolean = (id < 0)

    //region Global Feed
    val feedId: String
        get() = if (isEmpty()) "" else "post_$id"

    // Widens clone to public so code outside the class can copy a post; the result is typed Any
    // and needs a cast back to PostData.
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any = super.clone()

    companion object
    {
        // The JSON key for the post type, declared const so it can be passed to @SerializedName,
        // which accepts only compile-time constants.
        const val POST_TYPE_FIELD = "type"
    }

    //endregion
}
