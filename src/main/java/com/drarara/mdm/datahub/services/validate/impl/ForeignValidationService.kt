/*
 * Supplies the SQL for FOREIGN-type validations as a subclass of SqlBasedValidationService, which
 * is handed the same model provider plus the JDBC query service. Each build method looks up the
 * data model for the given data location, forces its logical model to be non-null, asks the
 * factory for the SQL builders of that model and delegates to foreignKeyValidationSqlBuilder. The
 * class holds only its constructor dependencies, so calls are independent of one another.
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
 * Service to run 'Foreign' validations.
 */
class ForeignValidationService(
    private val dataAccessModelProvider: DataAccessModelProvider,
    private val dataValidationSqlBuildersFactory: DataValidationSqlBuildersFactory,
    dataLocationJdbcQueryService: DataLocationJdbcQueryService
)
    : SqlBasedValidationService(dataAccessModelProvider, dataLocationJdbcQueryService) {

    /**
     * Reports ConstraintType.FOREIGN; if this changes, the foreignKeyValidationSqlBuilder chosen
     * in both methods must change with it.
     */
    override fun validatedConstraintType() = ConstraintType.FOREIGN

    override fun buildSql(dataLocationName: DataLocationName,
                          entityName: EntityName,
                          validationId: ValidationId,
                          sourceDataType: SourceDataType,
                          recordsCondition: FilterCondition?): String {
        // Looked up on each call; if the data model's model is null, the !! below ends the call
        // with NullPointerException before any SQL is built.
        val logicalModel = dataAccessModelProvider.getDataModel(dataLocationName).model
        // Returns the builder's error-selecting query as text; a null recordsCondition is
        // forwarded as null, not replaced.
        return dataValidationSqlBuildersFactory.createSqlBuilders(logicalModel!!)
            .foreignKeyValidationSqlBuilder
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
        // No record condition here: the foreign key builder's has-error query comes back as a
        // SelectFromDual object rather than a string.
        return dataValidationSqlBuildersFactory.createSqlBuilders(logicalModel!!)
            .foreignKeyValidationSqlBuilder
            .buildSelectHasErrorFromDual(entityName,
                                         validationId,
                                         sourceDataType)
    }

}
