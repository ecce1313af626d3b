/*
 * Immutable view of a user's privilege levels, with checks deciding which platform areas the user
 * may enter. Every check goes through getAccessType, which treats a privilege absent from the map
 * as DENIED. Instances are made via builder() or from(Map), which feeds each map entry into
 * addPrivilege before build.
 */
package com.drarara.mdm.platform.security;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.drarara.mdm.platform.roles.PlatformAccessType.READ_WRITE;
import static com.drarara.mdm.platform.roles.PlatformPriv.APP_DESIGN;
import static com.drarara.mdm.platform.roles.PlatformPriv.APP_MANAGEMENT;
import static com.drarara.mdm.platform.roles.PlatformPriv.DASHBOARD_DESIGN;
import static com.drarara.mdm.platform.roles.PlatformPriv.DASHBOARD_MANAGEMENT;
import static com.drarara.mdm.platform.roles.PlatformPriv.DISCOVERY_MANAGEMENT;
import static com.drarara.mdm.platform.roles.PlatformPriv.PLATFORM_ADMIN;
import static com.drarara.mdm.platform.roles.PlatformPriv.ROLE_MANAGEMENT;
import static com.drarara.mdm.platform.roles.PlatformPriv.USER_MANAGEMENT;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableMap;
import com.drarara.mdm.platform.roles.PlatformAccessType;
import com.drarara.mdm.platform.roles.PlatformPriv;

import java.util.Map;
import java.util.stream.Stream;

@AutoValue
public abstract class PlatformAuthorizations {

    abstract ImmutableMap<PlatformPriv, PlatformAccessType> getPrivileges();

    public PlatformAccessType getAccessType(final PlatformPriv platformPriv) {
        PlatformAccessType accessType = getPrivileges().get(platformPriv);
        if (accessType == null) {
            accessType = PlatformAccessType.DENIED;
        }
        return accessType;
    }

    /**
     * True when either app privilege is READ or READ_WRITE.
     */
    public boolean isWorkbenchAccessAuthorized() {
        return Stream.of(APP_MANAGEMENT, APP_DESIGN)
                .anyMatch(priv -> getAccessType(priv).isAuthorizedAccessType());
    }

    /**
     * Narrower than the workbench check: only APP_DESIGN counts, so APP_MANAGEMENT alone is not
     * enough.
     */
    public boolean isWorkflowBuilderAccessAuthorized() {
        return Stream.of(APP_DESIGN)
                .anyMatch(priv -> getAccessType(priv).isAuthorizedAccessType());
    }

    /**
     * Thresholds are mixed: PLATFORM_ADMIN and the two app privileges pass at READ, while
     * USER_MANAGEMENT and ROLE_MANAGEMENT need READ_WRITE, so a user holding only ROLE_MANAGEMENT
     * at READ is refused.
     */
    public boolean isAdminAccessAuthorized() {
        return getAccessType(PLATFORM_ADMIN).isAuthorizedAccessType()
                || getAccessType(USER_MANAGEMENT) == READ_WRITE
                || getAccessType(ROLE_MANAGEMENT) == READ_WRITE
                || getAccessType(APP_DESIGN).isAuthorizedAccessType()
                || getAccessType(APP_MANAGEMENT).isAuthorizedAccessType();
    }

    public boolean isDashboardManagementAuthorized() {
        return getAccessType(DASHBOARD_MANAGEMENT) == READ_WRITE;
    }

    /**
     * DASHBOARD_MANAGEMENT at READ_WRITE also grants design, so anyone passing the management
     * check passes this one; READ on either privilege is not enough.
     */
    public boolean isDashboardDesignAuthorized() {
        return getAccessType(DASHBOARD_MANAGEMENT) == READ_WRITE
                || getAccessType(DASHBOARD_DESIGN) == READ_WRITE;
    }

    public boolean isDiscoveryManagementAuthorized() {
        return getAccessType(DISCOVERY_MANAGEMENT) == READ_WRITE;
    }


    @AutoValue.Builder
    public static abstract class Builder {

        abstract ImmutableMap.Builder<PlatformPriv, PlatformAccessType> privilegesBuilder();

        /**
         * Nulls are rejected here with NullPointerException; adding the same privilege twice is
         * only detected at build.
         */
        public Builder addPrivilege(final PlatformPriv priv, final PlatformAccessType accessType) {
            checkNotNull(priv);
            checkNotNull(accessType);
            privilegesBuilder().put(priv, accessType);
            return this;
        }

        public abstract PlatformAuthorizations build();
    }

    public static Builder builder() {
        return new AutoValue_PlatformAuthorizations.Builder();
    }

    /**
     * Keys of a Map are unique, so build cannot fail on duplicates here; a null key or value in
     * privs fails in addPrivilege instead.
     */
    public static PlatformAuthorizations from(final Map<PlatformPriv, PlatformAccessType> privs) {
        checkNotNull(privs);
        final PlatformAuthorizations.Builder builder = PlatformAuthorizations.builder();
        for (final Map.Entry<PlatformPriv, PlatformAccessType> entry : privs.entrySet()) {
            builder.addPrivilege(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }
}
