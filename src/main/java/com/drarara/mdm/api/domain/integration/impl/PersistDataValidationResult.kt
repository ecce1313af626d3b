/*
 * Holds the outcome of validating persisted records: the validation ids run for each entity, and
 * the set of failed validations for each persisted record id.
 */
package com.drarara.mdm.api.domain.integration.impl

import com.drarara.mdm.api.domain.integration.ApiDataIntegrationService
import com.drarara.mdm.core.domain.EntityName
import com.drarara.mdm.core.domain.ValidationId

/**
 * Data class equality compares both maps by their entries, so two results holding the same entries
 * are equal.
 */
internal data class PersistDataValidationResult(
    val executedValidations: Map<EntityName, Set<ValidationId>>,
    val failedValidations: Map<ApiDataIntegrationService.PersistRecordsResult.PersistedRecordId,
            Set<ApiDataIntegrationService.PersistRecordsResult.PersistedRecord.FailedValidation>>
)
