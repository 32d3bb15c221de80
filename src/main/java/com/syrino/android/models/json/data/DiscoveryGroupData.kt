/*
 * Groups search results under a label for discovery listings; a group with no items is empty
 * whatever its id or label.
 */
package com.syrino.android.models.json.data

import com.google.gson.annotations.SerializedName

class DiscoveryGroupData : JsonData() {
  companion object {
    @JvmStatic
    fun createFromMembers(members: List<MemberData>): DiscoveryGroupData {
      return DiscoveryGroupData().apply {
        // Wraps each member in a result with only its user set, in the input order.
        items = members.map { SearchResultData().apply { user = it } }
      }
    }
  }

  @JvmField @SerializedName("id") var id: String = ""
  @JvmField @SerializedName("items") var items: List<SearchResultData> = listOf()
  @JvmField @SerializedName("label") var label: String = ""
  @JvmField @SerializedName("more_link") var moreLink: String = ""


  override fun isEmpty(): Boolean = items.isEmpty()
}
