/*
 * Holds the mod's settings as one Gson-mapped object, stored as mibetec.json in the Fabric config
 * directory. loadOrCreate reads that file, or the older minehutrejoin.json, then repairs the color
 * fields and writes the result back. If no file can be read, it builds defaults and saves them
 * instead. Getters hand values out and substitute fallbacks for null strings and out-of-range
 * timings. Setters change only memory, so a change persists only after save is called.
 */
package com.mibetec;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Each instance field becomes one JSON key with the same name. Renaming a field therefore changes
 * its key, and older files lose that value to the field's default.
 */
public class ModConfig {

    /**
     * Gson skips static fields, so the logger, the Gson instance and the two file names never
     * appear in the JSON.
     */
    private static final Logger  LOGGER   = LoggerFactory.getLogger("mibetec");
    /**
     * Pretty printing writes each key on its own indented line, which keeps the file readable when
     * edited by hand.
     */
    private static final Gson    GSON     = new GsonBuilder().setPrettyPrinting().create();
    private static final String  CONFIG_NEW = "mibetec.json";
    private static final String  CONFIG_OLD = "minehutrejoin.json";

    // Bot token and channel IDs
    private String botToken             = "";
    private String channelId            = "";
    private String statusChannelId      = "";
    private String chatChannelId        = "";
    private String privateChannelId     = "";
    private String betaChannelId        = "";
    /**
     * The getter falls back to this same "Minecraft" value when the field is null.
     */
    private String botActivity          = "Minecraft";

    // Chat sink server target
    private String sinkTarget           = "";

    // Embed Colors (hex, e.g. "#58D68D")
    private String colorJoin            = "#58D68D";
    private String colorLeave           = "#FF453A";
    private String colorKick            = "#FF453A";
    private String colorRejoin          = "#FF9F0A";
    private String colorSuccess         = "#30D158";
    private String colorGiveUp          = "#8E8E93";
    private String colorStatus          = "#0A84FF";

    /**
     * No getter clamps these two values, so whatever the file or a setter holds is returned as is.
     */
    private int    rejoinDelaySeconds   = 30;
    private int    maxRejoinAttempts    = 2;
    private String joinCommand          = "/join minecrement";
    private String minehutAddress       = "minehut.com";

    private boolean autoRejoinEnabled        = true;
    private boolean enableDiscordNotifications = true;
    private boolean enableChatMirror         = false;
    private boolean enableJoinLeaveEmbeds    = true;
    private boolean enableStatusChannel      = true;
    private boolean enablePrivateChannel     = true;
    private boolean enableBetaChannel        = false;

    // HUD toggles
    private boolean showAutoRejoinHud        = true;
    private boolean showChatLinkedHud        = true;

    // Macro settings
    private boolean macroEnabled             = false;
    private int     macroKeyCode             = -1;   // -1 = unset
    /**
     * Any value of 0 or below is stored unchanged, but getAbilityIntervalSeconds reports 61 in its
     * place.
     */
    private int     abilityIntervalSeconds   = 61;
    private boolean abilityUsePacket         = true;
    private boolean autoGgEnabled            = false;
    /**
     * A negative value is stored unchanged, but the getter reports it as 0.
     */
    private int     autoGgDelaySeconds       = 3;

    // GUI position
    private int guiX = -1;
    /**
     * Both default to -1, and the getters return them unchanged.
     */
    private int guiY = -1;

    // ── Load / Save ──────────────────────────────────────────────────────────

    public static ModConfig loadOrCreate() {
        // Reads mibetec.json if present, otherwise minehutrejoin.json, but always writes to
        // mibetec.json. Once mibetec.json exists the old file is never read again.
        Path dir     = FabricLoader.getInstance().getConfigDir();
        File newFile = dir.resolve(CONFIG_NEW).toFile();
        File oldFile = dir.resolve(CONFIG_OLD).toFile();

        // Prefer new config; fall back to old name (migration path)
        File target = newFile.exists() ? newFile : (oldFile.exists() ? oldFile : null);

        if (target != null) {
            try (Reader r = new FileReader(target)) {
                // Gson builds the object through its no-arg constructor, so keys missing from the
                // file keep the initializers above. A key given as JSON null sets its field to
                // null, which is why the string getters guard against null.
                ModConfig cfg = GSON.fromJson(r, ModConfig.class);
                // Gson returns null for a file with no JSON content, such as an empty file, so
                // that case yields plain defaults instead of an exception.
                if (cfg == null) cfg = new ModConfig();
                // Colors are repaired before the save below, so invalid values are also replaced
                // in the written file.
                cfg.sanitizeColors();
                LOGGER.info("[Status] Config loaded from {}", target.getName());
                // Saving straight away moves a config read from the old name into mibetec.json. It
                // also writes any keys the file lacked, filled with their defaults.
                cfg.save();
                return cfg;
            } catch (Exception e) {
                // After a read or parse failure, control falls through to the defaults below. The
                // unreadable file is moved aside first, so their save doesn't overwrite its settings.
                LOGGER.error("[Status] Failed to load config: {}", e.getMessage());
                // For example, mibetec.json becomes mibetec.json.bad. The catch runs after
                // try-with-resources has closed the reader, so the file is no longer open when it
                // is renamed.
                File kept = new File(target.getPath() + ".bad");
                // renameTo reports failure by returning false rather than throwing. In that case
                // only this log line is skipped, and the file stays where it was.
                if (target.renameTo(kept)) LOGGER.error("[Status] Unreadable config kept as {}", kept.getName());
            }
        }

        // Reached when no config file exists or when loading one failed.
        ModConfig cfg = new ModConfig();
        cfg.save();
        LOGGER.info("[Status] Created default config at {}", newFile.getPath());
        return cfg;
    }

    /** Ensures all color fields contain valid hex strings, falling back to defaults. */
    private void sanitizeColors() {
        colorJoin    = validHex(colorJoin,    "#58D68D");
        colorLeave   = validHex(colorLeave,   "#FF453A");
        colorKick    = validHex(colorKick,    "#FF453A");
        colorRejoin  = validHex(colorRejoin,  "#FF9F0A");
        colorSuccess = validHex(colorSuccess, "#30D158");
        colorGiveUp  = validHex(colorGiveUp,  "#8E8E93");
        colorStatus  = validHex(colorStatus,  "#0A84FF");
    }

    /**
     * Trims first, so " #abc " is stored as "#abc". A value needs a leading '#' followed by at
     * least three characters, all hex digits. "#58D68D" passes; "58D68D" (no '#'), "#12" (too
     * short) and "#GGG" each fall back. There is no upper length limit, so "#123456789" is
     * accepted.
     */
    private static String validHex(String v, String fallback) {
        if (v == null) return fallback;
        String s = v.trim();
        return (s.startsWith("#") && s.length() >= 4 && s.substring(1).matches("[0-9a-fA-F]+"))
                ? s : fallback;
    }

    /**
     * Always targets mibetec.json, whichever file was loaded. Write errors are logged and not
     * rethrown, so callers cannot tell whether the save succeeded.
     */
    public void save() {
        // The path is resolved again on each call and is never the file that was loaded, so a
        // config read from minehutrejoin.json is saved under the new name.
        Path configPath = FabricLoader.getInstance().getConfigDir().resolve(CONFIG_NEW);
        // FileWriter replaces any existing contents of the file rather than appending to it.
        try (Writer w = new FileWriter(configPath.toFile())) {
            GSON.toJson(this, w);
        } catch (Exception e) {
            LOGGER.error("[Status] Failed to save config: {}", e.getMessage());
        }
    }

    // ── Getters ──────────────────────────────────────────────────────────────

    public String  getBotToken()               { return botToken != null ? botToken : ""; }
    public String  getChannelId()              { return channelId != null ? channelId : ""; }
    public String  getStatusChannelId()        { return statusChannelId != null ? statusChannelId : ""; }
    public String  getChatChannelId()          { return chatChannelId != null ? chatChannelId : ""; }
    public String  getPrivateChannelId()       { return privateChannelId != null ? privateChannelId : ""; }
    public String  getBetaChannelId()          { return betaChannelId != null ? betaChannelId : ""; }
    public String  getBotActivity()            { return botActivity != null ? botActivity : "Minecraft"; }
    public String  getSinkTarget()             { return sinkTarget != null ? sinkTarget : ""; }

    /**
     * Color getters return the field as is. sanitizeColors runs only inside loadOrCreate, so a
     * value passed to a color setter is not checked until the next load.
     */
    public String  getColorJoin()              { return colorJoin; }
    public String  getColorLeave()             { return colorLeave; }
    public String  getColorKick()              { return colorKick; }
    public String  getColorRejoin()            { return colorRejoin; }
    public String  getColorSuccess()           { return colorSuccess; }
    public String  getColorGiveUp()            { return colorGiveUp; }
    public String  getColorStatus()            { return colorStatus; }
    public int     getRejoinDelaySeconds()     { return rejoinDelaySeconds; }
    public int     getMaxRejoinAttempts()      { return maxRejoinAttempts; }
    /**
     * Unlike the getters above, these two have no null guard, so they return null if the file sets
     * either key to null.
     */
    public String  getJoinCommand()            { return joinCommand; }
    public String  getMinehutAddress()         { return minehutAddress; }
    public boolean isAutoRejoinEnabled()         { return autoRejoinEnabled; }
    public boolean isEnableDiscordNotifications(){ return enableDiscordNotifications; }
    public boolean isChatMirrorEnabled()         { return enableChatMirror; }
    public boolean isJoinLeaveEmbedsEnabled()    { return enableJoinLeaveEmbeds; }
    public boolean isStatusChannelEnabled()      { return enableStatusChannel; }
    public boolean isPrivateChannelEnabled()     { return enablePrivateChannel; }
    public boolean isBetaChannelEnabled()        { return enableBetaChannel; }
    public boolean isShowAutoRejoinHud()         { return showAutoRejoinHud; }
    public boolean isShowChatLinkedHud()         { return showChatLinkedHud; }
    public boolean isMacroEnabled()            { return macroEnabled; }
    public int     getMacroKeyCode()           { return macroKeyCode; }
    /**
     * For example, 0 or -5 gives 61, and 30 gives 30.
     */
    public int     getAbilityIntervalSeconds() { return abilityIntervalSeconds > 0 ? abilityIntervalSeconds : 61; }
    public boolean isAbilityUsePacket()        { return abilityUsePacket; }
    public boolean isAutoGgEnabled()           { return autoGgEnabled; }
    /**
     * For example, -5 gives 0, and 3 gives 3.
     */
    public int     getAutoGgDelaySeconds()     { return Math.max(0, autoGgDelaySeconds); }
    public int     getGuiX()                   { return guiX; }
    public int     getGuiY()                   { return guiY; }

    // ── Setters ──────────────────────────────────────────────────────────────

    public void setBotToken(String v)               { this.botToken = v; }
    public void setChannelId(String v)              { this.channelId = v; }
    public void setStatusChannelId(String v)        { this.statusChannelId = v; }
    public void setChatChannelId(String v)          { this.chatChannelId = v; }
    public void setPrivateChannelId(String v)       { this.privateChannelId = v; }
    public void setBetaChannelId(String v)          { this.betaChannelId = v; }
    public void setBotActivity(String v)            { this.botActivity = v; }
    /**
     * This is the only setter that turns null into "". The other string setters store null, which
     * their getters then replace.
     */
    public void setSinkTarget(String v)             { this.sinkTarget = v != null ? v : ""; }
    public void setColorJoin(String v)              { this.colorJoin = v; }
    public void setColorLeave(String v)             { this.colorLeave = v; }
    public void setColorKick(String v)              { this.colorKick = v; }
    public void setColorRejoin(String v)            { this.colorRejoin = v; }
    public void setColorSuccess(String v)           { this.colorSuccess = v; }
    public void setColorGiveUp(String v)            { this.colorGiveUp = v; }
    public void setColorStatus(String v)            { this.colorStatus = v; }
    /**
     * Int setters do no range checks; only the ability-interval and auto-GG getters adjust
     * out-of-range values when read.
     */
    public void setRejoinDelaySeconds(int v)        { this.rejoinDelaySeconds = v; }
    public void setMaxRejoinAttempts(int v)         { this.maxRejoinAttempts = v; }
    public void setJoinCommand(String v)            { this.joinCommand = v; }
    public void setMinehutAddress(String v)         { this.minehutAddress = v; }
    public void setAutoRejoinEnabled(boolean v)         { this.autoRejoinEnabled = v; }
    public void setEnableDiscordNotifications(boolean v){ this.enableDiscordNotifications = v; }
    public void setEnableChatMirror(boolean v)          { this.enableChatMirror = v; }
    public void setEnableJoinLeaveEmbeds(boolean v)     { this.enableJoinLeaveEmbeds = v; }
    public void setEnableStatusChannel(boolean v)       { this.enableStatusChannel = v; }
    public void setEnablePrivateChannel(boolean v)      { this.enablePrivateChannel = v; }
    public void setEnableBetaChannel(boolean v)         { this.enableBetaChannel = v; }
    public void setShowAutoRejoinHud(boolean v)         { this.showAutoRejoinHud = v; }
    public void setShowChatLinkedHud(boolean v)         { this.showChatLinkedHud = v; }
    public void setMacroEnabled(boolean v)              { this.macroEnabled = v; }
    public void setMacroKeyCode(int v)                  { this.macroKeyCode = v; }
    public void setAbilityIntervalSeconds(int v)        { this.abilityIntervalSeconds = v; }
    public void setAbilityUsePacket(boolean v)          { this.abilityUsePacket = v; }
    public void setAutoGgEnabled(boolean v)             { this.autoGgEnabled = v; }
    public void setAutoGgDelaySeconds(int v)            { this.autoGgDelaySeconds = v; }
    public void setGuiX(int v)                          { this.guiX = v; }
    public void setGuiY(int v)                          { this.guiY = v; }
}
