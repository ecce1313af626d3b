/*
 * Maps a validation scope, together with an entity type, to the flags of an integration job
 * validation config.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.mdm.runtime.model.logical.IDTDataValidation;

public enum ValidationScopeType {
	NONE,
	POST_CONSO,
	PRE_CONSO,
	PRE_POST;


	public IDTDataValidation.IntegrationJobValidationConfig toIntegrationJobValidationConfig(EntityType entityType) {
		// For example, PRE_CONSO on a multi-pub entity sets only external data. On BASIC it sets
		// authoring data. NONE sets all three false.
		final boolean executedOnSourceExternalData = entityType.isMultiPub() && (this == PRE_POST || this == PRE_CONSO);
		final boolean executedOnSourceAuthoringData = entityType == EntityType.BASIC && (this == PRE_POST || this == PRE_CONSO);
		final boolean executedOnGoldenData =  entityType.isMultiPub() && (this == PRE_POST || this == POST_CONSO);
		return IDTDataValidation.IntegrationJobValidationConfig.create(executedOnSourceExternalData,
				executedOnSourceAuthoringData,
				executedOnGoldenData);
	}
}
