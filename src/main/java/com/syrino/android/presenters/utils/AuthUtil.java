/*
 * Builds HTTP Authorization header values from the config token, the app token and per-network
 * user tokens, using the Basic scheme for the first and Bearer for the others. A missing token is
 * logged but a header is still built. The fallback methods use the app token when no user token
 * exists or an intermediate network is active.
 */
package com.syrino.android.presenters.utils;

import com.syrino.android.models.data.Community;
import com.syrino.android.models.utils.DebugHelper;
import com.syrino.android.presenters.AppConfig;
import com.syrino.android.presenters.AppSession;
import com.syrino.android.presenters.network.Analytics;

import timber.log.Timber;

public class AuthUtil
{
    public static String formatBasic(String token) { return String.format("Basic %s", token); }

    public static String formatBearer(String token) { return String.format("Bearer %s", token); }

    public static String getInitialAuth()
    {
        return formatBasic(AppConfig.getBasicToken());
    }

    public static String getAppAuth()
    {
        if(!AppConfig.hasAppToken())
        {
            Timber.e("App Token is Missing!\nStack Trace:\n%s", DebugHelper.getStackTrace());
        }
        // A missing app token is only logged here; the Bearer header is still built from whatever
        // getAppToken returns.
        return formatBearer(AppConfig.getAppToken());
    }

    public static String getUserAuth()
    {
        return getUserAuth(Community.current().getId());
    }

    public static String getUserAuth(long networkId)
    {
        // A missing user token is reported both to the local log and to the server log, then the
        // header is built anyway.
        if(!AppSession.hasUserToken(networkId))
        {
            String message = String.format("User Token missing or blank for network: %s\nStack Trace:\n%s", networkId, DebugHelper.getStackTrace());
            Timber.e(message);
            Analytics.sendServerLog("user_token", message);
        }
        return formatBearer(AppSession.getUserToken(networkId));
    }

    public static String getUserAuthWithFallback()
    {
        return getUserAuthWithFallback(Community.current().getId());
    }

    public static String getUserAuthWithFallback(long networkId)
    {
        // Checking first keeps the error log and server report in getUserAuth from firing when
        // falling back is expected.
        if(AppSession.hasUserToken(networkId)) return getUserAuth(networkId);

        return getAppAuth();
    }

    public static String getActiveAuthWithFallback()
    {
        // While an intermediate network is active, the app token is used instead of the current
        // community's user token.
        if(AppSession.hasIntermediateNetwork()) return getAppAuth();

        return getUserAuth();
    }
}
