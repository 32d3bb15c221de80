/*
 * A tree with one fixed root node. The shortcut methods act on the root's direct children, while
 * findNodeByKeys walks a key path downward.
 */
package com.syrino.android.models.utils

class KeyedTree<K, V>(
    rootKey: K,
    rootValue: V? = null
)
{
    val root = KeyedTreeNode<K, V>(rootKey, rootValue)

    fun findNodeByKeys(vararg childrenKeys: K): KeyedTreeNode<K, V>?
    {
        // first() throws when no keys are passed.
        if (!root.hasChild(childrenKeys.first()))
            return null

        var nextNode = root
        // For example, keys ("a", "b") resolve root → a → b, and null is returned at the first
        // missing key.
        for (key in childrenKeys)
        {
            if (!nextNode.hasChild(key))
                return null

            nextNode = nextNode.getChild(key)!!
        }
        return nextNode
    }

    fun childrenCount(): Int = root.childrenCount()

    fun hasChild(key: K): Boolean = root.hasChild(key)

    fun getChild(key: K): KeyedTreeNode<K, V>? = root.getChild(key)

    fun putChild(key: K, value: V?): KeyedTreeNode<K, V> = root.putChild(key, value)
}
