/*
 * Onboarding step that asks the user to share their location or skip it. The okay button requests
 * the location permission. When it is granted, the step turns tracking on, reads coordinates,
 * stores them on the current user and commits them, and it advances onboarding only after the
 * commit succeeds. Skipping, from the maybe-later button or the bottom bar's next button, turns
 * tracking off and advances at once. The next button shows a loading state while either path runs,
 * and each callback that ends a path clears it.
 */
package com.syrino.android.views.fragments.onboarding.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syrino.android.R;
import com.syrino.android.models.data.User;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.location.LocationTracker;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.presenters.permission.DevicePermissionHandler;
import com.syrino.android.presenters.utils.AppUtil;
import com.syrino.android.views.fragments.onboarding.BaseOnboardingLegacyFragment;
import com.syrino.android.views.fragments.onboarding.Onboarding;
import com.syrino.android.views.ui.BottomBarView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.utils.DialogUtil;

import timber.log.Timber;

public class LocationFragment extends BaseOnboardingLegacyFragment
{
    @BindView(R.id.location_prompt_textview) CustomTextView mLocationPromptTextView;
    @BindView(R.id.bottom_bar) BottomBarView mNavBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.location_fragment, container, false);
        // Binding must happen before the prompt text view is used below; the returned unbinder is
        // stored in the inherited field.
        mUnbinder = ButterKnife.bind(this, view);

        // Flow 13 shows the host-specific prompt
        if(getCurrentFlow() == 13)
        {
            mLocationPromptTextView.setText(StringUtil.getString(R.string.location_permission_host));
        }
        else
        {
            mLocationPromptTextView.setText(StringUtil.getString(R.string.location_permission));
        }

        // Progress comes from the shared Onboarding state. The back button is hidden and next is
        // relabelled as skip, so next runs the skip path.
        mNavBar.setProgress(Onboarding.getProgress());
        mNavBar.showBackButton(false);
        mNavBar.setNextButtonText(R.string.skip);

        // The back listener only logs, and with the back button hidden it has no visible effect.
        mNavBar.setOnBackClickListener(() -> onBackButtonClicked());
        mNavBar.setOnNextClickListener(() -> onNextButtonClicked());

        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        AppUtil.hideKeyboard();
    }

    private static void onBackButtonClicked()
    {
        Timber.d("Back Button Clicked");
    }

    private void onNextButtonClicked()
    {
        Timber.d("Next Button Clicked");
        // Next on the bar does the same thing as the maybe-later button.
        onLaterClicked();
    }

    @OnClick(R.id.maybe_later_button)
    protected void onLaterClicked()
    {
        Timber.d("Skip Location Sharing");

        mNavBar.showLoadingNextButton(true);
        // Tracking is turned off before onboarding continues, so skipping leaves location
        // disabled.
        LocationTracker.enableLocation(false);
        continueOnboarding((Boolean) -> onSkipContinueResult(Boolean));
    }

    private void onSkipContinueResult(Boolean continued)
    {
        // The continue result is not checked; the spinner is cleared whether or not onboarding
        // moved on.
        mNavBar.showLoadingNextButton(false);
    }

    @OnClick(R.id.okay_button)
    protected void onTurnOnLocationClicked()
    {
        Timber.d("Requesting Location Permission");
        // The result comes back through the callback rather than as a return value, and only the
        // location permission is requested.
        DevicePermissionHandler.handlePermission(
                (granted) -> onLocationPermissionResult(granted),
                new DevicePermissionHandler.Permission[]{DevicePermissionHandler.Permission.LOCATION});
    }

    private void onLocationPermissionResult(Boolean granted)
    {
        // On denial nothing changes: no spinner was shown and tracking keeps its current state.
        if(!granted)
        {
            Timber.d("Location Permission Denied");
            return;
        }

        mNavBar.showLoadingNextButton(true);
        // Tracking is enabled and a raw fix requested before the coordinates are read.
        LocationTracker.enableLocation(true);
        LocationTracker.requestRawLocation();

        Double latitude = LocationTracker.getLocationLatitude(true);
        Double longitude = LocationTracker.getLocationLongitude(true);

        // Without usable coordinates the user object is neither changed nor committed; the spinner
        // is cleared and an error shown so the user can try again.
        if(!LocationTracker.areValidCoordinates(latitude, longitude))
        {
            mNavBar.showLoadingNextButton(false);
            DialogUtil.showError(StringUtil.getString(R.string.error_gps_unavailable));
            return;
        }

        // Both coordinates are set on the shared current user before commitChanges, which reports
        // back through the success and error callbacks.
        User.current().setLatitude(latitude);
        User.current().setLongitude(longitude);
        User.current().commitChanges(
                this,
                () -> onLocationUpdated(),
                (error) -> onLocationUpdateError(error));
    }

    private void onLocationUpdated()
    {
        Timber.d("Updated User Location. Continuing Onboarding.");
        // This runs only after a successful commit, so onboarding never advances with an unsaved
        // location on this path.
        continueOnboarding((Boolean) -> onLocationContinueResult(Boolean));
    }

    private void onLocationContinueResult(Boolean continued)
    {
        mNavBar.showLoadingNextButton(false);
    }

    private void onLocationUpdateError(CommandError error)
    {
        // A failed commit keeps the user on this step with the spinner cleared and the error
        // shown.
        Timber.e("Update User Location Error: %s", error.getMessage());
        mNavBar.showLoadingNextButton(false);
        DialogUtil.showError(error);
    }
}
