package com.drarara.mdm.dataui.domain.stepper.impl;

import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.datahub.dataaccess.DataMap;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Support for the validations made before a stepper record is persisted.
 */
final class DefaultPrePersistValidationService {

	/** Expression holding the load of a record being authored. */
	private static final String LOAD_ID_EXPRESSION = "LoadID";

	private DefaultPrePersistValidationService() {
	}

	/**
	 * Completes the data of a record with the attributes its SemQL ID generation depends on and the
	 * form does not provide: the load id for the LoadID expression, null for the others. Values
	 * already in the data are kept.
	 */
	static DataMap inferSemQLIdMissingAttributes(final Set<String> semQLIdDependencies, final DataMap dataMap, final LoadId loadId) {
		final Map<String, Object> missing = new HashMap<>();
		for (final String dependency : semQLIdDependencies) {
			if (!dataMap.hasExpression(dependency)) {
				missing.put(dependency, LOAD_ID_EXPRESSION.equalsIgnoreCase(dependency) ? loadId.longValue() : null);
			}
		}
		return missing.isEmpty() ? dataMap : dataMap.withValues(DataMap.create(missing));
	}
}
