/*
 * Creates workflow-submit loads through the repository, and submits them or reports their status
 * through LoadService. Creation runs inside a transaction on the repository transaction manager,
 * and the debug log is written only after that transaction returns. Submitting and status lookup
 * both pass through getWorkflowSubmitLoadInformation. It queries the load first and throws
 * IllegalArgumentException for any load whose type is not WORKFLOW_SUBMIT, so LoadService is never
 * asked to act on other load kinds.
 */
package com.drarara.mdm.datahub.services.load

import com.drarara.commons.util.lang.executeNonNull
import com.drarara.mdm.core.domain.BatchId
import com.drarara.mdm.core.domain.IntegrationJobName
import com.drarara.mdm.core.domain.LoadId
import com.drarara.mdm.core.domain.LoadStatus
import java.math.BigInteger
import org.slf4j.LoggerFactory
import org.springframework.transaction.PlatformTransactionManager
import org.springframework.transaction.support.TransactionTemplate

class WorkflowSubmitLoadServiceImpl(private val workflowSubmitLoadRepository: WorkflowSubmitLoadRepository,
                                    private val loadService: LoadService,
                                    private val repositoryTransactionManager: PlatformTransactionManager):
        WorkflowSubmitLoadService {

    private val logger = LoggerFactory.getLogger(javaClass)

    override fun createWorkflowSubmitLoad(dataLocationName: String, workflowName: String, workflowInstanceId: BigInteger,
                                          submitAutomationName: String, submitAutomationInstanceId: BigInteger,
                                          loadCreator: String): LoadId {
        val loadId = TransactionTemplate(repositoryTransactionManager).executeNonNull {
            workflowSubmitLoadRepository.createWorkflowSubmitLoad(dataLocationName, workflowName, workflowInstanceId,
                    submitAutomationName, submitAutomationInstanceId, loadCreator)
        }
        logger.debug("WorkflowSubmitLoad (LoadId '$loadId'): created with workflowName=$workflowName, workflowInstanceId=$workflowInstanceId, submitAutomationName=$submitAutomationName, submitAutomationInstanceId=$submitAutomationInstanceId, loadCreator=$loadCreator")
        return loadId
    }

    override fun submitLoad(loadId: LoadId, integrationJobName: IntegrationJobName, loadSubmitter: String): BatchId {
        // The load information passed to the lambda is not used; wrapping the call only enforces
        // the type check before submission.
        return getWorkflowSubmitLoadInformation(loadId) {
            val id= loadService.submitLoad(loadId, integrationJobName, loadSubmitter)
            logger.debug("WorkflowSubmitLoad (LoadId '${loadId.longValue()}'): submitted with integration job '$integrationJobName' and loadSubmitter '$loadSubmitter'")
            id
        }
    }

    override fun integrationLoadStatusOfLoadId(loadId: LoadId): LoadStatus {
        return getWorkflowSubmitLoadInformation(loadId) {
            // A missing status becomes an IllegalStateException, so callers always receive a
            // non-null LoadStatus.
            loadService.queryLoadInformation(loadId).loadStatus() ?: throw IllegalStateException("Batch/Load status not found for $loadId")
        }
    }

    /**
     * Looks up the load, rejects it unless it is WORKFLOW_SUBMIT, and then returns whatever func
     * computes from the fetched information. If the type check fails, func never runs.
     */
    private fun <R> getWorkflowSubmitLoadInformation(loadId: LoadId, func: (LoadInformation) -> R): R {
        val loadInformation = loadService.queryLoadInformation(loadId)
        if (loadInformation.loadType() != LoadType.WORKFLOW_SUBMIT) {
            throw IllegalArgumentException("Load with id '${loadId.longValue()}' is not a ${LoadType.WORKFLOW_SUBMIT} type")
        }
        return func(loadInformation)
    }

}
