package com.syrino.android.models.utils;

import com.linkedin.android.spyglass.mentions.MentionSpan;
import com.linkedin.android.spyglass.mentions.MentionsEditable;
import com.syrino.android.models.data.MemberMention;

import org.apache.commons.text.StringEscapeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A mention is stored in post and comment HTML as a link to the member's profile in the network,
 * with the member's name as its text:
 * &lt;a href="syrino://networks/7/members/42" data-member-id="42"&gt;Ada Lovelace&lt;/a&gt;.
 */
public final class MentionUtil
{
    private static final Pattern MENTION_ANCHOR = Pattern.compile("<a\\b[^>]*\\bdata-member-id=\"(\\d+)\"[^>]*>", Pattern.CASE_INSENSITIVE);

    private MentionUtil()
    {
    }

    public static String createMentionAnchor(long communityId, long memberId, String displayName)
    {
        return "<a href=\"syrino://networks/" + communityId + "/members/" + memberId + "\" data-member-id=\"" + memberId + "\">"
                + StringEscapeUtils.escapeHtml4(StringUtil.getNonNullString(displayName)) + "</a>";
    }

    /**
     * Each member once, in the order of their first mention.
     */
    public static List<Long> findMemberIdsFromMentionAnchors(String html)
    {
        List<Long> memberIds = new ArrayList<>();
        if (html == null) return memberIds;

        Matcher matcher = MENTION_ANCHOR.matcher(html);
        while (matcher.find())
        {
            Long memberId = Long.parseLong(matcher.group(1));
            if (!memberIds.contains(memberId)) memberIds.add(memberId);
        }
        return memberIds;
    }

    /**
     * The members mentioned in the text being edited, each once.
     */
    public static List<Long> getMentionMemberIdsFromMentionsText(MentionsEditable mentionsText)
    {
        List<Long> memberIds = new ArrayList<>();
        if (mentionsText == null) return memberIds;

        for (MentionSpan span : mentionsText.getMentionSpans())
        {
            if (!(span.getMention() instanceof MemberMention)) continue;

            Long memberId = ((MemberMention) span.getMention()).getMemberId();
            if (!memberIds.contains(memberId)) memberIds.add(memberId);
        }
        return memberIds;
    }
}
