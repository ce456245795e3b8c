// Stand-in for Discord (not reachable here): a small working server on loopback with the REST routes
// and the gateway the mod's bot uses. It checks the bot token, prints each posted message and the
// bot's presence, and posts user messages typed on stdin as "<channelId> <user>: <text>".
package discord;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

public final class DiscordStandIn {
    private static final Pattern MESSAGES = Pattern.compile("/api/v10/channels/(\\d+)/messages");
    private static final Pattern USER_LINE = Pattern.compile("(\\d+) ([^:]+): (.*)");

    private final String token;
    private final AtomicLong ids = new AtomicLong(1000);
    private final HttpServer rest;
    private final Gateway gateway;
    private int sequence;

    /** Starts on 127.0.0.1: REST on the given port (0: any free one), the gateway on a free port. */
    public DiscordStandIn(String token, int port) throws Exception {
        this.token = token;
        gateway = new Gateway();
        gateway.setReuseAddr(true);
        gateway.start();
        synchronized (gateway) {
            while (gateway.getPort() == 0) gateway.wait(50);
        }
        rest = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        rest.createContext("/api/v10/", this::handle);
        rest.start();
        System.out.println("discord: listening on " + baseUrl());
    }

    /** The base URL the mod takes through -Dmibetec.discord.api. */
    public String baseUrl() {
        return "http://127.0.0.1:" + rest.getAddress().getPort() + "/api/v10";
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!("Bot " + token).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            System.out.println("discord: refused a wrong bot token on " + path);
            reply(exchange, 401, "{\"message\": \"401: Unauthorized\", \"code\": 0}");
            return;
        }
        Matcher channel = MESSAGES.matcher(path);
        if (exchange.getRequestMethod().equals("GET") && path.equals("/api/v10/gateway/bot")) {
            // Discord's own reply also carries session_start_limit and a wss URL; this stub
            // returns only url and shards, pointing at its plain ws gateway on loopback.
            reply(exchange, 200, "{\"url\": \"ws://127.0.0.1:" + gateway.getPort() + "\", \"shards\": 1}");
        } else if (exchange.getRequestMethod().equals("POST") && channel.matches()) {
            JsonObject message = JsonParser.parseString(
                    new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            System.out.println("discord <- #" + channel.group(1) + " " + describe(message));
            message.addProperty("id", String.valueOf(ids.incrementAndGet()));
            message.addProperty("channel_id", channel.group(1));
            // The reply echoes the posted JSON with an id and channel_id added, whereas Discord
            // answers with a full message object that also gives the author and timestamp.
            reply(exchange, 200, message.toString());
        } else {
            reply(exchange, 404, "{\"message\": \"404: Not Found\", \"code\": 0}");
        }
    }

    private static String describe(JsonObject message) {
        StringBuilder text = new StringBuilder(message.has("content") ? message.get("content").getAsString() : "");
        if (message.has("embeds")) {
            for (JsonElement element : message.getAsJsonArray("embeds")) {
                JsonObject embed = element.getAsJsonObject();
                text.append("[embed ").append(embed.get("title").getAsString());
                if (embed.has("description")) text.append(" | ").append(embed.get("description").getAsString());
                text.append(String.format(" | #%06X", embed.get("color").getAsInt()));
                if (embed.has("fields")) {
                    for (JsonElement field : embed.getAsJsonArray("fields")) {
                        JsonObject f = field.getAsJsonObject();
                        text.append(" | ").append(f.get("name").getAsString()).append(": ").append(f.get("value").getAsString());
                    }
                }
                text.append("]");
            }
        }
        return text.toString();
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /** A user's message in a channel, sent to every identified bot as MESSAGE_CREATE. */
    public void userMessage(String channelId, String user, String text) {
        JsonObject author = new JsonObject();
        author.addProperty("id", String.valueOf(user.hashCode() & 0x7FFFFFFF));
        author.addProperty("username", user);
        author.addProperty("bot", false);
        JsonObject data = new JsonObject();
        data.addProperty("id", String.valueOf(ids.incrementAndGet()));
        data.addProperty("channel_id", channelId);
        data.addProperty("content", text);
        data.add("author", author);
        for (WebSocket bot : gateway.getConnections()) {
            // Every identified connection gets the event whatever intents it sent, whereas Discord
            // sends MESSAGE_CREATE only to bots whose intents cover it.
            if (bot.getAttachment() != null) bot.send(dispatch("MESSAGE_CREATE", data));
        }
    }

    private synchronized String dispatch(String type, JsonObject data) {
        JsonObject payload = new JsonObject();
        payload.addProperty("op", 0);
        payload.addProperty("t", type);
        payload.addProperty("s", ++sequence);
        payload.add("d", data);
        return payload.toString();
    }

    public void stop() throws Exception {
        rest.stop(0);
        gateway.stop(1000);
    }

    private final class Gateway extends WebSocketServer {
        Gateway() {
            super(new InetSocketAddress("127.0.0.1", 0));
        }

        @Override
        public void onOpen(WebSocket bot, ClientHandshake handshake) {
            // The heartbeat interval is fixed at 5000 ms here, whereas Discord chooses the
            // interval itself in its Hello.
            bot.send("{\"op\": 10, \"d\": {\"heartbeat_interval\": 5000}}");
        }

        @Override
        public void onMessage(WebSocket bot, String text) {
            JsonObject message = JsonParser.parseString(text).getAsJsonObject();
            // Only heartbeat (op 1) and identify (op 2) get an answer here; resume, presence
            // updates and other opcodes are ignored, while Discord acts on them.
            switch (message.get("op").getAsInt()) {
                case 1 -> bot.send("{\"op\": 11}");
                case 2 -> identify(bot, message.getAsJsonObject("d"));
                default -> { }
            }
        }

        private void identify(WebSocket bot, JsonObject identify) {
            if (!token.equals(identify.get("token").getAsString())) {
                System.out.println("discord: refused IDENTIFY with a wrong bot token");
                bot.close(4004, "Authentication failed.");
                return;
            }
            JsonObject activity = identify.getAsJsonObject("presence").getAsJsonArray("activities").get(0).getAsJsonObject();
            String kind = activity.get("type").getAsInt() == 0 ? "Playing " : "Activity " + activity.get("type") + " ";
            System.out.println("discord: bot online, " + kind + activity.get("name").getAsString()
                    + " (intents " + identify.get("intents").getAsInt() + ")");
            bot.setAttachment(Boolean.TRUE);
            JsonObject user = new JsonObject();
            user.addProperty("id", "1");
            user.addProperty("username", "MibetecBot");
            user.addProperty("bot", true);
            JsonObject ready = new JsonObject();
            ready.addProperty("v", 10);
            ready.add("user", user);
            ready.addProperty("session_id", Long.toHexString(ids.incrementAndGet()));
            // READY carries only v, user and session_id here, while Discord's also lists guilds
            // and a resume_gateway_url, among other fields.
            bot.send(dispatch("READY", ready));
        }

        @Override
        public void onClose(WebSocket bot, int code, String reason, boolean remote) {
            System.out.println("discord: gateway link closed (" + code + ")");
        }

        @Override
        public void onError(WebSocket bot, Exception error) {
            System.out.println("discord: gateway error " + error);
        }

        @Override
        public void onStart() {
            synchronized (this) {
                notifyAll();
            }
        }
    }

    /** java discord.DiscordStandIn <bot token> [port]; then "<channelId> <user>: <text>" lines. */
    public static void main(String[] args) throws Exception {
        DiscordStandIn discord = new DiscordStandIn(args[0], args.length > 1 ? Integer.parseInt(args[1]) : 8765);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            Matcher user = USER_LINE.matcher(line.trim());
            if (user.matches()) discord.userMessage(user.group(1), user.group(2), user.group(3));
            else if (!line.isBlank()) System.out.println("discord: expected <channelId> <user>: <text>");
        }
        discord.stop();
    }
}
