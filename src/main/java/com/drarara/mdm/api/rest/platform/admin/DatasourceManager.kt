/*
 * Converts between the REST-facing DatasourceMetadata and the platform's PlatformDataSource, and
 * forwards reads and writes to PlatformDataSourceApplicationService. Reads go through
 * toDatasourceMetadata, which copies the stored fields and wraps secret-bearing values in
 * representation types. Writes go through toPlatformDatasource, which starts from a stored
 * datasource or from DEFAULT_POOL_CONFIG and overlays only the properties the metadata reports as
 * set. Secret fields are converted through SecretsManagementService under a context derived from
 * the datasource name, so every write needs a non-null name. put replaces one datasource, patch
 * merges into a stored one, and putAll hands the whole converted collection to the service.
 */
package com.drarara.mdm.api.rest.platform.admin

import com.google.common.collect.ImmutableList
import com.google.common.collect.ImmutableMap
import com.drarara.mdm.api.rest.errors.RestApiNullProperty
import com.drarara.mdm.api.rest.platform.admin.metadata.DatasourceMetadata
import com.drarara.mdm.api.rest.platform.security.MaybeSecretRepresentation
import com.drarara.mdm.api.rest.platform.security.SecretRepresentation
import com.drarara.platform.datasource.core.PlatformDataSource
import com.drarara.platform.datasource.core.PlatformDataSourceName
import com.drarara.platform.datasource.core.PlatformDataSourcePoolConfig
import com.drarara.platform.datasource.core.PlatformDataSourceSecrets
import com.drarara.platform.datasource.services.admin.PlatformDataSourceApplicationService
import com.drarara.platform.secrets.MaybeSecret
import com.drarara.platform.secrets.Secret
import com.drarara.platform.secrets.SecretContext
import com.drarara.platform.secrets.SecretsManagementService

/**
 * Keeps no state besides the two services, so every call reads or writes straight through the
 * application service.
 */
class DatasourceManager(
    private val platformDataSourceApplicationService: PlatformDataSourceApplicationService,
    private val secretsManagementService: SecretsManagementService
) {

    /**
     * Each stored datasource becomes metadata, and its replicas are mapped by
     * toDatasourceMetadataReplica.
     */
    fun getAll(): Collection<DatasourceMetadata> =
        platformDataSourceApplicationService.platformDataSources().map(::toDatasourceMetadata)

    fun putAll(datasources: Collection<DatasourceMetadata>) {
        // No stored datasource is passed to the conversion, so each entry is built from
        // DEFAULT_POOL_CONFIG plus its own set properties. A null name or an explicit null on a
        // guarded property in any entry throws during mapping, before replacePlatformDataSources
        // is called.
        platformDataSourceApplicationService.replacePlatformDataSources(datasources.map { toPlatformDatasource(it) })
    }

    /**
     * Returns null only for PlatformDataSourceNotFoundException; any other exception from the
     * service reaches the caller.
     */
    fun get(name: String): DatasourceMetadata? = try {
        toDatasourceMetadata(
            platformDataSourceApplicationService.platformDataSource(PlatformDataSourceName(name))
        )
    } catch (ex: PlatformDataSourceApplicationService.PlatformDataSourceNotFoundException) {
        null
    }

    fun getAllNames(): Collection<String> =
        platformDataSourceApplicationService.platformDataSources().map { it.name.stringName }

    fun put(datasource: DatasourceMetadata) {
        val platformDataSource = toPlatformDatasource(datasource)
        // If the delete reports not-found, the catch saves the same converted datasource, so put
        // also creates datasources under new names.
        try {
            // Replaces the whole datasource. Since no existing datasource is passed on, every
            // property absent from the metadata takes DEFAULT_POOL_CONFIG's value rather than the
            // stored one. A null name or a failed conversion throws above before anything is deleted.
            platformDataSourceApplicationService.deletePlatformDataSources(setOf(PlatformDataSourceName(datasource.name!!)))
            platformDataSourceApplicationService.savePlatformDataSource(platformDataSource)
        } catch (ex: PlatformDataSourceApplicationService.PlatformDataSourceNotFoundException) {
            // Nothing to delete anymore
            platformDataSourceApplicationService.savePlatformDataSource(platformDataSource)
        }
    }

    /**
     * Merges into the stored datasource: properties absent from the metadata keep their stored
     * values, for example a patch that sets only idleTimeout leaves url and password unchanged.
     * Unlike get and put, a not-found exception from platformDataSource is not caught and reaches
     * the caller.
     */
    fun patch(datasource: DatasourceMetadata) {
        val platformDataSource = platformDataSourceApplicationService.platformDataSource(PlatformDataSourceName(datasource.name!!))
        platformDataSourceApplicationService.savePlatformDataSource(toPlatformDatasource(datasource, platformDataSource))
    }

    fun delete(name: String) {
        // Any exception from the service, including not-found, is passed on to the caller.
        platformDataSourceApplicationService.deletePlatformDataSources(setOf(PlatformDataSourceName(name)))
    }


    /**
     * Top-level pool fields come only from primaryPoolConfig. Null driver, url, username or
     * password stay null through ?.let. The password uses SecretRepresentation, while the other
     * secret-bearing fields use MaybeSecretRepresentation. allowedUsages and driverProperties are
     * copied into Guava immutable collections.
     */
    private fun toDatasourceMetadata(platformDataSource: PlatformDataSource) = DatasourceMetadata().also { metadata ->
        metadata.name = platformDataSource.name.stringName
        metadata.description = platformDataSource.description
        metadata.allowedUsages = ImmutableList.copyOf(platformDataSource.allowedUsages)
        val primaryPoolConfig = platformDataSource.primaryPoolConfig
        metadata.driver = primaryPoolConfig.driver?.let(MaybeSecretRepresentation::fromMaybeSecret)
        metadata.url =  primaryPoolConfig.url?.let(MaybeSecretRepresentation::fromMaybeSecret)
        metadata.username =  primaryPoolConfig.username?.let(MaybeSecretRepresentation::fromMaybeSecret)
        metadata.password =  primaryPoolConfig.password?.let(SecretRepresentation::fromSecret)
        metadata.connectionTimeout = primaryPoolConfig.connectionTimeout
        metadata.idleTimeout = primaryPoolConfig.idleTimeout
        metadata.keepAliveTime = primaryPoolConfig.keepAliveTime
        metadata.maxLifeTime = primaryPoolConfig.maxLifeTime
        metadata.connectionTestQuery = primaryPoolConfig.connectionTestQuery
        metadata.minimumIdle = primaryPoolConfig.minimumIdle
        metadata.maximumPoolSize = primaryPoolConfig.maximumPoolSize
        metadata.connectionInitSql = primaryPoolConfig.connectionInitSql
        metadata.validationTimeout = primaryPoolConfig.validationTimeout
        metadata.driverProperties = ImmutableMap.copyOf(primaryPoolConfig.driverProperties.mapValues { MaybeSecretRepresentation.fromMaybeSecret(it.value) })
        metadata.replicas = platformDataSource.replicas.map(::toDatasourceMetadataReplica)
    }


    /**
     * Replicas are rebuilt from the request alone, never merged with a stored replica. A null
     * numeric field falls back to DEFAULT_POOL_CONFIG, and null text fields stay null. For
     * example, a replica with only environmentId and url gets null driver, username and password
     * and the default timeouts. Replica fields get no isSetToNull check, so explicit null and
     * absent are treated alike.
     */
    private fun toPlatformDataSourceReplica(
        replica: DatasourceMetadata.Replica,
        secretContext: SecretContext
    ): PlatformDataSource.Replica = PlatformDataSource.Replica(
        environmentId = replica.environmentId,
        poolConfig = PlatformDataSourcePoolConfig(
            driver = replica.driver?.toMaybeSecret(secretsManagementService , secretContext),
            url = replica.url?.toMaybeSecret(secretsManagementService , secretContext),
            username = replica.username?.toMaybeSecret(secretsManagementService , secretContext),
            password = replica.password?.toSecret(secretsManagementService , secretContext),
            connectionTimeout =  replica.connectionTimeout ?: DEFAULT_POOL_CONFIG.connectionTimeout,
            idleTimeout = replica.idleTimeout ?: DEFAULT_POOL_CONFIG.idleTimeout,
            keepAliveTime = replica.keepAliveTime ?: DEFAULT_POOL_CONFIG.keepAliveTime,
            maxLifeTime = replica.maxLifeTime ?: DEFAULT_POOL_CONFIG.maxLifeTime,
            connectionTestQuery = replica.connectionTestQuery,
            minimumIdle = replica.minimumIdle ?: DEFAULT_POOL_CONFIG.minimumIdle,
            maximumPoolSize = replica.maximumPoolSize ?: DEFAULT_POOL_CONFIG.maximumPoolSize,
            connectionInitSql = replica.connectionInitSql,
            validationTimeout = replica.validationTimeout ?: DEFAULT_POOL_CONFIG.validationTimeout,
            driverProperties = replica.driverProperties?.mapValues { (_, value) ->
                value.toMaybeSecret(secretsManagementService , secretContext)
            } ?: DEFAULT_POOL_CONFIG.driverProperties,
        )
    )


    /**
     * Arguments are positional, so their order must match the DatasourceMetadata.Replica
     * constructor.
     */
    private fun toDatasourceMetadataReplica(replica: PlatformDataSource.Replica): DatasourceMetadata.Replica =
        with(replica.poolConfig) {
            DatasourceMetadata.Replica(
                replica.environmentId,
                driver?.let(MaybeSecretRepresentation::fromMaybeSecret),
                url?.let(MaybeSecretRepresentation::fromMaybeSecret),
                username?.let(MaybeSecretRepresentation::fromMaybeSecret),
                password?.let(SecretRepresentation::fromSecret),
                connectionTimeout,
                idleTimeout,
                keepAliveTime,
                maxLifeTime,
                connectionTestQuery,
                minimumIdle,
                maximumPoolSize,
                connectionInitSql,
                validationTimeout,
                ImmutableMap.copyOf(driverProperties.mapValues { MaybeSecretRepresentation.fromMaybeSecret(it.value) })
            )
        }

    private fun toPlatformDatasource(
        datasourceMetadata: DatasourceMetadata, existingPlatformDataSource: PlatformDataSource? = null
    ): PlatformDataSource {

        // A null name fails here with a NullPointerException from !!, before any lookup or secret
        // conversion.
        val name = PlatformDataSourceName(datasourceMetadata.name!!)

        // The context depends only on the name, so the primary pool's secrets and all replica
        // secrets share one context.
        val secretContext = PlatformDataSourceSecrets.dataSourceContext(name)

        // For a new datasource the base has a null description, DEFAULT_POOL_CONFIG and no
        // replicas. Absent properties then take these values.
        val platformDataSource =
            existingPlatformDataSource ?: PlatformDataSource(
                name,
                null,
                primaryPoolConfig = DEFAULT_POOL_CONFIG,
                replicas = emptyList()
            )

        // Explicit null on these guarded properties raises RestApiNullProperty. These checks run
        // before any secret conversion, so a rejected request converts no secret. description,
        // driver, url, username, password, connectionTestQuery and connectionInitSql are not
        // guarded and may be set to null.
        if (datasourceMetadata.isSetToNull("allowedUsages")) throw RestApiNullProperty("allowedUsages")

        if (datasourceMetadata.isSetToNull("connectionTimeout")) throw RestApiNullProperty("connectionTimeout")

        if (datasourceMetadata.isSetToNull("idleTimeout")) throw RestApiNullProperty("idleTimeout")

        if (datasourceMetadata.isSetToNull("keepAliveTime")) throw RestApiNullProperty("keepAliveTime")

        if (datasourceMetadata.isSetToNull("maxLifeTime")) throw RestApiNullProperty("maxLifeTime")

        if (datasourceMetadata.isSetToNull("minimumIdle")) throw RestApiNullProperty("minimumIdle")

        if (datasourceMetadata.isSetToNull("maximumPoolSize")) throw RestApiNullProperty("maximumPoolSize")

        if (datasourceMetadata.isSetToNull("validationTimeout")) throw RestApiNullProperty("validationTimeout")

        if (datasourceMetadata.isSetToNull("driverProperties")) throw RestApiNullProperty("driverProperties")

        if (datasourceMetadata.isSetToNull("replicas")) throw RestApiNullProperty("replicas")

        // The name always comes from the metadata. auditingInfo and revisionId always come from
        // the base, never from the request.
        return PlatformDataSource(
            name = name,
            description = getOrFallback(datasourceMetadata, "description", platformDataSource.description),
            allowedUsages = datasourceMetadata.allowedUsages?.toSet() ?: platformDataSource.allowedUsages,
            primaryPoolConfig = platformDataSource.primaryPoolConfig.run {
                // Each field takes the request's value when set, otherwise the base pool's value.
                // For example, a stored idleTimeout of 60000 with a request idleTimeout of 30000
                // gives 30000, and an absent idleTimeout keeps 60000. A set driverProperties map
                // replaces the stored map whole, so keys not sent are dropped.
                PlatformDataSourcePoolConfig(
                    driver = mapOrFallback<MaybeSecretRepresentation?, MaybeSecret?>(datasourceMetadata, "driver", driver) {
                        // A set-to-null value stays null through ?., which clears the stored
                        // driver.
                        it?.toMaybeSecret(secretsManagementService , secretContext)
                    },
                    url = mapOrFallback<MaybeSecretRepresentation?, MaybeSecret?>(datasourceMetadata, "url", url) {
                        it?.toMaybeSecret(secretsManagementService , secretContext)
                    },
                    username = mapOrFallback<MaybeSecretRepresentation?, MaybeSecret?>(datasourceMetadata, "username", username) {
                        it?.toMaybeSecret(secretsManagementService , secretContext)
                    },
                    password = mapOrFallback<SecretRepresentation?, Secret?>(datasourceMetadata, "password", password) {
                        // The password goes through toSecret rather than toMaybeSecret, matching
                        // its Secret type.
                        it?.toSecret(secretsManagementService , secretContext)
                    },
                    connectionTimeout = getOrFallback(datasourceMetadata, "connectionTimeout", connectionTimeout),
                    idleTimeout = getOrFallback(datasourceMetadata, "idleTimeout", idleTimeout),
                    keepAliveTime = getOrFallback(datasourceMetadata, "keepAliveTime", keepAliveTime),
                    maxLifeTime = getOrFallback(datasourceMetadata, "maxLifeTime", maxLifeTime),
                    connectionTestQuery = getOrFallback(datasourceMetadata, "connectionTestQuery", connectionTestQuery),
                    minimumIdle = getOrFallback(datasourceMetadata, "minimumIdle", minimumIdle),
                    maximumPoolSize = getOrFallback(datasourceMetadata, "maximumPoolSize", maximumPoolSize),
                    connectionInitSql = getOrFallback(datasourceMetadata, "connectionInitSql", connectionInitSql),
                    validationTimeout = getOrFallback(datasourceMetadata, "validationTimeout", validationTimeout),
                    driverProperties = mapOrFallback(
                        datasourceMetadata,
                        "driverProperties",
                        driverProperties
                    ) { props: Map<String, MaybeSecretRepresentation> ->
                        props.mapValues { (_, value) ->
                            value.toMaybeSecret(secretsManagementService , secretContext)
                        }
                    }
                )
            },
            replicas = mapOrFallback(datasourceMetadata, "replicas", platformDataSource.replicas) { replicas: List<DatasourceMetadata.Replica> ->
                replicas.map {
                    // When replicas is set, the new list replaces all stored replicas, each
                    // rebuilt by toPlatformDataSourceReplica. When it is absent, the stored
                    // replicas are kept as they are.
                    toPlatformDataSourceReplica(it, secretContext)
                }
            },
            auditingInfo = platformDataSource.auditingInfo,
            revisionId = platformDataSource.revisionId
        )

    }

    // Uses the property from the metadata when it was set, otherwise keeps the fallback value
    private fun <T, R> mapOrFallback(
        metadata: DatasourceMetadata,
        propertyName: String,
        defaultValue: R,
        transform: (T) -> R
    ): R = if (metadata.isSet(propertyName)) transform(metadata[propertyName]) else defaultValue

    /**
     * Unlike mapOrFallback, the set value is returned without transformation, and a set null
     * passes through. Only unguarded properties can reach here as null.
     */
    private fun <T> getOrFallback(metadata: DatasourceMetadata, propertyName: String, defaultValue: T): T =
        if (metadata.isSet(propertyName)) metadata[propertyName] else defaultValue

    companion object {
        /**
         * The first four constructor arguments are null and the rest take the constructor's
         * defaults. Those defaults are the fallback values for new datasources, for replicas and
         * for put.
         */
        private val DEFAULT_POOL_CONFIG: PlatformDataSourcePoolConfig =
            PlatformDataSourcePoolConfig(
                null, null, null, null
            )
    }
}
