package com.mibetec;

/**
 * Auto Ability macro.
 */
public class MacroManager {

    public volatile boolean listeningForKey = false;

    public MacroManager(ModConfig config) {
    }

    public void enable() {
    }

    public void disable() {
    }

    public boolean isRunning() {
        return false;
    }

    public int getSecondsUntilNext() {
        return 0;
    }
}
