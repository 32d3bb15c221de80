/*
 * A Room DAO over logcat_entry: it inserts rows, reads them newest first either once or as
 * observable LiveData, and prunes old rows.
 */
package com.syrino.android.presenters.storage

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.syrino.android.models.data.LogcatEntry
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single

@Dao
interface LogcatDAO
{
    // This keeps rows whose timestamp is among the 2000 newest; rows that share a kept timestamp
    // also survive, so slightly more than 2000 can remain.
    @Query("DELETE FROM logcat_entry WHERE timestamp not in (SELECT timestamp FROM logcat_entry ORDER BY timestamp DESC LIMIT $MAX_NUMBER_LOGS_IN_DB)")
    fun deleteOldLogs() : Completable

    @Query("SELECT * FROM logcat_entry ORDER BY timestamp DESC")
    fun getLogs() : Maybe<List<LogcatEntry>>

    @Query("SELECT * FROM logcat_entry ORDER BY timestamp DESC")
    fun getLiveLogs() : LiveData<List<LogcatEntry>>

    @Insert
    fun insertLogs(vararg logs: LogcatEntry) : Single<List<Long>>

    companion object
    {
        const val MAX_NUMBER_LOGS_IN_DB = 2000
    }
}
