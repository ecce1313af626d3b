/*
 * Holds a role's grants as an unmodifiable map from privilege to access mode, copied from the
 * caller's map, and also offers them as a list of PrivilegeGrant pairs.
 */
package com.drarara.platform.idm.core.xdmrole;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The privileges granted by a role, at most one access mode per privilege.
 */
public final class GrantedPrivileges {

    private final Map<PrivilegeType, AccessMode> grants;

    public GrantedPrivileges(Map<PrivilegeType, AccessMode> grants) {
        // An empty map gets its own branch because EnumMap's copy constructor throws
        // IllegalArgumentException for an empty map that is not itself an EnumMap. The copy also
        // keeps later changes to the caller's map out of this object.
        this.grants = Collections.unmodifiableMap(grants.isEmpty() ? new EnumMap<>(PrivilegeType.class) : new EnumMap<>(grants));
    }

    public Map<PrivilegeType, AccessMode> toMap() {
        return grants;
    }

    public List<PrivilegeGrant> toList() {
        final List<PrivilegeGrant> list = new ArrayList<>();
        // EnumMap iterates in the declaration order of PrivilegeType, so the list comes out in
        // that order.
        grants.forEach((type, accessMode) -> list.add(new PrivilegeGrant(type, accessMode)));
        return Collections.unmodifiableList(list);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GrantedPrivileges that && grants.equals(that.grants);
    }

    @Override
    public int hashCode() {
        return grants.hashCode();
    }

    @Override
    public String toString() {
        return grants.toString();
    }
}
