/*
 * Checks the color helpers: null and the placeholder color resource both count as invalid and give
 * way to the fallback, a valid color is kept, greys close to white count as near-white, and red's
 * disabled shade is red at a lower alpha.
 */
package com.syrino.android.extensions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.syrino.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColorKtTest
{
    @Test
    public void thePlaceholderColorCountsAsMissing()
    {
        int placeholder = ResourceKt.getColor(R.color.placeholder);
        assertFalse(ColorKt.isValidColor(null));
        assertFalse(ColorKt.isValidColor(placeholder));
        assertTrue(ColorKt.isValidColor(Color.RED));
        assertEquals(Color.BLUE, ColorKt.sanitizeColorWithFallback(placeholder, Color.BLUE));
        assertEquals(Color.RED, ColorKt.sanitizeColorWithFallback(Color.RED, Color.BLUE));
    }

    @Test
    public void nearWhiteAndDisabledShades()
    {
        assertTrue(ColorKt.isNearWhite(ResourceKt.getColor(R.color.white)));
        // 252 on each channel passes and 200 fails, so the near-white cut lies between them.
        assertTrue(ColorKt.isNearWhite(Color.rgb(252, 252, 252)));
        assertFalse(ColorKt.isNearWhite(Color.rgb(200, 200, 200)));
        // 153 is 60% of the full 255 alpha, and the red channel stays at 255.
        assertEquals(Color.argb(153, 255, 0, 0), ColorKt.toDisabledColor(Color.RED));
    }
}
