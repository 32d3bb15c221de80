/*
 * Holds the state of a text input: its text, title, hint and error texts, icons, badge, an
 * optional input mask, an optional character limit and an optional compiled regex that checks the
 * text. String-resource setters resolve through getStringTemplate, and like the other setters they
 * return the model for chaining. The presence checks treat blank strings and non-positive icon ids
 * as absent.
 */
package com.syrino.android.models.component.generic

import androidx.annotation.StringRes
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.models.view.BadgeModel
import java.util.regex.Pattern

class EditModel : BaseComponentModel<EditModel>() {
    @Retention(AnnotationRetention.SOURCE)
    annotation class CannedPatterns {
        companion object {
            /**
             * Accepts a two-digit month from 01 to 12, a slash, then any two digits; 07/25 matches
             * and 13/25 does not.
             */
            const val DATE_MM_SLASH_YY = "^(0[1-9]|1[0-2])\\/[0-9]{2}\$"
        }
    }

    @Retention(AnnotationRetention.SOURCE)
    annotation class CannedMasks {
        companion object {
            const val CREDIT_CARD_CVC = "[0009]"
            const val CREDIT_CARD_NUMBER = "[0000] [0000] [0000] [0000]"
            const val US_ZIP_CODE = "[00000]"
            const val POSTAL_CODE = "[___-------]"
            const val DATE_MM_SLASH_YY = "[00]/[00]"
        }
    }

    var inputText: String = ""
        get() {
            return field
        }

    var rightIconResId: Int = 0
    
    var leftIconResId: Int = 0

    /**
     * Reads true only when the flag is set and a positive inputLimit exists, so enabling it
     * without a limit has no effect.
     */
    var showInputLimit: Boolean = false
        get() { return (getHasInputLimit() && field) }

    var badge: BadgeModel? = null

    private var pattern : Pattern ?= null

    /**
     * Non-positive values are stored as Integer.MIN_VALUE and read back as 0. Setting 0 or -5
     * therefore disables the limit: inputLimit reads 0 and getHasInputLimit returns false. Setting
     * 40 reads back 40.
     */
    var inputLimit: Int = Integer.MIN_VALUE
        get() {
            return when {
                field < 0 -> 0
                else -> field
            }
        }
        set(value) {
            field = when (value <= 0) {
                true -> Integer.MIN_VALUE
                false -> value
            }
        }

    fun getHasInputLimit() = inputLimit > 0

    var inputMask: String = ""

    var titleText: String = ""

    var hintText: String = ""

    var errorText: String = ""

    /**
     * Whitespace-only text counts as empty here, while getInputLength still counts those
     * characters.
     */
    fun getHasInputText() = !inputText.isBlank()

    fun getInputLength() = inputText.length

    fun clearInputText() = also {
        inputText = ""
    }

    fun setInputText(@StringRes stringId: Int) = also {
        inputText = getStringTemplate(stringId)
    }

    fun getHasInputMask() = inputMask.isNotBlank()

    fun setInputMask(@StringRes stringId: Int) = also {
        inputMask = getStringTemplate(stringId)
    }

    fun getHasPattern() = pattern != null

    fun isPatternMatch() = isPatternMatch(inputText)

    /**
     * With no pattern this reports false, and matches() requires the whole input to fit the regex,
     * not just a part of it.
     */
    fun isPatternMatch(input: String) : Boolean = when (this.pattern != null) {
        true -> this.pattern!!.matcher(input).matches()
        else -> false
    }

    fun clearPattern() = also { pattern = null }

    fun setPattern(regex: String) = setPattern(regex, false, false)

    fun setPattern(regex: String, multiline: Boolean, caseInsensitive: Boolean) = also {
        // The two flags are distinct bits, so adding them equals OR-ing them; Pattern.compile
        // throws PatternSyntaxException on an invalid regex, and then the old pattern stays in
        // place.
        val flags = when {
            multiline -> Pattern.MULTILINE
            else -> 0
        } + when {
            caseInsensitive -> Pattern.CASE_INSENSITIVE
            else -> 0
        }

        this.pattern = Pattern.compile(regex, flags)
    }

    fun getHasTitleText() = titleText.isNotBlank()

    fun setTitleText(@StringRes stringId: Int) = also {
        titleText = getStringTemplate(stringId)
    }

    fun getHasHintText() = hintText.isNotBlank()

    fun setHintText(@StringRes stringId: Int) = also {
        hintText = getStringTemplate(stringId)
    }

    fun getHasErrorText() = errorText.isNotBlank()

    fun clearErrorText() = also {
        errorText = ""
    }

    fun setErrorText(@StringRes stringId: Int) = also {
        errorText = getStringTemplate(stringId)
    }

    fun getHasBadge() = badge != null

    /**
     * A resource id of 0, the default, means no icon; the same rule holds for the right icon.
     */
    fun getHasLeftIcon() = leftIconResId > 0

    fun getHasRightIcon() = rightIconResId > 0
}
