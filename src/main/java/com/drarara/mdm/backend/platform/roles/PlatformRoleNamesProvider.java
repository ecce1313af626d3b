/*
 * Source of the platform role names declared for the application.
 */
package com.drarara.mdm.backend.platform.roles;

import java.util.Set;

public interface PlatformRoleNamesProvider {
	Set<String> getDeclaredPlatformRoles();
}
