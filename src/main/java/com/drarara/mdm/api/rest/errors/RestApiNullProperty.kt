package com.drarara.mdm.api.rest.errors

/**
 * Bad request whose message shows the property name in single quotes.
 */
class RestApiNullProperty(propertyName: String) : RestApiBadRequestException(
    "Property '$propertyName' must not be null"
)
