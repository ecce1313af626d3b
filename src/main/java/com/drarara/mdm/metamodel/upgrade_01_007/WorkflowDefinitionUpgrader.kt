/*
 * Converts a workflow definition from the domain_01_006 model into the domain_01_007 model. The
 * outer upgrade builds the new definition from the root entities, the steps and the general
 * properties. Each part goes to a nested upgrader that builds its 01_007 counterpart, and that
 * upgrader in turn hands its own children (positions, transitions, routes, branches, child
 * entities) to further nested upgraders. Every upgrader takes the same resolver in its constructor
 * and is created at the point of use, and none keeps any state between calls. Most fields are
 * passed through as they are; enum-valued fields are looked up again by constant name, and three
 * transition kinds give an empty name the default "outgoing".
 */
package com.drarara.mdm.metamodel.upgrade_01_007

import com.drarara.mdm.metamodel.IReferenceResolver
import com.drarara.mdm.metamodel.IUpgrader
import com.drarara.mdm.metamodel.domain_01_006.WorkflowDefinition
import com.drarara.mdm.metamodel.domain_01_007.AutomationType
import com.drarara.mdm.metamodel.domain_01_007.Cardinality
import com.drarara.mdm.metamodel.domain_01_007.OnTransitionBehavior
import com.drarara.mdm.metamodel.domain_01_007.Priority
import com.drarara.mdm.metamodel.domain_01_007.StartupContextType
import com.drarara.mdm.metamodel.domain_01_007.UserTaskType
import com.drarara.mdm.metamodel.domain_01_007.WorkflowDefinition as UpgradedWorkflowDefinition

/**
 * Entry point for a whole definition; the resolver it receives is handed unchanged to every nested
 * upgrader it creates.
 */
class WorkflowDefinitionUpgrader(private val referenceResolver: IReferenceResolver) :
    IUpgrader<WorkflowDefinition, UpgradedWorkflowDefinition> {
    /**
     * Builds the result in one constructor call. Each source list is mapped element by element, so
     * every upgraded list keeps the length and order of its source, and an empty list yields an
     * empty list. An exception from any nested upgrader, such as an enum name with no 01_007
     * match, propagates out of this call, and no partial definition is returned.
     */
    override fun upgrade(workflowDefinition: WorkflowDefinition):
            UpgradedWorkflowDefinition {
        return UpgradedWorkflowDefinition(
            name = workflowDefinition.name,
            label = workflowDefinition.label,
            rootEntities = workflowDefinition.rootEntities.map {
                // Each root entity is upgraded independently, so a failure in one aborts the whole
                // definition rather than skipping that entity.
                DataAuthoringRootEntityDefinitionUpgrader(referenceResolver).upgrade(it) },
            steps = workflowDefinition.steps.map {
                // The when has no else branch, so it compiles only while these six cases cover
                // every step subtype. Adding a step kind to the source model makes this a compile
                // error until a case is added here and in BranchUpgrader. At this level, start and
                // end events keep their full 01_007 types, unlike inside branches.
                when(it) {
                    is WorkflowDefinition.StartEvent -> StartEventUpgrader(referenceResolver).upgrade(it)
                    is WorkflowDefinition.EndEvent -> EndEventUpgrader(referenceResolver).upgrade(it)
                    is WorkflowDefinition.UserTask -> UserTaskUpgrader(referenceResolver).upgrade(it)
                    is WorkflowDefinition.Automation -> AutomationUpgrader(referenceResolver).upgrade(it)
                    is WorkflowDefinition.Router -> RouterUpgrader(referenceResolver).upgrade(it)
                    is WorkflowDefinition.ParallelBlock -> ParallelBlockUpgrader(referenceResolver).upgrade(it)
                }
            },
            generalProperties = GeneralPropertiesUpgrader(referenceResolver).upgrade(workflowDefinition.generalProperties)
        )
    }

    class DataAuthoringRootEntityDefinitionUpgrader(private val referenceResolver: IReferenceResolver) :
        IUpgrader<WorkflowDefinition.DataAuthoringRootEntityDefinition, UpgradedWorkflowDefinition.DataAuthoringRootEntityDefinition> {
        /**
         * Cardinality is translated by constant name: a source value named X becomes
         * Cardinality.X, and valueOf throws IllegalArgumentException if the 01_007 enum has no
         * constant with that name. Entity, alias and name pass through unchanged.
         */
        override fun upgrade(dataAuthoringRootEntityDefinition: WorkflowDefinition.DataAuthoringRootEntityDefinition):
                UpgradedWorkflowDefinition.DataAuthoringRootEntityDefinition {
            return UpgradedWorkflowDefinition.DataAuthoringRootEntityDefinition(
                name = dataAuthoringRootEntityDefinition.name,
                entity = dataAuthoringRootEntityDefinition.entity,
                cardinality = Cardinality.valueOf(dataAuthoringRootEntityDefinition.cardinality.name),
                semQLAlias = dataAuthoringRootEntityDefinition.semQLAlias,
                childEntities = dataAuthoringRootEntityDefinition.childEntities.map {
                    // Child entities form a tree, and each level below the root is handled by the
                    // recursive child upgrader.
                    DataAuthoringChildEntityDefinitionUpgrader(referenceResolver).upgrade(it) }
            )
        }
    }

    class DataAuthoringChildEntityDefinitionUpgrader(private val referenceResolver: IReferenceResolver) :
        IUpgrader<WorkflowDefinition.DataAuthoringChildEntityDefinition, UpgradedWorkflowDefinition.DataAuthoringChildEntityDefinition> {
        /**
         * Carries over only the role name and the children, so each node needs no other
         * conversion.
         */
        override fun upgrade(dataAuthoringChildEntityDefinition: WorkflowDefinition.DataAuthoringChildEntityDefinition):
                UpgradedWorkflowDefinition.DataAuthoringChildEntityDefinition {
            return UpgradedWorkflowDefinition.DataAuthoringChildEntityDefinition(
                roleName = dataAuthoringChildEntityDefinition.roleName, childEntities = dataAuthoringChildEntityDefinition.childEntities.map {
                    // Recursion depth equals the nesting depth of the child entity tree and stops
                    // at any entity whose childEntities list is empty; a very deep tree means an
                    // equally deep call stack.
                    DataAuthoringChildEntityDefinitionUpgrader(referenceResolver).upgrade(it) })
        }
    }

    class GeneralPropertiesUpgrader(private val referenceResolver: IReferenceResolver) :
        IUpgrader<WorkflowDefinition.GeneralProperties, UpgradedWorkflowDefinition.GeneralProperties> {
        override fun upgrade(generalProperties: WorkflowDefinition.GeneralProperties): UpgradedWorkflowDefinition.GeneralProperties {
            // The attachment size limit, count limit and MIME types are passed through unchanged;
            // this step checks no range or format.
            return UpgradedWorkflowDefinition.GeneralProperties(
                attachmentMaxFileSize = generalProperties.attachmentMaxFileSize,
                attachmentMaxFileCount = generalProperties.attachmentMaxFileCount,
                attachmentMimeTypes = generalProperties.attachmentMimeTypes
            )
        }
    }

    class PointUpgrader(private val referenceResolver: IReferenceResolver) :
        IUpgrader<WorkflowDefinition.Point, UpgradedWorkflowDefinition.Point> {
        override fun upgrade(point: WorkflowDefinition.Point): UpgradedWorkflowDefinition.Point {
            // Coordinates pass through unchanged, so the diagram layout is the same after the
            // upgrade.
            return UpgradedWorkflowDefinition.Point(
                x = point.x, y = point.y
            )
        }
    }

    class StartEventTransitionUpgrader(private val referenceResolver: IReferenceResolver) :
        IUpgrader<WorkflowDefinition.StartEventTransition, UpgradedWorkflowDefinition.StartEventTransition> {
        override fun upgrade(startEventTransition: WorkflowDefinition.StartEventTransition): UpgradedWorkflowDefinition.StartEventTransition {
            // Beyond the empty-name rule below, every field is carried over. For example, "" gives
            // "outgoing" and "next" stays "next". A name made of one space is not empty, so it
            // also stays as it is.
            return UpgradedWorkflowDefinition.StartEventTransition(
                toStep = startEventTransition.toStep,
                labelDistance = startEventTransition.labelDistance,
                labelOffset = startEventTransition.labelOffset,
                bendPoints = startEventTransition.bendPoints.map { PointUpgrader(referenceResolver).upgrade(it) },
                // unnamed transitions get the default name
                name = if(startEventTransition.name.isEmpty()) "outgoing" else startEventTransition.name
            )
        }
    }

    class UserTaskTransitionUpgrader(private val referenceResolver: IReferenceResolver) :
        IUpgrader<WorkflowDefinition.UserTaskTransition, UpgradedWorkflowDefinition.UserTaskTransition> {
        override fun upgrade(userTaskTransition: WorkflowDefinition.UserTaskTransition): UpgradedWorkflowDefinition.UserTaskTransition {
            // Unlike start, automation and parallel block transitions, a user task transition
            // keeps its name exactly, even when empty. The transition behavior is mapped by
            // constant name and throws if 01_007 lacks that constant, and the parameter flags are
            // built by their own upgrader.
            return UpgradedWorkflowDefinition.UserTaskTransition(
                toStep = userTaskTransition.toStep,
                labelDistance = userTaskTransition.labelDistance,
                labelOffset = userTaskTransition.labelOffset,
                bendPoints = userTaskTransition.bendPoints.map { PointUpgrader(referenceResolver).upgrade(it) },
                name = userTaskTransition.name,
                label = userTaskTransition.label,
                icon = userTaskTransition.icon,
                requiredRole = userTaskTransition.requiredRole,
                availableFromMyTasks = userTaskTransition.availableFromMyTasks,
                userTaskCompletionRequired = userTaskTransition.userTaskCompletionRequired,
                behaviorOnTransition = OnTransitionBehavior.valueOf(userTaskTransition.behaviorOnTransition.name),
                showContinuationDialog = userTaskTransition.showContinuationDialog,
                transitionParameters = UserTaskTransitionParametersUpgrader(referenceResolver).upgrade(userTaskTransition.transitionParameters)
            )
        }
    }

    class AutomationTransitionUpgrader(private val referenceResolver: IReferenceResolver) :
        IUpgrader<WorkflowDefinition.AutomationTransition, UpgradedWorkflowDefinition.AutomationTransition> {
        override fun upgrade(automationTransition: WorkflowDefinition.AutomationTransition): UpgradedWorkflowDefinition.AutomationTransition {
            // Carries only the geometry, the name and the label. An empty name becomes "outgoing"
            // by the same rule as start event transitions, so "" gives "outgoing" while "retry"
            // stays "retry".
            return UpgradedWorkflowDefinition.AutomationTransition(
                toStep = automationTransition.toStep,
                labelDistance = automationTransition.labelDistance,
                labelOffset = automationTransition.labelOffset,
                bendPoints = automationTransition.bendPoints.map { PointUpgrader(referenceResolver).upgrade(it) },
                name = if(automationTransition.name.isEmpty()) "outgoing" else automationTransition.name,
                label = automationTransition.label
            )
        }
    }

    class UserTaskTransitionParametersUpgrader(private val referenceResolver: IReferenceResolver) :
        IUpgrader<WorkflowDefinition.UserTaskTransitionParameters, UpgradedWorkflowDefinition.UserTaskTransitionParameters> {
        override fun upgrade(userTaskTransitionParameters: WorkflowDefinition.UserTaskTransitionParameters): UpgradedWorkflowDefinition.UserTaskTransitionParameters {
            // All ten flags are passed through unchanged, each matched to the field of the same
            // name; no rule between a supported flag and its required flag is applied here.
            return UpgradedWorkflowDefinition.UserTaskTransitionParameters(
                nextTaskAssigneeSupported = userTaskTransitionParameters.nextTaskAssigneeSupported,
                nextTaskAssigneeRequired = userTaskTransitionParameters.nextTaskAssigneeRequired,
                descriptionParamSupported = userTaskTransitionParameters.descriptionParamSupported,
                commentParamSupported = userTaskTransitionParameters.commentParamSupported,
                commentParamRequired = userTaskTransitionParameters.commentParamRequired,
                priorityParamSupported = userTaskTransitionParameters.priorityParamSupported,
                dueDateParamSupported = userTaskTransitionParameters.dueDateParamSupported,
                dueDateParamRequired = userTaskTransitionParameters.dueDateParamRequired,
                attachmentParamSupported = userTaskTransitionParameters.attachmentParamSupported,
                attachmentParamRequired = userTaskTransitionParameters.attachmentParamRequired
            )
        }
    }

    class ParallelBlockTransitionUpgrader(private val referenceResolver: IReferenceResolver) :
        IUpgrader<WorkflowDefinition.ParallelBlockTransition, UpgradedWorkflowDefinition.ParallelBlockTransition> {
        override fun upgrade(parallelBlockTransition: WorkflowDefinition.ParallelBlockTransition): UpgradedWorkflowDefinition.ParallelBlockTransition {
            // Applies the same empty-name default as start and automation transitions. This
            // transition kind has no label to carry over.
            return UpgradedWorkflowDefinition.ParallelBlockTransition(
                toStep = parallelBlockTransition.toStep,
                labelDistance = parallelBlockTransition.labelDistance,
                labelOffset = parallelBlockTransition.labelOffset,
                bendPoints = parallelBlockTransition.bendPoints.map { PointUpgrader(referenceResolver).upgrade(it) },
                name = if(parallelBlockTransition.name.isEmpty()) "outgoing" else parallelBlockTransition.name
            )
        }
    }

    class RouteUpgrader(private val referenceResolver: IReferenceResolver) :
        IUpgrader<WorkflowDefinition.Route, UpgradedWorkflowDefinition.Route> {
        override fun upgrade(route: WorkflowDefinition.Route): UpgradedWorkflowDefinition.Route {
            // A route's name is kept even when empty, and its condition is passed through as is,
            // without being parsed or checked.
            return UpgradedWorkflowDefinition.Route(
                toStep = route.toStep,
                labelDistance = route.labelDistance,
                labelOffset = route.labelOffset,
                bendPoints = route.bendPoints.map { PointUpgrader(referenceResolver).upgrade(it) },
                name = route.name,
                label = route.label,
                condition = route.condition
            )
        }
    }

    class MyTasksConfigurationUpgrader(private val referenceResolver: IReferenceResolver) :
        IUpgrader<WorkflowDefinition.MyTasksConfiguration, UpgradedWorkflowDefinition.MyTasksConfiguration> {
        override fun upgrade(myTasksConfiguration: WorkflowDefinition.MyTasksConfiguration):
                UpgradedWorkflowDefinition.MyTasksConfiguration {
            // The collection setting is the only field of this configuration and is passed through
            // as is.
            return UpgradedWorkflowDefinition.MyTasksConfiguration(
                collection = myTasksConfiguration.collection
            )
        }
    }

    class StartupContextUpgrader(private val referenceResolver: IReferenceResolver) :
        IUpgrader<WorkflowDefinition.StartupContext, UpgradedWorkflowDefinition.StartupContext> {
        override fun upgrade(startupContext: WorkflowDefinition.StartupContext): UpgradedWorkflowDefinition.StartupContext {
            // The context type is mapped by constant name and throws if 01_007 has no constant of
            // that name. The authored entity, the parent reference and both conditions pass
            // through unchanged.
            return UpgradedWorkflowDefinition.StartupContext(
                contextType = StartupContextType.valueOf(startupContext.contextType.name),
                authoredEntity = startupContext.authoredEntity,
                conditionOnSelection = startupContext.conditionOnSelection,
                toParentReference = startupContext.toParentReference,
                conditionOnParent = startupContext.conditionOnParent
            )
        }
    }

    class StartupParametersDefinitionUpgrader(private val referenceResolver: IReferenceResolver) :
        IUpgrader<WorkflowDefinition.StartupParametersDefinition, UpgradedWorkflowDefinition.StartupParametersDefinition> {
        override fun upgrade(startupParametersDefinition: WorkflowDefinition.StartupParametersDefinition):
                UpgradedWorkflowDefinition.StartupParametersDefinition {
            // Eleven flags pass through unchanged: the same ten as the user task transition
            // parameters, plus showContinuationDialog.
            return UpgradedWorkflowDefinition.StartupParametersDefinition(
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

    class StartEventUpgrader(private val referenceResolver: IReferenceResolver) :
        IUpgrader<WorkflowDefinition.StartEvent, UpgradedWorkflowDefinition.StartEvent> {
        override fun upgrade(startEvent: WorkflowDefinition.StartEvent): UpgradedWorkflowDefinition.StartEvent {
            // A top-level start event keeps every field. The default priority is mapped by
            // constant name and throws on a name unknown to 01_007. The startup context, the
            // startup parameters and the single outgoing transition each go through their own
            // upgrader, so an empty transition name becomes "outgoing".
            return UpgradedWorkflowDefinition.StartEvent(
                name = startEvent.name,
                position = PointUpgrader(referenceResolver).upgrade(startEvent.position),
                label = startEvent.label,
                initiatorRequiredRole = startEvent.initiatorRequiredRole,
                defaultPriority = Priority.valueOf(startEvent.defaultPriority.name),
                startupContext = StartupContextUpgrader(referenceResolver).upgrade(startEvent.startupContext),
                startupParameters = StartupParametersDefinitionUpgrader(referenceResolver).upgrade(startEvent.startupParameters),
                transition = StartEventTransitionUpgrader(referenceResolver).upgrade(startEvent.transition)
            )
        }
    }

    class EndEventUpgrader(private val referenceResolver: IReferenceResolver) :
        IUpgrader<WorkflowDefinition.EndEvent, UpgradedWorkflowDefinition.EndEvent> {
        override fun upgrade(endEvent: WorkflowDefinition.EndEvent): UpgradedWorkflowDefinition.EndEvent {
            // An end event has only a name and a position, and neither changes.
            return UpgradedWorkflowDefinition.EndEvent(
                name = endEvent.name,
                position = PointUpgrader(referenceResolver).upgrade(endEvent.position)
            )
        }
    }

    class AutomationUpgrader(private val referenceResolver: IReferenceResolver) :
        IUpgrader<WorkflowDefinition.Automation, UpgradedWorkflowDefinition.Automation> {
        override fun upgrade(automation: WorkflowDefinition.Automation): UpgradedWorkflowDefinition.Automation {
            // The automation type is mapped by constant name and throws if 01_007 has no matching
            // constant. The integration job and the submit-user expression pass through as is, and
            // the single transition gets the "outgoing" default when its name is empty.
            return UpgradedWorkflowDefinition.Automation(
                name = automation.name,
                position = PointUpgrader(referenceResolver).upgrade(automation.position),
                label = automation.label,
                icon = automation.icon,
                type = AutomationType.valueOf(automation.type.name),
                integrationJob = automation.integrationJob,
                submitUserExpression = automation.submitUserExpression,
                transition = AutomationTransitionUpgrader(referenceResolver).upgrade(automation.transition)
            )
        }
    }

    class UserTaskUpgrader(private val referenceResolver: IReferenceResolver) :
        IUpgrader<WorkflowDefinition.UserTask, UpgradedWorkflowDefinition.UserTask> {
        override fun upgrade(userTask: WorkflowDefinition.UserTask): UpgradedWorkflowDefinition.UserTask {
            // The task type is mapped by constant name, the My Tasks configuration is upgraded
            // separately, and each outgoing transition is upgraded in its source order. Those
            // transitions keep their names even when empty, and an empty transitions list stays
            // empty.
            return UpgradedWorkflowDefinition.UserTask(
                name = userTask.name,
                position = PointUpgrader(referenceResolver).upgrade(userTask.position),
                label = userTask.label,
                icon = userTask.icon,
                application = userTask.application,
                assigneeRequiredRole = userTask.assigneeRequiredRole,
                assigneeCondition = userTask.assigneeCondition,
                assigneeCanRelease = userTask.assigneeCanRelease,
                taskType = UserTaskType.valueOf(userTask.taskType.name),
                entity = userTask.entity,
                stepper = userTask.stepper,
                myTasksConfiguration = MyTasksConfigurationUpgrader(referenceResolver).upgrade(userTask.myTasksConfiguration),
                transitions = userTask.transitions.map { UserTaskTransitionUpgrader(referenceResolver).upgrade(it) }
            )
        }
    }

    class RouterUpgrader(private val referenceResolver: IReferenceResolver) :
        IUpgrader<WorkflowDefinition.Router, UpgradedWorkflowDefinition.Router> {
        override fun upgrade(router: WorkflowDefinition.Router): UpgradedWorkflowDefinition.Router {
            // Routes are upgraded in their source order, and the result keeps that order; a router
            // with no routes yields an empty list.
            return UpgradedWorkflowDefinition.Router(
                name = router.name,
                position = PointUpgrader(referenceResolver).upgrade(router.position),
                label = router.label,
                routes = router.routes.map { RouteUpgrader(referenceResolver).upgrade(it) }
            )
        }
    }

    class ParallelBlockUpgrader(private val referenceResolver: IReferenceResolver) :
        IUpgrader<WorkflowDefinition.ParallelBlock, UpgradedWorkflowDefinition.ParallelBlock> {
        override fun upgrade(parallelBlock: WorkflowDefinition.ParallelBlock): UpgradedWorkflowDefinition.ParallelBlock {
            // Each branch goes to BranchUpgrader, which calls back into this upgrader for any
            // parallel block nested inside the branch, so recursion depth follows the nesting of
            // blocks. The block's own outgoing transition gets the "outgoing" default when its
            // name is empty.
            return UpgradedWorkflowDefinition.ParallelBlock(
                name = parallelBlock.name,
                position = PointUpgrader(referenceResolver).upgrade(parallelBlock.position),
                label = parallelBlock.label,
                branches = parallelBlock.branches.map { BranchUpgrader(referenceResolver).upgrade(it) },
                transition = ParallelBlockTransitionUpgrader(referenceResolver).upgrade(parallelBlock.transition)
            )
        }
    }

    class BranchUpgrader(private val referenceResolver: IReferenceResolver) :
        IUpgrader<WorkflowDefinition.Branch, UpgradedWorkflowDefinition.Branch> {
        override fun upgrade(branch: WorkflowDefinition.Branch): UpgradedWorkflowDefinition.Branch {
            // Name, label and icon pass through unchanged. Branch steps reuse the top-level step
            // upgraders, except for start and end events, which become the smaller branch
            // variants.
            return UpgradedWorkflowDefinition.Branch(
                name = branch.name,
                label = branch.label,
                icon = branch.icon,
                steps = branch.steps.map {
                    // A branch start event keeps only its name, position and transition: its
                    // label, initiator role, default priority, startup context and startup
                    // parameters are not carried into the result. Its transition still goes
                    // through StartEventTransitionUpgrader, so an empty name becomes "outgoing". A
                    // branch end event keeps its name and position. As in the top-level switch,
                    // there is no else branch, so a new step subtype must be added here as well.
                    when(it) {
                        is WorkflowDefinition.StartEvent ->
                            UpgradedWorkflowDefinition.BranchStartEvent(
                                name = it.name,
                                position = WorkflowDefinitionUpgrader.PointUpgrader(referenceResolver).upgrade(it.position),
                                transition = StartEventTransitionUpgrader(referenceResolver).upgrade(it.transition)
                            )
                        is WorkflowDefinition.EndEvent ->
                            UpgradedWorkflowDefinition.BranchEndEvent(
                                name = it.name,
                                position = WorkflowDefinitionUpgrader.PointUpgrader(referenceResolver).upgrade(it.position)
                            )
                        is WorkflowDefinition.UserTask -> UserTaskUpgrader(referenceResolver).upgrade(it)
                        is WorkflowDefinition.Automation -> AutomationUpgrader(referenceResolver).upgrade(it)
                        is WorkflowDefinition.Router -> RouterUpgrader(referenceResolver).upgrade(it)
                        is WorkflowDefinition.ParallelBlock -> ParallelBlockUpgrader(referenceResolver).upgrade(it)
                    }
                }
            )
        }
    }
}
