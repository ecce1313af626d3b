package com.drarara.mdm.dataui.domain.dataimport.impl;

import com.drarara.mdm.datahub.dataaccess.RecordID;

import java.util.Map;

/**
 * Utility functional interface for specifying the factory to contextually use when generating a DH identifier
 * for an import type from the given parameters.
 */
@FunctionalInterface
interface SemQLIdGenerator {
	/**
	 * Builds a DH identifier for the given import type from the supplied parameter map.
	 */
	RecordID generate(ImportType importType,  Map<String, Object> params);
}
