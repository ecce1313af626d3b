/*
 * Bad-request error listing alternative properties, at least one of which must be present.
 */
package com.drarara.mdm.api.rest.errors

class RestApiMissingPropertyAtLeastOne(vararg propertyNames: String)
    : RestApiBadRequestException("At least one of those properties is required: ${propertyNames.str()}")
