/*
 * Popup step that asks the user to verify their email, built from components: a community header,
 * an instruction text and two buttons. Both buttons end the popup the same way. Each puts a
 * boolean under a fixed key in a return intent on the full-screen container dialog, then triggers
 * the main activity's back handling; true means verify and false means use a different email. The
 * taps do nothing unless this fragment is in popup navigation and the container dialog is showing.
 * When the community has a header video, the header image launches that video.
 */
package com.syrino.android.views.fragments.onboarding.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syrino.android.R;
import com.syrino.android.contexts.MBApplication;
import com.syrino.android.models.FragmentModel;
import com.syrino.android.models.component.headers.DynamicTitleHeaderModel;
import com.syrino.android.models.data.Community;
import com.syrino.android.models.data.VideoSource;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.models.view.BadgeModel;
import com.syrino.android.presenters.video.VideoManager;
import com.syrino.android.views.component.generic.ButtonComponent;
import com.syrino.android.views.component.generic.DividerComponent;
import com.syrino.android.views.component.generic.TextComponent;
import com.syrino.android.views.component.headers.DynamicTitleHeaderComponent;
import com.syrino.android.views.dialogs.component.FullScreenContainerDialog;
import com.syrino.android.views.fragments.component.DynamicComponentFragment;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.syrino.android.views.navigation.PopupNavigation;
import com.syrino.android.views.utils.ViewHelper;

import timber.log.Timber;

@PopupNavigation
public class VerifyEmailPopup extends DynamicComponentFragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The base view is created first so the background and dialog changes below apply to an
        // existing view.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        setBackgroundColor(ViewHelper.getColor(R.color.white));

        // Inside a showing container the dialog's own title component is removed, leaving this
        // fragment's special header.
        if (FragmentNavigator.isPopupNavigation(this) && FullScreenContainerDialog.isShowing())
        {
            FullScreenContainerDialog.getInstance().removeTitleComponent();
        }

        return view;
    }

    @Override
    public void onSetupComponents()
    {
        // All header data comes from the intermediate community; the play icon appears only when
        // that community has a header video.
        DynamicTitleHeaderModel headerModel = DynamicTitleHeaderModel.newInstance(this)
                .setTitle(StringUtil.getString(R.string.look_for_email))
                .setBarColor(Community.intermediate().getSecondaryColor())
                .setImageUrl(Community.intermediate().getHeaderImageUrl())
                .showPlayIcon(Community.intermediate().hasHeaderVideo())
                .setAvatarUrl(Community.intermediate().getAvatarUrl())
                .setBadge(BadgeModel.createPrivacyBadge(Community.intermediate(), false));

        DynamicTitleHeaderComponent headerComponent = new DynamicTitleHeaderComponent(headerModel);

        // The listener is attached only when the play icon shows, so the video launch is reached
        // only for a community that has a header video.
        if(headerModel.hasPlayIcon())
        {
            headerComponent.setImageClickListener((c) -> onVideoLinkClicked(c));
        }

        setSpecialHeaderComponent(headerComponent);
        addBodyComponent(DividerComponent.spaceDivider(ViewHelper.getDimen(R.dimen.pixel_30dp)));
        // Body components display in the order they are added: spacer, text, spacer, verify
        // button, different-email button, spacer.
        addBodyComponent(TextComponent.create(R.string.not_signed_in_tap_button, 23));
        addBodyComponent(DividerComponent.spaceDivider(ViewHelper.getDimen(R.dimen.pixel_55dp)));
        addBodyComponent(ButtonComponent.create(R.string.verify, 103)
                .setOnClickListener((c) -> onVerifyClicked(c)));
        addBodyComponent(ButtonComponent.create(R.string.use_a_different_email, 302)
                .setOnClickListener((c) -> onUseDifferentEmailClicked(c)));
        addBodyComponent(DividerComponent.spaceDivider20dp());

        // The first two margin arguments get 20dp and the last two are passed as null.
        withBodyMargins(
                ViewHelper.getDimen(R.dimen.pixel_20dp),
                ViewHelper.getDimen(R.dimen.pixel_20dp),
                null,
                null);

    }

    private void onVideoLinkClicked(DynamicTitleHeaderComponent component)
    {
        Timber.d("Video Link Clicked: %s", Community.intermediate().getHeaderVideo().url);
        // The video source is built from the same header video whose url is logged above, with
        // this fragment as the host.
        VideoManager.launch(VerifyEmailPopup.this, VideoSource.createFromHeader(Community.intermediate().getHeaderVideo()));
    }

    private void onVerifyClicked(ButtonComponent component)
    {
        // Verify passes true and the different-email button passes false; this is the value placed
        // in the return intent.
        finishWithConfirmation(true);
    }

    private void onUseDifferentEmailClicked(ButtonComponent component)
    {
        finishWithConfirmation(false);
    }

    @Override
    protected FragmentModel onCreateFragmentModel()
    {
        return new FragmentModel(this)
                .setFlag("flag:disable_drawer", true);
    }

    private void finishWithConfirmation(boolean continuingWithNetwork)
    {
        // Outside a showing popup container this does nothing, so in that case both buttons have
        // no effect.
        if(FragmentNavigator.isPopupNavigation(this) && FullScreenContainerDialog.isShowing())
        {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("Key::confirm_email", continuingWithNetwork);

            FullScreenContainerDialog dialog = FullScreenContainerDialog.getInstance();
            // The intent is set on the dialog before the back press, so it is already there when
            // the back handling runs.
            dialog.setReturnIntent(returnIntent);

            MBApplication.getMainActivity().onBackPressed();
        }
    }

    /**
     * Both scroll checks return true whatever the content's position.
     */
    @Override
    public boolean canScrollDown()
    {
        return true;
    }

    @Override
    public boolean canScrollUp()
    {
        return true;
    }
}
