package com.syrino.android.models.utils;

import org.apache.commons.text.StringEscapeUtils;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's HTML rules: posts keep line breaks as &lt;br&gt;, titles show without tags, and text
 * that pages send keeps only the formatting tags a TextView can show.
 */
public final class HtmlUtil
{
    private static final Pattern NEWLINE = Pattern.compile("\\r?\\n");
    private static final Pattern TAG = Pattern.compile("<(/?)([a-zA-Z][a-zA-Z0-9]*)\\b[^>]*>");
    private static final Pattern SCRIPT_OR_STYLE = Pattern.compile("<(script|style)\\b[^>]*>.*?</\\1\\s*>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern ANY_TAG = Pattern.compile("<[^>]*>");

    /**
     * The tags that android.text.Html renders.
     */
    private static final String VALID_TAGS = " a b big blockquote br cite del dfn div em font h1 h2 h3 h4 h5 h6 i li ol p s small span strike strong sub sup tt u ul ";

    private HtmlUtil()
    {
    }

    public static String replaceNewlineWithBreak(String text)
    {
        if (text == null) return "";
        return NEWLINE.matcher(text).replaceAll("<br>");
    }

    /**
     * All tags are removed, with the contents of script and style blocks. Entities stay as they
     * are.
     */
    public static String stripHtml(String html)
    {
        if (html == null) return "";
        String text = SCRIPT_OR_STYLE.matcher(html).replaceAll("");
        return ANY_TAG.matcher(text).replaceAll("");
    }

    /**
     * Tags that a TextView can show are kept with their attributes; others are removed, and the
     * contents of script and style blocks with them.
     */
    public static String stripInvalidHtml(String html)
    {
        if (html == null) return "";
        String text = SCRIPT_OR_STYLE.matcher(html).replaceAll("");

        Matcher matcher = TAG.matcher(text);
        StringBuffer result = new StringBuffer();
        while (matcher.find())
        {
            String name = matcher.group(2).toLowerCase(Locale.ROOT);
            String replacement = VALID_TAGS.contains(" " + name + " ") ? matcher.group() : "";
            matcher.appendReplacement(result, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(result);
        return result.toString();
    }

    public static String unescapeHtml(String html)
    {
        if (html == null) return "";
        return StringEscapeUtils.unescapeHtml4(html);
    }
}
