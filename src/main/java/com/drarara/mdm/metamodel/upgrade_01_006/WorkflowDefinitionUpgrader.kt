/*
 * Converts a workflow definition from the domain_01_005 model into the domain_01_006 model by
 * copying its structure. The outer upgrader maps root entities, steps and general properties. Each
 * nested upgrader copies its own plain fields and hands every nested object or list element to
 * another nested upgrader, creating a fresh upgrader instance for each element. Enum values move
 * between the two models by constant name through valueOf, and the referenceResolver is passed
 * from the outer upgrader to every nested one. Nothing is kept between calls, so upgraders can be
 * created and used in any order.
 */
package com.drarara.mdm.metamodel.upgrade_01_006

import com.drarara.mdm.metamodel.IReferenceResolver
import com.drarara.mdm.metamodel.IUpgrader
import com.drarara.mdm.metamodel.domain_01_005.WorkflowDefinition
import com.drarara.mdm.metamodel.domain_01_006.AutomationType
import com.drarara.mdm.metamodel.domain_01_006.Cardinality
import com.drarara.mdm.metamodel.domain_01_006.OnTransitionBehavior
import com.drarara.mdm.metamodel.domain_01_006.Priority
import com.drarara.mdm.metamodel.domain_01_006.StartupContextType
import com.drarara.mdm.metamodel.domain_01_006.UserTaskType

/**
 * In this file the bare name WorkflowDefinition refers to the imported domain_01_005 class. Source
 * types therefore use the short name, and every domain_01_006 type is written fully qualified; an
 * unqualified new-model name here would resolve to the old type.
 */
class WorkflowDefinitionUpgrader(private val referenceResolver: IReferenceResolver): IUpgrader<com.drarara.mdm.metamodel.domain_01_005.WorkflowDefinition, com.drarara.mdm.metamodel.domain_01_006.WorkflowDefinition> {
    /**
     * The new definition is built from positional arguments, so the order name, label, root
     * entities, steps, general properties must match the domain_01_006 constructor. Each list is
     * mapped element by element with its order kept, and an empty list gives an empty list.
     */
    override fun upgrade(workflowDefinition: com.drarara.mdm.metamodel.domain_01_005.WorkflowDefinition): com.drarara.mdm.metamodel.domain_01_006.WorkflowDefinition {
        // The when is the result of the steps lambda and has no else branch, so it must cover
        // every subtype of the old step type: StartEvent, EndEvent, UserTask, Automation and
        // Router. A new step subtype in the old model needs a matching branch here.
        return com.drarara.mdm.metamodel.domain_01_006.WorkflowDefinition(
            workflowDefinition.name,
            workflowDefinition.label,
            workflowDefinition.rootEntities.map { DataAuthoringRootEntityDefinitionUpgrader(referenceResolver).upgrade(it) },
            workflowDefinition.steps.map { when(it) {
                is WorkflowDefinition.StartEvent -> StartEventUpgrader(referenceResolver).upgrade(it)
                is WorkflowDefinition.EndEvent -> EndEventUpgrader(referenceResolver).upgrade(it)
                is WorkflowDefinition.UserTask -> UserTaskUpgrader(referenceResolver).upgrade(it)
                is WorkflowDefinition.Automation -> AutomationUpgrader(referenceResolver).upgrade(it)
                is WorkflowDefinition.Router -> RouterUpgrader(referenceResolver).upgrade(it)
            }},
            GeneralPropertiesUpgrader(referenceResolver).upgrade(workflowDefinition.generalProperties)
        )
    }

	 /**
	  * Copies a diagram coordinate pair unchanged; it is used for step positions and for
	  * transition bend points.
	  */
	 class PointUpgrader(private val referenceResolver: IReferenceResolver) : IUpgrader<WorkflowDefinition.Point, com.drarara.mdm.metamodel.domain_01_006.WorkflowDefinition.Point> {
        override fun upgrade(point: WorkflowDefinition.Point): com.drarara.mdm.metamodel.domain_01_006.WorkflowDefinition.Point {
            return com.drarara.mdm.metamodel.domain_01_006.WorkflowDefinition.Point(
                point.x,
                point.y
            )
        }
   }

	 /**
	  * Copies the attachment limits field for field: maximum file size, maximum file count and
	  * allowed MIME types, with no conversion of values.
	  */
	 class GeneralPropertiesUpgrader(private val referenceResolver: IReferenceResolver) : IUpgrader<WorkflowDefinition.GeneralProperties, com.drarara.mdm.metamodel.domain_01_006.WorkflowDefinition.GeneralProperties> {
        override fun upgrade(generalProperties: WorkflowDefinition.GeneralProperties): com.drarara.mdm.metamodel.domain_01_006.WorkflowDefinition.GeneralProperties {
            return com.drarara.mdm.metamodel.domain_01_006.WorkflowDefinition.GeneralProperties(
                generalProperties.attachmentMaxFileSize,
                generalProperties.attachmentMaxFileCount,
                generalProperties.attachmentMimeTypes
            )
        }
   }

	 /**
	  * Upgrades a child entity and all of its descendants. Each call maps childEntities through a
	  * new instance of this same class, so recursion stops at entries whose childEntities list is
	  * empty, and call depth grows with nesting depth. For example, a child with two children, one
	  * of which has one child of its own, takes four upgrade calls.
	  */
	 class DataAuthoringChildEntityDefinitionUpgrader(private val referenceResolver: IReferenceResolver) : IUpgrader<WorkflowDefinition.DataAuthoringChildEntityDefinition, com.drarara.mdm.metamodel.domain_01_006.WorkflowDefinition.DataAuthoringChildEntityDefinition> {
        override fun upgrade(dataAuthoringChildEntityDefinition: WorkflowDefinition.DataAuthoringChildEntityDefinition): com.drarara.mdm.metamodel.domain_01_006.WorkflowDefinition.DataAuthoringChildEntityDefinition {
            return com.drarara.mdm.metamodel.domain_01_006.WorkflowDefinition.DataAuthoringChildEntityDefinition(
                dataAuthoringChildEntityDefinition.roleName,
                dataAuthoringChildEntityDefinition.childEntities.map { DataAuthoringChildEntityDefinitionUpgrader(referenceResolver).upgrade(it) }
            )
        }
   }

	 /**
	  * Upgrades a root entity definition. Cardinality is matched by constant name, so valueOf
	  * throws IllegalArgumentException when the domain_01_006 Cardinality enum has no constant of
	  * that name, and the whole upgrade fails. Child entities go through the recursive child
	  * upgrader.
	  */
	 class DataAuthoringRootEntityDefinitionUpgrader(private val referenceResolver: IReferenceResolver) : IUpgrader<WorkflowDefinition.DataAuthoringRootEntityDefinition, com.drarara.mdm.metamodel.domain_01_006.WorkflowDefinition.DataAuthoringRootEntityDefinition> {
        override fun upgrade(dataAuthoringRootEntityDefinition: WorkflowDefinition.DataAuthoringRootEntityDefinition): com.drarara.mdm.metamodel.domain_01_006.WorkflowDefinition.DataAuthoringRootEntityDefinition {
            return com.drarara.mdm.metamodel.domain_01_006.WorkflowDefinition.DataAuthoringRootEntityDefinition(
                dataAuthoringRootEntityDefinition.name,
                dataAuthoringRootEntityDefinition.entity,
                Cardinality.valueOf(dataAuthoringRootEntityDefinition.cardinality.name),
                dataAuthoringRootEntityDefinition.semQLAlias,
                dataAuthoringRootEntityDefinition.childEntities.map { DataAuthoringChildEntityDefinitionUpgrader(referenceResolver).upgrade(it) }
            )
        }
   }

	 /**
	  * Copies the single outgoing transition of a start event, including its label placement
	  * values and its bend points, which are upgraded one by one in order.
	  */
	 class StartEventTransitionUpgrader(private val referenceResolver: IReferenceResolver) : IUpgrader<WorkflowDefinition.StartEventTransition, com.drarara.mdm.metamodel.domain_01_006.WorkflowDefinition.StartEventTransition> {
        override fun upgrade(startEventTransition: WorkflowDefinition.StartEventTransition): com.drarara.mdm.metamodel.domain_01_006.WorkflowDefinition.StartEventTransition {
            return com.drarara.mdm.metamodel.domain_01_006.WorkflowDefinition.StartEventTransition(
                startEventTransition.name,
                startEventTransition.toStep,
                startEventTransition.labelDistance,
                startEventTransition.labelOffset,
                startEventTransition.bendPoints.map { PointUpgrader(referenceResolver).upgrade(it) }
            )
        }
   }

	 /**
	  * Has the same fields as the start-event transition plus a label; AutomationUpgrader uses it
	  * for the one transition an automation keeps.
	  */
	 class AutomationTransitionUpgrader(private val referenceResolver: IReferenceResolver) : IUpgrader<WorkflowDefinition.AutomationTransition, com.drarara.mdm.metamodel.domain_01_006.WorkflowDefinition.AutomationTransition> {
        override fun upgrade(automationTransition: WorkflowDefinition.AutomationTransition): com.drarara.mdm.metamodel.domain_01_006.WorkflowDefinition.AutomationTransition {
            return com.drarara.mdm.metamodel.domain_01_006.WorkflowDefinition.AutomationTransition(
                automationTransition.name,
                automationTransition.toStep,
                automationTransition.labelDistance,
                automationTransition.labelOffset,
                automationTransition.bendPoints.map { PointUpgrader(referenceResolver).upgrade(it) },
                automationTransition.label
            )
        }
   }

	 /**
	  * Upgrades a user-task transition: geometry and label as in the other transitions, then role,
	  * availability, completion and dialog values, the behavior enum and the nested parameters.
	  */
	 class UserTaskTransitionUpgrader(private val referenceResolver: IReferenceResolver) : IUpgrader<WorkflowDefinition.UserTaskTransition, com.drarara.mdm.metamodel.domain_01_006.WorkflowDefinition.UserTaskTransition> {
        /**
         * Arguments are positional, so if two neighbouring arguments have the same type, swapping
         * them would still compile but write each value into the wrong property.
         * behaviorOnTransition is matched by name against OnTransitionBehavior, which throws
         * IllegalArgumentException for a name the new enum lacks.
         */
        override fun upgrade(userTaskTransition: WorkflowDefinition.UserTaskTransition): com.drarara.mdm.metamodel.domain_01_006.WorkflowDefinition.UserTaskTransition {
            return com.drarara.mdm.metamodel.domain_01_006.WorkflowDefinition.UserTaskTransition(
                userTaskTransition.name,
                userTaskTransition.toStep,
                userTaskTransition.labelDistance,
                userTaskTransition.labelOffset,
                userTaskTransition.bendPoints.map { PointUpgrader(referenceResolver).upgrade(it) },
                userTaskTransition.label,
                userTaskTransition.icon,
                userTaskTransition.requiredRole,
                userTaskTransition.availableFromMyTasks,
                userTaskTransition.userTaskCompletionRequired,
                OnTransitionBehavior.valueOf(userTaskTransition.behaviorOnTransition.name),
                userTaskTransition.showContinuationDialog,
                UserTaskTransitionParametersUpgrader(referenceResolver).upgrade(userTaskTransition.transitionParameters)
            )
        }
   }

	 /**
	  * Copies ten transition parameter values in order. The order differs from
	  * StartupParametersDefinitionUpgrader, where the assignee pair comes after the due-date pair,
	  * so each argument list must follow its own target constructor rather than be copied from the
	  * other.
	  */
	 class UserTaskTransitionParametersUpgrader(private val referenceResolver: IReferenceResolver) : IUpgrader<WorkflowDefinition.UserTaskTransitionParameters, com.drarara.mdm.metamodel.domain_01_006.WorkflowDefinition.UserTaskTransitionParameters> {
        override fun upgrade(userTaskTransitionParameters: WorkflowDefinition.UserTaskTransitionParameters): com.drarara.mdm.metamodel.domain_01_006.WorkflowDefinition.UserTaskTransitionParameters {
            return com.drarara.mdm.metamodel.domain_01_006.WorkflowDefinition.UserTaskTransitionParameters(
                userTaskTransitionParameters.nextTaskAssigneeSupported,
                userTaskTransitionParameters.nextTaskAssigneeRequired,
                userTaskTransitionParameters.descriptionParamSupported,
                userTaskTransitionParameters.commentParamSupported,
                userTaskTransitionParameters.commentParamRequired,
                userTaskTransitionParameters.priorityParamSupported,
                userTaskTransitionParameters.dueDateParamSupported,
                userTaskTransitionParameters.dueDateParamRequired,
                userTaskTransitionParameters.attachmentParamSupported,
                userTaskTransitionParameters.attachmentParamRequired
            )
        }
   }

	 /**
	  * Copies one router branch and keeps its condition exactly as it is; conditions are neither
	  * parsed nor checked here.
	  */
	 class RouteUpgrader(private val referenceResolver: IReferenceResolver) : IUpgrader<WorkflowDefinition.Route, com.drarara.mdm.metamodel.domain_01_006.WorkflowDefinition.Route> {
        override fun upgrade(route: WorkflowDefinition.Route): com.drarara.mdm.metamodel.domain_01_006.WorkflowDefinition.Route {
            return com.drarara.mdm.metamodel.domain_01_006.WorkflowDefinition.Route(
                route.name,
                route.toStep,
                route.labelDistance,
                route.labelOffset,
                route.bendPoints.map { PointUpgrader(referenceResolver).upgrade(it) },
                route.label,
                route.condition
            )
        }
   }

	 /**
	  * Upgrades the start event's startup context. contextType is mapped by constant name to
	  * StartupContextType, and the entity, reference and condition values are copied unchanged.
	  */
	 class StartupContextUpgrader(private val referenceResolver: IReferenceResolver) : IUpgrader<WorkflowDefinition.StartupContext, com.drarara.mdm.metamodel.domain_01_006.WorkflowDefinition.StartupContext> {
        override fun upgrade(startupContext: WorkflowDefinition.StartupContext): com.drarara.mdm.metamodel.domain_01_006.WorkflowDefinition.StartupContext {
            return com.drarara.mdm.metamodel.domain_01_006.WorkflowDefinition.StartupContext(
                StartupContextType.valueOf(startupContext.contextType.name),
                startupContext.authoredEntity,
                startupContext.conditionOnSelection,
                startupContext.toParentReference,
                startupContext.conditionOnParent
            )
        }
   }

	 /**
	  * Copies eleven startup parameter values by position, ending with showContinuationDialog. For
	  * user-task transitions, that value sits on the transition itself rather than in its
	  * parameters.
	  */
	 class StartupParametersDefinitionUpgrader(private val referenceResolver: IReferenceResolver) : IUpgrader<WorkflowDefinition.StartupParametersDefinition, com.drarara.mdm.metamodel.domain_01_006.WorkflowDefinition.StartupParametersDefinition> {
        override fun upgrade(startupParametersDefinition: WorkflowDefinition.StartupParametersDefinition): com.drarara.mdm.metamodel.domain_01_006.WorkflowDefinition.StartupParametersDefinition {
            return com.drarara.mdm.metamodel.domain_01_006.WorkflowDefinition.StartupParametersDefinition(
                startupParametersDefinition.descriptionParamSupported,
                startupParametersDefinition.commentParamSupported,
                startupParametersDefinition.commentParamRequired,
                startupParametersDefinition.priorityParamSupported,
                startupParametersDefinition.dueDateParamSupported,
                startupParametersDefinition.dueDateParamRequired,
                startupParametersDefinition.nextTaskAssigneeSupported,
                startupParametersDefinition.nextTaskAssigneeRequired,
                startupParametersDefinition.attachmentParamSupported,
                startupParametersDefinition.attachmentParamRequired,
                startupParametersDefinition.showContinuationDialog
            )
        }
   }

	 /**
	  * Upgrades an automation step, mapping its type by constant name to AutomationType and
	  * copying the job and submit-user values unchanged.
	  */
	 class AutomationUpgrader(private val referenceResolver: IReferenceResolver) : IUpgrader<WorkflowDefinition.Automation, com.drarara.mdm.metamodel.domain_01_006.WorkflowDefinition.Automation> {
        /**
         * The old automation holds a list of transitions, while the new one takes a single
         * transition. With transitions [a, b], the result carries the upgraded a and drops b. With
         * an empty list, the new AutomationTransition is built from its no-argument constructor,
         * so every parameter of that class needs a default value.
         */
        override fun upgrade(automation: WorkflowDefinition.Automation): com.drarara.mdm.metamodel.domain_01_006.WorkflowDefinition.Automation {
            return com.drarara.mdm.metamodel.domain_01_006.WorkflowDefinition.Automation(
                automation.name,
                PointUpgrader(referenceResolver).upgrade(automation.position),
                automation.label,
                automation.icon,
                AutomationType.valueOf(automation.type.name),
                automation.integrationJob,
                automation.submitUserExpression,
                // Only the first transition is kept; a default transition is used when there is none
                automation.transitions.firstOrNull()?.let { AutomationTransitionUpgrader(referenceResolver).upgrade(it) } ?: com.drarara.mdm.metamodel.domain_01_006.WorkflowDefinition.AutomationTransition()
            )
        }
   }

	 /**
	  * Upgrades a router and keeps all of its routes in their original order, each through its own
	  * RouteUpgrader.
	  */
	 class RouterUpgrader(private val referenceResolver: IReferenceResolver) : IUpgrader<WorkflowDefinition.Router, com.drarara.mdm.metamodel.domain_01_006.WorkflowDefinition.Router> {
        override fun upgrade(router: WorkflowDefinition.Router): com.drarara.mdm.metamodel.domain_01_006.WorkflowDefinition.Router {
            return com.drarara.mdm.metamodel.domain_01_006.WorkflowDefinition.Router(
                router.name,
                PointUpgrader(referenceResolver).upgrade(router.position),
                router.label,
                router.routes.map { RouteUpgrader(referenceResolver).upgrade(it) }
            )
        }
   }

	 /**
	  * Upgrades a start event. defaultPriority goes through Priority.valueOf by constant name, and
	  * the startup context, the startup parameters and the single transition each go to their own
	  * upgrader.
	  */
	 class StartEventUpgrader(private val referenceResolver: IReferenceResolver) : IUpgrader<WorkflowDefinition.StartEvent, com.drarara.mdm.metamodel.domain_01_006.WorkflowDefinition.StartEvent> {
        override fun upgrade(startEvent: WorkflowDefinition.StartEvent): com.drarara.mdm.metamodel.domain_01_006.WorkflowDefinition.StartEvent {
            return com.drarara.mdm.metamodel.domain_01_006.WorkflowDefinition.StartEvent(
                startEvent.name,
                PointUpgrader(referenceResolver).upgrade(startEvent.position),
                startEvent.label,
                startEvent.initiatorRequiredRole,
                Priority.valueOf(startEvent.defaultPriority.name),
                StartupContextUpgrader(referenceResolver).upgrade(startEvent.startupContext),
                StartupParametersDefinitionUpgrader(referenceResolver).upgrade(startEvent.startupParameters),
                StartEventTransitionUpgrader(referenceResolver).upgrade(startEvent.transition)
            )
        }
   }

	 /**
	  * An end event keeps only its name and position; it has no transitions to upgrade.
	  */
	 class EndEventUpgrader(private val referenceResolver: IReferenceResolver) : IUpgrader<WorkflowDefinition.EndEvent, com.drarara.mdm.metamodel.domain_01_006.WorkflowDefinition.EndEvent> {
        override fun upgrade(endEvent: WorkflowDefinition.EndEvent): com.drarara.mdm.metamodel.domain_01_006.WorkflowDefinition.EndEvent {
            return com.drarara.mdm.metamodel.domain_01_006.WorkflowDefinition.EndEvent(
                endEvent.name,
                PointUpgrader(referenceResolver).upgrade(endEvent.position)
            )
        }
   }

	 /**
	  * Upgrades a user task. taskType is matched by name to UserTaskType, the MyTasks
	  * configuration goes through its own upgrader, and every transition is upgraded in order, so
	  * a task with three transitions gives three.
	  */
	 class UserTaskUpgrader(private val referenceResolver: IReferenceResolver) : IUpgrader<WorkflowDefinition.UserTask, com.drarara.mdm.metamodel.domain_01_006.WorkflowDefinition.UserTask> {
        /**
         * Arguments are positional, so the domain_01_006 constructor must take these thirteen
         * values in this same order.
         */
        override fun upgrade(userTask: WorkflowDefinition.UserTask): com.drarara.mdm.metamodel.domain_01_006.WorkflowDefinition.UserTask {
            return com.drarara.mdm.metamodel.domain_01_006.WorkflowDefinition.UserTask(
                userTask.name,
                PointUpgrader(referenceResolver).upgrade(userTask.position),
                userTask.label,
                userTask.icon,
                userTask.application,
                userTask.assigneeRequiredRole,
                userTask.assigneeCondition,
                userTask.assigneeCanRelease,
                UserTaskType.valueOf(userTask.taskType.name),
                userTask.entity,
                userTask.stepper,
                MyTasksConfigurationUpgrader(referenceResolver).upgrade(userTask.myTasksConfiguration),
                userTask.transitions.map { UserTaskTransitionUpgrader(referenceResolver).upgrade(it) }
            )
        }
   }

	 /**
	  * Puts the single collection value of the MyTasks configuration, unchanged, into the new
	  * model's class.
	  */
	 class MyTasksConfigurationUpgrader(private val referenceResolver: IReferenceResolver) : IUpgrader<WorkflowDefinition.MyTasksConfiguration, com.drarara.mdm.metamodel.domain_01_006.WorkflowDefinition.MyTasksConfiguration> {
        override fun upgrade(myTasksConfiguration: WorkflowDefinition.MyTasksConfiguration): com.drarara.mdm.metamodel.domain_01_006.WorkflowDefinition.MyTasksConfiguration {
            return com.drarara.mdm.metamodel.domain_01_006.WorkflowDefinition.MyTasksConfiguration(
                myTasksConfiguration.collection
            )
        }
   }

}
