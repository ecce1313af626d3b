package com.drarara.mdm.api.rest.errors

import com.drarara.mdm.core.domain.EntityName

/**
 * The string template renders a null entity name literally as "null".
 */
class RestApiNoSuchView(viewType: String, entityName: EntityName?) : RestApiBadRequestException(
    "$viewType: unknown view for entity $entityName"
)
