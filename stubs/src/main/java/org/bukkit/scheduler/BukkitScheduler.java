// Stand-in for Bukkit's scheduler: timers run as the server ticks; async tasks run on their own thread.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private final List<BukkitTask> tasks = new ArrayList<>();
    private final List<Thread> asyncThreads = new ArrayList<>();
    private long currentTick;

    public BukkitTask runTaskTimer(Plugin plugin, Runnable runnable, long delay, long period) {
        BukkitTask task = new BukkitTask(runnable, currentTick + Math.max(1, delay), period);
        tasks.add(task);
        return task;
    }

    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable runnable) {
        Thread thread = new Thread(runnable, plugin.getName() + " async");
        thread.setDaemon(true);
        synchronized (asyncThreads) { asyncThreads.add(thread); }
        thread.start();
        return new BukkitTask(runnable, Long.MAX_VALUE, 0);
    }

    /** Waits for the async tasks started so far, so that what they did is seen on the next tick. */
    public void awaitAsync() {
        List<Thread> started;
        synchronized (asyncThreads) {
            started = new ArrayList<>(asyncThreads);
            asyncThreads.clear();
        }
        for (Thread thread : started) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public void tick() {
        currentTick++;
        for (BukkitTask task : new ArrayList<>(tasks)) {
            if (task.isCancelled()) {
                tasks.remove(task);
            } else if (task.nextRun <= currentTick) {
                task.runnable.run();
                task.nextRun += task.period;
            }
        }
    }
}
