/*
 * Reports the outcome of a rename; because null fields are omitted from the JSON, a success is
 * serialized without a reason.
 */
package com.drarara.mdm.discovery.restapi.resources

import com.fasterxml.jackson.annotation.JsonInclude

@JsonInclude(JsonInclude.Include.NON_NULL)
data class RenameDataSourceResult (
    val renameHasFailed: Boolean = false,
    val reason: RenameFailureReason? = null
) {
    /**
     * Construction throws when renameHasFailed is true but reason is null, so every failure
     * carries a reason.
     */
    init {
        if (renameHasFailed && reason == null) {
            throw IllegalArgumentException("Reason must be provided in case of failure!")
        }
    }

    enum class RenameFailureReason {
        PROFILING_IN_PROGRESS
    }
}
