/*
 * Describes the data record a workflow produces: the root entity, an optional SemQL condition on
 * that record, and how the record is sourced.
 */
package com.drarara.mdm.runtime.model.logical.workflow

import com.drarara.mdm.core.domain.EntityName
import com.drarara.mdm.runtime.model.logical.workflow.authoring.DataAuthoringSourceType
import com.drarara.mdm.runtime.model.logical.workflow.authoring.SemQLCondition

data class DataRecordOutput(
        val rootEntityName: EntityName,
        val conditionOnDataRecord: SemQLCondition?,
        val dataRecordSourceType: DataAuthoringSourceType,
        val oneToManyRefExpression: String? = null,
)
