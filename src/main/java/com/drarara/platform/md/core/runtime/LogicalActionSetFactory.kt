/*
 * Builds the runtime action sets of each logical entity from the design-time model, turning every
 * design-time action into its runtime counterpart. createActionSets walks entities and their
 * action sets, and hands each action, in posInParent order, to maybeCreateAction.
 * maybeCreateAction picks a type-specific builder method by runtime type and applies custom-label
 * translations afterwards. Several builders resolve referenced objects by name from the runtime
 * model or entity, such as jobs, workflows, steppers, duplicate managers, display cards and forms,
 * so those must already exist in rtModel. Missing duplicate-management and direct-delete jobs are
 * created on demand through jobFactory.
 */
package com.drarara.platform.md.core.runtime

import com.google.common.collect.ImmutableList
import com.drarara.mdm.runtime.model.logical.AuthoringAction
import com.drarara.mdm.runtime.model.logical.DirectConfirmDupsManagementAction
import com.drarara.mdm.runtime.model.logical.IEntity
import com.drarara.mdm.runtime.model.logical.IModelJob
import com.drarara.mdm.runtime.model.logical.IUniquelyNamed
import com.drarara.mdm.runtime.model.logical.ImportMode
import com.drarara.mdm.runtime.model.logical.exception.NoSuchModelJobException
import com.drarara.mdm.runtime.model.logical.impl.DefaultLabelProviderImpl
import com.drarara.mdm.runtime.model.logical.impl.EntityImpl
import com.drarara.mdm.runtime.model.logical.impl.ModelImpl
import com.drarara.mdm.runtime.model.logical.workflow.ManualStartupContextDefinition
import com.drarara.mdm.runtime.model.logical.workflow.WorkflowStartEvent
import com.drarara.platform.md.domain.model.AbstractEntityAction
import com.drarara.platform.md.domain.model.BrowseGraphAction
import com.drarara.platform.md.domain.model.CopyAction
import com.drarara.platform.md.domain.model.CreateAction
import com.drarara.platform.md.domain.model.DeleteAction
import com.drarara.platform.md.domain.model.DirectConfirmDupsAction
import com.drarara.platform.md.domain.model.EditAction
import com.drarara.platform.md.domain.model.Entity
import com.drarara.platform.md.domain.model.ExplainRecordAction
import com.drarara.platform.md.domain.model.ExportAction
import com.drarara.platform.md.domain.model.ImportAction
import com.drarara.platform.md.domain.model.MassUpdateAction
import com.drarara.platform.md.domain.model.MergeOrSplit
import com.drarara.platform.md.domain.model.Model
import com.drarara.platform.md.domain.model.ReviewAndConfirm
import com.drarara.platform.md.domain.model.ReviewSuggestions
import com.drarara.platform.md.domain.model.StartWorkflowEntityAction
import org.slf4j.LoggerFactory

/**
 * A LogicalActionSetFactory is responsible for creating and associating actions to each Logical Entity defined in the Logical Model.
 */
class LogicalActionSetFactory(private val jobFactory : LogicalModelJobFactory) {

  /**
   * Used only for debug messages when a start-workflow action is skipped because its workflow or
   * start event cannot be found.
   */
  private val logger = LoggerFactory.getLogger(this.javaClass)

  /**
   * Creates the runtime action sets of each entity from the action sets of the domain-oriented model
   */
  fun createActionSets(rtModel : ModelImpl, dtModel : Model) {
    // The runtime model must already hold an entity with the same name as each design-time entity,
    // and the cast requires it to be an EntityImpl, because addActionSet is called on it below.
    dtModel.entities.forEach { dtEntity ->
      val rtEntity = rtModel.getEntity(dtEntity.name) as EntityImpl

      // Each design-time action set yields exactly one runtime action set on the matching runtime
      // entity.
      for (dtActionSet  in dtEntity.actionSets) {
        // Collects the converted child actions in posInParent order, so positions 3, 1, 2 come out
        // as 1, 2, 3 whatever the source order is.
        val childActionsBuilder : ImmutableList.Builder<com.drarara.mdm.runtime.model.logical.AbstractEntityAction> = ImmutableList.builder()

        // add actions
        dtActionSet.actions.sortedBy { it.posInParent }.forEach {
          val labelProviderImpl = rtModel.labelProvider
          // Any action type without a branch in maybeCreateAction throws IllegalArgumentException
          // here, which aborts the whole conversion.
          val action = maybeCreateAction(rtModel, it, dtEntity, labelProviderImpl);
          // A null result drops the action silently, so an action set whose only action is a
          // skipped start-workflow action is still added, with no children.
          if (action != null) {
            childActionsBuilder.add(action)
          }
        }

        // The runtime action set is keyed by entity name plus action set name, and the default
        // flag is copied as-is.
        val rtActionSet = com.drarara.mdm.runtime.model.logical.ActionSet.builder(rtEntity.name, dtActionSet.name)
                .defaultActionSet(dtActionSet.isDefaultActionSet)
                .childActions(childActionsBuilder.build())
                .build()
        rtEntity.addActionSet(rtActionSet)
        // Translations are attached only after the action set has been added to the entity, using
        // the "Label" and "Description" keys of the design-time action set.
        LogicalModelFactory.setTranslations(rtModel.labelProvider, rtActionSet, dtActionSet, "Label", "Description")

      }
    }
  }

  /**
   * Dispatches on the runtime class of dtAction; the first matching branch wins, so if one of
   * these types extends another, the earlier branch takes it. Every branch except the
   * start-workflow one returns a non-null action.
   */
  private fun maybeCreateAction(modelImpl: ModelImpl, dtAction: AbstractEntityAction, dtEntity: Entity,
                                labelProviderImpl: DefaultLabelProviderImpl) : com.drarara.mdm.runtime.model.logical.AbstractEntityAction? {
    val rtEntity = modelImpl.getEntity(dtEntity.name)
    var rtAction : com.drarara.mdm.runtime.model.logical.AbstractEntityAction?

    when(dtAction) {
      is DirectConfirmDupsAction -> rtAction = createDirectConfirmDupsAction(dtAction, modelImpl, dtEntity, rtEntity)
      is ExportAction -> rtAction = createExportAction(dtAction)
      is BrowseGraphAction -> rtAction = createBrowseGraphAction(dtAction)
      is DeleteAction -> rtAction = createDeleteAction(dtAction, modelImpl, rtEntity)
      is MassUpdateAction -> rtAction = createMassUpdateAction(dtAction, modelImpl, rtEntity)
      is CreateAction -> rtAction = createCreateAction(dtAction, modelImpl, rtEntity)
      is EditAction -> rtAction = createEditAction(dtAction, modelImpl, rtEntity)
      is ImportAction -> rtAction = createImportAction(dtAction, modelImpl, rtEntity)
      is CopyAction -> rtAction = createCopyAction(dtAction, modelImpl, rtEntity)
      is MergeOrSplit -> rtAction = createMergeOrSplit(dtAction, rtEntity)
      is ReviewSuggestions -> rtAction = createReviewSuggestions(dtAction, rtEntity)
      is ReviewAndConfirm -> rtAction = createReviewAndConfirm(dtAction, rtEntity)
      is ExplainRecordAction -> rtAction = createExplainRecordAction(dtAction, rtEntity)
      is StartWorkflowEntityAction -> rtAction = maybeCreateStartWorkflowEntityAction(dtAction, modelImpl)
      else ->
        throw IllegalArgumentException("Unhandled Action type: $dtAction")
    }

    // The safe call covers the null that the start-workflow branch can return; translations are
    // only copied for actions flagged to use a custom label, and otherwise the action keeps
    // whatever default label the runtime provides.
    if(rtAction?.isUseCustomLabel == true) {
      // The cast is needed because setTranslations takes an IUniquelyNamed, not the action type.
      LogicalModelFactory.setTranslations(labelProviderImpl, rtAction as IUniquelyNamed, dtAction, "Label", "Description")
    }

    return rtAction
  }

  /**
   * Resolves the on-finish job in three steps: the job named on the design-time action, else the
   * conventional duplicate-management job for the entity, else one created by jobFactory.
   */
  private fun createDirectConfirmDupsAction(dtAction: DirectConfirmDupsAction, modelImpl: ModelImpl, dtEntity : Entity, rtEntity: IEntity):
          DirectConfirmDupsManagementAction {
    val modelJob = if (dtAction.modelJob != null) {
      // This explicit lookup is not inside the try, so a named job missing from the runtime model
      // propagates NoSuchModelJobException to the caller.
      modelImpl.getModelJob(dtAction.modelJob.name)
    }
    else {
      try {
        // The conventional name is derived from rtEntity.name through IModelJob.dupsMgmtJobName.
        modelImpl.getModelJob(IModelJob.dupsMgmtJobName(rtEntity.name))
      }
      catch (ignore : NoSuchModelJobException) {
        // The value returned by addDupsMgmtJob becomes the on-finish job of the action.
        jobFactory.addDupsMgmtJob(modelImpl, dtEntity)
      }
    }
    // Like the other builders, this keys the runtime action by the parent action set name plus the
    // action name.
    val action = DirectConfirmDupsManagementAction.builder(dtAction.actionSet.name, dtAction.name)
            .useCustomLabel(dtAction.isUseCustomLabel)
            .requiredRole(dtAction.requiredRole)
            .iconUrl(dtAction.iconUrl)
            .condition(dtAction.condition)
            .itemsLimit(dtAction.itemsLimit)
            .onFinishJob(modelJob)
            .waitDialogEnabled(dtAction.isWaitDialogEnabled)
            .build()

    return action
  }

  /**
   * Export actions carry no condition and no job; only role, icon, item limit and the custom-label
   * flag are copied.
   */
  private fun createExportAction(dtAction: ExportAction) : com.drarara.mdm.runtime.model.logical.ExportAction {
    return com.drarara.mdm.runtime.model.logical.ExportAction.builder(dtAction.actionSet.name, dtAction.name)
            .useCustomLabel(dtAction.isUseCustomLabel)
            .requiredRole(dtAction.requiredRole)
            .iconUrl(dtAction.iconUrl)
            .itemsLimit(dtAction.itemsLimit)
            .build()
  }

  /**
   * Browse-graph actions copy only role, icon and the custom-label flag.
   */
  private fun createBrowseGraphAction(dtAction: BrowseGraphAction) : com.drarara.mdm.runtime.model.logical.BrowseGraphAction {
    return com.drarara.mdm.runtime.model.logical.BrowseGraphAction.builder(dtAction.actionSet.name, dtAction.name)
            .useCustomLabel(dtAction.isUseCustomLabel)
            .requiredRole(dtAction.requiredRole)
            .iconUrl(dtAction.iconUrl)
            .build()
  }

  /**
   * Resolves the on-finish job the same three-step way as createDirectConfirmDupsAction, but the
   * conventional name comes from IModelJob.directDeleteJobName over rtEntity.entityName and the
   * fallback job is built by addDirectDeleteJob.
   */
  private fun createDeleteAction(dtAction: DeleteAction, modelImpl: ModelImpl, rtEntity: IEntity) : com.drarara.mdm.runtime.model.logical.DeleteAction {

    val modelJob = if (dtAction.modelJob != null) {
      modelImpl.getModelJob(dtAction.modelJob.name)
    } else {
      try {
        modelImpl.getModelJob(IModelJob.directDeleteJobName(rtEntity.entityName))
      }
      catch(ignore : NoSuchModelJobException) {
        jobFactory.addDirectDeleteJob(modelImpl, rtEntity)
      }
    }

    // The delete type is mapped by enum constant name, so valueOf throws IllegalArgumentException
    // if the runtime DeleteType lacks a constant with the same name.
    val action = com.drarara.mdm.runtime.model.logical.DeleteAction.builder(dtAction.actionSet.name, dtAction.name)
            .useCustomLabel(dtAction.isUseCustomLabel)
            .requiredRole(dtAction.requiredRole)
            .iconUrl(dtAction.iconUrl)
            .condition(dtAction.condition)
            .deleteType(com.drarara.mdm.runtime.model.logical.DeleteAction.DeleteType.valueOf(dtAction.deleteType.name))
            .multipleSelectionAllowed(dtAction.isMultipleSelectionAllowed)
            .itemsLimit(dtAction.itemsLimit)
            .availableForGoldenData(dtAction.isAvailableForGoldenData)
            .availableForMasterData(dtAction.isAvailableForMasterData)
            .onFinishJob(modelJob)
            .waitDialogEnabled(dtAction.isWaitDialogEnabled)
            .build()

    return action
  }

  /**
   * Mass-update actions are the only authoring actions here that also copy availability for error
   * data alongside golden and master data.
   */
  private fun createMassUpdateAction(dtAction: MassUpdateAction, modelImpl : ModelImpl, rtEntity: IEntity)
          : com.drarara.mdm.runtime.model.logical.MassUpdateAction {
     val builder = com.drarara.mdm.runtime.model.logical.MassUpdateAction.builder(dtAction.actionSet.name, dtAction.name)
      .useCustomLabel(dtAction.isUseCustomLabel)
      .requiredRole(dtAction.requiredRole)
      .iconUrl(dtAction.iconUrl)
      .condition(dtAction.condition)
      .itemsLimit(dtAction.itemsLimit)
      .availableForGoldenData(dtAction.isAvailableForGoldenData)
      .availableForMasterData(dtAction.isAvailableForMasterData)
      .availableForErrorData(dtAction.isAvailableForErrorData)
      .waitDialogEnabled(dtAction.isWaitDialogEnabled)

    // A legacy workflow takes precedence over a stepper, and exactly one of them is attached; if
    // the workflow is null, the stepper reference must be set, or reading its name fails.
    if (dtAction.workflow != null) {
      builder.workflow(modelImpl.getLegacyWorkflow(dtAction.workflow.name))
    } else {
      // Steppers are resolved on the runtime entity, while workflows are resolved on the model.
      builder.stepper(rtEntity.getStepper(dtAction.stepper.name))
    }

    return builder.build()
  }

  /**
   * The created record type is mapped by enum constant name into AuthoredRecordType; a missing
   * default publisher passes null through the safe call instead of failing.
   */
  private fun createCreateAction(dtAction: CreateAction, modelImpl : ModelImpl, rtEntity: IEntity)
          : com.drarara.mdm.runtime.model.logical.CreateAction {
    val builder = com.drarara.mdm.runtime.model.logical.CreateAction.builder(dtAction.actionSet.name, dtAction.name)
            .useCustomLabel(dtAction.isUseCustomLabel)
            .requiredRole(dtAction.requiredRole)
            .iconUrl(dtAction.iconUrl)
            .createMultiple(dtAction.isCreateMultiple)
            .authoredRecordType(AuthoringAction.AuthoredRecordType.valueOf(dtAction.createdRecordType.name))
            .defaultPublisher(dtAction.defaultPublisher?.code)
            .allowOtherPublishers(dtAction.isAllowOtherPublishers)
            .waitDialogEnabled(dtAction.isWaitDialogEnabled)

    // Same workflow-over-stepper rule as in createMassUpdateAction.
    if (dtAction.workflow != null) {
      builder.workflow(modelImpl.getLegacyWorkflow(dtAction.workflow.name))
    } else {
      builder.stepper(rtEntity.getStepper(dtAction.stepper.name))
    }

    return builder.build()
  }

  /**
   * Unlike create, edit carries a condition, multi-selection and data-availability flags, and an
   * item limit.
   */
  private fun createEditAction(dtAction: EditAction, modelImpl : ModelImpl, rtEntity: IEntity)
          : com.drarara.mdm.runtime.model.logical.EditAction{

    val builder = com.drarara.mdm.runtime.model.logical.EditAction.builder(dtAction.actionSet.name, dtAction.name)
            .useCustomLabel(dtAction.isUseCustomLabel)
            .requiredRole(dtAction.requiredRole)
            .iconUrl(dtAction.iconUrl)
            .condition(dtAction.condition)
            .multipleSelectionAllowed(dtAction.isMultipleSelectionAllowed)
            .availableForGoldenData(dtAction.isAvailableForGoldenData)
            .availableForMasterData(dtAction.isAvailableForMasterData)
            .availableForErrorData(dtAction.isAvailableForErrorData)
            .itemsLimit(dtAction.itemsLimit)
            .waitDialogEnabled(dtAction.isWaitDialogEnabled)

    // Same workflow-over-stepper rule as in createMassUpdateAction.
    if (dtAction.workflow != null) {
      builder.workflow(modelImpl.getLegacyWorkflow(dtAction.workflow.name))
    } else {
      builder.stepper(rtEntity.getStepper(dtAction.stepper.name))
    }

    return builder.build()
  }

  /**
   * Both importMode and importedRecordType are mapped by enum constant name, so either valueOf
   * throws IllegalArgumentException on a name the runtime enum does not define.
   */
  private fun createImportAction(dtAction: ImportAction, modelImpl : ModelImpl, rtEntity : IEntity)
          : com.drarara.mdm.runtime.model.logical.ImportAction {

    val builder = com.drarara.mdm.runtime.model.logical.ImportAction.builder(dtAction.actionSet.name, dtAction.name)
            .useCustomLabel(dtAction.isUseCustomLabel)
            .requiredRole(dtAction.requiredRole)
            .iconUrl(dtAction.iconUrl)
            .importMode(ImportMode.valueOf(dtAction.importMode.name))
            .authoredRecordType(AuthoringAction.AuthoredRecordType.valueOf(dtAction.importedRecordType.name))
            .defaultPublisher(dtAction.defaultPublisher?.code)
            .allowOtherPublishers(dtAction.isAllowOtherPublishers)
            .waitDialogEnabled(dtAction.isWaitDialogEnabled)

    // Same workflow-over-stepper rule as in createMassUpdateAction.
    if (dtAction.workflow != null) {
      builder.workflow(modelImpl.getLegacyWorkflow(dtAction.workflow.name))
    } else {
      builder.stepper(rtEntity.getStepper(dtAction.stepper.name))
    }

    return builder.build()
  }

  /**
   * Copy actions share the condition, multi-selection and item-limit settings of edit but have no
   * data-availability flags.
   */
  private fun createCopyAction(dtAction: CopyAction, modelImpl : ModelImpl, rtEntity: IEntity)
          : com.drarara.mdm.runtime.model.logical.CopyAction {

    val builder = com.drarara.mdm.runtime.model.logical.CopyAction.builder(dtAction.actionSet.name, dtAction.name)
            .useCustomLabel(dtAction.isUseCustomLabel)
            .requiredRole(dtAction.requiredRole)
            .iconUrl(dtAction.iconUrl)
            .condition(dtAction.condition)
            .multipleSelectionAllowed(dtAction.isMultipleSelectionAllowed)
            .itemsLimit(dtAction.itemsLimit)
            .waitDialogEnabled(dtAction.isWaitDialogEnabled)

    // Same workflow-over-stepper rule as in createMassUpdateAction.
    if (dtAction.workflow != null) {
      builder.workflow(modelImpl.getLegacyWorkflow(dtAction.workflow.name))
    } else {
      builder.stepper(rtEntity.getStepper(dtAction.stepper.name))
    }

    return builder.build()
  }

  /**
   * The duplicate manager is looked up by name on the runtime entity, so it must already be
   * defined there before action sets are created.
   */
  private fun createMergeOrSplit(dtAction: MergeOrSplit, rtEntity: IEntity)
          : com.drarara.mdm.runtime.model.logical.MergeOrSplit {

    return com.drarara.mdm.runtime.model.logical.MergeOrSplit.builder(dtAction.actionSet.name, dtAction.name)
            .useCustomLabel(dtAction.isUseCustomLabel)
            .requiredRole(dtAction.requiredRole)
            .iconUrl(dtAction.iconUrl)
            .condition(dtAction.condition)
            .enableEdit(dtAction.isEnableEdit)
            .dupsManager(rtEntity.getDupsManager(dtAction.dupsManager.name))
            .itemsLimit(dtAction.itemsLimit)
            .waitDialogEnabled(dtAction.isWaitDialogEnabled)
            .build()
  }

  /**
   * Adds two suggestion-review flags, mandateResolveAllSuggestions and onAcceptPromptGoldenId, to
   * the fields shared with createMergeOrSplit.
   */
  private fun createReviewSuggestions(dtAction: ReviewSuggestions, rtEntity: IEntity)
          : com.drarara.mdm.runtime.model.logical.ReviewSuggestions {

    return com.drarara.mdm.runtime.model.logical.ReviewSuggestions.builder(dtAction.actionSet.name, dtAction.name)
            .useCustomLabel(dtAction.isUseCustomLabel)
            .requiredRole(dtAction.requiredRole)
            .iconUrl(dtAction.iconUrl)
            .condition(dtAction.condition)
            .enableEdit(dtAction.isEnableEdit)
            .dupsManager(rtEntity.getDupsManager(dtAction.dupsManager.name))
            .itemsLimit(dtAction.itemsLimit)
            .mandateResolveAllSuggestions(dtAction.isMandateResolveAllSuggestions)
            .onAcceptPromptGoldenId(dtAction.isOnAcceptPromptGoldenId)
            .waitDialogEnabled(dtAction.isWaitDialogEnabled)
            .build()
  }

  /**
   * Same shape as createMergeOrSplit plus the mandateConfirmAll flag.
   */
  private fun createReviewAndConfirm(dtAction: ReviewAndConfirm, rtEntity: IEntity)
          : com.drarara.mdm.runtime.model.logical.ReviewAndConfirm {

    return com.drarara.mdm.runtime.model.logical.ReviewAndConfirm.builder(dtAction.actionSet.name, dtAction.name)
            .useCustomLabel(dtAction.isUseCustomLabel)
            .requiredRole(dtAction.requiredRole)
            .iconUrl(dtAction.iconUrl)
            .condition(dtAction.condition)
            .enableEdit(dtAction.isEnableEdit)
            .dupsManager(rtEntity.getDupsManager(dtAction.dupsManager.name))
            .itemsLimit(dtAction.itemsLimit)
            .mandateConfirmAll(dtAction.isMandateConfirmAll)
            .waitDialogEnabled(dtAction.isWaitDialogEnabled)
            .build()
  }

  /**
   * The form tab is resolved in two steps, first the form by the tab's form name and then the tab
   * inside it, and that form name is also stored on the action.
   */
  private fun createExplainRecordAction(dtAction: ExplainRecordAction, rtEntity: IEntity)
          : com.drarara.mdm.runtime.model.logical.ExplainRecordAction {

    return com.drarara.mdm.runtime.model.logical.ExplainRecordAction.builder(dtAction.actionSet.name, dtAction.name)
            .useCustomLabel(dtAction.isUseCustomLabel)
            .requiredRole(dtAction.requiredRole)
            .iconUrl(dtAction.iconUrl)
            .condition(dtAction.condition)
            .displayCard(rtEntity.getDisplayCard(dtAction.displayCard.name))
            .formTab(rtEntity.getForm(dtAction.formTab.form.name).getFormTab(dtAction.formTab.name))
            .formName(dtAction.formTab.form.name)
            .build()
  }

  /**
   * Unlike the other builders, this returns null instead of failing when the workflow or start
   * event is missing, so such actions are dropped from their action set; a start event without a
   * manual startup context still throws.
   */
  private fun maybeCreateStartWorkflowEntityAction(dtAction : StartWorkflowEntityAction, model: ModelImpl) : com.drarara.mdm.runtime.model.logical.StartWorkflowEntityAction? {
    val workflow = model.getWorkflow(dtAction.workflowName)

    if (workflow == null) {
      logger.debug("Workflow '{}' not found", dtAction.workflowName)
      return null
    }

    // Only steps that are WorkflowStartEvent instances are searched, and the first one whose name
    // equals startEventName is used.
    val startEvent = workflow.steps.filterIsInstance<WorkflowStartEvent>().firstOrNull { dtAction.startEventName == it.name }
    if (startEvent == null) {
      logger.debug("StartEvent '{}' not found in Workflow '{}'", dtAction.startEventName, dtAction.workflowName)
      return null
    }

    val startupContextDefinition = startEvent.startupContextDefinition

    // Only manual startup contexts carry the initiator role used below, so any other kind is
    // rejected with IllegalArgumentException.
    if(startupContextDefinition !is ManualStartupContextDefinition) {
      throw IllegalArgumentException("Invalid StartupContextDefinition for start workflow action '${dtAction.name}'" )
    }

    // This action is keyed by the parent entity name and the start event's unique name rather than
    // by action set and action name, and its required role comes from the startup context, not
    // from dtAction.
    val builder = com.drarara.mdm.runtime.model.logical.StartWorkflowEntityAction.builder(dtAction.parentEntity.name, startEvent.uniqueName)
            .requiredRole(startupContextDefinition.initiatorRequiredRole)
            .workflowName(dtAction.workflowName)
            .startEventName(dtAction.startEventName)
            .iconUrl(dtAction.iconUrl)
            .useCustomLabel(dtAction.isUseCustomLabel)
            .itemsLimit(dtAction.itemsLimit)
    // Condition and wait-dialog settings are not copied for this action type.
    return builder.build()
  }
}
