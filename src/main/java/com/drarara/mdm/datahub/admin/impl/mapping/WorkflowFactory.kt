/*
 * Turns admin workflow designs into runtime logical workflows and adds each one to a ModelImpl.
 * buildAndMutate calls buildWorkflow for each design. buildWorkflow first builds a DataScope from
 * the root entity definitions, then maps every step through buildStep, a type dispatcher whose
 * builders create events, user tasks, automations, routers and parallel blocks with their
 * transitions. Parallel blocks recurse into their branches and pass a ParentBranchContext, which
 * prefixes the qualified names of branch steps and of their transition targets. The model is read
 * to resolve entities, references and jobs, and it receives label translations for each built
 * element; a missing mandatory attribute raises IllegalArgumentException from the required
 * helpers.
 */
package com.drarara.mdm.datahub.admin.impl.mapping

import com.drarara.mdm.core.domain.EntityName
import com.drarara.mdm.datahub.admin.model.workflow.Automation
import com.drarara.mdm.datahub.admin.model.workflow.AutomationTransition
import com.drarara.mdm.datahub.admin.model.workflow.AutomationType
import com.drarara.mdm.datahub.admin.model.workflow.Branch
import com.drarara.mdm.datahub.admin.model.workflow.BranchEndEvent
import com.drarara.mdm.datahub.admin.model.workflow.BranchStartEvent
import com.drarara.mdm.datahub.admin.model.workflow.Cardinality
import com.drarara.mdm.datahub.admin.model.workflow.DataAuthoringChildEntityDefinition
import com.drarara.mdm.datahub.admin.model.workflow.DataAuthoringRootEntityDefinition
import com.drarara.mdm.datahub.admin.model.workflow.EndEvent
import com.drarara.mdm.datahub.admin.model.workflow.GeneralProperties
import com.drarara.mdm.datahub.admin.model.workflow.ParallelBlock
import com.drarara.mdm.datahub.admin.model.workflow.ParallelBlockTransition
import com.drarara.mdm.datahub.admin.model.workflow.RetentionPolicy
import com.drarara.mdm.datahub.admin.model.workflow.Route
import com.drarara.mdm.datahub.admin.model.workflow.Router
import com.drarara.mdm.datahub.admin.model.workflow.SelectionSourceType
import com.drarara.mdm.datahub.admin.model.workflow.StartEvent
import com.drarara.mdm.datahub.admin.model.workflow.StartupContext
import com.drarara.mdm.datahub.admin.model.workflow.StartupContextType
import com.drarara.mdm.datahub.admin.model.workflow.Step
import com.drarara.mdm.datahub.admin.model.workflow.UserTask
import com.drarara.mdm.datahub.admin.model.workflow.UserTaskTransition
import com.drarara.mdm.datahub.admin.model.workflow.UserTaskTransitionParameters
import com.drarara.mdm.datahub.admin.model.workflow.UserTaskType
import com.drarara.mdm.datahub.admin.model.workflow.Workflow
import com.drarara.mdm.runtime.model.logical.IEntity
import com.drarara.mdm.runtime.model.logical.IModelJob
import com.drarara.mdm.runtime.model.logical.IUniquelyNamed
import com.drarara.mdm.runtime.model.logical.impl.DefaultLabelProviderImpl
import com.drarara.mdm.core.domain.IntegrationJobName
import com.drarara.mdm.runtime.model.logical.impl.ModelImpl
import com.drarara.mdm.runtime.model.logical.impl.ModelJobImpl
import com.drarara.mdm.runtime.model.logical.workflow.BatchCompletionStartupContextDefinition
import com.drarara.mdm.runtime.model.logical.workflow.CallDatabaseProcedureAutomation
import com.drarara.mdm.runtime.model.logical.workflow.CompletionBehavior
import com.drarara.mdm.runtime.model.logical.workflow.CompletionParamsDefinition
import com.drarara.mdm.runtime.model.logical.workflow.DataRecordOutput
import com.drarara.mdm.runtime.model.logical.workflow.DeleteAutomation
import com.drarara.mdm.runtime.model.logical.workflow.EmailAutomation
import com.drarara.mdm.runtime.model.logical.workflow.EmailCustomParameterType
import com.drarara.mdm.runtime.model.logical.workflow.ManualStartupContextDefinition
import com.drarara.mdm.runtime.model.logical.workflow.ParallelBranch
import com.drarara.mdm.runtime.model.logical.workflow.ParallelBranchEndEvent
import com.drarara.mdm.runtime.model.logical.workflow.ParallelBranchStartEvent
import com.drarara.mdm.runtime.model.logical.workflow.SetWorkflowMetadataAutomation
import com.drarara.mdm.runtime.model.logical.workflow.StartupContextDefinition
import com.drarara.mdm.runtime.model.logical.workflow.StartupParamsDefinition
import com.drarara.mdm.runtime.model.logical.workflow.Step.Transition
import com.drarara.mdm.runtime.model.logical.workflow.SubmitAutomation
import com.drarara.mdm.runtime.model.logical.workflow.Task
import com.drarara.mdm.runtime.model.logical.workflow.WorkflowEndEvent
import com.drarara.mdm.runtime.model.logical.workflow.WorkflowStartEvent
import com.drarara.mdm.runtime.model.logical.workflow.authoring.DataAuthoringSourceType
import com.drarara.mdm.runtime.model.logical.workflow.authoring.DataAuthoringUserTaskDefinition
import com.drarara.mdm.runtime.model.logical.workflow.authoring.DataAuthoringWorkflow
import com.drarara.mdm.runtime.model.logical.workflow.authoring.DataScope
import com.drarara.mdm.runtime.model.logical.workflow.authoring.EntityDefinition
import com.drarara.mdm.runtime.model.logical.workflow.authoring.RecordCardinality
import com.drarara.mdm.runtime.model.logical.workflow.authoring.RootEntity
import com.drarara.mdm.runtime.model.logical.workflow.authoring.SemQLCondition
import com.drarara.mdm.runtime.model.logical.workflow.authoring.ToChildEntityReference

import kotlin.jvm.JvmStatic

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Holds no state apart from the logger. Every builder takes the model and the source workflow as
 * arguments, so builds for different workflows share data only through the model they mutate.
 */
object WorkflowFactory {

  /**
   * Obtained from the object's own class, so log output appears under this object's logger
   * category.
   */
  private val logger: Logger = LoggerFactory.getLogger(javaClass)

  /**
   * Exposed as a static method so Java callers can invoke it directly on the type. A null
   * collection adds nothing, and the debug line then reports "null workflow(s)".
   */
  @JvmStatic
  fun buildAndMutate(model: ModelImpl, sourceWorkflows: Collection<Workflow>?) {
    logger.debug("Creating logical models for ${sourceWorkflows?.size} workflow(s)")
    sourceWorkflows?.forEach { sourceWorkflow ->
      val workflow = buildWorkflow(sourceWorkflow, model)
      // Each workflow is added as soon as it is built, in iteration order. An exception while
      // building a later workflow stops the loop, but the workflows added before it stay in the
      // model.
      model.addWorkflow(workflow)
    }
  }

  /**
   * The data scope is built before the steps because user tasks, submit automations and email chip
   * parameters look up root entities in it while their steps are built.
   */
  private fun buildWorkflow(sourceWorkflow: Workflow, model: ModelImpl): DataAuthoringWorkflow {
    logger.debug("Creating logical model for workflow '{}' (model '{}')", sourceWorkflow.name, model)
    val dataScope =
        createDataScope(sourceWorkflow.rootEntities.toSet(), model)

    // Top-level steps keep their source order. Steps inside parallel blocks are not flattened
    // here; buildParallelBlock builds them within their block.
    val steps = sourceWorkflow.steps.map { buildStep(it, sourceWorkflow, model, dataScope) }

    // The arguments are the name, the admin role, a mutable step list and the retention policy,
    // with the data scope passed by name.
    return DataAuthoringWorkflow(
        name(sourceWorkflow),
        sourceWorkflow.workflowAdminRole,
        steps.toMutableList(),
        buildLogicalRetentionPolicy(sourceWorkflow.retentionPolicy),
        dataScope = dataScope
    )
        .also {
          // Translations are attached to the finished runtime object, so this must run after
          // construction. Every builder below follows the same pattern.
          model.labelProvider.setTranslations(it, sourceWorkflow, "Label")
        }
  }

  /**
   * Builds one RootEntity per root definition. Because the input is a Set, definitions that are
   * equal collapse into one before mapping.
   */
  private fun createDataScope(
      rootEntities: Set<DataAuthoringRootEntityDefinition>,
      model: ModelImpl
  ) = DataScope(rootEntities.map { rootEntity -> buildRootEntityDefinition(rootEntity, model) })

  /**
   * Resolves a root entity definition against the model: the entity, cardinality, SemQL alias,
   * nested child tree and display card.
   */
  private fun buildRootEntityDefinition(
      source: DataAuthoringRootEntityDefinition,
      model: ModelImpl
  ): RootEntity {
    logger.debug("Creating RootEntity '${source.name}'")

    // Throws IllegalArgumentException when the definition has no linked entity or that entity has
    // no name.
    val sourceEntity = required(source.entity?.name, "RootEntity '${source.name}'")

    val entity = model.getEntity(sourceEntity)

    // Only SINGLE_RECORD maps to SINGLE. Any other value, including a null cardinality, yields
    // BASKET.
    val cardinality =
        if (source.cardinality == Cardinality.SINGLE_RECORD) {
          RecordCardinality.SINGLE
        } else {
          RecordCardinality.BASKET
        }

    // A missing alias throws IllegalArgumentException, and so does a blank one, because the String
    // overload of required treats blank text as missing.
    val semQLAlias = required(source.semQLAlias, "semQLAlias for RootEntity '${source.name}'")
    // A null child list counts as no children and gives an entity definition with an empty
    // reference list.
    val childEntities = source.childEntities ?: emptyList()

    val authoredEntity = buildAuthoredEntity(entity, childEntities)

    // A named display card is looked up on the resolved entity. When no card is named, or the
    // lookup yields null, the entity's default card is logged and used.
    val displayCard =
        source.displayCard
            ?.let { dc -> entity.getDisplayCard(dc.name) }
            ?: run {
              logger.debug(
                  "Using default display card '{}' for entity '{}'",
                  entity.defaultDisplayCard.name,
                  entity.entityName)
              entity.defaultDisplayCard
            }

    return RootEntity(cardinality, semQLAlias, authoredEntity, displayCard)
  }

  /**
   * Recursively builds the authored entity tree. Each child definition names a role. The parent's
   * referencing reference with that from-role is looked up, and its from-side entity becomes the
   * child, whose own children are built the same way. For example, a root with one child that has
   * one further child yields a three-level EntityDefinition chain, and the recursion depth equals
   * the nesting depth.
   */
  private fun buildAuthoredEntity(
      entity: IEntity,
      sourceChildEntities: List<DataAuthoringChildEntityDefinition>
  ): EntityDefinition {
    val childEntityReferences = sourceChildEntities.map { sourceChildEntity ->
      val childEntityRef = entity.getReferencingRefByFromRole(sourceChildEntity.roleName)
      // The child is the entity on the from side of the reference, meaning the entity that refers
      // to the parent.
      val childEntity = childEntityRef.fromEntity

      ToChildEntityReference(
          buildAuthoredEntity(childEntity, sourceChildEntity.childEntities),
          childEntityRef
      )
    }
    // An empty child list gives a leaf definition, which ends the recursion.
    return EntityDefinition(entity, childEntityReferences)
  }

  /**
   * Dispatches a design step to the builder for its kind. parentBranchContext is null for
   * top-level steps. For steps inside a parallel branch it is set, and it changes every qualified
   * name that is built.
   */
  private fun buildStep(
      step: Step,
      sourceWorkflow: Workflow,
      model: ModelImpl,
      dataScope: DataScope,
      parentBranchContext: ParentBranchContext? = null
  ): com.drarara.mdm.runtime.model.logical.workflow.Step {
    // Only start events add startup context information to the log line. For other steps, or a
    // start event without a context, the fragment is empty.
    val startupContextInfo =
        (step as? StartEvent)?.startupContext?.let {
          " with ${it.contextType} startup context type"
        } ?: ""
    val parentBranchInfo =
        parentBranchContext?.let { " in parallel branch '${it.branchName}' " } ?: ""
    logger.debug(
        "Creating {} step '{}'{}{}",
        step.javaClass.simpleName,
        step.name,
        startupContextInfo,
        parentBranchInfo)
    // Branch start and end events force the context with !!, so one that appears outside a
    // parallel branch throws NullPointerException. Any step type not listed throws
    // IllegalStateException.
    return when (step) {
      is StartEvent -> buildWorkflowStartEvent(step, sourceWorkflow, model, parentBranchContext)
      is EndEvent -> buildWorkflowEndEvent(step, sourceWorkflow, parentBranchContext)
      is UserTask -> buildUserTask(step, sourceWorkflow, model, dataScope, parentBranchContext)
      is Automation -> buildAutomation(step, sourceWorkflow, model, dataScope, parentBranchContext)
      is Router -> buildRouter(step, sourceWorkflow, model, parentBranchContext)
      is ParallelBlock -> buildParallelBlock(step, sourceWorkflow, model, dataScope, parentBranchContext)
      is BranchStartEvent -> buildParallelBranchStartEvent(step, sourceWorkflow, parentBranchContext!!)
      is BranchEndEvent -> buildParallelBranchEndEvent(step, sourceWorkflow, parentBranchContext!!)
      else ->
          throw IllegalStateException( "Unsupported step type: $step")
    }
  }

  /**
   * The start event's own name and its transition target are qualified with the branch context
   * when one is given. The default priority is passed as its enum constant name.
   */
  private fun buildWorkflowStartEvent(
      startEvent: StartEvent,
      sourceWorkflow: Workflow,
      model: ModelImpl,
      parentBranchContext: ParentBranchContext?
  ) =
      WorkflowStartEvent(
          name(sourceWorkflow),
          qualifiedName(startEvent, parentBranchContext),
          outgoingTransition(startEvent, name(sourceWorkflow), parentBranchContext),
          startEvent.defaultPriority.name,
          buildStartupContextDefinition(
              startEvent.startupContext, model, sourceWorkflow, startEvent))

  /**
   * End events carry only the workflow name and their qualified name; they have no outgoing
   * transition.
   */
  private fun buildWorkflowEndEvent(
      endEvent: EndEvent,
      sourceWorkflow: Workflow,
      parentBranch: ParentBranchContext?
  ) =
      WorkflowEndEvent(
          name(sourceWorkflow),
          qualifiedName(endEvent, parentBranch))

  /**
   * Builds a runtime user task. The task's qualified name is passed to each outgoing transition as
   * its source step name. The entity named by the task must be a root entity of the workflow's
   * data scope, otherwise getRootEntityDefinition throws.
   */
  private fun buildUserTask(
      userTask: UserTask,
      sourceWorkflow: Workflow,
      model: ModelImpl,
      dataScope: DataScope,
      parentBranchContext: ParentBranchContext?
  ): com.drarara.mdm.runtime.model.logical.workflow.UserTask {
    // At least one outgoing transition is required, because the collection overload of required
    // throws on null and on an empty list. Absent time-limit settings give a null duration and
    // false notification flags, and absent due-date settings give false.
    return com.drarara.mdm.runtime.model.logical.workflow.UserTask(
            name(sourceWorkflow),
            qualifiedName(userTask, parentBranchContext),
            required(userTask.transitions, "Outgoing transition(s) for user task '${userTask.name}'")
                .map { buildUserTaskTransition(
                    it, sourceWorkflow, model, qualifiedName(userTask, parentBranchContext), parentBranchContext) },
            userTask.icon,
            required(
                userTask.application?.name,
                "Application Name for user task '${userTask.name}'"),
            userTask.assigneeRequiredRole,
            userTask.assigneeCondition?.let { getSemQLCondition(it) },
            userTask.assigneeCanRelease,
            userTask.enableCandidateNotifications,
            userTask.enableAssigneeNotifications,
            when (required(userTask.taskType, "Task Type for user task '${userTask.name}'")) {
              // The when is used as a value and has no else, so it must list every UserTaskType
              // constant. Adding a constant makes this fail to compile until a branch is added.
              UserTaskType.DATA_AUTHORING ->
                  DataAuthoringUserTaskDefinition(
                      required(
                          userTask.stepper?.name,
                          "Stepper or stepper name for user task '${userTask.name}'"),
                      required(
                          userTask.entity?.name,
                          "Entity or entity name for user task '${userTask.name}'"))
            },
            getRootEntityDefinition(
                dataScope,
                EntityName.valueOf(
                    required(userTask.entity?.name, "Entity for user task '${userTask.name}'"))),
            userTask.myTasksConfiguration?.collection?.name,
            com.drarara.mdm.runtime.model.logical.workflow.UserTaskTimeLimitNotificationSettings(
                userTask.timeLimitNotificationSettings?.maxDurationMinutes,
                userTask.timeLimitNotificationSettings?.isNotifyCandidatesOrAssignee ?: false,
                userTask.timeLimitNotificationSettings?.isNotifyAdmin ?: false,
                userTask.timeLimitNotificationSettings?.notifyRole),
            com.drarara.mdm.runtime.model.logical.workflow.UserTaskWorkflowDueDateNotificationSettings(
                userTask.workflowDueDateNotificationSettings?.isNotifyCandidatesOrAssignee
                    ?: false))
        .also { task -> model.labelProvider.setTranslations(task, userTask, "Label") }
  }

  /**
   * Chooses the automation builder by type, then attaches translations to whichever task comes
   * back. A missing type throws IllegalArgumentException before the when runs. The when has no
   * else, so each AutomationType constant needs a branch here.
   */
  private fun buildAutomation(
      automation: Automation,
      sourceWorkflow: Workflow,
      model: ModelImpl,
      dataScope: DataScope,
      parentBranchContext: ParentBranchContext?
  ): Task =
      when (required(automation.type, "Automation type for '${automation.name}'")) {
        // Only submit and email automations receive the data scope. Submit may need its entities
        // to create a default job, and email may need root entities for chip parameters.
        AutomationType.SUBMIT ->
            buildSubmitAutomation(automation, sourceWorkflow, model, dataScope, parentBranchContext)
        AutomationType.EMAIL ->
            buildEmailAutomation(automation, sourceWorkflow, model, dataScope, parentBranchContext)
        AutomationType.DELETE ->
            buildDeleteAutomation(automation, sourceWorkflow, model, parentBranchContext)
        AutomationType.SET_WORKFLOW_METADATA ->
            buildSetWorkflowMetadataAutomation(automation, sourceWorkflow, model, parentBranchContext)
        AutomationType.CALL_DATABASE_PROCEDURE ->
            buildCallDatabaseProcedureAutomation(automation, sourceWorkflow, model, parentBranchContext)
      }.also { task -> model.labelProvider.setTranslations(task, automation, "Label") }

  /**
   * Each route becomes a Transition whose source step name is the router's qualified name. At
   * least one route is required.
   */
  private fun buildRouter(
      router: Router,
      sourceWorkflow: Workflow,
      model: ModelImpl,
      parentBranchContext: ParentBranchContext?
  ): com.drarara.mdm.runtime.model.logical.workflow.Router {
    val routes =
        required(router.routes, "routes for step '${router.name}'").map { route ->
          buildTransition(
              route,
              sourceWorkflow,
              model,
              qualifiedName(router, parentBranchContext),
              parentBranchContext)
        }

    // Each route's transition already got its translations in buildTransition, so this call covers
    // only the router itself.
    return com.drarara.mdm.runtime.model.logical.workflow.Router(
            name(sourceWorkflow),
            qualifiedName(router, parentBranchContext),
            routes)
        .also { route -> model.labelProvider.setTranslations(route, router, "Label") }
  }

  /**
   * A parallel block has one outgoing transition and at least one branch. The transition is
   * resolved with the block's own context, so its target gets the same prefix as the block and
   * names a sibling of the block, not a step inside one of its branches.
   */
  private fun buildParallelBlock(
      parallelBlock: ParallelBlock,
      sourceWorkflow: Workflow,
      model: ModelImpl,
      dataScope: DataScope,
      parentBranchContext: ParentBranchContext?
  ): com.drarara.mdm.runtime.model.logical.workflow.ParallelBlock {
    val transition =
        buildTransition(
            required(
                parallelBlock.transition,
                "Outgoing transition for parallel block '${parallelBlock.name}'"),
            sourceWorkflow,
            qualifiedName(parallelBlock, parentBranchContext),
            parentBranchContext)

    // Branches get the block's outer context only to qualify the block name they record; their
    // steps get a new context in buildParallelBranch.
    val branches =
        required(parallelBlock.branches, "Branches for parallel block '${parallelBlock.name}'")
            .map { branch ->
              buildParallelBranch(
                  branch,
                  sourceWorkflow,
                  model,
                  dataScope,
                  parallelBlock,
                  parentBranchContext)
            }

    return com.drarara.mdm.runtime.model.logical.workflow.ParallelBlock(
            name(sourceWorkflow),
            qualifiedName(parallelBlock, parentBranchContext),
            transition,
            branches)
        .also { block -> model.labelProvider.setTranslations(block, parallelBlock, "Label") }
  }

  /**
   * Builds one branch. For example, with block "P", branch "B" and step "Review", the step is
   * named "P.B.Review". A step "Check" in branch "C" of a block "Q" nested in that branch is named
   * "Q.C.Check", because the new context replaces the outer one instead of extending it.
   */
  private fun buildParallelBranch(
      branch: Branch,
      sourceWorkflow: Workflow,
      modelImpl: ModelImpl,
      dataScope: DataScope,
      parentStep: ParallelBlock,
      parentBranchContext: ParentBranchContext?
  ): ParallelBranch {
    // A branch name is mandatory because it becomes part of every qualified name inside the
    // branch; a blank name throws.
    val branchName = required(branch.name, "Branch name for parent step '${parentStep.name}'")

    // The second argument is the block's qualified name under the outer context, which ties the
    // branch to its block.
    return ParallelBranch(
            name(sourceWorkflow),
            qualifiedName(parentStep, parentBranchContext),
            branchName,
            branch.steps
                .map {
                  // Every branch step gets a context naming this block and branch, so both its own
                  // name and its transition targets carry the block.branch prefix.
                  buildStep(
                      it,
                      sourceWorkflow,
                      modelImpl,
                      dataScope,
                      ParentBranchContext(parentStep, branchName))
                }
                .toMutableList())
        .also { bl -> modelImpl.labelProvider.setTranslations(bl, branch, "Label") }
  }

  /**
   * Requires a non-null context. The outgoing transition's target is qualified with the same
   * branch prefix, so its name points into the same branch.
   */
  private fun buildParallelBranchStartEvent(
      event: BranchStartEvent,
      modelWorkflow: Workflow,
      parentBranchContext: ParentBranchContext
  ) =
      ParallelBranchStartEvent(
          name(modelWorkflow),
          qualifiedName(event, parentBranchContext),
          outgoingTransition(event, name(modelWorkflow), parentBranchContext))

  /**
   * Like the workflow end event, a branch end event has no outgoing transition.
   */
  private fun buildParallelBranchEndEvent(
      event: BranchEndEvent,
      modelWorkflow: Workflow,
      parentBranchContext: ParentBranchContext
  ) =
      ParallelBranchEndEvent(
          name(modelWorkflow),
          qualifiedName(event, parentBranchContext))

  /**
   * The argument order here is step qualified name, then workflow name, which is the reverse of
   * the event and task constructors; every automation builder below uses the same order. An
   * explicit integration job name wins; otherwise the workflow's default submit job is used or
   * created.
   */
  private fun buildSubmitAutomation(
      automation: Automation,
      sourceWorkflow: Workflow,
      model: ModelImpl,
      dataScope: DataScope,
      parentBranchContext: ParentBranchContext?
  ) =
      SubmitAutomation(
          qualifiedName(automation, parentBranchContext),
          name(sourceWorkflow),
          automation.integrationJob?.name
              ?: getOrCreateWorkflowSubmitIntegrationJob(model, name(sourceWorkflow), dataScope),
          required(
              automation.submitUserExpression,
              "Submit User SemQL Expression for submit automation step '${automation.name}' in workflow '${sourceWorkflow.name}'"),
          buildTransition(
              required(
                  automation.transition,
                  "Outgoing transition for submit automation '${automation.name}'"),
              sourceWorkflow,
              model,
              qualifiedName(automation, parentBranchContext),
              parentBranchContext),
          automation.icon)

  /**
   * Derives the submit job name from the workflow name. It reuses a model job with exactly that
   * name when one exists, and otherwise builds a new one from all data scope entities. Either way
   * only the job name string is returned.
   */
  private fun getOrCreateWorkflowSubmitIntegrationJob(
      model: ModelImpl,
      workflowName: String,
      dataScope: DataScope
  ): String {
    val workflowSubmitJobName = IModelJob.workflowSubmitJobName(workflowName)
    // The lookup runs before any creation, so an existing job with the derived name is returned
    // without calling ModelJobFactory and without reading the data scope.
    return (model.modelJobs.firstOrNull {
      // Compares the name string of each job's IntegrationJobName, produced by the jobName
      // extension at the bottom of the document, with the derived name.
      it.jobName.nameString() == workflowSubmitJobName
    }
        ?: createWorkflowSubmitIntegrationJob(model, workflowName, dataScope.entities()))
        .let {
          it.jobName.nameString()
        }
  }

  /**
   * Builds the job through ModelJobFactory, logs its name and returns it to the caller.
   */
  private fun createWorkflowSubmitIntegrationJob(
      model: ModelImpl,
      workflowName: String,
      entities: Collection<IEntity>
  ): ModelJobImpl {
    val job = ModelJobFactory.buildWorkflowSubmitJob(model, workflowName, entities)
    logger.debug("Created workflow submit integration job '${job.jobName.nameString()}'")
    return job
  }

  /**
   * Builds an email automation. The application, subject, body and content type are mandatory. The
   * recipient list and the custom parameter list must both be non-empty, because the collection
   * overload of required rejects empty lists.
   */
  private fun buildEmailAutomation(
      automation: Automation,
      sourceWorkflow: Workflow,
      model: ModelImpl,
      dataScope: DataScope,
      parentBranchContext: ParentBranchContext?
  ) =
      EmailAutomation(
          qualifiedName(automation, parentBranchContext),
          name(sourceWorkflow),
          buildTransition(
              required(
                  automation.transition,
                  "Outgoing transition for email automation '${automation.name}'"),
              sourceWorkflow,
              model,
              qualifiedName(automation, parentBranchContext),
              parentBranchContext),
          automation.icon,
          required(
              automation.application?.name,
              "Application or application name for step '${automation.name}'"),
          automation.replyTo,
          automation.senderName,
          required(automation.to, "EmailAutomation 'to' for step '${automation.name}'")
              .map { emailRecipientSource ->
                com.drarara.mdm.runtime.model.logical.workflow.EmailRecipientSource(
                    required(emailRecipientSource.name, "EmailRecipientSource name in step '${automation.name}'"),
                    com.drarara.mdm.runtime.model.logical.workflow.EmailRecipientSourceType.valueOf(
                        required(emailRecipientSource.sourceType?.name, "SourceType in step '${automation.name}'")),
                    getNullIfBlank(emailRecipientSource.semqlValue),
                    emailRecipientSource.roleValue)
              },
          automation.recipientMaxCount,
          required(automation.customParameters, "EmailAutomation customParameters for step '${automation.name}'")
              .map { emailCustomParameter ->
                val emailCustomParameterType =
                    EmailCustomParameterType.valueOf(emailCustomParameter.parameterType.name)
                // The parameter type and each recipient source type are mapped to the runtime
                // enums by constant name through valueOf, which throws IllegalArgumentException
                // when no constant has that name. Blank expressions and blank SemQL values become
                // null.
                com.drarara.mdm.runtime.model.logical.workflow.EmailCustomParameter(
                    required(emailCustomParameter.name, "EmailCustomParameter name in step '${automation.name}'"),
                    emailCustomParameterType,
                    getNullIfBlank(emailCustomParameter.expression),
                    when(emailCustomParameterType) {
                      // Plain SemQL parameters carry no root entity.
                      EmailCustomParameterType.SEMQL -> null
                      // Chip parameters need the root entity of the dataset they show. Its name
                      // must match a root entity in the workflow data scope, otherwise
                      // getRootEntityDefinition throws.
                      EmailCustomParameterType.CURRENT_DATASET_AS_CHIPS -> {
                        val rootEntityName = required(
                            emailCustomParameter.rootEntity?.entity?.name,
                            "Root entity for EmailCustomParameter '${emailCustomParameter.name}'")
                        getRootEntityDefinition(dataScope, EntityName.valueOf(rootEntityName))
                      }
                    },
                    emailCustomParameter.maxRecordCount,
                    emailCustomParameter.maxChipsPerRow)
              },
          required(automation.subject, "subject for EmailAutomation '${automation.name}'"),
          com.drarara.mdm.runtime.model.logical.workflow.EmailContentType.valueOf(
              required(automation.contentType?.name, "contentType for step '${automation.name}'")),
          required(automation.body, "body for EmailAutomation '${automation.name}'"),
          automation.failOnError)

  /**
   * Builds a delete automation. The root entity name is resolved through model.getEntity, so the
   * stored value is the model entity's own EntityName. A blank deletion condition becomes null,
   * while the delete type and the author expression are mandatory.
   */
  private fun buildDeleteAutomation(
      automation: Automation,
      sourceWorkflow: Workflow,
      model: ModelImpl,
      parentBranchContext: ParentBranchContext?
  ) =
      DeleteAutomation(
          qualifiedName(automation, parentBranchContext),
          name(sourceWorkflow),
          required(automation.rootEntity?.entity?.name, "RootEntity in step '${automation.name}'")
              .let { model.getEntity(it) }
              .entityName,
          getNullIfBlank(automation.conditionForDeletion),
          com.drarara.mdm.runtime.model.logical.workflow.DeleteType.valueOf(
              required(automation.deleteType?.name, "deleteType for step '${automation.name}'")),
          required(
              automation.deleteAuthorExpression,
              "DeleteAuthor SemQL Expression for delete automation step '${automation.name}' in workflow '${sourceWorkflow.name}'"),
          buildTransition(
              required(
                  automation.transition,
                  "Outgoing transition for delete automation '${automation.name}'"),
              sourceWorkflow,
              model,
              qualifiedName(automation, parentBranchContext),
              parentBranchContext),
          automation.icon)

  /**
   * Each metadata change pairs a runtime WorkflowMetadata constant, matched by name, with a
   * mandatory non-blank expression. The change list itself must be non-empty.
   */
  private fun buildSetWorkflowMetadataAutomation(
      automation: Automation,
      sourceWorkflow: Workflow,
      model: ModelImpl,
      parentBranchContext: ParentBranchContext?
  ) =
      SetWorkflowMetadataAutomation(
          qualifiedName(automation, parentBranchContext),
          name(sourceWorkflow),
          required(
                  automation.workflowMetadataChanges, "workflowMetadataChanges for step '${automation.name}'")
              .map {
                // The expression's error message names the metadata item, so a failure shows which
                // change in the list was incomplete.
                SetWorkflowMetadataAutomation.WorkflowMetadataChange(
                    SetWorkflowMetadataAutomation.WorkflowMetadata.valueOf(
                        required(it.workflowMetadata?.name, "workflowMetadata item for step '${automation.name}'")),
                    required(
                        it.expression,
                        "expression for workflowMetadata ${it.workflowMetadata} in step '${automation.name}'"))
              },
          buildTransition(
              required(
                  automation.transition,
                  "Outgoing transition for metadata automation '${automation.name}'"),
              sourceWorkflow,
              model,
              qualifiedName(automation, parentBranchContext),
              parentBranchContext),
          automation.icon)

  /**
   * Procedure arguments are copied by name and expression without going through required, so an
   * empty argument list is accepted. The procedure name, however, must be non-blank.
   */
  private fun buildCallDatabaseProcedureAutomation(
      automation: Automation,
      sourceWorkflow: Workflow,
      model: ModelImpl,
      parentBranchContext: ParentBranchContext?
  ) =
      CallDatabaseProcedureAutomation(
          qualifiedName(automation, parentBranchContext),
          name(sourceWorkflow),
          required(automation.procedureName, "procedureName for step '${automation.name}'"),
          automation.procedureArguments.map { CallDatabaseProcedureAutomation.ProcedureArgument(it.name, it.expression) },
          buildTransition(
              required(
                  automation.transition,
                  "Outgoing transition for call database procedure automation '${automation.name}'"),
              sourceWorkflow,
              model,
              qualifiedName(automation, parentBranchContext),
              parentBranchContext),
          automation.icon)

  /**
   * Transition overload for automation steps. The target step is checked before the transition
   * name, so a missing target is reported even when the name is also missing. The target gets the
   * same branch prefix as the source, and stepName is the source step's qualified name.
   */
  private fun buildTransition(
      automationTransition: AutomationTransition,
      sourceWorkflow: Workflow,
      model: ModelImpl,
      stepName: String,
      parentBranchContext: ParentBranchContext?
  ) =
      required(
              automationTransition.toStep,
              "toStep for Transition ${automationTransition.name} in '$stepName'")
          .let { toStep ->
            Transition(
                    name(sourceWorkflow),
                    required(
                        automationTransition.name,
                        "Transition name for '$stepName'"),
                    qualifiedName(toStep, parentBranchContext),
                    stepName = stepName)
                .also { trs ->
                  model.labelProvider.setTranslations(
                      trs, automationTransition, "Label")
                }
          }

  /**
   * userTaskName is the task's qualified name. The label and the behavior on transition are
   * mandatory. The transition parameters are combined with the workflow's general attachment
   * settings, and a null validation list gives no validations.
   */
  private fun buildUserTaskTransition(
      userTaskTransition: UserTaskTransition,
      sourceWorkflow: Workflow,
      model: ModelImpl,
      userTaskName: String,
      parentBranch: ParentBranchContext?
  ) =
      com.drarara.mdm.runtime.model.logical.workflow.UserTaskTransition(
              name(sourceWorkflow),
              required(userTaskTransition.name, "Transition name"),
              qualifiedName(
                  required(userTaskTransition.toStep, "ToStep"), parentBranch),
              userTaskName,
              required(
                  userTaskTransition.label,
                  "Transition '${userTaskTransition.name}' label"),
              userTaskTransition.icon,
              userTaskTransition.requiredRole,
              false,
              userTaskTransition.userTaskCompletionRequired,
              userTaskTransition.showWaitDialog,
              CompletionBehavior.valueOf(
                  required(
                      userTaskTransition.behaviorOnTransition?.name,
                      "'${userTaskTransition.name}' behaviorOnTransition")),
              buildCompletionParamsDefinition(
                  required(
                      userTaskTransition.transitionParameters, "transitionParameters"),
                  sourceWorkflow.generalProperties),
              userTaskTransition.validations?.map {
                // Each validation needs a constraint type matched by name, a constraint name and
                // an entity name; ValidationId.create combines the first two.
                com.drarara.mdm.runtime.model.logical.workflow.UserTaskTransitionValidation(
                    com.drarara.mdm.core.domain.ValidationId.create(
                        com.drarara.mdm.core.domain.ValidationId.ConstraintType.valueOf(
                            required(
                                it.validationId?.constraintType?.name,
                                "transition '${userTaskTransition.name}' validationId constraintType")),
                        required(
                            it.validationId?.constraintName,
                            "transition '${userTaskTransition.name}' validationId constraintName")),
                    EntityName.valueOf(
                        required(
                            it.entityName,
                            "transition '${userTaskTransition.name}' validation entityName")),
                    it.isBlocking)
              }
                  ?: emptyList())
          .also { trs ->
            model.labelProvider.setTranslations(trs, userTaskTransition, "Label")
          }

  /**
   * Transition overload for router routes. A non-blank condition becomes a SemQLCondition, while a
   * null or blank one leaves the transition without a condition. The router's qualified name is
   * passed as the source step name.
   */
  private fun buildTransition(
      route: Route,
      sourceWorkflow: Workflow,
      model: ModelImpl,
      routerName: String,
      parentBranchContext: ParentBranchContext?
  ) =
      required(
              route.toStep,
              "Target step for route '${route.name}' in router step '$routerName' and workflow '${sourceWorkflow.name}'")
          .let { toStep ->
            Transition(
                    name(sourceWorkflow),
                    required(route.name, "Transition name for route '${route.name}'"),
                    qualifiedName(toStep, parentBranchContext),
                    route.condition?.let { getNullIfBlank(it) }?.let { SemQLCondition(it) },
                    routerName)
                .also { trs -> model.labelProvider.setTranslations(trs, route, "Label") }
          }

  /**
   * Transition overload for a parallel block's outgoing transition. It takes no model, so no label
   * translations are attached here.
   */
  private fun buildTransition(
      parallelTransition: ParallelBlockTransition,
      sourceWorkflow: Workflow,
      stepName: String,
      parentBranchContext: ParentBranchContext?
  ) =
      required(
              parallelTransition.toStep,
              "ToStep on ParallelBlockTransition ${parallelTransition.name}")
          .let { toStep ->
            Transition(
                name(sourceWorkflow),
                required(
                    parallelTransition.name,
                    "Transition name for step '$stepName'"),
                qualifiedName(toStep, parentBranchContext),
                stepName = stepName)
          }

  /**
   * The per-transition flags come from the transition parameters. The MIME types, maximum file
   * size and maximum file count come from the workflow's general properties, so they are the same
   * for every transition in a workflow.
   */
  private fun buildCompletionParamsDefinition(
      parameters: UserTaskTransitionParameters,
      generalProperties: GeneralProperties
  ) =
      CompletionParamsDefinition(
          parameters.descriptionParamSupported,
          parameters.priorityParamSupported,
          parameters.dueDateParamSupported,
          parameters.dueDateParamRequired,
          parameters.nextTaskAssigneeSupported,
          parameters.nextTaskAssigneeRequired,
          parameters.commentParamSupported,
          parameters.commentParamRequired,
          parameters.attachmentParamSupported,
          parameters.attachmentParamRequired,
          attachmentParamMimeTypes(generalProperties),
          generalProperties.attachmentMaxFileSize,
          generalProperties.attachmentMaxFileCount)

  /**
   * Without a branch context, the step name itself is returned and must be non-blank. Inside a
   * branch the result is block.branch.step; for example, block "P", branch "B" and step "Approve"
   * give "P.B.Approve". Steps and transition targets are both qualified by this function, so the
   * two names match.
   */
  private fun qualifiedName(step: Step, parentBranchContext: ParentBranchContext?): String =
      parentBranchContext?.let {
        "${it.parallelBlock.name}.${it.branchName}.${step.name}"
      } ?: required(step.name, "Step name")

  /**
   * Start event version: the transition and then its target are required in turn, and the source
   * step name is the start event's own qualified name.
   */
  private fun outgoingTransition(
      startEvent: StartEvent,
      workflowName: String,
      parentBranchContext: ParentBranchContext?
  ) =
      required(startEvent.transition,
                  "Outgoing transition for start event '${startEvent.name}' in workflow '$workflowName'")
              .let {
                // Extracts the target step from the transition; the next let builds the Transition
                // from it.
                required(
                    it.toStep,
                    "Target step for start event '${startEvent.name}' in workflow '$workflowName'")
              }.let { toStep ->
            Transition(
                workflowName,
                required(startEvent.transition.name, "Transition name for step '${startEvent.name}'"),
                qualifiedName(toStep, parentBranchContext),
                stepName = qualifiedName(startEvent, parentBranchContext))
          }

  /**
   * Same as the start event version, except the context is non-null, so both the source name and
   * the target name always get the branch prefix.
   */
  private fun outgoingTransition(
      branchStartEvent: BranchStartEvent,
      workflowName: String,
      parentBranchContext: ParentBranchContext
  ) =
      required(
                  branchStartEvent.transition,
                  "Outgoing transition for branch start event '${branchStartEvent.name}' " +
                      "in workflow '$workflowName'",)
              .let {
                required(
                    it.toStep,
                    "Target step for branch start event '${branchStartEvent.name}' " +
                        "in parallel block ${parentBranchContext.parallelBlock.name} and workflow '$workflowName'")
              }.let { toStep ->
            Transition(
                workflowName,
                required(branchStartEvent.transition.name, "Transition name"),
                qualifiedName(toStep, parentBranchContext),
                stepName = qualifiedName(branchStartEvent, parentBranchContext))
          }

  /**
   * Maps the start event's startup context to one of four runtime definitions. The three manual
   * kinds share startup parameters built from the start event and the workflow's general
   * properties; the job-completion kind uses neither.
   */
  private fun buildStartupContextDefinition(
      context: StartupContext,
      model: ModelImpl,
      sourceWorkflow: Workflow,
      sourceStartEvent: StartEvent
  ): StartupContextDefinition {

    // A null context type is rejected before the when runs.
    val contextType = context.contextType ?: throw IllegalArgumentException(
        "Missing context type for start event '${sourceStartEvent.name}' workflow '${sourceWorkflow.name}'")

    // The when has no else and covers every StartupContextType constant, so a new context type
    // needs a branch here before the code compiles.
    return when (contextType) {
      // Starts without any selected records; a blank initiator role becomes null.
      StartupContextType.START_FROM_NOTHING ->
          ManualStartupContextDefinition.StartFromNothingStartupContextDefinition(
              getNullIfBlank(sourceStartEvent.initiatorRequiredRole),
              startupParamsDefinition(sourceStartEvent, sourceWorkflow.generalProperties),
              sourceStartEvent.startupParameters.showWaitDialog)
      // The selected records belong to the authored entity, so the output record uses that
      // entity's name, the optional condition on selection and a mandatory selection source type.
      StartupContextType.START_FROM_SELECTION -> {
        val authoredEntity = getAuthoredEntity(context, model)
        ManualStartupContextDefinition.StartFromSelectionStartupContextDefinition(
            sourceStartEvent.initiatorRequiredRole,
            startupParamsDefinition(sourceStartEvent, sourceWorkflow.generalProperties),
            sourceStartEvent.startupParameters.showWaitDialog,
            DataRecordOutput(
                authoredEntity.entityName,
                context.conditionOnSelection?.let { getSemQLCondition(it) },
                required(
                    getDataAuthoringSourceType(context.selectionSourceType),
                    "selectionSourceType for startEvent ${sourceStartEvent.name}")))
      }
      // Starts from a parent record. The reference named by referenceToParent is resolved on the
      // model, its to-side entity is the parent, and its from-role name is passed along. The
      // parent record source type and the output source type both come from the same
      // selectionSourceType value.
      StartupContextType.START_FROM_PARENT -> {
        val authoredEntity = getAuthoredEntity(context, model)
        // Throws IllegalArgumentException when no reference is named; otherwise the named
        // reference is looked up on the model.
        val reference =
            model.getReference(required(context.referenceToParent?.name, "ReferenceToParent value"))
        // The output record is on the parent entity, not on the authored entity; the authored
        // entity name is passed as a separate argument.
        ManualStartupContextDefinition.StartFromParentStartupContextDefinition(
            getNullIfBlank(sourceStartEvent.initiatorRequiredRole),
            startupParamsDefinition(sourceStartEvent, sourceWorkflow.generalProperties),
            sourceStartEvent.startupParameters.showWaitDialog,
            authoredEntity.entityName,
            model.getEntity(reference.toEntity.entityName).entityName,
            required(getDataAuthoringSourceType(context.selectionSourceType),
                "parentRecordSourceType for startEvent ${sourceStartEvent.name}"),
            reference.fromRoleName,
            DataRecordOutput(
                model.getEntity(reference.toEntity.entityName).entityName,
                context.conditionOnSelection?.let { getSemQLCondition(it) },
                required(
                    getDataAuthoringSourceType(context.selectionSourceType),
                    "selectionSourceType for startEvent ${sourceStartEvent.name}")))
      }
      // Starts when an integration job completes. The job name, initiatedAs and a non-empty list
      // of data record outputs are required.
      StartupContextType.START_ON_JOB_COMPLETION ->
          BatchCompletionStartupContextDefinition(
              required(context.integrationJob?.name, "jobName for startEvent ${sourceStartEvent.name}"),
              required(context.initiatedAs, "initiatedAs for startEvent ${sourceStartEvent.name}"),
              required(context.dataRecordOutputs, "dataRecordOutputs for startEvent ${sourceStartEvent.name}").map {
                // Each output names a root entity resolved through the model, an optional
                // condition and a mandatory source type.
                DataRecordOutput(
                    model.getEntity(
                        required(it.rootEntity?.entity?.name, "RootEntity for a DataRecordOutput in startEvent ${sourceStartEvent.name}")).entityName,
                    it.conditionOnDataRecord?.let { condition -> getSemQLCondition(condition) },
                    required(
                        getDataAuthoringSourceType(it.dataRecordSourceType),
                      "dataAuthoringSourceType for a DataRecordOutput in startEvent ${sourceStartEvent.name}"))
              })
    }
  }

  /**
   * Gets the startup parameters required for the manual startup context
   * @param event The StartEvent with the manual context
   * @return The built startup params
   */
  private fun startupParamsDefinition(event: StartEvent, generalProperties: GeneralProperties): StartupParamsDefinition = StartupParamsDefinition(
      event.startupParameters.descriptionParamSupported,
      event.startupParameters.commentParamSupported,
      event.startupParameters.commentParamRequired,
      event.startupParameters.priorityParamSupported,
      event.startupParameters.dueDateParamSupported,
      event.startupParameters.dueDateParamRequired,
      event.startupParameters.attachmentParamSupported,
      event.startupParameters.attachmentParamRequired,
      attachmentParamMimeTypes(generalProperties),
      generalProperties.attachmentMaxFileSize,
      generalProperties.attachmentMaxFileCount,
      event.startupParameters.nextTaskAssigneeSupported,
      event.startupParameters.nextTaskAssigneeRequired)

  // Accepted MIME types are separated by commas and/or whitespace.
  private fun attachmentParamMimeTypes(generalProperties: GeneralProperties): List<String> =
      generalProperties.attachmentMimeTypes?.split("[\\s,]+".toRegex()) ?: emptyList()

  /**
   * Get the authored entity
   * @param startupContext The startup context that contains the authored Entity
   * @param model The current model
   * @return The Logical Authored Entity
   */
  private fun getAuthoredEntity(startupContext: StartupContext, model: ModelImpl): IEntity =
      required(
              startupContext.authoredEntity,
              "AuthoredEntity")
          .let { ael -> model.getEntity(ael.name) }

  /**
   * Finds the data scope entry for the entity and throws IllegalArgumentException when the scope
   * has none.
   */
  private fun getRootEntityDefinition(
      dataScope: DataScope,
      entityName: EntityName
  ): RootEntity =
      required(
          dataScope.findByEntityName(entityName), "RootEntityDefinition '$entityName'")

  /**
   * Get a [SemQLCondition] from text
   * @param text The text to build a semQLCondition from
   * @return A [SemQLCondition] instance if text isn't blank, null otherwise.
   */
  private fun getSemQLCondition(text: String): SemQLCondition? =
      getNullIfBlank(text)?.let { SemQLCondition(it) }

  /**
   * The retention type and time unit are matched to the runtime enums by constant name, and the
   * duration is passed unchanged.
   */
  private fun buildLogicalRetentionPolicy(policy: RetentionPolicy) =
      com.drarara.mdm.runtime.model.logical.workflow.RetentionPolicy(
          com.drarara.mdm.runtime.model.logical.workflow.RetentionPolicy.RetentionType.valueOf(
              required(policy.retentionType, "retentionType").name),
          policy.retentionDuration,
          com.drarara.mdm.runtime.model.logical.workflow.RetentionPolicy.RetentionTimeUnit.valueOf(
              required(policy.retentionTimeUnit, "retentionTimeUnit").name))

  /**
   * Overload for any non-null type, which rejects only null. Overload resolution picks the String
   * and Collection overloads below for those types, so this one handles enums and other objects.
   */
  private fun <T : Any> required(value: T?, name: String): T =
      value ?: throw kotlin.IllegalArgumentException("Required attribute missing: $name")

  /**
   * Rejects both null and empty collections and returns the same collection typed as Collection.
   */
  private fun <T> required(value: Collection<T>?, name: String): Collection<T> =
      when {
        value == null || value.isEmpty() ->
            throw kotlin.IllegalArgumentException("Required collection attribute null or empty: $name")
        else -> value
      }

  /**
   * Blank strings count as missing, so "   " fails just as null does. The returned string is the
   * original, not trimmed.
   */
  private fun required(value: String?, name: String): String =
      getNullIfBlank(value) ?: throw IllegalArgumentException("Required string attribute null or blank: $name")

  /**
   * Every runtime element carries this name, so a blank workflow name fails in the first builder
   * that needs it.
   */
  private fun name(workflow: Workflow): String = required(workflow.name, "Workflow name")

  /**
   * Returns null for null, empty or whitespace-only text, and returns the text unchanged
   * otherwise; for example, " x " stays " x ".
   */
  private fun getNullIfBlank(text: String?): String? = when {
    text.isNullOrBlank() -> null
    else -> text
  }

  /**
   * Matches by constant name. Null gives null, which callers turn into an error through required.
   */
  private fun getDataAuthoringSourceType(type: SelectionSourceType?): DataAuthoringSourceType? =
      type?.name?.let { DataAuthoringSourceType.valueOf(it) }
}

/** Copies the given label properties of a design element to the runtime element, see [Translator]. */
private fun DefaultLabelProviderImpl.setTranslations(uniquelyNamed: IUniquelyNamed, src: Any, vararg properties: String) =
    Translator.setTranslations(this, uniquelyNamed, src, *properties)

/**
 * Wraps the job's plain name in an IntegrationJobName so that job names can be compared through
 * nameString.
 */
private val IModelJob.jobName: IntegrationJobName
    get() = IntegrationJobName.valueOf(name)
