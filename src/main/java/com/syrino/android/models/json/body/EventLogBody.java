package com.syrino.android.models.json.body;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One analytics event logged on the server: what was done (event, action) to what (object type
 * and id), by which visitor. Impressions carry a list of ids instead of one: card ids when the
 * list type is 0, advertisement ids when it is 1.
 */
public class EventLogBody
{
    public static final int LIST_TYPE_CARDS = 0;
    public static final int LIST_TYPE_ADVERTISEMENTS = 1;

    @SerializedName("event_name")
    public String eventName;

    @SerializedName("action")
    public String action;

    @SerializedName("object_type")
    public String objectType;

    @SerializedName("object_id")
    public String objectId;

    @SerializedName("card_ids")
    public List<?> cardIds;

    @SerializedName("advertisement_ids")
    public List<?> advertisementIds;

    @SerializedName("visitor_id")
    public String visitorId;

    public EventLogBody(String eventName, String action, String objectType, String visitorId)
    {
        this(eventName, action, objectType, null, visitorId);
    }

    public EventLogBody(String eventName, String action, String objectType, String objectId, String visitorId)
    {
        this.eventName = eventName;
        this.action = action;
        this.objectType = objectType;
        this.objectId = objectId;
        this.visitorId = visitorId;
    }

    public EventLogBody(String eventName, String action, String objectType, int listType, List<?> ids, String visitorId)
    {
        this(eventName, action, objectType, null, visitorId);
        if (listType == LIST_TYPE_ADVERTISEMENTS)
            this.advertisementIds = ids;
        else
            this.cardIds = ids;
    }
}
