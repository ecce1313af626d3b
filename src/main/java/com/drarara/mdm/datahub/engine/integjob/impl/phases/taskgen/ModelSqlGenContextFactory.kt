package com.drarara.mdm.datahub.engine.integjob.impl.phases.taskgen

import com.drarara.mdm.core.domain.EntityName
import com.drarara.mdm.runtime.model.logical.IModel
import com.drarara.mdm.runtime.model.physical.IPhysicalModel

/**
 * Factory creating model contexts ([EntitySqlGenContext] and [ReferenceSqlGenContext]).
 *
 * @param physicalModel The runtime representation of the physical model.
 * @param logicalModel The runtime representation of the logical model.
 */
class ModelSqlGenContextFactory internal constructor(
    private val logicalModel: IModel,
    private val physicalModel: IPhysicalModel,
) {

    /**
     * Returns an [EntitySqlGenContext] associated to the entity [entityName] of the logical model.
     *
     * Throws an error if an entity with [entityName] does not exist in the logical model.
     */
    fun createEntityContext(
        entityName: EntityName,
    ): EntitySqlGenContext {
        // The `!!` throws NullPointerException for an unknown entity. Passing this factory lets
        // the entity context build reference contexts from the same models.
        return EntitySqlGenContext(
            entity = logicalModel.getEntity(entityName)!!,
            tableMapping = physicalModel.getEntityTableMapping(entityName),
            sqlGenContextFactory = this,
        )
    }

    /**
     * Returns a [ReferenceSqlGenContext] associated to the reference [referenceName] of the logical model.
     *
     * Throws an error if a reference [referenceName] does not exist in the logical model.
     */
    fun createReferenceContext(
        referenceName: String,
    ): ReferenceSqlGenContext {
        // A new context is built on every call; nothing is cached. The `!!` throws
        // NullPointerException for an unknown reference.
        return ReferenceSqlGenContext(
            reference = logicalModel.getReference(referenceName)!!,
            sqlGenContextFactory = this,
        )
    }

}
