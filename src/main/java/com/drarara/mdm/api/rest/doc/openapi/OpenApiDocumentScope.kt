/*
 * Holds a data location, an entity and two flags, and rejects inconsistent combinations when
 * constructed.
 */
package com.drarara.mdm.api.rest.doc.openapi

import com.drarara.mdm.core.domain.DataLocationName
import com.drarara.mdm.core.domain.EntityName

data class OpenApiDocumentScope(
        val dataLocationName: DataLocationName?,
        val entityName: EntityName?,
        val publishData: Boolean,
        val namedQuery: Boolean
) {
    /**
     * check throws IllegalStateException: an entity needs a location, publishData and namedQuery
     * exclude each other, and either flag needs a location.
     */
    init {
        check(!(dataLocationName == null && entityName != null)) { "A dataLocation must be present when an entityName is provided" }
        check(!(publishData && namedQuery)) { "can't ask for publish data and named query at the same time" }
        check(!(publishData && dataLocationName == null)) { "publish data need to have a data location" }
        check(!(namedQuery && dataLocationName == null)) { "named query need to have a data location" }
    }

}
