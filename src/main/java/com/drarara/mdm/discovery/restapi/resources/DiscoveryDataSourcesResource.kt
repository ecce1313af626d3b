/*
 * Exposes JAX-RS endpoints that list, create, read, update, rename and delete data source
 * configurations kept in DiscoveryDataSourceRepository, and that start, cancel, delete and report
 * table profiling through ProfilingService. Every endpoint runs its body inside inTransaction from
 * AbstractDiscoveryResource. Handlers that catch a conflict or profiling-in-progress exception
 * mark the transaction rollback-only and return a response instead of throwing. Configuration
 * changes are written to the repository first and only then reported to the profiling service.
 * Lookups of a named data source go through dataSource(), which turns a missing one into a 404.
 * HAL links are built from endpoint method names, so renaming a handler breaks them.
 */
package com.drarara.mdm.discovery.restapi.resources

import com.fasterxml.jackson.annotation.JsonInclude
import com.drarara.commons.rest.Representation
import com.drarara.commons.rest.jaxrs.LinkBuilder
import com.drarara.commons.rest.jaxrs.meta.Endpoint
import com.drarara.mdm.discovery.core.YamlStringMapper
import com.drarara.mdm.discovery.core.domain.DiscoveryDataSource
import com.drarara.mdm.discovery.core.domain.DiscoveryDataSource.DataSourceConfiguration.TableConfiguration
import com.drarara.mdm.discovery.core.domain.DiscoveryDataSourceRepository
import com.drarara.mdm.discovery.core.domain.RevisionId
import com.drarara.mdm.discovery.core.exceptions.DiscoveryDataSourceConflictChangeException
import com.drarara.mdm.discovery.core.exceptions.DiscoveryDataSourceDoesNotExistException
import com.drarara.mdm.discovery.core.profiling.ProfilingService
import com.drarara.mdm.discovery.core.profiling.ProfilingService.NoProfilingInProgressException
import com.drarara.mdm.discovery.core.profiling.ProfilingService.ProfilingInProgressException
import com.drarara.mdm.discovery.core.profiling.ProfilingService.TableProfilingState.TableProfilingStatus
import com.drarara.mdm.discovery.restapi.resources.RenameDataSourceResult.RenameFailureReason.PROFILING_IN_PROGRESS
import jakarta.ws.rs.BadRequestException
import jakarta.ws.rs.DELETE
import jakarta.ws.rs.GET
import jakarta.ws.rs.NotFoundException
import jakarta.ws.rs.POST
import jakarta.ws.rs.Path
import jakarta.ws.rs.PathParam
import jakarta.ws.rs.Produces
import jakarta.ws.rs.core.Context
import jakarta.ws.rs.core.Response
import org.springframework.transaction.PlatformTransactionManager
import java.net.URI
import java.util.Date
import java.util.regex.Pattern

/**
 * REST resources to manage Discovery DataSource.
 */
@Path("")
@Produces("application/hal+json")
class DiscoveryDataSourcesResource(@Context txManager: PlatformTransactionManager,
                                   @Context private val repository: DiscoveryDataSourceRepository,
                                   @Context private val profilingService: ProfilingService) : AbstractDiscoveryResource(txManager) {

    companion object {
        /**
         * Fills the path placeholder with a concrete name, e.g.
         * forDataSource(PATH_DATA_SOURCES_X_RENAME, "crm") gives "data-sources/crm/rename".
         */
        fun forDataSource(path: String, dataSourceName: String): String {
            return path.replace("{$DATA_SOURCE_PARAM}", dataSourceName)
        }

        private const val DATA_SOURCE_PARAM = "data-source"

        /**
         * Requires the whole name to be one or more ASCII letters, digits, underscores or hyphens,
         * so "my-app_1" passes while "my app" and the empty string fail.
         */
        val VALID_APP_NAME_PATTERN: Pattern = Pattern.compile("^[A-Za-z0-9_-]+$")

        const val PATH_DATA_SOURCES = "data-sources"
        const val PATH_DATA_SOURCES_X = "$PATH_DATA_SOURCES/{$DATA_SOURCE_PARAM}"
        const val PATH_DATA_SOURCES_X_RENAME = "$PATH_DATA_SOURCES_X/rename"
        const val PATH_DATA_SOURCES_X_SUBMIT_PROFILING = "$PATH_DATA_SOURCES_X/submit-profiling"
        const val PATH_DATA_SOURCES_X_CANCEL_PROFILING = "$PATH_DATA_SOURCES_X/cancel-profiling"
        const val PATH_DATA_SOURCES_X_DELETE_PROFILES = "$PATH_DATA_SOURCES_X/delete-profiles"
        const val PATH_DATA_SOURCES_X_PROFILING_STATE = "$PATH_DATA_SOURCES_X/profiling-state"
        const val PATH_DATA_SOURCES_X_DETAILED_PROFILING_STATE = "$PATH_DATA_SOURCES_X/detailed-profiling-state"
    }

    @GET
    @Path(PATH_DATA_SOURCES)
    fun getDataSources(): Representation = inTransaction {
        // The "data-source" link is added without path parameters, unlike dataSourceLink, which
        // supplies the name.
        Representation(mapOf("dataSources" to repository.getAllDataSources()),
                rootLink())
                .addLinks(linkTo(Endpoint.of((javaClass), "getDataSource")).withRel("data-source"))
    }

    @POST
    @Path(PATH_DATA_SOURCES)
    fun createDataSource(command: CreateDataSourceCommand): Response = inTransaction {
        // Validating before the repository write means an invalid name is rejected with a 400 and
        // never stored.
        validateApplicationName(command.dataSourceName)
        repository.createDataSource(command.dataSourceName, command.content, userName)
        profilingService.notifyDataSourceConfigurationCreated(command.dataSourceName)
        // The Location header points at getDataSource for the new name.
        Response.created(URI(dataSourceLink(command.dataSourceName).toUri())).build()
    }

    @DELETE
    @Path(PATH_DATA_SOURCES_X)
    fun deleteDataSource(@PathParam(DATA_SOURCE_PARAM) dataSourceName: String): Response = inTransaction {
        // Looking the data source up first makes an unknown name a 404 before anything is deleted
        // or notified.
        val dataSource = dataSource(dataSourceName)
        repository.deleteDataSource(dataSource)
        profilingService.notifyDataSourceConfigurationDeleted(dataSourceName)
        noContent()
    }

    @GET
    @Path(PATH_DATA_SOURCES_X)
    fun getDataSource(@PathParam(DATA_SOURCE_PARAM) name: String): Representation = inTransaction {
        // Each related action link is resolved from a handler method name in this class with the
        // same name bound.
        Representation(dataSource(name), dataSourceLink(name).toUri())
                .addLinks(dataSourceLink(name, "getDataSourceProfilingState").withRel("profiling-state"),
                        dataSourceLink(name, "getDataSourceDetailedProfilingState").withRel("detailed-profiling-state"),
                        dataSourceLink(name, "renameDataSource").withRel("rename"),
                        dataSourceLink(name, "submitProfiling").withRel("submit-profiling"),
                        dataSourceLink(name, "cancelProfiling").withRel("cancel-profiling"),
                        dataSourceLink(name, "deleteDataSourceProfiles").withRel("delete-profiles"))
    }

    @POST
    @Path(PATH_DATA_SOURCES_X)
    fun updateDataSource(@PathParam(DATA_SOURCE_PARAM) dataSourceName: String, command: UpdateDataSourceCommand): Response = inTransaction { status ->
        val modifiedTables = mutableSetOf<String>()
        // Assigned inside the try; the catch always returns, so the value is definitely set when
        // it is read below.
        val validContent: Boolean
        try {
            val dataSource = dataSource(dataSourceName)
            val newDataSource = dataSource.copy(content = command.yamlContent, revisionId = command.revisionId)
            // A table that was removed or whose configuration differs counts as modified; e.g. old
            // {a, b} and new {b changed, c} yields {a, b}, and the next loop adds c.
            for ((key, _) in dataSource.tables) {
                if (!newDataSource.tables.containsKey(key)) {
                    modifiedTables.add(key)
                } else {
                    // Does the table configuration have changed ?
                    if (newDataSource.tables[key] != dataSource.tables[key]) {
                        modifiedTables.add(key)
                    }
                }
            }

            // Compute the new tables.
            for (key in newDataSource.tables.keys) {
                // Tables that exist only in the new content are added as modified too.
                if (!dataSource.tables.containsKey(key)) {
                    modifiedTables.add(key)
                }
            }
            validContent = newDataSource.validContent
            // A stale revisionId surfaces here as DiscoveryDataSourceConflictChangeException,
            // which the catch turns into a 409.
            repository.updateDataSource(newDataSource, userName)
        } catch (e: DiscoveryDataSourceConflictChangeException) {
            // Marking rollback-only keeps anything already written in this transaction from being
            // committed before the 409 is returned.
            status.setRollbackOnly()
            return@inTransaction conflict(e.revisionId, e.updator, e.updateDate)
        }
        // The profiling service is told about changed tables only when the new content is valid;
        // the update itself is saved either way.
        if (validContent) {
            profilingService.notifyDataSourceConfigurationModified(dataSourceName, modifiedTables.toSet())
        }
        noContent()
    }

    @POST
    @Path(PATH_DATA_SOURCES_X_RENAME)
    fun renameDataSource(@PathParam(DATA_SOURCE_PARAM) dataSourceName: String,
                         command: RenameDataSourceCommand): Response = inTransaction { status ->
        try {
            validateApplicationName(command.newName)
            val dataSource = dataSource(dataSourceName)
            // The repository rename comes before the profiling rename, so if profiling is in
            // progress the rollback also undoes the repository change.
            repository.renameDataSource(dataSource, command.newName, userName)
            profilingService.renameDataSource(dataSourceName, command.newName)
            ok(RenameDataSourceResult())
        } catch (e: ProfilingInProgressException) {
            status.setRollbackOnly()
            // An in-progress profiling run still yields 200, with the result flagging the failure
            // and its reason.
            ok(RenameDataSourceResult(true, PROFILING_IN_PROGRESS))
        } catch (e: DiscoveryDataSourceConflictChangeException) {
            status.setRollbackOnly()
            conflict(e.revisionId, e.updator, e.updateDate)
        }
    }

    @POST
    @Path(PATH_DATA_SOURCES_X_SUBMIT_PROFILING)
    fun submitProfiling(@PathParam(DATA_SOURCE_PARAM) dataSourceName: String,
                        command: ProfilingDataSourceCommand): Response = inTransaction {
        val dataSource = dataSource(dataSourceName)
        command.tables.forEach { t ->
            try {
                // A requested table that has no configuration falls back to
                // TableConfiguration.DEFAULT, which is serialized to YAML like any other options.
                val tableProfilingOptions = dataSource.tables[t]?.profilingOptions
                        ?: TableConfiguration.DEFAULT
                val tableConfigurationYaml = YamlStringMapper.write(tableProfilingOptions)
                // Tables already being profiled are skipped silently and the rest are still
                // submitted, so the response is 204 regardless.
                profilingService.submitProfiling(dataSourceName, t, tableConfigurationYaml)
            } catch (e: ProfilingInProgressException) {
                // ignore table.
            }
        }
        noContent()
    }

    @POST
    @Path(PATH_DATA_SOURCES_X_CANCEL_PROFILING)
    fun cancelProfiling(@PathParam(DATA_SOURCE_PARAM) dataSourceName: String,
                        command: ProfilingDataSourceCommand): Response = inTransaction {
        command.tables.forEach { t ->
            try {
                // The data source is not looked up here, and tables with no running profiling are
                // ignored.
                profilingService.cancelProfiling(dataSourceName, t)
            } catch (e: NoProfilingInProgressException) {
                // ignore table
            }
        }
        noContent()
    }

    @POST
    @Path(PATH_DATA_SOURCES_X_DELETE_PROFILES)
    fun deleteDataSourceProfiles(@PathParam(DATA_SOURCE_PARAM) dataSourceName: String,
                                 command: DeleteDataSourceProfilesCommand): Response = inTransaction { status ->
        var deletedProfiles = 0
        var inProgressProfiles = 0
        try {
            val dataSource = dataSource(dataSourceName)
            // The configuration is rewritten without the listed tables before their profiles are
            // deleted, so tables still being profiled are removed from the configuration as well.
            repository.updateDataSource(dataSource.withoutTables(command.tables), userName)
            command.tables.forEach { t ->
                try {
                    profilingService.deleteProfile(dataSourceName, t)
                    // Counts drive the result; e.g. three tables with one still profiling give
                    // deletedProfiles 2 and inProgressProfiles 1.
                    deletedProfiles++
                } catch (e: ProfilingInProgressException) {
                    inProgressProfiles++
                }
            }
        } catch (e: DiscoveryDataSource.UnparsableDataSourceContentException) {
            // Content that cannot be parsed returns a server error response instead of the counts.
            return@inTransaction serverError(e)
        }
        ok(DeleteDataSourceProfilesResult(deletedProfiles, inProgressProfiles))
    }

    @GET
    @Path(PATH_DATA_SOURCES_X_PROFILING_STATE)
    fun getDataSourceProfilingState(@PathParam(DATA_SOURCE_PARAM) dataSourceName: String): Representation = inTransaction {
        val dataSource = dataSource(dataSourceName)
        var profilingInProgress = false
        var lastProfiled: Date? = null
        dataSource.tables.keys.forEach {tableName ->
            val tableState = profilingService.getProfilingState(dataSource.name, tableName)
            // The data source counts as in progress if any one of its tables is IN_PROGRESS.
            profilingInProgress = profilingInProgress || tableState.status == TableProfilingStatus.IN_PROGRESS
            val lastProfilingState = tableState.lastExecution
            // Keeps the latest lastExecution seen and skips nulls; e.g. null, 10:00, 09:00 gives
            // 10:00. With no tables the result stays false and null.
            lastProfiled = if (lastProfiled == null) lastProfilingState
            else if (lastProfilingState != null && lastProfilingState > lastProfiled!!) lastProfilingState
            else lastProfiled
        }
        // A null lastProfiled is left out of the JSON by the NON_NULL setting on
        // DataSourceProfilingState.
        Representation(DataSourceProfilingState(profilingInProgress, lastProfiled),
                dataSourceLink(dataSourceName, "getDataSourceProfilingState").toUri())
    }

    @GET
    @Path(PATH_DATA_SOURCES_X_DETAILED_PROFILING_STATE)
    fun getDataSourceDetailedProfilingState(@PathParam(DATA_SOURCE_PARAM) dataSourceName: String): Representation = inTransaction {
        val dataSource = dataSource(dataSourceName)
        // The union also covers tables that still have profiles but are no longer configured; a
        // table in both sets appears once.
        val allProfiledTables = dataSource.tables.keys + profilingService.getProfiledTables(dataSourceName)
        // Maps each table name to its state, copying only the fields the response exposes.
        val tableStates = allProfiledTables.associateBy({ it }, { t ->
            profilingService.getProfilingState(dataSourceName, t).let { s ->
                DataSourceDetailedProfilingState(s.lastExecution, s.rowCount, s.status, s.progress, s.errorMessage)
            }
        })
        Representation(mapOf("tables" to tableStates), dataSourceLink(dataSourceName, "getDataSourceDetailedProfilingState").toUri())
    }

    /**
     * Check for invalid application name.
     */
    private fun validateApplicationName(applicationName: String) {
        // matches() requires the entire name to fit the pattern, not just a substring.
        if (!VALID_APP_NAME_PATTERN.matcher(applicationName).matches()) {
            throw BadRequestException("Application name [$applicationName] must match pattern $VALID_APP_NAME_PATTERN")
        }
    }

    /**
     * Body of a 409 response, telling the client which revision conflicted and who changed it
     * when.
     */
    private data class ConflictData(val message: String,
                                    val revisionId: RevisionId,
                                    val updator: String,
                                    val updateDate: Date)

    /**
     * Shared by updateDataSource and renameDataSource to build the CONFLICT response from the
     * exception's revision, user and date.
     */
    private fun conflict(revisionId: RevisionId, updator: String, updateDate: Date): Response    {
        return Response.status(Response.Status.CONFLICT)
                .entity(ConflictData("Conflict: user $updator has modified this resource on $updateDate", revisionId, updator, updateDate))
                .build()
    }

    private fun rootLink() = linkTo(Endpoint.of((javaClass), "getDataSources")).toUri()

    /**
     * Defaults to the getDataSource endpoint and always binds the data source name to the path
     * parameter.
     */
    private fun dataSourceLink(name: String, method: String = "getDataSource"): LinkBuilder =
            linkTo(Endpoint.of((javaClass), method), mapOf(DATA_SOURCE_PARAM to name))

    /**
     * Converts the repository's missing-data-source exception into a JAX-RS NotFoundException so
     * callers get a 404.
     */
    private fun dataSource(dataSourceName: String): DiscoveryDataSource =
            try {
                repository.getDataSource(dataSourceName)
            } catch (e: DiscoveryDataSourceDoesNotExistException) {
                throw NotFoundException("$dataSourceName: no such dataSource")
            }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    private data class DataSourceProfilingState(val profilingInProgress: Boolean, val lastProfiled: Date?)

    /**
     * Per-table state; null row count, progress, date or error message are omitted from the JSON.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private data class DataSourceDetailedProfilingState(val lastProfiled: Date?,
                                                        val rowCount: Int?,
                                                        val status: TableProfilingStatus,
                                                        val progress: Int?,
                                                        val errorMessage: String?)
}
