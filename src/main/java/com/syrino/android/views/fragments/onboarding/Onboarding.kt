/*
 * Runs the sign-up, sign-in, request-access, network-creation and account-state onboarding flows
 * as a singleton state machine keyed by integer flow and screen codes. A begin method picks a
 * starting screen through OnboardingNavigator, each screen then calls continueFlow to advance or
 * branchFlow to jump into another flow, and pop handles going back. The current flow and screen
 * are never stored here. They are read on every call from whichever onboarding fragment
 * FragmentNavigator reports on top, so each step must run while the matching fragment is showing.
 * The shared userCredentials and networkRegistration models collect input across screens and are
 * cleared when onboarding finishes, relaunches, returns to a marked fragment or pops its last
 * screen.
 */
package com.syrino.android.views.fragments.onboarding

import android.content.Intent
import com.syrino.android.R
import com.syrino.android.extensions.getString
import com.syrino.android.models.configs.Config
import com.syrino.android.models.data.ActionWithTitle
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.NetworkRegistration
import com.syrino.android.models.data.User
import com.syrino.android.models.data.UserCredentials
import com.syrino.android.models.json.data.CommunityGalleryData
import com.syrino.android.models.json.data.finance.BundleThinData
import com.syrino.android.models.utils.StringUtil
import com.syrino.android.presenters.App
import com.syrino.android.presenters.AppConfig
import com.syrino.android.presenters.AppSession
import com.syrino.android.presenters.AppSessionResult
import com.syrino.android.presenters.PlanAboutLauncher
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.link.DeepLinkManager
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.utils.SubscriptionHandler
import com.syrino.android.views.dialogs.LoadingDialog
import com.syrino.android.views.dialogs.component.SmallDialog
import com.syrino.android.views.fragments.about.AboutNetworkFragment
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.utils.DialogUtil
import timber.log.Timber

/**
 * This class represents the Core UI for managing the Sign Up / Sign In Flow, including Network
 * Registration, Loading, Multi-Network selection, and Re-Launches.
 *
 * This class should be considered the single point of interface for handling moving the user
 * through the associated onboarding flows, and taking the appropriate network actions required
 * during those flows.
 *
 * Model data is cleared when onboarding terminates.
 */
object Onboarding {
    //region Vars
    //============================================================================================
    @JvmStatic
    var userCredentials: UserCredentials = UserCredentials()
        /**
         * The setter is private, so every screen works on this one shared instance, and
         * clearModelData empties it by calling clear on the same object rather than assigning a
         * new one.
         */
        private set

    /**
     * Collects the data for a new network across the flow-13 screens. fetchCreatorCategories is
     * called on it before the category screen is shown, and AppSession.createNetwork receives it
     * at screen 301.
     */
    @JvmStatic
    var networkRegistration = NetworkRegistration()
        private set

    /**
     * Tag of the fragment to return to when the request-access flow ends, or empty for no mark.
     * beginRequestAccess sets it, and pop(true) returns to it and then resets it. Checks use
     * isNotBlank, so a tag made only of whitespace also counts as no mark.
     */
    @JvmStatic
    var markedFragmentTag = ""
        private set
    //============================================================================================
    //endregion Vars

    //region Data Access
    //============================================================================================
    @JvmStatic
    val hasMarkedFragment: Boolean
        get() = markedFragmentTag.isNotBlank()

    /**
     * True whenever the top non-dialog fragment is one of the two onboarding fragment base types,
     * because currentFlow yields -1 for anything else.
     */
    @JvmStatic
    val isActive: Boolean
        get() = currentFlow != -1

    /**
     * Re-evaluated on every access with no caching, so each check below sees whatever
     * Community.intermediate() returns at that moment, for example right after
     * beginSignInPreviousNetwork sets the intermediate network.
     */
    @JvmStatic
    val network: Community
        get() = Community.intermediate()

    @JvmStatic
    val progress: Int
        get() = currentProgress()

    /**
     * Derived from the top non-dialog fragment rather than stored, so it changes as soon as a
     * fragment is shown or popped. A value of -1 means no onboarding fragment is on top. Both base
     * types are checked because either one can host an onboarding screen.
     */
    val currentFlow: Int
        @JvmStatic
        get() {
            val frag = FragmentNavigator.getCurrentFragmentNonDialog()
            return when (frag) {
                is BaseOnboardingFragment -> frag.currentFlow
                is BaseOnboardingLegacyFragment -> frag.currentFlow
                else -> -1
            }
        }

    /**
     * Example: with a non-onboarding fragment on top, getCurrentFlowOrDefault(200) returns 200;
     * with a flow-13 screen on top it returns 13 whatever the default.
     */
    @JvmStatic
    fun getCurrentFlowOrDefault(defaultFlow: Int): Int {
        return if (isActive) currentFlow else defaultFlow
    }

    /**
     * Uses the same lookup as currentFlow. The value is -1 when no onboarding fragment is on top,
     * and no screen case in continueFlow matches it, so that call ends in handleUnsupportedScreen.
     */
    val currentScreen: Int
        @JvmStatic
        get() {
            val frag = FragmentNavigator.getCurrentFragmentNonDialog()
            return when (frag) {
                is BaseOnboardingFragment -> frag.currentScreen
                is BaseOnboardingLegacyFragment -> frag.currentScreen
                else -> -1
            }
        }
    //============================================================================================
    //endregion

    //region Launch Flows
    //============================================================================================
    /**
     * Starts a new session of the Onboarding Flow
     */
    @JvmStatic
    fun beginLaunch() {
        // Picks the first screen from the app configuration and the intermediate network only. It
        // shows a screen and leaves userCredentials untouched.
        Timber.d("Beginning Launch Flow...")

        // Refuses to start while another onboarding flow is on top, with flow 10 as the one
        // exception, so a launch can start again from that flow. With nothing onboarding-related
        // on top, isActive is false and the guard passes.
        if (isActive && currentFlow != 10) {
            Timber.e("Begin Launch invoked from an invalid flow: $currentFlow")
            return
        }

        // In multi-community builds, any intermediate network is first promoted to the previous
        // network, the slot that beginSignInPreviousNetwork later reads. Network selection in flow
        // 301 follows if saved networks exist, and otherwise the chooser in flow 10.
        if (Config.supportMultipleCommunities) {
            if (AppSession.hasIntermediateNetwork) {
                AppSession.promoteIntermediateToPreviousNetwork()
            }

            if (AppConfig.hasSavedNetworks) {
                OnboardingNavigator.flow(301)
                    .networkSelect(false)
                    .show()
            } else {
                OnboardingNavigator.flow(10)
                    .chooser(false, false)
                    .show()
            }
        } else {
            // Single-tenant builds need the intermediate network set beforehand, because every
            // branch below reads its sign-up, payment and SSO settings through network.
            if (!AppSession.hasIntermediateNetwork) {
                Timber.e("Begin Launch invoked without having an intermediate network set!")
                return
            }

            // Sign-up takes priority whenever allowsSignUp holds. Paid networks start at plan
            // selection and other networks at the name screen, both in flow 100. Otherwise flow
            // 200 opens the SSO or the email sign-in screen.
            if (allowsSignUp(network)) {
                if (network.isPaid) {
                    OnboardingNavigator.flow(100)
                        .planSelection(false)
                        .show()
                } else {
                    OnboardingNavigator.flow(100)
                        .signUpName(false)
                        .show()
                }
            } else {
                if (network.isSSO) {
                    OnboardingNavigator.flow(200)
                        .signInSso(false)
                        .show()
                } else {
                    OnboardingNavigator.flow(200)
                        .signInEmail(false)
                        .show()
                }
            }
        }
    }

    @JvmStatic
    fun beginRelaunch() {
        // Starts over after a flow ends. The collected credentials and registration data are
        // cleared first, so no input from the previous attempt carries into the new one.
        Timber.d("Beginning Relaunch Flow...")

        clearModelData()

        // In a multi-community relaunch the intermediate network is dropped. The chooser appears
        // only when there is neither a previous network nor a saved one. Example: with a previous
        // network set but no saved networks, the user still lands on network selection in flow
        // 301.
        if (Config.supportMultipleCommunities) {
            AppSession.clearIntermediateNetwork()

            if (!AppSession.hasPreviousNetwork && !AppConfig.hasSavedNetworks) {
                OnboardingNavigator.flow(10)
                    .chooser(false, false)
                    .show()
            } else {
                OnboardingNavigator.flow(301)
                    .networkSelect(false)
                    .show()
            }
        } else {
            // A single-tenant relaunch always goes to sign-in, never to sign-up or plan selection,
            // unlike beginLaunch, which checks allowsSignUp.
            if (!AppSession.hasIntermediateNetwork) {
                Timber.e("Begin Relaunch invoked without having an intermediate network set!")
                return
            }

            if (network.isSSO) {
                OnboardingNavigator.flow(200)
                    .signInSso(false)
                    .show()
            } else {
                OnboardingNavigator.flow(200)
                    .signInEmail(false)
                    .show()
            }
        }
    }

    @JvmStatic
    fun beginSignInPreviousNetwork() {
        // The previous network becomes the intermediate one before network is read, so the SSO
        // check below applies to that restored network.
        if (!AppSession.hasPreviousNetwork) {
            Timber.e("Begin Sign In Previous Network invoked without having a previous network set!")
            return
        }

        AppSession.setIntermediateNetwork(AppSession.previousNetwork)
        if (network.isSSO) {
            OnboardingNavigator.flow(200)
                .signInSso(true)
                .show()
        } else {
            OnboardingNavigator.flow(200)
                .signInEmail(true)
                .show()
        }
    }

    @JvmStatic
    fun beginSignUp() {
        // Both guards only log and return. Nothing is shown and no callback exists, so a failed
        // start leaves the current screen in place.
        if (!AppSession.hasIntermediateNetwork) {
            Timber.e("Begin Sign Up invoked without having an intermediate network set!")
            return
        }

        if (!Config.supportMultipleCommunities) {
            Timber.e("Begin Sign In invoked from a single-tenant application!")
            return
        }

        // When the network allows neither token nor public sign-up, control passes to beginSignIn.
        // That method repeats the same two guards and then chooses SSO or email sign-in in flow
        // 200.
        if (allowsSignUp(network)) {
            OnboardingNavigator.flow(100)
                .signUpName(true)
                .show()
        } else {
            Timber.d("Intermediate network does not allow Sign Up. Rerouting to Sign In...")
            beginSignIn()
        }
    }

    @JvmStatic
    fun beginSignIn() {
        if (!AppSession.hasIntermediateNetwork) {
            Timber.e("Begin Sign In invoked without having an intermediate network set!")
            return
        }

        if (!Config.supportMultipleCommunities) {
            Timber.e("Begin Sign In invoked from a single-tenant application!")
            return
        }

        // Shows SSO sign-in when the intermediate network uses SSO and email sign-in otherwise,
        // both in flow 200.
        if (network.isSSO) {
            OnboardingNavigator.flow(200)
                .signInSso(true)
                .show()
        } else {
            OnboardingNavigator.flow(200)
                .signInEmail(true)
                .show()
        }
    }

    /**
     * Starts a new session of the "Add Network" Flow
     */
    @JvmStatic
    fun beginAddNetwork(invokedFromDrawer: Boolean) {
        // Opens the chooser in flow 12 and passes invokedFromDrawer straight to the chooser
        // screen. No intermediate network is required at this point.
        Timber.d("Beginning Add Network Flow...")

        if (!Config.supportMultipleCommunities) {
            Timber.e("Begin Add Network invoked from a single-tenant application!")
            return
        }

        OnboardingNavigator.flow(12)
            .chooser(true, invokedFromDrawer)
            .show()
    }

    @JvmStatic
    fun beginCreateNetwork() {
        // Opens the name screen in flow 13. continueFlow then moves that flow through the
        // credentials, category and network-name screens up to registration at screen 301.
        Timber.d("Beginning Create Network Flow...")

        if (!Config.supportMultipleCommunities) {
            Timber.e("Begin Create Network invoked from a single-tenant application!")
            return
        }

        OnboardingNavigator.flow(13)
            .signUpName(true)
            .show()
    }
    //============================================================================================
    //endregion Launch Flows

    //region Sign Up Flows
    //============================================================================================
    @JvmStatic
    fun beginNetworkOnboarding() {
        // Routes the user after a network has been picked. Paid networks need plan selection
        // unless the credentials allow skipping payment. Private or secret networks need an invite
        // token, or else the about-network screen is shown. Every other network goes through
        // beginSignUp.
        Timber.d("Beginning Load Network Flow...")

        if (!AppSession.hasIntermediateNetwork) {
            Timber.e("Begin Load Network invoked without having an intermediate network set!")
            return
        }

        if (!Config.supportMultipleCommunities) {
            Timber.e("Begin Add Network invoked from a single-tenant application!")
            return
        }

        when {
            // Branch order matters. A network that is both paid and private is handled only by the
            // paid branch, so its invite token matters there only through canSkipPayment.
            network.isPaid -> {
                if (userCredentials.canSkipPayment()) {
                    Timber.d("Network is Paid, but Skip Payment Enabled. Showing Sign Up...")
                    OnboardingNavigator.flow(100)
                        .signUpName(true)
                        .show()
                } else {
                    Timber.d("Network is Paid. Showing Plan Selection...")
                    OnboardingNavigator.flow(100)
                        .planSelection(true)
                        .show()
                }
            }

            network.isPrivate || network.isSecret -> {
                if (userCredentials.hasInviteToken()) {
                    Timber.d("Network is Private/Secret, but user has an Invite Token. Showing Sign up...")
                    OnboardingNavigator.flow(100)
                        .signUpName(true)
                        .show()
                } else {
                    Timber.d("Network is Private/Secret. Showing About Network UI...")
                    FragmentNavigator.showFragment(AboutNetworkFragment.create(false, false))
                }
            }

            else -> {
                Timber.d("Re-routing to Begin Sign Up...")
                beginSignUp()
            }
        }
    }

    @JvmStatic
    @JvmOverloads
    fun beginRequestAccess(onComplete: MNConsumer<Boolean>, fromRelaunch: Boolean = false) {
        // Fetches the request-access questions, records where to return, then opens flow 20.
        // onComplete receives false when the user cancels the pending-request prompt or the fetch
        // fails. When the first guard fails, onComplete is never called.
        Timber.d("Beginning Request Access Flow...")

        if (!AppSession.hasIntermediateNetwork) {
            Timber.e("Begin Request Access invoked without having an intermediate network set!")
            return
        }

        // An earlier request for this network id blocks a new one until the user chooses to
        // request again. That choice removes the pending record and re-enters this method with the
        // same arguments, so the second pass gets past this check.
        if (AppConfig.hasPendingAccessRequest(network.id)) {
            DialogUtil.showInfo(
                getString(R.string.error_access_pending),
                getString(R.string.request_access_approval_instruction),
                ActionWithTitle(R.string.cancel, MNAction {
                    Timber.d("User Cancelled 'Has Pending Request' Prompt")
                    MNCallback.safeInvoke(onComplete, false)
                }),
                ActionWithTitle(R.string.request_again, MNAction {
                    Timber.d("User Re-Requesting from Pending Request Prompt")
                    AppConfig.removePendingAccessRequest(network.id)
                    beginRequestAccess(onComplete, fromRelaunch)
                })
            )
            return
        }

        // The fetch must finish before flow 20 starts, because screen 150 in continueFlow chooses
        // between showing questions and sending the request based on whether any questions were
        // loaded.
        userCredentials.fetchRequestAccessQuestions(
            MNAction {
                Timber.d("Fetched ${userCredentials.requestAccessQuestionCount} Request Access Questions")
                // After a relaunch there is no screen to return to, so the mark is cleared and
                // screen 152 will later call beginRelaunch. Otherwise the current fragment's tag
                // is kept for pop(true).
                if (fromRelaunch) {
                    Timber.d("Request Access Flow Starting with Post-Relaunch...")
                    markedFragmentTag = ""
                } else {
                    val current = FragmentNavigator.getCurrentFragmentNonDialog()
                    markedFragmentTag = FragmentNavigator.getFragmentTag(current)
                    Timber.d("Request Access Flow Starting with Flow Restoration (To: $markedFragmentTag)")
                }

                OnboardingNavigator.flow(20)
                    .signUpName(true)
                    .show(onComplete)
            },
            MNConsumer<CommandError> { error ->
                Timber.w("Could not fetch Request Access Questions: ${error.message}")
                // On a fetch failure the error dialog is shown and onComplete receives false. No
                // flow is opened and markedFragmentTag is left as it was.
                DialogUtil.showError(error)
                MNCallback.safeInvoke(onComplete, false)
            }
        )
    }

    @JvmStatic
    fun launchPlanAbout(onResult: MNConsumer<Boolean>, bundle: BundleThinData) {
        Timber.d("Launching Plan About UI...")

        if (!bundle.isExternalBundle) {
            Timber.w("Launch Plan About invoked with a non-external bundle type!")
            MNCallback.safeInvoke(onResult, true)
            return
        }

        // Dismissal results are mapped in order, and the first true extra wins.
        // choose_plan_success continues the current flow and reports through
        // continueFlow(onResult). alternate_user reports true and branches to flow 200.
        // sign_out_user hands onResult to App.signOut. Any other dismissal reports true.
        PlanAboutLauncher.forBundle(bundle)
            .withErrorHandler(MNConsumer<CommandError> {
                DialogUtil.showError(it)
                onResult.accept(false)
            })
            .withDismissHandler(MNConsumer<Intent> { intent ->
                when {
                    intent.getBooleanExtra("Key::choose_plan_success", false) -> {
                        continueFlow(onResult)
                    }

                    intent.getBooleanExtra("Key::alternate_user", false) -> {
                        MNCallback.safeInvoke(onResult, true)
                        // onResult has already received true when this runs. branchFlow(200) only
                        // acts when the current flow is 10, 100, 300, 301 or 20; from any other
                        // flow it just logs.
                        branchFlow(200)
                    }

                    intent.getBooleanExtra("Key::sign_out_user", false) -> {
                        App.signOut(FragmentNavigator.getCurrentFragment() as SubscriptionHandler, onResult)
                    }

                    else -> {
                        MNCallback.safeInvoke(onResult, true)
                    }
                }
            })
            .go()
    }

    /**
     * Loads the feed of the current network.
     *
     * @param originFlow The flow in which the feed load screen is shown.
     */
    @JvmStatic
    @JvmOverloads
    fun beginNetworkLoad(originFlow: Int = 200) {
        // Requires a current network, not an intermediate one. originFlow only sets the flow
        // number attached to the feed-load screen, and it defaults to 200.
        Timber.d("Beginning Network Load Flow...")

        if (!AppSession.hasCurrentNetwork) {
            Timber.e("Begin Network Load invoked without having a current network set!")
            return
        }

        OnboardingNavigator.flow(originFlow)
            .feedLoad()
            .show()
    }

    @JvmStatic
    fun beginPlanReselection() {
        // Reuses the caller's own flow number, so the reselection screen carries on in whichever
        // flow reached screen 1010. From any other screen this method only logs.
        Timber.d("Beginning Plan Reselection Flow...")

        if (currentScreen != 1010) {
            Timber.e("Plan Reselection Flow attempted start from outside Payment UI")
            return
        }

        OnboardingNavigator.flow(currentFlow)
            .planReselection()
            .show()
    }

    @JvmStatic
    fun beginPlanInvalid() {
        // Same screen-1010 precondition and flow reuse as plan reselection, but it opens the
        // invalid-plan variant of plan selection.
        Timber.d("Beginning Plan Invalid Flow...")

        if (currentScreen != 1010) {
            Timber.e("Plan Invalid Flow attempted start from outside Payment UI")
            return
        }

        OnboardingNavigator.flow(currentFlow)
            .planSelectionInvalid()
            .show()
    }

    @JvmStatic
    fun beginPaymentRecovery() {
        // Runs without any network or screen check and always opens in flow 200, whatever is on
        // top.
        Timber.d("Beginning Payment Recovery Flow...")

        OnboardingNavigator.flow(200)
            .planSelectionRecovery()
            .show()
    }

    /**
     * The four account-state entry points that follow share one pattern: require a current
     * network, log and return without one, otherwise show their screen in flow 200. From there
     * continueFlow can route the user onward, for example to payment or feed load.
     */
    @JvmStatic
    fun beginAccountBroken() {
        Timber.d("Beginning Account Action - Broken Account Terminal Flow...")

        if (!AppSession.hasCurrentNetwork) {
            Timber.e("Begin Account Broken invoked without having a current network set!")
            return
        }

        OnboardingNavigator.flow(200)
            .accountBroken()
            .show()
    }

    @JvmStatic
    fun beginAccountRemoved() {
        Timber.d("Beginning Account Action - Removed Account Recovery Flow...")

        if (!AppSession.hasCurrentNetwork) {
            Timber.e("Begin Account Removed invoked without having a current network set!")
            return
        }

        OnboardingNavigator.flow(200)
            .accountRemoved()
            .show()
    }

    @JvmStatic
    fun beginAccountBanned() {
        Timber.d("Beginning Account Action - Banned Account Terminal Flow...")

        if (!AppSession.hasCurrentNetwork) {
            Timber.e("Begin Account Banned invoked without having a current network set!")
            return
        }

        OnboardingNavigator.flow(200)
            .accountBanned()
            .show()
    }

    @JvmStatic
    fun beginAccountIncomplete() {
        Timber.d("Beginning Account Action - Half Account Recovery Flow...")

        if (!AppSession.hasCurrentNetwork) {
            Timber.e("Begin Account Incomplete invoked without having a current network set!")
            return
        }

        OnboardingNavigator.flow(200)
            .accountIncomplete()
            .show()
    }

    /**
     * Advances onboarding one step from the screen now on top, chosen by the pair of flow and
     * screen. Each case does one of three things: shows the next screen with onSuccess, runs an
     * async action that ends in onSuccess or onError, or finishes onboarding. An unknown pair
     * reports badOnboardingState to onError. Example: flow 100 on screen 201 calls attemptSignUp.
     */
    @JvmStatic
    @JvmOverloads
    fun continueFlow(
        onSuccess: MNAction = MNAction {},
        onError: MNConsumer<CommandError> = MNConsumer {}
    ) {
        // Flow and screen are captured once, so async callbacks below, such as the
        // creator-categories fetch, still use the flow that started this step even after the top
        // fragment has changed.
        val flow = currentFlow
        val screen = currentScreen

        Timber.d("Continuing Onboarding Flow $flow, Screen $screen")

        when (flow) {
            // In flow 10, screens 1000 and 1001 both lead into the payment path. Screen 1100
            // starts session validation, and screen 2000 finishes onboarding.
            10 -> when (screen) {
                1000,
                1001 -> runPaymentFlow(flow, onSuccess, onError)

                1010 -> OnboardingNavigator.flow(flow)
                    .paymentSuccess()
                    .show(onSuccess)

                1030 -> OnboardingNavigator.flow(flow)
                    .feedLoad()
                    .show(onSuccess)

                1100 -> beginAuthenticatedFlow(flow, onSuccess, onError)
                // finishOnboarding clears the model data and launches the app core. It calls
                // neither onSuccess nor onError, so this step reports no result to the caller.
                2000 -> finishOnboarding()

                else -> handleUnsupportedScreen(onError)
            }

            // Flow 13 builds a new network. It goes from credentials to creator categories, then
            // the network name, then registration at screen 301, and finally feed load and finish.
            13 -> when (screen) {
                200 -> OnboardingNavigator.flow(flow)
                    .signUpCredentials()
                    .show(onSuccess)

                201 -> {
                    Timber.d("Fetching Creator Categories...")
                    // Categories are fetched before the category screen is shown. On failure the
                    // error goes to onError and no screen is shown.
                    networkRegistration.fetchCreatorCategories(
                        MNAction {
                            Timber.d("Creator Categories Fetched!")
                            OnboardingNavigator.flow(flow).networkCategory().show(onSuccess)
                        },
                        onError
                    )
                }

                300 -> OnboardingNavigator.flow(flow)
                    .networkName()
                    .show(onSuccess)

                301 -> {
                    Timber.d("Registering New Network: ${networkRegistration.name}")
                    // The top fragment is cast to SubscriptionHandler, so this step must run while
                    // such a fragment is on top, or the cast throws a ClassCastException.
                    val fragment = FragmentNavigator.getCurrentFragment() as SubscriptionHandler
                    // beginAuthenticatedFlow checks AppSession.hasCurrentNetwork. A successful
                    // createNetwork therefore has to leave a current network set, or onError
                    // receives badOnboardingState instead.
                    AppSession.createNetwork(fragment, userCredentials, networkRegistration, object : MNConsumer<AppSessionResult> {
                        override fun acceptThrows(result: AppSessionResult) {
                            if (result.isSuccess) {
                                Timber.d("Network Registration Successful!")
                                beginAuthenticatedFlow(flow, onSuccess, onError)
                            } else {
                                Timber.w("Network Registration Failed: ${result.originalError.message}")
                                MNCallback.safeInvoke(onError, result.originalError)
                            }
                        }
                    })
                }

                1030 -> OnboardingNavigator.flow(flow)
                    .feedLoad()
                    .show(onSuccess)

                2000 -> finishOnboarding()

                else -> handleUnsupportedScreen(onError)
            }

            // Flow 20 is the request-access flow. Screen 200 leads to the request screen. Screen
            // 150 leads to the first question, or straight to sending when no questions were
            // fetched. Screen 151 steps through the remaining questions, and screen 152 ends the
            // flow.
            20 -> when (screen) {
                200 -> OnboardingNavigator.flow(flow)
                    .signUpRequestAccess()
                    .show(onSuccess)

                150 -> {
                    if (userCredentials.hasRequestAccessQuestions()) {
                        OnboardingNavigator.flow(flow)
                            .signUpRequestAccessQuestion(0)
                            .show(onSuccess)
                    } else {
                        OnboardingNavigator.flow(flow)
                            .signUpSendRequestAccess()
                            .show(onSuccess)
                    }
                }

                151 -> {
                    // The screen code alone does not say which question is showing, so the index
                    // is read from userCredentials. Example: at index 1, if more questions remain,
                    // question 2 is shown next; otherwise the send screen follows.
                    val idx = userCredentials.requestAccessQuestionIndex
                    if (userCredentials.hasMoreRequestAccessQuestions(idx)) {
                        OnboardingNavigator.flow(flow)
                            .signUpRequestAccessQuestion(idx + 1)
                            .show(onSuccess)
                    } else {
                        OnboardingNavigator.flow(flow)
                            .signUpSendRequestAccess()
                            .show(onSuccess)
                    }
                }

                152 -> {
                    Timber.d("Request Access Flow Finished...")
                    // If beginRequestAccess set a mark, pop(true) returns the user to the marked
                    // fragment and clears the model data. Without a mark, as after a relaunch,
                    // onboarding restarts. Neither branch calls onSuccess.
                    if (hasMarkedFragment) {
                        Timber.d("...popping back to previous flow.")
                        pop(true)
                    } else {
                        Timber.d("...relaunching Onboarding.")
                        beginRelaunch()
                    }
                }

                else -> handleUnsupportedScreen(onError)
            }

            // Flow 100 is the sign-up flow. Screen 201 runs the actual sign-up. Screen 1000 goes
            // back to the name screen, which lets a paid sign-up collect a name after plan
            // selection. Screen 1001 enters payment, and screens 1010 to 2000 follow the same
            // pattern as flow 10.
            100 -> when (screen) {
                200 -> OnboardingNavigator.flow(flow)
                    .signUpCredentials()
                    .show(onSuccess)

                201 -> attemptSignUp(flow, screen, onSuccess, onError)

                1000 -> OnboardingNavigator.flow(flow)
                    .signUpName(true)
                    .show(onSuccess)

                1001 -> runPaymentFlow(flow, onSuccess, onError)

                1010 -> OnboardingNavigator.flow(flow)
                    .paymentSuccess()
                    .show(onSuccess)

                1030 -> OnboardingNavigator.flow(flow)
                    .feedLoad()
                    .show(onSuccess)

                1100 -> beginAuthenticatedFlow(flow, onSuccess, onError)
                2000 -> finishOnboarding()

                else -> handleUnsupportedScreen(onError)
            }

            // Flow 200 covers sign-in and also hosts the payment-recovery and account-state
            // screens that the begin methods above open.
            200 -> when (screen) {
                1000,
                1001 -> runPaymentFlow(flow, onSuccess, onError)

                1010 -> OnboardingNavigator.flow(flow)
                    .paymentSuccess()
                    .show(onSuccess)

                1030 -> OnboardingNavigator.flow(flow)
                    .feedLoad()
                    .show(onSuccess)

                // Unlike flows 10 and 100, screen 1100 here shows locationOrFeedLoad instead of
                // starting session validation.
                1100 -> OnboardingNavigator.flow(flow)
                    .locationOrFeedLoad()
                    .show(onSuccess)

                // Signs in against the intermediate network with the stored credentials. Session
                // validation follows only on success; a failure passes the original error to
                // onError.
                1200 -> {
                    val fragment = FragmentNavigator.getCurrentFragment() as SubscriptionHandler
                    AppSession.intermediateSignIn(fragment, userCredentials, object : MNConsumer<AppSessionResult> {
                        override fun acceptThrows(result: AppSessionResult) {
                            if (result.isSuccess) {
                                beginAuthenticatedFlow(flow, onSuccess, onError)
                            } else {
                                MNCallback.safeInvoke(onError, result.originalError)
                            }
                        }
                    })
                }

                2000 -> finishOnboarding()

                // Restoring the membership sends failure straight to onError. On success the
                // session is validated just as after a sign-in.
                9001 -> {
                    Timber.d("Starting Membership Restoration...")
                    val fragment = FragmentNavigator.getCurrentFragment() as SubscriptionHandler
                    AppSession.restoreUserMembership(fragment, MNAction {
                        Timber.d("Restored Membership!")
                        beginAuthenticatedFlow(flow, onSuccess, onError)
                    }, onError)
                }

                // Screens 100 and 102 sign in directly. Screen 101 first authorizes through the
                // network's SSO authentication URL with userCredentials, then signs in reporting
                // the same screen number.
                100,
                102 -> attemptSignIn(flow, screen, onSuccess, onError)

                101 -> {
                    Timber.d("Attempting SSO Authorization...")
                    val title = getString(R.string.sign_in)
                    val ssoUrl = network.ssoAuthenticationUrl
                    AppSession.authorizeSso(userCredentials, title, ssoUrl, MNAction {
                        Timber.d("SSO Authorized!")
                        attemptSignIn(flow, screen, onSuccess, onError)
                    }, onError)
                }

                else -> handleUnsupportedScreen(onError)
            }

            // Flow 210 is entered through branchFlow's forgotPassword screen. Its screen 1200 goes
            // straight to feed load after signing in and does not call beginAuthenticatedFlow, so
            // no session validation runs in this flow.
            210 -> when (screen) {
                110 -> OnboardingNavigator.flow(flow)
                    .confirmEmail()
                    .show(onSuccess)

                // As in flow 200, the top fragment must be a SubscriptionHandler. A failed sign-in
                // passes the original error to onError and shows nothing new.
                1200 -> {
                    val fragment = FragmentNavigator.getCurrentFragment() as SubscriptionHandler
                    AppSession.intermediateSignIn(fragment, userCredentials, object : MNConsumer<AppSessionResult> {
                        override fun acceptThrows(result: AppSessionResult) {
                            if (result.isSuccess) {
                                OnboardingNavigator.flow(flow).feedLoad().show(onSuccess)
                            } else {
                                MNCallback.safeInvoke(onError, result.originalError)
                            }
                        }
                    })
                }

                2000 -> finishOnboarding()

                else -> handleUnsupportedScreen(onError)
            }

            // Flows 301 and 310 each accept exactly one screen. Any other screen in them is
            // reported as unsupported.
            301 -> when (screen) {
                500 -> {
                    OnboardingNavigator.flow(flow)
                        .networkSearch()
                        .show(onSuccess)
                }

                else -> handleUnsupportedScreen(onError)
            }

            310 -> when (screen) {
                550 -> {
                    OnboardingNavigator.flow(flow)
                        .sendNetworksList()
                        .show(onSuccess)
                }

                else -> handleUnsupportedScreen(onError)
            }

            else -> handleUnsupportedScreen(onError)
        }
    }

    /**
     * Adapts continueFlow to a Boolean result: true after the step's success callback and false
     * after its error callback. For steps that call neither, such as finishing onboarding or
     * ending request access, onResult is never called.
     */
    @JvmStatic
    fun continueFlow(onResult: MNConsumer<Boolean>) {
        continueFlow(
            MNAction {
                Timber.d("Continue Flow Success")
                MNCallback.safeInvoke(onResult, true)
            },
            MNConsumer<CommandError> { error ->
                Timber.e("Error during Continue Flow: ${error.message}")
                MNCallback.safeInvoke(onResult, false)
            }
        )
    }

    /**
     * Jumps from the current flow into targetFlow. Each target first checks, through
     * isFlowSupported, that the current flow is one it may be entered from; a mismatch or an
     * unknown target only logs. Nothing is returned. Errors appear as dialogs, and async targets
     * cover their work with the loading dialog.
     */
    @JvmStatic
    fun branchFlow(targetFlow: Int) {
        // Captured before any async work, so the callbacks below sign up or sign in with the flow
        // and screen that were on top when the branch began, not whatever is showing later.
        val origFlow = currentFlow
        val origScreen = currentScreen

        Timber.d("Branching Onboarding Flow $origFlow to $targetFlow from screen $origScreen")

        when (targetFlow) {
            13 -> {
                if (!isFlowSupported(10, 11, 12, 301)) return

                // While network creation is disabled, an info dialog with cancel and update
                // actions is shown instead of opening flow 13.
                if (AppConfig.isCreateNetworkDisabled) {
                    Timber.w("Branch Blocked! Network creation is disabled!")
                    val dialog = SmallDialog()
                    val message =
                        StringUtil.getString(R.string.to_create_network_update_app)
                    DialogUtil.showInfo(
                        message,
                        "",
                        ActionWithTitle(R.string.cancel, MNAction { dialog.dismiss() }),
                        ActionWithTitle(R.string.update, PlayStoreLaunchAction)
                    )
                } else {
                    OnboardingNavigator.flow(targetFlow)
                        .signUpName(true)
                        .show()
                }
            }

            210 -> {
                if (!isFlowSupported(200)) return
                OnboardingNavigator.flow(targetFlow)
                    .forgotPassword()
                    .show()
            }

            310 -> {
                if (!isFlowSupported(10, 11, 12, 301)) return

                OnboardingNavigator.flow(targetFlow)
                    .requestNetworksList()
                    .show()
            }

            // The gallery fetch runs under the dark loading dialog, and both outcomes close it.
            // Flow 300 opens only once the fetched gallery data is available to pass to the
            // discovery screen.
            300 -> {
                if (!isFlowSupported(10, 11, 12, 301)) return

                Timber.d("Fetching Network Gallery...")
                LoadingDialog.showDark()
                NetworkPresenter.getCommunityGallery(
                    FragmentNavigator.getCurrentFragment() as SubscriptionHandler?,
                    MNConsumer<CommunityGalleryData> {
                        Timber.d("Network Gallery Fetched!")
                        LoadingDialog.close()
                        OnboardingNavigator.flow(targetFlow)
                            .networkDiscovery(it)
                            .show()
                    },
                    MNConsumer<CommandError> {
                        DialogUtil.showError(it)
                        LoadingDialog.close()
                    }
                )
            }

            301 -> {
                if (!isFlowSupported(300, 301)) return

                OnboardingNavigator.flow(targetFlow)
                    .networkSearch()
                    .show()
            }

            // Target 100 also requires allowsSignUp. A paid network without a chosen bundle and
            // plan starts at plan selection, and everything else starts at the name screen.
            100 -> {
                if (!isFlowSupported(10, 200) || !allowsSignUp(network)) return

                if (network.isPaid && !userCredentials.hasBundleAndPlan()) {
                    OnboardingNavigator.flow(targetFlow)
                        .planSelection(true)
                        .show()
                } else {
                    OnboardingNavigator.flow(targetFlow)
                        .signUpName(true)
                        .show()
                }
            }

            // SSO registration authorizes with the network's registration URL, then signs up using
            // the original flow and screen. The loading dialog is closed on success and on both
            // error paths.
            101 -> {
                if (!isFlowSupported(200)) return

                Timber.d("Attempting SSO Registration...")
                LoadingDialog.showDark()
                val title = getString(R.string.sign_up)
                val ssoUrl = network.ssoRegistrationUrl
                AppSession.authorizeSso(userCredentials, title, ssoUrl, MNAction {
                    Timber.d("SSO Registered!")
                    attemptSignUp(
                        origFlow,
                        origScreen,
                        MNAction { LoadingDialog.close() },
                        MNConsumer<CommandError> {
                            LoadingDialog.close()
                            DialogUtil.showError(it)
                        }
                    )
                }, MNConsumer<CommandError> {
                    LoadingDialog.close()
                    DialogUtil.showError(it)
                })
            }

            // Targets 102, 103 and 104 follow one pattern with different social providers. From
            // flow 13, a successful authorization fetches creator categories and shows the
            // category screen, as continueFlow does on screen 201. From flows 10 and 100 it signs
            // up directly.
            102 -> {
                if (!isFlowSupported(10, 100, 13)) return

                Timber.d("Attempting Facebook Registration...")
                LoadingDialog.showDark()
                AppSession.authorizeFacebook(userCredentials, object : MNAction {
                    override fun runThrows() {
                        Timber.d("Facebook Registered!")
                        if (origFlow == 13) {
                            Timber.d("Fetching Network Categories...")
                            LoadingDialog.showDark()
                            networkRegistration.fetchCreatorCategories(
                                MNAction {
                                    Timber.d("Creator Categories Fetched!")
                                    OnboardingNavigator.flow(origFlow).networkCategory()
                                        .show(MNAction { LoadingDialog.close() })
                                },
                                MNConsumer<CommandError> {
                                    LoadingDialog.close()
                                    DialogUtil.showError(it)
                                }
                            )
                        } else {
                            attemptSignUp(
                                origFlow,
                                origScreen,
                                MNAction { LoadingDialog.close() },
                                MNConsumer<CommandError> {
                                    LoadingDialog.close()
                                    DialogUtil.showError(it)
                                }
                            )
                        }
                    }
                }, MNConsumer<CommandError> {
                    LoadingDialog.close()
                    DialogUtil.showError(it)
                })
            }

            103 -> {
                if (!isFlowSupported(10, 100, 13)) return

                Timber.d("Attempting LinkedIn Registration...")
                LoadingDialog.showDark()
                AppSession.authorizeLinkedIn(userCredentials, object : MNAction {
                    override fun runThrows() {
                        Timber.d("LinkedIn Registered!")
                        if (origFlow == 13) {
                            Timber.d("Fetching Network Categories...")
                            LoadingDialog.showDark()
                            networkRegistration.fetchCreatorCategories(
                                MNAction {
                                    Timber.d("Creator Categories Fetched!")
                                    OnboardingNavigator.flow(origFlow).networkCategory()
                                        .show(MNAction { LoadingDialog.close() })
                                },
                                MNConsumer<CommandError> {
                                    LoadingDialog.close()
                                    DialogUtil.showError(it)
                                }
                            )
                        } else {
                            attemptSignUp(
                                origFlow,
                                origScreen,
                                MNAction { LoadingDialog.close() },
                                MNConsumer<CommandError> {
                                    LoadingDialog.close()
                                    DialogUtil.showError(it)
                                }
                            )
                        }
                    }
                }, MNConsumer<CommandError> {
                    LoadingDialog.close()
                    DialogUtil.showError(it)
                })
            }

            104 -> {
                if (!isFlowSupported(10, 100, 13)) return

                Timber.d("Attempting Google Registration...")
                LoadingDialog.showDark()
                AppSession.authorizeGoogle(userCredentials, object : MNAction {
                    override fun runThrows() {
                        Timber.d("Google Registered!")
                        if (origFlow == 13) {
                            Timber.d("Fetching Network Categories...")
                            LoadingDialog.showDark()
                            networkRegistration.fetchCreatorCategories(
                                MNAction {
                                    Timber.d("Creator Categories Fetched!")
                                    OnboardingNavigator.flow(origFlow).networkCategory()
                                        .show(MNAction { LoadingDialog.close() })
                                },
                                MNConsumer<CommandError> {
                                    LoadingDialog.close()
                                    DialogUtil.showError(it)
                                }
                            )
                        } else {
                            attemptSignUp(
                                origFlow,
                                origScreen,
                                MNAction { LoadingDialog.close() },
                                MNConsumer<CommandError> {
                                    LoadingDialog.close()
                                    DialogUtil.showError(it)
                                }
                            )
                        }
                    }
                }, MNConsumer<CommandError> {
                    LoadingDialog.close()
                    DialogUtil.showError(it)
                })
            }

            // Target 200 opens SSO or email sign-in, depending on the intermediate network, from
            // any of the five listed flows.
            200 -> {
                if (!isFlowSupported(10, 100, 300, 301, 20)) return

                if (network.isSSO) {
                    OnboardingNavigator.flow(targetFlow)
                        .signInSso(true)
                        .show()
                } else {
                    OnboardingNavigator.flow(targetFlow)
                        .signInEmail(true)
                        .show()
                }
            }

            // Targets 201, 202 and 203 authorize with a social provider and then call
            // attemptSignIn with the original flow and screen. Each outcome closes the loading
            // dialog and shows any error.
            201 -> {
                if (!isFlowSupported(200)) return

                Timber.d("Attempting Facebook Authorization...")
                AppSession.authorizeFacebook(userCredentials, object : MNAction {
                    override fun runThrows() {
                        Timber.d("Facebook Authorized!")
                        attemptSignIn(
                            origFlow,
                            origScreen,
                            MNAction { LoadingDialog.close() },
                            MNConsumer<CommandError> {
                                LoadingDialog.close()
                                DialogUtil.showError(it)
                            }
                        )
                    }
                }, MNConsumer<CommandError> {
                    LoadingDialog.close()
                    DialogUtil.showError(it)
                })
            }

            202 -> {
                if (!isFlowSupported(200)) return

                Timber.d("Attempting LinkedIn Authorization...")
                AppSession.authorizeLinkedIn(userCredentials, object : MNAction {
                    override fun runThrows() {
                        Timber.d("LinkedIn Authorized!")
                        attemptSignIn(
                            origFlow,
                            origScreen,
                            MNAction { LoadingDialog.close() },
                            MNConsumer<CommandError> {
                                LoadingDialog.close()
                                DialogUtil.showError(it)
                            }
                        )
                    }
                }, MNConsumer<CommandError> {
                    LoadingDialog.close()
                    DialogUtil.showError(it)
                })
            }

            203 -> {
                if (!isFlowSupported(200)) return

                Timber.d("Attempting Google Authorization...")
                AppSession.authorizeGoogle(userCredentials, object : MNAction {
                    override fun runThrows() {
                        Timber.d("Google Authorized!")
                        attemptSignIn(
                            origFlow,
                            origScreen,
                            MNAction { LoadingDialog.close() },
                            MNConsumer<CommandError> {
                                LoadingDialog.close()
                                DialogUtil.showError(it)
                            }
                        )
                    }
                }, MNConsumer<CommandError> {
                    LoadingDialog.close()
                    DialogUtil.showError(it)
                })
            }

            else -> Timber.e("Branch from Onboarding Flow $origFlow on Screen $origScreen Not Supported!")
        }
    }

    /**
     * Pops the current Onboarding screen, or pops back to the marked fragment when requested and
     * one is set.
     *
     * If the previous fragment still belongs to Onboarding (or a marked fragment was set), the
     * intermediate network and any deferred link are cleared when the resulting flow is a launch,
     * add network or network selection flow.
     *
     * Otherwise the last Onboarding fragment was popped: the intermediate network and the model
     * data are cleared.
     */
    @JvmStatic
    @JvmOverloads
    fun pop(toMarkedFragment: Boolean = false) {
        // Flow and screen are read before popping and used only for logging. The later branch
        // reads currentFlow again after the pop, so it sees the fragment that is now on top.
        val screen = currentScreen
        val flow = currentFlow

        Timber.d("Popping Screen $screen in Flow $flow")

        // Computed before the pop, because afterwards the previous fragment has changed. A set
        // mark counts as staying inside a flow even when the fragment below is not an onboarding
        // fragment.
        val isFromFlow = isPreviousFragmentOnboarding() || markedFragmentTag.isNotBlank()

        if (toMarkedFragment && markedFragmentTag.isNotBlank()) {
            Timber.d("Popping back to marked fragment: $markedFragmentTag")
            FragmentNavigator.popToFragment(markedFragmentTag)
            // The mark is used once. It is cleared right after returning, so a later pop(true)
            // acts like an ordinary back press.
            markedFragmentTag = ""

            clearModelData()
        } else {
            FragmentNavigator.handleBackPressed()
        }

        if (isFromFlow) {
            // Example: backing out of a screen in flow 200 onto network selection in flow 301
            // clears the intermediate network and the deferred link. Backing onto a flow-100
            // screen keeps both.
            when (currentFlow) {
                300,
                301,
                310,
                10,
                11,
                12,
                13 -> {
                    Timber.d("Clearing Intermediate Network...")
                    AppSession.clearIntermediateNetwork()

                    Timber.d("Clearing Deferred Link...")
                    DeepLinkManager.clearDeferredLink()
                }
            }
        } else {
            Timber.d("Popping last Onboarding Fragment. Terminating Onboarding.")
            AppSession.clearIntermediateNetwork()
            clearModelData()
        }
    }

    /**
     * Model data is cleared before the app core launches, so the next onboarding session starts
     * with emptied models.
     */
    private fun finishOnboarding() {
        Timber.d("Finishing Onboarding...")
        clearModelData()
        App.launchAppCore(false)
    }
    //============================================================================================
    //endregion

    //region Internals
    //============================================================================================
    internal fun isPaymentCompletionRequired(): Boolean {
        // Checks run in order, and the first one that decides returns. An intermediate network
        // means promotion has not happened yet, so the answer is false. A current network that is
        // not paid also gives false, as does a user who already has access to that network's
        // space. Only then is the answer true.
        Timber.d("Checking if payment completion flow required...")

        if (AppSession.hasIntermediateNetwork) {
            Timber.w("...network has not been promoted to current network yet!")
            return false
        }

        if (!Community.current().isPaid) {
            Timber.d("...network is not paid. No payment required.")
            return false
        }

        if (User.current().hasAccessToSpace(Community.current().id)) {
            Timber.d("...user already has access to the Network! No additional payment required.")
            return false
        }

        Timber.d("...payment required!")
        return true
    }

    /**
     * Ends an authenticated step by handing control to App.beginSessionValidation.
     * PostAuthFlowContinuation receives flow and onSuccess but not onError, so this method reports
     * to onError only from its own guard.
     */
    internal fun beginAuthenticatedFlow(
        flow: Int,
        onSuccess: MNAction,
        onError: MNConsumer<CommandError>
    ) {
        Timber.d("Beginning User Authenticated Flow...")

        // Reached after a sign-in, sign-up, network creation or payment bypass. Without a current
        // network at that point, onError receives badOnboardingState and no validation starts.
        if (!AppSession.hasCurrentNetwork) {
            Timber.e("Begin User Authenticated invoked without having a current network set!")
            MNCallback.safeInvoke(onError, CommandError.badOnboardingState())
            return
        }

        App.beginSessionValidation(PostAuthFlowContinuation(flow, onSuccess))
    }

    /**
     * Routes the user through payment, unless their invite token allows skipping it.
     */
    internal fun runPaymentFlow(
        flow: Int,
        onSuccess: MNAction,
        onError: MNConsumer<CommandError>
    ) {
        // Example: an invite token that allows skipping payment goes to beginAuthenticatedFlow. An
        // invite token that does not, or no token at all, runs FetchCustomerDataAction with flow
        // and onSuccess. onError is passed on only in the skip case.
        Timber.d("Beginning User Payment Flow...")

        val paymentAction = FetchCustomerDataAction(flow, onSuccess)
        if (userCredentials.hasInviteToken()) {
            Timber.d("User has invite token. Checking for payment bypass...")
            if (userCredentials.canSkipPayment()) {
                Timber.d("User can skip payment.")
                beginAuthenticatedFlow(flow, onSuccess, onError)
            } else {
                Timber.d("User can NOT skip payment.")
                paymentAction.run()
            }
        } else {
            paymentAction.run()
        }
    }

    /**
     * The screen argument is only logged. SignUpResultHandler receives flow and both callbacks and
     * handles the outcome of intermediateSignUp. The current fragment must be a
     * SubscriptionHandler.
     */
    private fun attemptSignUp(
        flow: Int,
        screen: Int,
        onSuccess: MNAction,
        onError: MNConsumer<CommandError>
    ) {
        Timber.d("Attempting Sign Up from Flow $flow on Screen $screen")
        val fragment = FragmentNavigator.getCurrentFragment() as SubscriptionHandler
        AppSession.intermediateSignUp(fragment, userCredentials, SignUpResultHandler(flow, onSuccess, onError))
    }

    /**
     * Mirrors attemptSignUp, but calls intermediateSignIn and uses SignInResultHandler. The screen
     * argument is again only logged.
     */
    private fun attemptSignIn(
        flow: Int,
        screen: Int,
        onSuccess: MNAction,
        onError: MNConsumer<CommandError>
    ) {
        Timber.d("Attempting Sign In from Flow $flow on Screen $screen")
        val fragment = FragmentNavigator.getCurrentFragment() as SubscriptionHandler
        AppSession.intermediateSignIn(fragment, userCredentials, SignInResultHandler(flow, onSuccess, onError))
    }

    /**
     * Example: isFlowSupported(10, 11, 12, 301) returns true with a flow-12 screen on top. With no
     * onboarding fragment on top the flow is -1, so it returns false and logs.
     */
    private fun isFlowSupported(vararg supportedFlows: Int): Boolean {
        val flow = currentFlow
        val screen = currentScreen

        if (!supportedFlows.contains(flow)) {
            Timber.e("Branch from Onboarding Flow $flow on Screen $screen Not Supported!")
            return false
        }

        return true
    }

    /**
     * Example: with an entry token and a network that allows token sign-up, the result is true
     * even if public sign-up is off. Without an entry token, only allowPublicSignUp counts.
     */
    private fun allowsSignUp(network: Community): Boolean {
        return (userCredentials.hasEntryToken() && network.allowTokenSignUp()) || network.allowPublicSignUp()
    }

    private fun currentProgress(): Int {
        currentFlow
        return 0
    }

    /**
     * Keeps the same two instances and calls clear on each, so any code holding these references
     * sees the cleared state.
     */
    private fun clearModelData() {
        Timber.v("Clearing Onboarding Model Data...")
        userCredentials.clear()
        networkRegistration.clear()
    }

    /**
     * A missing previous fragment counts as onboarding, so pop then takes the in-flow branch
     * instead of terminating onboarding.
     */
    private fun isPreviousFragmentOnboarding(): Boolean {
        val previousClass = FragmentNavigator.getPreviousFragmentClassNonDialog()
        return previousClass == null
                || BaseOnboardingFragment::class.java.isAssignableFrom(previousClass)
                || BaseOnboardingLegacyFragment::class.java.isAssignableFrom(previousClass)
    }

    /**
     * Reads flow and screen again only for the log. It reports badOnboardingState so the caller's
     * error path runs instead of the step silently doing nothing.
     */
    private fun handleUnsupportedScreen(onError: MNConsumer<CommandError>) {
        Timber.e("Continue for Onboarding Flow ${currentFlow} Screen ${currentScreen} Not Supported!")
        MNCallback.safeInvoke(onError, CommandError.badOnboardingState())
    }
    //============================================================================================
    //endregion
}
