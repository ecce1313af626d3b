package com.drarara.xdm.licensekey

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset

/**
 * The content of a licence key as the platform reports it: the licensee (party), the contract,
 * the licensed version and edition, the metric and its quota, the validity dates and the
 * platform instance the key was issued for.
 */
data class LicenseKey(
    val id: String?,
    val partyId: String?,
    val partyName: String?,
    val partyCountry: String?,
    val contract: String?,
    val licenseType: String?,
    val licenseVersionId: String?,
    val licenseVersionName: String?,
    val licenseEditionId: String?,
    val licenseEditionName: String?,
    val metricTypeCode: String?,
    val metricTypeLabel: String?,
    val metricQuota: Long?,
    val grantedOn: LocalDate?,
    val expiryDate: LocalDate?,
    val instanceUuid: String?,
    val instanceName: String?,
    val instanceReportUuid: String?,
    val instanceReportTimestamp: Instant?,
    val instanceCreator: String?,
) {
    /** The instant the key stops being valid: the end of its expiry day (UTC); null without expiry. */
    val expiryInstant: Instant?
        get() = expiryDate?.plusDays(1)?.atStartOfDay(ZoneOffset.UTC)?.toInstant()
}
