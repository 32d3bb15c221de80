package com.syrino.android.models.constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ModelConstantsTest
{
    @Test
    public void columnWidthReadsOneDigitPerColumn()
    {
        assertEquals(3, ColumnWidth.getLeftWeight(312));
        assertEquals(1, ColumnWidth.getCenterWeight(312));
        assertEquals(2, ColumnWidth.getRightWeight(312));
        // A single digit gives everything to the right column.
        assertEquals(0, ColumnWidth.getLeftWeight(4));
        assertEquals(0, ColumnWidth.getCenterWeight(4));
        assertEquals(4, ColumnWidth.getRightWeight(4));
    }

    @Test
    public void aspectRatioSizesAndCropsByItsUnits()
    {
        assertEquals(16f / 9f, AspectRatio.Companion.getRatio(AspectRatio.WIDE), 0.0001f);
        assertEquals(2f, AspectRatio.Companion.getRatio(AspectRatio.BANNER), 0.0001f);
        assertEquals(1f, AspectRatio.Companion.widthUnit(AspectRatio.SQUARE), 0f);
        assertEquals(1f, AspectRatio.Companion.heightUnit(AspectRatio.SQUARE), 0f);
        // An unknown ratio crops square rather than failing.
        assertEquals(1f, AspectRatio.Companion.getRatio(42), 0f);
    }

    @Test
    public void onlySubscriptionPlanTypesAreIntervals()
    {
        assertTrue(BundlePlanType.Companion.isInterval("month"));
        assertTrue(BundlePlanType.Companion.isInterval("month_year"));
        assertFalse(BundlePlanType.Companion.isInterval("one_time"));
        assertFalse(BundlePlanType.Companion.isInterval("free"));
        assertFalse(BundlePlanType.Companion.isInterval(null));
    }

    @Test
    public void badgeSizeStopsAtTheLargest()
    {
        assertEquals(BadgeSize.MEDIUM, BadgeSize.Companion.getNextSizeUp(BadgeSize.SMALL));
        assertEquals(BadgeSize.LARGE, BadgeSize.Companion.getNextSizeUp(BadgeSize.LARGE));
    }
}
