/*
 * Holds the data a user enters while signing up or logging in: name, email, password, social
 * sign-in tokens, invite and referral tokens, billing choices, and request-access questions with
 * their answers. It is one mutable object, and most setters return the same instance so calls can
 * be chained. The has* checks treat blank strings as unset, and clear() puts the fields it touches
 * back to their empty defaults. fetchRequestAccessQuestions loads questions over the network and
 * builds a matching answer list. getRequestAccessQuestion and setRequestAccessAnswer then work by
 * the same index.
 */
package com.syrino.android.models.data

import android.graphics.Bitmap
import android.text.TextUtils

import com.syrino.android.extensions.BitmapUtil
import com.syrino.android.models.json.body.AnswerBody
import com.syrino.android.models.json.data.ListData
import com.syrino.android.models.json.data.QuestionData
import com.syrino.android.models.json.data.finance.BundleData
import com.syrino.android.models.json.data.finance.PlanData
import com.syrino.android.models.utils.StringUtil
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.time.TimeKeeper
import com.syrino.android.presenters.utils.HackUtil
import com.syrino.android.presenters.utils.SubscriptionHandler
import com.syrino.android.views.navigation.FragmentNavigator

import org.apache.commons.lang3.StringUtils

import timber.log.Timber

class UserCredentials {
    /**
     * The setter capitalizes the first letter through StringUtil.capFirstLetter, and the getter
     * returns an empty string when the stored value is blank, so a value of only spaces reads as
     * "".
     */
    var firstName = ""
        get() = if (field.isNotBlank()) field else ""
        set(value) { field = StringUtil.capFirstLetter(value) }
    var lastName = ""
        get() = if (field.isNotBlank()) field else ""
        set(value) { field = StringUtil.capFirstLetter(value) }

    /**
     * Joins with a space and then trims, so a missing part leaves no stray space: "Ana" and ""
     * give "Ana ", which trims to "Ana", and two empty names give "".
     */
    val fullName: String
        get() = TextUtils.join(" ", arrayOf(firstName, lastName)).trim { it <= ' ' }
    var email = ""
    var password = ""
        /**
         * Can only change through setPassword or clearPassword, so the password and its
         * confirmation are always written together.
         */
        private set
    var passwordConfirmation = ""
        private set
    var mobileUserAccessToken: String = ""
    var facebookToken: String = ""
    var linkedInToken = ""
    // -1 means no LinkedIn expiry has been set
    var linkedInExpires: Long = -1
    var googleAuthCode: String = ""
    var inviteToken: String = ""
    var referralToken: String = ""
    var privacyTermsAccepted = false
        private set
    /**
     * Only setPrivacyTermsAccepted writes this, with the server time when terms are accepted and
     * "" otherwise.
     */
    var privacyTermsAcceptedTimeStamp: String = ""
        private set
    var requestAccessQuestionIndex: Int = 0
    var bundle: BundleData = BundleData()
    var plan: PlanData = PlanData()
    var taxID: String = ""
    var billingAddress: BillingAddress = BillingAddress.empty()
    var temporaryCardId: String = ""
        private set
    var avatarBitmap: Bitmap? = null
    var skipNetworkPayment: Boolean = false
    var requestAccessQuestions = mutableListOf<QuestionData>()
        private set
    val requestAccessQuestionCount: Int
        get() = if (hasRequestAccessQuestions()) requestAccessQuestions.size else 0
    var requestAccessAnswers = mutableListOf<AnswerBody>()
        private set

    /**
     * The question and answer lists are emptied in place, so any other reference to the same list
     * objects also sees them empty.
     */
    fun clear() {
        lastName = ""
        passwordConfirmation = ""
        inviteToken = ""
        referralToken = ""
        privacyTermsAcceptedTimeStamp = ""
        firstName = ""
        avatarBitmap = null
        clearEmail()
        clearPassword()
        clearExternalCredentials()
        clearMobileUserAccessToken()
        clearTemporaryCardId()
        privacyTermsAccepted = false
        skipNetworkPayment = false
        clearBundleAndPlan()
        billingAddress.clear()
        requestAccessQuestionIndex = 0
        requestAccessQuestions.clear()
        requestAccessAnswers.clear()
    }

    fun setName(firstName: String, lastName: String): UserCredentials {
        this.firstName = firstName
        this.lastName = lastName

        return this
    }

    fun hasFirstName(): Boolean {
        return firstName.isNotBlank()
    }

    fun hasLastName(): Boolean {
        return lastName.isNotBlank()
    }

    fun hasEmail(): Boolean {
        return email.isNotBlank()
    }

    fun clearEmail(): UserCredentials {
        email = ""
        return this
    }

    fun hasPassword(): Boolean {
        // Unlike the other checks this uses isNotEmpty, so a password made only of spaces still
        // counts as present.
        return password.isNotEmpty()
    }

    fun clearPassword(): UserCredentials {
        passwordConfirmation = ""
        password = ""
        return this
    }

    fun setPassword(password: String, confirmPassword: String): UserCredentials {
        this.password = password
        this.passwordConfirmation = confirmPassword
        return this
    }

    /**
     * Either kind of token is enough to enter.
     */
    fun hasEntryToken(): Boolean {
        return hasInviteToken() || hasReferralToken()
    }

    fun hasMobileUserAccessToken(): Boolean {
        return mobileUserAccessToken.isNotBlank()
    }

    fun clearMobileUserAccessToken(): UserCredentials {
        mobileUserAccessToken = ""
        return this
    }

    fun hasInviteToken(): Boolean {
        return inviteToken.isNotBlank()
    }

    fun withInviteToken(token: String): UserCredentials {
        inviteToken = token
        return this
    }

    fun hasReferralToken(): Boolean {
        return referralToken.isNotBlank()
    }

    fun withReferralToken(token: String): UserCredentials {
        referralToken = token
        return this
    }

    fun canSkipPayment(): Boolean {
        return skipNetworkPayment
    }

    fun hasExternalCredentials(): Boolean {
        return hasFacebookCredential() || hasLinkedInCredential() || hasGoogleCredential()
    }

    fun clearExternalCredentials(): UserCredentials {
        facebookToken = ""
        linkedInToken = ""
        linkedInExpires = -1
        googleAuthCode = ""
        return this
    }

    fun hasFacebookCredential(): Boolean {
        return facebookToken.isNotBlank()
    }

    fun setFacebookCredential(token: String): UserCredentials {
        facebookToken = token
        return this
    }

    fun hasLinkedInCredential(): Boolean {
        // Needs both a non-blank token and an expiry other than the -1 sentinel, so
        // setLinkedInCredential(token, -1) still reports no LinkedIn credential.
        return linkedInToken.isNotBlank() && linkedInExpires != -1L
    }

    fun setLinkedInCredential(token: String, expires: Long): UserCredentials {
        linkedInToken = token
        linkedInExpires = expires
        return this
    }

    fun hasGoogleCredential(): Boolean {
        return googleAuthCode.isNotBlank()
    }

    fun setGoogleCredential(authCode: String): UserCredentials {
        googleAuthCode = authCode
        return this
    }

    fun fetchRequestAccessQuestions(
        onSuccess: MNAction?,
        onError: MNConsumer<CommandError>?
    ) {
        // Both lists are emptied before the request starts, so answers from an earlier load never
        // stay paired with new questions; if the response has no items they stay empty.
        requestAccessQuestions.clear()
        requestAccessAnswers.clear()
        // A null current fragment passes through this nullable cast, but a non-null fragment that
        // is not a SubscriptionHandler makes it throw ClassCastException.
        val fragment = FragmentNavigator.getCurrentFragment() as SubscriptionHandler?
        val flowCommunityId = Community.intermediate().id

        fun onQuestionsLoaded(listData: ListData<QuestionData>){
            // A null or empty item list still counts as success, and leaves
            // hasRequestAccessQuestions() returning false.
            if (HackUtil.isNullOrEmpty(listData.items)) {
                MNCallback.safeInvoke(onSuccess)
            } else {
                requestAccessQuestions = listData.items
                // One AnswerBody is built per question in the same order, so answer i always
                // belongs to question i, which is what setRequestAccessAnswer relies on.
                requestAccessAnswers = mutableListOf<AnswerBody>().apply {
                    for(question in requestAccessQuestions) {
                        add(AnswerBody(question))
                    }
                }
                MNCallback.safeInvoke(onSuccess)
            }
        }

        NetworkPresenter.getRequestAccessQuestions(
            fragment,
            flowCommunityId,
            { listData -> onQuestionsLoaded(listData) },
            onError
        )
    }
    fun hasRequestAccessQuestions(): Boolean {
        return !HackUtil.isNullOrEmpty(requestAccessQuestions)
    }

    fun hasMoreRequestAccessQuestions(fromIndex: Int): Boolean {
        // True only when a question exists after fromIndex: with 3 questions, fromIndex 1 gives 3
        // > 2, which is true, and fromIndex 2 gives 3 > 3, which is false.
        return hasRequestAccessQuestions() && requestAccessQuestions.size > fromIndex+1
    }

    fun getRequestAccessQuestion(index: Int): QuestionData {
        // Returns the result of copy() rather than the stored element, and an index outside the
        // list throws IndexOutOfBoundsException.
        return requestAccessQuestions[index].copy()
    }

    fun setRequestAccessAnswer(index: Int, answerText: String?) {
        // An out-of-range index is ignored without error; with 2 answers, index 2 or -1 changes
        // nothing.
        if (index >= 0
            && index < requestAccessAnswers.size
        ) {
            requestAccessAnswers[index].text = answerText
        }
    }

    fun hasAvatarBitmap(): Boolean {
        return BitmapUtil.isSafeToUse(avatarBitmap)
    }

    fun setPrivacyTermsAccepted(accepted: Boolean): UserCredentials {
        privacyTermsAccepted = accepted
        // The timestamp comes from TimeKeeper's server time in ISO 8601 form, and withdrawing
        // acceptance clears it.
        privacyTermsAcceptedTimeStamp =
            if (accepted) TimeKeeper.getInstance().getServerTimeISO8601() else ""
        return this
    }

    fun hasBundleAndPlan(): Boolean {
        // Both the bundle and the plan must be non-empty; picking only one reports false.
        return bundle.isNotEmpty() && plan.isNotEmpty()
    }

    fun setBundleAndPlan(bundle: BundleData, plan: PlanData): UserCredentials {
        this.bundle = bundle
        this.plan = plan
        return this
    }

    fun clearBundleAndPlan() {
        bundle = BundleData()
        plan = PlanData()
    }

    fun hasTaxID(): Boolean {
        return taxID.isNotBlank()
    }

    fun hasTemporaryCardId(): Boolean {
        return temporaryCardId.isNotBlank()
    }

    fun setTemporaryCardId(cardId: String): UserCredentials {
        Timber.d("Saving temporary card: %s", cardId)
        temporaryCardId = cardId
        return this
    }

    fun clearTemporaryCardId(): UserCredentials {
        temporaryCardId = ""
        return this
    }

    /**
     * StringUtils.isAllBlank is true only when every listed string is blank, so the negation is
     * true as soon as any one of these text fields holds non-whitespace content; other fields such
     * as taxID do not affect it.
     */
    fun isDirty(): Boolean {
        return !StringUtils.isAllBlank(
            firstName, lastName, email, password, passwordConfirmation, mobileUserAccessToken,
            facebookToken, linkedInToken, googleAuthCode, inviteToken, referralToken,
            privacyTermsAcceptedTimeStamp
        )
    }
}
