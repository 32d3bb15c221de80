/*
 * Shows a web page inside a popup screen and connects that page and the app in both directions.
 * onCreateView reads the arguments, builds the header, and configures the WebView. It then loads
 * the URI either directly or after fetching a mobile access token and filling it into the URI. The
 * page calls JavaScriptEndpoint methods, which hand their UI work to the main thread through
 * runOnUIThread. JavaScriptCaller goes the other way by evaluating snippets against the page's
 * M.MobileApps object and passing results back to callbacks. Going back or closing asks the page
 * first, and closing or returning with a link or data refreshes the user and space in parallel
 * before navigating.
 */
package com.syrino.android.views.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syrino.android.R;
import com.syrino.android.models.component.headers.FixedTitleHeaderModel;
import com.syrino.android.models.data.SpaceInfo;
import com.syrino.android.models.data.User;
import com.syrino.android.models.json.body.ContactBody;
import com.syrino.android.models.json.data.MobileAccessToken;
import com.syrino.android.models.json.data.webui.JSConfirmDialogData;
import com.syrino.android.models.json.data.webui.JSHeaderButtonData;
import com.syrino.android.models.json.data.webui.JSMultiItemMenuData;
import com.syrino.android.models.json.data.webui.JSReturnToAppData;
import com.syrino.android.models.json.data.webui.JSToastData;
import com.syrino.android.models.utils.HtmlUtil;
import com.syrino.android.models.utils.LocaleUtil;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.models.utils.ToastUtil;
import com.syrino.android.models.utils.UrlUtil;
import com.syrino.android.presenters.callbacks.MNAction;
import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.presenters.link.DeepLinkManager;
import com.syrino.android.presenters.link.DeepLinkResult;
import com.syrino.android.presenters.network.Analytics;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.presenters.network.NetworkPresenter;
import com.syrino.android.presenters.permission.DevicePermissionHandler;
import com.syrino.android.presenters.utils.AppUtil;
import com.syrino.android.presenters.utils.ExternalServiceHelper;
import com.syrino.android.presenters.utils.HackUtil;
import com.syrino.android.presenters.utils.JsonConverter;
import com.syrino.android.presenters.utils.NetworkUtil;
import com.syrino.android.presenters.utils.ParallelExecutor;
import com.syrino.android.presenters.utils.PhoneContactsHandler;
import com.syrino.android.views.callbacks.OnFragmentBackListener;
import com.syrino.android.views.component.headers.FixedTitleHeaderComponent;
import com.syrino.android.views.dialogs.LoadingDialog;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.syrino.android.views.navigation.PopupNavigation;
import com.syrino.android.views.populators.TopBarPopulator;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.utils.DialogHelper;
import com.syrino.android.views.utils.DialogUtil;
import com.syrino.android.views.utils.ViewHelper;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

/**
 * Popup screen holding one WebView. Its state is shared between the UI thread and bridge calls:
 * the current URI, the header's busy flag, the pending file-chooser callback, and the close and
 * header-button flags.
 */
@PopupNavigation
public class WebUiFragment
    extends MBFragment
    implements OnFragmentBackListener
{
    /**
     * Argument keys read in handleExtras and onCreateView. URI, title and space are read as
     * Serializable values, the header color as an int, and the external flag as a boolean.
     */
    protected static final String ARGUMENT_URI          = "uri";
    protected static final String ARGUMENT_TITLE        = "title";
    protected static final String ARGUMENT_SPACE        = "space";
    protected static final String ARGUMENT_HEADER_COLOR = "header_color";
    protected static final String ARGUMENT_EXTERNAL     = "external";

    /**
     * Tags the picker launched by openFilePicker; onActivityResult ignores results with any other
     * request code.
     */
    protected static final int REQUEST_CODE_FILE_PICKER = 12345;

    /**
     * Starting URI from the arguments. onTokenReceived may replace it with the token-filled form,
     * and toggleBridge grants the bridge only to pages on this URI's host.
     */
    private       String           mUri;
    /**
     * File-chooser callback owned by the page's current upload. It must be answered once, with
     * URIs or null, and is then cleared; onShowFileChooser sets it, and onActivityResult or the
     * image dialog consumes it.
     */
    protected     ValueCallback<Uri[]> mFileUploadCallback;

    /**
     * Its busy flag drives the header spinner. onBack also reads it, so the screen can be closed
     * without asking the page while it is still loading.
     */
    private final FixedTitleHeaderModel      headerModel      = FixedTitleHeaderModel.newInstance(this);
    private final FixedTitleHeaderComponent  headerComponent  = new FixedTitleHeaderComponent(headerModel);
    /**
     * Both bridge objects are created in onCreateView before initWebView, which registers
     * javaScriptEndpoint.
     */
    private       JavaScriptEndpoint         javaScriptEndpoint;
    private       JavaScriptCaller           jsCaller;
    private       SpaceInfo                  spaceInfo;
    /**
     * True only when the URI needs a mobile access token and the page is not external; it decides
     * whether a token is fetched before loading.
     */
    private       boolean                    requiresAuth;
    /**
     * External pages get no custom user agent, no bridge and no language header.
     */
    private       boolean                    external;
    /**
     * Set once the page reports through canCloseResult that it may close; after that, onBack
     * closes without asking again.
     */
    private       boolean                    canCloseConfirmed;
    /**
     * Drops repeated header-button taps while the page's handler is still being evaluated;
     * onHeaderButtonResult clears it.
     */
    private       boolean                    headerButtonPending;

    /**
     * Bound by ButterKnife in onCreateView, so these views are only valid between that call and
     * onDestroyView.
     */
    @BindView(R.id.web_view)                                  WebView        mWebView;
    @BindView(R.id.secondary_header_text)                     CustomTextView mSecondaryHeaderText;
    @BindView(com.syrino.workitdaily.R.id.top_bar_layout) RelativeLayout mTopBarLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.web_ui_fragment, container, false);
        mUnbinder = ButterKnife.bind(this, view);

        // Must run before requiresAuth is computed, because it sets mUri and external.
        this.handleExtras();

        // The secondary text bar takes the header color argument, or grey_2 when none is given.
        mSecondaryHeaderText.setBackgroundColor(getArguments().getInt(ARGUMENT_HEADER_COLOR, ViewHelper.getColor(R.color.grey_2)));

        // For example, a URI that needs a token but is opened as external gives false, so it is
        // loaded without a token.
        this.requiresAuth = UrlUtil.requiresMuat(mUri) && !external;
        Timber.d("Requested URI: " + mUri + " Authenticate: " + this.requiresAuth);

        this.initHeaderModel();

        TopBarPopulator.populate(headerComponent, this, mTopBarLayout);

        this.javaScriptEndpoint = new JavaScriptEndpoint();
        this.jsCaller           = new JavaScriptCaller();

        this.initWebView();
        // Runs last, so the WebView client, chrome client and bridge are already in place when the
        // first page starts.
        this.getMobileAccessTokenAndLoadPage();

        Analytics.sendGAScreen("Web UI");

        return view;
    }

    //region Lifecycle Methods
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Returns picked files to the page's file input. Only results from the picker request are
        // handled here.
        if (requestCode != REQUEST_CODE_FILE_PICKER) return;

        if (resultCode == Activity.RESULT_OK)
        {
            // On a successful result with no data, or with no callback waiting, nothing is
            // delivered.
            if (data == null || mFileUploadCallback == null)
            {
                return;
            }

            Uri[] uris = null;

            try
            {
                // A single selection arrives as the data string, and several as ClipData; three
                // picked files give a ClipData with 3 items and an array of 3 URIs. If neither is
                // present, uris stays null. An exception while reading is swallowed, and the
                // callback is still called.
                if (data.getDataString() != null)
                {
                    uris = new Uri[]{Uri.parse(data.getDataString())};
                }
                else if (data.getClipData() != null)
                {
                    uris = new Uri[data.getClipData().getItemCount()];
                    for (int i = 0; i < uris.length; i++)
                    {
                        uris[i] = data.getClipData().getItemAt(i).getUri();
                    }
                }

            }
            catch (Exception ignored) {}

            // The callback is answered once and cleared, so the next chooser starts fresh.
            mFileUploadCallback.onReceiveValue(uris);
            mFileUploadCallback = null;
        }
        else
        {
            // When the picker is cancelled or fails, the page is told null so its file input can
            // reset.
            if (mFileUploadCallback != null)
            {
                mFileUploadCallback.onReceiveValue(null);
                mFileUploadCallback = null;
            }
        }
    }

    @Override
    public void onStop()
    {
        AppUtil.hideKeyboard();

        super.onStop();
    }

    @Override
    public void onDestroyView()
    {
        // Detaches the chrome client and removes the bridge name before the bound views go away,
        // so progress and file-chooser events stop reaching this fragment's fields.
        mWebView.setWebChromeClient(null);
        mWebView.removeJavascriptInterface(JavaScriptEndpoint.BRIDGE_NAME);
        super.onDestroyView();
    }

    @Override
    public boolean canSwipeToDismiss()
    {
        return false;
    }

    @Override
    public void onBack(MNAction callback)
    {
        // If the page has already agreed to close, or the header is still busy loading, the screen
        // closes at once and the main feed refreshes. Otherwise the page is asked through
        // canClose; a page without the M object answers true.
        if (canCloseConfirmed || headerModel.isBusy())
        {
            MNCallback.safeInvoke(callback);
            this.refreshMainFeed();
        }
        else this.jsCaller.canClose(canClose -> this.handleCanClose(callback, canClose));
    }

    private void handleCanClose(MNAction callback, Boolean canClose)
    {
        // Only when the page agrees does the data refresh run, invoking the callback afterwards.
        // When it answers false, the popup stays open.
        if(canClose) this.refreshData(callback);
    }

    @Override
    public boolean canScrollUp()
    {
        // A negative direction checks whether the page can scroll upward, and a positive one
        // (below) whether it can scroll downward.
        return this.mWebView.canScrollVertically(-1);
    }

    @Override
    public boolean canScrollDown()
    {
        return this.mWebView.canScrollVertically(1);
    }

    public void onBackPressed()
    {
        // The page gets the first chance to handle back; its answer comes back as the raw result
        // string.
        this.jsCaller.handleBackButton(isHandled -> this.handleBackResult(isHandled));
    }

    private void handleBackResult(String isHandled)
    {
        // The result arrives asynchronously, and the view may already be gone by then.
        if (!this.isViewAvailable()) return;
        Timber.d("onBackPressed isHandled = %s", isHandled);

        // Only the string "true", in any case, counts as handled. A page returning undefined
        // yields "null", which counts as unhandled, so WebView history is tried first and then the
        // navigator.
        if (!Boolean.parseBoolean(isHandled))
        {
            if (mWebView.canGoBack())
            {
                Timber.d("webView goBack");
                mWebView.goBack();
            }
            else
            {
                Timber.d("activity onBackPressed");
                FragmentNavigator.handleBackPressed();
            }
        }
    }
    //endregion

    //region Click Methods
    private void onLeftButtonClicked(FixedTitleHeaderComponent component)
    {
        // The left header button behaves exactly like a back press.
        this.onBackPressed();
    }

    private void onRightButtonClicked(FixedTitleHeaderComponent component)
    {
        this.onToolbarButtonPressed();
    }
    //endregion

    //region Network Methods
    private void getMobileAccessTokenAndLoadPage()
    {
        // With auth, the token is fetched asynchronously and its result goes to onTokenReceived or
        // onTokenError; without auth, the page loads immediately.
        if (this.requiresAuth)
        {
            NetworkPresenter.getMobileUserAccessToken(this, this::handleToken, this::handleTokenFailure);
        }
        else
        {
            this.loadUri(mUri);
        }
    }

    /**
     * Forwards to the protected handler, which subclasses can override.
     */
    private void handleToken(MobileAccessToken token)
    {
        this.onTokenReceived(token);
    }

    private void handleTokenFailure(CommandError commandError)
    {
        this.onTokenError(commandError);
    }
    //endregion

    protected void onToolbarButtonPressed()
    {
        // Hides the keyboard first, then lets the page decide what the header button does.
        AppUtil.hideKeyboard();
        jsCaller.handleHeaderButton();
    }

    protected void onTokenReceived(MobileAccessToken accessToken)
    {
        // A null or empty token shows the error dialog instead of loading.
        if (accessToken != null && !accessToken.isEmpty())
        {
            // The token fills the URI's placeholder, and mUri keeps the filled form for later host
            // checks.
            if (this.requiresAuth) mUri = UrlUtil.fillPlaceholderMuat(mUri, accessToken.tokenString);

            Timber.d("Loading URI (access token filled: %s)", this.requiresAuth);
            loadUri(mUri);
        }
        else
        {
            Timber.e("Server sent an empty Mobile Access Token");
            showLoadError();
        }
    }

    protected void onTokenError(CommandError commandError)
    {
        // The header was marked busy in initHeaderModel, so it is set idle before the error dialog
        // appears.
        hideSpinner();
        Timber.e(commandError.toString());
        showLoadError();
    }

    private void handleExtras()
    {
        // Arguments are optional, and each missing key leaves its field at its default. A missing
        // URI leaves mUri null, which makes loadUri show the error dialog.
        if (getArguments() != null)
        {
            if (getArguments().getSerializable(ARGUMENT_URI) != null)
            {
                this.mUri = (String)getArguments().getSerializable(ARGUMENT_URI);
            }

            if (getArguments().getSerializable(ARGUMENT_TITLE) != null)
            {
                headerModel.setTitle((String)getArguments().getSerializable(ARGUMENT_TITLE))
                           .markDirty();
            }

            if (getArguments().getSerializable(ARGUMENT_SPACE) != null)
            {
                this.spaceInfo = (SpaceInfo)getArguments().getSerializable(ARGUMENT_SPACE);
            }

            this.external = getArguments().getBoolean(ARGUMENT_EXTERNAL, false);

            // With a color argument, the header uses style 205 in that color. Without one, an
            // external page gets the same style in white, and any other page keeps the component's
            // default.
            if (getArguments().containsKey(ARGUMENT_HEADER_COLOR))
            {
                int color = getArguments().getInt(ARGUMENT_HEADER_COLOR, ViewHelper.getColor(R.color.white));
                headerComponent.setStyle(205)
                               .setBackgroundCustomColor(color);
            }
            else if (this.external)
            {
                headerComponent.setStyle(205)
                               .setBackgroundCustomColor(ViewHelper.getColor(R.color.white));
            }
        }
    }

    private void initHeaderModel()
    {
        // The header starts busy until page progress reaches 100 or token loading fails.
        this.headerModel.markBusy();

        this.headerComponent.toggleShadow(true);
        this.headerComponent.setRightButtonOnClickListener(this::onRightButtonClicked);
        this.headerComponent.setLeftButtonOnClickListener(this::onLeftButtonClicked);

        this.headerModel.setLeftIconBackArrow()
                        .markDirty();
    }

    protected void initWebView()
    {
        // JavaScript must be enabled both for the bridge and for the snippets JavaScriptCaller
        // evaluates.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // The bridge is registered up front only for non-external pages; toggleBridge later
        // adjusts it for each loaded page.
        if(!external)
        {
            NetworkUtil.setWebUIUserAgent(mWebView);
            mWebView.addJavascriptInterface(this.javaScriptEndpoint, JavaScriptEndpoint.BRIDGE_NAME);
        }

        // Returning false lets the WebView load every URL itself; this client only adjusts the
        // bridge.
        mWebView.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
            {
                // Decided before a link or a redirect loads, so another site never gets the bridge.
                if (request.isForMainFrame()) toggleBridge(view, request.getUrl().toString());
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                // Also covers loads that do not pass through shouldOverrideUrlLoading, such as the
                // first loadUrl call.
                toggleBridge(view, url);
            }
        });
        mWebView.setWebChromeClient(new ChromeClient());

        mWebView.requestFocus();
    }

    /**
     * Keeps the bridge only on the host of the page this screen opened, and never for an external
     * page: another site that a link or a redirect leads to gets none.
     */
    private void toggleBridge(WebView view, String url)
    {
        // A page on the same host as mUri, compared ignoring case, keeps the bridge. A redirect to
        // another host, or a URL without a host, loses it.
        String host = url == null ? null : Uri.parse(url).getHost();
        if (!external && host != null && host.equalsIgnoreCase(Uri.parse(mUri).getHost()))
            view.addJavascriptInterface(this.javaScriptEndpoint, JavaScriptEndpoint.BRIDGE_NAME);
        else
            view.removeJavascriptInterface(JavaScriptEndpoint.BRIDGE_NAME);
    }

    /**
     * Refreshes the current user and space in parallel, then invokes the callback.
     */
    private void refreshData(MNAction callback)
    {
        // The space falls back to the current network's when no space argument was given. The dark
        // loading dialog stays up until onRefreshComplete closes it.
        ParallelExecutor executor = new ParallelExecutor();
        SpaceInfo space = this.spaceInfo == null ? SpaceInfo.createFromCurrentNetwork() : this.spaceInfo;

        executor.addTask(new ParallelExecutor.ParallelTask("User Refresh", false,
            (onComplete, onError) -> this.refreshUser(onComplete, onError)));
        executor.addTask(new ParallelExecutor.ParallelTask("Space Refresh", false,
            (onComplete, onError) -> this.refreshSpace(space, onComplete, onError)));

        Timber.d("Performing Data Refresh...");
        LoadingDialog.showDark();
        executor.execute(() -> this.onRefreshComplete(callback));
    }

    private void refreshUser(MNAction onComplete, MNConsumer onError)
    {
        User.current().refresh(this, onComplete, onError);
    }

    private void refreshSpace(SpaceInfo space, MNAction onComplete, MNConsumer onError)
    {
        // The refetched space is only used to signal completion to the executor.
        space.refetch(this, refreshedSpace -> onSpaceRefreshed(onComplete, refreshedSpace), onError);
    }

    private static void onSpaceRefreshed(MNAction onComplete, SpaceInfo refreshedSpace)
    {
        MNCallback.safeInvoke(onComplete);
    }

    private void onRefreshComplete(MNAction callback)
    {
        // Closes the dialog and refreshes the feed before the callback, since the callback may
        // navigate or open a deep link.
        LoadingDialog.close();
        this.refreshMainFeed();
        MNCallback.safeInvoke(callback);
    }

    private void refreshMainFeed()
    {
        // The feed refreshes only if the current non-dialog fragment is the main feed; otherwise
        // nothing happens.
        MBFragment currentFragment = FragmentNavigator.getCurrentFragmentNonDialog();
        if (currentFragment instanceof MainFeedFragment)
        {
            ((MainFeedFragment) currentFragment).refreshFeed();
        }
    }

    private void loadUri(String uri)
    {
        // A blank URI shows the error. An external URI loads plainly, and any other URI loads with
        // the language header.
        if(StringUtils.isBlank(uri))
        {
            this.showLoadError();
        }
        else if(this.external)
        {
            mWebView.loadUrl(uri);
        }
        else
        {
            Map<String, String> customHeaders = this.getCustomHeaders();
            mWebView.loadUrl(uri, customHeaders);
        }
    }

    private Map<String, String> getCustomHeaders()
    {
        // Sends the app's effective language tag as a request header. loadUrl applies these
        // headers only to this first request.
        return HackUtil.createMap("X-Mighty-Accept-Language", LocaleUtil.getEffectiveLanguageTag());
    }

    private void showDeepLinkError(CommandError error)
    {
        Timber.w("An error occurred with the deep link from the server %s", error.toString());
        this.showLoadError();
    }

    /**
     * Dismissing the error dialog runs retryBack, which goes through onBackPressed: the page
     * first, then WebView history, then the navigator.
     */
    private void showLoadError()
    {
        this.hideSpinner();
        DialogHelper.showErrorDialog(R.string.error_try_again_later, this::retryBack);
    }

    private void retryBack()
    {
        this.onBackPressed();
    }

    private void showSpinner()
    {
        headerModel.markBusy();
    }

    private void hideSpinner()
    {
        headerModel.markIdle();
    }

    private void openFilePicker(boolean allowMultiple, String type)
    {
        // Requests openable content of the page's accept type. Multiple selection is allowed only
        // when the page's input allows it, and the result returns to onActivityResult under
        // REQUEST_CODE_FILE_PICKER.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        if (allowMultiple) intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);

        intent.setType(type);
        this.startActivityForResult(Intent.createChooser(intent, StringUtil.getString(R.string.select_file)), REQUEST_CODE_FILE_PICKER);
    }

    private void openDeepLink(final String link)
    {
        // The outcome is handled in handleDeepLinkResult.
        DeepLinkManager.handleLink(link, true, this::handleDeepLinkResult);
    }

    private void handleDeepLinkResult(DeepLinkResult result)
    {
        // Success closes any loading dialog; failure logs the original error and shows the load
        // error dialog.
        if (result.isSuccess())
        {
            Timber.d("Web UI Deep Link Handled");
            LoadingDialog.close();
        }
        else
        {
            Timber.d("Web UI Deep Link Failed: %s", result.getOriginalError()
                                                          .getMessage());
            this.showDeepLinkError(result.getOriginalError());
        }
    }

    /**
     * Bridge methods are not called on the UI thread, so their UI work is posted to the activity's
     * UI thread. It is dropped if the fragment has no activity, or if the view is gone by the time
     * it runs.
     */
    private void runOnUIThread(Runnable runnable)
    {
        Activity activity = getActivity();
        if (activity == null) return;
        activity.runOnUiThread(() -> this.runIfViewAvailable(runnable));
    }

    private void runIfViewAvailable(Runnable runnable)
    {
        if (!this.isViewAvailable()) return;
        runnable.run();
    }

    /**
     * Tracks load progress for the header spinner and answers file-input requests from the page.
     */
    public class ChromeClient
        extends WebChromeClient
    {
        @Override
        public void onProgressChanged(WebView view, int newProgress)
        {
            // Below 100 the header is busy. At 100 it goes idle, and the bridge is checked again
            // against the URL the WebView ended on.
            if(newProgress < 100)
            {
                headerModel.markBusy();
            }
            else
            {
                headerModel.markIdle();
                toggleBridge(view, view.getUrl());
            }
        }

        @Override
        public boolean onShowFileChooser(
            WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams)
        {
            boolean allowMultiple = fileChooserParams.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE;
            String[] acceptTypes = fileChooserParams.getAcceptTypes();
            String type = acceptTypes.length == 0 || (acceptTypes.length == 1 && StringUtils.isBlank(acceptTypes[0]))
                ? "*/*" : fileChooserParams.getAcceptTypes()[0];

            // Any earlier callback still waiting is answered with null before it is replaced, so
            // no upload is left waiting.
            if (mFileUploadCallback != null)
            {
                mFileUploadCallback.onReceiveValue(null);
            }
            mFileUploadCallback = filePathCallback;

            if(type.equals("image/*"))
            {
                DialogUtil.showImageChooserDialog(fileInfo ->
                {
                    if (fileInfo.getValue() != null && fileInfo.getValue().isImage())
                    {
                        mFileUploadCallback.onReceiveValue(new Uri[] { fileInfo.getValue().getUri() });
                    }
                    else
                    {
                        mFileUploadCallback.onReceiveValue(null);
                    }

                    mFileUploadCallback = null;
                });
            }
            else
            {
                openFilePicker(allowMultiple, type);
            }

            // True tells the WebView that the app handles the chooser and will answer the
            // callback.
            return true;
        }
    }

    /**
     * Methods exposed to the page's JavaScript through the bridge.
     */
    public class JavaScriptEndpoint
    {
        /**
         * Name under which the page sees this object. toggleBridge and onDestroyView also use it
         * to add and remove the bridge.
         */
        public static final String BRIDGE_NAME = "MBAndroid";

        @JavascriptInterface
        public void requestStart()
        {
            Timber.d("JS Method Invoked: requestStart()");
            // Lets the page turn the header's busy indicator on; requestFinish turns it off.
            runOnUIThread(this::showSpinnerOnUi);
        }

        private void showSpinnerOnUi()
        {
            showSpinner();
        }

        @JavascriptInterface
        public void requestFinish()
        {
            Timber.d("JS Method Invoked: requestFinish()");
            runOnUIThread(this::hideSpinnerOnUi);
        }

        private void hideSpinnerOnUi()
        {
            hideSpinner();
        }

        @JavascriptInterface
        public void showToast(String toastJson)
        {
            Timber.d("JS Method Invoked: showToast(%s)", toastJson);
            // The JSON is parsed on the calling thread. An empty result is ignored, and only the
            // display is posted to the UI thread.
            JSToastData toastData = JsonConverter.deserializeToastData(toastJson);

            if (toastData.isEmpty()) return;

            runOnUIThread(() -> showToastOnUi(toastData));
        }

        private static void showToastOnUi(JSToastData toastData)
        {
            ToastUtil.showStyle(toastData.message, toastData.type);
        }

        @JavascriptInterface
        public void handleAlert(String message)
        {
            Timber.d("JS Method Invoked: handleAlert(%s)", message);
            runOnUIThread(() -> this.showAlertOnUi(message));
        }

        private void showAlertOnUi(String message)
        {
            // The message passes through stripInvalidHtml. Dismissing the dialog sends
            // alertComplete back to the page.
            DialogUtil.showInfo(HtmlUtil.stripInvalidHtml(message),"",this::alertDismissed);
        }

        private void alertDismissed()
        {
            jsCaller.alertComplete();
        }

        @JavascriptInterface
        public void handleConfirm(String dialogJson)
        {
            Timber.d("JS Method Invoked: handleConfirm(%s)", dialogJson);
            JSConfirmDialogData dialogData = JsonConverter.deserializeDialogData(dialogJson);

            if (dialogData.isEmpty()) return;

            runOnUIThread(() -> this.showConfirmOnUi(dialogData));
        }

        private void showConfirmOnUi(JSConfirmDialogData dialogData)
        {
            // The user's choice returns to the page as confirmComplete(true) or
            // confirmComplete(false).
            DialogUtil.showConfirmationDialog(dialogData, this::confirmSelected);
        }

        private void confirmSelected(Boolean confirmed)
        {
            Timber.d("Confirmation Dialog Selection: [%s]", confirmed);
            jsCaller.confirmComplete(confirmed);
        }

        @JavascriptInterface
        public void handleMultiItemMenu(String json)
        {
            Timber.d("JS Method Invoked: handleMultiItemMenu(%s)", json);
            JSMultiItemMenuData data = JsonConverter.deserializeMultiItemMenuData(json);

            if (data.isEmpty()) return;

            runOnUIThread(() -> this.showMultiItemMenuOnUi(data));
        }

        private void showMultiItemMenuOnUi(JSMultiItemMenuData data)
        {
            // A selection goes back escaped as multiMenuSelect('value'); cancelling calls
            // multiMenuSelect() with no argument.
            DialogUtil.showMultiItemMenuDialog(data, this::multiItemSelected, this::multiItemCanceled);
        }

        private void multiItemSelected(String itemValue)
        {
            Timber.d("Menu Item Selection: %s", itemValue);

            jsCaller.multiMenuSelect(itemValue);
        }

        private void multiItemCanceled()
        {
            Timber.d("Menu Canceled");

            jsCaller.multiMenuCancel();
        }

        @JavascriptInterface
        public void updateHeaderColor(String color)
        {
            Timber.d("JS Method Invoked: updateHeaderColor(%s)", color);
            runOnUIThread(() -> this.updateHeaderColorOnUi(color));
        }

        private void updateHeaderColorOnUi(String color)
        {
            if(!WebUiFragment.this.isViewAvailable()) return;

            // A blank or unparsable color falls back to grey_2. Color.parseColor accepts forms
            // such as #RRGGBB and #AARRGGBB, so an input like "nope" gives grey_2.
            int customColor = ViewHelper.getColor(R.color.grey_2);
            if(StringUtils.isNotBlank(color))
            {
                try
                {
                    Timber.d("Color: %s", color);
                    customColor = Color.parseColor(color);
                }
                catch (IllegalArgumentException e)
                {
                    Timber.d("Web UI passed an invalid color code: %s", color);
                }
            }

            // The header and the secondary text bar always end up with the same color.
            headerComponent.setBackgroundCustomColor(customColor).renderAndPopulate();
            mSecondaryHeaderText.setBackgroundColor(customColor);
        }

        @JavascriptInterface
        public void updateHeaderButton(String updateJson)
        {
            Timber.d("JS Method Invoked: updateHeaderButton(%s)", updateJson);
            JSHeaderButtonData buttonData = JsonConverter.deserializeHeaderButtonData(updateJson);

            if (buttonData.isEmpty())
            {
                Timber.w("There was nothing to update.");
                return;
            }

            runOnUIThread(() -> this.updateHeaderButtonOnUi(buttonData));
        }

        private void updateHeaderButtonOnUi(JSHeaderButtonData buttonData)
        {
            // A text or icon update first removes the current right button; the enabled state is
            // applied separately. The header is then marked dirty and rendered.
            if (buttonData.hasTextUpdate())
            {
                headerModel.removeRightButton();
                headerModel.setRightButtonText(buttonData.text);
            }

            if (buttonData.hasIconUpdate())
            {
                headerModel.removeRightButton();
                headerModel.setRightButtonIcon(buttonData.getIconResource());
            }

            if (buttonData.hasEnabledUpdate()) headerModel.enableRightButton(buttonData.isEnabled());

            headerModel.markDirty();
            headerComponent.renderAndPopulate();
        }

        @JavascriptInterface
        public void clearHeaderButton()
        {
            Timber.d("JS Method Invoked: clearHeaderButton()");
            runOnUIThread(this::clearHeaderButtonOnUi);
        }

        private void clearHeaderButtonOnUi()
        {
            // Leaves the header with no right button, disabled.
            headerModel.removeRightButton()
                       .enableRightButton(false)
                       .markDirty();

            headerComponent.renderAndPopulate();
        }

        @JavascriptInterface
        public void updateTitle(String title)
        {
            Timber.d("JS Method Invoked: updateTitle(%s)", title);
            runOnUIThread(() -> this.updateTitleOnUi(title));
        }

        private void updateTitleOnUi(String title)
        {
            headerModel.setTitle(title).markDirty();
        }

        @JavascriptInterface
        public void updateSecondaryHeaderText(String text)
        {
            Timber.d("JS Method Invoked: updateSecondaryHeaderText(%s)", text);
            // Blank text removes the secondary bar; any other text shows the bar with that text.
            if(StringUtils.isBlank(text))
                runOnUIThread(this::removeSecondaryHeaderOnUi);
            else
                runOnUIThread(() -> this.showSecondaryHeaderOnUi(text));
        }

        private void removeSecondaryHeaderOnUi()
        {
            ViewHelper.removeViews(mSecondaryHeaderText);
        }

        private void showSecondaryHeaderOnUi(String text)
        {
            ViewHelper.showViews(mSecondaryHeaderText);
            mSecondaryHeaderText.setText(text);
        }

        @JavascriptInterface
        public void setClipboardText(String text)
        {
            Timber.d("JS Method Invoked: setClipboardText(%s)", text);
            runOnUIThread(() -> setClipboardOnUi(text));
        }

        private static void setClipboardOnUi(String text)
        {
            AppUtil.setClipboardText(text);
        }

        @JavascriptInterface
        public void openInBrowser(String url)
        {
            Timber.d("JS Method Invoked: openInBrowser(%s)", url);
            runOnUIThread(() -> openBrowserOnUi(url));
        }

        private static void openBrowserOnUi(String url)
        {
            AppUtil.launchBrowser(url);
        }

        @JavascriptInterface
        public void returnToApp(String json)
        {
            Timber.d("JS Method Invoked: returnToApp(%s)", json);

            // The JSON is parsed on the bridge thread, and every case, empty ones included, is
            // dispatched on the UI thread.
            JSReturnToAppData returnToAppData = JsonConverter.deserializeReturnToAppData(json);

            runOnUIThread(() -> this.returnToAppOnUi(returnToAppData));
        }

        private void returnToAppOnUi(JSReturnToAppData data)
        {
            // An empty or unknown directive cancels the pending request and goes back. A link
            // cancels it, refreshes, then opens the deep link. A data payload refreshes, posts the
            // payload under this screen's request ID, then goes back without cancelling.
            if (data.isEmpty())
            {
                Timber.d("Navigating Back...");
                MBFragment.cancelPendingRequest(getRequestID());
                FragmentNavigator.handleBackPressed();
            }
            else if (data.isLink())
            {
                Timber.d("Navigating Forward with Deep Link (After Refresh)...");
                MBFragment.cancelPendingRequest(getRequestID());
                refreshData(() -> this.returnToLink(data));
            }
            else if (data.isData())
            {
                Timber.d("Navigating Back with Result Payload (After Refresh)...");
                refreshData(() -> this.returnWithData(data));
            }
            else
            {
                Timber.w("Unknown Return To App Directive. Navigating Back...");
                MBFragment.cancelPendingRequest(getRequestID());
                FragmentNavigator.handleBackPressed();
            }
        }

        private void returnToLink(JSReturnToAppData data)
        {
            openDeepLink(data.asLink());
        }

        private void returnWithData(JSReturnToAppData data)
        {
            MBFragment.postOrUpdateResult(getRequestID(), data.asDataJson());
            FragmentNavigator.handleBackPressed();
        }

        @JavascriptInterface
        public void canCloseResult(String canClose)
        {
            Timber.d("JS Method Invoked: canCloseResult(%s)", canClose);
            // Only "true" acts. It sets canCloseConfirmed, so the back press it triggers closes
            // without asking the page again.
            if(Boolean.parseBoolean(canClose))
            {
                canCloseConfirmed = true;
                runOnUIThread(() -> navigateBackOnUi());
            }
        }

        private static void navigateBackOnUi()
        {
            FragmentNavigator.handleBackPressed();
        }

        @JavascriptInterface
        public void getContacts(String pleaseMyGodContactsOnlyDontCallAnyoneOntheList)
        {
            Timber.d("JS Method Invoked: getContacts(%s)", pleaseMyGodContactsOnlyDontCallAnyoneOntheList);
            // Denied permission sends an error string to the page. Granted permission fetches the
            // contacts and sends them as JSON; a fetch failure sends the error message.
            DevicePermissionHandler.handlePermission(this::onContactsPermission,
                new DevicePermissionHandler.Permission[]{DevicePermissionHandler.Permission.CONTACTS});
        }

        private void onContactsPermission(Boolean permissionGranted)
        {
            if (!Boolean.TRUE.equals(permissionGranted))
            {
                jsCaller.getContactsError("Contacts permission denied");
                return;
            }
            PhoneContactsHandler.getInstance().fetchContactList(WebUiFragment.this,
                this::sendContactsSuccess, this::sendContactsError);
        }

        private void sendContactsSuccess(List<ContactBody> contactList)
        {
            jsCaller.getContactsSuccess(contactList);
        }

        private void sendContactsError(Throwable error)
        {
            Timber.w(error);
            jsCaller.getContactsError(error.getMessage());
        }

        @JavascriptInterface
        public void triggerShareSheet(String urlToShare)
        {
            Timber.d("JS Method Invoked: triggerShareSheet(%s)", urlToShare);
            // Passes the given text to the share helper with this fragment.
            ExternalServiceHelper.share(WebUiFragment.this, urlToShare);
        }

        @JavascriptInterface
        public void lockPopup(String doNotCloseWithoutConfirmation)
        {
            Timber.d("JS Method Invoked: lockPopup(%s)", doNotCloseWithoutConfirmation);
        }
    }

    /**
     * Calls from the app into the page. Every call goes through evaluateJavaScript, and results
     * come back as the JSON form of the JavaScript value.
     */
    class JavaScriptCaller
    {
        private void evaluateJavaScript(String snippet, String args, MNConsumer<String> callback)
        {
            // Non-empty args fill the snippet's single %s through String.format; null or empty
            // args use the snippet as is. For example, confirmComplete(true) runs
            // M.MobileApps.confirmComplete(true).
            if (mWebView != null)
            {
                mWebView.evaluateJavascript(
                    StringUtils.isNotEmpty(args) ? String.format(snippet, args) : snippet,
                    callback == null ? null : value -> invokeCallback(callback, value)
                );
            }
        }

        public void multiMenuSelect(String value)
        {
            // The value is escaped for ECMAScript because it sits inside single quotes; a quote
            // inside it becomes \'.
            evaluateJavaScript("M.MobileApps.multiMenuSelect('%s')", StringEscapeUtils.escapeEcmaScript(value), null);
        }

        public void multiMenuCancel()
        {
            evaluateJavaScript("M.MobileApps.multiMenuSelect()", null, null);
        }

        public void confirmComplete(boolean confirmed)
        {
            evaluateJavaScript("M.MobileApps.confirmComplete(%s)", Boolean.toString(confirmed), null);
        }

        public void getContactsSuccess(List<ContactBody> contactList)
        {
            // The serialized JSON is inserted unquoted as a JavaScript literal.
            evaluateJavaScript("M.MobileApps.getContactsSuccess(%s)", JsonConverter.serializePhoneContacts(contactList), null);
        }

        public void getContactsError(String error)
        {
            evaluateJavaScript("M.MobileApps.getContactsError('%s')", StringEscapeUtils.escapeEcmaScript(error), null);
        }

        public void alertComplete()
        {
            evaluateJavaScript("M.MobileApps.alertComplete()", null, null);
        }

        public void handleHeaderButton()
        {
            // Taps are dropped while a call is pending. The page's return value is ignored, and
            // its arrival only clears the flag.
            if(headerButtonPending) return;
            headerButtonPending = true;
            evaluateJavaScript("!!M && M.MobileApps.handleHeaderButton()", null, this::onHeaderButtonResult);
        }

        private void onHeaderButtonResult(String string)
        {
            headerButtonPending = false;
        }

        public void handleBackButton(MNConsumer<String> isHandledCallback)
        {
            evaluateJavaScript("M.MobileApps.handleBackButton()", null, isHandledCallback);
        }

        public void canClose(MNConsumer<Boolean> canCloseCallback)
        {
            // When M is not defined, the snippet returns true, so a page without the API can
            // always close. The string result is parsed so that only "true" gives true.
            evaluateJavaScript("typeof M === 'undefined' ? true : M.MobileApps.canClose()", null,
                boolString -> invokeBooleanCallback(canCloseCallback, boolString));
        }

        private static void invokeBooleanCallback(MNConsumer<Boolean> callback, String boolString)
        {
            MNCallback.safeInvoke(callback, Boolean.parseBoolean(boolString));
        }

        private static void invokeCallback(MNConsumer<String> callback, String value)
        {
            MNCallback.safeInvoke(callback, value);
        }
    }
}
