/*
 * Puts a role mapping with a repeated default role and a repeated entry through
 * RoleMappingManager, then reads it back. The stub store only holds the last saved
 * RoleMappingConfiguration. The results are compared as sets.
 */
package com.drarara.mdm.api.rest.platform.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.drarara.mdm.api.rest.platform.admin.metadata.RoleMapping;
import com.drarara.platform.idm.core.config.RoleMappingConfiguration;
import com.drarara.platform.idm.service.admin.RoleMappingConfigurationApplicationService;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * PUT then GET /admin/role-mapping through RoleMappingManager: the entries keep their source,
 * targets and regular expression flag across the two argument orders, and repeated entries and
 * default roles are stored once.
 */
class RoleMappingManagerTest {

	/**
	 * Set by saveRoleMappingConfiguration and returned by getRoleMappingConfiguration, so the get
	 * sees exactly what the put saved.
	 */
	private RoleMappingConfiguration stored;

	@Test
	void mappingRoundTripsAndRepeatedEntriesAreStoredOnce() {
		final RoleMappingManager manager = new RoleMappingManager(new RoleMappingConfigurationApplicationService() {
			@Override
			public RoleMappingConfiguration getRoleMappingConfiguration() {
				return stored;
			}

			@Override
			public void saveRoleMappingConfiguration(RoleMappingConfiguration roleMappingConfiguration) {
				stored = roleMappingConfiguration;
			}
		});
		// A regular-expression entry; its capture-group source and its target reference must
		// survive the round trip unchanged.
		final RoleMapping.Entry regex = new RoleMapping.Entry(true, "grp_(.*)", "$1");
		manager.putRoleMapping(new RoleMapping(List.of("Viewer", "Viewer"),
				List.of(regex, new RoleMapping.Entry(false, "admins", "Admin"), regex)));

		final RoleMapping read = manager.getRoleMapping();
		assertEquals(Set.of("Viewer"), Set.copyOf(read.getDefaultRoles()));
		// Three entries were written; two remain once the repeated regex entry is stored once.
		assertEquals(2, read.getEntries().size());
		// Compared as sets, so the order in which entries are read back is not asserted.
		assertEquals(Set.of(regex, new RoleMapping.Entry(false, "admins", "Admin")), Set.copyOf(read.getEntries()));
	}
}
