/*
 * Holds one location suggestion read from JSON by Gson: a place name with its latitude and
 * longitude.
 */
package com.syrino.android.models.json.data;

import com.google.gson.annotations.SerializedName;

/**
 * One location suggestion.
 */
public class LocationData extends JsonData
{
    @SerializedName("location")
    public String location = "";

    @SerializedName("latitude")
    public double latitude = 0;

    @SerializedName("longitude")
    public double longitude = 0;

    @Override
    public boolean isEmpty()
    {
        // The coordinates play no part here: only a missing or blank name makes the suggestion
        // empty.
        return location == null || location.isEmpty();
    }
}
