/*
 * Reads go through JdbcTemplate, with read turning each row into a PlatformDataSource, while every
 * write runs inside inTransaction and goes through save. save and read mirror each other over the
 * same columns: usages become a sorted comma list, and writeConfig and writePool build the JSON
 * that readPool takes apart again. Secret values cross the JSON in their toString form and are
 * told apart again by maybeSecret. Whether revisionId is null decides between insert and update.
 */
package com.drarara.platform.datasource.services.admin

import com.drarara.mdm.infra.security.SecurityContextHolder
import com.drarara.platform.datasource.core.PlatformDataSource
import com.drarara.platform.datasource.core.PlatformDataSourceName
import com.drarara.platform.datasource.core.PlatformDataSourcePoolConfig
import com.drarara.platform.datasource.core.PlatformDataSourceUsage
import com.drarara.platform.secrets.MaybeSecret
import com.drarara.platform.secrets.Secret
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.ObjectNode
import org.springframework.jdbc.core.JdbcTemplate
import org.springframework.jdbc.datasource.DataSourceTransactionManager
import org.springframework.transaction.support.TransactionTemplate
import java.sql.ResultSet
import java.sql.Timestamp
import java.time.Instant
import javax.sql.DataSource

/**
 * Stores the platform data sources in the repository (table MTA_PLATFORM_DS): name, description,
 * allowed usages, and the pool settings of the primary pool and the replicas as JSON, secrets in
 * their stored form. Each save increases the revision and records who made it.
 */
class PlatformDataSourceApplicationService(private val repositoryDataSource: DataSource) {

    /**
     * The message joins the names' string forms, so names {a, b} give "No platform data source
     * named a, b".
     */
    class PlatformDataSourceNotFoundException(val names: Set<PlatformDataSourceName>) :
        RuntimeException("No platform data source named " + names.joinToString(", "))

    /**
     * Built on the same DataSource as the transaction manager in inTransaction, so its statements
     * join a transaction running there.
     */
    private val jdbc = JdbcTemplate(repositoryDataSource)

    fun platformDataSources(): List<PlatformDataSource> =
        jdbc.query("select * from MTA_PLATFORM_DS order by NAME") { rs, _ -> read(rs) }

    /** @throws PlatformDataSourceNotFoundException when no data source has this name. */
    fun platformDataSource(name: PlatformDataSourceName): PlatformDataSource =
        jdbc.query("select * from MTA_PLATFORM_DS where NAME = ?", { rs, _ -> read(rs) }, name.stringName).firstOrNull()
            ?: throw PlatformDataSourceNotFoundException(setOf(name))

    /** Creates the data source, or updates the stored one of the same name when it has a revision. */
    fun savePlatformDataSource(platformDataSource: PlatformDataSource) {
        inTransaction { save(platformDataSource) }
    }

    /**
     * Deletes the data sources, none of them when one does not exist.
     *
     * @throws PlatformDataSourceNotFoundException naming those that do not exist.
     */
    fun deletePlatformDataSources(names: Set<PlatformDataSourceName>) {
        // Names are deleted one by one; the exception thrown inside the transaction rolls back the
        // deletes that succeeded, so for {a, b} with only a stored, a stays and the exception
        // names b.
        inTransaction {
            val missing = names.filter { jdbc.update("delete from MTA_PLATFORM_DS where NAME = ?", it.stringName) == 0 }
            if (missing.isNotEmpty()) throw PlatformDataSourceNotFoundException(missing.toSet())
        }
    }

    /** Replaces all the stored data sources with these, all at once. */
    fun replacePlatformDataSources(platformDataSources: Collection<PlatformDataSource>) {
        // The delete and all inserts share one transaction, so a failing insert restores the old
        // rows; an empty collection just empties the table.
        inTransaction {
            jdbc.update("delete from MTA_PLATFORM_DS")
            // Clearing revisionId sends save down its insert path, since the rows were just
            // deleted and an update would find nothing.
            platformDataSources.forEach { save(it.copy(revisionId = null)) }
        }
    }

    /**
     * A RuntimeException from action rolls back and propagates; otherwise the transaction commits
     * when action returns.
     */
    private fun inTransaction(action: () -> Unit) {
        TransactionTemplate(DataSourceTransactionManager(repositoryDataSource)).executeWithoutResult { action() }
    }

    private fun save(ds: PlatformDataSource) {
        val user = SecurityContextHolder.getUserName()
        val now = Timestamp.from(Instant.now())
        // Usages are stored sorted by enum name, e.g. {DATA_LOCATION, DASHBOARD} becomes
        // "DASHBOARD,DATA_LOCATION"; an empty set stores an empty string, which read turns back
        // into an empty set.
        val usages = ds.allowedUsages.map { it.name }.sorted().joinToString(",")
        val config = writeConfig(ds).toString()
        // A null revision inserts with REVISION 1; otherwise the row is updated by name and its
        // stored REVISION grows by one, whatever value revisionId holds.
        if (ds.revisionId == null) {
            jdbc.update(
                "insert into MTA_PLATFORM_DS (NAME, DESCRIPTION, ALLOWED_USAGES, POOL_CONFIG, REVISION, CREATOR, CREDATE, UPDATOR, UPDDATE)" +
                    " values (?, ?, ?, ?, 1, ?, ?, ?, ?)",
                ds.name.stringName, ds.description, usages, config, user, now, user, now
            )
        } else if (jdbc.update(
                "update MTA_PLATFORM_DS set DESCRIPTION = ?, ALLOWED_USAGES = ?, POOL_CONFIG = ?, REVISION = REVISION + 1," +
                    " UPDATOR = ?, UPDDATE = ? where NAME = ?",
                ds.description, usages, config, user, now, ds.name.stringName
            ) == 0
        ) {
            throw PlatformDataSourceNotFoundException(setOf(ds.name))
        }
    }

    private fun read(rs: ResultSet): PlatformDataSource {
        val config = MAPPER.readTree(rs.getString("POOL_CONFIG"))
        // A null ALLOWED_USAGES column reads as no usages; a name that is not a
        // PlatformDataSourceUsage constant makes valueOf throw IllegalArgumentException.
        return PlatformDataSource(
            name = PlatformDataSourceName(rs.getString("NAME")),
            description = rs.getString("DESCRIPTION"),
            allowedUsages = rs.getString("ALLOWED_USAGES").orEmpty().split(',').filter { it.isNotEmpty() }
                .map { PlatformDataSourceUsage.valueOf(it) }.toSet(),
            primaryPoolConfig = readPool(config.path("primary")),
            replicas = config.path("replicas").map { PlatformDataSource.Replica(it.path("environmentId").asText(), readPool(it.path("pool"))) },
            auditingInfo = PlatformDataSource.AuditingInfo(
                rs.getString("CREATOR"), rs.getTimestamp("CREDATE").toInstant(),
                rs.getString("UPDATOR"), rs.getTimestamp("UPDDATE").toInstant()
            ),
            revisionId = rs.getLong("REVISION")
        )
    }

    /**
     * Produces {"primary": pool, "replicas": [{"environmentId": ..., "pool": pool}]}, the shape
     * read takes apart; replicas keep their list order.
     */
    private fun writeConfig(ds: PlatformDataSource): ObjectNode = MAPPER.createObjectNode().also { node ->
        node.set<JsonNode>("primary", writePool(ds.primaryPoolConfig))
        val replicas = node.putArray("replicas")
        ds.replicas.forEach { replicas.addObject().put("environmentId", it.environmentId).set<JsonNode>("pool", writePool(it.poolConfig)) }
    }

    /**
     * Every field is written, nulls included: a null String goes into the node as JSON null, which
     * text() in readPool reads back as null.
     */
    private fun writePool(pool: PlatformDataSourcePoolConfig): ObjectNode = MAPPER.createObjectNode().also { node ->
        node.put("driver", pool.driver?.toString())
        node.put("url", pool.url?.toString())
        node.put("username", pool.username?.toString())
        node.put("password", pool.password?.toString())
        node.put("connectionTimeout", pool.connectionTimeout)
        node.put("idleTimeout", pool.idleTimeout)
        node.put("keepAliveTime", pool.keepAliveTime)
        node.put("maxLifeTime", pool.maxLifeTime)
        node.put("connectionTestQuery", pool.connectionTestQuery)
        node.put("minimumIdle", pool.minimumIdle)
        node.put("maximumPoolSize", pool.maximumPoolSize)
        node.put("connectionInitSql", pool.connectionInitSql)
        node.put("validationTimeout", pool.validationTimeout)
        val properties = node.putObject("driverProperties")
        // Driver property values keep their toString form, and readPool decides for each value
        // whether it is a secret.
        pool.driverProperties.forEach { (key, value) -> properties.put(key, value.toString()) }
    }

    /**
     * Numbers use asLong and asInt, which give 0 for a missing field, so a stored pool without
     * idleTimeout reads back with 0 rather than the 600000 default.
     */
    private fun readPool(node: JsonNode) = PlatformDataSourcePoolConfig(
        driver = node.text("driver")?.let(::maybeSecret),
        url = node.text("url")?.let(::maybeSecret),
        username = node.text("username")?.let(::maybeSecret),
        password = node.text("password")?.let { Secret.fromString(it) },
        connectionTimeout = node.path("connectionTimeout").asLong(),
        idleTimeout = node.path("idleTimeout").asLong(),
        keepAliveTime = node.path("keepAliveTime").asLong(),
        maxLifeTime = node.path("maxLifeTime").asLong(),
        connectionTestQuery = node.text("connectionTestQuery"),
        minimumIdle = node.path("minimumIdle").asInt(),
        maximumPoolSize = node.path("maximumPoolSize").asInt(),
        connectionInitSql = node.text("connectionInitSql"),
        validationTimeout = node.path("validationTimeout").asLong(),
        driverProperties = node.path("driverProperties").fields().asSequence().associate { it.key to maybeSecret(it.value.asText()) }
    )

    /**
     * Null for a JSON null or an absent field; any other node gives its asText, so a number reads
     * as its digits.
     */
    private fun JsonNode.text(field: String): String? = path(field).takeUnless { it.isNull || it.isMissingNode }?.asText()

    /** A stored value that reads as a stored secret is a secret; any other is plain. */
    private fun maybeSecret(stored: String): MaybeSecret = try {
        MaybeSecret.ActualSecret(Secret.fromString(stored))
    } catch (e: IllegalArgumentException) {
        // Only IllegalArgumentException counts as not a secret; any other exception from
        // fromString propagates.
        MaybeSecret.NonSecret(stored)
    }

    private companion object {
        /**
         * One mapper serves all instances; an ObjectMapper can be shared across threads once
         * configured, and this one is never reconfigured.
         */
        val MAPPER = ObjectMapper()
    }
}
