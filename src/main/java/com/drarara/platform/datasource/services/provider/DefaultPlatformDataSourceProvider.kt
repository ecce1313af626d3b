package com.drarara.platform.datasource.services.provider

import com.drarara.platform.datasource.core.PlatformDataSource
import com.drarara.platform.datasource.core.PlatformDataSourceName
import com.drarara.platform.datasource.core.PlatformDataSourcePoolConfig
import com.drarara.platform.datasource.core.PlatformDataSourceSecrets
import com.drarara.platform.datasource.core.PlatformDataSourceUsage
import com.drarara.platform.secrets.MaybeSecret
import com.drarara.platform.secrets.SecretContext
import com.drarara.platform.secrets.SecretsManagementService
import com.zaxxer.hikari.HikariConfig
import com.zaxxer.hikari.HikariDataSource
import java.util.function.Supplier
import javax.sql.DataSource

/**
 * Serves the platform data sources that [definitions] reads from the repository, one connection
 * pool per data source on its primary pool settings, with its secrets resolved. A pool is built on
 * first use and rebuilt when its primary pool settings have changed, their secrets compared by value.
 */
class DefaultPlatformDataSourceProvider(
    private val definitions: Supplier<Collection<PlatformDataSource>>,
    private val secretsManagementService: SecretsManagementService
) : PlatformDataSourceProvider {

    private val pools = mutableMapOf<PlatformDataSourceName, Pair<PoolSettings, HikariDataSource>>()

    /** Primary pool settings with their secrets resolved: a secret given again is encrypted to another text. */
    private data class PoolSettings(val config: PlatformDataSourcePoolConfig, val password: String?)

    override fun getDataSource(usage: PlatformDataSourceUsage, name: PlatformDataSourceName): DataSource {
        val all = definitions.get()
        synchronized(pools) { pools.keys.filter { key -> all.none { it.name == key } }.forEach { pools.remove(it)?.second?.close() } }
        val definition = all.firstOrNull { it.name == name } ?: throw NoSuchPlatformDataSourceException(name)
        if (usage !in definition.allowedUsages) throw PlatformDataSourceNotAllowedForUsageException(name, usage)
        val settings = resolvedSettings(definition)
        synchronized(pools) {
            val pool = pools[name]
            if (pool != null && pool.first == settings) return pool.second
            pool?.second?.close()
            return createPool(name, settings).also { pools[name] = settings to it }
        }
    }

    override fun getAvailablePlatformDataSources(usage: PlatformDataSourceUsage): List<PlatformDataSourceName> =
        definitions.get().filter { usage in it.allowedUsages }.map { it.name }.sortedBy { it.stringName }

    private fun resolvedSettings(definition: PlatformDataSource): PoolSettings {
        val context = PlatformDataSourceSecrets.dataSourceContext(definition.name)
        val config = definition.primaryPoolConfig
        fun MaybeSecret.plain() = MaybeSecret.NonSecret(resolve(context)!!)
        return PoolSettings(
            config.copy(driver = config.driver?.plain(), url = config.url?.plain(), username = config.username?.plain(),
                password = null, driverProperties = config.driverProperties.mapValues { it.value.plain() }),
            config.password?.let { secretsManagementService.resolveSecretData(context, it).toUnredactedString() })
    }

    private fun createPool(name: PlatformDataSourceName, settings: PoolSettings): HikariDataSource {
        val context = PlatformDataSourceSecrets.dataSourceContext(name)
        val config: PlatformDataSourcePoolConfig = settings.config
        return HikariDataSource(HikariConfig().apply {
            poolName = name.stringName
            // The engine's SQL tasks commit themselves, as on the repository pool.
            isAutoCommit = false
            config.driver.resolve(context)?.let { driverClassName = it }
            jdbcUrl = config.url.resolve(context)
            username = config.username.resolve(context)
            password = settings.password
            connectionTimeout = config.connectionTimeout
            idleTimeout = config.idleTimeout
            keepaliveTime = config.keepAliveTime
            maxLifetime = config.maxLifeTime
            connectionTestQuery = config.connectionTestQuery
            minimumIdle = config.minimumIdle
            maximumPoolSize = config.maximumPoolSize
            connectionInitSql = config.connectionInitSql
            validationTimeout = config.validationTimeout
            // Built without connecting: a database that does not answer fails the requests for a connection, not the pool.
            initializationFailTimeout = -1
            config.driverProperties.forEach { (key, value) -> addDataSourceProperty(key, value.resolve(context)) }
        })
    }

    private fun MaybeSecret?.resolve(context: SecretContext): String? = when (this) {
        null -> null
        is MaybeSecret.NonSecret -> value
        is MaybeSecret.ActualSecret -> secretsManagementService.resolveSecretData(context, value).toUnredactedString()
    }
}
