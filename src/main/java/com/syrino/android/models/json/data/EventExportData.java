/*
 * Gson fills a device calendar entry from the server, with the start and end kept as the server's
 * strings.
 */
package com.syrino.android.models.json.data;

import com.google.gson.annotations.SerializedName;

/**
 * What the device calendar gets when an event is added to it.
 */
public class EventExportData extends JsonData
{
    @SerializedName("export_title")
    public String exportTitle = "";

    @SerializedName("export_description")
    public String exportDescription = "";

    @SerializedName("export_location")
    public String exportLocation = "";

    @SerializedName("starts_at")
    public String startsAt = "";

    @SerializedName("ends_at")
    public String endsAt = "";

    @Override
    public boolean isEmpty()
    {
        // Only the title is checked, so an entry with times or a location but no title still
        // counts as empty.
        return exportTitle == null || exportTitle.isEmpty();
    }
}
