package com.drarara.mdm.datahub.engine.integjob.impl.phases

import com.drarara.commons.util.groovy.GroovyEvaluatorService
import com.drarara.mdm.datahub.engine.integjob.config.sqlhooks.EntitySqlHooks
import com.drarara.mdm.datahub.engine.integjob.config.sqlhooks.SqlHooksDescriptor
import com.drarara.mdm.runtime.model.logical.IModel
import com.drarara.mdm.runtime.model.logical.IModelJobTask
import com.drarara.mdm.runtime.model.logical.ModelJobParams
import com.drarara.mdm.runtime.model.physical.IPhysicalModel

/**
 * Model phase context plus what entity phase builders need per entity: the model job task that
 * processes the entity and the entity's SQL hooks.
 */
class EntityPhaseBuilderContext(
        logicalModel: IModel,
        modelJobParams: ModelJobParams,
        physicalModel: IPhysicalModel,
        groovyEvaluatorService: GroovyEvaluatorService,
        childPostProcessingSupport: ChildPostProcessingSupport,
        private val jobTasks: List<IModelJobTask>,
        private val sqlHooks: SqlHooksDescriptor
) : ModelPhaseBuilderContext(logicalModel, modelJobParams, physicalModel, groovyEvaluatorService, childPostProcessingSupport) {

    /**
     * An entity without hooks in the descriptor gets NO_HOOKS (every phase empty).
     */
    fun getEntitySqlHooks(entityName: String): EntitySqlHooks =
            sqlHooks.entityHooks[entityName] ?: EntitySqlHooks.NO_HOOKS

    fun getJobSqlHooks(): SqlHooksDescriptor.GlobalSqlHooks = sqlHooks.globalSqlHooks

    /**
     * @throws IllegalArgumentException when no task of the job processes the entity.
     */
    fun getJobTaskForEntity(entityName: String): IModelJobTask =
            jobTasks.firstOrNull { it.entity.name == entityName }
                    ?: throw IllegalArgumentException("No task for entity $entityName in job ${modelJobParams}")
}
