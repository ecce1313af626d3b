/*
 * Checks that a user task's stepper, seen as a tree of collection steps, stays inside the data
 * scope its workflow definition declares. validate finds the workflow definition from the first
 * path fragment and casts the property value to a Stepper. It succeeds when the stepper's root
 * collection step matches at least one of the definition's root entity definitions. Matching walks
 * both trees together: each nested collection step must pair with a child entity definition whose
 * role name resolves, through the model's reference relations, to an entity with the same name.
 * When trace logging is on, both trees are first logged as indented text.
 */
package com.drarara.mdm.appbuilder.backend.core.constraints.workflowdefinition

import com.drarara.mdm.appbuilder.backend.core.constraints.ExternalValidator
import com.drarara.mdm.metamodel.Path
import com.drarara.mdm.metamodel.ValidationResult
import com.drarara.mdm.metamodel.domain.Model
import com.drarara.mdm.metamodel.domain.WorkflowDefinition
import com.drarara.platform.md.domain.model.CollectionStep
import com.drarara.platform.md.domain.model.Entity
import com.drarara.platform.md.domain.model.Reference
import com.drarara.platform.md.domain.model.Stepper
import org.slf4j.LoggerFactory

class UserTaskStepperHierarchyMustComplyWithDataScope :
    ExternalValidator<WorkflowDefinition.UserTask>() {

    private val logger = LoggerFactory.getLogger(UserTaskStepperHierarchyMustComplyWithDataScope::class.java)

    override fun validate(
        model: Model,
        ownerModelObject: WorkflowDefinition.UserTask,
        pathInModel: Path,
        propertyName: String,
        propertyValue: Any
    ): ValidationResult {
        // The first path fragment must be the workflow definition's collection entry, and its key
        // is the definition name; any other fragment type makes this cast throw
        // ClassCastException.
        val workflowDefinitionPathFragment = pathInModel.fragments[0] as Path.Fragment.Collection
        val workflowDefinitionName = workflowDefinitionPathFragment.key
        val workflowDefinition = model.getWorkflowDefinitionsItem(workflowDefinitionName)
            ?: throw IllegalStateException("No WorkflowDefinition found")

        val stepper = propertyValue as Stepper

        if (logger.isTraceEnabled) {
            logger.trace(explainStepper(stepper))
            workflowDefinition.rootEntities.forEach { logger.trace(explainRootEntity(it)) }
        }

        return ValidationResult.of {
            // any returns false on an empty list, so a workflow definition with no root entities
            // rejects every stepper.
            workflowDefinition.rootEntities.any {
                stepper.rootCollectionStep.match(it)
            }
        }
    }

    private fun CollectionStep.match(dataAuthoringRootEntityDefinition: WorkflowDefinition.DataAuthoringRootEntityDefinition): Boolean {
        val entity = dataAuthoringRootEntityDefinition.entity.value
        // A root definition whose entity reference is not an Entity can never match.
        val rootEntity = entity as? Entity ?: return false

        if (this.collectionEntity.name != rootEntity.name) {
            return false
        }

        // all returns true on an empty list, so a step with no nested collection steps matches on
        // entity name alone; child steps of other kinds are ignored. For example, a root step on
        // Order with one nested step on OrderLine passes only if some child definition's role
        // resolves to an entity named OrderLine.
        return childSteps
            .filterIsInstance<CollectionStep>()
            .all { subCollection ->
                dataAuthoringRootEntityDefinition.childEntities
                    .any { child ->
                        val childEntity = rootEntity.childEntity(child.roleName)
                        childEntity != null && subCollection.match(childEntity, child)
                    }
            }
    }

    /**
     * Does the same check one level down; the caller has already resolved the child definition's
     * role to parentEntity.
     */
    private fun CollectionStep.match(
        parentEntity: Entity,
        dataAuthoringChildEntityDefinition: WorkflowDefinition.DataAuthoringChildEntityDefinition
    ): Boolean {
        if (this.collectionEntity.name != parentEntity.name) {
            return false
        }

        return childSteps
            .filterIsInstance<CollectionStep>()
            .all { subCollection ->
                dataAuthoringChildEntityDefinition.childEntities
                    .any { child ->
                        val entity = parentEntity.childEntity(child.roleName)
                        entity != null && subCollection.match(entity, child)
                    }
            }
    }

    /**
     * Returns the source entity of the first reference relation that carries this role name and
     * points at an entity with this one's name, so a child entity is the one that references its
     * parent. Returns null when no relation fits.
     */
    private fun Entity.childEntity(roleName: String): Entity? {
        return this.model.referenceRels.firstOrNull {
            it.fromRoleName == roleName && it.toEntity.name == this.name
        }?.fromEntity
    }

    private fun explainStepper(stepper: Stepper): String {
        val builder = StringBuilder()
        builder.append(">>> Stepper: ${stepper.name}\n")
        builder.append("  Root Collection (entity): ${stepper.rootCollectionStep.name} (${stepper.rootCollectionStep.collectionEntity.name})\n")
        stepper.rootCollectionStep.childSteps
            .filterIsInstance<CollectionStep>()
            .forEach { builder.append(explainCollectionStep(it, "    ")) }
        return builder.toString()
    }

    private fun explainCollectionStep(collectionStep: CollectionStep, indent: String): String {
        val builder = StringBuilder()
        builder.append("${indent}Collection (entity): ${collectionStep.name} (${collectionStep.collectionEntity.name})\n")
        collectionStep.childSteps
            .filterIsInstance<CollectionStep>()
            .forEach { builder.append(explainCollectionStep(it, "$indent  ")) }
        return builder.toString()
    }

    private fun explainRootEntity(dataAuthoringRootEntityDefinition: WorkflowDefinition.DataAuthoringRootEntityDefinition): String {
        val builder = StringBuilder()
        // An unresolved root entity produces an empty string, so nothing is logged for it.
        val rootEntity = dataAuthoringRootEntityDefinition.entity.value as? Entity ?: return ""
        builder.append(">>> Root Entity: ${rootEntity.name}\n")
        dataAuthoringRootEntityDefinition.childEntities
            .forEach { builder.append(explainChildEntity(rootEntity, it, "  ")) }
        return builder.toString()
    }

    /**
     * parentEntity is nullable, so a role that does not resolve still prints, with a null name,
     * and its descendants are still walked.
     */
    private fun explainChildEntity(
        parentEntity: Entity?,
        dataAuthoringChildEntityDefinition: WorkflowDefinition.DataAuthoringChildEntityDefinition,
        indent: String
    ): String {
        val builder = StringBuilder()
        val childEntity = parentEntity?.childEntity(dataAuthoringChildEntityDefinition.roleName)
        builder.append("${indent}Role Name (child entity): ${dataAuthoringChildEntityDefinition.roleName} (${childEntity?.name})\n")
        dataAuthoringChildEntityDefinition.childEntities
            .forEach { builder.append(explainChildEntity(childEntity, it, "$indent  ")) }
        return builder.toString()
    }
}
