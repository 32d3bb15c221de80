/*
 * Wraps either a purchased bundle or a subscription for the settings screen and answers the title,
 * bundle id, past-due state and avatars from whichever one it holds. Each constructor sets one of
 * the two fields and leaves the other null, so each getter branches on isBundle and force-unwraps
 * the side that is set.
 */
package com.syrino.android.models.data

import com.syrino.android.extensions.isNotNull
import com.syrino.android.models.json.data.finance.PurchasedBundleTinyData
import com.syrino.android.models.json.data.finance.SubscriptionData
import com.syrino.android.utils.PaymentUtils

class SettingsPurchase {

    val bundle: PurchasedBundleTinyData?
    val subscription: SubscriptionData?

    constructor(bundle: PurchasedBundleTinyData) {
        this.bundle = bundle
        this.subscription = null
    }

    constructor(subscription: SubscriptionData) {
        this.bundle = null
        this.subscription = subscription
    }

    /**
     * Only bundles carry avatar URLs, so a subscription yields an empty list.
     */
    fun getAvatars(): ArrayList<AvatarItem> {
        return if (isBundle) {
            val urls: ArrayList<AvatarItem> = ArrayList(bundle!!.avatarUrls.size)
            for (url: String in bundle.avatarUrls) {
                urls.add(AvatarItem(url))
            }
            urls
        } else ArrayList()
    }

    fun getTitle(): String {
        return if (isBundle) {
            bundle!!.name
        } else {
            PaymentUtils.getSubscriptionSettingsTitle(subscription!!)
        }
    }

    fun getBundleId(): Long {
        return if (isBundle) {
            bundle!!.id
        } else {
            subscription!!.bundleId
        }
    }

    val isPastDue: Boolean
        get() {
            return if (isBundle) {
                bundle!!.isPastDue
            } else {
                subscription!!.isPastDue
            }
        }

    /**
     * Picks the branch for every getter, and the !! on subscription in the other branch relies on
     * the constructors setting it whenever bundle is null.
     */
    private val isBundle: Boolean
        get() = bundle.isNotNull()
}
