/*
 * Finds the users who are candidates for the next user task of a workflow, either after a
 * transition out of an existing user task or after a start event. Each query runs in a transaction
 * of the given data location. The query service yields plain usernames, which are then mapped to
 * UserTaskCandidate values carrying first and last names from the user query service.
 */
package com.drarara.mdm.dataui.services.workflow.usertask

import com.drarara.datahub.runtime.workflow.service.continuation.NextUserTaskQueryService
import com.drarara.mdm.core.domain.DataLocationName
import com.drarara.mdm.datahub.infra.DataLocationDataSourceProvider
import com.drarara.mdm.dataui.infra.tx.DataLocationTransactionSupport
import com.drarara.mdm.runtime.platform.DataLocationTransactionManagerProvider
import com.drarara.platform.idm.service.user.UserQueryService
import java.math.BigInteger

internal class DefaultNextUserTaskCandidatesApplicationService(private val nextUserTaskQueryService: NextUserTaskQueryService,
                                                               private val userQueryService: UserQueryService,
                                                               dataLocationDataSourceProvider: DataLocationDataSourceProvider)
    : NextUserTaskCandidatesApplicationService {

    /**
     * The data source provider must also implement DataLocationTransactionManagerProvider;
     * otherwise this cast throws ClassCastException when the service is constructed.
     */
    private val dataLocationTransactionSupport = DataLocationTransactionSupport(dataLocationDataSourceProvider as DataLocationTransactionManagerProvider)

    override fun nextUserTaskCandidatesOfUserTaskId(
            dataLocationName: DataLocationName,
            userTaskId: Long,
            transitionName: String): Set<UserTaskCandidate> {
        return withTransaction(dataLocationName) {
            // The Long task id is widened to BigInteger, and the data location is passed by its
            // name string.
            nextUserTaskQueryService.nextUserTaskCandidatesOfUserTaskId(dataLocationName.nameString(), BigInteger.valueOf(userTaskId), transitionName).toUserTaskCandidates()
        }
    }

    override fun nextUserTaskCandidatesOfStartEvent(
            dataLocationName: DataLocationName,
            workflowName: String, startEventName: String): Set<UserTaskCandidate> {
        return withTransaction(dataLocationName) {
            nextUserTaskQueryService.nextUserTaskCandidatesOfStartEvent(dataLocationName.nameString(), workflowName, startEventName).toUserTaskCandidates()
        }
    }

    /**
     * A user without personal information still becomes a candidate, with null first and last
     * names.
     */
    private fun Set<String>.toUserTaskCandidates(): Set<UserTaskCandidate> {
        return this.map { username ->
            val personalInformation = userQueryService.personalInformationOfUsername(username)
            UserTaskCandidate(username, personalInformation?.firstName, personalInformation?.lastName)
        }.toSet()
    }

    /**
     * Delegates to the data-location transaction support, so the query runs in a transaction of
     * the named location.
     */
    private fun <R : Any?> withTransaction(dataLocationName: DataLocationName, func: () -> R): R {
        return dataLocationTransactionSupport.doInTransaction<R>(dataLocationName) { func() }
    }
}
