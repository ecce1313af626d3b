/*
 * Produces the SQL for CHECK-type validations and extends SqlBasedValidationService, which also
 * receives the data model provider and JDBC query service. Both build methods follow the same
 * path: fetch the data model for the data location, require its logical model to be non-null,
 * create the SQL builders for it, and pass the entity, validation id and source data type to the
 * check builder. Nothing is cached between calls.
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
 * Service to run 'CHECK' validations.
 */
class CheckValidationService(
    private val dataAccessModelProvider: DataAccessModelProvider,
    private val dataValidationSqlBuildersFactory: DataValidationSqlBuildersFactory,
    dataLocationJdbcQueryService: DataLocationJdbcQueryService
) : SqlBasedValidationService(dataAccessModelProvider, dataLocationJdbcQueryService) {

    /**
     * Binds this service to ConstraintType.CHECK, which must stay in line with the
     * checkValidationSqlBuilder that both methods below use.
     */
    override fun validatedConstraintType() = ConstraintType.CHECK

    override fun buildSql(dataLocationName: DataLocationName,
                          entityName: EntityName,
                          validationId: ValidationId,
                          sourceDataType: SourceDataType,
                          recordsCondition: FilterCondition?): String {
        // The model is fetched again on every call, and the !! on the next line throws
        // NullPointerException when the location's model is null.
        val logicalModel = dataAccessModelProvider.getDataModel(dataLocationName).model
        // recordsCondition reaches the builder unchanged, null included, and the builder's String
        // is returned as the query text.
        return dataValidationSqlBuildersFactory.createSqlBuilders(logicalModel!!)
            .checkValidationSqlBuilder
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
        // Unlike buildSql, takes no record filter and returns a SelectFromDual built by the
        // has-error form rather than a String.
        return dataValidationSqlBuildersFactory.createSqlBuilders(logicalModel!!)
            .checkValidationSqlBuilder
            .buildSelectHasErrorFromDual(entityName,
                                         validationId,
                                         sourceDataType)
    }

}
