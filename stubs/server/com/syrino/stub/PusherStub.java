package com.syrino.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static com.syrino.stub.StubStore.str;

/**
 * Stand-in for the hosted realtime socket service (Pusher Channels) that PusherHandler's Pusher
 * client connects to, which can't be had: a WebSocket server (Java-WebSocket) speaking the part of
 * the Channels protocol that the client uses. A connection to /app/{key} gets
 * pusher:connection_established with its socket id; pusher:subscribe joins a public channel at
 * once, a private- or presence- channel only with the auth that the app's server signs
 * ("key:" + HMAC-SHA256 hex of "socket_id:channel_name", then ":channel_data" on a presence
 * channel, with the app secret), and is answered with
 * pusher_internal:subscription_succeeded or pusher:error; pusher:unsubscribe leaves a channel;
 * pusher:ping gets pusher:pong. trigger sends an event to a channel's subscribers. StubServer runs
 * it beside the API, signs subscriptions at POST /pusher/auth and triggers the events of its store.
 */
public class PusherStub extends WebSocketServer
{
    private final String key;
    private final String secret;
    private final AtomicLong sockets = new AtomicLong();
    private final Map<WebSocket, String> socketIds = new ConcurrentHashMap<>();
    /** channel name -> its subscribers, each with its presence channel data ("" elsewhere) */
    private final Map<String, Map<WebSocket, String>> channels = new ConcurrentHashMap<>();
    private final CountDownLatch started = new CountDownLatch(1);
    private volatile Exception failure;

    public PusherStub(int port, String key, String secret)
    {
        super(new InetSocketAddress("127.0.0.1", port));
        this.key = key;
        this.secret = secret;
        setReuseAddr(true);
    }

    /** Starts listening and returns once the port is bound. */
    public PusherStub listen() throws IOException
    {
        start();
        try
        {
            if (started.await(30, TimeUnit.SECONDS) && failure == null) { return this; }
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
        throw new IOException("The socket server could not listen on port " + getPort(), failure);
    }

    /** The auth that lets this socket subscribe to this channel, with this presence channel data ("" for none). */
    public String authenticate(String socketId, String channelName, String channelData)
    {
        return key + ":" + sign(socketId + ":" + channelName + (channelData.isEmpty() ? "" : ":" + channelData));
    }

    /** Sends the event to every subscriber of the channel; the data is the event's JSON text. */
    public void trigger(String channel, String event, String dataJson)
    {
        String message = message(event, channel, dataJson);
        channels.getOrDefault(channel, Map.of()).keySet().stream().filter(WebSocket::isOpen).forEach(socket -> socket.send(message));
    }

    @Override
    public void onStart()
    {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket socket, ClientHandshake handshake)
    {
        if (!handshake.getResourceDescriptor().matches("/app/" + key + "(\\?.*)?"))
        {
            socket.send(error("Could not find app by key", 4001));
            socket.close(4001);
            return;
        }
        String socketId = getPort() + "." + sockets.incrementAndGet();
        socketIds.put(socket, socketId);
        JsonObject data = new JsonObject();
        data.addProperty("socket_id", socketId);
        data.addProperty("activity_timeout", 120);
        socket.send(message("pusher:connection_established", null, data.toString()));
    }

    @Override
    public void onMessage(WebSocket socket, String text)
    {
        JsonObject message = JsonParser.parseString(text).getAsJsonObject();
        JsonElement raw = message.get("data");
        JsonObject data = raw == null || raw.isJsonNull() ? new JsonObject()
                          : raw.isJsonObject() ? raw.getAsJsonObject() : JsonParser.parseString(raw.getAsString()).getAsJsonObject();
        String channel = str(data, "channel");
        switch (str(message, "event"))
        {
            case "pusher:subscribe":
                String channelData = str(data, "channel_data");
                boolean guarded = channel.startsWith("private-") || channel.startsWith("presence-");
                String signed = socketIds.get(socket) + ":" + channel + (channelData.isEmpty() ? "" : ":" + channelData);
                if (guarded && !str(data, "auth").equals(key + ":" + sign(signed)))
                {
                    socket.send(error("Invalid signature for " + channel, null));
                    return;
                }
                Map<WebSocket, String> subscribers = channels.computeIfAbsent(channel, name -> new ConcurrentHashMap<>());
                subscribers.put(socket, channelData);
                socket.send(message("pusher_internal:subscription_succeeded", channel,
                                    channel.startsWith("presence-") ? presence(subscribers).toString() : "{}"));
                break;
            case "pusher:unsubscribe":
                channels.getOrDefault(channel, new ConcurrentHashMap<>()).remove(socket);
                break;
            case "pusher:ping":
                socket.send(message("pusher:pong", null, "{}"));
                break;
        }
    }

    @Override
    public void onClose(WebSocket socket, int code, String reason, boolean remote)
    {
        socketIds.remove(socket);
        channels.values().forEach(subscribers -> subscribers.remove(socket));
    }

    @Override
    public void onError(WebSocket socket, Exception e)
    {
        // Without a socket the server itself failed, e.g. its port is taken.
        if (socket == null)
        {
            failure = e;
            started.countDown();
        }
    }

    /** The members of a presence channel, from the user_id and user_info of their channel data. */
    private static JsonObject presence(Map<WebSocket, String> subscribers)
    {
        JsonArray ids = new JsonArray();
        JsonObject hash = new JsonObject();
        subscribers.values().stream().filter(channelData -> !channelData.isEmpty()).forEach(channelData -> {
            JsonObject member = JsonParser.parseString(channelData).getAsJsonObject();
            ids.add(str(member, "user_id"));
            hash.add(str(member, "user_id"), member.has("user_info") ? member.get("user_info") : new JsonObject());
        });
        JsonObject presence = new JsonObject();
        presence.add("ids", ids);
        presence.add("hash", hash);
        presence.addProperty("count", hash.size());
        JsonObject data = new JsonObject();
        data.add("presence", presence);
        return data;
    }

    /** A protocol message; its data is JSON text, as the service sends it. */
    private static String message(String event, String channel, String data)
    {
        JsonObject o = new JsonObject();
        o.addProperty("event", event);
        if (channel != null)
        {
            o.addProperty("channel", channel);
        }
        o.addProperty("data", data);
        return o.toString();
    }

    private static String error(String text, Integer code)
    {
        JsonObject data = new JsonObject();
        data.addProperty("message", text);
        data.addProperty("code", code);
        JsonObject o = new JsonObject();
        o.addProperty("event", "pusher:error");
        o.add("data", data);
        return o.toString();
    }

    private String sign(String text)
    {
        try
        {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8)))
            {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
    }
}
