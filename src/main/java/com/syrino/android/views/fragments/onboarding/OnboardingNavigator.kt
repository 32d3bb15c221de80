package com.syrino.android.views.fragments.onboarding

import com.syrino.android.models.json.data.CommunityGalleryData
import com.syrino.android.models.json.data.finance.CustomerData
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.location.LocationTracker
import com.syrino.android.presenters.utils.HackUtil
import com.syrino.android.views.fragments.MBFragment
import com.syrino.android.views.fragments.onboarding.common.AccountActionFragment
import com.syrino.android.views.fragments.onboarding.common.FeedLoadFragment
import com.syrino.android.views.fragments.onboarding.common.LocationFragment
import com.syrino.android.views.fragments.onboarding.common.PaymentFragment
import com.syrino.android.views.fragments.onboarding.common.PaymentSuccessFragment
import com.syrino.android.views.fragments.onboarding.common.PlanSelectionFragment
import com.syrino.android.views.fragments.onboarding.search.ChooserFragment
import com.syrino.android.views.fragments.onboarding.search.NetworkDiscoveryFragment
import com.syrino.android.views.fragments.onboarding.search.NetworkSearchFragment
import com.syrino.android.views.fragments.onboarding.search.NetworkSelectFragment
import com.syrino.android.views.fragments.onboarding.search.RequestNetworksListFragment
import com.syrino.android.views.fragments.onboarding.search.SendNetworksListFragment
import com.syrino.android.views.fragments.onboarding.signin.ConfirmEmailFragment
import com.syrino.android.views.fragments.onboarding.signin.EnterPasswordFragment
import com.syrino.android.views.fragments.onboarding.signin.ForgotPasswordFragment
import com.syrino.android.views.fragments.onboarding.signin.SignInEmailFragment
import com.syrino.android.views.fragments.onboarding.signin.SignInSsoFragment
import com.syrino.android.views.fragments.onboarding.signup.CreatorCategoryFragment
import com.syrino.android.views.fragments.onboarding.signup.NetworkNameFragment
import com.syrino.android.views.fragments.onboarding.signup.RequestAccessFragment
import com.syrino.android.views.fragments.onboarding.signup.RequestAccessQuestionFragment
import com.syrino.android.views.fragments.onboarding.signup.SendRequestAccessFragment
import com.syrino.android.views.fragments.onboarding.signup.SignUpCredentialsFragment
import com.syrino.android.views.fragments.onboarding.signup.SignUpNameFragment
import com.syrino.android.views.navigation.FragmentNavigator

/**
 * Opens the onboarding screens. flow(id) names the flow of the next screen; each screen method
 * builds that screen with the flow and its screen number in its arguments ("onboarding_flow" and
 * "onboarding_screen", read back by BaseOnboardingFragment and BaseOnboardingLegacyFragment), and
 * show() puts it on top. Onboarding.continueFlow routes on these two numbers.
 */
object OnboardingNavigator {
    @JvmStatic
    fun flow(flow: Int): FlowScreens = FlowScreens(flow)

    class FlowScreens internal constructor(private val flow: Int) {
        //region Network Choice (multi-network apps)
        fun chooser(addNetwork: Boolean, fromDrawer: Boolean) = screen(10, ChooserFragment.create(addNetwork, fromDrawer))
        fun networkSelect(showBackButton: Boolean) = screen(500, NetworkSelectFragment.create(showBackButton))
        fun networkSearch() = screen(501, NetworkSearchFragment())
        fun networkDiscovery(gallery: CommunityGalleryData) = screen(400, NetworkDiscoveryFragment.create(gallery))
        fun networkCategory() = screen(300, CreatorCategoryFragment())
        fun networkName() = screen(301, NetworkNameFragment())
        fun requestNetworksList() = screen(550, RequestNetworksListFragment())
        fun sendNetworksList() = screen(551, SendNetworksListFragment())
        //endregion

        //region Sign In
        fun signInEmail(showBackButton: Boolean) = screen(100, SignInEmailFragment.create(showBackButton))
        fun signInSso(showBackButton: Boolean) = screen(101, SignInSsoFragment.create(showBackButton))
        fun signInPassword() = screen(102, EnterPasswordFragment())
        fun forgotPassword() = screen(110, ForgotPasswordFragment.create())
        fun confirmEmail() = screen(1200, ConfirmEmailFragment())
        //endregion

        //region Sign Up and Request Access
        fun signUpRequestAccess() = screen(150, RequestAccessFragment())
        fun signUpRequestAccessQuestion(index: Int) = screen(151, RequestAccessQuestionFragment.create(index))
        fun signUpSendRequestAccess() = screen(152, SendRequestAccessFragment())
        fun signUpName(showBackButton: Boolean) = screen(200, SignUpNameFragment.newInstance(showBackButton))
        fun signUpCredentials() = screen(201, SignUpCredentialsFragment())
        //endregion

        //region Plans and Payment
        /**
         * Plan selection for a new account (mode 0) decides its back button itself.
         */
        @Suppress("UNUSED_PARAMETER")
        fun planSelection(showBackButton: Boolean) = screen(1000, PlanSelectionFragment.create(0))

        // The signed-in user who must pay to get back in is welcomed back (mode 1).
        fun planSelectionRecovery() = screen(1000, PlanSelectionFragment.create(1))

        // Both leave the payment screen for the plans; screen 1001 continues straight to payment.
        // Only sign-in (flow 200) has a current user to welcome back.
        fun planReselection() = screen(1001, PlanSelectionFragment.create(if (flow == 200) 1 else 0))
        fun planSelectionInvalid() = screen(1001, PlanSelectionFragment.create(3))

        fun payment(customerData: CustomerData) = screen(1010, PaymentFragment.create(
            Onboarding.userCredentials.bundle,
            Onboarding.userCredentials.plan,
            customerData
        ))

        fun paymentSuccess() = screen(1100, PaymentSuccessFragment())
        //endregion

        //region Finish
        fun locationOrFeedLoad() = if (LocationTracker.shouldPromptForLocation()) screen(1030, LocationFragment()) else feedLoad()
        fun feedLoad() = screen(2000, FeedLoadFragment())
        //endregion

        //region Account Problems
        fun accountBroken() = screen(9000, AccountActionFragment.create(AccountActionFragment.Problem.GENERIC))
        fun accountRemoved() = screen(9001, AccountActionFragment.create(AccountActionFragment.Problem.REMOVED))
        fun accountBanned() = screen(9002, AccountActionFragment.create(AccountActionFragment.Problem.BANNED))

        // Finishing the sign-up of a half account goes on to payment, as plan selection does.
        fun accountIncomplete() = screen(1000, AccountActionFragment.create(AccountActionFragment.Problem.HALF_ACCOUNT))
        //endregion

        private fun screen(screen: Int, fragment: MBFragment): Screen {
            HackUtil.attachFragmentArgs(fragment, mapOf("onboarding_flow" to flow, "onboarding_screen" to screen))
            return Screen(fragment)
        }
    }

    /**
     * show() puts the screen on top, then runs the given callback (a consumer hears true).
     */
    class Screen internal constructor(private val fragment: MBFragment) {
        fun show() {
            FragmentNavigator.showFragment(fragment)
        }

        fun show(onShown: MNAction) {
            show()
            MNCallback.safeInvoke(onShown)
        }

        fun show(onShown: MNConsumer<Boolean>) {
            show()
            MNCallback.safeInvoke(onShown, true)
        }
    }
}
