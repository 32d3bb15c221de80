/*
 * Holds a link editor's error flag and its resolved link. A link counts as resolved when
 * resolvedLink is not empty.
 */
package com.syrino.android.models.component.specialized

import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.models.json.data.EmbeddedLinkData

class LinkEditModel : BaseComponentModel<LinkEditModel>()
{
    var hasError = false
    var resolvedLink: EmbeddedLinkData = EmbeddedLinkData()

    fun getHasResolvedLink() = resolvedLink.isNotEmpty()

    // The property form, which Kotlin callers read too.
    val hasResolvedLink: Boolean @JvmName("hasResolvedLinkValue") get() = getHasResolvedLink()
}
