/*
 * Builds the license information sent to API clients from a LicenseState. The companion factory
 * picks one of four shapes by state type: key-based states carry sync details, the license key and
 * remaining license days, while activation states carry only the common fields plus, while the
 * period runs, its remaining days. Null properties are dropped from the JSON, so each shape
 * serializes only the fields it sets.
 */
package com.drarara.mdm.platform.restapi.resources.license

import com.fasterxml.jackson.annotation.JsonInclude
import com.drarara.mdm.platform.license.LicenseState
import com.drarara.mdm.platform.license.SyncStatus
import java.util.Date
import java.util.UUID

/**
 * Jackson omits null properties, so unset optional fields vanish from the output rather than
 * appearing as null.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
data class ApiLicenseInfo(
        val xdmInstanceUuid: UUID,
        val autoSync: Boolean? = null,
        val lastSyncStatus: SyncStatus? = null,
        val lastSyncErrorLogRef: String? = null,
        val lastSyncTimestamp: Date? = null,
        val valid: Boolean,
        val status: Status,
        val isUserAdmin: Boolean,
        val licenseKey: ApiLicenseKey? = null,
        val licenseRemainingDays: Long? = null,
        val activationPeriodRemainingDays: Long? = null,

) {
    /**
     * One constant per LicenseState type handled in fromLicenseState, set by the matching branch.
     */
    enum class Status {
        ValidLicenseKey,
        WithinActivationPeriod,
        ActivationPeriodExpired,
        ExpiredLicenseKey,
    }

    companion object {
        /**
         * autoSync is reported only for key-based states; the activation branches ignore it. For
         * example, WithinActivationPeriod with days 12 yields status WithinActivationPeriod,
         * activationPeriodRemainingDays 12 and no autoSync or sync fields, while
         * ActivationPeriodExpired carries no day count at all.
         */
        fun fromLicenseState(isUserAdmin: Boolean,
                             xdmInstanceUuid: UUID,
                             licenseState: LicenseState,
                             autoSync: Boolean): ApiLicenseInfo {
            // Used as an expression without else, so the compiler demands that these branches
            // cover every LicenseState subtype; in the key branches the sync Instant is converted
            // to Date, and a missing timestamp stays null and is left out.
            return when (licenseState) {
                is LicenseState.ValidLicenseKey ->
                    ApiLicenseInfo(
                            xdmInstanceUuid = xdmInstanceUuid,
                            autoSync = autoSync,
                            lastSyncStatus = licenseState.syncInfo.lastSyncStatus,
                            lastSyncErrorLogRef = licenseState.syncInfo.lastSyncErrorLogRef,
                            lastSyncTimestamp = licenseState.syncInfo.lastSyncTimestamp?.let { Date.from(it) },
                            valid = licenseState.isValid,
                            status = Status.ValidLicenseKey,
                            isUserAdmin = isUserAdmin,
                            licenseKey = ApiLicenseKey.fromLicenseKey(licenseState.licenseKey),
                            licenseRemainingDays = licenseState.days
                    )
                is LicenseState.ExpiredLicenseKey ->
                    ApiLicenseInfo(
                            xdmInstanceUuid = xdmInstanceUuid,
                            autoSync = autoSync,
                            lastSyncStatus = licenseState.syncInfo.lastSyncStatus,
                            lastSyncErrorLogRef = licenseState.syncInfo.lastSyncErrorLogRef,
                            lastSyncTimestamp = licenseState.syncInfo.lastSyncTimestamp?.let { Date.from(it) },
                            valid = licenseState.isValid,
                            status = Status.ExpiredLicenseKey,
                            isUserAdmin = isUserAdmin,
                            licenseKey = ApiLicenseKey.fromLicenseKey(licenseState.licenseKey),
                            licenseRemainingDays = licenseState.days
                    )
                is LicenseState.WithinActivationPeriod ->
                    ApiLicenseInfo(
                            xdmInstanceUuid = xdmInstanceUuid,
                            valid = licenseState.isValid,
                            status = Status.WithinActivationPeriod,
                            isUserAdmin = isUserAdmin,
                            activationPeriodRemainingDays = licenseState.days
                    )
                is LicenseState.ActivationPeriodExpired ->
                    ApiLicenseInfo(
                            xdmInstanceUuid = xdmInstanceUuid,
                            valid = licenseState.isValid,
                            status = Status.ActivationPeriodExpired,
                            isUserAdmin = isUserAdmin
                    )
            }
        }
    }
}
