/*
 * Exercises the ordering helpers on LinkedHashMap with gutter-style keys. The tests cover adding
 * at either end, moving a present key to an end, ignoring a move of an absent key, and clearing
 * all entries but one.
 */
package com.syrino.android.extensions;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

import org.junit.Test;

/**
 * The gutter orders that TitleModel keeps with these moves.
 */
public class LinkedHashMapKtTest
{
    /**
     * Values are each key's length, so a replaced value such as 9 stands out.
     */
    private static LinkedHashMap<String, Integer> gutters(String... keys)
    {
        LinkedHashMap<String, Integer> map = new LinkedHashMap<>();
        for (String key : keys) map.put(key, key.length());
        return map;
    }

    @Test
    public void spacersAndPrimaryActionsKeepTheirPlaces()
    {
        LinkedHashMap<String, Integer> right = gutters("ID:Secondary_Right_Action", "ID:Primary_Right_Action");
        // The new spacer goes first: Spacer, Secondary, Primary. Primary is already last, and
        // moving Secondary to the front gives Secondary, Spacer, Primary.
        LinkedHashMapKt.addToBeginning(right, "ID:Right_Spacer", 0);
        LinkedHashMapKt.moveToEnd(right, "ID:Primary_Right_Action");
        LinkedHashMapKt.moveToBeginning(right, "ID:Secondary_Right_Action");
        assertEquals(Arrays.asList("ID:Secondary_Right_Action", "ID:Right_Spacer", "ID:Primary_Right_Action"), new ArrayList<>(right.keySet()));

        LinkedHashMap<String, Integer> left = gutters("ID:Left_Spacer", "ID:Primary_Left_Action");
        // Order becomes Primary, Spacer. addToEnd on the present Primary key then moves it behind
        // Spacer and replaces its value with 9.
        LinkedHashMapKt.moveToEnd(left, "ID:Left_Spacer");
        LinkedHashMapKt.addToEnd(left, "ID:Primary_Left_Action", 9);
        // A key that is absent leaves both the order and the size as they were.
        LinkedHashMapKt.moveToBeginning(left, "ID:Missing");
        assertEquals(Arrays.asList("ID:Left_Spacer", "ID:Primary_Left_Action"), new ArrayList<>(left.keySet()));
        assertEquals(Integer.valueOf(9), left.get("ID:Primary_Left_Action"));
    }

    @Test
    public void clearExceptKeepsOnlyTheSpacer()
    {
        LinkedHashMap<String, Integer> left = gutters("ID:Primary_Left_Action", "ID:Left_Spacer", "ID:Avatar");
        // Both other keys are removed, whatever their position.
        LinkedHashMapKt.clearExcept(left, "ID:Left_Spacer");
        assertEquals(Arrays.asList("ID:Left_Spacer"), new ArrayList<>(left.keySet()));
    }
}
