/*
 * Request body for a data export: the attribute names to output as columns, plus raw filter data
 * to apply.
 */
package com.drarara.mdm.dashboard.runtime.restapi

import com.drarara.mdm.dashboard.runtime.domain.firstclass.QueryAttribute
import com.drarara.mdm.dashboard.runtime.domain.firstclass.commons.QueryFilterRawData

data class DataExportRequestPayload(
    val columns: List<QueryAttribute.Name>,
    val filters: List<QueryFilterRawData>
)
