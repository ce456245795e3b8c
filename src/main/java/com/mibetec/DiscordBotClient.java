/*
 * Keeps one Discord gateway WebSocket open on a scheduled gateway thread, and sends REST posts on
 * a separate single sender thread. The constructor starts connect, which asks the REST API for the
 * gateway URL and opens the socket. GatewayListener reassembles each text message and passes it to
 * onGatewayMessage, which starts heartbeats on HELLO, sends IDENTIFY, and hands dispatches to
 * onDispatch; onDispatch forwards chat and private channel text to MibetecMod. Every close, error
 * or failed connect goes through reconnectLater, which retries after 5 s unless closed is set. The
 * public send methods build text or embeds and all end in post, and shutdown drains queued posts
 * before closing the socket.
 */
package com.mibetec;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.net.http.WebSocket;
import java.time.Duration;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Discord bot: a gateway link for presence and incoming messages, and REST posts to the
 * configured channels. Posts go out on a sender thread, in order, never on the client thread.
 */
public class DiscordBotClient {

    private static final Logger LOGGER = LoggerFactory.getLogger("mibetec");
    /**
     * Read once, when the class initializes, so the property must be set before this class is
     * first used. DiscordTest sets it before starting the game so that requests go to
     * DiscordStandIn.
     */
    private static final String API = System.getProperty("mibetec.discord.api", "https://discord.com/api/v10");
    // GUILD_MESSAGES (1 << 9) and MESSAGE_CONTENT (1 << 15)
    private static final int INTENTS = (1 << 9) | (1 << 15);

    private final ModConfig config;
    /**
     * Shared by the REST requests and the gateway WebSocket builder; opening a connection that
     * takes longer than 10 s fails.
     */
    private final HttpClient http = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();
    /**
     * A single thread, so posts reach Discord in the order they were queued.
     */
    private final ExecutorService sender = Executors.newSingleThreadExecutor(r -> daemon(r, "Mibetec-Discord-Send"));
    /**
     * Runs connect, the reconnect delays and the heartbeats, so none of them overlap one another.
     */
    private final ScheduledExecutorService gateway = Executors.newSingleThreadScheduledExecutor(r -> daemon(r, "Mibetec-Discord-Gateway"));
    private volatile WebSocket socket;
    /**
     * Replaced on every HELLO; reconnectLater cancels the current one, so the heartbeats of an old
     * session stop.
     */
    private volatile ScheduledFuture<?> heartbeat;
    /**
     * The last sequence number seen; it stays null until a message carries "s".
     */
    private volatile Integer sequence;
    /**
     * True only from a READY dispatch until the next close, error, failed connect or shutdown.
     */
    private volatile boolean ready  = false;
    /**
     * Once true, no reconnect is scheduled. It is set by shutdown and by close code 4004.
     */
    private volatile boolean closed = false;

    public DiscordBotClient(ModConfig config) {
        this.config = config;
        // With no token, no gateway link is opened and post drops every message, so ready stays
        // false.
        if (config.getBotToken().isEmpty()) return;
        // connect blocks on HTTP and on join, so it runs on the gateway thread and not on the
        // caller's.
        gateway.execute(this::connect);
    }

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }

    public boolean isDiscordReady() { return ready; }

    // ── Gateway ───────────────────────────────────────────────────────────────

    private void connect() {
        // Guards the first connect and every scheduled retry, so nothing reconnects after shutdown
        // or a 4004 close.
        if (closed) return;
        try {
            HttpResponse<String> info = request("GET", "/gateway/bot", null);
            // A refused token returns here without calling reconnectLater, so no retry is ever
            // scheduled.
            if (info.statusCode() == 401) {
                LOGGER.error("[Discord] Bot token refused (401), not connecting.");
                return;
            }
            // Any other failure, such as a body without "url" or an unreachable host, throws and
            // lands in the catch below, which retries after 5 s.
            String url = JsonParser.parseString(info.body()).getAsJsonObject().get("url").getAsString();
            // join blocks the gateway thread until the socket is open; the socket field itself is
            // set earlier, in onOpen.
            http.newWebSocketBuilder().buildAsync(URI.create(url + "/?v=10&encoding=json"), new GatewayListener()).join();
        } catch (Exception e) {
            LOGGER.warn("[Discord] Gateway connect failed: {}", e.getMessage());
            reconnectLater();
        }
    }

    private void reconnectLater() {
        // post never checks ready, so this changes only what isDiscordReady reports.
        ready = false;
        ScheduledFuture<?> beat = heartbeat;
        // cancel(false) lets a heartbeat that is already running finish but stops all later ones;
        // the next HELLO schedules a new one.
        if (beat != null) beat.cancel(false);
        // Example: a close at time t runs connect at t + 5 s. If that fails, its catch comes back
        // here, so retries repeat every 5 s until one succeeds or closed is set.
        if (!closed) gateway.schedule(this::connect, 5, TimeUnit.SECONDS);
    }

    /**
     * Sends {"op": op, "d": data}. Before any socket has opened, the payload is dropped without
     * notice.
     */
    private void sendGateway(int op, JsonElement data) {
        JsonObject payload = new JsonObject();
        payload.addProperty("op", op);
        payload.add("d", data);
        WebSocket ws = socket;
        if (ws != null) ws.sendText(payload.toString(), true);
    }

    private void sendHeartbeat() {
        Integer seq = sequence;
        // Before any sequence number has been seen, the heartbeat is {"op":1,"d":null}.
        sendGateway(1, seq == null ? JsonNull.INSTANCE : new JsonPrimitive(seq));
    }

    private void identify() {
        JsonObject properties = new JsonObject();
        properties.addProperty("os", System.getProperty("os.name"));
        properties.addProperty("browser", "mibetec");
        properties.addProperty("device", "mibetec");
        JsonObject activity = new JsonObject();
        // Example: with botActivity "Mining", the activity is {"name":"Mining","type":0}, which
        // DiscordTest sees as "Playing Mining".
        activity.addProperty("name", config.getBotActivity());
        activity.addProperty("type", 0); // Playing
        JsonArray activities = new JsonArray();
        activities.add(activity);
        JsonObject presence = new JsonObject();
        presence.add("activities", activities);
        presence.addProperty("status", "online");
        presence.addProperty("afk", false);
        JsonObject identify = new JsonObject();
        identify.addProperty("token", config.getBotToken());
        // (1 << 9) | (1 << 15) is 512 + 32768 = 33280.
        identify.addProperty("intents", INTENTS);
        identify.add("properties", properties);
        identify.add("presence", presence);
        sendGateway(2, identify);
    }

    private void onGatewayMessage(JsonObject message) {
        // Recorded before the op is handled, so a heartbeat sent in reply already carries this
        // message's number.
        if (message.has("s") && !message.get("s").isJsonNull()) sequence = message.get("s").getAsInt();
        switch (message.get("op").getAsInt()) {
            case 10 -> { // HELLO
                long interval = message.getAsJsonObject("d").get("heartbeat_interval").getAsLong();
                // The first beat goes out one full interval after HELLO. Example: with
                // heartbeat_interval 40000, beats go out at 40 s, 80 s, and so on.
                heartbeat = gateway.scheduleAtFixedRate(this::sendHeartbeat, interval, interval, TimeUnit.MILLISECONDS);
                identify();
            }
            case 1 -> sendHeartbeat(); // the gateway asks for a heartbeat now
            case 7, 9 -> { // RECONNECT, INVALID SESSION: close, and the close connects again
                WebSocket ws = socket;
                // The close comes back through onClose, which calls reconnectLater; nothing here
                // reconnects directly.
                if (ws != null) ws.sendClose(WebSocket.NORMAL_CLOSURE, "reconnect");
            }
            case 0 -> onDispatch(message.get("t").getAsString(), message.getAsJsonObject("d"));
            default -> { } // 11: heartbeat ACK
        }
    }

    private void onDispatch(String type, JsonObject data) {
        // username is read only for the log line. If it is missing, the exception is caught in
        // onText, but ready has already been set.
        if (type.equals("READY")) {
            ready = true;
            LOGGER.info("[Discord] Ready as {}", data.getAsJsonObject("user").get("username").getAsString());
            return;
        }
        if (!type.equals("MESSAGE_CREATE")) return;
        JsonObject author = data.getAsJsonObject("author");
        // Messages whose author is a bot are ignored, so the bot's own posts of game chat do not
        // come back into the game.
        if (author.has("bot") && author.get("bot").getAsBoolean()) return;
        String channel  = data.get("channel_id").getAsString();
        String content  = data.get("content").getAsString();
        String username = author.get("username").getAsString();
        MibetecMod mod = MibetecMod.getInstance();
        // A message that arrives while MibetecMod has no instance is dropped.
        if (mod == null) return;
        // The chat channel is checked first, so if both IDs were equal the message would go to
        // chat only.
        if (config.isChatMirrorEnabled() && channel.equals(config.getChatChannelId())) {
            mod.onDiscordMessage(username, content);
        } else if (config.isPrivateChannelEnabled() && channel.equals(config.getPrivateChannelId())) {
            mod.sendPrivateTell(content);
        }
    }

    private final class GatewayListener implements WebSocket.Listener {
        /**
         * Collects the parts of one text message until the part marked last arrives. The WebSocket
         * calls listener methods one at a time, so no lock is needed.
         */
        private final StringBuilder text = new StringBuilder();

        @Override
        public void onOpen(WebSocket ws) {
            socket = ws; // HELLO can arrive before buildAsync completes
            // The WebSocket delivers nothing until asked; each request(1) allows one more
            // callback, and onText asks again every time.
            ws.request(1);
        }

        @Override
        public CompletionStage<?> onText(WebSocket ws, CharSequence data, boolean last) {
            // Example: a message that arrives as "{\"op\":" and then "10,...}" is appended twice
            // and parsed only on the last part, and then the buffer is emptied.
            text.append(data);
            if (last) {
                String message = text.toString();
                text.setLength(0);
                try {
                    onGatewayMessage(JsonParser.parseString(message).getAsJsonObject());
                } catch (RuntimeException e) {
                    LOGGER.warn("[Discord] Bad gateway message: {}", e.getMessage());
                }
            }
            ws.request(1);
            return null;
        }

        @Override
        public CompletionStage<?> onClose(WebSocket ws, int code, String reason) {
            LOGGER.info("[Discord] Gateway closed ({} {})", code, reason);
            // 4004: authentication failed, connecting again cannot help
            if (code == 4004) closed = true;
            // This runs after the 4004 check, so neither that close nor a close after shutdown
            // schedules anything.
            reconnectLater();
            return null;
        }

        @Override
        public void onError(WebSocket ws, Throwable error) {
            LOGGER.warn("[Discord] Gateway error: {}", error.getMessage());
            // Handled like a close: the session is marked not ready and retried after 5 s.
            reconnectLater();
        }
    }

    // ── REST ──────────────────────────────────────────────────────────────────

    private HttpResponse<String> request(String method, String path, String json) throws Exception {
        // Every REST call sends the token as "Bot <token>" and times out after 15 s. path is
        // appended to API, for example "/channels/200/messages".
        HttpRequest.Builder builder = HttpRequest.newBuilder(URI.create(API + path))
                .timeout(Duration.ofSeconds(15))
                .header("Authorization", "Bot " + config.getBotToken())
                .header("User-Agent", "DiscordBot (mibetec, 1.0)");
        if (json != null) builder.header("Content-Type", "application/json");
        builder.method(method, json == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(json));
        // Blocks until the response arrives or the request times out, which is why posts run on
        // sender and connect runs on gateway.
        return http.send(builder.build(), HttpResponse.BodyHandlers.ofString());
    }

    /** Queues a message for the channel; nothing with an empty token or channel ID, or after shutdown. */
    private void post(String channelId, JsonObject message) {
        // An empty channel ID drops the message, and the token check means nothing is queued at
        // all without a token.
        if (config.getBotToken().isEmpty() || channelId.isEmpty() || sender.isShutdown()) return;
        sender.execute(() -> {
            try {
                HttpResponse<String> response = request("POST", "/channels/" + channelId + "/messages", message.toString());
                // Any status from 300 up is logged with the response body, and the message is not
                // retried.
                if (response.statusCode() >= 300) {
                    LOGGER.warn("[Discord] Post to {} failed: {} {}", channelId, response.statusCode(), response.body());
                }
            } catch (Exception e) {
                LOGGER.warn("[Discord] Post to {} failed: {}", channelId, e.getMessage());
            }
        });
    }

    private void postText(String channelId, String content) {
        JsonObject message = new JsonObject();
        message.addProperty("content", content);
        post(channelId, message);
    }

    /** fields: name, value, name, value, ... */
    private void postEmbed(String channelId, String hexColour, String title, String description, String... fields) {
        JsonObject embed = new JsonObject();
        embed.addProperty("title", title);
        if (description != null) embed.addProperty("description", description);
        // The colour is sent as an integer: "#0A84FF" gives "0A84FF", which parses to 0x0A84FF.
        // Colours are checked when the config loads, as ModConfigTest shows.
        embed.addProperty("color", Integer.parseInt(expandHex(hexColour), 16));
        JsonArray list = new JsonArray();
        // Fields are read in name/value pairs, and an unpaired last string is skipped. Example:
        // with three strings only i = 0 runs, because at i = 2 the test 3 < 3 fails.
        for (int i = 0; i + 1 < fields.length; i += 2) {
            JsonObject field = new JsonObject();
            field.addProperty("name", fields[i]);
            field.addProperty("value", fields[i + 1]);
            field.addProperty("inline", true);
            list.add(field);
        }
        // With no fields the key is left out, as in the "Minecraft started" embed.
        if (!list.isEmpty()) embed.add("fields", list);
        JsonArray embeds = new JsonArray();
        embeds.add(embed);
        JsonObject message = new JsonObject();
        message.add("embeds", embeds);
        post(channelId, message);
    }

    /** "#abc" is "aabbcc"; longer strings keep their last six digits. */
    private static String expandHex(String hex) {
        // Trims the string and then drops its first character, which is expected to be "#"; " #abc
        // " gives "abc".
        String digits = hex.trim().substring(1);
        if (digits.length() == 3) {
            digits = "" + digits.charAt(0) + digits.charAt(0) + digits.charAt(1) + digits.charAt(1)
                    + digits.charAt(2) + digits.charAt(2);
        }
        // Example: "#1234567" gives "1234567", of which "234567" is kept; six digits pass through
        // unchanged.
        return digits.length() > 6 ? digits.substring(digits.length() - 6) : digits;
    }

    // ── Notification channel ──────────────────────────────────────────────────

    private void notify(String colour, String title, String description) {
        if (config.isEnableDiscordNotifications()) postEmbed(config.getChannelId(), colour, title, description);
    }

    public void sendKickNotification(String reason) {
        notify(config.getColorKick(), "Kicked", "Reason: " + reason);
    }

    public void sendRejoinAttemptNotification(int attempt) {
        // Example: attempt 1 with maxRejoinAttempts 2 gives "Attempt 1 of 2".
        notify(config.getColorRejoin(), "Rejoining", "Attempt " + attempt + " of " + config.getMaxRejoinAttempts());
    }

    public void sendJoinCommandSentNotification(int attempt, String command) {
        notify(config.getColorSuccess(), "Rejoined", "Sent `" + command + "` (attempt " + attempt + ")");
    }

    public void sendGiveUpNotification(int maxAttempts) {
        notify(config.getColorGiveUp(), "Gave up", "No rejoin after " + maxAttempts + " attempts");
    }

    // ── Status channel ────────────────────────────────────────────────────────

    private void status(String title, String description, String... fields) {
        // All status embeds use the single colorStatus colour.
        if (config.isStatusChannelEnabled()) postEmbed(config.getStatusChannelId(), config.getColorStatus(), title, description, fields);
    }

    /**
     * A null description leaves "description" out of the embed.
     */
    public void sendStatusMinecraftStarted() { status("Minecraft started", null); }

    public void sendStatusMinecraftStopped() { status("Minecraft stopped", null); }

    public void sendStatusJoinedServer(String address, int playerCount) {
        status("Joined server", address, "Players", String.valueOf(playerCount));
    }

    public void sendStatusLeftServer(String address, String reason) {
        status("Left server", address, "Reason", reason);
    }

    // ── Chat channel ──────────────────────────────────────────────────────────

    public void sendChatMessage(String player, String text) {
        if (!config.isChatMirrorEnabled()) return;
        // With a null player the text is posted alone, as for "Restart soon"; otherwise "Steve"
        // and "hi all" become "**Steve**: hi all".
        postText(config.getChatChannelId(), player == null ? text : "**" + player + "**: " + text);
    }

    public void sendChatDisconnected() {
        if (config.isChatMirrorEnabled()) postText(config.getChatChannelId(), "Chat disconnected");
    }

    public void sendPlayerJoinNotification(String username, String display, int playerCount) {
        joinLeave(config.getColorJoin(), username + " joined", display, playerCount);
    }

    public void sendPlayerLeaveNotification(String username, String display, int playerCount) {
        joinLeave(config.getColorLeave(), username + " left", display, playerCount);
    }

    private void joinLeave(String colour, String title, String display, int playerCount) {
        // Both the chat mirror and the join/leave toggle must be on.
        if (!config.isChatMirrorEnabled() || !config.isJoinLeaveEmbedsEnabled()) return;
        postEmbed(config.getChatChannelId(), colour, title, display, "Players", String.valueOf(playerCount));
    }

    // ── Private channel ───────────────────────────────────────────────────────

    public void sendPrivateMessage(String direction, String name, String text) {
        if (config.isPrivateChannelEnabled()) postText(config.getPrivateChannelId(), "**" + direction + " " + name + "**: " + text);
    }

    // ── Shutdown ──────────────────────────────────────────────────────────────

    /** Lets the messages already queued go out, then closes the gateway link. */
    public void shutdown() {
        // Set first, so the close sent below does not schedule a reconnect.
        closed = true;
        // New posts are refused while the queued ones still run; post checks isShutdown and stops
        // queuing.
        sender.shutdown();
        try {
            sender.awaitTermination(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag; the gateway is closed anyway.
            Thread.currentThread().interrupt();
        }
        ready = false;
        WebSocket ws = socket;
        if (ws != null) ws.sendClose(WebSocket.NORMAL_CLOSURE, "shutdown");
        // Stops the heartbeat and any pending reconnect; the close itself has already been sent.
        gateway.shutdownNow();
    }
}
