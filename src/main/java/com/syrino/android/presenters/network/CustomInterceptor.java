/*
 * Adds headers to each outgoing request before forwarding it: JSON accept and content type, an
 * optional geo-position, the REST user agent and the effective language tag.
 */
package com.syrino.android.presenters.network;

import com.syrino.android.models.utils.LocaleUtil;
import com.syrino.android.presenters.location.LocationTracker;
import com.syrino.android.presenters.utils.NetworkUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CustomInterceptor implements Interceptor
{
    @Override
    public Response intercept(Chain chain) throws IOException
    {
        Request original = chain.request();
        Request.Builder builder = original.newBuilder();
        builder.addHeader("Accept", "application/json");

        // add the JSON content type for all requests whose URL does not mention multipart
        if(!original.url().toString().contains("multipart"))
        {
            // The test is a plain substring match on the full URL, so both
            // '/upload/multipart/photo' and '?type=multipart' skip this header.
            builder.addHeader("Content-Type", "application/json");
        }

        // The header is sent only when tracking is enabled and a location is available.
        if(LocationTracker.isEnabled() && LocationTracker.isLocationAvailable())
        {
            builder.addHeader("Geo-Position", LocationTracker.getLocationString());
        }

        builder.addHeader("User-Agent", NetworkUtil.USER_AGENT_REST);

        // addHeader appends, so a header of the same name already on the request stays alongside
        // the new one.
        builder.addHeader("Accept-Language", LocaleUtil.getEffectiveLanguageTag());

        Request modifiedRequest = builder.build();
        return chain.proceed(modifiedRequest);
    }
}
