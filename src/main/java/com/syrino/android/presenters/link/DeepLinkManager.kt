/*
 * Routes deep-link URIs to handler methods on DeepLinkRouter that carry the MNDeepLink annotation;
 * reflection finds them when the object is first used and stores them in a tree keyed by path
 * segment. A link arrives from an Intent or through handleLink. An Intent is offered to a Branch
 * session first when its data has a link_click_id query; otherwise it is read from the "link"
 * extra or from the intent data. resolveLinkBuilder turns each URI into a DeepLinkContext, which
 * is then either parked as the single deferred link or has its data fetched before executeLink
 * runs it. One integer state, changed only by transitionState, gates every entry point, and
 * callers learn the outcome as a DeepLinkResult through an MNConsumer.
 */
package com.syrino.android.presenters.link

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.syrino.android.R
import com.syrino.android.contexts.MBApplication
import com.syrino.android.extensions.getString
import com.syrino.android.extensions.isEqualAny
import com.syrino.android.extensions.isNumeric
import com.syrino.android.models.constants.DeepLinkState
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.MarketingInfo
import com.syrino.android.models.utils.KeyedTree
import com.syrino.android.models.utils.KeyedTreeNode
import com.syrino.android.models.utils.UrlUtil
import com.syrino.android.presenters.App
import com.syrino.android.presenters.AppConfig
import com.syrino.android.presenters.AppSession
import com.syrino.android.presenters.AppSessionResult
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.utils.OsUtil
import com.syrino.android.presenters.utils.SubscriptionHandler
import com.syrino.android.views.dialogs.LoadingDialog
import com.syrino.android.views.fragments.onboarding.Onboarding
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.utils.DialogHelper
import io.branch.referral.Branch
import io.branch.referral.BranchError
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber
import java.lang.reflect.Method
import java.util.Date
import kotlin.jvm.JvmStatic

/**
 * All manager state lives in this Kotlin object, so a process has one route tree, one state value
 * and at most one parked link; the init block fills the tree the first time the object is touched.
 */
object DeepLinkManager
{
    // Each child is keyed by one path segment; a node gets a LinkNodeEntry only at the last
    // segment of a registered route, so intermediate nodes keep a null value. Registering "a/b"
    // gives root -> a -> b, with the entry on b.
    private val linkTree: KeyedTree<String, LinkNodeEntry> = KeyedTree("root", null)

    // Holds at most one parked link: parking another replaces it, and it is dropped by
    // clearDeferredLink or by handleLink when clearDeferred is true.
    private var deferredLink: DeepLinkContext? = null

    // Epoch milliseconds of the most recent link activity, stamped by both handleLink overloads,
    // executeLink and handleDeferredLink; isCoolDownActive reads it.
    var lastLinkHandled: Long = 0
        private set

    // 0: not ready, 1: ready, 2: Branch IO session, 3: fetching link data, 4: deferred, 5: authenticating
    @JvmStatic
    var currentState: Int = 0
        // Only transitionState writes this, and it logs the old and new state names through
        // DeepLinkState as it does.
        private set

    // True only in state 1; state 4 (a link is deferred) is neither ready nor blocked, so new
    // links are still accepted while one is parked.
    @JvmStatic
    val isReady: Boolean
        get() = currentState == 1

    // States 1 and 4 are the only states not listed here, so links are refused until init
    // finishes, during a Branch session, while data is fetched and while a MUAT is authenticating.
    @JvmStatic
    val isBlocked: Boolean
        get() = currentState.isEqualAny(0, 2, 3, 5)

    // The bound is inclusive: with lastLinkHandled at 10,000 this is true up to a clock time of
    // 15,000 and false from 15,001.
    @JvmStatic
    val isCoolDownActive: Boolean
        get() = Date().time - lastLinkHandled <= 5000L

    @JvmStatic
    val hasDeferredLink: Boolean
        get() = deferredLink != null

    // Initializer
    init
    {
        Timber.d("Initializing Deep Link Mapping...")

        // declaredMethods includes private methods of DeepLinkRouter but not inherited ones, and
        // its order is not specified, so when two routes clash, which one registers first (and
        // wins) depends on that order.
        DeepLinkRouter::class.java.declaredMethods.forEach { method ->
            method.annotations.forEach { annotation ->
                if (annotation is MNDeepLink)
                    registerRoute(method, annotation)
            }
        }

        // Moving from 0 to 1 only after every route is bound means any link that arrives during
        // the scan is answered as busy.
        transitionState(1)
    }

    // Entry point for an Activity's Intent: it tries a Branch session first, and the MNAction is
    // the fallback that routes the Intent directly once Branch declines or fails.
    @JvmStatic
    fun tryHandlingLink(activity: Activity, intent: Intent)
    {
        Timber.d("Attempting to handle Deep Link from Intent...")

        // A link may come from the "link" string extra or from the Intent's data URI; an Intent
        // with neither returns without changing state.
        if (intent.data == null && !intent.hasExtra("link"))
        {
            Timber.d("Intent Data/Extras Empty. There was no Deep Link to handle.")
            return
        }

        // A second Intent that arrives while the manager is blocked is dropped, not queued.
        if (isBlocked)
        {
            Timber.d("Deep Link Manager is currently processing another link.")
            return
        }

        Timber.d("Trying to handle Intent as Branch IO Link (First)...")

        tryBranchSession(activity, intent, object : MNAction
        {
            override fun runThrows()
            {
                Timber.d("Intent was not a Branch IO Link. " +
                             "Trying to handle Intent as regular Deep Link (Second)...")

                // Needed because BranchInitListener runs this fallback while the state is still 2,
                // which isBlocked would reject inside handleLink.
                transitionState(1)

                handleIntentLink(intent)
            }
        })
    }

    // Convenience overload that turns the DeepLinkResult into UI: the spinner, if shown, is closed
    // for every result, including rejections that the inner overload reports synchronously before
    // returning.
    @JvmOverloads
    @JvmStatic
    fun handleLink(uri: String,
                   showLoadingSpinner: Boolean = false,
                   showErrorDialog: Boolean = true,
                   clearDeferred: Boolean = true): Boolean
    {
        // Stamped before any check, so even a refused link restarts the cool-down window.
        lastLinkHandled = Date().time

        if (showLoadingSpinner)
            LoadingDialog.showDark()

        return handleLink(uri, clearDeferred, object : MNConsumer<DeepLinkResult>
        {
            override fun acceptThrows(it: DeepLinkResult) = handleResult(it)

            private fun handleResult(result: DeepLinkResult)
            {
                LoadingDialog.close()

                if (result.isSuccess)
                    Timber.d("Deep Link executed successfully.")
                else
                {
                    Timber.e("Deep Link failed: %s", result.originalError.message)

                    if (showErrorDialog)
                        DialogHelper.showErrorDialog(result.originalError)
                }
            }
        })
    }

    // Returns true when the link resolved and was either parked or started, and false when it was
    // refused or matched no route. A parked link gets deferred() at once; for a started link,
    // success or endpointError arrives later, when the handler signals through the callbacks
    // attached below.
    @JvmStatic
    fun handleLink(uri: String,
                   clearDeferred: Boolean,
                   onResult: MNConsumer<DeepLinkResult>): Boolean
    {
        lastLinkHandled = Date().time

        Timber.d("Handling Deep Link URI: %s", uri)

        // These checks run before the busy check, so an app in an error or failed state always
        // reports appError, even while the manager is blocked.
        if (App.isErrorState() || App.isFailedState())
        {
            Timber.w("Unable to process any deep links when the application is in an error state.")
            MNCallback.safeInvoke(onResult, DeepLinkResult.appError())
            return false
        }

        if (isBlocked)
        {
            Timber.w("Deep Link Manager blocked from processing any new links.")
            MNCallback.safeInvoke(onResult, DeepLinkResult.busy())
            return false
        }

        // The intent-data and Branch paths pass false, so an existing parked link survives there
        // unless shouldDeferExecution parks the new one over it; clearDeferredLink also moves the
        // state back to 1.
        if (hasDeferredLink && clearDeferred)
        {
            Timber.d("Caller Clearing Deferred Link!")
            clearDeferredLink()
        }

        // Both handlers return the state to 1 before reporting, so the manager stays in state 3
        // from the fetch until the handler signals one of them.
        val linkContext = resolveLinkBuilder(uri)?.apply {
            setSuccessHandler(object : MNAction
            {
                override fun runThrows()
                {
                    Timber.d("Deep Link Endpoint Executed Successfully")

                    transitionState(1)

                    MNCallback.safeInvoke(onResult, DeepLinkResult.success())
                }
            })

            setErrorHandler(object : MNConsumer<CommandError>
            {
                override fun acceptThrows(it: CommandError) = handleEndpointError(it)

                private fun handleEndpointError(error: CommandError)
                {
                    Timber.e("Deep Link Endpoint Failed: " + error.message)

                    transitionState(1)

                    MNCallback.safeInvoke(onResult, DeepLinkResult.endpointError(error))
                }
            })
        }?.build()

        if (linkContext == null)
        {
            Timber.w("Deep Link could not be resolved.")
            MNCallback.safeInvoke(onResult, DeepLinkResult.unresolved())
            return false
        }

        // A parked link does not block other links: state 4 lets the next handleLink through, and
        // handleDeferredLink runs the parked one later.
        if (shouldDeferExecution(linkContext))
        {
            deferredLink = linkContext

            transitionState(4)

            MNCallback.safeInvoke(onResult, DeepLinkResult.deferred())
            return true
        }

        // State 3 blocks other links while fetchRelevantData runs; executeLink continues from its
        // callback.
        transitionState(3)

        linkContext.fetchRelevantData(object : MNAction
        {
            override fun runThrows() = executeLink(linkContext)
        })

        return true
    }

    // Runs after the context's data is fetched, reached from handleLink directly or through
    // DeferredLinkRunner for a parked link. It may hand the link to a session change, leaving it
    // parked for SessionActivationCallback; otherwise it marks any notification read and invokes
    // the route's method.
    private fun executeLink(linkContext: DeepLinkContext)
    {
        lastLinkHandled = Date().time

        // The token goes into a field shared across DeepLinkContext instances, so it outlives this
        // context.
        if (linkContext.hasBundleTokenParam())
        {
            // Hold onto the bundle token
            DeepLinkContext.bundleToken = linkContext.bundleTokenParam
        }

        val sessionActivationCallback: MNConsumer<AppSessionResult> =
                SessionActivationCallback(linkContext)

        // The MUAT check comes before the network comparison, so a link with a MUAT always goes
        // through activateSessionWithMuat, even when it targets the current network.
        if (linkContext.hasNetworkId)
        {
            if (linkContext.hasMuatParam())
            {
                Timber.d("Deep Link has an Mobile User Access Token. " +
                                 "Deferring and attempting authentication...")

                // State 5 blocks new links during authentication, and the context is parked so
                // SessionActivationCallback and a later handleDeferredLink can find it.
                transitionState(5)

                deferredLink = linkContext

                AppSession.activateSessionWithMuat((MBApplication.getMainActivity() as SubscriptionHandler),
                                                   linkContext.networkId!!,
                                                   linkContext.getMuatParam()!!,
                                                   sessionActivationCallback)
                return
            }

            // This branch is reached only without a MUAT; the link stays parked in state 4 until
            // the session switch reports to SessionActivationCallback.
            if (!Community.isCurrent(linkContext.networkId!!))
            {
                // We're targeting a different network, switch to it

                Timber.d("Deep Link targets a different network. Deferring and attempting switch...")

                transitionState(4)

                deferredLink = linkContext

                AppSession.activateSession((MBApplication.getMainActivity() as SubscriptionHandler),
                                           linkContext.networkId!!,
                                           sessionActivationCallback)
                return
            }
        }
        else if (linkContext.hasMuatParam())
        {
            // The MUAT is discarded, and the link carries on in the current network as if it had
            // none.
            Timber.w("Deep Link came has a Mobile User Access Token, but no network ID!")
            linkContext.clearMuat()
        }

        if (linkContext.hasNotificationIdParam())
        {
            // If there is a notification ID in the URI, then mark it as read
            Timber.d("Deep Link came with a Notification ID.")

            // The read request is not awaited: both loggers only write to the log, and the handler
            // below runs whatever the outcome.
            NetworkPresenter.readNotification((FragmentNavigator.getCurrentFragment() as SubscriptionHandler),
                                              linkContext.notificationIdParam!!,
                                              NotificationReadLogger(linkContext),
                                              NotificationReadErrorLogger(linkContext))
        }

        // The handler runs before the clear, so a handler may still see this link as the parked
        // one.
        Timber.d("Invoking Link Handler...")

        // Invoke the matched handler
        linkContext.invokeHandler()

        // Attempt to clear the link
        clearDeferredLink()
    }

    // @JvmStatic without @JvmOverloads means Java callers must pass all three arguments. The
    // parked context is kept; only its success and error callbacks are swapped for ones bound to
    // this onResult and to the spinner and dialog flags.
    @JvmStatic
    fun handleDeferredLink(onResult: MNConsumer<DeepLinkResult>,
                           showLoadingSpinner: Boolean = false,
                           showErrorDialog: Boolean = true)
    {
        val deferredContext = deferredLink

        if (deferredContext == null)
        {
            Timber.w("There is no pending deferred link to execute.")
            MNCallback.safeInvoke(onResult, DeepLinkResult.nothingDeferred())
            return
        }

        Timber.d("Handling Deferred Deep Link: %s", deferredContext.originalUri)

        // The null check comes first, so with nothing parked the caller gets nothingDeferred even
        // when the manager is blocked.
        if (isBlocked)
        {
            Timber.w("Deep Link Manager blocked from processing deferred links.")
            MNCallback.safeInvoke(onResult, DeepLinkResult.busy())
            return
        }

        // The link stays parked and state 4 is set again, so the caller may retry later.
        if (shouldDeferExecution(deferredContext))
        {
            transitionState(4)

            MNCallback.safeInvoke(onResult, DeepLinkResult.deferred())
            return
        }

        lastLinkHandled = Date().time

        if (showLoadingSpinner)
            LoadingDialog.showDark()

        deferredContext.replaceCallbacks(object : MNAction
                                         {
                                             override fun runThrows()
                                             {
                                                 Timber.d("Deep Link (Deferred) Endpoint Executed Successfully")

                                                 transitionState(1)

                                                 LoadingDialog.close()

                                                 MNCallback.safeInvoke(onResult, DeepLinkResult.success())
                                             }
                                         },
                                         object : MNConsumer<CommandError>
                                         {
                                             override fun acceptThrows(it: CommandError) = handleEndpointError(it)

                                             private fun handleEndpointError(error: CommandError)
                                             {
                                                 Timber.e("Deep Link (Deferred) Endpoint Failed: " + error.message)

                                                 transitionState(1)

                                                 LoadingDialog.close()

                                                 if (showErrorDialog)
                                                 {
                                                     DialogHelper.showErrorDialog(error.message, object : MNAction
                                                                                   {
                                                                                       override fun runThrows() =
                                                                                               MNCallback.safeInvoke(onResult, DeepLinkResult.endpointError(error))
                                                                                   })
                                                 }
                                                 else
                                                 {
                                                     MNCallback.safeInvoke(onResult, DeepLinkResult.endpointError(error))
                                                 }
                                             }
                                         })

        // DeferredLinkRunner reads deferredLink when the fetch completes, not the deferredContext
        // captured here, so a link must still be parked at that point.
        transitionState(3)

        // Execute the deferred link once its data has been fetched
        deferredContext.fetchRelevantData(DeferredLinkRunner)
    }

    // Refused only in states 0 and 2; in every other state a parked link is dropped and the state
    // returns to 1, even from 3 or 5. With nothing parked, the state is left as it is.
    @JvmStatic
    fun clearDeferredLink()
    {
        if (currentState.isEqualAny(0, 2))
        {
            Timber.w("Clear Blocked: Invalid Manager State: " +
                             DeepLinkState.getDisplayString(currentState))
            return
        }

        if (hasDeferredLink)
        {
            Timber.d("Clearing deferred link: %s", deferredLink!!.originalUri)
            deferredLink = null

            transitionState(1)
        }
    }

    // =============================================================================================
    // Helper Methods
    // =============================================================================================

    private fun transitionState(targetState: Int)
    {
        // Any integer is accepted and no transition is checked; only the display names are looked
        // up for the log.
        val previousStateString = DeepLinkState.getDisplayString(currentState)
        val targetStateString = DeepLinkState.getDisplayString(targetState)

        val log = "State Change: [%s] --> [%s]"
        Timber.d(log, previousStateString, targetStateString)

        this.currentState = targetState
    }

    // The extra takes precedence over the data URI. Whatever is consumed is removed from the
    // Intent only when handleLink returns true, so a later call with the same Intent finds nothing
    // left to handle.
    private fun handleIntentLink(intent: Intent)
    {
        when
        {
            intent.hasExtra("link") ->
            {
                Timber.d("Attempting to handle Deep Link from Notification...")

                // A missing extra becomes an empty string; the short handleLink call uses its
                // defaults: no spinner, an error dialog on failure, and clearing of any parked
                // link.
                val uri: String = intent.getStringExtra("link") ?: ""

                if (handleLink(uri))
                {
                    intent.removeExtra("link")
                }
            }

            intent.data != null ->
            {
                Timber.d("Attempting to handle Deep Link from Intent...")

                // Links with a Branch click id belong to tryBranchSession; if that session fails,
                // the fallback lands here and the link is not routed at all.
                if (UrlUtil.hasUrlQuery(intent.data?.toString(), "link_click_id", true))
                {
                    // Intent contained a Branch IO Click ID, this is handled by the Branch SDK.
                    Timber.d("Link contains a Branch IO Click ID. Not Handling as Intent Link.")
                }
                else if (handleLink(intent.data!!.toString(), false, true, false))
                {
                    // The call above passes clearDeferred false, so a parked link survives, and
                    // the data is nulled only when handleLink returned true.
                    intent.data = null
                }
            }

            else ->
            {
                Timber.d("No Deep Link Detected")
            }
        }
    }

    // The state is 2 for the whole Branch initialisation, so every other link is refused until
    // BranchInitListener runs; without a click id, the fallback action runs synchronously.
    private fun tryBranchSession(activity: Activity,
                                 intent: Intent,
                                 action: MNAction)
    {
        if (intent.data != null && UrlUtil.hasUrlQuery(intent.data!!.toString(),
                                                       "link_click_id",
                                                       true))
        {
            transitionState(2)

            // Initiate Branch Session
            Branch.getInstance().initSession(BranchInitListener(action), intent.data, activity)
        }
        // If the link is NOT a Branch IO link, run the other action
        else MNCallback.safeInvoke(action)
    }

    // App states 0, 1, 2, 888 and 999 always defer. After that, a MUAT, invite token or referral
    // token each lets the link run at once, checked in that order before the session rule. For
    // example, a session-requiring link with an invite token runs even when no one is logged in;
    // without any token it waits for a login.
    private fun shouldDeferExecution(context: DeepLinkContext): Boolean
    {
        when (App.getCurrentState())
        {
            0, 1, 2 ->
            {
                Timber.d("Deferring: Application not ready yet.")
                return true
            }
            888, 999 ->
            {
                Timber.w("Deferring: Application is in an error state (implementation error).")
                return true
            }
        }

        if (context.hasMuatParam())
        {
            // Pass MUATs to AppSession for further evaluation
            Timber.d("No Deferral: Link has a MUAT Available...")
            return false
        }
        else if (context.hasInviteTokenParam())
        {
            Timber.d("No Deferral: Link has an Invite Token Available...")
            return false
        }
        else if (context.hasReferralTokenParam())
        {
            Timber.d("No Deferral: Link has a Referral Token Available...")
            return false
        }
        else if (context.requiresUserSession())
        {
            if (!AppSession.isLoggedIn)
            {
                Timber.d("Deferred: Link requires user session, but no user session is available yet.")
                return true
            }
        }

        Timber.d("No Deferral: All checks passed. Link allowed to run right now.")

        return false
    }

    // Walks the tree one slash-separated segment at a time, creating missing nodes, and places the
    // LinkNodeEntry on the last node. A rejected route leaves behind the nodes created before the
    // rejection, without a value.
    private fun registerRoute(method: Method, link: MNDeepLink)
    {
        Timber.d("Binding handler " + method.name + "() to path: " + link.value)

        // Method.getParameterCount exists only from API 26, hence the version guard; a bad
        // signature is only logged and the route is still bound.
        if (OsUtil.isOreoOrAbove)
        {
            if (method.parameterCount != 1 || method.parameterTypes.first() !=
                    DeepLinkContext::class.java)
            {
                Timber.e("Invalid link handler method signature!")
            }
        }

        var currentNode = linkTree.root
        // split keeps empty pieces: "a/b" gives ["a", "b"], while "/a" gives ["", "a"], which
        // creates a node keyed by an empty string.
        val segments = link.value.split("/")

        segments.forEach { segment ->
            if (!currentNode.hasChild(segment))
                currentNode.putChild(segment, null)
            else
            {
                // The segment exists in the current node, let's check if the segment
                // requires a value, and if the current node has conflicting type fields.

                val otherIdChildren: Array<String> = DeepLinkRouter.ALL_ID_FIELDS
                         .filter { field -> field != segment }
                         .toTypedArray()

                // These checks run only when the segment already exists at this node. Registration
                // stops if the segment is an ID field while another ID field also sits here; the
                // string-field check below works the same way.
                if (currentNode.hasAnyChild(*otherIdChildren) &&
                        segment.isEqualAny(*DeepLinkRouter.ALL_ID_FIELDS))
                {
                    Timber.e("Could not bind route! Ambiguous field segment conflicts with existing value segment!")
                    return
                }

                val otherStringChildren: Array<String> = DeepLinkRouter.ALL_STRING_FIELDS
                       .filter { field -> field != segment }
                       .toTypedArray()

                if (currentNode.hasAnyChild(*otherStringChildren) &&
                        segment.isEqualAny(*DeepLinkRouter.ALL_STRING_FIELDS))
                {
                    Timber.e("Could not bind route! Ambiguous field segment conflicts with existing type segment!")
                    return
                }
            }

            currentNode = currentNode.getChild(segment)!!
        }

        // The first route bound to a path keeps it, and a later route with the same path is only
        // logged.
        if (currentNode.value == null)
            currentNode.value = LinkNodeEntry(method, link.requiresUserSession)
        else
            Timber.e("Could not bind route! Ambiguous path matches with an existing path")
    }

    // Parses the URI, collects its query parameters and normalises the path into segments. It then
    // walks the tree, trying in order an exact segment, a numeric ID field, a string field and a
    // wildcard. Returns a builder aimed at the matched method, or null when any segment or the
    // final node fails to match.
    private fun resolveLinkBuilder(uriRaw: String): DeepLinkContext.Builder?
    {
        Timber.d("Resolving Deep Link: " + uriRaw)

        val uri = Uri.parse(uriRaw)
        val resultBuilder = DeepLinkContext.Builder(uriRaw)

        // Build a map of all query parameters found in the URI

        val parameterMap = HashMap<String, List<String>>()
        // getQueryParameters keeps every value of a repeated key, so "?a=1&a=2" stores a -> ["1",
        // "2"].
        uri.queryParameterNames.forEach { parameter ->
            parameterMap[parameter] = uri.getQueryParameters(parameter)
        }

        resultBuilder.setQueryFields(parameterMap)

        // Trim the app link prefix from the path

        val pathSegments: MutableList<String> = mutableListOf()
        pathSegments.addAll(uri.pathSegments)

        Timber.d("Path segments before web link/hosts check: %s", pathSegments)

        if (uri.path!!.startsWith("${getString(R.string.legacy_link_path)}/"))
        {
            Timber.d("Removing App Link Prefix (Old Style)")
            pathSegments.removeAt(0)
            pathSegments.removeAt(0)
        }
        else if (uri.path!!.startsWith("${getString(R.string.link_path)}/"))
        {
            Timber.d("Removing App Link Prefix (New Style)")
            pathSegments.removeAt(0)
        }
        else if (!uri.host.isNullOrBlank())
        {
            // Prepend the host
            Timber.d("Not a web link, adding host: " + uri.host)
            pathSegments.add(0, uri.host!!)
        }

        Timber.d("Parsed Path Segments: %s", pathSegments)

        // Traverse the path segments and try to find the matching method

        val wildcardSegments: MutableList<String> = mutableListOf()
        var hasWildcard = false

        var currentNode: KeyedTreeNode<String, LinkNodeEntry>? = linkTree.root

        // Example: with segments ["feed", "42"] and an ID-field child under "feed", "42" has no
        // exact child, passes isNumeric, is stored as that field's path value, and the walk moves
        // into the ID node.
        pathSegments.forEach { segment ->
            if (hasWildcard)
            {
                // If we already found a wildcard, start feeding the wildcard list
                wildcardSegments.add(segment)
            }
            else if (currentNode!!.hasChild(segment))
            {
                // Node has the exact path segment, utilize it
                currentNode = currentNode!!.getChild(segment)!!
            }
            else if (currentNode!!.hasAnyChild(*DeepLinkRouter.ALL_ID_FIELDS) && segment.isNumeric())
            {
                // Check if current node has a generic number field, if so, set it
                val key = currentNode!!.findAnyChildrenKeys(*DeepLinkRouter.ALL_ID_FIELDS).first()
                // Even a segment that passes isNumeric can give null here, for instance a value
                // beyond Long range, which then makes resolution fail.
                val value = segment.toLongOrNull()

                if (value == null)
                {
                    Timber.w("Path segment \"" + segment +
                                     "\" expected numeric value but could not be parsed")
                    // Because forEach is inline, this return leaves resolveLinkBuilder itself, not
                    // just the lambda.
                    return null
                }

                resultBuilder.setPathField(key, value)
                currentNode = currentNode!!.getChild(key)!!
            }
            else if (currentNode!!.hasAnyChild(*DeepLinkRouter.ALL_STRING_FIELDS))
            {
                // Check if current node has a generic string field
                val key = currentNode!!.findAnyChildrenKeys(*DeepLinkRouter.ALL_STRING_FIELDS).first()

                // A string field accepts any segment, including a numeric one when the node has no
                // ID field.
                resultBuilder.setPathField(key, segment)
                currentNode = currentNode!!.getChild(key)!!
            }
            else if (currentNode!!.hasChild("*"))
            {
                // If current node has a wildcard key, exhaust the remaining segments
                wildcardSegments.add(segment)
                // From here on every remaining segment, this one included, goes into the capture
                // list, and the walk no longer moves deeper.
                hasWildcard = true
            }
            else
            {
                Timber.w("Deep Link segment \"" + segment +
                                 "\" did not match any known path node")
                return null
            }
        }

        // Now check if the current node has a valid value

        if (currentNode!!.value == null)
        {
            // If this node has no value, but contains optional fields, then we will
            // try to resolve an optional field

            val optionalKeys = currentNode!!.findAnyChildrenKeys(*DeepLinkRouter.ALL_OPTIONAL_FIELDS)

            // Only one level of fallback is tried: the first optional-field child if any exists,
            // otherwise the wildcard child.
            if (optionalKeys.isNotEmpty())
            {
                val optionalKey = optionalKeys.first()

                Timber.d("Found node \"" + currentNode!!.key +
                                 "\" with optional field \"" + optionalKey + "\"")

                currentNode = currentNode!!.getChild(optionalKey)!!
            }
            else if (currentNode!!.hasChild("*"))
            {
                // If this node has a child wildcard key, then treat it as a direct match if
                // this node is missing a value.

                Timber.d("Found node \"" + currentNode!!.key + "\" with wildcard field")

                currentNode = currentNode!!.getChild("*")!!
            }
            else
            {
                Timber.w("Deep Link path did not resolve to an actionable handler")
                return null
            }
        }

        val nodeValue = currentNode!!.value!!
        resultBuilder.setTargetMethod(nodeValue.method)
        // The route's session flag from the annotation goes to setAppReadyState.
        resultBuilder.setAppReadyState(nodeValue.requireSession)

        if (hasWildcard)
            // The builder receives a copy, so it is separate from this local list.
            resultBuilder.setWildcardCapture(ArrayList(wildcardSegments))

        return resultBuilder;
    }

    // Lambdas

    private object DeferredLinkRunner : MNAction
    {
        // A single stateless instance is reused for every deferred run; it requires a parked link
        // at the moment the fetch completes.
        override fun runThrows()
        {
            executeLink(deferredLink!!)
        }
    }

    // Receives the result of activateSession or activateSessionWithMuat for a link that
    // executeLink parked. On success it starts a network load and leaves the link parked. On
    // failure it either switches to a saved network or starts onboarding through an intermediate
    // network.
    private class SessionActivationCallback(val linkContext: DeepLinkContext)
        : MNConsumer<AppSessionResult>
    {
        override fun acceptThrows(it: AppSessionResult) = onSessionResult(it)

        private fun onSessionResult(result: AppSessionResult)
        {
            // The MUAT is cleared whatever the result, so running the same context again will not
            // authenticate with it a second time.
            if (linkContext.hasMuatParam())
            {
                // Once processed, clear the MUAT

                Timber.d("MUAT processed from Deep Link. Removing.")

                linkContext.clearMuat()
            }

            if (result.isSuccess)
            {
                Timber.d("Successfully activated session. Performing Network Load...")

                // The link stays parked in state 4 after signalSuccess, ready for
                // handleDeferredLink once the network load has finished.
                transitionState(4)

                linkContext.signalSuccess()

                Onboarding.beginNetworkLoad()
            }
            else
            {
                // A failed activation falls back to a network already saved in AppConfig;
                // otherwise onboarding starts for the target network.
                if (AppConfig.hasSavedNetwork(linkContext.networkId!!))
                {
                    Timber.d("Could not activate session, but target network is available. Switching...")

                    App.switchToNetwork((MBApplication.getMainActivity() as SubscriptionHandler),
                                        linkContext.networkId!!,
                                        object : MNConsumer<Boolean>
                                        {
                                            override fun acceptThrows(it: Boolean) = handleNetworkSwitch(it)

                                            private fun handleNetworkSwitch(result: Boolean)
                                            {
                                                // On a successful switch with the link still parked,
                                                // the link is re-run at once unless onboarding is
                                                // active, and its result is discarded through
                                                // NoOpResultConsumer with no spinner or dialog;
                                                // otherwise the link errors and is dropped.
                                                if (result && hasDeferredLink)
                                                {
                                                    transitionState(1)

                                                    val notOnboarding = !Onboarding.isActive

                                                    if (notOnboarding) handleDeferredLink(NoOpResultConsumer,
                                                                                          false,
                                                                                          false)
                                                }
                                                else
                                                {
                                                    Timber.w("Could not switch to the target network. Giving up.")

                                                    linkContext.signalError()
                                                    clearDeferredLink()
                                                }
                                            }
                                        })
                }
                else
                {
                    Timber.d("Could not activate session. Starting Onboarding...")

                    AppSession.setIntermediateNetwork((MBApplication.getMainActivity() as SubscriptionHandler),
                                                      linkContext.networkId!!,
                                                      object : MNConsumer<AppSessionResult>
                                                      {
                                                          override fun acceptThrows(it: AppSessionResult) = handleNetworkResult(it)

                                                          private fun handleNetworkResult(networkResult: AppSessionResult)
                                                          {
                                                              if (networkResult.isSuccess)
                                                              {
                                                                  // Invite data from the link is copied into the
                                                                  // onboarding credentials before onboarding starts,
                                                                  // so that flow can use the token and the
                                                                  // skip-payment flag.
                                                                  val credentials = Onboarding.userCredentials

                                                                  if (!linkContext.inviteData.isEmpty())
                                                                  {
                                                                      // Set the invite code and skip network payment flag
                                                                      credentials.inviteToken = linkContext.inviteData.token
                                                                      credentials.skipNetworkPayment = linkContext.inviteData.skipNetworkPayment
                                                                  }

                                                                  Onboarding.beginNetworkOnboarding()

                                                                  // A link that needs no user session runs during
                                                                  // onboarding and is then dropped; one that needs a
                                                                  // session only signals success and stays parked.
                                                                  if (!linkContext.requiresUserSession())
                                                                  {
                                                                      linkContext.invokeHandler()
                                                                      clearDeferredLink()
                                                                  }
                                                                  else
                                                                  {
                                                                      linkContext.signalSuccess()
                                                                  }
                                                              }
                                                              else
                                                              {
                                                                  Timber.d("Failed to fetch network. Cancelling deep link...")

                                                                  // signalError receives the session's original error,
                                                                  // unlike the network-switch failure above, which
                                                                  // signals without one.
                                                                  linkContext.signalError(networkResult.originalError)
                                                                  clearDeferredLink()
                                                              }
                                                          }
                                                      })
                }
            }
        }
    }

    // Success callback for readNotification; it only logs the notification id that was marked
    // read.
    private class NotificationReadLogger(val linkContext: DeepLinkContext) : MNConsumer<Any>
    {
        override fun acceptThrows(it: Any) = onMarkReadSuccess()

        private fun onMarkReadSuccess()
        {
            Timber.d("Notification %s got marked as read",
                     linkContext.notificationIdParam)
        }
    }

    // Error callback for readNotification; it only logs, so a failure never affects the link.
    private class NotificationReadErrorLogger(val linkContext: DeepLinkContext)
        : MNConsumer<CommandError>
    {
        override fun acceptThrows(it: CommandError) = onMarkReadFailed(it)

        private fun onMarkReadFailed(error: CommandError)
        {
            Timber.w("Failed to mark notification %s as read: %s",
                     linkContext.notificationIdParam,
                     error.message)
        }
    }

    // Used where a deferred link is re-run with no caller waiting for its result.
    private object NoOpResultConsumer : MNConsumer<DeepLinkResult>
    {
        override fun acceptThrows(it: DeepLinkResult) = handleNoOp(it)

        private fun handleNoOp(it: DeepLinkResult)
        {
            // The result is intentionally ignored
        }
    }

    // Receives the outcome of a Branch session. A clicked Branch link has its $deeplink_path
    // routed through handleLink; every other outcome, including a missing path field or a JSON
    // error, runs the fallback action instead.
    private class BranchInitListener internal constructor(private val action: MNAction)
        : Branch.BranchReferralInitListener
    {
        override fun onInitFinished(referringParams: JSONObject?, error: BranchError?)
        {
            if (referringParams != null && error == null)
            {
                try
                {
                    // Check if there is marketing data from Branch IO
                    MarketingInfo.getInstance().handleBranchIOParams(referringParams)

                    // getString throws JSONException when the key is absent, which sends control
                    // to the catch block and the fallback action.
                    var deepLinkRaw: String = referringParams.getString("\$deeplink_path")
                    Timber.d("Handling Branch IO link: " + deepLinkRaw + ", referring params: " + referringParams)

                    // Only trust the MUAT if the match was guaranteed
                    if (!referringParams.optBoolean("+match_guaranteed", false))
                    {
                        Timber.d("Removing MUAT from Branch IO link because match wasn't guaranteed")
                        // UrlUtil.removeMuat strips the MUAT from the path before routing, so only
                        // a guaranteed match can authenticate through executeLink.
                        deepLinkRaw = UrlUtil.removeMuat(deepLinkRaw)
                    }

                    // Only handle links that were actually clicked
                    if (referringParams.optBoolean("+clicked_branch_link", false))
                    {
                        // Leaving state 2 first is needed, because handleLink would otherwise
                        // report busy; the path is routed without clearing any parked link.
                        transitionState(1)

                        Timber.d("Executing Branch IO URI: %s", deepLinkRaw)
                        handleLink(deepLinkRaw, false, true, false)
                    }
                    else
                    {
                        // An opened session without a clicked link falls back to direct Intent
                        // handling, which skips the URI again because it holds a click id.
                        MNCallback.safeInvoke(action)
                    }
                }
                catch (e: JSONException)
                {
                    Timber.w("Could not parse Branch IO Data: " + e.message)
                    MNCallback.safeInvoke(action)
                }
            }
            else if (error != null)
            {
                Timber.w("Could not initialize Branch Deep Link Session: " + error.message)
                MNCallback.safeInvoke(action)
            }
            else
            {
                Timber.w("Could not initialize Branch Deep Link Session, referring params were null")
                MNCallback.safeInvoke(action)
            }
        }
    }

    // Stored on a route's final tree node: the method to invoke and whether the route requires a
    // user session.
    private data class LinkNodeEntry(val method: Method, val requireSession: Boolean)
}
