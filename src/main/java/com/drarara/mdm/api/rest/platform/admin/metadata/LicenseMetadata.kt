/*
 * Carries the license state that the admin REST API returns. Only status is required. The expiry
 * and sync fields default to null, so a caller fills in only what applies.
 */
package com.drarara.mdm.api.rest.platform.admin.metadata

import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import com.drarara.mdm.platform.license.SyncStatus
import java.util.Date

/**
 * Null optional fields are dropped from the JSON output, so a client sees only the keys that were
 * filled in.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
data class LicenseMetadata(
    @JsonProperty("status")
    val status: Status,
    @JsonProperty("daysBeforeExpiry")
    val daysBeforeExpiry: Long? = null,
    @JsonProperty("autoSync")
    val autoSync: Boolean? = null,
    @JsonProperty("lastSyncStatus")
    val lastSyncStatus: SyncStatus? = null,
    @JsonProperty("lastSyncTimestamp")
    val lastSyncTimestamp: Date? = null,
    @JsonProperty("lastSyncErrorLogRef")
    val lastSyncErrorLogRef: String? = null
) {

    /**
     * Jackson writes each constant by its name, so renaming a constant changes the JSON that
     * clients receive.
     */
    enum class Status {
        WITHIN_ACTIVATION_PERIOD,
        ACTIVATION_PERIOD_EXPIRED,
        VALID_LICENSE_KEY,
        EXPIRED_LICENSE_KEY
    }
}
