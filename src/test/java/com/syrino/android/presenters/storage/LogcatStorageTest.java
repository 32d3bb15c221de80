/*
 * Fills an in-memory MNDatabase one row past LogcatDAO's cap, trims it, and checks that the oldest
 * row is the one dropped.
 */
package com.syrino.android.presenters.storage;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import androidx.room.Room;

import com.syrino.android.models.data.LogcatEntry;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The log table behind the bug reporter's logs (Room, through Room's generated code).
 */
@RunWith(RobolectricTestRunner.class)
public class LogcatStorageTest
{
    @Test
    public void onlyTheNewestLogsAreKept()
    {
        // allowMainThreadQueries lets the blocking calls below run on the test thread.
        MNDatabase database = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), MNDatabase.class)
                                  .allowMainThreadQueries().build();
        LogcatEntry[] entries = new LogcatEntry[LogcatDAO.MAX_NUMBER_LOGS_IN_DB + 1];
        for (int i = 0; i < entries.length; i++)
        {
            entries[i] = new LogcatEntry("line " + i, Log.DEBUG);
            entries[i].setTimestamp(i);
        }
        database.logcatDao().insertLogs(entries).blockingGet();
        database.logcatDao().deleteOldLogs().blockingAwait();

        List<LogcatEntry> kept = database.logcatDao().getLogs().blockingGet();
        assertEquals(LogcatDAO.MAX_NUMBER_LOGS_IN_DB, kept.size());
        assertEquals("line 1", kept.get(kept.size() - 1).getMessage());
    }
}
