package com.syrino.android.presenters.utils;

import static org.junit.Assert.assertEquals;

import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.presenters.network.CommandError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChainedExecutorTest
{
    @Test
    public void tasksRunInOrderAndOnlyABreakingFailureStopsTheChain()
    {
        List<String> log = new ArrayList<>();
        new ChainedExecutor()
                .addTask(new ChainedExecutor.ChainedTask("a", false, (done, fail) -> { log.add("a"); MNCallback.safeInvoke(fail, CommandError.networkError()); }))
                .addTask(new ChainedExecutor.ChainedTask("b", false, (done, fail) -> { log.add("b"); MNCallback.safeInvoke(done); }))
                .execute(() -> log.add("done"), error -> log.add("error"));
        assertEquals(Arrays.asList("a", "b", "done"), log);

        log.clear();
        new ChainedExecutor()
                .addTask(new ChainedExecutor.ChainedTask("a", true, (done, fail) -> { log.add("a"); MNCallback.safeInvoke(fail, CommandError.networkError()); }))
                .addTask(new ChainedExecutor.ChainedTask("b", false, (done, fail) -> log.add("b")))
                .execute(() -> log.add("done"), error -> log.add("error"));
        assertEquals(Arrays.asList("a", "error"), log);
    }
}
