/*
 * Holds HTTP header names and the user agent strings the app sends. The strings are built once, at
 * class load, from the package name, build number and Android release.
 */
package com.syrino.android.presenters.utils;

import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.Locale;

public class NetworkUtil
{
    public final static String KEY_ACCEPT = "Accept";
    public final static String KEY_AUTHORIZATION = "Authorization";
    public final static String KEY_USER_AGENT = "User-Agent";
    public final static String USER_AGENT_REST = String.format(Locale.US, "Sample App/%s (%s; Android Version %s)", AppUtil.getPackageName(), AppUtil.getBuildNumber(), Build.VERSION.RELEASE);
    public final static String USER_AGENT_WEBUI = String.format(Locale.US, "Sample App/%s (%s; Android Version %s)", AppUtil.getPackageName(), AppUtil.getBuildNumber(), Build.VERSION.RELEASE);

    /**
     * Appends the app's agent to the WebView's current user agent instead of replacing it, so the
     * stock identifiers stay in front.
     */
    public static void setWebUIUserAgent(WebView webView)
    {
        WebSettings webSettings = webView.getSettings();
        String ua = webSettings.getUserAgentString();
        String newUa = ua + " " + USER_AGENT_WEBUI;

        webView.getSettings().setUserAgentString(newUa);
    }
}
