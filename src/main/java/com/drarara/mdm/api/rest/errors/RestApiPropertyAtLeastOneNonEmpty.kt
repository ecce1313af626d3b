package com.drarara.mdm.api.rest.errors

/**
 * The message names every candidate property, any one of which would satisfy the request.
 */
class RestApiPropertyAtLeastOneNonEmpty(vararg propertyNames: String) : RestApiBadRequestException(
    "At least one of those properties is required and should not be empty: ${propertyNames.str()}"
)
