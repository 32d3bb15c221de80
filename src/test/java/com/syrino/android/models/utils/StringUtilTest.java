package com.syrino.android.models.utils;

import static org.junit.Assert.assertEquals;

import com.syrino.android.R;
import com.syrino.android.extensions.ResourceKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringUtilTest
{
    @Test
    public void templatesAndPluralsFillTheirArguments()
    {
        assertEquals("Access to Gold", ResourceKt.getStringTemplate(R.string.access_to_template, "Gold"));
        assertEquals("1 day", StringUtil.getPluralTemplate(R.plurals.x_days_template, 1, 1));
        assertEquals("3 days", ResourceKt.getPluralTemplate(R.plurals.x_days_template, 3, 3));
        assertEquals("Adding Component Title", StringUtil.formatTemplate("Adding Component {0}", "Title"));
    }

    @Test
    public void minifyNumberCutsToOneDecimal()
    {
        assertEquals("950", StringUtil.minifyNumber(950));
        assertEquals("1.2K", StringUtil.minifyNumber(1299));
        assertEquals("999.9K", StringUtil.minifyNumber(999_999));
        assertEquals("2M", StringUtil.minifyNumber(2_000_000L));
    }

    @Test
    public void draftTextRules()
    {
        assertEquals("http://a.b", StringUtil.removeJunk(" <br>http://a.b<br/>&nbsp; "));
        assertEquals("a<br>b", StringUtil.removeJunk("a<br>b"));
        assertEquals("abc\u2026", StringUtil.truncateTextWithEllipsis("abcdefgh", 4));
        assertEquals("abcd", StringUtil.truncateTextWithEllipsis("abcd", 4));
        assertEquals("Ada\nLovelace", StringUtil.addNewlines("Ada", "Lovelace"));
    }
}
