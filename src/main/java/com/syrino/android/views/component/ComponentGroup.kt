/*
 * Holds an ordered, mutable list of components plus four optional margin values, and applies those
 * margins to a container view. Mutating calls (addComponent, removeComponent, +=, -=, the
 * with*Margin setters) change this group in place and return it for chaining. The + and -
 * operators instead work on a clone and leave the receiver untouched.
 */
package com.syrino.android.views.component

import android.view.View
import com.syrino.android.extensions.setMargins
import com.syrino.android.presenters.utils.HackUtil

class ComponentGroup : Cloneable, Iterable<BaseComponent<*, *>>
{
    /**
     * Margins stay null until a with*Margin call sets them; applyMargins passes all four as they
     * stand, nulls included.
     */
    private var topMargin: Int? = null
    private var rightMargin: Int? = null
    private var bottomMargin: Int? = null
    private var leftMargin: Int? = null
    /**
     * Insertion order is kept, and the same component may appear more than once, since nothing
     * checks for duplicates.
     */
    private val components: MutableList<BaseComponent<*, *>> = ArrayList()

    /**
     * Hands out the live list's iterator, so remove() through it changes this group.
     */
    override fun iterator(): MutableIterator<BaseComponent<*, *>>
    {
        return components.iterator()
    }

    /**
     * Shallow copy: the new group gets a fresh list holding the same component instances. Changing
     * a component is seen by both groups, while adding or removing in one is not.
     */
    public override fun clone(): ComponentGroup
    {
        val componentGroup = ComponentGroup()
        for(child in components)
        {
            componentGroup += child
        }
        componentGroup.topMargin = topMargin
        componentGroup.rightMargin = rightMargin
        componentGroup.bottomMargin = bottomMargin
        componentGroup.leftMargin = leftMargin
        return componentGroup
    }

    operator fun get(index: Int): BaseComponent<*, *>
    {
        return components[index]
    }

    val isEmpty: Boolean get() = components.isEmpty()

    fun size(): Int
    {
        return components.size
    }

    fun clear()
    {
        components.clear()
    }

    fun addComponent(component: BaseComponent<*, *>): ComponentGroup
    {
        components.add(component)
        return this
    }

    /**
     * For example, g + c leaves g at its size n and returns a clone of size n + 1.
     */
    operator fun plus(component: BaseComponent<*, *>): ComponentGroup
    {
        return clone().addComponent(component)
    }

    operator fun plusAssign(component: BaseComponent<*, *>)
    {
        addComponent(component)
    }

    /**
     * A negative position appends; a position above size() makes ArrayList.add throw
     * IndexOutOfBoundsException.
     */
    fun addComponent(component: BaseComponent<*, *>, position: Int): ComponentGroup
    {
        if(position < 0)
        {
            addComponent(component)
        }
        else
        {
            components.add(position, component)
        }
        return this
    }

    operator fun minus(component: BaseComponent<*, *>): ComponentGroup
    {
        return clone().removeComponent(component)
    }

    operator fun minusAssign(component: BaseComponent<*, *>)
    {
        removeComponent(component)
    }

    /**
     * Removes only the first occurrence found by equals; an absent component leaves the list as
     * is.
     */
    fun removeComponent(component: BaseComponent<*, *>): ComponentGroup
    {
        components.remove(component)
        return this
    }

    fun containsComponent(component: BaseComponent<*, *>): Boolean
    {
        return components.contains(component)
    }

    fun appendList(list: List<BaseComponent<*, *>>)
    {
        components.addAll(list)
    }

    /**
     * Returns a copy, so callers can change it without touching this group.
     */
    fun toList(): List<BaseComponent<*, *>>
    {
        return ArrayList(components)
    }

    fun withLeftMargin(dp: Int?): ComponentGroup
    {
        leftMargin = dp
        return this
    }

    fun withRightMargin(dp: Int?): ComponentGroup
    {
        rightMargin = dp
        return this
    }

    fun withTopMargin(dp: Int?): ComponentGroup
    {
        topMargin = dp
        return this
    }

    fun withBottomMargin(dp: Int?): ComponentGroup
    {
        bottomMargin = dp
        return this
    }

    fun applyMargins(groupContainerView: View)
    {
        groupContainerView.setMargins(leftMargin, topMargin, rightMargin, bottomMargin)
    }

    fun renderAndPopulate()
    {
        HackUtil.forEach(components) { component -> component.renderAndPopulate() }
    }
}
