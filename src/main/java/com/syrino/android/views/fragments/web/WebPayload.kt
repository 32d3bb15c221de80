/*
 * Carries what the web screen should open: the target URL, whether it is external, title styling,
 * space and post context, and flags for exit behaviour. It can be built only through empty() or
 * create(), the only places that set targetUrl and isExternalUrl; a payload from empty() has a
 * blank URL and so reports isEmpty.
 */
package com.syrino.android.views.fragments.web

import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.data.cards.PostCard
import com.syrino.android.models.utils.MNColor
import com.syrino.android.models.utils.UrlUtil
import java.io.Serializable

class WebPayload private constructor() : Serializable
{
    var isExternalUrl = false
        private set
    var targetUrl = ""
        private set
    var titleText = ""
    var titleColor = MNColor.white

    // Context Information
    var spaceContext: SpaceInfo = SpaceInfo.createFromCurrentNetwork()
    // Both context fields get their values when each payload is constructed: the space comes from
    // the current network at that moment.
    var contentContext = PostCard.create()

    var refreshDataOnExit = true
    var callerExpectingResult = false

    val isEmpty: Boolean
        get() = targetUrl.isBlank()

    fun requiresAuthentication(): Boolean
    {
        // External URLs never need authentication; for internal ones, UrlUtil.requiresMuat on the
        // target URL decides.
        return !isExternalUrl && UrlUtil.requiresMuat(targetUrl)
    }

    companion object
    {
        @JvmStatic
        fun empty(): WebPayload
        {
            return WebPayload()
        }

        @JvmStatic
        @JvmOverloads
        fun create(url: String, external: Boolean = true): WebPayload
        {
            val payload = WebPayload()
            payload.targetUrl = url
            payload.isExternalUrl = external
            return payload
        }
    }
}
