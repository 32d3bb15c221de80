package com.syrino.android.views.ui;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.linkedin.android.spyglass.mentions.MentionSpan;
import com.linkedin.android.spyglass.mentions.MentionSpanConfig;
import com.linkedin.android.spyglass.mentions.MentionsEditable;
import com.linkedin.android.spyglass.ui.MentionsEditText;
import com.syrino.android.models.data.Community;
import com.syrino.android.models.data.MemberMention;
import com.syrino.android.models.json.data.MemberData;
import com.syrino.android.models.utils.MentionUtil;
import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.presenters.callbacks.MNConsumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringEscapeUtils;

/**
 * The app's edit text, with member mentions (spyglass). Text with mentions goes out with each
 * mention as the anchor MentionUtil makes, and such text comes back in with the anchors turned
 * into mentions again.
 */
public class CustomEditText extends MentionsEditText
{
    private static final Pattern ANCHOR = Pattern.compile("<a\\b[^>]*>(.*?)</a>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern BREAK = Pattern.compile("<br\\s*/?>", Pattern.CASE_INSENSITIVE);

    @NonNull
    private MentionSpanConfig mentionSpanConfig = new MentionSpanConfig.Builder().build();

    public CustomEditText(Context context)
    {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setMentionSpanConfig(@NonNull MentionSpanConfig config)
    {
        super.setMentionSpanConfig(config);
        mentionSpanConfig = config;
    }

    ////////////////////////////////////////////////////////////
    // Text
    ////////////////////////////////////////////////////////////

    @NonNull
    public String getTrimmedText()
    {
        return getText() == null ? "" : getText().toString().trim();
    }

    public boolean isBlank()
    {
        return StringUtils.isBlank(getText());
    }

    public void clear()
    {
        setText("");
    }

    public void setCursorToEnd()
    {
        setSelection(length());
    }

    /**
     * Adds "?" at the end unless the text already ends with one, so calling it from a text
     * watcher does not loop.
     */
    public void appendQuestionMark()
    {
        appendIfMissing("?");
    }

    /**
     * Adds a space at the end unless the text already ends with one.
     */
    public void appendSpace()
    {
        appendIfMissing(" ");
    }

    /**
     * The most characters the field takes, or 0 for no limit.
     */
    public int getMaxLength()
    {
        for (InputFilter filter : getFilters())
        {
            if (filter instanceof InputFilter.LengthFilter) return ((InputFilter.LengthFilter) filter).getMax();
        }
        return 0;
    }

    public void setMaxLength(int maxLength)
    {
        setFilters(maxLength > 0 ? new InputFilter[] { new InputFilter.LengthFilter(maxLength) } : new InputFilter[0]);
    }

    private void appendIfMissing(String suffix)
    {
        Editable text = getText();
        if (text == null) return;

        if (!text.toString().endsWith(suffix))
        {
            text.append(suffix);
        }
    }

    /**
     * The consumer gets the text after each change. The watcher is returned so that it can be
     * removed again.
     */
    public TextWatcher addAfterTextChangedWatcher(MNConsumer<Editable> onAfterTextChanged)
    {
        TextWatcher watcher = new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable editable)
            {
                MNCallback.safeInvoke(onAfterTextChanged, editable);
            }
        };
        addTextChangedListener(watcher);
        return watcher;
    }

    /**
     * The field itself: layouts that hold a plain CustomEditText where a FieldEditText could
     * stand are read through the same call.
     */
    public CustomEditText getEditText()
    {
        return this;
    }

    ////////////////////////////////////////////////////////////
    // Focus
    ////////////////////////////////////////////////////////////

    public void forceFocus(boolean showKeyboard)
    {
        setFocusableInTouchMode(true);
        requestFocus();
        setCursorToEnd();

        if (showKeyboard)
        {
            InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (manager != null) manager.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void forceClearFocus(boolean hideKeyboard)
    {
        clearFocus();

        if (hideKeyboard)
        {
            InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (manager != null) manager.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    ////////////////////////////////////////////////////////////
    // Mentions
    ////////////////////////////////////////////////////////////

    /**
     * The text with each member mention replaced by its anchor, in text order; the rest is kept
     * as typed.
     */
    @NonNull
    public String getTextWithMentionAnchors()
    {
        MentionsEditable mentions = getMentionsText();
        String text = mentions.toString();

        List<MentionSpan> spans = new ArrayList<>(mentions.getMentionSpans());
        Collections.sort(spans, (lhs, rhs) -> mentions.getSpanStart(lhs) - mentions.getSpanStart(rhs));

        long communityId = Community.current().getId();
        StringBuilder builder = new StringBuilder();
        int index = 0;
        for (MentionSpan span : spans)
        {
            if (!(span.getMention() instanceof MemberMention)) continue;

            int start = mentions.getSpanStart(span);
            int end = mentions.getSpanEnd(span);
            if (start < index) continue;

            MemberMention member = (MemberMention) span.getMention();
            builder.append(text, index, start);
            builder.append(MentionUtil.createMentionAnchor(communityId, member.getMemberId(), span.getDisplayString()));
            index = end;
        }
        builder.append(text.substring(index));

        return builder.toString();
    }

    /**
     * Fills the field from stored text: line breaks become new lines, HTML entities are decoded,
     * and each mention anchor becomes a member mention showing the anchor's text. Other anchors
     * keep only their text.
     */
    public void setMentionText(@Nullable String content)
    {
        if (content == null)
        {
            clear();
            return;
        }

        String source = BREAK.matcher(content).replaceAll("\n");
        MentionsEditable editable = new MentionsEditable("");
        List<Object[]> mentionRanges = new ArrayList<>();

        Matcher matcher = ANCHOR.matcher(source);
        int index = 0;
        while (matcher.find())
        {
            editable.append(StringEscapeUtils.unescapeHtml4(source.substring(index, matcher.start())));

            String display = StringEscapeUtils.unescapeHtml4(matcher.group(1).replaceAll("<[^>]*>", ""));
            List<Long> memberIds = MentionUtil.findMemberIdsFromMentionAnchors(matcher.group());
            int start = editable.length();
            editable.append(display);

            if (memberIds.size() == 1 && !display.isEmpty())
            {
                mentionRanges.add(new Object[] { createMention(memberIds.get(0), display), start, editable.length() });
            }
            index = matcher.end();
        }
        editable.append(StringEscapeUtils.unescapeHtml4(source.substring(index)));

        for (Object[] range : mentionRanges)
        {
            editable.setSpan(new MentionSpan((MemberMention) range[0], mentionSpanConfig),
                    (Integer) range[1], (Integer) range[2], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        setText(editable);
    }

    /**
     * A member known only by id and shown name: the first word is the first name, the rest the
     * last name.
     */
    private static MemberMention createMention(long memberId, String displayName)
    {
        MemberData member = new MemberData();
        member.id = memberId;

        int space = displayName.indexOf(' ');
        member.firstName = space < 0 ? displayName : displayName.substring(0, space);
        member.lastName = space < 0 ? "" : displayName.substring(space + 1);

        return new MemberMention(member);
    }
}
