/*
 * Holds every record in memory for one server run: load reads the seed JSON once, and seed moves
 * most of its underscore keys into plain fields, with open() dropping any that remain before a
 * record is sent. The query and JSON-shape methods rebuild each response from the maps on every
 * call, so counts, flags, unread totals and subscription periods are computed rather than stored.
 * Ids come from one counter starting at 100000, and post positions from another that numbers
 * seeded posts in file order. Nothing is written back to the seed file, so a restart loses every
 * change.
 */
package com.syrino.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * Stand-in for the app's API server (no such server can be had): the in-memory store behind
 * StubServer. It is loaded from a seed file (stubs/server/seed.json) and holds networks, spaces,
 * members, posts, comments, cheers, polls and votes, events and RSVPs, courses and progress, chats,
 * notifications, settings, plans and purchases. Entities keep their public fields in a JsonObject
 * shaped like the app's models (their @SerializedName names); the relations live in plain fields.
 * Billing is a stand-in: payments are refused until a test calls setBillingPaid(true).
 */
public class StubStore
{
    static final Gson GSON = new Gson();

    /** A member of one network, with what the member has done there. */
    static class Member
    {
        long id;
        long networkId;
        String password;
        JsonObject data;
        boolean removed;
        String profession = "";
        long referrerId = -1;
        JsonArray links = new JsonArray();
        Set<Long> followed = new LinkedHashSet<>();
        Set<Long> blacklisted = new LinkedHashSet<>();
        Set<Long> followedTopics = new LinkedHashSet<>();
        Set<Long> blacklistedTopics = new LinkedHashSet<>();
        Set<Long> saved = new LinkedHashSet<>();
        Map<Long, String> hiddenPosts = new LinkedHashMap<>();
        Map<Long, JsonObject> spaceSettings = new HashMap<>();
        Set<String> dismissedPrompts = new HashSet<>();
        JsonObject customer;
        Map<String, JsonObject> cards = new LinkedHashMap<>();
    }

    /** A network's circle, course, topic or segment. */
    static class Space
    {
        long id;
        long networkId;
        String kind;
        JsonObject data;
        long bundleId = -1;
        Set<Long> memberIds = new LinkedHashSet<>();
        Set<Long> hostIds = new LinkedHashSet<>();
        Map<Long, JsonObject> inviteRequests = new LinkedHashMap<>();
    }

    /** A post of any type: tip, article, poll, event, lesson, question or introduction. */
    static class Post
    {
        long id;
        long spaceId;
        long creatorId;
        long position;
        boolean deleted;
        boolean pinned;
        long videoId = -1;
        JsonObject data;
        Set<Long> topicIds = new LinkedHashSet<>();
        Map<Long, JsonObject> cheers = new LinkedHashMap<>();
        Map<Long, JsonObject> votes = new LinkedHashMap<>();
        List<JsonObject> instances = new ArrayList<>();
        Map<String, Map<Long, String>> rsvps = new HashMap<>();
    }

    static class Comment
    {
        long id;
        long postId;
        long parentId = -1;
        long creatorId;
        boolean deleted;
        JsonObject data;
        Map<Long, JsonObject> cheers = new LinkedHashMap<>();
    }

    static class Conversation
    {
        long id;
        long networkId;
        Set<Long> memberIds = new LinkedHashSet<>();
        Set<Long> archivedBy = new HashSet<>();
        List<JsonObject> messages = new ArrayList<>();
        Map<Long, Long> readUpTo = new HashMap<>();
    }

    /** One purchase of a bundle plan by a member. */
    static class Purchase
    {
        long id;
        long memberId;
        long bundleId;
        JsonObject plan;
        String createdAt;
        boolean canceled;
        /** Set when its member cancels it: the end of the period paid for, when it ends. */
        String endsAt;
        /** The charge that renews it failed: the subscription is past due. */
        boolean renewalFailed;
        /** The spaces that buying it made its member join (not those they were in before). */
        Set<Long> gaveSpaceIds = new LinkedHashSet<>();
    }

    final List<String> clients = new ArrayList<>();
    final Map<String, String> linkedInClients = new HashMap<>();
    final Map<Long, JsonObject> networks = new LinkedHashMap<>();
    final Map<Long, JsonArray> accessQuestions = new HashMap<>();
    final Map<Long, Member> members = new LinkedHashMap<>();
    final Map<Long, Space> spaces = new LinkedHashMap<>();
    final Map<Long, Post> posts = new LinkedHashMap<>();
    final Map<Long, Comment> comments = new LinkedHashMap<>();
    final Map<Long, JsonObject> videos = new LinkedHashMap<>();
    public final Map<Long, Map<Long, JsonObject>> videoProgress = new HashMap<>();
    final Map<Long, Map<Long, Set<Long>>> courseProgress = new HashMap<>();
    final Map<Long, JsonObject> bundles = new LinkedHashMap<>();
    final Map<Long, Purchase> purchases = new LinkedHashMap<>();
    final Map<Long, Conversation> conversations = new LinkedHashMap<>();
    final Map<Long, JsonObject> notifications = new LinkedHashMap<>();
    final Map<Long, Long> notificationOwners = new HashMap<>();
    final Map<Long, JsonObject> assets = new LinkedHashMap<>();
    final Map<Long, byte[]> assetBytes = new HashMap<>();
    final Map<Long, JsonObject> embeddedLinks = new LinkedHashMap<>();
    final Map<String, JsonObject> prompts = new LinkedHashMap<>();
    final JsonArray billingCountries = new JsonArray();
    final JsonArray notificationSettings = new JsonArray();
    final JsonArray creatorCategories = new JsonArray();

    final Set<String> appTokens = new HashSet<>();
    /** app token -> the device token the installation sent */
    public final Map<String, String> installations = new HashMap<>();
    /** user token -> member id */
    final Map<String, Long> userTokens = new HashMap<>();
    /** user token -> app token of the installation it was issued to: an installation's networks are those of its live sessions */
    final Map<String, String> sessionInstallations = new LinkedHashMap<>();
    /** mobile user access token (mobile_access_tokens, single sign-on) -> member id */
    final Map<String, Long> mobileTokens = new HashMap<>();
    /** The server's own address, for the links to its web pages (set when it starts). */
    String baseUrl = "http://127.0.0.1:8787/";
    /** magic link token -> (app token of the installation that asked, member id) */
    final Map<String, Map.Entry<String, Long>> magicLinks = new HashMap<>();
    /** app token -> member whose magic link was opened: that installation signs in with the email alone */
    final Map<String, Long> confirmedEmails = new HashMap<>();
    final Map<String, JsonObject> invites = new HashMap<>();
    final List<JsonObject> accessRequests = new ArrayList<>();
    /** Mail the server would have sent: {"to", "subject", "text"}. */
    public final List<JsonObject> outbox = new ArrayList<>();
    final List<JsonObject> eventLogs = new ArrayList<>();
    /** post id -> how many times the app reported its feed card seen */
    final Map<Long, Integer> impressions = new HashMap<>();
    final List<JsonObject> serverLogs = new ArrayList<>();
    final Map<String, String> linkedInCodes = new HashMap<>();
    /** LinkedIn stand-in's code or access token -> the email of the account that signed in with it */
    final Map<String, String> linkedInEmails = new HashMap<>();
    public final Map<Long, JsonObject> issues = new LinkedHashMap<>();

    /** A network's stored record, for tests to read or set (e.g. to turn single sign-on on). */
    public synchronized JsonObject networkData(long networkId)
    {
        return networks.get(networkId);
    }

    /** A new mobile access token for a member, as the network's sign-on provider has one issued on sign-in, for tests. */
    public synchronized String mobileAccessToken(long networkId, String email)
    {
        String token = newToken("muat");
        mobileTokens.put(token, memberByEmail(networkId, email).id);
        return token;
    }

    /** The feed impressions the app reported, by post id, for tests to read. */
    public synchronized Map<Long, Integer> impressions()
    {
        return new HashMap<>(impressions);
    }

    /** Time passes: each canceled subscription's paid-for period ends now. */
    public synchronized void endPaidPeriods()
    {
        purchases.values().stream().filter(p -> p.endsAt != null).forEach(p -> p.endsAt = now());
    }

    /** A member's stored record (seed fields and what the app changed), for tests to read or set. */
    public synchronized JsonObject memberData(long memberId)
    {
        return members.get(memberId).data;
    }

    /** The texts of the messages two members of a network exchanged, oldest first, for tests to read. */
    public synchronized List<String> messageTexts(long networkId, long memberId, long otherId)
    {
        Conversation c = conversationBetween(networkId, memberId, otherId, false);
        List<String> texts = new ArrayList<>();
        if (c != null) { c.messages.forEach(m -> texts.add(m.has("text") && !m.get("text").isJsonNull() ? m.get("text").getAsString() : "")); }
        return texts;
    }

    /** The urls of a member's personal links, in order, for tests to read. */
    public synchronized List<String> personalLinkUrls(long memberId)
    {
        List<String> urls = new ArrayList<>();
        members.get(memberId).links.forEach(link -> urls.add(str(link.getAsJsonObject(), "url")));
        return urls;
    }

    /** A member's answer to one date of an event, or null, for tests to read. */
    public synchronized String rsvp(long eventId, String instanceIndex, long memberId)
    {
        return posts.get(eventId).rsvps.getOrDefault(instanceIndex, new HashMap<>()).get(memberId);
    }

    /** The posts of a course that a member completed, for tests to read. */
    public synchronized Set<Long> completedPosts(long courseId, long memberId)
    {
        return new LinkedHashSet<>(courseProgress.getOrDefault(courseId, new HashMap<>()).getOrDefault(memberId, new LinkedHashSet<>()));
    }

    /** Whether the member belongs to the space (circle or course), for tests to read. */
    public synchronized boolean isSpaceMember(long spaceId, long memberId)
    {
        return spaces.get(spaceId).memberIds.contains(memberId);
    }

    /** Whether the member follows the topic, for tests to read. */
    public synchronized boolean followsTopic(long memberId, long topicId)
    {
        return members.get(memberId).followedTopics.contains(topicId);
    }

    /** Whether the event post is deleted, for tests to read. */
    public synchronized boolean isDeleted(long postId)
    {
        return posts.get(postId).deleted;
    }

    boolean billingPaid = false;
    String maintenanceMessage = null;
    int minimumBuild = 0;
    private long nextId = 100000;
    private long nextPosition = 1;

    static StubStore load(Path seedFile) throws IOException
    {
        StubStore store = new StubStore();
        store.seed(JsonParser.parseString(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8)).getAsJsonObject());
        return store;
    }

    private void seed(JsonObject root)
    {
        root.getAsJsonArray("clients").forEach(c -> clients.add(c.getAsString()));
        root.getAsJsonObject("linkedin_clients").entrySet().forEach(e -> linkedInClients.put(e.getKey(), e.getValue().getAsString()));
        for (JsonElement e : root.getAsJsonArray("networks"))
        {
            JsonObject n = e.getAsJsonObject();
            accessQuestions.put(n.get("id").getAsLong(), (JsonArray) n.remove("_access_questions"));
            networks.put(n.get("id").getAsLong(), n);
        }
        for (JsonElement e : root.getAsJsonArray("members"))
        {
            JsonObject o = e.getAsJsonObject();
            Member m = new Member();
            m.id = o.get("id").getAsLong();
            m.networkId = o.remove("_network_id").getAsLong();
            m.password = o.remove("_password").getAsString();
            m.profession = o.has("_profession") ? o.remove("_profession").getAsString() : "";
            if (o.has("_links")) { m.links = (JsonArray) o.remove("_links"); }
            if (o.has("_cards")) { o.remove("_cards").getAsJsonArray().forEach(c -> m.cards.put(c.getAsJsonObject().get("id").getAsString(), c.getAsJsonObject())); }
            m.data = o;
            members.put(m.id, m);
        }
        for (JsonElement e : root.getAsJsonArray("spaces"))
        {
            JsonObject o = e.getAsJsonObject();
            Space s = new Space();
            s.id = o.get("id").getAsLong();
            s.kind = o.remove("_kind").getAsString();
            s.networkId = o.remove("_network_id").getAsLong();
            s.memberIds.addAll(longs(o.remove("_member_ids")));
            s.hostIds.addAll(longs(o.remove("_host_ids")));
            s.bundleId = o.has("_bundle_id") ? o.remove("_bundle_id").getAsLong() : -1;
            s.data = o;
            spaces.put(s.id, s);
        }
        for (JsonElement e : root.getAsJsonArray("posts"))
        {
            JsonObject o = e.getAsJsonObject();
            Post p = new Post();
            p.id = o.get("id").getAsLong();
            p.spaceId = o.remove("_space_id").getAsLong();
            p.creatorId = o.remove("_creator_id").getAsLong();
            p.topicIds.addAll(longs(o.remove("_topic_ids")));
            p.pinned = o.has("_pinned") && o.remove("_pinned").getAsBoolean();
            p.videoId = o.has("_video_id") ? o.remove("_video_id").getAsLong() : -1;
            if (o.has("_instances")) { o.remove("_instances").getAsJsonArray().forEach(i -> p.instances.add(i.getAsJsonObject())); }
            p.position = nextPosition++;
            p.data = o;
            posts.put(p.id, p);
        }
        for (JsonElement e : root.getAsJsonArray("comments"))
        {
            JsonObject o = e.getAsJsonObject();
            Comment c = new Comment();
            c.id = o.get("id").getAsLong();
            c.postId = o.remove("_post_id").getAsLong();
            c.creatorId = o.remove("_creator_id").getAsLong();
            c.parentId = o.has("_parent_id") ? o.remove("_parent_id").getAsLong() : -1;
            c.data = o;
            comments.put(c.id, c);
        }
        root.getAsJsonArray("videos").forEach(v -> videos.put(v.getAsJsonObject().get("id").getAsLong(), v.getAsJsonObject()));
        for (JsonElement e : root.getAsJsonArray("bundles"))
        {
            JsonObject o = e.getAsJsonObject();
            bundles.put(o.get("id").getAsLong(), o);
        }
        for (JsonElement e : root.getAsJsonArray("conversations"))
        {
            JsonObject o = e.getAsJsonObject();
            Conversation c = new Conversation();
            c.id = o.get("id").getAsLong();
            c.networkId = o.get("_network_id").getAsLong();
            c.memberIds.addAll(longs(o.get("_member_ids")));
            o.getAsJsonArray("_messages").forEach(m -> c.messages.add(m.getAsJsonObject()));
            conversations.put(c.id, c);
        }
        for (JsonElement e : root.getAsJsonArray("notifications"))
        {
            JsonObject o = e.getAsJsonObject();
            notificationOwners.put(o.get("id").getAsLong(), o.remove("_member_id").getAsLong());
            o.addProperty("link", withNotificationId(str(o, "link"), o.get("id").getAsLong()));
            notifications.put(o.get("id").getAsLong(), o);
        }
        for (JsonElement e : root.getAsJsonArray("purchases"))
        {
            JsonObject o = e.getAsJsonObject();
            Purchase p = new Purchase();
            p.id = o.get("id").getAsLong();
            p.memberId = o.get("_member_id").getAsLong();
            p.bundleId = o.get("_bundle_id").getAsLong();
            p.plan = planJson(bundles.get(p.bundleId), o.get("_plan_id").getAsLong());
            p.createdAt = str(o, "created_at");
            p.renewalFailed = o.has("_renewal_failed") && o.get("_renewal_failed").getAsBoolean();
            spaceIdsOf(Set.of(p.bundleId)).stream().map(spaces::get)
                .filter(s -> s != null && s.memberIds.contains(p.memberId) && !s.hostIds.contains(p.memberId)).forEach(s -> p.gaveSpaceIds.add(s.id));
            purchases.put(p.id, p);
        }
        root.getAsJsonArray("prompts").forEach(p -> prompts.put(str(p.getAsJsonObject(), "id"), p.getAsJsonObject()));
        billingCountries.addAll(root.getAsJsonArray("billing_countries"));
        notificationSettings.addAll(root.getAsJsonArray("notification_settings"));
        creatorCategories.addAll(root.getAsJsonArray("creator_categories"));
        maintenanceMessage = root.has("maintenance_message") && !root.get("maintenance_message").getAsString().isEmpty()
                             ? root.get("maintenance_message").getAsString() : null;
    }

    // region Helpers
    synchronized long newId()
    {
        return nextId++;
    }

    synchronized long newPosition()
    {
        return nextPosition++;
    }

    static String newToken(String prefix)
    {
        return prefix + "-" + UUID.randomUUID().toString().replace("-", "");
    }

    static String now()
    {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    static List<Long> longs(JsonElement array)
    {
        List<Long> list = new ArrayList<>();
        if (array != null && array.isJsonArray()) { array.getAsJsonArray().forEach(e -> list.add(e.getAsLong())); }
        return list;
    }

    static java.util.stream.Stream<JsonElement> elements(JsonArray array)
    {
        List<JsonElement> list = new ArrayList<>();
        array.forEach(list::add);
        return list.stream();
    }

    static JsonArray array(Iterable<?> values)
    {
        return GSON.toJsonTree(values).getAsJsonArray();
    }

    static String str(JsonObject o, String key)
    {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** Distance in degrees between two members, for the "nearby" lists. */
    static double distance(Member a, Member b)
    {
        double dLat = a.data.get("latitude").getAsDouble() - b.data.get("latitude").getAsDouble();
        double dLon = a.data.get("longitude").getAsDouble() - b.data.get("longitude").getAsDouble();
        return Math.sqrt(dLat * dLat + dLon * dLon);
    }
    // endregion

    // region Queries
    Member memberByEmail(long networkId, String email)
    {
        return members.values().stream()
                      .filter(m -> m.networkId == networkId && !m.removed && str(m.data, "email").equalsIgnoreCase(email))
                      .findFirst().orElse(null);
    }

    List<Member> networkMembers(long networkId)
    {
        return members.values().stream().filter(m -> m.networkId == networkId && !m.removed).collect(Collectors.toList());
    }

    /** The network itself, or the network of the space with that id. */
    long networkOf(long id)
    {
        if (networks.containsKey(id)) { return id; }
        Space space = spaces.get(id);
        return space == null ? -1 : space.networkId;
    }

    List<Space> spacesOf(long networkId, String kind)
    {
        return spaces.values().stream().filter(s -> s.networkId == networkId && s.kind.equals(kind)).collect(Collectors.toList());
    }

    /** Members of a network or space: a network counts every member, a space its own list. */
    List<Member> spaceMembers(long spaceId)
    {
        if (networks.containsKey(spaceId)) { return networkMembers(spaceId); }
        Space space = spaces.get(spaceId);
        if (space == null) { return new ArrayList<>(); }
        List<Long> ids = new ArrayList<>(space.memberIds);
        if (space.kind.equals("topic"))
        {
            return networkMembers(space.networkId).stream().filter(m -> m.followedTopics.contains(space.id)).collect(Collectors.toList());
        }
        return ids.stream().map(members::get).filter(m -> m != null && !m.removed).collect(Collectors.toList());
    }

    boolean isHost(Member m, long spaceId)
    {
        if (networks.containsKey(spaceId)) { return "host".equals(str(m.data, "role")); }
        Space space = spaces.get(spaceId);
        return space != null && space.hostIds.contains(m.id);
    }

    /** Whether the member may read posts of the space: public spaces of the member's network and the member's own. */
    boolean canRead(Member m, long spaceId)
    {
        if (networks.containsKey(spaceId)) { return m == null || m.networkId == spaceId; }
        Space space = spaces.get(spaceId);
        if (space == null) { return false; }
        if (m != null && (space.memberIds.contains(m.id) || space.hostIds.contains(m.id))) { return true; }
        if (space.kind.equals("topic")) { return m == null || m.networkId == space.networkId; }
        return !space.kind.equals("course") && space.data.has("is_public") && space.data.get("is_public").getAsBoolean()
               && (m == null || m.networkId == space.networkId);
    }

    Set<Long> purchasedBundleIds(long memberId)
    {
        return purchases.values().stream().filter(p -> p.memberId == memberId && !p.canceled).map(p -> p.bundleId)
                        .collect(Collectors.toCollection(LinkedHashSet::new));
    }

    /** A subscription whose member canceled it ends when its period does: they leave the spaces it gave them. */
    void endCanceledSubscriptions()
    {
        purchases.values().stream().filter(p -> !p.canceled && p.endsAt != null && p.endsAt.compareTo(now()) <= 0).forEach(p -> {
            p.canceled = true;
            List<Long> stillHeld = spaceIdsOf(purchasedBundleIds(p.memberId));
            p.gaveSpaceIds.stream().map(spaces::get).filter(s -> s != null && !stillHeld.contains(s.id) && !s.hostIds.contains(p.memberId))
                          .forEach(s -> s.memberIds.remove(p.memberId));
        });
    }

    /** The spaces that the bundles give: those that their _space_ids list. */
    List<Long> spaceIdsOf(Set<Long> bundleIds)
    {
        return bundleIds.stream().flatMap(id -> longs(bundles.get(id).get("_space_ids")).stream()).distinct().collect(Collectors.toList());
    }

    String rsvpOf(Post event, String index, long memberId)
    {
        Map<Long, String> map = event.rsvps.get(index);
        return map == null ? null : map.get(memberId);
    }

    int cheersReceived(long memberId)
    {
        return posts.values().stream().filter(p -> p.creatorId == memberId && !p.deleted).mapToInt(p -> p.cheers.size()).sum();
    }

    /** Adds a notification for the member; returns it. */
    JsonObject notify(long memberId, String text, String link)
    {
        JsonObject n = new JsonObject();
        long id = newId();
        n.addProperty("id", id);
        n.addProperty("text", text);
        n.addProperty("avatar_url", "");
        n.addProperty("link", withNotificationId(link, id));
        n.addProperty("last_activity_at", now());
        n.addProperty("is_read", false);
        notifications.put(id, n);
        notificationOwners.put(id, memberId);
        return n;
    }

    /** A notification's link carries its id, which the app marks read when the link is opened. */
    static String withNotificationId(String link, long id)
    {
        return link + (link.contains("?") ? "&" : "?") + "notification_id=" + id;
    }

    Conversation conversationBetween(long networkId, long a, long b, boolean create)
    {
        for (Conversation c : conversations.values())
        {
            if (c.networkId == networkId && c.memberIds.contains(a) && c.memberIds.contains(b) && (a != b || c.memberIds.size() == 1))
            {
                return c;
            }
        }
        if (!create) { return null; }
        Conversation c = new Conversation();
        c.id = newId();
        c.networkId = networkId;
        c.memberIds.add(a);
        c.memberIds.add(b);
        conversations.put(c.id, c);
        return c;
    }

    JsonObject addMessage(Conversation c, long senderId, String type, String text, String imageUrl)
    {
        JsonObject message = new JsonObject();
        message.addProperty("id", newId());
        message.addProperty("_creator_id", senderId);
        message.addProperty("type", type);
        message.addProperty("text", text);
        message.addProperty("image_url", imageUrl);
        message.addProperty("created_at", now());
        c.messages.add(message);
        c.archivedBy.clear();
        c.readUpTo.put(senderId, message.get("id").getAsLong());
        return message;
    }
    // endregion

    // region JSON shapes (the app's models)
    /** A copy without the store's own keys, which start with "_". */
    static JsonObject open(JsonObject o)
    {
        JsonObject copy = new JsonObject();
        o.entrySet().stream().filter(e -> !e.getKey().startsWith("_")).forEach(e -> copy.add(e.getKey(), e.getValue().deepCopy()));
        return copy;
    }

    /** MemberData: the public profile. */
    JsonObject memberJson(Member m)
    {
        JsonObject o = open(m.data);
        o.remove("email");
        o.addProperty("is_default_avatar", str(m.data, "avatar_url").isEmpty());
        o.addProperty("follower_count", followers(m.id).size());
        o.addProperty("following_count", m.followed.size());
        return o;
    }

    List<Member> followers(long memberId)
    {
        return members.values().stream().filter(x -> !x.removed && x.followed.contains(memberId)).collect(Collectors.toList());
    }

    /** UserData: the signed-in member with everything the app keeps about the session. */
    JsonObject userJson(Member m)
    {
        JsonObject o = memberJson(m);
        o.addProperty("email", str(m.data, "email"));
        o.addProperty("is_member", !m.removed && (!m.data.has("is_member") || m.data.get("is_member").getAsBoolean()));
        o.addProperty("channel_name", "private-user-" + m.id);
        List<Space> own = spaces.values().stream().filter(s -> s.networkId == m.networkId).collect(Collectors.toList());
        o.add("circle_ids", array(own.stream().filter(s -> s.kind.equals("circle") && s.memberIds.contains(m.id)).map(s -> s.id).collect(Collectors.toList())));
        o.add("host_circle_ids", array(own.stream().filter(s -> s.kind.equals("circle") && s.hostIds.contains(m.id)).map(s -> s.id).collect(Collectors.toList())));
        o.add("course_ids", array(own.stream().filter(s -> s.kind.equals("course") && s.memberIds.contains(m.id)).map(s -> s.id).collect(Collectors.toList())));
        o.add("host_course_ids", array(own.stream().filter(s -> s.kind.equals("course") && s.hostIds.contains(m.id)).map(s -> s.id).collect(Collectors.toList())));
        o.add("cheered_post_ids", array(posts.values().stream().filter(p -> p.cheers.containsKey(m.id)).map(p -> p.id).collect(Collectors.toList())));
        o.add("cheered_comment_ids", array(comments.values().stream().filter(c -> c.cheers.containsKey(m.id)).map(c -> c.id).collect(Collectors.toList())));
        o.add("commented_post_ids", array(comments.values().stream().filter(c -> c.creatorId == m.id && !c.deleted).map(c -> c.postId).distinct().collect(Collectors.toList())));
        o.add("replied_comment_ids", array(comments.values().stream().filter(c -> c.creatorId == m.id && !c.deleted && c.parentId >= 0).map(c -> c.parentId).distinct().collect(Collectors.toList())));
        JsonArray answered = new JsonArray();
        posts.values().stream().filter(p -> p.votes.containsKey(m.id)).forEach(p -> {
            JsonObject vote = p.votes.get(m.id);
            JsonObject answer = new JsonObject();
            answer.addProperty("post_id", p.id);
            answer.add("choice_id", vote.get("choice_id"));
            answer.add("value", vote.get("value"));
            answered.add(answer);
        });
        o.add("answered_post_ids", answered);
        o.add("followed_member_ids", array(m.followed));
        o.add("blacklisted_member_ids", array(m.blacklisted));
        o.add("followed_topic_ids", array(m.followedTopics));
        o.add("blacklisted_topic_ids", array(m.blacklistedTopics));
        o.add("saved_post_ids", array(m.saved));
        o.add("blacklisted_by_post_id", GSON.toJsonTree(m.hiddenPosts));
        JsonObject byEvent = new JsonObject();
        JsonObject byInstance = new JsonObject();
        for (Post p : posts.values())
        {
            p.rsvps.forEach((index, map) -> {
                if (map.containsKey(m.id))
                {
                    byEvent.addProperty(Long.toString(p.id), map.get(m.id));
                    byInstance.addProperty(index, map.get(m.id));
                }
            });
        }
        o.add("rsvps_by_event_ids", byEvent);
        o.add("rsvps_by_instance_ids", byInstance);
        Set<Long> bought = purchasedBundleIds(m.id);
        o.add("purchased_bundle_ids", array(bought));
        o.add("subscribed_bundle_ids", array(bought));
        List<Long> boughtSpaces = spaceIdsOf(bought);
        // An external bundle sells the network itself.
        if (bought.stream().anyMatch(id -> str(bundles.get(id), "bundle_type").startsWith("external"))) { boughtSpaces.add(m.networkId); }
        o.add("purchased_space_ids", array(boughtSpaces));
        o.addProperty("has_ongoing_subscription", !bought.isEmpty());
        // Bundles whose subscription ended (canceled) and that the member hasn't bought again.
        o.add("previously_bought_bundle_ids", array(purchases.values().stream().filter(p -> p.memberId == m.id && p.canceled && !bought.contains(p.bundleId))
                                                             .map(p -> p.bundleId).distinct().collect(Collectors.toList())));
        Set<Long> pastDue = purchases.values().stream().filter(p -> p.memberId == m.id && !p.canceled && p.renewalFailed).map(p -> p.bundleId).collect(Collectors.toSet());
        o.addProperty("has_payments_past_due_subscription", !pastDue.isEmpty());
        o.addProperty("next_past_due_subscription_platform", pastDue.isEmpty() ? "" : "stripe");
        o.add("past_due_space_ids", array(spaceIdsOf(pastDue)));
        o.addProperty("referral_count", members.values().stream().filter(x -> x.referrerId == m.id).count());
        o.addProperty("referral_link", referralLink(m, m.networkId));
        o.addProperty("unread_notification_count", notifications.keySet().stream()
                      .filter(id -> notificationOwners.get(id) == m.id && !notifications.get(id).get("is_read").getAsBoolean()).count());
        o.addProperty("network_unread_message_count", conversations.values().stream()
                      .filter(c -> c.memberIds.contains(m.id)).mapToInt(c -> unreadCount(c, m.id)).sum());
        JsonArray settings = new JsonArray();
        for (JsonElement e : notificationSettings)
        {
            JsonObject setting = e.getAsJsonObject().deepCopy();
            JsonObject chosen = m.spaceSettings.get(m.networkId);
            if (chosen != null && chosen.has(str(setting, "id"))) { setting.add("value", chosen.get(str(setting, "id"))); }
            settings.add(setting);
        }
        o.add("notification_settings", settings);
        return o;
    }

    String referralLink(Member m, long spaceId)
    {
        JsonObject network = networks.get(m.networkId);
        return "https://" + str(network, "slug") + ".example/join?space_id=" + spaceId + "&referrer_id=" + m.id;
    }

    int unreadCount(Conversation c, long memberId)
    {
        long readUpTo = c.readUpTo.getOrDefault(memberId, 0L);
        return (int) c.messages.stream().filter(x -> x.get("id").getAsLong() > readUpTo && x.get("_creator_id").getAsLong() != memberId).count();
    }

    JsonObject communityJson(long networkId)
    {
        JsonObject o = open(networks.get(networkId));
        o.addProperty("member_count", networkMembers(networkId).size());
        o.addProperty("host_count", networkMembers(networkId).stream().filter(m -> "host".equals(str(m.data, "role"))).count());
        o.addProperty("channel_name", "private-network-" + networkId);
        o.addProperty("presence_channel_name", "presence-network-" + networkId);
        o.addProperty("has_bundles", bundles.values().stream().anyMatch(b -> b.get("_network_id").getAsLong() == networkId));
        o.addProperty("bundle_count", bundles.values().stream().filter(b -> b.get("_network_id").getAsLong() == networkId).count());
        o.addProperty("community_link", "https://" + str(networks.get(networkId), "slug") + ".example/");
        // The network's web pages that the app opens in its web UI.
        o.addProperty("invite_link", str(o, "community_link") + "invite");
        o.addProperty("settings_link", str(o, "community_link") + "settings");
        // The article and event editors: pages of this server that sign the member in by the app's token.
        o.addProperty("article_creation_link", baseUrl + "web/networks/" + networkId + "/articles/new?muat=$muat$");
        o.addProperty("event_creation_link", baseUrl + "web/networks/" + networkId + "/events/new?muat=$muat$");
        // The drawer's menu: the network's feed, then its groups and courses, each under the link
        // to the list of them (ids as the app's NavigationId).
        JsonArray menu = new JsonArray();
        menu.add(menuItem("link", "feed", "Feed", "syrino://tabs/feed"));
        for (String kind : new String[] {"circle", "course"})
        {
            List<Space> own = spacesOf(networkId, kind);
            if (!own.isEmpty()) { menu.add(menuItem("link", kind + "s", str(o.getAsJsonObject(kind + "_silo"), "plural_name"), "syrino://" + kind + "s")); }
            own.forEach(s -> menu.add(menuItem("link", Long.toString(s.id), str(s.data, "name"), "syrino://spaces/" + s.id)));
        }
        o.add("navigation_menu_items", menu);
        return o;
    }

    private static JsonObject menuItem(String type, String id, String name, String url)
    {
        JsonObject item = new JsonObject();
        item.addProperty("type", type);
        item.addProperty("id", id);
        item.addProperty("name", name);
        item.addProperty("url", url);
        return item;
    }

    /** CircleData, CourseData, TopicData or SegmentData as seen by the member (may be null). */
    JsonObject spaceJson(Space s, Member viewer)
    {
        JsonObject o = open(s.data);
        // A space was last active at its newest post or comment, or else when it was created.
        o.addProperty("last_activity_at", posts.values().stream().filter(p -> !p.deleted && (p.spaceId == s.id || p.topicIds.contains(s.id)))
                                               .map(this::lastActivity).max(Comparator.naturalOrder()).orElse(str(s.data, "created_at")));
        if (s.kind.equals("circle") || s.kind.equals("course"))
        {
            boolean member = viewer != null && s.memberIds.contains(viewer.id);
            boolean host = viewer != null && s.hostIds.contains(viewer.id);
            o.addProperty("member_count", spaceMembers(s.id).size());
            o.addProperty("host_count", s.hostIds.size());
            o.addProperty("is_member", member);
            o.addProperty("is_host", host);
            o.addProperty("role", host ? "host" : member ? "member" : "");
            o.addProperty("has_pending_invite_request", viewer != null && s.inviteRequests.containsKey(viewer.id));
            JsonObject settings = viewer == null ? null : viewer.spaceSettings.get(s.id);
            o.addProperty("receive_notification", settings == null || !settings.has("receive_notifications") || settings.get("receive_notifications").getAsBoolean());
            o.add("last_seen_feed_ids", settings != null && settings.has("last_seen_feed_ids") ? settings.get("last_seen_feed_ids") : new JsonArray());
            o.addProperty("has_unseen_events", viewer != null && posts.values().stream().anyMatch(p -> p.spaceId == s.id && !p.deleted && "event".equals(str(p.data, "type")))
                                               && (settings == null || !settings.has("has_new_events") || settings.get("has_new_events").getAsBoolean()));
            o.addProperty("bundle_count", s.bundleId >= 0 ? 1 : 0);
            if (s.kind.equals("course"))
            {
                o.addProperty("moderator_count", s.hostIds.size());
                o.addProperty("overview_id", overviewId(s));
            }
        }
        if (s.kind.equals("topic"))
        {
            o.addProperty("parent_id", -1);
            o.addProperty("allow_contributions_by", "members");
        }
        return o;
    }

    /** TagData for a space, used in post tags and tag pickers. */
    JsonObject tagJson(Space s)
    {
        JsonObject o = new JsonObject();
        o.addProperty("id", s.id);
        o.addProperty("type", Character.toUpperCase(s.kind.charAt(0)) + s.kind.substring(1));
        o.addProperty("name", str(s.data, "name"));
        o.addProperty("color", str(s.data, "color"));
        o.addProperty("avatar_url", "");
        o.addProperty("privacy", str(s.data, "privacy"));
        o.addProperty("is_visible", true);
        if (s.data.has("enabled_features")) { o.add("enabled_features", s.data.get("enabled_features").deepCopy()); }
        return o;
    }

    /** SearchResultData wrapping a network, space, post or member. */
    JsonObject searchResult(String id, String key, JsonObject value)
    {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.add(key, value);
        return o;
    }

    JsonObject spaceResult(Space s, Member viewer)
    {
        String key = s.kind.equals("circle") ? "space" : s.kind;
        return searchResult(s.kind + "_" + s.id, key, spaceJson(s, viewer));
    }

    JsonObject postJson(Post p, Member viewer)
    {
        JsonObject o = open(p.data);
        o.addProperty("position", p.position);
        Member creator = members.get(p.creatorId);
        o.add("creator", memberJson(creator));
        o.add("attributed_user", memberJson(creator));
        o.addProperty("attributed_user_id", creator.id);
        o.addProperty("cheer_count", p.cheers.size());
        JsonArray cheers = new JsonArray();
        p.cheers.values().forEach(c -> cheers.add(cheerJson(c)));
        o.add("cheers", cheers);
        List<Comment> live = comments.values().stream().filter(c -> c.postId == p.id && !c.deleted).collect(Collectors.toList());
        o.addProperty("comment_count", live.size());
        o.addProperty("root_comment_count", live.stream().filter(c -> c.parentId < 0).count());
        JsonArray tags = new JsonArray();
        Space space = spaces.get(p.spaceId);
        if (space != null) { tags.add(tagJson(space)); }
        p.topicIds.stream().map(spaces::get).filter(t -> t != null).forEach(t -> tags.add(tagJson(t)));
        if ("true".equals(str(p.data, "_question")))
        {
            JsonObject question = new JsonObject();
            question.addProperty("id", 0);
            question.addProperty("type", "Question");
            question.addProperty("name", "Question");
            question.addProperty("is_visible", true);
            tags.add(question);
        }
        o.add("tags", tags);
        o.addProperty("link", webLink(p.id, -1));
        o.addProperty("context_title", space != null ? str(space.data, "name") : str(networks.get(p.spaceId), "name"));
        o.addProperty("simple_text", str(p.data, "text"));
        if (!o.has("last_activity_at")) { o.addProperty("last_activity_at", lastActivity(p)); }
        if (!o.has("updated_at")) { o.addProperty("updated_at", str(p.data, "created_at")); }
        // An unedited post was last edited when it was created.
        if (!o.has("last_edited_at")) { o.addProperty("last_edited_at", str(p.data, "created_at")); }
        if (p.data.has("choices"))
        {
            JsonArray choices = new JsonArray();
            JsonArray own = p.data.getAsJsonArray("choices");
            if (own.size() == 0)
            {
                // A poll without choices (hot/cold, percentage) shows one choice per value voted.
                own = new JsonArray();
                Map<String, Integer> values = new java.util.TreeMap<>();
                p.votes.values().forEach(v -> values.put(str(v, "choice_id"), v.get("value").getAsInt()));
                for (Map.Entry<String, Integer> value : values.entrySet())
                {
                    JsonObject choice = new JsonObject();
                    choice.addProperty("id", value.getKey());
                    choice.addProperty("value", value.getValue());
                    own.add(choice);
                }
            }
            for (JsonElement e : own)
            {
                JsonObject choice = e.getAsJsonObject().deepCopy();
                choice.addProperty("tally", p.votes.values().stream().filter(v -> str(v, "choice_id").equals(str(choice, "id"))).count());
                choices.add(choice);
            }
            o.add("choices", choices);
            o.addProperty("show_poll_results", viewer != null && p.votes.containsKey(viewer.id));
        }
        if (!p.instances.isEmpty())
        {
            JsonArray upcoming = new JsonArray();
            String now = now();
            p.instances.stream().filter(i -> str(i, "starts_at").compareTo(now) >= 0).forEach(i -> upcoming.add(instanceJson(p, i)));
            o.add("upcoming_event_instances", upcoming);
            o.add("event_instance", upcoming.size() > 0 ? upcoming.get(0) : instanceJson(p, p.instances.get(p.instances.size() - 1)));
            o.addProperty("is_recurring", p.instances.size() > 1);
        }
        return o;
    }

    /** The web address of a post, or of a comment on it (commentId >= 0), on its network's site. */
    String webLink(long postId, long commentId)
    {
        String link = "https://" + str(networks.get(networkOf(posts.get(postId).spaceId)), "slug") + ".example/link/posts/" + postId;
        return commentId < 0 ? link : link + "/comments/" + commentId;
    }

    String lastActivity(Post p)
    {
        return comments.values().stream().filter(c -> c.postId == p.id && !c.deleted).map(c -> str(c.data, "created_at"))
                       .max(Comparator.naturalOrder()).orElse(str(p.data, "created_at"));
    }

    /** EventInstanceThinData with the RSVP counts. */
    JsonObject instanceJson(Post event, JsonObject instance)
    {
        JsonObject o = instance.deepCopy();
        String index = str(instance, "index");
        o.addProperty("id", index);
        Map<Long, String> map = event.rsvps.getOrDefault(index, new HashMap<>());
        o.addProperty("rsvp_yes_count", map.values().stream().filter("yes"::equals).count());
        o.addProperty("rsvp_maybe_count", map.values().stream().filter("maybe"::equals).count());
        o.addProperty("rsvp_no_count", map.values().stream().filter("no"::equals).count());
        int at = event.instances.indexOf(instance);
        o.addProperty("has_previous", at > 0);
        o.addProperty("has_next", at >= 0 && at < event.instances.size() - 1);
        return o;
    }

    JsonObject feedJson(Post p, Member viewer)
    {
        JsonObject o = new JsonObject();
        o.addProperty("id", "post_" + p.id);
        o.addProperty("position", Long.toString(p.position));
        o.addProperty("action_at", lastActivity(p));
        o.addProperty("story", "");
        o.add("post", postJson(p, viewer));
        return o;
    }

    /** FeedData holding a prompt; a suggested-members prompt lists the network's other members. */
    JsonObject promptItemJson(JsonObject prompt, Member viewer, String position)
    {
        JsonObject o = open(prompt);
        if ("suggested_members".equals(str(prompt, "type")))
        {
            JsonArray items = new JsonArray();
            networkMembers(viewer.networkId).stream().filter(x -> x.id != viewer.id)
                                            .forEach(x -> items.add(searchResult("user_" + x.id, "user", memberJson(x))));
            o.add("items", items);
        }
        JsonObject item = new JsonObject();
        item.addProperty("id", "prompt_" + str(prompt, "id"));
        item.addProperty("position", position);
        item.addProperty("action_at", now());
        item.addProperty("story", "");
        item.add("prompt", o);
        return item;
    }

    JsonObject cheerJson(JsonObject cheer)
    {
        JsonObject o = open(cheer);
        o.add("user", memberJson(members.get(cheer.get("_member_id").getAsLong())));
        return o;
    }

    JsonObject commentJson(Comment c, boolean withReplies)
    {
        JsonObject o = open(c.data);
        o.addProperty("post_id", c.postId);
        o.addProperty("reply_to_id", c.parentId);
        o.addProperty("link", webLink(c.postId, c.id));
        o.add("user", memberJson(members.get(c.creatorId)));
        o.addProperty("cheer_count", c.cheers.size());
        List<Comment> replies = comments.values().stream().filter(r -> r.parentId == c.id && !r.deleted).collect(Collectors.toList());
        o.addProperty("reply_count", replies.size());
        JsonArray latest = new JsonArray();
        if (withReplies) { replies.stream().skip(Math.max(0, replies.size() - 2)).forEach(r -> latest.add(commentJson(r, false))); }
        o.add("latest_replies", latest);
        return o;
    }

    JsonObject messageJson(JsonObject message)
    {
        JsonObject o = open(message);
        o.add("user", memberJson(members.get(message.get("_creator_id").getAsLong())));
        o.addProperty("html_text", str(message, "text"));
        return o;
    }

    JsonObject planJson(JsonObject bundle, long planId)
    {
        for (JsonElement e : bundle.getAsJsonArray("plans"))
        {
            if (e.getAsJsonObject().get("id").getAsLong() == planId) { return e.getAsJsonObject(); }
        }
        return null;
    }

    /** BundleThinData / BundleData: a plan bundle and the subscription of the viewer. */
    JsonObject bundleJson(JsonObject bundle, Member viewer)
    {
        JsonObject o = open(bundle);
        long id = bundle.get("id").getAsLong();
        JsonArray products = new JsonArray();
        longs(bundle.get("_space_ids")).stream().map(spaces::get).filter(s -> s != null).forEach(s -> products.add(spaceResult(s, viewer)));
        o.add("products", listJson(elements(products).collect(Collectors.toList()), products.size()));
        if (products.size() > 0) { o.add("associated_space", products.get(0)); }
        o.add("suggested_plan", bundle.getAsJsonArray("plans").get(0));
        Purchase purchase = viewer == null ? null : purchases.values().stream()
                .filter(p -> p.memberId == viewer.id && p.bundleId == id && !p.canceled).findFirst().orElse(null);
        if (purchase != null) { o.add("subscription", subscriptionJson(purchase)); }
        return o;
    }

    /** SubscriptionData for a purchase. */
    JsonObject subscriptionJson(Purchase p)
    {
        JsonObject o = new JsonObject();
        o.addProperty("id", p.id);
        o.addProperty("bundle_id", p.bundleId);
        o.addProperty("status", p.canceled ? "canceled" : p.renewalFailed ? "past_due" : "active");
        o.addProperty("cancel_at_period_end", p.endsAt != null);
        o.addProperty("payment_platform", "stripe");
        o.addProperty("created_at", p.createdAt);
        o.addProperty("started_at", p.createdAt);
        // A period is the plan's interval from the purchase: the next charge falls at its end. Each
        // period that has ended was renewed (or, when the renewal failed, left past due) unless it
        // was canceled, so the current period is the latest one.
        java.time.format.DateTimeFormatter format = java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        java.time.temporal.ChronoUnit interval = "year".equals(str(p.plan, "interval")) ? java.time.temporal.ChronoUnit.YEARS : java.time.temporal.ChronoUnit.MONTHS;
        java.time.ZonedDateTime start = java.time.ZonedDateTime.parse(p.createdAt, format);
        while (!start.plus(1, interval).isAfter(java.time.ZonedDateTime.now()) && !start.plus(1, interval).format(format).equals(p.endsAt)) { start = start.plus(1, interval); }
        o.addProperty("current_period_start", start.format(format));
        o.addProperty("current_period_end", start.plus(1, interval).format(format));
        o.add("plan", p.plan);
        return o;
    }

    /** PurchasedBundleTinyData for a purchase: the purchased bundle, under its own id. */
    JsonObject purchaseTinyJson(Purchase p)
    {
        JsonObject o = new JsonObject();
        o.addProperty("id", p.bundleId);
        o.addProperty("bundle_id", p.bundleId);
        o.addProperty("name", str(bundles.get(p.bundleId), "name"));
        o.add("avatar_urls", new JsonArray());
        o.addProperty("is_external", str(bundles.get(p.bundleId), "bundle_type").startsWith("external"));
        o.addProperty("is_past_due", !p.canceled && p.renewalFailed);
        return o;
    }

    /** The id of a course's overview post, or -1 when it has none. */
    long overviewId(Space course)
    {
        return posts.values().stream().filter(p -> p.spaceId == course.id && !p.deleted && "overview".equals(str(p.data, "type"))).mapToLong(p -> p.id).findFirst().orElse(-1);
    }

    /** CourseProgressData of a member in a course. */
    JsonObject progressJson(Space course, long memberId)
    {
        Set<Long> done = courseProgress.computeIfAbsent(course.id, k -> new HashMap<>()).getOrDefault(memberId, new LinkedHashSet<>());
        // The overview introduces the coursework and is no part of it.
        long overview = overviewId(course);
        List<Long> lessons = posts.values().stream().filter(p -> p.spaceId == course.id && !p.deleted && p.id != overview).map(p -> p.id).collect(Collectors.toList());
        JsonObject o = new JsonObject();
        o.addProperty("course_id", course.id);
        Post current = lessons.stream().filter(id -> !done.contains(id)).findFirst().map(posts::get).orElse(null);
        o.add("current_post", current == null ? new JsonObject() : postJson(current, members.get(memberId)));
        if (current != null) { o.getAsJsonObject("current_post").addProperty("link", "syrino://posts/" + current.id); }
        o.add("completed_post_ids", array(done));
        boolean unlocked = course.memberIds.contains(memberId) || course.hostIds.contains(memberId);
        // A post that opens on a later date stays locked for members until then.
        String now = java.time.Instant.now().toString();
        List<Long> later = lessons.stream().filter(id -> str(posts.get(id).data, "_unlocks_at").compareTo(now) > 0).collect(Collectors.toList());
        o.add("locked_post_ids", array(unlocked ? later : lessons));
        JsonObject unlockTimes = new JsonObject();
        later.forEach(id -> unlockTimes.addProperty(Long.toString(id), str(posts.get(id).data, "_unlocks_at")));
        o.add("unlock_times_by_post_id", unlockTimes);
        JsonObject byPost = new JsonObject();
        lessons.forEach(id -> byPost.addProperty(Long.toString(id), done.contains(id) ? 100 : 0));
        // The overview's progress is the share of the course's lessons that the member completed.
        List<Long> counted = lessons.stream().filter(id -> "lesson".equals(str(posts.get(id).data, "type"))).collect(Collectors.toList());
        byPost.addProperty(Long.toString(overview), counted.isEmpty() ? 0 : 100 * counted.stream().filter(done::contains).count() / counted.size());
        o.add("progress_by_post_id", byPost);
        o.addProperty("is_completed", !lessons.isEmpty() && done.containsAll(lessons));
        return o;
    }

    static JsonObject listJson(List<? extends JsonElement> page, int totalCount)
    {
        JsonObject o = new JsonObject();
        o.add("items", array(page));
        o.addProperty("total_count", totalCount);
        return o;
    }

    /** One page (numbered from 1) of a list, as ListData. */
    static JsonObject pageJson(List<? extends JsonElement> all, int page, int perPage)
    {
        int size = perPage <= 0 ? 20 : perPage;
        int from = Math.max(0, (Math.max(page, 1) - 1) * size);
        return listJson(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())), all.size());
    }
    // endregion
}
