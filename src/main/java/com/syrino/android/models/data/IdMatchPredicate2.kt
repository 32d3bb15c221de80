package com.syrino.android.models.data

internal class IdMatchPredicate2(private val id: String) : (HashMap<String, Any>) -> Boolean {
    override fun invoke(data: HashMap<String, Any>): Boolean {
        return matchesId(data)
    }

    private fun matchesId(space: HashMap<String, Any>): Boolean {
        // A non-String id entry, such as a number, never equals id.
        return space["id"] == id
    }
}
