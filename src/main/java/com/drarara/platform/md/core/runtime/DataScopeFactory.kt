/*
 * Builds a runtime DataScope from data-authoring root entity definitions by resolving each one
 * against an IModel. createDataScope maps every root definition to a RootEntity.
 * toRootEntityDefinition looks up the runtime entity by name, translates cardinality and picks a
 * display card, while toAuthoredEntity recurses through nested child definitions to build an
 * EntityDefinition tree. The factory keeps no state beyond its logger.
 */
package com.drarara.platform.md.core.runtime

import com.drarara.mdm.metamodel.domain.Cardinality
import com.drarara.mdm.metamodel.domain.WorkflowDefinition.DataAuthoringChildEntityDefinition
import com.drarara.mdm.metamodel.domain.WorkflowDefinition.DataAuthoringRootEntityDefinition
import com.drarara.mdm.runtime.model.logical.DisplayCard as IDisplayCard
import com.drarara.mdm.runtime.model.logical.IEntity
import com.drarara.mdm.runtime.model.logical.IModel
import com.drarara.mdm.runtime.model.logical.workflow.authoring.DataScope
import com.drarara.mdm.runtime.model.logical.workflow.authoring.EntityDefinition
import com.drarara.mdm.runtime.model.logical.workflow.authoring.RecordCardinality
import com.drarara.mdm.runtime.model.logical.workflow.authoring.RootEntity
import com.drarara.mdm.runtime.model.logical.workflow.authoring.ToChildEntityReference
import com.drarara.platform.md.domain.model.DisplayCard
import com.drarara.platform.md.domain.model.Entity
import org.slf4j.LoggerFactory

class DataScopeFactory {

    private val logger = LoggerFactory.getLogger(javaClass)

    fun createDataScope(rootEntities: Set<DataAuthoringRootEntityDefinition>, model: IModel): DataScope {
        // Root entities keep the input set's iteration order, and one invalid root throws and
        // aborts the whole scope.
        val rootEntityDefinitions = rootEntities.map { rootEntity -> toRootEntityDefinition(rootEntity, model) }
        return DataScope(rootEntityDefinitions)
    }

    private fun toRootEntityDefinition(rootEntity: DataAuthoringRootEntityDefinition, modelImpl: IModel): RootEntity {
        val mdEntity = rootEntity.entity.value
        // The entity reference must resolve to an Entity, and an unresolved or differently typed
        // value fails with the definition's name in the message.
        if (mdEntity !is Entity) {
            throw IllegalArgumentException("Missing RootEntity '${rootEntity.name}'")
        }

        val model: IModel = modelImpl
        val entity = model.getEntity(mdEntity.name)

        // Only SINGLE_RECORD maps to SINGLE, and every other cardinality becomes BASKET.
        val recordCardinality = if (rootEntity.cardinality == Cardinality.SINGLE_RECORD) RecordCardinality.SINGLE else RecordCardinality.BASKET
        val sqlAlias = rootEntity.semQLAlias
        val rootEntityDefinition = toAuthoredEntity(entity, rootEntity.childEntities)

        val displayCard = rootEntity.displayCard?.value
        // A null card or one of another type yields null here, which selects the default card
        // below.
        val displayCardImpl = if (displayCard is DisplayCard) {entity.getDisplayCard(displayCard.name)} else {null}

        // Fall back to the entity's default display card when none is configured or found
        val actualDisplayCard: IDisplayCard = if (displayCardImpl != null) {
            displayCardImpl
        } else {
            logger.debug("Using default display card '${entity.defaultDisplayCard.name}' for entity '${entity.entityName}'")
            entity.defaultDisplayCard
        }

        return RootEntity(recordCardinality, sqlAlias, rootEntityDefinition, actualDisplayCard)
    }

    private fun toAuthoredEntity(entity: IEntity, modelChildEntities: List<DataAuthoringChildEntityDefinition>): EntityDefinition {
        // Each child definition is destructured into a role name and its own children. The
        // reference found by that role on the current entity supplies the child entity through
        // fromEntity, and recursion stops at definitions with an empty child list.
        val childEntityReferences = modelChildEntities.map { (roleName, childEntities) ->
            val authoringReference = entity.getReferencingRefByFromRole(roleName)
            val authoredEntity = toAuthoredEntity(authoringReference.fromEntity, childEntities)
            ToChildEntityReference(authoredEntity, authoringReference)
        }

        return EntityDefinition(entity, childEntityReferences)
    }
}
