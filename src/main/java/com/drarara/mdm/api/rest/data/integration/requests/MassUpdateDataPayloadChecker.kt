/*
 * Rejects a mass update payload that sets attributes an entity does not allow to be updated. For
 * each entity in the payload's per-entity options, check picks a view type, builds a data access
 * context and asks the data model service for the entity's atomic user attributes. The four
 * auditing attributes are added to that set only when the caller accepts them. The keys of
 * updateValues and of updateExpressions are then compared to the set by checkAttributes, which
 * throws a RestApiBadRequestException for the first entity and property holding unknown names.
 */
package com.drarara.mdm.api.rest.data.integration.requests

import com.drarara.mdm.api.infra.DataModelService
import com.drarara.mdm.api.rest.errors.RestApiBadRequestException
import com.drarara.mdm.core.domain.DataAccessViewType
import com.drarara.mdm.core.domain.DataLocationName
import com.drarara.mdm.datahub.dataaccess.DataAccessContext

/**
 *
 * This class is responsible for checking the content of a mass update data payload.
 *
 * Checks done :
 * - only allowed attributes are set
 */
class MassUpdateDataPayloadChecker(
  private val dataModelService: DataModelService
) {
  fun check(
    dataLocationName: DataLocationName,
    payload: DataIntegrationAction.MassUpdateData,
    auditingAttributesAccepted: Boolean
  ) {
    for (entry in payload.massUpdateOptions.optionsPerEntity) {
      val entityName = entry.key
      val options = entry.value
      // Basic entities are checked against their GD view and all others against MD, so the allowed
      // attribute set depends on the kind of entity.
      val viewType = if (dataModelService.isBasicEntity(dataLocationName, entityName)) {
         DataAccessViewType.GD
      } else {
        DataAccessViewType.MD
      }
      val context = DataAccessContext.getContext(dataLocationName, entityName, viewType)
      var updatableAttributeNames: Set<String> = dataModelService.getUserDataAttributeNames(
        context,
        DataModelService.ComplexAttributeFilter.ATOMIC_ATTRIBUTES_ONLY
      )

      if (auditingAttributesAccepted) {
        updatableAttributeNames = updatableAttributeNames + AUDITING_ATTRIBUTES
      }

      // A null updateValues or updateExpressions map is skipped; the two maps are checked
      // separately so the error names the property that holds the bad keys.
      options.updateValues?.apply {
        checkAttributes(keys, updatableAttributeNames, entityName.nameString(), "updateValues")
      }


      options.updateExpressions?.apply {
        checkAttributes(keys, updatableAttributeNames, entityName.nameString(), "updateExpressions")
      }
    }
  }

  private fun checkAttributes(
    attributeNames: Set<String>,
    updatableAttributeNames: Set<String>,
    entityName: String,
    propertyName: String
  ) {
    // This is a set difference: keys {Name, Creator} checked against {Name, Code} with auditing
    // not accepted leave {Creator}, so the exception is thrown.
    val unexpectedAttributeNames = attributeNames - updatableAttributeNames
    if (unexpectedAttributeNames.isNotEmpty()) {
      throw RestApiBadRequestException(
        "Unexpected attributes (${unexpectedAttributeNames.joinToString(", ")}) for property '$propertyName' of entity' $entityName'." +
          " Valid (updatable) attributes are ${updatableAttributeNames.joinToString(", ")}."
      )
    }
  }

  companion object {

    private val AUDITING_ATTRIBUTES = listOf(
      "Creator",
      "CreationDate",
      "Updator",
      "UpdateDate"
    )
  }
}
