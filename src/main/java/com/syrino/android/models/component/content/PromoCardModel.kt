/*
 * Describes a promo card with an avatar, title, subtitle, optional price tile and badge, a colour
 * style and up to two buttons. Whether a button exists follows from whether its text is blank. The
 * signal methods turn view clicks into listener calls, but only while the base model's isEnabled()
 * returns true.
 */
package com.syrino.android.models.component.content

import androidx.annotation.IntDef
import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.models.data.finance.PriceTileModel
import com.syrino.android.models.view.BadgeModel
import com.syrino.android.presenters.callbacks.MNConsumer
import timber.log.Timber

class PromoCardModel : BaseComponentModel<PromoCardModel>() {

    /**
     * Source-retention IntDef: lint restricts style to these two constants, and nothing checks the
     * value at runtime.
     */
    @IntDef(Style.COLOR_COMMUNITY, Style.COLOR_SPACE)
    @Retention(AnnotationRetention.SOURCE)
    annotation class Style {
        companion object {
            const val COLOR_COMMUNITY = 1
            const val COLOR_SPACE = 2
        }
    }

    var price: PriceTileModel? = null

    var leftButtonClickListener: MNConsumer<PromoCardModel>? = null

    var rightButtonClickListener: MNConsumer<PromoCardModel>? = null

    private var rightButtonClickable: Boolean = false

    var badge: BadgeModel? = null

    var canPurchaseDigitalPlans = true

    @Style
    var style = Style.COLOR_COMMUNITY

    var avatarUrl: String = ""

    var title: String = ""

    var subtitle: String = ""

    var leftButtonText: String = ""

    var rightButtonText: String = ""

    fun hasAvatar() = avatarUrl.isNotBlank()

    fun hasTitle() = title.isNotBlank()

    fun hasSubTitle() = subtitle.isNotBlank()

    fun hasLeftButton(): Boolean {
        return leftButtonText.isNotBlank()
    }

    /**
     * True when exactly one of the two button texts is non-blank; false when both are set or
     * neither is.
     */
    fun isSingleButton(): Boolean {
        return (hasLeftButton() && !hasRightButton()) || (!hasLeftButton() && hasRightButton())
    }

    fun hasRightButton(): Boolean {
        return rightButtonText.isNotBlank()
    }

    fun setRightButtonClickable(rightButtonClickable: Boolean) {
        this.rightButtonClickable = rightButtonClickable
    }

    fun isRightButtonClickable(): Boolean {
        return rightButtonClickable && hasRightButton()
    }

    fun hasBadge() = badge != null

    fun hasPrice() = price != null

    fun removePrice(): PromoCardModel {
        this.price = null
        return this
    }

    fun signalLeftButtonClick() {
        Timber.d("Left Button Clicked")
        if (isEnabled()) {
            leftButtonClickListener?.accept(this)
        }
    }

    /**
     * With a single button, the click goes to signalLeftButtonClick, so leftButtonClickListener
     * fires even when the only text is on the right, and rightButtonClickable is not checked. With
     * two buttons, the right listener fires only when the card is enabled, the clickable flag is
     * set and the right text is non-blank.
     */
    fun signalRightButtonClick() {
        if (isSingleButton()) {
            Timber.d("Button Clicked")
            signalLeftButtonClick()
        } else {
            Timber.d("Right Button Clicked")
            if (isEnabled() && isRightButtonClickable()) {
                rightButtonClickListener?.accept(this)
            }
        }
    }
}
