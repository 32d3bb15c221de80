/*
 * Shows one request-access question from userCredentials, picked by the index held in the
 * fragment's arguments, with an answer field seeded from any earlier answer at that index. Next
 * enforces required questions, then saves both the answer and the index on userCredentials and
 * continues the flow. create is what builds it with that index argument.
 */
package com.syrino.android.views.fragments.onboarding.signup

import com.syrino.android.R
import com.syrino.android.models.component.generic.EditModel
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.utils.AppUtil
import com.syrino.android.presenters.utils.HackUtil
import com.syrino.android.views.component.generic.EditComponent
import com.syrino.android.views.component.generic.TextComponent
import com.syrino.android.views.fragments.onboarding.BaseOnboardingFragment
import com.syrino.android.views.fragments.onboarding.Onboarding

/**
 * One question of the network's request-access questions, by its index; a required question needs
 * an answer before the flow continues.
 */
class RequestAccessQuestionFragment : BaseOnboardingFragment() {
    private val answerField = EditComponent(EditModel())

    /**
     * Read from the arguments on every access; without the argument it is 0, the first question.
     */
    private val index: Int
        get() = getArgumentSafe("question_index", 0)

    override fun onSetupComponents() {
        toggleTitleBar(false)
        footerNavBar.setProgress(Onboarding.progress)
        footerNavBar.showBackButton(true)
        val question = userCredentials.getRequestAccessQuestion(index)
        addBodyComponent(TextComponent.create(question.text, 2097184).withDefaultHorizontalMargins())
        // getOrNull covers a first visit to this question, when there may be no answer at this
        // index yet; the field then starts empty.
        answerField.model.inputText = userCredentials.requestAccessAnswers.getOrNull(index)?.text ?: ""
        addBodyComponent(answerField.withDefaultHorizontalMargins())
    }

    override fun onNextButtonClicked() {
        answerField.model.clearErrorText().markDirty()
        // Optional questions pass even when blank. A required one with only spaces in its field
        // gets the error.
        if (userCredentials.getRequestAccessQuestion(index).required && answerField.inputText.isBlank()) {
            answerField.model.setErrorText(R.string.error_answer_required).markDirty()
            renderAndPopulate()
            return
        }

        AppUtil.hideKeyboard()
        // The answer is stored as typed, and for an optional question it may be blank.
        userCredentials.setRequestAccessAnswer(index, answerField.inputText)
        // Onboarding reads the index to pick the next question.
        userCredentials.requestAccessQuestionIndex = index
        footerNavBar.showLoadingNextButton(true)
        continueOnboarding(MNConsumer<Boolean> { footerNavBar.showLoadingNextButton(false) })
    }

    companion object {
        @JvmStatic
        fun create(index: Int): RequestAccessQuestionFragment {
            return RequestAccessQuestionFragment().apply { HackUtil.attachFragmentArg(this, "question_index", index) }
        }
    }
}
