/*
 * Onboarding step that shows a white spinner, replaces it with a checked-circle animation, then
 * advances on its own. The populator builds the spinner and a hidden image inside the loading
 * layout. On each resume, two delayed tasks run: one swaps the spinner for the animated image
 * after 2 seconds, and one continues onboarding after 4 seconds. If continuing fails, the step
 * pops the onboarding stack.
 */
package com.syrino.android.views.fragments.onboarding.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syrino.android.R;
import com.syrino.android.views.fragments.onboarding.BaseOnboardingLegacyFragment;
import com.syrino.android.views.fragments.onboarding.Onboarding;
import com.syrino.android.views.populators.GeneralViewPopulator;
import com.syrino.android.views.populators.ProgressButtonViewPopulator;

import timber.log.Timber;

public class PaymentSuccessFragment extends BaseOnboardingLegacyFragment
{
    @BindView(R.id.loading_button_layout) RelativeLayout mLoadingButtonLayout;

    private ProgressButtonViewPopulator progressButtonPopulator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.payment_success_fragment, container, false);
        mUnbinder = ButterKnife.bind(this, view);

        // The image starts hidden so only the progress bar shows at first; populate builds the
        // views from the settings chained before it.
        progressButtonPopulator = new ProgressButtonViewPopulator(mLoadingButtonLayout)
                .setImageDrawable(R.drawable.checked_circle_animation)
                .setImageSize(R.dimen.pixel_78dp)
                .setProgressBarSize(R.dimen.pixel_49dp)
                .showImage(false)
                .populate();

        GeneralViewPopulator.populateSpinner(progressButtonPopulator.getProgressBar(), R.color.white);

        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Both delays count from this resume, so the animation starts 2 seconds before the
        // auto-continue, and every resume schedules both tasks again.
        runWithDelay(() -> startSuccessAnimation(), 2000);
        runWithDelay(() -> continueAutomatically(), 4000);
    }

    private void startSuccessAnimation()
    {
        // The populator is stopped first, then the image is shown and the progress bar hidden
        // before the animation starts.
        progressButtonPopulator.stop();
        progressButtonPopulator
                .showImage(true)
                .showProgressBar(false)
                .startImageAnimation();
    }

    private void continueAutomatically()
    {
        Timber.d("Automatically Continuing...");
        continueOnboarding((Boolean) -> onAutoContinueResult(Boolean));
    }

    private static void onAutoContinueResult(Boolean continued)
    {
        // When continue reports false, Onboarding.pop moves back one step.
        if(!continued)
        {
            Timber.d("Continue Failed. Navigating Back");
            Onboarding.pop();
        }
    }
}
