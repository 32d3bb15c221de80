/*
 * Hosts a WebView screen that loads the URL in a serialized WebPayload, sometimes after fetching a
 * user access token and filling it into that URL, and binds a JavaScript hook object only to pages
 * on the internal target's host. The title's left button first asks the page through jsFunctions,
 * then goes back in WebView history or pops the fragment; onBack asks jsFunctions.canClose unless
 * bypassJsExitBackCheck was set by an exit path. File picks requested by the page go through
 * showFileChooser, pendingFileRequestCodes and onActivityResult back into the stored
 * ValueCallback. When the payload asks for it, leaving first runs three parallel refreshes behind
 * a loading dialog.
 */
package com.syrino.android.views.fragments.web

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.syrino.android.R
import com.syrino.android.extensions.yesOrNo
import com.syrino.android.models.component.headers.TitleModel
import com.syrino.android.models.data.User
import com.syrino.android.models.utils.IdFactory
import com.syrino.android.models.utils.LocaleUtil
import com.syrino.android.models.utils.UrlUtil
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.link.DeepLinkManager
import com.syrino.android.presenters.network.Analytics
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.utils.AppUtil
import com.syrino.android.presenters.utils.NetworkUtil
import com.syrino.android.presenters.utils.ParallelExecutor
import com.syrino.android.views.callbacks.OnFragmentBackListener
import com.syrino.android.views.component.generic.ViewComponent
import com.syrino.android.views.component.headers.TitleComponent
import com.syrino.android.views.dialogs.LoadingDialog
import com.syrino.android.views.fragments.component.FullComponentFragment
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.navigation.PopupNavigation
import com.syrino.android.views.utils.DialogUtil
import java.io.Serializable
import timber.log.Timber

@PopupNavigation
class WebFragment : FullComponentFragment(), OnFragmentBackListener, WebInterface
{
    //region Objects
    /// Components
    override val primaryTitle = TitleComponent(TitleModel.createFor(this))
    override val secondaryTitle = TitleComponent(TitleModel())

    // Built with this fragment and used in two places: the left title button's back handling and
    // the canClose check in onBack.
    internal val jsFunctions: WebJSFunctions = WebJSFunctions(this)

    private lateinit var webContainer: ViewComponent<WebView>
    // Created in onSetupComponents; being lateinit, reading it before setup throws
    // UninitializedPropertyAccessException.
    internal lateinit var webView: WebView
        private set

    /// Data
    private lateinit var payload: WebPayload
    // Reaches the page only through attachJsHooks, under the JAVASCRIPT_HOOK_ALIAS name.
    private var jsHooks: WebJSHooks = WebJSHooks(this, jsFunctions)

    // Request codes issued by showFileChooser and not yet answered; onActivityResult ignores any
    // code not in this list and removes a code once it is answered.
    private val pendingFileRequestCodes = mutableListOf<Int>()

    // Holds the page's file chooser callback until onActivityResult hands it the chosen URIs.
    private var fileCallback: ValueCallback<Array<Uri>>? = null
    // When true, onBack completes without asking the page whether it may close; the empty payload
    // case, exitBack and the load error dialog set it just before popping.
    private var bypassJsExitBackCheck = false
    //endregion

    override fun onSetupComponents()
    {
        webView = WebView(context)
        webContainer = ViewComponent(webView)

        // Without a payload argument the empty default is used, which makes the check below pop
        // the screen.
        payload = getArgumentSafe(PAYLOAD, WebPayload.empty()) as WebPayload

        if (payload.isEmpty)
        {
            // Set before popping because no page is loaded yet that could answer canClose.
            bypassJsExitBackCheck = true
            FragmentNavigator.handleBackPressed()
            return
        }

        val titleModel = primaryTitle.model
        titleModel.setTitle(payload.titleText)

        if (payload.isExternalUrl)
        {
            titleModel.setColorStyle(0)
        }
        else
        {
            titleModel.setColorStyle(999)
            primaryTitle.setCustomColor(payload.titleColor)
        }

        titleModel.setCornerStyle(1)
        // The page's back handler gets the first say; only when it reports the event unhandled
        // does the fragment step back in WebView history or, with no history left, pop itself. The
        // lambda returns true whatever the page answers.
        titleModel.setPrimaryLeftAsBackOrDismiss(this) {
            jsFunctions.handleBackButton { handled ->
                if (!handled)
                {
                    if (webView.canGoBack())
                    {
                        Timber.d("Navigating Web UI Back...")
                        webView.goBack()
                    }
                    else
                    {
                        Timber.d("Popping Web UI...")
                        FragmentNavigator.handleBackPressed()
                    }
                }
            }
            true
        }
        primaryTitle.attachToFragment(this)

        val spaceTitle = secondaryTitle.model
        spaceTitle.setColorStyle(1)
        spaceTitle.setCornerStyle(0)
        spaceTitle.gone()
        addHeaderComponent(secondaryTitle)

        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        webView.webViewClient = object : WebViewClient()
        {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean
            {
                // Decided before a link or a redirect loads, so another site never gets the bridge.
                if (request.isForMainFrame) attachJsHooks(request.url.toString())
                // Returning false lets the WebView load the URL itself.
                return false
            }

            override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?)
            {
                // Also rebinds the hooks for loads that do not pass through
                // shouldOverrideUrlLoading, such as the initial loadUrl call.
                attachJsHooks(url)
            }
        }
        webView.webChromeClient = WebChrome(this)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.cacheMode = WebSettings.LOAD_DEFAULT

        // Internal pages get the custom user agent and are checked for hooks before the first
        // load, with the target URL as the host to compare.
        if (!payload.isExternalUrl)
        {
            NetworkUtil.setWebUIUserAgent(webView)
            attachJsHooks()
        }

        webView.requestFocus()

        // This is a static WebView setting, so it applies to every WebView in the process, not
        // only this one.
        WebView.setWebContentsDebuggingEnabled(false)

        addBodyComponent(webContainer)
        Analytics.sendGAScreen("Web UI")

        // Runs last, once the client, chrome client and settings are in place.
        loadInitialPage()
    }

    // If the page answers that it cannot close, onComplete is never invoked and the screen stays
    // open.
    override fun onBack(onComplete: MNAction)
    {
        if (bypassJsExitBackCheck)
        {
            runAfterRefresh { MNCallback.safeInvoke(onComplete) }
        }
        else
        {
            jsFunctions.canClose { canClose ->
                if (canClose)
                {
                    runAfterRefresh { MNCallback.safeInvoke(onComplete) }
                }
            }
        }
    }

    override fun attachJsHooks()
    {
        // Before any page has loaded webView.url is null, so the target URL is checked instead.
        attachJsHooks(webView.url ?: payload.targetUrl)
    }

    /**
     * Binds the hooks only for a page on the host of the internal page this fragment opened: an
     * external page, or another site that a link or a redirect leads to, gets none.
     */
    private fun attachJsHooks(url: String?)
    {
        webView.removeJavascriptInterface(JAVASCRIPT_HOOK_ALIAS)
        if (!payload.isExternalUrl && Uri.parse(url.orEmpty()).host.equals(Uri.parse(payload.targetUrl).host, true))
            webView.addJavascriptInterface(jsHooks, JAVASCRIPT_HOOK_ALIAS)
    }

    override fun executeJavaScript(
        code: String,
        result: MNConsumer<String>?,
        ) {
        // The string produced by the script is handed to the optional consumer through
        // MNCallback.safeInvoke.
        webView.evaluateJavascript(code) {
            MNCallback.safeInvoke(result, it)
        }
    }

    override fun setFileCallback(callback: ValueCallback<Array<Uri>>?)
    {
        fileCallback = callback
    }

    override fun invokeFileCallback(paths: Array<Uri>?)
    {
        fileCallback?.onReceiveValue(paths)
    }

    override fun showFileChooser(
        allowMultiple: Boolean,
        acceptedMimeType: String
        ) {
        // A fresh code is recorded before launching, so the answer can be told apart from other
        // activity results.
        val fileRequestCode = IdFactory.generateActivityResultRequestCode()
        pendingFileRequestCodes.add(fileRequestCode)
        val contentSelectionIntent = Intent(Intent.ACTION_GET_CONTENT)
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE)

        // With several picks allowed, the results come back as clipData rather than dataString,
        // which onActivityResult handles separately.
        if (allowMultiple)
            contentSelectionIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)

        contentSelectionIntent.type = acceptedMimeType
        val chooserIntent = Intent.createChooser(
            contentSelectionIntent,
            com.syrino.android.extensions.getString(R.string.select_file),
            )

        startActivityForResult(chooserIntent, fileRequestCode)
    }

    override fun toggleSwipeLock(canLock: Boolean)
    {
        // Inverted: a page asking to lock turns swipe-to-dismiss off.
        setCanSwipeToDismiss(canLock.not())
    }

    override fun exitForward(link: String)
    {
        Timber.d("Exiting Web UI - Forward Navigation")

        // With no link, or with a caller waiting for a result, forward exit falls back to exitBack
        // with an empty result.
        if (link.isEmpty() || payload.callerExpectingResult)
        {
            Timber.d("Forward Navigation Bypass - No Link or Caller Expecting Result...")
            exitBack("")
        }
        else
        {
            // The pending request is cancelled before the deep link is opened; a failed link shows
            // the error dialog, which then pops this screen.
            cancelPendingRequest(requestID)

            runAfterRefresh {
                DeepLinkManager.handleLink(
                    link,
                    true,
                ) { result ->
                    if (!result.isSuccess)
                    {
                        Timber.d("Failed to handle the deep link: ${result.originalError}")
                        showLoadError("")
                    }
                }
            }
        }
    }

    override fun exitBack(json: String)
    {
        Timber.d("Exiting Web UI - Back Navigation")

        // Three cases: empty result with no caller waiting cancels the request, empty result with
        // a caller waiting posts the empty string, and any non-empty result is posted.
        if (json.isEmpty())
        {
            if (!payload.callerExpectingResult)
            {
                cancelPendingRequest(requestID)
            }
            else
            {
                postOrUpdateResult(requestID, json)
            }
        }
        else
        {
            postOrUpdateResult(
                requestID,
                json,
            )
        }

        // Set before popping so onBack does not ask the page for permission again.
        bypassJsExitBackCheck = true
        FragmentNavigator.handleBackPressed()
    }

    override fun canScrollUp(): Boolean
    {
        // A negative direction checks upward scrolling and a positive one checks downward.
        return webView.canScrollVertically(-1)
    }

    override fun canScrollDown(): Boolean
    {
        return webView.canScrollVertically(1)
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
        ) {
        if (pendingFileRequestCodes.contains(requestCode))
        {
            pendingFileRequestCodes.remove(requestCode)

            // A cancelled pick or a missing intent answers the page with invokeFileCallback called
            // without arguments, then setFileCallback is called without arguments.
            if (resultCode != Activity.RESULT_OK || data == null)
            {
                invokeFileCallback()
                setFileCallback()
            }
            else
            {
                try
                {
                    // A single pick arrives as dataString; several picks arrive as clipData, so
                    // three chosen files give itemCount 3 and an array of three URIs.
                    if (data.dataString != null)
                    {
                        val paths = arrayOf(
                            Uri.parse(data.dataString),
                            )

                        invokeFileCallback(paths)
                    }
                    else if (data.clipData != null)
                    {
                        val clipData = data.clipData

                        // Reading clipData into a local val lets the null check smart-cast, which
                        // the property getter itself does not allow.
                        if (clipData == null) return

                        val paths = mutableListOf<Uri>()

                        for (i in 0 until clipData.itemCount)
                        {
                            val item = clipData.getItemAt(i)
                            paths.add(item.uri)
                        }

                        invokeFileCallback(paths.toTypedArray())
                        setFileCallback()
                    }
                    else
                    {
                        invokeFileCallback()
                        setFileCallback()
                    }
                }
                catch (e : Exception)
                {
                } //Do nothing
            }
        }
    }

    override fun onDestroyView()
    {
        // The chrome client and the bridge are detached before the view goes away, so the page can
        // no longer reach this fragment.
        webView.webChromeClient = null
        webView.removeJavascriptInterface(JAVASCRIPT_HOOK_ALIAS)
        super.onDestroyView()
    }

    override fun onStop()
    {
        AppUtil.hideKeyboard()
        super.onStop()
    }

    private fun loadInitialPage()
    {
        Timber.d("Initial Load [${payload.targetUrl}] - Authentication: ${(payload.requiresAuthentication()).yesOrNo()}")
        // The left button shows as busy while the page loads; showLoadError turns this off on
        // failure.
        primaryTitle.model.togglePrimaryLeftBusy(true)

        if (payload.requiresAuthentication())
        {
            // The token is fetched with this fragment passed along, and then either onToken or
            // onError runs.
            User.current().fetchMobileUserAccessToken(this, ::onToken, ::onError)
        }
        else
        {
            loadUrl(payload.targetUrl)
        }
    }

    private fun onToken(token: String)
    {
        // The token is filled into a placeholder in the target URL, and the result is loaded as a
        // normal URL.
        val authedUrl = UrlUtil.fillPlaceholderMuat(
            payload.targetUrl,
            token,
            )

        loadUrl(authedUrl)
    }

    private fun loadUrl(url: String)
    {
        // Internal pages receive the effective language tag in a custom header, while external
        // pages get no extra headers.
        webView.loadUrl(
            url,
            if (payload.isExternalUrl) mapOf()
            else mapOf("X-Mighty-Accept-Language" to LocaleUtil.getEffectiveLanguageTag())
            )
    }

    private fun onError(error: CommandError)
    {
        Timber.d("Aborting Web UI Launch: Authorization Failure: ${error.message}")
        showLoadError("")
    }

    private fun showLoadError(message: String)
    {
        // The busy state is cleared and the request is cancelled before the dialog opens, and
        // dismissing the dialog pops the screen without asking the page.
        primaryTitle.model.togglePrimaryLeftBusy(false)
        cancelPendingRequest(requestID)

        DialogUtil.showError(message) {
            bypassJsExitBackCheck = true
            FragmentNavigator.handleBackPressed()
        }
    }

    private fun runAfterRefresh(onComplete: () -> Unit)
    {
        // Without a refresh request the exit continues at once, with no loading dialog.
        if (payload.refreshDataOnExit.not())
        {
            onComplete()
            return
        }

        // The user, space and content refreshes are added as separate tasks to one executor; the
        // callback given to execute closes the dialog and then continues the exit.
        LoadingDialog.showDark()
        val executor = ParallelExecutor()

        executor.addTask(ParallelExecutor.ParallelTask("User Refresh", false)
        { onTaskComplete, onError ->
            User.current().refresh(this, onTaskComplete, onError)
        })

        executor.addTask(ParallelExecutor.ParallelTask("Space Refresh", false)
        { onTaskComplete, onError ->
            payload.spaceContext
                .refetch(
                    this,
                    {
                        onTaskComplete.run()
                    },
                    onError,
                    )
        })

        executor.addTask(ParallelExecutor.ParallelTask("Content Refresh", false)
        { onTaskComplete, onError ->
            val contentContext = payload.contentContext
            contentContext.refresh(this, onTaskComplete, onError)
        })

        executor.execute({
            LoadingDialog.close()
            onComplete()
        })
    }

    companion object
    {
        //region Constants
        private const val PAYLOAD = "payload"
        private const val JAVASCRIPT_HOOK_ALIAS = "MBAndroid"
        //endregion

        //region Init
        @JvmStatic
        fun create(payload: WebPayload): WebFragment
        {
            val fragment = WebFragment()
            // A new fragment normally has no arguments yet, so a fresh Bundle is used.
            val arguments = fragment.arguments ?: Bundle()
            // Each entry is stored as Serializable under its key; for now the payload is the only
            // one.
            val entries = linkedMapOf<String, Serializable>(PAYLOAD to payload)

            for ((key, value) in entries)
            {
                arguments.putSerializable(key, value)
            }

            fragment.arguments = arguments
            return fragment
        }
        //endregion
    }
}
