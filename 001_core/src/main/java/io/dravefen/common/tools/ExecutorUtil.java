package io.dravefen.common.tools;

import java.time.Duration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

public final class ExecutorUtil {
    private ExecutorUtil() {
    }

    /**
     * Shuts the executor down, waits up to the timeout for its tasks to end, then interrupts the rest.
     */
    public static void terminateExecutor(ExecutorService executor, Duration timeout) {
        executor.shutdown();
        try {
            executor.awaitTermination(timeout.toMillis(), TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        executor.shutdownNow();
    }
}
