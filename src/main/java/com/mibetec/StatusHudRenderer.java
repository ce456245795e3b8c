/*
 * Draws up to three stacked status pills in the HUD's top-left corner, reading config flags, the
 * Discord bot state and the macro manager from the mod singleton on every call. Each shown pill
 * takes the next slot: y starts at 4 and grows by 14 after each pill, so a hidden pill leaves no
 * gap.
 */
package com.mibetec;

import net.minecraft.class_310;
import net.minecraft.class_332;

/**
 * Renders the Auto-Rejoin, chat link and Auto Ability status pills in the top-left corner of the HUD.
 */
public class StatusHudRenderer {

    public static void render(class_332 g) {
        class_310 mc = class_310.method_1551();
        MibetecMod mod = MibetecMod.getInstance();
        // Nothing is drawn until the mod instance exists.
        if (mod == null) return;
        ModConfig cfg = mod.getConfig();
        int y = 4;

        if (cfg.isShowAutoRejoinHud()) {
            boolean on = cfg.isAutoRejoinEnabled();
            renderPill(g, mc, 4, y, "Auto-Rejoin " + (on ? "ON" : "OFF"), on ? 0xFF2ECC52 : 0xFFCC2E2E);
            y += 14;
        }

        if (cfg.isShowChatLinkedHud()) {
            DiscordBotClient bot = mod.getDiscordBot();
            // Linked needs a bot, a ready bot and mirroring turned on; if any is missing, a red
            // Disconnected pill shows.
            boolean linked = bot != null && bot.isDiscordReady() && cfg.isChatMirrorEnabled();
            renderPill(g, mc, 4, y, "Chat " + (linked ? "Linked" : "Disconnected"), linked ? 0xFF2ECC52 : 0xFFCC2E2E);
            y += 14;
        }

        MacroManager macro = mod.getMacroManager();
        if (macro != null && macro.isRunning()) {
            int secs = macro.getSecondsUntilNext();
            renderPill(g, mc, 4, y, "Auto Ability: Enabled (" + secs + "s)", 0xFF4DA6FF);
        }
    }

    private static void renderPill(class_332 g, class_310 mc, int x, int y, String text, int accent) {
        // Text starts at x+5 after the 2px accent stripe, so adding 10 leaves 5px of padding on
        // each side; height adds 4 so the text at y+2 has 2px above and below.
        int w = mc.field_1772.method_1727(text) + 10;
        int h = mc.field_1772.field_2000 + 4;
        g.method_25294(x, y, x + w, y + h, 0xB0000000);
        g.method_25294(x, y, x + 2, y + h, accent);
        g.method_51433(mc.field_1772, text, x + 5, y + 2, 0xFFDDDDDD, false);
    }
}
