/*
 * Models an OpenAPI 3 document as nested data classes that Jackson turns into JSON, one key per
 * property. The top-level class holds info, servers, tags, optional components and paths keyed
 * first by URL and then by operation method. Schemas and parameters are either inline definitions
 * or references, both behind the Schema and Parameter interfaces, so either kind fits any slot
 * typed by those interfaces. A reference emits a "$ref" string into the components section, so
 * each referenced name needs a matching Components entry for the link to resolve. By default,
 * security lists one requirement, basicAuth, with no scopes.
 */
package com.drarara.mdm.api.rest.doc.openapi

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * OpenAPI 3 document model, serialized with Jackson.
 */
data class OpenApiDocumentV3(
  val openapi: String,
  val servers: List<Server>?,
  val info: Info,
  val security: List<Map<String, List<String>>> = listOf(mapOf("basicAuth" to listOf())),
  val externalDocs: ExternalDocs? = null,
  val tags: Set<Tag>? = null,
  val paths: Map<String, Map<OperationMethod, Operation>>,
  val components: Components? = null
) : OpenApiDocument {
  data class Info(
    val version: String,
    val title: String,
    val description: String? = null,
    val termsOfService: String? = null,
    val contact: Contact? = null,
    val license: License? = null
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

  data class Server(
    val url: String
  ) {
    fun toServerData(): ServerData {
      val regex = "(https?)://([^/]*+)(.*)".toRegex()
      val (scheme, host, basePath) = try {
        regex.find(url)!!.destructured
      } catch (e: NullPointerException) {
        throw RuntimeException("URL ($url) does not match expected pattern ($regex)")
      }
      return ServerData(scheme, host, basePath)
    }
  }

  data class ServerData(
    val scheme: String,
    val host: String,
    val basePath: String
  )

  data class Tag(
    val name: String,
    val description: String? = null
  )

  data class BasicSecurityScheme(
    val type: String,
    val scheme: String
  ) : SecurityScheme

  /**
   * The lowercase constant names serve as the serialized values, since Jackson writes enums by
   * name by default.
   */
  enum class ApiKeySecuritySchemeLocation {
    query,
    header,
    cookie
  }

  data class ApiKeySecurityScheme(
    val type: String,
    val `in`: ApiKeySecuritySchemeLocation,
    val name: String
  ) : SecurityScheme

  interface SecurityScheme

  data class ExternalDocs(
    val url: String,
    val description: String? = null
  )

  /**
   * Responses are keyed by numeric HTTP status code.
   */
  data class Operation(
    val operationId: String,
    val summary: String? = null,
    val tags: Set<String>? = null,
    val description: String? = null,
    val parameters: List<Parameter>? = null,
    val responses: Map<Int, Response>,
    val requestBody: RequestBody? = null
  )

  data class RequestBody(
    val description: String? = null,
    val required: Boolean = false,
    val content: Map<String/*mediatype*/, MediaType>
  )

  data class MediaType(
    val schema: Schema
  )

  /**
   * Which properties apply depends on type: items for arrays; properties and additionalProperties
   * for objects.
   */
  data class SchemaDefinition(
    val oneOf: List<Schema>? = null,
    val type: String? = null,
    val required: List<String>? = null,
    val description: String? = null,
    val format: String? = null,
    val default: Any? = null,
    val example: Any? = null,
    private val `enum`: List<String>? = null, // Serialized through safeEnum
    val items: Schema? = null, // With type array: 'Schema object' cf. OpenApi doc
    val properties: Map<String, Schema>? = null, // With type object: 'properties'
    val additionalProperties: Schema? = null, // With type object: 'properties'
    val `x-additionalPropertiesName`: String? = null, // swagger-ui extension used to define key for additional props
    val discriminator: Discriminator? = null
  ) : Schema {
    /**
     * This getter is written under the JSON key "enum". An empty list becomes null, so it is
     * handled the same as an absent enum.
     */
    @get:JsonProperty("enum")
    val safeEnum: List<String>?
      get() = `enum`
        ?.ifEmpty { null } // Cf. Swagger documentation : if present, must be an array with at least one element!
  }

  data class Discriminator(
    val propertyName: String,
    val mapping: Map<String, String>? = null
  )

  /** Reference to a previous definition, by providing the name of that definition. */
  data class SchemaRef(
    private val schemaName: String
  ) : Schema {
    companion object {
      const val PREFIX = "#/components/schemas/"
    }

    /**
     * The private name is written only through this getter, as PREFIX followed by the result of
     * encodeUri on the name.
     */
    @get:JsonProperty("\$ref")
    val value: String
      get() = "${PREFIX}${schemaName.encodeUri()}"
  }

  data class Response(
    val description: String,
    val content: Map<String /* MediaType */, MediaType>? = null
  )

  data class ParameterDefinition(
    val name: String,
    @get:JsonProperty("in")
    val `in`: ParameterLocation,
    val description: String? = null,
    val required: Boolean = false,
    val style: String? = null,
    val explode: Boolean? = null,
    val schema: SchemaDefinition? = null
  ) : Parameter

  /** Reference to a previous definition, by providing the name of that definition. */
  data class ParameterRef(
    private val paramName: String
  ) : Parameter {
    companion object {
      const val PREFIX = "#/components/parameters/"
    }

    /**
     * Builds the reference the same way SchemaRef does, but under the parameters prefix.
     */
    @get:JsonProperty("\$ref")
    val value: String
      get() = "${PREFIX}${paramName.encodeUri()}"
  }

  /**
   * Holds the named definitions that SchemaRef and ParameterRef values point to, keyed by the name
   * each reference carries.
   */
  data class Components(
    val parameters: Map<String, ParameterDefinition>? = null,
    val schemas: Map<String, SchemaDefinition>? = null,
    val securitySchemes: Map<String, SecurityScheme>? = null
  )
}
