package com.drarara.platform.idm.core.user;

import java.time.DateTimeException;
import java.time.ZoneId;

import javax.annotation.Nullable;

/**
 * The time zone of a user, by its region name such as "Europe/Paris".
 */
public final class Timezone {

    private final String zoneName;

    private Timezone(String zoneName) {
        this.zoneName = zoneName;
    }

    /**
     * Null for a null name; IllegalArgumentException for a name that is not a known zone.
     */
    @Nullable
    public static Timezone of(@Nullable String zoneName) {
        if (zoneName == null) {
            return null;
        }
        try {
            return new Timezone(ZoneId.of(zoneName).getId());
        } catch (DateTimeException e) {
            throw new IllegalArgumentException("Unknown timezone '" + zoneName + "'", e);
        }
    }

    public String getZoneName() {
        return zoneName;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Timezone that && zoneName.equals(that.zoneName);
    }

    @Override
    public int hashCode() {
        return zoneName.hashCode();
    }

    @Override
    public String toString() {
        return zoneName;
    }
}
