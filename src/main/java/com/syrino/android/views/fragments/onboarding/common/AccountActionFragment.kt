/*
 * Builds a screen for a user whose account has a problem code, passed in through create as the
 * "problem" fragment argument and read back in onSetupComponents. The title, message, button label
 * and click handling each switch on that same Int, so a new code needs a branch in all four or it
 * lands in their generic else. For REMOVED, each switch also checks whether Community.current() is
 * public, private or neither, in that order. Button actions rerun onboarding, end the session to
 * request access, sign out, or open the help page.
 */
package com.syrino.android.views.fragments.onboarding.common

import com.syrino.android.R
import com.syrino.android.extensions.getString as getResourceString
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.models.component.generic.ButtonModel
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.data.User
import com.syrino.android.presenters.App
import com.syrino.android.presenters.AppConfig
import com.syrino.android.presenters.AppSession
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.utils.AppUtil
import com.syrino.android.presenters.utils.HackUtil
import com.syrino.android.views.component.generic.ButtonComponent
import com.syrino.android.views.component.generic.TextComponent
import com.syrino.android.views.dialogs.LoadingDialog
import com.syrino.android.views.fragments.onboarding.BaseOnboardingFragment
import timber.log.Timber

class AccountActionFragment: BaseOnboardingFragment()
{
    /**
     * A source-only marker with no runtime check, so any Int can arrive here. Unknown values, like
     * GENERIC, reach the else branch of every switch.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class Problem
    {
        companion object
        {
            const val GENERIC = 0
            const val HALF_ACCOUNT = 1
            const val REMOVED = 2
            const val BANNED = 3
        }
    }

    companion object
    {
        // Stores the code as the "problem" argument, which is the key onSetupComponents reads it
        // back from.
        @JvmStatic
        fun create(@Problem problem: Int): AccountActionFragment
        {
            val fragment = AccountActionFragment()
            HackUtil.attachFragmentArg(fragment, "problem", problem)
            return fragment
        }
    }

    override fun onSetupComponents()
    {
        @Problem val problem: Int = getArgumentSafe("problem", Problem.GENERIC)

        Timber.d("Building Account Action for Code $problem")

        //Setup nav bar
        toggleTitleBar(true)
        toggleNetworkAvatar(true)
        setNetworkAvatar(Community.current().avatarUrl)
        toggleTitleButton(true)
        setTitleButton(R.string.sign_out)

        //Setup content components
        addBodyComponent(
                TextComponent.create(getProblemTitle(problem),
                                     2097184)
                        .withTopMarginRes(R.dimen.pixel_130dp)
                        .withDefaultHorizontalMargins())

        addBodyComponent(
                TextComponent.create(getProblemMessage(problem),
                                     2109952)
                        .withDefaultHorizontalMargins())

        // The single action button. For example, for REMOVED in a private community, getButtonText
        // yields request_to_join and the click ends the session through TerminateSessionConsumer.
        addBodyComponent(
                ButtonComponent(ButtonModel().setTitle(getButtonText(problem)))
                        .setStyle(105)
                        .setSpaceColor(SpaceInfo.createFromIntermediateNetwork(true))
                        .setOnClickListener { onProblemButtonClicked(problem, it) }
                        .withTopMarginRes(R.dimen.pixel_64dp)
                        .withDefaultHorizontalMargins())

        // With back and next hidden, the problem button and the title-bar sign-out remain as this
        // screen's own exits.
        footerNavBar.showBackButton(false)
        footerNavBar.showNextButton(false)
    }

    override fun onTitleBarButtonClicked()
    {
        signOut()
    }

    /**
     * HALF_ACCOUNT and REMOVED greet with welcome_back_template, and every other code with
     * hi_template; both use the current user's first name.
     */
    private fun getProblemTitle(@Problem problem: Int): String
    {
        return when (problem)
        {
            Problem.HALF_ACCOUNT, Problem.REMOVED
            -> getStringTemplate(R.string.welcome_back_template, User.current().firstName)
            else
            -> getStringTemplate(R.string.hi_template, User.current().firstName)
        }
    }

    private fun getProblemMessage(@Problem problem: Int): String
    {
        return when (problem)
        {
            Problem.HALF_ACCOUNT -> getStringTemplate(R.string.account_action_half_account_template)
            // Public is checked before private, and a community that is neither gets the
            // secret-community message.
            Problem.REMOVED -> when
            {
                Community.current().isPublic -> getStringTemplate(R.string.account_action_removed_from_public_template)
                Community.current().isPrivate -> getStringTemplate(R.string.account_action_removed_from_private_template)
                else -> getStringTemplate(R.string.account_action_removed_from_secret_template)
            }
            Problem.BANNED -> getStringTemplate(R.string.account_action_banned_template)
            else -> getStringTemplate(R.string.account_action_generic_problem_template)
        }
    }

    private fun getButtonText(@Problem problem: Int): String
    {
        return when (problem)
        {
            Problem.HALF_ACCOUNT -> getResourceString(R.string.finish_signing_up)
            // Uses the same visibility order as getProblemMessage; when the community is neither
            // public nor private, the button can only sign out.
            Problem.REMOVED -> when
            {
                Community.current().isPublic -> getResourceString(R.string.rejoin)
                Community.current().isPrivate -> getResourceString(R.string.request_to_join)
                else -> getResourceString(R.string.sign_out)
            }
            Problem.BANNED -> getResourceString(R.string.sign_out)
            else -> getResourceString(R.string.contact_support)
        }
    }

    private fun onProblemButtonClicked(@Problem problem: Int, component: ButtonComponent)
    {
        when (problem)
        {
            Problem.HALF_ACCOUNT ->
            {
                Timber.d("Beginning Join Network Flow...")
                // Busy is set before the flow starts. runOnboardingFlow gives the same
                // MarkButtonIdleAction to ContinueOnboardingErrorConsumer, which runs it after the
                // error dialog, so a failed attempt returns the button to idle.
                component.model.markBusy()
                runOnboardingFlow(MarkButtonIdleAction(component))
            }
            Problem.REMOVED ->
            {
                when
                {
                    Community.current().isPublic ->
                    {
                        Timber.d("Beginning (Re)Join Network Flow...")
                        component.model.markBusy()
                        runOnboardingFlow(MarkButtonIdleAction(component))
                    }
                    Community.current().isPrivate ->
                    {
                        Timber.d("Beginning Request Network Access Flow...")
                        component.model.markBusy()
                        // TerminateSessionConsumer clears this busy state at once on failure, and
                        // on success only when request access calls back.
                        AppSession.terminateSession(this, true, TerminateSessionConsumer(component))
                    }
                    else -> signOut()
                }
            }
            Problem.BANNED -> signOut()
            else ->
            {
                Timber.d("Launching Help Page Link...")
                AppUtil.launchBrowser(AppConfig.helpPageLink)
            }
        }
    }

    private fun signOut()
    {
        // The dark loading dialog stays up until App.signOut calls back; the callback then closes
        // it and passes the Boolean result to setCanNavigate.
        LoadingDialog.showDark()

        Timber.d("Signing Out...")
        App.signOut(this, MNConsumer<Boolean> {
            setCanNavigate(it)
            LoadingDialog.close()
        })
    }

    /**
     * Builds the error consumer from the same action, so failures also run it after their dialog.
     */
    private fun runOnboardingFlow(action: MNAction)
    {
        continueOnboarding(action, ContinueOnboardingErrorConsumer(action))
    }
}
