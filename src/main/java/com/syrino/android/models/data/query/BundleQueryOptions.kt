/*
 * Builds the filter and sort options for a bundle query through chained with-methods, each of
 * which changes this instance and returns it. The value getters expose the collected options, and
 * the sort and bundle-type getters report null while those options are unset. The network id
 * starts as the current community's id and changes only through withExternalBundles.
 */
package com.syrino.android.models.data.query

import com.syrino.android.extensions.iff
import com.syrino.android.models.data.Community

class BundleQueryOptions {
    private var spaceIds: LongArray = longArrayOf()
    private var excludedBundleIds: LongArray = longArrayOf()
    private var bundleTypes: Array<String> = arrayOf()
    private var spaceTypes: Array<String> = arrayOf()
    private var sortOrder: String = ""
    /**
     * This is read once, when the options object is created, so later community changes do not
     * reach it.
     */
    var networkId = Community.current().id
        private set

    fun withSpaceIds(spaceIds: LongArray) = apply { this.spaceIds = spaceIds }

    fun withExcludedBundleIds(bundleIds: LongArray) = apply { this.excludedBundleIds = bundleIds }

    fun withSpaceTypes(spaceTypes: Array<String>) = apply { this.spaceTypes = spaceTypes }

    fun withSortTop() = apply { sortOrder = "top" }

    fun withSortNew() = apply { sortOrder = "new" }

    /**
     * The bundle-type setters replace each other's arrays, so the last one called decides the
     * types.
     */
    fun withExternalBundles(targetNetworkId: Long) = apply {
        bundleTypes = arrayOf("external_single", "external_multiple")
        this.networkId = targetNetworkId
    }

    fun withInternalBundles() = apply { bundleTypes = arrayOf("internal_single", "internal_multiple") }

    fun withMultipleBundles() = apply { bundleTypes = arrayOf("internal_multiple") }

    val spaceIdsValue get() = spaceIds.isEmpty().iff(null, spaceIds)
    val excludedBundleIdsValue get() = excludedBundleIds.isEmpty().iff(null, excludedBundleIds)
    val spaceTypesValue get() = spaceTypes.isEmpty().iff(null, spaceTypes)
    val sortValue get() = if (sortOrder.isBlank()) null else sortOrder
    val bundleTypeValue get() = if (bundleTypes.isEmpty()) null else bundleTypes

    /**
     * all() on an empty array is true, so this also reports true when no bundle type was set.
     */
    val isExternalOnly get() = bundleTypes.all { it == "external_single" || it == "external_multiple" }
}
