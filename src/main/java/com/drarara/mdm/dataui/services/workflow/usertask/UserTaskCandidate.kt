package com.drarara.mdm.dataui.services.workflow.usertask

/**
 * A user who may take a user task, with the names shown for it (null when the user has no
 * personal information).
 */
data class UserTaskCandidate(
    val username: String,
    val firstName: String?,
    val lastName: String?
)
