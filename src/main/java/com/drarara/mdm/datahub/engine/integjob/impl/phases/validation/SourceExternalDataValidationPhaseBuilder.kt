/*
 * Builds the validation phase for an entity's source external data by passing the shared
 * data-validation base builder a phase name, a script folder and a validated data type. The
 * overrides supply, per entity name, the validations from that entity's job task and the SQL hook
 * lists from its hook descriptor.
 */
package com.drarara.mdm.datahub.engine.integjob.impl.phases.validation

import com.google.common.collect.ImmutableList
import com.drarara.mdm.core.domain.ValidationId
import com.drarara.mdm.datahub.engine.integjob.config.sqlhooks.SqlHooksDescriptor
import com.drarara.mdm.datahub.engine.integjob.impl.phases.EntityPhaseBuilderContext
import com.drarara.mdm.datahub.sqlgen.validate.DataValidationSqlBuilders
import com.drarara.mdm.datahub.sqlgen.validate.ValidatedDataType
import com.drarara.mdm.runtime.model.logical.IDTDataValidation

class SourceExternalDataValidationPhaseBuilder(
    entityBuildersContext: EntityPhaseBuilderContext,
    sqlBuilders: DataValidationSqlBuilders
) :
    AbstractDataValidationPhaseBuilder(
        PHASE_NAME,
        entityBuildersContext,
        sqlBuilders,
        "03_validateSource/externalData/",
        ValidatedDataType.SOURCE_EXTERNAL_DATA
    ) {

    override fun getDataValidations(entityName: String): List<IDTDataValidation> {
        val jobTask = getJobTaskForEntity(entityName)
        // When source data validation is turned off for the job task, the empty list means no
        // validation is returned for that entity.
        if (!jobTask.isSourceDataValidationEnabled) {
            return ImmutableList.of()
        }

        // Unique checks are skipped on source external data when the entity is fuzzy matched
        return jobTask.entity.validations.filter {
            // A validation is kept only if its job config enables it on source external data, and
            // a UNIQUE check is dropped for fuzzy-matched entities; a non-unique check on such an
            // entity stays.
            it.integrationJobConfig.isExecutedOnSourceExternalData
                    && (it.validationId.constraintType() != ValidationId.ConstraintType.UNIQUE
                    || !getEntity(entityName).isFuzzyMatched)
        }
    }

    /**
     * Both hook lists are read from the entity's SQL hooks descriptor, using its source external
     * data validation fields.
     */
    override fun getPreHooks(entityName: String): ImmutableList<SqlHooksDescriptor.SqlTaskDefinition> {
        return getEntitySqlHooks(entityName).preSourceExternalDataValidation
    }

    override fun getPostHooks(entityName: String): ImmutableList<SqlHooksDescriptor.SqlTaskDefinition> {
        return getEntitySqlHooks(entityName).postSourceExternalDataValidation
    }

    companion object {
        const val PHASE_NAME = "Validate Source External Data"
    }


}
