/*
 * Runs Auto Ability as a chain of one-shot tasks: enable schedules the first, and each cycle posts
 * the item use to class_310.method_1551() and schedules the next. next is both the pending task
 * and the running flag, and is guarded by this object's lock. disable cancels it and sets it to
 * null. Both cycle and useHeldItem check again, so a use that is already on its way stops after
 * disable.
 */
package com.mibetec;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import net.minecraft.class_1268;
import net.minecraft.class_2886;
import net.minecraft.class_310;

/**
 * Auto Ability: while enabled, uses the held item with the main hand every "Delay between actions"
 * seconds, on the client thread, as a use-item packet (Packet Mode) or as a right-click would.
 */
public class MacroManager {

    private final ModConfig config;
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "Mibetec-Macro");
        t.setDaemon(true);
        return t;
    });
    private ScheduledFuture<?> next;
    private volatile long nextUseAt;
    // Set while the Macros tab waits for a key to bind; no item is used meanwhile.
    public volatile boolean listeningForKey = false;

    public MacroManager(ModConfig config) {
        this.config = config;
    }

    public synchronized void enable() {
        if (next == null) scheduleNext();
    }

    public synchronized void disable() {
        if (next != null) next.cancel(false);
        next = null;
    }

    public synchronized boolean isRunning() {
        return next != null;
    }

    /** Whole seconds left until the next use, rounded up. */
    public int getSecondsUntilNext() {
        // Example: 1500 ms left gives (1500 + 999) / 1000 = 2, and 1 ms gives 1; once the time has
        // passed, the result is clamped to 0.
        return (int) Math.max(0, (nextUseAt - System.currentTimeMillis() + 999) / 1000);
    }

    // The interval is read again for every cycle, so a changed delay applies from the next use on.
    private synchronized void scheduleNext() {
        // Multiplying by 1000L keeps the product in a long; for example, 2 s gives 2000 ms.
        long delay = config.getAbilityIntervalSeconds() * 1000L;
        nextUseAt = System.currentTimeMillis() + delay;
        next = scheduler.schedule(this::cycle, delay, TimeUnit.MILLISECONDS);
    }

    private synchronized void cycle() {
        // disable can run after this task has started, when cancel(false) no longer stops it. The
        // lock makes cycle wait, and then the null check ends the chain.
        if (next == null) return;
        class_310.method_1551().execute(this::useHeldItem);
        scheduleNext();
    }

    private void useHeldItem() {
        class_310 mc = class_310.method_1551();
        // Checked again on the client thread, because disable or key listening may begin after the
        // use was posted.
        if (!isRunning() || listeningForKey || mc.field_1724 == null) return;
        if (config.isAbilityUsePacket()) {
            mc.field_1724.field_3944.method_52787(new class_2886(class_1268.field_5808, 0,
                    mc.field_1724.method_36454(), mc.field_1724.method_36455()));
        } else {
            mc.field_1761.method_2919(mc.field_1724, class_1268.field_5808);
        }
    }
}
