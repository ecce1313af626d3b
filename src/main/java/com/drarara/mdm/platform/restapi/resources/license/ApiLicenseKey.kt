/*
 * Holds a flat, all-nullable view of a license key, together with a factory that builds one from a
 * LicenseKey. The factory copies twenty values across unchanged, except the instance report
 * timestamp, which it turns from an Instant into a java.util.Date.
 */
package com.drarara.mdm.platform.restapi.resources.license

import com.drarara.xdm.licensekey.LicenseKey
import java.time.LocalDate
import java.util.Date

/**
 * Every property defaults to null, so an instance can be built with any subset of values,
 * including none.
 */
data class ApiLicenseKey(
        val id: String? = null,
        val partyId: String? = null,
        val partyName: String? = null,
        val partyCountry: String? = null,
        val contract: String? = null,
        val licenseType: String? = null,
        val licenseVersionId: String? = null,
        val licenseVersionName: String? = null,
        val licenseEditionId: String? = null,
        val licenseEditionName: String? = null,
        val metricTypeCode: String? = null,
        val metricTypeLabel: String? = null,
        val metricQuota: Long? = null,
        val grantedOn: LocalDate? = null,
        val expiryDate: LocalDate? = null,
        val instanceUuid: String? = null,
        val instanceName: String? = null,
        val instanceReportUuid: String? = null,
        val instanceReportTimestamp: Date? = null,
        val instanceCreator: String? = null
) {
    companion object {
        fun fromLicenseKey(key: LicenseKey): ApiLicenseKey {
            // Arguments are passed by position, so their order must match the constructor's
            // declaration order; because most are Strings, a swap would still compile. Date.from
            // takes an Instant, and a null timestamp stays null through ?.let.
            return ApiLicenseKey(
                    key.id,
                    key.partyId,
                    key.partyName,
                    key.partyCountry,
                    key.contract,
                    key.licenseType,
                    key.licenseVersionId,
                    key.licenseVersionName,
                    key.licenseEditionId,
                    key.licenseEditionName,
                    key.metricTypeCode,
                    key.metricTypeLabel,
                    key.metricQuota,
                    key.grantedOn,
                    key.expiryDate,
                    key.instanceUuid,
                    key.instanceName,
                    key.instanceReportUuid,
                    key.instanceReportTimestamp?.let { Date.from(it) },
                    key.instanceCreator
            )
        }
    }

}
