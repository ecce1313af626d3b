/*
 * Carries one API key definition between JSON and the repository layer, and records which
 * properties were assigned. Each property setter passes through registerValue, which adds the
 * property's constant name to setProperties, so a caller can tell an explicit assignment, even of
 * null, from an untouched default. toApiKeyData maps the values onto the repository command's
 * builder, and fromApiKeyRepresentation builds an instance from a stored key through the same
 * setters.
 */
package com.drarara.mdm.api.rest.platform.admin.metadata

import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonProperty
import com.drarara.mdm.api.rest.platform.NamedMetadata
import com.drarara.platform.repository.application.command.ReplaceApiKeysCommand
import com.drarara.platform.repository.application.representation.ApiKeyRepresentation
import java.util.Date

/**
 * Model object for creating or updating ApiKeys definitions.
 */
class ApiKeyMetadata: NamedMetadata {

    @field:JsonProperty(NAME) var name: String? = null
        set(value) { field = registerValue(value, NAME) }

    @field:JsonProperty(LABEL) var label: String? = null
        set(value) { field = registerValue(value, LABEL) }

    @field:JsonProperty(DESCRIPTION) var description: String? = null
        set(value) { field = registerValue(value, DESCRIPTION) }

    @field:JsonProperty(HASH) var hash: String? = null
        set(value) { field = registerValue(value, HASH) }

    var encodingType: String? = null
        set(value) { field = registerValue(value, ENCODING_TYPE) }
    @field:JsonProperty(USERNAME) var username: String? = null
        set(value) { field = registerValue(value, USERNAME) }

    @field:JsonProperty(ROLES) var roles: Array<String>? = null
        set(value) { field = registerValue(value, ROLES) }

    @field:JsonProperty(ORIGIN_IP_RANGE) var originIpRange: String? = null
        set(value) { field = registerValue(value, ORIGIN_IP_RANGE) }

    @field:JsonProperty(EXPIRY_DATE) var expiryDate: Date? = null
        set(value)	{ field = registerValue(value, EXPIRY_DATE) }



    /**
     * Set of direct properties set in this ApiKeyMetadata instance.
     */
    @field:JsonIgnore var setProperties = emptySet<String>()
        /**
         * Only registerValue replaces this set. Because it is a set, assigning the same property
         * twice records its name once; for example, setting name and then label to null yields
         * {"name", "label"}.
         */
        private set

    /**
     * Returns value unchanged so each setter can store it in one expression, and records the name
     * whether value is null or not.
     */
    private fun <T> registerValue(value: T, propertyName: String) = value.also {
        setProperties = setProperties + propertyName
    }

    /**
     * Goes through the name setter, so NAME is recorded as set.
     */
    override fun withName(name: String) = this.also {
        this.name = name
    }

    override fun name(): String? = name

    /**
     * Renames fields for the command: name becomes keyPrefix, originIpRange becomes
     * allowedOriginIps and expiryDate becomes expirationDate. Roles are turned into a set, so
     * duplicate roles collapse and a null array stays null.
     */
    fun toApiKeyData(): ReplaceApiKeysCommand.ApiKeyData = ReplaceApiKeysCommand.ApiKeyData.builder()
        .keyPrefix(name)
        .keyHash(hash)
        .encodingType(encodingType)
        .label(label)
        .description(description)
        .allowedOriginIps(originIpRange)
        .expirationDate(expiryDate)
        .roles(roles?.toSet())
        .userName(username)
        .build()

    companion object {
        const val NAME = "name"
        const val LABEL = "label"
        const val DESCRIPTION = "description"
        const val HASH = "hash"
        const val USERNAME = "username"
        const val ROLES = "roles"
        const val ORIGIN_IP_RANGE = "originIpRange"
        const val EXPIRY_DATE = "expiryDate"
        const val ENCODING_TYPE="encodingType"
    }
}

/**
 * Every assignment runs through a setter, so the returned instance lists all nine property names
 * in setProperties, even where the stored key has no value for them.
 */
fun fromApiKeyRepresentation(apiKey: ApiKeyRepresentation): ApiKeyMetadata {
    val apiKeyMetadata = ApiKeyMetadata()
    apiKeyMetadata.name = apiKey.keyPrefix()
    apiKeyMetadata.label = apiKey.label()
    apiKeyMetadata.description = apiKey.description()
    apiKeyMetadata.hash = apiKey.keyHash()
    apiKeyMetadata.username = apiKey.userName()
    apiKeyMetadata.roles = apiKey.roles().toTypedArray()
    apiKeyMetadata.originIpRange = apiKey.allowedOriginIps()
    apiKeyMetadata.expiryDate = apiKey.expirationDate()
    apiKeyMetadata.encodingType = apiKey.encodingType()
    return apiKeyMetadata
}
