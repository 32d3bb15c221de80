/*
 * Shows a full-screen terms popup with a checkbox and an agree button. It runs in one of two
 * modes, onboarding or session, chosen by the Int type that create stores in the arguments. In
 * onboarding mode, acceptance is recorded in the onboarding credentials and nothing is sent to the
 * server. In session mode, acceptance is committed for the current user through commitChanges, and
 * a sign-out button is also offered. The agree and different-email handlers share the isSubmitting
 * flag, which lets only one of them act at a time; either one, on success, sets a return intent or
 * dismisses the dialog.
 */
package com.syrino.android.views.fragments.settings

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.syrino.android.R
import com.syrino.android.extensions.getDp
import com.syrino.android.models.component.generic.ButtonModel
import com.syrino.android.models.component.generic.CheckBoxModel
import com.syrino.android.models.component.generic.ShotgunTitleModel
import com.syrino.android.models.component.headers.FixedTitleHeaderModel
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.User
import com.syrino.android.presenters.App
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.utils.AppUtil
import com.syrino.android.views.component.generic.ButtonComponent
import com.syrino.android.views.component.generic.CheckBoxComponent
import com.syrino.android.views.component.generic.DividerComponent
import com.syrino.android.views.component.generic.ShotgunTitleComponent
import com.syrino.android.views.component.generic.TextComponent
import com.syrino.android.views.component.headers.FixedTitleHeaderComponent
import com.syrino.android.views.dialogs.MBDialog
import com.syrino.android.views.dialogs.component.FullScreenContainerDialog
import com.syrino.android.views.fragments.component.FullComponentFragment
import com.syrino.android.views.fragments.onboarding.Onboarding
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.navigation.PopupNavigation
import com.syrino.android.views.populators.TopBarPopulator
import com.syrino.android.views.utils.DialogUtil
import java.io.Serializable
import kotlin.annotation.AnnotationRetention
import timber.log.Timber

@PopupNavigation
class StrictPrivacyPopup : FullComponentFragment()
{
    private var isSubmitting = false
    /**
     * Read lazily from the arguments and defaults to SESSION when no type was stored. The cast to
     * Int holds because create stores the value as an Int.
     */
    private val type by lazy { getArgumentSafe("type", Type.SESSION as Serializable) as Int }

    private val headerModel = FixedTitleHeaderModel.newInstance(this)
    private val headerComponent = FixedTitleHeaderComponent(headerModel)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View?
    {
        Timber.d("Popup Launched As Type: ${Type.toDebugString(this.type)}")
        // Only the onboarding mode lets the user navigate away. The session popup stays locked
        // until the commit succeeds and the success callback calls setCanNavigate(true).
        setCanNavigate(this.type == Type.ONBOARDING)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onSetupComponents()
    {
        headerComponent
            .setStyle(401)
            .toggleShadow(false)
        // In session mode the left header button is removed, so the popup has no header control
        // for leaving it before accepting.
        if (this.type != Type.ONBOARDING) {
            this.headerModel.removeLeftButton()
        }
        TopBarPopulator.populate(this.headerComponent, this)

        // When the onboarding flow is 13, the community title is skipped. The same flow value
        // makes isHost return true.
        if (Onboarding.currentFlow != 13) {
            this.addBodyComponent(ShotgunTitleComponent(
                ShotgunTitleModel()
                    .setAvatarUrl(Community.intermediate(true).avatarUrl)
                    .setTitleText(Community.intermediate(true).name)
            ))
        }
        this.addBodyComponent(DividerComponent.spaceDivider20dp())
        this.addBodyComponent(TextComponent.create(R.string.tos_agree_to_continue, 3211552))
        this.addBodyComponent(DividerComponent.spaceDivider20dp())

        // The terms text comes from the intermediate community, and its host variant is chosen by
        // isHost().
        val termsCheckbox = CheckBoxComponent(CheckBoxModel()
            .setSupportHyperlinks(true)
            .setTextAsHtml(Community.intermediate(true).buildLongTermsText(isHost()), false)
        )
            .setStyle(0)
            .setColorStyle(if (Community.hasIntermediate()) 2 else 1)
            .setTextStyleDisabled(true)
        this.addBodyComponent(termsCheckbox)
        this.addBodyComponent(DividerComponent.spaceDivider40dp())

        // The button starts disabled. It becomes usable only through the checkbox handler below,
        // which has to be registered after this line because it refers to agreeButton.
        val agreeButton = ButtonComponent(ButtonModel()
            .setTitle(R.string.agree_and_continue)
            .markDisabled()
            .setOnClickHandler { handleAgreeClick(it, termsCheckbox) }
        )
            .setStyle(if (Community.hasIntermediate()) 103 else 100)

        this.addBodyComponent(agreeButton)
        termsCheckbox.model.setOnClickHandler {
            // While a submit is running, checkbox clicks leave the busy button's state unchanged.
            if (this.isSubmitting) return@setOnClickHandler
            agreeButton.model.markEnabled(termsCheckbox.model.isChecked)
        }

        if (this.type == Type.SESSION) {
            val differentEmailButton = ButtonComponent.create(R.string.use_a_different_email, 301)
            differentEmailButton.model.setOnClickHandler { handleDifferentEmailClick(it) }
            addBodyComponent(differentEmailButton)
        }

        this.withBodyMargins(getDp(R.dimen.pixel_20dp), getDp(R.dimen.pixel_20dp), null, null)
    }

    /**
     * Returns true for flow 13 whatever the type. Otherwise it is true only in session mode for a
     * host user; for example, onboarding with any other flow gives false.
     */
    private fun isHost(): Boolean
    {
        val onboardingFlow = Onboarding.currentFlow
        if (onboardingFlow == 13) return true
        return this.type == Type.SESSION && User.current().isHost
    }

    private fun handleAgreeClick(model: ButtonModel, termsCheckbox: CheckBoxComponent)
    {
        // Guards against a second tap while the first submission is still pending.
        if (this.isSubmitting) return
        model.markBusy()
        this.isSubmitting = true
        when (this.type) {
            // The onboarding path is synchronous and never clears isSubmitting or the busy state,
            // because the dialog is dismissed straight away.
            Type.ONBOARDING -> {
                Onboarding.userCredentials.setPrivacyTermsAccepted(true)
                FragmentNavigator.setReturnIntent(Intent().putExtra("Key::accepted_tos", true))
                FullScreenContainerDialog.dismissIfShowing()
            }
            Type.SESSION -> {
                // A host accepts both the host and the member policy, while a member accepts only
                // the member policy. Both changes are sent together by commitChanges.
                if (User.current().isHost) User.current().acceptHostPrivacyPolicy()
                User.current().acceptMemberPrivacyPolicy()
                User.current().commitChanges(
                    this,
                    {
                        model.markIdle()
                        this.isSubmitting = false
                        FragmentNavigator.setReturnIntent(Intent().putExtra("Key::accepted_tos", true))
                        // Navigation is unlocked before the dismiss so the popup can close.
                        setCanNavigate(true)
                        FullScreenContainerDialog.dismissIfShowing()
                    },
                    { error -> handleCommitError(error, termsCheckbox.model, model) },
                )
            }
        }
    }

    private fun handleCommitError(
        error: CommandError,
        termsCheckBox: CheckBoxModel,
        model: ButtonModel,
    )
    {
        // The checkbox may have been toggled during the request, so the button's enabled state is
        // re-derived from the current checked state before the button becomes idle again.
        model.markEnabled(termsCheckBox.isChecked)
        model.markIdle()
        this.isSubmitting = false
        DialogUtil.showError(error)
    }

    private fun handleDifferentEmailClick(model: ButtonModel)
    {
        if (this.isSubmitting) return
        model.markBusy()
        this.isSubmitting = true
        // When sign-out fails, the button is only reset and the popup stays open. On success, the
        // host dialog is first allowed to dismiss and then dismissed.
        App.signOut(this) { success ->
            model.markIdle()
            this.isSubmitting = false
            if (success) {
                (containerHost as MBDialog).enableDismiss(true)
                (containerHost as MBDialog).dismiss()
            }
        }
    }

    /**
     * Marks Int parameters that hold one of the constants below. Because its retention is SOURCE,
     * it is not available at runtime.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class Type
    {
        companion object
        {
            const val ONBOARDING = 1
            const val SESSION = 2

            // Any value other than the two constants maps to "Invalid". It is used only for the
            // launch log message.
            fun toDebugString(type: Int): String
            {
                return when(type)
                {
                    ONBOARDING -> "Onboarding"
                    SESSION -> "Session"
                    else -> "Invalid"
                }
            }
        }
    }

    companion object
    {
        @JvmStatic
        fun create(
            @Type type: Int,
        ): StrictPrivacyPopup
        {
            // The keyboard is hidden before the popup is built.
            AppUtil.hideKeyboard()
            val fragment = StrictPrivacyPopup()
            // Keeps any existing arguments bundle and creates a new one only when none exists,
            // then writes the type under the same "type" key that the lazy property reads.
            val arguments = fragment.arguments ?: Bundle()
            arguments.putSerializable("type", type)
            fragment.arguments = arguments
            return fragment
        }
    }
}
