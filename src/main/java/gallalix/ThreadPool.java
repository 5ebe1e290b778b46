/*
 * Runs tasks, either at once or after a delay in milliseconds, on one shared scheduled pool of
 * three threads.
 */
package gallalix;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Background work on a small pool of daemon threads.
 */
public class ThreadPool {

    private static final ScheduledExecutorService POOL = Executors.newScheduledThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "ThreadPool");
            // Daemon threads don't keep the JVM alive, so queued or delayed tasks are not waited
            // for at exit.
            t.setDaemon(true);
            return t;
        }
    });

    public static void execute(Runnable task) {
        POOL.execute(task);
    }

    public static void executeDelayed(Runnable task, long delayMs) {
        POOL.schedule(task, delayMs, TimeUnit.MILLISECONDS);
    }
}
