/*
 * Drives RoleManager.putAll against a stub PlatformRoleApplicationService. The stub records each
 * provisioning command, or throws InvalidRoleArgument when a role name is blank. The first test
 * inspects the recorded PlatformRoleProvisioningData for how repeated grants and emails are
 * merged. The second checks that the store's exception becomes a RestApiBadRequestException.
 */
package com.drarara.mdm.api.rest.platform.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.drarara.mdm.api.rest.errors.RestApiBadRequestException;
import com.drarara.mdm.api.rest.platform.admin.metadata.RoleMetadata;
import com.drarara.platform.idm.core.xdmrole.AccessMode;
import com.drarara.platform.idm.core.xdmrole.PlatformRole;
import com.drarara.platform.idm.core.xdmrole.PrivilegeType;
import com.drarara.platform.idm.service.admin.PlatformRoleAdminException;
import com.drarara.platform.idm.service.admin.PlatformRoleApplicationService;
import com.drarara.platform.idm.service.admin.command.ProvisionAllPlatformRolesCommand;
import com.drarara.platform.idm.service.admin.data.PlatformRoleProvisioningData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * PUT /admin/roles through RoleManager: the REST roles become provisioning data, and an invalid
 * role refused by the role store becomes a bad request.
 */
class RoleManagerTest {

	/**
	 * Commands accepted by the stub, in call order; a refused command is never added.
	 */
	private final List<ProvisionAllPlatformRolesCommand> received = new ArrayList<>();

	private final PlatformRoleApplicationService store = new PlatformRoleApplicationService() {
		@Override
		public List<PlatformRole> allPlatformRoles() {
			return List.of();
		}

		@Override
		public void provisionAllPlatformRoles(ProvisionAllPlatformRolesCommand command) {
			// isBlank treats the single-space name of the second test as blank, and the first
			// blank role refuses the whole command.
			command.getRoles().stream().filter(role -> role.getName().isBlank()).findFirst().ifPresent(role -> {
				throw new PlatformRoleAdminException.InvalidRoleArgument("blank role name");
			});
			received.add(command);
		}
	};

	/**
	 * The label is fixed; only the name, emails and grants vary between tests.
	 */
	private static RoleMetadata role(String name, List<String> emails, List<RoleMetadata.Grant> grants) {
		return RoleMetadata.builder().name(name).label("Sales team").emails(emails).grants(grants).build();
	}

	@Test
	void repeatedGrantKeepsTheLastAccessModeAndRepeatedEmailsCollapse() {
		// APP_DESIGN is granted twice, READ then READ_WRITE, and the same email is listed twice.
		new RoleManager(store).putAll(List.of(role("Sales", List.of("sales@example.com", "sales@example.com"),
				List.of(RoleMetadata.Grant.create(PrivilegeType.APP_DESIGN, AccessMode.READ),
						RoleMetadata.Grant.create(PrivilegeType.APP_DESIGN, AccessMode.READ_WRITE),
						RoleMetadata.Grant.create(PrivilegeType.USER_MANAGEMENT, AccessMode.DENIED)))));

		final PlatformRoleProvisioningData data = received.get(0).getRoles().get(0);
		assertEquals("Sales", data.getName());
		assertEquals("Sales team", data.getLabel());
		// The two equal addresses collapse into a one-element set.
		assertEquals(Set.of("sales@example.com"), data.getEmailAddresses());
		// Grants become one entry per privilege, with the later READ_WRITE replacing READ for
		// APP_DESIGN.
		assertEquals(Map.of(PrivilegeType.APP_DESIGN, AccessMode.READ_WRITE, PrivilegeType.USER_MANAGEMENT, AccessMode.DENIED),
				data.getGrants());
	}

	@Test
	void invalidRoleArgumentBecomesABadRequestWithTheStoreMessage() {
		final RestApiBadRequestException e = assertThrows(RestApiBadRequestException.class,
				() -> new RoleManager(store).putAll(List.of(role(" ", List.of(), List.of()))));
		// The message is the store's text prefixed with Invalid role argument and a colon.
		assertEquals("Invalid role argument: blank role name", e.getMessage());
	}
}
