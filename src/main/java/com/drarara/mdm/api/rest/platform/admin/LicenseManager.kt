/*
 * Serves license state and license settings from a repository, running every repository access
 * inside a JDBC transaction on the repository data source. The public methods all go through
 * transaction, which builds a new TransactionTemplate over the one shared
 * DataSourceTransactionManager. Repository calls made in one callback therefore share a
 * transaction. getLicenseMetadata turns the license state into a status, a day count and the last
 * sync details.
 */
package com.drarara.mdm.api.rest.platform.admin

import com.drarara.commons.util.lang.executeNonNull
import com.drarara.mdm.api.rest.platform.admin.metadata.LicenseMetadata
import com.drarara.mdm.platform.license.LicenseRepository
import com.drarara.mdm.platform.license.LicenseState
import java.util.Date
import javax.sql.DataSource
import org.springframework.jdbc.datasource.DataSourceTransactionManager
import org.springframework.transaction.support.TransactionTemplate

class LicenseManager(repositoryDataSource: DataSource,
                     private val licenseRepository: LicenseRepository) {
    private val transactionManager = DataSourceTransactionManager(repositoryDataSource)

    fun getLicenseState(): LicenseState {
        return transaction { licenseRepository.licenseState }
    }

    fun getLicenseMetadata(): LicenseMetadata {
        return transaction {
            val state = licenseRepository.licenseState
            // This when is an expression with no else branch, so it has to cover every
            // LicenseState subtype. An expired activation period carries no day count, so
            // daysBeforeExpiry is null in that case only.
            val (status, daysBeforeExpiry) = when (state) {
                is LicenseState.WithinActivationPeriod -> LicenseMetadata.Status.WITHIN_ACTIVATION_PERIOD to state.days
                is LicenseState.ActivationPeriodExpired -> LicenseMetadata.Status.ACTIVATION_PERIOD_EXPIRED to null
                is LicenseState.ValidLicenseKey -> LicenseMetadata.Status.VALID_LICENSE_KEY to state.days
                is LicenseState.ExpiredLicenseKey -> LicenseMetadata.Status.EXPIRED_LICENSE_KEY to state.days
            }
            // The auto-sync flag is read in the same transaction as the state, so both values come
            // from one consistent view.
            val autoSync = licenseRepository.isAutoSync
            LicenseMetadata(
                    status,
                    daysBeforeExpiry,
                    autoSync,
                    state.syncInfo()?.lastSyncStatus,
                    state.syncInfo()?.lastSyncTimestamp?.let { Date.from(it) },
                    state.syncInfo()?.lastSyncErrorLogRef
            )
        }
    }

    fun putLicenseKey(license: String) {
        transaction { licenseRepository.updateLicenseKey(license) }
    }

    fun configureLicense(autoSync: Boolean) {
        transaction { licenseRepository.updateAutoSync(autoSync) }
    }

    /**
     * The callback runs through executeNonNull on a TransactionTemplate built for this call, and
     * its result is passed back to the caller.
     */
    fun <T> transaction(callback: () -> T): T {
        return TransactionTemplate(transactionManager).executeNonNull { callback() }
    }
}
