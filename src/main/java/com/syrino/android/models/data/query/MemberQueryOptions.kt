package com.syrino.android.models.data.query

import java.io.Serializable

/**
 * Filters for a list of members, sent as the "filter[]" query values. Without any, the value is
 * null, so the server lists every member.
 */
class MemberQueryOptions private constructor(private val filters: List<String>) : Serializable
{
    val filterQueryValue: Array<String>? get() = if (filters.isEmpty()) null else filters.toTypedArray()

    /**
     * No sort is offered yet, so the server's order applies.
     */
    val sortQueryValue: String? get() = null

    companion object
    {
        /**
         * Members matching every filter given, such as "hosts_moderators".
         */
        @JvmStatic
        fun create(vararg filters: String): MemberQueryOptions =
            MemberQueryOptions(filters.filter { it.isNotBlank() })
    }
}
