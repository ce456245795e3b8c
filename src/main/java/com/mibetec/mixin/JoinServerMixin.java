/*
 * Tells the mod when the client has processed a login packet on the play network handler, by
 * injecting at the end of that vanilla handler.
 */
package com.mibetec.mixin;

import com.mibetec.MibetecMod;

import net.minecraft.class_2678;
import net.minecraft.class_634;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_634.class)
public class JoinServerMixin {

    @Inject(method = "method_11120", at = @At("TAIL"))
    private void handleLogin(class_2678 packet, CallbackInfo ci) {
        MibetecMod mod = MibetecMod.getInstance();
        // Does nothing while the mod instance is absent.
        if (mod != null) {
            mod.onJoinedServer();
        }
    }
}
