/*
 * Wraps another role provider, asks it once and hands back that same set on later calls.
 */
package com.drarara.mdm.backend.platform.roles;

import java.util.Set;

public class PlatformRolesProviderCachingWrapper implements PlatformRoleNamesProvider {
	
	private final PlatformRoleNamesProvider provider;
	
	private Set<String> roleNames;
	
	public PlatformRolesProviderCachingWrapper(PlatformRoleNamesProvider baseProvider) {
		provider = baseProvider;
	}
	
	@Override
	public Set<String> getDeclaredPlatformRoles() {
		// A null result from the base provider is not cached, so the base is asked again on the
		// next call.
		if ( roleNames == null ) {
			roleNames = provider.getDeclaredPlatformRoles();
		}
		return roleNames;
	}
}
