/*
 * Hooks the start of the client's disconnect handling and passes a readable reason to the mod's
 * kick handler, leaving vanilla handling to run unchanged.
 */
package com.mibetec.mixin;

import com.mibetec.MibetecMod;

import net.minecraft.class_8673;
import net.minecraft.class_9812;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Intercepts the client's disconnect handling to capture the disconnect reason.
 *
 * The reason is forwarded to MibetecMod.
 */
@Mixin(class_8673.class)
public class DisconnectMixin {

    @Inject(method = "method_10839", at = @At("HEAD"))
    private void onDisconnect(class_9812 details, CallbackInfo ci) {
        MibetecMod mod = MibetecMod.getInstance();
        // With no mod instance, the disconnect is ignored by the mod.
        if (mod != null) {
            // A null reason becomes Unknown, so onKicked always gets a string.
            String reason = details.comp_2853() != null
                    ? details.comp_2853().getString()
                    : "Unknown";
            mod.onKicked(reason);
        }
    }
}
