package com.drarara.mdm.metamodel.upgrade_01_008

import com.drarara.mdm.metamodel.IReferenceResolver
import com.drarara.mdm.metamodel.IUpgrader
import com.drarara.mdm.metamodel.domain_01_007.WorkflowDefinition
import com.drarara.mdm.metamodel.domain_01_008.AutomationType
import com.drarara.mdm.metamodel.domain_01_008.Cardinality
import com.drarara.mdm.metamodel.domain_01_008.OnTransitionBehavior
import com.drarara.mdm.metamodel.domain_01_008.Priority
import com.drarara.mdm.metamodel.domain_01_008.StartupContextType
import com.drarara.mdm.metamodel.domain_01_008.UserTaskType

/**
 * Entry point of the conversion. It keeps only the resolver and no mutable state, so one instance
 * can upgrade any number of definitions.
 */
class WorkflowDefinitionUpgrader(private val referenceResolver: IReferenceResolver) :
    IUpgrader<
            com.drarara.mdm.metamodel.domain_01_007.WorkflowDefinition,
            com.drarara.mdm.metamodel.domain_01_008.WorkflowDefinition>
{

    /**
     * Root entities, steps and general properties are each converted by their own upgrader, while
     * name and label go across as they are. The list conversions keep order and size: a definition
     * with three steps yields three 01_008 steps in the same order, and an empty list yields an
     * empty list. Any exception from a nested upgrader aborts the whole upgrade and returns no
     * partial result. Such exceptions include an enum name with no 01_008 counterpart and an
     * unexpected step type.
     */
    override fun upgrade(
        workflowDefinition: com.drarara.mdm.metamodel.domain_01_007.WorkflowDefinition
    ): com.drarara.mdm.metamodel.domain_01_008.WorkflowDefinition =
        com.drarara.mdm.metamodel.domain_01_008.WorkflowDefinition(
            workflowDefinition.name,
            workflowDefinition.label,
            rootEntities = workflowDefinition.rootEntities.map(DataAuthoringRootEntityDefinitionUpgrader(referenceResolver)::upgrade),
            steps = workflowDefinition.steps.map {
                // WorkflowDefinition here is the imported 01_007 type, so these checks match
                // source classes. Only six step kinds are accepted at the top level. A
                // BranchStartEvent or BranchEndEvent, which BranchUpgrader does accept, lands in
                // the else branch, where error throws IllegalStateException naming the class. A
                // new step kind added to the 01_007 model needs its own branch here and in
                // BranchUpgrader, or it fails the same way. A fresh upgrader instance is created
                // for each step.
                when (it) {
                    is WorkflowDefinition.StartEvent -> StartEventUpgrader(referenceResolver).upgrade(it)
                    is WorkflowDefinition.EndEvent -> EndEventUpgrader(referenceResolver).upgrade(it)
                    is WorkflowDefinition.UserTask -> UserTaskUpgrader(referenceResolver).upgrade(it)
                    is WorkflowDefinition.Automation -> AutomationUpgrader(referenceResolver).upgrade(it)
                    is WorkflowDefinition.Router -> RouterUpgrader(referenceResolver).upgrade(it)
                    is WorkflowDefinition.ParallelBlock -> ParallelBlockUpgrader(referenceResolver).upgrade(it)
                    else -> error("Type ${it::class.simpleName} should not appear in 'steps'.")
                }
            },
            generalProperties = GeneralPropertiesUpgrader(referenceResolver).upgrade(workflowDefinition.generalProperties)
        )

    /**
     * Used by every step and transition upgrader for positions and bend points.
     */
    class PointUpgrader(private val referenceResolver: IReferenceResolver) : IUpgrader<
            com.drarara.mdm.metamodel.domain_01_007.WorkflowDefinition.Point,
            com.drarara.mdm.metamodel.domain_01_008.WorkflowDefinition.Point>
    {

        override fun upgrade(
            point: com.drarara.mdm.metamodel.domain_01_007.WorkflowDefinition.Point
        ): com.drarara.mdm.metamodel.domain_01_008.WorkflowDefinition.Point =
            com.drarara.mdm.metamodel.domain_01_008.WorkflowDefinition.Point(
                point.x.toDouble(),
                point.y.toDouble()
            )
    }

    /**
     * Carries the attachment limits of the definition across.
     */
    class GeneralPropertiesUpgrader(private val referenceResolver: IReferenceResolver) : IUpgrader<
            com.drarara.mdm.metamodel.domain_01_007.WorkflowDefinition.GeneralProperties,
            com.drarara.mdm.metamodel.domain_01_008.WorkflowDefinition.GeneralProperties>
    {

        /**
         * The three attachment settings are passed positionally, so their order must match the
         * 01_008 constructor. No value is checked or adjusted on the way.
         */
        override fun upgrade(
            generalProperties: com.drarara.mdm.metamodel.domain_01_007.WorkflowDefinition.GeneralProperties
        ): com.drarara.mdm.metamodel.domain_01_008.WorkflowDefinition.GeneralProperties =
            com.drarara.mdm.metamodel.domain_01_008.WorkflowDefinition.GeneralProperties(
                generalProperties.attachmentMaxFileSize,
                generalProperties.attachmentMaxFileCount,
                generalProperties.attachmentMimeTypes
            )
    }

    /**
     * Handles the nested tree of child entity definitions below a root entity, calling itself once
     * per level.
     */
    class DataAuthoringChildEntityDefinitionUpgrader(private val referenceResolver: IReferenceResolver) :
        IUpgrader<
                com.drarara.mdm.metamodel.domain_01_007.WorkflowDefinition.DataAuthoringChildEntityDefinition,
                com.drarara.mdm.metamodel.domain_01_008.WorkflowDefinition.DataAuthoringChildEntityDefinition>
    {
        /**
         * Recursion stops at a child whose childEntities list is empty. Each level of the entity
         * tree adds one nested call, so the stack depth follows the tree depth. The roleName is
         * copied as is and the children keep their order.
         */
        override fun upgrade(
            dataAuthoringChildEntityDefinition: com.drarara.mdm.metamodel.domain_01_007.WorkflowDefinition.DataAuthoringChildEntityDefinition
        ): com.drarara.mdm.metamodel.domain_01_008.WorkflowDefinition.DataAuthoringChildEntityDefinition =
            com.drarara.mdm.metamodel.domain_01_008.WorkflowDefinition.DataAuthoringChildEntityDefinition(
                dataAuthoringChildEntityDefinition.roleName,
                dataAuthoringChildEntityDefinition.childEntities.map(DataAuthoringChildEntityDefinitionUpgrader(referenceResolver)::upgrade)
            )
    }

    /**
     * Converts each entry of the definition's rootEntities list.
     */
    class DataAuthoringRootEntityDefinitionUpgrader(private val referenceResolver: IReferenceResolver) :
        IUpgrader<
                com.drarara.mdm.metamodel.domain_01_007.WorkflowDefinition.DataAuthoringRootEntityDefinition,
                com.drarara.mdm.metamodel.domain_01_008.WorkflowDefinition.DataAuthoringRootEntityDefinition>
    {
        /**
         * The cardinality is matched by constant name. A 01_007 value whose name has no
         * counterpart in the 01_008 Cardinality makes valueOf throw IllegalArgumentException,
         * which fails the whole upgrade. Name, entity and semQLAlias pass through, and the child
         * tree is handed to DataAuthoringChildEntityDefinitionUpgrader.
         */
        override fun upgrade(
            dataAuthoringRootEntityDefinition: com.drarara.mdm.metamodel.domain_01_007.WorkflowDefinition.DataAuthoringRootEntityDefinition
        ): com.drarara.mdm.metamodel.domain_01_008.WorkflowDefinition.DataAuthoringRootEntityDefinition =
            com.drarara.mdm.metamodel.domain_01_008.WorkflowDefinition.DataAuthoringRootEntityDefinition(
                dataAuthoringRootEntityDefinition.name,
                dataAuthoringRootEntityDefinition.entity,
                Cardinality.valueOf(dataAuthoringRootEntityDefinition.cardinality.name),
                dataAuthoringRootEntityDefinition.semQLAlias,
                childEntities = dataAuthoringRootEntityDefinition.childEntities.map(DataAuthoringChildEntityDefinitionUpgrader(referenceResolver)::upgrade)
            )
    }

    /**
     * Serves both StartEventUpgrader and BranchStartEventUpgrader, which share the 01_007
     * StartEventTransition type.
     */
    class StartEventTransitionUpgrader(private val referenceResolver: IReferenceResolver) : IUpgrader<
            com.drarara.mdm.metamodel.domain_01_007.WorkflowDefinition.StartEventTransition,
            com.drarara.mdm.metamodel.domain_01_008.WorkflowDefinition.StartEventTransition>
    {

        /**
         * Target step, label placement and name pass through. The toStep value is copied as it
         * stands and is not resolved or checked against any steps list. Bend points keep their
         * order, and each becomes a 01_008 Point.
         */
        override fun upgrade(
            startEventTransition: com.drarara.mdm.metamodel.domain_01_007.WorkflowDefinition.StartEventTransition
        ): com.drarara.mdm.metamodel.domain_01_008.WorkflowDefinition.StartEventTransition =
            com.drarara.mdm.metamodel.domain_01_008.WorkflowDefinition.StartEventTransition(
                startEventTransition.toStep,
                startEventTransition.labelDistance,
                startEventTransition.labelOffset,
                startEventTransition.bendPoints.map(PointUpgrader(referenceResolver)::upgrade),
                startEventTransition.name
            )
    }

    /**
     * Converts the single outgoing transition of an automation step.
     */
    class AutomationTransitionUpgrader(private val referenceResolver: IReferenceResolver) : IUpgrader<
            com.drarara.mdm.metamodel.domain_01_007.WorkflowDefinition.AutomationTransition,
            com.drarara.mdm.metamodel.domain_01_008.WorkflowDefinition.AutomationTransition>
    {

        /**
         * Carries the same routing fields as the start event transition, plus a label. Everything
         * except the bend points passes through unchanged.
         */
        override fun upgrade(
            automationTransition: com.drarara.mdm.metamodel.domain_01_007.WorkflowDefinition.AutomationTransition
        ): com.drarara.mdm.metamodel.domain_01_008.WorkflowDefinition.AutomationTransition =
            com.drarara.mdm.metamodel.domain_01_008.WorkflowDefinition.AutomationTransition(
                automationTransition.toStep,
                automationTransition.labelDistance,
                automationTransition.labelOffset,
                automationTransition.bendPoints.map(PointUpgrader(referenceResolver)::upgrade),
                automationTransition.name,
                automationTransition.label
            )
    }

    /**
     * Converts each outgoing transition of a user task, including the parameters offered when the
     * transition is taken.
     */
    class UserTaskTransitionUpgrader(private val referenceResolver: IReferenceResolver) : IUpgrader<
            com.drarara.mdm.metamodel.domain_01_007.WorkflowDefinition.UserTaskTransition,
            com.drarara.mdm.metamodel.domain_01_008.WorkflowDefinition.UserTaskTransition>
    {

        /**
         * Twelve positional arguments, so their order must follow the 01_008 constructor exactly.
         * The behaviorOnTransition value is mapped to OnTransitionBehavior by constant name, and
         * valueOf throws IllegalArgumentException if that name is missing there. The nested
         * parameters object is rebuilt by its own upgrader rather than passed on.
         */
        override fun upgrade(
            userTaskTransition: com.drarara.mdm.metamodel.domain_01_007.WorkflowDefinition.UserTaskTransition
        ): com.drarara.mdm.metamodel.domain_01_008.WorkflowDefinition.UserTaskTransition =
            com.drarara.mdm.metamodel.domain_01_008.WorkflowDefinition.UserTaskTransition(
                userTaskTransition.toStep,
                userTaskTransition.labelDistance,
                userTaskTransition.labelOffset,
                userTaskTransition.bendPoints.map(PointUpgrader(referenceResolver)::upgrade),
                userTaskTransition.name,
                userTaskTransition.label,
                userTaskTransition.icon,
                userTaskTransition.requiredRole,
                userTaskTransition.userTaskCompletionRequired,
                OnTransitionBehavior.valueOf(userTaskTransition.behaviorOnTransition.name),
                userTaskTransition.showContinuationDialog,
                UserTaskTransitionParametersUpgrader(referenceResolver).upgrade(userTaskTransition.transitionParameters)
            )
    }

    /**
     * Converts the transition that leaves a parallel block.
     */
    class ParallelBlockTransitionUpgrader(private val referenceResolver: IReferenceResolver) : IUpgrader<
            com.drarara.mdm.metamodel.domain_01_007.WorkflowDefinition.ParallelBlockTransition,
            com.drarara.mdm.metamodel.domain_01_008.WorkflowDefinition.ParallelBlockTransition>
    {

        /**
         * Carries the same five fields as a start event transition, with the bend points turned
         * into 01_008 points.
         */
        override fun upgrade(
            parallelBlockTransition: com.drarara.mdm.metamodel.domain_01_007.WorkflowDefinition.ParallelBlockTransition
        ): com.drarara.mdm.metamodel.domain_01_008.WorkflowDefinition.ParallelBlockTransition =
            com.drarara.mdm.metamodel.domain_01_008.WorkflowDefinition.ParallelBlockTransition(
                parallelBlockTransition.toStep,
                parallelBlockTransition.labelDistance,
                parallelBlockTransition.labelOffset,
                parallelBlockTransition.bendPoints.map(PointUpgrader(referenceResolver)::upgrade),
                parallelBlockTransition.name
            )
    }

    /**
     * Rebuilds the set of parameter switches attached to a user task transition.
     */
    class UserTaskTransitionParametersUpgrader(private val referenceResolver: IReferenceResolver) : IUpgrader<
            com.drarara.mdm.metamodel.domain_01_007.WorkflowDefinition.UserTaskTransitionParameters,
            com.drarara.mdm.metamodel.domain_01_008.WorkflowDefinition.UserTaskTransitionParameters>
    {

        /**
         * The ten values are passed positionally. Their order here differs from the order in
         * StartupParametersDefinitionUpgrader, so each list must follow its own target
         * constructor. If neighbouring parameters share a type, swapping two of them would still
         * compile and silently exchange settings.
         */
        override fun upgrade(
            userTaskTransitionParameters: com.drarara.mdm.metamodel.domain_01_007.WorkflowDefinition.UserTaskTransitionParameters
        ): com.drarara.mdm.metamodel.domain_01_008.WorkflowDefinition.UserTaskTransitionParameters =
            com.drarara.mdm.metamodel.domain_01_008.WorkflowDefinition.UserTaskTransitionParameters(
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

    /**
     * Converts each outgoing route of a router.
     */
    class RouteUpgrader(private val referenceResolver: IReferenceResolver) : IUpgrader<
            com.drarara.mdm.metamodel.domain_01_007.WorkflowDefinition.Route,
            com.drarara.mdm.metamodel.domain_01_008.WorkflowDefinition.Route>
    {

        /**
         * The condition is passed through as it is, with no parsing or validation. As with the
         * other transitions, toStep stays unresolved.
         */
        override fun upgrade(
            route: com.drarara.mdm.metamodel.domain_01_007.WorkflowDefinition.Route
        ): com.drarara.mdm.metamodel.domain_01_008.WorkflowDefinition.Route =
            com.drarara.mdm.metamodel.domain_01_008.WorkflowDefinition.Route(
                route.toStep,
                route.labelDistance,
                route.labelOffset,
                route.bendPoints.map(PointUpgrader(referenceResolver)::upgrade),
                route.name,
                route.label,
                route.condition
            )
    }

    /**
     * Converts the startup context of a start event.
     */
    class StartupContextUpgrader(private val referenceResolver: IReferenceResolver) : IUpgrader<
            com.drarara.mdm.metamodel.domain_01_007.WorkflowDefinition.StartupContext,
            com.drarara.mdm.metamodel.domain_01_008.WorkflowDefinition.StartupContext>
    {

        /**
         * The context type is mapped to StartupContextType by constant name and fails with
         * IllegalArgumentException on a name the 01_008 enum lacks. The last three fields are
         * passed by name, so their place in this call does not depend on constructor order.
         */
        override fun upgrade(
            startupContext: com.drarara.mdm.metamodel.domain_01_007.WorkflowDefinition.StartupContext
        ): com.drarara.mdm.metamodel.domain_01_008.WorkflowDefinition.StartupContext =
            com.drarara.mdm.metamodel.domain_01_008.WorkflowDefinition.StartupContext(
                StartupContextType.valueOf(startupContext.contextType.name),
                startupContext.authoredEntity,
                conditionOnSelection = startupContext.conditionOnSelection,
                toParentReference = startupContext.toParentReference,
                conditionOnParent = startupContext.conditionOnParent
            )
    }

    /**
     * Rebuilds the startup parameter switches of a start event.
     */
    class StartupParametersDefinitionUpgrader(private val referenceResolver: IReferenceResolver) : IUpgrader<
            com.drarara.mdm.metamodel.domain_01_007.WorkflowDefinition.StartupParametersDefinition,
            com.drarara.mdm.metamodel.domain_01_008.WorkflowDefinition.StartupParametersDefinition>
    {

        /**
         * Eleven positional values, whose order must match the 01_008 constructor. The list ends
         * with showContinuationDialog, which the transition parameters do not carry.
         */
        override fun upgrade(
            startupParametersDefinition: com.drarara.mdm.metamodel.domain_01_007.WorkflowDefinition.StartupParametersDefinition
        ): com.drarara.mdm.metamodel.domain_01_008.WorkflowDefinition.StartupParametersDefinition =
            com.drarara.mdm.metamodel.domain_01_008.WorkflowDefinition.StartupParametersDefinition(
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

    /**
     * Converts automation steps wherever they appear, at the top level or inside a branch.
     */
    class AutomationUpgrader(private val referenceResolver: IReferenceResolver) : IUpgrader<
            com.drarara.mdm.metamodel.domain_01_007.WorkflowDefinition.Automation,
            com.drarara.mdm.metamodel.domain_01_008.WorkflowDefinition.Automation>
    {

        /**
         * The automation type goes across by constant name, so an unmatched name makes valueOf
         * throw IllegalArgumentException. The position and the single transition are rebuilt by
         * their own upgraders. The integrationJob and submitUserExpression values pass through
         * unchanged.
         */
        override fun upgrade(
            automation: com.drarara.mdm.metamodel.domain_01_007.WorkflowDefinition.Automation
        ): com.drarara.mdm.metamodel.domain_01_008.WorkflowDefinition.Automation =
            com.drarara.mdm.metamodel.domain_01_008.WorkflowDefinition.Automation(
                automation.name,
                automation.label,
                automation.icon,
                PointUpgrader(referenceResolver).upgrade(automation.position),
                AutomationType.valueOf(automation.type.name),
                automation.integrationJob,
                automation.submitUserExpression,
                transition = AutomationTransitionUpgrader(referenceResolver).upgrade(automation.transition)
            )
    }

    /**
     * Converts router steps, at the top level or inside a branch.
     */
    class RouterUpgrader(private val referenceResolver: IReferenceResolver) : IUpgrader<
            com.drarara.mdm.metamodel.domain_01_007.WorkflowDefinition.Router,
            com.drarara.mdm.metamodel.domain_01_008.WorkflowDefinition.Router>
    {

        /**
         * Here the position comes before the label, unlike in the automation and user task calls.
         * Each route is converted in order, and a router with no routes yields an empty list.
         */
        override fun upgrade(
            router: com.drarara.mdm.metamodel.domain_01_007.WorkflowDefinition.Router
        ): com.drarara.mdm.metamodel.domain_01_008.WorkflowDefinition.Router =
            com.drarara.mdm.metamodel.domain_01_008.WorkflowDefinition.Router(
                router.name,
                PointUpgrader(referenceResolver).upgrade(router.position),
                router.label,
                router.routes.map(RouteUpgrader(referenceResolver)::upgrade)
            )
    }

    /**
     * Converts the start event of the top-level step list. A start event inside a branch is
     * rejected by BranchUpgrader.
     */
    class StartEventUpgrader(private val referenceResolver: IReferenceResolver) : IUpgrader<
            com.drarara.mdm.metamodel.domain_01_007.WorkflowDefinition.StartEvent,
            com.drarara.mdm.metamodel.domain_01_008.WorkflowDefinition.StartEvent>
    {

        /**
         * Combines four nested conversions: position, startup context, startup parameters and the
         * outgoing transition. The default priority is mapped to Priority by constant name and
         * throws IllegalArgumentException on an unmatched name.
         */
        override fun upgrade(
            startEvent: com.drarara.mdm.metamodel.domain_01_007.WorkflowDefinition.StartEvent
        ): com.drarara.mdm.metamodel.domain_01_008.WorkflowDefinition.StartEvent =
            com.drarara.mdm.metamodel.domain_01_008.WorkflowDefinition.StartEvent(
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

    /**
     * Converts a top-level end event.
     */
    class EndEventUpgrader(private val referenceResolver: IReferenceResolver) : IUpgrader<
            com.drarara.mdm.metamodel.domain_01_007.WorkflowDefinition.EndEvent,
            com.drarara.mdm.metamodel.domain_01_008.WorkflowDefinition.EndEvent>
    {

        /**
         * Only the name and position are carried, since this constructor call takes no transition.
         */
        override fun upgrade(
            endEvent: com.drarara.mdm.metamodel.domain_01_007.WorkflowDefinition.EndEvent
        ): com.drarara.mdm.metamodel.domain_01_008.WorkflowDefinition.EndEvent =
            com.drarara.mdm.metamodel.domain_01_008.WorkflowDefinition.EndEvent(
                endEvent.name,
                PointUpgrader(referenceResolver).upgrade(endEvent.position)
            )
    }

    /**
     * Handles the start event inside a branch's step list.
     */
    class BranchStartEventUpgrader(private val referenceResolver: IReferenceResolver) : IUpgrader<
            com.drarara.mdm.metamodel.domain_01_007.WorkflowDefinition.BranchStartEvent,
            com.drarara.mdm.metamodel.domain_01_008.WorkflowDefinition.BranchStartEvent>
    {

        /**
         * Unlike a top-level start event, it carries only name, position and transition. The
         * transition reuses StartEventTransitionUpgrader.
         */
        override fun upgrade(
            branchStartEvent: com.drarara.mdm.metamodel.domain_01_007.WorkflowDefinition.BranchStartEvent
        ): com.drarara.mdm.metamodel.domain_01_008.WorkflowDefinition.BranchStartEvent =
            com.drarara.mdm.metamodel.domain_01_008.WorkflowDefinition.BranchStartEvent(
                branchStartEvent.name,
                PointUpgrader(referenceResolver).upgrade(branchStartEvent.position),
                StartEventTransitionUpgrader(referenceResolver).upgrade(branchStartEvent.transition)
            )
    }

    /**
     * Handles the end event inside a branch.
     */
    class BranchEndEventUpgrader(private val referenceResolver: IReferenceResolver) : IUpgrader<
            com.drarara.mdm.metamodel.domain_01_007.WorkflowDefinition.BranchEndEvent,
            com.drarara.mdm.metamodel.domain_01_008.WorkflowDefinition.BranchEndEvent>
    {

        /**
         * Carries only name and position, the same shape as EndEventUpgrader.
         */
        override fun upgrade(
            branchEndEvent: com.drarara.mdm.metamodel.domain_01_007.WorkflowDefinition.BranchEndEvent
        ): com.drarara.mdm.metamodel.domain_01_008.WorkflowDefinition.BranchEndEvent =
            com.drarara.mdm.metamodel.domain_01_008.WorkflowDefinition.BranchEndEvent(
                branchEndEvent.name,
                PointUpgrader(referenceResolver).upgrade(branchEndEvent.position)
            )
    }

    /**
     * Converts user task steps at any level.
     */
    class UserTaskUpgrader(private val referenceResolver: IReferenceResolver) : IUpgrader<
            com.drarara.mdm.metamodel.domain_01_007.WorkflowDefinition.UserTask,
            com.drarara.mdm.metamodel.domain_01_008.WorkflowDefinition.UserTask>
    {

        /**
         * Thirteen arguments: twelve positional and transitions by name. The task type is mapped
         * to UserTaskType by constant name, with IllegalArgumentException on a name the 01_008
         * enum lacks. Assignee settings, application, entity and stepper pass through. The
         * position, the my-tasks configuration and each transition are rebuilt by their own
         * upgraders.
         */
        override fun upgrade(
            userTask: com.drarara.mdm.metamodel.domain_01_007.WorkflowDefinition.UserTask
        ): com.drarara.mdm.metamodel.domain_01_008.WorkflowDefinition.UserTask =
            com.drarara.mdm.metamodel.domain_01_008.WorkflowDefinition.UserTask(
                userTask.name,
                userTask.label,
                userTask.icon,
                PointUpgrader(referenceResolver).upgrade(userTask.position),
                userTask.application,
                userTask.assigneeRequiredRole,
                userTask.assigneeCondition,
                userTask.assigneeCanRelease,
                UserTaskType.valueOf(userTask.taskType.name),
                userTask.entity,
                userTask.stepper,
                MyTasksConfigurationUpgrader(referenceResolver).upgrade(userTask.myTasksConfiguration),
                transitions = userTask.transitions.map(UserTaskTransitionUpgrader(referenceResolver)::upgrade)
            )
    }

    /**
     * Converts parallel blocks, which can appear both at the top level and inside branches.
     */
    class ParallelBlockUpgrader(private val referenceResolver: IReferenceResolver) : IUpgrader<
            com.drarara.mdm.metamodel.domain_01_007.WorkflowDefinition.ParallelBlock,
            com.drarara.mdm.metamodel.domain_01_008.WorkflowDefinition.ParallelBlock>
    {

        /**
         * Each branch is converted through BranchUpgrader, which may call this upgrader again for
         * a nested parallel block. Recursion depth therefore follows how deeply blocks are nested.
         * Arguments are evaluated left to right, so the branches are converted before the block's
         * own outgoing transition.
         */
        override fun upgrade(
            parallelBlock: com.drarara.mdm.metamodel.domain_01_007.WorkflowDefinition.ParallelBlock
        ): com.drarara.mdm.metamodel.domain_01_008.WorkflowDefinition.ParallelBlock =
            com.drarara.mdm.metamodel.domain_01_008.WorkflowDefinition.ParallelBlock(
                parallelBlock.name,
                PointUpgrader(referenceResolver).upgrade(parallelBlock.position),
                parallelBlock.label,
                parallelBlock.branches.map(BranchUpgrader(referenceResolver)::upgrade),
                ParallelBlockTransitionUpgrader(referenceResolver).upgrade(parallelBlock.transition)
            )
    }

    /**
     * Converts one branch of a parallel block together with its own list of steps.
     */
    class BranchUpgrader(private val referenceResolver: IReferenceResolver) : IUpgrader<
            com.drarara.mdm.metamodel.domain_01_007.WorkflowDefinition.Branch,
            com.drarara.mdm.metamodel.domain_01_008.WorkflowDefinition.Branch>
    {

        /**
         * Name, label and icon pass through, and the steps list keeps its order and size.
         */
        override fun upgrade(
            branch: com.drarara.mdm.metamodel.domain_01_007.WorkflowDefinition.Branch
        ): com.drarara.mdm.metamodel.domain_01_008.WorkflowDefinition.Branch =
            com.drarara.mdm.metamodel.domain_01_008.WorkflowDefinition.Branch(
                branch.name,
                branch.label,
                branch.icon,
                branch.steps.map {
                    // The accepted kinds differ from the top-level list. BranchStartEvent and
                    // BranchEndEvent are allowed here, while StartEvent and EndEvent fall to the
                    // else branch and make error throw IllegalStateException. A ParallelBlock here
                    // recurses through ParallelBlockUpgrader.
                    when (it) {
                        is WorkflowDefinition.BranchStartEvent -> BranchStartEventUpgrader(referenceResolver).upgrade(it)
                        is WorkflowDefinition.BranchEndEvent -> BranchEndEventUpgrader(referenceResolver).upgrade(it)
                        is WorkflowDefinition.UserTask -> UserTaskUpgrader(referenceResolver).upgrade(it)
                        is WorkflowDefinition.Automation -> AutomationUpgrader(referenceResolver).upgrade(it)
                        is WorkflowDefinition.Router -> RouterUpgrader(referenceResolver).upgrade(it)
                        is WorkflowDefinition.ParallelBlock -> ParallelBlockUpgrader(referenceResolver).upgrade(it)
                        else -> error("Type ${it::class.simpleName} should not appear in 'steps'.")
                    }
                }
            )
    }

    /**
     * Converts the my-tasks settings of a user task.
     */
    class MyTasksConfigurationUpgrader(private val referenceResolver: IReferenceResolver) : IUpgrader<
            com.drarara.mdm.metamodel.domain_01_007.WorkflowDefinition.MyTasksConfiguration,
            com.drarara.mdm.metamodel.domain_01_008.WorkflowDefinition.MyTasksConfiguration>
    {

        /**
         * Only the collection value is carried across, unchanged.
         */
        override fun upgrade(
            myTasksConfiguration: com.drarara.mdm.metamodel.domain_01_007.WorkflowDefinition.MyTasksConfiguration
        ): com.drarara.mdm.metamodel.domain_01_008.WorkflowDefinition.MyTasksConfiguration =
            com.drarara.mdm.metamodel.domain_01_008.WorkflowDefinition.MyTasksConfiguration(
                myTasksConfiguration.collection
            )
    }
}
