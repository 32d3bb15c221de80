/*
 * Carries what a component needs to display HTML: the markup, an optional base URL, MIME type and
 * text encoding, a JavaScript flag and a scrolling mode. The strings start empty except the base
 * URL, which starts null, and each has-check treats null, empty and blank alike. Setters return
 * the instance for chaining.
 */
package com.syrino.android.models.component.generic;

import com.syrino.android.models.component.BaseComponentModel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.apache.commons.lang3.StringUtils;

public class HtmlModel extends BaseComponentModel<HtmlModel>
{
    private String baseUrl;
    private String html         = "";
    private String mMimeType     = "";
    private String textEncoding = "";

    /**
     * JavaScript stays off unless setJSEnabled(true) is called.
     */
    private boolean jsEnabled = false;

    @DocumentScrolling
    private int scrollType = DocumentScrolling.None;

    public boolean hasBaseUrl()
    {
        return StringUtils.isNotBlank(this.baseUrl);
    }

    public String getBaseUrl()
    {
        return baseUrl;
    }

    public HtmlModel setBaseUrl(String baseUrl)
    {
        this.baseUrl = baseUrl;
        return this;
    }

    public boolean hasHtml()
    {
        return StringUtils.isNotBlank(html);
    }

    public String getHtml()
    {
        return html;
    }

    public HtmlModel setHtml(String html)
    {
        this.html = html;
        return this;
    }

    //region MimeType
    public boolean hasMimeType()
    {
        return StringUtils.isNotBlank(this.mMimeType);
    }

    public String getMimeType()
    {
        return mMimeType;
    }

    public HtmlModel setMimeTextHtml()
    {
        // Shortcut for the "text/html" MIME type; setTextEncodingUtf8 likewise stores "UTF-8".
        return this.setMimeType("text/html");
    }

    public HtmlModel setMimeType(String mimeType)
    {
        this.mMimeType = mimeType;
        return this;
    }
    //endregion

    //region Text Encoding
    public boolean hasTextEncoding()
    {
        return StringUtils.isNotBlank(this.textEncoding);
    }

    public String getTextEncoding()
    {
        return textEncoding;
    }

    public HtmlModel setTextEncodingUtf8()
    {
        return this.setTextEncoding("UTF-8");
    }

    public HtmlModel setTextEncoding(String textEncoding)
    {
        this.textEncoding = textEncoding;
        return this;
    }
    //endregion

    public boolean getJSEnabled()
    {
        return this.jsEnabled;
    }

    public HtmlModel setJSEnabled(boolean enabled)
    {
        this.jsEnabled = enabled;
        return this;
    }

    @DocumentScrolling
    public int getScrollType()
    {
        return this.scrollType;
    }

    public HtmlModel setScrollType(@DocumentScrolling int scrollType)
    {
        // The annotation only marks intent in source; any int is accepted at run time and stored
        // unchanged.
        this.scrollType = scrollType;
        return this;
    }

    /**
     * Source-only int constants for the scroll mode, from None (0) to Both (3); the default is
     * None.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DocumentScrolling
    {
        int None           = 0;
        int VerticalOnly   = 1;
        int HorizontalOnly = 2;
        int Both           = 3;
    }
}
