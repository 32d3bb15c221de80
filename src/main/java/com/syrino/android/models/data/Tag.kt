package com.syrino.android.models.data

import com.syrino.android.R
import com.syrino.android.extensions.getString
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.extensions.isEqualAny
import com.syrino.android.extensions.parseColor
import com.syrino.android.models.json.data.TagData
import com.syrino.android.models.utils.MNColor
import com.syrino.android.models.utils.SiloUtil
import java.io.Serializable

/**
 * A tag used to categorize posts, backed by [TagData].
 */
class Tag private constructor(val tagData: TagData) : Serializable {
    companion object {
        private const val PLACEHOLDER_ID = 0L

        /**
         * Wraps a Space model in a Tag.
         */
        @JvmStatic
        fun from(space: SpaceInfo): Tag {
            return Tag(TagData.fromSpace(space))
        }

        @JvmStatic
        @JvmOverloads
        fun create(data: TagData = TagData(Community.current().data)): Tag {
            return Tag(data)
        }

        /**
         * Returns an empty instance of [Tag].
         */
        @JvmStatic
        fun empty(): Tag {
            return Tag(TagData())
        }

        /**
         * Creates a new tag with the backing type of "Question".
         */
        @JvmStatic
        fun createQuestion(): Tag {
            return Tag(TagData().apply {
                id = 0
                type = "Question"
                name = getStringTemplate(R.string.question)
                isVisible = true
            })
        }

        /**
         * Creates a section placeholder tag backed by a copy of [data].
         */
        @JvmStatic
        fun createSectionPlaceholder(data: TagData): Tag {
            return Tag(TagData.copyOf(data)).apply { isSectionPlaceholder = true }
        }

        /**
         * Creates a placeholder tag with the backing type of "Topic".
         */
        @JvmStatic
        fun createTopicPlaceholder(): Tag {
            return Tag(TagData().apply {
                id = PLACEHOLDER_ID
                isVisible = true
                type = "Topic"
            }).apply { isTopicPlaceholder = true }
        }
    }

    var isReadOnly: Boolean = false
        private set

    var isSectionPlaceholder: Boolean = false
        private set

    var isSpacePlaceholder: Boolean = false
        private set

    var isTopicPlaceholder: Boolean = false
        private set

    fun isEmpty(): Boolean {
        return tagData.isEmpty()
    }

    val id: Long
        get() {
            return tagData.id
        }

    val type: String
        get() {
            return tagData.type
        }

    val privacy: String
        get() {
            return tagData.privacy
        }

    /**
     * Returns a human-readable name for presentation to the user. Placeholder tags return a
     * localized or templated label, otherwise the raw backing value for [TagData.name] is returned.
     */
    val name: String
        get() {
            // The empty check runs before the placeholder flags, so an empty tag shows "" even
            // when it is marked as a placeholder.
            if (tagData.isEmpty()) {
                return ""
            }

            return when {
                isSectionPlaceholder -> {
                    // A section placeholder's label depends only on its type. Types other than
                    // Topic, Circle and Course show "".
                    when (type) {
                        "Topic" -> getString(R.string.topics)
                        "Circle" -> SiloUtil.circlePossessivePlural
                        "Course" -> SiloUtil.coursePossessivePlural
                        else -> ""
                    }
                }

                isSpacePlaceholder -> {
                    // Read-only tags use the template without the arrow. Both templates insert the
                    // backing name.
                    val templateId = if (isReadOnly)
                        R.string.posting_to_space_template
                    else
                        R.string.posting_to_space_arrow_template
                    getStringTemplate(templateId, tagData.name)
                }

                isTopicPlaceholder -> getString(R.string.plus_add_topic)

                else -> tagData.name
            }
        }

    val isClientSideOnly: Boolean
        get() {
            return type == "Network"
                    || isTopicPlaceholder
        }

    /**
     * Checks if this tag maps to a valid "space".
     */
    val isSpaceType: Boolean
        get() {
            return type.isEqualAny(
                    "Network",
                    "Circle",
                    "Course",
                    "Topic",
                    "Segment"
            )
        }

    /**
     * Checks if this tag maps to an ownable space type, ie: network, circle, or course.
     */
    val isOwnableSpaceType: Boolean
        get() {
            return type.isEqualAny(
                    "Network",
                    "Circle",
                    "Course"
            )
        }

    /**
     * Checks if this tag maps to the "network" type.
     */
    val isNetworkType: Boolean
        get() {
            return type == "Network"
        }

    /**
     * Checks if this tag maps to the "circle" type.
     */
    val isCircleType: Boolean
        get() {
            return type == "Circle"
        }

    /**
     * Checks if this tag maps to the "course" type.
     */
    val isCourseType: Boolean
        get() {
            return type == "Course"
        }

    val isTopicFeatureEnabled: Boolean
        get() {
            // This is false for Topic and Segment tags, even if their topics feature flag is set.
            return isOwnableSpaceType && tagData.enabledFeatures.topics
        }

    fun hasColor(): Boolean {
        // This uses a blank check, but color uses an empty check. A whitespace-only color gives
        // false here, while color passes it to parseColor with a transparent fallback.
        return tagData.isNotEmpty() && tagData.color.isNotBlank()
    }

    val color: Int
        get() {
            // Empty tag gives grey_4. A tag with no color string gives transparent. A color string
            // that fails to parse also falls back to transparent.
            return when {
                isEmpty() -> MNColor.grey_4
                tagData.color.isEmpty() -> MNColor.transparent
                else -> tagData.color.parseColor(MNColor.transparent)
            }
        }

    val isVisible: Boolean
        get() {
            return tagData.isNotEmpty() && tagData.isVisible
        }

    val hasAvatar: Boolean
        get() {
            return tagData.isNotEmpty() && tagData.avatarUrl.isNotBlank()
        }

    val avatarUrl: String
        get() = tagData.avatarUrl

    /**
     * Converts the backing tag type to a space type value, or -1 if the type is not a space.
     */
    fun toSpaceType(): Int {
        // These numbers are passed to User.isHostOf and isMemberOf as the space type. Non-space
        // types such as Question return -1.
        return when (type) {
            "Network" -> {
                0
            }

            "Circle" -> {
                1
            }

            "Course" -> {
                2
            }

            "Topic" -> {
                3
            }

            "Segment" -> {
                4
            }

            else -> {
                -1
            }
        }
    }

    fun isType(tagType: String): Boolean {
        return type == tagType
    }

    fun isAnyType(vararg tagTypes: String): Boolean {
        return type.isEqualAny(*tagTypes)
    }

    fun isPrivacy(privacyType: String): Boolean {
        return privacy == privacyType
    }

    fun isAnyPrivacy(vararg privacyTypes: String): Boolean {
        return this.privacy.isEqualAny(*privacyTypes)
    }

    fun canCreatePost(postType: String): Boolean {
        // Topic and Segment tags can never create posts here.
        if (!isOwnableSpaceType) return false

        val features = tagData.enabledFeatures
        val isHost = User.current().isHostOf(this.id, toSpaceType())
        val isMember = User.current().isMemberOf(this.id, toSpaceType())

        // Prompts and introductions only require membership. Other types need the feature enabled,
        // plus either host status or membership with member creation allowed. For example,
        // articles enabled with member creation off means only hosts can post. Unknown types give
        // false.
        return when (postType) {
            "prompt" -> isMember
            "introduction" -> isMember

            "article" -> {
                features.articles && (isHost || (isMember && features.articlesMemberCreation))
            }

            "tip" -> {
                features.posts && (isHost || (isMember && features.postsMemberCreation))
            }

            "poll" -> {
                features.polls && (isHost || (isMember && features.pollsMemberCreation))
            }

            "event" -> {
                features.events && (isHost || (isMember && features.eventsMemberCreation))
            }

            else -> false
        }
    }

    /**
     * This changes the backing tagData in place. The name is left unchanged, so the tag keeps its
     * previous name.
     */
    fun markAsQuestion() {
        tagData.type = "Question"
        tagData.id = 0L
    }

    @JvmOverloads
    fun markAsSpacePlaceholder(placeholder: Boolean = true) {
        isSpacePlaceholder = placeholder
    }

    @JvmOverloads
    fun markAsReadOnly(readOnly: Boolean = true) {
        isReadOnly = readOnly
    }
}
