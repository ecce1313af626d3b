package com.drarara.mdm.appbuilder.backend.core.domainext.workflowdefinition

import com.drarara.mdm.metamodel.Path
import com.drarara.mdm.metamodel.domain.WorkflowDefinition
import com.drarara.platform.md.domain.model.Entity

/**
 * Lists the role name candidates of a workflow definition.
 *
 * @param pathInFCO Path to the business object the workflow can control.
 * @return List of role name candidates
 * @exception IllegalStateException if the root entity of the path is not found.
 */
fun WorkflowDefinition.roleNameCandidates(pathInFCO: Path): List<String> {

    val referencesTo = { entity: Entity ->
        entity.model.referenceRels.filter { it.toEntity == entity }
    }

    var path = pathInFCO
    // Any head fragment other than a Collection fails this cast with ClassCastException.
    val rootEntityKey = (path.headFragment() as Path.Fragment.Collection).key
    val rootEntityDef = getRootEntitiesItem(rootEntityKey)
            ?: throw IllegalStateException("$rootEntityKey: entity not found")
    path = path.child()
    val rootEntity = rootEntityDef.entity.value as? Entity ?: throw RootEntityMissingException()

    // Follow, for each remaining path fragment, the reference whose role name matches it
    var parentEntity = rootEntity
    while (path.size() > 0) {
        val roleName = (path.headFragment() as Path.Fragment.Collection).key
        // Walks references backwards: the next entity is the one holding a reference into the
        // current entity, chosen by its fromRoleName.
        val refRel = referencesTo(parentEntity)
                .firstOrNull { it.fromRoleName == roleName }
                ?: return emptyList() // No reference matches this role name

        path = path.child()
        parentEntity = refRel.fromEntity
    }

    // A path holding only the root lists references into the root itself; names are not
    // de-duplicated.
    return referencesTo(parentEntity).map { it.fromRoleName }
}
