package com.syrino.android.models.utils

import com.syrino.android.extensions.appendWithNewLine

/**
 * A flat list of nodes where each node may own a run of child nodes that directly follow it.
 */
class ListTree<T> : Iterable<T>
{
    private val nodes = mutableListOf<ListTreeNode<T>>()

    val size: Int get() = nodes.count()

    override fun iterator(): Iterator<T> = ListTreeIterator(this)

    override fun toString(): String
    {
        return buildString {
            nodes.forEach {
                // Indents four spaces per depth level.
                appendWithNewLine(" ".repeat(it.getDepth() * 4) + it)
            }
        }
    }

    /**
     * Gets the value at index.
     */
    operator fun get(index: Int): T = nodes[index].value

    /**
     * Sets a new value at index.
     */
    operator fun set(index: Int, value: T)
    {
        nodes[index].value = value
    }

    /**
     * Gets the value at index and child index.
     */
    operator fun get(parentIndex: Int, childIndex: Int): T = nodes[parentIndex + 1 + childIndex].value

    /**
     * Sets a new value at index and child index.
     */
    operator fun set(parentIndex: Int, childIndex: Int, value: T)
    {
        nodes[parentIndex + 1 + childIndex].value = value
    }

    /**
     * Adds value to the list. This will be a root node.
     */
    fun add(value: T): Int
    {
        nodes.add(ListTreeNode(value))
        return size - 1
    }

    /**
     * Inserts value at index. This will be a root node.
     * If index is greater than or equal to size, add value will be called instead.
     */
    fun insert(index: Int, value: T): Int
    {
        var newIndex = index

        if (newIndex >= size)
            return add(value)

        // Inserting inside a parent's run of children would split it. The loop steps back to the
        // owning root, so the new root lands just before that root and its children.
        if (nodes[newIndex].hasParent)
        {
            while (newIndex > 0 && nodes[newIndex].hasParent)
                --newIndex

            nodes.add(newIndex, ListTreeNode(value))
        }
        else
            nodes.add(newIndex, ListTreeNode(value))

        // Returns the index actually used, which can be lower than the one requested.
        return newIndex
    }

    /**
     * Removes node at index. Any children nodes will be removed too.
     */
    fun removeAt(index: Int)
    {
        // For a node at 2 with 3 children, removeSubtree clears 2..4 and the removeAt below drops
        // the last remaining child. Indices 2..5 are gone in total.
        nodes[index].getParent()?.let { it.setChildrenCount(it.getChildrenCount() - 1) }
        if (nodes[index].hasChildren())
            removeSubtree(index)

        nodes.removeAt(index)
    }

    /**
     * Adds a child to the node at parentIndex, after its existing children.
     */
    fun addChild(parentIndex: Int, value: T)
    {
        // The count is raised first, so count + parentIndex is the slot after the existing
        // children. With 2 children at p = 4, the count becomes 3 and the new node goes to 7.
        nodes[parentIndex].setChildrenCount(nodes[parentIndex].getChildrenCount() + 1)
        nodes.add(nodes[parentIndex].getChildrenCount() + parentIndex, ListTreeNode(value, nodes[parentIndex]))
    }

    /**
     * Inserts child to parent at index.
     */
    fun insertChild(parentIndex: Int, childIndex: Int, value: T)
    {
        nodes[parentIndex].setChildrenCount(nodes[parentIndex].getChildrenCount() + 1)
        // childIndex is expected to be between 0 and the current child count.
        nodes.add(parentIndex + 1 + childIndex, ListTreeNode(value, nodes[parentIndex]))
    }

    /**
     * Removes child from parent at index.
     */
    fun removeChild(parentIndex: Int, childIndex: Int)
    {
        // Does nothing when the parent has no children.
        if (nodes[parentIndex].hasChildren())
        {
            nodes.removeAt(parentIndex + 1 + childIndex)
            nodes[parentIndex].setChildrenCount(nodes[parentIndex].getChildrenCount() - 1)
        }
    }

    /**
     * Gets the number of child of a node at parentIndex.
     */
    fun getChildrenCount(parentIndex: Int): Int = nodes[parentIndex].getChildrenCount()

    /**
     * Won't work for deep nested children.
     */
    fun getLastChildIndex(parentIndex: Int): Int = getChildrenCount(parentIndex) - 1

    /**
     * For a child, counts the earlier siblings, stepping over each sibling's own children. A root
     * index is returned unchanged.
     */
    fun convertToChildIndex(index: Int): Int
    {
        if (nodes[index].hasParent)
        {

            var parentIndex = nodes.indexOf(nodes[index].getParent()) + 1
            var childIndex = 0

            while (nodes[parentIndex] != nodes[index] && parentIndex < size)
            {
                parentIndex += nodes[parentIndex].getChildrenCount() + 1
                ++childIndex
            }
            return childIndex
        }
        return index
    }

    fun clearChildren(parentIndex: Int)
    {
        if (nodes[parentIndex].hasChildren())
        {
            if (nodes[parentIndex + 1].hasChildren())
                clearChildren(parentIndex + 1)

            nodes.subList(parentIndex + 1, parentIndex + 1 + nodes[parentIndex].getChildrenCount()).clear()
            // The count is reset only after the slice has been removed, because the slice's end is
            // computed from it.
            nodes[parentIndex].setChildrenCount(0)
        }
    }

    fun clear()
    {
        nodes.clear()
    }

    private fun removeSubtree(parentIndex: Int)
    {
        if (nodes[parentIndex].getChildrenCount() > 0)
            removeSubtree(parentIndex + 1)

        nodes.subList(parentIndex, parentIndex + nodes[parentIndex].getChildrenCount()).clear()
    }

    private class ListTreeIterator<T>(private val tree: ListTree<T>) : Iterator<T>
    {
        private var index = 0

        /**
         * Yields every node in list order, children included, right after their parent.
         */
        override fun hasNext(): Boolean = index < tree.size

        override fun next(): T = tree[index++]
    }

    private class ListTreeNode<T>(var value: T, private val parent: ListTreeNode<T>? = null)
    {
        val hasParent: Boolean get() = parent != null

        fun getParent(): ListTreeNode<T>? = parent

        private var childrenCount = 0

        fun hasChildren(): Boolean = childrenCount > 0

        fun setChildrenCount(childrenCount: Int)
        {
            this.childrenCount = childrenCount
        }

        fun getChildrenCount(): Int = childrenCount

        /**
         * The number of parent links up to a root; roots have depth 0.
         */
        fun getDepth(): Int
        {
            var level = 0
            var node = this

            while (node.hasParent)
            {
                ++level
                node = node.parent!!
            }
            return level
        }

        override fun toString(): String = "ListTreeNode { hasParent: $hasParent, childrenCount: $childrenCount, value: $value }"
    }
}
