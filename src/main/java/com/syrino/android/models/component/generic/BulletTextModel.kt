/*
 * Holds one bulleted line: its text, plain or HTML, and one bullet, which is either a text
 * character or a drawable. The two setBullet overloads keep at most one of bulletCharacter and
 * bulletIconResId non-null, and the view picks which one to draw from isCharacterBullet or
 * isIconBullet. A new model starts with the solid-bullet character and plain empty text.
 */
package com.syrino.android.models.component.generic

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.syrino.android.R
import com.syrino.android.extensions.getString
import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.utils.StringUtil
import org.apache.commons.lang3.StringUtils

class BulletTextModel : BaseComponentModel<BulletTextModel>()
{
    val isHtmlText get() = this.htmlText
    val isHtmlLinkClickEnabled get() = this.htmlLinkClickEnabled
    
    var text = ""
        private set

    private var htmlText: Boolean = false
    private var htmlLinkClickEnabled = true
    
    /**
     * StringUtils.isEmpty makes an empty text count as no text. A text of spaces still counts as
     * text.
     */
    fun hasText() = !StringUtils.isEmpty(this.text)

    /**
     * Read when the model is built, so a fresh model is already a character bullet.
     */
    var bulletCharacter: String? = getString(R.string.symbol_solid_bullet)
        private set
    var bulletIconResId: Int? = null
        private set

    fun isCharacterBullet() = this.bulletCharacter != null
    fun isIconBullet() = this.bulletIconResId != null

    /**
     * Clears the HTML flag, so text set earlier with setTextAsHtml is not rendered as HTML any
     * more.
     */
    fun setText(plainText: String): BulletTextModel
    {
        this.text = plainText
        this.htmlText = false
        return this
    }

    fun setText(@StringRes stringId: Int): BulletTextModel
    {
        // Routes through the plain-text setter, so a resource string is never marked as HTML.
        return setText(StringUtil.getStringTemplate(stringId))
    }

    fun setTextAsHtml(htmlText: String): BulletTextModel
    {
        this.text = htmlText
        this.htmlText = true
        return this
    }

    fun setBullet(bullet: String): BulletTextModel
    {
        // Clearing the icon keeps the two bullet kinds from being set at once.
        bulletCharacter = bullet
        bulletIconResId = null
        return this
    }

    fun setBullet(@DrawableRes resId: Int): BulletTextModel
    {
        bulletCharacter = null
        bulletIconResId = resId
        return this
    }

    fun setBulletAsDot(): BulletTextModel
    {
        return setBullet(getString(R.string.symbol_solid_bullet))
    }

    /**
     * Depth 0 sets an empty string, which is still not null and so still counts as a character
     * bullet. Depth 1 is solid and 2 is hollow. Depth 3 or more, or any negative depth, falls
     * through to square.
     */
    fun setBulletForDepth(depth: Int): BulletTextModel
    {
        return setBullet(when (depth)
        {
            0 -> ""
            1 -> getString(R.string.symbol_solid_bullet)
            2 -> getString(R.string.symbol_hollow_bullet)
            else -> getString(R.string.symbol_square_bullet)
        })
    }

    /**
     * Uses the drawable overload, which clears bulletCharacter.
     */
    fun setBulletAsCheckmark(): BulletTextModel
    {
        return setBullet(R.drawable.check_breakout_circle_24)
    }

    fun setBulletAsCheckmark16(): BulletTextModel
    {
        return setBullet(R.drawable.check_breakout_circle_16)
    }

    fun setBulletAsQuote(): BulletTextModel
    {
        return setBullet(R.drawable.quote_24)
    }

    /**
     * Defaults to true. It only matters when the text was set as HTML.
     */
    fun setHtmlLinkClickEnabled(enabled: Boolean): BulletTextModel
    {
        this.htmlLinkClickEnabled = enabled
        return this
    }

    /**
     * Null means no override colour. Check hasLinkColor before reading it.
     */
    var linkColor: Int? = null
        private set

    fun hasLinkColor() = this.linkColor != null

    fun setLinkColor(color: Int): BulletTextModel
    {
        this.linkColor = color
        return this
    }

    fun setLinkColor(space: SpaceInfo): BulletTextModel
    {
        // Takes the space's background colour as the link colour.
        this.linkColor = space.bgColor
        return this
    }
}
