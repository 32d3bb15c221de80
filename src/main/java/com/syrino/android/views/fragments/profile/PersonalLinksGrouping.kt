package com.syrino.android.views.fragments.profile

import com.syrino.android.models.json.data.EmbeddedLinkData
import kotlin.collections.Grouping

/**
 * Returns a Grouping such that elements in [source] are bucketed into groups based on their
 * providerName property.
 */
private class PersonalLinksGrouping(private val source: Iterable<EmbeddedLinkData>) : Grouping<EmbeddedLinkData, Any?> {
    /**
     * A fresh iterator on each call lets the grouping be reused if source can be iterated again.
     */
    override fun sourceIterator() = source.iterator()

    /**Override of [keyOf] to return the [EmbeddedLinkData.providerName] field of an item. */
    override fun keyOf(element: EmbeddedLinkData): Any? {
        // A null providerName is a key of its own: "a", "a", null gives eachCount {a=2, null=1}.
        return element.providerName
    }
}
