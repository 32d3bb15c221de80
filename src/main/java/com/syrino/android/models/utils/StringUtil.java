package com.syrino.android.models.utils;

import android.util.Patterns;

import androidx.annotation.PluralsRes;
import androidx.annotation.StringRes;

import com.syrino.android.contexts.MBApplication;
import com.syrino.android.models.json.data.SiloData;

import java.text.MessageFormat;
import java.util.regex.Pattern;

/**
 * Strings from resources and the small text rules the app applies everywhere. Templates in
 * resources take Android format arguments (%1$s); formatTemplate takes MessageFormat ones ({0}).
 */
public final class StringUtil
{
    /**
     * Which of a silo's names is wanted: "group" or "groups".
     */
    public enum SiloPart
    {
        SINGULAR,
        PLURAL
    }

    private static final Pattern EDGE_JUNK = Pattern.compile("^(?:\\s|&nbsp;|<br\\s*/?>)+|(?:\\s|&nbsp;|<br\\s*/?>)+$", Pattern.CASE_INSENSITIVE);
    private static final Pattern NEWLINES = Pattern.compile("\\r?\\n");
    private static final Pattern SPACES = Pattern.compile("\\s+");
    private static final String ELLIPSIS = "\u2026";

    private StringUtil()
    {
    }

    //region Resources
    public static String getString(@StringRes int id)
    {
        return MBApplication.getResource().getString(id);
    }

    public static String getStringTemplate(@StringRes int id, Object... arguments)
    {
        return MBApplication.getResource().getString(id, arguments);
    }

    /**
     * The count picks the plural form; the arguments fill the template, so the count is usually
     * among them too.
     */
    public static String getPluralTemplate(@PluralsRes int id, int count, Object... arguments)
    {
        return MBApplication.getResource().getQuantityString(id, count, arguments);
    }

    public static String formatTemplate(String template, Object... arguments)
    {
        return MessageFormat.format(template, arguments);
    }

    public static String getSiloPart(SiloData silo, SiloPart part)
    {
        if (silo == null) return "";

        String name = part == SiloPart.PLURAL ? silo.pluralName : silo.name;
        return getNonNullString(name);
    }
    //endregion

    //region Text Rules
    public static String getNonNullString(String text)
    {
        return text == null ? "" : text;
    }

    public static String capFirstLetter(String text)
    {
        if (text == null || text.isEmpty()) return "";

        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }

    /**
     * Each non-blank part on its own line.
     */
    public static String addNewlines(String... parts)
    {
        StringBuilder builder = new StringBuilder();
        for (String part : parts)
        {
            if (part == null || part.trim().isEmpty()) continue;

            if (builder.length() > 0) builder.append('\n');
            builder.append(part);
        }
        return builder.toString();
    }

    public static String removeNewlines(String text)
    {
        return NEWLINES.matcher(getNonNullString(text)).replaceAll(" ");
    }

    /**
     * Every run of whitespace becomes one space, and the ends are trimmed.
     */
    public static String minifySpaces(String text)
    {
        return SPACES.matcher(getNonNullString(text)).replaceAll(" ").trim();
    }

    /**
     * Whitespace, non-breaking spaces and line breaks (&lt;br&gt;) are removed from both ends of
     * the content, so "http://a.b&lt;br&gt;" reads as "http://a.b".
     */
    public static String removeJunk(String text)
    {
        return EDGE_JUNK.matcher(getNonNullString(text)).replaceAll("");
    }

    /**
     * Text longer than maxLength is cut to maxLength characters, the last of which is an
     * ellipsis.
     */
    public static String truncateTextWithEllipsis(CharSequence text, int maxLength)
    {
        if (text == null) return "";
        if (text.length() <= maxLength) return text.toString();
        if (maxLength <= 0) return "";

        String kept = text.subSequence(0, maxLength - 1).toString().trim();
        return kept + ELLIPSIS;
    }

    public static boolean isValidEmailAddress(CharSequence email)
    {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Counts of a thousand and more are shortened with K, M or B and at most one decimal, cut and
     * not rounded: 950 stays "950", 1250 gives "1.2K", 1000000 gives "1M".
     */
    public static String minifyNumber(int number)
    {
        return minifyNumber((long) number);
    }

    public static String minifyNumber(long number)
    {
        long magnitude = Math.abs(number);
        if (magnitude < 1000) return String.valueOf(number);

        String[] suffixes = { "K", "M", "B" };
        long unit = 1000;
        int index = 0;
        while (index < suffixes.length - 1 && magnitude >= unit * 1000)
        {
            unit *= 1000;
            index++;
        }

        long tenths = magnitude * 10 / unit;
        String value = tenths % 10 == 0 ? String.valueOf(tenths / 10) : (tenths / 10) + "." + (tenths % 10);
        return (number < 0 ? "-" : "") + value + suffixes[index];
    }
    //endregion
}
