/*
 * Opens the profile of the member given at construction when an attribution card is tapped. The
 * tapped card model is ignored, and only the stored member's id is logged and passed to
 * ProfileFragment.createForUser.
 */
package com.syrino.android.views.component.composite.feed

import com.syrino.android.models.component.content.detail.MemberAttributionCardModel
import com.syrino.android.models.json.data.MemberData
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.views.fragments.profile.ProfileFragment
import com.syrino.android.views.navigation.FragmentNavigator
import timber.log.Timber

internal class MemberProfileClickHandler(private val memberData: MemberData) : MNConsumer<MemberAttributionCardModel>
{
    override fun acceptThrows(cardModel: MemberAttributionCardModel)
    {
        Timber.d("Launching Member Profile %s", memberData.id)
        FragmentNavigator.showFragment(ProfileFragment.createForUser(memberData.id))
    }
}
