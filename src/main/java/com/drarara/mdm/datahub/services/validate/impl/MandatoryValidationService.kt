/*
 * Generates the SQL for MANDATORY-type validations, extending SqlBasedValidationService, to which
 * it passes the data model provider and the JDBC query service. Each build method reads the data
 * model of the given data location, requires its logical model to be non-null, has the factory
 * create builders for that model and delegates to mandatoryValidationSqlBuilder. Only constructor
 * dependencies are held, and every call repeats the lookup.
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
 * Service to run 'MANDATORY' validations.
 */
class MandatoryValidationService(
    private val dataAccessModelProvider: DataAccessModelProvider,
    private val dataValidationSqlBuildersFactory: DataValidationSqlBuildersFactory,
    dataLocationJdbcQueryService: DataLocationJdbcQueryService
)
    : SqlBasedValidationService(dataAccessModelProvider, dataLocationJdbcQueryService) {

    /**
     * Returns ConstraintType.MANDATORY, which has to agree with the mandatoryValidationSqlBuilder
     * both methods below delegate to.
     */
    override fun validatedConstraintType() = ConstraintType.MANDATORY

    override fun buildSql(dataLocationName: DataLocationName,
                          entityName: EntityName,
                          validationId: ValidationId,
                          sourceDataType: SourceDataType,
                          recordsCondition: FilterCondition?): String {
        // Fetched per call and not cached; the !! that follows throws NullPointerException if this
        // location's model is null.
        val logicalModel = dataAccessModelProvider.getDataModel(dataLocationName).model
        // Yields the mandatory builder's failing-records query as a String, with recordsCondition
        // passed straight through even when null.
        return dataValidationSqlBuildersFactory.createSqlBuilders(logicalModel!!)
            .mandatoryValidationSqlBuilder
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
        // With no record filter, returns the mandatory builder's has-error query wrapped as a
        // SelectFromDual rather than a String.
        return dataValidationSqlBuildersFactory.createSqlBuilders(logicalModel!!)
            .mandatoryValidationSqlBuilder
            .buildSelectHasErrorFromDual(entityName,
                                          validationId,
                                          sourceDataType)
    }
}
