/*
 * Supplies the SQL that the shared SQL-based validation flow runs to find unique-key violations.
 * Both builder methods take the data location's logical model, have the factory create SQL
 * builders for it, and pass the call to the unique-key builder. One returns a query that selects
 * error rows, sub-entities included. The other returns a from-dual check for whether any error
 * exists.
 */
package com.drarara.mdm.datahub.services.validate.impl

import com.drarara.mdm.core.domain.DataLocationName
import com.drarara.mdm.core.domain.EntityName
import com.drarara.mdm.core.domain.SourceDataType
import com.drarara.mdm.core.domain.ValidationId
import com.drarara.mdm.datahub.dataaccess.FilterCondition
import com.drarara.mdm.datahub.infra.DataAccessModelProvider
import com.drarara.mdm.datahub.infra.jdbc.DataLocationJdbcQueryService
import com.drarara.mdm.datahub.sqlgen.validate.DataValidationSqlBuildersFactory
import com.drarara.mdm.datahub.sqlgen.validate.SelectFromDual

class UniqueKeyValidationService(
    private val dataAccessModelProvider: DataAccessModelProvider,
    private val dataValidationSqlBuildersFactory: DataValidationSqlBuildersFactory,
    dataLocationJdbcQueryService: DataLocationJdbcQueryService
) : SqlBasedValidationService(dataAccessModelProvider, dataLocationJdbcQueryService) {
    override fun validatedConstraintType(): ValidationId.ConstraintType = ValidationId.ConstraintType.UNIQUE

    override fun buildSql(
        dataLocationName: DataLocationName,
        entityName: EntityName,
        validationId: ValidationId,
        sourceDataType: SourceDataType,
        recordsCondition: FilterCondition?
    ): String {
        // Takes the model of the data location's access model, which may be null; the !! below
        // then throws a NullPointerException, so a location without a model fails before any SQL
        // is built.
        val logicalModel = dataAccessModelProvider.getDataModel(dataLocationName).let {
            return@let it.model
        }
        val builders = dataValidationSqlBuildersFactory.createSqlBuilders(logicalModel!!)
        // The records condition, null or not, goes to the builder unchanged.
        return builders.uniqueKeyValidationSqlBuilder.buildSelectErrorsWithSubEntities(
            entityName,
            validationId,
            sourceDataType,
            recordsCondition
        )
    }

    override fun buildSqlFromDual(
        dataLocationName: DataLocationName,
        entityName: EntityName,
        validationId: ValidationId,
        sourceDataType: SourceDataType
    ): SelectFromDual {
        val logicalModel = dataAccessModelProvider.getDataModel(dataLocationName).let {
            return@let it.model
        }
        val builders = dataValidationSqlBuildersFactory.createSqlBuilders(logicalModel!!)
        // Unlike buildSql, no records condition is accepted here, and the result is a
        // SelectFromDual instead of a SQL string.
        return builders.uniqueKeyValidationSqlBuilder.buildSelectHasErrorFromDual(
            entityName,
            validationId,
            sourceDataType
        )
    }

}
