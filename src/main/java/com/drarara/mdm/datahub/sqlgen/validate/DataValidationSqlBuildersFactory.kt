/*
 * Builds, for one logical model, the set of SQL builders used for data validation. It derives a
 * physical model, a function provider and a data-access model from the model, wraps the last two
 * in one condition rewriter, and passes these same instances to six builders. The mandatory,
 * foreign-key, LOV and unique-key builders get the rewriter; the check and plugin builders do not.
 */
package com.drarara.mdm.datahub.sqlgen.validate

import com.drarara.mdm.runtime.model.factory.DataAccessModelFactory
import com.drarara.mdm.runtime.model.factory.FunctionProviderFactory
import com.drarara.mdm.runtime.model.factory.PhysicalModelFactory
import com.drarara.mdm.runtime.model.logical.IModel
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.select.DataAccessSelectQueryBuilderFactory

class DataValidationSqlBuildersFactory(
        val physicalModelFactory: PhysicalModelFactory,
        val functionProviderFactory: FunctionProviderFactory,
        val dataAccessModelFactory: DataAccessModelFactory,
        val dataAccessSelectQueryBuilderFactory: DataAccessSelectQueryBuilderFactory) {

    fun createSqlBuilders(model: IModel): DataValidationSqlBuilders {

        // Each factory result is nullable; a null one throws a NullPointerException at its first
        // !! below, so no bundle is returned.
        val physicalModel = physicalModelFactory.createPhysicalModel(model)
        val functionProvider = functionProviderFactory.createFunctionProvider(model, false)
        val dataAccessModel = dataAccessModelFactory.createDataAccessModel(model)

        // The !! here also smart-casts dataAccessModel to non-null, so later arguments use it
        // without another check. The same holds for physicalModel and dataAccessSelectQueryBuilder
        // after their first !! in the mandatory builder call.
        val validateRecordsConditionToSqlRewriter = ValidateRecordsConditionToSqlRewriter(
                        dataAccessModel!!,
                        functionProvider!!)

        val dataAccessSelectQueryBuilder = dataAccessSelectQueryBuilderFactory.createSelectQueryBuilder(model)

        return DataValidationSqlBuilders(
                mandatoryValidationSqlBuilder = MandatoryValidationSqlBuilder(
                        model, physicalModel!!, dataAccessModel, validateRecordsConditionToSqlRewriter, dataAccessSelectQueryBuilder!!),
                foreignKeyValidationSqlBuilder =
                        ForeignKeyValidationSqlBuilder(model, physicalModel, dataAccessModel, validateRecordsConditionToSqlRewriter, dataAccessSelectQueryBuilder),
                lovValidationSqlBuilder =
                LovValidationSqlBuilder(model, physicalModel, dataAccessModel, validateRecordsConditionToSqlRewriter, dataAccessSelectQueryBuilder),
                uniqueKeyValidationSqlBuilder =
                UniqueKeyValidationSqlBuilder(model, physicalModel, dataAccessModel, validateRecordsConditionToSqlRewriter, dataAccessSelectQueryBuilder),
                checkValidationSqlBuilder =
                CheckValidationSqlBuilder(model, physicalModel, dataAccessModel, dataAccessSelectQueryBuilder),
                pluginValidationSqlBuilder =
                PluginValidationSqlBuilder(model, physicalModel, dataAccessModel, dataAccessSelectQueryBuilder))
    }
}
