package com.syrino.android.presenters.storage

import androidx.room.Database
import androidx.room.RoomDatabase
import com.syrino.android.models.data.LogcatEntry

/**
 * The app's Room database: the log table that the bug reporter reads. Version 2 added the
 * priority column (MIGRATION_COLORED_LOGS).
 */
@Database(entities = [LogcatEntry::class], version = 2, exportSchema = false)
abstract class MNDatabase : RoomDatabase()
{
    abstract fun logcatDao(): LogcatDAO
}
