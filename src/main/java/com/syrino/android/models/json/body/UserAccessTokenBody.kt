/*
 * Request body for getting a user access token from an email and password, a social login token or
 * a mobile user access token. Every instance takes the current UTM list from MarketingInfo in its
 * init block, so bodies from both factories carry tracking data. createFromCredentials copies each
 * credential from UserCredentials. createFromMobileUserAccessToken sets only the token and leaves
 * every other field at its default.
 */
package com.syrino.android.models.json.body

import com.google.gson.annotations.SerializedName
import com.syrino.android.extensions.orNullIfBlank
import com.syrino.android.models.data.MarketingInfo
import com.syrino.android.models.data.UserCredentials

class UserAccessTokenBody
{
    @JvmField
    @SerializedName("email")
    var email: String? = null

    @JvmField
    @SerializedName("password")
    var password: String? = null

    @JvmField
    @SerializedName("facebook_token")
    var facebookToken: String? = null

    @JvmField
    @SerializedName("linkedin_token")
    var linkedInToken: String? = null

    @JvmField
    @SerializedName("google_auth_code")
    var googleAuthCode: String? = null

    // Defaults to 0 rather than null, so a body built from a mobile token alone still carries
    // expires_in 0.
    @JvmField
    @SerializedName("expires_in")
    var expiresIn: Long? = 0

    @JvmField
    @SerializedName("invite_token")
    var inviteToken: String? = null

    @JvmField
    @SerializedName("referral_token")
    var referralToken: String? = null

    // Defaults to true; only createFromCredentials changes it, and only when create is passed as
    // true.
    @JvmField
    @SerializedName("dont_create")
    var dontCreate: Boolean = true

    @JvmField
    @SerializedName("mobile_user_access_token")
    var mobileUserAccessToken: String? = null

    @JvmField
    @SerializedName("utms")
    var utms: List<TrackingModuleBody>? = null

    init
    {
        utms = MarketingInfo.getInstance().utmList
    }

    companion object
    {
        /**
         * Sets the user body fields for this request
         *
         * @param user The user data for this request
         * @param create True if we will create a user on not found
         */
        @JvmOverloads
        @JvmStatic
        fun createFromCredentials(user: UserCredentials, create: Boolean = false) : UserAccessTokenBody
        {
            val model = UserAccessTokenBody()

            model.apply {
                email = user.email.orNullIfBlank()
                password = user.password.orNullIfBlank()
                facebookToken = user.facebookToken.orNullIfBlank()
                linkedInToken = user.linkedInToken.orNullIfBlank()
                googleAuthCode = user.googleAuthCode.orNullIfBlank()
                // -1 marks a token that never expires
                expiresIn = if (user.linkedInExpires == -1L) null else user.linkedInExpires
                inviteToken = user.inviteToken.orNullIfBlank()
                referralToken = user.referralToken.orNullIfBlank()
                mobileUserAccessToken = user.mobileUserAccessToken.orNullIfBlank()
                // Inverted because the flag is worded as a negative, so the default create = false
                // gives dontCreate = true.
                dontCreate = !create
            }

            return model
        }

        @JvmStatic
        fun createFromMobileUserAccessToken(token: String?) : UserAccessTokenBody
        {
            val model = UserAccessTokenBody()

            model.apply {
                mobileUserAccessToken = token
            }

            return model
        }
    }
}
