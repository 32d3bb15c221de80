/*
 * Holds the app's single sign-in session: the current network, the previous network and a pending
 * "intermediate" network, the signed-in user, a numeric state, and a map from network ID to user
 * token that is saved to shared preferences. initialize loads that map and picks a starting state.
 * After that, refresh, restore and synchronize fetch fresh network and user data through
 * NetworkPresenter. activateSession, activateSessionWithMuat, the intermediate sign-up and sign-in
 * methods, and createNetwork open or switch sessions and, on success, run finalizeSession. The
 * termination methods end in cleanUpTerminatedSession, which drops the token and saved network
 * and, for the current network, resets global models and returns to state 10. Results always
 * arrive asynchronously as an AppSessionResult, and the consumer classes in this package write
 * currentNetwork, currentUser and the state back here, which is why those setters are internal.
 */
package com.syrino.android.presenters

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.syrino.android.models.configs.Config
import com.syrino.android.models.constants.AppSessionState
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.NetworkRegistration
import com.syrino.android.models.data.User
import com.syrino.android.models.data.UserCredentials
import com.syrino.android.models.global.AppModel
import com.syrino.android.models.global.FeedQueryCache
import com.syrino.android.models.json.body.UserAccessTokenBody
import com.syrino.android.models.json.body.UserBody
import com.syrino.android.models.json.data.UserData
import com.syrino.android.models.utils.SharedPrefUtil
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNBiConsumer
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.network.PusherHandler
import com.syrino.android.presenters.utils.BroadcastUtil
import com.syrino.android.presenters.utils.HackUtil
import com.syrino.android.presenters.utils.JsonConverter
import com.syrino.android.presenters.utils.SubscriptionHandler
import com.syrino.android.utils.GoogleSignInHandler
import com.syrino.android.views.component.generic.HtmlComponent
import com.syrino.android.views.dialogs.LinkedInDialog
import com.syrino.android.views.dialogs.SSOAuthDialog
import com.syrino.android.views.navigation.FragmentNavigator
import timber.log.Timber

object AppSession
{
    // Network ID -> user token associations
    private var userTokens : MutableMap<Long, String> = mutableMapOf()

    // Network picked during sign-in or sign-up before it has a session. Only the
    // setIntermediateNetwork overload, clearIntermediateNetwork and the two promote methods change
    // it, and setIntermediateNetwork refuses an invalid Community.
    @JvmStatic
    var intermediateNetwork : Community = Community.empty()
        private set

    // Network whose entry in userTokens backs userToken and hasUserToken.
    // FetchNetworkSuccessConsumer and CreateNetworkSuccessConsumer replace it through the internal
    // setter.
    @JvmStatic
    var currentNetwork : Community = Community.empty()
        internal set

    // Signed-in user. It is reset to User.empty() when the current network's session is cleaned
    // up, and replaced by every successful user fetch, sync, sign-in, sign-up or activation.
    @JvmStatic
    var currentUser : User = User.empty()
        internal set

    // Filled from currentNetwork when an intermediate network is promoted, from
    // intermediateNetwork by promoteIntermediateToPreviousNetwork, or by markPreviousNetwork
    // during cleanup.
    @JvmStatic
    var previousNetwork : Community = Community.empty()
        private set

    // Written only by changeState. It stays 0 until initialize runs, which is how initialize spots
    // a second call. The values set in these files are 1, 2, 10, 11, 100 and 999.
    @JvmStatic
    var currentState : Int = 0
        private set

    // Reads through userToken, so it always reflects the token of whatever currentNetwork is at
    // the moment of the call.
    @JvmStatic @get:JvmName("hasUserToken")
    val hasUserToken: Boolean get() = userToken.isNotEmpty()
    @JvmStatic
    val userToken: String get() = getUserToken(currentNetwork.id)
    @JvmStatic @get:JvmName("hasCurrentNetwork")
    val hasCurrentNetwork: Boolean get() = currentNetwork.isValid
    @JvmStatic @get:JvmName("hasCurrentUser")
    val hasCurrentUser: Boolean get() = currentUser.isValid
    // All three conditions must hold. A fetch failure that moves the state to 1 or 11 makes this
    // false even though currentUser and the token are still present.
    @JvmStatic
    val isLoggedIn: Boolean get() = hasUserToken && hasCurrentUser && currentState == 100
    @JvmStatic @get:JvmName("hasPreviousNetwork")
    val hasPreviousNetwork: Boolean get() = previousNetwork.isValid
    @JvmStatic @get:JvmName("hasIntermediateNetwork")
    val hasIntermediateNetwork: Boolean get() = intermediateNetwork.isValid

    @JvmStatic
    fun hasUserToken(networkId: Long): Boolean
    {
        // Besides the key, this also rejects a key mapped to an empty value; isNullOrEmpty covers
        // the nullable result of the map lookup.
        return userTokens.containsKey(networkId) && !userTokens[networkId].isNullOrEmpty()
    }

    @JvmStatic
    fun getUserToken(networkId: Long): String
    {
        // Gives an empty string when the network has no entry; callers treat empty as "no token".
        return HackUtil.getOrDefault(userTokens, networkId, "")
    }

    // Must run before the other session calls. Example: primary network 42 with a saved token for
    // 42 gives state 1; without one, state 11; an invalid primary network gives state 10 and
    // leaves currentNetwork unchanged. Calling it again only logs a warning.
    @JvmStatic
    fun initialize(primaryNetwork: Community)
    {
        Timber.d("Initializing App Session Model...")

        if (currentState != 0)
        {
            Timber.w("The app session manager is being initialized again!")
        }

        // The saved JSON replaces the whole in-memory map, so after this call the tokens are
        // exactly what storeUserToken last saved.
        userTokens = SharedPrefUtil.getString("pref_user_token_v2").let {
            JsonConverter.deserializeAndSanitizeStringMap(it).toMutableMap()
        }

        Timber.d("Restored ${userTokens.size} User Token Associations")

        if (primaryNetwork.isValid)
        {
            currentNetwork = primaryNetwork

            Timber.d("Setting Current Network: ${currentNetwork.name} (${currentNetwork.id})")

            if (userTokens.containsKey(currentNetwork.id))
            {
                Timber.d("Found a User Token for the supplied network.")
                changeState(1)
            }
            else
            {
                Timber.d("Did not find a user token for the primary network.")
                changeState(11)
            }
        }
        else
        {
            Timber.d("No primary network available.")
            changeState(10)
        }
    }

    // Runs refresh and, on success, finalizes with the current network's token before forwarding
    // refresh's own result unchanged. refresh also succeeds when there is no token, so
    // finalizeSession can then run with an empty token, which storeUserToken handles by removing
    // the mapping.
    @JvmStatic
    fun restore(handler: SubscriptionHandler,
                onComplete: MNConsumer<AppSessionResult>)
    {
        refresh(handler) {
            if (it.isSuccess)
            {
                finalizeSession(userToken)
            }
            MNCallback.safeInvoke(onComplete, it)
        }
    }

    // The network is fetched first and the user only after that succeeds, so a failed network
    // fetch never reaches the user request. Outcomes: network failure passes on its result with
    // the state FetchNetworkFailureConsumer chose; no token gives state 11 and success; with a
    // token, the user fetch runs and only its success moves the state to 100.
    @JvmStatic
    fun refresh(handler: SubscriptionHandler,
                onComplete: MNConsumer<AppSessionResult>)
    {
        // State 10 comes from initialize having no valid primary network, a network-not-found
        // failure, or cleanup of the current session, so there is no network to fetch.
        if (currentState == 10)
        {
            Timber.w("Attempted to refresh the session without a primary network!")
            MNCallback.safeInvoke(onComplete, AppSessionResult.invalidState())
            return
        }

        fetchNetworkData(handler) { nResult ->
            if (nResult.isSuccess)
            {
                if (hasUserToken(currentNetwork.id))
                {
                    fetchUserData(handler) { uResult ->
                        if (uResult.isSuccess) changeState(100)
                        MNCallback.safeInvoke(onComplete, uResult)
                        // The broadcast is sent after onComplete and also when the user fetch
                        // failed.
                        BroadcastUtil.sendLocalBroadcast("event:data:network_refresh")
                    }
                }
                else
                {
                    Timber.d("No user token exists for the current network.")
                    changeState(11)
                    MNCallback.safeInvoke(onComplete, AppSessionResult.success())
                }
            }
            else
            {
                Timber.w("Failed to refresh network. Not attempting user refresh.")
                MNCallback.safeInvoke(onComplete, nResult)
            }
        }
    }

    @JvmStatic
    fun synchronize(handler: SubscriptionHandler,
                    onComplete: MNConsumer<AppSessionResult>)
    {
        if (currentState == 10)
        {
            Timber.w("Attempted to synchronize the user without a primary network!")
            MNCallback.safeInvoke(onComplete, AppSessionResult.invalidState())
            return
        }

        if (currentState == 11)
        {
            Timber.w("Attempted to synchronize the user without a current user!")
            MNCallback.safeInvoke(onComplete, AppSessionResult.invalidState())
            return
        }

        val network = Community.current()

        // Only SSO networks have a sync request; any other network falls back to refresh with the
        // same callback.
        if (!network.isSSO)
        {
            Timber.w("Attempted to synchronize the user on a non-SSO network. Redirecting to refresh.")
            refresh(handler, onComplete)
            return
        }

        // On success only currentUser is replaced; the state and the stored token stay as they
        // were.
        NetworkPresenter.synchronizeSSOUser(handler, { data ->
            Timber.d("Successfully Synchronized User")
            currentUser = User.from(data)
            MNCallback.safeInvoke(onComplete, AppSessionResult.success())
        }, { error ->
            Timber.e("Failed to synchronize the user: ${error.message}")
            MNCallback.safeInvoke(onComplete, AppSessionResult.generalFailure(error))
        })
    }

    // Re-fetches the network and then the user with the token stored for networkId. The current
    // session is replaced only after both requests succeed, so any failure leaves currentNetwork
    // and currentUser untouched. The checks run in this order: invalid ID, already active, not
    // saved, no token.
    @JvmStatic
    fun activateSession(handler: SubscriptionHandler,
                        networkId: Long,
                        onComplete: MNConsumer<AppSessionResult>)
    {
        Timber.d("Activating Session for Network $networkId")

        if (networkId <= -1)
        {
            Timber.e("Activate session was supplied an invalid network ID!")
            MNCallback.safeInvoke(onComplete, AppSessionResult.invalidArgument())
            return
        }

        // This check runs before the saved-network lookup, so switching to the current network
        // succeeds without a request once its user is loaded.
        if (networkId == currentNetwork.id && hasCurrentUser)
        {
            Timber.d("The provided network is already the active network!")
            MNCallback.safeInvoke(onComplete, AppSessionResult.success())
            return
        }

        // A saved network and a stored token are checked separately, and either one missing gives
        // invalidSession.
        if (!AppConfig.hasSavedNetwork(networkId))
        {
            Timber.w("Could not find the session for the provided network ID!")
            MNCallback.safeInvoke(onComplete, AppSessionResult.invalidSession())
            return
        }

        if (!hasUserToken(networkId))
        {
            Timber.w("Could not find a saved user token for the provided network ID!")
            MNCallback.safeInvoke(onComplete, AppSessionResult.invalidSession())
            return
        }

        val savedNetwork = AppConfig.getSavedNetwork(networkId)
        Timber.d("Re-fetching Saved Network ${savedNetwork.name} (${savedNetwork.id})")

        NetworkPresenter.getNetwork(handler, networkId, getUserToken(networkId), { networkData ->
            Timber.d("Network Fetch Successful. Re-fetching User...")

            NetworkPresenter.getUserBubbleErrors(handler, networkId, getUserToken(networkId), { userData ->
                Timber.d("User Fetch Successful ${userData.email} (${userData.id})")
                Timber.d("Activating Saved Session...")

                // Both are set before finalizeSession, which reads currentUser for notifications
                // and Crashlytics and reads currentNetwork for the token key and the primary
                // network.
                currentNetwork = Community.from(networkData)
                currentUser = User.from(userData)
                finalizeSession(getUserToken(networkId))
                changeState(100)

                MNCallback.safeInvoke(onComplete, AppSessionResult.success())

            }, { error ->
                Timber.w("Failed to fetch the user for activation: ${error.message}")
                // A failed user fetch always reports invalidSession, whatever its status.
                MNCallback.safeInvoke(onComplete, AppSessionResult.invalidSession())
            })

        }, { error ->

            when (error.status)
            {
                // These statuses report invalidSession, so the caller can treat the saved session
                // as unusable; every other status becomes generalFailure carrying the error.
                401,
                403,
                498 ->
                {
                    Timber.w("Saved user session could not be restored for activation " +
                             "HTTP ${error.status}.")
                    MNCallback.safeInvoke(onComplete, AppSessionResult.invalidSession())
                }
                else ->
                {
                    Timber.w("Failed to fetch the network for activation: ${error.message}")
                    MNCallback.safeInvoke(onComplete, AppSessionResult.generalFailure(error))
                }
            }
        })
    }

    // Exchanges the MUAT for a user token on networkId, then activates that session. If the stored
    // token already matches, it activates directly. If a different token is stored, it signs that
    // one out first. Otherwise it stores the new token and runs injectAndActivate.
    @JvmStatic
    fun activateSessionWithMuat(handler: SubscriptionHandler,
                                networkId: Long,
                                muat: String,
                                onComplete: MNConsumer<AppSessionResult>)
    {
        Timber.d("Activating Session for Network $networkId with MUAT")

        if (networkId <= -1)
        {
            Timber.e("Activate session was supplied an invalid network ID!")
            MNCallback.safeInvoke(onComplete, AppSessionResult.invalidArgument())
            return
        }

        // Fetches the target network, saves it and then activates its session
        val injectAndActivate = MNAction {
            NetworkPresenter.getNetwork(handler, networkId, true, { data ->
                val community = Community.from(data)
                // The network is saved again because the terminate branch removes it from
                // AppConfig, and activateSession rejects networks that are not saved.
                AppConfig.injectSavedNetwork(community)
                // By now the token is stored and the network is saved, so activateSession passes
                // its checks. If networkId is already current with its user, it returns success
                // without refetching.
                activateSession(handler, networkId, onComplete)

            }, { error ->
                Timber.d("Failed to fetch the target network for injection: ${error.message}")
                MNCallback.safeInvoke(onComplete, AppSessionResult.muatFailure(error))

            })
        }

        NetworkPresenter.resolveMuat(handler, networkId, muat, { tokenData ->
            Timber.d("Resolved User Token from MUAT")

            // Comparing against the stored token keeps an identical result from signing out a
            // working session.
            if (hasUserToken(networkId) && getUserToken(networkId) == tokenData.tokenString)
            {
                Timber.d("User session identical to MUAT-resolved session. Switching to Session...")
                activateSession(handler, networkId, onComplete)
            }
            else if (hasUserToken(networkId))
            {
                Timber.d("Terminating existing session...")
                // The termination result is ignored, so even a failed sign-out goes on to store
                // the new token. If networkId was current, cleanup also cleared currentNetwork, so
                // the later activateSession refetches the network and user instead of returning
                // early.
                terminateSession(handler, networkId, true) {
                    Timber.d("Injecting new session and activating...")
                    storeUserToken(networkId, tokenData.tokenString)
                    MNCallback.safeInvoke(injectAndActivate)
                }
            }
            else
            {
                Timber.d("Injecting new session and activating...")
                // storeUserToken saves the map to preferences straight away, because save defaults
                // to true.
                storeUserToken(networkId, tokenData.tokenString)
                MNCallback.safeInvoke(injectAndActivate)
            }

        }, { error ->
            Timber.d("Failed to resolve user token from MUAT: ${error.message} (HTTP ${error.status})")
            MNCallback.safeInvoke(onComplete, AppSessionResult.muatFailure(error))
        })
    }

    // With signOut set and a token stored, the sign-out request runs, and local cleanup follows
    // only on success or on status 498 or 404. Any other failure keeps the token and saved network
    // and reports generalFailure. Without signOut, or with no token, cleanup runs locally and
    // success is reported at once.
    @JvmStatic
    fun terminateSession(handler: SubscriptionHandler,
                         networkId: Long,
                         signOut: Boolean,
                         onComplete: MNConsumer<AppSessionResult>)
    {
        Timber.d("Terminating Session for Network $networkId")

        if (signOut && hasUserToken(networkId))
        {
            NetworkPresenter.signOut(handler, networkId, getUserToken(networkId), {

                Timber.d("Session Successfully Terminated!")
                cleanUpTerminatedSession(networkId)
                MNCallback.safeInvoke(onComplete, AppSessionResult.success())

            }, { error ->

                if (error.isAnyOfStatus(498, 404))
                {
                    Timber.d("Session Already Terminated!")
                    cleanUpTerminatedSession(networkId)
                    MNCallback.safeInvoke(onComplete, AppSessionResult.success())
                }
                else
                {
                    Timber.d("Session Termination Failure: ${error.message}")
                    MNCallback.safeInvoke(onComplete, AppSessionResult.generalFailure(error))
                }
            })
        }
        else
        {
            Timber.w("Could not find a user token associated with the network: $networkId")
            cleanUpTerminatedSession(networkId)
            MNCallback.safeInvoke(onComplete, AppSessionResult.success())
        }
    }

    @JvmStatic
    fun terminateSession(handler: SubscriptionHandler,
                         signOut: Boolean,
                         onComplete: MNConsumer<AppSessionResult>)
    {
        // The current network's ID is read at call time, so this targets whichever network is
        // current right now.
        terminateSession(handler, currentNetwork.id, signOut, onComplete)
    }

    @JvmStatic
    fun terminateAccount(handler: SubscriptionHandler,
                         onComplete: MNConsumer<AppSessionResult>)
    {
        // Account deletion is only allowed in state 100, so a token and a fetched user are both in
        // place.
        if (currentState != 100)
        {
            Timber.d("Can not delete the current user account outside of a session ready state!")
            MNCallback.safeInvoke(onComplete, AppSessionResult.invalidPrecondition())
            return
        }

        Timber.d("Terminating User Account: ${currentUser.email}")
        NetworkPresenter.deleteCurrentUser(handler, {
            Timber.d("Terminated User Account Successfully!")
            // After deletion the session is cleaned up locally, with no separate sign-out request.
            cleanUpTerminatedSession(currentNetwork.id)
            MNCallback.safeInvoke(onComplete, AppSessionResult.success())
        }, { error ->
            Timber.w("Failed to terminate user account: ${error.message}")
            MNCallback.safeInvoke(onComplete, AppSessionResult.generalFailure(error))
        })
    }

    // One request creates both the user and the network. On success, CreateNetworkSuccessConsumer
    // installs both as current, finalizes the session and sets state 100; on failure,
    // CreateNetworkFailureConsumer reports generalFailure.
    fun createNetwork(handler: SubscriptionHandler,
                      user: UserCredentials,
                      network: NetworkRegistration,
                      onComplete: MNConsumer<AppSessionResult>)
    {
        Timber.d("Creating New Network...")
        val body = UserBody.create(user, network)
        NetworkPresenter.createNetwork(
            handler,
            body,
            CreateNetworkSuccessConsumer(onComplete),
            CreateNetworkFailureConsumer(onComplete)
        )
    }

    // On success, RestoreMembershipConsumer refreshes the current user before onSuccess runs.
    // Either failure goes to onError as a CommandError rather than an AppSessionResult.
    fun restoreUserMembership(handler: SubscriptionHandler,
                              onSuccess: MNAction,
                              onError: MNConsumer<CommandError>)
    {
        Timber.d("Attempting to restore user network membership...")
        NetworkPresenter.restoreNetworkMembership(
            handler,
            RestoreMembershipConsumer(handler, onSuccess, onError),
            RestoreFailureConsumer(onError)
        )
    }

    @JvmStatic
    fun setIntermediateNetwork(handler: SubscriptionHandler,
                               networkId: Long,
                               onResult: MNConsumer<AppSessionResult>)
    {
        Timber.d("Requesting Network Data from Network ID: $networkId")
        // The false flag is the same parameter that fetchNetworkData fills from hasUserToken.
        // Success is reported even if the Community overload rejected the fetched network as
        // invalid.
        NetworkPresenter.getNetwork(handler, networkId, false, { data ->
            Timber.d("Successfully Fetched Network: ${data.name}")

            setIntermediateNetwork(Community.from(data))

            MNCallback.safeInvoke(onResult, AppSessionResult.success())

        }, { error ->
            Timber.e("Failed to fetch the network data from the provided network ID: ${error.message}")
            MNCallback.safeInvoke(onResult, AppSessionResult.generalFailure(error))
        })
    }

    @JvmStatic
    fun setIntermediateNetwork(network: Community)
    {
        if (!network.isValid)
        {
            Timber.w("Attempted to set an invalid network as the intermediate network")
            return
        }

        Timber.d("Setting Intermediate Network: ${network.name} (${network.id})")
        intermediateNetwork = network
    }

    // Token-based credentials (external credentials or a MUAT) go through userAccessToken and then
    // a user fetch. All other credentials go through registerNewUser, whose response carries
    // newUserToken. Both paths meet in onUserCreated.
    @JvmStatic
    fun intermediateSignUp(handler: SubscriptionHandler,
                           user: UserCredentials,
                           onComplete: MNConsumer<AppSessionResult>)
    {
        if (!hasIntermediateNetwork)
        {
            Timber.e("Attempted to Sign Up without an active intermediate network!")
            MNCallback.safeInvoke(onComplete, AppSessionResult.invalidPrecondition())
            return
        }

        // Order matters here. currentUser is set first, then the intermediate network is promoted,
        // then finalizeSession stores the token, so that hasUserToken is true for the new network
        // when fetchNetworkData runs. If that refresh fails, the token stays saved and the state
        // becomes 999, overwriting whatever FetchNetworkFailureConsumer had just set.
        val onUserCreated = MNBiConsumer<String, UserData> { token, data ->
            currentUser = User.from(data)
            Timber.d("New User: ${currentUser.email} (${currentUser.id})")

            promoteIntermediateNetwork()

            finalizeSession(token)

            Timber.d("Refreshing Network...")
            fetchNetworkData(handler) { nResult ->
                if (nResult.isSuccess)
                {
                    Timber.d("Successfully refreshed network.")
                    changeState(100)
                    MNCallback.safeInvoke(onComplete, AppSessionResult.success())
                }
                else
                {
                    Timber.e("Could not refresh the network data after sign up!")
                    changeState(999)
                    MNCallback.safeInvoke(onComplete, nResult)
                }
            }
        }

        // Only this path passes true to createFromCredentials and signUpFailure; the regular path
        // passes false to signUpFailure.
        if (user.hasExternalCredentials() || user.hasMobileUserAccessToken())
        {
            Timber.d("Signing up with Token Credentials...")
            NetworkPresenter.userAccessToken(handler, intermediateNetwork.id,
                                             UserAccessTokenBody.createFromCredentials(user, true),
                                             { tData ->
                NetworkPresenter.getUserBubbleErrors(handler, intermediateNetwork.id,
                                              tData.tokenString, { data ->
                    // Once the user token and corresponding data has been acquired, pass both directly
                    // to the biconsumer.
                    MNCallback.safeInvoke(onUserCreated, tData.tokenString, data)

                }, { error ->
                    Timber.e("Failed to create user from token credentials: ${error.message}")
                    MNCallback.safeInvoke(onComplete, AppSessionResult.signUpFailure(error, true))
                })
            }, { error ->
                Timber.w("Failed to create a user token from the token credentials!")
                MNCallback.safeInvoke(onComplete, AppSessionResult.signUpFailure(error, true))
            })
        }
        else
        {
            Timber.d("Signing up with Regular Credentials...")
            NetworkPresenter.registerNewUser(handler, intermediateNetwork.id,
                                             UserBody.create(user, null), { data ->
                // Once userdata has been returned, pass the user token and data to the biconsumer.
                MNCallback.safeInvoke(onUserCreated, data.newUserToken, data)

            }, { error ->
                Timber.w("Failed to register new user account!")
                MNCallback.safeInvoke(onComplete, AppSessionResult.signUpFailure(error, false))
            })
        }
    }

    // Follows the token path of intermediateSignUp, but with the default createFromCredentials. A
    // failure of either request becomes signInFailure, which also records whether the credentials
    // held a password or external credentials.
    @JvmStatic
    fun intermediateSignIn(handler: SubscriptionHandler,
                           user: UserCredentials,
                           onComplete: MNConsumer<AppSessionResult>)
    {
        if (!hasIntermediateNetwork)
        {
            Timber.e("Attempted to Sign In without an active intermediate network!")
            MNCallback.safeInvoke(onComplete, AppSessionResult.invalidPrecondition())
            return
        }

        NetworkPresenter.userAccessToken(handler, intermediateNetwork.id,
                                         UserAccessTokenBody.createFromCredentials(user), { tData ->
            NetworkPresenter.getUserBubbleErrors(handler, intermediateNetwork.id,
                                          tData.tokenString, { data ->
                currentUser = User.from(data)
                Timber.d("Signed In User: ${currentUser.email} (${currentUser.id})")

                promoteIntermediateNetwork()

                finalizeSession(tData.tokenString)

                Timber.d("Refreshing Network...")
                fetchNetworkData(handler) { nResult ->
                    if (nResult.isSuccess)
                    {
                        Timber.d("Successfully refreshed network.")
                        changeState(100)
                        MNCallback.safeInvoke(onComplete, AppSessionResult.success())
                    }
                    else
                    {
                        Timber.e("Could not refresh the network data after sign in!")
                        changeState(999)
                        MNCallback.safeInvoke(onComplete, nResult)
                    }
                }
            }, { error ->
                Timber.e("Failed to fetch user from provided credentials: ${error.message}")
                MNCallback.safeInvoke(onComplete, AppSessionResult.signInFailure(
                    error, user.hasPassword(), user.hasExternalCredentials()
                ))
            })
        }, { error ->
            Timber.w("Failed to retrieve a user token from the provided credentials!")
            MNCallback.safeInvoke(onComplete, AppSessionResult.signInFailure(
                error, user.hasPassword(), user.hasExternalCredentials()
            ))
        })
    }

    @JvmStatic
    fun clearIntermediateNetwork()
    {
        // Does nothing when no valid intermediate network is set.
        if (intermediateNetwork.isValid)
        {
            Timber.d("Clearing Intermediate Network: ${intermediateNetwork.name} (${intermediateNetwork.id})")
            intermediateNetwork = Community.empty()
        }
    }

    @JvmStatic
    fun promoteIntermediateToPreviousNetwork()
    {
        // Unlike promoteIntermediateNetwork, this leaves currentNetwork untouched and only moves
        // the intermediate network into previousNetwork.
        if (intermediateNetwork.isValid)
        {
            Timber.d("Promoting Intermediate to Previous: ${intermediateNetwork.name} (${intermediateNetwork.id})")
            previousNetwork = intermediateNetwork
            clearIntermediateNetwork()
        }
    }

    // Shows the SSO dialog. On dismiss, SsoDismissListener either writes the MUAT into user,
    // changing it in place, and runs onSuccess, or sends an SSO failure to onError.
    fun authorizeSso(user: UserCredentials,
                     title: String,
                     authUrl: String,
                     onSuccess: MNAction,
                     onError: MNConsumer<CommandError>)
    {
        val dialog = SSOAuthDialog.create(title, authUrl)
        dialog.addOnDismissListener(SsoDismissListener(user, onSuccess, onError))
        FragmentNavigator.showDialog(dialog)
    }

    fun authorizeFacebook(user: UserCredentials,
                          onSuccess: MNAction,
                          onError: MNConsumer<CommandError>)
    {
        // On success, FacebookSuccessConsumer rewrites user in place with the Facebook token; on
        // failure, FacebookFailureConsumer forwards the error.
        FacebookPresenter.authenticate().subscribe(FacebookSuccessConsumer(user, onSuccess),
                                                   FacebookFailureConsumer(onError))
    }

    fun authorizeLinkedIn(user: UserCredentials,
                          onSuccess: MNAction,
                          onError: MNConsumer<CommandError>)
    {
        // On dismiss, LinkedInDismissListener rewrites user in place or reports a failure.
        val dialog = LinkedInDialog()
        dialog.addOnDismissListener(LinkedInDismissListener(user, onSuccess, onError))
        dialog.show()
    }

    fun authorizeGoogle(user: UserCredentials,
                        onSuccess: MNAction,
                        onError: MNConsumer<CommandError>)
    {
        // onError goes straight to the handler, while success goes through GoogleSuccessConsumer
        // to update user first.
        GoogleSignInHandler.startSignIn(GoogleSuccessConsumer(user, onSuccess), onError)
    }

    // No transition is checked, so any state can follow any other; the old and new states are
    // logged by display name.
    internal fun changeState(newState: Int)
    {
        val newName = AppSessionState.getDisplayString(newState)
        val oldName = AppSessionState.getDisplayString(currentState)

        Timber.d("State Change: [$oldName] --> [$newName]")

        currentState = newState
    }

    // On success, currentNetwork is replaced; on failure, FetchNetworkFailureConsumer picks the
    // state. hasUserToken is evaluated here, for the network being fetched.
    private fun fetchNetworkData(handler: SubscriptionHandler,
                                 consumer: MNConsumer<AppSessionResult>)
    {
        Timber.d("Fetching Network Data: ${currentNetwork.name} (${currentNetwork.id})")
        NetworkPresenter.getNetwork(handler, currentNetwork.id, hasUserToken,
                                    FetchNetworkSuccessConsumer(consumer), FetchNetworkFailureConsumer(consumer))
    }

    // Uses the current network's stored token. FetchUserSuccessConsumer replaces currentUser on
    // success, and FetchUserFailureConsumer picks the state on failure.
    private fun fetchUserData(handler: SubscriptionHandler,
                              consumer: MNConsumer<AppSessionResult>)
    {
        val userToken = getUserToken(currentNetwork.id)
        Timber.d("Fetching User Data (Network: ${currentNetwork.id})")
        NetworkPresenter.getUserBubbleErrors(handler, currentNetwork.id, userToken,
                                      FetchUserSuccessConsumer(consumer), FetchUserFailureConsumer(consumer))
    }

    // Shifts current into previous and intermediate into current. Both callers check
    // hasIntermediateNetwork before their requests start.
    private fun promoteIntermediateNetwork()
    {
        Timber.d("Promoting Intermediate Network: ${intermediateNetwork.name} (${intermediateNetwork.id})")
        previousNetwork = currentNetwork
        currentNetwork = intermediateNetwork
        intermediateNetwork = Community.empty()
    }

    // previousNetwork is only recorded when Config.supportMultipleCommunities is set and the
    // current network is valid.
    private fun markPreviousNetwork()
    {
        if (Config.supportMultipleCommunities && currentNetwork.isValid)
        {
            Timber.d("Marking Previous Network: ${currentNetwork.name} (${currentNetwork.id})")
            previousNetwork = currentNetwork
        }
    }

    // Maps a token to the network, or removes the mapping when the token is empty
    private fun storeUserToken(id: Long, token: String, save: Boolean = true)
    {
        // After any call with save true, the preference holds the whole map as JSON under the key
        // initialize reads. Example: with networks 5 and 7 mapped, storeUserToken(5, "") saves a
        // map holding only 7, and an empty token for an unmapped ID saves the map unchanged.
        if (token.isNotEmpty())
        {
            Timber.d("Associating Network [$id] with User Token")
            userTokens[id] = token
        }
        else if (userTokens.containsKey(id))
        {
            Timber.d("Removing Mapped User Token for Network: $id")
            userTokens.remove(id)
        }

        if (save)
        {
            SharedPrefUtil.putString("pref_user_token_v2",
                                     JsonConverter.serializeStringMap(userTokens.toMap()))
        }
    }

    // Callers set currentUser and currentNetwork first. This clears notifications and seeds the
    // unread count, resets the app and feed models, stores and saves the token, sets the
    // Crashlytics user ID, subscribes to Pusher, and marks the network as primary in AppConfig. It
    // never changes currentState; callers do that.
    internal fun finalizeSession(token: String)
    {
        Timber.d("Finalizing New Session...")

        Timber.d("Resetting Global Models...")
        NotificationManager.clear()
        // The member's unread notifications badge the notifications tab from the start.
        NotificationManager.forceSetUnreadNotificationsCount(currentUser.data.unreadNotificationCount)
        AppModel.getInstance().reset()
        FeedManager.reset()
        FeedStatus.getInstance().reset()

        Timber.d("Mapping User Token...")
        storeUserToken(currentNetwork.id, token)

        Timber.d("Configuring Crashlytics...")
        FirebaseCrashlytics.getInstance().setUserId(currentUser.id.toString())

        Timber.d("Configuring Pusher...")
        PusherHandler.subscribePresence()
        PusherHandler.subscribeUserForFeed()

        Timber.d("Setting Network as Primary...")
        AppConfig.setPrimaryNetwork(currentNetwork)
    }

    // The saved network and token for networkId are always removed. Everything else runs only when
    // networkId is the current network.
    private fun cleanUpTerminatedSession(networkId: Long)
    {
        Timber.d("Cleaning Up Terminated Session for Network $networkId")

        Timber.d("Removing Saved Network...")
        AppConfig.removeSavedNetwork(networkId)

        Timber.d("Removing User Token...")
        storeUserToken(networkId, "")

        if (networkId == currentNetwork.id)
        {
            Timber.d("-- This is the Current Network --")

            Timber.d("Destroying Pusher Handler...")
            PusherHandler.destroy()

            Timber.d("Resetting Global Models...")
            NotificationManager.clear()
            AppModel.getInstance().cleanUpWhenSignOut()
            FeedManager.reset()
            FeedStatus.getInstance().reset()
            FeedQueryCache.removeQueryCache(null)

            Timber.d("Cleaning Up WebView...")
            HtmlComponent.clearCacheAndCookies()

            Timber.d("Clearing Current User...")
            currentUser = User.empty()

            // This must come before currentNetwork is emptied, because it copies currentNetwork
            // into previousNetwork.
            markPreviousNetwork()

            Timber.d("Clearing Current Network...")
            currentNetwork = Community.empty()

            Timber.d("Clearing Crashlytics...")
            FirebaseCrashlytics.getInstance().setUserId("")

            Timber.d("Updating State...")
            // State 10 makes refresh and synchronize return invalidState until a new session is
            // opened.
            changeState(10)
        }
    }
}
