/*
 * Holds one shared Gson instance and routes every deserializer through fromJson. Each deserializer
 * passes the target class, or a TypeToken for generic maps and lists, together with a factory for
 * the fallback value. Serializers call gson.toJson directly, so what they write can be read back
 * by their matching deserializer. Two map readers go further: one strips blank values, and the
 * other copies the result into a FixedSizeHashMap. RtaCalendarData is a small model defined here
 * for one web page message.
 */
package com.syrino.android.presenters.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.syrino.android.models.data.LegacyDraftPost;
import com.syrino.android.models.json.body.ContactBody;
import com.syrino.android.models.json.body.TrackingModuleBody;
import com.syrino.android.models.json.data.ChatNotificationUnreadCountData;
import com.syrino.android.models.json.data.ErrorData;
import com.syrino.android.models.json.data.FeedData;
import com.syrino.android.models.json.data.FeedUpdateData;
import com.syrino.android.models.json.data.JsonData;
import com.syrino.android.models.json.data.MessageData;
import com.syrino.android.models.json.data.NotificationData;
import com.syrino.android.models.json.data.PostData;
import com.syrino.android.models.json.data.webui.JSConfirmDialogData;
import com.syrino.android.models.json.data.webui.JSHeaderButtonData;
import com.syrino.android.models.json.data.webui.JSMultiItemMenuData;
import com.syrino.android.models.json.data.webui.JSReturnToAppData;
import com.syrino.android.models.json.data.webui.JSToastData;
import com.syrino.android.models.json.data.webui.JSVideoSourceData;
import com.syrino.android.models.utils.FixedSizeHashMap;
import com.syrino.android.presenters.network.PostDataSerializer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import timber.log.Timber;

/**
 * Turns the app's JSON (stored preferences, live-update payloads, web page messages) into models
 * and back. Posts go through PostDataSerializer, as in the network layer. Blank or malformed
 * input gives an empty value (a new model, list or map), never null, so callers test isEmpty().
 */
public final class JsonConverter
{
    /**
     * Gson instances can be shared across threads; the registered adapter means every PostData it
     * meets, including one nested inside another model, is written and read by PostDataSerializer.
     */
    private static final Gson gson = new GsonBuilder()
            .registerTypeAdapter(PostData.class, new PostDataSerializer())
            .create();

    private JsonConverter()
    {
    }

    //region Generic
    public static String toDebugString(Object object)
    {
        // Uses the same adapter as the rest, so posts appear as PostDataSerializer writes them; a
        // null object gives the text "null".
        return gson.toJson(object);
    }

    /**
     * Falls back to the empty value in three cases: null or blank input, input that parses to
     * null, and a parse error. For example, "  " and "null" both give empty.get().
     */
    private static <T> T fromJson(String json, Type type, Supplier<T> empty)
    {
        if (json == null || json.trim().isEmpty()) return empty.get();

        try
        {
            // Gson returns null when the JSON is the literal null.
            T value = gson.fromJson(json, type);
            return value != null ? value : empty.get();
        }
        catch (JsonParseException exception)
        {
            Timber.w("Could not parse JSON: %s", exception.getMessage());
            return empty.get();
        }
    }
    //endregion

    //region Stored Maps and Lists
    /**
     * Entries with a null or blank value are dropped.
     */
    public static Map<Long, String> deserializeAndSanitizeStringMap(String json)
    {
        // Gson turns the string keys into Long, and the LinkedHashMap keeps them in stored order.
        // A key that is not a number fails the parse, and then the whole map comes back empty.
        Map<Long, String> map = fromJson(json, new TypeToken<LinkedHashMap<Long, String>>() {}.getType(), LinkedHashMap::new);
        // Removing through the values view deletes the whole entry: {"5":" ","7":"a"} becomes
        // {7=a}.
        map.values().removeIf(value -> value == null || value.trim().isEmpty());
        return map;
    }

    public static String serializeStringMap(Map<Long, String> map)
    {
        // Long keys are written as JSON strings, which is the form the deserializer reads back.
        return gson.toJson(map);
    }

    public static Map<Long, Boolean> deserializeBooleanMap(String json)
    {
        // A plain HashMap, so the stored order is not kept.
        return fromJson(json, new TypeToken<HashMap<Long, Boolean>>() {}.getType(), HashMap::new);
    }

    public static String serializeBooleanMap(Map<Long, Boolean> map)
    {
        return gson.toJson(map);
    }

    public static FixedSizeHashMap<Long, TrackingModuleBody> deserializeUTMMap(String json)
    {
        // Parsed into a LinkedHashMap first so the entries are copied into the fixed-size map in
        // the order they were stored.
        Map<Long, TrackingModuleBody> entries = fromJson(json, new TypeToken<LinkedHashMap<Long, TrackingModuleBody>>() {}.getType(), LinkedHashMap::new);
        FixedSizeHashMap<Long, TrackingModuleBody> map = new FixedSizeHashMap<>();
        map.putAll(entries);
        return map;
    }

    public static String serializeUTMMap(Map<Long, TrackingModuleBody> map)
    {
        return gson.toJson(map);
    }

    public static List<FeedData> deserializeFeedData(String json)
    {
        // Blank or malformed input gives a new empty ArrayList rather than null.
        return fromJson(json, new TypeToken<ArrayList<FeedData>>() {}.getType(), ArrayList::new);
    }

    public static String serializeFeedData(List<FeedData> feeds)
    {
        return gson.toJson(feeds);
    }

    public static LegacyDraftPost deserializeDraftPost(String json)
    {
        // A fresh LegacyDraftPost stands for no saved draft.
        return fromJson(json, LegacyDraftPost.class, LegacyDraftPost::new);
    }

    public static String serializeDraftPost(LegacyDraftPost draftPost)
    {
        return gson.toJson(draftPost);
    }

    public static String serializePhoneContacts(List<ContactBody> contacts)
    {
        return gson.toJson(contacts);
    }
    //endregion

    //region Server Payloads
    public static ErrorData deserializeErrorMessage(String json)
    {
        // Each server payload reader falls back to a newly constructed model, so a bad payload
        // shows up as an empty model rather than null.
        return fromJson(json, ErrorData.class, ErrorData::new);
    }

    public static NotificationData deserializeNotificationDataMap(String json)
    {
        return fromJson(json, NotificationData.class, NotificationData::new);
    }

    public static ChatNotificationUnreadCountData deserializeNotificationUnreadCountMap(String json)
    {
        return fromJson(json, ChatNotificationUnreadCountData.class, ChatNotificationUnreadCountData::new);
    }

    public static FeedUpdateData deserializeFeedUpdateData(String json)
    {
        return fromJson(json, FeedUpdateData.class, FeedUpdateData::new);
    }

    public static MessageData deserializeMessageData(String json)
    {
        return fromJson(json, MessageData.class, MessageData::new);
    }
    //endregion

    //region Web Page Messages
    public static JSVideoSourceData deserializeVideoSourceData(String json)
    {
        // The web page message readers follow the same rule, handing back a default model for text
        // that cannot be parsed.
        return fromJson(json, JSVideoSourceData.class, JSVideoSourceData::new);
    }

    public static JSHeaderButtonData deserializeHeaderButtonData(String json)
    {
        return fromJson(json, JSHeaderButtonData.class, JSHeaderButtonData::new);
    }

    public static JSToastData deserializeToastData(String json)
    {
        return fromJson(json, JSToastData.class, JSToastData::new);
    }

    public static JSConfirmDialogData deserializeDialogData(String json)
    {
        return fromJson(json, JSConfirmDialogData.class, JSConfirmDialogData::new);
    }

    public static JSMultiItemMenuData deserializeMultiItemMenuData(String json)
    {
        return fromJson(json, JSMultiItemMenuData.class, JSMultiItemMenuData::new);
    }

    public static JSReturnToAppData deserializeReturnToAppData(String json)
    {
        return fromJson(json, JSReturnToAppData.class, JSReturnToAppData::new);
    }

    public static RtaCalendarData deserializeRtaCalendarData(String json)
    {
        return fromJson(json, RtaCalendarData.class, RtaCalendarData::new);
    }

    /**
     * What the filtered calendar page returns to the app: the event instance that was picked.
     */
    public static class RtaCalendarData extends JsonData
    {
        /**
         * Gson builds the model through its no-argument constructor, so a missing key leaves "".
         * An explicit JSON null sets the field to null, which isEmpty also treats as empty.
         */
        @SerializedName("instance_index")
        public String instanceIndex = "";

        @Override
        public boolean isEmpty()
        {
            return instanceIndex == null || instanceIndex.isEmpty();
        }
    }
    //endregion
}
