/*
 * Carries out a user's actions on the current task of a workflow instance (start, assign,
 * reassign, release) and lists the actions and finish transitions that user may take. Each action
 * method builds a workflow id from the command, loads the instance and asks the processor whether
 * the connected user may perform the action. It then either performs the action or throws
 * AccessDeniedException, all inside a callback run across the data location's and the repository's
 * transaction managers. The listing method runs in a read-only repository transaction and combines
 * processor checks, the application model and the stepper processor into transition data.
 */
package com.drarara.mdm.dataui.services.legacyworkflow

import com.drarara.mdm.core.domain.ApplicationName
import com.drarara.mdm.core.domain.DataLocationName
import com.drarara.mdm.core.domain.LoadId
import com.drarara.mdm.dataui.domain.appmodel.ApplicationModelProvider
import com.drarara.mdm.dataui.domain.appmodel.legacyworkflow.LegacyWorkflowDefinition
import com.drarara.mdm.dataui.domain.legacyworkflow.LegacyWorkflowId
import com.drarara.mdm.dataui.domain.legacyworkflow.LegacyWorkflowInstance
import com.drarara.mdm.dataui.domain.legacyworkflow.LegacyWorkflowProcessor
import com.drarara.mdm.dataui.domain.legacyworkflow.LegacyWorkflowStepperProcessor
import com.drarara.mdm.dataui.infra.tx.DataLocationAndRepositoryTransactionTemplate
import com.drarara.mdm.dataui.services.legacyworkflow.command.AssignLegacyWorkflowTaskCommand
import com.drarara.mdm.dataui.services.legacyworkflow.command.ReassignLegacyWorkflowTaskCommand
import com.drarara.mdm.dataui.services.legacyworkflow.command.ReleaseLegacyWorkflowTaskCommand
import com.drarara.mdm.dataui.services.legacyworkflow.command.StartLegacyWorkflowTaskCommand
import com.drarara.mdm.dataui.services.legacyworkflow.data.LegacyWorkflowTaskTransitionData
import com.drarara.mdm.infra.security.SecurityContextHolder
import com.drarara.mdm.platform.roles.PlatformRoleProvider
import com.drarara.mdm.runtime.platform.DataLocationTransactionManagerProvider
import org.springframework.security.access.AccessDeniedException
import org.springframework.transaction.PlatformTransactionManager
import org.springframework.transaction.support.DefaultTransactionDefinition
import org.springframework.transaction.support.TransactionTemplate

/**
 * The repository transaction manager serves both transaction helpers, while data location
 * transaction managers are looked up by name on each call through the provider. The application
 * model provider, role provider and stepper processor are used only by the listing path.
 */
class LegacyWorkflowTaskApplicationService(private val repositoryTransactionManager: PlatformTransactionManager,
                                                    private val dataLocationTransactionManagerProvider: DataLocationTransactionManagerProvider,
                                                    private val applicationModelProvider: ApplicationModelProvider,
                                                    private val legacyWorkflowProcessor: LegacyWorkflowProcessor,
                                                    private val legacyWorkflowStepperProcessor: LegacyWorkflowStepperProcessor,
                                                    private val platformRoleProvider: PlatformRoleProvider) {


    /**
     * Starts the current task for the connected user; the command's own user data plays no part in
     * the permission check.
     */
    fun startLegacyWorkflowTask(startLegacyWorkflowTaskCommand: StartLegacyWorkflowTaskCommand) {
        doInTransactionOnDataLocationAndRepository(startLegacyWorkflowTaskCommand.dataLocationName) {
            // The command's task id is parsed with LoadId.valueOf and combined with the data
            // location and application name into the workflow id; the loaded instance is used here
            // only to obtain its id for the processor calls.
            val legacyWorkflowInstance = this.legacyWorkflowProcessor.getWorkflow(LegacyWorkflowId.create(
                    startLegacyWorkflowTaskCommand.dataLocationName,
                    startLegacyWorkflowTaskCommand.applicationName,
                    LoadId.valueOf(startLegacyWorkflowTaskCommand.legacyWorkflowTaskId)))

            // The connected user name is read from SecurityContextHolder separately for the check
            // and for the action. A refusal is raised as an exception out of the transaction
            // callback rather than returned as a result.
            if (this.legacyWorkflowProcessor.canStartCurrentTask(SecurityContextHolder.getUserName(),
                            legacyWorkflowInstance.id())) {
                this.legacyWorkflowProcessor.startCurrentTask(SecurityContextHolder.getUserName(),
                        legacyWorkflowInstance.id())
            } else {
                throw AccessDeniedException("user cannot start current task")
            }
        }
    }

    /**
     * Assigns the current task to the command's assignee with its comment. The permission checked
     * is the connected user's right to assign, not anything about the assignee.
     */
    fun assignLegacyWorkflowTask(assignLegacyWorkflowTaskCommand: AssignLegacyWorkflowTaskCommand) {
        doInTransactionOnDataLocationAndRepository(assignLegacyWorkflowTaskCommand.dataLocationName) {
            val legacyWorkflowInstance = this.legacyWorkflowProcessor.getWorkflow(LegacyWorkflowId.create(
                    assignLegacyWorkflowTaskCommand.dataLocationName,
                    assignLegacyWorkflowTaskCommand.applicationName,
                    LoadId.valueOf(assignLegacyWorkflowTaskCommand.legacyWorkflowTaskId)))
            // Same check-then-act order as starting, so the processor is asked to assign only
            // after canAssignCurrentTask allowed it.
            if (this.legacyWorkflowProcessor.canAssignCurrentTask(SecurityContextHolder.getUserName(),
                            legacyWorkflowInstance.id())) {
                this.legacyWorkflowProcessor.assignCurrentTask(SecurityContextHolder.getUserName(),
                        legacyWorkflowInstance.id(),
                        assignLegacyWorkflowTaskCommand.assignee,
                        assignLegacyWorkflowTaskCommand.comment)
            } else {
                throw AccessDeniedException("user cannot assign current task")
            }
        }
    }

    /**
     * Reassigns the current task to the command's assignee with its comment, guarded by
     * canReassignCurrentTask for the connected user.
     */
    fun reassignLegacyWorkflowTask(reassignLegacyWorkflowTaskCommand: ReassignLegacyWorkflowTaskCommand) {
        doInTransactionOnDataLocationAndRepository(reassignLegacyWorkflowTaskCommand.dataLocationName) {
            val legacyWorkflowInstance = this.legacyWorkflowProcessor.getWorkflow(LegacyWorkflowId.create(
                    reassignLegacyWorkflowTaskCommand.dataLocationName,
                    reassignLegacyWorkflowTaskCommand.applicationName,
                    LoadId.valueOf(reassignLegacyWorkflowTaskCommand.legacyWorkflowTaskId)))
            if (this.legacyWorkflowProcessor.canReassignCurrentTask(SecurityContextHolder.getUserName(),
                            legacyWorkflowInstance.id())) {
                this.legacyWorkflowProcessor.reassignCurrentTask(SecurityContextHolder.getUserName(),
                        legacyWorkflowInstance.id(),
                        reassignLegacyWorkflowTaskCommand.assignee,
                        reassignLegacyWorkflowTaskCommand.comment)
            } else {
                throw AccessDeniedException("user cannot reassign current task")
            }
        }
    }

    /**
     * Releasing maps onto the processor's unassign calls, and only the comment is passed on, with
     * no assignee.
     */
    fun releaseLegacyWorkflowTask(releaseLegacyWorkflowTaskCommand: ReleaseLegacyWorkflowTaskCommand) {
        doInTransactionOnDataLocationAndRepository(releaseLegacyWorkflowTaskCommand.dataLocationName) {
            val legacyWorkflowInstance = this.legacyWorkflowProcessor.getWorkflow(LegacyWorkflowId.create(
                    releaseLegacyWorkflowTaskCommand.dataLocationName,
                    releaseLegacyWorkflowTaskCommand.applicationName,
                    LoadId.valueOf(releaseLegacyWorkflowTaskCommand.legacyWorkflowTaskId)))
            if (this.legacyWorkflowProcessor.canUnassignCurrentTask(SecurityContextHolder.getUserName(),
                            legacyWorkflowInstance.id())) {
                this.legacyWorkflowProcessor.unassignCurrentTask(SecurityContextHolder.getUserName(),
                        legacyWorkflowInstance.id(),
                        releaseLegacyWorkflowTaskCommand.comment)
            } else {
                throw AccessDeniedException("user cannot release current task")
            }
        }
    }

    /**
     * Builds the list in a fixed order: ASSIGN, REASSIGN, RELEASE, then FINISH, each added only
     * when its own check passes, so the result can be empty. The lambda always returns the list,
     * and requireNotNull turns the nullable transaction result back into a non-null collection.
     */
    fun listLegacyWorkflowTaskTransitionsDataOfLegacyWorkflowTaskInstance(legacyWorkflowInstance: LegacyWorkflowInstance, applicationName: ApplicationName, dataLocationName: DataLocationName): Collection<LegacyWorkflowTaskTransitionData> {
        return requireNotNull(doInReadOnlyTransactionOnRepository {
            val legacyWorkflowTaskTransitionData = mutableListOf<LegacyWorkflowTaskTransitionData>()
            // The model is looked up from the passed data location and application name rather
            // than from the instance. The workflow definition is found by the instance's name and
            // used only for FINISH data.
            val applicationModel = this.applicationModelProvider.getApplicationModel(dataLocationName, applicationName)
            val legacyWorkflowDefinition = applicationModel.findWorkflowDefinition(legacyWorkflowInstance.name())

            val connectedUser = SecurityContextHolder.getUserName()
            val legacyWorkflowInstanceId = legacyWorkflowInstance.id()

            // The current task is fetched before any checks because its stepper decides whether
            // FINISH is offered.
            val legacyWorkflowTaskInstance = this.legacyWorkflowProcessor.getCurrentTask(legacyWorkflowInstanceId)
            if (this.legacyWorkflowProcessor.canAssignCurrentTask(connectedUser,
                            legacyWorkflowInstanceId)) {
                // ASSIGN carries every assignee candidate from the processor, unfiltered.
                legacyWorkflowTaskTransitionData.add(LegacyWorkflowTaskTransitionData(
                        transitionType = LegacyWorkflowTaskTransitionData.TransitionType.ASSIGN,
                        assigneeCandidates = this.legacyWorkflowProcessor.getAssigneeCandidates(legacyWorkflowInstanceId))
                )
            }
            if (this.legacyWorkflowProcessor.canReassignCurrentTask(connectedUser,
                            legacyWorkflowInstanceId)) {
                // REASSIGN drops the connected user from the candidates: with candidates alice and
                // bob and connected user alice, only bob remains, collected into a set.
                legacyWorkflowTaskTransitionData.add(LegacyWorkflowTaskTransitionData(
                        transitionType = LegacyWorkflowTaskTransitionData.TransitionType.REASSIGN,
                        assigneeCandidates = this.legacyWorkflowProcessor.getAssigneeCandidates(legacyWorkflowInstanceId).filterNot { it == connectedUser }.toSet())
                )
            }
            if (this.legacyWorkflowProcessor.canUnassignCurrentTask(connectedUser,
                            legacyWorkflowInstanceId)) {
                // RELEASE carries no assignee candidates and no nested transitions.
                legacyWorkflowTaskTransitionData.add(LegacyWorkflowTaskTransitionData(
                        transitionType = LegacyWorkflowTaskTransitionData.TransitionType.RELEASE)
                )
            }

            // A task whose stepper cannot be obtained offers no finish transition
            val legacyWorkflowTaskStepperInstance = try {
                legacyWorkflowTaskInstance.getStepperInstance()
            } catch (e: Exception) {
                null
            }

            // FINISH needs both a stepper instance and the stepper processor's canFinish approval.
            if (legacyWorkflowTaskStepperInstance != null) {
                if (legacyWorkflowStepperProcessor.canFinish(legacyWorkflowTaskStepperInstance)) {
                    // FINISH carries the per-transition data for the connected user, built from
                    // the workflow definition and the instance id.
                    legacyWorkflowTaskTransitionData.add(LegacyWorkflowTaskTransitionData(
                            transitionType = LegacyWorkflowTaskTransitionData.TransitionType.FINISH,
                            legacyWorkflowTransitionsData = this.legacyWorkflowTransitionsDataOfLegacyWorkflowForUser(
                                    user = connectedUser,
                                    legacyWorkflowDefinition = legacyWorkflowDefinition,
                                    legacyWorkflowInstanceId = legacyWorkflowInstanceId))
                    )
                }
            }
            // The list is the transaction callback's result.
            legacyWorkflowTaskTransitionData
        })
    }

    /**
     * Maps each transition candidate that the processor offers this user to its definition, its
     * assignee candidates and the role of its target task. The output keeps the candidates' order.
     */
    private fun legacyWorkflowTransitionsDataOfLegacyWorkflowForUser(user: String, legacyWorkflowInstanceId: LegacyWorkflowId, legacyWorkflowDefinition: LegacyWorkflowDefinition): List<LegacyWorkflowTaskTransitionData.LegacyWorkflowTransitionData> {
        val transitionCandidates = this.legacyWorkflowProcessor.getTransitionCandidates(user,
                legacyWorkflowInstanceId)

        return transitionCandidates.map { legacyWorkflowTransitionDefinition ->
            val taskAssigneeRole = if (legacyWorkflowTransitionDefinition.toBuiltinTask()) {
                null
            } else {
                val taskDefinition = legacyWorkflowDefinition.getDefinition(legacyWorkflowTransitionDefinition.toTask())
                this.platformRoleProvider.getPlatformRole(taskDefinition.assignedToRole())
            }

            // Assignee candidates are asked per transition, keyed by the transition definition's
            // name, so two transitions can offer different assignees.
            val assigneeCandidatesForTransition = this.legacyWorkflowProcessor.getAssigneeCandidatesForTransition(user,
                    legacyWorkflowInstanceId,
                    legacyWorkflowTransitionDefinition.name())

            LegacyWorkflowTaskTransitionData.LegacyWorkflowTransitionData(legacyWorkflowTransitionDefinition = legacyWorkflowTransitionDefinition,
                    assigneeCandidates = assigneeCandidatesForTransition,
                    taskAssigneeRole = taskAssigneeRole)
        }
    }

    /**
     * Runs the function in a read-only transaction on the repository manager only; the data
     * location's transaction manager is not involved. The result is nullable because
     * TransactionTemplate.execute declares a nullable return.
     */
    private fun <R : Any> doInReadOnlyTransactionOnRepository(func: () -> R): R? {
        val def = DefaultTransactionDefinition().apply {
            isReadOnly = true
        }
        return TransactionTemplate(this.repositoryTransactionManager, def).execute {
            func()
        }
    }

    /**
     * Runs the function through a template that spans both the named data location's transaction
     * manager and the repository manager, ignoring the two arguments passed to the callback.
     * requireNotNull throws IllegalArgumentException if the template yields null.
     */
    private fun <R : Any> doInTransactionOnDataLocationAndRepository(dataLocationName: DataLocationName, func: () -> R): R {
        return requireNotNull(DataLocationAndRepositoryTransactionTemplate(
                this.dataLocationTransactionManagerProvider.getTransactionManager(dataLocationName),
                this.repositoryTransactionManager).execute { _, _ -> func() })
    }
}
