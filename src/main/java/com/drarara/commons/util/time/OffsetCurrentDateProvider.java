package com.drarara.commons.util.time;

import java.util.Date;

/**
 * Follows a remote clock without asking it each time: on first use it measures the gap between the
 * remote clock and the system clock, then gives the system time shifted by that gap.
 */
public class OffsetCurrentDateProvider implements CurrentDateProvider {

    private final CurrentDateProvider reference;
    private volatile Long offset;

    public OffsetCurrentDateProvider(final CurrentDateProvider pReference) {
        this.reference = pReference;
    }

    @Override
    public Date getCurrentDate() {
        Long currentOffset = offset;
        if (currentOffset == null) {
            final long before = System.currentTimeMillis();
            final long remote = reference.getCurrentDate().getTime();
            final long after = System.currentTimeMillis();
            currentOffset = remote - (before + after) / 2;
            offset = currentOffset;
        }
        return new Date(System.currentTimeMillis() + currentOffset);
    }
}
