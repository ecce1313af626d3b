/*
 * Manages dashboard apps for the REST layer by running repository, import and export calls inside
 * one transaction per public call. Callers know apps only by name, through DashboardAppMetadata.
 * put stores YAML app info whose title is that name, and getAllNames reuses getAll. Import reads
 * the whole upload into bytes, then hands it to the import service with the target name and
 * current user. Export loads the app and streams its export into the caller's output stream. The
 * only state shared between calls is the transaction manager and the YAML mapper.
 */
package com.drarara.mdm.api.rest.platform.dashboardbuilder

import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.dataformat.yaml.YAMLMapper
import com.fasterxml.jackson.module.kotlin.registerKotlinModule
import com.google.common.io.ByteSource
import com.google.common.io.ByteStreams
import com.drarara.commons.util.lang.executeNonNull
import com.drarara.mdm.api.rest.platform.dashboardbuilder.metadata.DashboardAppMetadata
import com.drarara.mdm.dashboard.builder.core.impexp.DashboardAppExportService
import com.drarara.mdm.dashboard.builder.core.impexp.DashboardAppImportService
import com.drarara.mdm.dashboard.builder.core.repository.DashboardBuilderRepository
import com.drarara.mdm.dashboard.core.YamlContent
import com.drarara.mdm.infra.security.SecurityContextHolder
import java.io.InputStream
import java.io.OutputStream
import java.util.Optional
import org.springframework.transaction.PlatformTransactionManager
import org.springframework.transaction.support.TransactionTemplate

class DashboardAppManager(private val transactionManager: PlatformTransactionManager,
                          private val repository: DashboardBuilderRepository,
                          private val exportService: DashboardAppExportService,
                          private val importService: DashboardAppImportService) {

    /**
     * Unknown properties are ignored when reading, and the Kotlin module lets Jackson build the
     * data class through its constructor.
     */
    private val yamlMapper: ObjectMapper = YAMLMapper()
        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
        .registerKotlinModule()

    fun getAll(): Collection<DashboardAppMetadata> = doInTransaction {
        // Each app info in the repository map becomes metadata that carries only its application
        // name.
        repository.allAppInfos.values.map { DashboardAppMetadata(it.applicationName) }
    }

    fun getAllNames(): Collection<String> = getAll().map { it.name }

    /**
     * An existing app is left untouched rather than overwritten, so calling put again with the
     * same name changes nothing. A new app stores YAML of DashboardAppInfo(title = name), with the
     * current user as creator.
     */
    fun put(metadata: DashboardAppMetadata) = doInTransaction {
        if (!repository.isDashboardAppExists(metadata.name)) {
            repository.createAppInfo(metadata.name,
                                     toYaml(DashboardAppInfo(metadata.name)),
                                     SecurityContextHolder.getUserName())
        }

    }

    fun get(name: String): Optional<DashboardAppMetadata> = doInTransaction {
        // Existence is checked first, so a missing name gives an empty Optional instead of
        // reaching getDashboardApp.
        if (repository.isDashboardAppExists(name)) {
            val app = repository.getDashboardApp(name)

            Optional.of(DashboardAppMetadata(app.applicationName))
        }
        else {
            Optional.empty<DashboardAppMetadata>()
        }
    }

    /**
     * The explicit Unit type argument fixes the lambda's result as Unit, whatever
     * removeDashboardApp returns.
     */
    fun delete(metadata: DashboardAppMetadata) = doInTransaction<Unit> {

        repository.removeDashboardApp(metadata.name)

    }

    fun importContent(metadata: DashboardAppMetadata,
                      stream: InputStream) {
        doInTransaction {

            // The whole stream is buffered in memory before import, and the metadata name is
            // passed as the target app name; the stream is not closed here.
            importService.importDashboardAppFromZip(ByteSource.wrap(ByteStreams.toByteArray(stream)),
                                                    Optional.of(metadata.name),
                                                    SecurityContextHolder.getUserName())
        }
    }

    fun exportContent(metadata: DashboardAppMetadata,
                      stream: OutputStream) {
        doInTransaction {

            val dashboardApp = repository.getDashboardApp(metadata.name)

            // The copy runs inside the transaction, so the export is read while it is still open;
            // the caller's stream is not closed here.
            exportService.exportDashboardApp(dashboardApp).copyTo(stream)

        }
    }

    private fun <T : Any> doInTransaction(stuff: () -> T): T {
        // Each call builds a fresh TransactionTemplate over the shared manager, so every public
        // method runs in its own transaction. The T : Any bound rules out nullable results.
        val tx = TransactionTemplate(transactionManager)
        return tx.executeNonNull { stuff() }
    }

    private fun toYaml(appInfo: DashboardAppInfo): YamlContent = YamlContent
        .valueOf(yamlMapper.writeValueAsString(appInfo))

    private fun fromYaml(yaml: YamlContent): DashboardAppInfo = yamlMapper.readValue(yaml.toString(),
                                                                                     DashboardAppInfo::class.java)

    /**
     * Only the title is written to the stored YAML.
     */
    private data class DashboardAppInfo(val title: String)
}
