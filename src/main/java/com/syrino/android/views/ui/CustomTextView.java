package com.syrino.android.views.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.syrino.android.models.utils.UrlUtil;
import com.syrino.android.presenters.asset.FontLoader;
import com.syrino.android.presenters.callbacks.MNBiConsumer;

import org.apache.commons.lang3.StringUtils;

/**
 * The app's text view: HTML text whose links it colours and routes to a listener, named fonts,
 * and click listeners that ignore a second tap in the same frame.
 */
public class CustomTextView extends AppCompatTextView
{
    @Nullable
    private Integer linkColorOverride = null;
    private boolean linkDisplayUnderline = true;

    @Nullable
    private MNBiConsumer<CustomTextView, String> onLinkClickedListener;

    public CustomTextView(Context context)
    {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    ////////////////////////////////////////////////////////////
    // Clicks
    ////////////////////////////////////////////////////////////

    /**
     * Taps are debounced: a second tap before the next frame does nothing.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener listener)
    {
        if (listener == null)
        {
            super.setOnClickListener(null);
            return;
        }

        // A debounce of this view's own: ButterKnife's DebouncingOnClickListener shares one static
        // flag, so wrapping a ButterKnife-bound listener in it would drop every tap.
        super.setOnClickListener(new OnClickListener()
        {
            private boolean enabled = true;

            @Override
            public void onClick(View view)
            {
                if (!enabled) return;
                enabled = false;
                view.post(() -> enabled = true);
                listener.onClick(view);
            }
        });
    }

    public void setOnClickListenerNoDebounce(@Nullable OnClickListener listener)
    {
        super.setOnClickListener(listener);
    }

    ////////////////////////////////////////////////////////////
    // Text
    ////////////////////////////////////////////////////////////

    /**
     * Sets the text and shows the view, or hides it (GONE) when the text is blank.
     */
    public void setTextAndHideIfEmpty(@Nullable CharSequence text)
    {
        setText(text);
        setVisibility(StringUtils.isBlank(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * Sets a font loaded by FontLoader by its weight name ("bold", "light", …); an unknown name
     * keeps the current font.
     */
    public void setFont(String fontName)
    {
        Typeface typeface = FontLoader.getFontByName(fontName);
        if (typeface != null)
        {
            setTypeface(typeface);
        }
    }

    ////////////////////////////////////////////////////////////
    // HTML and links
    ////////////////////////////////////////////////////////////

    public void setLinkColorOverride(@ColorInt int color)
    {
        linkColorOverride = color;
    }

    public void setLinkDisplayUnderline(boolean underline)
    {
        linkDisplayUnderline = underline;
    }

    public void setOnLinkClickedListener(@Nullable MNBiConsumer<CustomTextView, String> listener)
    {
        onLinkClickedListener = listener;
    }

    public void setTextAsHtml(@Nullable String html)
    {
        setTextAsHtml(html, false, true);
    }

    public void setTextAsHtml(@Nullable String html, boolean onDarkBackground)
    {
        setTextAsHtml(html, onDarkBackground, true);
    }

    /**
     * Renders the HTML. Links take the override colour, else white on a dark background, else
     * the view's link colour. With link clicks enabled a tapped link goes to the link listener,
     * or is opened by UrlUtil when there is none; with them disabled links are only shown.
     */
    public void setTextAsHtml(@Nullable String html, boolean onDarkBackground, boolean linkClickEnabled)
    {
        if (html == null)
        {
            setText("");
            return;
        }

        Spanned spanned = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        SpannableStringBuilder builder = new SpannableStringBuilder(spanned);
        trimTrailingWhitespace(builder);

        final int linkColor = linkColorOverride != null
                ? linkColorOverride
                : onDarkBackground ? Color.WHITE : getLinkTextColors() != null
                        ? getLinkTextColors().getDefaultColor()
                        : getCurrentTextColor();

        for (URLSpan urlSpan : builder.getSpans(0, builder.length(), URLSpan.class))
        {
            int start = builder.getSpanStart(urlSpan);
            int end = builder.getSpanEnd(urlSpan);
            int flags = builder.getSpanFlags(urlSpan);
            final String url = urlSpan.getURL();

            builder.removeSpan(urlSpan);
            builder.setSpan(new LinkSpan(url, linkColor, linkDisplayUnderline, linkClickEnabled), start, end, flags);
        }

        setText(builder);
        setMovementMethod(linkClickEnabled ? LinkMovementMethod.getInstance() : null);
        // A movement method makes the view focusable and clickable; keep the row's own click
        // behaviour (links still take their touches through the movement method).
        setFocusable(false);
        setClickable(false);
        setLongClickable(false);
    }

    private static void trimTrailingWhitespace(SpannableStringBuilder builder)
    {
        int end = builder.length();
        while (end > 0 && Character.isWhitespace(builder.charAt(end - 1)))
        {
            end--;
        }
        builder.delete(end, builder.length());
    }

    void handleLinkClick(String url)
    {
        if (onLinkClickedListener != null)
        {
            onLinkClickedListener.accept(this, url);
        }
        else
        {
            UrlUtil.handleUrl(url);
        }
    }

    private final class LinkSpan extends ClickableSpan
    {
        private final String url;
        private final int color;
        private final boolean underline;
        private final boolean clickable;

        LinkSpan(String url, int color, boolean underline, boolean clickable)
        {
            this.url = url;
            this.color = color;
            this.underline = underline;
            this.clickable = clickable;
        }

        @Override
        public void onClick(@NonNull View widget)
        {
            if (clickable)
            {
                handleLinkClick(url);
            }
        }

        @Override
        public void updateDrawState(@NonNull TextPaint paint)
        {
            paint.setColor(color);
            paint.setUnderlineText(underline);
        }
    }
}
