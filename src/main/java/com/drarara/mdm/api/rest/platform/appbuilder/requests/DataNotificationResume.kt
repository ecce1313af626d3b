/*
 * Request body that says how pending data notifications are handled on resume, read from the JSON
 * field pendingNotificationsBehavior.
 */
package com.drarara.mdm.api.rest.platform.appbuilder.requests

import com.fasterxml.jackson.annotation.JsonProperty
import com.drarara.mdm.datahub.datanotif.DataNotificationService

data class DataNotificationResume(
        @JsonProperty("pendingNotificationsBehavior") val pendingNotificationsBehavior: DataNotificationService.ResumeMode
)
