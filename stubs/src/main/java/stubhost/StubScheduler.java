// Stand-in for Paper's server API (host side), written for the SimpleEdit project; not the real server.
package stubhost;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/** Sync tasks run in tick(), in the order they were scheduled; async tasks run on a thread pool. */
public class StubScheduler implements BukkitScheduler {
    private final Logger logger;
    private final List<SyncTask> tasks = new ArrayList<>(); // guarded by this
    private long tick;
    private int nextId = 1;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "Async Task");
        t.setDaemon(true);
        return t;
    });
    private final Object asyncLock = new Object();
    private int asyncRunning; // guarded by asyncLock

    StubScheduler(Logger logger) { this.logger = logger; }

    private final class SyncTask implements BukkitTask {
        final int id;
        final Runnable body;
        final long period; // 0 = run once
        long due;
        volatile boolean cancelled;

        SyncTask(int id, Runnable body, long due, long period) {
            this.id = id;
            this.body = body;
            this.due = due;
            this.period = period;
        }

        @Override
        public void cancel() {
            cancelled = true;
            synchronized (StubScheduler.this) {
                tasks.remove(this);
            }
        }
    }

    private synchronized BukkitTask add(Runnable body, long delay, long period) {
        SyncTask t = new SyncTask(nextId++, body, tick + Math.max(1, delay), period);
        tasks.add(t);
        return t;
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) { return add(task, 1, 0); }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) { return add(task, delay, 0); }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        return add(task, delay, Math.max(1, period));
    }

    @Override
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        FutureTask<Void> future = new FutureTask<>(() -> {
            try {
                task.run();
            } catch (Throwable e) {
                logger.log(Level.WARNING, "Async task generated an exception", e);
            }
        }, null) {
            @Override
            protected void done() {
                synchronized (asyncLock) {
                    asyncRunning--;
                    asyncLock.notifyAll();
                }
            }
        };
        synchronized (asyncLock) {
            asyncRunning++;
        }
        try {
            // The task starts on the pool at once, while Bukkit's scheduler hands an async task to
            // its pool only on the next tick.
            pool.execute(future);
        } catch (java.util.concurrent.RejectedExecutionException e) {
            future.cancel(false); // the host has stopped
        }
        return () -> future.cancel(false);
    }

    /** Runs one tick: every sync task that is due. */
    public void tick() {
        List<SyncTask> due;
        long now;
        synchronized (this) {
            now = ++tick;
            due = tasks.stream().filter(t -> t.due <= now).toList();
        }
        for (SyncTask t : due) {
            if (t.cancelled) {
                continue;
            }
            try {
                t.body.run();
            } catch (Throwable e) {
                logger.log(Level.WARNING, "Task #" + t.id + " generated an exception", e);
            }
            synchronized (this) {
                if (t.period > 0 && !t.cancelled) {
                    t.due = now + t.period;
                } else {
                    tasks.remove(t);
                }
            }
        }
    }

    public synchronized long currentTick() { return tick; }

    /** Waits until no async task runs, at most millis; true if none is left. */
    public boolean awaitAsync(long millis) {
        long end = System.currentTimeMillis() + millis;
        synchronized (asyncLock) {
            while (asyncRunning > 0) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return false;
                }
                try {
                    asyncLock.wait(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return false;
                }
            }
            return true;
        }
    }

    /** Drops all sync tasks and stops taking async ones. */
    synchronized void shutdown() {
        tasks.forEach(t -> t.cancelled = true);
        tasks.clear();
        pool.shutdown();
    }
}
