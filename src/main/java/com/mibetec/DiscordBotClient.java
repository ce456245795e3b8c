package com.mibetec;

/**
 * Discord bot link.
 */
public class DiscordBotClient {

    public DiscordBotClient(ModConfig config) {
    }

    public boolean isDiscordReady() { return false; }
    public void sendStatusMinecraftStarted() { }
    public void sendStatusMinecraftStopped() { }
    public void sendStatusJoinedServer(String address, int playerCount) { }
    public void sendStatusLeftServer(String address, String reason) { }
    public void sendKickNotification(String reason) { }
    public void sendRejoinAttemptNotification(int attempt) { }
    public void sendJoinCommandSentNotification(int attempt, String command) { }
    public void sendGiveUpNotification(int maxAttempts) { }
    public void sendChatMessage(String player, String text) { }
    public void sendChatDisconnected() { }
    public void sendPlayerJoinNotification(String username, String display, int playerCount) { }
    public void sendPlayerLeaveNotification(String username, String display, int playerCount) { }
    public void sendPrivateMessage(String direction, String name, String text) { }
    public void shutdown() { }
}
