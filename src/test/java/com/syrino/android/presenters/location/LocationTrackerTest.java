/*
 * Checks LocationTracker.areValidCoordinates: real coordinates and a zero latitude alone pass,
 * while a null value or a pair at or near 0,0 fails.
 */
package com.syrino.android.presenters.location;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocationTrackerTest
{
    @Test
    public void coordinatesAreValidUnlessMissingOrBothZero()
    {
        assertTrue(LocationTracker.areValidCoordinates(51.5, -0.12));
        assertTrue(LocationTracker.areValidCoordinates(0.0, 32.58));
        // A longitude of 0.00001 with a latitude of 0 still counts as the zero pair.
        assertFalse(LocationTracker.areValidCoordinates(0.0, 0.00001));
        assertFalse(LocationTracker.areValidCoordinates(null, -0.12));
    }
}
