/*
 * Carries one datasource definition, its connection-pool settings and optional replicas between
 * JSON and the caller, and records exactly which properties were assigned. Each setter stores its
 * value in mapProperties under the matching companion constant. This lets isSet and isSetToNull
 * tell an absent property from one explicitly set to null, and lets get read any property back by
 * that name. name and withName satisfy NamedMetadata, with withName going through the setter like
 * any other assignment.
 */
package com.drarara.mdm.api.rest.platform.admin.metadata

import com.fasterxml.jackson.annotation.JsonProperty
import com.google.common.collect.ImmutableList
import com.google.common.collect.ImmutableMap
import com.drarara.mdm.api.rest.platform.NamedMetadata
import com.drarara.mdm.api.rest.platform.security.MaybeSecretRepresentation
import com.drarara.mdm.api.rest.platform.security.SecretRepresentation
import com.drarara.platform.datasource.core.PlatformDataSourceUsage

/**
 * Model object for creating or updating datasource definitions.
 */
class DatasourceMetadata : NamedMetadata {

    @field:JsonProperty(NAME) var name: String? = null
        set(value) {
            field = registerValue(value, NAME)
        }

    @field:JsonProperty(DESCRIPTION) var description: String? = null
        set(value) {
            field = registerValue(value, DESCRIPTION)
        }

    @field:JsonProperty(ALLOWED_USAGES) var allowedUsages: ImmutableList<PlatformDataSourceUsage>? = null
        set(value) {
            field = registerValue(value, ALLOWED_USAGES)
        }
    
    @field:JsonProperty(DRIVER) var driver: MaybeSecretRepresentation? = null
        set(value) {
            field = registerValue(value, DRIVER)
        }

    @field:JsonProperty(URL) var url: MaybeSecretRepresentation? = null
        set(value) {
            field = registerValue(value, URL)
        }

    @field:JsonProperty(USERNAME) var username: MaybeSecretRepresentation? = null
        set(value) { field = registerValue(value, USERNAME)
        }

    /**
     * Unlike driver, url and username, which take MaybeSecretRepresentation, password accepts only
     * SecretRepresentation.
     */
    @field:JsonProperty(PASSWORD) var password: SecretRepresentation? = null
        set(value) {
            field = registerValue(value, PASSWORD)
        }

    
    @field:JsonProperty(CONNECTION_TIMEOUT) var connectionTimeout: Long? = null
        set(value) {
            field = registerValue(value, CONNECTION_TIMEOUT)
        }

    @field:JsonProperty(IDLE_TIMEOUT) var idleTimeout: Long? = null
        set(value) {
            field = registerValue(value, IDLE_TIMEOUT)
        }

    @field:JsonProperty(KEEP_ALIVE_TIME) var keepAliveTime: Long? = null
        set(value) {
            field = registerValue(value, KEEP_ALIVE_TIME)
        }

    @field:JsonProperty(MAX_LIFE_TIME) var maxLifeTime: Long? = null
        set(value) {
            field = registerValue(value, MAX_LIFE_TIME)
        }
    
    @field:JsonProperty(CONNECTION_TEST_QUERY) var connectionTestQuery: String? = null
        set(value) {
            field = registerValue(value, CONNECTION_TEST_QUERY)
        }
    
    @field:JsonProperty(MINIMUM_IDLE) var minimumIdle: Int? = null
        set(value) {
            field = registerValue(value, MINIMUM_IDLE)
        }

    @field:JsonProperty(MAXIMUM_POOL_SIZE) var maximumPoolSize: Int? = null
        set(value) {
            field = registerValue(value, MAXIMUM_POOL_SIZE)
        }

    @field:JsonProperty(CONNECTION_INIT_SQL) var connectionInitSql: String? = null
        set(value) {
            field = registerValue(value, CONNECTION_INIT_SQL)
        }

    @field:JsonProperty(VALIDATION_TIMEOUT) var validationTimeout: Long? = null
        set(value) {
            field = registerValue(value, VALIDATION_TIMEOUT)
        }

    @field:JsonProperty(DRIVER_PROPERTIES) var driverProperties: ImmutableMap<String, MaybeSecretRepresentation>? = null
        set(value) {
            field = registerValue(value, DRIVER_PROPERTIES)
        }

    @field:JsonProperty(REPLICAS) var replicas: List<Replica>? = null
        set(value) {
            field = registerValue(value, REPLICAS)
        }

    /**
     * Maps each property name to the last value assigned through its setter. A key exists only
     * once its setter has run, and a later assignment overwrites the value under the same key.
     */
    private var mapProperties = mutableMapOf<String, Any?>()

    /**
     * The cast is unchecked: asking for the wrong T is not caught here and fails only where the
     * result is used as that type. A name never set gives null, the same as one set to null, so
     * use isSet to tell them apart.
     */
    @Suppress("UNCHECKED_CAST")
    operator fun <T> get(propertyName: String): T = mapProperties[propertyName] as T

    /**
     * Returns value unchanged so each setter stores it in one expression, and copies it into
     * mapProperties, null included.
     */
    private fun <T> registerValue(value: T, propertyName: String) = value.also {
        mapProperties[propertyName] = value
    }

    fun isSet(propertyName: String): Boolean = mapProperties.containsKey(propertyName)

    /**
     * True only when the setter ran with null, for example after description = null. A description
     * that was never assigned gives false here, while get still returns null for it.
     */
    fun isSetToNull(propertyName: String): Boolean = mapProperties.containsKey(propertyName) && mapProperties[propertyName] == null

    override fun name() = name

    /**
     * Assigns through the name setter, so NAME is recorded and isSet(NAME) becomes true.
     */
    override fun withName(name: String) = apply {
        this.name = name
    }
    
    /**
     * Holds the connection settings for one environment, named by environmentId. Its fields are
     * plain constructor values, so none of them is tracked by isSet or readable through get.
     */
    class Replica(val environmentId: String,
                  val driver: MaybeSecretRepresentation?,
                  val url: MaybeSecretRepresentation?,
                  val username: MaybeSecretRepresentation?,
                  val password: SecretRepresentation?,
                  val connectionTimeout: Long?,
                  val idleTimeout: Long?,
                  val keepAliveTime: Long?,
                  val maxLifeTime: Long?,
                  val connectionTestQuery: String?,
                  val minimumIdle: Int?,
                  val maximumPoolSize: Int?,
                  val connectionInitSql: String?,
                  val validationTimeout: Long?,
                  val driverProperties: ImmutableMap<String, MaybeSecretRepresentation>?)

    /**
     * Property names used both as JSON keys and as keys in mapProperties, so get, isSet and
     * isSetToNull expect these constants.
     */
    companion object {
        const val NAME = "name"
        const val DESCRIPTION = "description"
        const val ALLOWED_USAGES = "allowedUsages"
        const val DRIVER = "driver"
        const val URL = "url"
        const val USERNAME = "username"
        const val PASSWORD = "password"
        const val CONNECTION_TIMEOUT = "connectionTimeout"
        const val IDLE_TIMEOUT = "idleTimeout"
        const val KEEP_ALIVE_TIME = "keepAliveTime"
        const val MAX_LIFE_TIME = "maxLifeTime"
        const val CONNECTION_TEST_QUERY = "connectionTestQuery"
        const val MINIMUM_IDLE = "minimumIdle"
        const val MAXIMUM_POOL_SIZE = "maximumPoolSize"
        const val CONNECTION_INIT_SQL = "connectionInitSql"
        const val VALIDATION_TIMEOUT = "validationTimeout"
        const val DRIVER_PROPERTIES = "driverProperties"
        const val REPLICAS = "replicas"
    }
}
