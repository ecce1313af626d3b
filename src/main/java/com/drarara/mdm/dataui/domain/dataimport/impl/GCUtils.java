/*
 * Logs JVM heap usage at debug level and tracks the peak usage each thread has seen across calls.
 * reset zeroes the current thread's peak. gc requests a collection only when debug logging is on.
 * logUsage updates the peak and prints current use, the maximum heap and the peak, with
 * percentages.
 */
package com.drarara.mdm.dataui.domain.dataimport.impl;

import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ParametersAndReturnValuesAreNonnullByDefault
public final class GCUtils {

    private static final Logger logger = LoggerFactory.getLogger(GCUtils.class);

    /**
     * The peak is held per thread, so work on different threads keeps separate maxima.
     */
    private static final ThreadLocal<Long> usedMax = ThreadLocal.withInitial(() -> 0L);

    public static void reset() {
        usedMax.set(0L);
    }

    public static void gc() {
        if (logger.isDebugEnabled()) {
            System.gc();
        }
    }

    public static void logUsage(String message) {
        final Runtime runtime = Runtime.getRuntime();
        final long used = runtime.totalMemory() - runtime.freeMemory();
        final long uMax = Math.max(used, usedMax.get());
        usedMax.set(uMax);
        final long max = runtime.maxMemory();

        logger.debug(
                String.format(
                        "Memory usage (MB): %4d (%4.1f%%) / %4d, max: %4d (%4.1f%%) (%s)",
                        toMegabytes(used),
                        percentOf(used, max),
                        toMegabytes(max),
                        toMegabytes(uMax),
                        percentOf(uMax, max),
                        message));
    }

    private static long toMegabytes(long bytes) {
        // Integer division truncates, e.g. 5,767,168 bytes (5.5 MB) prints as 5.
        return bytes / 1024L / 1024L;
    }

    private static double percentOf(long value, long max) {
        return (double) value / (double) max * 100D;
    }
}
