// Stand-in for the Bukkit API.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
    private long ticksToWait;
    private long period;
    private boolean cancelled;

    /** Runs this task after delay ticks, then every period ticks, as the server ticks. */
    public BukkitRunnable runTaskTimer(JavaPlugin plugin, long delay, long period) {
        ticksToWait = delay;
        this.period = period;
        Bukkit.getServer().schedule(this);
        return this;
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** Called by the server once a tick. */
    public void tick() {
        if (!cancelled && --ticksToWait <= 0) {
            ticksToWait = period;
            run();
        }
    }
}
