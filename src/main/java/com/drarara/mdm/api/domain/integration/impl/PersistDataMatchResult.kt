/*
 * Holds the outcome of matching persisted records: the match rule names for each entity, and the
 * potential matches found for each persisted record id.
 */
package com.drarara.mdm.api.domain.integration.impl

import com.drarara.mdm.api.domain.integration.ApiDataIntegrationService
import com.drarara.mdm.core.domain.EntityName

/**
 * Rule names sit in a Set, so a name repeated for one entity is kept once, while the potential
 * matches stay an ordered List.
 */
internal data class PersistDataMatchResult(
    val matchRules: Map<EntityName, Set<String>>,
    val matchedRecords: Map<ApiDataIntegrationService.PersistRecordsResult.PersistedRecordId,
            List<ApiDataIntegrationService.PersistRecordsResult.PersistedRecord.PotentialMatch>>
)
