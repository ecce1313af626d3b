/*
 * Describes a data notification's state as JSON for the REST layer: its processing status, whether
 * its trigger is active, an optional low batch id, and optionally the most recent notification
 * log. That log is a nested type carrying the execution status, the covered batch range, the
 * attempt count, and optional count and duration figures.
 */
package com.drarara.mdm.api.rest.platform.appbuilder.metadata

import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import com.drarara.platform.repository.domain.repository.DataNotificationExecutionStatus
import com.drarara.platform.repository.domain.repository.DataNotificationProcessingStatus
import java.util.Date

/**
 * With NON_NULL, a null lowBatchId or latestNotificationLog is left out of the JSON instead of
 * written as null. The property status is serialized under the key "processingStatus".
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
data class DataNotificationStatusMetadata(

    @JsonProperty("processingStatus")
    val status: DataNotificationProcessingStatus,

    @JsonProperty("triggerActive")
    val triggerActive: Boolean,

    @JsonProperty("lowBatchId")
    val lowBatchId: Long?,

    @JsonProperty("latestNotificationLog")
    val latestNotificationLog: DataNotificationLog?

) {

    /**
     * Here status is written as "executionStatus". A null message, count or duration is dropped
     * from the output, while the non-nullable id, updated, batch bounds and attempts always
     * appear.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    data class DataNotificationLog(

        @JsonProperty("notificationLogId")
        val notificationLogId: Long,

        @JsonProperty("executionStatus")
        val status: DataNotificationExecutionStatus,

        @JsonProperty("updated")
        val updated: Date,

        @JsonProperty("message")
        val message: String?,

        @JsonProperty("lowBatchId")
        val lowBatchId: Long,

        @JsonProperty("highBatchId")
        val highBatchId: Long,

        @JsonProperty("attempts")
        val attempts: Int,

        @JsonProperty("recordCount")
        val recordCount: Int?,

        @JsonProperty("messageCount")
        val messageCount: Int?,

        @JsonProperty("queryDuration")
        val queryDuration: Int?,

        @JsonProperty("sendingDuration")
        val sendingDuration: Int?

    )
}
