/*
 * Sends a sign-in link email, shows a progress button that turns into an animated "sent"
 * checkmark, then subscribes to a Pusher installation channel and opens a verify-email popup while
 * the user confirms. A confirmation check can start in three ways: a Pusher event, an intent
 * delivered to onUpdateFragmentView with the confirm flag set, or a resume after the fragment was
 * stopped. Each of these goes through startEmailConfirmationCheck, where the checking flag lets
 * only one check run at a time. A failed check shows an error, and dismissing that error
 * subscribes again and re-opens the popup, so the wait cycle can repeat.
 */
package com.syrino.android.views.fragments.onboarding.signin;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syrino.android.R;
import com.syrino.android.contexts.MBApplication;
import com.syrino.android.models.data.Community;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.network.Analytics;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.presenters.network.NetworkPresenter;
import com.syrino.android.presenters.network.PusherHandler;
import com.syrino.android.presenters.utils.AppUtil;
import com.syrino.android.views.fragments.onboarding.BaseOnboardingLegacyFragment;
import com.syrino.android.views.fragments.onboarding.common.VerifyEmailPopup;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.syrino.android.views.populators.GeneralViewPopulator;
import com.syrino.android.views.populators.ProgressButtonViewPopulator;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.utils.DialogHelper;
import com.pusher.client.channel.PrivateChannelEventListener;
import com.pusher.client.channel.PusherEvent;

import timber.log.Timber;

public class ConfirmEmailFragment extends BaseOnboardingLegacyFragment
{
    @BindView(R.id.confirm_email_textview)
    CustomTextView   mConfirmEmailTextView;
    @BindView(R.id.confirmed_button_layout)
    RelativeLayout   mConfirmedButtonLayout;
    @BindView(R.id.request_sent_textview)
    CustomTextView   mRequestSentTextView;

    private ProgressButtonViewPopulator progressButtonPopulator;

    /**
     * This is set on every onStop and never cleared. After the fragment has been stopped once,
     * each resume tries a check, and the checking flag absorbs any repeats.
     */
    private boolean needsRecheck = false;

    /**
     * True from the start of a confirmation check until it fails: the opened link signs in once,
     * so a second check (the socket's event, Verify or a resume) would only be refused.
     */
    private boolean checking = false;

    //region Lifecycle
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.confirm_email_fragment, container, false);
        mUnbinder = ButterKnife.bind(this, view);

        // This placeholder text shows while the send request runs, until onEmailSent replaces it.
        mConfirmEmailTextView.setText(StringUtil.getString(R.string.sending_email_link));

        //create our progress button populator
        progressButtonPopulator = new ProgressButtonViewPopulator(mConfirmedButtonLayout)
                .setImageDrawable(R.drawable.checked_circle_animation)
                .setImageSize(R.dimen.pixel_78dp)
                .setProgressBarSize(R.dimen.pixel_49dp)
                .showImage(false)
                .populate();

        // The progress bar inside the populator's layout is tinted white.
        GeneralViewPopulator.populateSpinner(progressButtonPopulator.getProgressBar(), R.color.white);
        Analytics.sendGAScreen("Email Verification");

        //Send Magic Link Email
        NetworkPresenter.sendMagicLinkEmail(this,
            Community.intermediate().getId(),
            getUserCredentials(),
            this::onMagicLinkSent,
            this::onMagicLinkError);

        return view;
    }

    /**
     * The send result is not used; only completion matters.
     */
    private void onMagicLinkSent(Object ignore)
    {
        onEmailSent();
    }

    private void onMagicLinkError(CommandError e)
    {
        onSendEmailError(e);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Because needsRecheck is false when the fragment is first created, the first resume does
        // not check. A resume after leaving the screen, for example to open the email, does.
        if (needsRecheck)
        {
            startEmailConfirmationCheck();
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();

        needsRecheck = true;
        AppUtil.hideKeyboard();
    }

    @Override
    public void onDestroy()
    {
        // Unsubscribes before base teardown so that a Pusher event arriving later no longer
        // reaches this fragment's listener.
        PusherHandler.unSubscribe(1);
        super.onDestroy();
    }
    //endregion

    //region Public Methods
    @Override
    protected void onUpdateFragmentView(Intent intent)
    {
        super.onUpdateFragmentView(intent);
        // A null intent carries no confirm flag, so it neither checks nor navigates.
        if(intent == null)
        {
            return;
        }

        // The extra defaults to false. An intent without it is treated like a refused link: the
        // fragment unsubscribes and goes back.
        boolean confirmedLink = intent.getBooleanExtra("Key::confirm_email", false);
        if(confirmedLink)
        {
            startEmailConfirmationCheck();
        }
        else
        {
            PusherHandler.unSubscribe(1);
            MBApplication.getMainActivity().onBackPressed();
        }
    }
    //endregion

    //region Private Methods
    private void startEmailConfirmationCheck()
    {
        if (checking)
        {
            return;
        }
        checking = true;
        // The channel is closed whichever route started the check. If the check fails, the error
        // dialog's dismissal subscribes again.
        PusherHandler.unSubscribe(1);
        progressButtonPopulator.start();
        // On success only the progress button is stopped; onConfirmationError handles failure.
        continueOnboarding(this::stopProgress, this::onConfirmationError);
    }

    private void stopProgress()
    {
        progressButtonPopulator.stop();
    }

    private void onConfirmationError(CommandError error)
    {
        // Clearing the flag on failure only lets the next event, Verify or resume start a new
        // check. After a success it stays true.
        checking = false;
        progressButtonPopulator.stop();
        // Statuses 412 and 401 mean the email is not confirmed yet and show the local message; any
        // other status shows the server's message. For example, 401 gives error_email_unconfirmed,
        // while 500 gives error.getMessage().
        String msg = error.isAnyOfStatus(412, 401) ? StringUtil.getString(R.string.error_email_unconfirmed) : error.getMessage();
        // Dismissing the dialog subscribes again and re-opens the verify popup so the user can
        // retry.
        DialogHelper.showErrorDialog(msg, this::onErrorDialogDismissed);
    }

    private void onErrorDialogDismissed()
    {
        subscribeAndShowVerifyPopup();
    }

    private void onEmailSent()
    {
        progressButtonPopulator.stop();
        mRequestSentTextView.setText(StringUtil.getString(R.string.sent));
        // The progress bar is hidden and the checked-circle image is shown and animated in its
        // place.
        progressButtonPopulator.showImage(true)
            .showProgressBar(false)
            .startImageAnimation();

        // The user sees the "sent" state for 2000 ms before the popup opens.
        runWithDelay(this::onSentDelayElapsed, 2000);
    }

    private void onSentDelayElapsed()
    {
        subscribeAndShowVerifyPopup();
    }

    private void subscribeAndShowVerifyPopup()
    {
        // Any event on this channel counts as confirmation; its channel, name and data are only
        // logged. Views are touched only after moving to the UI thread through runOnUiThread.
        PusherHandler.subscribeInstallation(new PrivateChannelEventListener()
        {
            @Override
            public void onSubscriptionSucceeded(String channelName)
            {
                Timber.d("Pusher INSTALLATION - Subscription Succeeded");
            }

            @Override
            public void onAuthenticationFailure(String message, Exception e)
            {
                Timber.d("Pusher INSTALLATION onAuthenticationFailure message='%s'", message);
            }

            @Override
            public void onEvent(PusherEvent event)
            {
                Timber.d("Pusher INSTALLATION { channelName='%s', eventName='%s', data='%s' }",
                    event.getChannelName(),
                    event.getEventName(),
                    event.getData());

                // With no activity, for example while the fragment is detached, the event is
                // dropped and no check starts.
                if(getActivity() != null)
                {
                    getActivity().runOnUiThread(this::onPusherConfirmed);
                }
            }

            private void onPusherConfirmed()
            {
                // The same unsubscribe runs again inside startEmailConfirmationCheck.
                PusherHandler.unSubscribe(1);
                startEmailConfirmationCheck();
            }
        });

        // The popup opens right after the subscription is requested, without waiting for
        // onSubscriptionSucceeded.
        FragmentNavigator.showFragment(new VerifyEmailPopup());
    }

    private void onSendEmailError(CommandError error)
    {
        // A failed send only stops the spinner and shows the error; no subscription or popup
        // follows.
        progressButtonPopulator.stop();
        DialogHelper.showErrorDialog(error.getMessage());
    }
    //endregion
}
