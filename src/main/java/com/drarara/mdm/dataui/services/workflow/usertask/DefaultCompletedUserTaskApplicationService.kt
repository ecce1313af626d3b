/*
 * Builds the current user's list of completed user tasks, and their total count, from workflow
 * query services. Both public methods build their criteria from the same search filter,
 * application name and signed-in user. The list method adds sorting and paging, then turns each
 * task into a CompletedUserTask. To do that it fetches the task's workflow instance, a preview of
 * its root entity records, and the assignee's name and avatar for the workflow's current step.
 * Filter dates arrive as prefixed strings and are parsed with one shared date format.
 */
package com.drarara.mdm.dataui.services.workflow.usertask

import com.drarara.commons.util.pagination.DataPage
import com.drarara.commons.util.time.DateUtils
import com.drarara.datahub.runtime.workflow.domain.core.WorkflowInstanceId
import com.drarara.datahub.runtime.workflow.domain.dataset.summary.RootEntityRecordSummary
import com.drarara.datahub.runtime.workflow.service.management.UserTaskQueryService
import com.drarara.datahub.runtime.workflow.service.management.WorkflowInstanceQueryService
import com.drarara.datahub.runtime.workflow.service.management.criteria.UserTaskCriteria
import com.drarara.datahub.runtime.workflow.service.management.data.UserTaskStatus
import com.drarara.mdm.core.domain.ApplicationName
import com.drarara.mdm.core.domain.DataLocationName
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageSource
import com.drarara.mdm.dataui.domain.lob.DataUrlService
import com.drarara.mdm.dataui.infra.i18n.MessageKeyFactory
import com.drarara.mdm.dataui.restapi.workflow.CompletedUserTasksSearchFilter
import com.drarara.mdm.dataui.services.workflow.usertask.CompletedUserTask.UserTaskRecordsPreview
import com.drarara.mdm.infra.locale.LocaleContextHolder
import com.drarara.mdm.infra.security.SecurityContextHolder
import com.drarara.platform.idm.core.user.PersonalInformation
import com.drarara.platform.idm.service.user.UserQueryService
import jakarta.ws.rs.BadRequestException
import java.util.Date
import java.util.Locale

/**
 * Depends only on injected query services. Its one mutable piece is the shared date format below.
 */
class DefaultCompletedUserTaskApplicationService(
    private val userTaskQueryService:UserTaskQueryService,
    private val workflowInstanceQueryService:WorkflowInstanceQueryService,
    private val dataUrlService: DataUrlService,
    private val messageSource: MessageSource,
    private val userQueryService: UserQueryService
): CompletedUserTaskApplicationService {



    /**
     * One instance serves every call, so toDate locks on it while parsing to keep concurrent
     * requests from using it at the same time.
     */
    private val dateFormat = DateUtils.createIso8601DateFormat()

    /**
     * Returns one page of completed tasks assigned to the signed-in user, enriched for display.
     */
    override fun completedUserTasksForCurrentUser(
        dataLocationName: DataLocationName,
        applicationName: ApplicationName,
        completedUserTasksSearchFilter: CompletedUserTasksSearchFilter,
        propertySorts: List<UserTaskCriteria.PropertySort>,
        offset: Long,
        limit: Int,
        locale: Locale
    ): DataPage<CompletedUserTask> {

        val messageFactory = MessageKeyFactory(dataLocationName)
        // The filter part is shared with countCompletedUserTasksForCurrentUser, so the count
        // matches the full result set; only sorting, offset and limit are added here.
        val criteria = toUserTaskCriteriaBuilder(completedUserTasksSearchFilter,applicationName)
            .orderBy(
                *(propertySorts.toTypedArray())
            )
            .offset(offset)
            .limit(limit)
            .build()

        // Each task on the page triggers two more queries: its workflow instance and its record
        // summary. It also makes user lookups when the current step has an assignee, so the cost
        // grows with the limit.
        return userTaskQueryService.userTasksDataOfCriteria(criteria,dataLocationName.nameString(),locale)
            .withMappedElements { userTask ->

                val workflowInstanceData =   workflowInstanceQueryService.workflowInstanceDataOfId(userTask.workflowInfoData.workflowInstanceId,dataLocationName.nameString(),locale)
                val recordPreview =  toUserTaskRecordsPreview(
                    userTaskQueryService.userTaskRootEntityRecordSummaryOfStepInstanceId(userTask.stepInstanceId,dataLocationName.nameString(),locale)
                )

                // Null when the workflow has no current root step or that step has no assignee.
                // Otherwise this holds the assignee's full name, or the username when names are
                // missing.
                val workflowCurrentStepAssignee = workflowInstanceData.currentRootStepInfoData?.assignee?.let {
                    fullName(userQueryService.personalInformationOfUsername(it),it)
                }

                val workflowCurrentStepAssigneeImage = workflowInstanceData.currentRootStepInfoData?.assignee?.let {
                    // No image when the user has no avatar or the avatar has no content. The size
                    // passed is the byte length of the raw content.
                    userQueryService.avatarImageOfUsername(it)?.content?.let{
                        CompletedUserTask.UserImage(asDataUrl(it),it.size)
                    }
                }

                // Status and priority are shown as localized labels looked up through message
                // keys, using the locale from LocaleContextHolder. A completed task without an end
                // date is treated as inconsistent data and fails the whole page.
                CompletedUserTask(
                    userTask.stepInstanceId.id,
                    userTask.workflowInfoData.workflowLabel,
                    userTask.workflowInfoData.workflowInstanceId.id,
                    userTask.workflowInfoData.description,
                    userTask.workflowInfoData.workflowName,
                    messageSource.getMessage(messageFactory.createTaskTableItemDataLabelMessageKey(
                        userTask.workflowInfoData.status.name
                    ),LocaleContextHolder.getLocale()),
                    messageSource.getMessage(messageFactory.createTaskTableItemDataLabelMessageKey(
                        userTask.workflowInfoData.priority
                    ),LocaleContextHolder.getLocale()),
                    workflowInstanceData.currentRootStepInfoData?.stepLabel,
                    workflowCurrentStepAssignee,
                    workflowCurrentStepAssigneeImage,
                    userTask.stepLabel,
                    userTask.selectedTransitionLabel ?: "",
                    userTask.endDate ?: throw IllegalStateException("endDate missing for completed user task $userTask"),
                    recordPreview
                )
            }
    }

    /**
     * Counts tasks with the same filter as the list query, with no paging, for use as a total
     * beside a page.
     */
    override fun countCompletedUserTasksForCurrentUser(
        dataLocationName: DataLocationName,
        applicationName: ApplicationName,
        completedUserTasksSearchFilter: CompletedUserTasksSearchFilter,
    ): Long {
        return toUserTaskCriteriaBuilder(completedUserTasksSearchFilter, applicationName)
            .build()
            .let {
                userTaskQueryService.countUserTasksDataOfCriteria(it, dataLocationName.nameString())
            }
    }

    /**
     * Keeps the summary's total record count, which may exceed the number of preview records
     * mapped here.
     */
    private fun toUserTaskRecordsPreview(rootEntityRecordSummary: RootEntityRecordSummary):UserTaskRecordsPreview{
        return UserTaskRecordsPreview(
            recordTotalCount = rootEntityRecordSummary.recordCount,
            records = rootEntityRecordSummary.preview.map { summary ->
                val imageUrl = summary.imageUrl ?: summary.imageContent?.let {image -> asDataUrl(image) }
                UserTaskRecordsPreview.Record(
                    primaryText = summary.primaryText,
                    secondaryText=summary.secondaryText,
                    imageUrl=imageUrl
                )
            },
        )
    }

    private fun asDataUrl(image:ByteArray):String{
        return dataUrlService.getByteArrayAsDataUrl(image).url
    }

    private fun toUserTaskCriteriaBuilder(
        completedUserTasksSearchFilter: CompletedUserTasksSearchFilter,
        applicationName: ApplicationName,
    ): UserTaskCriteria.Builder {
        // Always limited to the signed-in user as assignee and to COMPLETED status. Each optional
        // filter field that is null is passed on as null.
        return UserTaskCriteria.Builder()
            .startupApplicationName(applicationName.nameString())
            .assigneeIn(SecurityContextHolder.getUserName())
            .statusIn(UserTaskStatus.COMPLETED)
            .workflowInstanceId(completedUserTasksSearchFilter.workflowInstanceId?.let {   WorkflowInstanceId(it) })
            .workflowName(completedUserTasksSearchFilter.workflowName)
            .workflowDescriptionLike(completedUserTasksSearchFilter.workflowDescription)
            .stepName(completedUserTasksSearchFilter.userTaskName)
            .selectedTransitionName(completedUserTasksSearchFilter.userTaskTransition)
            .startDateAfter(completedUserTasksSearchFilter.userTaskStartDateAfter?.let{toDate(it)})
            .startDateBefore(completedUserTasksSearchFilter.userTaskStartDateBefore?.let{toDate(it)})
            .endDateAfter(completedUserTasksSearchFilter.userTaskEndDateAfter?.let{toDate(it)})
            .endDateBefore(completedUserTasksSearchFilter.userTaskEndDateBefore?.let{toDate(it)})
    }

    // Filter dates are sent as the prefix followed by an ISO 8601 value.
    private fun toDate(value: String): Date {
        // A value that does not start with this prefix is rejected as a bad request. Only the text
        // after the prefix is handed to the ISO 8601 parser, and errors raised while parsing it
        // propagate unchanged.
        val prefix  ="\$\$timestamp\$\$:"
        return value
            .takeIf { it.startsWith(prefix) }
            ?.let { synchronized(dateFormat) { dateFormat.parse(it.removePrefix(prefix)) } }
            ?:throw BadRequestException("Prefix '$prefix' missing from date '$value'")

    }

    /**
     * Falls back to the username when there is no personal information or either name part is null
     * or blank. For example, first name "Ann" with a blank last name yields the username, not "Ann
     * ".
     */
    private fun fullName(personalInformation: PersonalInformation?, username:String):String{
      return if(personalInformation == null || personalInformation.firstName.isNullOrBlank() ||personalInformation.lastName.isNullOrBlank()){
            username;
        }else{
          "${personalInformation.firstName} ${personalInformation.lastName}"
      }
    }

}
