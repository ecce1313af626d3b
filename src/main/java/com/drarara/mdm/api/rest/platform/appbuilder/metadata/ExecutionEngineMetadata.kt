/*
 * Holds an execution engine's status, which is either running or stopped.
 */
package com.drarara.mdm.api.rest.platform.appbuilder.metadata

data class ExecutionEngineMetadata(
    val status: Status
) {
    enum class Status { RUNNING, STOPPED }
}
