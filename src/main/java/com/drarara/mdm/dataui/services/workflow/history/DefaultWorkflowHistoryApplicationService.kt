/*
 * Loads workflow history for a user task, a parallel branch or a whole workflow instance, and
 * pairs it with display details of the users named in its entries. Each public method runs in the
 * shared transaction helper and queries the history service with its Long id turned into a
 * BigInteger. It then builds a username-keyed UserInfo map from the returned entries. Both the
 * history query and the user lookups run inside that same transaction.
 */
package com.drarara.mdm.dataui.services.workflow.history

import com.drarara.datahub.runtime.workflow.service.history.HistoryQueryService
import com.drarara.datahub.runtime.workflow.service.history.data.HistoryEntryData
import com.drarara.datahub.runtime.workflow.service.history.data.UserTaskHistoryEntryData
import com.drarara.datahub.runtime.workflow.service.history.data.WorkflowStartHistoryEntryData
import com.drarara.mdm.core.domain.DataLocationName
import com.drarara.mdm.dataui.domain.lob.DataUrlService
import com.drarara.mdm.dataui.infra.tx.DataLocationAndRepositoryTransactionTemplate
import com.drarara.mdm.dataui.services.workflow.UserInfo
import com.drarara.mdm.runtime.platform.DataLocationTransactionManagerProvider
import com.drarara.platform.idm.service.user.UserQueryService
import org.springframework.transaction.PlatformTransactionManager
import java.util.Locale

class DefaultWorkflowHistoryApplicationService(
	private val userQueryService: UserQueryService,
	private val dataUrlService: DataUrlService,
	private val historyQueryService: HistoryQueryService,
	private val repositoryTransactionManager: PlatformTransactionManager,
	private val dataLocationTransactionManagerProvider: DataLocationTransactionManagerProvider
) : WorkflowHistoryApplicationService {


	override fun historyOfUserTaskId( userTaskId: Long,
									  dataLocationName: DataLocationName,
									  locale: Locale ): HistoryWithUserInfo {

		// The lambda's result becomes the method's return value, so the history and its user map
		// come from one transaction.
		return withTransaction(dataLocationName){
			val history = historyQueryService.historyOfUserTaskId( userTaskId.toBigInteger(),
					dataLocationName.nameString(),
					locale)
			HistoryWithUserInfo(history, createUserInfoMap(history))
		}

	}

	override fun historyOfParallelBranch( parentStepInstanceId: Long,
										  branchName: String,
										  dataLocationName: DataLocationName,
										  locale: Locale ): HistoryWithUserInfo {
		return withTransaction(dataLocationName){
			// This shadows the Long parameter with its BigInteger form for the rest of the block.
			val parentStepInstanceId = parentStepInstanceId.toBigInteger()
			val history = historyQueryService.historyOfBranchInstanceName(branchName,
					parentStepInstanceId,
					dataLocationName.nameString(),
					locale)
			HistoryWithUserInfo(history, createUserInfoMap(history))
		}

	}

	override fun historyOfWorkflowInstance( workflowInstanceId: Long,
											dataLocationName: DataLocationName,
											locale: Locale ): HistoryWithUserInfo {

		return withTransaction(dataLocationName){
			val history = historyQueryService.historyOfWorkflowInstanceId(workflowInstanceId.toBigInteger(),
					dataLocationName.nameString(),
					locale)
			HistoryWithUserInfo(history, createUserInfoMap(history))
		}

	}

	/**
	 * Each username is resolved at most once, because computeIfAbsent skips keys already present.
	 * Workflow start entries add their initiator, and user task entries add their assignee and
	 * sometimes their candidates. Example: a task with assignee "a", no start date and candidates
	 * ["a", "b"] gives keys a and b, with getUserInfo called twice.
	 */
	private fun createUserInfoMap(historyEntries: List<HistoryEntryData>): MutableMap<String, UserInfo> {
		val userInfoMap = mutableMapOf<String, UserInfo>()
		historyEntries.filter { it is WorkflowStartHistoryEntryData || it is UserTaskHistoryEntryData  }
				.forEach{
					if(it is WorkflowStartHistoryEntryData){
						val initiator = it.initiatorName
						userInfoMap.computeIfAbsent(initiator){getUserInfo(initiator)}
					} else if(it is UserTaskHistoryEntryData){
						// A null assignee adds nothing here.
						it.assignee?.let { assignee->
							val userInfo = userInfoMap.computeIfAbsent(assignee){getUserInfo(assignee)}
						}
						// Candidates are resolved unless the task has both an assignee and a start date
						if( it.assignee == null || it.userTaskStartDate == null ) {
							it.candidates.forEach{ candidate ->
							userInfoMap.computeIfAbsent(candidate){getUserInfo(candidate)}
						}
						}
					}
				}

		return userInfoMap
	}

	/**
	 * Calls the user service twice per username. If the personal information or the avatar is
	 * missing, the matching fields are null, and avatar bytes are turned into a data URL string.
	 */
	private fun getUserInfo(username: String): UserInfo {
		val personalInformation = userQueryService.personalInformationOfUsername(username)
		val avatarImage = userQueryService.avatarImageOfUsername(username)
		return UserInfo(
				username,
				personalInformation?.firstName,
				personalInformation?.lastName,
				avatarImage?.content?.let{dataUrlService.getByteArrayAsDataUrl(it)}
		)
	}

	/**
	 * Builds a template over the data location's transaction manager and the repository manager,
	 * then runs func inside it, ignoring the status and db arguments. A null result from execute
	 * makes requireNotNull throw IllegalArgumentException.
	 */
	private fun<R> withTransaction(dataLocationName: DataLocationName, func: ()->R) = requireNotNull(DataLocationAndRepositoryTransactionTemplate(
			dataLocationTransactionManagerProvider.getTransactionManager(dataLocationName),
			repositoryTransactionManager
	).execute { status, db -> func() })
}
