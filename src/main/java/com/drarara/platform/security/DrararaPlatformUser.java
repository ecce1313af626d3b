/*
 * Holds one user's name, roles and grants and answers privilege checks from them: getAccessType
 * decides the level, and checkPermission and checkAdmin turn a missing level or role into a
 * PermissionDeniedException.
 */
package com.drarara.platform.security;

import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * A platform user with fixed roles and privilege grants. Holders of {@link #ADMIN_ROLE} have
 * READ_WRITE on every privilege; other privileges not granted are NONE.
 */
public class DrararaPlatformUser implements IDrararaPlatformUser {

	private final String username;
	private final Set<String> roles;
	private final Map<PlatformPriv, PlatformAccessType> grants;

	public DrararaPlatformUser(String pUsername, Set<String> pRoles, Map<PlatformPriv, PlatformAccessType> pGrants) {
		username = Objects.requireNonNull(pUsername);
		// The roles are copied into an insertion-ordered set and wrapped, so later changes to the
		// caller's set do not reach this user and callers cannot modify it.
		roles = Collections.unmodifiableSet(new LinkedHashSet<>(pRoles));
		// An EnumMap copy keeps later changes to the caller's map away from this user.
		grants = new EnumMap<>(PlatformPriv.class);
		grants.putAll(pGrants);
	}

	@Override
	public String getUsername() {
		return username;
	}

	@Override
	public Set<String> getDrararaRoles() {
		return roles;
	}

	@Override
	public boolean isAdmin() {
		return roles.contains(ADMIN_ROLE);
	}

	@Override
	public PlatformAccessType getAccessType(PlatformPriv pPriv) {
		// Admin is checked first, so an admin's own grants are never read.
		if (isAdmin()) {
			return PlatformAccessType.READ_WRITE;
		}
		return grants.getOrDefault(pPriv, PlatformAccessType.NONE);
	}

	@Override
	public void checkPermission(PlatformPriv pPriv, PlatformAccessType pAccessType) {
		// includes compares enum order: a READ_WRITE grant passes a READ check, while a READ grant
		// fails a READ_WRITE check.
		if (!getAccessType(pPriv).includes(pAccessType)) {
			throw new PermissionDeniedException("Permission denied: user " + username + " needs " + pAccessType
					+ " access on " + pPriv);
		}
	}

	@Override
	public void checkAdmin() {
		if (!isAdmin()) {
			throw new PermissionDeniedException("Permission denied: user " + username + " is not a platform administrator");
		}
	}

	@Override
	public String toString() {
		// Prints the name followed by the role set, for example u1[drararaAdmin].
		return username + roles;
	}
}
