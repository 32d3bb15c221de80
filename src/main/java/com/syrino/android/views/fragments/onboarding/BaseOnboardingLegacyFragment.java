/*
 * Base for onboarding screens built directly on MBFragment, without the component body, title bar
 * or nav bar. It has BaseOnboardingFragment's onboarding behaviour: the fragment model disables
 * the drawer, and back presses pop the Onboarding flow while it is active. Its flow, screen,
 * continue, branch and data methods read the fragment's arguments or delegate to the static
 * Onboarding state.
 */
package com.syrino.android.views.fragments.onboarding;

import com.syrino.android.models.FragmentModel;
import com.syrino.android.models.data.NetworkRegistration;
import com.syrino.android.models.data.UserCredentials;
import com.syrino.android.presenters.callbacks.MNAction;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.views.callbacks.OnBackInterceptListener;
import com.syrino.android.views.fragments.MBFragment;

import timber.log.Timber;

public abstract class BaseOnboardingLegacyFragment extends MBFragment implements OnBackInterceptListener
{
    //region Overrides
    //================================================================================
    // Overrides
    //================================================================================

    @Override
    protected FragmentModel onCreateFragmentModel()
    {
        return new FragmentModel(this).setFlag("flag:disable_drawer", true);
    }

    @Override
    public boolean onBackPressed()
    {
        // The press is consumed only while Onboarding is active; false lets the host handle back
        // otherwise.
        boolean handled = false;

        Timber.d("Intercepting Back Press");
        if (Onboarding.isActive())
        {
            Onboarding.pop();
            handled = true;
        }

        return handled;
    }

    //endregion

    //region Onboarding Methods
    //================================================================================
    // Onboarding Methods
    //================================================================================

    protected int getCurrentFlow()
    {
        // Uses the same "onboarding_flow" key and -1 fallback as BaseOnboardingFragment, so both
        // kinds of screen read the same arguments.
        return getArgumentSafe("onboarding_flow", -1).intValue();
    }

    protected int getCurrentScreen()
    {
        // Uses the "onboarding_screen" argument, or -1 when it is absent.
        return getArgumentSafe("onboarding_screen", -1).intValue();
    }

    protected void continueOnboarding()
    {
        Onboarding.continueFlow();
    }

    protected void continueOnboarding(MNConsumer<Boolean> onComplete)
    {
        Onboarding.continueFlow(onComplete);
    }

    /**
     * Both callbacks are handed unchanged to Onboarding.continueFlow.
     */
    protected void continueOnboarding(MNAction beforeNext,
                                         MNConsumer<CommandError> onComplete)
    {
        Onboarding.continueFlow(beforeNext, onComplete);
    }

    /**
     * Passes the route id to Onboarding.branchFlow, as the component-based screens do.
     */
    public void branchOnboarding(int alternateRouteId)
    {
        Onboarding.branchFlow(alternateRouteId);
    }

    /**
     * These come from the shared Onboarding state, not from this fragment.
     */
    public UserCredentials getUserCredentials()
    {
        return Onboarding.getUserCredentials();
    }

    public NetworkRegistration getNetworkRegistration()
    {
        return Onboarding.getNetworkRegistration();
    }

    //endregion
}
