/*
 * Bad-request error for a property value outside the given options, which are joined with commas.
 */
package com.drarara.mdm.api.rest.errors

class RestApiInvalidValueForProperty(property: String, value: String?, possibleValues: Array<out Any>)
    : RestApiBadRequestException("$value: invalid value for property '$property', expecting one of ${possibleValues.str()}")
