package com.drarara.mdm.api.rest.doc.openapi

import com.drarara.mdm.api.rest.doc.ApiDocInfoProvider
import com.drarara.mdm.core.domain.DataAccessViewType
import com.drarara.mdm.core.domain.DataLocationName
import com.drarara.mdm.core.domain.EntityName

/**
 * Performs evaluation of textual properties if not templated or to add evaluation result
 * if templated.
 *
 * @property templated If true property values are templates otherwise property values are textual.
 * @property dataLocationName Optional DLOC name used to get entity properties
 * @property infoProvider The method to use to enrich API doc from repository
 */
internal class PropertyEvaluator(
    private val templated: Boolean,
    private val dataLocationName: DataLocationName?,
    private val infoProvider: ApiDocInfoProvider
) {

    companion object {
        /**
         * Stands in for a label or description that cannot be looked up.
         */
        private const val UNKNOWN = "?"
    }
    /**
     * Produces a property String, replacing all instances of templateProperties keys by their values.
     * If the doc is templated then it returns the value as is.
     */
    fun evaluate(value: String?, params: Map<String, String>): String? {
        // Templated docs keep their placeholders, and null stays null. Keys are replaced in map
        // iteration order, so a value that contains another key is replaced again. Example:
        // "[[ENTITY_NAME]] list" with ENTITY_NAME mapped to "Customer" gives "Customer list".
        if(templated || value == null) return value
        else return params.entries.fold(value) { acc, (k, v) -> acc.replace(k, v) }
    }

    /**
     * @return View type properties used to evaluate templated OpenApi elements.
     */
    fun viewTypeProperties(viewType: DataAccessViewType): Map<String, String> {
        return mapOf(
            VIEW_TYPE to viewType.name,
            VIEW_TYPE_LABEL to infoProvider.getViewTypeLabel(viewType),
            VIEW_TYPE_DESCRIPTION to infoProvider.getViewTypeDescription(viewType)
        )
    }

    /**
     * @return Named query properties used to evaluate templated OpenApi elements.
     */
    fun namedQueryProperties(namedQueryName: String): Map<String, String> {
        // Without a DLOC no lookup is made. Both that case and a null lookup result give "?".
        val namedQueryDescription = dataLocationName?.let {
            infoProvider.getNamedQueryDescription(dataLocationName, namedQueryName)
        } ?: UNKNOWN
        return mapOf(
            NAMED_QUERY_NAME to namedQueryName,
            NAMED_QUERY_DESCRIPTION to namedQueryDescription

        )
    }

    /**
     * @return entity properties used to evaluate templated OpenApi elements.
     */
    fun entityProperties(entityName: EntityName?): Map<String, String> {
        // With no entity there are no entries, so evaluate leaves the entity placeholders
        // unchanged.
        if (entityName == null) {
            return emptyMap()
        }
        val entityLabel = dataLocationName?.let {
            infoProvider.getEntityLabel(dataLocationName, entityName)
        } ?: UNKNOWN
        val entityDescription = dataLocationName?.let {
            infoProvider.getEntityDescription(dataLocationName, entityName)
        } ?: UNKNOWN

        return mapOf(ENTITY_NAME to entityName.nameString(),
                     ENTITY_LABEL to entityLabel,
                     ENTITY_DESCRIPTION to entityDescription)
    }
}
