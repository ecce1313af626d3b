/*
 * Builds the SQL for LOV-type validations and extends SqlBasedValidationService, passing it the
 * data model provider and the JDBC query service. Both methods resolve the data location's data
 * model, insist that its logical model is present, obtain SQL builders for that model from the
 * factory and call lovValidationSqlBuilder with the entity, validation id and source data type. No
 * model or builder is kept between calls.
 */
package com.drarara.mdm.datahub.services.validate.impl

import com.drarara.mdm.core.domain.DataLocationName
import com.drarara.mdm.core.domain.EntityName
import com.drarara.mdm.core.domain.SourceDataType
import com.drarara.mdm.core.domain.ValidationId
import com.drarara.mdm.core.domain.ValidationId.ConstraintType
import com.drarara.mdm.datahub.dataaccess.FilterCondition
import com.drarara.mdm.datahub.infra.DataAccessModelProvider
import com.drarara.mdm.datahub.infra.jdbc.DataLocationJdbcQueryService
import com.drarara.mdm.datahub.sqlgen.validate.DataValidationSqlBuildersFactory
import com.drarara.mdm.datahub.sqlgen.validate.SelectFromDual

/**
 * Service to run 'LOV' validations.
 */
class LovValidationService(
    private val dataAccessModelProvider: DataAccessModelProvider,
    private val dataValidationSqlBuildersFactory: DataValidationSqlBuildersFactory,
    dataLocationJdbcQueryService: DataLocationJdbcQueryService
)
 : SqlBasedValidationService(dataAccessModelProvider, dataLocationJdbcQueryService) {

    /**
     * Declares ConstraintType.LOV as the handled kind, matching the lovValidationSqlBuilder picked
     * in both build methods.
     */
    override fun validatedConstraintType() = ConstraintType.LOV

    override fun buildSql(dataLocationName: DataLocationName,
                          entityName: EntityName,
                          validationId: ValidationId,
                          sourceDataType: SourceDataType,
                          recordsCondition: FilterCondition?): String {
        // The model is resolved anew for every query; a null model makes the !! on the next line
        // throw NullPointerException.
        val logicalModel = dataAccessModelProvider.getDataModel(dataLocationName).model
        // Delegates to the LOV builder's select of failing records, forwarding recordsCondition as
        // given, including null, and returns its String.
        return dataValidationSqlBuildersFactory.createSqlBuilders(logicalModel!!)
            .lovValidationSqlBuilder
            .buildSelectErrorsWithSubEntities(entityName,
                                              validationId,
                                              sourceDataType,
                                              recordsCondition)
    }

    override fun buildSqlFromDual(dataLocationName: DataLocationName,
                                  entityName: EntityName,
                                  validationId: ValidationId,
                                  sourceDataType: SourceDataType): SelectFromDual {
        val logicalModel = dataAccessModelProvider.getDataModel(dataLocationName).model
        // Takes no record condition and returns the LOV builder's has-error check as a
        // SelectFromDual instead of SQL text.
        return dataValidationSqlBuildersFactory.createSqlBuilders(logicalModel!!)
            .lovValidationSqlBuilder
            .buildSelectHasErrorFromDual(entityName,
                                          validationId,
                                          sourceDataType)
    }
}
