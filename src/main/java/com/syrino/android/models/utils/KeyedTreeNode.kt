/*
 * A tree node holding a key, a mutable value and its children in a HashMap keyed by child key.
 * Only putChild sets parent. Child lookups are by exact key, and the vararg helpers test several
 * keys at once.
 */
package com.syrino.android.models.utils

class KeyedTreeNode<K, V>(
    val key: K,
    var value: V?
)
{
    var parent: KeyedTreeNode<K, V>? = null
        private set

    val children: HashMap<K, KeyedTreeNode<K, V>> = hashMapOf()

    fun childrenCount(): Int = children.size

    fun hasChild(key: K): Boolean = children.containsKey(key)

    /**
     * Returns on the first match. With no keys it returns false.
     */
    fun hasAnyChild(vararg keys: K): Boolean
    {
        for (key in keys)
        {
            if (hasChild(key))
                return true
        }
        return false
    }

    /**
     * Keys come back in argument order, and a key passed twice appears twice.
     */
    fun findAnyChildrenKeys(vararg keys: K): List<K>
    {
        val foundKeys = mutableListOf<K>()
        for (key in keys)
        {
            if (hasChild(key))
                foundKeys.add(key)
        }
        return foundKeys
    }

    fun getChild(key: K): KeyedTreeNode<K, V>? = children[key]

    /**
     * An existing child under the same key is replaced, along with its whole subtree.
     */
    fun putChild(key: K, value: V?) = KeyedTreeNode(key, value).also { it.parent = this; children[key] = it }
}
