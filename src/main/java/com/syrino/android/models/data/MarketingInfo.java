/*
 * Keeps a short history of campaign attribution parameters taken from deep-link data, saved in
 * shared preferences under "pref_utm". initialize must run before handleBranchIOParams or
 * getUTMList, because it builds utmMap from the stored JSON and caps its size at 5. Until then
 * utmMap is null. Each accepted parameter set is stamped with server time, stored under the server
 * time in milliseconds, and the whole map is then serialized and written back. getUTMList returns
 * the entries in the reverse of the map's iteration order.
 */
package com.syrino.android.models.data;

import com.syrino.android.models.json.body.TrackingModuleBody;
import com.syrino.android.models.utils.FixedSizeHashMap;
import com.syrino.android.models.utils.SharedPrefUtil;
import com.syrino.android.presenters.time.TimeKeeper;
import com.syrino.android.presenters.utils.JsonConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class MarketingInfo
{
    public static final String UTM_SOURCE = "utm_source";
    public static final String UTM_CAMPAIGN = "utm_campaign";
    public static final String UTM_MEDIUM = "utm_medium";
    public static final String UTM_TERM = "utm_term";
    public static final String UTM_CONTENT = "utm_content";
    public static final String UTM_FROM = "utm_from";
    public static final String UTM_LP = "utm_lp";
    public static final String UTM_TIME = "utm_time";

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static MarketingInfo instance;
    /**
     * Keyed by server time in milliseconds, so two entries recorded in the same millisecond share
     * one key and the later one replaces the first.
     */
    private FixedSizeHashMap<Long, TrackingModuleBody> utmMap;

    public static MarketingInfo getInstance()
    {
        if (instance == null)
        {
            instance = new MarketingInfo();
        }
        return instance;
    }

    public void initialize()
    {
        String utmList = SharedPrefUtil.getString("pref_utm", "");
        utmMap = JsonConverter.deserializeUTMMap(utmList);
        utmMap.setFixedSize(5);
    }

    public void handleBranchIOParams(JSONObject params)
    {
        if (params == null)
        {
            return;
        }

        try
        {
            // getString throws JSONException when a key is missing. Any missing field therefore
            // jumps to the catch block, and nothing is stored or saved.
            String utmSource = params.getString(UTM_SOURCE);
            String utmMedium = params.getString(UTM_MEDIUM);
            String utmTerm = params.getString(UTM_TERM);
            String utmContent = params.getString(UTM_CONTENT);
            String utmCampaign = params.getString(UTM_CAMPAIGN);
            String utmFrom = params.getString(UTM_FROM);
            String utmLp = params.getString(UTM_LP);

            // All seven fields must be non-blank. utm_time is never read from the parameters; it
            // is generated below.
            if (StringUtils.isAnyBlank(utmSource, utmMedium, utmTerm, utmContent, utmCampaign, utmFrom, utmLp))
            {
                return;
            }

            TrackingModuleBody trackingModuleBody = new TrackingModuleBody();
            trackingModuleBody.utmSource = utmSource;
            trackingModuleBody.utmMedium = utmMedium;
            trackingModuleBody.utmTerm = utmTerm;
            trackingModuleBody.utmContent = utmContent;
            trackingModuleBody.utmCampaign = utmCampaign;
            trackingModuleBody.utmFrom = utmFrom;
            trackingModuleBody.utmLp = utmLp;
            trackingModuleBody.utmTime = TimeKeeper.getInstance().getServerTimeISO8601();

            utmMap.put(TimeKeeper.getInstance().getServerTimeMillis(), trackingModuleBody);

            // The full map is rewritten to preferences on each accepted entry, so the stored copy
            // matches memory after every call.
            String utmMapList = JsonConverter.serializeUTMMap(utmMap);
            SharedPrefUtil.putString("pref_utm", utmMapList);
        }
        catch (JSONException e)
        {
            Timber.w("Failed to fetch UTM Field Data! Error: %s", e.getMessage());
        }
    }

    public List<TrackingModuleBody> getUTMList()
    {
        // Copies the values before reversing them, so the map itself keeps its order.
        List<TrackingModuleBody> result = new ArrayList<>(utmMap.values());
        Collections.reverse(result);
        return result;
    }
}
