package com.mibetec.mixin;

import com.mibetec.MibetecMod;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_4185;
import net.minecraft.class_419;
import net.minecraft.class_437;
import net.minecraft.class_8667;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Modifies DisconnectedScreen to add to its layout:
 *   - A "⚡ Reconnecting in Xs" button that rejoins immediately when clicked
 *   - A "✕ Cancel" button to stop the auto-rejoin
 *
 * While the rejoin countdown runs, the reconnect button text updates on every tick of the countdown.
 */
@Mixin(class_419.class)
public abstract class DisconnectedScreenMixin extends class_437 {

    @Shadow
    @Final
    private class_8667 field_44552;

    protected DisconnectedScreenMixin(class_2561 title) {
        super(title);
    }

    @Unique
    private class_4185 reconnectBtn;
    @Unique
    private class_4185 cancelBtn;
    @Unique
    private boolean buttonsAdded = false;
    @Unique
    private boolean countdownCancelled = false;

    @Inject(method = "method_25426", at = @At("RETURN"))
    private void afterInit(CallbackInfo ci) {
        // Init can run more than once on the same screen. The flag stops the buttons and the
        // countdown from being added twice.
        if (buttonsAdded) return;
        buttonsAdded = true;

        MibetecMod mod = MibetecMod.getInstance();
        if (mod == null) return;

        // One delay value drives both the first label and the countdown, so they start in
        // agreement.
        int   delay = mod.getConfig().getRejoinDelaySeconds();

        reconnectBtn = class_4185.method_46430(
                class_2561.method_43470("⚡ Reconnecting in " + delay + "s").method_27692(class_124.field_1060),
                btn -> doReconnect()
        ).method_46432(200).method_46431();

        cancelBtn = class_4185.method_46430(
                class_2561.method_43470("✕ Cancel"),
                btn -> doCancel()
        ).method_46432(98).method_46431();

        field_44552.method_52736(reconnectBtn);
        field_44552.method_52736(cancelBtn);

        // Re-run the layout and re-register every layout child so the new buttons are drawn and positioned
        field_44552.method_48222();
        this.method_37067();
        field_44552.method_48206(widget -> this.method_37063(widget));
        this.method_48640();

        // Hook the countdown to update button label (on the client thread via execute)
        mod.startCountdown(delay, secs -> class_310.method_1551().execute(() -> {
            // Ticks are ignored once the button is deactivated or Cancel is clicked, so a late tick
            // cannot overwrite the label set by a click.
            if (reconnectBtn == null || !reconnectBtn.field_22763 || countdownCancelled) return;
            // At zero both buttons are disabled. The rejoin itself is not started from this
            // callback.
            if (secs > 0) {
                reconnectBtn.method_25355(class_2561.method_43470("⚡ Reconnecting in " + secs + "s")
                        .method_27692(class_124.field_1060));
            } else {
                reconnectBtn.method_25355(class_2561.method_43470("⚡ Connecting...")
                        .method_27692(class_124.field_1054));
                reconnectBtn.field_22763 = false;
                if (cancelBtn != null) cancelBtn.field_22763 = false;
            }
        }));
    }

    public void method_25432() {
        // Leaving the disconnected screen cancels any pending rejoin
        MibetecMod mod = MibetecMod.getInstance();
        if (mod != null) {
            mod.cancelPendingReconnect();
        }
    }

    @Unique
    private void doReconnect() {
        MibetecMod mod = MibetecMod.getInstance();
        if (mod == null) return;
        // The pending countdown is cancelled before rejoining, so the timer cannot start a second
        // rejoin.
        mod.cancelPendingReconnect();
        mod.doRejoin();
        if (reconnectBtn != null) {
            reconnectBtn.method_25355(class_2561.method_43470("⚡ Connecting...").method_27692(class_124.field_1054));
            reconnectBtn.field_22763 = false;
        }
        if (cancelBtn != null) cancelBtn.field_22763 = false;
    }

    @Unique
    private void doCancel() {
        MibetecMod mod = MibetecMod.getInstance();
        if (mod != null) mod.cancelPendingReconnect();
        countdownCancelled = true;
        // After cancelling, the reconnect button is enabled again as a manual Reconnect Now.
        // Clicking it still goes through doReconnect.
        if (cancelBtn != null) cancelBtn.field_22763 = false;
        if (reconnectBtn != null) {
            reconnectBtn.method_25355(class_2561.method_43470("⚡ Reconnect Now"));
            reconnectBtn.field_22763 = true;
        }
    }
}
