/*
 * Requests the network list for the signed-in user's email address, shows a white spinner while
 * the request runs, then swaps the spinner for an animated checkmark with "sent" text and leaves
 * the screen. onCreateView captures the email from the user credentials, and onResume starts the
 * request. On success a checkmark is scheduled after 2000 ms and a back navigation after 4000 ms.
 * mSuccess records that the request already succeeded, so a later resume replays the success
 * sequence instead of sending the request again.
 */
package com.syrino.android.views.fragments.onboarding.search;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syrino.android.R;
import com.syrino.android.contexts.MBApplication;
import com.syrino.android.presenters.AppConfig;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.views.fragments.onboarding.BaseOnboardingLegacyFragment;
import com.syrino.android.views.populators.GeneralViewPopulator;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.utils.DialogHelper;
import com.syrino.android.views.utils.ViewHelper;

public class SendNetworksListFragment extends BaseOnboardingLegacyFragment
{
    //region Private Properties
    @BindView(R.id.sent_textview)
    CustomTextView    mSentTextView;
    @BindView(com.facebook.R.id.progress_bar)
    ProgressBar       mSendingSpinner;
    @BindView(R.id.checkmark_imageview)
    ImageView         mCheckmarkImageView;

    private String  mEmail;
    private boolean mSuccess;
    //endregion

    //region Lifecycle
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // When there are no credentials, mEmail stays null and the request in onResume is made
        // with a null email.
        if (getUserCredentials() != null)
        {
            mEmail = getUserCredentials().getEmail();
        }

        View view = inflater.inflate(R.layout.sent_networks_list_fragment, container, false);
        // The Unbinder goes into the inherited mUnbinder field so the three bound views can be
        // released later.
        mUnbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        GeneralViewPopulator.populateSpinner(mSendingSpinner, R.color.white);
        // This is false until the first success, so only the first resume (and any resume after a
        // failure) sends the request.
        if(!mSuccess)
        {
            AppConfig.requestNetworkList(this, mEmail, this::onNetworkListLoaded, SendNetworksListFragment::showNetworkError);
        }
        else
        {
            showSuccessAnimation();
        }
    }
    //endregion

    //region Private Methods
    private void onNetworkListLoaded()
    {
        showSuccessAnimation();
    }

    /**
     * This is static because it needs nothing from the fragment: the dialog is built from the
     * error alone.
     */
    private static void showNetworkError(CommandError e)
    {
        DialogHelper.showErrorDialog(e);
    }

    private void showSuccessAnimation()
    {
        // The flag is set before the delays start, so a resume that happens in the 4 seconds
        // before goBack will not request again.
        mSuccess = true;
        // The checkmark appears at 2000 ms and the back navigation runs at 4000 ms, so the
        // checkmark shows for about 2 seconds before the screen closes.
        runWithDelay(this::startCheckmarkAnimation, 2000);
        runWithDelay(SendNetworksListFragment::goBack, 4000);
    }

    private void startCheckmarkAnimation()
    {
        ViewHelper.removeViews(mSendingSpinner);
        ViewHelper.showViews(mCheckmarkImageView, mSentTextView);

        // The cast requires the checkmark view's background to be an AnimationDrawable; any other
        // drawable throws ClassCastException here.
        AnimationDrawable checkmarkDrawable = (AnimationDrawable) mCheckmarkImageView.getBackground();
        checkmarkDrawable.start();
    }

    private static void goBack()
    {
        // Back is pressed on the application's main activity rather than through this fragment,
        // which lets this method stay static.
        MBApplication.getMainActivity().onBackPressed();
    }
    //endregion
}
