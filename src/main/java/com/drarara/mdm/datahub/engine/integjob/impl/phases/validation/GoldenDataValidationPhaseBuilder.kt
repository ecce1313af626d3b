/*
 * Chooses the validations and SQL hooks for the golden data phase and hands the shared builder the
 * golden template folder and data type. Validations apply only to entities flagged isMultiPub
 * whose model job task has consolidated data validation enabled. Even then, only those flagged to
 * run on golden data are kept. Hooks come from the entity's golden pre and post hook lists,
 * independent of those checks.
 */
package com.drarara.mdm.datahub.engine.integjob.impl.phases.validation

import com.google.common.collect.ImmutableList
import com.drarara.mdm.datahub.engine.integjob.config.sqlhooks.SqlHooksDescriptor
import com.drarara.mdm.datahub.engine.integjob.impl.phases.EntityPhaseBuilderContext
import com.drarara.mdm.datahub.sqlgen.validate.DataValidationSqlBuilders
import com.drarara.mdm.datahub.sqlgen.validate.ValidatedDataType
import com.drarara.mdm.runtime.model.logical.IDTDataValidation
import com.drarara.mdm.runtime.model.logical.IModelJobTask

/**
 * Data Validation Phase builder for Golden Data
 * - Generates tasks for the constraints defined on the MDM schema
 * - Defined in the Model Job and flagged for Golden Data Validation
 */
class GoldenDataValidationPhaseBuilder(
        entityBuildersContext: EntityPhaseBuilderContext,
        sqlBuilders: DataValidationSqlBuilders
) : AbstractDataValidationPhaseBuilder(PHASE_NAME, entityBuildersContext, sqlBuilders, "09_validateGolden/", ValidatedDataType.GOLDEN_DATA) {

    /**
     * An entity with isMultiPub false returns an empty list without consulting its job task. The
     * base class then emits no init, validation or finalize tasks, though hooks still run.
     */
    override fun getDataValidations(entityName: String): List<IDTDataValidation> {
        if (! getEntity(entityName).isMultiPub) {
            return ImmutableList.of()
        } else {
            val jobTask: IModelJobTask = getJobTaskForEntity(entityName)
            if (!jobTask.isConsolidatedDataValidationEnabled) {
                return ImmutableList.of()
            } else {
                // Keeps only the entity validations flagged for golden data, in their original
                // order, and builds a new list on each call.
                return jobTask.entity.validations
                    .filter { it.integrationJobConfig.isExecutedOnGoldenData }
            }
        }
    }

    /**
     * Hooks ignore isMultiPub and the consolidated flag, so an entity without isMultiPub that has
     * golden hooks still gets this phase.
     */
    override fun getPreHooks(entityName: String): ImmutableList<SqlHooksDescriptor.SqlTaskDefinition> {
        return getEntitySqlHooks(entityName).preGoldenDataValidation
    }

    override fun getPostHooks(entityName: String): ImmutableList<SqlHooksDescriptor.SqlTaskDefinition> {
        return getEntitySqlHooks(entityName).postGoldenDataValidation
    }

    companion object {
        const val PHASE_NAME = "Validate Golden Data"
    }

}
