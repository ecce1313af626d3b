/*
 * Reconciles a stepper's data-authoring validations with a client-supplied list of user-task
 * transition validations and returns the merged list. synchronizeValidations checks write access,
 * loads the open model edition, finds the entity and stepper, and collects the distinct
 * validations from its steps. It then merges them with the payload: a payload entry that still has
 * a stepper counterpart is kept if overridden and otherwise reset to SKIP. A payload entry without
 * a counterpart is dropped, and a stepper validation absent from the payload is added as SKIP.
 * Entries match on entity name, constraint name and validation type name, and the sorted result is
 * wrapped in a HAL representation with a self link.
 */
package com.drarara.mdm.appbuilder.backend.adapter.restapi

import com.drarara.commons.rest.Representation
import com.drarara.commons.rest.jaxrs.meta.Endpoint
import com.drarara.mdm.appbuilder.backend.adapter.mda.MdaObjectDao
import com.drarara.mdm.appbuilder.backend.adapter.mda.ModelEditionDao
import com.drarara.mdm.appbuilder.backend.core.BranchId
import com.drarara.mdm.appbuilder.backend.core.EditionId
import com.drarara.mdm.appbuilder.backend.core.ModelEditionId
import com.drarara.mdm.appbuilder.backend.core.ModelName
import com.drarara.mdm.metamodel.domain.ValidationConstraintBehavior
import com.drarara.mdm.metamodel.domain.WorkflowDefinition
import com.drarara.platform.idm.core.xdmrole.PrivilegeType
import com.drarara.platform.idm.service.access.AccessApplicationService
import com.drarara.platform.md.core.metadata.ModelDomain
import com.drarara.platform.md.domain.model.CollectionStep
import com.drarara.platform.md.domain.model.FormStep
import com.drarara.platform.md.domain.model.Model
import com.drarara.platform.md.domain.model.Stepper
import com.drarara.platform.md.domain.model.ValidationType
import com.drarara.platform.md.util.wflow.DTValidation
import com.drarara.platform.repository.domain.repository.ModelEdition
import com.drarara.platform.repository.domain.repository.ModelEditionStatus
import com.drarara.platform.repository.mdaconfig.IRepositoryConfiguredMDAProvider

import jakarta.ws.rs.ForbiddenException
import jakarta.ws.rs.NotFoundException
import jakarta.ws.rs.POST
import jakarta.ws.rs.Path
import jakarta.ws.rs.PathParam
import jakarta.ws.rs.Produces
import jakarta.ws.rs.core.Context
import jakarta.ws.rs.core.Response

@Produces("application/hal+json")
@Path("/steppers/{modelName}/{branchId}/{editionId}/{entityName}/{stepperName}")
class StepperResource(
        @Context private val mdaDomainManagerProvider: IRepositoryConfiguredMDAProvider,
        @Context accessApplicationService: AccessApplicationService
) : WorkflowBuilderResourceSupport(accessApplicationService) {

  /**
   * Kept as a field so that representation can build the self link with Endpoint.of.
   */
  private val resourceClass = javaClass

  @POST
  @Path("synchronize-validations")
  @JvmName("synchronizeValidations")
  fun synchronizeValidations(
          @PathParam("modelName") modelName: ModelName,
          @PathParam("branchId") branchId: BranchId,
          @PathParam("editionId") editionId: EditionId,
          @PathParam(ENTITY_NAME) entityName: String,
          @PathParam(STEPPER_NAME) stepperName: String,
          payload: Api.SynchronizeValidations,
  ): Response =
          assertWriteAccess(PrivilegeType.APP_DESIGN) {
            // The edition is resolved inside the access check, so a caller without APP_DESIGN
            // write access never reaches the model lookups.
            val modelEditionId = ModelEditionId(modelName, branchId, editionId)
            val workflowBuilder = getStepper(modelEditionId, entityName, stepperName)
            val stepperDataAuthoringValidations = workflowBuilder.getDataAuthoringValidations()

            // New entries are stepper validations with no matching payload entry. They cannot
            // coincide with updated entries, which come only from payload entries that do match.
            val newValidations = stepperDataAuthoringValidations.newUserTaskTransitionValidations(
                    currentValidations = payload.currentValidations)

            val updatedValidations = stepperDataAuthoringValidations.updatedUserTaskTransitionValidations(
                    currentValidations = payload.currentValidations)

            // Ordered by entity, then constraint, then behavior (block, warn, skip)
            val validations = (updatedValidations + newValidations)
                    .sortedWith(compareBy(
                            WorkflowDefinition.UserTaskTransitionValidation::entityName,
                            WorkflowDefinition.UserTaskTransitionValidation::constraintName,
                            {
                              // Example: two entries for entity "Party" and constraint "c1" with
                              // WARN and BLOCK come out as BLOCK first, then WARN.
                              when (it.constraintBehavior) {
                                ValidationConstraintBehavior.BLOCK -> 1
                                ValidationConstraintBehavior.WARN -> 2
                                ValidationConstraintBehavior.SKIP -> 3
                              }
                            }))

            ok(validations.representation(modelEditionId, entityName, stepperName))
          }

  /**
   * Only steps with a level entity count. A FormStep contributes its level entity's validations. A
   * CollectionStep contributes its level entity's only when it is nested under a parent collection
   * step, and its collection entity's whenever one exists. Any other step type adds nothing.
   */
  private fun Stepper.getDataAuthoringValidations(): List<DTValidation> {

    val validations = mutableListOf<DTValidation>()

    steps
            .filter { it.levelEntity != null }
            .forEach {
              when (it) {
                is FormStep -> {
                  validations.addAll(it.levelEntity.dataAuthoringValidations)
                }
                is CollectionStep -> {
                  if (it.parentCollectionStep != null) {
                    validations.addAll(it.levelEntity.dataAuthoringValidations)
                  }
                  it.collectionEntity?.let { collectionEntity ->
                    validations.addAll(collectionEntity.dataAuthoringValidations)
                  }
                }
              }
            }

    // Keeps the first occurrence per entity object, constraint name and type, so a validation
    // reached through several steps is listed once.
    return validations.distinctBy {
      Triple(
              it.entity,
              it.getConstraintName(),
              it.validationType)
    }
  }

  private fun List<DTValidation>.newUserTaskTransitionValidations(
          currentValidations: Collection<WorkflowDefinition.UserTaskTransitionValidation>
  ): List<WorkflowDefinition.UserTaskTransitionValidation> {
    // A stepper validation counts as new only when no current entry has the same entity,
    // constraint name and type, as in findOrNull.
    val newStepperValidations = filter { stepperValidation ->
      currentValidations.none {
        it.entityName == stepperValidation.entity.entityName.nameString() &&
                it.constraintName == stepperValidation.getConstraintName() &&
                it.constraintType == stepperValidation.validationType.name
      }
    }
    // Every new validation starts with SKIP behavior; the client can later override it.
    return newStepperValidations.toSkippedUserTaskTransitions()
  }

  private fun List<DTValidation>.updatedUserTaskTransitionValidations(
          currentValidations: Collection<WorkflowDefinition.UserTaskTransitionValidation>
  ): List<WorkflowDefinition.UserTaskTransitionValidation> {
    // Example: a payload entry {Party, c1, CHECK, BLOCK, overridden} with a stepper match is
    // returned unchanged. The same entry not overridden becomes SKIP. One whose constraint no
    // longer exists on the stepper is dropped.
    return currentValidations.mapNotNull { currentValidation ->
      when (val stepperValidation = findOrNull(currentValidation)) {
        null -> null
        else -> when {
          currentValidation.overridden -> currentValidation
          else -> stepperValidation.toSkippedUserTaskTransition()
        }
      }
    }
  }

  private fun List<DTValidation>.findOrNull(
          userTaskTransitionValidation: WorkflowDefinition.UserTaskTransitionValidation): DTValidation? {
    // Returns the first match. Since getDataAuthoringValidations deduplicates on the same fields,
    // a match is normally unique.
    return firstOrNull {
      it.entity.entityName.nameString() == userTaskTransitionValidation.entityName &&
              it.getConstraintName() == userTaskTransitionValidation.constraintName &&
              it.validationType.name == userTaskTransitionValidation.constraintType
    }
  }

  /**
   * Holds the request body type for synchronizeValidations.
   */
  class Api {
    data class SynchronizeValidations(val currentValidations: Collection<WorkflowDefinition.UserTaskTransitionValidation>)
  }

  private fun Collection<DTValidation>.toSkippedUserTaskTransitions(): List<WorkflowDefinition.UserTaskTransitionValidation> {
    return map { it.toSkippedUserTaskTransition() }
  }

  /**
   * Builds a transition validation from the entity name string, constraint name and type enum
   * name, always with SKIP behavior.
   */
  private fun DTValidation.toSkippedUserTaskTransition(): WorkflowDefinition.UserTaskTransitionValidation {
    return WorkflowDefinition.UserTaskTransitionValidation(
            entityName = entity.entityName.nameString(),
            constraintName = getConstraintName(),
            constraintType = validationType.name,
            constraintBehavior = ValidationConstraintBehavior.SKIP)
  }

  /**
   * The name source depends on the validation type, and a null name becomes an empty string. For
   * example, two UNIQUE validations whose keys both lack names share the name "" and therefore
   * match each other. Types not listed use the attribute name.
   */
  private fun DTValidation.getConstraintName(): String =
          when (validationType) {
            ValidationType.CHECK -> validator.name ?: ""
            ValidationType.DETECT_DUPS -> matcher.displayName ?: ""
            ValidationType.PLUGIN -> validator.name ?: ""
            ValidationType.UNIQUE -> uniqueKey.name ?: ""
            else -> attribute.name
          }

  /**
   * Throws NoSuchElementException when the model, the entity or the stepper cannot be found.
   */
  private fun getStepper(
          modelEditionId: ModelEditionId,
          entityName: String,
          stepperName: String): Stepper {
    // The edition is loaded first, so a missing or closed edition fails before any model lookup.
    val modelEdition = modelEditionId.getModelEdition()
    val mdaDomainManager = mdaDomainManagerProvider.mdaDomainManager
    // The model is loaded by the edition branch's root model internal ID within the realm derived
    // from the edition.
    val model = MdaObjectDao(
            mdaDomainManager,
            ModelDomain.getRealmID(modelEdition),
            Model::class.java).getById(modelEdition.modelBranch.rootModel.internalID)
            ?: throw NoSuchElementException("No model with id ${modelEdition.modelBranch.rootModel.internalID}")
    val entity =
            model.entities.firstOrNull { it.entityName.nameString() == entityName }
                    ?: throw NoSuchElementException("No entity with name $entityName")
    return entity.getStepper(stepperName)
            ?: throw NoSuchElementException("Entity '$entityName': no stepper with name $stepperName")
  }

  /**
   * Throws NotFoundException when the edition does not exist and ForbiddenException when it exists
   * but is not OPEN.
   */
  private fun ModelEditionId.getModelEdition(): ModelEdition {
    val mdaDomainManager = mdaDomainManagerProvider.mdaDomainManager
    return ModelEditionDao(mdaDomainManager)
            .get(modelName, branchId, editionId)
            ?.also {
              if (it.status != ModelEditionStatus.OPEN) {
                throw ForbiddenException("Model edition $it is not open!")
              }
            }
            ?: throw NotFoundException("$this: no such model edition")
  }

  private fun List<WorkflowDefinition.UserTaskTransitionValidation>.representation(
          modelEditionId: ModelEditionId,
          entityName: String,
          stepperName: String
  ): Representation {

    // The keys match the placeholders in the class-level path template, so the self link resolves
    // to the same stepper.
    val params = mapOf(
            "modelName" to modelEditionId.modelName,
            "branchId" to modelEditionId.branchId,
            "editionId" to modelEditionId.editionId,
            ENTITY_NAME to entityName,
            STEPPER_NAME to stepperName)

    // The body is the validation list itself, with a self link pointing back to the synchronize
    // endpoint.
    return Representation(this)
            .addLinks(
                    linkTo(Endpoint.of(resourceClass, SYNCHRONIZE_VALIDATIONS), params).withSelfRel())
  }

  companion object {
    /**
     * This value equals the JvmName of synchronizeValidations and is passed to Endpoint.of to name
     * that method.
     */
    const val SYNCHRONIZE_VALIDATIONS = "synchronizeValidations"
    const val ENTITY_NAME = "entityName"
    const val STEPPER_NAME = "stepperName"
  }
}
