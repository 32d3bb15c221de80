package com.syrino.android.presenters

import android.util.Base64

import com.syrino.android.contexts.MBApplication
import com.syrino.android.models.configs.Config
import com.syrino.android.models.configs.SharedPrefsConfig
import com.syrino.android.models.constants.AppConfigState
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.User
import com.syrino.android.models.data.UserCredentials
import com.syrino.android.models.json.data.AppConfigData
import com.syrino.android.models.json.data.ImpressionData
import com.syrino.android.models.utils.DebugHelper
import com.syrino.android.models.utils.SharedPrefUtil
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.Analytics
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.time.TimeKeeper
import com.syrino.android.presenters.utils.AuthUtil
import com.syrino.android.presenters.utils.SubscriptionHandler
import com.syrino.android.views.navigation.FragmentNavigator

import org.apache.commons.lang3.StringUtils

import timber.log.Timber

object AppConfig
{
    private var configData = AppConfigData()

    private var savedNetworks = mutableListOf<Community>()
    private var pendingRequests = mutableListOf<Long>()

    /**
     * The current configuration fetch state.
     */
    @JvmStatic
    var currentState = 0
        // Changed only through transitionState, which logs every change.
        private set

    /**
     * Returns true if this object has been initialized with data.
     */
    @JvmStatic
    val isValid
        get() = !configData.isEmpty()

    /**
     * Returns the "basic" auth token for the default server API in the format required for
     * Authorization header.
     */
    @JvmStatic
    val basicToken: String
        get()
        {
            val credentials = Config.basicAuth
            // NO_WRAP keeps the output on one line, as a header value requires. The result is only
            // the encoded credentials, for example "ab" becomes "YWI=".
            return Base64.encodeToString(credentials.toByteArray(), Base64.NO_WRAP)
        }

    /**
     * Returns true if an application token is currently set.
     */
    @JvmStatic
    @get:JvmName("hasAppToken")
    val hasAppToken: Boolean
        get() = appToken.isNotEmpty()

    /**
     * Returns the current application token.
     */
    @JvmStatic
    var appToken = ""
        private set

    /**
     * Returns the current network's Community instance.
     */
    @JvmStatic
    val primaryNetwork: Community
        get() = savedNetworks.firstOrNull() ?: Community.empty()

    /**
     * Returns true if there are saved communities.
     */
    @JvmStatic
    @get:JvmName("hasSavedNetworks")
    val hasSavedNetworks: Boolean
        get() = savedNetworks.isNotEmpty()

    /**
     * Returns the number of saved communities.
     */
    @JvmStatic
    val savedNetworksCount: Int
        get() = savedNetworks.size

    /**
     * The list of networks that the user has saved.
     */
    @JvmStatic
    val savedNetworksList: List<Community>
        get() = savedNetworks

    /**
     * Returns whether the user has reached the maximum number of networks they can be a member of.
     */
    @JvmStatic
    val isSavedNetworkLimitReached: Boolean
        get() = !Config.supportMultipleCommunities || savedNetworks.size >= maximumNetworks

    /**
     * Returns the platform's package name for this application.
     */
    @JvmStatic
    val packageName: String
        get()
        {
            return when
            {
                // The server value is used only when a config is loaded and the name is not blank.
                // Otherwise the app's own package name is used.
                isValid && configData.androidPackageName.isNotBlank() ->
                {
                    Timber.d("Server-provided package name was available")
                    configData.androidPackageName
                }
                MBApplication.getContext().packageName.isNotBlank() ->
                {
                    Timber.w("Fallback: Application-defined package name was available")
                    MBApplication.getContext().packageName
                }
                else ->
                {
                    Timber.e("No package name was available (?!)")
                    ""
                }
            }
        }

    //region AppConfigData
    /**
     * The CSS to apply to HTML post content in a WebView.
     */
    @JvmStatic
    val postDetailCss
        get() = if (isValid) configData.postDetailCss else ""

    /**
     * Returns whether the server has enabled strict privacy.
     */
    @JvmStatic
    @get:JvmName("hasStrictPrivacy")
    val hasStrictPrivacy
        get() = isValid && configData.useStrictPrivacy

    /**
     * Returns the maximum file size to upload in bytes.
     */
    @JvmStatic
    val maximumFileSize: Long
        get() = if (isValid) configData.maximumFileSize else 26214400L

    /**
     * Returns the maximum file size to upload in human readable format.
     */
    @JvmStatic
    val maximumFileSizeHuman
        get() = if (isValid) configData.maximumFileSizeHuman else "25MB"

    /**
     * Returns the maximum number of networks the user can be a member of.
     */
    @JvmStatic
    val maximumNetworks
        get() = if (isValid) configData.maximumNetworks else 20

    /**
     * The minimum aspect ratio of an image cropped with the cropper utility.
     */
    @JvmStatic
    val minimumImageCroppingAspectRatio
        get() = configData.minimumImageCroppingAspectRatio

    /**
     * The maximum aspect ratio of an image cropped with the cropper utility.
     */
    @JvmStatic
    val maximumImageCroppingAspectRatio
        get() = configData.maximumImageCroppingAspectRatio

    /**
     * The file types MIME types that are allowed in the app.
     */
    @JvmStatic
    val supportedImageTypes
        get() = if (isValid) configData.supportedImageTypes else AppConfigData.DEFAULT_SUPPORTED_IMAGE_TYPES

    /**
     * The maximum number of characters the user can use for a post title.
     */
    @JvmStatic
    val maximumPostTitleLength
        get() = if (isValid) configData.maximumPostTitleLength else 150

    /**
     * The maximum number of characters the user can use for a post's text field.
     */
    @JvmStatic
    val maximumPostTextLength
        get() = if (isValid) configData.maximumPostTextLength else 20000

    /**
     * The minimum number of characters that should be used for a new password.
     */
    @JvmStatic
    val minimumPasswordLength
        get() = if (isValid) configData.minimumPasswordLength else 6

    /**
     * The maximum number of characters for a message sent to a group of members.
     */
    @JvmStatic
    val maximumMessageAllLength
        get() = if (isValid) configData.maximumMessageAllLength else 1000

    /**
     * The maximum number of comments to load per page in a post.
     */
    @JvmStatic
    val commentPageSize
        get() = if (isValid) configData.commentPageSize else 5

    /**
     * The maximum number of replies to load per page to a comment in a post.
     */
    @JvmStatic
    val replyPageSize
        get() = if (isValid) configData.replyPageSize else 5

    /**
     * The time interval after which the network feed is considered stale.
     */
    @JvmStatic
    val feedStaleIntervalMinutes
        get() = if (isValid) configData.feedStaleIntervalMinutes else 1440

    /**
     * The number of seconds required between detected network activities (new posts,
     * member joins, etc.).
     */
    @JvmStatic
    val newActivityThrottleSeconds
        get() = if (isValid) configData.newActivityThrottleSeconds else 60

    /**
     * The amount of time before reminders for past due invoices.
     */
    @JvmStatic
    val pastDueReminderSeconds
        get() = if (isValid) configData.pastDueReminderSeconds else 7200

    /**
     * The number of seconds a toast informing the user of a handled link should display.
     */
    @JvmStatic
    val linkToastTimeoutSeconds
        get() = if (isValid) configData.linkToastTimeoutSeconds else 7

    /**
     * The frequency at which to send analytic events for video progress playback.
     * Returns zero (0) if the application config object is invalid.
     */
    @JvmStatic
    val videoProgressFrequency
        get() = if (isValid) configData.videoProgressFrequency else 0

    /**
     * The amount of time before reminders for past due invoices.
     */
    @JvmStatic
    val pastDueReminderThrottle
        get() = if (isValid) configData.pastDueReminderSeconds else 7200

    /**
     * The number of seconds that should elapse between checks for a post to become
     * an active live event.
     */
    @JvmStatic
    val liveEventCheckThrottle
        get() = if (isValid) configData.liveEventCheckThrottleSeconds else 30

    /**
     * The maximum number of personal links that a user can add to their account.
     */
    @JvmStatic
    val maxPersonalLinks
        get() = if (isValid) configData.maxPersonalLinks else 10

    /**
     * The analytics key for this application.
     */
    @JvmStatic
    val analyticsKey
        get() = if (isValid) configData.analyticsKey else ""

    @JvmStatic
    val appDownloadLink
        get() = if (isValid) configData.appDownloadLink else ""

    @JvmStatic
    val privacyPolicyLink
        get() = if (isValid) configData.privacyPolicyLink else ""

    @JvmStatic
    val termsOfUseLink
        get() = if (isValid) configData.termsOfUseLink else ""

    @JvmStatic
    val reportProblemLink
        get() = if (isValid) configData.reportProblemLink else ""

    @JvmStatic
    val helpPageLink
        get() = if (isValid) configData.helpPageLink else ""

    @JvmStatic
    val subscriptionHelpPageLink
        get() = if (isValid) configData.subscriptionHelpPageLink else ""

    @JvmStatic
    val subscriptionAppleManageLink
        get() = if (isValid) configData.subscriptionAppleManageLink else ""

    @JvmStatic
    val linkedInCallbackLink
        get() = if (isValid) configData.linkedInCallbackLink else ""

    /**
     * The URL to an external terms of service and acceptable use policy.
     */
    @JvmStatic
    val externalPolicyUrl
        get() = if (isValid) configData.externalPolicyUrl else ""

    /**
     * The name of the external policy.
     */
    @JvmStatic
    val externalPolicyName
        get() = if (isValid) configData.externalPolicyName else ""

    /**
     * Returns true if this instance is valid or if it has previously saved a
     * maintenance message URL.
     */
    @JvmStatic
    val hasMaintenanceMessageUrl: Boolean
        get() = maintenanceMessageUrl.isNotBlank()

    /**
     * The application's maintenance message web page to load in a WebView.
     */
    @JvmStatic
    val maintenanceMessageUrl: String
        get()
        {
            // A loaded config always wins, even when its URL is blank. The saved copy is consulted
            // only while isValid is false.
            return when
            {
                isValid -> configData.maintenanceMessageUrl
                SharedPrefUtil.contains("pref_maintenance_url") ->
                {
                    Timber.w("Maintenance Message URL was not available yet. Falling back to saved URL...")
                    SharedPrefUtil.getString("pref_maintenance_url")
                }
                else ->
                {
                    Timber.w("Maintenance Message URL was not available!")
                    ""
                }
            }
        }

    /**
     * The message to display on the boot view beneath the logo.
     */
    @JvmStatic
    val bootMessage
        get() = if (isValid) configData.bootMessage else ""

    /**
     * Returns whether this instance contains a impressionData instance to use for
     * stock photo fetching.
     */
    @JvmStatic
    @get:JvmName("hasImpressionData")
    val hasImpressionData
        get() = isValid && !configData.impressionData.isEmpty()

    /**
     * The ImpressionData instance to use for retrieving stock photos.
     */
    @JvmStatic
    val impressionData
        get() = if (isValid) configData.impressionData else ImpressionData()

    /**
     * Returns true if AdWords has been set up with a success event for creating a network.
     */
    @JvmStatic
    @get:JvmName("hasAdWordsCreateNetworkConversionId")
    val hasAdWordsCreateNetworkConversionId
        get() = isValid && StringUtils.isNotBlank(configData.adWordsCreateNetworkConversionId)

    /**
     * The AdWords conversion ID for network creation.
     */
    @JvmStatic
    val adWordsCreateNetworkConversionId
        get() = if (isValid) configData.adWordsCreateNetworkConversionId else ""

    /**
     * Returns true if AdWords has been set up with a success event for creating a network.
     */
    @JvmStatic
    @get:JvmName("hasAdWordsCreateNetworkConversionLabel")
    val hasAdWordsCreateNetworkConversionLabel
        get() = isValid && StringUtils.isNotBlank(configData.adWordsCreateNetworkConversionLabel)

    /**
     * The AdWords conversion label for network creation.
     */
    @JvmStatic
    val adWordsCreateNetworkConversionLabel
        get() = if (isValid) configData.adWordsCreateNetworkConversionLabel else ""

    /**
     * The Jira email with access to view issues.
     */
    @JvmStatic
    val jiraAuthEmail
        get() = if (isValid) configData.jiraAuthEmail else ""

    /**
     * The Jira token to view issues.
     */
    @JvmStatic
    val jiraAuthKey
        get() = if (isValid) configData.jiraAuthKey else ""

    /**
     * The name of the channel this app was downloaded from.
     */
    @JvmStatic
    val installationChannelName
        get() = if (isValid) configData.installation.channelName else ""

    /**
     * Returns whether this config object contains a valid device token string.
     */
    @JvmStatic
    @get:JvmName("hasDeviceToken")
    val hasDeviceToken
        get() = isValid && StringUtils.isNotEmpty(configData.installation.deviceToken)

    /**
     * The unique FCM device token.
     */
    @JvmStatic
    var deviceToken : String
        get() = if (isValid) configData.installation.deviceToken else ""
        set(token)
        {
            // Without a loaded config the token is dropped, so it must be set again after a fetch
            // succeeds.
            if (isValid)
            {
                Timber.d("Setting the device token: $token")
                configData.installation.deviceToken = token
            }
            else
                Timber.w("Attempting to set the device token on an invalid application config instance.")
        }

    /**
     * Returns true if the server has determined that network creation is disabled for the user.
     */
    @JvmStatic
    val isCreateNetworkDisabled
        get() = isValid && configData.disableCreateNetwork

    /**
     * The public API key for the Zoom SDK.
     */
    @JvmStatic
    val zoomSdkKey
        get() = if (isValid) configData.zoomSdkKey else ""
    /**
     * The private key used to access the Zoom SDK.
     */
    @JvmStatic
    val zoomSdkSecret
        get() = if (isValid) configData.zoomSdkSecret else ""
    //endregion

    /**
     * Returns true if the network is in the saved networks list.
     */
    @JvmStatic
    fun hasSavedNetwork(networkId: Long): Boolean
    {
        // Matches by ID only. If IDs repeat, the first entry wins, as it does in getSavedNetwork.
        return savedNetworks.any { it.id == networkId }
    }

    /**
     * Returns the saved Community instance for the network, or an empty Community if none is saved.
     */
    @JvmStatic
    fun getSavedNetwork(networkId: Long): Community
    {
        return savedNetworks.find { it.id == networkId } ?: Community.empty()
    }

    /**
     * Returns the icon URL for the given external event type.
     */
    fun getIconUrlForExternalEventType(externalEventType : String) : String = configData.externalEventTypeIcons[externalEventType] ?: ""

    /**
     * Returns the default name for the external event type.
     */
    fun getNameForExternalEventType(externalEventType : String) : String = configData.externalEventTypeNames[externalEventType] ?: ""

    // "\$link\$" is the literal placeholder $link$ in the template. It is filled with one of the
    // current user's calendar links, depending on onlyRSVP.
    fun getSyncCalendarLinkForUser(onlyRSVP:Boolean): String = configData.syncCalendarLinkTemplate
        .replace("\$link\$", if (onlyRSVP) User.current().syncMyCalendarLink else User.current().syncCalendarLink)


    //region Top-Level Request Calls

    /**
     * Sets or replaces the application token for the current application session.
     *
     * @param token the token to set
     */
    @JvmStatic
    fun setupToken(token: String)
    {
        // An empty token is ignored and the previous token stays in memory and on disk.
        if (token.isEmpty()) 
        {
            Timber.w("An empty application token was provided!")
            return
        }

        Timber.d("Saving Application Token")

        appToken = token

        // Persisted so restoreStoredToken can reuse it on a later fetch or device token update.
        SharedPrefUtil.putString("pref_app_token", appToken)
    }

    /**
     * Fetches the AppConfig data from the server. This also serves as the status code checkpoint
     * for the application. If necessary, a new application token will be created and then
     * the remainder of the request will be issued.
     *
     * @param handler           An instance pointing to the current Fragment.
     * @param onComplete        The callback to invoke when the method completes.
     */
    @JvmStatic
    fun fetch(handler: SubscriptionHandler, onComplete: MNConsumer<AppConfigResult>)
    {
        Timber.d("Fetching Application Configuration...")

        // The cached config and both lists are emptied before the request goes out. Until a
        // response is applied, isValid is false and every getter falls back to its default. That
        // includes the retry that handleFetchError starts by calling fetch again.
        configData = AppConfigData()
        savedNetworks.clear()
        pendingRequests.clear()

        if (restoreStoredToken())
        {
            Timber.d("Requesting configuration with token...")
            transitionState(2)

            NetworkPresenter.getConfiguration(
                    handler,
                    MNConsumer { handleConfigResponse(onComplete, it) },
                    MNConsumer { handleFetchError(onComplete, it) },
                    AuthUtil.formatBearer(appToken)
            )
        }
        else
        {
            Timber.d("Requesting configuration after creating a new token...")
            // A retry after a rejected token stays in state 3, so a second rejection ends it.
            if (currentState != 3) transitionState(1)

            NetworkPresenter.createTokenAndGetConfiguration(
                    handler,
                    MNConsumer { handleConfigResponse(onComplete, it) },
                    MNConsumer { handleFetchError(onComplete, it) }
            )
        }
    }

    /**
     * Sets a Community instance as the primary and saved network. This instance will
     * be used whenever the application is started.
     *
     * @param network the Community of the saved network
     */
    @JvmStatic
    fun setPrimaryNetwork(network: Community)
    {
        // If the network is not already set at the top of the list, add it
        if (primaryNetwork.id != network.id)
        {
            // Removing by ID before inserting at index 0 leaves exactly one entry for this
            // network, and it sits at the front.
            savedNetworks.removeAll { it.id == network.id }
            savedNetworks.add(0, network)
        }

        Timber.d("Setting the primary network: ${network.name} (${network.id})")

        // Persisted so the next applyConfig restores this network to the front of the list.
        SharedPrefUtil.putLong("pref_current_community_id", network.id)
    }

    /**
     * Adds a Community instance to the saved networks list.
     *
     * @param network the Community to add
     */
    @JvmStatic
    fun injectSavedNetwork(network: Community)
    {
        if (!Config.supportMultipleCommunities)
        {
            Timber.d("Ignoring Inject Saved Network (Single-Tenant Build)")
            return
        }

        Timber.d("Adding Network to Saved Networks List: ${network.name} (${network.id})")

        // This appends without checking for an existing entry with the same ID or consulting
        // isSavedNetworkLimitReached. Callers that need those rules check hasSavedNetwork and
        // isSavedNetworkLimitReached first.
        savedNetworks.add(network)
    }

    /**
     * Removes a network from the locally saved networks list. If the network is
     * the saved current network, clears its ID from disk.
     *
     * @param networkId the ID of the network.
     */
    @JvmStatic
    fun removeSavedNetwork(networkId: Long)
    {
        if (!Config.supportMultipleCommunities)
        {
            Timber.d("Ignoring Remove Saved Network (Single-Tenant Build)")
            return
        }

        Timber.d("Removing Network from Saved Networks List: $networkId")

        savedNetworks.removeAll { it.id == networkId }

        // The in-memory list is not reordered. primaryNetwork becomes whatever is now first, and
        // the next applyConfig picks the first network because no ID is stored.
        if (networkId == SharedPrefUtil.getLong("pref_current_community_id"))
        {
            Timber.d("Removed network was the saved current community ID. Removing...")
            SharedPrefUtil.removeValue("pref_current_community_id")
        }
    }
    //endregion

    //region Top Level Data Requests

    /**
     * Returns true if the current user has submitted an access request for this
     * network.
     *
     * @param networkId the network ID to check
     */
    @JvmStatic
    fun hasPendingAccessRequest(networkId: Long): Boolean
    {
        return pendingRequests.contains(networkId)
    }

    @JvmStatic
    fun removePendingAccessRequest(networkId: Long)
    {
        Timber.d("Removing Pending Access Request for Network ID: $networkId")

        // With a Long argument this removes by value, not by index, and only the first matching
        // entry.
        pendingRequests.remove(networkId)
    }

    /**
     * Sends an access request to enter the network.
     *
     * @param handler           An instance pointing to the current Fragment.
     * @param networkId         The id of the network to submit the request to.
     * @param userCredentials   The credentials to include with the request.
     * @param onSuccess         The callback to invoke when the method succeeds.
     * @param onError           The callback to invoke when the method fails.
     */
    @JvmStatic
    fun requestAccess(handler: SubscriptionHandler, networkId: Long, userCredentials: UserCredentials, onSuccess: MNAction, onError: MNConsumer<CommandError>)
    {
        Timber.d("Sending request for access for network ID $networkId")

        NetworkPresenter.sendRequestAccess(
                handler,
                networkId,
                userCredentials,
                MNConsumer {
                    Timber.d("Request for access submitted.")

                    // Checked so that repeated successful requests leave a single entry per
                    // network.
                    if (!pendingRequests.contains(networkId))
                        pendingRequests.add(networkId)

                    MNCallback.safeInvoke(onSuccess)
                },
                MNConsumer {
                    Timber.w("Failed to request access: ${it.message}")

                    MNCallback.safeInvoke(onError, it)
                }
        )
    }

    /**
     * Sends a request for the network list email.
     *
     * @param handler       An instance pointing to the current Fragment.
     * @param email         The email that was entered.
     * @param onSuccess     The callback to invoke when the method succeeds.
     * @param onError       The callback to invoke when the method fails.
     */
    @JvmStatic
    fun requestNetworkList(handler: SubscriptionHandler, email: String, onSuccess: MNAction, onError: MNConsumer<CommandError>)
    {
        Timber.d("Requesting Email of Joined Networks for $email")

        NetworkPresenter.requestNetworkListEmail(
                handler,
                email,
                MNConsumer {
                    Timber.d("Successfully requested network list email.")

                    MNCallback.safeInvoke(onSuccess)
                },
                MNConsumer {
                    Timber.e("Failed to request network list email: ${it.message}")

                    MNCallback.safeInvoke(onError, it)
                }
        )
    }

    /**
     * Submits a device token update for the application installation (FCM).
     *
     * @param token         The device token generated for the device during the install flow.
     * @param onSuccess     The callback to invoke when the method succeeds.
     * @param onError       The callback to invoke when the method fails.
     */
    @JvmStatic
    fun updateDeviceToken(token: String, onSuccess: MNAction, onError: MNConsumer<CommandError>)
    {
        // Because of short-circuiting, preferences are read only when no token is held in memory.
        if (!hasAppToken && !restoreStoredToken())
        {
            Timber.w("Application token had not been set up yet. Skipping device token update.")

            MNCallback.safeInvoke(onError, CommandError.badApplicationState())

            return
        }

        Timber.d("Updating Device Token $token")

        NetworkPresenter.updateDeviceToken(
                null,
                token,
                MNConsumer {
                    Timber.d("Successfully updated the device token")

                    // The setter stores the token only while the config is valid. The sent flag
                    // below is written regardless.
                    deviceToken = token

                    // The flag records the outcome of the last attempt: true on success, false on
                    // failure.
                    SharedPrefUtil.putBoolean(SharedPrefsConfig.sentFCMTokenKey, true)

                    MNCallback.safeInvoke(onSuccess)
                },
                MNConsumer {
                    Timber.w("Failed to update installation with device token: ${it.message}")

                    SharedPrefUtil.putBoolean(SharedPrefsConfig.sentFCMTokenKey, false)

                    MNCallback.safeInvoke(onError, it)
                }
        )
    }
    //endregion

    //region Fetch Utilities

    /**
     * Updates the current application state and logs the change.
     *
     * @param state the new state
     */
    private fun transitionState(state: Int)
    {
        val oldState = AppConfigState.getDisplayString(currentState)
        val newState = AppConfigState.getDisplayString(state)

        Timber.d("State Change: [$oldState] --> [$newState]")

        currentState = state
    }

    /**
     * Restores the application token from disk.
     *
     * @return true if a token was available, false otherwise
     */
    private fun restoreStoredToken(): Boolean
    {
        // Presence of the key is what counts. setupToken never writes an empty token.
        return if (SharedPrefUtil.contains("pref_app_token"))
        {
            appToken = SharedPrefUtil.getString("pref_app_token")

            Timber.d("Read application token from preferences")

            true
        }
        else
        {
            Timber.d("No persisted application token found.")

            false
        }
    }

    /**
     * Clears the application token both from memory and the disk cache.
     */
    private fun clearAppToken()
    {
        Timber.d("Clearing App Token")

        appToken = ""

        SharedPrefUtil.removeValue("pref_app_token")
    }

    /**
     * Invoked when the application configuration is received from the server. The outcome of
     * this request dictates the application's behavior going forward.
     *
     * @param consumer the callback to invoke with the result
     * @param data the data to check, or null if none was received
     */
    private fun handleConfigResponse(consumer: MNConsumer<AppConfigResult>, data: AppConfigData?)
    {
        Timber.d("Fetch Request Successful...")

        // Ensure the object is not malformed
        if (data == null || data.isEmpty())
        {
            Timber.e("Server returned a malformed app configuration object!")

            // Both the empty-response and missing-network cases send the same log key.
            Analytics.sendServerLog("empty_app_config", "App Config Empty. Stack: ${DebugHelper.stackTrace}")

            transitionState(200)

            MNCallback.safeInvoke(consumer, AppConfigResult.emptyConfiguration())

            return
        }

        // The config is applied before the network and upgrade checks. Server time, the
        // maintenance URL and isValid therefore take effect even when the result below is
        // missingNetwork or upgradeRequired.
        applyConfig(data)

        // Did we actually get any networks through the config object, as expected?
        if (data.communityDataList.isEmpty() && !Config.supportMultipleCommunities)
        {
            Timber.e("Server did not return any networks for the single-tenant app configuration object!")

            Analytics.sendServerLog("empty_app_config", "App Config Empty. Stack: ${DebugHelper.stackTrace}")

            transitionState(200)

            MNCallback.safeInvoke(consumer, AppConfigResult.missingNetwork())

            return
        }

        // This is checked after the network check. A single-tenant config with no networks
        // therefore reports missingNetwork even when forceUpgrade is also set.
        if (data.forceUpgrade)
        {
            Timber.w("Server has set the force upgrade flag. Client must be upgraded to a newer version.")

            transitionState(200)

            MNCallback.safeInvoke(consumer, AppConfigResult.upgradeRequired())

            return
        }

        // 100 is set only here. Every failure outcome in this file sets 200.
        transitionState(100)

        MNCallback.safeInvoke(consumer, AppConfigResult.success())
    }

    /**
     * Invoked when a retrieve or save request fails. Depending on the situation, a new
     * token may be generate and the request retried or the error will be communicated
     * to the initial callback.
     *
     * @param consumer the callback supplied on the original call
     * @param error the error that occurred
     */
    private fun handleFetchError(consumer: MNConsumer<AppConfigResult>, error: CommandError)
    {
        Timber.d("Fetch Failed (HTTP ${error.status}: ${error.message}")

        when
        {
            // These three statuses are the ones treated as a rejected application token. Only they
            // lead to a token reset and a new fetch; every other error ends the fetch.
            error.status == 401 ||
            error.status == 403 ||
            error.status == 498 ->
            {
                // A retry with a new token was already in progress
                if (currentState == 3)
                {
                    Timber.e("Re-fetch failed. Aborting fetch.")

                    clearAppToken()

                    transitionState(200)

                    MNCallback.safeInvoke(consumer, AppConfigResult.authenticationFailure(error))
                }
                else
                {
                    Timber.w("Application token rejected. Requesting new token and retrying...")

                    // The token is removed from memory and from preferences. Because of this, the
                    // re-issued fetch finds no stored token and takes the create-token branch
                    // instead of resending the rejected one.
                    clearAppToken()

                    transitionState(3)

                    // The current fragment must implement SubscriptionHandler. The unchecked
                    // as-cast throws if it does not, or if there is no current fragment.
                    val handler = FragmentNavigator.getCurrentFragment() as SubscriptionHandler

                    fetch(handler, consumer)
                }
            }
            // Errors that are not token rejections and match isCode(5) are reported as connection
            // failures. Everything else is a general failure.
            error.isCode(5) ->
            {
                Timber.e("Connection Failure. Aborting fetch.")

                transitionState(200)

                MNCallback.safeInvoke(consumer, AppConfigResult.connectionFailure(error))
            }

            else ->
            {
                Timber.e("General Failure. Aborting fetch.")

                transitionState(200)

                MNCallback.safeInvoke(consumer, AppConfigResult.generalFailure(error))
            }
        }
    }

    /**
     * Stores the data object into memory and decodes or stores any values into the place they
     * are needed.
     *
     * @param config the AppConfigData to set up
     */
    private fun applyConfig(config: AppConfigData)
    {
        configData = config

        Timber.d("Setting Server Time: ${configData.serverTime}")

        // Applied on every successful response, so TimeKeeper follows the clock of the latest
        // config.
        TimeKeeper.getInstance()
                .setServerTime(configData.serverTime)

        Timber.d("Saving Maintenance URL: ${configData.maintenanceMessageUrl}")

        // The URL is persisted so maintenanceMessageUrl can still return it while the config is
        // empty, for example during the next fetch.
        SharedPrefUtil.putString("pref_maintenance_url", configData.maintenanceMessageUrl)

        Timber.d("Setting ${configData.pendingInviteRequestNetworkIds.size} Pending Invites")

        // Both lists are replaced with new instances, not refilled. A reference obtained earlier
        // from savedNetworksList keeps pointing at the old list.
        pendingRequests = configData.pendingInviteRequestNetworkIds.map { it.toLong() }.toMutableList()

        Timber.d("Setting ${configData.communityDataList.size} Saved Networks")

        savedNetworks = configData.communityDataList.map(Community::from).toMutableList()

        // -1L is treated as "no current community stored".
        var primaryNetworkId = SharedPrefUtil.getId("pref_current_community_id")

        // Does the saved network still exist? Forget its ID if it does not
        if (primaryNetworkId != -1L && !hasSavedNetwork(primaryNetworkId))
        {
            Timber.w("Saved current network ID was stale. Removing ID: $primaryNetworkId")

            SharedPrefUtil.removeValue("pref_current_community_id")

            primaryNetworkId = -1L
        }

        if (savedNetworks.isNotEmpty())
        {
            when
            {
                // No primary network saved. Assume the first item as the default
                primaryNetworkId == -1L ->
                {
                    Timber.d("Setting the first saved network ${primaryNetwork.id} as the primary network")

                    // The first item is already at the front, so this only persists its ID as the
                    // current community.
                    setPrimaryNetwork(savedNetworks.first())
                }
                // Is the saved network not the one at the top of the list?
                primaryNetworkId != primaryNetwork.id ->
                {
                    Timber.d("Saved network not the primary network. Setting saved network as primary network...")

                    // Re-order the item at the top of the list
                    setPrimaryNetwork(getSavedNetwork(primaryNetworkId))
                }

                else -> Timber.d("Primary Network Identified: ${primaryNetwork.name} (${primaryNetwork.id})")
            }
        }
        else
            Timber.d("No saved networks available to mark as primary network.")
    }
    //endregion
}
