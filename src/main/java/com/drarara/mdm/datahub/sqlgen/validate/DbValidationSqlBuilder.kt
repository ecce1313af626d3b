/*
 * Declares SQL generation for one entity and validation id: a query returning error rows with
 * sub-entities, optionally narrowed by a records condition; a has-error check built as a select
 * from dual; and an insert writing errors under given job parameters.
 */
package com.drarara.mdm.datahub.sqlgen.validate

import com.drarara.mdm.core.domain.EntityName
import com.drarara.mdm.core.domain.SourceDataType
import com.drarara.mdm.core.domain.ValidationId
import com.drarara.mdm.datahub.dataaccess.FilterCondition
import com.drarara.mdm.runtime.model.logical.ModelJobParams

interface DbValidationSqlBuilder {

    fun buildSelectErrorsWithSubEntities(
            entityName: EntityName,
            validationId: ValidationId,
            sourceDataType: SourceDataType,
            recordsCondition: FilterCondition?): String


    fun buildSelectHasErrorFromDual(
            entityName: EntityName,
            validationId: ValidationId,
            sourceDataType: SourceDataType): SelectFromDual

    fun buildInsertErrors(
            entityName: EntityName,
            validationId: ValidationId,
            validatedDataType: ValidatedDataType,
            jobParams: ModelJobParams): String
}
