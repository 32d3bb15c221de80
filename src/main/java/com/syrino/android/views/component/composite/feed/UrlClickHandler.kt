/*
 * Stateless object that forwards every URL it receives to UrlUtil.handleUrl, used by
 * ArticleComposite for web view link taps.
 */
package com.syrino.android.views.component.composite.feed

import com.syrino.android.models.utils.UrlUtil
import com.syrino.android.presenters.callbacks.MNConsumer

internal object UrlClickHandler: MNConsumer<String> {
    override fun acceptThrows(url: String) {
        UrlUtil.handleUrl(url)
    }
}
