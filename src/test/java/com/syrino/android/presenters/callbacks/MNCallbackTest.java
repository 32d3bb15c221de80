package com.syrino.android.presenters.callbacks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MNCallbackTest
{
    @Test
    public void nullCallbacksAreSkipped()
    {
        MNCallback.safeInvoke((MNAction) null);
        MNCallback.safeInvoke((MNConsumer<String>) null, "x");
        MNCallback.safeInvoke((MNBiConsumer<String, String>) null, "x", "y");
        assertTrue(MNCallback.safeInvoke((MNResponder<Boolean, String>) null, "x", true));
    }

    @Test
    public void callbacksGetTheirValuesAndFailuresStayInside()
    {
        List<Object> received = new ArrayList<>();
        MNCallback.safeInvoke((MNBiConsumer<String, Integer>) (text, number) -> { received.add(text); received.add(number); }, "a", 1);
        MNCallback.safeInvoke((MNConsumer<String>) value -> { throw new IllegalStateException(value); }, "boom");
        MNCallback.safeInvoke((MNBiConsumer<String, String>) (a, b) -> { throw new IllegalStateException(a); }, "x", "y");
        assertEquals(2, received.size());

        assertFalse(MNCallback.safeInvoke((MNResponder<Boolean, String>) String::isEmpty, "x", true));
        assertTrue(MNCallback.safeInvoke((MNResponder<Boolean, String>) value -> { throw new IllegalStateException(); }, "x", true));
    }
}
