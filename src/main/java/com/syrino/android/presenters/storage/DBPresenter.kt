/*
 * Owns one lazily built Room database, "mn_database", with its migrations registered, and runs
 * logcat-entry queries on the io scheduler while delivering results on the Android main thread.
 * Each insert, once it emits its row ids, triggers a prune of old entries. One-shot reads hand
 * their list to a caller's consumer, and LiveData reads come straight from the DAO.
 */
package com.syrino.android.presenters.storage

import androidx.lifecycle.LiveData
import androidx.room.Room
import androidx.room.migration.Migration
import com.syrino.android.contexts.MBApplication
import com.syrino.android.models.data.LogcatEntry
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.utils.RxUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class DBPresenter
{
    companion object
    {
        // This builder runs only on first access to database, through the lazy below; the default
        // lazy mode is synchronized, so one instance is built even under concurrent first access.
        private object DatabaseProvider : () -> MNDatabase
        {
            override fun invoke(): MNDatabase
            {
                return Room.databaseBuilder(MBApplication.getContext(), MNDatabase::class.java, "mn_database")
                    .addMigrations(*getMigrations())
                    .build()
            }
        }

        private val databaseLazy: Lazy<MNDatabase> = lazy(DatabaseProvider)
        private val database get(): MNDatabase = databaseLazy.value

        private object LogDeleteConsumer : Consumer<List<Long>>
        {
            /**
             * The inserted row ids are ignored and serve only as the signal to prune.
             */
            override fun accept(t: List<Long>) = onLogsInserted(t)

            private fun onLogsInserted(list: List<Long>)
            {
                deleteOldLogs()
            }
        }


        private class LogsSuccessConsumer(
            private val onSuccess: MNConsumer<in List<LogcatEntry>>) :
            Consumer<List<LogcatEntry>>
        {
            override fun accept(t: List<LogcatEntry>) = deliverLogs(t)

            private fun deliverLogs(logs: List<LogcatEntry>)
            {
                onSuccess.accept(logs)
            }
        }

        private class LogsErrorConsumer(
            private val onSuccess: MNConsumer<in List<LogcatEntry>>) : Consumer<Throwable>
        {
            override fun accept(e: Throwable)
            {
                // An error is delivered to the success consumer as an empty list, so callers
                // cannot tell a failed read from having no logs.
                onSuccess.accept(arrayListOf())
            }
        }

        fun addLog(logcatEntry: LogcatEntry)
        {
            database.logcatDao().insertLogs(logcatEntry)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(LogDeleteConsumer)
        }

        @JvmStatic
        fun deleteOldLogs()
        {
            database.logcatDao().deleteOldLogs()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxUtil.emptyAction)
        }

        @JvmStatic
        fun getLogs(onSuccess: MNConsumer<in List<LogcatEntry>>)
        {
            database.logcatDao().getLogs()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    LogsSuccessConsumer(
                        onSuccess
                    ),
                    LogsErrorConsumer(
                        onSuccess
                    )
                )
        }

        @JvmStatic
        fun getLiveLogs(): LiveData<List<LogcatEntry>> = database.logcatDao().getLiveLogs()

        // A migration takes effect only if it is listed here, because this array is passed to the
        // database builder.
        private fun getMigrations(): Array<Migration> = arrayOf(MIGRATION_COLORED_LOGS)
    }
}
