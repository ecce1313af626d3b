/*
 * Converts a workflow definition from the domain_01_009 metamodel into the domain_01_010 one by
 * rebuilding the object tree bottom-up, one nested upgrader class per node type. The outer upgrade
 * call hands each child node to a fresh nested upgrader built with the same referenceResolver, and
 * those upgraders recurse the same way into positions, transitions, branches and entity trees.
 * Most fields are copied as they are, and enums are matched across versions by constant name. The
 * startup context type is renamed, and one of its old values is rejected. Any failure throws out
 * of the whole call, so no partially upgraded definition is ever returned. Because the star import
 * puts the 01_009 nested types in scope under their simple names, every 01_010 target is written
 * fully qualified, and an unqualified name always means the old model.
 */
package com.drarara.mdm.metamodel.upgrade_01_010

import com.drarara.mdm.metamodel.IReferenceResolver
import com.drarara.mdm.metamodel.IUpgrader
import com.drarara.mdm.metamodel.domain_01_009.StartupContextType
import com.drarara.mdm.metamodel.domain_01_009.WorkflowDefinition
import com.drarara.mdm.metamodel.domain_01_009.WorkflowDefinition.*
import com.drarara.mdm.metamodel.domain_01_010.Cardinality
import com.drarara.mdm.metamodel.domain_01_010.EmailContentType
import com.drarara.mdm.metamodel.domain_01_010.EmailCustomParameterType
import com.drarara.mdm.metamodel.domain_01_010.EmailRecipientSourceType
import com.drarara.mdm.metamodel.domain_01_010.OnTransitionBehavior
import com.drarara.mdm.metamodel.domain_01_010.Priority
import com.drarara.mdm.metamodel.domain_01_010.RetentionTimeUnit
import com.drarara.mdm.metamodel.domain_01_010.RetentionType
import com.drarara.mdm.metamodel.domain_01_010.UserTaskType

/**
 * Entry point that upgrades a whole definition, with its nested classes doing the per-node work;
 * holds no state besides the resolver it hands to every nested upgrader.
 */
class WorkflowDefinitionUpgrader(
    private val referenceResolver: IReferenceResolver,
) : IUpgrader<WorkflowDefinition, com.drarara.mdm.metamodel.domain_01_010.WorkflowDefinition> {
    /**
     * Builds the 01_010 root from the upgraded children; the input object is only read, and the
     * result is a new object graph.
     */
    override fun upgrade(workflowDefinition: WorkflowDefinition): com.drarara.mdm.metamodel.domain_01_010.WorkflowDefinition {
        // Arguments run in source order, so general properties and retention are upgraded before
        // root entities and steps, and an exception in any of them stops the later ones from
        // running.
        return com.drarara.mdm.metamodel.domain_01_010.WorkflowDefinition(
            name = workflowDefinition.name,
            label = workflowDefinition.label,
            workflowAdminRole = workflowDefinition.workflowAdminRole,
            generalProperties = GeneralPropertiesUpgrader(referenceResolver).upgrade(workflowDefinition.generalProperties),
            retentionPolicy = RetentionPolicyUpgrader(referenceResolver).upgrade(workflowDefinition.retentionPolicy),
            rootEntities = workflowDefinition.rootEntities.map { DataAuthoringRootEntityDefinitionUpgrader(referenceResolver).upgrade(it) },
            steps = workflowDefinition.steps.map {
                // Only StartEvent, EndEvent, UserTask, Automation, Router and ParallelBlock are
                // accepted at the top level; any other step subtype, such as a BranchStartEvent,
                // throws IllegalStateException and aborts the upgrade. Order is preserved, so
                // [StartEvent, UserTask, EndEvent] becomes three upgraded steps in that same
                // order.
                when(it) {
                    is StartEvent -> StartEventUpgrader(referenceResolver).upgrade(it)
                    is EndEvent -> EndEventUpgrader(referenceResolver).upgrade(it)
                    is UserTask -> UserTaskUpgrader(referenceResolver).upgrade(it)
                    is Automation -> AutomationUpgrader(referenceResolver).upgrade(it)
                    is Router -> RouterUpgrader(referenceResolver).upgrade(it)
                    is ParallelBlock -> ParallelBlockUpgrader(referenceResolver).upgrade(it)
                    else -> error("Type ${it::class.simpleName} should not appear in 'steps'.")
                }
            },
        )
    }

    /**
     * Copies a coordinate pair; it is used for every step position and every transition or route
     * bend point.
     */
    class PointUpgrader(private val referenceResolver: IReferenceResolver) :
        IUpgrader<WorkflowDefinition.Point, com.drarara.mdm.metamodel.domain_01_010.WorkflowDefinition.Point> {
        override fun upgrade(point: WorkflowDefinition.Point): com.drarara.mdm.metamodel.domain_01_010.WorkflowDefinition.Point {
            // x and y pass through unchanged, so a point (120, 40) stays (120, 40) with no scaling
            // or rounding.
            return com.drarara.mdm.metamodel.domain_01_010.WorkflowDefinition.Point(
                x = point.x,
                y = point.y,
            )
        }
    }

    /**
     * Upgrades one branch of a parallel block, including its own list of steps.
     */
    class BranchUpgrader(private val referenceResolver: IReferenceResolver) : IUpgrader<Branch, com.drarara.mdm.metamodel.domain_01_010.WorkflowDefinition.Branch> {
        override fun upgrade(branch: Branch): com.drarara.mdm.metamodel.domain_01_010.WorkflowDefinition.Branch {
            // Name, label and icon are copied; only the steps list needs type dispatch.
            return com.drarara.mdm.metamodel.domain_01_010.WorkflowDefinition.Branch(
                name = branch.name,
                label = branch.label,
                icon = branch.icon,
                steps = branch.steps.map {
                    // Branch steps allow BranchStartEvent and BranchEndEvent instead of the
                    // top-level StartEvent and EndEvent. ParallelBlock has no case here, so a
                    // parallel block nested inside a branch reaches the else and throws, as do
                    // top-level start and end events.
                    when(it) {
                        is BranchStartEvent -> BranchStartEventUpgrader(referenceResolver).upgrade(it)
                        is BranchEndEvent -> BranchEndEventUpgrader(referenceResolver).upgrade(it)
                        is UserTask -> UserTaskUpgrader(referenceResolver).upgrade(it)
                        is Automation -> AutomationUpgrader(referenceResolver).upgrade(it)
                        is Router -> RouterUpgrader(referenceResolver).upgrade(it)
                        else -> error("Type ${it::class.simpleName} should not appear in 'steps'.")
                    }
                },
            )

        }
    }

    /**
     * Upgrades the start event, which carries the startup context, the startup parameters and a
     * single outgoing transition.
     */
    class StartEventUpgrader(private val referenceResolver: IReferenceResolver) :
        IUpgrader<StartEvent, com.drarara.mdm.metamodel.domain_01_010.WorkflowDefinition.StartEvent> {
        override fun upgrade(startEvent: StartEvent): com.drarara.mdm.metamodel.domain_01_010.WorkflowDefinition.StartEvent {
            // The priority is mapped by enum name, so a 01_009 constant with no same-named
            // Priority constant makes valueOf throw IllegalArgumentException. The startup context
            // is the one child here that can reject a value on purpose.
            return com.drarara.mdm.metamodel.domain_01_010.WorkflowDefinition.StartEvent(
                name = startEvent.name,
                label = startEvent.label,
                initiatorRequiredRole = startEvent.initiatorRequiredRole,
                defaultPriority = Priority.valueOf(startEvent.defaultPriority.name),
                position = PointUpgrader(referenceResolver).upgrade(startEvent.position),
                startupContext = StartupContextUpgrader(referenceResolver).upgrade(startEvent.startupContext),
                startupParameters = StartupParametersDefinitionUpgrader(referenceResolver).upgrade(startEvent.startupParameters),
                transition = StartEventTransitionUpgrader(referenceResolver).upgrade(startEvent.transition),
            )
        }
    }

    /**
     * End events keep only a name and a position; nothing else is carried over for them.
     */
    class EndEventUpgrader(private val referenceResolver: IReferenceResolver) : IUpgrader<EndEvent, com.drarara.mdm.metamodel.domain_01_010.WorkflowDefinition.EndEvent> {
        override fun upgrade(endEvent: EndEvent): com.drarara.mdm.metamodel.domain_01_010.WorkflowDefinition.EndEvent {
            return com.drarara.mdm.metamodel.domain_01_010.WorkflowDefinition.EndEvent(
                name = endEvent.name,
                position = PointUpgrader(referenceResolver).upgrade(endEvent.position),
            )
        }
    }

    /**
     * Start marker of a branch, with a name, a position and one outgoing transition.
     */
    class BranchStartEventUpgrader(private val referenceResolver: IReferenceResolver) : IUpgrader<BranchStartEvent, com.drarara.mdm.metamodel.domain_01_010.WorkflowDefinition.BranchStartEvent> {
        override fun upgrade(branchStartEvent: BranchStartEvent): com.drarara.mdm.metamodel.domain_01_010.WorkflowDefinition.BranchStartEvent {
            // Reuses StartEventTransitionUpgrader, because the branch start transition has the
            // same StartEventTransition type as the workflow start event's.
            return com.drarara.mdm.metamodel.domain_01_010.WorkflowDefinition.BranchStartEvent(
                name = branchStartEvent.name,
                position = PointUpgrader(referenceResolver).upgrade(branchStartEvent.position),
                transition = StartEventTransitionUpgrader(referenceResolver).upgrade(branchStartEvent.transition),
            )
        }
    }

    /**
     * End marker of a branch; like EndEvent, it carries only a name and a position.
     */
    class BranchEndEventUpgrader(private val referenceResolver: IReferenceResolver) : IUpgrader<BranchEndEvent, com.drarara.mdm.metamodel.domain_01_010.WorkflowDefinition.BranchEndEvent> {
        override fun upgrade(branchEndEvent: BranchEndEvent): com.drarara.mdm.metamodel.domain_01_010.WorkflowDefinition.BranchEndEvent {
            return com.drarara.mdm.metamodel.domain_01_010.WorkflowDefinition.BranchEndEvent(
                name = branchEndEvent.name,
                position = PointUpgrader(referenceResolver).upgrade(branchEndEvent.position),
            )
        }
    }

    /**
     * Upgrades a human task step with its assignment rules, notifications, My Tasks setup and
     * outgoing transitions.
     */
    class UserTaskUpgrader(private val referenceResolver: IReferenceResolver) :
        IUpgrader<UserTask, com.drarara.mdm.metamodel.domain_01_010.WorkflowDefinition.UserTask> {
        override fun upgrade(userTask: UserTask): com.drarara.mdm.metamodel.domain_01_010.WorkflowDefinition.UserTask {
            // assigneeCondition, stepper, application and entity are passed through as they are;
            // only taskType goes through an enum-name lookup, and only myTasksConfiguration,
            // position and transitions go through nested upgraders.
            return com.drarara.mdm.metamodel.domain_01_010.WorkflowDefinition.UserTask(
                name = userTask.name,
                label = userTask.label,
                icon = userTask.icon,
                application = userTask.application,
                entity = userTask.entity,
                assigneeRequiredRole = userTask.assigneeRequiredRole,
                assigneeCondition = userTask.assigneeCondition,
                assigneeCanRelease = userTask.assigneeCanRelease,
                taskType = UserTaskType.valueOf(userTask.taskType.name),
                stepper = userTask.stepper,
                myTasksConfiguration = MyTasksConfigurationUpgrader(referenceResolver).upgrade(userTask.myTasksConfiguration),
                enableCandidateNotifications = userTask.enableCandidateNotifications,
                enableAssigneeNotifications = userTask.enableAssigneeNotifications,
                position = PointUpgrader(referenceResolver).upgrade(userTask.position),
                transitions = userTask.transitions.map { UserTaskTransitionUpgrader(referenceResolver).upgrade(it) }
            )
        }
    }

    /**
     * Upgrades a parallel block by upgrading each branch in order and then its single outgoing
     * transition.
     */
    class ParallelBlockUpgrader(private val referenceResolver: IReferenceResolver) :
        IUpgrader<ParallelBlock, com.drarara.mdm.metamodel.domain_01_010.WorkflowDefinition.ParallelBlock> {
        override fun upgrade(parallelBlock: ParallelBlock): com.drarara.mdm.metamodel.domain_01_010.WorkflowDefinition.ParallelBlock {
            // An empty branches list yields an empty list; each branch is checked separately by
            // BranchUpgrader's step dispatch.
            return com.drarara.mdm.metamodel.domain_01_010.WorkflowDefinition.ParallelBlock(
                name = parallelBlock.name,
                label = parallelBlock.label,
                position = PointUpgrader(referenceResolver).upgrade(parallelBlock.position),
                branches = parallelBlock.branches.map { BranchUpgrader(referenceResolver).upgrade(it) },
                transition = ParallelBlockTransitionUpgrader(referenceResolver).upgrade(parallelBlock.transition)
            )
        }
    }

    /**
     * Upgrades an automation step, whose fields cover both the integration-job and the email
     * cases, along with its position and its transition.
     */
    class AutomationUpgrader(private val referenceResolver: IReferenceResolver) :
        IUpgrader<Automation, com.drarara.mdm.metamodel.domain_01_010.WorkflowDefinition.Automation> {
        override fun upgrade(automation: Automation): com.drarara.mdm.metamodel.domain_01_010.WorkflowDefinition.Automation {
            // type is nullable and stays null through ?.let, while contentType is required and
            // always goes through valueOf. The to and customParameters lists are mapped element by
            // element, so their order and count match the input.
            return com.drarara.mdm.metamodel.domain_01_010.WorkflowDefinition.Automation(
                name = automation.name,
                label = automation.label,
                icon = automation.icon,
                type = automation.type?.let { com.drarara.mdm.metamodel.domain_01_010.AutomationType.valueOf(it.name) },
                integrationJob = automation.integrationJob,
                submitUserExpression = automation.submitUserExpression,
                application = automation.application,
                replyTo = automation.replyTo,
                senderName = automation.senderName,
                to = automation.to.map { EmailRecipientSourceUpgrader(referenceResolver).upgrade(it) },
                recipientMaxCount = automation.recipientMaxCount,
                customParameters = automation.customParameters.map { EmailCustomParameterUpgrader(referenceResolver).upgrade(it) },
                subject = automation.subject,
                contentType = EmailContentType.valueOf(automation.contentType.name),
                body = automation.body,
                failOnError = automation.failOnError,
                position = PointUpgrader(referenceResolver).upgrade(automation.position),
                transition = AutomationTransitionUpgrader(referenceResolver).upgrade(automation.transition)
            )
        }
    }

    /**
     * Upgrades a router step, which has no single transition but a list of routes.
     */
    class RouterUpgrader(private val referenceResolver: IReferenceResolver) :
        IUpgrader<Router, com.drarara.mdm.metamodel.domain_01_010.WorkflowDefinition.Router> {
        override fun upgrade(router: Router): com.drarara.mdm.metamodel.domain_01_010.WorkflowDefinition.Router {
            // Routes are upgraded in list order, and an empty routes list stays empty.
            return com.drarara.mdm.metamodel.domain_01_010.WorkflowDefinition.Router(
                name = router.name,
                label = router.label,
                position = PointUpgrader(referenceResolver).upgrade(router.position),
                routes = router.routes.map { RouteUpgrader(referenceResolver).upgrade(it) }
            )
        }
    }

    /**
     * Upgrades one outgoing route of a router.
     */
    class RouteUpgrader(private val referenceResolver: IReferenceResolver) :
        IUpgrader<Route, com.drarara.mdm.metamodel.domain_01_010.WorkflowDefinition.Route> {
        override fun upgrade(route: Route): com.drarara.mdm.metamodel.domain_01_010.WorkflowDefinition.Route {
            // toStep is copied as the same value, with no lookup or check that the target step
            // exists. condition is passed through unchanged.
            return com.drarara.mdm.metamodel.domain_01_010.WorkflowDefinition.Route(
                toStep = route.toStep,
                labelDistance = route.labelDistance,
                labelOffset = route.labelOffset,
                name = route.name,
                label = route.label,
                condition = route.condition,
                bendPoints = route.bendPoints.map { PointUpgrader(referenceResolver).upgrade(it) }
            )
        }
    }

    /**
     * Upgrades a user task transition, which carries role, completion, wait-dialog and parameter
     * settings on top of the common edge fields.
     */
    class UserTaskTransitionUpgrader(private val referenceResolver: IReferenceResolver) :
        IUpgrader<UserTaskTransition, com.drarara.mdm.metamodel.domain_01_010.WorkflowDefinition.UserTaskTransition> {
        override fun upgrade(userTaskTransition: UserTaskTransition): com.drarara.mdm.metamodel.domain_01_010.WorkflowDefinition.UserTaskTransition {
            // behaviorOnTransition is mapped by enum name and throws IllegalArgumentException when
            // the name is missing in OnTransitionBehavior. The transition parameters get their own
            // upgrader.
            return com.drarara.mdm.metamodel.domain_01_010.WorkflowDefinition.UserTaskTransition(
                toStep = userTaskTransition.toStep,
                labelDistance = userTaskTransition.labelDistance,
                labelOffset = userTaskTransition.labelOffset,
                name = userTaskTransition.name,
                label = userTaskTransition.label,
                icon = userTaskTransition.icon,
                requiredRole = userTaskTransition.requiredRole,
                userTaskCompletionRequired = userTaskTransition.userTaskCompletionRequired,
                behaviorOnTransition = OnTransitionBehavior.valueOf(userTaskTransition.behaviorOnTransition.name),
                showWaitDialog = userTaskTransition.showWaitDialog,
                bendPoints = userTaskTransition.bendPoints.map { PointUpgrader(referenceResolver).upgrade(it) },
                transitionParameters = UserTaskTransitionParametersUpgrader(referenceResolver).upgrade(userTaskTransition.transitionParameters)
            )
        }
    }

    /**
     * Automation transition: the common edge fields plus a label.
     */
    class AutomationTransitionUpgrader(private val referenceResolver: IReferenceResolver) :
        IUpgrader<AutomationTransition, com.drarara.mdm.metamodel.domain_01_010.WorkflowDefinition.AutomationTransition> {
        override fun upgrade(automationTransition: AutomationTransition): com.drarara.mdm.metamodel.domain_01_010.WorkflowDefinition.AutomationTransition {
            // Only the geometry and naming fields exist here; bend points keep their order.
            return com.drarara.mdm.metamodel.domain_01_010.WorkflowDefinition.AutomationTransition(
                toStep = automationTransition.toStep,
                labelDistance = automationTransition.labelDistance,
                labelOffset = automationTransition.labelOffset,
                name = automationTransition.name,
                label = automationTransition.label,
                bendPoints = automationTransition.bendPoints.map { PointUpgrader(referenceResolver).upgrade(it) }
            )
        }
    }

    /**
     * Parallel block transition: like the start event transition, it has no label field.
     */
    class ParallelBlockTransitionUpgrader(private val referenceResolver: IReferenceResolver) :
        IUpgrader<ParallelBlockTransition, com.drarara.mdm.metamodel.domain_01_010.WorkflowDefinition.ParallelBlockTransition> {
        override fun upgrade(parallelBlockTransition: ParallelBlockTransition): com.drarara.mdm.metamodel.domain_01_010.WorkflowDefinition.ParallelBlockTransition {
            // toStep, labelDistance and labelOffset are copied unchanged, and bend points go
            // through PointUpgrader.
            return com.drarara.mdm.metamodel.domain_01_010.WorkflowDefinition.ParallelBlockTransition(
                toStep = parallelBlockTransition.toStep,
                labelDistance = parallelBlockTransition.labelDistance,
                labelOffset = parallelBlockTransition.labelOffset,
                name = parallelBlockTransition.name,
                bendPoints = parallelBlockTransition.bendPoints.map { PointUpgrader(referenceResolver).upgrade(it) }
            )
        }
    }

    /**
     * Shared by StartEventUpgrader and BranchStartEventUpgrader for their single outgoing edge.
     */
    class StartEventTransitionUpgrader(private val referenceResolver: IReferenceResolver) :
        IUpgrader<StartEventTransition, com.drarara.mdm.metamodel.domain_01_010.WorkflowDefinition.StartEventTransition> {
        override fun upgrade(startEventTransition: StartEventTransition): com.drarara.mdm.metamodel.domain_01_010.WorkflowDefinition.StartEventTransition {
            // Same fields as the parallel block transition, copied the same way.
            return com.drarara.mdm.metamodel.domain_01_010.WorkflowDefinition.StartEventTransition(
                toStep = startEventTransition.toStep,
                labelDistance = startEventTransition.labelDistance,
                labelOffset = startEventTransition.labelOffset,
                name = startEventTransition.name,
                bendPoints = startEventTransition.bendPoints.map { PointUpgrader(referenceResolver).upgrade(it) }
            )
        }
    }

    /**
     * Upgrades the retention policy, whose type and time unit are both enums.
     */
    class RetentionPolicyUpgrader(private val referenceResolver: IReferenceResolver) :
        IUpgrader<WorkflowDefinition.RetentionPolicy, com.drarara.mdm.metamodel.domain_01_010.WorkflowDefinition.RetentionPolicy> {
        override fun upgrade(retentionPolicy: WorkflowDefinition.RetentionPolicy): com.drarara.mdm.metamodel.domain_01_010.WorkflowDefinition.RetentionPolicy {
            // Both enums are looked up by name, so a missing constant in either RetentionType or
            // RetentionTimeUnit throws. The duration is copied as it is, with no unit conversion.
            return com.drarara.mdm.metamodel.domain_01_010.WorkflowDefinition.RetentionPolicy(
                retentionType = RetentionType.valueOf(retentionPolicy.retentionType.name),
                retentionDuration = retentionPolicy.retentionDuration,
                retentionTimeUnit = RetentionTimeUnit.valueOf(retentionPolicy.retentionTimeUnit.name),
            )
        }
    }

    /**
     * Upgrades the startup context, the one place in this converter where enum values are renamed
     * rather than matched by name.
     */
    class StartupContextUpgrader(private val referenceResolver: IReferenceResolver) :
        IUpgrader<StartupContext, com.drarara.mdm.metamodel.domain_01_010.WorkflowDefinition.StartupContext> {
        override fun upgrade(startupContext: StartupContext): com.drarara.mdm.metamodel.domain_01_010.WorkflowDefinition.StartupContext {
            // The when has no else branch, so it must cover every 01_009 StartupContextType
            // constant; adding a constant there stops this from compiling until it is mapped here.
            return com.drarara.mdm.metamodel.domain_01_010.WorkflowDefinition.StartupContext(
                contextType = when(startupContext.contextType) {
                    // AUTHOR_FROM_NOTHING maps to START_FROM_NOTHING, and the next two lines
                    // follow the same AUTHOR_ to START_ rename.
                    StartupContextType.AUTHOR_FROM_NOTHING -> com.drarara.mdm.metamodel.domain_01_010.StartupContextType.START_FROM_NOTHING
                    StartupContextType.AUTHOR_FROM_PARENT -> com.drarara.mdm.metamodel.domain_01_010.StartupContextType.START_FROM_PARENT
                    // AUTHOR_FROM_SELECTION becomes START_FROM_SELECTION; the selection fields
                    // below are copied for any context type.
                    StartupContextType.AUTHOR_FROM_SELECTION -> com.drarara.mdm.metamodel.domain_01_010.StartupContextType.START_FROM_SELECTION
                    // This value has no 01_010 counterpart, so error throws IllegalStateException
                    // and the whole workflow upgrade fails for definitions that use it.
                    StartupContextType.AUTHOR_FROM_SELECTION_WITH_FIXED_PARENT -> error("ContextType ${startupContext.contextType} no longer supported")
                },
                authoredEntity = startupContext.authoredEntity,
                selectionSourceType = startupContext.selectionSourceType?.let { com.drarara.mdm.metamodel.domain_01_010.SelectionSourceType.valueOf(it.name) },
                conditionOnSelection = startupContext.conditionOnSelection,
                referenceToParent = startupContext.toParentReference
            )
        }
    }

    /**
     * Copies the startup parameter flags one-to-one, field by field.
     */
    class StartupParametersDefinitionUpgrader(private val referenceResolver: IReferenceResolver) :
        IUpgrader<StartupParametersDefinition, com.drarara.mdm.metamodel.domain_01_010.WorkflowDefinition.StartupParametersDefinition> {
        override fun upgrade(startupParametersDefinition: StartupParametersDefinition): com.drarara.mdm.metamodel.domain_01_010.WorkflowDefinition.StartupParametersDefinition {
            // Each Supported/Required pair is copied as it is, without checking that Required
            // implies Supported.
            return com.drarara.mdm.metamodel.domain_01_010.WorkflowDefinition.StartupParametersDefinition(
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
                showWaitDialog = startupParametersDefinition.showWaitDialog,
            )
        }
    }

    /**
     * Copies the user task transition parameter flags one-to-one.
     */
    class UserTaskTransitionParametersUpgrader(private val referenceResolver: IReferenceResolver) :
        IUpgrader<UserTaskTransitionParameters, com.drarara.mdm.metamodel.domain_01_010.WorkflowDefinition.UserTaskTransitionParameters> {
        override fun upgrade(userTaskTransitionParameters: UserTaskTransitionParameters): com.drarara.mdm.metamodel.domain_01_010.WorkflowDefinition.UserTaskTransitionParameters {
            // Same flags as the startup parameters, but without showWaitDialog, which lives on
            // UserTaskTransition itself.
            return com.drarara.mdm.metamodel.domain_01_010.WorkflowDefinition.UserTaskTransitionParameters(
                nextTaskAssigneeSupported = userTaskTransitionParameters.nextTaskAssigneeSupported,
                nextTaskAssigneeRequired = userTaskTransitionParameters.nextTaskAssigneeRequired,
                descriptionParamSupported = userTaskTransitionParameters.descriptionParamSupported,
                commentParamSupported = userTaskTransitionParameters.commentParamSupported,
                commentParamRequired = userTaskTransitionParameters.commentParamRequired,
                priorityParamSupported = userTaskTransitionParameters.priorityParamSupported,
                dueDateParamSupported = userTaskTransitionParameters.dueDateParamSupported,
                dueDateParamRequired = userTaskTransitionParameters.dueDateParamRequired,
                attachmentParamSupported = userTaskTransitionParameters.attachmentParamSupported,
                attachmentParamRequired = userTaskTransitionParameters.attachmentParamRequired,
            )
        }
    }

    /**
     * Copies the attachment limits and allowed MIME types for the workflow.
     */
    class GeneralPropertiesUpgrader(private val referenceResolver: IReferenceResolver) : IUpgrader<WorkflowDefinition.GeneralProperties, com.drarara.mdm.metamodel.domain_01_010.WorkflowDefinition.GeneralProperties> {
        override fun upgrade(generalProperties: WorkflowDefinition.GeneralProperties): com.drarara.mdm.metamodel.domain_01_010.WorkflowDefinition.GeneralProperties {
            // attachmentMimeTypes is passed as the same reference, not rebuilt element by element.
            return com.drarara.mdm.metamodel.domain_01_010.WorkflowDefinition.GeneralProperties(
                attachmentMaxFileSize = generalProperties.attachmentMaxFileSize,
                attachmentMaxFileCount = generalProperties.attachmentMaxFileCount,
                attachmentMimeTypes = generalProperties.attachmentMimeTypes,
            )
        }
    }

    /**
     * Upgrades a root entity definition, including its tree of child entity definitions.
     */
    class DataAuthoringRootEntityDefinitionUpgrader(private val referenceResolver: IReferenceResolver) :
        IUpgrader<WorkflowDefinition.DataAuthoringRootEntityDefinition, com.drarara.mdm.metamodel.domain_01_010.WorkflowDefinition.DataAuthoringRootEntityDefinition> {
        override fun upgrade(dataAuthoringRootEntityDefinition: WorkflowDefinition.DataAuthoringRootEntityDefinition): com.drarara.mdm.metamodel.domain_01_010.WorkflowDefinition.DataAuthoringRootEntityDefinition {
            // cardinality is mapped by enum name; semQLAlias and displayCard are copied as they
            // are.
            return com.drarara.mdm.metamodel.domain_01_010.WorkflowDefinition.DataAuthoringRootEntityDefinition(
                name = dataAuthoringRootEntityDefinition.name,
                entity = dataAuthoringRootEntityDefinition.entity,
                cardinality = Cardinality.valueOf(dataAuthoringRootEntityDefinition.cardinality.name),
                semQLAlias = dataAuthoringRootEntityDefinition.semQLAlias,
                displayCard = dataAuthoringRootEntityDefinition.displayCard,
                childEntities = dataAuthoringRootEntityDefinition.childEntities.map {
                    // Each direct child starts the recursive child upgrade, so the whole tree
                    // below this root is rebuilt.
                    DataAuthoringChildEntityDefinitionUpgrader(referenceResolver).upgrade(it)
                }
            )
        }
    }

    /**
     * Upgrades one child entity definition and, recursively, all of its descendants.
     */
    class DataAuthoringChildEntityDefinitionUpgrader(private val referenceResolver: IReferenceResolver) :
        IUpgrader<WorkflowDefinition.DataAuthoringChildEntityDefinition, com.drarara.mdm.metamodel.domain_01_010.WorkflowDefinition.DataAuthoringChildEntityDefinition> {
        override fun upgrade(dataAuthoringChildEntityDefinition: WorkflowDefinition.DataAuthoringChildEntityDefinition): com.drarara.mdm.metamodel.domain_01_010.WorkflowDefinition.DataAuthoringChildEntityDefinition {
            return com.drarara.mdm.metamodel.domain_01_010.WorkflowDefinition.DataAuthoringChildEntityDefinition(
                roleName = dataAuthoringChildEntityDefinition.roleName,
                childEntities = dataAuthoringChildEntityDefinition.childEntities.map {
                    // The recursion ends at children with an empty childEntities list; its depth
                    // equals the input tree's depth, so a very deep tree uses that many stack
                    // frames.
                    DataAuthoringChildEntityDefinitionUpgrader(referenceResolver).upgrade(it)
                }
            )
        }
    }

    /**
     * Upgrades one email recipient source of an automation.
     */
    class EmailRecipientSourceUpgrader(private val referenceResolver: IReferenceResolver) :
        IUpgrader<WorkflowDefinition.EmailRecipientSource, com.drarara.mdm.metamodel.domain_01_010.WorkflowDefinition.EmailRecipientSource> {
        override fun upgrade(emailRecipientSource: WorkflowDefinition.EmailRecipientSource): com.drarara.mdm.metamodel.domain_01_010.WorkflowDefinition.EmailRecipientSource {
            // sourceType is mapped by name; roleValue and semqlValue are both copied whatever the
            // source type is.
            return com.drarara.mdm.metamodel.domain_01_010.WorkflowDefinition.EmailRecipientSource(
                name = emailRecipientSource.name,
                sourceType = EmailRecipientSourceType.valueOf(emailRecipientSource.sourceType.name),
                roleValue = emailRecipientSource.roleValue,
                semqlValue = emailRecipientSource.semqlValue
            )
        }
    }

    /**
     * Upgrades one custom parameter available to an automation's email.
     */
    class EmailCustomParameterUpgrader(private val referenceResolver: IReferenceResolver) :
        IUpgrader<WorkflowDefinition.EmailCustomParameter, com.drarara.mdm.metamodel.domain_01_010.WorkflowDefinition.EmailCustomParameter> {
        override fun upgrade(emailCustomParameter: WorkflowDefinition.EmailCustomParameter): com.drarara.mdm.metamodel.domain_01_010.WorkflowDefinition.EmailCustomParameter {
            // parameterType is mapped by name; the expression, root entity and the two numeric
            // limits pass through unchanged.
            return com.drarara.mdm.metamodel.domain_01_010.WorkflowDefinition.EmailCustomParameter(
                name = emailCustomParameter.name,
                parameterType = EmailCustomParameterType.valueOf(emailCustomParameter.parameterType.name),
                expression = emailCustomParameter.expression,
                rootEntity = emailCustomParameter.rootEntity,
                maxRecordCount = emailCustomParameter.maxRecordCount,
                maxChipsPerRow = emailCustomParameter.maxChipsPerRow
            )
        }
    }

    /**
     * Upgrades the My Tasks settings of a user task.
     */
    class MyTasksConfigurationUpgrader(private val referenceResolver: IReferenceResolver) :
        IUpgrader<MyTasksConfiguration, com.drarara.mdm.metamodel.domain_01_010.WorkflowDefinition.MyTasksConfiguration> {
        override fun upgrade(myTasksConfiguration: MyTasksConfiguration): com.drarara.mdm.metamodel.domain_01_010.WorkflowDefinition.MyTasksConfiguration {
            // collection is passed positionally as the first constructor argument of the 01_010
            // type.
            return com.drarara.mdm.metamodel.domain_01_010.WorkflowDefinition.MyTasksConfiguration(
                myTasksConfiguration.collection
            )
        }
    }
}
