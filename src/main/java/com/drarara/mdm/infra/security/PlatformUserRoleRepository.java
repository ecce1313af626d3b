/*
 * Port for checking, listing and storing user roles without tying callers to the backing identity
 * service.
 */
package com.drarara.mdm.infra.security;

import java.util.Set;

public interface PlatformUserRoleRepository {

	public boolean isUserInRole(String vUser, String role);

	public Set<String> getUsersInRole(String roleId);

	public Set<String> getUserRoles(String user);

	public void storeRoles(String user, Set<String> roles);

}
