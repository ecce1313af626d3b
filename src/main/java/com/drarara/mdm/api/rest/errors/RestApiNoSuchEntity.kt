package com.drarara.mdm.api.rest.errors

import com.drarara.mdm.core.domain.EntityName

/**
 * Neither name is kept as a property, so they survive only in the message text.
 */
class RestApiNoSuchEntity(entityName: EntityName, knownEntityNames: Array<EntityName>) : RestApiBadRequestException(
    "$entityName: unknown entity (known entities are ${knownEntityNames.str()})"
)
