package com.syrino.android.models.data

data class LogcatEntry(
        val message: String,
        val priority: Int
) {
    /**
     * Declared in the body, so id is left out of equals, hashCode, copy and toString.
     */
    var id: Long = 0

}
