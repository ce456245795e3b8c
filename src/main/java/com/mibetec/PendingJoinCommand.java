package com.mibetec;

/**
 * Holds a join command that is waiting to be sent, together with its rejoin attempt number.
 */
public class PendingJoinCommand {

    /**
     * Static state, so one pending command is shared everywhere. Each set call replaces the
     * previous command.
     */
    private static String command = null;
    private static int    attempt = 0;

    public static void set(String cmd, int att) {
        command = cmd;
        attempt = att;
    }

    /**
     * Checks the command only; the attempt count plays no part.
     */
    public static boolean hasPending() { return command != null; }
    public static String  getCommand() { return command; }
    public static int     getAttempt()  { return attempt; }

    public static void clear() {
        command = null;
        attempt = 0;
    }
}
