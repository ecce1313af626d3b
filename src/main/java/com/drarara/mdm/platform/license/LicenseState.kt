package com.drarara.mdm.platform.license

import com.drarara.xdm.licensekey.LicenseKey
import java.time.Instant

/**
 * The licence of the platform instance, as [LicenseRepository] reads it.
 */
sealed class LicenseState {

    abstract val isValid: Boolean

    open fun syncInfo(): SyncInfo? = null

    data class SyncInfo(
        val lastSyncStatus: SyncStatus?,
        val lastSyncErrorLogRef: String?,
        val lastSyncTimestamp: Instant?
    )

    /** [days] before expiry, null for a key without expiry. */
    class ValidLicenseKey(val licenseKey: LicenseKey, val days: Long?, val syncInfo: SyncInfo) : LicenseState() {
        override val isValid = true
        override fun syncInfo() = syncInfo
    }

    /** [days] before expiry, zero or negative. */
    class ExpiredLicenseKey(val licenseKey: LicenseKey, val days: Long?, val syncInfo: SyncInfo) : LicenseState() {
        override val isValid = false
        override fun syncInfo() = syncInfo
    }

    /** No key yet, [days] left to install one. */
    class WithinActivationPeriod(val days: Long) : LicenseState() {
        override val isValid = true
    }

    /** No valid key and no activation period left. */
    object ActivationPeriodExpired : LicenseState() {
        override val isValid = false
    }
}
