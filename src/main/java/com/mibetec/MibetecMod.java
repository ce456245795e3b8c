/*
 * Client-side Fabric mod entry point that bridges in-game chat with a Discord bot, reconnects
 * after kicks, and adds shortcut client commands. onInitializeClient loads ModConfig, builds the
 * DiscordBotClient and MacroManager, and registers commands, a HUD renderer and a per-tick hotkey
 * poll. Chat reaches onPlayerChat and onSystemChat, which filter, deduplicate and route lines to
 * Discord or trigger auto-GG, join retries and hub rejoins; Discord text comes back through
 * onDiscordMessage. Timed work runs on one daemon scheduler thread and is handed back to the
 * client thread through execute before touching the game. Retry flags, the last join command and
 * the sink target are shared between those threads through atomics and volatile fields.
 */
package com.mibetec;

import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_1703;
import net.minecraft.class_1713;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_412;
import net.minecraft.class_442;
import net.minecraft.class_639;
import net.minecraft.class_642;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The instance stores itself in INSTANCE during onInitializeClient, so getInstance returns null
 * until then.
 */
public class MibetecMod implements ClientModInitializer {

    public static final String MOD_ID = "mibetec";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Matches the whole stripped line case-insensitively: "GG!", whitespace, any text, "has
     * purchased", then any text, so "GG! SomePlayer has purchased VIP" matches but a line with
     * text before "GG!" does not.
     */
    private static final Pattern PURCHASE_PATTERN = Pattern.compile("^GG!\\s+.+\\s+has purchased\\s+.+$", Pattern.CASE_INSENSITIVE);

    /**
     * Group 1 is everything after "[+]" and optional spaces, e.g. "[+] Alex [VIP]" gives "Alex
     * [VIP]"; LEAVE_PATTERN does the same for "[-]".
     */
    private static final Pattern JOIN_PATTERN = Pattern.compile("^\\[\\+\\]\\s*(.+)$");
    private static final Pattern LEAVE_PATTERN = Pattern.compile("^\\[-\\]\\s*(.+)$");

    // "You were kicked from Hub: Failed to connect" — triggers the hub auto-rejoin
    private static final Pattern HUB_KICK_PATTERN = Pattern.compile("^You were kicked from .+?:\\s*(.*)$", Pattern.CASE_INSENSITIVE);
    // "Welcome back, <player>: <reason>"
    private static final Pattern WELCOME_BACK_PATTERN = Pattern.compile("^Welcome back, .+?:\\s*(.*)$", Pattern.CASE_INSENSITIVE); 
    /**
     * Group 1 is the direction word, group 2 the name up to the first colon (trailing spaces
     * included, trimmed later) and group 3 the text, e.g. "From • Alex: hi" gives "From", "Alex",
     * "hi".
     */
    private static final Pattern PM_PATTERN = Pattern.compile("^(To|From)\\s*[•●▸→]\\s*([^:]+):\\s*(.*)$", Pattern.CASE_INSENSITIVE);

    /**
     * One thread runs every delayed task in order; as a daemon it does not keep the JVM alive at
     * exit.
     */
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "Mibetec-Scheduler");
        t.setDaemon(true);
        return t;
    });

    /**
     * Attempt number for the current reconnect cycle: 0 after a kick, 1 for the first attempt,
     * then raised by each scheduled retry.
     */
    private final AtomicInteger rejoinAttempts      = new AtomicInteger(0);
    /**
     * Guards scheduleHubRejoin so only one delayed rejoin is in flight; cleared when that task
     * runs or when auto-rejoin is off.
     */
    private final AtomicBoolean hubRejoinPending    = new AtomicBoolean(false);
    /**
     * Checked at the start of every countdown tick, so a tick that is already queued stops even if
     * cancelling its future comes too late.
     */
    private final AtomicBoolean countdownCancelled  = new AtomicBoolean(false);
    /**
     * Discord messages just sent to chat; onPlayerChat consumes one matching entry so the echo of
     * our own message is not forwarded back to Discord.
     */
    private final Set<String>   pendingOutgoing     = Collections.newSetFromMap(new ConcurrentHashMap<>());
    /**
     * Key to last-seen time in ms for isDuplicate; entries older than 5000 ms are pruned on every
     * call.
     */
    private final Map<String, Long> recentlySent    = new ConcurrentHashMap<>();
    private static final long   DEDUP_WINDOW_MS     = 500;
    /**
     * Future of the next countdown tick; replaced every second and cancelled by
     * cancelPendingReconnect.
     */
    private volatile ScheduledFuture<?> pendingCountdown = null;
    // Active sink: null = normal Discord msgs go to chat, non-null = tell them here
    private volatile String sinkTarget = null;
    /**
     * Set from the server entry on join; the "Unknown" value makes attemptRejoin fall back to the
     * configured address.
     */
    private String          currentServerAddress    = "Unknown";
    private ModConfig            config;
    private DiscordBotClient     discordBot;
    private MacroManager         macroManager;
    /**
     * Previous tick's key state for edge detection; it is forced to false while a screen is open,
     * so a key still held when the screen closes counts as a new press.
     */
    private boolean              macroKeyWasDown    = false;
    // Tracks last join command sent, for retry on "Welcome back".
    private volatile String      lastJoinCommand    = null;
    // When it was last sent: a failure reply counts for it only within JOIN_REPLY_WINDOW_MS.
    private volatile long        lastJoinCommandSentAt = 0;
    /**
     * An "unknown command" reply arriving more than 5000 ms after the last join command was sent
     * is not treated as its failure.
     */
    private static final long    JOIN_REPLY_WINDOW_MS  = 5000;
    /**
     * Armed by scheduleJoinRetry; whichever of the 60 s timer or a "Welcome back" line sees it
     * true first clears it and resends, so only one resend happens per failure.
     */
    private volatile boolean     joinRetryPending   = false;
    // Singleton reference returned by getInstance()
    private static MibetecMod INSTANCE;

    /**
     * Config must load before the bot and macro manager, since both take it in their constructors;
     * the bot reports startup straight away.
     */
    @Override
    public void onInitializeClient() {
        INSTANCE  = this;
        config    = ModConfig.loadOrCreate();
        discordBot = new DiscordBotClient(config);
        discordBot.sendStatusMinecraftStarted();
    // Clean shutdown
        ClientLifecycleEvents.CLIENT_STOPPING.register(mc -> {
            discordBot.sendChatDisconnected(); // disconnected from chat first
            discordBot.sendStatusMinecraftStopped(); // then status
            // Shutdown comes last so both notices above are handed over while the bot is still
            // running.
            discordBot.shutdown();
        });
        // /mibetec command to open config GUI
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) ->
            dispatcher.register(ClientCommandManager.literal("mibetec")
                .executes(ctx -> {
                    class_310 mc = class_310.method_1551();
                    mc.execute(() -> mc.method_1507(new StatusConfigScreen(null)));
                    return 1;
                })
            )
        );

        // /g /re /p — simple server commands 
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> {
            // Each alias becomes a literal command that sends the mapped server command, e.g. /re
            // sends "rebirth"; none of them take arguments.
            Map<String, String> simpleCommands = Map.of(
                "g",  "gear",
                "re", "rebirth",
                "p",  "prestige"
            );
            simpleCommands.forEach((alias, target) ->
                dispatcher.register(ClientCommandManager.literal(alias)
                    .executes(ctx -> {
                        sendServerCommand(target);
                        return 0;
                    })
                )
            );
            // /w <material> — runs /warp, waits for the warp GUI to open, then clicks
            // the slots for that material. Unknown names show an error.
            Map<String, int[]> warpTargets = new java.util.LinkedHashMap<>();
            // Index 0 is the slot clicked when the warp GUI opens, index 1 the slot clicked in the
            // next container, e.g. "iron" clicks 10 then 14.
            warpTargets.put("dirt",        new int[]{10, 10});
            warpTargets.put("gravel",      new int[]{10, 11});
            warpTargets.put("stone",       new int[]{10, 12});
            warpTargets.put("coal",        new int[]{10, 13});
            warpTargets.put("iron",        new int[]{10, 14});
            warpTargets.put("gold",        new int[]{10, 15});
            warpTargets.put("lapis",       new int[]{10, 16});
            warpTargets.put("redstone",    new int[]{10, 21});
            warpTargets.put("diamond",     new int[]{10, 22});
            warpTargets.put("emerald",     new int[]{10, 23});
            warpTargets.put("netherrack",  new int[]{11, 10});
            warpTargets.put("netherbricks",new int[]{11, 11});
            warpTargets.put("blackstone",  new int[]{11, 12});
            warpTargets.put("basalt",      new int[]{11, 13});
            warpTargets.put("magma",       new int[]{11, 14});
            warpTargets.put("quartz",      new int[]{11, 15});
            warpTargets.put("nethergold",  new int[]{11, 16});
            warpTargets.put("netherite",   new int[]{11, 22});

            dispatcher.register(ClientCommandManager.literal("w")
                // No argument - open the warp GUI normally
                .executes(ctx -> {
                    sendServerCommand("warp");
                    return 0;
                })
                // /w <material> - warp then navigate to the named material
                .then(ClientCommandManager.argument("material", StringArgumentType.word())
                    .executes(ctx -> {
                        // Lowercased so "/w Iron" finds "iron"; word() accepts only a single
                        // token.
                        String mat = StringArgumentType.getString(ctx, "material").toLowerCase();
                        int[] slots = warpTargets.get(mat);
                        if (slots == null) {
                            // Unknown material - show an error in chat
                            class_310 mc = class_310.method_1551();
                            if (mc.field_1724 != null) {
                                mc.field_1724.method_7353(class_2561.method_43470("§cUnknown material: " + mat), false);
                            }
                            return 0;
                        }
                        sendServerCommand("warp");
                        // 20 polls at 100 ms give the warp GUI about 2 s to open before the click
                        // is abandoned.
                        scheduleClickThenClickAfterReopen(slots[0], slots[1], 20);
                        return 0;
                    })
                )
            );
        });

        // HUD renderer 
        HudRenderCallback.EVENT.register((graphics, tickDelta) ->
            StatusHudRenderer.render(graphics)
        );

        // Macro manager 
        macroManager = new MacroManager(config);
        if (config.isMacroEnabled()) macroManager.enable();

        // Configurable key toggles the macro.
        // Uses raw GLFW polling so there is no need to register a standard KeyBinding.
        // Only fires when no Minecraft screen is open, edge-detected so holding won't re-trigger.
        ClientTickEvents.END_CLIENT_TICK.register(mc -> {
            // While field_1755 is set (a screen is open, per the note above) the hotkey is ignored
            // and the edge state is cleared.
            if (mc.field_1755 != null) { macroKeyWasDown = false; return; }
            int keyCode = config.getMacroKeyCode();
            // A negative key code means no hotkey is configured.
            if (keyCode < 0) return;
            // Polls the window of the current GLFW context directly each tick instead of waiting
            // for key events.
            long window = GLFW.glfwGetCurrentContext();
            boolean isDown = GLFW.glfwGetKey(window, keyCode) == GLFW.GLFW_PRESS;
            // Acts only on the tick the key goes from up to down; the new state is saved to config
            // before the manager is switched, so it survives a restart.
            if (isDown && !macroKeyWasDown) {
                boolean next = !config.isMacroEnabled();
                config.setMacroEnabled(next);
                config.save();
                if (next) macroManager.enable(); else macroManager.disable();
            }
            macroKeyWasDown = isDown;
        });

        // Logs only whether a token is set, not the token itself.
        LOGGER.info("[Status] Loaded. Discord: {}",
                config.getBotToken().isEmpty() ? "NOT configured" : "configured");
    }

    // ── Connection kick tracking ──────────────────────────────────────────────

    public void onKicked(String reason) {
        // Resets the attempt count to 0 so the next cycle numbers from 1; it only reports to
        // Discord and starts no rejoin itself.
        rejoinAttempts.set(0);
        LOGGER.info("[Status] Kicked! Reason: {}", reason);
        discordBot.sendStatusLeftServer(currentServerAddress, reason);
        discordBot.sendKickNotification(reason);
        // Tell Discord the chat bridge is disconnected.
        discordBot.sendChatDisconnected();
    }

    // Countdown drives the HUD display. cancelPendingReconnect() stops it instantly.
    public void startCountdown(int totalSeconds, java.util.function.IntConsumer tickCallback) {
        // No-op when auto-rejoin is off. cancelPendingReconnect sets the cancel flag, so it must
        // be cleared afterwards or the new chain would stop at once. With totalSeconds 5 the
        // callback sees 5, 4, 3, 2, 1, 0 and the rejoin starts about 5 s later.
        if (!config.isAutoRejoinEnabled()) return;
        cancelPendingReconnect();
        countdownCancelled.set(false);
        doCountdownTick(totalSeconds, tickCallback);
    }

    /**
     * Each tick reports the remaining seconds, then either schedules the next tick 1 s later or,
     * at 0 or below, starts attempt 1.
     */
    private void doCountdownTick(int remaining, java.util.function.IntConsumer tickCallback) {
        if (countdownCancelled.get()) return;

        tickCallback.accept(remaining);

        if (remaining <= 0) {
            rejoinAttempts.set(1);
            attemptRejoin(1);
        } else {
            pendingCountdown = scheduler.schedule(
                () -> doCountdownTick(remaining - 1, tickCallback),
                1, TimeUnit.SECONDS);
        }
    }

    // Stops the running reconnect countdown.
    public void cancelPendingReconnect() {
        // The flag is set before the future is cancelled so a tick already running sees it and
        // returns; cancel(true) also interrupts a waiting task.
        countdownCancelled.set(true);
        ScheduledFuture<?> f = pendingCountdown;
        if (f != null) { f.cancel(true); pendingCountdown = null; }
    }

    // Cancels the countdown and rejoins right away.
    public void doRejoin() {
        // Stops any countdown so it cannot start a second attempt alongside this one.
        cancelPendingReconnect();
        rejoinAttempts.set(1);
        LOGGER.info("[Status] Rejoin triggered.");
        attemptRejoin(1);
    }

    /**
     * Next attempt is the stored count plus one. A maximum of 0 or less means no limit; with a
     * maximum of 3 and a count of 3, attempt 4 gives up and reports to Discord. The task raises
     * the count before connecting, so a later failure computes the following number.
     */
    private void scheduleRejoin() {
        int attempt = rejoinAttempts.get() + 1;
        if (config.getMaxRejoinAttempts() > 0 && attempt > config.getMaxRejoinAttempts()) {
            LOGGER.info("[Status] Max attempts reached, giving up.");
            discordBot.sendGiveUpNotification(config.getMaxRejoinAttempts());
            return;
        }
        LOGGER.info("[Status] Scheduling rejoin attempt {} in {}s...", attempt, config.getRejoinDelaySeconds());
        scheduler.schedule(() -> {
            rejoinAttempts.incrementAndGet();
            attemptRejoin(attempt);
        }, config.getRejoinDelaySeconds(), TimeUnit.SECONDS);
    }

    /**
     * Skipped when field_1687 is non-null (the log treats this as already being in a world).
     */
    private void attemptRejoin(int attemptNumber) {
        class_310 client = class_310.method_1551();
        if (client.field_1687 != null) {
            LOGGER.info("[Status] Already in a world, skipping rejoin.");
            return;
        }

        // Use the stored address (server address), or fall back to configured minehut address
        String address = (!currentServerAddress.isEmpty()
                && !currentServerAddress.equals("Unknown"))
                ? currentServerAddress
                : config.getMinehutAddress();

        // The Discord notice goes out before the connection is queued on the client thread.
        LOGGER.info("[Status] Connecting to {} (attempt {})...", address, attemptNumber);
        discordBot.sendRejoinAttemptNotification(attemptNumber);

        // Show the title screen, then connect from it.
        client.execute(() -> {
            try {
                // Replaces the current screen first, then starts connecting with the stored or
                // configured address.
                client.method_1507(new class_442());
                class_642 serverInfo = new class_642(address, address,
                        class_642.class_8678.field_45611);
                class_412.method_36877(
                    new class_442(), client,
                    class_639.method_2950(address),
                    serverInfo, false, null
                );
                // The join command is stored without its leading slash, e.g. "/join lobby" becomes
                // "join lobby", for onJoinedServer to send once connected.
                String cmd = config.getJoinCommand();
                if (cmd.startsWith("/")) cmd = cmd.substring(1);
                PendingJoinCommand.set(cmd, attemptNumber);
            } catch (Exception e) {
                // Any exception while connecting schedules the next attempt, which counts against
                // the maximum.
                LOGGER.error("[Status] Failed to connect: {}", e.getMessage());
                scheduleRejoin();
            }
        });
    }

    // Server command failed - retry in 60s or when "Welcome back" fires, whichever comes first.
    private void scheduleJoinRetry() {
        // Arms only if a join command was sent, no retry is armed and the failure reply came
        // within 5000 ms of the send, e.g. sent at 0 s and replied at 3 s arms, a reply at 7 s
        // does not.
        if (lastJoinCommand == null || this.joinRetryPending
                || System.currentTimeMillis() - this.lastJoinCommandSentAt > JOIN_REPLY_WINDOW_MS) return;
        this.joinRetryPending = true;
        LOGGER.info("[Status] Join command failed — retrying in 60s or on Welcome Back...");
        // The flag is checked again because a "Welcome back" line may already have cleared it and
        // sent the retry.
        this.scheduler.schedule(() -> {
            if (!this.joinRetryPending) return;
            this.joinRetryPending = false;
            class_310 mc = class_310.method_1551();
            mc.execute(() -> {
                if (mc.field_1724 != null && this.lastJoinCommand != null) {
                    LOGGER.info("[Status] 60s retry: /{}", this.lastJoinCommand);
                    mc.field_1724.field_3944.method_45730(this.lastJoinCommand);
                    // Refreshes the send time so a failure reply to this resend can arm another
                    // retry.
                    this.lastJoinCommandSentAt = System.currentTimeMillis();
                }
            });
        }, 60, TimeUnit.SECONDS);
    }

    // Called when "Welcome back" appears. Retries after 1s and disarms the 60s fallback.
    private void executeRetryIfPending() {
        // Clearing the flag here, before the delayed send, makes the 60 s fallback find it false
        // and do nothing.
        if (!this.joinRetryPending || this.lastJoinCommand == null) return;
        this.joinRetryPending = false;
        // Read now because lastJoinCommand may be replaced before the 1 s task runs.
        String cmd = this.lastJoinCommand; // capture before any reset
        LOGGER.info("[Status] Welcome back — firing join retry: /{}", cmd);
        this.scheduler.schedule(() -> {
            class_310 mc = class_310.method_1551();
            mc.execute(() -> {
                if (mc.field_1724 != null) {
                    mc.field_1724.field_3944.method_45730(cmd);
                    this.lastJoinCommandSentAt = System.currentTimeMillis();
                }
            });
        }, 1, TimeUnit.SECONDS);
    }

    // Called after connecting to send the join command,
    // with a one-shot confirmation to Discord.
    public void onJoinedServer() {
        // Records the server address, reports to Discord after 2 s with the tab list size, then
        // sends any pending join command after 3 s.
        class_310 client = class_310.method_1551();
        class_642 sd = client.method_1558();
        this.currentServerAddress = (sd != null) ? sd.field_3761 : "Unknown";
        this.scheduler.schedule(() -> {
            class_310 mc = class_310.method_1551();
            int count = (mc.method_1562() != null) ? mc.method_1562().method_2880().size() : 0;
            class_642 server = mc.method_1558();
            this.discordBot.sendStatusJoinedServer(
                (server != null) ? server.field_3761 : this.currentServerAddress, count);
        }, 2, TimeUnit.SECONDS);
        // The pending command is read and cleared at once, so a later join without a new rejoin
        // does not resend it.
        if (!PendingJoinCommand.hasPending()) return;
        String command = PendingJoinCommand.getCommand();
        int attempt    = PendingJoinCommand.getAttempt();
        PendingJoinCommand.clear();
        scheduler.schedule(() -> {
            class_310 mc = class_310.method_1551();
            mc.execute(() -> {
                if (mc.field_1724 != null) {
                    LOGGER.info("[Status] Sending: /{}", command);
                    // Stored with its send time so an "unknown command" reply within 5000 ms can
                    // arm scheduleJoinRetry.
                    lastJoinCommand = command;
                    lastJoinCommandSentAt = System.currentTimeMillis();
                    mc.field_1724.field_3944.method_45730(command);
                    discordBot.sendJoinCommandSentNotification(attempt, "/" + command);
                } else {
                    LOGGER.warn("[Status] Player null after join, scheduling retry...");
                    // With field_1724 still null after the delay, a full rejoin attempt is
                    // scheduled instead.
                    scheduleRejoin();
                }
            });
        }, 3, TimeUnit.SECONDS);
    }

    // Returns true if this exact key was sent within the last DEDUP_WINDOW_MS ms.
    private boolean isDuplicate(String key) {
        // put records now and returns the previous time in one step. A key seen at 1000 and again
        // at 1300 ms is a duplicate (300 < 500); seen again at 1900 it is not, since 1300 was
        // stored. A key repeating every 400 ms stays suppressed after the first.
        long now = System.currentTimeMillis();
        Long prev = recentlySent.put(key, now);
        recentlySent.entrySet().removeIf(e -> now - e.getValue() > 5000);
        return prev != null && (now - prev) < DEDUP_WINDOW_MS;
    }

    // Player chat — skip messages we sent ourselves
    public void onPlayerChat(String playerName, String message) {
        // Only one echo is dropped per sent message; a second identical chat line is forwarded.
        // The NUL separator keeps "a"+"bc" and "ab"+"c" as different keys.
        if (this.pendingOutgoing.remove(message)) return;
        if (isDuplicate(playerName + "\0" + message)) return;
        this.discordBot.sendChatMessage(playerName, message);
    }

    // System chat
    public void onSystemChat(String content) {
        // Strip formatting codes so matching works on the visible text
        String stripped = content.replaceAll("§[0-9a-fk-orA-FK-OR]", "").strip();
        // Lines that strip to nothing are dropped before deduplication, so they never enter the
        // dedup map.
        if (stripped.isEmpty()) return;
        // Deduplicate before any logic — same system message can fire twice
        if (isDuplicate(stripped)) return;
        // "Welcome back," fires a pending join retry.
        if (stripped.toLowerCase().startsWith("welcome back,"))
            executeRetryIfPending();
        // Auto-GG does not return, so the purchase line is still forwarded to Discord as chat
        // afterwards; with a delay of 0 or less "Gg" goes out at once from the calling thread.
        if (PURCHASE_PATTERN.matcher(stripped).matches()) {
            if (config.isAutoGgEnabled()) {
                int delay = config.getAutoGgDelaySeconds();
                if (delay > 0) {
                    scheduler.schedule(() -> {
                        class_310 mc = class_310.method_1551();
                        mc.execute(() -> {
                            if (mc.field_1724 != null) mc.field_1724.field_3944.method_45729("Gg");
                        });
                    }, delay, TimeUnit.SECONDS);
                } else {
                    // No delay - send right away
                    class_310 mc = class_310.method_1551();
                    if (mc.field_1724 != null) mc.field_1724.field_3944.method_45729("Gg");
                }
            }
        }
        // The failure reply arms a join retry and is not forwarded to Discord.
        if (stripped.toLowerCase().contains("unknown or incomplete command")) {
            this.scheduleJoinRetry();
            return;
        }
        // Group 1 is the kick reason, which may be empty.
        Matcher hubKick = HUB_KICK_PATTERN.matcher(stripped);
        if (hubKick.matches()) {
            this.scheduleHubRejoin(hubKick.group(1).trim());
            return;
        }
        // Hub kick and private message checks return early, so a matched line is never also
        // forwarded as plain chat.
        Matcher pm = PM_PATTERN.matcher(stripped);
        if (pm.matches()) {
            this.discordBot.sendPrivateMessage(pm.group(1), pm.group(2).trim(), pm.group(3).trim());
            return;
        }
        Matcher joinMatcher  = JOIN_PATTERN.matcher(stripped);
        Matcher leaveMatcher = LEAVE_PATTERN.matcher(stripped);
        if (joinMatcher.matches()) {
            String display  = joinMatcher.group(1).strip();
            // The username is the first whitespace-separated word, e.g. "Alex [MVP]" gives "Alex";
            // the player count is read at this moment.
            String username = display.split("\\s+")[0];
            this.discordBot.sendPlayerJoinNotification(username, display, this.getPlayerCount());
        } else if (leaveMatcher.matches()) {
            String display  = leaveMatcher.group(1).strip();
            String username = display.split("\\s+")[0];
            this.discordBot.sendPlayerLeaveNotification(username, display, this.getPlayerCount());
        } else {
            // Any line that matched nothing above goes to Discord with no player name.
            this.discordBot.sendChatMessage(null, stripped);
        }
    }

    // Shows a chat notice, then resends the configured join command after the rejoin delay. Uses a single-use flag so duplicates are ignored.
    private void scheduleHubRejoin(String reason) {
        // compareAndSet lets only the first caller through until the flag is released.
        if (!this.hubRejoinPending.compareAndSet(false, true)) {
            LOGGER.info("[Status] Hub rejoin already pending, skipping duplicate.");
            return;
        }
        // With "/join lobby", cmd becomes "join lobby" and name "lobby"; a command without the
        // "/join " prefix is shown whole as the name.
        String raw  = config.getJoinCommand();
        String cmd  = raw.startsWith("/") ? raw.substring(1) : raw;
        String name = raw.startsWith("/join ") ? raw.substring(6).trim() : raw;
        int    delay = config.getRejoinDelaySeconds();
        // The kick is reported even when auto-rejoin is off; an empty reason is sent as "Unknown".
        this.discordBot.sendKickNotification(reason.isEmpty() ? "Unknown" : reason);
        // The flag is released here so later kicks are not blocked while auto-rejoin is off.
        if (!config.isAutoRejoinEnabled()) { this.hubRejoinPending.set(false); return; }
        LOGGER.info("[Status] Hub kick ({}). Rejoining /{} in {}s", reason, cmd, delay);
        class_310 mc = class_310.method_1551();
        mc.execute(() -> { if (mc.field_1724 != null)
            mc.field_1724.method_7353(class_2561.method_43470("§e[Status] §fKicked from §b" + name + "§f. Rejoining in §e" + delay + "s§f..."), false); });
        scheduler.schedule(() -> {
            // Released when the task starts, so a kick after this resend can schedule again.
            this.hubRejoinPending.set(false);
            class_310 mc2 = class_310.method_1551();
            mc2.execute(() -> {
                if (mc2.field_1724 != null) {
                    LOGGER.info("[Status] Sending hub rejoin: /{}", cmd);
                    mc2.field_1724.field_3944.method_45730(cmd);
                    mc2.field_1724.method_7353(class_2561.method_43470("§a[Status] §fJoin command sent!"), false);
                    this.discordBot.sendJoinCommandSentNotification(1, "/" + cmd);
                } else {
                    LOGGER.warn("[Status] Player null during hub rejoin.");
                }
            });
        }, delay, TimeUnit.SECONDS);
    }

    // Called when a message is received from Discord.
    // Slash commands → MC commands. With a sink target → tell to it. Otherwise → chat.
    public void onDiscordMessage(String username, String content) {
        // Blank messages are dropped before any client work is queued.
        if (content.isBlank()) return;
        String text = content.trim();

        class_310 client = class_310.method_1551();
        client.execute(() -> {
            if (client.field_1724 == null) {
                LOGGER.warn("[Status] Discord message but not in a server, ignoring.");
                return;
            }
            // Newlines become spaces and carriage returns are removed so the text goes out as one
            // line.
            String msg = text.replace("\n", " ").replace("\r", "").trim();
            if (msg.startsWith("/")) {
                // Slash command — execute directly, no tell wrapping
                String cmd = msg.substring(1);
                // A leading slash means a server command: the slash is stripped and the rest
                // capped at 256 characters.
                if (cmd.length() > 256) cmd = cmd.substring(0, 256);
                client.field_1724.field_3944.method_45730(cmd);
            } else if (getSinkTarget() != null) {
                // Normal message with active sink — route as tell to the sink target
                String tell = "tell " + getSinkTarget() + " " + (msg.length() > 240 ? msg.substring(0, 240) : msg);
                client.field_1724.field_3944.method_45730(tell);
            } else {
                // No sink — send to chat normally
                if (msg.length() > 256) msg = msg.substring(0, 256);
                // Recorded before sending so the echo that comes back through onPlayerChat is
                // recognised and not sent back to Discord.
                pendingOutgoing.add(msg);
                client.field_1724.field_3944.method_45729(msg);
            }
        });
    }

    // ── Private tell ──────────────────────────────────────────────────────────

    // Sends a private message via /tell to the sink target.
    public void sendPrivateTell(String message) {
        // Does nothing without a sink target or when field_1724 is null; both are checked on the
        // client thread at send time.
        if (message.isBlank()) return;
        String msg = message.trim().replace("\n", " ").replace("\r", "");
        class_310 client = class_310.method_1551();
        client.execute(() -> {
            if (client.field_1724 == null) return;
            if (getSinkTarget() == null) return;
            String tell = "tell " + getSinkTarget() + " " + (msg.length() > 240 ? msg.substring(0, 240) : msg);
            client.field_1724.field_3944.method_45730(tell);
        });
    }

    // Number of players in the tab list
    private int getPlayerCount() {
        class_310 mc = class_310.method_1551();
        // 0 when method_1562 returns null.
        return (mc.method_1562() != null) ? mc.method_1562().method_2880().size() : 0;
    }

    // Sets the active sink and stores it in the config.
    public void setSinkTarget(String target) {
        // A null target is saved as "" in config, which getSinkTarget reads as no sink; the config
        // is saved immediately.
        this.sinkTarget = target;
        this.config.setSinkTarget((target != null) ? target : "");
        this.config.save();
        if (target != null) LOGGER.info("[Status] Sink target set to: {}", target);
        else LOGGER.info("[Status] Sink cleared.");
    }

    // Current sink target, falling back to the configured one.
    public String getSinkTarget() {
        // A non-empty in-memory target wins; otherwise the configured one is used, and an empty
        // string becomes null.
        if (this.sinkTarget != null && !this.sinkTarget.isEmpty()) return this.sinkTarget;
        String cfg = this.config.getSinkTarget();
        return cfg.isEmpty() ? null : cfg;
    }

    // Waits for the warp GUI to open and clicks the first slot, then clicks the
    // second slot once a new GUI (new container window ID) opens.
    // Polls every 100ms, up to retriesLeft times, before giving up.
    private void scheduleClickThenClickAfterReopen(int firstSlot, int secondSlot, int retriesLeft) {
        // While field_7512 is the same object as field_7498 it keeps polling. Otherwise it records
        // the id field_7763 before clicking, then waits up to 30 polls (about 3 s) for a different
        // id.
        this.scheduler.schedule(() -> {
            class_310 mc = class_310.method_1551();
            mc.execute(() -> {
                if (mc.field_1724 == null || retriesLeft <= 0) return;
                if (mc.field_1724.field_7512 == mc.field_1724.field_7498) {
                    scheduleClickThenClickAfterReopen(firstSlot, secondSlot, retriesLeft - 1);
                    return;
                }
                int firstId = mc.field_1724.field_7512.field_7763;
                clickSlot(firstSlot);
                scheduleClickWhenContainerChanges(secondSlot, firstId, 30);
            });
        }, 100, TimeUnit.MILLISECONDS);
    }

    // Poll until syncId changes from previousId (new GUI opened), then click slot once.
    private void scheduleClickWhenContainerChanges(int slot, int previousId, int retriesLeft) {
        // After the id changes it waits a further 200 ms before clicking; if the id never changes
        // within the retries, it stops silently.
        this.scheduler.schedule(() -> {
            class_310 mc = class_310.method_1551();
            mc.execute(() -> {
                if (mc.field_1724 == null || retriesLeft <= 0) return;
                int currentId = mc.field_1724.field_7512.field_7763;
                if (currentId != previousId) {
                    this.scheduler.schedule(() -> clickSlot(slot), 200, TimeUnit.MILLISECONDS);
                } else {
                    scheduleClickWhenContainerChanges(slot, previousId, retriesLeft - 1);
                }
            });
        }, 100, TimeUnit.MILLISECONDS);
    }

    /**
     * Polls every 100 ms until field_7512 differs from field_7498, then clicks the slot once;
     * stops when retries run out or field_1724 is null.
     */
    private void scheduleClickWhenReady(int slot, int retriesLeft) {
        this.scheduler.schedule(() -> {
            class_310 client = class_310.method_1551();
            client.execute(() -> {
                if (client.field_1724 == null || retriesLeft <= 0) return;
                if (client.field_1724.field_7512 == client.field_1724.field_7498) {
                    scheduleClickWhenReady(slot, retriesLeft - 1);
                    return;
                }
                clickSlot(slot);
            });
        }, 100, TimeUnit.MILLISECONDS);
    }

    /**
     * The command is passed without a leading slash and is dropped silently when field_1724 is
     * null.
     */
    private void sendServerCommand(String command) {
        class_310 client = class_310.method_1551();
        client.execute(() -> {
            if (client.field_1724 != null)
                client.field_1724.field_3944.method_45730(command);
        });
    }

    /**
     * Reads field_7512 at run time, so the click goes to whatever container id is current then,
     * passing 1 and class_1713.field_7790.
     */
    private void clickSlot(int slot) {
        class_310 client = class_310.method_1551();
        client.execute(() -> {
            if (client.field_1724 == null) return;
            class_1703 handler = client.field_1724.field_7512;
            if (handler == null) return;
            client.field_1761.method_2906(
                handler.field_7763, slot, 1, class_1713.field_7790, client.field_1724
            );
        });
    }

    // Accessors 
    public static MibetecMod getInstance()         { return INSTANCE; }
    /**
     * These getters return null until onInitializeClient has run.
     */
    public ModConfig getConfig()                   { return config; }
    public DiscordBotClient getDiscordBot()        { return discordBot; }
    public MacroManager getMacroManager()          { return macroManager; }
}
