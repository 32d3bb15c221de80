package com.syrino.android.models.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UrlUtilTest
{
    @Test
    public void placeholdersAreFilled()
    {
        assertEquals("https://s.example/events/5/edit?instance_index=2",
                UrlUtil.fillPlaceholderIdAndInstanceIndex("https://s.example/events/$id$/edit?instance_index=$instance_index$", 5, "2"));
        assertTrue(UrlUtil.requiresMuat("https://s.example/sso?muat=$muat$"));
        assertEquals("https://s.example/sso?muat=a%2Bb", UrlUtil.fillPlaceholderMuat("https://s.example/sso?muat=$muat$", "a+b"));
    }

    @Test
    public void muatIsReadAndRemoved()
    {
        String link = "syrino://sign_in?muat=tok&space_id=3";
        assertEquals("tok", UrlUtil.extractMuatQueryValue(link));
        assertTrue(UrlUtil.containsMuatQueryValue(link));
        assertEquals("syrino://sign_in?space_id=3", UrlUtil.removeMuat(link));
        assertFalse(UrlUtil.containsMuatQueryValue("syrino://sign_in?muat="));
        assertTrue(UrlUtil.hasUrlQuery("https://a.example/?link_click_id=9", "link_click_id", true));
    }

    @Test
    public void linksAreFoundInPostText()
    {
        assertEquals(Arrays.asList("https://a.example/x", "www.b.example"),
                UrlUtil.findUrlsInString("see https://a.example/x<br>and www.b.example, https://a.example/x"));
        assertEquals("dQw4w9WgXcQ", UrlUtil.extractYouTubeVideoId("https://www.youtube.com/watch?t=1&v=dQw4w9WgXcQ"));
        assertEquals("dQw4w9WgXcQ", UrlUtil.extractYouTubeVideoId("https://youtu.be/dQw4w9WgXcQ"));
        assertEquals("http://a.example", UrlUtil.prefixUrlWithHttp("a.example"));
    }
}
