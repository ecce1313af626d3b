/*
 * Bad-request error stating that the named property is required.
 */
package com.drarara.mdm.api.rest.errors

class RestApiMissingProperty(propertyName: String) : RestApiBadRequestException("Property $propertyName is required")
