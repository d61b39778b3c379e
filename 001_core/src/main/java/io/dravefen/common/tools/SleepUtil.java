package io.dravefen.common.tools;

import java.time.Duration;
import java.util.function.BooleanSupplier;

public final class SleepUtil {
    private static final long STEP_MILLIS = 10;

    private SleepUtil() {
    }

    /**
     * Sleeps up to the duration in short steps; returns early once the condition holds or the thread
     * is interrupted, keeping the interrupt flag set.
     */
    public static void sleepInterruptibly(Duration duration, BooleanSupplier condition) {
        long deadline = System.nanoTime() + duration.toNanos();
        while (!condition.getAsBoolean() && System.nanoTime() < deadline) {
            try {
                Thread.sleep(STEP_MILLIS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
