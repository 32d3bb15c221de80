/*
 * Holds the text and display options of a text component, set through chained setters that each
 * return the same model. The text is stored either as plain text or as HTML, and isHtmlText
 * records which setter ran last. The spinner size, spinner colour, coach-mark flag and link-click
 * flag are simple chained values. Max lines uses a sentinel and link colour uses null to mean "not
 * set", and callers check the matching has... method before reading the value.
 */
package com.syrino.android.models.component.generic

import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.models.data.SpaceInfo

class TextModel : BaseComponentModel<TextModel>()
{
    //region Text
    var text: String = ""
        private set

    var isHtmlText = false
        private set

    var isHtmlLinkClickEnabled: Boolean = true
        private set

    /**
     * Returns false for empty text and for text that is only whitespace.
     */
    fun hasText() = !text.isBlank()

    fun setText(stringId: Int): TextModel = setText(getStringTemplate(stringId))
    fun setText(text: String): TextModel
    {
        this.text = text
        // Clears the HTML flag so that plain text set after HTML text is not rendered as HTML.
        this.isHtmlText = false
        return this
    }

    fun setTextAsHtml(htmlText: String): TextModel
    {
        this.text = htmlText
        this.isHtmlText = true
        return this
    }

    var spinnerSize: Int = 16
        private set

    var spinnerColor: Int = 1
        private set

    fun setSpinnerSize(size: Int): TextModel
    {
        spinnerSize = size
        return this
    }

    fun setSpinnerColor(color: Int): TextModel
    {
        spinnerColor = color
        return this
    }
    //endregion

    //region Commons
    private var coachMark: Boolean = false

    fun hasCoachMark(): Boolean
    {
        return coachMark
    }

    fun setHasCoachMark(hasCoachMark: Boolean): TextModel
    {
        this.coachMark = hasCoachMark
        return this
    }

    /**
     * The JvmName renames the generated property setter so it does not clash on the JVM with the
     * fluent setMaxLines(Int) declared below.
     */
    @set:JvmName("setMaxLinesValue")
    var maxLines: Int = Integer.MIN_VALUE

    fun setHtmlLinkClickEnabled(enabled: Boolean): TextModel
    {
        this.isHtmlLinkClickEnabled = enabled
        return this
    }

    /**
     * MIN_VALUE is the "unset" sentinel, and any value of zero or below also counts as no limit:
     * setMaxLines(0) makes this return false.
     */
    fun hasMaxLines() = maxLines > 0

    fun setMaxLines(maxLines: Int): TextModel = apply { this.maxLines = maxLines }

    fun clearMaxLines(): TextModel = apply { this.maxLines = Integer.MIN_VALUE }

    var linkColor: Int? = null

    fun hasLinkColor() = linkColor != null

    fun setLinkColor(color: Int): TextModel = apply { this.linkColor = color }

    /**
     * Uses the space's background colour as the link colour.
     */
    fun setLinkColor(space: SpaceInfo): TextModel = apply { this.linkColor = space.bgColor }
    //endregion
}
