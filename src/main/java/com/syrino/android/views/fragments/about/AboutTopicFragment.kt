/*
 * Shows a minimal about screen for a topic: a header with the topic's status badge, its
 * description card and a bottom spacer.
 */
package com.syrino.android.views.fragments.about

import com.syrino.android.extensions.iff
import com.syrino.android.extensions.isNull
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.view.BadgeModel
import com.syrino.android.presenters.utils.HackUtil
import com.syrino.android.views.navigation.PopupNavigation

@PopupNavigation
class AboutTopicFragment : BaseAboutFragment<AboutTopicFragment>()
{
    /**
     * Read from the "owning_space" argument on first access, falling back to the current network's
     * SpaceInfo when that argument is absent.
     */
    val owningSpace by lazy { this.getArgumentSafe<SpaceInfo>("owning_space", SpaceInfo.createFromCurrentNetwork()) }

    override fun onSetupComponents()
    {
        super.onSetupComponents()

        this.setupHeader(BadgeModel.createStatusBadge(this.space, false))

        val title = this.space.spaceTitle
        this.addDescriptionCard(title, this.space)

        this.addBottomSpacer()
    }

    companion object
    {
        // A null owningSpace is replaced with the current network's SpaceInfo before it is stored,
        // so the argument is never null.
        @JvmStatic
        fun create(spaceInfo: SpaceInfo, owningSpace: SpaceInfo?) =
            AboutTopicFragment().apply { HackUtil.attachFragmentArgs(this, mapOf("space" to spaceInfo, "owning_space" to iff(owningSpace.isNull(), SpaceInfo.createFromCurrentNetwork(), owningSpace))) }
    }
}
