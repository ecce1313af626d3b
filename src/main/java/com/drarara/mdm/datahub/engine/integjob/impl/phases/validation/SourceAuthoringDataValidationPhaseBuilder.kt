/*
 * Chooses the validations and SQL hooks for validating source authoring data and hands the shared
 * builder the source authoring template folder and data type. Validations come from the entity's
 * model job task when source data validation is enabled there, filtered to those flagged for
 * source authoring data. Pre and post hooks come from the entity's source authoring hook lists.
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
 * Data Validation Phase builder for source Authoring data
 * - Generates tasks for the constraints defined on the MDM schema
 * - Defined in the Model Job and flagged for Integration / Source Data Validation
 */
class SourceAuthoringDataValidationPhaseBuilder(
    entityBuildersContext: EntityPhaseBuilderContext,
    sqlBuilders: DataValidationSqlBuilders
) : AbstractDataValidationPhaseBuilder(PHASE_NAME, entityBuildersContext, sqlBuilders, "03_validateSource/authoringData/", ValidatedDataType.SOURCE_AUTHORING_DATA) {

    /**
     * Unlike the golden phase, there is no isMultiPub check, so the job task is looked up for
     * every entity. When its source validation flag is off the result is empty, and only hooks can
     * produce tasks.
     */
    override fun getDataValidations(entityName: String): List<IDTDataValidation> {
        val jobTask: IModelJobTask = getJobTaskForEntity(entityName)
        return if (!jobTask.isSourceDataValidationEnabled)
            ImmutableList.of<IDTDataValidation>()
        else
            jobTask.entity.validations
                .filter { it.integrationJobConfig.isExecutedOnSourceAuthoringData }
    }

    /**
     * Hooks are read independently of isSourceDataValidationEnabled, so turning validation off
     * leaves them in the phase.
     */
    override fun getPreHooks(entityName: String): ImmutableList<SqlHooksDescriptor.SqlTaskDefinition> {
        return getEntitySqlHooks(entityName).preSourceAuthoringDataValidation
    }

    override fun getPostHooks(entityName: String): ImmutableList<SqlHooksDescriptor.SqlTaskDefinition> {
        return getEntitySqlHooks(entityName).postSourceAuthoringDataValidation
    }

    companion object {
        const val PHASE_NAME = "Validate Source Authoring Data"
    }
}
