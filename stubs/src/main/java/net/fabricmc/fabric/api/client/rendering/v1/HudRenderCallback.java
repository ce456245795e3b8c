// Stand-in for Fabric API's HudRenderCallback (not served here).
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_332;
import net.minecraft.class_9779;

public interface HudRenderCallback {
    Event<HudRenderCallback> EVENT =
            new Event<>(listeners -> (graphics, tick) -> listeners.forEach(l -> l.onHudRender(graphics, tick)));

    void onHudRender(class_332 graphics, class_9779 tickCounter);
}
