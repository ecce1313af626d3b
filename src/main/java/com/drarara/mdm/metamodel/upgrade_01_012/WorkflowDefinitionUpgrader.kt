/*
 * Converts a workflow definition from the domain_01_011 model into the domain_01_012 model by
 * walking its object tree with one nested upgrader per type. The top-level upgrade copies scalar
 * fields and hands each nested object or list element to a fresh upgrader built with the same
 * resolver. Every upgrader holds nothing but that resolver, so upgraders can be created per
 * element and called in any order. Enum values cross between the models by constant name. Step
 * lists are dispatched on runtime type, and a step kind not allowed at that level stops the whole
 * upgrade with an IllegalStateException.
 */
package com.drarara.mdm.metamodel.upgrade_01_012

import com.drarara.mdm.metamodel.IReferenceResolver
import com.drarara.mdm.metamodel.IUpgrader
import com.drarara.mdm.metamodel.domain_01_011.WorkflowDefinition
import com.drarara.mdm.metamodel.domain_01_012.WorkflowDefinition as NewWorkflowDefinition

/**
 * Entry point of the upgrade; callers pass a whole 01_011 definition and get back a newly built
 * 01_012 definition.
 */
class WorkflowDefinitionUpgrader(private val referenceResolver: IReferenceResolver) :
    IUpgrader<WorkflowDefinition, NewWorkflowDefinition> {
    /**
     * Arguments are positional, so their order must match the new WorkflowDefinition constructor.
     * Lists are mapped element by element, which keeps their order, and an empty list becomes an
     * empty list. Top-level steps accept StartEvent, EndEvent, UserTask, Automation, Router and
     * ParallelBlock. Any other subtype reaches the else branch: a BranchStartEvent placed here
     * throws "Type BranchStartEvent should not appear in 'steps'.", and nothing is returned for
     * the definition.
     */
    override fun upgrade(workflowDefinition: WorkflowDefinition) = NewWorkflowDefinition(
        
        workflowDefinition.name,
        workflowDefinition.label,
        workflowDefinition.workflowAdminRole,
        
        workflowDefinition.rootEntities.map { DataAuthoringRootEntityDefinitionUpgrader(referenceResolver).upgrade(it) },
        workflowDefinition.steps.map { when (it) {
            is WorkflowDefinition.StartEvent -> StartEventUpgrader(referenceResolver).upgrade(it)
            is WorkflowDefinition.EndEvent -> EndEventUpgrader(referenceResolver).upgrade(it)
            is WorkflowDefinition.UserTask -> UserTaskUpgrader(referenceResolver).upgrade(it)
            is WorkflowDefinition.Automation -> AutomationUpgrader(referenceResolver).upgrade(it)
            is WorkflowDefinition.Router -> RouterUpgrader(referenceResolver).upgrade(it)
            is WorkflowDefinition.ParallelBlock -> ParallelBlockUpgrader(referenceResolver).upgrade(it)
            else -> throw IllegalStateException("Type ${it::class.simpleName} should not appear in 'steps'.")
        }    
        },
        
        GeneralPropertiesUpgrader(referenceResolver).upgrade(workflowDefinition.generalProperties),
        
        RetentionPolicyUpgrader(referenceResolver).upgrade(workflowDefinition.retentionPolicy), 
    )

    /**
     * Upgrades one email recipient entry of an automation's recipient list.
     */
    class EmailRecipientSourceUpgrader(private val referenceResolver: IReferenceResolver) :
        IUpgrader<WorkflowDefinition.EmailRecipientSource, NewWorkflowDefinition.EmailRecipientSource> {
        // The source type is matched by constant name in the new EmailRecipientSourceType. A name
        // with no constant of that name in the new enum makes valueOf throw
        // IllegalArgumentException, which aborts the upgrade of the enclosing definition. The role
        // and SemQL values are copied as they are.
        override fun upgrade(emailRecipientSource: WorkflowDefinition.EmailRecipientSource) = NewWorkflowDefinition.EmailRecipientSource(
            
            emailRecipientSource.name,
            com.drarara.mdm.metamodel.domain_01_012.EmailRecipientSourceType.valueOf(emailRecipientSource.sourceType.name),
            
            emailRecipientSource.roleValue, emailRecipientSource.semqlValue)
    }

    /**
     * Upgrades one custom parameter of an email automation.
     */
    class EmailCustomParameterUpgrader(private val referenceResolver: IReferenceResolver) :
        IUpgrader<WorkflowDefinition.EmailCustomParameter, NewWorkflowDefinition.EmailCustomParameter> {
        /**
         * The parameter type crosses by enum constant name, as with the other enums here. The
         * expression, root entity and both count limits are copied without any check or
         * conversion.
         */
        override fun upgrade(emailCustomParameter: WorkflowDefinition.EmailCustomParameter) = NewWorkflowDefinition.EmailCustomParameter(
            
            emailCustomParameter.name,
            com.drarara.mdm.metamodel.domain_01_012.EmailCustomParameterType.valueOf(emailCustomParameter.parameterType.name),
            
            emailCustomParameter.expression, 
            
            emailCustomParameter.rootEntity, emailCustomParameter.maxRecordCount,
            emailCustomParameter.maxChipsPerRow)
    }

    /**
     * Upgrades one workflow metadata change of an automation by copying its name and expression.
     */
    class WorkflowMetadataChangeUpgrader(private val referenceResolver: IReferenceResolver) :
        IUpgrader<WorkflowDefinition.WorkflowMetadataChange, NewWorkflowDefinition.WorkflowMetadataChange> {
        /**
         * A field-by-field copy with no conversion, so the new object carries exactly the old name
         * and expression.
         */
        override fun upgrade(workflowMetadataChange: WorkflowDefinition.WorkflowMetadataChange) = NewWorkflowDefinition.WorkflowMetadataChange(
            
            workflowMetadataChange.name, 
            
            workflowMetadataChange.expression)
    }

    /**
     * Upgrades one argument of an automation's database procedure call.
     */
    class DatabaseProcedureArgumentUpgrader(private val referenceResolver: IReferenceResolver) :
        IUpgrader<WorkflowDefinition.DatabaseProcedureArgument, NewWorkflowDefinition.DatabaseProcedureArgument> {
        /**
         * Copies the name and expression unchanged; argument order in the list is kept by the
         * caller's map.
         */
        override fun upgrade(databaseProcedureArgument: WorkflowDefinition.DatabaseProcedureArgument) = NewWorkflowDefinition.DatabaseProcedureArgument(
            
            databaseProcedureArgument.name, 
            
            databaseProcedureArgument.expression)
    }

    /**
     * Upgrades one validation that a user task transition runs.
     */
    class UserTaskTransitionValidationUpgrader(private val referenceResolver: IReferenceResolver) :
        IUpgrader<WorkflowDefinition.UserTaskTransitionValidation, NewWorkflowDefinition.UserTaskTransitionValidation> {
        /**
         * Entity name, constraint name and constraint type pass through unchanged. Only the
         * behavior is converted, by name, into ValidationConstraintBehavior, and that conversion
         * throws if the old constant name is absent from the new enum. The overridden flag is
         * copied last to match the constructor order.
         */
        override fun upgrade(userTaskTransitionValidation: WorkflowDefinition.UserTaskTransitionValidation) = NewWorkflowDefinition.UserTaskTransitionValidation(
            
            userTaskTransitionValidation.entityName, userTaskTransitionValidation.constraintName, userTaskTransitionValidation.constraintType,
            
            com.drarara.mdm.metamodel.domain_01_012.ValidationConstraintBehavior.valueOf(userTaskTransitionValidation.constraintBehavior.name),
            
            userTaskTransitionValidation.overridden)
    }

    /**
     * Upgrades a two-coordinate point; it serves both step positions and transition bend points.
     */
    class PointUpgrader(private val referenceResolver: IReferenceResolver) :
        IUpgrader<WorkflowDefinition.Point, NewWorkflowDefinition.Point> {
        /**
         * Coordinates are copied unchanged, so a point at x=120, y=40 keeps exactly those values.
         */
        override fun upgrade(point: WorkflowDefinition.Point) = NewWorkflowDefinition.Point(
            
            point.x, point.y)
    }

    /**
     * Upgrades the definition-wide attachment limits.
     */
    class GeneralPropertiesUpgrader(private val referenceResolver: IReferenceResolver) :
        IUpgrader<WorkflowDefinition.GeneralProperties, NewWorkflowDefinition.GeneralProperties> {
        /**
         * Maximum file size, maximum file count and the allowed MIME types are copied as they are.
         */
        override fun upgrade(generalProperties: WorkflowDefinition.GeneralProperties) = NewWorkflowDefinition.GeneralProperties(
            
            generalProperties.attachmentMaxFileSize, generalProperties.attachmentMaxFileCount,
            
            generalProperties.attachmentMimeTypes)
    }

    /**
     * Upgrades the definition's retention policy.
     */
    class RetentionPolicyUpgrader(private val referenceResolver: IReferenceResolver) :
        IUpgrader<WorkflowDefinition.RetentionPolicy, NewWorkflowDefinition.RetentionPolicy> {
        /**
         * Both the retention type and the time unit cross by constant name into the new enums, and
         * either one throws IllegalArgumentException if its name is missing there. The duration is
         * copied without conversion.
         */
        override fun upgrade(retentionPolicy: WorkflowDefinition.RetentionPolicy) = NewWorkflowDefinition.RetentionPolicy(
            
            com.drarara.mdm.metamodel.domain_01_012.RetentionType.valueOf(retentionPolicy.retentionType.name),
            
            retentionPolicy.retentionDuration,
            
            com.drarara.mdm.metamodel.domain_01_012.RetentionTimeUnit.valueOf(retentionPolicy.retentionTimeUnit.name))
    }

    /**
     * Upgrades one child entity in the data-authoring tree, together with all of its descendants.
     */
    class DataAuthoringChildEntityDefinitionUpgrader(private val referenceResolver: IReferenceResolver) :
        IUpgrader<WorkflowDefinition.DataAuthoringChildEntityDefinition, NewWorkflowDefinition.DataAuthoringChildEntityDefinition> {
        /**
         * The return type is spelled out because the function calls itself through a new upgrader
         * for each child; Kotlin cannot infer the type of a recursive expression body. Recursion
         * stops at entries whose childEntities list is empty. The call depth equals the nesting
         * depth of the tree, so a chain of three nested children produces three nested calls below
         * the root.
         */
        override fun upgrade(dataAuthoringChildEntityDefinition: WorkflowDefinition.DataAuthoringChildEntityDefinition): NewWorkflowDefinition.DataAuthoringChildEntityDefinition = NewWorkflowDefinition.DataAuthoringChildEntityDefinition(
            
            dataAuthoringChildEntityDefinition.roleName, 
            
            dataAuthoringChildEntityDefinition.childEntities.map { DataAuthoringChildEntityDefinitionUpgrader(referenceResolver).upgrade(it) })
    }

    /**
     * Upgrades one root entity that the workflow authors, along with its child-entity tree.
     */
    class DataAuthoringRootEntityDefinitionUpgrader(private val referenceResolver: IReferenceResolver) :
        IUpgrader<WorkflowDefinition.DataAuthoringRootEntityDefinition, NewWorkflowDefinition.DataAuthoringRootEntityDefinition> {
        /**
         * Cardinality is converted by constant name. Name, entity, SemQL alias and display card
         * are copied. Children are delegated to the recursive child upgrader, so the whole subtree
         * comes out in the new model.
         */
        override fun upgrade(dataAuthoringRootEntityDefinition: WorkflowDefinition.DataAuthoringRootEntityDefinition) = NewWorkflowDefinition.DataAuthoringRootEntityDefinition(
            
            dataAuthoringRootEntityDefinition.name, dataAuthoringRootEntityDefinition.entity,
            
            com.drarara.mdm.metamodel.domain_01_012.Cardinality.valueOf(dataAuthoringRootEntityDefinition.cardinality.name),
            
            dataAuthoringRootEntityDefinition.semQLAlias,
            
            dataAuthoringRootEntityDefinition.displayCard, 
            
            dataAuthoringRootEntityDefinition.childEntities.map { DataAuthoringChildEntityDefinitionUpgrader(referenceResolver).upgrade(it) })
    }

    /**
     * Upgrades the single outgoing transition of a start event or branch start event.
     */
    class StartEventTransitionUpgrader(private val referenceResolver: IReferenceResolver) :
        IUpgrader<WorkflowDefinition.StartEventTransition, NewWorkflowDefinition.StartEventTransition> {
        /**
         * The target step is copied as a value, not resolved to a step object, so it must keep
         * naming a step that exists in the upgraded definition. Bend points are upgraded one by
         * one in their original order.
         */
        override fun upgrade(startEventTransition: WorkflowDefinition.StartEventTransition) = NewWorkflowDefinition.StartEventTransition(
            
            startEventTransition.toStep, startEventTransition.labelDistance, startEventTransition.labelOffset,
            
            startEventTransition.bendPoints.map { PointUpgrader(referenceResolver).upgrade(it) },
            
            
            startEventTransition.name)
    }

    /**
     * Upgrades the outgoing transition of an automation step.
     */
    class AutomationTransitionUpgrader(private val referenceResolver: IReferenceResolver) :
        IUpgrader<WorkflowDefinition.AutomationTransition, NewWorkflowDefinition.AutomationTransition> {
        /**
         * Carries the same shared transition fields as the other transition upgraders, plus the
         * label.
         */
        override fun upgrade(automationTransition: WorkflowDefinition.AutomationTransition) = NewWorkflowDefinition.AutomationTransition(
            
            automationTransition.toStep, automationTransition.labelDistance, automationTransition.labelOffset,
            
            automationTransition.bendPoints.map { PointUpgrader(referenceResolver).upgrade(it) },
            automationTransition.name, automationTransition.label)
    }

    /**
     * Upgrades one transition a user can take out of a user task.
     */
    class UserTaskTransitionUpgrader(private val referenceResolver: IReferenceResolver) :
        IUpgrader<WorkflowDefinition.UserTaskTransition, NewWorkflowDefinition.UserTaskTransition> {
        /**
         * The validations list is upgraded per entry. The on-transition behavior crosses by enum
         * name into OnTransitionBehavior and throws if that name is unknown there. The transition
         * parameters object is delegated last because it is the last constructor parameter.
         */
        override fun upgrade(userTaskTransition: WorkflowDefinition.UserTaskTransition) = NewWorkflowDefinition.UserTaskTransition(
            
            userTaskTransition.toStep, userTaskTransition.labelDistance, userTaskTransition.labelOffset,
            
            userTaskTransition.bendPoints.map { PointUpgrader(referenceResolver).upgrade(it) },
            userTaskTransition.name, userTaskTransition.label,
            
            userTaskTransition.icon, userTaskTransition.requiredRole, userTaskTransition.userTaskCompletionRequired,
            
            userTaskTransition.validations.map { UserTaskTransitionValidationUpgrader(referenceResolver).upgrade(it) },
            
            com.drarara.mdm.metamodel.domain_01_012.OnTransitionBehavior.valueOf(userTaskTransition.behaviorOnTransition.name),
            userTaskTransition.showWaitDialog, 
            
            UserTaskTransitionParametersUpgrader(referenceResolver).upgrade(userTaskTransition.transitionParameters))
    }

    /**
     * Upgrades the transition that leaves a parallel block.
     */
    class ParallelBlockTransitionUpgrader(private val referenceResolver: IReferenceResolver) :
        IUpgrader<WorkflowDefinition.ParallelBlockTransition, NewWorkflowDefinition.ParallelBlockTransition> {
        /**
         * Has no label and copies only the shared transition fields and the name.
         */
        override fun upgrade(parallelBlockTransition: WorkflowDefinition.ParallelBlockTransition) = NewWorkflowDefinition.ParallelBlockTransition(
            
            parallelBlockTransition.toStep, parallelBlockTransition.labelDistance, parallelBlockTransition.labelOffset,
            
            parallelBlockTransition.bendPoints.map { PointUpgrader(referenceResolver).upgrade(it) },
            parallelBlockTransition.name)
    }

    /**
     * Upgrades the flags that control which inputs a user task transition supports or requires.
     */
    class UserTaskTransitionParametersUpgrader(private val referenceResolver: IReferenceResolver) :
        IUpgrader<WorkflowDefinition.UserTaskTransitionParameters, NewWorkflowDefinition.UserTaskTransitionParameters> {
        /**
         * Ten booleans are passed positionally, so swapping two of them would compile without
         * error yet silently change behavior. The order must track the new constructor exactly.
         */
        override fun upgrade(userTaskTransitionParameters: WorkflowDefinition.UserTaskTransitionParameters) = NewWorkflowDefinition.UserTaskTransitionParameters(
            
            userTaskTransitionParameters.nextTaskAssigneeSupported, userTaskTransitionParameters.nextTaskAssigneeRequired,
            userTaskTransitionParameters.descriptionParamSupported, userTaskTransitionParameters.commentParamSupported,
            userTaskTransitionParameters.commentParamRequired, userTaskTransitionParameters.priorityParamSupported,
            userTaskTransitionParameters.dueDateParamSupported, userTaskTransitionParameters.dueDateParamRequired,
            userTaskTransitionParameters.attachmentParamSupported,
            userTaskTransitionParameters.attachmentParamRequired)
    }

    /**
     * Upgrades one route of a router step.
     */
    class RouteUpgrader(private val referenceResolver: IReferenceResolver) :
        IUpgrader<WorkflowDefinition.Route, NewWorkflowDefinition.Route> {
        /**
         * Has the same shape as a user-facing transition plus a condition, which is copied
         * unchanged.
         */
        override fun upgrade(route: WorkflowDefinition.Route) = NewWorkflowDefinition.Route(
            
            route.toStep, route.labelDistance, route.labelOffset,
            
            route.bendPoints.map { PointUpgrader(referenceResolver).upgrade(it) },
            route.name, route.label,
            
            route.condition)
    }

    /**
     * Upgrades one data record output declared by a start event's startup context.
     */
    class DataRecordOutputUpgrader(private val referenceResolver: IReferenceResolver) :
        IUpgrader<WorkflowDefinition.DataRecordOutput, NewWorkflowDefinition.DataRecordOutput> {
        /**
         * The old dataRecordSourceType is converted by name into the new SelectionSourceType. The
         * same enum is used for the startup context's selection source.
         */
        override fun upgrade(dataRecordOutput: WorkflowDefinition.DataRecordOutput) = NewWorkflowDefinition.DataRecordOutput(
            
            dataRecordOutput.name, dataRecordOutput.rootEntity,
            
            com.drarara.mdm.metamodel.domain_01_012.SelectionSourceType.valueOf(dataRecordOutput.dataRecordSourceType.name),
            
            dataRecordOutput.conditionOnDataRecord)
    }

    /**
     * Upgrades the startup context of a start event, including its list of data record outputs.
     */
    class StartupContextUpgrader(private val referenceResolver: IReferenceResolver) :
        IUpgrader<WorkflowDefinition.StartupContext, NewWorkflowDefinition.StartupContext> {
        /**
         * Context type and selection source type may be null. The ?.let keeps a null as null and
         * converts a non-null value by name, so a context without a type upgrades without error.
         * Every other field except the output list is copied as it is.
         */
        override fun upgrade(startupContext: WorkflowDefinition.StartupContext) = NewWorkflowDefinition.StartupContext(
            
            startupContext.contextType?.let { com.drarara.mdm.metamodel.domain_01_012.StartupContextType.valueOf(it.name) },
            startupContext.authoredEntity,
            
            startupContext.selectionSourceType?.let { com.drarara.mdm.metamodel.domain_01_012.SelectionSourceType.valueOf(it.name) },
            startupContext.conditionOnSelection, startupContext.integrationJob, startupContext.initiatedAs,
            
            startupContext.dataRecordOutputs.map { DataRecordOutputUpgrader(referenceResolver).upgrade(it) },
            startupContext.referenceToParentName)
    }

    /**
     * Upgrades the parameter flags a start event offers when a workflow is started.
     */
    class StartupParametersDefinitionUpgrader(private val referenceResolver: IReferenceResolver) :
        IUpgrader<WorkflowDefinition.StartupParametersDefinition, NewWorkflowDefinition.StartupParametersDefinition> {
        /**
         * Eleven values are passed positionally: ten support or required flags and showWaitDialog.
         * Their order must match the new constructor, because a misordered boolean still compiles.
         */
        override fun upgrade(startupParametersDefinition: WorkflowDefinition.StartupParametersDefinition) = NewWorkflowDefinition.StartupParametersDefinition(
            startupParametersDefinition.descriptionParamSupported, startupParametersDefinition.commentParamSupported,
            startupParametersDefinition.commentParamRequired, startupParametersDefinition.priorityParamSupported,
            startupParametersDefinition.dueDateParamSupported, startupParametersDefinition.dueDateParamRequired,
            startupParametersDefinition.nextTaskAssigneeSupported, startupParametersDefinition.nextTaskAssigneeRequired,
            startupParametersDefinition.attachmentParamSupported, startupParametersDefinition.attachmentParamRequired,
            
            startupParametersDefinition.showWaitDialog)
    }

    /**
     * Upgrades an automation step, which in a single type covers deletion, integration job, email,
     * metadata change and database procedure settings.
     */
    class AutomationUpgrader(private val referenceResolver: IReferenceResolver) :
        IUpgrader<WorkflowDefinition.Automation, NewWorkflowDefinition.Automation> {
        /**
         * Only type is nullable and guarded with ?.let. deleteType and contentType are converted
         * directly, so each must be non-null, and its name must exist in the new enum, or the
         * upgrade throws. The four lists (recipients, custom parameters, metadata changes and
         * procedure arguments) are each upgraded per entry with order kept, and the single
         * transition is upgraded last.
         */
        override fun upgrade(automation: WorkflowDefinition.Automation) = NewWorkflowDefinition.Automation(
            
            automation.name, automation.label,
            
            automation.icon,
            
            PointUpgrader(referenceResolver).upgrade(automation.position), 
            
            automation.type?.let { com.drarara.mdm.metamodel.domain_01_012.AutomationType.valueOf(it.name) },
            automation.rootEntity, automation.conditionForDeletion,
            
            com.drarara.mdm.metamodel.domain_01_012.DeleteType.valueOf(automation.deleteType.name),
            
            automation.deleteAuthorExpression, automation.integrationJob, automation.submitUserExpression, automation.application,
            automation.replyTo, automation.senderName,
            
            automation.to.map { EmailRecipientSourceUpgrader(referenceResolver).upgrade(it) },
            automation.recipientMaxCount,
            
            automation.customParameters.map { EmailCustomParameterUpgrader(referenceResolver).upgrade(it) },
            automation.subject,
            
            com.drarara.mdm.metamodel.domain_01_012.EmailContentType.valueOf(automation.contentType.name),
            automation.body, automation.failOnError,
            
            automation.workflowMetadataChanges.map { WorkflowMetadataChangeUpgrader(referenceResolver).upgrade(it) },
            automation.databaseProcedureName, 
            
            automation.databaseProcedureArguments.map { DatabaseProcedureArgumentUpgrader(referenceResolver).upgrade(it) },
            
            AutomationTransitionUpgrader(referenceResolver).upgrade(automation.transition))
    }

    /**
     * Upgrades a router step and its routes.
     */
    class RouterUpgrader(private val referenceResolver: IReferenceResolver) :
        IUpgrader<WorkflowDefinition.Router, NewWorkflowDefinition.Router> {
        /**
         * The position is upgraded as a point, and each route goes through the route upgrader in
         * list order.
         */
        override fun upgrade(router: WorkflowDefinition.Router) = NewWorkflowDefinition.Router(
            
            router.name,
            
            PointUpgrader(referenceResolver).upgrade(router.position), 
            
            router.label,
            
            router.routes.map { RouteUpgrader(referenceResolver).upgrade(it) })
    }

    /**
     * Upgrades the start event that begins a top-level workflow.
     */
    class StartEventUpgrader(private val referenceResolver: IReferenceResolver) :
        IUpgrader<WorkflowDefinition.StartEvent, NewWorkflowDefinition.StartEvent> {
        /**
         * Default priority crosses by name into Priority. Startup context, startup parameters and
         * the outgoing transition are each delegated to their own upgrader. All three objects are
         * required, since they are passed straight to those upgraders with no null handling.
         */
        override fun upgrade(startEvent: WorkflowDefinition.StartEvent) = NewWorkflowDefinition.StartEvent(
            
            startEvent.name,
            
            PointUpgrader(referenceResolver).upgrade(startEvent.position), 
            
            startEvent.label,
            
            startEvent.initiatorRequiredRole,
            
            com.drarara.mdm.metamodel.domain_01_012.Priority.valueOf(startEvent.defaultPriority.name),
            
            StartupContextUpgrader(referenceResolver).upgrade(startEvent.startupContext),
            
            StartupParametersDefinitionUpgrader(referenceResolver).upgrade(startEvent.startupParameters),
            
            StartEventTransitionUpgrader(referenceResolver).upgrade(startEvent.transition))
    }

    /**
     * Upgrades a top-level end event, which carries only a name and a position.
     */
    class EndEventUpgrader(private val referenceResolver: IReferenceResolver) :
        IUpgrader<WorkflowDefinition.EndEvent, NewWorkflowDefinition.EndEvent> {
        /**
         * No transition is built, since an end event has none here.
         */
        override fun upgrade(endEvent: WorkflowDefinition.EndEvent) = NewWorkflowDefinition.EndEvent(
            
            endEvent.name,
            
            PointUpgrader(referenceResolver).upgrade(endEvent.position))
    }

    /**
     * Upgrades the start event of a parallel branch.
     */
    class BranchStartEventUpgrader(private val referenceResolver: IReferenceResolver) :
        IUpgrader<WorkflowDefinition.BranchStartEvent, NewWorkflowDefinition.BranchStartEvent> {
        /**
         * Reuses the start event transition upgrader, because branch and top-level start
         * transitions share one type in both models.
         */
        override fun upgrade(branchStartEvent: WorkflowDefinition.BranchStartEvent) = NewWorkflowDefinition.BranchStartEvent(
            
            branchStartEvent.name,
            
            PointUpgrader(referenceResolver).upgrade(branchStartEvent.position), 
            
            StartEventTransitionUpgrader(referenceResolver).upgrade(branchStartEvent.transition))
    }

    /**
     * Upgrades the end event of a parallel branch.
     */
    class BranchEndEventUpgrader(private val referenceResolver: IReferenceResolver) :
        IUpgrader<WorkflowDefinition.BranchEndEvent, NewWorkflowDefinition.BranchEndEvent> {
        /**
         * Like the top-level end event, it keeps only its name and position.
         */
        override fun upgrade(branchEndEvent: WorkflowDefinition.BranchEndEvent) = NewWorkflowDefinition.BranchEndEvent(
            
            branchEndEvent.name,
            
            PointUpgrader(referenceResolver).upgrade(branchEndEvent.position))
    }

    /**
     * Upgrades a user task step, its transitions and its My Tasks configuration.
     */
    class UserTaskUpgrader(private val referenceResolver: IReferenceResolver) :
        IUpgrader<WorkflowDefinition.UserTask, NewWorkflowDefinition.UserTask> {
        /**
         * Task type crosses by enum name. The two notification flags of the old task are merged
         * into one new TaskAssignmentNotifications object, with the candidate flag first and the
         * assignee flag second. For example, enableCandidateNotifications=true and
         * enableAssigneeNotifications=false become TaskAssignmentNotifications(true, false). This
         * is the only place in this upgrade where the new object shape differs from the old field
         * list.
         */
        override fun upgrade(userTask: WorkflowDefinition.UserTask) = NewWorkflowDefinition.UserTask(
            
            userTask.name, userTask.label,
            
            userTask.icon,
            
            PointUpgrader(referenceResolver).upgrade(userTask.position), 
            userTask.application,
            
            userTask.assigneeRequiredRole, userTask.assigneeCondition, userTask.assigneeCanRelease,
            
            com.drarara.mdm.metamodel.domain_01_012.UserTaskType.valueOf(userTask.taskType.name),
            
            userTask.entity, userTask.stepper,
            
            MyTasksConfigurationUpgrader(referenceResolver).upgrade(userTask.myTasksConfiguration),
            
            userTask.transitions.map { UserTaskTransitionUpgrader(referenceResolver).upgrade(it) },
            
            NewWorkflowDefinition.TaskAssignmentNotifications(userTask.enableCandidateNotifications, userTask.enableAssigneeNotifications)
        )
    }

    /**
     * Upgrades a parallel block step with its branches and its outgoing transition.
     */
    class ParallelBlockUpgrader(private val referenceResolver: IReferenceResolver) :
        IUpgrader<WorkflowDefinition.ParallelBlock, NewWorkflowDefinition.ParallelBlock> {
        /**
         * Branches are upgraded in list order. The block's own transition is upgraded separately
         * from any transitions inside the branches.
         */
        override fun upgrade(parallelBlock: WorkflowDefinition.ParallelBlock) = NewWorkflowDefinition.ParallelBlock(
            
            parallelBlock.name,
            
            PointUpgrader(referenceResolver).upgrade(parallelBlock.position), 
            
            parallelBlock.label,
            
            parallelBlock.branches.map { BranchUpgrader(referenceResolver).upgrade(it) },
            
            ParallelBlockTransitionUpgrader(referenceResolver).upgrade(parallelBlock.transition))
    }

    /**
     * Upgrades one branch of a parallel block, including the steps inside it.
     */
    class BranchUpgrader(private val referenceResolver: IReferenceResolver) :
        IUpgrader<WorkflowDefinition.Branch, NewWorkflowDefinition.Branch> {
        /**
         * Branch steps accept BranchStartEvent, BranchEndEvent, UserTask, Automation and Router.
         * StartEvent, EndEvent and ParallelBlock hit the else branch and throw, so a parallel
         * block nested inside a branch cannot be upgraded by this code. UserTask, Automation and
         * Router reuse the same upgraders as top-level steps.
         */
        override fun upgrade(branch: WorkflowDefinition.Branch) = NewWorkflowDefinition.Branch(
            
            branch.name, branch.label,
            
            branch.icon, branch.steps.map { when (it) {
                is WorkflowDefinition.BranchStartEvent -> BranchStartEventUpgrader(referenceResolver).upgrade(it)
                is WorkflowDefinition.BranchEndEvent -> BranchEndEventUpgrader(referenceResolver).upgrade(it)
                is WorkflowDefinition.UserTask -> UserTaskUpgrader(referenceResolver).upgrade(it)
                is WorkflowDefinition.Automation -> AutomationUpgrader(referenceResolver).upgrade(it)
                is WorkflowDefinition.Router -> RouterUpgrader(referenceResolver).upgrade(it)
                else -> throw IllegalStateException("Type ${it::class.simpleName} should not appear in 'steps'.")
            }    })
    }

    /**
     * Upgrades the My Tasks configuration attached to a user task.
     */
    class MyTasksConfigurationUpgrader(private val referenceResolver: IReferenceResolver) :
        IUpgrader<WorkflowDefinition.MyTasksConfiguration, NewWorkflowDefinition.MyTasksConfiguration> {
        /**
         * The collection value is copied unchanged into the new configuration.
         */
        override fun upgrade(myTasksConfiguration: WorkflowDefinition.MyTasksConfiguration) = NewWorkflowDefinition.MyTasksConfiguration(
            
            myTasksConfiguration.collection)
    }
}
