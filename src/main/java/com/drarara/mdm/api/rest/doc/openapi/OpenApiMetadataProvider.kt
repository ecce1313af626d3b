/*
 * Maps view attributes, DataType values and named-query binding parameters to the OpenAPI type,
 * format, example and description strings used in API documentation. Attribute examples and
 * descriptions draw on one value list chosen by attributeValues(attribute): entity class names
 * from infoProvider, LOV codes, or a fixed per-name map. Binding-parameter examples are sample
 * strings passed through NamedQueryParamDeserializer and then toOpenApiValue. When
 * dataLocationName is null, no infoProvider call is made.
 */
package com.drarara.mdm.api.rest.doc.openapi

import com.drarara.commons.util.time.DateUtils
import com.drarara.mdm.api.rest.doc.ApiDocInfoProvider
import com.drarara.mdm.api.rest.doc.MarkdownUtils
import com.drarara.mdm.core.domain.DataAccessViewType
import com.drarara.mdm.core.domain.DataLocationName
import com.drarara.mdm.core.domain.DataType
import com.drarara.mdm.datahub.namedquery.NamedQuery
import com.drarara.mdm.datahub.namedquery.NamedQueryParamDeserializer
import com.drarara.mdm.runtime.model.common.LogicalDataType
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Date
import java.util.Random
import java.util.UUID

class OpenApiMetadataProvider(val infoProvider: ApiDocInfoProvider, val dataLocationName: DataLocationName?) {

    /**
     * Built once per instance, so publisher names are fetched at construction. The PublisherID
     * entry is null when there is no data location or the provider returns null, and a null entry
     * makes the lookup in attributeValues(attribute) return null.
     */
    private val attributeValues = mapOf(
            "ViewType" to DataAccessViewType.values().filter { it.isPubliclyQueryable }.map { it.name },
            "GoldenType" to listOf("DE_BASED", "MASTER_BASED"),
            "PublisherID" to dataLocationName?.let { infoProvider.getPublisherNames(it)?.toList() }
    )

    /**
     * Precedence is: ClassName with a data location, then the attribute's LOV codes, then the
     * fixed map by attribute name. An attribute with no LOV and a name not in the map yields null.
     */
    private fun attributeValues(attribute: IViewAttribute<*>): List<String>? {
        return if (dataLocationName != null && attribute.name == "ClassName") {
            val entityName = attribute.view.entityName
            infoProvider.getEntityClassNames(dataLocationName, entityName).toList()
        } else if (attribute.dataTypeInfo.lov != null) {
            attribute.dataTypeInfo.lov!!.lovValues.map { it.code }
        } else {
            attributeValues[attribute.name]
        }
    }

    /**
     * A new java.util.Random is created on each call, so examples taken from the fixed map can
     * differ between runs. It throws on an empty list; openApiExample only calls it after a
     * non-empty check.
     */
    private fun <T> List<T>.randomItem(): T {
        if (this.isEmpty()) {
            throw RuntimeException("List is empty")
        }
        val index = Random().nextInt(this.size)
        return this[index]
    }


    private fun LogicalDataType.toOpenApiType(): String = when (this) {
        LogicalDataType.STRING -> "string"
        LogicalDataType.LONG_TEXT -> "string"
        LogicalDataType.TIMESTAMP -> "string"
        LogicalDataType.INTEGER -> "integer"
        LogicalDataType.DECIMAL -> "number"
        LogicalDataType.UUID -> "string"
        LogicalDataType.BOOLEAN -> "boolean"
        LogicalDataType.BYTE_INTEGER -> "integer"
        LogicalDataType.SHORT_INTEGER -> "integer"
        LogicalDataType.LONG_INTEGER -> "integer"
        LogicalDataType.BINARY -> "string"
        LogicalDataType.DATE -> "string"
    }

    /**
     * These pattern strings are also returned by openApiFormat(DataType) and
     * BindingParam.toOpenApiFormat, so changing one without the others makes the same kind of
     * value documented differently.
     */
    private fun LogicalDataType.toOpenApiFormat(): String? = when (this) {
        LogicalDataType.TIMESTAMP -> "YYYY-MM-DDTHH:mm:ss.sssZ"
        LogicalDataType.UUID -> "uuid"
        LogicalDataType.DATE -> "YYYY-MM-DD"
        else -> null
    }

    private fun LogicalDataType.toOpenApiExample(): String? = when (this) {
        LogicalDataType.TIMESTAMP -> SAMPLE_TIMESTAMP
        LogicalDataType.UUID -> SAMPLE_UUID
        LogicalDataType.DATE -> SAMPLE_DATE
        LogicalDataType.BINARY -> SAMPLE_BINARY
        else -> null
    }

    private fun NamedQuery.BindingParam.toOpenApiType(): String = bindingParamTypeToOpenApiType(this.type())

    private fun NamedQuery.BindingParam.toOpenApiFormat(): String? = when (this.type()) {
        NamedQuery.BindingParam.Type.TIMESTAMP -> "YYYY-MM-DDTHH:mm:ss.sssZ"
        NamedQuery.BindingParam.Type.UUID -> "uuid"
        NamedQuery.BindingParam.Type.DATE -> "YYYY-MM-DD"
        else -> null
    }

    /**
     * The sample string is parsed and then re-rendered, so for BOOLEAN, NUMBER and STRING the
     * example is whatever object the deserializer returns rather than the literal text.
     */
    private fun NamedQuery.BindingParam.toOpenApiExample(): Any? {
        val sampleValue = when(this.type()) {
            NamedQuery.BindingParam.Type.TIMESTAMP -> SAMPLE_TIMESTAMP
            NamedQuery.BindingParam.Type.UUID -> SAMPLE_UUID
            NamedQuery.BindingParam.Type.DATE -> SAMPLE_DATE
            NamedQuery.BindingParam.Type.BOOLEAN -> "true"
            NamedQuery.BindingParam.Type.NUMBER -> "0"
            NamedQuery.BindingParam.Type.STRING -> "string"
        }
        return toOpenApiValue(NamedQueryParamDeserializer.deserialize(this.type(), sampleValue))
    }

    /**
     * For TIMESTAMP, UUID and DATE, the safe casts turn a value of any other class into null
     * instead of throwing. The other three types pass the value through unchanged.
     */
    private fun NamedQuery.BindingParam.toOpenApiValue(value: Any?): Any? = when (this.type()) {
        NamedQuery.BindingParam.Type.TIMESTAMP -> (value as? Date)?.let { DateUtils.createIso8601DateFormat().format(it) }
        NamedQuery.BindingParam.Type.UUID -> (value as? UUID)?.toString()
        NamedQuery.BindingParam.Type.DATE -> (value as? LocalDate)?.format(DateTimeFormatter.ISO_DATE)
        NamedQuery.BindingParam.Type.BOOLEAN -> value
        NamedQuery.BindingParam.Type.NUMBER -> value
        NamedQuery.BindingParam.Type.STRING -> value
    }

    /* Public interface */

    fun openApiType(dataType: DataType): String = when (dataType) {
        DataType.STRING -> "string"
        DataType.LONG_TEXT -> "string"
        DataType.TIMESTAMP -> "string"
        DataType.INTEGER -> "integer"
        DataType.DECIMAL -> "number"
        DataType.UUID -> "string"
        DataType.BOOLEAN -> "boolean"
        DataType.BYTE_INTEGER -> "integer"
        DataType.SHORT_INTEGER -> "integer"
        DataType.LONG_INTEGER -> "integer"
        DataType.BINARY -> "string"
        DataType.DATE -> "string"
    }

    fun openApiFormat(dataType: DataType): String? = when (dataType) {
        DataType.TIMESTAMP -> "YYYY-MM-DDTHH:mm:ss.sssZ"
        DataType.UUID -> "uuid"
        DataType.DATE -> "YYYY-MM-DD"
        else -> null
    }

    /**
     * Only these four types have a fixed example; every other DataType gets null.
     */
    fun openApiExample(dataType: DataType): String? = when (dataType) {
        DataType.TIMESTAMP -> SAMPLE_TIMESTAMP
        DataType.UUID -> SAMPLE_UUID
        DataType.DATE -> SAMPLE_DATE
        DataType.BINARY -> SAMPLE_BINARY
        else -> null
    }

    /**
     * Uses the attribute's logical type, not a DataType, so it goes through the private
     * LogicalDataType mapping above.
     */
    fun openApiType(attribute: IViewAttribute<*>): String {
        return attribute.dataTypeInfo.logicalType.toOpenApiType()
    }

    fun openApiFormat(attribute: IViewAttribute<*>): String? {
        return attribute.dataTypeInfo.logicalType.toOpenApiFormat()

    }

    /**
     * Worked example: a multi-valued LOV attribute with codes [A, B] and separator ";" gives
     * "A;B", and a single-valued one gives "A". Values from ClassName or the fixed map give a
     * random pick. When no values exist, the result falls back to the logical-type sample, which
     * may be null.
     */
    fun openApiExample(attribute: IViewAttribute<*>): String? {
        val attributeValues = attributeValues(attribute)
        return if (attributeValues.isNullOrEmpty()) {
            attribute.dataTypeInfo.logicalType.toOpenApiExample()
        } else if (attribute.dataTypeInfo.lov != null) {
            if (attribute.dataTypeInfo.isMultiValued && attributeValues.size > 1) {
                attributeValues[0] + attribute.dataTypeInfo.multiValSep + attributeValues[1]
            } else if (attributeValues.isEmpty()) {
                ""
            } else {
                attributeValues[0]
            }
        } else {
            attributeValues.randomItem()
        }
    }

    /**
     * Worked example: label "Name", description "Full name" and values [X, Y] produce the
     * emphasized label, then ": Full name", a Markdown line break, the emphasized "Possible
     * values" and ": X, Y".
     */
    fun openApiDescription(attribute: IViewAttribute<*>): String? {

        val attributeLabel = dataLocationName?.let { infoProvider.getAttributeLabel(it, attribute) }
        val attributeDescription = dataLocationName?.let { infoProvider.getAttributeDescription(it, attribute) }
        // An empty list joins to "", which is not null. The "Possible values" suffix is then still
        // added, with nothing after the colon.
        val possibleValues = attributeValues(attribute)?.joinToString(", ")

        val attributeDescriptionFormatted = when {
            attributeLabel != null && attributeDescription != null -> MarkdownUtils.emphasize(attributeLabel) + ": " + attributeDescription
            attributeLabel != null && attributeDescription == null -> MarkdownUtils.emphasize(attributeLabel)
            attributeLabel == null && attributeDescription != null -> attributeDescription
            attributeLabel == null && attributeDescription == null -> null
            else -> null
        }

        // With no label or description, the result is just the "Possible values" part. With no
        // value list, it is the formatted description alone, possibly null.
        val result = if (possibleValues != null) {
            (attributeDescriptionFormatted?.let { it + MarkdownUtils.br() } ?: "") + MarkdownUtils.emphasize("Possible values") + ": " + possibleValues
        } else {
            attributeDescriptionFormatted
        }

        return result
    }


    fun openApiType(param: NamedQuery.BindingParam) : String {
        return param.toOpenApiType()
    }

    fun openApiFormat(param: NamedQuery.BindingParam): String? {
        return param.toOpenApiFormat()
    }

    fun openApiExample(param: NamedQuery.BindingParam): Any? {
        return param.toOpenApiExample()
    }

    fun openApiValue(param: NamedQuery.BindingParam, value: Any?): Any? {
        return param.toOpenApiValue(value)
    }

    /**
     * Every binding type other than BOOLEAN and NUMBER is documented as "string"; the OpenAPI
     * format carries the finer detail.
     */
    private fun bindingParamTypeToOpenApiType(type: NamedQuery.BindingParam.Type) = when(type) {
        NamedQuery.BindingParam.Type.TIMESTAMP -> "string"
        NamedQuery.BindingParam.Type.UUID -> "string"
        NamedQuery.BindingParam.Type.DATE -> "string"
        NamedQuery.BindingParam.Type.BOOLEAN -> "boolean"
        NamedQuery.BindingParam.Type.NUMBER -> "number"
        NamedQuery.BindingParam.Type.STRING -> "string"
    }

}
