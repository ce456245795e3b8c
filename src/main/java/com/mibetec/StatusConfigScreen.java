/*
 * Builds and draws a tabbed settings screen: a sidebar picks one of six categories, and the
 * right-hand pane shows rows of labels, text boxes and ON/OFF toggles for that category. Text
 * values for the Discord, Behavior and Colors tabs, plus the Features flags, are copied from the
 * config into arrays on first init. Boxes and buttons edit those arrays, and save writes them back
 * when the screen closes. Most buttons carry empty labels and render draws their look with the
 * same coordinate formulas, so each layout method and its draw method must change together. Macros
 * and Beta controls skip the arrays and write straight to the config, the Macros toggles saving at
 * once.
 */
package com.mibetec;

import java.util.function.IntConsumer;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_3675;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

/**
 * Mibetec configuration screen.
 *
 * Layout:
 *   ┌────────────────────────────────────────────────────────────┐
 *   │ Mibetec           │  [Category content]                       │
 *   │ ───────────────  │                                          │
 *   │ ▌ Discord        │  Label          [ Input / Toggle ]       │
 *   │   Behavior       │  Label          [ Input / Toggle ]       │
 *   │   Features       │                                          │
 *   │   Colors         │                                          │
 *   │   Macros         │  (Beta requires password)                 │
 *   └────────────────────────────────────────────────────────────┘
 */
public class StatusConfigScreen extends class_437 {

	// ── Colours ───────────────────────────────────────────────────────────────
	private static final int C_OVERLAY   = 0xB0000000;
	private static final int C_PANEL     = 0xFF141414;
	private static final int C_SIDEBAR   = 0xFF0F0F0F;
	private static final int C_SEP   = 0xFF222222;
	private static final int C_CAT_HOV   = 0xFF1A1A1A;
	private static final int C_CAT_SEL   = 0xFF1E3A5F;
	private static final int C_CAT_ACC   = 0xFF4DA6FF;  // accent stripe
	/**
	 * Alpha 0x0C over white gives only a faint wash, so hovered rows stay readable under the tint.
	 */
	private static final int C_ROW_HOV   = 0x0CFFFFFF;
	private static final int C_INPUT_BG  = 0xFF1E1E1E;
	private static final int C_INPUT_BD  = 0xFF404040;
	private static final int C_INPUT_FOC = 0xFF4DA6FF;
	private static final int C_ON_BG = 0xFF163A22;
	private static final int C_OFF_BG    = 0xFF3A1616;
	private static final int C_ON_BDR    = 0xFF2ECC52;
	private static final int C_OFF_BDR   = 0xFFCC2E2E;
	private static final int C_TITLE_CLR  = 0xFF8899CC;  // logo accent
	private static final int C_CAT_TXT    = 0xFFBBBBBB;
	private static final int C_CAT_SEL_T  = 0xFF4DA6FF;
	private static final int C_LABEL      = 0xFF999999;
	private static final int C_WHITE      = 0xFFEEEEEE;
	private static final int C_TOOLTIP_B  = 0xF0101010;
	private static final int C_TOOLTIP_O  = 0xFF2A4A7A;
	private static final int C_BETA_ACC   = 0xFFFFAA00;  // orange accent for Beta tab
	private static final int C_SUB_LABEL  = 0xFF777777;  // sub-option label (slightly dimmer)

	// ── Layout ────────────────────────────────────────────────────────────────
	private static final int SIDEBAR_W = 152;
	/**
	 * The first category row starts at py + TITLE_H, and each further row adds CAT_H. Both
	 * buildLayout and render use this formula, so the clickable buttons and the painted rows line
	 * up only while both keep it.
	 */
	private static final int TITLE_H   = 30;
	private static final int CAT_H     = 26;
	private static final int ROW_H     = 28;
	/**
	 * An 18 px box inside a 28 px row leaves (28 - 18) / 2 = 5 px above it, which is the eY offset
	 * used by every text box and input slot.
	 */
	private static final int INPUT_H   = 18;
	private static final int ACCENT_W  = 3;

	// ── Beta password ─────────────────────────────────────────────────────────
	private static final String BETA_PASSWORD = "Test553";

	// ── Categories ────────────────────────────────────────────────────────────
	private static final String[] CAT_NAMES = {
		"Discord", "Behavior", "Features", "Colors", "Macros", "Beta"
	};

	// Labels & tooltips per category
	private static final String[] DISCORD_LABELS = {
		"Bot Token", "Notification Channel", "Status Channel",
		"Chat Channel", "Private Channel ID", "Bot Activity"
	};
	/**
	 * Entries are matched to DISCORD_LABELS by index through hoveredRow, so both arrays must keep
	 * the same order and length; the same holds for each labels/tips pair below.
	 */
	private static final String[] DISCORD_TIPS = {
		"Discord bot token (click eye to reveal)",
		"Channel ID for kick/rejoin/give-up alerts",
		"Channel ID for MC start/stop and server join/leave events",
		"Channel ID for Minecraft ↔ Discord chat mirror",
		"Channel ID for /tell private messages",
		"Bot status shown in Discord as 'Playing ...'"
	};

	private static final String[] BEHAVIOR_LABELS = {
		"Rejoin Delay (s)", "Max Attempts", "Join Command", "Minehut Address", "Sink Target"
	};
	private static final String[] BEHAVIOR_TIPS = {
		"Seconds to wait before attempting to rejoin after a kick",
		"Maximum rejoin attempts before giving up (0 = unlimited)",
		"Command to run after connecting to hub (e.g. /join myserver)",
		"Minehut hub address to connect to on disconnect",
		"Player name to /tell private Discord messages to (leave blank to clear)"
	};

	/**
	 * Index i here is the same index into the features array, into the initial config read in init
	 * and into the setter order in save; adding a feature means updating all four together.
	 */
	private static final String[] FEATURE_LABELS = {
		"Auto Rejoin", "Discord Notifications", "Chat Mirror (MC ↔ Discord)",
		"Join/Leave Embeds", "Status Channel Updates", "Show Auto-Rejoin HUD", "Show Chat-Linked HUD"
	};
	private static final String[] FEATURE_TIPS = {
		"Automatically reconnect to Minehut after being kicked",
		"Send kick, rejoin and give-up embeds to the notification channel",
		"Mirror in-game chat to Discord and Discord to in-game",
		"Post player join/leave embeds with player count to the chat channel",
		"Post lifecycle events (MC start/stop, server join/leave) to the status channel",
		"Show a small 'Auto-Rejoin ON' badge on the HUD",
		"Show a small 'Chat Linked' badge on the HUD"
	};

	/**
	 * Seven labels match the seven cVals entries and the seven color setters in save, all in this
	 * order.
	 */
	private static final String[] COLOR_LABELS = {
		"Join Color", "Leave Color", "Kick Color",
		"Rejoin Color", "Success Color", "Give Up Color", "Status Color"
	};
	private static final String[] COLOR_TIPS = {
		"Hex color for player-join embeds (e.g. #58D68D)",
		"Hex color for player-leave embeds",
		"Hex color for kick notification embeds",
		"Hex color for rejoin-attempt embeds",
		"Hex color for successful join embeds",
		"Hex color for give-up embeds",
		"Hex color for status update embeds"
	};

	// All tips indexed by category for tooltip lookup
	private static final String[][] ALL_TIPS = {
		DISCORD_TIPS, BEHAVIOR_TIPS, FEATURE_TIPS, COLOR_TIPS
	};

	// ── State ─────────────────────────────────────────────────────────────────
	private final class_437 parent;
	/**
	 * Obtained once in the constructor from the mod instance; every read and write on this screen
	 * goes through this object.
	 */
	private final ModConfig config;
	/**
	 * Index into CAT_NAMES: 0 Discord, 1 Behavior, 2 Features, 3 Colors, 4 Macros, 5 Beta. The
	 * switches in flushBoxes, valsFor, buildLayout and drawContent all use these raw numbers.
	 */
	private int selectedCat = 0;

	/**
	 * Set in init to a 10 px margin on every side; each layout and draw method derives its
	 * coordinates from these four values.
	 */
	private int px, py, pw, ph;

	// Hovered row (for tooltip)
	private int hoveredRow = -1;

	// Token reveal toggle (Discord tab)
	private boolean tokenRevealed = false;
	// Private channel enabled toggle (Discord tab) — independent of channel ID value
	private Boolean privateChEnabled = null;

	// Text input values — flushed on close and on category switch
	private String[] dVals;   // Discord:  0=token 1=ch 2=status 3=chat 4=priv 5=activity
	/**
	 * Numeric fields are kept as text while editing and are parsed only in save, so a half-typed
	 * number never reaches the config until then.
	 */
	private String[] bVals;   // Behavior: 0=delay 1=max 2=cmd 3=minehut 4=sink
	private String[] cVals;   // Colors:   0-6
	/**
	 * Edited directly by the Features toggle buttons; there are no text boxes for this tab.
	 */
	private boolean[] features;

	// Currently active text boxes for the selected category
	private class_342[] activeBoxes;

	// Macro-specific boxes
	private class_342 abilityDelayBox = null;  // Delay between each action (s)
	private class_342 autoGgDelayBox = null;   // Delay before saying
	/**
	 * These only change which rows buildLayout and drawMacrosTab emit, and both methods must read
	 * them the same way to keep rows aligned.
	 */
	private boolean abilityExpanded = false; // Toggle Auto Ability sub-settings
	private boolean autoGgExpanded = false;  // Toggle Auto GG sub-settings
	/**
	 * While true, render calls captureKeyIfPressed once per frame until a key is seen.
	 */
	private boolean macroListenKey = false;  // listening for ability key bind

	// Beta-specific state
	private boolean betaUnlocked = false;        // true after correct password
	/**
	 * The unlock state lives only in betaUnlocked on this instance and is never written to the
	 * config.
	 */
	private class_342 betaPasswordBox = null;      // password field (shown until unlocked)
	private class_342 betaChannelBox = null;       // Beta channel ID field (shown after unlock)
	private Boolean betaChEnabled = null;         // Beta channel toggle

	/**
	 * Only stores references here; the value arrays are filled on the first init so that later
	 * inits keep the user's unsaved edits.
	 */
	public StatusConfigScreen(class_437 parent) {
		super(class_2561.method_43470("Mibetec"));
		this.parent = parent;
		// The config must be available from the mod instance before the screen is built, since
		// init reads every getter at once.
		this.config = MibetecMod.getInstance().getConfig();
	}

	// ─────────────────────────────────────────────────────────────────────────
	//  Init / Rebuild
	// ─────────────────────────────────────────────────────────────────────────

	@Override
	protected void method_25426() {
		// Save current text first so we don't lose unsaved edits on resize
		flushBoxes(selectedCat);

		// Subtracting 20 and starting at 10 leaves a 10 px gap on both sides; for example, a width
		// of 427 gives pw = 407.
		pw = field_22789 - 20;
		ph = field_22790 - 20;
		px = 10;
		py = 10;

		// Pull values from config only when blank (first open)
		if (dVals == null) dVals = new String[]{
			config.getBotToken(), config.getChannelId(), config.getStatusChannelId(),
			config.getChatChannelId(), config.getPrivateChannelId(), config.getBotActivity()
		};
		// Integers become strings so that they fit the same text-box path as the other fields;
		// save turns them back with tryInt.
		if (bVals == null) bVals = new String[]{
			String.valueOf(config.getRejoinDelaySeconds()),
			String.valueOf(config.getMaxRejoinAttempts()),
			config.getJoinCommand(), config.getMinehutAddress(), config.getSinkTarget()
		};
		if (features == null) features = new boolean[]{
			config.isAutoRejoinEnabled(), config.isEnableDiscordNotifications(),
			config.isChatMirrorEnabled(), config.isJoinLeaveEmbedsEnabled(),
			config.isStatusChannelEnabled(), config.isShowAutoRejoinHud(),
			config.isShowChatLinkedHud()
		};
		if (cVals == null) cVals = new String[]{
			config.getColorJoin(), config.getColorLeave(), config.getColorKick(),
			config.getColorRejoin(), config.getColorSuccess(), config.getColorGiveUp(),
			config.getColorStatus()
		};

		// Like the value arrays, these two flags are read from config only on first open.
		if (privateChEnabled == null) privateChEnabled = config.isPrivateChannelEnabled();
		// Kept as a nullable Boolean so that null can mark "not yet loaded" and a later init
		// leaves a toggled value alone.
		if (betaChEnabled == null) betaChEnabled = config.isBetaChannelEnabled();

		// The box references are cleared before buildLayout recreates them, so flushBoxes and
		// drawInputSlot never see a box from an earlier layout.
		activeBoxes = null;
		abilityDelayBox = null;
		autoGgDelayBox = null;
		betaPasswordBox = null;
		betaChannelBox = null;

		// Widgets are built only after all arrays and flags are loaded, because the layout methods
		// read them to fill the boxes and choose rows.
		buildLayout();
	}

	/** Transfer the current active text-box contents back into the backing arrays. */
	private void flushBoxes(int catIndex) {
		// Macros tab: flush macro numeric boxes only
		if (catIndex == 4) {
			if (abilityDelayBox != null) {
				// A non-numeric or empty delay throws, the exception is swallowed, and the config
				// keeps its previous value.
				try { config.setAbilityIntervalSeconds(Integer.parseInt(abilityDelayBox.method_1882().trim())); } catch (Exception ignored) {}
			}
			if (autoGgDelayBox != null) {
				try { config.setAutoGgDelaySeconds(Integer.parseInt(autoGgDelayBox.method_1882().trim())); } catch (Exception ignored) {}
			}
			return;
		}
		// Beta tab: flush beta channel box directly to config
		if (catIndex == 5) {
			// The channel box exists only after unlock, and the flag check keeps a locked tab from
			// writing anything.
			if (betaChannelBox != null && betaUnlocked) {
				config.setBetaChannelId(betaChannelBox.method_1882());
			}
			return;
		}
		// Features tab: activeBoxes is null; uses boolean array directly
		if (catIndex == 2) return;
		// On the first init nothing has been built yet, so this exits before any array is touched.
		if (activeBoxes == null) return;
		String[] target = valsFor(catIndex);
		if (target == null) return;
		// Skip index 0 for Discord when token is masked
		int start = (catIndex == 0 && !tokenRevealed) ? 1 : 0;
		// While the token is masked the box holds only stars, so index 0 is skipped and the real
		// token stays in dVals[0]. Taking the minimum of the two lengths keeps a mismatch from
		// indexing past either array.
		for (int i = start; i < Math.min(activeBoxes.length, target.length); i++) {
			if (activeBoxes[i] != null) target[i] = activeBoxes[i].method_1882();
		}
	}

	/**
	 * Only the three text tabs have a backing array; Features, Macros and Beta return null, and
	 * every caller checks for that.
	 */
	private String[] valsFor(int cat) {
		return switch (cat) {
			case 0 -> dVals;
			case 1 -> bVals;
			case 3 -> cVals;
			default -> null;
		};
	}

	// ─────────────────────────────────────────────────────────────────────────
	//  Widget layout
	// ─────────────────────────────────────────────────────────────────────────

	private void buildLayout() {
		// All box fields are reset again here because a tab switch calls buildLayout without going
		// through init.
		method_37067();
		activeBoxes = null;
		abilityDelayBox = null;
		autoGgDelayBox = null;
		betaPasswordBox = null;
		betaChannelBox = null;

		// Rows start 8 px below the panel top; every draw method repeats py + 8, so this offset
		// must stay the same in all of them.
		int rowStartY = py + 8;
		int contentW  = pw - SIDEBAR_W - 1;
		// Example with pw = 407: contentW = 407 - 152 - 1 = 254, fW = min(134, 280) = 134, and fX
		// = 10 + 407 - 10 - 134 = 273, so fields sit 10 px from the right panel edge.
		int fW        = fieldWidth(contentW);
		int fX        = px + pw - 10 - fW;

		// Category sidebar buttons (all tabs including Macros)
		for (int i = 0; i < CAT_NAMES.length; i++) {
			final int ci = i;
			int cy = py + TITLE_H + i * CAT_H;
			// Each button has an empty label and exactly covers one sidebar row; render paints the
			// highlight, stripe and name on top of it.
			method_25429(class_4185.method_46430(
				class_2561.method_43473(),
				btn -> {
					// The flush must run while selectedCat still names the old tab, because
					// flushBoxes uses it to choose the target array; flushing afterwards would
					// copy the old boxes into the new tab's values.
					flushBoxes(selectedCat);
					selectedCat = ci;
					buildLayout();
				}
			).method_46434(px, cy, SIDEBAR_W, CAT_H).method_46431());
		}

		// Build interactive widgets for the selected tab
		switch (selectedCat) {
			// Discord, Behavior and Colors (0, 1, 3) fall to the default text layout.
			case 2 -> buildFeaturesLayout(fX, rowStartY, fW);
			case 4 -> buildMacrosLayout(fX, rowStartY, fW, contentW);
			case 5 -> buildBetaLayout(fX, rowStartY, fW);
			default -> buildTextLayout(fX, rowStartY, fW);
		}
	}

	/** Layout for Discord (selectedCat 0), Behavior (selectedCat 1) and Colors (selectedCat 3) */
	private void buildTextLayout(int fX, int rowStartY, int fW) {
		String[] vals    = valsFor(selectedCat);
		if (vals == null) return;
		// Colors allow 16 characters, the Discord fields 512, and the Behavior fields 256.
		int      maxLen  = selectedCat == 3 ? 16 : (selectedCat == 0 ? 512 : 256);
		activeBoxes      = new class_342[vals.length];

		for (int i = 0; i < vals.length; i++) {
			int rowY = rowStartY + i * ROW_H;
			int eY   = rowY + (ROW_H - INPUT_H) / 2;

			// Only the token row of the Discord tab can be masked; every other row shows its real
			// value.
			boolean isMasked = (selectedCat == 0 && i == 0 && !tokenRevealed);
			class_342 box = new class_342(field_22793, fX, eY, fW, INPUT_H, class_2561.method_43470(""));
			box.method_1880(maxLen);
			if (isMasked) {
				// The star count follows the token length, capped at 40, so a long token shows 40
				// stars and an empty token shows none.
				String stars = "*".repeat(Math.min(dVals[0].length(), 40));
				box.method_1852(stars);
				box.method_1888(false);
				box.method_1868(0xFF666666);
			} else {
				box.method_1852(vals[i]);
				box.method_1868(0xFFDDEEFF);
				box.method_1860(0xFF9AABBC);
			}
			box.method_1858(false);
			activeBoxes[i] = box;
			method_37063(box);
		}

		// Discord extra controls
		if (selectedCat == 0) {
			// Eye toggle for token (row 0)
			// The eye button's position must stay equal to the one recomputed in render, which
			// draws the icon over this button.
			int eyeX = fX - 22;
			// Like the text boxes, the 16 px tall eye button is centred in its 28 px row: (28 -
			// 16) / 2 = 6 px down.
			int eyeY = rowStartY + (ROW_H - 16) / 2;
			method_25429(class_4185.method_46430(class_2561.method_43473(), btn -> {
				// Edits are flushed before the toggle so that, when revealing, a rebuilt box shows
				// the stored token; when hiding, text typed into the revealed box is kept.
				flushBoxes(0);
				tokenRevealed = !tokenRevealed;
				buildLayout();
			}).method_46434(eyeX, eyeY, 18, 16).method_46431());

			// Private channel enabled toggle (row 4)
			int privRowY = rowStartY + 4 * ROW_H;
			// drawDiscordTab paints the ON/OFF pill at this same fX - 52 position and 46 px width,
			// so both places must change together.
			int togX = fX - 52;
			int togY = privRowY + (ROW_H - 16) / 2;
			method_25429(class_4185.method_46430(class_2561.method_43473(), btn ->
				privateChEnabled = !privateChEnabled
			).method_46434(togX, togY, 46, 16).method_46431());
		}
	}

	/** Layout for Features tab (selectedCat 2) — ON/OFF toggle buttons */
	private void buildFeaturesLayout(int fX, int rowStartY, int fW) {
		// One 46 x 16 button per feature, at the same fX and row as the pill drawn by
		// drawFeaturesTab.
		for (int i = 0; i < FEATURE_LABELS.length; i++) {
			final int fi = i;
			int rowY = rowStartY + i * ROW_H;
			int bY   = rowY + (ROW_H - 16) / 2;
			// Only the in-memory flag flips; no rebuild is needed because drawFeaturesTab reads
			// features[fi] every frame.
			method_25429(class_4185.method_46430(class_2561.method_43473(), btn ->
				features[fi] = !features[fi]
			).method_46434(fX, bY, 46, 16).method_46431());
		}
	}

	/** Layout for Macros tab (selectedCat 4) — inline collapsible controls */
	private void buildMacrosLayout(int fX, int rowStartY, int fW, int contentW) {
		// Captured once for the lambdas below; each use checks it for null before calling the
		// macro manager.
		MibetecMod mod = MibetecMod.getInstance();
		int row = 0;

		// Row 0: Auto Ability — expand arrow label + ON/OFF toggle
		int rowY = rowStartY + row * ROW_H;
		// Expand/collapse: clicking the row (outside the toggle button) flips expanded
		method_25429(class_4185.method_46430(class_2561.method_43473(), btn -> {
			// A rebuild is needed because expanding adds or removes rows and moves every widget
			// below this one.
			abilityExpanded = !abilityExpanded;
			buildLayout();
		}).method_46434(px + SIDEBAR_W + 8, rowY, 120, ROW_H).method_46431());
		// Toggle on/off
		method_25429(class_4185.method_46430(class_2561.method_43473(), btn -> {
			// Unlike the other tabs, this toggle writes and saves the config at once and then
			// starts or stops the macro manager to match the new value.
			config.setMacroEnabled(!config.isMacroEnabled());
			config.save();
			if (mod != null) {
				if (config.isMacroEnabled()) mod.getMacroManager().enable();
				else mod.getMacroManager().disable();
			}
		}).method_46434(fX, rowY + (ROW_H - 16) / 2, 46, 16).method_46431());
		// The row counter advances in the same order as in drawMacrosTab, which keeps buttons and
		// painted rows on the same y.
		row++;

		if (abilityExpanded) {
			// Sub-row: Toggle Ability Key
			int rowY1 = rowStartY + row * ROW_H;
			// This only starts listening; the key itself is picked up later by captureKeyIfPressed
			// from render, which also clears both flags.
			method_25429(class_4185.method_46430(class_2561.method_43473(), btn -> {
				macroListenKey = true;
				if (mod != null) mod.getMacroManager().listeningForKey = true;
			}).method_46434(fX, rowY1 + (ROW_H - 16) / 2, 90, 16).method_46431());
			row++;

			// Sub-row: Delay between actions (s)
			int rowY2 = rowStartY + row * ROW_H;
			int eY2 = rowY2 + (ROW_H - INPUT_H) / 2;
			abilityDelayBox = new class_342(field_22793, fX, eY2, fW, INPUT_H, class_2561.method_43470(""));
			// A 6-character limit is enough for any whole number of seconds typed here; the value
			// is parsed in flushBoxes.
			abilityDelayBox.method_1880(6);
			abilityDelayBox.method_1852(String.valueOf(config.getAbilityIntervalSeconds()));
			abilityDelayBox.method_1868(0xFFDDEEFF);
			abilityDelayBox.method_1858(false);
			method_37063(abilityDelayBox);
			row++;

			// Sub-row: Packet Mode toggle
			int rowY3 = rowStartY + row * ROW_H;
			// This toggle saves immediately, the same way as the main macro toggle.
			method_25429(class_4185.method_46430(class_2561.method_43473(), btn -> {
				config.setAbilityUsePacket(!config.isAbilityUsePacket());
				config.save();
			}).method_46434(fX, rowY3 + (ROW_H - 16) / 2, 46, 16).method_46431());
			row++;
		}

		// Row: Auto GG — expand arrow label + ON/OFF toggle
		int rowY1 = rowStartY + row * ROW_H;
		// Expand/collapse
		method_25429(class_4185.method_46430(class_2561.method_43473(), btn -> {
			autoGgExpanded = !autoGgExpanded;
			buildLayout();
		}).method_46434(px + SIDEBAR_W + 8, rowY1, 120, ROW_H).method_46431());
		// Toggle on/off
		method_25429(class_4185.method_46430(class_2561.method_43473(), btn -> {
			config.setAutoGgEnabled(!config.isAutoGgEnabled());
			config.save();
		}).method_46434(fX, rowY1 + (ROW_H - 16) / 2, 46, 16).method_46431());
		row++;

		// When expanded, this is the last row, so the counter is not advanced afterwards.
		if (autoGgExpanded) {
			// Sub-row: Delay before saying
			int rowY2 = rowStartY + row * ROW_H;
			int eY2 = rowY2 + (ROW_H - INPUT_H) / 2;
			autoGgDelayBox = new class_342(field_22793, fX, eY2, fW, INPUT_H, class_2561.method_43470(""));
			autoGgDelayBox.method_1880(6);
			autoGgDelayBox.method_1852(String.valueOf(config.getAutoGgDelaySeconds()));
			autoGgDelayBox.method_1868(0xFFDDEEFF);
			autoGgDelayBox.method_1858(false);
			method_37063(autoGgDelayBox);
		}
	}

	/** Layout for Beta tab (selectedCat 5) — password or beta channel ID */
	private void buildBetaLayout(int fX, int rowStartY, int fW) {
		// While locked, the tab shows only the password row; the channel box and its toggle are
		// built only after unlock.
		if (!betaUnlocked) {
			// Row 0: password field
			int eY = rowStartY + (ROW_H - INPUT_H) / 2;
			betaPasswordBox = new class_342(field_22793, fX, eY, fW, INPUT_H, class_2561.method_43470(""));
			betaPasswordBox.method_1880(32);
			betaPasswordBox.method_1852("");
			betaPasswordBox.method_1868(0xFFDDEEFF);
			betaPasswordBox.method_1858(false);
			method_37063(betaPasswordBox);

			// Unlock button (row 0)
			method_25429(class_4185.method_46430(class_2561.method_43470("Unlock"), btn -> {
				// The typed text must match exactly, with no trimming or case folding; a wrong
				// entry leaves the tab locked and does nothing.
				if (betaPasswordBox != null && BETA_PASSWORD.equals(betaPasswordBox.method_1882())) {
					betaUnlocked = true;
					buildLayout(); // rebuild to show channel ID
				}
			}).method_46434(fX - 60, rowStartY + (ROW_H - 16) / 2, 54, 16).method_46431());
		} else {
			// Row 0: Beta channel ID field
			int eY = rowStartY + (ROW_H - INPUT_H) / 2;
			betaChannelBox = new class_342(field_22793, fX, eY, fW, INPUT_H, class_2561.method_43470(""));
			betaChannelBox.method_1880(32);
			// The box is filled straight from the config each time it is built, since beta values
			// have no backing array.
			betaChannelBox.method_1852(config.getBetaChannelId());
			betaChannelBox.method_1868(0xFFDDEEFF);
			betaChannelBox.method_1858(false);
			method_37063(betaChannelBox);

			// Row 1: Beta channel enabled toggle
			int rowY1 = rowStartY + ROW_H;
			int togY  = rowY1 + (ROW_H - 16) / 2;
			// Only betaChEnabled flips here; save copies it into the config on close.
			method_25429(class_4185.method_46430(class_2561.method_43473(), btn ->
				betaChEnabled = !betaChEnabled
			).method_46434(fX, togY, 46, 16).method_46431());
		}
	}

	/**
	 * Keeps 120 px of the content pane for labels and caps fields at 280 px; for example, contentW
	 * = 254 gives 134.
	 */
	private int fieldWidth(int contentW) {
		return Math.min(contentW - 120, 280);
	}

	// ─────────────────────────────────────────────────────────────────────────
	//  Rendering
	// ─────────────────────────────────────────────────────────────────────────

	@Override
	public void method_25394(class_332 g, int mx, int my, float delta) {
		// Backdrop
		g.method_25294(0, 0, field_22789, field_22790, C_OVERLAY);
		// Main window
		g.method_25294(px, py, px + pw, py + ph, C_PANEL);
		// Sidebar background
		g.method_25294(px, py, px + SIDEBAR_W, py + ph, C_SIDEBAR);
		// Sidebar header background + bottom separator line
		g.method_25294(px, py, px + SIDEBAR_W, py + TITLE_H, C_SIDEBAR);
		// A 1 px strip along the last header pixel row separates the title from the first
		// category.
		g.method_25294(px, py + TITLE_H - 1, px + SIDEBAR_W, py + TITLE_H, C_SEP);
		// "Mibetec" logo text centered in header
		g.method_51433(field_22793, "Mibetec", px + 10, py + (TITLE_H - field_22793.field_2000) / 2, C_TITLE_CLR, false);

		// Category buttons + vertical divider before rendering content
		for (int catIdx = 0; catIdx < CAT_NAMES.length; catIdx++) {
			int cy = py + TITLE_H + catIdx * CAT_H;
			boolean sel = (catIdx == selectedCat);
			// The selected row never gets the hover tint, so the selection colour stays visible
			// under the mouse.
			boolean hov = !sel && mx >= px && mx < px + SIDEBAR_W && my >= cy && my < cy + CAT_H;
			boolean beta = (catIdx == 5);

			if (sel) {
				g.method_25294(px, cy, px + SIDEBAR_W, cy + CAT_H, C_CAT_SEL);
				g.method_25294(px, cy, px + ACCENT_W, cy + CAT_H, beta ? C_BETA_ACC : C_CAT_ACC);
			} else if (hov) {
				g.method_25294(px, cy, px + SIDEBAR_W, cy + CAT_H, C_CAT_HOV);
			}
			g.method_25294(px + ACCENT_W + 6, cy + CAT_H - 1, px + SIDEBAR_W - 2, cy + CAT_H, C_SEP);
			// The lock glyph shows on the Beta entry until betaUnlocked turns true for this
			// instance.
			String label = CAT_NAMES[catIdx] + (beta && !betaUnlocked ? " 🔒" : "");
			g.method_51433(field_22793, label, px + ACCENT_W + 8,
				cy + (CAT_H - field_22793.field_2000) / 2,
				sel ? (beta ? C_BETA_ACC : C_CAT_SEL_T) : C_CAT_TXT, false);
		}

		// Vertical divider between sidebar and content
		g.method_25294(px + SIDEBAR_W, py, px + SIDEBAR_W + 1, py + ph, C_SEP);

		// Reset hovered row
		hoveredRow = -1;

		// Content area scissor + tab content
		g.method_44379(px + SIDEBAR_W + 1, py, px + pw, py + ph);
		// Tab drawing is clipped to the content pane so long rows cannot spill over the sidebar.
		drawContent(g, mx, my);
		g.method_44380();

		// Render vanilla widgets on top of the tab content
		super.method_25394(g, mx, my, delta);

		// Draw eye icon over the token row on Discord tab
		if (selectedCat == 0) {
			// These coordinates repeat those in buildTextLayout with rowStartY = py + 8; the icon
			// drawn here covers the empty-label eye button.
			int fW = fieldWidth(pw - SIDEBAR_W - 1);
			int fX = px + pw - 10 - fW;
			int eyeX = fX - 22;
			int eyeY = py + 8 + (ROW_H - 16) / 2;
			boolean onEye = mx >= eyeX && mx < eyeX + 18 && my >= eyeY && my < eyeY + 16;
			g.method_25294(eyeX, eyeY, eyeX + 18, eyeY + 16, onEye ? 0xFF2A2A2A : C_INPUT_BG);
			g.method_73198(eyeX, eyeY, 18, 16, C_INPUT_BD);
			g.method_25300(field_22793, tokenRevealed ? "§c*" : "§a*", eyeX + 9, eyeY + (16 - field_22793.field_2000) / 2, C_WHITE);
		}

		// Tooltip for the hovered row
		if (hoveredRow >= 0 && selectedCat < ALL_TIPS.length) {
			// ALL_TIPS has four entries, so Macros (4) and Beta (5) never show a tooltip; those
			// tabs also never set hoveredRow.
			String[] tips = ALL_TIPS[selectedCat];
			if (hoveredRow < tips.length) {
				String tip = tips[hoveredRow];
				int tipW = field_22793.method_1727(tip) + 10;
				// The box is kept 4 px inside the right screen edge; for example, tipW = 200 on a
				// 427-wide screen limits tipX to 223.
				int tipX = Math.min(mx + 8, field_22789 - tipW - 4);
				int tipY = my - 22;
				// If the box would rise above the top of the screen, it moves below the pointer
				// instead.
				if (tipY < 4) tipY = my + 14;

				g.method_25294(tipX - 3, tipY - 3, tipX + tipW + 3, tipY + field_22793.field_2000 + 4, C_TOOLTIP_B);
				g.method_73198(tipX - 3, tipY - 3, tipW + 6, field_22793.field_2000 + 7, C_TOOLTIP_O);
				g.method_51433(field_22793, tip, tipX, tipY, C_CAT_TXT, false);
			}
		}

		// Poll for key press when listening (macros tab)
		if (selectedCat == 4 && macroListenKey) {
			// This runs after all drawing for the frame, so the first frame in which a key is held
			// both assigns it and ends listening.
			captureKeyIfPressed();
		}
	}

	/**
	 * Dispatches on selectedCat; the same index also chose the widget layout in buildLayout.
	 */
	private void drawContent(class_332 g, int mx, int my) {
		switch (selectedCat) {
			case 0 -> drawDiscordTab(g, mx, my);
			case 1 -> drawTextTab(g, mx, my);
			case 2 -> drawFeaturesTab(g, mx, my);
			case 3 -> drawTextTab(g, mx, my); // colors use same text tab + swatches
			case 4 -> drawMacrosTab(g, mx, my);
			case 5 -> drawBetaTab(g, mx, my);
		}
	}

	// ── Behavior tab (1) & Colors tab (3) ────────────────────────────────────
	// Both use activeBoxes — just draw labels + field backgrounds; widget renders the text.

	private void drawTextTab(class_332 g, int mx, int my) {
		// Comparing references works because valsFor returns the field itself; tab 1 gets
		// BEHAVIOR_LABELS and tab 3, the only other caller, gets COLOR_LABELS.
		String[] labels = valsFor(selectedCat) == bVals ? BEHAVIOR_LABELS : COLOR_LABELS;
		drawRows(g, mx, my, labels, (gfx, i, fX, fW, rowY) -> {
			// Color swatch preview for color tab
			if (selectedCat == 3 && activeBoxes != null && i < activeBoxes.length && activeBoxes[i] != null) {
				try {
					// The swatch reads live box text, so it updates while typing. For example,
					// "#58D68D" parses to 0x58D68D, and OR with 0xFF000000 makes it the opaque
					// 0xFF58D68D. Text that does not parse throws and simply draws no swatch.
					int clr = (int) Long.parseLong(activeBoxes[i].method_1882().replace("#", "").trim(), 16) | 0xFF000000;
					int sX = fX - 22, sY = rowY + (ROW_H - 14) / 2;
					gfx.method_25294(sX, sY, sX + 14, sY + 14, clr);
					gfx.method_73198(sX, sY, 14, 14, 0xFF555555);
				} catch (Exception ignored) {}
			}
			// The slot frame is drawn before the widgets render, so the box's own text appears on
			// top of it.
			drawInputSlot(gfx, mx, my, fX, fW, rowY, i);
		});
	}

	// ── Discord tab (0) ──────────────────────────────────────────────────────

	private void drawDiscordTab(class_332 g, int mx, int my) {
		// Repeats the drawRows loop instead of calling it because row 4 needs the private-channel
		// pill placed between the label and the field.
		int contentX = px + SIDEBAR_W + 1;
		int contentW = pw - SIDEBAR_W - 1;
		int rowStartY = py + 8;
		int lX = contentX + 12;
		int fW = fieldWidth(contentW);
		int fX = px + pw - 10 - fW;

		for (int i = 0; i < DISCORD_LABELS.length; i++) {
			int rowY = rowStartY + i * ROW_H;
			boolean hov = mx >= contentX && mx < px + pw && my >= rowY && my < rowY + ROW_H;
			if (hov) hoveredRow = i;

			if (hov) g.method_25294(contentX, rowY, px + pw, rowY + ROW_H, C_ROW_HOV);
			g.method_25294(contentX + 6, rowY + ROW_H - 1, px + pw - 6, rowY + ROW_H, C_SEP);

			g.method_51433(field_22793, DISCORD_LABELS[i], lX, rowY + (ROW_H - field_22793.field_2000) / 2, C_LABEL, false);

			// Row 4: Private Channel ID — show ON/OFF toggle before the input slot
			if (i == 4) {
				// This pill shares its position and size with the toggle button built in
				// buildTextLayout.
				int togX = fX - 52;
				int togY = rowY + (ROW_H - 16) / 2;
				g.method_25294(togX, togY, togX + 46, togY + 16, privateChEnabled ? C_ON_BG : C_OFF_BG);
				g.method_73198(togX, togY, 46, 16, privateChEnabled ? C_ON_BDR : C_OFF_BDR);
				g.method_25300(field_22793, privateChEnabled ? "§aON" : "§cOFF",
					togX + 23, togY + (16 - field_22793.field_2000) / 2, C_WHITE);
			}

			drawInputSlot(g, mx, my, fX, fW, rowY, i);
		}
	}

	// ── Features tab (2) ─────────────────────────────────────────────────────

	private void drawFeaturesTab(class_332 g, int mx, int my) {
		// The pill at fX matches the button built in buildFeaturesLayout, and its colour is read
		// from features[i] on every frame.
		drawRows(g, mx, my, FEATURE_LABELS, (gfx, i, fX, fW, rowY) -> {
			boolean on   = features[i];
			int toggleY  = rowY + (ROW_H - 16) / 2;
			gfx.method_25294(fX, toggleY, fX + 46, toggleY + 16, on ? C_ON_BG : C_OFF_BG);
			gfx.method_73198(fX, toggleY, 46, 16, on ? C_ON_BDR : C_OFF_BDR);
			gfx.method_25300(field_22793, on ? "§aON" : "§cOFF",
				fX + 23, toggleY + (16 - field_22793.field_2000) / 2, C_WHITE);
		});
	}

	// ── Macros tab (4) ───────────────────────────────────────────────────────

	/** Macros tab — inline collapsible controls, no sub-screen */
	private void drawMacrosTab(class_332 g, int mx, int my) {
		// Rows are laid out by a running counter in the same order as buildMacrosLayout. With both
		// groups expanded the order is ability, key, delay, packet, Auto GG, GG delay; with both
		// collapsed, Auto GG sits at row 1.
		int contentX = px + SIDEBAR_W + 1;
		int contentW = pw - SIDEBAR_W - 1;
		int rowStartY = py + 8;
		int lX = contentX + 12;
		int lXsub = lX + 14; // indented sub-option label
		int fW = fieldWidth(contentW);
		int fX = px + pw - 10 - fW;
		int row = 0;

		// Row 0: Auto Ability — collapsible + toggle button
		int rowY = rowStartY + row * ROW_H;
		boolean hov = mx >= contentX && mx < px + pw && my >= rowY && my < rowY + ROW_H;
		if (hov) g.method_25294(contentX, rowY, px + pw, rowY + ROW_H, C_ROW_HOV);
		g.method_25294(contentX + 6, rowY + ROW_H - 1, px + pw - 6, rowY + ROW_H, C_SEP);
		String arrow = abilityExpanded ? "\u25BC" : "\u25B6";
		g.method_51433(field_22793, arrow + " Auto Ability", lX, rowY + (ROW_H - field_22793.field_2000) / 2, C_WHITE, false);
		boolean on = config.isMacroEnabled();
		int tY = rowY + (ROW_H - 16) / 2;
		g.method_25294(fX, tY, fX + 46, tY + 16, on ? C_ON_BG : C_OFF_BG);
		g.method_73198(fX, tY, 46, 16, on ? C_ON_BDR : C_OFF_BDR);
		g.method_25300(field_22793, on ? "\u00A7aON" : "\u00A7cOFF", fX + 23, tY + (16 - field_22793.field_2000) / 2, C_WHITE);
		// Show seconds until next ability fires
		if (on) {
			// The countdown comes from the macro manager on each frame, so it ticks down while the
			// screen is open.
			MibetecMod mod = MibetecMod.getInstance();
			if (mod != null && mod.getMacroManager() != null) {
				int secs = mod.getMacroManager().getSecondsUntilNext();
				g.method_51433(field_22793, "\u00A78(" + secs + "s)", fX + 52, tY + (16 - field_22793.field_2000) / 2, C_SUB_LABEL, false);
			}
		}
		row++;

		if (abilityExpanded) {
			// Sub-row: Toggle Ability Key
			int rowY1 = rowStartY + row * ROW_H;
			boolean hov1 = mx >= contentX && mx < px + pw && my >= rowY1 && my < rowY1 + ROW_H;
			if (hov1) g.method_25294(contentX, rowY1, px + pw, rowY1 + ROW_H, C_ROW_HOV);
			g.method_25294(contentX + 6, rowY1 + ROW_H - 1, px + pw - 6, rowY1 + ROW_H, C_SEP);
			g.method_51433(field_22793, "  Toggle Key", lXsub, rowY1 + (ROW_H - field_22793.field_2000) / 2, C_LABEL, false);
			// While listening, the prompt replaces the key name; otherwise getKeyName turns the
			// stored code into text.
			String keyLabel = macroListenKey ? "\u00A7ePress a key..." : getKeyName(config.getMacroKeyCode());
			int kX = fX, kY = rowY1 + (ROW_H - 16) / 2;
			g.method_25294(kX, kY, kX + 90, kY + 16, macroListenKey ? 0xFF1E3A1E : C_INPUT_BG);
			g.method_73198(kX, kY, 90, 16, macroListenKey ? C_ON_BDR : C_INPUT_BD);
			g.method_25300(field_22793, keyLabel, kX + 45, kY + (16 - field_22793.field_2000) / 2, C_WHITE);
			row++;

			// Sub-row: Delay between actions (s)
			int rowY2 = rowStartY + row * ROW_H;
			boolean hov2 = mx >= contentX && mx < px + pw && my >= rowY2 && my < rowY2 + ROW_H;
			if (hov2) g.method_25294(contentX, rowY2, px + pw, rowY2 + ROW_H, C_ROW_HOV);
			g.method_25294(contentX + 6, rowY2 + ROW_H - 1, px + pw - 6, rowY2 + ROW_H, C_SEP);
			g.method_51433(field_22793, "  Delay between actions (s)", lXsub, rowY2 + (ROW_H - field_22793.field_2000) / 2, C_LABEL, false);
			// Index -1 sends drawInputSlot to the Macros and Beta boxes instead of activeBoxes.
			drawInputSlot(g, mx, my, fX, fW, rowY2, -1);
			row++;

			// Sub-row: Packet Mode toggle
			int rowY3 = rowStartY + row * ROW_H;
			boolean hov3 = mx >= contentX && mx < px + pw && my >= rowY3 && my < rowY3 + ROW_H;
			if (hov3) g.method_25294(contentX, rowY3, px + pw, rowY3 + ROW_H, C_ROW_HOV);
			g.method_25294(contentX + 6, rowY3 + ROW_H - 1, px + pw - 6, rowY3 + ROW_H, C_SEP);
			g.method_51433(field_22793, "  Packet Mode", lXsub, rowY3 + (ROW_H - field_22793.field_2000) / 2, C_LABEL, false);
			boolean pkt = config.isAbilityUsePacket();
			int tY1 = rowY3 + (ROW_H - 16) / 2;
			g.method_25294(fX, tY1, fX + 46, tY1 + 16, pkt ? C_ON_BG : C_OFF_BG);
			g.method_73198(fX, tY1, 46, 16, pkt ? C_ON_BDR : C_OFF_BDR);
			g.method_25300(field_22793, pkt ? "\u00A7aON" : "\u00A7cOFF", fX + 23, tY1 + (16 - field_22793.field_2000) / 2, C_WHITE);
			row++;
		}

		// Row: Auto GG — collapsible + toggle
		int rowY1 = rowStartY + row * ROW_H;
		// Row hover here only tints the row; the Macros tab keeps hoveredRow at -1, so no tooltip
		// appears.
		boolean hov1 = mx >= contentX && mx < px + pw && my >= rowY1 && my < rowY1 + ROW_H;
		if (hov1) g.method_25294(contentX, rowY1, px + pw, rowY1 + ROW_H, C_ROW_HOV);
		g.method_25294(contentX + 6, rowY1 + ROW_H - 1, px + pw - 6, rowY1 + ROW_H, C_SEP);
		String arrow1 = autoGgExpanded ? "\u25BC" : "\u25B6";
		g.method_51433(field_22793, arrow1 + " Auto GG", lX, rowY1 + (ROW_H - field_22793.field_2000) / 2, C_WHITE, false);
		boolean on1 = config.isAutoGgEnabled();
		int tY1 = rowY1 + (ROW_H - 16) / 2;
		g.method_25294(fX, tY1, fX + 46, tY1 + 16, on1 ? C_ON_BG : C_OFF_BG);
		g.method_73198(fX, tY1, 46, 16, on1 ? C_ON_BDR : C_OFF_BDR);
		g.method_25300(field_22793, on1 ? "\u00A7aON" : "\u00A7cOFF", fX + 23, tY1 + (16 - field_22793.field_2000) / 2, C_WHITE);
		row++;

		if (autoGgExpanded) {
			// Sub-row: Delay before saying
			int rowY2 = rowStartY + row * ROW_H;
			boolean hov2 = mx >= contentX && mx < px + pw && my >= rowY2 && my < rowY2 + ROW_H;
			if (hov2) g.method_25294(contentX, rowY2, px + pw, rowY2 + ROW_H, C_ROW_HOV);
			g.method_25294(contentX + 6, rowY2 + ROW_H - 1, px + pw - 6, rowY2 + ROW_H, C_SEP);
			g.method_51433(field_22793, "  Delay before saying (s)", lXsub, rowY2 + (ROW_H - field_22793.field_2000) / 2, C_LABEL, false);
			drawInputSlot(g, mx, my, fX, fW, rowY2, -1);
		}
	}

	// ── Beta tab (5) ─────────────────────────────────────────────────────────

	/** Beta tab — password gate, then beta channel ID + toggle */
	private void drawBetaTab(class_332 g, int mx, int my) {
		// Uses the same row and field formulas as buildBetaLayout so that the painted slot sits
		// under the password or channel box.
		int contentX = px + SIDEBAR_W + 1;
		int contentW = pw - SIDEBAR_W - 1;
		int rowStartY = py + 8;
		int lX = contentX + 12;
		int fW = fieldWidth(contentW);
		int fX = px + pw - 10 - fW;

		// The locked and unlocked branches mirror those in buildBetaLayout, and both read
		// betaUnlocked.
		if (!betaUnlocked) {
			// Row 0: password field
			int rowY = rowStartY;
			g.method_25294(contentX + 6, rowY + ROW_H - 1, px + pw - 6, rowY + ROW_H, C_SEP);
			g.method_51433(field_22793, "Beta Password", lX, rowY + (ROW_H - field_22793.field_2000) / 2, C_BETA_ACC, false);
			drawInputSlot(g, mx, my, fX, fW, rowY, -1);
			g.method_51433(field_22793, "§8Enter password to unlock", lX, rowY + ROW_H + (ROW_H - field_22793.field_2000) / 2, C_SUB_LABEL, false);
		} else {
			// Row 0: Beta channel ID
			int rowY = rowStartY;
			g.method_25294(contentX + 6, rowY + ROW_H - 1, px + pw - 6, rowY + ROW_H, C_SEP);
			g.method_51433(field_22793, "Beta Channel ID", lX, rowY + (ROW_H - field_22793.field_2000) / 2, C_BETA_ACC, false);
			drawInputSlot(g, mx, my, fX, fW, rowY, -1);

			// Row 1: Beta channel enabled toggle
			int rowY1 = rowStartY + ROW_H;
			boolean hov = mx >= contentX && mx < px + pw && my >= rowY1 && my < rowY1 + ROW_H;
			if (hov) g.method_25294(contentX, rowY1, px + pw, rowY1 + ROW_H, C_ROW_HOV);
			g.method_25294(contentX + 6, rowY1 + ROW_H - 1, px + pw - 6, rowY1 + ROW_H, C_SEP);
			g.method_51433(field_22793, "Beta Channel Enabled", lX, rowY1 + (ROW_H - field_22793.field_2000) / 2, C_LABEL, false);
			int tY = rowY1 + (ROW_H - 16) / 2;
			g.method_25294(fX, tY, fX + 46, tY + 16, betaChEnabled ? C_ON_BG : C_OFF_BG);
			g.method_73198(fX, tY, 46, 16, betaChEnabled ? C_ON_BDR : C_OFF_BDR);
			g.method_25300(field_22793, betaChEnabled ? "§aON" : "§cOFF",
				fX + 23, tY + (16 - field_22793.field_2000) / 2, C_WHITE);
		}
	}

	/**
	 * Lets drawRows handle the shared label, hover and separator work while each tab supplies what
	 * sits in the field column of row i.
	 */
	@FunctionalInterface
	interface RowRenderer {
		void render(class_332 g, int i, int fX, int fW, int rowY);
	}

	/**
	 * Writes hoveredRow as a side effect, which render reads afterwards to choose the tooltip.
	 */
	private void drawRows(class_332 g, int mx, int my, String[] labels, RowRenderer renderer) {
		int contentX = px + SIDEBAR_W + 1;
		int contentW = pw - SIDEBAR_W - 1;
		int rowStartY = py + 8;
		int lX = contentX + 12;
		int fW = fieldWidth(contentW);
		int fX = px + pw - 10 - fW;

		for (int i = 0; i < labels.length; i++) {
			int rowY = rowStartY + i * ROW_H;
			boolean hov = mx >= contentX && mx < px + pw && my >= rowY && my < rowY + ROW_H;
			// The last row under the pointer wins, although the rows do not overlap, so at most
			// one matches.
			if (hov) hoveredRow = i;

			if (hov) g.method_25294(contentX, rowY, px + pw, rowY + ROW_H, C_ROW_HOV);
			g.method_25294(contentX + 6, rowY + ROW_H - 1, px + pw - 6, rowY + ROW_H, C_SEP);
			g.method_51433(field_22793, labels[i], lX, rowY + (ROW_H - field_22793.field_2000) / 2, C_LABEL, false);

			renderer.render(g, i, fX, fW, rowY);
		}
	}

	/**
	 * Draws only the frame behind a box, 2 px larger on each side, with a blue border when the
	 * matching box has focus.
	 */
	private void drawInputSlot(class_332 g, int mx, int my, int fX, int fW, int rowY, int boxIndex) {
		boolean focused = false;
		// An index ≥ 0 checks one entry of activeBoxes. A negative index checks every Macros and
		// Beta box, so on the Macros tab a focused delay box highlights every delay slot's frame.
		if (boxIndex >= 0 && activeBoxes != null && boxIndex < activeBoxes.length && activeBoxes[boxIndex] != null) {
			focused = activeBoxes[boxIndex].method_25370();
		} else if (boxIndex < 0) {
			// Macros/Beta tabs: check all extra boxes
			if (abilityDelayBox != null && abilityDelayBox.method_25370()) focused = true;
			if (autoGgDelayBox != null && autoGgDelayBox.method_25370()) focused = true;
			if (betaPasswordBox != null && betaPasswordBox.method_25370()) focused = true;
			if (betaChannelBox != null && betaChannelBox.method_25370()) focused = true;
		}
		// Same vertical centring as the boxes themselves, so the frame wraps the box exactly.
		int eY = rowY + (ROW_H - INPUT_H) / 2;
		g.method_25294(fX - 2, eY - 2, fX + fW + 2, eY + INPUT_H + 2, C_INPUT_BG);
		g.method_73198(fX - 2, eY - 2, fW + 4, INPUT_H + 4, focused ? C_INPUT_FOC : C_INPUT_BD);
	}

	// ─────────────────────────────────────────────────────────────────────────
	//  Lifecycle
	// ─────────────────────────────────────────────────────────────────────────

	@Override
	public void method_25419() {
		// Saving comes first so that every pending value reaches the config before control returns
		// to the parent screen given to the constructor.
		save();
		assert this.field_22787 != null;
		this.field_22787.method_1507(parent);
	}

	private void save() {
		// Only the current tab still has live boxes; values from other tabs were already copied
		// into the arrays when the user left them.
		flushBoxes(selectedCat);

		// Discord
		config.setBotToken(         dVals[0]);
		config.setChannelId(        dVals[1]);
		config.setStatusChannelId(  dVals[2]);
		config.setChatChannelId(    dVals[3]);
		config.setPrivateChannelId( dVals[4]);
		config.setBotActivity(      dVals[5]);
		// This writes the in-screen toggle, which is separate from the channel ID text in
		// dVals[4].
		config.setEnablePrivateChannel(privateChEnabled);

		// Behavior
		tryInt(bVals[0], config::setRejoinDelaySeconds);
		// A value that does not parse leaves the matching config setting unchanged instead of
		// failing the whole save.
		tryInt(bVals[1], config::setMaxRejoinAttempts);
		config.setJoinCommand(  bVals[2]);
		config.setMinehutAddress(bVals[3]);
		config.setSinkTarget(   bVals[4]);

		// Features
		config.setAutoRejoinEnabled(       features[0]);
		config.setEnableDiscordNotifications(features[1]);
		config.setEnableChatMirror(        features[2]);
		config.setEnableJoinLeaveEmbeds(   features[3]);
		config.setEnableStatusChannel(     features[4]);
		config.setShowAutoRejoinHud(       features[5]);
		config.setShowChatLinkedHud(       features[6]);

		// Colors
		config.setColorJoin(    cVals[0]);
		config.setColorLeave(   cVals[1]);
		config.setColorKick(    cVals[2]);
		config.setColorRejoin(  cVals[3]);
		config.setColorSuccess( cVals[4]);
		config.setColorGiveUp(  cVals[5]);
		config.setColorStatus(  cVals[6]);

		// Beta
		config.setEnableBetaChannel(betaChEnabled);

		// px and py are always 10 here, because init sets them and nothing moves them.
		config.setGuiX(px);
		config.setGuiY(py);

		// A single save call persists every setter above at once.
		config.save();
	}

	/** Try to parse an int and call the setter — silently ignores bad input (keeps old value). */
	private void tryInt(String val, IntConsumer setter) {
		// Any exception, including from a null val, is swallowed, so the setter runs only for text
		// that parses after trimming.
		try { setter.accept(Integer.parseInt(val.trim())); } catch (Exception ignored) {}
	}

	/** Scan GLFW for any key currently held down; if found, assign it and stop listening. */
	private void captureKeyIfPressed() {
		// Polls the window that is current on this thread, one poll per rendered frame while
		// listening.
		long window = GLFW.glfwGetCurrentContext();
		// This scans GLFW key codes from GLFW_KEY_SPACE through GLFW_KEY_LAST. The lowest code held
		// down wins.
		for (int key = GLFW.GLFW_KEY_SPACE; key <= GLFW.GLFW_KEY_LAST; key++) {
			if (GLFW.glfwGetKey(window, key) == GLFW.GLFW_PRESS) {
				// Escape ends listening but keeps the previous key code.
				if (key != GLFW.GLFW_KEY_ESCAPE) { // ESC cancels without assigning
					config.setMacroKeyCode(key);
					config.save();
				}
				// Both the screen flag and the macro manager's flag are cleared so that neither
				// keeps waiting for a key.
				macroListenKey = false;
				MibetecMod mod = MibetecMod.getInstance();
				if (mod != null) mod.getMacroManager().listeningForKey = false;
				break;
			}
		}
	}

	/**
	 * A negative code means no key has been assigned yet.
	 */
	private String getKeyName(int keyCode) {
		if (keyCode < 0) return "Not Set";
		try {
			// If the lookup throws, the numeric fallback below still gives the row some text to
			// show.
			return class_3675.class_307.field_1668.method_1447(keyCode).method_27445().getString();
		} catch (Exception e) {
			return "Key " + keyCode;
		}
	}

	/**
	 * Returns a constant false for this framework flag.
	 */
	@Override
	public boolean method_25421() { return false; }
}
