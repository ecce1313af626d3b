/*
 * Lookup of registered component names, their property metadata, and data types by name.
 */
package com.drarara.mdm.backend.field.registry;

import java.util.Set;

public interface DesignTimeComponentRegistryService {
	
	Set<String> getComponentNames(FormFieldComponentPropertyType type);
	
	RegistryProperties getRegistryProperties(String blockName);

	Set<String> getComponentNames();
	
	FormFieldComponentPropertyType getJavaType(String componentInterfaceName);
	
}
