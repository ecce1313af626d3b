/*
 * Runs a block so that any UnavailableTaskException it throws becomes an
 * UnprocessableEntityException carrying a response built from a fixed error code for each subtype.
 * On success, call returns the block's result unchanged, and other exceptions pass through.
 */
package com.drarara.mdm.dataui.restapi.usertask

import com.drarara.commons.rest.jaxrs.UnprocessableEntityException
import com.drarara.mdm.dataui.restapi.util.UnprocessableEntityResponseBuilder
import com.drarara.mdm.dataui.services.workflow.usertask.StartedUserTaskApplicationService.UnavailableTaskException

import jakarta.ws.rs.core.Response

object UnavailableTaskExceptionMapper {

    fun <T : Any?> call(stuff: () -> T): T =
            try {
                stuff()
            } catch (e: UnavailableTaskException) {
                throw UnprocessableEntityException(toUnprocessableEntityResponse(e))
            }

    /**
     * The when has no else branch, so it compiles only while every subtype is listed. For example,
     * a NotStarted exception yields a response built from USER_TASK_NOT_STARTED.
     */
    private fun toUnprocessableEntityResponse(e: UnavailableTaskException): Response =
            when (e) {
                is UnavailableTaskException.AlreadyCompleted -> "USER_TASK_ALREADY_COMPLETED"
                is UnavailableTaskException.AssignedToAnotherUser -> "USER_TASK_ASSIGNED_TO_ANOTHER_USER"
                is UnavailableTaskException.NotAssigned -> "USER_TASK_NOT_ASSIGNED"
                is UnavailableTaskException.NotFound -> "USER_TASK_NOT_FOUND"
                is UnavailableTaskException.NotStarted -> "USER_TASK_NOT_STARTED"
                is UnavailableTaskException.Killed -> "USER_TASK_KILLED"
            }.run { UnprocessableEntityResponseBuilder(this) }.build()
}
