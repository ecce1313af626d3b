package com.drarara.mdm.api.rest.data.integration

import com.drarara.mdm.api.infra.DataModelService
import com.drarara.mdm.api.infra.json.RecordValueJsonBridge
import com.drarara.mdm.api.rest.errors.RestApiBadRequestException
import com.drarara.mdm.core.domain.DataType
import com.drarara.mdm.datahub.dataaccess.DataAccessContext
import com.drarara.mdm.datahub.dataaccess.RecordID

/**
 * Utility class that can convert a JSON representation of data into a [RecordValue].
 */
class RestApiDataConverter(private val dataModelService: DataModelService) {

  /**
   * Converts a raw identifier received from the REST API to a [RecordID].
   *
   * This method checks that the ID is not missing any expressions, and that it does not contain
   * unknown expressions. It will throw a [RestApiBadRequestException] if any checks fail.
   *
   * It also converts the raw values (coming from the REST API payload) to the equivalent Java
   * types.
   *
   * @param rawRecordID the raw record ID, as received "as is" from the REST API.
   * @param context the view in which this record ID will be used.
   * @return the record ID.
   */
  fun convertRecordID(rawRecordID: RecordID, context: DataAccessContext): RecordID {
    // ID attributes are checked before any value is converted. An unknown ID attribute is then
    // reported as a bad ID attribute for the view rather than as an invalid expression. Missing ID
    // attributes are caught only by this check.
    checkRecordIDExpressions(rawRecordID, context)

    return RecordID.create(convertDataMap(rawRecordID.asMap(), context))
  }

  /**
   * Keys are kept as given and each value is converted using the data type of its expression. One
   * unknown key fails the whole map. An empty map yields an empty map.
   */
  fun convertDataMap(
      rawDataMap: Map<String, Any?>,
      context: DataAccessContext
  ) = rawDataMap.mapValues { convertAttributeValue(it.key, it.value, context) }

  private fun convertAttributeValue(
      attributeName: String,
      value: Any?,
      context: DataAccessContext
  ): Any? {
    val dataType = dataModelService
        .getExpressionDataType(attributeName, context)
        .orElseThrow {
          // This list is built only when the lookup fails, inside the supplier, so successful
          // conversions never fetch it.
          val attributeNames = dataModelService.getUserDataAttributeNames(
              context,
              DataModelService.ComplexAttributeFilter.BOTH
          )

          RestApiBadRequestException(
              "Invalid expression: $attributeName." +
                  " Only attributes (${attributeNames.joinToString(", ")}) are supported here." +
                  " Please remove this expression from the payload."
          )
        }
    return RecordValueJsonBridge.toRecordValue(attributeName, value, dataType)
  }

  private fun checkRecordIDExpressions(recordID: RecordID, context: DataAccessContext) {
    val idExpressions = dataModelService.getIdExpressions(context).asSet()
    val providedExpressions = recordID.expressions().asSet()
    val missingExpressions = idExpressions - providedExpressions
    val extraExpressions = providedExpressions - idExpressions

    // Extra attributes are reported before missing ones. With ID {A, B} and payload {B, C}, only C
    // is named, and A goes unreported until C is removed.
    if (extraExpressions.isNotEmpty()) {
      throw RestApiBadRequestException("Bad ID attributes for view ${context.viewStr()}: ${extraExpressions.asStr()}")
    }
    if (missingExpressions.isNotEmpty()) {
      throw RestApiBadRequestException("Missing ID attributes for view ${context.viewStr()}: ${missingExpressions.asStr()}")
    }
  }

  companion object {

    /**
     * Renders as "entity.viewType" for error messages.
     */
    private fun DataAccessContext.viewStr() = "$entity.$viewType"
    private fun Set<String>.asStr() = joinToString(", ")
  }
}
