/*
 * Builds the user registration body from optional UserCredentials and an optional
 * NetworkRegistration. The user block fills the names, avatar, login tokens, profile answers,
 * privacy timestamps and UTM data. The network block adds the community title and the creator
 * categories. Either argument may be null, and when both are null the body comes back with every
 * field null.
 */
package com.syrino.android.models.json.body

import com.google.gson.annotations.SerializedName
import com.syrino.android.extensions.orNullIfBlank
import com.syrino.android.models.data.MarketingInfo
import com.syrino.android.models.data.NetworkRegistration
import com.syrino.android.models.data.UserCredentials

class UserBody
{
    @SerializedName("email")
    var email: String? = null

    @SerializedName("password")
    var password: String? = null

    @SerializedName("password_confirmation")
    var passwordConfirmation: String? = null

    @SerializedName("first_name")
    var firstName: String? = null

    @SerializedName("last_name")
    var lastName: String? = null

    @SerializedName("facebook_token")
    var fbToken: String? = null

    @SerializedName("linkedin_token")
    var linkedInToken: String? = null

    @SerializedName("google_auth_code")
    var googleAuthCode: String? = null

    @SerializedName("expires_in")
    var expiresIn: Long? = null

    @SerializedName("invite_token")
    var inviteToken: String? = null

    @SerializedName("profile_question_answers")
    var profileAnswers: List<AnswerBody>? = null

    @SerializedName("avatar")
    var avatar: AssetBody? = null

    @SerializedName("privacy_for_members_accepted_at")
    var privacyMemberAcceptedAt: String? = null

    @SerializedName("privacy_for_hosts_accepted_at")
    var privacyHostAcceptedAt: String? = null

    @SerializedName("title")
    var communityTitle: String? = null

    @SerializedName("creator_category_ids")
    var creatorCategoryIds: List<String>? = null

    @SerializedName("custom_creator_category")
    var customCreatorCategory: String? = null

    @SerializedName("utms")
    var utms: List<TrackingModuleBody>? = null

    companion object
    {
        // Fixed file name attached to every avatar bitmap placed in the body.
        private const val AVATAR_FILE_NAME = "avatar.jpg"

        /**
         * This sets up the creation of a User

         * @param user The data for the user
         * @param network The network data for the network, which should exist if newly created
         */
        @JvmStatic
        fun create(user: UserCredentials?, network: NetworkRegistration?): UserBody
        {
            val userBody = UserBody()
            // With no user, none of the credential, privacy or utms fields are set; unlike
            // UserAccessTokenBody, utms here is filled only in this branch.
            if (user != null)
            {
                userBody.apply {
                    firstName = if (user.hasFirstName()) user.firstName else null
                    lastName = if (user.hasLastName()) user.lastName else null
                    // avatar stays null when the user has no bitmap.
                    if (user.hasAvatarBitmap())
                    {
                        avatar = AssetBody(AVATAR_FILE_NAME, user.avatarBitmap)
                    }
                    email = if (user.hasEmail()) user.email else null
                    password = user.password.orNullIfBlank()
                    passwordConfirmation = user.passwordConfirmation.orNullIfBlank()
                    fbToken = user.facebookToken.orNullIfBlank()
                    linkedInToken = user.linkedInToken.orNullIfBlank()
                    googleAuthCode = user.googleAuthCode.orNullIfBlank()
                    inviteToken = user.inviteToken.orNullIfBlank()
                    // -1 marks a token that never expires
                    expiresIn = if (user.linkedInExpires == -1L) null else user.linkedInExpires
                    // An empty answer list is stored as null, so the body never holds an empty
                    // profile_question_answers list.
                    profileAnswers = if (user.requestAccessAnswers.isEmpty()) null else user.requestAccessAnswers
                    // The host acceptance time is set only when a network is being registered, and
                    // it uses the same timestamp as the member acceptance below. Example: with a
                    // network both keys get the same value; without one, only
                    // privacy_for_members_accepted_at is set.
                    if (network != null)
                    {
                        privacyHostAcceptedAt = user.privacyTermsAcceptedTimeStamp.orNullIfBlank()
                    }
                    privacyMemberAcceptedAt = user.privacyTermsAcceptedTimeStamp.orNullIfBlank()
                    utms = MarketingInfo.getInstance().utmList
                }
            }

            // Runs apart from the user check, so a network on its own still fills the title and
            // category fields.
            if (network != null)
            {
                userBody.apply {
                    communityTitle = network.name
                    creatorCategoryIds = network.creatorCategoryIds
                    customCreatorCategory = network.customCreatorCategory
                }
            }

            return userBody
        }
    }
}
