/*
 * Shows HTML from an HtmlModel in a WebView and sends link taps and page script calls back into
 * app code. onInitializeLayout keeps the WebView and installs a client whose
 * shouldOverrideUrlLoading returns true for every URL. Each tapped URL goes to
 * customUrlRequestHandler while the model is enabled, and by default that handler passes it to
 * UrlUtil.handleUrl. onPopulateView applies the model's JavaScript flag and registers the
 * MBAndroid bridge when script is on. It then loads the markup and sets the scroll bars from the
 * scroll type. The bridge's openVideo parses JSON and hands the result to openVideoHandler.
 */
package com.syrino.android.views.component.generic;

import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syrino.android.R;
import com.syrino.android.contexts.MBApplication;
import com.syrino.android.models.component.generic.HtmlModel;
import com.syrino.android.models.json.data.webui.JSVideoSourceData;
import com.syrino.android.models.utils.UrlUtil;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.presenters.utils.JsonConverter;
import com.syrino.android.views.component.BaseComponent;
import com.syrino.android.views.utils.ViewHelper;

public class HtmlComponent extends BaseComponent<HtmlComponent, HtmlModel>
{
    private final HtmlModel htmlModel;
    private final JavascriptBridge jsBridge;
    private final WebViewClient webViewClient;
    /**
     * Null until onInitializeLayout runs; onRenderLayout and onPopulateView dereference it, so
     * they rely on layout initialization coming first.
     */
    private WebView mWebView;
    /**
     * Starts as a lambda forwarding to handleUrlRequest. setCustomUrlRequestHandler ignores null,
     * so this field is never null after construction.
     */
    private MNConsumer<String> customUrlRequestHandler;
    /**
     * Stays null until setOpenVideoHandler gets a non-null handler; until then openVideo calls
     * from the page do nothing.
     */
    private MNConsumer<JSVideoSourceData> openVideoHandler;

    public HtmlComponent(HtmlModel htmlModel)
    {
        super(htmlModel);
        this.htmlModel = htmlModel;

        customUrlRequestHandler = url -> handleUrlRequest(url);

        webViewClient = new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                if (customUrlRequestHandler != null && htmlModel.isEnabled())
                {
                    customUrlRequestHandler.accept(url);
                }

                // Returning true keeps the WebView from loading any URL itself, so links never
                // replace the shown HTML; with a disabled model a tap does nothing at all.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);

                // Re-measure once the page content has loaded
                getRootView().requestLayout();
            }
        };

        jsBridge = new JavascriptBridge();
    }

    /**
     * clearCache is an instance method, so a throwaway WebView is created to clear the app's
     * WebView cache; cookies are removed with no completion callback.
     */
    public static void clearCacheAndCookies()
    {
        new WebView(MBApplication.getContext()).clearCache(true);
        CookieManager.getInstance().removeAllCookies(null);
    }

    private void handleUrlRequest(String url)
    {
        if (customUrlRequestHandler != null && htmlModel.isEnabled())
        {
            UrlUtil.handleUrl(url);
        }
    }

    public HtmlComponent setCustomUrlRequestHandler(MNConsumer<String> customUrlRequestHandler)
    {
        if (customUrlRequestHandler != null)
        {
            this.customUrlRequestHandler = customUrlRequestHandler;
        }
        return this;
    }

    public HtmlComponent setOpenVideoHandler(MNConsumer<JSVideoSourceData> openVideoHandler)
    {
        if (openVideoHandler != null)
        {
            this.openVideoHandler = openVideoHandler;
        }
        return this;
    }

    @Override
    protected void onInitializeLayout(View view)
    {
        detachRootViewClickListener();

        // The inflated root view must be a WebView, or this cast throws ClassCastException.
        mWebView = (WebView) view;

        mWebView.setWebViewClient(webViewClient);
        mWebView.setWebChromeClient(new WebChromeClient());
    }

    @Override
    protected void onRenderLayout()
    {
        mWebView.setBackgroundColor(ViewHelper.getColor(R.color.transparent));
    }

    @Override
    protected void onPopulateView()
    {
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        mWebView.getSettings().setJavaScriptEnabled(htmlModel.getJSEnabled());

        if (htmlModel.getJSEnabled())
        {
            // Registered only when JavaScript is on; with script off the page gets no MBAndroid
            // object.
            mWebView.addJavascriptInterface(jsBridge, JavascriptBridge.JS_INTERFACE);
        }

        mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        // Missing model fields fall back to an empty base URL, empty markup, text/html and UTF-8;
        // the null last argument gives no history URL.
        mWebView.loadDataWithBaseURL(htmlModel.hasBaseUrl() ? htmlModel.getBaseUrl() : "",
                htmlModel.hasHtml() ? htmlModel.getHtml() : "",
                htmlModel.hasMimeType() ? htmlModel.getMimeType() : "text/html",
                htmlModel.hasTextEncoding() ? htmlModel.getTextEncoding() : "UTF-8",
                null);

        // Example: scroll type 1 shows only the vertical bar, 3 shows both, and any other value,
        // such as 0, shows neither.
        mWebView.setVerticalScrollBarEnabled(shouldShowVerticalScrollBar());
        mWebView.setHorizontalScrollBarEnabled(shouldShowHorizontalScrollBar());
    }

    // Scroll type 3 covers both directions, 1 is vertical only
    private boolean shouldShowVerticalScrollBar()
    {
        return htmlModel.getScrollType() == 3 ||
                htmlModel.getScrollType() == 1;
    }

    // Scroll type 3 covers both directions, 2 is horizontal only
    private boolean shouldShowHorizontalScrollBar()
    {
        return htmlModel.getScrollType() == 3 ||
                htmlModel.getScrollType() == 2;
    }

    @Override
    protected int getLayoutResource()
    {
        return R.layout.component_html;
    }

    /**
     * Inner class, so openVideo reads the enclosing component's current openVideoHandler at call
     * time.
     */
    private class JavascriptBridge
    {
        //The name of this javascript library
        public static final String JS_INTERFACE = "MBAndroid";

        /**
         * Page script calls this as MBAndroid.openVideo(json). Android runs JavaScript interface
         * methods off the UI thread, so the handler runs there too.
         */
        @JavascriptInterface
        public void openVideo(String sourceDataJson)
        {
            if (openVideoHandler != null)
            {
                openVideoHandler.accept(JsonConverter.deserializeVideoSourceData(sourceDataJson));
            }
        }
    }
}
