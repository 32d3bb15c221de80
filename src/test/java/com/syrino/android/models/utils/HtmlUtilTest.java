package com.syrino.android.models.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HtmlUtilTest
{
    @Test
    public void tagsAreStrippedOrKept()
    {
        assertEquals("Hi &amp; bye", HtmlUtil.stripHtml("<p>Hi <b>&amp;</b> bye</p><script>x()</script>"));
        assertEquals("<b>Hi</b> there", HtmlUtil.stripInvalidHtml("<b>Hi</b> <img src=x><blink>there</blink>"));
        assertEquals("a<br>b<br>c", HtmlUtil.replaceNewlineWithBreak("a\nb\r\nc"));
        assertEquals("Tom & Jerry", HtmlUtil.unescapeHtml("Tom &amp; Jerry"));
    }
}
