package com.syrino.android.views.component.generic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HtmlBlocksComponentTest
{
    @Test
    public void htmlSplitsAtImagesAndDropsEmptyText()
    {
        List<HtmlBlocksComponent.Block> blocks = HtmlBlocksComponent.splitIntoBlocks(
            "<p>Intro</p><IMG class=\"x\" src='https://host/a.png'><p> </p><img src=\"https://host/b.png\"/><p>End <b>bold</b></p>");

        assertEquals(4, blocks.size());
        assertFalse(blocks.get(0).isImage());
        assertEquals("<p>Intro</p>", blocks.get(0).getContent());
        assertTrue(blocks.get(1).isImage());
        assertEquals("https://host/a.png", blocks.get(1).getContent());
        assertEquals("https://host/b.png", blocks.get(2).getContent());
        assertEquals("<p>End <b>bold</b></p>", blocks.get(3).getContent());
    }
}
