/*
 * Builds the email step of sign-in onboarding: a title-bar action, an email field, a hidden error
 * link and a bar of social sign-in buttons. onSetupComponents assembles the components and wires
 * their handlers. Typing re-enables Next and hides the error link. Next, or the keyboard's Done
 * action, validates the address before submitEmail stores it in userCredentials and calls
 * continueOnboarding. Status 403 and 432 failures become field error text, and for private
 * communities they also reveal the error link. The social bar is hidden while the soft keyboard is
 * visible.
 */
package com.syrino.android.views.fragments.onboarding.signin

import android.os.Bundle
import android.text.InputType
import android.view.KeyEvent
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import com.syrino.android.R
import com.syrino.android.databinding.SocialButtonLayoutBinding
import com.syrino.android.extensions.ColorPainter
import com.syrino.android.extensions.getColor
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.isValidColor
import com.syrino.android.extensions.safePost
import com.syrino.android.models.component.generic.ContainerModel
import com.syrino.android.models.component.generic.EditModel
import com.syrino.android.models.component.generic.TextModel
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.utils.StringUtil
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNBiConsumer
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.callbacks.MNTriResponder
import com.syrino.android.presenters.network.Analytics
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.utils.AppUtil
import com.syrino.android.views.component.generic.ContainerComponent
import com.syrino.android.views.component.generic.DividerComponent
import com.syrino.android.views.component.generic.EditComponent
import com.syrino.android.views.component.generic.TextComponent
import com.syrino.android.views.component.generic.ViewComponent
import com.syrino.android.views.fragments.onboarding.BaseOnboardingFragment
import com.syrino.android.views.fragments.onboarding.Onboarding
import com.syrino.android.views.navigation.SingleInstanceNavigation
import com.syrino.android.views.utils.KeyboardHandler
import timber.log.Timber
import java.io.Serializable
import java.util.LinkedHashMap

/**
 * The title-bar action and the error link both branch on the privacy of Community.intermediate(),
 * so the same screen leads to request-access or sign-up depending on the community.
 */
@SingleInstanceNavigation
class SignInEmailFragment : BaseOnboardingFragment() {

    /**
     * Reassigned to a configured component in onSetupComponents; onNextButtonClicked and
     * submitEmail read whichever instance is current when they run.
     */
    private var emailField = EditComponent(EditModel())
    /**
     * Replaced in onSetupComponents and made invisible there; only a 403 on a private community
     * shows it, and any text change hides it again.
     */
    private var errorButtonComponent: TextComponent = TextComponent(TextModel())
    /**
     * Kept as a single val across setups; its children are cleared before the buttons are added,
     * so running setup again does not duplicate them.
     */
    private val socialButtonsContainer = ContainerComponent(ContainerModel())

    override fun onTitleBarButtonClicked() {
        super.onTitleBarButtonClicked()
        val community = Community.intermediate()
        if (community.isPrivate) {
            Timber.d("Beginning Request Access")
            toggleTitleSpinner(true)
            // The spinner is switched off whatever Boolean the request-access callback receives.
            Onboarding.beginRequestAccess(MNConsumer<Boolean> { toggleTitleSpinner(false) })
        } else {
            Timber.d("Branching to Sign Up")
            userCredentials.clearBundleAndPlan()
            // Before branching to sign-up, the bundle and plan are cleared from userCredentials;
            // the email is kept.
            branchOnboarding(100)
        }
    }

    override fun onNextButtonClicked() {
        super.onNextButtonClicked()
        // This guard matters because the keyboard's Done action calls this method directly, even
        // while the footer button is disabled.
        if (!footerNavBar.isNextButtonEnabled) {
            return
        }

        // Any earlier error is cleared before validating, so an old server error does not linger
        // after a valid retry.
        emailField.model.clearErrorText().markDirty()

        if (!StringUtil.isValidEmailAddress(emailField.inputText)) {
            Timber.d("Invalid Email Address")
            emailField.model.setErrorText(R.string.error_email_invalid).markDirty()
            renderAndPopulate()
            // Next stays disabled until the text changes again, because only
            // EmailTextChangeListener turns it back on.
            footerNavBar.enableNextButton(false)
            return
        }

        AppUtil.hideKeyboard()
        submitEmail()
    }

    override fun onSetupComponents() {
        val space = SpaceInfo.createFromIntermediateNetwork()

        toggleTitleBar(true)
        toggleTitleButton(!space.isSecret)
        // "private" gives the request-to-join label, "public" or "paid" give create-account, and
        // any other privacy value leaves the label empty.
        setTitleButton(
            when (space.privacy) {
                "private" -> com.syrino.android.extensions.getString(R.string.request_to_join)
                "public", "paid" -> com.syrino.android.extensions.getString(R.string.create_account)
                else -> ""
            }
        )

        footerNavBar.setProgress(Onboarding.progress)
        // This defaults to false when the fragment was built without the "show_back" argument that
        // create() puts in.
        footerNavBar.showBackButton(getArgumentSafe("show_back", false))

        addBodyComponent(*arrayOf(
            TextComponent.create(R.string.sign_in, 2097184).apply {
                withTopMarginRes(R.dimen.pixel_30dp)
                withBottomMarginRes(R.dimen.pixel_20dp)
            }
        ))

        emailField = EditComponent(EditModel()).apply {
            style = 0
            inputStyle = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            imeOptions = EditorInfo.IME_ACTION_DONE
            // Returning true for Done consumes the action after running the same path as the Next
            // button; every other action returns false.
            editorActionHandler = MNTriResponder { _: EditComponent, actionId: Int, _: KeyEvent? ->
                when (actionId) {
                    EditorInfo.IME_ACTION_DONE -> {
                        Timber.d("Email Field Done")
                        onNextButtonClicked()
                        true
                    }
                    else -> false
                }
            }
            textChangeHandler = EmailTextChangeListener(this, this@SignInEmailFragment)
            model.setHintText(R.string.email_lowercase)
            model.inputLimit = 254
            // Prefilling with the stored email means that on return the Next button starts enabled
            // whenever that email is non-empty.
            model.inputText = userCredentials.email
        }
        addBodyComponent(emailField)
        footerNavBar.enableNextButton(!emailField.isEmpty)

        errorButtonComponent = TextComponent.create(R.string.request_access_arrow, 60).apply {
            withTopMarginRes(R.dimen.pixel_20dp)
            // The TextModel passed to the handler is the one onSignInErrorAction marks busy.
            model.setOnClickHandler(MNConsumer<TextModel> { onSignInErrorAction(it) })
        }
        addBodyComponent(errorButtonComponent)
        errorButtonComponent.model.invisible()

        // Build the social button bar
        addBodyComponent(socialButtonsContainer)
        socialButtonsContainer.apply {
            clearChildren()
            addChild(DividerComponent.lineDividerDarkBgFull())
            addChild(TextComponent.create(R.string.group_alternate_login, 2097184))
            addChild(createSocialButton(
                R.string.sign_in_with_google,
                R.drawable.googleg_standard_color_18,
                null,
                MNAction {
                    Timber.d("Branching to Sign In Google (Button Click)")
                    branchOnboarding(203)
                }
            ))
            addChild(createSocialButton(
                R.string.sign_in_with_facebook,
                R.drawable.com_facebook_button_icon,
                getColor(R.color.com_facebook_blue),
                MNAction {
                    Timber.d("Branching to Sign In Facebook (Button Click)")
                    branchOnboarding(201)
                }
            ))
            addChild(createSocialButton(
                R.string.sign_in_with_linkedin,
                R.drawable.linkedin_login_54,
                getColor(R.color.linkedin_branding),
                MNAction {
                    Timber.d("Branching to Sign In LinkedIn (Button Click)")
                    branchOnboarding(202)
                }
            ))
        }

        withBodyMargins(getDp(R.dimen.pixel_20dp), getDp(R.dimen.pixel_20dp), null, null)

        // The keyboard is hidden on setup, which is also when the social bar starts out visible.
        AppUtil.hideKeyboard()

        // Hide the social buttons while the keyboard is showing
        KeyboardHandler.bindKeyboardListener(rootView, this) { keyboardVisible ->
            rootView.safePost({
                // The visibility change is posted to rootView instead of applied inside the
                // listener callback.
                socialButtonsContainer.model.toggleGone(keyboardVisible)
            })
        }

        Analytics.sendGAScreen("Email Login")
    }

    private fun submitEmail() {
        // The password is cleared along with storing the new email, so a password entered for a
        // different address is not carried forward.
        userCredentials.email = emailField.inputText
        userCredentials.clearPassword()
        footerNavBar.showLoadingNextButton(true)

        continueOnboarding(MNAction {
            // The success callback only stops the loading indicator.
            footerNavBar.showLoadingNextButton(false)
        }, MNConsumer<CommandError> {
            // For 403, a private community gets the request-access link plus a private-network
            // error, and a secret one gets a wrong-email error. A 403 for neither, or any other
            // status except 432, only stops loading.
            fun onSubmitError(error: CommandError) {
                footerNavBar.showLoadingNextButton(false)
                when (error.status) {
                    403 -> {
                        if (Community.intermediate().isPrivate) {
                            errorButtonComponent.model
                                .setText(R.string.request_access_arrow)
                                .show()
                                .markDirty()
                            emailField.model
                                .setErrorText(R.string.error_email_wrong_private_network)
                                .markDirty()
                            renderAndPopulate()
                        } else if (Community.intermediate().isSecret) {
                            emailField.model.setErrorText(R.string.error_email_wrong).markDirty()
                            renderAndPopulate()
                        }
                    }
                    432 -> {
                        emailField.model.setErrorText(R.string.error_invite_pending_template).markDirty()
                        renderAndPopulate()
                    }
                    else -> { }
                }
            }
            onSubmitError(it)
        })
    }

    /**
     * In a public community the link leads to sign-up. Otherwise the link is marked busy while
     * request access runs, and RequestAccessCallback marks it idle again whatever the outcome.
     */
    private fun onSignInErrorAction(model: TextModel) {
        val community = Community.intermediate()
        when {
            community.isPublic -> {
                Timber.d("Branching to sign up from sign in error")
                branchOnboarding(100)
            }
            else -> {
                Timber.d("Branching to request access from sign in error")
                model.markBusy()
                Onboarding.beginRequestAccess(RequestAccessCallback(model))
            }
        }
    }

    /**
     * The layout is inflated without attaching it to the container and wrapped in a ViewComponent.
     * Its background is painted white, and the icon is tinted only when iconColor is non-null and
     * valid; the Google button passes null, so its icon keeps its own colors.
     */
    private fun createSocialButton(textRes: Int,
                                   iconRes: Int,
                                   iconColor: Int?,
                                   onClick: MNAction
    ): ViewComponent<LinearLayout> {
        val view = layoutInflater.inflate(
            R.layout.social_button_layout,
            socialButtonsContainer.container as ViewGroup?,
            false
        ) as LinearLayout
        val component = ViewComponent(view)

        component.createView(layoutInflater, socialButtonsContainer.rootView as ViewGroup)
        val binding = SocialButtonLayoutBinding.bind(component.wrappedView)
        ColorPainter.paint(binding.root.background, R.color.white)

        binding.socialButtonText.text = com.syrino.android.extensions.getString(textRes)
        binding.socialButtonIcon.setImageResource(iconRes)
        if (iconColor != null && iconColor.isValidColor()) {
            ColorPainter.paintColor(binding.socialButtonIcon, iconColor)
        }

        // The click listener goes on the whole inflated root, so tapping anywhere on the button
        // runs onClick.
        binding.root.setOnClickListener {
            onClick.run()
        }

        return component
    }

    /**
     * This listener reads the fragment's errorButtonComponent on each change, but the field it
     * tests is the one passed in at construction.
     */
    private class EmailTextChangeListener constructor(private val emailField: EditComponent,
                                                      private val fragment: SignInEmailFragment) : MNBiConsumer<EditComponent, String> {
        override fun accept(model: EditComponent, s: String) {
            fragment.errorButtonComponent.model.invisible()
            // An empty field disables Next; any non-empty text, even an invalid one, enables it,
            // because validation waits until Next is pressed.
            fragment.footerNavBar.enableNextButton(!emailField.isEmpty)
        }
    }

    private class RequestAccessCallback constructor(private val model: TextModel) : MNConsumer<Boolean> {
        override fun acceptThrows(success: Boolean) {
            // Marking the model idle happens for both true and false results, so the link never
            // stays busy once the callback runs.
            model.markIdle()
        }
    }

    companion object {
        @JvmStatic
        fun create(showBackButton: Boolean): SignInEmailFragment {
            val fragment = SignInEmailFragment()
            // A newly constructed fragment has null arguments, so a fresh Bundle is normally
            // created here.
            val args = fragment.arguments ?: Bundle()
            val argumentMap: MutableMap<String, Serializable> = LinkedHashMap()
            argumentMap["show_back"] = showBackButton
            // Each entry is stored with putSerializable; the Boolean is boxed into a Serializable,
            // and getArgumentSafe later reads it back under "show_back".
            for ((key, value) in argumentMap) {
                args.putSerializable(key, value)
            }
            fragment.arguments = args
            return fragment
        }
    }

}
