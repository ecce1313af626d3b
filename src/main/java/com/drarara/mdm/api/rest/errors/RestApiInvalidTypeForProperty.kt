/*
 * Bad-request error for a property whose provided type differs from the expected type.
 */
package com.drarara.mdm.api.rest.errors

class RestApiInvalidTypeForProperty(propertyName: String, providedType: String, expectedType: String)
    : RestApiBadRequestException("$providedType: invalid type for property '$propertyName', expecting $expectedType")
