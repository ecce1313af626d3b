/*
 * Converts a workflow definition from the domain_01_008 model into the domain_01_009 model by
 * building a new object graph with the same shape as the old one. The outer upgrade reads the
 * definition's top-level fields and hands each nested part to a dedicated nested upgrader, which
 * in turn delegates its own children, so control descends the tree depth-first and results are
 * assembled bottom-up. Every upgrader holds only the IReferenceResolver it was built with and
 * passes it on to each upgrader it creates, so a fresh instance is made per element and no state
 * is carried between elements. Enum fields are carried over by constant name, steps are dispatched
 * on their runtime type, and a flag is renamed in two places.
 */
package com.drarara.mdm.metamodel.upgrade_01_009

import com.drarara.mdm.metamodel.IReferenceResolver
import com.drarara.mdm.metamodel.IUpgrader
import com.drarara.mdm.metamodel.domain_01_008.WorkflowDefinition
import com.drarara.mdm.metamodel.domain_01_009.Cardinality
import com.drarara.mdm.metamodel.domain_01_009.EmailContentType
import com.drarara.mdm.metamodel.domain_01_009.EmailCustomParameterType
import com.drarara.mdm.metamodel.domain_01_009.EmailRecipientSourceType
import com.drarara.mdm.metamodel.domain_01_009.OnTransitionBehavior
import com.drarara.mdm.metamodel.domain_01_009.Priority
import com.drarara.mdm.metamodel.domain_01_009.RetentionTimeUnit
import com.drarara.mdm.metamodel.domain_01_009.RetentionType
import com.drarara.mdm.metamodel.domain_01_009.StartupContextType
import com.drarara.mdm.metamodel.domain_01_009.UserTaskType

/**
 * Entry point of the conversion; the resolver given to the constructor is its only state and is
 * handed to every nested upgrader created during one upgrade call.
 */
class WorkflowDefinitionUpgrader(private val referenceResolver: IReferenceResolver) :
  IUpgrader<WorkflowDefinition, com.drarara.mdm.metamodel.domain_01_009.WorkflowDefinition> {
  /**
   * Every part is upgraded before the new definition is constructed, so an exception from any
   * nested upgrader, such as an unknown enum name or an unexpected step type, ends the whole call
   * and no partly built 01_009 definition is returned. The name, label and admin role values are
   * passed through unchanged.
   */
  override fun upgrade(workflowDefinition: WorkflowDefinition):
      com.drarara.mdm.metamodel.domain_01_009.WorkflowDefinition {
    val name = workflowDefinition.name
    val label = workflowDefinition.label
    val workflowAdminRole = workflowDefinition.workflowAdminRole
    // General properties and the retention policy are single objects, each converted by its own
    // upgrader before root entities and steps are processed.
    val generalProperties =
        GeneralPropertiesUpgrader(referenceResolver).upgrade(workflowDefinition.generalProperties)
    val retentionPolicy =
        RetentionPolicyUpgrader(referenceResolver).upgrade(workflowDefinition.retentionPolicy)
    // Root entities keep their input order, and an empty list gives an empty list. Each root
    // entity pulls its whole child entity tree through the recursive
    // DataAuthoringChildEntityDefinitionUpgrader.
    val rootEntities =
        workflowDefinition.rootEntities.map {
          DataAuthoringRootEntityDefinitionUpgrader(referenceResolver).upgrade(it)
        }
    // Top-level steps keep their input order, so the 01_009 step list lines up index for index
    // with the 01_008 one.
    val steps =
        workflowDefinition.steps.map {
          // Dispatch on the runtime type of each step. Six types are accepted at the top level:
          // StartEvent, EndEvent, UserTask, Automation, Router and ParallelBlock. A step whose
          // class matches none of them raises IllegalStateException with its simple class name in
          // the message, which aborts the whole upgrade. Branch-only step types are handled by
          // BranchUpgrader, which uses its own list.
          when (it) {
            is WorkflowDefinition.StartEvent ->
                StartEventUpgrader(referenceResolver).upgrade(it)
            is WorkflowDefinition.EndEvent ->
                EndEventUpgrader(referenceResolver).upgrade(it)
            is WorkflowDefinition.UserTask ->
                UserTaskUpgrader(referenceResolver).upgrade(it)
            is WorkflowDefinition.Automation ->
                AutomationUpgrader(referenceResolver).upgrade(it)
            is WorkflowDefinition.Router ->
                RouterUpgrader(referenceResolver).upgrade(it)
            is WorkflowDefinition.ParallelBlock ->
                ParallelBlockUpgrader(referenceResolver).upgrade(it)
            else ->
                throw IllegalStateException("Type ${it::class.simpleName} should not appear in 'steps'.")
          }
        }

    // Named arguments bind each value to the matching 01_009 parameter, so the order of the reads
    // above does not have to match the constructor's parameter order.
    return com.drarara.mdm.metamodel.domain_01_009.WorkflowDefinition(
        name = name,
        label = label,
        workflowAdminRole = workflowAdminRole,
        rootEntities = rootEntities,
        steps = steps,
        generalProperties = generalProperties,
        retentionPolicy = retentionPolicy)
  }

  /**
   * Converts one recipient entry of an email automation. Only the source type changes type;
   * roleValue and semqlValue are passed through as they are.
   */
  class EmailRecipientSourceUpgrader(private val referenceResolver: IReferenceResolver) :
    IUpgrader<WorkflowDefinition.EmailRecipientSource,
        com.drarara.mdm.metamodel.domain_01_009.WorkflowDefinition.EmailRecipientSource> {
    override fun upgrade(emailRecipientSource: WorkflowDefinition.EmailRecipientSource):
        com.drarara.mdm.metamodel.domain_01_009.WorkflowDefinition.EmailRecipientSource {
      return com.drarara.mdm.metamodel.domain_01_009.WorkflowDefinition.EmailRecipientSource(
          name = emailRecipientSource.name,
          sourceType =
              EmailRecipientSourceType.valueOf(emailRecipientSource.sourceType.name),
          roleValue = emailRecipientSource.roleValue,
          semqlValue = emailRecipientSource.semqlValue)
    }
  }

  /**
   * Converts one custom parameter of an email automation. Only parameterType is mapped, by name
   * lookup. The expression, root entity and the two limits, maxRecordCount and maxChipsPerRow, are
   * passed through with no range check.
   */
  class EmailCustomParameterUpgrader(private val referenceResolver: IReferenceResolver) :
    IUpgrader<WorkflowDefinition.EmailCustomParameter,
        com.drarara.mdm.metamodel.domain_01_009.WorkflowDefinition.EmailCustomParameter> {
    override fun upgrade(emailCustomParameter: WorkflowDefinition.EmailCustomParameter):
        com.drarara.mdm.metamodel.domain_01_009.WorkflowDefinition.EmailCustomParameter {
      return com.drarara.mdm.metamodel.domain_01_009.WorkflowDefinition.EmailCustomParameter(
          name = emailCustomParameter.name,
          parameterType =
              EmailCustomParameterType.valueOf(emailCustomParameter.parameterType.name),
          expression = emailCustomParameter.expression,
          rootEntity = emailCustomParameter.rootEntity,
          maxRecordCount = emailCustomParameter.maxRecordCount,
          maxChipsPerRow = emailCustomParameter.maxChipsPerRow)
    }
  }

  /**
   * Copies an x/y pair into the 01_009 Point type. It is used for every step position and for
   * every bend point of every transition.
   */
  class PointUpgrader(private val referenceResolver: IReferenceResolver) :
    IUpgrader<WorkflowDefinition.Point, com.drarara.mdm.metamodel.domain_01_009.WorkflowDefinition.Point> {
    override fun upgrade(point: WorkflowDefinition.Point):
        com.drarara.mdm.metamodel.domain_01_009.WorkflowDefinition.Point {
      return com.drarara.mdm.metamodel.domain_01_009.WorkflowDefinition.Point(x = point.x, y = point.y)
    }
  }

  /**
   * Carries the attachment limits for size, count and MIME types over field by field, with no
   * conversion or validation.
   */
  class GeneralPropertiesUpgrader(private val referenceResolver: IReferenceResolver) :
    IUpgrader<WorkflowDefinition.GeneralProperties,
        com.drarara.mdm.metamodel.domain_01_009.WorkflowDefinition.GeneralProperties> {
    override fun upgrade(generalProperties: WorkflowDefinition.GeneralProperties):
        com.drarara.mdm.metamodel.domain_01_009.WorkflowDefinition.GeneralProperties {
      return com.drarara.mdm.metamodel.domain_01_009.WorkflowDefinition.GeneralProperties(
          attachmentMaxFileSize = generalProperties.attachmentMaxFileSize,
          attachmentMaxFileCount = generalProperties.attachmentMaxFileCount,
          attachmentMimeTypes = generalProperties.attachmentMimeTypes)
    }
  }

  /**
   * Converts the retention policy. Both enum fields are mapped by name, so either one lacking a
   * 01_009 counterpart fails the upgrade. The duration number is passed through as is, with no
   * conversion between time units.
   */
  class RetentionPolicyUpgrader(private val referenceResolver: IReferenceResolver) :
    IUpgrader<WorkflowDefinition.RetentionPolicy,
        com.drarara.mdm.metamodel.domain_01_009.WorkflowDefinition.RetentionPolicy> {
    override fun upgrade(retentionPolicy: WorkflowDefinition.RetentionPolicy):
        com.drarara.mdm.metamodel.domain_01_009.WorkflowDefinition.RetentionPolicy {
      return com.drarara.mdm.metamodel.domain_01_009.WorkflowDefinition.RetentionPolicy(
          retentionType =
              RetentionType.valueOf(retentionPolicy.retentionType.name),
          retentionDuration = retentionPolicy.retentionDuration,
          retentionTimeUnit =
              RetentionTimeUnit.valueOf(retentionPolicy.retentionTimeUnit.name))
    }
  }

  /**
   * Recursive upgrader for child entity definitions. Each node upgrades its own children with a
   * new instance of this same class, so the output tree has the same shape and order as the input.
   * Recursion stops at nodes whose child list is empty, and the call stack grows with the nesting
   * depth of the tree.
   */
  class DataAuthoringChildEntityDefinitionUpgrader(private val referenceResolver: IReferenceResolver) :
    IUpgrader<WorkflowDefinition.DataAuthoringChildEntityDefinition,
        com.drarara.mdm.metamodel.domain_01_009.WorkflowDefinition.DataAuthoringChildEntityDefinition> {
    override fun upgrade(dataAuthoringChildEntityDefinition: WorkflowDefinition.DataAuthoringChildEntityDefinition):
        com.drarara.mdm.metamodel.domain_01_009.WorkflowDefinition.DataAuthoringChildEntityDefinition {
      val roleName = dataAuthoringChildEntityDefinition.roleName
      // For a node with children A and B, where A has a child C, the calls run A, then C inside A,
      // then B, and the resulting list is [A' containing C', B'].
      val childEntities =
          dataAuthoringChildEntityDefinition.childEntities.map {
            DataAuthoringChildEntityDefinitionUpgrader(referenceResolver).upgrade(it)
          }

      return com.drarara.mdm.metamodel.domain_01_009.WorkflowDefinition.DataAuthoringChildEntityDefinition(
          roleName = roleName, childEntities = childEntities)
    }
  }

  /**
   * Converts one data authoring root entity. Cardinality is its only enum lookup, and its child
   * entities go through the recursive child upgrader.
   */
  class DataAuthoringRootEntityDefinitionUpgrader(private val referenceResolver: IReferenceResolver) :
    IUpgrader<WorkflowDefinition.DataAuthoringRootEntityDefinition,
        com.drarara.mdm.metamodel.domain_01_009.WorkflowDefinition.DataAuthoringRootEntityDefinition> {
    override fun upgrade(dataAuthoringRootEntityDefinition: WorkflowDefinition.DataAuthoringRootEntityDefinition):
        com.drarara.mdm.metamodel.domain_01_009.WorkflowDefinition.DataAuthoringRootEntityDefinition {
      val name = dataAuthoringRootEntityDefinition.name
      val entity = dataAuthoringRootEntityDefinition.entity
      // Cardinality is mapped by name, so a 01_008 cardinality with no 01_009 counterpart stops
      // the upgrade here.
      val cardinality =
          Cardinality.valueOf(dataAuthoringRootEntityDefinition.cardinality.name)
      val semQLAlias = dataAuthoringRootEntityDefinition.semQLAlias
      val displayCard = dataAuthoringRootEntityDefinition.displayCard
      val childEntities =
          dataAuthoringRootEntityDefinition.childEntities.map {
            DataAuthoringChildEntityDefinitionUpgrader(referenceResolver).upgrade(it)
          }

      return com.drarara.mdm.metamodel.domain_01_009.WorkflowDefinition.DataAuthoringRootEntityDefinition(
          name = name,
          entity = entity,
          cardinality = cardinality,
          semQLAlias = semQLAlias,
          displayCard = displayCard,
          childEntities = childEntities)
    }
  }

  /**
   * Converts the single outgoing transition of a start event. BranchStartEventUpgrader reuses it,
   * so both kinds of start event produce the same 01_009 transition type. Like the parallel block
   * transition, it has no label field.
   */
  class StartEventTransitionUpgrader(private val referenceResolver: IReferenceResolver) :
    IUpgrader<WorkflowDefinition.StartEventTransition,
        com.drarara.mdm.metamodel.domain_01_009.WorkflowDefinition.StartEventTransition> {
    override fun upgrade(startEventTransition: WorkflowDefinition.StartEventTransition):
        com.drarara.mdm.metamodel.domain_01_009.WorkflowDefinition.StartEventTransition {
      val toStep = startEventTransition.toStep
      val labelDistance = startEventTransition.labelDistance
      val labelOffset = startEventTransition.labelOffset
      val name = startEventTransition.name
      // Bend points are converted one by one in list order. An empty list gives a transition with
      // no bend points.
      val bendPoints =
          startEventTransition.bendPoints.map { PointUpgrader(referenceResolver).upgrade(it) }

      return com.drarara.mdm.metamodel.domain_01_009.WorkflowDefinition.StartEventTransition(
          toStep = toStep,
          labelDistance = labelDistance,
          labelOffset = labelOffset,
          name = name,
          bendPoints = bendPoints)
    }
  }

  /**
   * Converts the single outgoing transition of an automation step. Unlike a start event
   * transition, it also carries a label, which is passed through unchanged.
   */
  class AutomationTransitionUpgrader(private val referenceResolver: IReferenceResolver) :
    IUpgrader<WorkflowDefinition.AutomationTransition,
        com.drarara.mdm.metamodel.domain_01_009.WorkflowDefinition.AutomationTransition> {
    override fun upgrade(automationTransition: WorkflowDefinition.AutomationTransition):
        com.drarara.mdm.metamodel.domain_01_009.WorkflowDefinition.AutomationTransition {
      val toStep = automationTransition.toStep
      val labelDistance = automationTransition.labelDistance
      val labelOffset = automationTransition.labelOffset
      val name = automationTransition.name
      val label = automationTransition.label
      val bendPoints =
          automationTransition.bendPoints.map { PointUpgrader(referenceResolver).upgrade(it) }

      return com.drarara.mdm.metamodel.domain_01_009.WorkflowDefinition.AutomationTransition(
          toStep = toStep,
          labelDistance = labelDistance,
          labelOffset = labelOffset,
          name = name,
          label = label,
          bendPoints = bendPoints)
    }
  }

  /**
   * Converts one transition of a user task, the richest transition type. Besides the routing and
   * geometry fields, it carries icon, role, completion and dialog settings and a nested parameters
   * object.
   */
  class UserTaskTransitionUpgrader(private val referenceResolver: IReferenceResolver) :
    IUpgrader<WorkflowDefinition.UserTaskTransition,
        com.drarara.mdm.metamodel.domain_01_009.WorkflowDefinition.UserTaskTransition> {
    override fun upgrade(userTaskTransition: WorkflowDefinition.UserTaskTransition):
        com.drarara.mdm.metamodel.domain_01_009.WorkflowDefinition.UserTaskTransition {
      val toStep = userTaskTransition.toStep
      val labelDistance = userTaskTransition.labelDistance
      val labelOffset = userTaskTransition.labelOffset
      val name = userTaskTransition.name
      val label = userTaskTransition.label
      val icon = userTaskTransition.icon
      val requiredRole = userTaskTransition.requiredRole
      val userTaskCompletionRequired = userTaskTransition.userTaskCompletionRequired
      // The on-transition behavior is mapped by name into OnTransitionBehavior. An unmatched name
      // throws and aborts the upgrade.
      val behaviorOnTransition =
          OnTransitionBehavior.valueOf(userTaskTransition.behaviorOnTransition.name)
      // This value is read from the 01_008 field showContinuationDialog and written to the 01_009
      // field showWaitDialog. It is the only renamed field of this transition, so a change on
      // either side must keep the two names paired.
      val showContinuationDialog = userTaskTransition.showContinuationDialog
      // Transition parameters are converted by their own upgrader before the transition object is
      // built.
      val transitionParameters =
          UserTaskTransitionParametersUpgrader(referenceResolver)
              .upgrade(userTaskTransition.transitionParameters)
      val bendPoints =
          userTaskTransition.bendPoints.map { PointUpgrader(referenceResolver).upgrade(it) }

      return com.drarara.mdm.metamodel.domain_01_009.WorkflowDefinition.UserTaskTransition(
          toStep = toStep,
          labelDistance = labelDistance,
          labelOffset = labelOffset,
          name = name,
          label = label,
          icon = icon,
          requiredRole = requiredRole,
          userTaskCompletionRequired = userTaskCompletionRequired,
          behaviorOnTransition = behaviorOnTransition,
          showWaitDialog = showContinuationDialog,
          transitionParameters = transitionParameters,
          bendPoints = bendPoints)
    }
  }

  /**
   * Converts the transition leaving a parallel block. It has the same field set as a start event
   * transition but maps to its own 01_009 type.
   */
  class ParallelBlockTransitionUpgrader(private val referenceResolver: IReferenceResolver) :
    IUpgrader<WorkflowDefinition.ParallelBlockTransition,
        com.drarara.mdm.metamodel.domain_01_009.WorkflowDefinition.ParallelBlockTransition> {
    override fun upgrade(parallelBlockTransition: WorkflowDefinition.ParallelBlockTransition):
        com.drarara.mdm.metamodel.domain_01_009.WorkflowDefinition.ParallelBlockTransition {
      val toStep = parallelBlockTransition.toStep
      val labelDistance = parallelBlockTransition.labelDistance
      val labelOffset = parallelBlockTransition.labelOffset
      val name = parallelBlockTransition.name
      val bendPoints =
          parallelBlockTransition.bendPoints.map { PointUpgrader(referenceResolver).upgrade(it) }

      return com.drarara.mdm.metamodel.domain_01_009.WorkflowDefinition.ParallelBlockTransition(
          toStep = toStep,
          labelDistance = labelDistance,
          labelOffset = labelOffset,
          name = name,
          bendPoints = bendPoints)
    }
  }

  /**
   * Copies the ten supported/required flags one to one with matching names. Unlike
   * StartupParametersDefinitionUpgrader, it has no dialog flag to rename.
   */
  class UserTaskTransitionParametersUpgrader(private val referenceResolver: IReferenceResolver) :
    IUpgrader<WorkflowDefinition.UserTaskTransitionParameters,
        com.drarara.mdm.metamodel.domain_01_009.WorkflowDefinition.UserTaskTransitionParameters> {
    override fun upgrade(userTaskTransitionParameters: WorkflowDefinition.UserTaskTransitionParameters):
        com.drarara.mdm.metamodel.domain_01_009.WorkflowDefinition.UserTaskTransitionParameters {
      return com.drarara.mdm.metamodel.domain_01_009.WorkflowDefinition.UserTaskTransitionParameters(
          nextTaskAssigneeSupported = userTaskTransitionParameters.nextTaskAssigneeSupported,
          nextTaskAssigneeRequired = userTaskTransitionParameters.nextTaskAssigneeRequired,
          descriptionParamSupported = userTaskTransitionParameters.descriptionParamSupported,
          commentParamSupported = userTaskTransitionParameters.commentParamSupported,
          commentParamRequired = userTaskTransitionParameters.commentParamRequired,
          priorityParamSupported = userTaskTransitionParameters.priorityParamSupported,
          dueDateParamSupported = userTaskTransitionParameters.dueDateParamSupported,
          dueDateParamRequired = userTaskTransitionParameters.dueDateParamRequired,
          attachmentParamSupported = userTaskTransitionParameters.attachmentParamSupported,
          attachmentParamRequired = userTaskTransitionParameters.attachmentParamRequired)
    }
  }

  /**
   * Converts one outgoing route of a router. The route condition is passed through as is, with no
   * parsing or checking, and bend points keep their order.
   */
  class RouteUpgrader(private val referenceResolver: IReferenceResolver) :
    IUpgrader<WorkflowDefinition.Route, com.drarara.mdm.metamodel.domain_01_009.WorkflowDefinition.Route> {
    override fun upgrade(route: WorkflowDefinition.Route):
        com.drarara.mdm.metamodel.domain_01_009.WorkflowDefinition.Route {
      val toStep = route.toStep
      val labelDistance = route.labelDistance
      val labelOffset = route.labelOffset
      val name = route.name
      val label = route.label
      val condition = route.condition
      val bendPoints = route.bendPoints.map { PointUpgrader(referenceResolver).upgrade(it) }

      return com.drarara.mdm.metamodel.domain_01_009.WorkflowDefinition.Route(
          toStep = toStep,
          labelDistance = labelDistance,
          labelOffset = labelOffset,
          name = name,
          label = label,
          condition = condition,
          bendPoints = bendPoints)
    }
  }

  /**
   * Converts the context in which a start event launches the workflow. contextType is mapped by
   * name, while the entity, reference and condition fields are passed through unchanged.
   */
  class StartupContextUpgrader(private val referenceResolver: IReferenceResolver) :
    IUpgrader<WorkflowDefinition.StartupContext,
        com.drarara.mdm.metamodel.domain_01_009.WorkflowDefinition.StartupContext> {
    override fun upgrade(startupContext: WorkflowDefinition.StartupContext):
        com.drarara.mdm.metamodel.domain_01_009.WorkflowDefinition.StartupContext {
      val contextType = StartupContextType.valueOf(startupContext.contextType.name)
      val authoredEntity = startupContext.authoredEntity
      // selectionSourceType may be null. The safe call skips the lookup and keeps null, so only a
      // present value can fail the name lookup in SelectionSourceType.
      val selectionSourceType =
          startupContext.selectionSourceType?.let {
            com.drarara.mdm.metamodel.domain_01_009.SelectionSourceType.valueOf(it.name)
          }
      val conditionOnSelection = startupContext.conditionOnSelection
      val toParentReference = startupContext.toParentReference
      val conditionOnParent = startupContext.conditionOnParent

      return com.drarara.mdm.metamodel.domain_01_009.WorkflowDefinition.StartupContext(
          contextType = contextType,
          authoredEntity = authoredEntity,
          selectionSourceType = selectionSourceType,
          conditionOnSelection = conditionOnSelection,
          toParentReference = toParentReference,
          conditionOnParent = conditionOnParent)
    }
  }

  /**
   * Copies the startup flags of a start event. The last argument renames showContinuationDialog to
   * showWaitDialog, the same rename that UserTaskTransitionUpgrader applies.
   */
  class StartupParametersDefinitionUpgrader(private val referenceResolver: IReferenceResolver) :
    IUpgrader<WorkflowDefinition.StartupParametersDefinition,
        com.drarara.mdm.metamodel.domain_01_009.WorkflowDefinition.StartupParametersDefinition> {
    override fun upgrade(startupParametersDefinition: WorkflowDefinition.StartupParametersDefinition):
        com.drarara.mdm.metamodel.domain_01_009.WorkflowDefinition.StartupParametersDefinition {
      return com.drarara.mdm.metamodel.domain_01_009.WorkflowDefinition.StartupParametersDefinition(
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
          showWaitDialog = startupParametersDefinition.showContinuationDialog)
    }
  }

  /**
   * Converts an automation step. In 01_008 a single object carries both the integration job fields
   * and the email fields (sender, recipients, custom parameters, subject, content type and body).
   * All of them are carried over regardless of the automation type.
   */
  class AutomationUpgrader(private val referenceResolver: IReferenceResolver) :
    IUpgrader<WorkflowDefinition.Automation, com.drarara.mdm.metamodel.domain_01_009.WorkflowDefinition.Automation> {
    override fun upgrade(automation: WorkflowDefinition.Automation):
        com.drarara.mdm.metamodel.domain_01_009.WorkflowDefinition.Automation {
      val name = automation.name
      val label = automation.label
      val icon = automation.icon
      // type is nullable. A null type stays null; otherwise it is looked up by name in the 01_009
      // AutomationType.
      val type = automation.type?.let { com.drarara.mdm.metamodel.domain_01_009.AutomationType.valueOf(it.name) }
      val integrationJob = automation.integrationJob
      val submitUserExpression = automation.submitUserExpression
      val application = automation.application
      val replyTo = automation.replyTo
      val senderName = automation.senderName
      // Recipient sources and custom parameters are lists converted element by element in input
      // order. An empty list stays empty.
      val to = automation.to.map { EmailRecipientSourceUpgrader(referenceResolver).upgrade(it) }
      val recipientMaxCount = automation.recipientMaxCount
      val customParameters =
          automation.customParameters.map { EmailCustomParameterUpgrader(referenceResolver).upgrade(it) }
      val subject = automation.subject
      // Unlike type, contentType is mapped without a safe call, so the lookup runs on every
      // automation and fails on any name that EmailContentType lacks.
      val contentType = EmailContentType.valueOf(automation.contentType.name)
      val body = automation.body
      val failOnError = automation.failOnError
      // An automation has one position and one outgoing transition, each converted by its own
      // upgrader.
      val position = PointUpgrader(referenceResolver).upgrade(automation.position)
      val transition = AutomationTransitionUpgrader(referenceResolver).upgrade(automation.transition)

      return com.drarara.mdm.metamodel.domain_01_009.WorkflowDefinition.Automation(
          name = name,
          label = label,
          icon = icon,
          type = type,
          integrationJob = integrationJob,
          submitUserExpression = submitUserExpression,
          application = application,
          replyTo = replyTo,
          senderName = senderName,
          to = to,
          recipientMaxCount = recipientMaxCount,
          customParameters = customParameters,
          subject = subject,
          contentType = contentType,
          body = body,
          failOnError = failOnError,
          position = position,
          transition = transition)
    }
  }

  /**
   * Converts a routing step. Its routes are converted in order, so the 01_009 router lists them in
   * the same sequence as the input.
   */
  class RouterUpgrader(private val referenceResolver: IReferenceResolver) :
    IUpgrader<WorkflowDefinition.Router, com.drarara.mdm.metamodel.domain_01_009.WorkflowDefinition.Router> {
    override fun upgrade(router: WorkflowDefinition.Router):
        com.drarara.mdm.metamodel.domain_01_009.WorkflowDefinition.Router {
      val name = router.name
      val label = router.label
      val position = PointUpgrader(referenceResolver).upgrade(router.position)
      val routes = router.routes.map { RouteUpgrader(referenceResolver).upgrade(it) }

      return com.drarara.mdm.metamodel.domain_01_009.WorkflowDefinition.Router(
          name = name, position = position, label = label, routes = routes)
    }
  }

  /**
   * Converts the workflow's start event together with its startup context, startup parameters and
   * single outgoing transition.
   */
  class StartEventUpgrader(private val referenceResolver: IReferenceResolver) :
    IUpgrader<WorkflowDefinition.StartEvent,
        com.drarara.mdm.metamodel.domain_01_009.WorkflowDefinition.StartEvent> {
    override fun upgrade(startEvent: WorkflowDefinition.StartEvent):
        com.drarara.mdm.metamodel.domain_01_009.WorkflowDefinition.StartEvent {
      val name = startEvent.name
      val label = startEvent.label
      val initiatorRequiredRole = startEvent.initiatorRequiredRole
      // defaultPriority is mapped by name into Priority. An unmatched name throws
      // IllegalArgumentException and aborts the upgrade.
      val defaultPriority = Priority.valueOf(startEvent.defaultPriority.name)
      val position = PointUpgrader(referenceResolver).upgrade(startEvent.position)
      val startupContext = StartupContextUpgrader(referenceResolver).upgrade(startEvent.startupContext)
      val startupParameters =
          StartupParametersDefinitionUpgrader(referenceResolver).upgrade(startEvent.startupParameters)
      val transition = StartEventTransitionUpgrader(referenceResolver).upgrade(startEvent.transition)

      return com.drarara.mdm.metamodel.domain_01_009.WorkflowDefinition.StartEvent(
          name = name,
          label = label,
          initiatorRequiredRole = initiatorRequiredRole,
          defaultPriority = defaultPriority,
          position = position,
          startupContext = startupContext,
          startupParameters = startupParameters,
          transition = transition)
    }
  }

  /**
   * An end event keeps only its name and position; it has no transition to convert.
   */
  class EndEventUpgrader(private val referenceResolver: IReferenceResolver) :
    IUpgrader<WorkflowDefinition.EndEvent, com.drarara.mdm.metamodel.domain_01_009.WorkflowDefinition.EndEvent> {
    override fun upgrade(endEvent: WorkflowDefinition.EndEvent):
        com.drarara.mdm.metamodel.domain_01_009.WorkflowDefinition.EndEvent {
      return com.drarara.mdm.metamodel.domain_01_009.WorkflowDefinition.EndEvent(
          name = endEvent.name, position = PointUpgrader(referenceResolver).upgrade(endEvent.position))
    }
  }

  /**
   * Converts the start event inside a parallel branch. Its transition reuses
   * StartEventTransitionUpgrader, and it has no startup context, parameters or priority of its
   * own.
   */
  class BranchStartEventUpgrader(private val referenceResolver: IReferenceResolver) :
    IUpgrader<WorkflowDefinition.BranchStartEvent,
        com.drarara.mdm.metamodel.domain_01_009.WorkflowDefinition.BranchStartEvent> {
    override fun upgrade(branchStartEvent: WorkflowDefinition.BranchStartEvent):
        com.drarara.mdm.metamodel.domain_01_009.WorkflowDefinition.BranchStartEvent {
      return com.drarara.mdm.metamodel.domain_01_009.WorkflowDefinition.BranchStartEvent(
          name = branchStartEvent.name,
          position = PointUpgrader(referenceResolver).upgrade(branchStartEvent.position),
          transition = StartEventTransitionUpgrader(referenceResolver).upgrade(branchStartEvent.transition))
    }
  }

  /**
   * Mirrors EndEventUpgrader for the end of a branch and keeps only the name and position.
   */
  class BranchEndEventUpgrader(private val referenceResolver: IReferenceResolver) :
    IUpgrader<WorkflowDefinition.BranchEndEvent,
        com.drarara.mdm.metamodel.domain_01_009.WorkflowDefinition.BranchEndEvent> {
    override fun upgrade(branchEndEvent: WorkflowDefinition.BranchEndEvent):
        com.drarara.mdm.metamodel.domain_01_009.WorkflowDefinition.BranchEndEvent {
      return com.drarara.mdm.metamodel.domain_01_009.WorkflowDefinition.BranchEndEvent(
          name = branchEndEvent.name, position = PointUpgrader(referenceResolver).upgrade(branchEndEvent.position))
    }
  }

  /**
   * Converts a user task step. It is reached both from top-level steps and from branch steps, so
   * any change here affects tasks in both places.
   */
  class UserTaskUpgrader(private val referenceResolver: IReferenceResolver) :
    IUpgrader<WorkflowDefinition.UserTask, com.drarara.mdm.metamodel.domain_01_009.WorkflowDefinition.UserTask> {
    override fun upgrade(userTask: WorkflowDefinition.UserTask):
        com.drarara.mdm.metamodel.domain_01_009.WorkflowDefinition.UserTask {
      val name = userTask.name
      val label = userTask.label
      val icon = userTask.icon
      val application = userTask.application
      val assigneeRequiredRole = userTask.assigneeRequiredRole
      val assigneeCondition = userTask.assigneeCondition
      val assigneeCanRelease = userTask.assigneeCanRelease
      // taskType is mapped by name into UserTaskType. An unmatched name fails the upgrade.
      val taskType = UserTaskType.valueOf(userTask.taskType.name)
      val entity = userTask.entity
      val stepper = userTask.stepper
      // The tasks configuration is a single object passed to its own upgrader. Transitions form a
      // list converted in order through UserTaskTransitionUpgrader, one new instance per
      // transition.
      val myTasksConfiguration =
          MyTasksConfigurationUpgrader(referenceResolver).upgrade(userTask.myTasksConfiguration)
      val transitions =
          userTask.transitions.map { UserTaskTransitionUpgrader(referenceResolver).upgrade(it) }
      val enableCandidateNotifications = userTask.enableCandidateNotifications
      val enableAssigneeNotifications = userTask.enableAssigneeNotifications
      val position = PointUpgrader(referenceResolver).upgrade(userTask.position)

      return com.drarara.mdm.metamodel.domain_01_009.WorkflowDefinition.UserTask(
          name = name,
          label = label,
          icon = icon,
          application = application,
          assigneeRequiredRole = assigneeRequiredRole,
          assigneeCondition = assigneeCondition,
          assigneeCanRelease = assigneeCanRelease,
          taskType = taskType,
          entity = entity,
          stepper = stepper,
          myTasksConfiguration = myTasksConfiguration,
          transitions = transitions,
          enableCandidateNotifications = enableCandidateNotifications,
          enableAssigneeNotifications = enableAssigneeNotifications,
          position = position)
    }
  }

  /**
   * Converts a parallel block: its position, its single outgoing transition and each of its
   * branches. Branch steps are dispatched by BranchUpgrader, not by the top-level step dispatch.
   */
  class ParallelBlockUpgrader(private val referenceResolver: IReferenceResolver) :
    IUpgrader<WorkflowDefinition.ParallelBlock,
        com.drarara.mdm.metamodel.domain_01_009.WorkflowDefinition.ParallelBlock> {
    override fun upgrade(parallelBlock: WorkflowDefinition.ParallelBlock):
        com.drarara.mdm.metamodel.domain_01_009.WorkflowDefinition.ParallelBlock {
      val name = parallelBlock.name
      val label = parallelBlock.label
      val position = PointUpgrader(referenceResolver).upgrade(parallelBlock.position)
      val transition = ParallelBlockTransitionUpgrader(referenceResolver).upgrade(parallelBlock.transition)
      // Branches are converted in input order. A block with no branches yields an empty branch
      // list rather than an error.
      val branches = parallelBlock.branches.map { BranchUpgrader(referenceResolver).upgrade(it) }

      return com.drarara.mdm.metamodel.domain_01_009.WorkflowDefinition.ParallelBlock(
          name = name,
          position = position,
          label = label,
          branches = branches,
          transition = transition)
    }
  }

  /**
   * Converts one branch of a parallel block, passing through its name, label and icon and
   * upgrading its steps.
   */
  class BranchUpgrader(private val referenceResolver: IReferenceResolver) :
    IUpgrader<WorkflowDefinition.Branch, com.drarara.mdm.metamodel.domain_01_009.WorkflowDefinition.Branch> {
    override fun upgrade(branch: WorkflowDefinition.Branch):
        com.drarara.mdm.metamodel.domain_01_009.WorkflowDefinition.Branch {
      val name = branch.name
      val label = branch.label
      val icon = branch.icon
      val steps =
          branch.steps.map {
            // Branch steps accept five types: BranchStartEvent, BranchEndEvent, UserTask,
            // Automation and Router. Compared with the top level, the plain start and end events
            // and ParallelBlock are not listed, so a step matching none of the five raises
            // IllegalStateException with its simple class name.
            when (it) {
              is WorkflowDefinition.BranchStartEvent ->
                  BranchStartEventUpgrader(referenceResolver).upgrade(it)
              is WorkflowDefinition.BranchEndEvent ->
                  BranchEndEventUpgrader(referenceResolver).upgrade(it)
              is WorkflowDefinition.UserTask ->
                  UserTaskUpgrader(referenceResolver).upgrade(it)
              is WorkflowDefinition.Automation ->
                  AutomationUpgrader(referenceResolver).upgrade(it)
              is WorkflowDefinition.Router ->
                  RouterUpgrader(referenceResolver).upgrade(it)
              else ->
                  throw IllegalStateException(
                      "Type ${it::class.simpleName} should not appear in 'steps'.")
            }
          }

      return com.drarara.mdm.metamodel.domain_01_009.WorkflowDefinition.Branch(
          name = name, label = label, icon = icon, steps = steps)
    }
  }

  /**
   * Carries over the single collection field of a user task's tasks configuration.
   */
  class MyTasksConfigurationUpgrader(private val referenceResolver: IReferenceResolver) :
    IUpgrader<WorkflowDefinition.MyTasksConfiguration,
        com.drarara.mdm.metamodel.domain_01_009.WorkflowDefinition.MyTasksConfiguration> {
    override fun upgrade(myTasksConfiguration: WorkflowDefinition.MyTasksConfiguration):
        com.drarara.mdm.metamodel.domain_01_009.WorkflowDefinition.MyTasksConfiguration {
      return com.drarara.mdm.metamodel.domain_01_009.WorkflowDefinition.MyTasksConfiguration(
          collection = myTasksConfiguration.collection)
    }
  }
}
