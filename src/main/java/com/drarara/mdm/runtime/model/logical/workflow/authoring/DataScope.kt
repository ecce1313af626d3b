/*
 * Lists the root entities that a data authoring workflow covers and walks their entity definition
 * trees.
 */
package com.drarara.mdm.runtime.model.logical.workflow.authoring

import com.drarara.mdm.core.domain.EntityName
import com.drarara.mdm.runtime.model.logical.IEntity

data class DataScope(val rootEntities: Collection<RootEntity>) {

    fun findByEntityName(entityName: EntityName): RootEntity? {
        // Returns the first root whose entity has the given entityName, or null when none matches.
        return rootEntities.stream().filter { it.entityDefinition.entity.entityName == entityName }.findFirst().orElse(null)
    }

    fun entities(): List<IEntity> {
        // Builds a parent-first list and keeps the first entity per name, so an entity reached
        // through several roots appears once.
        return rootEntities.flatMap { entities(it.entityDefinition) }.distinctBy { it.name }
    }

    private fun entities(entityDefinition: EntityDefinition): List<IEntity> {
        return listOf(entityDefinition.entity) + entityDefinition.toChildRefs.flatMap { entities(it.entityDefinition) }
    }
}
