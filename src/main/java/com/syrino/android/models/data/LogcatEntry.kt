package com.syrino.android.models.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "logcat_entry")
data class LogcatEntry(
        val message: String,
        val priority: Int
) {
    /**
     * Declared in the body, so id is left out of equals, hashCode, copy and toString.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0

    /**
     * When the line was logged; the log table keeps the newest MAX_NUMBER_LOGS_IN_DB of these.
     */
    var timestamp: Long = System.currentTimeMillis()

}
