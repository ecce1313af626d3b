/*
 * Converts a 1.10 workflow definition tree into the 1.11 tree by building a new object for each
 * node, top down. The root upgrade converts the root entity definitions, the steps, the general
 * properties and the retention policy. Each step goes through upgradeStep, which picks one nested
 * upgrader by the step's runtime type, and that upgrader calls smaller ones for positions,
 * transitions and parameters. Parallel blocks hold branches that hold steps, and child entity
 * definitions hold children, so both paths recurse to the depth of the source. The resolver is the
 * only state, handed to each new upgrader, so the order of calls has no effect on the result.
 */
package com.drarara.mdm.metamodel.upgrade_01_011

import com.drarara.mdm.metamodel.IReferenceResolver
import com.drarara.mdm.metamodel.IUpgrader
import com.drarara.mdm.metamodel.domain_01_010.WorkflowDefinition
import com.drarara.mdm.metamodel.domain_01_011.*
import com.drarara.mdm.metamodel.domain_01_011.WorkflowDefinition as NewWorkflowDefinition

/**
 * Upgrades a workflow definition from 1.10 to 1.11. Every field is carried over; enums map by
 * constant name; the reference to the parent becomes its name. The parts that 1.11 adds
 * (database procedure of the automations, validations of the user task transitions) start empty.
 */
class WorkflowDefinitionUpgrader(private val referenceResolver: IReferenceResolver) :
    IUpgrader<WorkflowDefinition, NewWorkflowDefinition> {
    /**
     * Builds the 1.11 root in one pass. Root entity definitions and steps are converted element by
     * element with map, so the result lists keep the source order and length, and an empty list
     * gives an empty list. An exception thrown deeper, from an unlisted step subtype or from an
     * enum constant that 1.11 lacks, propagates out, and no partial definition is returned.
     */
    override fun upgrade(workflowDefinition: WorkflowDefinition): NewWorkflowDefinition {
        // A fresh upgrader is constructed for each element inside the lambdas. An upgrader holds
        // nothing but the resolver, and its result depends only on its argument, so reusing one
        // instance would give the same output.
        return NewWorkflowDefinition(
            name = workflowDefinition.name,
            label = workflowDefinition.label,
            workflowAdminRole = workflowDefinition.workflowAdminRole,
            rootEntities = workflowDefinition.rootEntities.map { DataAuthoringRootEntityDefinitionUpgrader(referenceResolver).upgrade(it) },
            steps = workflowDefinition.steps.map { upgradeStep(referenceResolver, it) },
            generalProperties = GeneralPropertiesUpgrader(referenceResolver).upgrade(workflowDefinition.generalProperties),
            retentionPolicy = RetentionPolicyUpgrader(referenceResolver).upgrade(workflowDefinition.retentionPolicy),
        )
    }

    /**
     * Keeping the dispatcher in the companion lets both the root upgrade and the nested
     * BranchUpgrader call it without an instance of the outer upgrader.
     */
    companion object {
        /**
         * Chooses the converter by the runtime subtype of the step, tested in the listed order,
         * and returns the result as the 1.11 Step supertype. Example: a Router fails the first six
         * checks, matches the seventh and goes to RouterUpgrader. A Step subtype not listed
         * reaches else, where error throws IllegalStateException with the class's simple name in
         * front (null for an anonymous class). Supporting a new 1.10 step kind needs a branch
         * here.
         */
        private fun upgradeStep(referenceResolver: IReferenceResolver, step: WorkflowDefinition.Step): NewWorkflowDefinition.Step = when (step) {
            is WorkflowDefinition.StartEvent -> StartEventUpgrader(referenceResolver).upgrade(step)
            is WorkflowDefinition.EndEvent -> EndEventUpgrader(referenceResolver).upgrade(step)
            is WorkflowDefinition.BranchStartEvent -> BranchStartEventUpgrader(referenceResolver).upgrade(step)
            is WorkflowDefinition.BranchEndEvent -> BranchEndEventUpgrader(referenceResolver).upgrade(step)
            is WorkflowDefinition.UserTask -> UserTaskUpgrader(referenceResolver).upgrade(step)
            is WorkflowDefinition.Automation -> AutomationUpgrader(referenceResolver).upgrade(step)
            is WorkflowDefinition.Router -> RouterUpgrader(referenceResolver).upgrade(step)
            is WorkflowDefinition.ParallelBlock -> ParallelBlockUpgrader(referenceResolver).upgrade(step)
            else -> error("${step::class.simpleName}: unexpected step type")
        }
    }

    /**
     * Converts an automation step. It carries fields for deletion, integration job, email and
     * metadata changes side by side, and every one of them is assigned whatever the value of type.
     */
    class AutomationUpgrader(private val referenceResolver: IReferenceResolver) :
        IUpgrader<WorkflowDefinition.Automation, NewWorkflowDefinition.Automation> {
        override fun upgrade(automation: WorkflowDefinition.Automation): NewWorkflowDefinition.Automation {
            // type goes through a safe call, so null stays null. deleteType and contentType go
            // through valueOf with no null check, and each must name a constant that exists in
            // DeleteType or EmailContentType, or valueOf throws IllegalArgumentException. The
            // recipient, custom parameter and metadata change lists keep their order. The single
            // outgoing transition goes to AutomationTransitionUpgrader.
            return NewWorkflowDefinition.Automation(
                name = automation.name,
                label = automation.label,
                icon = automation.icon,
                position = PointUpgrader(referenceResolver).upgrade(automation.position),
                type = automation.type?.let { AutomationType.valueOf(it.name) },
                rootEntity = automation.rootEntity,
                conditionForDeletion = automation.conditionForDeletion,
                deleteType = DeleteType.valueOf(automation.deleteType.name),
                deleteAuthorExpression = automation.deleteAuthorExpression,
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
                workflowMetadataChanges = automation.workflowMetadataChanges.map { WorkflowMetadataChangeUpgrader(referenceResolver).upgrade(it) },
                transition = AutomationTransitionUpgrader(referenceResolver).upgrade(automation.transition),
            )
        }
    }

    /**
     * Converts the one outgoing transition of an automation. toStep, the label placement values,
     * name and label are assigned directly, and only the bend points are rebuilt, one new Point
     * for each source point, in the same order.
     */
    class AutomationTransitionUpgrader(private val referenceResolver: IReferenceResolver) :
        IUpgrader<WorkflowDefinition.AutomationTransition, NewWorkflowDefinition.AutomationTransition> {
        override fun upgrade(automationTransition: WorkflowDefinition.AutomationTransition): NewWorkflowDefinition.AutomationTransition {
            return NewWorkflowDefinition.AutomationTransition(
                toStep = automationTransition.toStep,
                labelDistance = automationTransition.labelDistance,
                labelOffset = automationTransition.labelOffset,
                bendPoints = automationTransition.bendPoints.map { PointUpgrader(referenceResolver).upgrade(it) },
                name = automationTransition.name,
                label = automationTransition.label,
            )
        }
    }

    /**
     * Converts one branch of a parallel block. Its steps go back through upgradeStep, so a branch
     * can hold any step kind, including another ParallelBlock. Example: a block nested inside a
     * branch of a block runs upgradeStep, ParallelBlockUpgrader, BranchUpgrader and upgradeStep
     * twice over.
     */
    class BranchUpgrader(private val referenceResolver: IReferenceResolver) :
        IUpgrader<WorkflowDefinition.Branch, NewWorkflowDefinition.Branch> {
        override fun upgrade(branch: WorkflowDefinition.Branch): NewWorkflowDefinition.Branch {
            return NewWorkflowDefinition.Branch(
                name = branch.name,
                label = branch.label,
                icon = branch.icon,
                steps = branch.steps.map { upgradeStep(referenceResolver, it) },
            )
        }
    }

    /**
     * Converts the end marker of a branch from its name and position alone; no transition is built
     * for it.
     */
    class BranchEndEventUpgrader(private val referenceResolver: IReferenceResolver) :
        IUpgrader<WorkflowDefinition.BranchEndEvent, NewWorkflowDefinition.BranchEndEvent> {
        override fun upgrade(branchEndEvent: WorkflowDefinition.BranchEndEvent): NewWorkflowDefinition.BranchEndEvent {
            return NewWorkflowDefinition.BranchEndEvent(
                name = branchEndEvent.name,
                position = PointUpgrader(referenceResolver).upgrade(branchEndEvent.position),
            )
        }
    }

    /**
     * Converts the start marker of a branch. Its transition has the same type as a StartEvent's,
     * so StartEventTransitionUpgrader is reused for it.
     */
    class BranchStartEventUpgrader(private val referenceResolver: IReferenceResolver) :
        IUpgrader<WorkflowDefinition.BranchStartEvent, NewWorkflowDefinition.BranchStartEvent> {
        override fun upgrade(branchStartEvent: WorkflowDefinition.BranchStartEvent): NewWorkflowDefinition.BranchStartEvent {
            return NewWorkflowDefinition.BranchStartEvent(
                name = branchStartEvent.name,
                position = PointUpgrader(referenceResolver).upgrade(branchStartEvent.position),
                transition = StartEventTransitionUpgrader(referenceResolver).upgrade(branchStartEvent.transition),
            )
        }
    }

    /**
     * Converts one node of the child entity tree under a root entity. It constructs a new instance
     * of itself for each child, so the whole subtree is converted depth first with sibling order
     * kept. A node with an empty childEntities list ends that path of the recursion.
     */
    class DataAuthoringChildEntityDefinitionUpgrader(private val referenceResolver: IReferenceResolver) :
        IUpgrader<WorkflowDefinition.DataAuthoringChildEntityDefinition, NewWorkflowDefinition.DataAuthoringChildEntityDefinition> {
        override fun upgrade(dataAuthoringChildEntityDefinition: WorkflowDefinition.DataAuthoringChildEntityDefinition): NewWorkflowDefinition.DataAuthoringChildEntityDefinition {
            // Only roleName and the children are set on the new node; unlike a root definition, it
            // has no entity, cardinality or alias here.
            return NewWorkflowDefinition.DataAuthoringChildEntityDefinition(
                roleName = dataAuthoringChildEntityDefinition.roleName,
                childEntities = dataAuthoringChildEntityDefinition.childEntities.map { DataAuthoringChildEntityDefinitionUpgrader(referenceResolver).upgrade(it) },
            )
        }
    }

    /**
     * Converts one root entity definition. cardinality is matched by constant name, and the direct
     * children go to DataAuthoringChildEntityDefinitionUpgrader, which descends through the rest
     * of the tree.
     */
    class DataAuthoringRootEntityDefinitionUpgrader(private val referenceResolver: IReferenceResolver) :
        IUpgrader<WorkflowDefinition.DataAuthoringRootEntityDefinition, NewWorkflowDefinition.DataAuthoringRootEntityDefinition> {
        override fun upgrade(dataAuthoringRootEntityDefinition: WorkflowDefinition.DataAuthoringRootEntityDefinition): NewWorkflowDefinition.DataAuthoringRootEntityDefinition {
            // Example: a 1.10 cardinality constant named X becomes Cardinality.valueOf("X"). If
            // Cardinality has no constant X, IllegalArgumentException aborts the whole upgrade.
            return NewWorkflowDefinition.DataAuthoringRootEntityDefinition(
                name = dataAuthoringRootEntityDefinition.name,
                entity = dataAuthoringRootEntityDefinition.entity,
                cardinality = Cardinality.valueOf(dataAuthoringRootEntityDefinition.cardinality.name),
                semQLAlias = dataAuthoringRootEntityDefinition.semQLAlias,
                displayCard = dataAuthoringRootEntityDefinition.displayCard,
                childEntities = dataAuthoringRootEntityDefinition.childEntities.map { DataAuthoringChildEntityDefinitionUpgrader(referenceResolver).upgrade(it) },
            )
        }
    }

    /**
     * Converts one data record output of a startup context. dataRecordSourceType is mapped by name
     * onto SelectionSourceType, the same 1.11 enum that StartupContextUpgrader uses for
     * selectionSourceType. Every constant name that either source enum can hold must therefore
     * exist in SelectionSourceType.
     */
    class DataRecordOutputUpgrader(private val referenceResolver: IReferenceResolver) :
        IUpgrader<WorkflowDefinition.DataRecordOutput, NewWorkflowDefinition.DataRecordOutput> {
        override fun upgrade(dataRecordOutput: WorkflowDefinition.DataRecordOutput): NewWorkflowDefinition.DataRecordOutput {
            return NewWorkflowDefinition.DataRecordOutput(
                name = dataRecordOutput.name,
                rootEntity = dataRecordOutput.rootEntity,
                dataRecordSourceType = SelectionSourceType.valueOf(dataRecordOutput.dataRecordSourceType.name),
                conditionOnDataRecord = dataRecordOutput.conditionOnDataRecord,
            )
        }
    }

    /**
     * Converts one custom parameter of an email automation. parameterType is mapped by name, and
     * the expression, rootEntity, maxRecordCount and maxChipsPerRow are assigned directly, with no
     * range check on the two limits.
     */
    class EmailCustomParameterUpgrader(private val referenceResolver: IReferenceResolver) :
        IUpgrader<WorkflowDefinition.EmailCustomParameter, NewWorkflowDefinition.EmailCustomParameter> {
        override fun upgrade(emailCustomParameter: WorkflowDefinition.EmailCustomParameter): NewWorkflowDefinition.EmailCustomParameter {
            return NewWorkflowDefinition.EmailCustomParameter(
                name = emailCustomParameter.name,
                parameterType = EmailCustomParameterType.valueOf(emailCustomParameter.parameterType.name),
                expression = emailCustomParameter.expression,
                rootEntity = emailCustomParameter.rootEntity,
                maxRecordCount = emailCustomParameter.maxRecordCount,
                maxChipsPerRow = emailCustomParameter.maxChipsPerRow,
            )
        }
    }

    /**
     * Converts one recipient source of an email automation. roleValue and semqlValue are both
     * assigned as they are, whatever sourceType is.
     */
    class EmailRecipientSourceUpgrader(private val referenceResolver: IReferenceResolver) :
        IUpgrader<WorkflowDefinition.EmailRecipientSource, NewWorkflowDefinition.EmailRecipientSource> {
        override fun upgrade(emailRecipientSource: WorkflowDefinition.EmailRecipientSource): NewWorkflowDefinition.EmailRecipientSource {
            return NewWorkflowDefinition.EmailRecipientSource(
                name = emailRecipientSource.name,
                sourceType = EmailRecipientSourceType.valueOf(emailRecipientSource.sourceType.name),
                roleValue = emailRecipientSource.roleValue,
                semqlValue = emailRecipientSource.semqlValue,
            )
        }
    }

    /**
     * Converts an end event from its name and position alone; no transition is built for it.
     */
    class EndEventUpgrader(private val referenceResolver: IReferenceResolver) :
        IUpgrader<WorkflowDefinition.EndEvent, NewWorkflowDefinition.EndEvent> {
        override fun upgrade(endEvent: WorkflowDefinition.EndEvent): NewWorkflowDefinition.EndEvent {
            return NewWorkflowDefinition.EndEvent(
                name = endEvent.name,
                position = PointUpgrader(referenceResolver).upgrade(endEvent.position),
            )
        }
    }

    /**
     * Converts the attachment settings of the workflow. The maximum size, the maximum count and
     * the MIME types are assigned directly, with no validation or unit change.
     */
    class GeneralPropertiesUpgrader(private val referenceResolver: IReferenceResolver) :
        IUpgrader<WorkflowDefinition.GeneralProperties, NewWorkflowDefinition.GeneralProperties> {
        override fun upgrade(generalProperties: WorkflowDefinition.GeneralProperties): NewWorkflowDefinition.GeneralProperties {
            return NewWorkflowDefinition.GeneralProperties(
                attachmentMaxFileSize = generalProperties.attachmentMaxFileSize,
                attachmentMaxFileCount = generalProperties.attachmentMaxFileCount,
                attachmentMimeTypes = generalProperties.attachmentMimeTypes,
            )
        }
    }

    /**
     * Converts the My Tasks settings of a user task, built from the collection value alone.
     */
    class MyTasksConfigurationUpgrader(private val referenceResolver: IReferenceResolver) :
        IUpgrader<WorkflowDefinition.MyTasksConfiguration, NewWorkflowDefinition.MyTasksConfiguration> {
        override fun upgrade(myTasksConfiguration: WorkflowDefinition.MyTasksConfiguration): NewWorkflowDefinition.MyTasksConfiguration {
            return NewWorkflowDefinition.MyTasksConfiguration(
                collection = myTasksConfiguration.collection,
            )
        }
    }

    /**
     * Converts a parallel block. BranchUpgrader converts each branch in order, and
     * ParallelBlockTransitionUpgrader converts the block's single outgoing transition.
     */
    class ParallelBlockUpgrader(private val referenceResolver: IReferenceResolver) :
        IUpgrader<WorkflowDefinition.ParallelBlock, NewWorkflowDefinition.ParallelBlock> {
        override fun upgrade(parallelBlock: WorkflowDefinition.ParallelBlock): NewWorkflowDefinition.ParallelBlock {
            // Each branch's steps pass through upgradeStep again, so a failure inside any nested
            // step aborts this block as well.
            return NewWorkflowDefinition.ParallelBlock(
                name = parallelBlock.name,
                position = PointUpgrader(referenceResolver).upgrade(parallelBlock.position),
                label = parallelBlock.label,
                branches = parallelBlock.branches.map { BranchUpgrader(referenceResolver).upgrade(it) },
                transition = ParallelBlockTransitionUpgrader(referenceResolver).upgrade(parallelBlock.transition),
            )
        }
    }

    /**
     * Converts the transition that leaves a parallel block. Unlike the automation, route and user
     * task transitions, it has no label, only toStep, label placement, bend points and name.
     */
    class ParallelBlockTransitionUpgrader(private val referenceResolver: IReferenceResolver) :
        IUpgrader<WorkflowDefinition.ParallelBlockTransition, NewWorkflowDefinition.ParallelBlockTransition> {
        override fun upgrade(parallelBlockTransition: WorkflowDefinition.ParallelBlockTransition): NewWorkflowDefinition.ParallelBlockTransition {
            return NewWorkflowDefinition.ParallelBlockTransition(
                toStep = parallelBlockTransition.toStep,
                labelDistance = parallelBlockTransition.labelDistance,
                labelOffset = parallelBlockTransition.labelOffset,
                bendPoints = parallelBlockTransition.bendPoints.map { PointUpgrader(referenceResolver).upgrade(it) },
                name = parallelBlockTransition.name,
            )
        }
    }

    /**
     * Rebuilds a diagram coordinate as a new 1.11 Point with the same x and y. Every step position
     * and every transition bend point in this upgrade passes through here.
     */
    class PointUpgrader(private val referenceResolver: IReferenceResolver) :
        IUpgrader<WorkflowDefinition.Point, NewWorkflowDefinition.Point> {
        override fun upgrade(point: WorkflowDefinition.Point): NewWorkflowDefinition.Point {
            return NewWorkflowDefinition.Point(
                x = point.x,
                y = point.y,
            )
        }
    }

    /**
     * Converts the retention policy. retentionType and retentionTimeUnit are each mapped by name
     * onto RetentionType and RetentionTimeUnit.
     */
    class RetentionPolicyUpgrader(private val referenceResolver: IReferenceResolver) :
        IUpgrader<WorkflowDefinition.RetentionPolicy, NewWorkflowDefinition.RetentionPolicy> {
        override fun upgrade(retentionPolicy: WorkflowDefinition.RetentionPolicy): NewWorkflowDefinition.RetentionPolicy {
            // retentionDuration is assigned unchanged, and the unit is mapped by name, so a
            // duration of 30 with a unit constant named U stays 30 with the 1.11 constant U; no
            // conversion between units happens.
            return NewWorkflowDefinition.RetentionPolicy(
                retentionType = RetentionType.valueOf(retentionPolicy.retentionType.name),
                retentionDuration = retentionPolicy.retentionDuration,
                retentionTimeUnit = RetentionTimeUnit.valueOf(retentionPolicy.retentionTimeUnit.name),
            )
        }
    }

    /**
     * Converts one outgoing route of a router. It is the only transition type here with a
     * condition, which is assigned as it is.
     */
    class RouteUpgrader(private val referenceResolver: IReferenceResolver) :
        IUpgrader<WorkflowDefinition.Route, NewWorkflowDefinition.Route> {
        override fun upgrade(route: WorkflowDefinition.Route): NewWorkflowDefinition.Route {
            return NewWorkflowDefinition.Route(
                toStep = route.toStep,
                labelDistance = route.labelDistance,
                labelOffset = route.labelOffset,
                bendPoints = route.bendPoints.map { PointUpgrader(referenceResolver).upgrade(it) },
                name = route.name,
                label = route.label,
                condition = route.condition,
            )
        }
    }

    /**
     * Converts a router step. Its routes, however many, are converted one by one, so their order
     * is preserved.
     */
    class RouterUpgrader(private val referenceResolver: IReferenceResolver) :
        IUpgrader<WorkflowDefinition.Router, NewWorkflowDefinition.Router> {
        override fun upgrade(router: WorkflowDefinition.Router): NewWorkflowDefinition.Router {
            return NewWorkflowDefinition.Router(
                name = router.name,
                position = PointUpgrader(referenceResolver).upgrade(router.position),
                label = router.label,
                routes = router.routes.map { RouteUpgrader(referenceResolver).upgrade(it) },
            )
        }
    }

    /**
     * Converts the start event. defaultPriority is mapped by name onto Priority. The startup
     * context and the startup parameters go through their own upgraders, and the outgoing
     * transition through StartEventTransitionUpgrader.
     */
    class StartEventUpgrader(private val referenceResolver: IReferenceResolver) :
        IUpgrader<WorkflowDefinition.StartEvent, NewWorkflowDefinition.StartEvent> {
        override fun upgrade(startEvent: WorkflowDefinition.StartEvent): NewWorkflowDefinition.StartEvent {
            return NewWorkflowDefinition.StartEvent(
                name = startEvent.name,
                position = PointUpgrader(referenceResolver).upgrade(startEvent.position),
                label = startEvent.label,
                initiatorRequiredRole = startEvent.initiatorRequiredRole,
                defaultPriority = Priority.valueOf(startEvent.defaultPriority.name),
                startupContext = StartupContextUpgrader(referenceResolver).upgrade(startEvent.startupContext),
                startupParameters = StartupParametersDefinitionUpgrader(referenceResolver).upgrade(startEvent.startupParameters),
                transition = StartEventTransitionUpgrader(referenceResolver).upgrade(startEvent.transition),
            )
        }
    }

    /**
     * Converts the transition that leaves a start event or a branch start event.
     * StartEventUpgrader and BranchStartEventUpgrader both call it.
     */
    class StartEventTransitionUpgrader(private val referenceResolver: IReferenceResolver) :
        IUpgrader<WorkflowDefinition.StartEventTransition, NewWorkflowDefinition.StartEventTransition> {
        override fun upgrade(startEventTransition: WorkflowDefinition.StartEventTransition): NewWorkflowDefinition.StartEventTransition {
            return NewWorkflowDefinition.StartEventTransition(
                toStep = startEventTransition.toStep,
                labelDistance = startEventTransition.labelDistance,
                labelOffset = startEventTransition.labelOffset,
                bendPoints = startEventTransition.bendPoints.map { PointUpgrader(referenceResolver).upgrade(it) },
                name = startEventTransition.name,
            )
        }
    }

    /**
     * Converts the startup context. contextType and selectionSourceType go through safe calls, so
     * a null in 1.10 stays null in 1.11, and any other value is mapped by constant name.
     */
    class StartupContextUpgrader(private val referenceResolver: IReferenceResolver) :
        IUpgrader<WorkflowDefinition.StartupContext, NewWorkflowDefinition.StartupContext> {
        override fun upgrade(startupContext: WorkflowDefinition.StartupContext): NewWorkflowDefinition.StartupContext {
            // referenceToParentName takes the last of the keys of referenceToParent, in their
            // iteration order, and drops the rest. It is null when referenceToParent is null or
            // has no keys. Example: keys in the order [A, B] give B. Data records are converted in
            // order by DataRecordOutputUpgrader.
            return NewWorkflowDefinition.StartupContext(
                contextType = startupContext.contextType?.let { StartupContextType.valueOf(it.name) },
                authoredEntity = startupContext.authoredEntity,
                selectionSourceType = startupContext.selectionSourceType?.let { SelectionSourceType.valueOf(it.name) },
                conditionOnSelection = startupContext.conditionOnSelection,
                integrationJob = startupContext.integrationJob,
                initiatedAs = startupContext.initiatedAs,
                dataRecordOutputs = startupContext.dataRecordOutputs.map { DataRecordOutputUpgrader(referenceResolver).upgrade(it) },
                referenceToParentName = startupContext.referenceToParent?.keys?.lastOrNull(),
            )
        }
    }

    /**
     * Converts the startup parameter flags one to one. Each supported and required pair, such as
     * commentParamSupported and commentParamRequired, is assigned independently, so no consistency
     * between the two is enforced here.
     */
    class StartupParametersDefinitionUpgrader(private val referenceResolver: IReferenceResolver) :
        IUpgrader<WorkflowDefinition.StartupParametersDefinition, NewWorkflowDefinition.StartupParametersDefinition> {
        override fun upgrade(startupParametersDefinition: WorkflowDefinition.StartupParametersDefinition): NewWorkflowDefinition.StartupParametersDefinition {
            return NewWorkflowDefinition.StartupParametersDefinition(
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
     * Converts a user task. taskType is mapped by name onto UserTaskType, the My Tasks
     * configuration and each transition go through their own upgraders, and the other settings are
     * assigned directly.
     */
    class UserTaskUpgrader(private val referenceResolver: IReferenceResolver) :
        IUpgrader<WorkflowDefinition.UserTask, NewWorkflowDefinition.UserTask> {
        override fun upgrade(userTask: WorkflowDefinition.UserTask): NewWorkflowDefinition.UserTask {
            return NewWorkflowDefinition.UserTask(
                name = userTask.name,
                label = userTask.label,
                icon = userTask.icon,
                position = PointUpgrader(referenceResolver).upgrade(userTask.position),
                application = userTask.application,
                assigneeRequiredRole = userTask.assigneeRequiredRole,
                assigneeCondition = userTask.assigneeCondition,
                assigneeCanRelease = userTask.assigneeCanRelease,
                taskType = UserTaskType.valueOf(userTask.taskType.name),
                entity = userTask.entity,
                stepper = userTask.stepper,
                myTasksConfiguration = MyTasksConfigurationUpgrader(referenceResolver).upgrade(userTask.myTasksConfiguration),
                enableCandidateNotifications = userTask.enableCandidateNotifications,
                enableAssigneeNotifications = userTask.enableAssigneeNotifications,
                transitions = userTask.transitions.map { UserTaskTransitionUpgrader(referenceResolver).upgrade(it) },
            )
        }
    }

    /**
     * Converts one outgoing transition of a user task: the routing and layout fields shared with
     * the other transitions, plus role, completion, icon, wait dialog and parameter settings.
     */
    class UserTaskTransitionUpgrader(private val referenceResolver: IReferenceResolver) :
        IUpgrader<WorkflowDefinition.UserTaskTransition, NewWorkflowDefinition.UserTaskTransition> {
        override fun upgrade(userTaskTransition: WorkflowDefinition.UserTaskTransition): NewWorkflowDefinition.UserTaskTransition {
            // behaviorOnTransition is mapped by name onto OnTransitionBehavior with no null check,
            // and the nested parameters go to UserTaskTransitionParametersUpgrader.
            return NewWorkflowDefinition.UserTaskTransition(
                toStep = userTaskTransition.toStep,
                labelDistance = userTaskTransition.labelDistance,
                labelOffset = userTaskTransition.labelOffset,
                bendPoints = userTaskTransition.bendPoints.map { PointUpgrader(referenceResolver).upgrade(it) },
                name = userTaskTransition.name,
                label = userTaskTransition.label,
                icon = userTaskTransition.icon,
                requiredRole = userTaskTransition.requiredRole,
                userTaskCompletionRequired = userTaskTransition.userTaskCompletionRequired,
                behaviorOnTransition = OnTransitionBehavior.valueOf(userTaskTransition.behaviorOnTransition.name),
                showWaitDialog = userTaskTransition.showWaitDialog,
                transitionParameters = UserTaskTransitionParametersUpgrader(referenceResolver).upgrade(userTaskTransition.transitionParameters),
            )
        }
    }

    /**
     * Converts the parameter flags of a user task transition, each assigned one by one. Unlike
     * StartupParametersDefinition it has no showWaitDialog, which sits on the transition itself.
     */
    class UserTaskTransitionParametersUpgrader(private val referenceResolver: IReferenceResolver) :
        IUpgrader<WorkflowDefinition.UserTaskTransitionParameters, NewWorkflowDefinition.UserTaskTransitionParameters> {
        override fun upgrade(userTaskTransitionParameters: WorkflowDefinition.UserTaskTransitionParameters): NewWorkflowDefinition.UserTaskTransitionParameters {
            return NewWorkflowDefinition.UserTaskTransitionParameters(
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
     * Converts one metadata change of an automation: a name paired with an expression, both
     * assigned unchanged.
     */
    class WorkflowMetadataChangeUpgrader(private val referenceResolver: IReferenceResolver) :
        IUpgrader<WorkflowDefinition.WorkflowMetadataChange, NewWorkflowDefinition.WorkflowMetadataChange> {
        override fun upgrade(workflowMetadataChange: WorkflowDefinition.WorkflowMetadataChange): NewWorkflowDefinition.WorkflowMetadataChange {
            return NewWorkflowDefinition.WorkflowMetadataChange(
                name = workflowMetadataChange.name,
                expression = workflowMetadataChange.expression,
            )
        }
    }
}
