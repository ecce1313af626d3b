/*
 * Implements the role repository by sending reads to the IDM user query service and writes to the
 * user application service. Reads ask for effective roles while writes go through the
 * assigned-roles command. A set written by storeRoles may therefore differ from what getUserRoles
 * later returns.
 */
package com.drarara.mdm.infra.security;

import com.drarara.platform.idm.service.admin.UserApplicationService;
import com.drarara.platform.idm.service.admin.command.ReplaceUsersAssignedRolesCommand;
import com.drarara.platform.idm.service.user.UserQueryService;

import java.util.Collections;
import java.util.Objects;
import java.util.Set;

@Deprecated
public class IdmPlatformUserRoleRepository implements PlatformUserRoleRepository {

	private final UserQueryService userQueryService;
	private final UserApplicationService userApplicationService;

	public IdmPlatformUserRoleRepository(UserQueryService userQueryService, UserApplicationService userApplicationService) {
		this.userQueryService = Objects.requireNonNull(userQueryService);
		this.userApplicationService = Objects.requireNonNull(userApplicationService);
	}

	@Override
	public boolean isUserInRole(String user, String role) {
		// Loads the user's whole effective role set in order to test one role.
		return userQueryService.effectiveRolesOfUsername(user).contains(role);
	}

	@Override
	public Set<String> getUsersInRole(String role) {
		return userQueryService.allUsernamesInEffectiveRole(role);
	}

	@Override
	public Set<String> getUserRoles(String user) {
		return userQueryService.effectiveRolesOfUsername(user);
	}

	@Override
	public void storeRoles(String user, Set<String> roles) {
		// The command takes a set of users; a singleton set limits the change to this one user.
		userApplicationService.replaceUsersAssignedRoles(ReplaceUsersAssignedRolesCommand.create(Collections.singleton(user), roles));
	}

}
