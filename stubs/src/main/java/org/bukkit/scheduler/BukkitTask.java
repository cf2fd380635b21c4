// Stand-in for the Minecraft server's Bukkit API, written from this plug-in's calls: not the real API.
package org.bukkit.scheduler;

/**
 * A class here, while Bukkit's BukkitTask is an interface.
 */
public class BukkitTask {
    private final int taskId;
    final Runnable runnable;
    final long period;
    long nextRun;
    boolean cancelled;

    BukkitTask(int taskId, Runnable runnable, long nextRun, long period) {
        this.taskId = taskId;
        this.runnable = runnable;
        this.nextRun = nextRun;
        this.period = period;
    }

    public int getTaskId() {
        return taskId;
    }

    public void cancel() {
        cancelled = true;
    }
}
