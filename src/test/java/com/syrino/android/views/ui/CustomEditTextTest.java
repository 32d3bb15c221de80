package com.syrino.android.views.ui;

import static org.junit.Assert.assertEquals;

import android.text.Spanned;

import org.robolectric.RuntimeEnvironment;

import com.linkedin.android.spyglass.mentions.MentionSpan;
import com.syrino.android.models.data.Community;
import com.syrino.android.models.data.MemberMention;
import com.syrino.android.models.utils.MentionUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomEditTextTest
{
    @Test
    public void storedMentionsComeBackAsMembersAndGoOutAsAnchors()
    {
        CustomEditText editText = new CustomEditText(RuntimeEnvironment.getApplication());
        String anchor = MentionUtil.createMentionAnchor(Community.current().getId(), 42, "Ann Lee");

        editText.setMentionText("Hi " + anchor + " &amp; <a href=\"https://example.com\">you</a><br>bye");

        assertEquals("Hi Ann Lee & you\nbye", editText.getText().toString());
        MentionSpan[] spans = editText.getText().getSpans(0, editText.length(), MentionSpan.class);
        assertEquals(1, spans.length);
        assertEquals(42, ((MemberMention) spans[0].getMention()).getMemberId());
        assertEquals(3, ((Spanned) editText.getText()).getSpanStart(spans[0]));

        // Only the member mention goes out as an anchor; a plain link was kept as its text.
        assertEquals("Hi " + anchor + " & you\nbye", editText.getTextWithMentionAnchors());
    }
}
