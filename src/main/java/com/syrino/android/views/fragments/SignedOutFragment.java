/*
 * Builds the screen shown when a session has expired, styled with the current community's avatar,
 * header image and secondary color. The header goes into the top bar. The body holds a description
 * and a sign-in button between spacers, and tapping the button only dismisses the host.
 */
package com.syrino.android.views.fragments;

import com.syrino.android.R;
import com.syrino.android.models.component.headers.DynamicTitleHeaderModel;
import com.syrino.android.models.data.Community;
import com.syrino.android.views.component.generic.ButtonComponent;
import com.syrino.android.views.component.generic.DividerComponent;
import com.syrino.android.views.component.generic.TextComponent;
import com.syrino.android.views.component.headers.DynamicTitleHeaderComponent;
import com.syrino.android.views.fragments.component.DynamicComponentFragment;
import com.syrino.android.views.populators.TopBarPopulator;
import com.syrino.android.views.utils.ViewHelper;

public class SignedOutFragment extends DynamicComponentFragment
{
    @Override
    public void onSetupComponents()
    {
        Community community = Community.current();

        DynamicTitleHeaderModel headerModel = new DynamicTitleHeaderModel()
                .setTitle(R.string.session_expire_title)
                .setAvatarUrl(community.getAvatarUrl())
                .setImageUrl(community.getHeaderImageUrl())
                .setBarColor(community.getSecondaryColor());
        TopBarPopulator.populate(new DynamicTitleHeaderComponent(headerModel), this);

        addBodyComponent(DividerComponent.spaceDivider20dp());
        addBodyComponent(TextComponent.create(R.string.session_expire_description, 3212288));
        addBodyComponent(DividerComponent.spaceDivider40dp());
        addBodyComponent(ButtonComponent.create(R.string.sign_in, 100)
                .setOnClickListener(this::onSignInClicked));

        // Two of the four margins are set to 20dp, and the other two are passed as null.
        withBodyMargins(ViewHelper.getDimen(R.dimen.pixel_20dp), ViewHelper.getDimen(R.dimen.pixel_20dp), null, null);
    }

    private void onSignInClicked(ButtonComponent component)
    {
        // No sign-in happens here; the button only closes the host that shows this fragment.
        this.mHost.dismissHost();
    }

}
