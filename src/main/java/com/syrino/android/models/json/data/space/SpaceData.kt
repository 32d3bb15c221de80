/*
 * Holds a space record parsed from JSON. It has identity and timestamps, display fields, and the
 * feed filter and sort entries with a default sort id. It is open, so other types can extend it,
 * and it counts as empty while id keeps its -1 default.
 */
package com.syrino.android.models.json.data.space

import com.google.gson.annotations.SerializedName
import com.syrino.android.models.json.data.FeedQueryEntry
import com.syrino.android.models.json.data.JsonData

import java.util.ArrayList

open class SpaceData : JsonData() {

    @JvmField
    @SerializedName("id")
    var id: Long = -1

    @JvmField
    @SerializedName("creator_id")
    var creatorId: Long = -1

    @JvmField
    @SerializedName("updated_at")
    var updatedAt: String = ""

    @JvmField
    @SerializedName("created_at")
    var createdAt: String = ""

    /**
     * Unlike the other timestamps this one is nullable, so a JSON null can be stored here, and
     * callers must handle null as well as the empty default.
     */
    @JvmField
    @SerializedName("last_activity_at")
    var lastActivityAt: String? = ""

    @JvmField
    @SerializedName("name")
    var name: String = ""

    @JvmField
    @SerializedName("description")
    var description: String = ""

    @JvmField
    @SerializedName("color")
    var color: String = ""

    @JvmField
    @SerializedName("location")
    var location: String = ""

    @JvmField
    @SerializedName("filters")
    var feedFilters: List<FeedQueryEntry> = ArrayList<FeedQueryEntry>()

    @JvmField
    @SerializedName("sorts")
    var feedSorts: List<FeedQueryEntry> = ArrayList<FeedQueryEntry>()

    @JvmField
    @SerializedName("default_sort_id")
    var defaultSortId = ""

    override fun isEmpty(): Boolean = this.id < 0

}
