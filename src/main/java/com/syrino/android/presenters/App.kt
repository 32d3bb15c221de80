package com.syrino.android.presenters

import android.content.Intent
import androidx.fragment.app.FragmentManager
import com.syrino.android.R
import com.syrino.android.contexts.MBApplication
import com.syrino.android.models.configs.Config
import com.syrino.android.models.data.Community
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.link.DeepLinkManager
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.utils.SubscriptionHandler
import com.syrino.android.views.callbacks.OnDialogDismissListener
import com.syrino.android.views.dialogs.component.FullScreenContainerDialog
import com.syrino.android.views.fragments.MainFragment
import com.syrino.android.views.fragments.SignedOutFragment
import com.syrino.android.views.fragments.drawer.DrawerHostFragment
import com.syrino.android.views.fragments.onboarding.Onboarding
import com.syrino.android.views.fragments.utility.ErrorFragment
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.utils.DialogHelper
import timber.log.Timber

/**
 * The application's own flow: the start (app token and configuration, then the stored session),
 * the screens it ends on (app core, the signed-out landing, or an error screen), and the app-wide
 * resolutions that requests start (connection lost, maintenance, expired session, payment).
 *
 * States: 0 not started, 1 fetching the configuration, 2 restoring the session, 100 ready,
 * 200 failed (an error screen waits for a relaunch), 888 unusable configuration, 999 broken session.
 */
object App
{
    private var currentState = 0

    // True while the signed-out screen is showing (or about to), so that the other requests failing
    // with the same expired session don't open it again.
    private var isResolvingSession = false

    @JvmStatic
    fun getCurrentState(): Int = currentState

    /**
     * True when the start could not set up the configuration or the session.
     */
    @JvmStatic
    fun isErrorState(): Boolean = currentState == 888 || currentState == 999

    /**
     * True while an error screen (connection, maintenance, upgrade) stands in for the app.
     */
    @JvmStatic
    fun isFailedState(): Boolean = currentState == 200

    //region Start

    /**
     * Starts the application: fetches the app token and configuration, restores the stored session
     * and shows the screen that the session leads to.
     */
    @JvmStatic
    fun launch(handler: SubscriptionHandler)
    {
        launch(handler, MNConsumer { })
    }

    /**
     * Starts the application again from the configuration fetch, e.g. from an error screen.
     */
    @JvmStatic
    fun reboot(handler: SubscriptionHandler, onResult: MNConsumer<Boolean>)
    {
        Timber.d("Rebooting Application...")
        launch(handler, onResult)
    }

    private fun launch(handler: SubscriptionHandler, onResult: MNConsumer<Boolean>)
    {
        Timber.d("Launching Application...")
        changeState(1)

        AppConfig.fetch(handler, MNConsumer { result -> onConfigFetched(handler, result, onResult) })
    }

    private fun onConfigFetched(handler: SubscriptionHandler, result: AppConfigResult, onResult: MNConsumer<Boolean>)
    {
        when (result.errorCode)
        {
            0 ->
            {
                Timber.d("Configuration Ready. Restoring Session...")
                changeState(2)
                MBApplication.getMainActivity().onConfigurationReady()

                AppSession.initialize(AppConfig.primaryNetwork)
                AppSession.restore(handler, MNConsumer { onSessionRestored(handler, it, onResult) })
                return
            }
            // Force upgrade
            10 -> showErrorScreen(200, getString(R.string.tap_to_update), ErrorFragment.ResolutionAction.LAUNCH_STORE)
            // Connection failure
            2 -> beginConnectionLost()
            // Empty configuration or no network in it
            100, 101 -> showErrorScreen(888, getString(R.string.error_restart_app), ErrorFragment.ResolutionAction.RELAUNCH)
            else ->
            {
                if (result.originalError.status == 503)
                {
                    beginMaintenance(handler)
                }
                else
                {
                    showErrorScreen(200, result.originalError.message ?: getString(R.string.error_try_again),
                                    ErrorFragment.ResolutionAction.RELAUNCH)
                }
            }
        }

        MNCallback.safeInvoke(onResult, false)
    }

    private fun onSessionRestored(handler: SubscriptionHandler, result: AppSessionResult, onResult: MNConsumer<Boolean>)
    {
        Timber.d("Session Restore Finished (Code ${result.errorCode}, Session State ${AppSession.currentState})")

        when
        {
            AppSession.isLoggedIn ->
            {
                // A member whose account can't be used gets its account screen instead.
                changeState(100)
                clearScreens()
                if (!beginAccountResolution()) launchAppCore(true)
                MNCallback.safeInvoke(onResult, true)
            }
            // Signed out: no stored session (onboarding's launch), or the stored one was refused
            AppSession.currentState == 10 || AppSession.currentState == 11 ->
            {
                changeState(100)
                // Try Again hears of it before the launch pops its error screen.
                MNCallback.safeInvoke(onResult, true)
                if (AppSession.currentState == 11 && !result.isSuccess) showSignedOutLanding(AppSession.currentNetwork)
                else beginLaunch(AppSession.currentNetwork)
                // A link the app was started from runs now if it can without a member (e.g. one
                // that signs the member in with its access token); others wait for the sign-in.
                DeepLinkManager.handleDeferredLink(MNConsumer { })
            }
            result.originalError.isCode(CommandError.CONNECTION_ERROR) ->
            {
                beginConnectionLost()
                MNCallback.safeInvoke(onResult, false)
            }
            else ->
            {
                val message = result.originalError.message
                showErrorScreen(999, if (message.isNullOrBlank()) getString(R.string.error_restart_app) else message,
                                ErrorFragment.ResolutionAction.RELAUNCH)
                MNCallback.safeInvoke(onResult, false)
            }
        }
    }

    /**
     * Starts onboarding's launch: the network chooser or selection, or in a single-network app the
     * network's sign-up or sign-in.
     */
    private fun beginLaunch(network: Community)
    {
        Timber.d("Beginning Onboarding Launch...")
        clearScreens()
        // The launch refuses to start over another onboarding screen: let the pops end first.
        MBApplication.getMainActivity().supportFragmentManager.executePendingTransactions()
        if (!Config.supportMultipleCommunities)
        {
            AppSession.setIntermediateNetwork(if (network.isValid) network else AppConfig.primaryNetwork)
        }
        Onboarding.beginLaunch()
    }

    /**
     * Shows the signed-out screen of the network; its sign-in button leads to the network's sign-in.
     */
    private fun showSignedOutLanding(network: Community)
    {
        Timber.d("Showing Signed Out Landing...")
        clearScreens()
        isResolvingSession = true
        MBApplication.getMainActivity().disableDrawer()

        // The single network of the app is the one the user signs in to.
        if (!Config.supportMultipleCommunities)
        {
            AppSession.setIntermediateNetwork(if (network.isValid) network else AppConfig.primaryNetwork)
        }

        FullScreenContainerDialog.setInitialFragment(SignedOutFragment())
        val dialog = FullScreenContainerDialog()
        dialog.addOnDismissListener(object : OnDialogDismissListener
        {
            override fun onDismiss(intent: Intent?)
            {
                // Cleared when another screen replaces the landing: then no sign-in follows.
                if (!isResolvingSession) return
                isResolvingSession = false
                Onboarding.beginRelaunch()
            }
        })
        dialog.show()
    }

    /**
     * Shows the app core: the main fragment with its tabs, and the drawer.
     *
     * @param fromLaunch true when the start found a signed-in session, false when onboarding ends
     */
    @JvmStatic
    fun launchAppCore(fromLaunch: Boolean)
    {
        Timber.d("Launching App Core (From Launch: $fromLaunch)...")
        changeState(100)

        clearScreens()
        MBApplication.getMainActivity().supportFragmentManager.beginTransaction()
            .replace(R.id.drawer_fragment_container, DrawerHostFragment())
            .commitAllowingStateLoss()

        FragmentNavigator.showFragment(MainFragment.create(MainFragment.Target.NONE))
    }

    /**
     * Checks that the signed-in session is usable (its network and user are fetched again), then
     * reports whether it is.
     */
    @JvmStatic
    fun beginSessionValidation(onResult: MNConsumer<Boolean>)
    {
        Timber.d("Validating Session...")

        AppSession.refresh(MBApplication.getMainActivity(), MNConsumer { result ->
            if (result.isSuccess && AppSession.isLoggedIn)
            {
                // A member whose account can't be used gets its account screen instead.
                MNCallback.safeInvoke(onResult, !beginAccountResolution())
            }
            else
            {
                Timber.w("Session validation failed: ${result.originalError.message}")
                DialogHelper.showErrorDialog(result.originalError)
                MNCallback.safeInvoke(onResult, false)
            }
        })
    }
    //endregion

    //region Resolutions

    /**
     * Replaces the screen with the connection error. Its button starts the application again.
     */
    @JvmStatic
    fun beginConnectionLost()
    {
        Timber.d("Connection Lost")
        showErrorScreen(200, getString(R.string.error_connection), ErrorFragment.ResolutionAction.RELAUNCH)
    }

    /**
     * Replaces the screen with the server's maintenance message (or a general one when it has none).
     */
    @JvmStatic
    fun beginMaintenance(handler: SubscriptionHandler)
    {
        Timber.d("Server In Maintenance")
        changeState(200)

        if (!AppConfig.hasMaintenanceMessageUrl)
        {
            showErrorScreen(200, getString(R.string.error_try_again_later), ErrorFragment.ResolutionAction.RELAUNCH)
            return
        }

        NetworkPresenter.getMaintenanceMessage(handler, AppConfig.maintenanceMessageUrl, MNConsumer { message ->
            showErrorScreen(200, if (message.isBlank()) getString(R.string.error_try_again_later) else message,
                            ErrorFragment.ResolutionAction.RELAUNCH)
        })
    }

    /**
     * Signs the expired session out on this device and shows the signed-out screen; its sign-in
     * button leads to the sign-in of the network. During onboarding, the error goes back to the
     * caller instead, as onboarding handles its own.
     */
    @JvmStatic
    fun beginSessionExpired(handler: SubscriptionHandler, error: CommandError, onStarted: MNAction, onError: MNConsumer<CommandError>)
    {
        if (Onboarding.isActive)
        {
            MNCallback.safeInvoke(onError, error)
            return
        }

        if (isResolvingSession)
        {
            Timber.d("Session resolution already in progress.")
            return
        }

        Timber.d("Session Expired (HTTP ${error.status})")
        isResolvingSession = true
        MNCallback.safeInvoke(onStarted)

        // The signed-out screen shows the network that the session belonged to.
        val network = AppSession.currentNetwork

        AppSession.terminateSession(handler, false, MNConsumer { showSignedOutLanding(network) })
    }

    /**
     * Sends the member to the plan selection that recovers a missing payment. During onboarding,
     * the error goes back to the caller instead.
     */
    @JvmStatic
    fun beginPaymentResolution(handler: SubscriptionHandler, error: CommandError, onStarted: MNAction, onError: MNConsumer<CommandError>)
    {
        if (Onboarding.isActive)
        {
            MNCallback.safeInvoke(onError, error)
            return
        }

        Timber.d("Payment Required (HTTP ${error.status})")
        MNCallback.safeInvoke(onStarted)
        Onboarding.beginPaymentRecovery()
    }
    //endregion

    //region Session Actions

    /**
     * Makes a saved network the current one and shows its app core.
     */
    @JvmStatic
    fun switchToNetwork(handler: SubscriptionHandler, networkId: Long, onResult: MNConsumer<Boolean>)
    {
        Timber.d("Switching to Network $networkId")

        AppSession.activateSession(handler, networkId, MNConsumer { result ->
            if (result.isSuccess)
            {
                launchAppCore(false)
                MNCallback.safeInvoke(onResult, true)
            }
            else
            {
                Timber.w("Could not switch to network $networkId (Code ${result.errorCode})")
                DialogHelper.showErrorDialog(result.originalError)
                MNCallback.safeInvoke(onResult, false)
            }
        })
    }

    /**
     * Signs the member out of the current network and starts the application again, signed out.
     */
    @JvmStatic
    fun signOut(handler: SubscriptionHandler, onResult: MNConsumer<Boolean>)
    {
        Timber.d("Signing Out...")

        AppSession.terminateSession(handler, true, MNConsumer { result -> onSessionEnded(handler, result, onResult) })
    }

    /**
     * Deactivates the member's account on the current network and starts the application again,
     * signed out.
     */
    @JvmStatic
    fun leaveNetwork(handler: SubscriptionHandler, onResult: MNConsumer<Boolean>)
    {
        Timber.d("Leaving Network...")

        AppSession.terminateAccount(handler, MNConsumer { result -> onSessionEnded(handler, result, onResult) })
    }

    private fun onSessionEnded(handler: SubscriptionHandler, result: AppSessionResult, onResult: MNConsumer<Boolean>)
    {
        if (!result.isSuccess)
        {
            DialogHelper.showErrorDialog(result.originalError)
            MNCallback.safeInvoke(onResult, false)
            return
        }

        launch(handler, MNConsumer { })
        MNCallback.safeInvoke(onResult, true)
    }
    //endregion

    //region Helpers
    /**
     * Shows the account screen of a member whose account the server reports banned, removed, half
     * made (not paid for) or broken (not a member); false when the account is usable.
     */
    private fun beginAccountResolution(): Boolean
    {
        val user = AppSession.currentUser
        when
        {
            user.isBanned -> Onboarding.beginAccountBanned()
            user.isRemoved -> Onboarding.beginAccountRemoved()
            user.isIncomplete -> Onboarding.beginAccountIncomplete()
            user.isBroken -> Onboarding.beginAccountBroken()
            else -> return false
        }
        return true
    }

    private fun showErrorScreen(state: Int, message: String, action: Int)
    {
        changeState(state)
        clearScreens()
        FragmentNavigator.showFragment(ErrorFragment.create(message, action))
    }

    /**
     * Removes the screens shown so far, so that the next one is the only one.
     */
    private fun clearScreens()
    {
        isResolvingSession = false
        FullScreenContainerDialog.dismissIfShowing(true)

        val fragmentManager = MBApplication.getMainActivity().supportFragmentManager
        if (fragmentManager.backStackEntryCount > 0)
        {
            fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(0).id, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }

    private fun changeState(state: Int)
    {
        Timber.d("State Change: [$currentState] --> [$state]")
        currentState = state
    }

    private fun getString(resId: Int): String = MBApplication.getContext().getString(resId)
    //endregion
}
