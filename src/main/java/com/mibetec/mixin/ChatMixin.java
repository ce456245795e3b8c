package com.mibetec.mixin;

import com.mibetec.MibetecMod;

import net.minecraft.class_310;
import net.minecraft.class_634;
import net.minecraft.class_7438;
import net.minecraft.class_7439;
import net.minecraft.class_7827;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin into the client play network handler that forwards incoming chat packets to MibetecMod.
 *
 * Handles:
 *  - system chat packets          → server/system messages (overlay messages are skipped)
 *  - player chat packets          → player-sent messages
 *  - profileless chat packets     → disguised player messages
 */
@Mixin(class_634.class)
public class ChatMixin {

    /**
     * HEAD injection that never cancels, so the mod sees each message before vanilla handling,
     * which still runs unchanged. A packet is first handled on the network thread, which hands it
     * to the client thread; only the client thread's call reaches the mod, so it sees it once.
     */
    @Inject(method = "method_43596", at = @At("HEAD"))
    private void handleSystemChat(class_7439 packet, CallbackInfo ci) {
        if (!class_310.method_1551().method_18854()) return;
        if (packet.comp_906()) return; // skip action bar / overlay messages
        MibetecMod mod = MibetecMod.getInstance();
        if (mod != null) {
            mod.onSystemChat(packet.comp_763().getString());
        }
    }

    @Inject(method = "method_43595", at = @At("HEAD"))
    private void handlePlayerChat(class_7438 packet, CallbackInfo ci) {
        if (!class_310.method_1551().method_18854()) return;
        MibetecMod mod = MibetecMod.getInstance();
        if (mod != null) {
            // Signed and profileless chat both reach onPlayerChat as (sender, content), so the mod
            // cannot tell them apart.
            String sender  = packet.comp_943().comp_920().getString();
            // This field is already a String; the other fields are flattened to plain text with
            // getString().
            String content = packet.comp_1102().comp_1090();
            mod.onPlayerChat(sender, content);
        }
    }

    @Inject(method = "method_45724", at = @At("HEAD"))
    private void handleDisguisedChat(class_7827 packet, CallbackInfo ci) {
        if (!class_310.method_1551().method_18854()) return;
        MibetecMod mod = MibetecMod.getInstance();
        if (mod != null) {
            String sender  = packet.comp_1098().comp_920().getString(); // sender display name
            String content = packet.comp_1097().getString(); // content
            mod.onPlayerChat(sender, content);
        }
    }
}
