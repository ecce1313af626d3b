/*
 * Returns the base provider's roles plus two fixed built-in role names, in a new mutable set on
 * each call.
 */
package com.drarara.mdm.backend.platform.roles;

import java.util.HashSet;
import java.util.Set;

/**
 * Adds the built-in roles to the roles declared by the base provider.
 */
public final class PlatformRolesProviderIncludeBuiltinWrapper implements PlatformRoleNamesProvider {

	private final PlatformRoleNamesProvider baseProvider;

	public PlatformRolesProviderIncludeBuiltinWrapper(PlatformRoleNamesProvider baseProvider) {
		this.baseProvider = baseProvider;
	}


	@Override
	public Set<String> getDeclaredPlatformRoles() {
		// Copying into a new HashSet leaves the base set untouched and collapses a built-in name
		// that the base already declares.
		Set<String> set = new HashSet<>( baseProvider.getDeclaredPlatformRoles() );
		set.add("drararaAdmin");
		set.add("drararaConnect");
		return set;
	}

}
