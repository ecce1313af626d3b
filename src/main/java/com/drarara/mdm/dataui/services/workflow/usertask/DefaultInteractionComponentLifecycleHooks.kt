/*
 * Starts and releases workflow user-task steppers, each inside a Spring transaction. A create call
 * first resolves the user task definition from the application model. It then builds a start
 * config by querying the load's SA4L view for records, persists a stepper instance through the
 * repository, starts it with the processor and returns the instance UUID as a string. When the
 * load holds records the stepper edits them; otherwise it opens in creation mode, optionally under
 * a parent record. Release deletes the stored instance by its UUID.
 */
package com.drarara.mdm.dataui.services.workflow.usertask

import com.drarara.commons.util.lang.executeNonNull
import com.drarara.mdm.core.domain.DataAccessViewType.SA4L
import com.drarara.mdm.datahub.dataaccess.AdaptableDataQueryService
import com.drarara.mdm.datahub.dataaccess.AdaptedDataQueryServiceFactory
import com.drarara.mdm.datahub.dataaccess.DataAccessContext
import com.drarara.mdm.datahub.dataaccess.DataQueryService
import com.drarara.mdm.datahub.dataaccess.DataRowNotFoundException
import com.drarara.mdm.datahub.dataaccess.ExpressionSet
import com.drarara.mdm.datahub.dataaccess.FilterCondition
import com.drarara.mdm.datahub.dataaccess.QueryContext
import com.drarara.mdm.datahub.dataaccess.SortCriteria
import com.drarara.mdm.dataui.domain.appmodel.ApplicationModelProvider
import com.drarara.mdm.dataui.domain.appmodel.stepper.StepperDefinition
import com.drarara.mdm.dataui.domain.appmodel.workflow.UserTaskDefinition
import com.drarara.mdm.dataui.domain.stepper.ParentRecordHandle
import com.drarara.mdm.dataui.domain.stepper.StepperInstanceId
import com.drarara.mdm.dataui.domain.stepper.StepperStartConfig
import com.drarara.mdm.dataui.domain.stepper.impl.StepperStartConfigProvider
import com.drarara.mdm.dataui.domain.usertask.UserTaskStepperInstanceRepository
import com.drarara.mdm.dataui.domain.usertask.UserTaskStepperProcessor
import com.drarara.mdm.dataui.infra.dataaccess.DefaultDataTypeResolverFactory
import com.drarara.mdm.dataui.infra.dataaccess.LongObjectToUrlAdapterFactory
import com.drarara.mdm.dataui.usertask.CreateStepperCommand
import com.drarara.mdm.dataui.usertask.InteractionComponentLifecycleHooks
import com.drarara.mdm.dataui.usertask.ReleaseStepperCommand
import org.slf4j.LoggerFactory
import org.springframework.transaction.PlatformTransactionManager
import org.springframework.transaction.support.TransactionTemplate
import java.util.UUID

/**
 * The raw adaptable query service is a plain constructor parameter, not a property: it is only
 * used to build dataQueryService below.
 */
internal class DefaultInteractionComponentLifecycleHooks(
    private val userTaskStepperInstanceRepository: UserTaskStepperInstanceRepository,
    private val userTaskStepperProcessor: UserTaskStepperProcessor,
    private val stepperStartConfigProvider: StepperStartConfigProvider,
    val applicationModelProvider: ApplicationModelProvider,
    val adapterFactory: LongObjectToUrlAdapterFactory,
    val transactionManager: PlatformTransactionManager,
    adaptableDataQueryService: AdaptableDataQueryService
) : InteractionComponentLifecycleHooks {
    private val logger = LoggerFactory.getLogger(this.javaClass)
    /**
     * Both create paths read record ids through this query service, which is adapted with the URL
     * adapter from adapterFactory and no data type resolver.
     */
    val dataQueryService : DataQueryService = AdaptedDataQueryServiceFactory.adaptQueryService(adaptableDataQueryService,
                adapterFactory.forUrl(), DefaultDataTypeResolverFactory.NO_RESOLVER)

    /**
     * Definition lookup, start config, instance creation and stepper start share one transaction,
     * so a runtime exception while starting rolls back the freshly created instance under
     * TransactionTemplate's default rollback rules.
     */
    override fun createSingleRecordStepper(command: CreateStepperCommand): String =
            withTransaction {
                logger.debug(command.toString())
                val userTaskDefinition = getUserTaskDefinition(command)
                val stepperStartConfig = createSingleRecordStepperStartConfig(command, userTaskDefinition.stepperDefinition)
                val stepperInstance = userTaskStepperInstanceRepository.createStepperInstance(command.dataLocationName, command.applicationName,
                        command.loadId, userTaskDefinition, stepperStartConfig)

                userTaskStepperProcessor.startStepper(stepperInstance, stepperStartConfig)

                logger.debug("Created SingleRecordStepper with id '${stepperInstance.id.uuid()}'")

                stepperInstance.id.uuid().toString()
            }

    /**
     * Same sequence as the single-record variant; only the way the start config is built differs.
     */
    override fun createMultiRecordStepper(command: CreateStepperCommand): String {
        return withTransaction {
            logger.debug(command.toString())
            val userTaskDefinition = getUserTaskDefinition(command)
            val stepperStartConfig = createMultiRecordStepperStartConfig(command, userTaskDefinition.stepperDefinition)
            val stepperInstance = userTaskStepperInstanceRepository.createStepperInstance(command.dataLocationName, command.applicationName,
                    command.loadId, userTaskDefinition, stepperStartConfig)

            userTaskStepperProcessor.startStepper(stepperInstance, stepperStartConfig)

            logger.debug("Created MultiRecordStepper with id '${stepperInstance.id.uuid()}'")
            stepperInstance.id.uuid().toString()
        }
    }

    /**
     * The id must be a UUID string: UUID.fromString throws IllegalArgumentException otherwise,
     * which aborts the transaction before any delete happens.
     */
    override fun releaseStepper(command: ReleaseStepperCommand) = withTransaction {
        userTaskStepperInstanceRepository.deleteStepperInstance(StepperInstanceId.create(UUID.fromString(command.stepperInstanceId)))
        logger.debug("Released Stepper with id '${command.stepperInstanceId}'")
    }

    /**
     * Reads the load's single row in the SA4L view with no expressions and an always-true filter.
     * If a row is found, the stepper edits that record; if DataRowNotFoundException is thrown, it
     * falls back to creation mode with an optional parent handle.
     */
    private fun createSingleRecordStepperStartConfig(command: CreateStepperCommand, stepperDefinition: StepperDefinition): StepperStartConfig {
        return try {
            val dataAccessContext = DataAccessContext.getContext(
                command.dataLocationName, stepperDefinition.entityName, SA4L
            )
            // The query context is bound to command.loadId, so only records belonging to this load
            // are considered.
            val recordId = dataQueryService.queryForSingleton(
                    QueryContext.create(dataAccessContext.withViewType(SA4L), command.loadId),
                ExpressionSet.EMPTY_EXPRESSION_SET, FilterCondition.TRUE
            ).recordID()

            stepperStartConfigProvider.forEditSingleRecordWorkflowUserTask(dataAccessContext, stepperDefinition.authoredRecordType,
                    null, listOf(recordId))
        } catch (ignore: DataRowNotFoundException) {
            // No record in the load yet: start the stepper in creation mode
            stepperStartConfigProvider.forCreateSingleRecordWorkflowUserTask(stepperDefinition.authoredRecordType,
                    null, parentRecordHandle(command))
        }
    }

    /**
     * Returns null when the command has no parent record id. The parent is read through the SA4L
     * view of the load, where the workflow's start checked it out: the stepper's working view, from
     * which the one-to-many expression leads to the new records. A missing one-to-many expression
     * becomes an empty string.
     */
    private fun parentRecordHandle(command: CreateStepperCommand): ParentRecordHandle? {
        return command.parentRecordId
                ?.let {
                    ParentRecordHandle.builder()
                            .recordId(it)
                            .dataAccessContext(DataAccessContext.getContext(command.dataLocationName, command.parentEntityName, SA4L))
                            .oneToManyRefExpression(command.parentOneToManyRefExpression ?: "")
                            .build()
                }
    }

    /**
     * Unlike the single-record path, the choice here depends on the size of the result rather than
     * on an exception. For example, zero ids leads to forCreateMultiRecordWorkflowUserTask, while
     * three ids leads to forEditMultiRecordWorkflowUserTask with those three ids.
     */
    private fun createMultiRecordStepperStartConfig(command: CreateStepperCommand, stepperDefinition: StepperDefinition): StepperStartConfig {
        val dataAccessContext = DataAccessContext.getContext(
            command.dataLocationName, stepperDefinition.entityName, SA4L
        )
        // Fetches every row of the load, from offset 0 with limit Integer.MAX_VALUE and no
        // sorting. Rows whose recordID() is null are dropped, so a load holding only such rows
        // also ends in creation mode.
        val recordIds = dataQueryService.queryForList(
                QueryContext.create(dataAccessContext.withViewType(SA4L), command.loadId),
                ExpressionSet.EMPTY_EXPRESSION_SET, FilterCondition.TRUE, SortCriteria.EMPTY_SORT_CRITERIA, 0, Integer.MAX_VALUE
        ).mapNotNull { it.recordID() }

        return if (recordIds.isEmpty()) {
            stepperStartConfigProvider.forCreateMultiRecordWorkflowUserTask(stepperDefinition.authoredRecordType,
                    null, parentRecordHandle(command))
        } else {
            stepperStartConfigProvider.forEditMultiRecordWorkflowUserTask(dataAccessContext, stepperDefinition.authoredRecordType, null, recordIds)
        }
    }

    /**
     * Looks up the user task by workflow name and task name in the application model of the
     * command's data location and application.
     */
    private fun getUserTaskDefinition(command: CreateStepperCommand): UserTaskDefinition {
        return applicationModelProvider.getApplicationModel(command.dataLocationName, command.applicationName).findWorkflowUserTaskDefinition(command.workflowName, command.userTaskName)
    }

    /**
     * Each call builds a fresh TransactionTemplate over transactionManager and runs func through
     * executeNonNull.
     */
    private fun <R : Any?> withTransaction(func: () -> R): R {
        return TransactionTemplate(transactionManager).executeNonNull { func() }
    }

}
