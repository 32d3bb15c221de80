/*
 * Stand-in for the hit builders of Google Analytics for Android (play-services-analytics; its
 * implementation part is not served by Maven Central). Each builder makes the parameter map of
 * one hit, under Measurement Protocol keys ("&t" hit type, "&ec" category ...).
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders
{
    public static class EventBuilder
    {
        private final Map<String, String> params = new HashMap<>();

        public EventBuilder()
        {
            params.put("&t", "event");
        }

        public EventBuilder setCategory(String category)
        {
            params.put("&ec", category);
            return this;
        }

        public EventBuilder setAction(String action)
        {
            params.put("&ea", action);
            return this;
        }

        public EventBuilder setLabel(String label)
        {
            params.put("&el", label);
            return this;
        }

        public EventBuilder setValue(long value)
        {
            params.put("&ev", Long.toString(value));
            return this;
        }

        public Map<String, String> build()
        {
            return new HashMap<>(params);
        }
    }

    public static class ScreenViewBuilder
    {
        private final Map<String, String> params = new HashMap<>();

        public ScreenViewBuilder()
        {
            params.put("&t", "screenview");
        }

        public ScreenViewBuilder set(String key, String value)
        {
            params.put(key, value);
            return this;
        }

        public Map<String, String> build()
        {
            return new HashMap<>(params);
        }
    }
}
