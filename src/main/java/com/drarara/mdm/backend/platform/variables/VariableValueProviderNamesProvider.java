/*
 * Source of the set of variable value provider names.
 */
package com.drarara.mdm.backend.platform.variables;

import java.util.Set;

public interface VariableValueProviderNamesProvider {

	Set<String> getNames();
}
