/*
 * Imports a dashboard application, read either from a zip archive or from a folder, into the
 * dashboard object store, replacing any stored application of the same name. Both public entry
 * points build a RawDashboardApp and pass it to one shared private path. That path runs the
 * upgrade service, checks that the result has an APP_INFO object and only known object types, and
 * applies an optional rename. It then removes every stored record under the final name and inserts
 * each object as a new record. Read or unzip failures reach callers as
 * InvalidImportFormatException.
 */
package com.drarara.mdm.dashboard.builder.core.impexp

import com.google.common.io.ByteSource
import com.drarara.commons.util.io.ZipFileUtils
import com.drarara.commons.util.time.CurrentDateProvider
import com.drarara.mdm.dashboard.core.AuditingTag
import com.drarara.mdm.dashboard.core.YamlContent
import com.drarara.mdm.dashboard.core.dao.DashboardObjectRecord
import com.drarara.mdm.dashboard.core.dao.DashboardObjectRecordDao
import com.drarara.mdm.dashboard.core.dao.DashboardObjectType
import com.drarara.platform.setup.dashboard.upgrade.DashboardUpgradeService
import com.drarara.platform.setup.dashboard.upgrade.RawDashboardApp
import com.drarara.platform.setup.dashboard.upgrade.RawDashboardObject
import com.drarara.platform.setup.dashboard.upgrade.UpgradeResult
import java.io.File
import java.io.IOException
import java.util.Optional
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class DefaultAppImportService(
    private val dao: DashboardObjectRecordDao,
    private val upgradeService: DashboardUpgradeService,
    private val currentDateProvider: CurrentDateProvider
) : DashboardAppImportService {

    private val logger: Logger = LoggerFactory.getLogger(javaClass)


    override fun importDashboardAppFromZip(zipContent: ByteSource, targetAppName: Optional<String>, importerName: String): ImportResult {
        try {
            val rawDashboardApp = readDashboardAppFromZip(zipContent)
            return impotDashboardApp(rawDashboardApp, targetAppName, importerName)
        } catch (e: ZipFileUtils.UnzipFailedException) {
            throw InvalidImportFormatException(e)
        }
    }

    override fun importDashboardAppFromFolder(applicationFolder: File, targetAppName: Optional<String>, importerName: String): ImportResult {
        val rawDashboardApp = readRawDashboardAppFromFolder(applicationFolder)
        return impotDashboardApp(rawDashboardApp, targetAppName, importerName)
    }

    private fun impotDashboardApp(rawDashboardApp: RawDashboardApp, targetAppName: Optional<String>, importerName: String): ImportResult {
        var rawDashboardApp = rawDashboardApp
        // The upgrade runs before verifyConsistency, so the type check sees the upgraded objects
        // rather than the ones read from the input.
        val result : UpgradeResult = upgradeService.upgrade(rawDashboardApp)
        // Upgrade messages are only logged at debug level here, but the full UpgradeResult is
        // still returned to the caller in the ImportResult.
        if (result.messages.isNotEmpty()) {
            logger.debug("On the fly upgrade of ${result.upgradedApplication.applicationName} succeeded for with messages:\n${
            result.messages.joinToString("\n", transform = {
                " - " + it.messageWithoutApplication()
            })}")
        }
        rawDashboardApp = result.upgradedApplication
        // Verification happens before deleteApp, so an invalid import throws before any existing
        // record is removed.
        verifyConsistency(rawDashboardApp)
        if (targetAppName.isPresent) {
            // For example, an archive holding app "sales" imported with targetAppName "sales2" is
            // stored and returned as "sales2".
            rawDashboardApp = rawDashboardApp.copy(applicationName = targetAppName.get())
        }
        // The delete uses the final name, so a renamed import leaves the records of the app named
        // in the archive untouched.
        deleteApp(rawDashboardApp.applicationName)
        insertApp(rawDashboardApp, importerName)
        return ImportResult(rawDashboardApp.applicationName, result)
    }

    private fun verifyConsistency(rawDashboardApp: RawDashboardApp) {
        // Only the presence of at least one APP_INFO object is checked here, and duplicates are
        // not rejected.
        rawDashboardApp.objects.firstOrNull() { it.objectType == "APP_INFO" }
            ?: throw InvalidImportFormatException("APP_INFO definition is missing")
        // Types are compared against enum constant names, which keeps DashboardObjectType.valueOf
        // in insertApp from throwing on verified input.
        val names = DashboardObjectType.values().map { it.name }
        rawDashboardApp.objects.forEach {
            if (it.objectType !in names) {
                throw InvalidImportFormatException("Unknown object type '${it.objectType}'")
            }
        }
    }

    private fun readDashboardAppFromZip(zipContent: ByteSource): RawDashboardApp {
        return ZipFileUtils.readFromUnzippedContent(zipContent) { readRawDashboardAppFromFolder(it) }
    }

    private fun readRawDashboardAppFromFolder(applicationFolder: File): RawDashboardApp {
        try {
            return RawDashboardAppReader(applicationFolder).read()
        } catch (e: IOException) {
            throw InvalidImportFormatException(e)
        }
    }

    private fun insertApp(dashboardApp: RawDashboardApp, importerName: String){
        dashboardApp.objects
            .forEach {
                // Every inserted record gets false as its fifth argument and an auditing tag built
                // from the importer name and the current date, which is read again for each
                // object.
                val record = DashboardObjectRecord(
                    dashboardApp.applicationName,
                    DashboardObjectType.valueOf(it.objectType),
                    it.objectName,
                    YamlContent.valueOf(it.content),
                    false,
                    AuditingTag.from(importerName, currentDateProvider.currentDate)
                )
                dao.insertDashboardObjectRecord(record)
            }
    }

    private fun deleteApp(appName : String){
        dao.removeAll(appName)
    }
}
