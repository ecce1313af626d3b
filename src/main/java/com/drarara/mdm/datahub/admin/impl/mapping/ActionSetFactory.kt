/*
 * Converts the per-entity action sets of a design-time DataHubModel into runtime action sets and
 * attaches them to the matching entities of a ModelImpl. createActionSets walks each design entity
 * and its sets, and hands every action to createAction. createAction picks a type-specific builder
 * method by the action's class and then registers translations when the action uses a custom
 * label. The builder methods resolve references by name in the runtime model: model jobs, legacy
 * workflows, workflows, steppers, duplicate managers, display cards and form tabs. Those objects,
 * and the runtime entities themselves, must therefore already exist in rtModel before this runs;
 * only the default delete and duplicates-management jobs are built here when absent.
 */
package com.drarara.mdm.datahub.admin.impl.mapping

import com.google.common.collect.ImmutableList
import com.drarara.mdm.datahub.admin.model.AbstractEntityAction
import com.drarara.mdm.datahub.admin.model.ActionSet
import com.drarara.mdm.datahub.admin.model.BrowseGraphAction
import com.drarara.mdm.datahub.admin.model.CopyAction
import com.drarara.mdm.datahub.admin.model.CreateAction
import com.drarara.mdm.datahub.admin.model.DataHubModel
import com.drarara.mdm.datahub.admin.model.DeleteAction
import com.drarara.mdm.datahub.admin.model.DirectConfirmDupsAction
import com.drarara.mdm.datahub.admin.model.EditAction
import com.drarara.mdm.datahub.admin.model.Entity
import com.drarara.mdm.datahub.admin.model.ExplainRecordAction
import com.drarara.mdm.datahub.admin.model.ExportAction
import com.drarara.mdm.datahub.admin.model.Form
import com.drarara.mdm.datahub.admin.model.FormTab
import com.drarara.mdm.datahub.admin.model.ImportAction
import com.drarara.mdm.datahub.admin.model.MassUpdateAction
import com.drarara.mdm.datahub.admin.model.MergeOrSplit
import com.drarara.mdm.datahub.admin.model.QualifiedName
import com.drarara.mdm.datahub.admin.model.ReviewAndConfirm
import com.drarara.mdm.datahub.admin.model.ReviewSuggestions
import com.drarara.mdm.datahub.admin.model.StartWorkflowEntityAction
import com.drarara.mdm.runtime.model.logical.DirectConfirmDupsManagementAction
import com.drarara.mdm.runtime.model.logical.IEntity
import com.drarara.mdm.runtime.model.logical.IModel
import com.drarara.mdm.runtime.model.logical.IModelJob
import com.drarara.mdm.runtime.model.logical.ImportMode
import com.drarara.mdm.runtime.model.logical.exception.NoSuchModelJobException
import com.drarara.mdm.runtime.model.logical.impl.DefaultLabelProviderImpl
import com.drarara.mdm.runtime.model.logical.impl.EntityImpl
import com.drarara.mdm.runtime.model.logical.impl.ModelImpl
import com.drarara.mdm.runtime.model.logical.workflow.ManualStartupContextDefinition
import com.drarara.mdm.runtime.model.logical.workflow.Workflow
import com.drarara.mdm.runtime.model.logical.workflow.WorkflowStartEvent

import java.util.Objects

/**
 * Holds no fields, so one instance can convert any number of models; all state lives in the two
 * models passed in.
 */
class ActionSetFactory {
    /**
     * Mutates rtModel in place. Each design action set becomes exactly one runtime set, and its
     * child actions keep the design order because they are appended to an ImmutableList builder in
     * iteration order.
     */
    fun createActionSets(rtModel: ModelImpl, dtModel: DataHubModel) {
        dtModel.getEntities().forEach { dtEntity ->
            val rtEntity = rtModel.getEntity(dtEntity.name) as EntityImpl
            dtEntity.actionSets.forEach { dtActionSet ->

                val childActionsBuilder =
                        ImmutableList.builder<com.drarara.mdm.runtime.model.logical.AbstractEntityAction>()
                // An action of an unsupported type throws out of createAction and aborts the whole
                // conversion. Action sets of earlier entities, and earlier sets of the current
                // entity, stay attached to rtModel.
                dtActionSet.actions.forEach { action ->
                    childActionsBuilder.add(
                            createAction(dtModel, rtModel, dtActionSet, action, dtEntity, rtModel.labelProvider)
                    )
                }

                // The runtime set is keyed by the runtime entity's name and the design set's name,
                // and it carries over the design default-set flag.
                val rtActionSet = com.drarara.mdm.runtime.model.logical.ActionSet
                        .builder(rtEntity.name, dtActionSet.name)
                        .defaultActionSet(dtActionSet.isDefaultActionSet)
                        .childActions(childActionsBuilder.build())
                        .build()

                // The set is attached before its translations are registered. The same Label and
                // Description property names are passed for actions in createAction.
                rtEntity.addActionSet(rtActionSet)

                Translator.setTranslations(rtModel.labelProvider, rtActionSet, dtActionSet, "Label", "Description")
            }

        }
    }

    /**
     * Maps one design action to its runtime counterpart. The first matching is-branch wins, so a
     * design class that subclasses another listed type would be handled by whichever branch
     * appears first.
     */
    private fun createAction(
            sourceModel: DataHubModel,
            modelImpl: ModelImpl,
            dtActionSet: ActionSet,
            dtAction: AbstractEntityAction,
            dtEntity: Entity,
            labelProviderImpl: DefaultLabelProviderImpl
    ): com.drarara.mdm.runtime.model.logical.AbstractEntityAction {
        // The runtime entity is looked up again by name for each action rather than passed down
        // from createActionSets. Builders that need steppers, duplicate managers or default job
        // names get it here.
        val rtEntity = modelImpl.getEntity(dtEntity.name)
        val rtAction: com.drarara.mdm.runtime.model.logical.AbstractEntityAction = when (dtAction) {

            is DirectConfirmDupsAction -> createDirectConfirmDupsAction(dtAction, dtActionSet, sourceModel, modelImpl, dtEntity, rtEntity)
            is ExportAction -> createExportAction(dtAction, dtActionSet)
            is BrowseGraphAction -> createBrowseGraphAction(dtAction, dtActionSet)
            is DeleteAction -> createDeleteAction(dtAction, dtActionSet, modelImpl, rtEntity)
            is MassUpdateAction -> createMassUpdateAction(dtAction, dtActionSet, modelImpl, rtEntity)
            is CreateAction -> createCreateAction(dtAction, dtActionSet, modelImpl, rtEntity)
            is EditAction -> createEditAction(dtAction, dtActionSet, modelImpl, rtEntity)
            is ImportAction -> createImportAction(dtAction, dtActionSet, modelImpl, rtEntity)
            is CopyAction -> createCopyAction(dtAction, dtActionSet, modelImpl, rtEntity)
            is MergeOrSplit -> createMergeOrSplit(dtAction, dtActionSet, rtEntity)
            is ReviewSuggestions -> createReviewSuggestions(dtAction, dtActionSet, rtEntity)
            is ReviewAndConfirm -> createReviewAndConfirm(dtAction, dtActionSet, rtEntity)
            is ExplainRecordAction -> createExplainRecordAction(dtAction, dtActionSet, dtEntity, modelImpl)
            is StartWorkflowEntityAction -> createStartWorkflowEntityAction(dtAction, modelImpl, rtEntity)

            else -> throw IllegalArgumentException("Unhandled Action type: $dtAction")
        }

        // The flag is read from the built runtime action. Every builder method below copies it
        // from dtAction.isUseCustomLabel, so it matches the design action.
        if (rtAction.isUseCustomLabel) {
            Translator.setTranslations(labelProviderImpl, rtAction, dtAction, "Label", "Description")
        }
        return rtAction
    }

    /**
     * Resolves the job to run when the action finishes. A job named on the design action is looked
     * up as is. Otherwise the entity's default duplicates-management job is used, and it is built
     * by ModelJobFactory when the lookup throws NoSuchModelJobException. Only the default path
     * catches that exception, so a named job missing from rtModel fails instead of falling back.
     */
    private fun createDirectConfirmDupsAction(
            dtAction: DirectConfirmDupsAction,
            dtActionSet: ActionSet,
            sourceModel: DataHubModel,
            modelImpl: ModelImpl,
            dtEntity: Entity,
            rtEntity: IEntity): DirectConfirmDupsManagementAction {
        val modelJob: IModelJob = if (dtAction.modelJob != null) {
            // The property is read again with !! because the compiler cannot smart-cast a property
            // read after the null check.
            modelImpl.getModelJob(dtAction.modelJob!!.name)
        } else {
            // Use the entity's default duplicates management job, building it when the model has none
            try {
                modelImpl.getModelJob(IModelJob.dupsMgmtJobName(rtEntity.name))
            } catch (ignore: NoSuchModelJobException) {
                // Unlike the delete-job fallback, this builder is given the design entity and the
                // whole design model.
                ModelJobFactory.buildDupsMgmtJob(modelImpl, dtEntity, sourceModel)
            }
        }

        // The resolved job is set as onFinishJob, next to the action's condition and items limit.
        val action = DirectConfirmDupsManagementAction
                .builder(dtActionSet.name, dtAction.name)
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
     * Export actions carry no condition and no finish job, only role, icon, label flag and items
     * limit.
     */
    private fun createExportAction(dtAction: ExportAction, dtActionSet: ActionSet): com.drarara.mdm.runtime.model.logical.ExportAction {
        val action = com.drarara.mdm.runtime.model.logical.ExportAction
                .builder(dtActionSet.name, dtAction.name)
                .useCustomLabel(dtAction.isUseCustomLabel)
                .requiredRole(dtAction.requiredRole)
                .iconUrl(dtAction.iconUrl)
                .itemsLimit(dtAction.itemsLimit)
                .build()
        return action
    }

    /**
     * Browse-graph actions carry the fewest settings of all types: no condition, items limit or
     * wait dialog.
     */
    private fun createBrowseGraphAction(dtAction: BrowseGraphAction, dtActionSet: ActionSet): com.drarara.mdm.runtime.model.logical.BrowseGraphAction {
        val action = com.drarara.mdm.runtime.model.logical.BrowseGraphAction
                .builder(dtActionSet.name, dtAction.name)
                .useCustomLabel(dtAction.isUseCustomLabel)
                .requiredRole(dtAction.requiredRole)
                .iconUrl(dtAction.iconUrl)
                .build()
        return action
    }

    /**
     * Uses the same job resolution as createDirectConfirmDupsAction. Here the default name is
     * derived from rtEntity.entityName and the fallback job is built from the runtime entity.
     */
    private fun createDeleteAction(dtAction: DeleteAction, dtActionSet: ActionSet, modelImpl: ModelImpl, rtEntity: IEntity): com.drarara.mdm.runtime.model.logical.DeleteAction {

        // The declared type is nullable, but each branch assigns it once with the result of a
        // lookup or a build.
        val modelJob: IModelJob?
        if (dtAction.modelJob != null) {
            modelJob = modelImpl.getModelJob(dtAction.modelJob!!.name)
        } else {
            // Use the entity's default direct delete job, building it when the model has none
            modelJob = try {
                modelImpl.getModelJob(IModelJob.directDeleteJobName(rtEntity.entityName))
            } catch (ignore: NoSuchModelJobException) {
                ModelJobFactory.buildDirectDeleteJob(modelImpl, rtEntity)
            }
        }

        // The design delete type is mapped by constant name. Enum valueOf throws
        // IllegalArgumentException if the runtime DeleteType lacks a constant of the same name.
        val action = com.drarara.mdm.runtime.model.logical.DeleteAction
                .builder(dtActionSet.name, dtAction.name)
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
     * Builds the mass-update action with the golden, master and error data availability flags,
     * then attaches either a legacy workflow or a stepper.
     */
    private fun createMassUpdateAction(dtAction: MassUpdateAction, dtActionSet: ActionSet, modelImpl: ModelImpl, rtEntity: IEntity): com.drarara.mdm.runtime.model.logical.MassUpdateAction {
        val builder = com.drarara.mdm.runtime.model.logical.MassUpdateAction
                .builder(dtActionSet.name, dtAction.name)
                .useCustomLabel(dtAction.isUseCustomLabel)
                .requiredRole(dtAction.requiredRole)
                .iconUrl(dtAction.iconUrl)
                .condition(dtAction.condition)
                .itemsLimit(dtAction.itemsLimit)
                .availableForGoldenData(dtAction.isAvailableForGoldenData)
                .availableForMasterData(dtAction.isAvailableForMasterData)
                .availableForErrorData(dtAction.isAvailableForErrorData)
                .waitDialogEnabled(dtAction.isWaitDialogEnabled)

        // A design workflow takes precedence over a stepper. With neither set, the stepper!! below
        // throws NullPointerException. The builder's return value is ignored here, so the workflow
        // or stepper must be recorded on the same builder object.
        if(dtAction.workflow!=null){
            builder.workflow(modelImpl.getLegacyWorkflow(dtAction.workflow!!.name))
        }else{
            builder.stepper(rtEntity.getStepper(dtAction.stepper!!.name))
        }

        return builder.build()
    }

    /**
     * Builds a create action. Its record type and publisher settings come from the design action.
     */
    private fun createCreateAction(dtAction: CreateAction, dtActionSet: ActionSet, modelImpl: ModelImpl, rtEntity: IEntity): com.drarara.mdm.runtime.model.logical.CreateAction {
        // With no default publisher, the safe call below passes null as the publisher code.
        val defaultPublisher = dtAction.defaultPublisher
        val builder =  com.drarara.mdm.runtime.model.logical.CreateAction
                .builder(dtActionSet.name, dtAction.name)
                .useCustomLabel(dtAction.isUseCustomLabel)
                .requiredRole(dtAction.requiredRole)
                .iconUrl(dtAction.iconUrl)
                .createMultiple(dtAction.isCreateMultiple)
                .authoredRecordType(com.drarara.mdm.runtime.model.logical.AuthoringAction.AuthoredRecordType.valueOf(dtAction.createdRecordType.name))
                .defaultPublisher(defaultPublisher?.code)
                .allowOtherPublishers(dtAction.isAllowOtherPublishers)
                .waitDialogEnabled(dtAction.isWaitDialogEnabled)

        // Same workflow-or-stepper rule as mass update: the workflow wins, and a missing stepper
        // fails on !!.
        if(dtAction.workflow!=null){
            builder.workflow(modelImpl.getLegacyWorkflow(dtAction.workflow!!.name))
        }else{
            builder.stepper(rtEntity.getStepper(dtAction.stepper!!.name))
        }
        return builder.build()
    }

    /**
     * Builds an edit action with multiple selection, data-kind availability flags and items limit,
     * then attaches a workflow or stepper.
     */
    private fun createEditAction(dtAction: EditAction, dtActionSet: ActionSet, modelImpl: ModelImpl, rtEntity: IEntity): com.drarara.mdm.runtime.model.logical.EditAction {
        val builder =  com.drarara.mdm.runtime.model.logical.EditAction
                .builder(dtActionSet.name, dtAction.name)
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

        // Same workflow-or-stepper rule as the other authoring actions.
        if(dtAction.workflow!=null){
            builder.workflow(modelImpl.getLegacyWorkflow(dtAction.workflow!!.name))
        }else{
            builder.stepper(rtEntity.getStepper(dtAction.stepper!!.name))
        }
        return builder.build()
    }

    /**
     * Builds an import action. Both importMode and the imported record type are mapped by enum
     * constant name, so each design constant must exist under the same name in ImportMode and
     * AuthoredRecordType.
     */
    private fun createImportAction(dtAction: ImportAction, dtActionSet: ActionSet,modelImpl: ModelImpl, rtEntity: IEntity): com.drarara.mdm.runtime.model.logical.ImportAction {
        val defaultPublisher = dtAction.defaultPublisher
        val builder = com.drarara.mdm.runtime.model.logical.ImportAction
                .builder(dtActionSet.name, dtAction.name)
                .useCustomLabel(dtAction.isUseCustomLabel)
                .requiredRole(dtAction.requiredRole)
                .iconUrl(dtAction.iconUrl)
                .importMode(ImportMode.valueOf(dtAction.importMode.name))
                .authoredRecordType(com.drarara.mdm.runtime.model.logical.AuthoringAction.AuthoredRecordType.valueOf(dtAction.importedRecordType.name))
                .defaultPublisher(defaultPublisher?.code)
                .allowOtherPublishers(dtAction.isAllowOtherPublishers)
                .waitDialogEnabled(dtAction.isWaitDialogEnabled)

        // Unlike the other authoring builders, a missing stepper fails with a message naming the
        // action. For example, an import action "bulkLoad" with neither workflow nor stepper
        // throws NullPointerException reading "Stepper is required for ImportAction: bulkLoad".
        if(dtAction.workflow!=null){
            builder.workflow(modelImpl.getLegacyWorkflow(dtAction.workflow!!.name))
        }else{
            Objects.requireNonNull(dtAction.stepper) { "Stepper is required for ImportAction: ${dtAction.name}" }
            builder.stepper(rtEntity.getStepper(dtAction.stepper!!.name))
        }
        return builder.build()
    }

    /**
     * Builds a copy action, with condition, multiple selection and items limit, then attaches a
     * workflow or stepper.
     */
    private fun createCopyAction(dtAction: CopyAction, dtActionSet: ActionSet,modelImpl: ModelImpl, rtEntity: IEntity): com.drarara.mdm.runtime.model.logical.CopyAction {

        val builder =  com.drarara.mdm.runtime.model.logical.CopyAction
                .builder(dtActionSet.name, dtAction.name)
                .useCustomLabel(dtAction.isUseCustomLabel)
                .requiredRole(dtAction.requiredRole)
                .iconUrl(dtAction.iconUrl)
                .condition(dtAction.condition)
                .multipleSelectionAllowed(dtAction.isMultipleSelectionAllowed)
                .itemsLimit(dtAction.itemsLimit)
                .waitDialogEnabled(dtAction.isWaitDialogEnabled)

        // Same workflow-or-stepper rule, with a bare NullPointerException when both are absent.
        if(dtAction.workflow!=null){
            builder.workflow(modelImpl.getLegacyWorkflow(dtAction.workflow!!.name))
        }else{
            builder.stepper(rtEntity.getStepper(dtAction.stepper!!.name))
        }
        return builder.build()
    }

    /**
     * Binds the action to the runtime duplicates manager whose name matches the design action's.
     * The lookup goes through the runtime entity, so the manager must already be defined there.
     */
    private fun createMergeOrSplit(dtAction: MergeOrSplit, dtActionSet: ActionSet, rtEntity: IEntity): com.drarara.mdm.runtime.model.logical.MergeOrSplit {
        val split = com.drarara.mdm.runtime.model.logical.MergeOrSplit
                .builder(dtActionSet.name, dtAction.name)
                .useCustomLabel(dtAction.isUseCustomLabel)
                .requiredRole(dtAction.requiredRole)
                .iconUrl(dtAction.iconUrl)
                .condition(dtAction.condition)
                .enableEdit(dtAction.isEnableEdit)
                .dupsManager(rtEntity.getDupsManager(dtAction.dupsManager.name))
                .itemsLimit(dtAction.itemsLimit)
                .waitDialogEnabled(dtAction.isWaitDialogEnabled)
                .build()
        return split
    }

    /**
     * Like createMergeOrSplit, plus the two suggestion-review flags: whether all suggestions must
     * be resolved and whether accepting prompts for a golden id.
     */
    private fun createReviewSuggestions(dtAction: ReviewSuggestions, dtActionSet: ActionSet, rtEntity: IEntity): com.drarara.mdm.runtime.model.logical.ReviewSuggestions {
        val suggestions = com.drarara.mdm.runtime.model.logical.ReviewSuggestions
                .builder(dtActionSet.name, dtAction.name)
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
        return suggestions
    }

    /**
     * Like createMergeOrSplit, plus the flag that makes confirming all items mandatory.
     */
    private fun createReviewAndConfirm(dtAction: ReviewAndConfirm, dtActionSet: ActionSet, rtEntity: IEntity): com.drarara.mdm.runtime.model.logical.ReviewAndConfirm {
        val confirm = com.drarara.mdm.runtime.model.logical.ReviewAndConfirm
                .builder(dtActionSet.name, dtAction.name)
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
        return confirm
    }

    /**
     * A form tab and a display card are both required here (!!). Because the runtime tab is looked
     * up through its form, the design form that contains the tab is found first.
     */
    private fun createExplainRecordAction(dtAction: ExplainRecordAction,
                                          dtActionSet: ActionSet,
                                          dtEntity: Entity, rtModel: IModel
    ): com.drarara.mdm.runtime.model.logical.ExplainRecordAction {
        val formTab = dtAction.formTab!!
        // Throws NullPointerException when the tab is not a direct container of any of the
        // entity's design forms; findFormOfFormTab does not search nested containers.
        val form = findFormOfFormTab(formTab, dtEntity)!!

        // The runtime entity is fetched by the design entity's name for both the display card and
        // the form tab. The tab is then resolved by form name and tab name, and the form name is
        // stored on the action too.
        val action = com.drarara.mdm.runtime.model.logical.ExplainRecordAction
                .builder(dtActionSet.name, dtAction.name)
                .useCustomLabel(dtAction.isUseCustomLabel)
                .requiredRole(dtAction.requiredRole)
                .iconUrl(dtAction.iconUrl)
                .condition(dtAction.condition)
                .displayCard(rtModel.getEntity(dtEntity.name).getDisplayCard(dtAction.displayCard!!.name))
                .formTab(rtModel.getEntity(dtEntity.name)
                        .getForm(form.name).getFormTab(dtAction.formTab!!.name))
                .formName(form.name)
                .build()
        return action

    }

    /**
     * Builds an action that starts a workflow from a manual start event. Unlike the other builders
     * it ignores the action set and the design action's required role and name.
     */
    private fun createStartWorkflowEntityAction(dtAction: StartWorkflowEntityAction, model: ModelImpl, rtEntity: IEntity
    ): com.drarara.mdm.runtime.model.logical.StartWorkflowEntityAction {

        // Only the local parts of the possibly qualified names are used, both for lookup and for
        // the values stored on the action.
        val workflowLocalName = QualifiedName(dtAction.workflowName).localName
        val startEventLocalName = QualifiedName(dtAction.startEventName).localName

        // A missing workflow is reported with the name as written in the design action, not the
        // local name.
        val workflow: Workflow = model.getWorkflow(workflowLocalName)
                ?: throw IllegalArgumentException("${dtAction.workflowName}: no such workflow")


        // Picks the first step that is a WorkflowStartEvent with the matching local name. Steps of
        // other types with that name are skipped.
        val startEvent: WorkflowStartEvent = workflow.steps
                .filterIsInstance<WorkflowStartEvent>()
                .firstOrNull { it.name == startEventLocalName }
                ?: throw IllegalArgumentException("${dtAction.startEventName}: no such StartEvent step in workflow ${dtAction.workflowName}")

        // Only a manual startup context is accepted, because its initiator role becomes the
        // action's required role below.
        if (startEvent.startupContextDefinition !is ManualStartupContextDefinition) {
            throw IllegalArgumentException("Invalid StartupContextDefinition for start workflow action '${dtAction.name}'")
        }

        // The action is keyed by the entity name and the start event's unique name, not by the
        // action set and action names. The required role comes from the start event's manual
        // context.
        val action = com.drarara.mdm.runtime.model.logical.StartWorkflowEntityAction
                .builder(rtEntity.name, startEvent.uniqueName)
                .requiredRole((startEvent.startupContextDefinition as ManualStartupContextDefinition).initiatorRequiredRole)
                .workflowName(workflowLocalName)
                .startEventName(startEventLocalName)
                .iconUrl(dtAction.iconUrl)
                .useCustomLabel(dtAction.isUseCustomLabel)
                .itemsLimit(dtAction.itemsLimit)
                .build()
        return action
    }

    /**
     * Scans the entity's forms in order and returns the first whose top-level containers include
     * the tab, compared with equals. Returns null when no form holds it; nested containers are not
     * searched.
     */
    private fun findFormOfFormTab(formTab: FormTab, entity: Entity): Form? {
        for (form in entity.forms) {
            for (fc in form.formContainers) {
                if (fc == formTab) {
                    return form
                }
            }
        }
        return null
    }

}
