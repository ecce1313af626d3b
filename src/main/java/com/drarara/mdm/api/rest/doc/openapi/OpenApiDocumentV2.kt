/*
 * Models an OpenAPI v2 (Swagger) document as nested immutable data classes that Jackson turns into
 * JSON, with annotations adjusting property names where Kotlin identifiers differ from the
 * format's keys. Operations under paths list parameters either inline as ParameterDefinition or as
 * ParameterRef pointers into the top-level parameters map. cleanedUp follows those pointers back
 * to map keys to drop definitions no operation uses.
 */
package com.drarara.mdm.api.rest.doc.openapi

import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unless overridden, securityDefinitions declares one basic-auth scheme named basicAuth, and
 * security applies it to every operation with an empty scope list.
 */
data class OpenApiDocumentV2(

        val swagger: String,

        val info: Info,

        val host: String? = null,

        val basePath: String? = null,

        val schemes: Set<String>? = null,

        val securityDefinitions: Map<String, SecurityDefinition> = mapOf("basicAuth" to SecurityDefinition("basic")),

        val security: List<Map<String, List<String>>> = listOf(mapOf("basicAuth" to emptyList())),

        val externalDocs: ExternalDocs? = null,

        val consumes: Set<String>? = null,

        val produces: Set<String>? = null,

        val tags: Set<Tag>? = null,

        val paths: Map<String, Map<OperationMethod, Operation>>,

        val parameters: Map<String, ParameterDefinition>


) : OpenApiDocument {

    data class Info(
            val version: String,

            val title: String,

            val description: String? = null,

            val termsOfService: String? = null,

            val contact: Contact? = null,

            val license: License? = null

    )

    data class ExternalDocs(
            val url: String,
            val description: String? = null
    )

    data class Tag(
            val name: String,
            val description: String? = null
    )

    /**
     * responses is a LinkedHashMap, so status codes are written in the order they were inserted
     * rather than sorted.
     */
    data class Operation(
            val summary: String? = null,

            val tags: Set<String>? = null,

            val description: String? = null,

            val parameters: List<Parameter>? = null,

            val responses: LinkedHashMap<Int, Response>

    )

    data class Response(
            val description: String,

            val schema: ResponseSchema? = null

    )

    data class ResponseSchema(
            val properties: Map<String, SchemaProperty>
    )


    /**
     * The Kotlin property _in is written as JSON key in, since in is a reserved word in Kotlin.
     */
    data class ParameterDefinition(
            val name: String,
            val type: String? = null,
            val schema: ParameterSchema? = null,
            val format: String? = null,
            @get:JsonProperty("in") val _in: ParameterLocation,
            val default: Any? = null,
            val description: String? = null,
            val required: Boolean = false,
            val enum: List<String>? = null,
            val collectionFormat: CollectionFormat? = null,
            val items: ParameterItem? = null
    ) : Parameter

    data class ParameterSchema(
            val type: String,
            val required: List<String>? = null,
            val properties: Map<String, SchemaProperty>
    )


    data class ParameterItem(
            val type: String
    )

    /**
     * paramName is hidden from JSON, so a reference serializes as just the $ref key holding the
     * computed value.
     */
    data class ParameterRef(
            @get:JsonIgnore val paramName: String
    ) : Parameter {
        companion object {
            const val PREFIX = "#/parameters/"
            /**
             * The regex is anchored with ^, so only a leading prefix is stripped, never a later
             * occurrence.
             */
            val PREFIX_REGEX = Regex("^${PREFIX}")
        }

        /**
         * Built on each read, e.g. paramName limit yields #/parameters/limit.
         */
        @get:JsonProperty("\$ref")
        val value: String get() = PREFIX + paramName
    }

    data class SchemaProperty(
            val type: String,
            val description: String? = null,
            val format: String? = null,
            val example: Any? = null,
            val enum: List<String>? = null,
            val items: SchemaProperty? = null,
            val properties: Map<String, SchemaProperty>? = null
    )

    data class SecurityDefinition(
            val type: String
    )

    data class License(
            val name: String,
            val url: String?
    )

    data class Contact(
            val name: String?,
            val url: String?,
            val email: String?
    )

    /**
     * Returns a copy that keeps only the parameter definitions referenced by some operation.
     */
    fun cleanedUp(): OpenApiDocumentV2 {

        /**
         * Collects referenced parameter names across all paths and methods, skipping operations
         * with null parameter lists and inline definitions. E.g. refs to limit in two operations
         * reduce to one entry, limit.
         */
        val usedParameters = paths
                .values
                .flatMap { pathEntry -> pathEntry.values }
                .mapNotNull { it.parameters }
                .flatMap { it }
                .mapNotNull { it as? OpenApiDocumentV2.ParameterRef }
                .map { it.value.replace(ParameterRef.PREFIX_REGEX, "") }
                .distinct()

        /**
         * Other fields are copied unchanged, and a reference whose name has no entry in parameters
         * adds nothing.
         */
        return copy(
                parameters = parameters.filterKeys { it in usedParameters }
        )

    }
}
