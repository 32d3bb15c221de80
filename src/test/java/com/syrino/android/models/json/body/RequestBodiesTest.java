package com.syrino.android.models.json.body;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.syrino.android.models.data.query.MemberQueryOptions;
import com.syrino.android.models.json.data.jira.JiraObjectData;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The bodies and query values the app sends, serialized with Gson as the network layer does.
 */
public class RequestBodiesTest
{
    private final Gson gson = new Gson();

    @Test
    public void impressionsGoUnderTheKeyTheirListTypeNames()
    {
        ArrayList<Long> cardIds = new ArrayList<>(Arrays.asList(4L, 7L));
        JsonObject cards = gson.toJsonTree(new EventLogBody("impression", "create", "impression", EventLogBody.LIST_TYPE_CARDS, cardIds, "v1")).getAsJsonObject();
        assertEquals(2, cards.getAsJsonArray("card_ids").size());
        assertFalse(cards.has("advertisement_ids"));
        assertEquals("v1", cards.get("visitor_id").getAsString());

        ArrayList<String> adIds = new ArrayList<>(Arrays.asList("ad-1"));
        JsonObject ads = gson.toJsonTree(new EventLogBody("impression", "create", "impression", EventLogBody.LIST_TYPE_ADVERTISEMENTS, adIds, "v1")).getAsJsonObject();
        assertEquals("ad-1", ads.getAsJsonArray("advertisement_ids").get(0).getAsString());
        assertFalse(ads.has("card_ids"));
    }

    @Test
    public void issueTrackerObjectsSendOnlyWhatNamesThem()
    {
        JsonObject type = gson.toJsonTree(JiraObjectData.asName("Bug")).getAsJsonObject();
        assertEquals("Bug", type.get("name").getAsString());
        assertFalse(type.has("key"));
        assertTrue(gson.toJsonTree(JiraObjectData.asKey("MN")).getAsJsonObject().has("key"));
    }

    @Test
    public void memberFiltersDropBlanksAndAreNullWhenNoneRemain()
    {
        assertArrayEquals(new String[]{"hosts_moderators"}, MemberQueryOptions.create("hosts_moderators", " ").getFilterQueryValue());
        assertNull(MemberQueryOptions.create().getFilterQueryValue());
        assertNull(MemberQueryOptions.create("").getFilterQueryValue());
    }
}
