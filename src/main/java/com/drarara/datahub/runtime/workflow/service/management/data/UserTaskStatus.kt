package com.drarara.datahub.runtime.workflow.service.management.data

/**
 * Life cycle of a user task.
 */
enum class UserTaskStatus {
    UNASSIGNED,
    ASSIGNED,
    STARTED,
    COMPLETED,
    KILLED
}
