/*
 * Converts every workflow definition of a model into a logical DataAuthoringWorkflow and registers
 * it on the ModelImpl being built. createWorkflows fetches the definition model, builds one
 * DataScope per workflow from its root entities, then passes each top-level step to toStep. toStep
 * picks a converter by step kind, and parallel blocks call back into toStep for the steps of each
 * branch. Step names and transition targets are qualified with the enclosing block and branch
 * through ParentBranchContext, so a target resolves among the steps of the same branch. Submit
 * automations that select no job share a per-workflow submit job, added to the model the first
 * time one is needed. Missing required values raise IllegalArgumentException or
 * IllegalStateException, and these propagate out of createWorkflows.
 */
package com.drarara.platform.md.core.runtime

import com.drarara.mdm.core.domain.EntityName
import com.drarara.mdm.core.domain.ValidationId
import com.drarara.mdm.metamodel.domain.AutomationType
import com.drarara.mdm.metamodel.domain.OnTransitionBehavior
import com.drarara.mdm.metamodel.domain.RetentionType
import com.drarara.mdm.metamodel.domain.SelectionSourceType
import com.drarara.mdm.metamodel.domain.StartupContextType
import com.drarara.mdm.metamodel.domain.UserTaskType
import com.drarara.mdm.metamodel.domain.ValidationConstraintBehavior
import com.drarara.mdm.metamodel.domain.WorkflowDefinition
import com.drarara.mdm.runtime.model.logical.IEntity
import com.drarara.mdm.runtime.model.logical.IModelJob
import com.drarara.mdm.runtime.model.logical.impl.ModelImpl
import com.drarara.mdm.runtime.model.logical.impl.ModelJobImpl
import com.drarara.mdm.runtime.model.logical.workflow.BatchCompletionStartupContextDefinition
import com.drarara.mdm.runtime.model.logical.workflow.CallDatabaseProcedureAutomation
import com.drarara.mdm.runtime.model.logical.workflow.CompletionBehavior
import com.drarara.mdm.runtime.model.logical.workflow.CompletionParamsDefinition
import com.drarara.mdm.runtime.model.logical.workflow.DataRecordOutput
import com.drarara.mdm.runtime.model.logical.workflow.DeleteAutomation
import com.drarara.mdm.runtime.model.logical.workflow.DeleteType
import com.drarara.mdm.runtime.model.logical.workflow.EmailAutomation
import com.drarara.mdm.runtime.model.logical.workflow.EmailContentType
import com.drarara.mdm.runtime.model.logical.workflow.EmailCustomParameter
import com.drarara.mdm.runtime.model.logical.workflow.EmailCustomParameterType
import com.drarara.mdm.runtime.model.logical.workflow.EmailRecipientSource
import com.drarara.mdm.runtime.model.logical.workflow.EmailRecipientSourceType
import com.drarara.mdm.runtime.model.logical.workflow.ManualStartupContextDefinition
import com.drarara.mdm.runtime.model.logical.workflow.ParallelBlock
import com.drarara.mdm.runtime.model.logical.workflow.ParallelBranch
import com.drarara.mdm.runtime.model.logical.workflow.ParallelBranchEndEvent
import com.drarara.mdm.runtime.model.logical.workflow.ParallelBranchStartEvent
import com.drarara.mdm.runtime.model.logical.workflow.RetentionPolicy
import com.drarara.mdm.runtime.model.logical.workflow.Router
import com.drarara.mdm.runtime.model.logical.workflow.SetWorkflowMetadataAutomation
import com.drarara.mdm.runtime.model.logical.workflow.StartupContextDefinition
import com.drarara.mdm.runtime.model.logical.workflow.StartupParamsDefinition
import com.drarara.mdm.runtime.model.logical.workflow.Step
import com.drarara.mdm.runtime.model.logical.workflow.SubmitAutomation
import com.drarara.mdm.runtime.model.logical.workflow.Task
import com.drarara.mdm.runtime.model.logical.workflow.UserTask
import com.drarara.mdm.runtime.model.logical.workflow.UserTaskTimeLimitNotificationSettings
import com.drarara.mdm.runtime.model.logical.workflow.UserTaskTransition
import com.drarara.mdm.runtime.model.logical.workflow.UserTaskTransitionValidation
import com.drarara.mdm.runtime.model.logical.workflow.UserTaskWorkflowDueDateNotificationSettings
import com.drarara.mdm.runtime.model.logical.workflow.WorkflowEndEvent
import com.drarara.mdm.runtime.model.logical.workflow.WorkflowNotificationSettings
import com.drarara.mdm.runtime.model.logical.workflow.WorkflowStartEvent
import com.drarara.mdm.runtime.model.logical.workflow.authoring.DataAuthoringSourceType
import com.drarara.mdm.runtime.model.logical.workflow.authoring.DataAuthoringUserTaskDefinition
import com.drarara.mdm.runtime.model.logical.workflow.authoring.DataAuthoringWorkflow
import com.drarara.mdm.runtime.model.logical.workflow.authoring.DataScope
import com.drarara.mdm.runtime.model.logical.workflow.authoring.RootEntity
import com.drarara.mdm.runtime.model.logical.workflow.authoring.SemQLCondition
import com.drarara.platform.md.core.metadata.NextGenModelAccessService
import com.drarara.platform.md.domain.model.Application
import com.drarara.platform.md.domain.model.CollectionView
import com.drarara.platform.md.domain.model.Entity
import com.drarara.platform.md.domain.model.ModelJob
import com.drarara.platform.md.domain.model.Stepper

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Keeps no per-model fields; the ModelImpl passed to createWorkflows is handed to every converter
 * as mutableModelImpl, and entities, references and jobs are read from it by name.
 */
class LogicalModelWorkflowFactory(
    val nextGenModelAccessService: NextGenModelAccessService,
) {

    private val logger: Logger = LoggerFactory.getLogger(javaClass)
    /**
     * Used only by createWorkflowSubmitIntegrationJob, to add a workflow's default submit job to
     * the model.
     */
    private val logicalModelJobFactory = LogicalModelJobFactory()
    /**
     * Called once per workflow definition in createWorkflows to build the DataScope. User tasks,
     * chips parameters and default submit jobs resolve entities against that scope.
     */
    private val dataScopeFactory = DataScopeFactory()

    /**
     * Expects modelImpl to already answer getEntity and getReference for the names the definitions
     * use, because start contexts, delete automations and data record outputs look entities and
     * references up through it.
     */
    fun createWorkflows(modelImpl: ModelImpl) {
        // The definition model is fetched by the logical model's name plus its branch and edition
        // IDs from modelID.
        val nextGenModel =
            nextGenModelAccessService.getModel(modelImpl.getName(), modelImpl.modelID.modelBranchID, modelImpl.modelID.modelEditionID)
        // Each definition is converted on its own. An exception in any step ends the loop, and
        // workflows added in earlier iterations stay on modelImpl.
        nextGenModel.workflowDefinitions.forEach { modelWorkflow ->
            logger.debug("Creating logical model for workflow '{}' (model '{}')", modelWorkflow.name, modelImpl)
            // toSet drops duplicate root entities before the scope is built. The scope has to
            // exist before the steps are converted, because user tasks, email chips parameters and
            // the default submit job all read it.
            val dataScope = dataScopeFactory.createDataScope(modelWorkflow.rootEntities.toSet(), modelImpl)
            // Top-level steps are converted with a null branch context, so their names stay
            // unqualified; the step list is made mutable before it goes to the workflow. Retention
            // and due-date notification settings come from the definition's own sections.
            val dataAuthoringWorkflow = DataAuthoringWorkflow(
                modelWorkflow.name,
                modelWorkflow.workflowAdminRole?.value,
                modelWorkflow.steps.map { toStep(it, modelWorkflow, modelImpl, dataScope, null) }.toMutableList(),
                toLogicalRetentionPolicy(modelWorkflow.retentionPolicy),
                WorkflowNotificationSettings(modelWorkflow.notifications.notifyAdminOnWorkflowDueDate),
                dataScope,
            )
            val model = modelImpl
            // The workflow is added only after all of its steps have been converted, so a submit
            // job created during step conversion is already on the model by this point.
            model.addWorkflow(dataAuthoringWorkflow)
            // Label translations are attached after registration, with the definition as the
            // source and "Label" as the key, the same pattern every converter below uses.
            LogicalModelFactory.setTranslations(model.labelProvider, dataAuthoringWorkflow, modelWorkflow, "Label")
        }
    }

    /**
     * Maps retention type and time unit by constant name, so each definition constant needs a
     * same-named RetentionPolicy constant or valueOf throws IllegalArgumentException. Only PERIOD
     * requires a duration. For any other type the definition's duration, possibly null, is passed
     * through unchanged.
     */
    private fun toLogicalRetentionPolicy(policy: WorkflowDefinition.RetentionPolicy): RetentionPolicy {
        return RetentionPolicy(
            retentionType = RetentionPolicy.RetentionType.valueOf(policy.retentionType.name),
            duration = if (policy.retentionType == RetentionType.PERIOD) {
                // error() throws IllegalStateException with this message, which stops conversion
                // of this workflow.
                policy.retentionDuration ?: error("Retention Duration missing for ${policy.retentionType}")
            } else policy.retentionDuration,
            timeUnit = RetentionPolicy.RetentionTimeUnit.valueOf(policy.retentionTimeUnit.name),
        )
    }

    /**
     * Builds the workflow entry point. It gets its qualified name, one outgoing transition, the
     * default priority as its enum constant name, and a startup context that decides how the
     * workflow is launched.
     */
    private fun toWorkflowStartEvent(
        startEvent: WorkflowDefinition.StartEvent,
        modelWorkflow: WorkflowDefinition,
        mutableModelImpl: ModelImpl,
        parentBranchContext: ParentBranchContext?,
    ): WorkflowStartEvent {
        // Arguments are positional, so their order must follow the WorkflowStartEvent constructor.
        return WorkflowStartEvent(
            modelWorkflow.name,
            startEvent.qualifiedName(parentBranchContext),
            startEvent.outgoingTransition(modelWorkflow.name, parentBranchContext),
            startEvent.defaultPriority.name,
            toStartupContextDefinition(startEvent.startupContext, mutableModelImpl, modelWorkflow, startEvent),
        )
    }

    /**
     * A start event has exactly one transition and it carries no condition. Its source is the
     * event's qualified name and its target is qualified with the same branch context, so it can
     * only lead to a step at the same level.
     */
    private fun WorkflowDefinition.StartEvent.outgoingTransition(
        workflowName: String,
        parentBranchContext: ParentBranchContext?,
    ): Step.Transition {
        // A missing target throws IllegalArgumentException that names the event and the workflow.
        val toStep = transition.toStep?.value
            ?: throw IllegalArgumentException("Target step missing for step '${name}' in workflow '${workflowName}'")
        return Step.Transition(
            workflowName,
            transition.name,
            toStep.qualifiedName(parentBranchContext),
            null,
            this.qualifiedName(parentBranchContext),
        )
    }

    /**
     * Copies the start event's parameter flags one to one. Attachment MIME types, size and count
     * limits come from the workflow-wide general properties, so start events and user task
     * transitions of one workflow share the same attachment limits.
     */
    private fun WorkflowDefinition.StartEvent.startupParamsDefinition(
        generalProperties: WorkflowDefinition.GeneralProperties,
    ): StartupParamsDefinition {
        return StartupParamsDefinition(
            descriptionParamSupported = startupParameters.descriptionParamSupported,
            commentParamSupported = startupParameters.commentParamSupported,
            commentParamRequired = startupParameters.commentParamRequired,
            priorityParamSupported = startupParameters.priorityParamSupported,
            dueDateParamSupported = startupParameters.dueDateParamSupported,
            dueDateParamRequired = startupParameters.dueDateParamRequired,
            attachmentParamSupported = startupParameters.attachmentParamSupported,
            attachmentParamRequired = startupParameters.attachmentParamRequired,
            attachmentParamMimeTypes = generalProperties.attachmentParamMimeTypes(),
            attachmentParamMaxFileSize = generalProperties.attachmentMaxFileSize,
            attachmentParamMaxFileCount = generalProperties.attachmentMaxFileCount,
            nextTaskAssigneeParamSupported = startupParameters.nextTaskAssigneeSupported,
            nextTaskAssigneeParamRequired = startupParameters.nextTaskAssigneeRequired,
        )
    }

    /**
     * Splits the configured MIME type text on any run of whitespace and commas, so "image/png,
     * application/pdf" gives two entries. A null setting gives an empty list. A leading separator
     * leaves an empty first entry, because split keeps the text before the first match.
     */
    private fun WorkflowDefinition.GeneralProperties.attachmentParamMimeTypes(): List<String> {
        return attachmentMimeTypes?.split("[\\s,]+".toRegex()) ?: emptyList()
    }

    /**
     * Dispatches on the automation type and throws IllegalStateException when the type is null.
     * Each branch returns a Task subtype, and label translations are attached to the result
     * afterwards, so all automation kinds get them in this one place.
     */
    private fun toAutomation(
        automation: WorkflowDefinition.Automation,
        modelWorkflow: WorkflowDefinition,
        mutableModelImpl: ModelImpl,
        dataScope: DataScope,
        parentBranchContext: ParentBranchContext?,
    ): Task {
        // The when is an expression over an enum without else, so a new AutomationType constant
        // fails compilation until a branch is added here.
        val logicalAutomation: Task = when (automation.type ?: throw IllegalStateException(
            "Missing Automation type for step '${automation.name}' in workflow '${modelWorkflow.name}'"
        )) {
            AutomationType.SUBMIT -> toSubmitAutomation(automation, modelWorkflow, mutableModelImpl, dataScope, parentBranchContext)
            AutomationType.EMAIL -> toEmailAutomation(automation, modelWorkflow, mutableModelImpl, dataScope, parentBranchContext)
            // Only submit and email automations take the data scope; delete resolves its entity
            // straight from the model, and the other two need no entity.
            AutomationType.DELETE -> toDeleteAutomation(automation, modelWorkflow, mutableModelImpl, parentBranchContext)
            AutomationType.SET_WORKFLOW_METADATA -> toSetWorkflowMetadataAutomation(automation, modelWorkflow, mutableModelImpl, parentBranchContext)
            AutomationType.CALL_DATABASE_PROCEDURE -> toCallDatabaseProcedureAutomation(automation, modelWorkflow, mutableModelImpl, parentBranchContext)
        }

        LogicalModelFactory.setTranslations(mutableModelImpl.labelProvider, logicalAutomation, automation, "Label")
        return logicalAutomation
    }

    /**
     * Uses the explicitly selected job when the reference holds a ModelJob. Otherwise, also when
     * the reference holds some other type, the workflow's default submit job is found or created.
     * A null or blank submit user expression throws IllegalStateException.
     */
    private fun toSubmitAutomation(
        automation: WorkflowDefinition.Automation,
        modelWorkflow: WorkflowDefinition,
        mutableModelImpl: ModelImpl,
        dataScope: DataScope,
        parentBranchContext: ParentBranchContext?,
    ): SubmitAutomation {
        // The automation's qualified name is used both as its own name and as the source of its
        // transition, and both use the same context, so the two always match.
        return SubmitAutomation(
            name = automation.qualifiedName(parentBranchContext),
            workflowName = modelWorkflow.name,
            integrationJob = (automation.integrationJob?.value as? ModelJob)?.name
                ?: getWorkflowSubmitIntegrationJobName(mutableModelImpl, modelWorkflow.name, dataScope),
            submitUserExpression = automation.submitUserExpression?.nullIfBlank()
                ?: throw IllegalStateException(
                    "Missing Submit User SemQL Expression for submit automation step '${automation.name}' in workflow '${modelWorkflow.name}'"
                ),
            outgoingTransition = toTransition(
                automation.transition, modelWorkflow, mutableModelImpl, automation.qualifiedName(parentBranchContext), parentBranchContext
            ),
            iconUri = automation.icon,
        )
    }

    /**
     * Recipients and custom parameters keep their definition order, and their enum types map by
     * constant name. Blank SemQL expressions become null. Subject and body are required and throw
     * IllegalStateException when null, while reply-to, sender name and application stay optional.
     */
    private fun toEmailAutomation(
        automation: WorkflowDefinition.Automation,
        modelWorkflow: WorkflowDefinition,
        mutableModelImpl: ModelImpl,
        dataScope: DataScope,
        parentBranchContext: ParentBranchContext?,
    ): EmailAutomation {
        // A reference that does not hold an Application is treated like no application and gives a
        // null name.
        return EmailAutomation(
            name = automation.qualifiedName(parentBranchContext),
            workflowName = modelWorkflow.name,
            applicationName = (automation.application?.value as? Application)?.name,
            replyTo = automation.replyTo,
            senderName = automation.senderName,
            to = automation.to.map { recipient ->
                EmailRecipientSource(
                    name = recipient.name,
                    sourceType = EmailRecipientSourceType.valueOf(recipient.sourceType.name),
                    semQLExpression = recipient.semqlValue?.nullIfBlank(),
                    role = recipient.roleValue?.value,
                )
            },
            recipientMaxCount = automation.recipientMaxCount,
            customParameters = automation.customParameters.map { parameter ->
                val parameterType = EmailCustomParameterType.valueOf(parameter.parameterType.name)
                // The parameter type is parsed first, so the root entity rule below can depend on
                // it.
                EmailCustomParameter(
                    name = parameter.name,
                    parameterType = parameterType,
                    semQLExpression = parameter.expression?.nullIfBlank(),
                    rootEntity = when (parameterType) {
                        // Plain SemQL parameters carry no root entity, even when the definition
                        // has one.
                        EmailCustomParameterType.SEMQL -> null
                        // Chips parameters need a root entity definition whose Entity is also one
                        // of the workflow's root entities. A missing definition or a non-Entity
                        // value throws IllegalStateException, and an entity outside the scope
                        // throws IllegalArgumentException in getRootEntityDefinition.
                        EmailCustomParameterType.CURRENT_DATASET_AS_CHIPS -> {
                            val dataAuthoringRootEntityDefinition = parameter.rootEntity?.value
                            val entity = (dataAuthoringRootEntityDefinition?.entity?.value as? Entity)
                                ?: throw IllegalStateException("Missing root entity for EmailCustomParameter '${parameter.name}'")
                            dataScope.getRootEntityDefinition(
                                EntityName.valueOf(entity.name)
                            )
                        }
                    },
                    maxRecordCount = parameter.maxRecordCount,
                    maxChipsPerRow = parameter.maxChipsPerRow,
                )
            },
            subject = automation.subject ?: throw IllegalStateException("Subject missing for EmailAutomation '${automation.name}'"),
            contentType = EmailContentType.valueOf(automation.contentType.name),
            body = automation.body ?: throw IllegalStateException("Body missing for EmailAutomation '${automation.name}'"),
            failOnError = automation.failOnError,
            outgoingTransition = toTransition(
                automation.transition,
                modelWorkflow,
                mutableModelImpl,
                automation.qualifiedName(parentBranchContext),
                parentBranchContext,
            ),
            iconUri = automation.icon,
        )
    }

    /**
     * The target entity comes from the automation's root entity and is resolved in the model. The
     * deletion condition is optional, with blank text turned into null, while a null or blank
     * delete author expression throws IllegalStateException. The delete type maps by enum constant
     * name.
     */
    private fun toDeleteAutomation(
        automation: WorkflowDefinition.Automation,
        modelWorkflow: WorkflowDefinition,
        mutableModelImpl: ModelImpl,
        parentBranchContext: ParentBranchContext?,
    ): DeleteAutomation {
        return DeleteAutomation(
            name = automation.qualifiedName(parentBranchContext),
            workflowName = modelWorkflow.name,
            entityName = getRootEntity(automation, mutableModelImpl).entityName,
            conditionForDeletion = automation.conditionForDeletion?.nullIfBlank(),
            deleteType = DeleteType.valueOf(automation.deleteType.name),
            deleteAuthorExpression = automation.deleteAuthorExpression?.nullIfBlank()
                ?: throw IllegalStateException(
                    "Missing DeleteAuthor SemQL Expression for delete automation step '${automation.name}' in workflow '${modelWorkflow.name}'"
                ),
            outgoingTransition = toTransition(
                automation.transition, modelWorkflow, mutableModelImpl, automation.qualifiedName(parentBranchContext), parentBranchContext
            ),
            iconUri = automation.icon,
        )
    }

    /**
     * Each change is matched to a WorkflowMetadata constant by its name string, so an unknown name
     * makes valueOf throw IllegalArgumentException. The expression is passed on as it is, without
     * the blank-to-null step used for other expressions.
     */
    private fun toSetWorkflowMetadataAutomation(
        automation: WorkflowDefinition.Automation,
        modelWorkflow: WorkflowDefinition,
        mutableModelImpl: ModelImpl,
        parentBranchContext: ParentBranchContext?,
    ): SetWorkflowMetadataAutomation {
        return SetWorkflowMetadataAutomation(
            name = automation.qualifiedName(parentBranchContext),
            workflowName = modelWorkflow.name,
            workflowMetadataChanges = automation.workflowMetadataChanges.map {
                SetWorkflowMetadataAutomation.WorkflowMetadataChange(
                    SetWorkflowMetadataAutomation.WorkflowMetadata.valueOf(it.name), it.expression
                )
            },
            outgoingTransition = toTransition(
                automation.transition, modelWorkflow, mutableModelImpl, automation.qualifiedName(parentBranchContext), parentBranchContext
            ),
            iconUri = automation.icon,
        )
    }

    /**
     * A null procedure name throws IllegalStateException. Arguments keep their definition order,
     * and their expressions are passed on unchanged.
     */
    private fun toCallDatabaseProcedureAutomation(
        automation: WorkflowDefinition.Automation,
        modelWorkflow: WorkflowDefinition,
        mutableModelImpl: ModelImpl,
        parentBranchContext: ParentBranchContext?,
    ): CallDatabaseProcedureAutomation {
        return CallDatabaseProcedureAutomation(
            name = automation.qualifiedName(parentBranchContext),
            workflowName = modelWorkflow.name,
            procedureName = automation.databaseProcedureName ?: throw IllegalStateException(
                "Missing database procedure name for step '${automation.name}' in workflow '${modelWorkflow.name}'"
            ),
            procedureArguments = automation.databaseProcedureArguments.map {
                CallDatabaseProcedureAutomation.ProcedureArgument(it.name, it.expression)
            },
            outgoingTransition = toTransition(
                automation.transition, modelWorkflow, mutableModelImpl, automation.qualifiedName(parentBranchContext), parentBranchContext
            ),
            iconUri = automation.icon,
        )
    }

    /**
     * Each route becomes one transition whose source is the router's qualified name, in definition
     * order. An empty route list gives a router with no outgoing transitions.
     */
    private fun toRouter(
        routerStep: WorkflowDefinition.Router,
        modelWorkflow: WorkflowDefinition,
        mutableModelImpl: ModelImpl,
        parentBranchContext: ParentBranchContext?,
    ): Router {
        return Router(
            modelWorkflow.name,
            routerStep.qualifiedName(parentBranchContext),
            routerStep.routes.map {
                // Every route transition gets its own translations inside toTransition, and the
                // router gets its own in also below.
                toTransition(
                    it,
                    modelWorkflow,
                    mutableModelImpl,
                    routerStep.qualifiedName(parentBranchContext),
                    parentBranchContext,
                )
            },
        ).also {
            LogicalModelFactory.setTranslations(mutableModelImpl.labelProvider, it, routerStep, "Label")
        }
    }

    /**
     * Builds a router exit. These are the only Step.Transition objects in this class that can
     * carry a condition: null or blank text gives none, anything else is wrapped in
     * SemQLCondition. The target is qualified with the router's branch context.
     */
    private fun toTransition(
        route: WorkflowDefinition.Route,
        modelWorkflow: WorkflowDefinition,
        mutableModelImpl: ModelImpl,
        routerName: String,
        parentBranchContext: ParentBranchContext?,
    ): Step.Transition {
        val toStep = route.toStep?.value
            ?: throw IllegalArgumentException(
                "Target step missing for route '${route.name}' in router step '${routerName}' and workflow '${modelWorkflow.name}'"
            )
        // For example, a route with condition "  " leads to its target without a condition, so it
        // is not filtered by any SemQL test.
        return Step.Transition(
            modelWorkflow.name,
            route.name,
            toStep.qualifiedName(parentBranchContext),
            route.condition?.nullIfBlank()?.let {
                SemQLCondition(it)
            },
            routerName,
        ).also {
            LogicalModelFactory.setTranslations(mutableModelImpl.labelProvider, it, route, "Label")
        }
    }

    /**
     * A block is one step with one transition leading out of it, plus one ParallelBranch per
     * definition branch. The exit is qualified with the block's own context, while steps inside
     * each branch get a new context that names this block.
     */
    private fun toParallelBlock(
        block: WorkflowDefinition.ParallelBlock,
        modelWorkflow: WorkflowDefinition,
        mutableModelImpl: ModelImpl,
        dataScope: DataScope,
        parentBranchContext: ParentBranchContext?,
    ): ParallelBlock {
        // Arguments are positional, so their order must follow the ParallelBlock constructor.
        return ParallelBlock(
            modelWorkflow.name,
            block.qualifiedName(parentBranchContext),
            toTransition(
                block.transition,
                modelWorkflow,
                block.qualifiedName(parentBranchContext),
                parentBranchContext,
            ),
            block.branches.map {
                toParallelBranch(it, modelWorkflow, mutableModelImpl, dataScope, block, parentBranchContext)
            },
        ).also {
            LogicalModelFactory.setTranslations(mutableModelImpl.labelProvider, it, block, "Label")
        }
    }

    /**
     * Overload for the exit of a parallel block. Unlike the route and automation overloads it
     * takes no ModelImpl, so no label translations are set on this transition.
     */
    private fun toTransition(
        transition: WorkflowDefinition.ParallelBlockTransition,
        modelWorkflow: WorkflowDefinition,
        stepName: String,
        parentBranchContext: ParentBranchContext?,
    ): Step.Transition {
        // This message names neither the block nor the workflow, unlike the route and start event
        // checks.
        val toStep = transition.toStep?.value
            ?: throw IllegalArgumentException("Null ToStep value on ParallelBlockTransition")
        return Step.Transition(
            modelWorkflow.name,
            transition.name,
            toStep.qualifiedName(parentBranchContext),
            null,
            stepName,
        )
    }

    /**
     * Every step of the branch is converted with a fresh ParentBranchContext made of this block
     * and the branch name, so step names become block.branch.step. The branch records its parent
     * block by the block's qualified name.
     */
    private fun toParallelBranch(
        branch: WorkflowDefinition.Branch,
        modelWorkflow: WorkflowDefinition,
        mutableModelImpl: ModelImpl,
        dataScope: DataScope,
        parentStep: WorkflowDefinition.ParallelBlock,
        parentBranchContext: ParentBranchContext?,
    ): ParallelBranch {
        return ParallelBranch(
            modelWorkflow.name,
            parentStep.qualifiedName(parentBranchContext),
            branch.name,
            branch.steps.map {
                // The context takes the block's plain name, not its qualified one. Inside a block
                // that sits in another branch, step names therefore carry only the innermost block
                // and branch.
                toStep(it, modelWorkflow, mutableModelImpl, dataScope, ParentBranchContext(parentStep, branch.name))
            }.toMutableList(),
        ).also {
            LogicalModelFactory.setTranslations(mutableModelImpl.labelProvider, it, branch, "Label")
        }
    }

    /**
     * Central dispatch, used for top-level steps and, through toParallelBranch, for steps inside
     * branches. Branch start and end events dereference the context with !!, so one placed at the
     * top level throws NullPointerException.
     */
    private fun toStep(
        step: WorkflowDefinition.Step,
        modelWorkflow: WorkflowDefinition,
        mutableModelImpl: ModelImpl,
        dataScope: DataScope,
        parentBranchContext: ParentBranchContext?,
    ): Step {
        // Only StartEvent takes no data scope argument here besides the two branch events,
        // EndEvent and Router, which need no entity lookup.
        return when (step) {
            is WorkflowDefinition.StartEvent -> toWorkflowStartEvent(step, modelWorkflow, mutableModelImpl, parentBranchContext)
            is WorkflowDefinition.EndEvent -> toWorkflowEndEvent(step, modelWorkflow, parentBranchContext)
            is WorkflowDefinition.UserTask -> toUserTask(step, modelWorkflow, mutableModelImpl, dataScope, parentBranchContext)
            is WorkflowDefinition.Automation -> toAutomation(step, modelWorkflow, mutableModelImpl, dataScope, parentBranchContext)
            is WorkflowDefinition.Router -> toRouter(step, modelWorkflow, mutableModelImpl, parentBranchContext)
            is WorkflowDefinition.ParallelBlock -> toParallelBlock(step, modelWorkflow, mutableModelImpl, dataScope, parentBranchContext)
            is WorkflowDefinition.BranchStartEvent -> toParallelBranchStartEvent(step, modelWorkflow, parentBranchContext!!)
            is WorkflowDefinition.BranchEndEvent -> toParallelBranchEndEvent(step, modelWorkflow, parentBranchContext!!)
        }
    }

    /**
     * A branch start event has one transition without condition, leading to a step in the same
     * branch. The context is non-null when it arrives from toStep.
     */
    private fun toParallelBranchStartEvent(
        event: WorkflowDefinition.BranchStartEvent,
        modelWorkflow: WorkflowDefinition,
        parentBranchContext: ParentBranchContext?,
    ): ParallelBranchStartEvent {
        return ParallelBranchStartEvent(
            modelWorkflow.name,
            event.qualifiedName(parentBranchContext),
            event.outgoingTransition(modelWorkflow.name, parentBranchContext),
        )
    }

    /**
     * Same shape as the workflow start event transition: no condition, the event's qualified name
     * as source and a target qualified in the same branch.
     */
    private fun WorkflowDefinition.BranchStartEvent.outgoingTransition(
        workflowName: String,
        parentBranchContext: ParentBranchContext?,
    ): Step.Transition {
        val toStep = transition.toStep?.value
            ?: throw IllegalArgumentException("Target step missing for step '${this.name}' in workflow '${workflowName}'")
        return Step.Transition(
            workflowName,
            transition.name,
            toStep.qualifiedName(parentBranchContext),
            null,
            this.qualifiedName(parentBranchContext),
        )
    }

    /**
     * Branch end events carry only their qualified name and have no outgoing transition.
     */
    private fun toParallelBranchEndEvent(
        event: WorkflowDefinition.BranchEndEvent,
        modelWorkflow: WorkflowDefinition,
        parentBranchContext: ParentBranchContext?,
    ): ParallelBranchEndEvent {
        return ParallelBranchEndEvent(
            modelWorkflow.name,
            event.qualifiedName(parentBranchContext),
        )
    }

    /**
     * Looks up the workflow's default submit job by its derived name and creates it only when it
     * is missing. All submit automations of a workflow that select no job therefore share one job,
     * which the first of them to be converted creates.
     */
    private fun getWorkflowSubmitIntegrationJobName(
        mutableModelImpl: ModelImpl,
        workflowName: String,
        dataScope: DataScope,
    ): String {
        // Any job already in modelJobs under this name is reused, including one that was not
        // created here.
        val jobName = IModelJob.workflowSubmitJobName(workflowName)
        // dataScope.entities() is evaluated only when no job matches, since it sits on the right
        // of the elvis operator.
        return (mutableModelImpl.modelJobs.firstOrNull { it.name == jobName }
            ?: createWorkflowSubmitIntegrationJob(mutableModelImpl, workflowName, dataScope.entities()))
            .name
    }

    /**
     * Delegates to the job factory with every entity of the workflow's data scope and logs the new
     * job's name at debug level.
     */
    private fun createWorkflowSubmitIntegrationJob(
        mutableModelImpl: ModelImpl,
        workflowName: String,
        entities: Collection<IEntity>,
    ): ModelJobImpl {
        val modelJobImpl = logicalModelJobFactory.addWorkflowSubmitJob(mutableModelImpl, workflowName, entities)
        logger.debug("Created workflow submit integration job '${modelJobImpl.name}'")
        return modelJobImpl
    }

    /**
     * Overload for automation exits. It builds one transition without condition from the
     * automation's qualified name to a target qualified in the same branch context, with label
     * translations.
     */
    private fun toTransition(
        transition: WorkflowDefinition.AutomationTransition,
        modelWorkflow: WorkflowDefinition,
        mutableModelImpl: ModelImpl,
        stepName: String,
        parentBranchContext: ParentBranchContext?,
    ): Step.Transition {
        // A missing target throws IllegalArgumentException, whose message names neither the step
        // nor the workflow.
        val toStep = transition.toStep?.value
            ?: throw IllegalArgumentException("Null ToStep value")
        return Step.Transition(
            modelWorkflow.name,
            transition.name,
            toStep.qualifiedName(parentBranchContext),
            null,
            stepName,
        ).also {
            LogicalModelFactory.setTranslations(mutableModelImpl.labelProvider, it, transition, "Label")
        }
    }

    /**
     * Assembles a UserTask from the definition: transitions, application, assignee rules, the data
     * authoring definition, the root entity from the workflow's data scope, an optional collection
     * view and the notification settings. Application and entity are required, and a reference of
     * the wrong type counts as missing. A blank assignee condition becomes null.
     */
    private fun toUserTask(
        userTask: WorkflowDefinition.UserTask,
        modelWorkflow: WorkflowDefinition,
        mutableModelImpl: ModelImpl,
        dataScope: DataScope,
        parentBranchContext: ParentBranchContext?,
    ): UserTask {
        // Arguments are positional, so their order must follow the UserTask constructor.
        return UserTask(
            modelWorkflow.name,
            userTask.qualifiedName(parentBranchContext),
            userTask.toUserTaskTransitions(modelWorkflow, mutableModelImpl, userTask.qualifiedName(parentBranchContext), parentBranchContext),
            userTask.icon,
            (userTask.application?.value as? Application)?.name ?: throw IllegalArgumentException("Null Application value"),
            userTask.assigneeRequiredRole?.value,
            userTask.assigneeCondition?.let { toSemQLCondition(it) },
            userTask.assigneeCanRelease,
            userTask.taskAssignmentNotifications.enableCandidateNotifications,
            userTask.taskAssignmentNotifications.enableAssigneeNotifications,
            userTask.toUserTaskDefinition(),
            dataScope.getRootEntityDefinition(
                EntityName.valueOf(
                    (userTask.entity?.value as? Entity)?.name
                        ?: throw IllegalArgumentException("Null Entity value")
                )
            ),
            (userTask.myTasksConfiguration.collection?.value as? CollectionView)?.name,
            userTask.run {
                // Time limit settings are copied as they are; the role to notify is optional.
                UserTaskTimeLimitNotificationSettings(
                    taskTimeLimitNotifications.maxDurationMinutes,
                    taskTimeLimitNotifications.notifyCandidatesOrAssignee,
                    taskTimeLimitNotifications.notifyAdmin,
                    taskTimeLimitNotifications.notifyRole?.value,
                )
            },
            UserTaskWorkflowDueDateNotificationSettings(userTask.taskWorkflowDueDateNotifications.notifyCandidatesOrAssignee),
        ).also {
            LogicalModelFactory.setTranslations(mutableModelImpl.labelProvider, it, userTask, "Label")
        }
    }

    /**
     * Converts each transition in definition order. Targets are qualified with the task's branch
     * context, and the source is the qualified task name that toUserTask passes in.
     */
    private fun WorkflowDefinition.UserTask.toUserTaskTransitions(
        modelWorkflow: WorkflowDefinition,
        mutableModelImpl: ModelImpl,
        userTaskName: String,
        parentBranch: ParentBranchContext?,
    ): List<UserTaskTransition> {
        // Arguments are positional, so their order must follow the UserTaskTransition constructor.
        return transitions.map { transition ->
            UserTaskTransition(
                modelWorkflow.name,
                transition.name,
                transition.toStep?.value?.qualifiedName(parentBranch)
                    ?: throw IllegalArgumentException("Null ToStep value"),
                userTaskName,
                transition.label,
                transition.icon,
                transition.getRequiredRoleValueOrNull(),
                false,
                transition.userTaskCompletionRequired,
                transition.showWaitDialog,
                transition.toCompletionBehavior(),
                transition.toCompletionParamsDefinition(modelWorkflow.generalProperties),
                transition.getActiveUserTaskValidations(),
            ).also {
                LogicalModelFactory.setTranslations(mutableModelImpl.labelProvider, it, transition, "Label")
            }
        }
    }

    /**
     * Drops validations whose behavior is SKIP and marks the remaining ones as blocking only when
     * the behavior is BLOCK. For example, three validations with SKIP, BLOCK and any other
     * behavior give two entries, flagged true and false. The constraint type and entity name are
     * parsed from their stored strings.
     */
    private fun WorkflowDefinition.UserTaskTransition.getActiveUserTaskValidations(): List<UserTaskTransitionValidation> {
        return validations
            .filter { it.constraintBehavior != ValidationConstraintBehavior.SKIP }
            .map { validation ->
                UserTaskTransitionValidation(
                    ValidationId.create(
                        ValidationId.ConstraintType.valueOf(validation.constraintType), validation.constraintName
                    ),
                    EntityName.valueOf(validation.entityName),
                    validation.constraintBehavior == ValidationConstraintBehavior.BLOCK,
                )
            }
    }

    /**
     * Flags come from the transition's own parameters; attachment MIME types and size and count
     * limits come from the workflow's general properties, as they do for start events.
     */
    private fun WorkflowDefinition.UserTaskTransition.toCompletionParamsDefinition(
        generalProperties: WorkflowDefinition.GeneralProperties,
    ): CompletionParamsDefinition {
        return CompletionParamsDefinition(
            workflowDescriptionParamSupported = transitionParameters.descriptionParamSupported,
            workflowPriorityParamSupported = transitionParameters.priorityParamSupported,
            workflowDueDateParamSupported = transitionParameters.dueDateParamSupported,
            workflowDueDateParamRequired = transitionParameters.dueDateParamRequired,
            nextTaskAssigneeParamSupported = transitionParameters.nextTaskAssigneeSupported,
            nextTaskAssigneeParamRequired = transitionParameters.nextTaskAssigneeRequired,
            commentParamSupported = transitionParameters.commentParamSupported,
            commentParamRequired = transitionParameters.commentParamRequired,
            attachmentParamSupported = transitionParameters.attachmentParamSupported,
            attachmentParamRequired = transitionParameters.attachmentParamRequired,
            attachmentParamMimeTypes = generalProperties.attachmentParamMimeTypes(),
            attachmentParamMaxFileSize = generalProperties.attachmentMaxFileSize,
            attachmentParamMaxFileCount = generalProperties.attachmentMaxFileCount,
        )
    }

    /**
     * One-to-one mapping. The when has no else, so a new OnTransitionBehavior constant fails
     * compilation until it is mapped here.
     */
    private fun WorkflowDefinition.UserTaskTransition.toCompletionBehavior(): CompletionBehavior {
        return when (behaviorOnTransition) {
            OnTransitionBehavior.KEEP_DATA -> CompletionBehavior.KEEP_DATA
            OnTransitionBehavior.REVERT_DATA -> CompletionBehavior.REVERT_DATA
        }
    }

    /**
     * DATA_AUTHORING is the only task type handled, and it requires a stepper and an entity.
     * Unlike toUserTask, these use hard casts, so a value of another type throws
     * ClassCastException instead of IllegalArgumentException.
     */
    private fun WorkflowDefinition.UserTask.toUserTaskDefinition(): DataAuthoringUserTaskDefinition {
        return when (taskType) {
            UserTaskType.DATA_AUTHORING -> {
                DataAuthoringUserTaskDefinition(
                    ((stepper?.value ?: throw IllegalArgumentException("Null Stepper value")) as Stepper).name,
                    ((entity?.value ?: throw IllegalArgumentException("Null Entity value")) as Entity).name,
                )
            }
        }
    }

    /**
     * End events carry only their qualified name; inside a branch the name gets the same prefix as
     * any other step.
     */
    private fun toWorkflowEndEvent(
        endEvent: WorkflowDefinition.EndEvent,
        modelWorkflow: WorkflowDefinition,
        parentBranch: ParentBranchContext?,
    ): WorkflowEndEvent {
        return WorkflowEndEvent(
            modelWorkflow.name,
            endEvent.qualifiedName(parentBranch),
        )
    }

    /**
     * Picks the startup context by its type, and a null type throws. The three manual kinds share
     * the initiator role, the startup parameter set and the wait dialog flag; job completion takes
     * none of them.
     */
    private fun toStartupContextDefinition(
        context: WorkflowDefinition.StartupContext,
        mutableModelImpl: ModelImpl,
        modelWorkflow: WorkflowDefinition,
        modelStartEvent: WorkflowDefinition.StartEvent,
    ): StartupContextDefinition {
        return when (context.contextType ?: throw IllegalArgumentException(
            "Missing context type for start event '${modelStartEvent.name}' workflow '${modelWorkflow.name}'"
        )) {
            StartupContextType.START_FROM_NOTHING -> ManualStartupContextDefinition.StartFromNothingStartupContextDefinition(
                modelStartEvent.initiatorRequiredRole?.value,
                modelStartEvent.startupParamsDefinition(modelWorkflow.generalProperties),
                modelStartEvent.startupParameters.showWaitDialog,
            )
            // Start from a selection: records come from the authored entity, filtered by an
            // optional condition where blank means none, with a selection source type that is
            // required.
            StartupContextType.START_FROM_SELECTION -> ManualStartupContextDefinition.StartFromSelectionStartupContextDefinition(
                modelStartEvent.initiatorRequiredRole?.value,
                modelStartEvent.startupParamsDefinition(modelWorkflow.generalProperties),
                modelStartEvent.startupParameters.showWaitDialog,
                DataRecordOutput(
                    getAuthoredEntity(context, mutableModelImpl).entityName,
                    context.conditionOnSelection?.let { toSemQLCondition(it) },
                    context.selectionSourceType.toDataAuthoringSourceType(),
                    null,
                ),
            )
            // Start on job completion needs a ModelJob reference, an initiatedAs value and at
            // least one data record output. ifEmpty turns an empty list into null, so an empty
            // list throws just like a missing one.
            StartupContextType.START_ON_JOB_COMPLETION -> BatchCompletionStartupContextDefinition(
                (context.integrationJob?.value as? ModelJob)?.name
                    ?: throw IllegalArgumentException("jobName missing for startEvent ${modelStartEvent.name}"),
                context.initiatedAs ?: throw IllegalArgumentException("initiatedAs missing for startEvent ${modelStartEvent.name}"),
                (context.dataRecordOutputs.ifEmpty { null } ?: throw IllegalArgumentException(
                    "dataRecordOutputs missing for startEvent ${modelStartEvent.name}"
                )).map { it.toDataRecordOutput(mutableModelImpl) },
            )
            // Start from a parent: the parent entity is found by following the named reference to
            // its target entity. The selection output is built on the parent entity, not the
            // authored one, while the authored entity and the reference's from-role name are
            // passed separately.
            StartupContextType.START_FROM_PARENT -> {
                val authoredEntity = getAuthoredEntity(context, mutableModelImpl)
                // A null reference name throws IllegalArgumentException before any lookup takes
                // place.
                val referenceName = context.referenceToParentName ?: throw IllegalArgumentException("Missing referenceToParent value")
                val reference = mutableModelImpl.getReference(referenceName)
                // The name is read again from the model entity found for the reference target, and
                // the !! below throws NullPointerException when that name is null.
                val parentEntity = mutableModelImpl.getEntity(reference.toEntity.entityName).entityName
                ManualStartupContextDefinition.StartFromParentStartupContextDefinition(
                    modelStartEvent.initiatorRequiredRole?.value,
                    modelStartEvent.startupParamsDefinition(modelWorkflow.generalProperties),
                    modelStartEvent.startupParameters.showWaitDialog,
                    authoredEntity.entityName,
                    parentEntity!!,
                    context.selectionSourceType.toDataAuthoringSourceType(),
                    reference.fromRoleName,
                    DataRecordOutput(
                        parentEntity,
                        context.conditionOnSelection?.let { toSemQLCondition(it) },
                        context.selectionSourceType.toDataAuthoringSourceType(),
                        null,
                    ),
                )
            }
        }
    }

    /**
     * Maps by constant name. A null source type throws IllegalArgumentException, and so does a
     * name with no matching DataAuthoringSourceType constant.
     */
    private fun SelectionSourceType?.toDataAuthoringSourceType(): DataAuthoringSourceType {
        return DataAuthoringSourceType.valueOf(
            (this ?: throw IllegalArgumentException("Missing selection source type")).name
        )
    }

    /**
     * Reads the name from the automation's root entity reference and resolves it in the model; a
     * null reference throws IllegalArgumentException.
     */
    private fun getRootEntity(
        automation: WorkflowDefinition.Automation,
        mutableModelImpl: ModelImpl,
    ): IEntity {
        val entityName = (automation.rootEntity?.value
            ?: throw IllegalArgumentException("Missing RootEntity value")).name
        return mutableModelImpl.getEntity(entityName)
    }

    /**
     * The output's root entity must be a DataAuthoringRootEntityDefinition, and its name is looked
     * up as a model entity. Condition text goes through toSemQLCondition, so blank means no
     * condition.
     */
    private fun WorkflowDefinition.DataRecordOutput.toDataRecordOutput(mutableModelImpl: ModelImpl): DataRecordOutput {
        val entityName = (rootEntity.value as? WorkflowDefinition.DataAuthoringRootEntityDefinition
            ?: throw IllegalArgumentException("Missing RootEntity value")).name
        return DataRecordOutput(
            mutableModelImpl.getEntity(entityName).entityName,
            this.conditionOnDataRecord?.let { toSemQLCondition(it) },
            this.dataRecordSourceType.toDataAuthoringSourceType(),
            null,
        )
    }

    /**
     * Accepts only an Entity value. A missing or differently typed authored entity throws
     * IllegalArgumentException before the model lookup.
     */
    private fun getAuthoredEntity(
        context: WorkflowDefinition.StartupContext,
        mutableModelImpl: ModelImpl,
    ): IEntity {
        return mutableModelImpl.getEntity(
            (context.getAuthoredEntityValueOrNull() as? Entity)?.name
                ?: throw IllegalArgumentException("Missing AuthoredEntity value")
        )
    }

    /**
     * Each entity that user tasks and chips parameters refer to must be one of the workflow's root
     * entities, or this throws IllegalArgumentException.
     */
    private fun DataScope.getRootEntityDefinition(
        entityName: EntityName,
    ): RootEntity {
        return this.findByEntityName(entityName) ?: throw IllegalArgumentException("Missing RootEntityDefinition")
    }

    /**
     * Returns null for blank text, so callers store no condition instead of an empty one.
     */
    private fun toSemQLCondition(condition: String): SemQLCondition? = condition.nullIfBlank()?.let { SemQLCondition(it) }

    /**
     * Top-level steps keep their plain name. Inside a branch the name gets the block and branch as
     * a prefix: block Review, branch Legal and step Approve give Review.Legal.Approve. Transition
     * targets use the same context as their source, so a target name resolves within the same
     * branch.
     */
    private fun WorkflowDefinition.Step.qualifiedName(
        parentBranchContext: ParentBranchContext?,
    ): String {
        return if (parentBranchContext == null) {
            this.name
        } else {
            "${parentBranchContext.parallelBlock.name}.${parentBranchContext.branchName}.${this.name}"
        }
    }

    /**
     * Turns empty and whitespace-only strings into null and leaves all other strings unchanged.
     */
    private fun String.nullIfBlank(): String? = ifBlank { null }

    /**
     * Names the innermost parallel block and branch that a step belongs to. One is created for
     * each branch conversion and passed unchanged to every step of that branch.
     */
    private class ParentBranchContext(
        val parallelBlock: WorkflowDefinition.ParallelBlock,
        val branchName: String,
    )
}
