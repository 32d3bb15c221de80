/*
 * Turns a flat, ordered list of course items into a two-level table of contents, in which lessons
 * that follow a section and name it as parent are nested under it. The flat list drives counts,
 * the "see more" cutoff and lookups by id. The top-level list, together with each item's expansion
 * state, decides which row each displayed item sits on. toggleExpansion flips a section and
 * reports the rows that appear or disappear, using indexOfPost to walk the same top-level list.
 */
package com.syrino.android.models.data

import com.syrino.android.models.constants.TableOfContentsViewingMode
import com.syrino.android.models.json.data.CourseContentTinyData
import okhttp3.internal.toImmutableList

class CourseContent(flatList: List<CourseContentTinyData>) {
    private val flatItems: List<CourseContentTinyData> = flatList
    private val itemCount: Int = flatList.size

    val topLevelItems: List<CourseContentTinyData>

    init {
        val tempList = arrayListOf<CourseContentTinyData>()
        var currentSection = CourseContentTinyData()
        var hasSectionsAsParents = false

        // Example: [S1 section, L1 parent S1, L2 parent S1, L3] gives top level [S1, L3], with S1
        // holding L1 and L2. A lesson nests only when it follows its section or a lesson already
        // nested there; otherwise it becomes top level. Clearing nestedLessons first keeps items
        // from collecting duplicates when the same objects are grouped again.
        flatList.forEach { item ->
            item.nestedLessons.clear()

            if (hasSectionsAsParents && currentSection.id == item.parentId) {
                currentSection.nestedLessons.add(item)
            } else {
                tempList.add(item)

                hasSectionsAsParents = item.isSection()
                if (hasSectionsAsParents) currentSection = item
            }
        }

        topLevelItems = tempList.toImmutableList()
    }

    private fun getVisibleItems() = flatItems.filter(CourseContentTinyData::isVisible)

    private fun getVisibleItemsCount() = getVisibleItems().size

    fun shouldDisplaySeeMoreInPartialView() = itemCount > DEFAULT_PARTIAL_VIEW_ITEMS

    /**
     * True only for the item on the last row of the partial view, for example the twentieth flat
     * item when there are more than 20.
     */
    fun shouldDisplaySeeMoreForItem(postId: Long) =
        shouldDisplaySeeMoreInPartialView() &&
        flatItems[DEFAULT_PARTIAL_VIEW_ITEMS - 1].id == postId

    /**
     * Examples: partial mode with 35 items shows 20 and with 12 items shows 12, while full mode
     * counts only visible items; an empty list without progress still reserves one row.
     */
    fun totalNumberOfItemsToDisplay(@TableOfContentsViewingMode mode: Int, showCurrentProgress: Boolean) =
        when {
            isEmpty() && !showCurrentProgress -> EMPTY_TITLE_ITEM_COUNT
            TableOfContentsViewingMode.isAnyPartial(mode) -> Math.min(DEFAULT_PARTIAL_VIEW_ITEMS, itemCount)
            TableOfContentsViewingMode.isFull(mode) -> getVisibleItemsCount()
            else -> itemCount
        }

    val flatItemsList: List<CourseContentTinyData>
        get() = flatItems

    fun getPostChildren(postId: Long): List<CourseContentTinyData> {
        return topLevelItems.find { item -> item.id == postId }?.nestedLessons ?: emptyList()
    }

    /**
     * Toggles expansion of the given post if it has any nested posts.
     *
     * @param post: Section that will have it's nested posts expanded or collapsed
     * @return [AnimationResult] object with information about changed items
     * displayed in table of contents after section's expansion - an integer range
     * describing things should be added to the table of contents or removed from it.
     */
    fun toggleExpansion(post: CourseContentTinyData): AnimationResult {
        if (!post.hasChildren()) return emptyAnimationResult()

        val isSectionExpanded = !post.isExpanded()
        // The index is taken before toggling; a top-level section's index does not depend on its
        // own expansion, so position 3 with two children gives range 4..5.
        val position = indexOfPost(post.id)

        post.toggleExpansion()

        val firstNestedItem = position + 1
        val lastNestedItem = firstNestedItem + post.childrenCount - 1

        return AnimationResult(isSectionExpanded, firstNestedItem..lastNestedItem)
    }

    fun isEmpty() = topLevelItems.isEmpty()

    fun isPreviewEnabled(postId: Long) =
        flatItems.find { post -> post.id == postId }?.previewEnabled ?: false

    fun isLastDisplayedItem(@TableOfContentsViewingMode mode: Int, postId: Long, showCurrentProgress: Boolean) =
        flatItems[totalNumberOfItemsToDisplay(mode, showCurrentProgress) - 1].id == postId

    /**
     * A top-level item gets a margin unless it is expanded and has lessons, and a nested lesson
     * gets one only when it is the last under its section; unknown ids get none.
     */
    fun shouldHaveBottomMargin(postId: Long): Boolean {
        topLevelItems.forEach {
            if (it.id == postId) return !(it.nestedLessons.isNotEmpty() && it.isExpanded())

            if (it.nestedLessons.isNotEmpty() && it.nestedLessons.last().id == postId) {
                return true
            }
        }

        return false
    }

    private fun indexOfPost(postId: Long): Int {
        var counter = 0

        for (item in topLevelItems) {
            // The post-increment returns the index before this item is counted; nested lessons of
            // collapsed items take no rows, so they are skipped.
            if (item.id == postId) return counter++

            counter++

            if (item.isExpanded()) {
                for (nestedItem in item.nestedLessons) {
                    if (nestedItem.id == postId) return counter
                    counter++
                }
            }
        }

        return NOT_AVAILABLE_INDEX
    }

    private fun emptyAnimationResult() = AnimationResult(isAddition = false, positionRange = IntRange.EMPTY)

    data class AnimationResult(val isAddition: Boolean, val positionRange: IntRange)

    companion object {
        private const val DEFAULT_PARTIAL_VIEW_ITEMS = 20
        private const val EMPTY_TITLE_ITEM_COUNT = 1

        private const val NOT_AVAILABLE_INDEX = -1
    }

}
