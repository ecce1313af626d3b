/*
 * Converts a workflow definition from the domain_01_003 model into the domain_01_004 model by
 * rebuilding each node of its tree. The top-level upgrade copies name and label, hands general
 * properties and the data scope to nested upgraders, and dispatches each step to an upgrader
 * chosen by its concrete type. Each nested upgrader handles one node kind and creates fresh
 * upgraders for its children, passing the same resolver down, so calls share no state and can run
 * in any order. Enum values cross between the two models by constant name through valueOf, which
 * throws IllegalArgumentException when the new enum has no constant of that name.
 */
package com.drarara.mdm.metamodel.upgrade_01_004

import com.drarara.mdm.metamodel.IReferenceResolver
import com.drarara.mdm.metamodel.IUpgrader
import com.drarara.mdm.metamodel.domain_01_003.WorkflowDefinition
import com.drarara.mdm.metamodel.domain_01_004.AutomationType
import com.drarara.mdm.metamodel.domain_01_004.Cardinality
import com.drarara.mdm.metamodel.domain_01_004.OnTransitionBehavior
import com.drarara.mdm.metamodel.domain_01_004.Priority
import com.drarara.mdm.metamodel.domain_01_004.StartupContextType
import com.drarara.mdm.metamodel.domain_01_004.TaskType
import com.drarara.mdm.metamodel.domain_01_004.WorkflowDefinition as NewWorkflowDefinition

/**
 * Entry point of the conversion; the resolver given here is the one handed to every nested
 * upgrader below.
 */
class WorkflowDefinitionUpgrader(private val referenceResolver: IReferenceResolver) : IUpgrader<WorkflowDefinition, NewWorkflowDefinition> {

    /**
     * Steps are mapped in list order, so the new definition keeps the old step order, and an empty
     * step list gives an empty one.
     */
    override fun upgrade(workflowDefinition: WorkflowDefinition): NewWorkflowDefinition =
        NewWorkflowDefinition(workflowDefinition.name, workflowDefinition.label, GeneralPropertiesUpgrader(referenceResolver).upgrade(workflowDefinition.generalProperties), DataAuthoringScopeUpgrader(referenceResolver).upgrade(workflowDefinition.dataScope), workflowDefinition.steps.map{
            // Because this when is used as a value, the compiler requires a branch for every step
            // subtype, so a new step kind in the old model stops compilation until a branch is
            // added here.
            when(it) {
            is WorkflowDefinition.StartEvent -> StartEventUpgrader(referenceResolver).upgrade(it)
            is WorkflowDefinition.EndEvent -> EndEventUpgrader(referenceResolver).upgrade(it)
            is WorkflowDefinition.UserTask -> UserTaskUpgrader(referenceResolver).upgrade(it)
            is WorkflowDefinition.Automation-> AutomationUpgrader(referenceResolver).upgrade(it)
        }})

    /**
     * Copies the attachment size limit, count limit and MIME types unchanged, in that constructor
     * order.
     */
    class GeneralPropertiesUpgrader(private val referenceResolver: IReferenceResolver) : IUpgrader<WorkflowDefinition.GeneralProperties, NewWorkflowDefinition.GeneralProperties> {

        override fun upgrade(generalProperties: WorkflowDefinition.GeneralProperties): NewWorkflowDefinition.GeneralProperties =
           NewWorkflowDefinition.GeneralProperties(generalProperties.attachmentMaxFileSize, generalProperties.attachmentMaxFileCount, generalProperties.attachmentMimeTypes)
    }

    /**
     * Keeps the root entities in their original order, upgrading each one on its own.
     */
    class DataAuthoringScopeUpgrader(private val referenceResolver: IReferenceResolver) : IUpgrader<WorkflowDefinition.DataAuthoringScope, NewWorkflowDefinition.DataAuthoringScope> {

        override fun upgrade(dataAuthoringScope: WorkflowDefinition.DataAuthoringScope): NewWorkflowDefinition.DataAuthoringScope =
           NewWorkflowDefinition.DataAuthoringScope(dataAuthoringScope.rootEntities.map{DataAuthoringRootEntityDefinitionUpgrader(referenceResolver).upgrade(it)})
    }

    class DataAuthoringRootEntityDefinitionUpgrader(private val referenceResolver: IReferenceResolver) : IUpgrader<WorkflowDefinition.DataAuthoringRootEntityDefinition, NewWorkflowDefinition.DataAuthoringRootEntityDefinition> {

        /**
         * Cardinality is matched by name, so the old and new enums must share constant names or
         * valueOf throws and the whole upgrade fails.
         */
        override fun upgrade(dataAuthoringRootEntityDefinition: WorkflowDefinition.DataAuthoringRootEntityDefinition): NewWorkflowDefinition.DataAuthoringRootEntityDefinition =
           NewWorkflowDefinition.DataAuthoringRootEntityDefinition(dataAuthoringRootEntityDefinition.name, dataAuthoringRootEntityDefinition.entity, Cardinality.valueOf(dataAuthoringRootEntityDefinition.cardinality.name), dataAuthoringRootEntityDefinition.semQLAlias, dataAuthoringRootEntityDefinition.childEntities.map{DataAuthoringChildEntityDefinitionUpgrader(referenceResolver).upgrade(it)})
    }

    /**
     * Recurses through nested child entities and stops at an empty childEntities list. For
     * example, a root with two children that each hold one child makes four calls in total: two
     * for the children and two for the grandchildren.
     */
    class DataAuthoringChildEntityDefinitionUpgrader(private val referenceResolver: IReferenceResolver) : IUpgrader<WorkflowDefinition.DataAuthoringChildEntityDefinition, NewWorkflowDefinition.DataAuthoringChildEntityDefinition> {

        override fun upgrade(dataAuthoringChildEntityDefinition: WorkflowDefinition.DataAuthoringChildEntityDefinition): NewWorkflowDefinition.DataAuthoringChildEntityDefinition =
           NewWorkflowDefinition.DataAuthoringChildEntityDefinition(dataAuthoringChildEntityDefinition.roleName, dataAuthoringChildEntityDefinition.childEntities.map{DataAuthoringChildEntityDefinitionUpgrader(referenceResolver).upgrade(it)})
    }

    class StartEventUpgrader(private val referenceResolver: IReferenceResolver) : IUpgrader<WorkflowDefinition.StartEvent, NewWorkflowDefinition.StartEvent> {

        /**
         * Arguments follow the new StartEvent constructor order: position, then required role,
         * priority by name, startup context, startup parameters and finally the single outgoing
         * transition.
         */
        override fun upgrade(startEvent: WorkflowDefinition.StartEvent): NewWorkflowDefinition.StartEvent =
           NewWorkflowDefinition.StartEvent(startEvent.name, PointUpgrader(referenceResolver).upgrade(startEvent.position), startEvent.initiatorRequiredRole, Priority.valueOf(startEvent.defaultPriority.name), StartupContextUpgrader(referenceResolver).upgrade(startEvent.startupContext), StartupParametersDefinitionUpgrader(referenceResolver).upgrade(startEvent.startupParameters), StartEventTransitionUpgrader(referenceResolver).upgrade(startEvent.transition))
    }

    class StartupContextUpgrader(private val referenceResolver: IReferenceResolver) : IUpgrader<WorkflowDefinition.StartupContext, NewWorkflowDefinition.StartupContext> {

        /**
         * Only the context type is converted, by enum name; the authored entity, both conditions
         * and the parent reference are passed through as they are.
         */
        override fun upgrade(startupContext: WorkflowDefinition.StartupContext): NewWorkflowDefinition.StartupContext =
          NewWorkflowDefinition.StartupContext(StartupContextType.valueOf(startupContext.contextType.name), startupContext.authoredEntity, startupContext.conditionOnSelection, startupContext.toParentReference, startupContext.conditionOnParent)
    }

    /**
     * Start, user task and automation transitions all share name, label, target step and bend
     * points, and each of them upgrades its bend points through PointUpgrader.
     */
    class StartEventTransitionUpgrader(private val referenceResolver: IReferenceResolver) : IUpgrader<WorkflowDefinition.StartEventTransition, NewWorkflowDefinition.StartEventTransition> {

        // The label position is left at its default values.
        override fun upgrade(startEventTransition: WorkflowDefinition.StartEventTransition): NewWorkflowDefinition.StartEventTransition =
           NewWorkflowDefinition.StartEventTransition(startEventTransition.name, startEventTransition.label, startEventTransition.toStep, bendPoints = startEventTransition.bendPoints.map{PointUpgrader(referenceResolver).upgrade(it)})
    }

    class StartupParametersDefinitionUpgrader(private val referenceResolver: IReferenceResolver) : IUpgrader<WorkflowDefinition.StartupParametersDefinition, NewWorkflowDefinition.StartupParametersDefinition> {

        /**
         * All ten flags are passed by position, so the argument order must match the new
         * constructor. Swapping two Boolean parameters would still compile and silently swap their
         * meaning, for example required with supported.
         */
        override fun upgrade(startupParametersDefinition: WorkflowDefinition.StartupParametersDefinition): NewWorkflowDefinition.StartupParametersDefinition =
           NewWorkflowDefinition.StartupParametersDefinition(startupParametersDefinition.descriptionParamSupported, startupParametersDefinition.commentParamSupported, startupParametersDefinition.commentParamRequired, startupParametersDefinition.priorityParamSupported, startupParametersDefinition.dueDateParamSupported, startupParametersDefinition.dueDateParamRequired, startupParametersDefinition.nextTaskAssigneeSupported, startupParametersDefinition.nextTaskAssigneeRequired, startupParametersDefinition.attachmentParamSupported, startupParametersDefinition.attachmentParamRequired)
    }

    class UserTaskUpgrader(private val referenceResolver: IReferenceResolver) : IUpgrader<WorkflowDefinition.UserTask, NewWorkflowDefinition.UserTask> {

        /**
         * Positional arguments from name to stepper must follow the new UserTask constructor
         * order; the task type is converted by enum name, and the transitions keep their list
         * order.
         */
        override fun upgrade(userTask: WorkflowDefinition.UserTask): NewWorkflowDefinition.UserTask =
           NewWorkflowDefinition.UserTask(userTask.name, PointUpgrader(referenceResolver).upgrade(userTask.position), userTask.label, userTask.icon, userTask.application, userTask.assigneeRequiredRole, userTask.assigneeCondition, userTask.assigneeCanRelease, TaskType.valueOf(userTask.taskType.name), userTask.entity, userTask.stepper, MyTasksConfigurationUpgrader(referenceResolver).upgrade(userTask.myTasksConfiguration), userTask.transitions.map{UserTaskTransitionUpgrader(referenceResolver).upgrade(it)})
    }

    class MyTasksConfigurationUpgrader(private val referenceResolver: IReferenceResolver) : IUpgrader<WorkflowDefinition.MyTasksConfiguration, NewWorkflowDefinition.MyTasksConfiguration> {

        /**
         * Only the collection setting is carried over into the new configuration.
         */
        override fun upgrade(myTasksConfiguration: WorkflowDefinition.MyTasksConfiguration): NewWorkflowDefinition.MyTasksConfiguration =
           NewWorkflowDefinition.MyTasksConfiguration(myTasksConfiguration.collection)
    }

    class UserTaskTransitionUpgrader(private val referenceResolver: IReferenceResolver) : IUpgrader<WorkflowDefinition.UserTaskTransition, NewWorkflowDefinition.UserTaskTransition> {

        /**
         * Arguments after bendPoints are named, so their order here does not matter, but every old
         * flag must still be passed on explicitly. The transition behavior is converted by enum
         * name and throws if the new enum lacks that name.
         */
        override fun upgrade(userTaskTransition: WorkflowDefinition.UserTaskTransition): NewWorkflowDefinition.UserTaskTransition =
           NewWorkflowDefinition.UserTaskTransition(userTaskTransition.name, userTaskTransition.label, userTaskTransition.toStep, bendPoints = userTaskTransition.bendPoints.map{PointUpgrader(referenceResolver).upgrade(it)}, icon = userTaskTransition.icon, requiredRole = userTaskTransition.requiredRole, enablementCondition = userTaskTransition.enablementCondition, availableFromMyTasks = userTaskTransition.availableFromMyTasks, nextTaskAssigneeSupported = userTaskTransition.nextTaskAssigneeSupported, nextTaskAssigneeRequired = userTaskTransition.nextTaskAssigneeRequired, descriptionParamSupported = userTaskTransition.descriptionParamSupported, commentParamSupported = userTaskTransition.commentParamSupported, commentParamRequired = userTaskTransition.commentParamRequired, priorityParamSupported = userTaskTransition.priorityParamSupported, dueDateParamSupported = userTaskTransition.dueDateParamSupported, dueDateParamRequired = userTaskTransition.dueDateParamRequired, attachmentParamSupported = userTaskTransition.attachmentParamSupported, attachmentParamRequired = userTaskTransition.attachmentParamRequired, userTaskCompletionRequired = userTaskTransition.userTaskCompletionRequired, behaviorOnTransition = OnTransitionBehavior.valueOf(userTaskTransition.behaviorOnTransition.name), showContinuationDialog = userTaskTransition.showContinuationDialog)
    }

    /**
     * Used for step positions and bend points alike, so the diagram coordinates are the same in
     * both models.
     */
    class PointUpgrader(private val referenceResolver: IReferenceResolver) : IUpgrader<WorkflowDefinition.Point, NewWorkflowDefinition.Point> {

        override fun upgrade(point: WorkflowDefinition.Point): NewWorkflowDefinition.Point =
           NewWorkflowDefinition.Point(point.x, point.y)
    }

    class AutomationUpgrader(private val referenceResolver: IReferenceResolver) : IUpgrader<WorkflowDefinition.Automation, NewWorkflowDefinition.Automation> {

        /**
         * The automation type is converted by enum name, while the integration job and submit user
         * are copied unchanged.
         */
        override fun upgrade(automation: WorkflowDefinition.Automation): NewWorkflowDefinition.Automation =
           NewWorkflowDefinition.Automation(automation.name, PointUpgrader(referenceResolver).upgrade(automation.position), automation.label, automation.icon, AutomationType.valueOf(automation.type.name), automation.integrationJob, automation.submitUser, automation.transitions.map{AutomationTransitionUpgrader(referenceResolver).upgrade(it)})
    }

    class AutomationTransitionUpgrader(private val referenceResolver: IReferenceResolver) : IUpgrader<WorkflowDefinition.AutomationTransition, NewWorkflowDefinition.AutomationTransition> {

        /**
         * Same shape as the start event transition, with one difference: this step type can hold a
         * list of transitions.
         */
        override fun upgrade(automationTransition: WorkflowDefinition.AutomationTransition): NewWorkflowDefinition.AutomationTransition =
           NewWorkflowDefinition.AutomationTransition(automationTransition.name, automationTransition.label, automationTransition.toStep, bendPoints = automationTransition.bendPoints.map{PointUpgrader(referenceResolver).upgrade(it)})
    }

    class EndEventUpgrader(private val referenceResolver: IReferenceResolver) : IUpgrader<WorkflowDefinition.EndEvent, NewWorkflowDefinition.EndEvent> {

        /**
         * Only the name and position exist on an end event, since it has no outgoing transitions
         * to upgrade.
         */
        override fun upgrade(endEvent: WorkflowDefinition.EndEvent): NewWorkflowDefinition.EndEvent =
           NewWorkflowDefinition.EndEvent(endEvent.name, PointUpgrader(referenceResolver).upgrade(endEvent.position))
    }
}
