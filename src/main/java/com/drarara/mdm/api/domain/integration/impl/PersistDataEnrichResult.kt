/*
 * Holds the outcome of an enrichment pass over persisted records: the enricher names run for each
 * entity, and the enriched data for each persisted record id.
 */
package com.drarara.mdm.api.domain.integration.impl

import com.drarara.mdm.api.domain.integration.ApiDataIntegrationService
import com.drarara.mdm.core.domain.EntityName
import com.drarara.mdm.datahub.dataaccess.DataMap

internal data class PersistDataEnrichResult(
    val executedEnrichers: Map<EntityName, List<String>>,
    val enrichedRecords: Map<ApiDataIntegrationService.PersistRecordsResult.PersistedRecordId, DataMap>
)
