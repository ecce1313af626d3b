package com.drarara.platform.idm.core.config.idp;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * How the roles or groups that an identity provider sends become platform roles: each entry maps a
 * provider role, or the provider roles matching a regular expression, to platform roles. The
 * provider roles themselves are kept as platform roles only when {@link #shouldKeepIdPRoles()}.
 */
public final class RoleMapping implements Iterable<RoleMapping.MappingEntry> {

    private final List<MappingEntry> entries;
    private final boolean keepIdPRoles;

    public RoleMapping(List<MappingEntry> entries, boolean keepIdPRoles) {
        this.entries = List.copyOf(entries);
        this.keepIdPRoles = keepIdPRoles;
    }

    public boolean shouldKeepIdPRoles() {
        return keepIdPRoles;
    }

    @Override
    public Iterator<MappingEntry> iterator() {
        return entries.iterator();
    }

    /**
     * A provider role and the platform roles it maps to; for a regular expression entry, the
     * expression and the replacement that makes the platform role from a matching provider role.
     */
    public static final class MappingEntry {

        private final String sourceRoleOrRegex;
        private final String targetRolesOrReplacementString;
        private final boolean regexMapping;

        public MappingEntry(String sourceRoleOrRegex, String targetRolesOrReplacementString, boolean regexMapping) {
            this.sourceRoleOrRegex = Objects.requireNonNull(sourceRoleOrRegex);
            this.targetRolesOrReplacementString = Objects.requireNonNull(targetRolesOrReplacementString);
            this.regexMapping = regexMapping;
        }

        public String getSourceRoleOrRegex() {
            return sourceRoleOrRegex;
        }

        public String getTargetRolesOrReplacementString() {
            return targetRolesOrReplacementString;
        }

        public boolean isRegexMapping() {
            return regexMapping;
        }
    }
}
