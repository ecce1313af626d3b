/*
 * Supplies platform role names as a set of strings.
 */
package com.drarara.platform.md.validation.validators;

import java.util.Set;

public interface IPlatformRolesProvider {

  Set<String> getPlatformRoles();
}
