/*
 * Bad-request error for a parameter value outside the allowed set; a null value prints as "null".
 */
package com.drarara.mdm.api.rest.errors

class RestApiInvalidValueForParameter(paramName: String, providedValue: String?, validValues: Array<Any>)
    : RestApiBadRequestException("$providedValue: invalid value for parameter '$paramName', expecting one of ${validValues.str()}")
