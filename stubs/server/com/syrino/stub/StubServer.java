/*
 * Serves the app's HTTP API from an in-memory StubStore and runs a PusherStub beside it to push
 * realtime events. The constructor loads the seed and registers routes, and start must then be
 * called before baseUrl or any handler that uses it. start binds the HTTP port, retrying while
 * another run holds it. Each request flows from handle into a Call, then dispatch tries the routes
 * in registration order and runs the first whose method and pattern match, so literal paths such
 * as circles/nearby are registered ahead of circles/{spaceId}. Handlers run while holding the
 * store's lock and return JSON, Raw bytes, a Redirect or null (204), or throw Failure for other
 * statuses.
 */
package com.syrino.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import com.syrino.stub.StubStore.Comment;
import com.syrino.stub.StubStore.Conversation;
import com.syrino.stub.StubStore.Member;
import com.syrino.stub.StubStore.Post;
import com.syrino.stub.StubStore.Purchase;
import com.syrino.stub.StubStore.Space;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static com.syrino.stub.StubStore.GSON;
import static com.syrino.stub.StubStore.array;
import static com.syrino.stub.StubStore.listJson;
import static com.syrino.stub.StubStore.longs;
import static com.syrino.stub.StubStore.now;
import static com.syrino.stub.StubStore.pageJson;
import static com.syrino.stub.StubStore.str;

/**
 * Stand-in for the app's API server, which can't be had: a small HTTP server on the JDK's
 * HttpServer that answers every call of com.syrino.android.presenters.network.CommandService from
 * an in-memory StubStore seeded from stubs/server/seed.json, doing the real work of each call. It
 * also answers the dynamic services the app reaches through Config.getServerUrl(): the maintenance
 * message, the issue tracker of JiraFiler and LinkedIn's sign-in page and token exchange (a sign-in stand-in).
 * Billing is a stand-in too: it answers unpaid unless a test calls setBillingPaid(true), which sets
 * the Stripe stand-in paid as well.
 *
 * Start: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=com.syrino.stub.StubServer
 * (listens on 127.0.0.1:8787, the app's R.string.server_url; -Dstub.port and -Dstub.seed override).
 */
public class StubServer
{
    public static final int DEFAULT_PORT = 8787;
    /** The port of PusherStub, the realtime socket stand-in: the app's R.integer.pusher_port. */
    public static final int PUSHER_PORT = 8788;
    /** The socket service's app key (the app's R.string.pusher_app_key) and its secret. */
    private static final String PUSHER_KEY = "stub-pusher-key";
    private static final String PUSHER_SECRET = "stub-pusher-secret";
    public static final String DEFAULT_SEED = "stubs/server/seed.json";

    final StubStore store;
    private final List<Route> routes = new ArrayList<>();
    private HttpServer http;
    private PusherStub pusher;

    public static void main(String[] args) throws Exception
    {
        StubServer server = new StubServer(Paths.get(System.getProperty("stub.seed", DEFAULT_SEED)));
        server.start(Integer.getInteger("stub.port", DEFAULT_PORT));
        System.out.println("Stub API server listening on " + server.baseUrl());
        Thread.currentThread().join();
    }

    public StubServer() throws IOException
    {
        this(Paths.get(System.getProperty("stub.seed", DEFAULT_SEED)));
    }

    public StubServer(Path seedFile) throws IOException
    {
        store = StubStore.load(seedFile);
        registerRoutes();
    }

    public StubServer start(int port) throws IOException
    {
        // Test runs side by side on one machine take turns on the port: wait up to ten minutes.
        http = null;
        for (long deadline = System.currentTimeMillis() + 600000; http == null; )
        {
            try
            {
                http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            }
            catch (java.net.BindException e)
            {
                if (System.currentTimeMillis() > deadline) { throw e; }
                try { Thread.sleep(200); } catch (InterruptedException stop) { throw e; }
            }
        }
        pusher = new PusherStub(PUSHER_PORT, PUSHER_KEY, PUSHER_SECRET).listen();
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
        store.baseUrl = baseUrl();
        return this;
    }

    public void stop()
    {
        try { pusher.stop(1000); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
        com.stripe.android.Stripe.setBillingPaid(false);
    }

    public String baseUrl()
    {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** The billing stand-ins (this server's and the Stripe stand-in's) refuse payments (unpaid) until a test sets them paid. */
    public void setBillingPaid(boolean paid)
    {
        synchronized (store) { store.billingPaid = paid; }
        com.stripe.android.Stripe.setBillingPaid(paid);
    }

    /** With a message set, every API call answers 503 and the maintenance message is that text. */
    public void setMaintenanceMessage(String message)
    {
        synchronized (store) { store.maintenanceMessage = message; }
    }

    /** Clients whose build number (in their User-Agent) is below this one are told to upgrade. */
    public void setMinimumBuild(int build)
    {
        synchronized (store) { store.minimumBuild = build; }
    }

    public StubStore getStore()
    {
        return store;
    }

    // region HTTP plumbing
    interface Handler
    {
        Object handle(Call call) throws Exception;
    }

    private static class Route
    {
        String method;
        Pattern pattern;
        List<String> names = new ArrayList<>();
        Handler handler;
    }

    /** An answer other than 200: thrown by the endpoints, written as {"error": ...}. */
    static class Failure extends RuntimeException
    {
        final int status;
        final String spaceId;

        Failure(int status, String error)
        {
            this(status, error, "");
        }

        Failure(int status, String error, String spaceId)
        {
            super(error);
            this.status = status;
            this.spaceId = spaceId;
        }
    }

    /** A redirect answer, for the LinkedIn authorization page. */
    static class Redirect
    {
        final String location;

        Redirect(String location)
        {
            this.location = location;
        }
    }

    /** Raw bytes with their content type, for uploaded assets. */
    static class Raw
    {
        final String contentType;
        final byte[] bytes;

        Raw(String contentType, byte[] bytes)
        {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** One request: path parameters, query, body and the Authorization header. */
    static class Call
    {
        String method;
        String path;
        String auth;
        String contentType;
        String atlassianToken;
        String userAgent;
        byte[] raw;
        Map<String, String> params = new HashMap<>();
        Map<String, List<String>> query = new HashMap<>();
        private JsonObject body;

        long id(String name)
        {
            try { return Long.parseLong(params.get(name)); }
            catch (NumberFormatException e) { throw new Failure(404, "Not found"); }
        }

        String q(String name)
        {
            List<String> values = query.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        int qi(String name, int fallback)
        {
            String value = q(name);
            try { return value == null ? fallback : Integer.parseInt(value); }
            catch (NumberFormatException e) { return fallback; }
        }

        Long ql(String name)
        {
            String value = q(name);
            return value == null || value.isEmpty() ? null : Long.parseLong(value);
        }

        List<String> qs(String name)
        {
            List<String> values = new ArrayList<>(query.getOrDefault(name, new ArrayList<>()));
            values.addAll(query.getOrDefault(name + "[]", new ArrayList<>()));
            return values;
        }

        JsonObject body()
        {
            if (body == null)
            {
                String text = raw == null ? "" : new String(raw, StandardCharsets.UTF_8).trim();
                JsonElement parsed = text.startsWith("{") ? JsonParser.parseString(text) : null;
                body = parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
            }
            return body;
        }

        /** The parts of a multipart/form-data body: name -> {filename, type, bytes}. */
        Map<String, Object[]> parts()
        {
            Map<String, Object[]> parts = new LinkedHashMap<>();
            Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
            if (!b.find() || raw == null) { return parts; }
            String text = new String(raw, StandardCharsets.ISO_8859_1);
            for (String part : text.split("--" + Pattern.quote(b.group(1))))
            {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) { continue; }
                String head = part.substring(0, split);
                String content = part.substring(split + 4);
                if (content.endsWith("\r\n")) { content = content.substring(0, content.length() - 2); }
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                Matcher type = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)").matcher(head);
                if (name.find())
                {
                    parts.put(name.group(1), new Object[]{file.find() ? file.group(1) : "", type.find() ? type.group(1).trim() : "",
                                                          content.getBytes(StandardCharsets.ISO_8859_1)});
                }
            }
            return parts;
        }
    }

    private void on(String method, String template, Handler handler)
    {
        Route route = new Route();
        route.method = method;
        Matcher m = Pattern.compile("\\{(\\w+)}").matcher(template);
        StringBuilder regex = new StringBuilder("^/");
        int last = 0;
        while (m.find())
        {
            regex.append(Pattern.quote(template.substring(last, m.start()))).append("([^/]+)");
            route.names.add(m.group(1));
            last = m.end();
        }
        regex.append(Pattern.quote(template.substring(last))).append("/?$");
        route.pattern = Pattern.compile(regex.toString());
        route.handler = handler;
        routes.add(route);
    }

    private void handle(HttpExchange exchange) throws IOException
    {
        Call call = new Call();
        call.method = exchange.getRequestMethod();
        call.path = exchange.getRequestURI().getRawPath();
        call.auth = exchange.getRequestHeaders().getFirst("Authorization");
        call.contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        call.atlassianToken = exchange.getRequestHeaders().getFirst("X-Atlassian-Token");
        // The app adds its own User-Agent beside the HTTP client's
        call.userAgent = String.join(" ", exchange.getRequestHeaders().getOrDefault("User-Agent", List.of()));
        try (InputStream in = exchange.getRequestBody()) { call.raw = in.readAllBytes(); }
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null)
        {
            for (String pair : rawQuery.split("&"))
            {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                call.query.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
            }
        }

        int status = 200;
        Object result;
        try
        {
            result = dispatch(call);
        }
        catch (Failure failure)
        {
            status = failure.status;
            JsonObject error = new JsonObject();
            error.addProperty("error", failure.getMessage());
            error.addProperty("space_id", failure.spaceId);
            result = error;
        }
        catch (Exception e)
        {
            status = 400;
            JsonObject error = new JsonObject();
            error.addProperty("error", "Bad request: " + e);
            result = error;
        }

        if (result instanceof Redirect)
        {
            exchange.getResponseHeaders().add("Location", ((Redirect) result).location);
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
            return;
        }
        if (result == null)
        {
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
            return;
        }
        byte[] bytes;
        if (result instanceof Raw)
        {
            exchange.getResponseHeaders().add("Content-Type", ((Raw) result).contentType);
            bytes = ((Raw) result).bytes;
        }
        else
        {
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            bytes = GSON.toJson(result).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) { out.write(bytes); }
    }

    private Object dispatch(Call call) throws Exception
    {
        for (Route route : routes)
        {
            Matcher m = route.pattern.matcher(call.path);
            if (route.method.equals(call.method) && m.matches())
            {
                for (int i = 0; i < route.names.size(); i++)
                {
                    call.params.put(route.names.get(i), URLDecoder.decode(m.group(i + 1), StandardCharsets.UTF_8));
                }
                synchronized (store)
                {
                    if (store.maintenanceMessage != null && call.path.startsWith("/v1/") && !call.path.equals("/v1/maintenance_message"))
                    {
                        throw new Failure(503, store.maintenanceMessage);
                    }
                    store.endCanceledSubscriptions();
                    return route.handler.handle(call);
                }
            }
        }
        throw new Failure(404, "No such endpoint: " + call.method + " " + call.path);
    }
    // endregion

    // region Auth and lookups
    private static String bearer(Call c)
    {
        return c.auth != null && c.auth.startsWith("Bearer ") ? c.auth.substring(7).trim() : "";
    }

    /** The private socket channel of the installation that holds this app token. */
    private static String installationChannel(String appToken)
    {
        return "private-installation-" + Math.abs(appToken.hashCode());
    }

    /** Any valid app or user token. */
    private void app(Call c)
    {
        String token = bearer(c);
        if (!store.appTokens.contains(token) && !store.userTokens.containsKey(token))
        {
            throw new Failure(401, "A valid token is required");
        }
    }

    /** The signed-in member; the token must belong to the network named in the path. */
    private Member user(Call c)
    {
        Long memberId = store.userTokens.get(bearer(c));
        Member m = memberId == null ? null : store.members.get(memberId);
        if (m == null || m.removed) { throw new Failure(401, "Sign in again"); }
        if (c.params.containsKey("networkId") && store.networkOf(c.id("networkId")) != m.networkId)
        {
            throw new Failure(401, "This token is for another network");
        }
        return m;
    }

    /** A new user token for the member, issued to the installation that asked (by its app token). */
    private String newSession(Call c, Member m)
    {
        String token = StubStore.newToken("user");
        store.userTokens.put(token, m.id);
        store.sessionInstallations.put(token, bearer(c));
        return token;
    }

    /** The signed-in member, or null with an app token. */
    private Member viewer(Call c)
    {
        app(c);
        return store.userTokens.containsKey(bearer(c)) ? user(c) : null;
    }

    private long net(Call c)
    {
        long id = store.networkOf(c.id("networkId"));
        if (id < 0) { throw new Failure(404, "No such network"); }
        return id;
    }

    private Post post(Call c, String name, Member viewer)
    {
        Post p = store.posts.get(c.id(name));
        if (p == null || p.deleted) { throw new Failure(404, "This post was deleted"); }
        if (viewer != null && !store.canRead(viewer, p.spaceId))
        {
            throw new Failure(423, "Join to see this content", Long.toString(p.spaceId));
        }
        return p;
    }

    private Comment comment(Call c, long postId)
    {
        Comment comment = store.comments.get(c.id("commentId"));
        if (comment == null || comment.deleted || comment.postId != postId) { throw new Failure(404, "This comment was deleted"); }
        return comment;
    }

    private Space space(Call c, String name, String kind)
    {
        Space s = store.spaces.get(c.id(name));
        if (s == null || (kind != null && !s.kind.equals(kind))) { throw new Failure(404, "No such space"); }
        return s;
    }

    private Member member(Call c, String name, long networkId)
    {
        Member m = store.members.get(c.id(name));
        if (m == null || m.removed || m.networkId != networkId) { throw new Failure(404, "No such member"); }
        return m;
    }

    /** Files an issue with these fields in the issue tracker and returns it. */
    private JsonObject fileIssue(JsonObject fields)
    {
        long id = store.newId();
        JsonObject issue = new JsonObject();
        issue.addProperty("id", Long.toString(id));
        issue.addProperty("key", "MN-" + (store.issues.size() + 1));
        issue.add("_fields", fields);
        issue.add("_attachments", new JsonArray());
        store.issues.put(id, issue);
        return issue;
    }

    /**
     * Stores a chat message, sends it and the new unread counts to the other members on their user
     * channels and returns its JSON.
     */
    private JsonObject addMessage(Conversation x, long senderId, String type, String text, String imageUrl)
    {
        JsonObject json = store.messageJson(store.addMessage(x, senderId, type, text, imageUrl));
        x.memberIds.stream().filter(id -> id != senderId).forEach(id -> {
            JsonObject user = store.userJson(store.members.get(id));
            pusher.trigger(str(user, "channel_name"), "new_message", json.toString());
            JsonObject unread = new JsonObject();
            unread.addProperty("network_id", x.networkId);
            unread.addProperty("sender_id", senderId);
            unread.addProperty("conversation_id", x.id);
            unread.addProperty("unread_message_count", store.unreadCount(x, id));
            unread.add("network_unread_message_count", user.get("network_unread_message_count"));
            unread.addProperty("network_has_unread_conversations", user.get("network_unread_message_count").getAsInt() > 0);
            pusher.trigger(str(user, "channel_name"), "update_conversation_unread_count", unread.toString());
        });
        return json;
    }

    /** Adds a notification for the member and sends it on the member's user channel. */
    private void notifyMember(long memberId, String text, String link)
    {
        JsonObject notification = store.notify(memberId, text, link);
        pusher.trigger(str(store.userJson(store.members.get(memberId)), "channel_name"), "new_persistent_notification", notification.toString());
    }

    /** Stores a new post and tells its network's channel: its space, type and creator. */
    private void addPost(Post p)
    {
        store.posts.put(p.id, p);
        long networkId = store.networkOf(p.spaceId);
        String kind = networkId == p.spaceId ? "network" : store.spaces.get(p.spaceId).kind;
        JsonObject update = new JsonObject();
        update.addProperty("space_id", p.spaceId);
        update.addProperty("space_type", Character.toUpperCase(kind.charAt(0)) + kind.substring(1));
        update.addProperty("post_id", p.id);
        update.addProperty("creator_id", p.creatorId);
        update.addProperty("post_type", str(p.data, "type"));
        // A post is published as it is stored: the store keeps no drafts.
        update.addProperty("status", "posted");
        pusher.trigger(str(store.communityJson(networkId), "channel_name"), "new_post", update.toString());
    }

    private JsonObject bundle(Call c, long networkId)
    {
        JsonObject b = store.bundles.get(c.id("bundleId"));
        if (b == null || b.get("_network_id").getAsLong() != networkId) { throw new Failure(404, "No such plan"); }
        return b;
    }

    private static void require(boolean condition, int status, String error)
    {
        require(condition, status, error, "");
    }

    private static void require(boolean condition, int status, String error, String spaceId)
    {
        if (!condition) { throw new Failure(status, error, spaceId); }
    }

    private static List<JsonElement> json(Stream<? extends JsonElement> stream)
    {
        return stream.collect(Collectors.toList());
    }

    private JsonObject page(Call c, Stream<? extends JsonElement> items)
    {
        return pageJson(json(items), c.qi("page", 1), c.qi("per_page", 20));
    }

    private List<JsonElement> memberList(Stream<Member> members)
    {
        return json(members.map(store::memberJson));
    }
    // endregion

    private void registerRoutes()
    {
        // region App configuration and maintenance
        on("POST", "v1/app_tokens", c -> {
            String basic = c.auth != null && c.auth.startsWith("Basic ") ? c.auth.substring(6).trim() : "";
            String credentials = new String(Base64.getDecoder().decode(basic), StandardCharsets.UTF_8);
            require(store.clients.contains(credentials), 401, "Unknown application");
            String token = StubStore.newToken("app");
            store.appTokens.add(token);
            store.installations.put(token, str(c.body(), "device_token"));
            JsonObject o = new JsonObject();
            o.addProperty("token", token);
            return o;
        });
        on("GET", "v1/configuration", c -> {
            app(c);
            JsonObject o = new JsonObject();
            // The networks this installation is signed in to (its saved networks); none on a fresh install.
            o.add("networks", array(store.sessionInstallations.entrySet().stream()
                    .filter(e -> e.getValue().equals(bearer(c)) && store.userTokens.containsKey(e.getKey()))
                    .map(e -> store.members.get(store.userTokens.get(e.getKey())).networkId).distinct()
                    .map(store::communityJson).collect(Collectors.toList())));
            JsonObject installation = new JsonObject();
            installation.addProperty("device_token", store.installations.getOrDefault(bearer(c), ""));
            installation.addProperty("channel_name", installationChannel(bearer(c)));
            o.add("installation", installation);
            o.addProperty("server_time", now());
            o.addProperty("maintenance_message_url", baseUrl() + "v1/maintenance_message");
            o.addProperty("linkedin_callback_link", baseUrl() + "linkedin/callback");
            o.addProperty("privacy_policy_link", baseUrl() + "pages/privacy");
            o.addProperty("terms_of_use_link", baseUrl() + "pages/terms");
            o.addProperty("help_page_link", baseUrl() + "pages/help");
            o.addProperty("report_problem_link", baseUrl() + "pages/report");
            o.addProperty("jira_reporter_email", "reporter@example.com");
            o.addProperty("jira_reporter_key", "stub-jira-key");
            o.addProperty("video_progress_frequency_seconds", 10);
            o.addProperty("analytics_key", "UA-000000-1");
            // Feed impressions: a card counts once it has been in view for transition_time (ms);
            // the app sends what it counted every record_interval (ms).
            JsonObject impression = new JsonObject();
            impression.addProperty("record_interval", 5000);
            impression.addProperty("transition_time", 1000);
            impression.addProperty("hidden_percentage", 20);
            impression.addProperty("visible_percentage", 50);
            o.add("impression", impression);
            // Placeholder meeting SDK keys, which no meeting service accepts.
            o.addProperty("zoom_sdk_key", "stub-zoom-key");
            o.addProperty("zoom_sdk_secret", "stub-zoom-secret");
            Matcher build = Pattern.compile("\\((\\d+);").matcher(c.userAgent == null ? "" : c.userAgent);
            o.addProperty("force_upgrade", build.find() && Integer.parseInt(build.group(1)) < store.minimumBuild);
            return o;
        });
        on("PUT", "v1/installation", c -> {
            app(c);
            store.installations.put(bearer(c), str(c.body(), "device_token"));
            return null;
        });
        // The socket service's private channels: a member's token signs for the member's own user
        // channel and their network's space and presence channels, an app token for its
        // installation's channel.
        on("POST", "pusher/auth", c -> {
            app(c);
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(c.raw, StandardCharsets.UTF_8).split("&"))
            {
                int eq = pair.indexOf('=');
                if (eq > 0) { form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8)); }
            }
            String channel = form.getOrDefault("channel_name", "");
            Member m = store.userTokens.containsKey(bearer(c)) ? user(c) : null;
            JsonObject network = m == null ? new JsonObject() : store.communityJson(m.networkId);
            String own = m != null ? str(store.userJson(m), "channel_name") : installationChannel(bearer(c));
            JsonObject o = new JsonObject();
            if (m != null && channel.equals(str(network, "presence_channel_name")))
            {
                // The member's presence: their id and profile, signed with the channel.
                JsonObject member = new JsonObject();
                member.addProperty("user_id", Long.toString(m.id));
                member.add("user_info", store.memberJson(m));
                o.addProperty("channel_data", member.toString());
            }
            else
            {
                require(channel.equals(own) || m != null && channel.equals(str(network, "channel_name")), 403, "This token can't subscribe to " + channel);
            }
            o.addProperty("auth", pusher.authenticate(form.getOrDefault("socket_id", ""), channel, str(o, "channel_data")));
            return o;
        });
        // Report an Issue: a web form whose answer files the problem in the issue tracker below.
        on("GET", "pages/report", c -> {
            String page = "<html><body><form method=\"post\" action=\"/pages/report\"><input name=\"email\">"
                    + "<textarea name=\"description\"></textarea><button>Send</button></form></body></html>";
            return new Raw("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        });
        on("POST", "pages/report", c -> {
            Map<String, String> form = form(c);
            require(!form.getOrDefault("description", "").trim().isEmpty(), 422, "Describe the problem");
            JsonObject fields = new JsonObject();
            fields.addProperty("summary", "Reported by " + form.getOrDefault("email", ""));
            fields.addProperty("description", form.get("description"));
            JsonObject issue = fileIssue(fields);
            return new Raw("text/plain; charset=utf-8", ("Thank you: your report is " + str(issue, "key") + ".").getBytes(StandardCharsets.UTF_8));
        });
        on("GET", "v1/maintenance_message", c -> {
            JsonObject o = new JsonObject();
            o.addProperty("message", store.maintenanceMessage == null ? "" : store.maintenanceMessage);
            return o;
        });
        on("POST", "v1/event_logs", c -> {
            app(c);
            store.eventLogs.add(c.body());
            // Each card the app reports seen counts once more for its post.
            if (c.body().has("card_ids")) { c.body().getAsJsonArray("card_ids").forEach(id -> store.impressions.merge(id.getAsLong(), 1, Integer::sum)); }
            return null;
        });
        on("POST", "v1/server_logs", c -> {
            app(c);
            store.serverLogs.add(c.body());
            return null;
        });
        on("GET", "v1/deep_links", c -> {
            app(c);
            String uri = c.q("uri") == null ? "" : c.q("uri");
            Matcher m = Pattern.compile("(posts|members|spaces|events)/(\\d+)").matcher(uri);
            require(m.find(), 404, "This link leads nowhere");
            JsonObject o = new JsonObject();
            o.addProperty("url", uri);
            o.addProperty("app_link", "syrino://" + m.group(1) + "/" + m.group(2));
            return o;
        });
        // endregion

        // region Onboarding and sign-in
        on("POST", "v1/password_strength", c -> {
            app(c);
            String password = form(c).getOrDefault("password", "");
            String email = c.q("email") == null ? "" : c.q("email").toLowerCase();
            int classes = (int) Stream.of(".*[a-z].*", ".*[A-Z].*", ".*[0-9].*", ".*[^A-Za-z0-9].*").filter(password::matches).count();
            boolean reject = password.length() < 6 || (!email.isEmpty() && password.toLowerCase().contains(email.split("@")[0]));
            String strength = reject ? "weak" : password.length() >= 10 && classes >= 3 ? "strong" : "fair";
            JsonObject o = new JsonObject();
            o.addProperty("strength", strength);
            o.addProperty("reject", reject);
            o.addProperty("background_color", reject ? "#C62828" : strength.equals("strong") ? "#2E7D32" : "#F9A825");
            o.addProperty("text_color", "#FFFFFF");
            return o;
        });
        on("POST", "v1/networks/{networkId}/invites", c -> {
            app(c);
            long networkId = net(c);
            String email = c.q("email");
            require(email != null && email.contains("@"), 422, "Enter a valid email address");
            require(store.memberByEmail(networkId, email) == null, 422, "This email is already a member");
            JsonObject o = new JsonObject();
            o.addProperty("token", StubStore.newToken("invite"));
            o.addProperty("email", email);
            o.addProperty("skip_network_payment", false);
            JsonObject invite = o.deepCopy();
            invite.addProperty("_network_id", networkId);
            store.invites.put(str(o, "token"), invite);
            return o;
        });
        on("POST", "v1/networks/{networkId}/members", c -> {
            app(c);
            Member m = createMember(net(c), c.body());
            JsonObject o = store.userJson(m);
            o.addProperty("user_token", newSession(c, m));
            return o;
        });
        on("GET", "v1/networks/{networkId}/access_questions", c -> {
            app(c);
            JsonArray questions = store.accessQuestions.getOrDefault(net(c), new JsonArray());
            return listJson(json(StubStore.elements(questions)), questions.size());
        });
        on("POST", "v1/networks/{networkId}/access_requests", c -> {
            app(c);
            long networkId = net(c);
            String email = str(c.body(), "email");
            require(email.contains("@"), 422, "Enter a valid email address");
            require(store.memberByEmail(networkId, email) == null, 422, "This email is already a member");
            JsonObject request = c.body().deepCopy();
            request.addProperty("_network_id", networkId);
            store.accessRequests.add(request);
            return null;
        });
        on("GET", "v1/onboarding", c -> {
            app(c);
            JsonObject o = new JsonObject();
            o.add("creator_categories", store.creatorCategories.deepCopy());
            return o;
        });
        on("POST", "v1/networks/{networkId}/sessions", c -> {
            app(c);
            long networkId = net(c);
            JsonObject body = c.body();
            Member m;
            if (!str(body, "mobile_user_access_token").isEmpty())
            {
                Long id = store.mobileTokens.remove(str(body, "mobile_user_access_token"));
                m = id == null ? null : store.members.get(id);
                require(m != null && m.networkId == networkId, 401, "This sign-in link has expired");
            }
            else if (!str(body, "email").isEmpty())
            {
                m = store.memberByEmail(networkId, str(body, "email"));
                require(m != null, 417, "There is no account with this email");
                boolean confirmed = !body.has("password") && Long.valueOf(m.id).equals(store.confirmedEmails.get(bearer(c)));
                require(confirmed || m.password.equals(str(body, "password")), 401, "The email or password is incorrect");
                if (confirmed) { store.confirmedEmails.remove(bearer(c)); }
            }
            else if (!str(body, "linkedin_token").isEmpty())
            {
                // The LinkedIn stand-in's token stands for the account that signed in on its page.
                String email = store.linkedInEmails.get(str(body, "linkedin_token"));
                require(email != null, 401, "LinkedIn sign-in has expired");
                m = store.memberByEmail(networkId, email);
                require(m != null, 417, "There is no account with this email");
            }
            else
            {
                throw new Failure(422, "Sign-in with another service is not available here");
            }
            JsonObject o = new JsonObject();
            o.addProperty("token", newSession(c, m));
            return o;
        });
        on("DELETE", "v1/networks/{networkId}/sessions", c -> {
            user(c);
            store.userTokens.remove(bearer(c));
            return null;
        });
        on("POST", "v1/networks/{networkId}/magic_links", c -> {
            app(c);
            Member m = store.memberByEmail(net(c), str(c.body(), "email"));
            if (m != null)
            {
                String token = StubStore.newToken("magic");
                store.magicLinks.put(token, Map.entry(bearer(c), m.id));
                mail(str(m.data, "email"), "Your sign-in link", baseUrl() + "magic_links/" + token);
            }
            return null;
        });
        // The mailed link, opened in a browser: the installation that asked may now sign in with the email alone,
        // and is told so on its socket channel.
        on("GET", "magic_links/{token}", c -> {
            Map.Entry<String, Long> link = store.magicLinks.remove(c.params.get("token"));
            require(link != null, 404, "This link has expired");
            store.confirmedEmails.put(link.getKey(), link.getValue());
            pusher.trigger(installationChannel(link.getKey()), "confirmed", "{}");
            return new Raw("text/plain; charset=utf-8", "Your email is confirmed: go back to the app.".getBytes(StandardCharsets.UTF_8));
        });
        on("POST", "v1/networks/{networkId}/me/mobile_access_tokens", c -> {
            Member m = user(c);
            String token = StubStore.newToken("muat");
            store.mobileTokens.put(token, m.id);
            JsonObject o = new JsonObject();
            o.addProperty("token", token);
            return o;
        });
        on("GET", "v1/networks/{networkId}/me", c -> store.userJson(user(c)));
        on("POST", "v1/networks/{networkId}/me/sso_sync", c -> {
            Member m = user(c);
            JsonObject network = store.networks.get(m.networkId);
            require(network.has("sso_enabled") && network.get("sso_enabled").getAsBoolean(), 422, "This network doesn't use single sign-on");
            return store.userJson(m);
        });
        on("PUT", "v1/networks/{networkId}/me", c -> {
            Member m = user(c);
            JsonObject body = c.body();
            if (body.has("password"))
            {
                require(m.password.equals(str(body, "current_password")), 422, "The current password is incorrect");
                require(str(body, "password").length() >= 6, 422, "The password is too short");
                m.password = str(body, "password");
            }
            require(!body.has("first_name") || !str(body, "first_name").trim().isEmpty(), 422, "Enter your name");
            if (body.has("email"))
            {
                Member other = store.memberByEmail(m.networkId, str(body, "email"));
                require(str(body, "email").contains("@") && (other == null || other == m), 422, "This email can't be used");
            }
            for (String key : new String[]{"email", "first_name", "last_name", "short_bio", "location", "latitude", "longitude",
                                           "time_zone", "canned_background_image_id", "notification_delivery"})
            {
                if (body.has(key)) { m.data.add(key, body.get(key)); }
            }
            if (body.has("introduction"))
            {
                JsonObject introduction = new JsonObject();
                introduction.addProperty("id", m.id);
                introduction.addProperty("text", body.get("introduction").isJsonObject() ? str(body.getAsJsonObject("introduction"), "text") : str(body, "introduction"));
                m.data.add("introduction", introduction);
            }
            for (String[] image : new String[][]{{"avatar_id", "avatar_url"}, {"background_image_id", "background_image_url"}})
            {
                if (body.has(image[0]))
                {
                    JsonObject asset = store.assets.get(body.get(image[0]).getAsLong());
                    require(asset != null, 422, "Upload the image first");
                    m.data.addProperty(image[1], str(asset, "asset_url"));
                }
            }
            if (body.has("primary_segment_id") || body.has("custom_segment"))
            {
                long segmentId = body.has("primary_segment_id") ? body.get("primary_segment_id").getAsLong() : -1;
                Space segment = store.spaces.get(segmentId);
                if (segment == null && !str(body, "custom_segment").isEmpty())
                {
                    segment = new Space();
                    segment.id = store.newId();
                    segment.kind = "segment";
                    segment.networkId = m.networkId;
                    segment.data = new JsonObject();
                    segment.data.addProperty("id", segment.id);
                    segment.data.addProperty("name", str(body, "custom_segment"));
                    segment.data.addProperty("title", str(body, "custom_segment"));
                    store.spaces.put(segment.id, segment);
                }
                require(segment != null && segment.kind.equals("segment"), 422, "No such segment");
                for (Space other : store.spacesOf(m.networkId, "segment")) { other.memberIds.remove(m.id); }
                segment.memberIds.add(m.id);
                m.data.add("primary_segment", store.spaceJson(segment, m));
            }
            if (body.has("personal_links"))
            {
                m.links = new JsonArray();
                for (JsonElement url : body.getAsJsonArray("personal_links"))
                {
                    JsonObject link = new JsonObject();
                    link.addProperty("id", store.newId());
                    link.addProperty("url", url.getAsString());
                    link.addProperty("title", url.getAsString().replaceFirst("^https?://", ""));
                    m.links.add(link);
                }
            }
            for (String audience : new String[]{"hosts", "members"})
            {
                if (body.has("privacy_for_" + audience + "_accepted") && body.get("privacy_for_" + audience + "_accepted").getAsBoolean())
                {
                    m.data.addProperty("privacy_for_" + audience + "_accepted_at", now());
                }
            }
            if (body.has("notification_settings") && body.get("notification_settings").isJsonObject())
            {
                m.spaceSettings.computeIfAbsent(m.networkId, k -> new JsonObject());
                body.getAsJsonObject("notification_settings").entrySet().forEach(e -> m.spaceSettings.get(m.networkId).add(e.getKey(), e.getValue()));
            }
            return store.userJson(m);
        });
        on("DELETE", "v1/networks/{networkId}/me", c -> {
            Member m = user(c);
            m.removed = true;
            store.userTokens.values().removeIf(id -> id == m.id);
            store.spaces.values().forEach(s -> { s.memberIds.remove(m.id); s.hostIds.remove(m.id); });
            return null;
        });
        on("POST", "v1/networks/{networkId}/memberships", c -> {
            Member m = user(c);
            long spaceId = c.body().has("id") ? c.body().get("id").getAsLong() : m.networkId;
            if (spaceId != m.networkId) { joinSpace(m, store.spaces.get(spaceId)); }
            // Rejoining the network itself ends a removal by its hosts.
            else { m.data.remove("account_removed"); }
            return store.userJson(m);
        });
        on("GET", "v1/networks/{networkId}/locations", c -> {
            app(c);
            String query = c.q("query") == null ? "" : c.q("query").toLowerCase();
            Map<String, JsonObject> found = new LinkedHashMap<>();
            for (Member m : store.networkMembers(net(c)))
            {
                String location = str(m.data, "location");
                if (!location.isEmpty() && location.toLowerCase().contains(query) && !found.containsKey(location))
                {
                    JsonObject o = new JsonObject();
                    o.addProperty("location", location);
                    o.add("latitude", m.data.get("latitude"));
                    o.add("longitude", m.data.get("longitude"));
                    found.put(location, o);
                }
            }
            return page(c, found.values().stream());
        });
        on("GET", "v1/networks/{networkId}/me/space_settings", c -> {
            Member m = user(c);
            return page(c, store.spaces.values().stream()
                    .filter(s -> s.memberIds.contains(m.id) || s.hostIds.contains(m.id))
                    .map(s -> {
                        JsonObject setting = new JsonObject();
                        JsonObject own = m.spaceSettings.get(s.id);
                        setting.addProperty("id", Long.toString(s.id));
                        setting.addProperty("label", str(s.data, "name"));
                        setting.addProperty("description", "Notifications from " + str(s.data, "name"));
                        setting.addProperty("value", own == null || !own.has("receive_notifications") || own.get("receive_notifications").getAsBoolean());
                        return setting;
                    }));
        });
        // endregion

        // region Networks
        on("GET", "v1/networks", c -> {
            app(c);
            String search = c.q("search") == null ? "" : c.q("search").toLowerCase();
            return page(c, store.networks.keySet().stream()
                    .filter(id -> str(store.networks.get(id), "name").toLowerCase().contains(search))
                    .map(store::communityJson));
        });
        on("POST", "v1/networks", c -> {
            app(c);
            JsonObject body = c.body();
            String title = str(body, "title");
            require(!title.isEmpty(), 422, "Name your network");
            require(store.networks.values().stream().noneMatch(n -> str(n, "name").equalsIgnoreCase(title)), 422, "This name is taken");
            long id = store.newId();
            JsonObject network = new JsonObject();
            network.addProperty("id", id);
            network.addProperty("name", title);
            network.addProperty("slug", title.toLowerCase().replaceAll("[^a-z0-9]+", "-"));
            network.addProperty("is_public", true);
            network.addProperty("created_at", now());
            network.add("enabled_features", store.networks.values().iterator().next().get("enabled_features").deepCopy());
            store.networks.put(id, network);
            Member host = createMember(id, body);
            host.data.addProperty("role", "host");
            network.addProperty("creator_id", host.id);
            String token = newSession(c, host);
            JsonObject o = new JsonObject();
            o.add("community", store.communityJson(id));
            o.add("user", store.userJson(host));
            // The app reads the creator's token from the user, as a sign-up's answer holds it.
            o.getAsJsonObject("user").addProperty("user_token", token);
            o.addProperty("user_token", token);
            return o;
        });
        on("GET", "v1/networks/{networkId}", c -> {
            app(c);
            long networkId = net(c);
            require(networkId == c.id("networkId"), 404, "No such network");
            return store.communityJson(networkId);
        });
        on("GET", "v1/network_names", c -> {
            app(c);
            String[] first = {"Bright", "Open", "Kind", "Bold", "Quiet"};
            String[] second = {"Circle", "Workshop", "Commons", "Guild", "Harbor"};
            for (int i = 0; ; i++)
            {
                String name = first[i % first.length] + " " + second[(i / first.length) % second.length] + (i >= 25 ? " " + i : "");
                if (store.networks.values().stream().noneMatch(n -> str(n, "name").equals(name)))
                {
                    JsonObject o = new JsonObject();
                    o.addProperty("name", name);
                    return o;
                }
            }
        });
        on("POST", "v1/network_list_emails", c -> {
            app(c);
            String email = str(c.body(), "email");
            List<String> names = store.members.values().stream().filter(m -> !m.removed && str(m.data, "email").equalsIgnoreCase(email))
                                              .map(m -> str(store.networks.get(m.networkId), "name")).collect(Collectors.toList());
            if (!names.isEmpty()) { mail(email, "Your networks", String.join("\n", names)); }
            return null;
        });
        on("GET", "v1/network_gallery", c -> {
            app(c);
            JsonObject group = new JsonObject();
            group.addProperty("id", "all");
            group.addProperty("label", "Networks");
            group.addProperty("more_link", "");
            group.add("items", array(store.networks.keySet().stream()
                    .map(id -> store.searchResult("network_" + id, "network", store.communityJson(id))).collect(Collectors.toList())));
            JsonObject o = new JsonObject();
            JsonArray groups = new JsonArray();
            groups.add(group);
            o.add("groups", groups);
            return o;
        });
        // endregion

        // region Notifications
        on("GET", "v1/networks/{networkId}/notifications", c -> {
            Member m = user(c);
            return page(c, store.notifications.keySet().stream().filter(id -> store.notificationOwners.get(id) == m.id)
                    .sorted(Comparator.reverseOrder()).map(id -> store.notifications.get(id).deepCopy()));
        });
        on("POST", "v1/networks/{networkId}/notifications/read", c -> {
            Member m = user(c);
            store.notifications.keySet().stream().filter(id -> store.notificationOwners.get(id) == m.id)
                               .forEach(id -> store.notifications.get(id).addProperty("is_read", true));
            return null;
        });
        on("POST", "v1/networks/{networkId}/notifications/{notificationId}/read", c -> {
            Member m = user(c);
            long id = c.id("notificationId");
            require(store.notificationOwners.getOrDefault(id, -1L) == m.id, 404, "No such notification");
            store.notifications.get(id).addProperty("is_read", true);
            return null;
        });
        on("GET", "v1/networks/{networkId}/posts/{postId}/notified_members", c -> {
            Member m = user(c);
            Post p = post(c, "postId", m);
            Set<Long> ids = new LinkedHashSet<>(p.cheers.keySet());
            store.comments.values().stream().filter(x -> x.postId == p.id && !x.deleted).forEach(x -> ids.add(x.creatorId));
            ids.remove(p.creatorId);
            return listJson(memberList(ids.stream().map(store.members::get)), ids.size());
        });
        // endregion

        // region Feed
        on("GET", "v1/networks/{networkId}/spaces/{spaceId}/feed", c -> {
            Member m = user(c);
            long spaceId = c.id("spaceId");
            require(store.networkOf(spaceId) == m.networkId, 404, "No such space");
            require(store.canRead(m, spaceId), 423, "Join to see this feed");
            Stream<Post> posts = store.posts.values().stream()
                    .filter(p -> !p.deleted && !Set.of("overview", "lesson", "section").contains(str(p.data, "type")))
                    .filter(p -> spaceId == m.networkId ? store.canRead(m, p.spaceId) : p.spaceId == spaceId || p.topicIds.contains(spaceId))
                    .filter(p -> !m.hiddenPosts.containsKey(p.id) && !m.blacklisted.contains(p.creatorId)
                                 && p.topicIds.stream().noneMatch(m.blacklistedTopics::contains));
            JsonObject page = feedPage(c, m, posts);
            // The network's prompts that the member hasn't dismissed follow the posts of its
            // unfiltered feed's first page, at the last post's position (where the next page starts).
            boolean first = c.q("page") == null ? c.q("after_position") == null || c.q("after_position").isEmpty() : c.qi("page", 1) == 1;
            if (spaceId == m.networkId && first && c.qs("filter").isEmpty() && c.qs("topic_ids").isEmpty())
            {
                JsonArray items = page.getAsJsonArray("items");
                String position = items.size() == 0 ? "0" : str(items.get(items.size() - 1).getAsJsonObject(), "position");
                store.prompts.values().stream()
                     .filter(x -> x.get("_network_id").getAsLong() == m.networkId && !m.dismissedPrompts.contains(str(x, "id")))
                     .forEach(x -> items.add(store.promptItemJson(x, m, position)));
            }
            return page;
        });
        on("GET", "v1/networks/{networkId}/members/{memberId}/feed", c -> {
            Member m = user(c);
            Member subject = member(c, "memberId", m.networkId);
            return feedPage(c, m, store.posts.values().stream()
                    .filter(p -> !p.deleted && p.creatorId == subject.id && store.canRead(m, p.spaceId))
                    // Course overviews, lessons and sections are read in their course, as in the network's feed.
                    .filter(p -> !Set.of("overview", "lesson", "section").contains(str(p.data, "type"))));
        });
        on("GET", "v1/networks/{networkId}/spaces/{spaceId}/pinned", c -> {
            Member m = user(c);
            long spaceId = c.id("spaceId");
            String search = c.q("search") == null ? "" : c.q("search").toLowerCase();
            return page(c, store.posts.values().stream()
                    .filter(p -> p.pinned && !p.deleted && (p.spaceId == spaceId || spaceId == m.networkId) && store.canRead(m, p.spaceId))
                    // The app sends the pinned type (posts, articles, events…) as the search.
                    .filter(p -> search.equals("posts") || search.equals(str(p.data, "type") + "s")
                                 || (str(p.data, "title") + " " + str(p.data, "text")).toLowerCase().contains(search))
                    .map(p -> store.searchResult("post_" + p.id, "post", store.postJson(p, m))));
        });
        on("GET", "v1/networks/{networkId}/me/saved_posts", c -> {
            Member m = user(c);
            List<Long> ids = new ArrayList<>(m.saved);
            java.util.Collections.reverse(ids);
            return page(c, ids.stream().map(store.posts::get).filter(p -> p != null && !p.deleted).map(p -> store.postJson(p, m)));
        });
        on("POST", "v1/networks/{networkId}/me/saved_posts", c -> {
            Member m = user(c);
            long postId = c.body().get("post_id").getAsLong();
            Post p = store.posts.get(postId);
            require(p != null && !p.deleted, 404, "This post was deleted");
            m.saved.add(postId);
            return savedJson(m);
        });
        on("DELETE", "v1/networks/{networkId}/me/saved_posts/{postId}", c -> {
            Member m = user(c);
            require(m.saved.remove(c.id("postId")), 404, "This post isn't saved");
            return savedJson(m);
        });
        on("GET", "v1/networks/{networkId}/spaces/{spaceId}/prompts/{promptId}", c -> {
            Member m = user(c);
            return page(c, store.prompts.values().stream()
                    .filter(p -> p.get("_network_id").getAsLong() == m.networkId && !m.dismissedPrompts.contains(str(p, "id")))
                    .filter(p -> !str(p, "id").equals(c.params.get("promptId")))
                    .map(StubStore::open));
        });
        on("DELETE", "v1/networks/{networkId}/prompts/{promptId}", c -> {
            Member m = user(c);
            String id = c.params.get("promptId");
            require(store.prompts.containsKey(id), 404, "No such prompt");
            if ("true".equals(c.q("permanent"))) { m.dismissedPrompts.add(id); }
            return null;
        });
        // endregion

        // region Posts
        on("POST", "v1/networks/{networkId}/posts", c -> {
            Member m = user(c);
            JsonObject body = c.body();
            String type = str(body, "type").isEmpty() ? "tip" : str(body, "type");
            require(!str(body, "text").isEmpty() || !str(body, "main_image_id").isEmpty() || !str(body, "embedded_link_id").isEmpty(),
                    422, "Write something first");
            Post p = newPost(m);
            applyPostBody(p, body, type, m);
            addPost(p);
            if (body.has("notify_all_members") && body.get("notify_all_members").getAsBoolean() && store.isHost(m, p.spaceId))
            {
                store.spaceMembers(p.spaceId).stream().filter(x -> x.id != m.id)
                     .forEach(x -> notifyMember(x.id, m.data.get("first_name").getAsString() + " posted: " + str(p.data, "text"), "syrino://posts/" + p.id));
            }
            return store.postJson(p, m);
        });
        on("PUT", "v1/networks/{networkId}/posts/{postId}", c -> {
            Member m = user(c);
            Post p = post(c, "postId", m);
            require(p.creatorId == m.id || store.isHost(m, p.spaceId), 403, "Only the author can edit this post");
            JsonObject body = c.body();
            applyPostBody(p, body, str(body, "type").isEmpty() ? str(p.data, "type") : str(body, "type"), m);
            p.data.addProperty("last_edited_at", now());
            p.data.addProperty("updated_at", now());
            return store.postJson(p, m);
        });
        on("GET", "v1/networks/{networkId}/posts/{postId}", c -> {
            Member m = viewer(c);
            return store.postJson(post(c, "postId", m), m);
        });
        on("DELETE", "v1/networks/{networkId}/posts/{postId}", c -> {
            Member m = user(c);
            Post p = post(c, "postId", m);
            require(p.creatorId == m.id || store.isHost(m, p.spaceId) || store.isHost(m, m.networkId), 403, "Only the author can delete this post");
            p.deleted = true;
            return null;
        });
        on("GET", "v1/networks/{networkId}/posts/{postId}/more", c -> {
            Member m = user(c);
            Post p = post(c, "postId", m);
            Post next = store.posts.values().stream()
                    .filter(x -> !x.deleted && x.spaceId == p.spaceId && x.position > p.position && store.canRead(m, x.spaceId))
                    .min(Comparator.comparingLong(x -> x.position)).orElse(null);
            JsonObject o = new JsonObject();
            o.add("next", next == null ? new JsonObject() : store.postJson(next, m));
            return o;
        });
        on("POST", "v1/networks/{networkId}/posts/{postId}/cheers", c -> {
            Member m = user(c);
            Post p = post(c, "postId", m);
            if (!p.cheers.containsKey(m.id))
            {
                p.cheers.put(m.id, cheer(m));
                if (p.creatorId != m.id) { notifyMember(p.creatorId, name(m) + " cheered your post", "syrino://posts/" + p.id); }
            }
            return store.cheerJson(p.cheers.get(m.id));
        });
        on("DELETE", "v1/networks/{networkId}/posts/{postId}/cheers", c -> {
            Member m = user(c);
            require(post(c, "postId", m).cheers.remove(m.id) != null, 404, "You haven't cheered this post");
            return null;
        });
        on("POST", "v1/networks/{networkId}/posts/{postId}/blacklist", c -> {
            Member m = user(c);
            Post p = post(c, "postId", m);
            String type = str(c.body(), "blacklist_type");
            m.hiddenPosts.put(p.id, type.isEmpty() ? "hide" : type);
            if ("report".equals(type))
            {
                store.spaceMembers(m.networkId).stream().filter(x -> store.isHost(x, m.networkId))
                     .forEach(x -> notifyMember(x.id, name(m) + " reported a post: " + str(c.body(), "reason"), "syrino://posts/" + p.id));
            }
            return null;
        });
        on("DELETE", "v1/networks/{networkId}/posts/{postId}/blacklist", c -> {
            Member m = user(c);
            require(m.hiddenPosts.remove(c.id("postId")) != null, 404, "This post isn't hidden");
            return null;
        });
        on("POST", "v1/networks/{networkId}/spaces/{spaceId}/mention_validations", c -> {
            Member m = user(c);
            long spaceId = c.id("spaceId");
            require(store.canRead(m, spaceId), 404, "Not found");
            // Mentioned members outside the space aren't notified.
            List<Member> inSpace = store.spaceMembers(spaceId);
            List<Member> blocked = longs(c.body().get("user_ids")).stream().map(store.members::get)
                    .filter(x -> x != null && !inSpace.contains(x)).collect(Collectors.toList());
            return listJson(memberList(blocked.stream()), blocked.size());
        });
        on("POST", "v1/networks/{networkId}/polls/{pollId}/answers", c -> {
            Member m = user(c);
            Post p = post(c, "pollId", m);
            require(p.data.has("choices") || p.data.has("poll_type"), 422, "This post isn't a poll");
            JsonObject body = c.body();
            String choiceId = str(body, "choice_id");
            JsonObject choice = null;
            for (JsonElement e : p.data.getAsJsonArray("choices"))
            {
                if (str(e.getAsJsonObject(), "id").equals(choiceId)) { choice = e.getAsJsonObject(); }
            }
            int value = body.has("value") && !body.get("value").isJsonNull() ? body.get("value").getAsInt() : 0;
            require(choice != null || p.data.getAsJsonArray("choices").size() == 0, 422, "Pick one of the choices");
            // Hot/cold and percentage polls have no choices of their own: a vote is its value.
            if (p.data.getAsJsonArray("choices").size() == 0) { choiceId = Integer.toString(value); }
            JsonObject vote = p.votes.containsKey(m.id) ? p.votes.get(m.id) : new JsonObject();
            vote.addProperty("id", vote.has("id") ? vote.get("id").getAsLong() : store.newId());
            vote.addProperty("post_id", p.id);
            vote.addProperty("choice_id", choiceId);
            vote.addProperty("value", value);
            p.votes.put(m.id, vote);
            JsonObject o = vote.deepCopy();
            JsonObject shown = store.postJson(p, m);
            for (JsonElement e : shown.getAsJsonArray("choices"))
            {
                if (str(e.getAsJsonObject(), "id").equals(choiceId)) { o.add("choice", e); }
            }
            return o;
        });
        on("POST", "v1/embedded_links", c -> {
            app(c);
            String url = str(c.body(), "url");
            Matcher u = Pattern.compile("^https?://([^/?#]+)([^?#]*)").matcher(url);
            require(u.find(), 422, "This link can't be read");
            String[] path = u.group(2).split("/");
            String last = path.length == 0 ? "" : path[path.length - 1];
            JsonObject o = new JsonObject();
            o.addProperty("id", store.newId());
            o.addProperty("url", url);
            o.addProperty("provider_name", u.group(1));
            o.addProperty("title", last.isEmpty() ? u.group(1) : last.replaceAll("[-_]+", " ").replaceAll("\\.\\w+$", ""));
            o.addProperty("description", "");
            o.addProperty("media_type", str(c.body(), "type"));
            store.embeddedLinks.put(o.get("id").getAsLong(), o);
            return o;
        });
        on("POST", "v1/assets", c -> {
            app(c);
            String filename;
            String mimeType;
            byte[] bytes;
            if ("true".equals(c.q("multipart")))
            {
                Object[] part = c.parts().get("asset_file");
                require(part != null, 422, "No file was sent");
                filename = (String) part[0];
                // The app's mime_type names the asset's use (post, avatar, file); the part has the file's own type.
                mimeType = !((String) part[1]).isEmpty() ? (String) part[1] : c.q("mime_type");
                bytes = (byte[]) part[2];
            }
            else
            {
                JsonObject body = c.body();
                filename = str(body, "filename").isEmpty() ? "upload" : str(body, "filename");
                mimeType = str(body, "mime_type");
                String data = str(body, "data").isEmpty() ? str(body, "file") : str(body, "data");
                bytes = Base64.getMimeDecoder().decode(data.replaceFirst("^data:[^,]*,", ""));
            }
            require(bytes.length > 0, 422, "The file is empty");
            return asset(filename, mimeType, bytes);
        });
        on("GET", "assets/{assetId}", c -> {
            JsonObject a = store.assets.get(c.id("assetId"));
            require(a != null, 404, "No such file");
            return new Raw(str(a, "mime_type"), store.assetBytes.get(c.id("assetId")));
        });
        // The web UI's article and event editors: a plain form, signed in by the app's access token,
        // whose answer creates the post and hands its link back to the app's bridge.
        on("GET", "web/networks/{networkId}/{kind}/new", c -> {
            require(Set.of("articles", "events").contains(c.params.get("kind")), 404, "No such page");
            Long memberId = store.mobileTokens.remove(c.q("muat") == null ? "" : c.q("muat"));
            require(memberId != null && store.members.get(memberId).networkId == c.id("networkId"), 401, "This page has expired");
            String token = StubStore.newToken("user");
            store.userTokens.put(token, memberId);
            boolean event = c.params.get("kind").equals("events");
            String page = "<html><body><form method=\"post\" action=\"/web/networks/" + c.id("networkId") + "/" + c.params.get("kind") + "\">"
                    + "<input type=\"hidden\" name=\"token\" value=\"" + token + "\">"
                    + "<input type=\"hidden\" name=\"tag_ids\" value=\"" + String.join(",", c.qs("tag_ids")) + "\">"
                    + "<input name=\"title\"><textarea name=\"text\"></textarea>"
                    + (event ? "<input type=\"datetime-local\" name=\"starts_at\"><input name=\"location\">" : "")
                    + "<button>Publish</button></form></body></html>";
            return new Raw("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        });
        on("POST", "web/networks/{networkId}/{kind}", c -> {
            Map<String, String> form = form(c);
            Long memberId = store.userTokens.get(form.getOrDefault("token", ""));
            require(memberId != null, 401, "Sign in again");
            Member m = store.members.get(memberId);
            require(!form.getOrDefault("title", "").isEmpty(), 422, "Give it a title");
            boolean event = c.params.get("kind").equals("events");
            JsonObject body = new JsonObject();
            body.addProperty("title", form.get("title"));
            body.addProperty("text", form.getOrDefault("text", ""));
            JsonArray tags = new JsonArray();
            for (String id : form.getOrDefault("tag_ids", "").split(","))
            {
                if (!id.isEmpty()) { JsonObject tag = new JsonObject(); tag.addProperty("id", Long.parseLong(id)); tags.add(tag); }
            }
            body.add("tags", tags);
            Post p = newPost(m);
            applyPostBody(p, body, event ? "event" : "article", m);
            if (event)
            {
                java.time.format.DateTimeFormatter at = java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                java.time.OffsetDateTime starts = java.time.LocalDateTime.parse(form.getOrDefault("starts_at", "")).atOffset(java.time.ZoneOffset.UTC);
                JsonObject instance = new JsonObject();
                instance.addProperty("index", p.id + "-0");
                instance.addProperty("starts_at", at.format(starts));
                instance.addProperty("ends_at", at.format(starts.plusHours(1)));
                p.instances.add(instance);
                p.data.addProperty("event_type", "local");
                p.data.addProperty("rsvp_enabled", true);
                p.data.addProperty("time_zone", "UTC");
                p.data.addProperty("location", form.getOrDefault("location", ""));
            }
            addPost(p);
            String page = "<html><body><script>MBAndroid.returnToApp('{\"link\": \"syrino://posts/" + p.id + "\"}');</script></body></html>";
            return new Raw("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        });
        // endregion

        // region Comments
        on("GET", "v1/networks/{networkId}/posts/{postId}/comments", c -> {
            Member m = user(c);
            Post p = post(c, "postId", m);
            // The root comments, on a page centered on parent_id when it names one.
            return commentPage(c, p, -1, c.ql("parent_id"));
        });
        on("GET", "v1/networks/{networkId}/posts/{postId}/replies", c -> {
            Member m = user(c);
            Post p = post(c, "postId", m);
            Comment parent = c.ql("parent_id") == null ? null : store.comments.get(c.ql("parent_id"));
            require(parent != null && parent.postId == p.id, 404, "This comment was deleted");
            return commentPage(c, p, parent.id, c.ql("descendant_id"));
        });
        on("GET", "v1/networks/{networkId}/posts/{postId}/comments/{commentId}", c -> {
            Member m = user(c);
            return store.commentJson(comment(c, post(c, "postId", m).id), true);
        });
        on("POST", "v1/networks/{networkId}/posts/{postId}/comments", c -> addComment(c, -1));
        on("POST", "v1/networks/{networkId}/posts/{postId}/comments/{parentId}/replies", c -> addComment(c, c.id("parentId")));
        on("PUT", "v1/networks/{networkId}/posts/{postId}/comments/{commentId}", c -> {
            Member m = user(c);
            Comment comment = comment(c, post(c, "postId", m).id);
            require(comment.creatorId == m.id, 403, "Only the author can edit this comment");
            require(!str(c.body(), "text").trim().isEmpty(), 422, "Write something first");
            comment.data.addProperty("text", str(c.body(), "text"));
            return store.commentJson(comment, true);
        });
        on("DELETE", "v1/networks/{networkId}/posts/{postId}/comments/{commentId}", c -> {
            Member m = user(c);
            Post p = post(c, "postId", m);
            Comment comment = comment(c, p.id);
            require(comment.creatorId == m.id || store.isHost(m, p.spaceId), 403, "Only the author can delete this comment");
            comment.deleted = true;
            return null;
        });
        on("POST", "v1/networks/{networkId}/posts/{postId}/comments/{commentId}/cheers", c -> {
            Member m = user(c);
            Comment comment = comment(c, post(c, "postId", m).id);
            comment.cheers.putIfAbsent(m.id, cheer(m));
            return store.cheerJson(comment.cheers.get(m.id));
        });
        on("DELETE", "v1/networks/{networkId}/posts/{postId}/comments/{commentId}/cheers", c -> {
            Member m = user(c);
            require(comment(c, post(c, "postId", m).id).cheers.remove(m.id) != null, 404, "You haven't cheered this comment");
            return null;
        });
        on("GET", "v1/networks/{networkId}/posts/{postId}/cheers", c -> {
            Member m = user(c);
            return page(c, post(c, "postId", m).cheers.values().stream().map(store::cheerJson));
        });
        // endregion

        // region Spaces
        on("GET", "v1/networks/{networkId}/circles/nearby", c -> spaceList(c, "circle", "nearby"));
        on("GET", "v1/networks/{networkId}/circles/newest", c -> spaceList(c, "circle", "newest"));
        on("GET", "v1/networks/{networkId}/circles/top", c -> spaceList(c, "circle", "top"));
        on("GET", "v1/networks/{networkId}/circles", c -> spaceList(c, "circle", "all"));
        on("GET", "v1/networks/{networkId}/courses/nearby", c -> spaceList(c, "course", "nearby"));
        on("GET", "v1/networks/{networkId}/courses/newest", c -> spaceList(c, "course", "newest"));
        on("GET", "v1/networks/{networkId}/courses/top", c -> spaceList(c, "course", "top"));
        on("GET", "v1/networks/{networkId}/courses", c -> spaceList(c, "course", "all"));
        on("GET", "v1/networks/{networkId}/circles/{spaceId}", c -> store.spaceJson(space(c, "spaceId", "circle"), user(c)));
        on("GET", "v1/networks/{networkId}/courses/{spaceId}", c -> store.spaceJson(space(c, "spaceId", "course"), user(c)));
        on("GET", "v1/networks/{networkId}/spaces/{spaceId}", c -> {
            Member m = user(c);
            long id = c.id("spaceId");
            if (store.networks.containsKey(id))
            {
                require(id == m.networkId, 404, "No such space");
                return store.searchResult("network_" + id, "network", store.communityJson(id));
            }
            Space s = space(c, "spaceId", null);
            require(s.networkId == m.networkId, 404, "No such space");
            return store.spaceResult(s, m);
        });
        on("PUT", "v1/networks/{networkId}/spaces/{spaceId}/settings", c -> {
            Member m = user(c);
            long id = c.id("spaceId");
            require(store.networkOf(id) == m.networkId, 404, "No such space");
            JsonObject settings = m.spaceSettings.computeIfAbsent(id, k -> new JsonObject());
            c.body().entrySet().forEach(e -> settings.add(e.getKey(), e.getValue()));
            return null;
        });
        on("POST", "v1/networks/{networkId}/me/circles", c -> {
            Member m = user(c);
            joinSpace(m, store.spaces.get(c.body().get("space_id").getAsLong()));
            return store.userJson(m);
        });
        on("POST", "v1/networks/{networkId}/me/courses", c -> {
            Member m = user(c);
            joinSpace(m, store.spaces.get(c.body().get("course_id").getAsLong()));
            return store.userJson(m);
        });
        on("DELETE", "v1/networks/{networkId}/me/circles/{spaceId}", c -> leaveSpace(user(c), space(c, "spaceId", "circle")));
        on("DELETE", "v1/networks/{networkId}/me/courses/{spaceId}", c -> leaveSpace(user(c), space(c, "spaceId", "course")));
        on("GET", "v1/networks/{networkId}/me/circles", c -> {
            Member m = user(c);
            return page(c, store.spacesOf(m.networkId, "circle").stream().filter(s -> s.memberIds.contains(m.id)).map(s -> store.spaceResult(s, m)));
        });
        on("GET", "v1/networks/{networkId}/me/courses", c -> {
            Member m = user(c);
            return page(c, store.spacesOf(m.networkId, "course").stream().filter(s -> s.memberIds.contains(m.id)).map(s -> store.spaceResult(s, m)));
        });
        on("POST", "v1/networks/{networkId}/spaces/{spaceId}/invite_requests", c -> {
            Member m = user(c);
            Space s = space(c, "spaceId", null);
            require(!s.memberIds.contains(m.id), 422, "You are already a member");
            JsonObject request = s.inviteRequests.computeIfAbsent(m.id, k -> {
                JsonObject o = new JsonObject();
                o.addProperty("id", store.newId());
                o.addProperty("space_id", s.id);
                o.addProperty("status", "pending");
                return o;
            });
            s.hostIds.forEach(h -> notifyMember(h, name(m) + " asked to join " + str(s.data, "name"), "syrino://spaces/" + s.id));
            return request;
        });
        on("GET", "v1/networks/{networkId}/spaces/{spaceId}/referral_link", c -> {
            Member m = user(c);
            long id = c.id("spaceId");
            require(store.networkOf(id) == m.networkId, 404, "No such space");
            JsonObject o = new JsonObject();
            o.addProperty("referral_link", store.referralLink(m, id));
            return o;
        });
        on("GET", "v1/networks/{networkId}/spaces/{spaceId}/topics", c -> {
            Member m = user(c);
            long spaceId = c.id("spaceId");
            Set<Long> used = store.posts.values().stream().filter(p -> !p.deleted && (p.spaceId == spaceId || spaceId == m.networkId))
                                        .flatMap(p -> p.topicIds.stream()).collect(Collectors.toSet());
            return page(c, store.spacesOf(m.networkId, "topic").stream().filter(t -> spaceId == m.networkId || used.contains(t.id))
                                .map(t -> store.spaceJson(t, m)));
        });
        on("GET", "v1/networks/{networkId}/spaces/{spaceId}/tags", c -> {
            Member m = user(c);
            List<String> types = c.qs("types");
            List<String> topics = c.qs("topic_ids");
            String title = c.q("title") == null ? "" : c.q("title").toLowerCase();
            return page(c, store.spaces.values().stream()
                    .filter(s -> s.networkId == m.networkId && (types.isEmpty() || types.contains(s.kind)))
                    .filter(s -> topics.isEmpty() || !s.kind.equals("topic") || topics.contains(Long.toString(s.id)))
                    .filter(s -> str(s.data, "name").toLowerCase().contains(title) && store.canRead(m, s.id))
                    .map(store::tagJson));
        });
        on("GET", "v1/networks/{networkId}/spaces/{spaceId}/articles", c -> spacePosts(c, "article"));
        on("GET", "v1/networks/{networkId}/spaces/{spaceId}/questions", c -> spacePosts(c, "question"));
        on("GET", "v1/networks/{networkId}/spaces/{spaceId}/posts", c -> spacePosts(c, "tip"));
        on("GET", "v1/networks/{networkId}/spaces/{spaceId}/search", c -> {
            Member m = user(c);
            String query = c.q("query") == null ? "" : c.q("query").toLowerCase();
            List<String> topics = c.qs("topic_ids");
            List<JsonElement> results = new ArrayList<>();
            store.networkMembers(m.networkId).stream().filter(x -> topics.isEmpty() && name(x).toLowerCase().contains(query))
                 .forEach(x -> results.add(store.searchResult("user_" + x.id, "user", store.memberJson(x))));
            store.spaces.values().stream().filter(s -> s.networkId == m.networkId && topics.isEmpty())
                 .filter(s -> str(s.data, "name").toLowerCase().contains(query))
                 .forEach(s -> results.add(s.kind.equals("circle") || s.kind.equals("course") ? store.spaceResult(s, m)
                                           : store.searchResult(s.kind + "_" + s.id, s.kind, store.spaceJson(s, m))));
            store.posts.values().stream().filter(p -> !p.deleted && store.canRead(m, p.spaceId) && store.networkOf(p.spaceId) == m.networkId)
                 .filter(p -> (str(p.data, "title") + " " + str(p.data, "text")).toLowerCase().contains(query))
                 .filter(p -> topics.isEmpty() || p.topicIds.stream().anyMatch(t -> topics.contains(Long.toString(t))))
                 .forEach(p -> results.add(store.searchResult("post_" + p.id, "post", store.postJson(p, m))));
            return pageJson(results, c.qi("page", 1), c.qi("per_page", 20));
        });
        on("GET", "v1/networks/{networkId}/spaces/{spaceId}/discovery", c -> {
            Member m = user(c);
            JsonArray groups = new JsonArray();
            groups.add(group("circles", "Groups", json(store.spacesOf(m.networkId, "circle").stream().map(s -> store.spaceResult(s, m)))));
            groups.add(group("members", "New Members", json(store.networkMembers(m.networkId).stream()
                    .sorted(Comparator.comparing((Member x) -> str(x.data, "created_at")).reversed())
                    .map(x -> store.searchResult("user_" + x.id, "user", store.memberJson(x))))));
            groups.add(group("topics", "Topics", json(store.spacesOf(m.networkId, "topic").stream()
                    .map(s -> store.searchResult("topic_" + s.id, "topic", store.spaceJson(s, m))))));
            List<JsonElement> filled = new ArrayList<>();
            groups.forEach(g -> { if (g.getAsJsonObject().getAsJsonArray("items").size() > 0) { filled.add(g); } });
            return listJson(filled, filled.size());
        });
        on("GET", "v1/networks/{networkId}/topics/{topicId}", c -> store.spaceJson(space(c, "topicId", "topic"), user(c)));
        on("GET", "v1/networks/{networkId}/me/topics", c -> {
            Member m = user(c);
            return page(c, m.followedTopics.stream().map(store.spaces::get).map(t -> store.spaceJson(t, m)));
        });
        on("POST", "v1/networks/{networkId}/me/topics", c -> {
            Member m = user(c);
            List<JsonElement> followed = new ArrayList<>();
            for (long id : longs(c.body().get("topic_ids")))
            {
                Space t = store.spaces.get(id);
                if (t != null && t.kind.equals("topic") && t.networkId == m.networkId)
                {
                    m.followedTopics.add(id);
                    m.blacklistedTopics.remove(id);
                    followed.add(store.spaceJson(t, m));
                }
            }
            return listJson(followed, followed.size());
        });
        on("DELETE", "v1/networks/{networkId}/me/topics/{topicId}", c -> {
            require(user(c).followedTopics.remove(c.id("topicId")), 404, "You don't follow this topic");
            return null;
        });
        on("POST", "v1/networks/{networkId}/topics/{topicId}/blacklist", c -> {
            Member m = user(c);
            Space t = space(c, "topicId", "topic");
            m.followedTopics.remove(t.id);
            m.blacklistedTopics.add(t.id);
            return null;
        });
        on("DELETE", "v1/networks/{networkId}/topics/{topicId}/blacklist", c -> {
            require(user(c).blacklistedTopics.remove(c.id("topicId")), 404, "This topic isn't muted");
            return null;
        });
        on("GET", "v1/networks/{networkId}/segments", c -> {
            Member m = user(c);
            String query = c.q("query") == null ? "" : c.q("query").toLowerCase();
            return page(c, store.spacesOf(m.networkId, "segment").stream().filter(s -> str(s.data, "name").toLowerCase().contains(query))
                                .map(s -> store.spaceJson(s, m)));
        });
        on("GET", "v1/networks/{networkId}/segments/{segmentId}", c -> store.spaceJson(space(c, "segmentId", "segment"), user(c)));
        // endregion

        // region Courses and videos
        on("GET", "v1/networks/{networkId}/courses/{courseId}/contents", c -> {
            Member m = viewer(c);
            Space course = space(c, "courseId", "course");
            // The app asks for the whole table of contents at once (no page).
            return listOf(store.posts.values().stream().filter(p -> p.spaceId == course.id && !p.deleted).map(p -> {
                JsonObject o = new JsonObject();
                o.addProperty("id", p.id);
                o.addProperty("parent_id", p.data.has("_parent_id") ? p.data.get("_parent_id").getAsLong() : -1);
                o.addProperty("content_type", str(p.data, "type"));
                o.addProperty("prompt_type", str(p.data, "prompt_type"));
                o.addProperty("title", str(p.data, "title"));
                o.addProperty("simple_text", str(p.data, "text"));
                o.addProperty("is_video", p.data.has("is_video") && p.data.get("is_video").getAsBoolean());
                o.addProperty("preview_enabled", m != null && store.canRead(m, course.id));
                return o;
            }));
        });
        on("GET", "v1/networks/{networkId}/courses/{courseId}/progress", c -> {
            Member m = user(c);
            return store.progressJson(space(c, "courseId", "course"), m.id);
        });
        on("POST", "v1/networks/{networkId}/posts/{postId}/progress", c -> {
            // key "completed" completes the course post; "viewed" completes only a post done by visiting.
            Member m = user(c);
            Post p = store.posts.get(c.id("postId"));
            Space course = p == null || p.deleted ? null : store.spaces.get(p.spaceId);
            require(course != null && "course".equals(course.kind), 404, "No such lesson");
            require(store.canRead(m, course.id), 423, "Join the course first", Long.toString(course.id));
            String key = c.q("key");
            require("completed".equals(key) || "viewed".equals(key), 422, "Unknown progress");
            if ("completed".equals(key) || "visited".equals(str(p.data, "completion_criteria")))
            {
                store.courseProgress.computeIfAbsent(course.id, k -> new HashMap<>()).computeIfAbsent(m.id, k -> new LinkedHashSet<>()).add(p.id);
            }
            return store.progressJson(course, m.id);
        });
        on("GET", "v1/networks/{networkId}/courses/{courseId}/instructors", c -> {
            user(c);
            return page(c, space(c, "courseId", "course").hostIds.stream().map(store.members::get).map(store::memberJson));
        });
        on("GET", "v1/networks/{networkId}/spaces/{spaceId}/instructors", c -> {
            Member m = user(c);
            long id = c.id("spaceId");
            Stream<Member> hosts = store.networks.containsKey(id) ? store.networkMembers(id).stream().filter(x -> store.isHost(x, id))
                                                                  : space(c, "spaceId", null).hostIds.stream().map(store.members::get);
            return page(c, hosts.map(store::memberJson));
        });
        on("GET", "v1/spaces/{spaceId}/courses/{courseId}/notify_all_count", c -> {
            Member m = user(c);
            Space course = space(c, "courseId", "course");
            require(course.hostIds.contains(m.id), 403, "Only hosts can notify members");
            JsonObject o = new JsonObject();
            o.addProperty("count", course.memberIds.stream().filter(id -> !course.hostIds.contains(id)).count());
            return o;
        });
        on("GET", "v1/networks/{networkId}/videos/{videoId}", c -> {
            Member m = user(c);
            JsonObject video = video(c);
            Post lesson = videoPost(video);
            if (lesson != null) { require(store.canRead(m, lesson.spaceId), 423, "Join to watch this video", Long.toString(lesson.spaceId)); }
            JsonObject o = new JsonObject();
            o.addProperty("streaming_url", baseUrl() + str(video, "url"));
            o.addProperty("streaming_mime_type", "video/mp4");
            return o;
        });
        on("GET", "v1/networks/{networkId}/videos/{videoId}/progress", c -> {
            Member m = user(c);
            JsonObject video = video(c);
            JsonObject progress = store.videoProgress.getOrDefault(video.get("id").getAsLong(), new HashMap<>()).get(m.id);
            return progress == null ? listJson(new ArrayList<>(), 0) : listJson(List.of(progress), 1);
        });
        on("POST", "v1/networks/{networkId}/videos/{videoId}/progress", c -> {
            Member m = user(c);
            JsonObject video = video(c);
            JsonObject body = c.body();
            int duration = body.has("duration") && body.get("duration").getAsInt() > 0 ? body.get("duration").getAsInt() : video.get("duration").getAsInt();
            int longest = body.has("longest_watched") ? body.get("longest_watched").getAsInt() : 0;
            JsonObject progress = new JsonObject();
            Post lesson = videoPost(video);
            progress.addProperty("post_id", lesson == null ? -1 : lesson.id);
            progress.addProperty("video_tracking_id", str(video, "id"));
            progress.addProperty("position_seconds", body.has("position") ? body.get("position").getAsInt() : 0);
            progress.addProperty("percent_watched", Math.min(100, longest * 100 / Math.max(1, duration)));
            store.videoProgress.computeIfAbsent(video.get("id").getAsLong(), k -> new HashMap<>()).put(m.id, progress);
            return progress;
        });
        // The seed names no real video files: each video's url serves a placeholder recording, a
        // silent A-law WAV as long as the video, which the player reads and plays through.
        on("GET", "media/{name}", c -> {
            JsonObject video = store.videos.values().stream().filter(v -> str(v, "url").equals("media/" + c.params.get("name")))
                                           .findFirst().orElse(null);
            require(video != null, 404, "No such media");
            int rate = 8000;
            int length = rate * video.get("duration").getAsInt();
            ByteBuffer wav = ByteBuffer.allocate(44 + length).order(ByteOrder.LITTLE_ENDIAN);
            wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + length).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
               .putInt(16).putShort((short) 6).putShort((short) 1).putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8)
               .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(length);
            while (wav.hasRemaining()) { wav.put((byte) 0xD5); }
            return new Raw("audio/wav", wav.array());
        });
        // endregion

        // region Events
        on("GET", "v1/networks/{networkId}/spaces/{spaceId}/event_instances", c -> {
            Member m = user(c);
            long spaceId = c.id("spaceId");
            boolean past = "past".equals(c.q("filter"));
            String now = now();
            List<JsonObject[]> found = new ArrayList<>();
            store.posts.values().stream().filter(p -> !p.deleted && !p.instances.isEmpty() && store.canRead(m, p.spaceId))
                 .filter(p -> spaceId == m.networkId ? store.networkOf(p.spaceId) == m.networkId : p.spaceId == spaceId)
                 .forEach(p -> p.instances.stream().filter(i -> past == (str(i, "ends_at").compareTo(now) < 0))
                                          .forEach(i -> found.add(new JsonObject[]{instanceWithEvent(p, i, m)})));
            int perPage = "true".equals(c.q("top")) ? 1 : c.qi("per_page", 10);
            return instancePage(found, past, past ? c.q("before") : c.q("after"), perPage);
        });
        on("GET", "v1/networks/{networkId}/spaces/{spaceId}/members/{memberId}/event_instances", c -> {
            Member m = user(c);
            Member subject = member(c, "memberId", m.networkId);
            long spaceId = c.id("spaceId");
            List<JsonObject[]> found = new ArrayList<>();
            store.posts.values().stream().filter(p -> !p.deleted && store.canRead(m, p.spaceId))
                 .filter(p -> spaceId == m.networkId ? store.networkOf(p.spaceId) == m.networkId : p.spaceId == spaceId)
                 .forEach(p -> p.instances.stream().filter(i -> "yes".equals(store.rsvpOf(p, str(i, "index"), subject.id)))
                                          .forEach(i -> found.add(new JsonObject[]{instanceWithEvent(p, i, m)})));
            return instancePage(found, false, c.q("after"), c.qi("per_page", 10));
        });
        on("GET", "v1/networks/{networkId}/events/{eventId}/rsvps", c -> {
            Member m = user(c);
            Post event = event(c, m);
            String status = c.q("status") == null ? "yes" : c.q("status");
            String index = c.q("instance_index");
            Set<Long> ids = new LinkedHashSet<>();
            event.rsvps.forEach((i, map) -> {
                if (index == null || index.equals(i)) { map.forEach((id, s) -> { if (s.equals(status)) { ids.add(id); } }); }
            });
            List<JsonElement> found = memberList(ids.stream().map(store.members::get).filter(x -> !x.removed));
            JsonObject page = pageJson(found, c.qi("page", 1), c.qi("per_page", 20));
            return page.get("items");
        });
        on("POST", "v1/networks/{networkId}/events/{eventId}/rsvps", c -> {
            Member m = user(c);
            Post event = event(c, m);
            String status = str(c.body(), "status");
            require(Set.of("yes", "no", "maybe").contains(status), 422, "Answer yes, no or maybe");
            require(event.data.has("rsvp_enabled") && event.data.get("rsvp_enabled").getAsBoolean(), 422, "This event takes no RSVPs");
            String index = str(c.body(), "instance_index");
            List<String> indexes = event.instances.stream().map(i -> str(i, "index")).collect(Collectors.toList());
            require(index.isEmpty() || indexes.contains(index), 404, "No such event date");
            for (String i : index.isEmpty() ? indexes : List.of(index))
            {
                event.rsvps.computeIfAbsent(i, k -> new LinkedHashMap<>()).put(m.id, status);
            }
            return null;
        });
        on("POST", "v1/networks/{networkId}/events/{eventId}/messages", c -> {
            Member m = user(c);
            Post event = event(c, m);
            require(event.creatorId == m.id || store.isHost(m, event.spaceId), 403, "Only hosts can message attendees");
            JsonObject body = c.body();
            require(!str(body, "message").trim().isEmpty(), 422, "Write a message first");
            for (long id : attendees(event, body))
            {
                if (id != m.id) { addMessage(store.conversationBetween(m.networkId, m.id, id, true), m.id, "text", str(body, "message"), ""); }
            }
            return null;
        });
        on("DELETE", "v1/networks/{networkId}/events/{eventId}/instances/{instanceIndex}", c -> {
            Member m = user(c);
            Post event = event(c, m);
            require(event.creatorId == m.id || store.isHost(m, event.spaceId), 403, "Only hosts can delete events");
            String index = c.params.get("instanceIndex");
            require(event.instances.removeIf(i -> str(i, "index").equals(index)), 404, "No such event date");
            Map<Long, String> rsvps = event.rsvps.remove(index);
            if (rsvps != null) { rsvps.keySet().forEach(id -> notifyMember(id, cancelText(event, c.body()), "syrino://posts/" + event.id)); }
            if (event.instances.isEmpty()) { event.deleted = true; }
            return null;
        });
        on("DELETE", "v1/networks/{networkId}/events/{eventId}", c -> {
            Member m = user(c);
            Post event = event(c, m);
            require(event.creatorId == m.id || store.isHost(m, event.spaceId), 403, "Only hosts can delete events");
            attendees(event, c.body()).forEach(id -> notifyMember(id, cancelText(event, c.body()), "syrino://posts/" + event.id));
            event.deleted = true;
            return null;
        });
        on("GET", "v1/networks/{networkId}/events/{eventId}/instances/{instanceIndex}", c -> {
            Member m = user(c);
            Post event = event(c, m);
            JsonObject o = store.postJson(event, m);
            o.add("event_instance", store.instanceJson(event, instance(c, event, 0)));
            return o;
        });
        on("GET", "v1/networks/{networkId}/events/{eventId}/instances/{instanceIndex}/previous",
           c -> { Member m = user(c); Post e = event(c, m); return instanceWithEvent(e, instance(c, e, -1), m); });
        on("GET", "v1/networks/{networkId}/events/{eventId}/instances/{instanceIndex}/next",
           c -> { Member m = user(c); Post e = event(c, m); return instanceWithEvent(e, instance(c, e, 1), m); });
        on("GET", "v1/networks/{networkId}/events/{eventId}/export", c -> {
            Member m = user(c);
            Post event = event(c, m);
            JsonObject next = store.postJson(event, m).getAsJsonObject("event_instance");
            JsonObject o = new JsonObject();
            o.addProperty("export_title", str(event.data, "title"));
            o.addProperty("export_description", str(event.data, "text"));
            o.addProperty("export_location", str(event.data, "location"));
            o.add("starts_at", next.get("starts_at"));
            o.add("ends_at", next.get("ends_at"));
            return o;
        });
        on("GET", "v1/networks/{networkId}/events/{eventId}/pass", c -> {
            Member m = user(c);
            Post event = event(c, m);
            require(event.rsvps.values().stream().anyMatch(map -> "yes".equals(map.get(m.id))), 403, "RSVP yes to get a pass");
            JsonObject o = new JsonObject();
            o.addProperty("id", event.id * 100000 + m.id);
            o.addProperty("pass_code", Long.toString(Math.abs((event.id + "/" + m.id).hashCode()), 36).toUpperCase());
            o.addProperty("link", baseUrl() + "passes/" + event.id + "/" + m.id);
            return o;
        });
        on("GET", "v1/networks/{networkId}/events/{eventId}/announcement", c -> {
            Member m = user(c);
            Post event = event(c, m);
            JsonObject o = new JsonObject();
            o.addProperty("id", event.id);
            o.addProperty("text", str(event.data, "title") + " starts " + str(store.postJson(event, m).getAsJsonObject("event_instance"), "starts_at"));
            o.addProperty("created_at", str(event.data, "created_at"));
            o.add("creator", store.memberJson(store.members.get(event.creatorId)));
            o.add("post", store.postJson(event, m));
            return o;
        });
        // endregion

        // region Members
        on("GET", "v1/networks/{networkId}/members/featured", c -> {
            app(c);
            long networkId = net(c);
            return page(c, store.networkMembers(networkId).stream()
                    .sorted(Comparator.comparing((Member x) -> !store.isHost(x, networkId)).thenComparing(x -> -store.cheersReceived(x.id)))
                    .map(store::memberJson));
        });
        on("GET", "v1/networks/{networkId}/members/mentions", c -> {
            Member m = user(c);
            String query = c.q("query") == null ? "" : c.q("query").toLowerCase();
            return page(c, store.networkMembers(m.networkId).stream().filter(x -> x.id != m.id && name(x).toLowerCase().contains(query))
                                .map(x -> store.searchResult("user_" + x.id, "user", store.memberJson(x))));
        });
        on("GET", "v1/networks/{networkId}/members/{memberId}", c -> {
            Member m = user(c);
            return store.memberJson(member(c, "memberId", m.networkId));
        });
        on("GET", "v1/networks/{networkId}/members/{memberId}/links", c -> {
            Member m = user(c);
            JsonArray links = member(c, "memberId", m.networkId).links;
            return listJson(json(StubStore.elements(links)), links.size());
        });
        on("GET", "v1/networks/{networkId}/members/{memberId}/topics", c -> {
            Member m = user(c);
            return page(c, member(c, "memberId", m.networkId).followedTopics.stream().map(store.spaces::get).map(t -> store.spaceJson(t, m)));
        });
        on("GET", "v1/networks/{networkId}/members/{memberId}/circles", c -> {
            Member m = user(c);
            Member subject = member(c, "memberId", m.networkId);
            return page(c, store.spacesOf(m.networkId, "circle").stream().filter(s -> s.memberIds.contains(subject.id)).map(s -> store.spaceJson(s, m)));
        });
        on("GET", "v1/networks/{networkId}/members/{memberId}/courses", c -> {
            Member m = user(c);
            Member subject = member(c, "memberId", m.networkId);
            return page(c, store.spacesOf(m.networkId, "course").stream().filter(s -> s.memberIds.contains(subject.id)).map(s -> store.spaceJson(s, m)));
        });
        on("GET", "v1/networks/{networkId}/members/{memberId}/following", c -> {
            Member m = user(c);
            return page(c, member(c, "memberId", m.networkId).followed.stream().map(store.members::get).filter(x -> !x.removed).map(store::memberJson));
        });
        on("GET", "v1/networks/{networkId}/members/{memberId}/followers", c -> {
            Member m = user(c);
            return page(c, store.followers(member(c, "memberId", m.networkId).id).stream().map(store::memberJson));
        });
        on("GET", "v1/networks/{networkId}/topics/{topicId}/members/nearby", c -> {
            Member m = user(c);
            Space topic = space(c, "topicId", "topic");
            return page(c, store.spaceMembers(topic.id).stream().filter(x -> x.id != m.id)
                                .sorted(Comparator.comparingDouble(x -> StubStore.distance(m, x))).map(store::memberJson));
        });
        on("GET", "v1/networks/{networkId}/me/referrals", c -> {
            Member m = user(c);
            return page(c, store.networkMembers(m.networkId).stream().filter(x -> x.referrerId == m.id).map(store::memberJson));
        });
        on("GET", "v1/networks/{networkId}/spaces/{spaceId}/members/nearby", c -> {
            Member m = user(c);
            Long userId = c.ql("user_id");
            Member center = userId == null ? m : store.members.get(userId);
            require(center != null, 404, "No such member");
            return page(c, spaceMembers(c, m).filter(x -> x.id != center.id)
                    .sorted(Comparator.comparingDouble(x -> StubStore.distance(center, x))).map(store::memberJson));
        });
        on("GET", "v1/networks/{networkId}/spaces/{spaceId}/members/top", c -> {
            Member m = user(c);
            return page(c, spaceMembers(c, m).sorted(Comparator.comparingInt((Member x) -> -store.cheersReceived(x.id))
                    .thenComparingLong(x -> -store.posts.values().stream().filter(p -> p.creatorId == x.id && !p.deleted).count()))
                    .map(store::memberJson));
        });
        on("GET", "v1/networks/{networkId}/spaces/{spaceId}/members/new", c -> {
            Member m = user(c);
            return page(c, spaceMembers(c, m).sorted(Comparator.comparing((Member x) -> str(x.data, "created_at")).reversed()).map(store::memberJson));
        });
        on("GET", "v1/networks/{networkId}/spaces/{spaceId}/members/by_profession", c -> {
            Member m = user(c);
            return page(c, spaceMembers(c, m).filter(x -> x.id != m.id)
                    .sorted(Comparator.comparing((Member x) -> !x.profession.equals(m.profession)).thenComparing(x -> x.profession))
                    .map(store::memberJson));
        });
        on("GET", "v1/networks/{networkId}/spaces/{spaceId}/members/present", c -> {
            Member m = user(c);
            Set<Long> signedIn = new LinkedHashSet<>(store.userTokens.values());
            List<JsonElement> present = memberList(spaceMembers(c, m).filter(x -> signedIn.contains(x.id)));
            return listJson(present, present.size());
        });
        on("GET", "v1/networks/{networkId}/spaces/{spaceId}/members", c -> {
            Member m = viewer(c);
            long spaceId = c.id("spaceId");
            Stream<Member> all = store.spaceMembers(spaceId).stream();
            if (c.qs("filter").contains("hosts_moderators")) { all = all.filter(x -> store.isHost(x, spaceId)); }
            Long topicId = c.ql("topic_id");
            if (topicId != null) { all = all.filter(x -> x.followedTopics.contains(topicId)); }
            return page(c, all.map(store::memberJson));
        });
        on("POST", "v1/networks/{networkId}/me/following", c -> {
            Member m = user(c);
            Member other = store.members.get(Long.parseLong(str(c.body(), "member_id")));
            require(other != null && other.networkId == m.networkId && other.id != m.id, 404, "No such member");
            if (m.followed.add(other.id)) { notifyMember(other.id, name(m) + " followed you", "syrino://members/" + m.id); }
            return null;
        });
        on("DELETE", "v1/networks/{networkId}/me/following/{memberId}",
           c -> { require(user(c).followed.remove(c.id("memberId")), 404, "You don't follow this member"); return null; });
        on("POST", "v1/networks/{networkId}/members/{memberId}/blacklist", c -> {
            Member m = user(c);
            Member other = member(c, "memberId", m.networkId);
            m.blacklisted.add(other.id);
            m.followed.remove(other.id);
            store.conversations.values().stream().filter(x -> x.memberIds.contains(m.id) && x.memberIds.contains(other.id))
                 .forEach(x -> x.archivedBy.add(m.id));
            return null;
        });
        on("DELETE", "v1/networks/{networkId}/members/{memberId}/blacklist",
           c -> { require(user(c).blacklisted.remove(c.id("memberId")), 404, "This member isn't blocked"); return null; });
        // endregion

        // region Chat
        on("GET", "v1/networks/{networkId}/conversations", c -> {
            Member m = user(c);
            return page(c, store.conversations.values().stream()
                    .filter(x -> x.networkId == m.networkId && x.memberIds.contains(m.id) && !x.archivedBy.contains(m.id) && !x.messages.isEmpty())
                    .sorted(Comparator.comparingLong((Conversation x) -> -x.messages.get(x.messages.size() - 1).get("id").getAsLong()))
                    .map(x -> {
                        JsonObject o = new JsonObject();
                        o.addProperty("id", x.id);
                        o.add("last_message", store.messageJson(x.messages.get(x.messages.size() - 1)));
                        o.addProperty("unread_message_count", store.unreadCount(x, m.id));
                        o.add("users", array(memberList(x.memberIds.stream().filter(id -> id != m.id).map(store.members::get))));
                        return o;
                    }));
        });
        on("GET", "v1/networks/{networkId}/members/{memberId}/messages", c -> {
            Member m = user(c);
            Member other = member(c, "memberId", m.networkId);
            Conversation x = store.conversationBetween(m.networkId, m.id, other.id, false);
            Long sinceId = c.ql("since_id");
            List<JsonElement> messages = new ArrayList<>();
            if (x != null)
            {
                x.messages.stream().filter(msg -> sinceId == null || msg.get("id").getAsLong() > sinceId)
                          .sorted(Comparator.comparingLong((JsonObject msg) -> -msg.get("id").getAsLong()))
                          .forEach(msg -> messages.add(store.messageJson(msg)));
            }
            return pageJson(messages, 1, c.qi("per_page", 50));
        });
        on("POST", "v1/networks/{networkId}/members/{memberId}/messages", c -> {
            Member m = user(c);
            Member other = member(c, "memberId", m.networkId);
            require(!other.blacklisted.contains(m.id) && !m.blacklisted.contains(other.id), 403, "You can't message this member");
            String text = str(c.body(), "text");
            require(!text.trim().isEmpty(), 422, "Write a message first");
            return addMessage(store.conversationBetween(m.networkId, m.id, other.id, true), m.id,
                              str(c.body(), "type").isEmpty() ? "text" : str(c.body(), "type"), text, "");
        });
        on("POST", "v1/networks/{networkId}/members/{memberId}/messages/multipart", c -> {
            Member m = user(c);
            Member other = member(c, "memberId", m.networkId);
            require(!other.blacklisted.contains(m.id) && !m.blacklisted.contains(other.id), 403, "You can't message this member");
            Object[] part = c.parts().get("image_file");
            require(part != null && ((byte[]) part[2]).length > 0, 422, "No image was sent");
            JsonObject asset = asset((String) part[0], (String) part[1], (byte[]) part[2]);
            return addMessage(store.conversationBetween(m.networkId, m.id, other.id, true), m.id, "image", "", str(asset, "asset_url"));
        });
        on("POST", "v1/networks/{networkId}/members/{memberId}/messages/read", c -> {
            Member m = user(c);
            Conversation x = store.conversationBetween(m.networkId, m.id, member(c, "memberId", m.networkId).id, false);
            require(x != null, 404, "No such conversation");
            x.messages.forEach(msg -> x.readUpTo.merge(m.id, msg.get("id").getAsLong(), Math::max));
            return null;
        });
        on("DELETE", "v1/networks/{networkId}/conversations/{conversationId}", c -> {
            Member m = user(c);
            Conversation x = store.conversations.get(c.id("conversationId"));
            require(x != null && x.memberIds.contains(m.id), 404, "No such conversation");
            x.archivedBy.add(m.id);
            return null;
        });
        // endregion

        // region Plans, purchases and billing (billing answers unpaid unless setBillingPaid)
        on("GET", "v1/billing_countries", c -> {
            app(c);
            return listJson(json(StubStore.elements(store.billingCountries)), store.billingCountries.size());
        });
        on("POST", "v1/networks/{networkId}/tax_validations", c -> {
            app(c);
            return taxJson(c.body(), 0);
        });
        on("POST", "v1/networks/{networkId}/bundles/{bundleId}/plans/{planId}/tax", c -> {
            Member m = user(c);
            JsonObject plan = store.planJson(bundle(c, m.networkId), c.id("planId"));
            require(plan != null, 404, "No such plan");
            return taxJson(c.body(), plan.get("amount").getAsInt());
        });
        on("POST", "v1/networks/{networkId}/me/cards", c -> {
            Member m = user(c);
            require(store.billingPaid, 402, "Payments are not available");
            return cardUpdate(saveCard(m, c.q("token")));
        });
        on("POST", "v1/networks/{networkId}/me/cards/{paymentMethodId}/confirm", c -> {
            Member m = user(c);
            require(store.billingPaid, 402, "Payments are not available");
            JsonObject card = m.cards.get(c.params.get("paymentMethodId"));
            require(card != null, 404, "No such card");
            require("succeeded".equals(c.q("status")), 402, "The card was not confirmed");
            return cardUpdate(card);
        });
        on("DELETE", "v1/networks/{networkId}/me/cards/{paymentMethodId}", c -> {
            require(user(c).cards.remove(c.params.get("paymentMethodId")) != null, 404, "No such card");
            return null;
        });
        on("GET", "v1/networks/{networkId}/me/customer", c -> customerJson(user(c)));
        on("PUT", "v1/networks/{networkId}/me/customer", c -> {
            Member m = user(c);
            JsonObject body = c.body();
            m.customer = customerJson(m);
            if (body.has("billing_address") && body.get("billing_address").isJsonObject())
            {
                // Kept as sent (line1, line2, city, state, postal_code, and the country as an object) and answered so.
                m.customer.add("billing_address", body.getAsJsonObject("billing_address").deepCopy());
            }
            if (body.has("tax_id")) { m.customer.add("tax_id", body.get("tax_id")); }
            return m.customer;
        });
        on("POST", "v1/networks/{networkId}/bundles/{bundleId}/purchases/confirm", c -> {
            Member m = user(c);
            JsonObject bundle = bundle(c, m.networkId);
            require("succeeded".equals(c.q("status")), 402, "The payment was not confirmed");
            purchase(m, bundle, c.ql("plan_id"));
            return null;
        });
        on("POST", "v1/networks/{networkId}/bundles/{bundleId}/purchases", c -> {
            Member m = user(c);
            JsonObject bundle = bundle(c, m.networkId);
            Purchase p = purchase(m, bundle, c.ql("plan_id"));
            // A card given with the payment (the billing stand-in's token) is kept as the member's card.
            if (c.q("payment_method_id") != null && c.q("payment_method_id").startsWith("tok_")) { saveCard(m, c.q("payment_method_id")); }
            JsonObject o = new JsonObject();
            o.addProperty("requires_action", false);
            o.addProperty("intent_type", "payment");
            o.addProperty("confirmation_method", "automatic");
            o.addProperty("client_secret", "");
            o.addProperty("payment_method_id", c.q("payment_method_id") == null ? "" : c.q("payment_method_id"));
            o.addProperty("bundle_id", p.bundleId);
            o.add("plan_id", p.plan.get("id"));
            return o;
        });
        on("PUT", "v1/networks/{networkId}/me/bundles/{bundleId}", c -> {
            Member m = user(c);
            Purchase p = ownPurchase(m, c.id("bundleId"));
            JsonObject plan = store.planJson(store.bundles.get(p.bundleId), c.ql("plan_id") == null ? -1 : c.ql("plan_id"));
            require(plan != null, 422, "No such plan");
            p.plan = plan;
            return null;
        });
        on("DELETE", "v1/networks/{networkId}/me/bundles/{bundleId}", c -> {
            Member m = user(c);
            Purchase p = ownPurchase(m, c.id("bundleId"));
            // It keeps its access until the period paid for ends (StubStore.endCanceledSubscriptions).
            p.endsAt = str(store.subscriptionJson(p), "current_period_end");
            return null;
        });
        on("GET", "v1/networks/{networkId}/me/bundles/{bundleId}", c -> {
            Member m = user(c);
            // A canceled subscription stays the member's until its period ends: the latest purchase.
            Purchase p = ownPurchases(m).filter(x -> x.bundleId == c.id("bundleId")).reduce((first, last) -> last)
                                        .orElseThrow(() -> new Failure(404, "You don't have this plan"));
            JsonObject o = store.bundleJson(store.bundles.get(p.bundleId), m);
            if (recurring(p)) { o.add("subscription", store.subscriptionJson(p)); }
            JsonObject purchase = new JsonObject();
            purchase.addProperty("id", p.id);
            purchase.addProperty("created_at", p.createdAt);
            purchase.addProperty("payment_platform", "stripe");
            purchase.add("plan", p.plan);
            o.add("purchase", purchase);
            o.add("invoices", StubStore.listJson(new ArrayList<JsonElement>(), 0));
            o.addProperty("has_card", !m.cards.isEmpty());
            // The member may change, cancel or renew the subscription while the bundle is on sale.
            o.addProperty("can_resubscribe", !o.has("can_buy") || o.get("can_buy").getAsBoolean());
            return o;
        });
        on("GET", "v1/networks/{networkId}/bundles", c -> {
            Member m = viewer(c);
            long networkId = net(c);
            List<String> spaceIds = c.qs("space_ids");
            List<String> excluded = c.qs("excluded_bundle_ids");
            List<String> types = c.qs("bundle_types");
            Stream<JsonObject> found = store.bundles.values().stream().filter(b -> b.get("_network_id").getAsLong() == networkId)
                    .filter(b -> !excluded.contains(str(b, "id")) && (types.isEmpty() || types.contains(str(b, "bundle_type"))))
                    .filter(b -> spaceIds.isEmpty() || longs(b.get("_space_ids")).stream().anyMatch(id -> spaceIds.contains(Long.toString(id))));
            if ("top".equals(c.q("sort")))
            {
                found = found.sorted(Comparator.comparingLong(b -> -store.purchases.values().stream().filter(p -> p.bundleId == b.get("id").getAsLong()).count()));
            }
            else if ("new".equals(c.q("sort")))
            {
                found = found.sorted(Comparator.comparingLong(b -> -b.get("id").getAsLong()));
            }
            return page(c, found.map(b -> store.bundleJson(b, m)));
        });
        on("GET", "v1/networks/{networkId}/bundles/{bundleId}", c -> store.bundleJson(bundle(c, net(c)), viewer(c)));
        on("GET", "v1/networks/{networkId}/bundles/{bundleId}/products", c -> {
            Member m = viewer(c);
            return page(c, longs(bundle(c, net(c)).get("_space_ids")).stream().map(store.spaces::get).map(s -> store.spaceResult(s, m)));
        });
        on("GET", "v1/networks/{networkId}/bundles/{bundleId}/members", c -> {
            app(c);
            JsonObject bundle = bundle(c, net(c));
            long bundleId = bundle.get("id").getAsLong();
            List<Space> products = longs(bundle.get("_space_ids")).stream().map(store.spaces::get).collect(Collectors.toList());
            Set<Long> ids = new LinkedHashSet<>();
            products.forEach(s -> ids.addAll(s.hostIds));
            if (!c.qs("filter").contains("hosts_moderators"))
            {
                store.purchases.values().stream().filter(p -> p.bundleId == bundleId && !p.canceled).forEach(p -> ids.add(p.memberId));
            }
            return page(c, ids.stream().map(store.members::get).filter(x -> !x.removed).map(store::memberJson));
        });
        on("GET", "v1/networks/{networkId}/me/payments_summary", c -> {
            Member m = user(c);
            JsonObject o = new JsonObject();
            o.add("upcoming_charges", listOf(ownPurchases(m).filter(p -> p.endsAt == null).map(store::subscriptionJson)));
            o.add("subscriptions", listOf(ownPurchases(m).filter(this::recurring).map(store::purchaseTinyJson)));
            o.add("purchases", listOf(ownPurchases(m).filter(p -> !recurring(p)).map(store::purchaseTinyJson)));
            o.add("free", listOf(ownPurchases(m).filter(p -> p.plan.get("amount").getAsInt() == 0).map(store::purchaseTinyJson)));
            return o;
        });
        on("GET", "v1/networks/{networkId}/me/upcoming_charges",
           c -> page(c, ownPurchases(user(c)).filter(p -> p.endsAt == null).map(store::subscriptionJson)));
        on("GET", "v1/networks/{networkId}/me/subscriptions",
           c -> page(c, ownPurchases(user(c)).filter(this::recurring).map(store::purchaseTinyJson)));
        on("GET", "v1/networks/{networkId}/me/purchases",
           c -> page(c, ownPurchases(user(c)).filter(p -> !recurring(p)).map(store::purchaseTinyJson)));
        on("GET", "v1/networks/{networkId}/me/free_bundles",
           c -> page(c, ownPurchases(user(c)).filter(p -> p.plan.get("amount").getAsInt() == 0).map(store::purchaseTinyJson)));
        // endregion

        // region Dynamic services: the issue tracker (JiraFiler) and LinkedIn sign-in stand-in
        on("POST", "rest/api/2/issue", c -> {
            jiraAuth(c);
            JsonObject fields = c.body().getAsJsonObject("fields");
            require(fields != null && !str(fields, "summary").isEmpty(), 400, "summary is required");
            // Jira answers a created issue with 201 and only its id, key and self link; here it is
            // 200, which handle gives every non-null result, and the body is built from the stored
            // issue.
            return StubStore.open(fileIssue(fields));
        });
        on("GET", "rest/api/3/user/assignable/search", c -> {
            jiraAuth(c);
            String query = c.q("query") == null ? "" : c.q("query").trim().toLowerCase();
            JsonArray users = new JsonArray();
            store.members.values().stream().filter(m -> !m.removed && "host".equals(str(m.data, "role")))
                 .filter(m -> (name(m) + " " + str(m.data, "email")).toLowerCase().contains(query)).forEach(m -> {
                     JsonObject u = new JsonObject();
                     u.addProperty("accountId", "acct-" + m.id);
                     u.addProperty("displayName", name(m));
                     u.addProperty("emailAddress", str(m.data, "email"));
                     users.add(u);
                 });
            return users;
        });
        on("POST", "rest/api/2/issue/{issue}/attachments", c -> {
            jiraAuth(c);
            require("nocheck".equals(c.atlassianToken), 403, "XSRF check failed");
            String key = c.params.get("issue");
            JsonObject issue = store.issues.values().stream().filter(i -> str(i, "key").equals(key) || str(i, "id").equals(key))
                                           .findFirst().orElse(null);
            require(issue != null, 404, "Issue does not exist");
            Object[] part = c.parts().get("file");
            require(part != null, 400, "No file was sent");
            JsonObject attachment = new JsonObject();
            attachment.addProperty("id", Long.toString(store.newId()));
            attachment.addProperty("name", (String) part[0]);
            issue.getAsJsonArray("_attachments").add(attachment);
            JsonArray result = new JsonArray();
            result.add(attachment);
            return result;
        });
        // The LinkedIn sign-in page: the stand-in's accounts are the members' emails and passwords.
        on("GET", "oauth/v2/authorization", c -> {
            // LinkedIn also requires response_type=code and a redirect_uri registered for the
            // client; this page checks only that the client is known and that some redirect_uri is
            // given, and it ignores scope.
            require(store.linkedInClients.containsKey(c.q("client_id")), 401, "Unknown client");
            require(c.q("redirect_uri") != null, 400, "redirect_uri is required");
            StringBuilder page = new StringBuilder("<html><body><form method=\"post\" action=\"/oauth/v2/authorization\">");
            for (String name : new String[]{"client_id", "redirect_uri", "state"})
            {
                String value = c.q(name) == null ? "" : c.q(name).replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
                page.append("<input type=\"hidden\" name=\"").append(name).append("\" value=\"").append(value).append("\">");
            }
            page.append("<input name=\"email\"><input type=\"password\" name=\"password\"><button>Sign in</button></form></body></html>");
            return new Raw("text/html; charset=utf-8", page.toString().getBytes(StandardCharsets.UTF_8));
        });
        on("POST", "oauth/v2/authorization", c -> {
            Map<String, String> form = form(c);
            require(store.linkedInClients.containsKey(form.get("client_id")), 401, "Unknown client");
            require(form.containsKey("redirect_uri"), 400, "redirect_uri is required");
            String email = form.getOrDefault("email", "");
            require(store.members.values().stream().anyMatch(m -> !m.removed && str(m.data, "email").equalsIgnoreCase(email)
                                                                  && m.password.equals(form.get("password"))), 401, "The email or password is incorrect");
            String code = StubStore.newToken("code");
            store.linkedInCodes.put(code, form.get("client_id"));
            store.linkedInEmails.put(code, email);
            // Unlike LinkedIn, which redirects only to a URL registered for the client, this sends
            // the code to whatever redirect_uri the form carries.
            String separator = form.get("redirect_uri").contains("?") ? "&" : "?";
            return new Redirect(form.get("redirect_uri") + separator + "code=" + code + "&state="
                                + URLEncoder.encode(form.getOrDefault("state", ""), StandardCharsets.UTF_8));
        });
        on("GET", "oauth/v2/accessToken", c -> {
            String clientId = c.q("client_id");
            require("authorization_code".equals(c.q("grant_type")), 400, "Unsupported grant type");
            require(clientId != null && c.q("client_secret") != null && c.q("client_secret").equals(store.linkedInClients.get(clientId)), 401, "Bad client");
            require(clientId.equals(store.linkedInCodes.remove(c.q("code"))), 400, "The code is not valid");
            JsonObject o = new JsonObject();
            o.addProperty("access_token", StubStore.newToken("linkedin"));
            store.linkedInEmails.put(str(o, "access_token"), store.linkedInEmails.remove(c.q("code")));
            o.addProperty("expires_in", 5184000);
            return o;
        });
        // endregion
    }

    // region Endpoint helpers
    private static JsonObject listOf(Stream<? extends JsonElement> items)
    {
        List<JsonElement> list = json(items);
        return listJson(list, list.size());
    }

    private static String name(Member m)
    {
        return str(m.data, "first_name") + " " + str(m.data, "last_name");
    }

    private void mail(String to, String subject, String text)
    {
        JsonObject mail = new JsonObject();
        mail.addProperty("to", to);
        mail.addProperty("subject", subject);
        mail.addProperty("text", text);
        store.outbox.add(mail);
    }

    private Member createMember(long networkId, JsonObject body)
    {
        String email = str(body, "email");
        String password = str(body, "password");
        require(email.contains("@"), 422, "Enter a valid email address");
        require(store.memberByEmail(networkId, email) == null, 401, "This email is already a member");
        require(password.length() >= 6, 422, "The password must have at least 6 characters");
        require(!body.has("password_confirmation") || password.equals(str(body, "password_confirmation")), 422, "The passwords don't match");
        require(!str(body, "first_name").trim().isEmpty(), 422, "Enter your name");
        JsonObject network = store.networks.get(networkId);
        JsonObject invite = store.invites.get(str(body, "invite_token"));
        boolean invited = invite != null && invite.get("_network_id").getAsLong() == networkId && str(invite, "email").equalsIgnoreCase(email);
        boolean isNew = store.networkMembers(networkId).isEmpty();
        require(isNew || invited || !network.has("is_public") || network.get("is_public").getAsBoolean(), 403, "This network is invite only");
        if (invited) { store.invites.remove(str(body, "invite_token")); }
        Member m = new Member();
        m.id = store.newId();
        m.networkId = networkId;
        m.password = password;
        m.data = new JsonObject();
        m.data.addProperty("id", m.id);
        m.data.addProperty("email", email);
        m.data.addProperty("first_name", str(body, "first_name"));
        m.data.addProperty("last_name", str(body, "last_name"));
        m.data.addProperty("role", "member");
        m.data.addProperty("created_at", now());
        m.data.addProperty("latitude", 0.0);
        m.data.addProperty("longitude", 0.0);
        m.data.addProperty("privacy_for_members_accepted_at", str(body, "privacy_for_members_accepted_at"));
        store.members.put(m.id, m);
        return m;
    }

    private JsonObject savedJson(Member m)
    {
        JsonObject o = new JsonObject();
        o.add("saved_post_ids", array(m.saved));
        return o;
    }

    private JsonObject cheer(Member m)
    {
        JsonObject cheer = new JsonObject();
        cheer.addProperty("id", store.newId());
        cheer.addProperty("created_at", now());
        cheer.addProperty("_member_id", m.id);
        return cheer;
    }

    private JsonObject asset(String filename, String mimeType, byte[] bytes)
    {
        long id = store.newId();
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("original_filename", filename);
        o.addProperty("mime_type", mimeType);
        o.addProperty("is_image", mimeType != null && mimeType.startsWith("image/"));
        o.addProperty("asset_url", baseUrl() + "assets/" + id);
        store.assets.put(id, o);
        store.assetBytes.put(id, bytes);
        return o;
    }

    /** The fields of a form that a web page posts (application/x-www-form-urlencoded). */
    private static Map<String, String> form(Call c)
    {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(c.raw == null ? new byte[0] : c.raw, StandardCharsets.UTF_8).split("&"))
        {
            int eq = pair.indexOf('=');
            if (eq > 0) { form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8)); }
        }
        return form;
    }

    /** A new post by this member in their network, newest in the feed. */
    private Post newPost(Member m)
    {
        Post p = new Post();
        p.id = store.newId();
        p.position = store.newPosition();
        p.creatorId = m.id;
        p.spaceId = m.networkId;
        p.data = new JsonObject();
        p.data.addProperty("id", p.id);
        p.data.addProperty("created_at", now());
        return p;
    }

    /** Fills a post from a post body: text, type, image, file, link, tags (its space and topics). */
    private void applyPostBody(Post p, JsonObject body, String type, Member m)
    {
        p.data.addProperty("type", type);
        if (body.has("text")) { p.data.addProperty("text", str(body, "text")); }
        if (body.has("title")) { p.data.addProperty("title", str(body, "title")); }
        if (body.has("main_image_id"))
        {
            JsonObject image = str(body, "main_image_id").isEmpty() ? null : store.assets.get(body.get("main_image_id").getAsLong());
            p.data.addProperty("main_image_id", image == null ? -1 : image.get("id").getAsLong());
            p.data.addProperty("main_image_url", image == null ? "" : str(image, "asset_url"));
            p.data.addProperty("main_image_aspect_ratio", str(body, "main_image_aspect_ratio").isEmpty() ? -1f : body.get("main_image_aspect_ratio").getAsFloat());
        }
        if (body.has("file_id"))
        {
            JsonObject file = str(body, "file_id").isEmpty() ? null : store.assets.get(body.get("file_id").getAsLong());
            JsonArray files = new JsonArray();
            if (file != null) { files.add(file); }
            p.data.add("files", files);
        }
        if (body.has("embedded_link_id"))
        {
            JsonObject link = str(body, "embedded_link_id").isEmpty() ? null : store.embeddedLinks.get(body.get("embedded_link_id").getAsLong());
            p.data.add("embedded_link", link == null ? new JsonObject() : link);
        }
        if (body.has("tags"))
        {
            p.topicIds.clear();
            p.spaceId = m.networkId;
            p.data.addProperty("_question", false);
            for (JsonElement e : body.getAsJsonArray("tags"))
            {
                // A question is a post with the Question tag, which names no space.
                if ("Question".equals(str(e.getAsJsonObject(), "type"))) { p.data.addProperty("_question", true); continue; }
                Space s = store.spaces.get(e.getAsJsonObject().get("id").getAsLong());
                require(s != null && s.networkId == m.networkId, 422, "Unknown tag");
                if (s.kind.equals("topic")) { p.topicIds.add(s.id); }
                else
                {
                    require(store.canRead(m, s.id) && (!s.kind.equals("course") || s.hostIds.contains(m.id)), 403, "You can't post in " + str(s.data, "name"));
                    p.spaceId = s.id;
                }
            }
        }
    }

    private JsonObject feedPage(Call c, Member m, Stream<Post> posts)
    {
        List<String> filters = c.qs("filter");
        List<String> topics = c.qs("topic_ids");
        Stream<Post> found = posts.filter(p -> filters.isEmpty() || filters.contains(str(p.data, "type")))
                                  .filter(p -> topics.isEmpty() || p.topicIds.stream().anyMatch(t -> topics.contains(Long.toString(t))));
        String sort = c.q("sort") == null ? "newest" : c.q("sort");
        Comparator<Post> order = sort.equals("popular") ? Comparator.comparingInt((Post p) -> -p.cheers.size()).thenComparingLong(p -> -p.position)
                               : sort.equals("active") ? Comparator.comparing(store::lastActivity).reversed()
                               : Comparator.comparingLong((Post p) -> -p.position);
        List<Post> sorted = found.sorted(order).collect(Collectors.toList());
        if (c.q("page") == null)
        {
            // Position paging: the next items past the last position the app holds.
            String after = c.q("after_position");
            List<Post> rest = sorted.stream().filter(p -> after == null || after.isEmpty() || p.position < Long.parseLong(after)).collect(Collectors.toList());
            int limit = c.qi("limit", 10);
            return listJson(json(rest.stream().limit(limit).map(p -> store.feedJson(p, m))), rest.size());
        }
        return pageJson(json(sorted.stream().map(p -> store.feedJson(p, m))), c.qi("page", 1), c.qi("per_page", 10));
    }

    private JsonObject commentPage(Call c, Post p, long parentId, Long descendantId)
    {
        List<Comment> all = store.comments.values().stream().filter(x -> x.postId == p.id && !x.deleted && x.parentId == parentId)
                                          .sorted(Comparator.comparingLong(x -> x.id)).collect(Collectors.toList());
        int size = c.qi("per_page", 5);
        // Cursors count only when they are comments of the same thread.
        Long before = all.stream().anyMatch(x -> x.id == (c.ql("before_id") == null ? -1 : c.ql("before_id"))) ? c.ql("before_id") : null;
        Long after = all.stream().anyMatch(x -> x.id == (c.ql("after_id") == null ? -1 : c.ql("after_id"))) ? c.ql("after_id") : null;
        int from;
        int to;
        if (after != null)
        {
            from = (int) all.stream().filter(x -> x.id <= after).count();
            to = Math.min(all.size(), from + size);
        }
        else if (before != null)
        {
            to = (int) all.stream().filter(x -> x.id < before).count();
            from = Math.max(0, to - size);
        }
        else if (descendantId != null && all.stream().anyMatch(x -> x.id == descendantId))
        {
            // A page centered on the named comment, that comment included.
            int at = (int) all.stream().filter(x -> x.id < descendantId).count();
            from = Math.max(0, at - size / 2);
            to = Math.min(all.size(), from + size);
        }
        else
        {
            to = all.size();
            from = Math.max(0, to - size);
        }
        JsonObject o = listJson(json(all.subList(from, to).stream().map(x -> store.commentJson(x, true))), all.size());
        o.addProperty("total_count_before", from);
        o.addProperty("total_count_after", all.size() - to);
        o.addProperty("reply_to_id", parentId);
        return o;
    }

    private Object addComment(Call c, long parentId)
    {
        Member m = user(c);
        Post p = post(c, "postId", m);
        require(!p.data.has("comments_enabled") || p.data.get("comments_enabled").getAsBoolean(), 422, "Comments are closed");
        JsonObject body = c.body();
        JsonObject image = str(body, "image_id").isEmpty() ? null : store.assets.get(body.get("image_id").getAsLong());
        require(!str(body, "text").trim().isEmpty() || image != null, 422, "Write something first");
        Comment parent = parentId < 0 ? null : store.comments.get(parentId);
        require(parentId < 0 || (parent != null && !parent.deleted && parent.postId == p.id), 404, "This comment was deleted");
        Comment comment = new Comment();
        comment.id = store.newId();
        comment.postId = p.id;
        comment.parentId = parentId;
        comment.creatorId = m.id;
        comment.data = new JsonObject();
        comment.data.addProperty("id", comment.id);
        comment.data.addProperty("text", str(body, "text"));
        comment.data.addProperty("created_at", now());
        if (image != null)
        {
            comment.data.add("image_id", image.get("id"));
            comment.data.addProperty("image_url", str(image, "asset_url"));
        }
        JsonObject link = str(body, "embedded_link_id").isEmpty() ? null : store.embeddedLinks.get(body.get("embedded_link_id").getAsLong());
        if (link != null) { comment.data.add("embedded_link", link); }
        store.comments.put(comment.id, comment);
        long notified = parent != null ? parent.creatorId : p.creatorId;
        if (notified != m.id)
        {
            notifyMember(notified, name(m) + (parent != null ? " replied to your comment" : " commented on your post"), "syrino://posts/" + p.id);
        }
        return store.commentJson(comment, true);
    }

    private Object spaceList(Call c, String kind, String order)
    {
        Member m = user(c);
        Stream<Space> found = store.spacesOf(m.networkId, kind).stream();
        switch (order)
        {
            case "nearby":
                found = found.sorted(Comparator.comparingDouble(s -> StubStore.distance(m, store.members.getOrDefault(s.data.get("creator_id").getAsLong(), m))));
                break;
            case "newest":
                found = found.sorted(Comparator.comparing((Space s) -> str(s.data, "created_at")).reversed());
                break;
            case "top":
                found = found.sorted(Comparator.comparingInt(s -> -store.spaceMembers(s.id).size()));
                break;
            default:
                found = found.sorted(Comparator.comparing(s -> str(s.data, "name")));
        }
        return page(c, found.map(s -> store.spaceResult(s, m)));
    }

    private Object spacePosts(Call c, String type)
    {
        Member m = user(c);
        long spaceId = c.id("spaceId");
        require(store.canRead(m, spaceId), 423, "Join to see this content", Long.toString(spaceId));
        return page(c, store.posts.values().stream()
                .filter(p -> !p.deleted && type.equals("true".equals(str(p.data, "_question")) ? "question" : str(p.data, "type")) && (p.spaceId == spaceId || (spaceId == m.networkId && store.canRead(m, p.spaceId))))
                .sorted(Comparator.comparingLong((Post p) -> -p.position)).map(p -> store.postJson(p, m)));
    }

    private Stream<Member> spaceMembers(Call c, Member m)
    {
        long spaceId = c.id("spaceId");
        require(store.networkOf(spaceId) == m.networkId, 404, "No such space");
        Stream<Member> all = store.spaceMembers(spaceId).stream();
        Long topicId = c.ql("topic_id");
        return topicId == null ? all : all.filter(x -> x.followedTopics.contains(topicId));
    }

    private static JsonObject group(String id, String label, List<JsonElement> items)
    {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("label", label);
        o.addProperty("more_link", "");
        o.add("items", array(items));
        return o;
    }

    /** Joins a circle or course; a course sold in a plan needs its purchase, a private circle an invite. */
    private void joinSpace(Member m, Space s)
    {
        require(s != null && s.networkId == m.networkId && (s.kind.equals("circle") || s.kind.equals("course")), 404, "No such space");
        if (!s.memberIds.contains(m.id) && !s.hostIds.contains(m.id))
        {
            if (s.bundleId >= 0)
            {
                require(store.purchasedBundleIds(m.id).contains(s.bundleId), 402, "Buy a plan to join " + str(s.data, "name"), Long.toString(s.id));
            }
            else
            {
                require(s.data.has("is_public") && s.data.get("is_public").getAsBoolean(), 403, str(s.data, "name") + " is private", Long.toString(s.id));
            }
        }
        s.memberIds.add(m.id);
        s.inviteRequests.remove(m.id);
        m.data.addProperty("role", s.hostIds.contains(m.id) ? "host" : str(m.data, "role"));
    }

    private Object leaveSpace(Member m, Space s)
    {
        require(s.memberIds.remove(m.id), 404, "You aren't a member");
        s.hostIds.remove(m.id);
        return null;
    }

    /** A video by its id, or the video of the lesson post with that id. */
    private JsonObject video(Call c)
    {
        long id = c.id("videoId");
        Post post = store.posts.get(id);
        JsonObject video = store.videos.containsKey(id) ? store.videos.get(id) : post == null ? null : store.videos.get(post.videoId);
        require(video != null, 404, "No such video");
        return video;
    }

    private Post videoPost(JsonObject video)
    {
        long id = video.get("id").getAsLong();
        return store.posts.values().stream().filter(p -> p.videoId == id && !p.deleted).findFirst().orElse(null);
    }

    private Post event(Call c, Member m)
    {
        Post p = post(c, "eventId", m);
        require(!p.instances.isEmpty() || "event".equals(str(p.data, "type")), 404, "No such event");
        return p;
    }

    /** The instance named in the path, or the one before (-1) or after (1) it. */
    private JsonObject instance(Call c, Post event, int step)
    {
        String index = c.params.get("instanceIndex");
        for (int i = 0; i < event.instances.size(); i++)
        {
            if (str(event.instances.get(i), "index").equals(index))
            {
                require(i + step >= 0 && i + step < event.instances.size(), 404, "No such event date");
                return event.instances.get(i + step);
            }
        }
        throw new Failure(404, "No such event date");
    }

    /** EventInstanceData: an instance with its event. */
    private JsonObject instanceWithEvent(Post event, JsonObject instance, Member m)
    {
        JsonObject o = store.instanceJson(event, instance);
        o.add("event", store.postJson(event, m));
        return o;
    }

    /** Event dates in time order (latest first when past), the page after the cursor index. */
    private static JsonObject instancePage(List<JsonObject[]> found, boolean past, String cursor, int perPage)
    {
        List<JsonElement> sorted = found.stream().map(i -> (JsonElement) i[0])
                .sorted(Comparator.comparing((JsonElement i) -> str(i.getAsJsonObject(), "starts_at"))).collect(Collectors.toList());
        if (past) { java.util.Collections.reverse(sorted); }
        int from = 0;
        for (int i = 0; cursor != null && i < sorted.size(); i++)
        {
            if (str(sorted.get(i).getAsJsonObject(), "index").equals(cursor)) { from = i + 1; }
        }
        return listJson(sorted.subList(from, Math.min(sorted.size(), from + Math.max(1, perPage))), sorted.size() - from);
    }

    /** Members whose RSVP is one of the body's rsvp_statuses, for the body's instance or any. */
    private Set<Long> attendees(Post event, JsonObject body)
    {
        List<String> statuses = new ArrayList<>();
        if (body.has("rsvp_statuses")) { body.getAsJsonArray("rsvp_statuses").forEach(e -> statuses.add(e.getAsString())); }
        String index = str(body, "instance_index");
        Set<Long> ids = new LinkedHashSet<>();
        event.rsvps.forEach((i, map) -> {
            if (index.isEmpty() || index.equals(i))
            {
                map.forEach((id, status) -> { if (statuses.isEmpty() || statuses.contains(status)) { ids.add(id); } });
            }
        });
        return ids;
    }

    private static String cancelText(Post event, JsonObject body)
    {
        String message = str(body, "message");
        return str(event.data, "title") + " was canceled" + (message.isEmpty() ? "" : ": " + message);
    }

    private JsonObject taxJson(JsonObject body, int amount)
    {
        String country = str(body, "country");
        String taxId = str(body, "tax_id");
        boolean valid = !taxId.isEmpty() && taxId.toUpperCase().startsWith(country.toUpperCase()) && taxId.substring(Math.min(country.length(), taxId.length())).matches("\\d{6,12}");
        JsonObject o = new JsonObject();
        o.addProperty("is_tax_id_valid", valid);
        JsonArray taxes = new JsonArray();
        if (amount > 0 && !valid)
        {
            double rate = "GB".equalsIgnoreCase(country) ? 0.2 : "US".equalsIgnoreCase(country) ? 0.0 : 0.1;
            if (rate > 0)
            {
                JsonObject tax = new JsonObject();
                tax.addProperty("name", "VAT");
                tax.addProperty("rate", rate);
                tax.addProperty("amount", (int) Math.round(amount * rate));
                taxes.add(tax);
            }
        }
        o.add("taxes", taxes);
        return o;
    }

    private static JsonObject cardUpdate(JsonObject card)
    {
        JsonObject o = new JsonObject();
        o.add("card", card);
        o.addProperty("client_secret", "");
        o.addProperty("requires_action", false);
        o.addProperty("payment_method_id", str(card, "id"));
        return o;
    }

    /**
     * Saves the card that the billing stand-in's token carries ("tok_" and the card as JSON in
     * URL-safe Base64, never its number) as the member's card; the ZIP and country given with it
     * are those of the member's billing address.
     */
    private JsonObject saveCard(Member m, String token)
    {
        require(token != null && token.matches("tok_[\\w-]+"), 422, "The card was not accepted");
        JsonObject given = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(token.substring(4)), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject card = new JsonObject();
        card.addProperty("id", "pm_" + store.newId());
        for (String key : new String[]{"brand", "name", "last4", "exp_month", "exp_year"}) { card.add(key, given.get(key)); }
        // The new card replaces the member's card.
        m.cards.clear();
        m.cards.put(str(card, "id"), card);
        if (!str(given, "address_zip").isEmpty())
        {
            JsonObject address = customerJson(m).has("billing_address") ? m.customer.getAsJsonObject("billing_address") : new JsonObject();
            address.addProperty("postal_code", str(given, "address_zip"));
            address.add("country", StubStore.elements(store.billingCountries).filter(x -> str(x.getAsJsonObject(), "country_code").equals(str(given, "address_country")))
                                           .findFirst().orElse(new JsonObject()));
            m.customer.add("billing_address", address);
        }
        // The renewals that failed are charged again, to the new card: they are no longer past due.
        store.purchases.values().stream().filter(p -> p.memberId == m.id).forEach(p -> p.renewalFailed = false);
        return card;
    }

    private JsonObject customerJson(Member m)
    {
        if (m.customer == null)
        {
            m.customer = new JsonObject();
            m.customer.addProperty("id", "cus_" + m.id);
        }
        JsonObject o = m.customer;
        o.add("card", m.cards.isEmpty() ? new JsonObject() : m.cards.values().iterator().next());
        return o;
    }

    /**
     * Buys a plan of the bundle: the billing stand-in declines the charge (unpaid) unless set paid.
     * A declined charge is a 422 with its message, which the purchase screens show; the app keeps
     * 402 for a network that wants payment before anything else and starts its recovery on it.
     */
    private Purchase purchase(Member m, JsonObject bundle, Long planId)
    {
        JsonObject plan = store.planJson(bundle, planId == null ? -1 : planId);
        require(plan != null, 422, "No such plan");
        require(store.billingPaid, 422, "The payment was declined: payments are not available");
        long bundleId = bundle.get("id").getAsLong();
        require(ownPurchases(m).noneMatch(p -> p.bundleId == bundleId && p.endsAt == null), 422, "You already have this plan");
        Purchase p = new Purchase();
        // Bought again before its canceled subscription ends, the new purchase replaces it.
        ownPurchases(m).filter(old -> old.bundleId == bundleId && !old.canceled).forEach(old -> { old.canceled = true; p.gaveSpaceIds.addAll(old.gaveSpaceIds); });
        p.id = store.newId();
        p.memberId = m.id;
        p.bundleId = bundleId;
        p.plan = plan;
        p.createdAt = now();
        store.purchases.put(p.id, p);
        longs(bundle.get("_space_ids")).stream().map(store.spaces::get).filter(s -> s != null && s.memberIds.add(m.id)).forEach(s -> p.gaveSpaceIds.add(s.id));
        return p;
    }

    private Purchase ownPurchase(Member m, long bundleId)
    {
        return ownPurchases(m).filter(p -> p.bundleId == bundleId && !p.canceled).findFirst()
                              .orElseThrow(() -> new Failure(404, "You don't have this plan"));
    }

    private Stream<Purchase> ownPurchases(Member m)
    {
        return store.purchases.values().stream().filter(p -> p.memberId == m.id);
    }

    private boolean recurring(Purchase p)
    {
        return !str(p.plan, "interval").isEmpty();
    }

    /** The issue tracker takes the Basic credentials of the reporter the configuration names. */
    private void jiraAuth(Call c)
    {
        String expected = "Basic " + Base64.getEncoder().encodeToString("reporter@example.com:stub-jira-key".getBytes(StandardCharsets.UTF_8));
        require(expected.equals(c.auth), 401, "Unauthorized");
    }
    // endregion
}
