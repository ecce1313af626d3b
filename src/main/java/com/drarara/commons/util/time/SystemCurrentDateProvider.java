/*
 * A single shared clock that returns a new Date of the system time on each call; the private
 * constructor keeps INSTANCE unique.
 */
package com.drarara.commons.util.time;

import java.util.Date;

/**
 * The system clock.
 */
public final class SystemCurrentDateProvider implements CurrentDateProvider {

    public static final SystemCurrentDateProvider INSTANCE = new SystemCurrentDateProvider();

    private SystemCurrentDateProvider() {
    }

    @Override
    public Date getCurrentDate() {
        return new Date();
    }
}
