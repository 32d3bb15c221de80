/*
 * Handles the LinkedIn OAuth authorization-code flow. getAuthorizationUrl builds the authorization
 * page address from the client id, two scopes, caller-supplied state and the callback link.
 * authenticate exchanges an authorization code for an access token through a Command on a dynamic
 * service built from the configured server URL. On success it hands the token and its expiry value
 * to the caller as two separate arguments.
 */
package com.syrino.android.presenters;

import com.syrino.android.models.configs.Config;
import com.syrino.android.models.json.data.LinkedInTokenData;
import com.syrino.android.presenters.callbacks.MNBiConsumer;
import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.presenters.network.Command;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.presenters.network.CommandExecutor;
import com.syrino.android.presenters.utils.SubscriptionHandler;

import timber.log.Timber;

public class LinkedInPresenter
{
    /**
     * OAuth response type for the authorization-code flow. It pairs with the authorization_code
     * grant type that authenticate sends.
     */
    public static final String RESPONSE_TYPE_VALUE = "code";
    public static final String STATE_PARAM = "state";

    public static void authenticate(SubscriptionHandler subscribable, String code,
                                    MNBiConsumer<String, Long> successConsumer,
                                    MNConsumer<CommandError> errorConsumer)
    {
        // The callback link sent with the code is the same one used in getAuthorizationUrl, since
        // OAuth requires the redirect in the token exchange to match the one used during
        // authorization.
        new Command<LinkedInTokenData>().send(subscribable,
                                              CommandExecutor.getDynamicCommandService(Config.getServerUrl(), false).getLinkedInAccessToken("authorization_code",
                                                                                                                         code,
                                                                                                                         Config.getLinkedInId(),
                                                                                                                         Config.getLinkedInSecret(),
                                                                                                                         AppConfig.getLinkedInCallbackLink()),
                                              data -> handleTokenResponse(successConsumer, data),
                                              errorConsumer);
    }

    private static void handleTokenResponse(MNBiConsumer<String, Long> successConsumer,
                                            LinkedInTokenData data)
    {
        // MNCallback.safeInvoke passes the token string and the expiresIn value through unchanged
        // as two arguments.
        MNCallback.safeInvoke(successConsumer, data.token, data.expiresIn);
    }

    public static String getAuthorizationUrl(String state)
    {
        StringBuilder builder = new StringBuilder(Config.getServerUrl() + "/oauth/v2/authorization");
        builder.append("?");
        builder.append("response_type");
        builder.append("=");
        builder.append(RESPONSE_TYPE_VALUE);
        builder.append("&");
        builder.append("client_id");
        builder.append("=");
        builder.append(Config.getLinkedInId());
        builder.append("&");
        builder.append("scope");
        builder.append("=");
        // The two scopes are joined with an encoded space, %20, because they share one query
        // parameter value.
        builder.append("r_liteprofile%20r_emailaddress");
        builder.append("&");
        builder.append(STATE_PARAM);
        builder.append("=");
        // The state value is appended exactly as the caller passes it. Under OAuth it is returned
        // with the callback, so the caller can compare it.
        builder.append(state);
        builder.append("&");
        builder.append("redirect_uri");
        builder.append("=");
        builder.append(AppConfig.getLinkedInCallbackLink());

        Timber.i("LinkedIn Authorization URL: %s", builder.toString());

        return builder.toString();
    }
}
