/*
 * Converts a workflow definition from the domain_01_004 metamodel into the domain_01_005 metamodel
 * by building new objects field by field. The outer upgrade method takes the root entities out of
 * the old data scope and sends each step to a nested upgrader chosen by the step's concrete type.
 * Each nested upgrader creates fresh child upgraders for points, transitions, startup settings and
 * entity trees, and passes the same resolver down to each one. Enum values are carried across by
 * constant name through valueOf. Every old constant therefore needs a new constant with the same
 * name, or the upgrade throws IllegalArgumentException.
 */
package com.drarara.mdm.metamodel.upgrade_01_005

import com.drarara.mdm.metamodel.IReferenceResolver
import com.drarara.mdm.metamodel.IUpgrader
import com.drarara.mdm.metamodel.domain_01_004.WorkflowDefinition
import com.drarara.mdm.metamodel.domain_01_005.AutomationType
import com.drarara.mdm.metamodel.domain_01_005.Cardinality
import com.drarara.mdm.metamodel.domain_01_005.OnTransitionBehavior
import com.drarara.mdm.metamodel.domain_01_005.Priority
import com.drarara.mdm.metamodel.domain_01_005.StartupContextType
import com.drarara.mdm.metamodel.domain_01_005.TaskType
import com.drarara.mdm.metamodel.utils.labelify

/**
 * Entry point of the conversion. It holds no state besides the resolver, so one instance can
 * upgrade any number of definitions, one after another.
 */
class WorkflowDefinitionUpgrader(
    private val referenceResolver: IReferenceResolver
) : IUpgrader<WorkflowDefinition, com.drarara.mdm.metamodel.domain_01_005.WorkflowDefinition> {
    /**
     * Diagram coordinates are copied unchanged. Steps use this for their position, and transitions
     * use it for each bend point.
     */
    class PointUpgrader(
        private val referenceResolver: IReferenceResolver
            ) : IUpgrader<WorkflowDefinition.Point, com.drarara.mdm.metamodel.domain_01_005.WorkflowDefinition.Point> {
    
        override fun upgrade(point: WorkflowDefinition.Point): com.drarara.mdm.metamodel.domain_01_005.WorkflowDefinition.Point {
            // x and y are handed over as they are, with no scaling or rounding.
            return com.drarara.mdm.metamodel.domain_01_005.WorkflowDefinition.Point(
                x = point.x,
                y = point.y
                    )
        }
    }
    
    /**
     * Attachment limits and allowed MIME types move across unchanged. The new model keeps these
     * three settings in the same grouping as the old one.
     */
    class GeneralPropertiesUpgrader(
        private val referenceResolver: IReferenceResolver
            ) : IUpgrader<WorkflowDefinition.GeneralProperties, com.drarara.mdm.metamodel.domain_01_005.WorkflowDefinition.GeneralProperties> {
    
        override fun upgrade(generalProperties: WorkflowDefinition.GeneralProperties): com.drarara.mdm.metamodel.domain_01_005.WorkflowDefinition.GeneralProperties {
            // The mime-type collection is passed as the same reference, so the old and new objects
            // may share it.
            return com.drarara.mdm.metamodel.domain_01_005.WorkflowDefinition.GeneralProperties(
                attachmentMaxFileSize = generalProperties.attachmentMaxFileSize,
                attachmentMaxFileCount = generalProperties.attachmentMaxFileCount,
                attachmentMimeTypes = generalProperties.attachmentMimeTypes
                    )
        }
    }
    
    /**
     * Upgrades a node of the data-authoring entity tree below a root. Children have the same type
     * as their parent, so the conversion recurses.
     */
    class DataAuthoringChildEntityDefinitionUpgrader(
        private val referenceResolver: IReferenceResolver
            ) : IUpgrader<WorkflowDefinition.DataAuthoringChildEntityDefinition,
                com.drarara.mdm.metamodel.domain_01_005.WorkflowDefinition.DataAuthoringChildEntityDefinition> {
    
        override fun upgrade(dataAuthoringChildEntityDefinition: WorkflowDefinition.DataAuthoringChildEntityDefinition): com.drarara.mdm.metamodel.domain_01_005.WorkflowDefinition.DataAuthoringChildEntityDefinition {
            // Only the role name and children are carried across. A child node has no cardinality
            // or alias of its own here, unlike the root.
            return com.drarara.mdm.metamodel.domain_01_005.WorkflowDefinition.DataAuthoringChildEntityDefinition(
                roleName = dataAuthoringChildEntityDefinition.roleName,
                childEntities = dataAuthoringChildEntityDefinition.childEntities.map {
                    // The recursion stops at nodes whose childEntities is empty. Call depth equals
                    // tree depth. For example, a root with two children, where the first child has
                    // one grandchild, leads to three child upgrades: two from the root's map and
                    // one from the first child's map. Sibling order is kept because map preserves
                    // order.
                    DataAuthoringChildEntityDefinitionUpgrader(referenceResolver).upgrade(it)
                    }
                    )
        }
    }
    
    /**
     * Upgrades a top-level entity of the workflow's data scope together with its whole subtree of
     * child entities.
     */
    class DataAuthoringRootEntityDefinitionUpgrader(
        private val referenceResolver: IReferenceResolver
            ) : IUpgrader<WorkflowDefinition.DataAuthoringRootEntityDefinition,
                com.drarara.mdm.metamodel.domain_01_005.WorkflowDefinition.DataAuthoringRootEntityDefinition> {
    
        override fun upgrade(dataAuthoringRootEntityDefinition: WorkflowDefinition.DataAuthoringRootEntityDefinition): com.drarara.mdm.metamodel.domain_01_005.WorkflowDefinition.DataAuthoringRootEntityDefinition {
            // Cardinality is rebuilt by looking up the new enum constant with the old constant's
            // name. A renamed or dropped constant fails the whole upgrade instead of being mapped
            // to a default.
            return com.drarara.mdm.metamodel.domain_01_005.WorkflowDefinition.DataAuthoringRootEntityDefinition(
                name = dataAuthoringRootEntityDefinition.name,
                entity = dataAuthoringRootEntityDefinition.entity,
                cardinality = dataAuthoringRootEntityDefinition.cardinality.let { Cardinality.valueOf(it.name) },
                semQLAlias = dataAuthoringRootEntityDefinition.semQLAlias,
                childEntities = dataAuthoringRootEntityDefinition.childEntities.map {
                    // Each direct child goes through the recursive child upgrader, which in turn
                    // upgrades the grandchildren.
                    DataAuthoringChildEntityDefinitionUpgrader(referenceResolver).upgrade(it)
                    }
                    )
        }
    }
    
    /**
     * Handles the single transition leaving a start event. Unlike the automation and user-task
     * transitions, it has no label field to carry over.
     */
    class StartEventTransitionUpgrader(
        private val referenceResolver: IReferenceResolver
            ) : IUpgrader<WorkflowDefinition.StartEventTransition,
                com.drarara.mdm.metamodel.domain_01_005.WorkflowDefinition.StartEventTransition> {
    
        override fun upgrade(startEventTransition: WorkflowDefinition.StartEventTransition): com.drarara.mdm.metamodel.domain_01_005.WorkflowDefinition.StartEventTransition {
            // toStep is copied as a plain value, so the target step is referred to in the same way
            // as in the old model. labelDistance and labelOffset are diagram placement values kept
            // unchanged.
            return com.drarara.mdm.metamodel.domain_01_005.WorkflowDefinition.StartEventTransition(
                name = startEventTransition.name,
                toStep = startEventTransition.toStep,
                labelDistance = startEventTransition.labelDistance,
                labelOffset = startEventTransition.labelOffset,
                bendPoints = startEventTransition.bendPoints.map {
                    // Bend points keep their count and order. For example, three points in give
                    // three upgraded points out, in the same sequence, so the drawn path is
                    // preserved.
                    PointUpgrader(referenceResolver).upgrade(it)
                    }
                    )
        }
    }
    
    /**
     * Handles outgoing transitions of automation steps. These match start-event transitions plus a
     * label.
     */
    class AutomationTransitionUpgrader(
        private val referenceResolver: IReferenceResolver
            ) : IUpgrader<WorkflowDefinition.AutomationTransition,
                com.drarara.mdm.metamodel.domain_01_005.WorkflowDefinition.AutomationTransition> {
    
        override fun upgrade(automationTransition: WorkflowDefinition.AutomationTransition): com.drarara.mdm.metamodel.domain_01_005.WorkflowDefinition.AutomationTransition {
            // Only naming, target, diagram geometry and label are copied.
            return com.drarara.mdm.metamodel.domain_01_005.WorkflowDefinition.AutomationTransition(
                name = automationTransition.name,
                toStep = automationTransition.toStep,
                labelDistance = automationTransition.labelDistance,
                labelOffset = automationTransition.labelOffset,
                bendPoints = automationTransition.bendPoints.map {
                    // Bend points are upgraded one by one with a new PointUpgrader each time, in
                    // the same order.
                    PointUpgrader(referenceResolver).upgrade(it)
                    },
                label = automationTransition.label
                    )
        }
    }
    
    /**
     * Handles outgoing transitions of user tasks. This is the one place where the structure
     * changes rather than just the types.
     */
    class UserTaskTransitionUpgrader(
        private val referenceResolver: IReferenceResolver
            ) : IUpgrader<WorkflowDefinition.UserTaskTransition,
                com.drarara.mdm.metamodel.domain_01_005.WorkflowDefinition.UserTaskTransition> {
    
        override fun upgrade(userTaskTransition: WorkflowDefinition.UserTaskTransition): com.drarara.mdm.metamodel.domain_01_005.WorkflowDefinition.UserTaskTransition {
            // The ten parameter flags that sat directly on the old transition are grouped into a
            // new UserTaskTransitionParameters object. showContinuationDialog and the role and
            // visibility settings stay on the transition itself. Any further parameter flag added
            // to the new model needs an explicit line in that nested constructor.
            return com.drarara.mdm.metamodel.domain_01_005.WorkflowDefinition.UserTaskTransition(
                name = userTaskTransition.name,
                toStep = userTaskTransition.toStep,
                labelDistance = userTaskTransition.labelDistance,
                labelOffset = userTaskTransition.labelOffset,
                bendPoints = userTaskTransition.bendPoints.map {
                    // Geometry is upgraded just as for the other transition kinds.
                    PointUpgrader(referenceResolver).upgrade(it)
                    },
                label = userTaskTransition.label,
                icon = userTaskTransition.icon,
                requiredRole = userTaskTransition.requiredRole,
                availableFromMyTasks = userTaskTransition.availableFromMyTasks,
                userTaskCompletionRequired = userTaskTransition.userTaskCompletionRequired,
                behaviorOnTransition = userTaskTransition.behaviorOnTransition.let { OnTransitionBehavior.valueOf(it.name) },
                showContinuationDialog = userTaskTransition.showContinuationDialog,
                transitionParameters = com.drarara.mdm.metamodel.domain_01_005.WorkflowDefinition.UserTaskTransitionParameters(
                    nextTaskAssigneeSupported = userTaskTransition.nextTaskAssigneeSupported,
                    nextTaskAssigneeRequired = userTaskTransition.nextTaskAssigneeRequired,
                    descriptionParamSupported = userTaskTransition.descriptionParamSupported,
                    commentParamSupported = userTaskTransition.commentParamSupported,
                    commentParamRequired = userTaskTransition.commentParamRequired,
                    priorityParamSupported = userTaskTransition.priorityParamSupported,
                    dueDateParamSupported = userTaskTransition.dueDateParamSupported,
                    dueDateParamRequired = userTaskTransition.dueDateParamRequired,
                    attachmentParamSupported = userTaskTransition.attachmentParamSupported,
                    attachmentParamRequired = userTaskTransition.attachmentParamRequired
                        )
                    )
        }
    }
    
    /**
     * Converts the description of where a workflow can be started from. Only the context type
     * changes type.
     */
    class StartupContextUpgrader(
        private val referenceResolver: IReferenceResolver
            ) : IUpgrader<WorkflowDefinition.StartupContext, com.drarara.mdm.metamodel.domain_01_005.WorkflowDefinition.StartupContext> {
    
        override fun upgrade(startupContext: WorkflowDefinition.StartupContext): com.drarara.mdm.metamodel.domain_01_005.WorkflowDefinition.StartupContext {
            // contextType is mapped by constant name into StartupContextType. The entity, the
            // conditions and the parent reference are copied as they are.
            return com.drarara.mdm.metamodel.domain_01_005.WorkflowDefinition.StartupContext(
                contextType = startupContext.contextType.let { StartupContextType.valueOf(it.name) },
                authoredEntity = startupContext.authoredEntity,
                conditionOnSelection = startupContext.conditionOnSelection,
                toParentReference = startupContext.toParentReference,
                conditionOnParent = startupContext.conditionOnParent
                    )
        }
    }
    
    /**
     * Copies the start parameters flat. Unlike user-task transitions, the new model keeps
     * showContinuationDialog inside this parameters object, next to the other flags.
     */
    class StartupParametersDefinitionUpgrader(
        private val referenceResolver: IReferenceResolver
            ) : IUpgrader<WorkflowDefinition.StartupParametersDefinition,
                com.drarara.mdm.metamodel.domain_01_005.WorkflowDefinition.StartupParametersDefinition> {
    
        override fun upgrade(startupParametersDefinition: WorkflowDefinition.StartupParametersDefinition): com.drarara.mdm.metamodel.domain_01_005.WorkflowDefinition.StartupParametersDefinition {
            // Each supported/required pair is copied independently. No consistency between the two
            // is checked or enforced here.
            return com.drarara.mdm.metamodel.domain_01_005.WorkflowDefinition.StartupParametersDefinition(
                descriptionParamSupported = startupParametersDefinition.descriptionParamSupported,
                commentParamSupported = startupParametersDefinition.commentParamSupported,
                commentParamRequired = startupParametersDefinition.commentParamRequired,
                priorityParamSupported = startupParametersDefinition.priorityParamSupported,
                dueDateParamSupported = startupParametersDefinition.dueDateParamSupported,
                dueDateParamRequired = startupParametersDefinition.dueDateParamRequired,
                nextTaskAssigneeSupported = startupParametersDefinition.nextTaskAssigneeSupported,
                nextTaskAssigneeRequired = startupParametersDefinition.nextTaskAssigneeRequired,
                attachmentParamSupported = startupParametersDefinition.attachmentParamSupported,
                attachmentParamRequired = startupParametersDefinition.attachmentParamRequired,
                showContinuationDialog = startupParametersDefinition.showContinuationDialog
                    )
        }
    }
    
    /**
     * Upgrades an automation step: its diagram position, its automation type and every outgoing
     * transition.
     */
    class AutomationUpgrader(
        private val referenceResolver: IReferenceResolver
            ) : IUpgrader<WorkflowDefinition.Automation, com.drarara.mdm.metamodel.domain_01_005.WorkflowDefinition.Automation> {
    
        override fun upgrade(automation: WorkflowDefinition.Automation): com.drarara.mdm.metamodel.domain_01_005.WorkflowDefinition.Automation {
            // type is converted by name into AutomationType. integrationJob and
            // submitUserExpression are passed through unchanged.
            return com.drarara.mdm.metamodel.domain_01_005.WorkflowDefinition.Automation(
                name = automation.name,
                position = PointUpgrader(referenceResolver).upgrade(automation.position),
                label = automation.label,
                icon = automation.icon,
                type = automation.type.let { AutomationType.valueOf(it.name) },
                integrationJob = automation.integrationJob,
                submitUserExpression = automation.submitUserExpression,
                transitions = automation.transitions.map {
                    // Each transition gets its own AutomationTransitionUpgrader, and the list
                    // keeps its order.
                    AutomationTransitionUpgrader(referenceResolver).upgrade(it)
                    }
                    )
        }
    }
    
    /**
     * Upgrades the step that starts a workflow, including its context, its start parameters and
     * its single outgoing transition.
     */
    class StartEventUpgrader(
        private val referenceResolver: IReferenceResolver
            ) : IUpgrader<WorkflowDefinition.StartEvent, com.drarara.mdm.metamodel.domain_01_005.WorkflowDefinition.StartEvent> {
    
        override fun upgrade(startEvent: WorkflowDefinition.StartEvent): com.drarara.mdm.metamodel.domain_01_005.WorkflowDefinition.StartEvent {
            // The label is not read from the source but derived from the step name through
            // labelify. Renaming a start event therefore also changes its upgraded label.
            // defaultPriority is mapped by name into Priority.
            return com.drarara.mdm.metamodel.domain_01_005.WorkflowDefinition.StartEvent(
                name = startEvent.name,
                position = PointUpgrader(referenceResolver).upgrade(startEvent.position),
                label = labelify(startEvent.name),
                initiatorRequiredRole = startEvent.initiatorRequiredRole,
                defaultPriority = startEvent.defaultPriority.let { Priority.valueOf(it.name) },
                startupContext = StartupContextUpgrader(referenceResolver).upgrade(startEvent.startupContext),
                startupParameters = StartupParametersDefinitionUpgrader(referenceResolver).upgrade(startEvent.startupParameters),
                transition = StartEventTransitionUpgrader(referenceResolver).upgrade(startEvent.transition)
                    )
        }
    }
    
    /**
     * End events carry only a name and a position, so nothing else is converted.
     */
    class EndEventUpgrader(
        private val referenceResolver: IReferenceResolver
            ) : IUpgrader<WorkflowDefinition.EndEvent, com.drarara.mdm.metamodel.domain_01_005.WorkflowDefinition.EndEvent> {
    
        override fun upgrade(endEvent: WorkflowDefinition.EndEvent): com.drarara.mdm.metamodel.domain_01_005.WorkflowDefinition.EndEvent {
            // The position still goes through PointUpgrader, so every step type gets its
            // coordinates in the same way.
            return com.drarara.mdm.metamodel.domain_01_005.WorkflowDefinition.EndEvent(
                name = endEvent.name,
                position = PointUpgrader(referenceResolver).upgrade(endEvent.position)
                    )
        }
    }
    
    /**
     * Upgrades a user task, the richest step type. It delegates the My Tasks settings and each
     * outgoing transition to their own upgraders.
     */
    class UserTaskUpgrader(
        private val referenceResolver: IReferenceResolver
            ) : IUpgrader<WorkflowDefinition.UserTask, com.drarara.mdm.metamodel.domain_01_005.WorkflowDefinition.UserTask> {
    
        override fun upgrade(userTask: WorkflowDefinition.UserTask): com.drarara.mdm.metamodel.domain_01_005.WorkflowDefinition.UserTask {
            // taskType is mapped by name into TaskType. The assignee settings, entity and stepper
            // are copied unchanged.
            return com.drarara.mdm.metamodel.domain_01_005.WorkflowDefinition.UserTask(
                name = userTask.name,
                position = PointUpgrader(referenceResolver).upgrade(userTask.position),
                label = userTask.label,
                icon = userTask.icon,
                application = userTask.application,
                assigneeRequiredRole = userTask.assigneeRequiredRole,
                assigneeCondition = userTask.assigneeCondition,
                assigneeCanRelease = userTask.assigneeCanRelease,
                taskType = userTask.taskType.let { TaskType.valueOf(it.name) },
                entity = userTask.entity,
                stepper = userTask.stepper,
                myTasksConfiguration = MyTasksConfigurationUpgrader(referenceResolver).upgrade(userTask.myTasksConfiguration),
                transitions = userTask.transitions.map {
                    // Each user-task transition is restructured by UserTaskTransitionUpgrader,
                    // which moves its parameter flags into a nested object.
                    UserTaskTransitionUpgrader(referenceResolver).upgrade(it)
                    }
                    )
        }
    }
    
    /**
     * Wraps the collection setting of the My Tasks view in the new model's type.
     */
    class MyTasksConfigurationUpgrader(
        private val referenceResolver: IReferenceResolver
            ) : IUpgrader<WorkflowDefinition.MyTasksConfiguration, com.drarara.mdm.metamodel.domain_01_005.WorkflowDefinition.MyTasksConfiguration> {
    
        override fun upgrade(myTasksConfiguration: WorkflowDefinition.MyTasksConfiguration): com.drarara.mdm.metamodel.domain_01_005.WorkflowDefinition.MyTasksConfiguration {
            // The collection value is copied as it is.
            return com.drarara.mdm.metamodel.domain_01_005.WorkflowDefinition.MyTasksConfiguration(
                collection = myTasksConfiguration.collection
                    )
        }
    }
    
    /**
     * Builds the new definition. The root entities are lifted out of the old dataScope wrapper, so
     * the new model holds them directly, with no scope object. Steps keep their list order.
     */
    override fun upgrade(workflowDefinition: WorkflowDefinition): com.drarara.mdm.metamodel.domain_01_005.WorkflowDefinition =
        com.drarara.mdm.metamodel.domain_01_005.WorkflowDefinition(
            name = workflowDefinition.name,
            label = workflowDefinition.label,
            rootEntities = workflowDefinition.dataScope.rootEntities.map {
                // The when below is used as a value with no else branch, so the compiler requires
                // it to cover every step subtype. A step type added to the old model stops this
                // file from compiling until it gets its own branch and upgrader.
                DataAuthoringRootEntityDefinitionUpgrader(referenceResolver).upgrade(it)
                },
            steps = workflowDefinition.steps.map { step ->
                when (step) {
                    is WorkflowDefinition.StartEvent -> StartEventUpgrader(referenceResolver).upgrade(step)
                    is WorkflowDefinition.EndEvent -> EndEventUpgrader(referenceResolver).upgrade(step)
                    is WorkflowDefinition.UserTask -> UserTaskUpgrader(referenceResolver).upgrade(step)
                    is WorkflowDefinition.Automation -> AutomationUpgrader(referenceResolver).upgrade(step)
                }
            },
            generalProperties = GeneralPropertiesUpgrader(referenceResolver).upgrade(workflowDefinition.generalProperties)
        )
}
